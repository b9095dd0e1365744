/*
 * Shows a device's cloud alarm history as a paged list, with pull-to-refresh, load-more and a
 * calendar filter by day or day range. Every query goes through
 * HistoryViewModel.sendGetCloudAlarm, and CGI.isCat(productId) picks which of its two argument
 * lists is used. Responses arrive on alarmViewLiveData and replace dataBean and dataList, which
 * feed the adapter. bTime and eTime hold the active date window so load-more stays inside it, and
 * refresh clears them. Header and footer are disabled while a pull is pending and are re-enabled
 * by the pullRefreshing and pullLoading observers.
 */
package com.main.my.notification.history

import android.util.DisplayMetrics
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.notification.adapter.HistoryAdapter
import com.main.my.notification.history.mode.HistoryCloudBean
import com.main.my.notification.history.mode.HistoryDecorationStickHeader
import com.main.my.notification.viewModel.HistoryViewModel
import com.main.view.RefreshHeaderFooter
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_alarm_history.*
import java.util.ArrayList

class HistoryMessageActivity : BaseActivity() {

    private var footer: BallPulseFooter? = null
    private var header: MaterialHeader? = null
    private var mAdapter: HistoryAdapter? = null
    private var dataList = arrayListOf<HistoryCloudBean.ItemsBean>()


    var devIdInt: Int = 0
    var productId: String? = null
    /**
     * Seconds since the epoch, taken once in initView and sent unchanged with every query from
     * this screen.
     */
    var random: Int = 0
    lateinit var viewModel: HistoryViewModel

    val LOG = LogCtrl.getLog()

    /**
     * Latest response. Load-more reads its hasMore flag, and each request is given it.
     */
    var dataBean = HistoryCloudBean()
    private var page = 1
    /**
     * Active filter window in epoch seconds. The first load and refresh send 0 for both.
     */
    private var bTime = 0
    private var eTime = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_alarm_history
    }


    override fun initView() {
        super.initView()

        val extras = intent.extras

        if (null != extras) {
            // Bundle.getInt returns 0 when the key is absent, and getString returns null, so a
            // missing extra leaves devIdInt at 0 and productId null.
            devIdInt = extras.getInt("devIdInt")
            productId = extras.getString("productId")
            LOG.d("devIdInt: ${devIdInt}")

        }

        mainCtrl.setBarColor(this, R.color.C8_color)
        // Milliseconds divided by 1000: for example 1700000000123 ms becomes 1700000000 s, which
        // fits in an Int.
        random = (System.currentTimeMillis() / 1000).toInt()
        var dm = DisplayMetrics();
        windowManager?.defaultDisplay?.getMetrics(dm)
        var width = dm.widthPixels
        var height = FCI.dip2px(this, 40.0F)

        mAdapter = HistoryAdapter(this)

        initRecycleView()

        //返回
        Ov3HistoryBack_llt.setOnClickListener {
            finish()
        }

        //日历
        historyCanlar_ibn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                CalendarDialog.showCalendarRangeBottomDialog(this@HistoryMessageActivity, object : CalendarDialog.onCalendarCallBack {
                    // A single day becomes a whole-day window: a yyyyMMdd string gets 000000
                    // appended for the start and 235959 for the end.
                    override fun onCallBackDate(mStartTime: String) {

                        LOG.d("mStartTime:" + mStartTime)

                        var mStartTimes: String = mStartTime + "000000"
                        var mEndTimes: String = mStartTime + "235959"

                        var s1: String = FCI.date2TimeStamp(mStartTimes, "yyyyMMddHHmmss")
                        var s2: String = FCI.date2TimeStamp(mEndTimes, "yyyyMMddHHmmss")
                        // toInt throws NumberFormatException if the converted timestamp is not a
                        // plain integer string.
                        bTime = s1.toInt()
                        eTime = s2.toInt()

                        // Offset 0 and count 10 request the newest page. Load-more passes the last
                        // alarmID in that same position.
                        if (CGI.isCat(productId)) {
                            viewModel.sendGetCloudAlarm(devIdInt, 0, 10, random, s1.toInt(), s2.toInt(), dataBean, false)
                        } else {
                            viewModel.sendGetCloudAlarm(0, devIdInt, 0, 10, random, s1.toInt(), s2.toInt(), Config.EVENT_TYPE.gLevelDef, dataBean)
                        }

                    }

                    // The window runs from midnight of the start day through 23:59:59 of the end
                    // day.
                    override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {

                        LOG.d("mStartTime:" + mStartTime + " mEndTime:" + mEndTime)

                        var mStartTimes: String = mStartTime + "000000"
                        var mEndTimesss: String = mEndTime + "235959"

                        var s1: String = FCI.date2TimeStamp(mStartTimes, "yyyyMMddHHmmss")
                        var s2: String = FCI.date2TimeStamp(mEndTimesss, "yyyyMMddHHmmss")
                        bTime = s1.toInt()
                        eTime = s2.toInt()

                        if (CGI.isCat(productId)) {
                            viewModel.sendGetCloudAlarm(devIdInt, 0, 10, random, s1.toInt(), s2.toInt(), dataBean, false)
                        } else {
                            viewModel.sendGetCloudAlarm(0, devIdInt, 0, 10, random, s1.toInt(), s2.toInt(), Config.EVENT_TYPE.gLevelDef, dataBean)
                        }


                    }
                })

            }
        })


    }

    private fun initRecycleView() {

        header = RefreshHeaderFooter.getHeader(this, history_smartRefresh)
        footer = RefreshHeaderFooter.getFooter(this, history_smartRefresh)
        RefreshHeaderFooter.initRefresh(history_smartRefresh)
        history_smartRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {

                // Both indicators stay disabled until pullRefreshingLiveData fires, so a second
                // pull cannot start meanwhile.
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(2000)
                page = 1
                // Clearing the window makes refresh return the unfiltered history, and later
                // load-more pages stay unfiltered too.
                bTime = 0
                eTime = 0
                if (CGI.isCat(productId)) {
                    viewModel.sendGetCloudAlarm(devIdInt, 0, 10, random, 0, 0, dataBean, false)
                } else {
                    viewModel.sendGetCloudAlarm(0, devIdInt, 0, 10, random, 0, 0, Config.EVENT_TYPE.gLevelDef, dataBean)
                }

            }
        })
        history_smartRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {

                viewModel.updatePullLoading(2000)
                footer?.setEnabled(false)
                header?.setEnabled(false)

                // hasMore comes from the last response. When it is 1, the alarmID of the last
                // shown item is sent as the cursor, together with the current bTime and eTime, so
                // the next 10 items follow on in the same window.
                if (dataBean.hasMore == 1) {

                    var size = dataList.size
                    var itemsBean = dataList.get(size - 1)
                    var alarmID = itemsBean.alarmID

                    if (CGI.isCat(productId)) {
                        viewModel.sendGetCloudAlarm(devIdInt, alarmID, 10, random, bTime, eTime, dataBean, false)
                    } else {
                        viewModel.sendGetCloudAlarm(0, devIdInt, alarmID, 10, random, bTime, eTime, Config.EVENT_TYPE.gLevelDef, dataBean)
                    }

                } else {
                    // No request is sent here. The indicators disabled above come back only when
                    // pullLoadingLiveData fires.
                    ToastUtil.showToast(this@HistoryMessageActivity, getString(R.string.SmartHome_Me_MessageCenter_NoMore))
                }

            }
        })
        //recyclerview
        var recyclerView: RecyclerView = history_recycleView
        // Adds the sticky header drawing over the list rows.
        recyclerView.addItemDecoration(HistoryDecorationStickHeader(this))
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = mAdapter


    }

    override fun initViewModel(): BaseViewModel {
        // The first query reads devIdInt, productId and random, so these must already hold the
        // intent values when this runs.
        viewModel = getViewModel(HistoryViewModel::class.java)
        if (CGI.isCat(productId)) {
            viewModel.sendGetCloudAlarm(devIdInt, 0, 10, random, 0, 0, dataBean, false)
        } else {
            viewModel.sendGetCloudAlarm(0, devIdInt, 0, 10, random, 0, 0, Config.EVENT_TYPE.gLevelDef, dataBean)
        }



        // A hasMore of 0 hides the progress bar, and shows the empty text only if nothing has been
        // loaded.
        viewModel.alarmHasMoreViewLiveData.observe(this, Observer<Int?> { it ->
            if (it != null) {
                if (it == 0) {

                    if (dataList.size == 0) {
                        historyNo_tv.visibility = View.VISIBLE
                    }

                    historyBuffing_pBar.visibility = View.GONE
                }
            }
        })

        viewModel.pullRefreshingLiveData.observe(this, Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            // Ends the refresh animation and restores both indicators.
            history_smartRefresh.finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this, Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            history_smartRefresh.finishLoadMore()
        })

        // Tied to the activity lifecycle, so this observer is removed when the activity is
        // destroyed.
        viewModel.alarmViewLiveData.observe(this, object : Observer<HistoryCloudBean> {
            override fun onChanged(t: HistoryCloudBean?) {

                // The non-null assertion throws if null is posted.
                dataBean = t!!

                // Each response replaces the list; for a load-more the view model has already
                // appended the new page to the shown items.
                dataList = dataBean?.items as ArrayList<HistoryCloudBean.ItemsBean>

                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()

                // The empty text follows the size of each new response, so a filter with no
                // matches shows it and a later non-empty result hides it.
                if (dataList.size == 0) {
                    historyNo_tv.visibility = View.VISIBLE
                } else {
                    historyNo_tv.visibility = View.GONE
                }
                historyBuffing_pBar.visibility = View.GONE
                viewModel.onStopTimer()
            }
        })
        return viewModel
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Back leaves the screen the same way as the on-screen back control.
     */
    override fun onBackPressed() {

        finish()

    }
}

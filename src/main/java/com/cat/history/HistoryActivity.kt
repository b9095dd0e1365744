/*
 * Shows a device's cloud alarm history in a pull-to-refresh list, with an optional calendar
 * filter. Every query goes through viewModel.sendGetCloudAlarm with the device id from the
 * launching intent, the per-screen random value and the current bTime/eTime window. Results come
 * back through alarmViewLiveData, whose observers replace dataList, rebind the adapter and toggle
 * the empty text. The first query is sent from onResume only after initViewModel has set
 * viewModel, because the lateinit field would throw if read earlier. Refresh and load-more
 * gestures disable the header and footer until the matching pull LiveData reports back.
 */
package com.cat.history

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.cat.RefreshHeaderFooter
import com.cat.main.mode.HistoryCloudBean
import com.cat.main.viewModel.CatViewModel
import com.zallano.CalendarDialog
import com.module.cat.R
import com.lorvinix.BaseViewModel
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import com.alralix.MyDialog
import com.main.my.notification.history.mode.HistoryDecorationStickHeader

class HistoryActivity : BaseActivity() {
    /**
     * Assigned in initViewModel; reading it before then throws, which is why onResume checks
     * initViewModleFlags.
     */
    lateinit var viewModel: CatViewModel

    private var mAdapter: HistoryAdapter? = null
    /**
     * Holds exactly the item list of the latest response, not an accumulated list; load-more reads
     * its last element to know where to continue.
     */
    private var dataList = ArrayList<HistoryCloudBean.ItemsBean>()

    /**
     * Set once viewModel exists, so onResume knows it may send requests.
     */
    private var initViewModleFlags = false
    /**
     * Cleared after the first history request so later resumes do not send it again.
     */
    private var initGetHistory = true

    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null

    val LOG = LogCtrl.getLog()
    private var page = 1

    /**
     * Latest response; its hasMore flag decides whether load-more sends a request, and it is
     * passed into every request.
     */
    var dataBean = HistoryCloudBean()

    /**
     * Both bounds stay 0 until a date is picked and are reset to 0 by pull-to-refresh.
     */
    var bTime: Int = 0
    var eTime: Int = 0
    /**
     * Whole seconds since the epoch at view creation, sent unchanged with every request from this
     * screen.
     */
    var random = 0
    var devIdInt: Int = 0
    private var productId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_cat_history

    override fun initView() {
        super.initView()
        //获取携带参数
        val extras: Bundle? = intent.extras
        // Without extras, devIdInt stays 0 and productId stays null.
        if (extras != null) {
            devIdInt = extras.getInt("devIdInt")
            productId = extras.getString("productId")
        }
        CatCtrl.setBarColor(this@HistoryActivity, R.color.C8_color)

        random = (System.currentTimeMillis() / 1000).toInt()
        val dm = DisplayMetrics()
        val windowManager = windowManager
        windowManager?.defaultDisplay?.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val dataWith = FCI.dip2px(this@HistoryActivity, 40f)
        // Created before initRecycleView, which attaches it to the RecyclerView.
        mAdapter = HistoryAdapter(this@HistoryActivity)
        initRecycleView()
        findViewById<ImageButton>(R.id.historyBack_ibtn).setOnClickListener {
            finish()
        }

        findViewById<ImageButton>(R.id.historyCanlar_ibn).setOnClickListener {
            CalendarDialog.showCalendarRangeBottomDialog(
                this@HistoryActivity,
                object : CalendarDialog.onCalendarCallBack {
                    // A yyyyMMdd day plus the suffixes gives yyyyMMddHHmmss strings; both are
                    // converted to Int bounds and a fresh query starting at 0 is sent.
                    override fun onCallBackDate(mStartTime: String) {
                        LOG.d("mStartTime:$mStartTime")
                        // a single day spans from its first to its last second
                        val beginTime = mStartTime + "000000"
                        val endTime = mStartTime + "235959"
                        var stamp = FCI.date2TimeStamp(beginTime, "yyyyMMddHHmmss")
                        bTime = stamp.toInt()
                        stamp = FCI.date2TimeStamp(endTime, "yyyyMMddHHmmss")
                        eTime = stamp.toInt()
                        viewModel.sendGetCloudAlarm(
                            devIdInt,
                            0,
                            10,
                            random,
                            bTime,
                            eTime,
                            dataBean,
                            false
                        )
                    }

                    // Same as the single-day case, except the window runs from the start day's
                    // 000000 to the end day's 235959, so both picked days are included in full.
                    override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {
                        LOG.d("mStartTime:$mStartTime mEndTime:$mEndTime")
                        val beginTime = mStartTime + "000000"
                        val endTime = mEndTime + "235959"
                        var stamp = FCI.date2TimeStamp(beginTime, "yyyyMMddHHmmss")
                        bTime = stamp.toInt()
                        stamp = FCI.date2TimeStamp(endTime, "yyyyMMddHHmmss")
                        eTime = stamp.toInt()
                        viewModel.sendGetCloudAlarm(
                            devIdInt,
                            0,
                            10,
                            random,
                            bTime,
                            eTime,
                            dataBean,
                            false
                        )
                    }

                })
        }
    }

    /**
     * Sets up the refresh layout, its gesture handlers, the sticky day headers and the list, then
     * shows the uploading dialog that the first alarm result closes.
     */
    private fun initRecycleView() {

        header = RefreshHeaderFooter.getHeader(this, findViewById(R.id.history_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(this@HistoryActivity, findViewById(R.id.history_smartRefresh))
        RefreshHeaderFooter.initRefresh(findViewById(R.id.history_smartRefresh))

        findViewById<com.refresh.SmartRefreshLayout>(R.id.history_smartRefresh).setOnRefreshListener(object : OnRefreshListener {
            // Pull-to-refresh clears the calendar window and requests again from 0; header and
            // footer stay disabled until pullRefreshingLiveData fires.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(2000)
                page = 1
                bTime = 0
                eTime = 0
                viewModel.sendGetCloudAlarm(
                    devIdInt, 0, 10, random,
                    bTime,
                    eTime,
                    dataBean,
                    false
                )
            }
        })

        findViewById<com.refresh.SmartRefreshLayout>(R.id.history_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            // Header and footer are disabled before the hasMore check, so even when only the
            // no-more toast is shown they come back only when pullLoadingLiveData fires.
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                viewModel.updatePullLoading(2000)
                footer?.setEnabled(false)
                header?.setEnabled(false)
                if (dataBean.hasMore == 1) {
                    // continue after the last alarm already shown
                    var lastTime = dataList[dataList.size - 1].alarmID
                    // Passes the last shown item's alarmID where fresh queries pass 0, keeping the
                    // same bTime/eTime window.
                    viewModel.sendGetCloudAlarm(
                        devIdInt,
                        lastTime,
                        10,
                        random,
                        bTime,
                        eTime,
                        dataBean,
                        false
                    )
                } else {
                    ToastUtil.showToast(
                        this@HistoryActivity,
                        getString(R.string.SmartHome_Me_MessageCenter_NoMore)
                    )
                }
            }
        })

        val decoration = HistoryDecorationStickHeader(this@HistoryActivity)

        findViewById<RecyclerView>(R.id.history_recycleView).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.history_recycleView).run {
            layoutManager = LinearLayoutManager(findViewById<RecyclerView>(R.id.history_recycleView).context)
            adapter = mAdapter
        }
        MyDialog.showUploading.show(this@HistoryActivity, 5000)
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume after initViewModel sends the initial query, with bTime and eTime
        // still 0 unless a date was picked before it.
        if (initViewModleFlags) {
            if (initGetHistory) {
                initGetHistory = false
                viewModel.sendGetCloudAlarm(
                    devIdInt,
                    0,
                    10,
                    random,
                    bTime,
                    eTime,
                    dataBean,
                    false
                )
            }
        }
    }


    /**
     * Creates the view model and subscribes to its results; the flag set here lets onResume send
     * the first query.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(CatViewModel::class.java)
        initViewModleFlags = true
        // This observer is bound to this activity's lifecycle, so it is removed when the screen is
        // destroyed.
        viewModel.alarmViewLiveData.observe(this@HistoryActivity, object : Observer<HistoryCloudBean> {
            override fun onChanged(t: HistoryCloudBean) {
                dataBean = t
                // The cast throws if items is not an ArrayList; the adapter then shows this list
                // in place of the previous one.
                dataList = dataBean.items as ArrayList<HistoryCloudBean.ItemsBean>
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                // An empty result shows the no-history text in place of the list.
                if (dataList.size == 0) {
                    findViewById<TextView>(R.id.historyNo_tv)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.historyNo_tv)?.visibility = View.GONE
                }
                // Stops the view model timer and closes the dialog opened in initRecycleView.
                viewModel.onStopTimer()
                MyDialog.showUploading.close()
            }
        })

        viewModel.pullRefreshingLiveData.observe(this@HistoryActivity, object : Observer<Boolean> {
            // Re-enables the gestures disabled in onRefresh and ends the refresh animation.
            override fun onChanged(t: Boolean?) {
                footer?.setEnabled(true)
                header?.setEnabled(true)
                findViewById<com.refresh.SmartRefreshLayout>(R.id.history_smartRefresh).finishRefresh()
            }
        })

        viewModel.pullLoadingLiveData.observe(this@HistoryActivity, object : Observer<Boolean> {
            // Load-more counterpart: re-enables the gestures and ends the footer animation.
            override fun onChanged(t: Boolean?) {
                footer?.setEnabled(true)
                header?.setEnabled(true)
                findViewById<com.refresh.SmartRefreshLayout>(R.id.history_smartRefresh).finishLoadMore()
            }
        })

        // Also handles each alarm result; unlike the observer above it does not close the
        // uploading dialog, and the !! makes a null items list throw.
        viewModel.alarmViewLiveData.observe(this@HistoryActivity, object : Observer<HistoryCloudBean> {
            override fun onChanged(t: HistoryCloudBean) {
                dataBean = t
                dataList =
                    (dataBean.items as ArrayList<HistoryCloudBean.ItemsBean>?)!!
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                if (dataList.size == 0) {
                    findViewById<TextView>(R.id.historyNo_tv).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.historyNo_tv).visibility = View.GONE
                }
                viewModel.onStopTimer()
            }
        })
        return viewModel
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Back simply finishes the activity.
     */
    override fun onBackPressed() {
        finish()
    }
}

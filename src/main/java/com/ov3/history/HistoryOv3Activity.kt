/*
 * Shows a device's cloud alarm history as a list with pull-to-refresh, load-more and a calendar
 * date filter. initView reads the device from the launch extras and wires the views, and
 * initViewModel sends the first request and observes the HistoryViewModel results. Each request
 * goes through viewModel.sendGetCloudAlarm. Each response arrives on alarmViewLiveData, which
 * replaces dataBean and dataList and redraws the adapter. dataBean, startTime and endTime carry
 * state between requests, so load-more pages within the last chosen date range and stops when the
 * server's has-more flag is not 1.
 */
package com.ov3.history

import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.utils.FCI
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.jallevan.adapter.HistoryAdapter
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.BaseActivity
import com.ov3.OV3Ctrl
import com.ov3.history.adapter.HistoryDecorationStickHeader
import com.ov3.history.mode.HistoryCloudBean
import com.ov3.history.viewModel.HistoryViewModel
import com.ov3.view.RefreshHeaderFooter
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.SmartRefreshLayout

class HistoryOv3Activity : BaseActivity() {

    internal lateinit var viewModel: HistoryViewModel
    var devIdInt=0
    /**
     * Seconds since the epoch, set once in initView and passed unchanged with every request this
     * activity sends.
     */
    var random=0
    /**
     * Always holds the items of the latest response; load-more reads its last element to know
     * where the next page starts.
     */
    private var dataList=ArrayList<HistoryCloudBean.ItemsBean>()
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? =null
    private var mAdapter: HistoryAdapter? = null
    internal val LOG= LogCtrl.getLog()
    /**
     * Holds the latest response. It is passed into every request and replaced by each result, and
     * its getHasMore() value decides whether load-more sends anything.
     */
    var dataBean=HistoryCloudBean()
    private var page = 1
    private var productId: String? = null
    private var deviceId: String? = null
    /**
     * Start and end of the active calendar filter, with 0 meaning no range. They are set by the
     * calendar callbacks, cleared by pull-to-refresh and reused by load-more so later pages keep
     * the same range.
     */
    private var startTime = 0
    private var endTime = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_ov3_history
    }

    override fun initView() {
        super.initView()
        // Without extras, deviceId stays null and devIdInt stays 0, and requests are still sent
        // with device id 0.
        val b = intent.extras
        if (b != null) {
            deviceId = b.getString("deviceId")
            productId = b.getString("productId")
            // devIdInt is only updated when the account manager knows this deviceId, otherwise it
            // keeps its previous value.
            val dBen = OV3Ctrl.accountMger.getDeviceBean(deviceId)
            if (dBen != null) {
                devIdInt = dBen.getDevIdInt()
            }
        }
        OV3Ctrl.setBarColor(this, R.color.C8_color)
        random= (System.currentTimeMillis()/1000).toInt()
        val dm = DisplayMetrics()
        val wm = windowManager
        if (wm != null) {
            val display = wm.defaultDisplay
            display?.getMetrics(dm)
        }
        val widthPixels: Int = dm.widthPixels
        val dp40= FCI.dip2px(this, 40f)
        mAdapter = HistoryAdapter(this@HistoryOv3Activity)

        initRecycleView()

        val nBack = findViewById(R.id.Ov3HistoryBack_llt) as ImageButton
        nBack.setOnClickListener { finish() }

        findViewById<ImageButton>(R.id.historyCanlar_ibn).setOnClickListener{
            CalendarDialog.showCalendarRangeBottomDialog(
                this@HistoryOv3Activity,
                object : CalendarDialog.onCalendarCallBack {
                    override fun onCallBackDate(mStartTime: String) {
                        LOG.d("mStartTime:" + mStartTime)
                        // The picker's date string gets a start-of-day and end-of-day time
                        // appended, so a date D becomes D000000 and D235959 and the range covers
                        // that whole day. This parse with yyyyMMddHHmmss only works if mStartTime
                        // is in yyyyMMdd form.
                        val starTimeleft = mStartTime + "000000"
                        val starTimeRight = mStartTime + "235959"
                        val star = FCI.date2TimeStamp(starTimeleft, "yyyyMMddHHmmss")
                        val end = FCI.date2TimeStamp(starTimeRight, "yyyyMMddHHmmss")
                        // Saved so a later load-more asks for the same range. The request starts
                        // again from 0, so the result replaces the list.
                        startTime = star.toInt()
                        endTime = end.toInt()
                        viewModel.sendGetCloudAlarm(
                            devIdInt,
                            0,
                            10,
                            random,
                            star.toInt(),
                            end.toInt(),dataBean
                        )
                    }

                    override fun onCallBackRangeDate(
                        mStartTime: String,
                        mEndTime: String
                    ) {
                        LOG.d("mStartTime:" + mStartTime + " mEndTime:" + mEndTime)
                        val starTimeleft = mStartTime + "000000"
                        // The range version takes the first day's 000000 and the last day's
                        // 235959, so both end days are included.
                        val starTimeRight = mEndTime + "235959"
                        val star = FCI.date2TimeStamp(starTimeleft, "yyyyMMddHHmmss")
                        val end = FCI.date2TimeStamp(starTimeRight, "yyyyMMddHHmmss")
                        startTime = star.toInt()
                        endTime = end.toInt()
                        viewModel.sendGetCloudAlarm(
                            devIdInt,
                            0,
                            10,
                            random,
                            star.toInt(),
                            end.toInt(),dataBean
                        )
                    }

                })

        }
    }

    private fun initRecycleView() {
        header = RefreshHeaderFooter.getHeader(
            this,
            findViewById(R.id.history_smartRefresh)
        )
        footer = RefreshHeaderFooter.getFooter(
            this,
            findViewById(R.id.history_smartRefresh)
        )
        RefreshHeaderFooter.initRefresh(findViewById(R.id.history_smartRefresh))

        // Pull-to-refresh drops any date filter and asks for the list from 0 with no range. Header
        // and footer stay disabled until pullRefreshingLiveData fires.
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnRefreshListener {
            // Disabling both ends keeps a load-more from starting while this refresh is in flight.
            // The matching observer in initViewModel enables them again.
            footer?.setEnabled(false)
            header?.setEnabled(false)
            viewModel.updatePullRefreshing(2000)
            page = 1
            startTime = 0
            endTime = 0
            viewModel.sendGetCloudAlarm(
                devIdInt,
                0,
                10,
                random,
                0,
                0,dataBean
            )
            return@setOnRefreshListener
        }
        // Load-more passes the alarm ID of the last shown item in place of 0, together with the
        // stored range. When dataBean reports no more pages it only shows a toast.
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnLoadMoreListener {
            viewModel.updatePullLoading(2000)
            footer?.setEnabled(false)
            header?.setEnabled(false)
            if (dataBean.getHasMore()==1){
                val lastIndex=dataList.size-1
                val last=dataList.get(lastIndex)
                val alarmID=last.getAlarmID()
                viewModel.sendGetCloudAlarm(
                    devIdInt,
                    alarmID,
                    10,
                    random,
                    startTime,
                    endTime,dataBean
                )
            }else {
                ToastUtil.showToast(this@HistoryOv3Activity,getString(R.string.SH_OV300_History_NoMore))
            }
            return@setOnLoadMoreListener
        }

        // The sticky header decoration is added before the adapter is attached. Both use the same
        // RecyclerView lookup.
        findViewById<RecyclerView>(R.id.history_recycleView)
            .addItemDecoration(HistoryDecorationStickHeader(this@HistoryOv3Activity))

        findViewById<RecyclerView>(R.id.history_recycleView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

    }


    /**
     * Creates the view model, sends the first unfiltered request and registers every observer.
     * devIdInt and random are used with whatever values they hold when this runs.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel= getViewModel(HistoryViewModel::class.java)
        viewModel.sendGetCloudAlarm(
            devIdInt,
            0,
            10,
            random,
            0,
            0,dataBean
        )
        // The has-more flag stops the progress bar when it is 0. It shows the empty text only if
        // nothing has been loaded yet.
        viewModel.alarmHasMoreViewLiveData.observe(this, Observer {
            it?.let {
                if (it == 0) {
                    if (dataList.size==0){
                        findViewById<TextView>(R.id.historyNo_tv).visibility= View.VISIBLE
                    }
                    findViewById<ProgressBar>(R.id.historyBuffing_pBar).visibility= View.GONE
                }
            }
        })

        // This and the next observer end the refresh or load animation and re-enable header and
        // footer. They ignore the emitted value.
        viewModel.pullRefreshingLiveData.observe(this, Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this, Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishLoadMore()
        })

        // This observer is bound to the activity lifecycle, so it is removed when the activity is
        // destroyed. It replaces dataList outright, so every response is shown as the whole list,
        // not appended to it.
        viewModel.alarmViewLiveData.observe(this, androidx.lifecycle.Observer {
            t ->
            dataBean=t
            // The cast assumes the response's items list is an ArrayList. A response that is empty
            // here still replaces a list that was not empty.
            dataList= t.items as ArrayList
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            if (dataList.size==0){
                findViewById<TextView>(R.id.historyNo_tv).visibility= View.VISIBLE
            }else {
                findViewById<TextView>(R.id.historyNo_tv).visibility= View.GONE
            }
            findViewById<ProgressBar>(R.id.historyBuffing_pBar).visibility= View.GONE
            // Every delivered response also calls onStopTimer on the view model.
            viewModel.onStopTimer()
        })

        return viewModel
    }
    override fun initData() {
        super.initData()
    }

    /**
     * Finishes the activity directly rather than calling the superclass handler.
     */
    override fun onBackPressed() {
        finish()
    }

}

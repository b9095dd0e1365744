/*
 * Shows a device's alarm history with pull-to-refresh, load-more paging and a calendar date
 * filter. Every fetch goes through viewModel.sendGetHistoryAlarm with devIdInt, a starting alarm
 * id (0 for the first page), a page size of 10, random, the bTime/eTime range and the last
 * response dataBean. Each fetch's result arrives on alarmViewLiveData, and its observers replace
 * dataList and refresh the adapter. viewModel is lateinit, so initViewModel must set it before any
 * listener or onResume uses it. Refresh and load-more disable the header and footer until the
 * matching pull LiveData fires.
 */
package com.zalvovel.history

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
import com.zallano.CalendarDialog
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.zalvovel.view.RefreshHeaderFooter
import com.zalvovel.viewModel.FeedViewModel
import com.pellanor.JCCloudRecordBean
import com.module.feed.R
import com.lorvinix.BaseViewModel
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import com.alralix.MyDialog
import com.main.my.notification.history.mode.HistoryDecorationStickHeader

class HistoryActivity : BaseActivity() {
    val LOG: LogCtrl = LogCtrl.getLog()
    private var mAdapter: HistoryAdapter? = null

    private var devIdInt = 0
    private var productId: String? = null
    private var page = 1

    /**
     * initViewModleFlags records that viewModel exists, and initGetHistory limits the automatic
     * first fetch in onResume to the first resume.
     */
    private var initViewModleFlags = false
    private var initGetHistory = true

    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    private lateinit var viewModel: FeedViewModel
    /**
     * Holds the latest response; its hasMore decides whether load-more asks for another page, and
     * it is passed back with every request.
     */
    var dataBean =JCCloudRecordBean()
    /**
     * Replaced wholesale by each response; its last element supplies the alarm id that load-more
     * starts after.
     */
    private var dataList = ArrayList<JCCloudRecordBean.ItemsBean>()

    override fun getLayoutId(): Int = R.layout.activity_feed_history

    override fun initView() {
        super.initView()
        val extras = this.intent.extras
        // Without extras, devIdInt stays 0 and productId stays null.
        if (extras != null) {
            devIdInt = extras.getInt("devIdInt")
            productId = extras.getString("productId")
        }

        FeedCtrl.setBarColor(this, R.color.C8_color)
        // Current epoch seconds truncated to Int, set once here and sent unchanged with every
        // request; for example 1700000000123 ms gives 1700000000.
        random = (System.currentTimeMillis()/1000).toInt()


        // outMetrics is filled from the default display; the safe calls leave widthPixels at 0
        // when windowManager is null.
        val outMetrics = DisplayMetrics()
        val display = windowManager
        display?.defaultDisplay?.getMetrics(outMetrics)
        val screenWidth = outMetrics.widthPixels

        val itemWith: Int = FCI.dip2px(this, 40f)
        // The adapter must exist before initRecycleView, which assigns mAdapter to the
        // RecyclerView; reversing the order would attach null.
        mAdapter = HistoryAdapter(this)
        initRecycleView()

        findViewById<ImageButton>(R.id.historyBack_ibtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<ImageButton>(R.id.historyCanlar_ibn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Both callbacks turn yyyyMMdd strings into second timestamps and request the
                // first page (start id 0) for that range.
                CalendarDialog.showCalendarRangeBottomDialog(this@HistoryActivity, object : CalendarDialog.onCalendarCallBack {
                    override fun onCallBackDate(mStartTime: String) {
                        LOG.d("mStartTime:$mStartTime")
                        // Appending 000000 and 235959 to one yyyyMMdd day string gives that day's
                        // first and last second in yyyyMMddHHmmss form.
                        var startTime = "$mStartTime"+"000000"
                        var endTime = "$mStartTime"+"235959"
                        // date2TimeStamp returns a string; parseInt throws NumberFormatException
                        // if it is not an integer.
                        bTime = Integer.parseInt( FCI.date2TimeStamp(startTime,"yyyyMMddHHmmss"))
                        eTime = Integer.parseInt(FCI.date2TimeStamp(endTime,"yyyyMMddHHmmss"))

                        viewModel.sendGetHistoryAlarm(devIdInt,0,10,random,bTime,eTime,dataBean)


                    }

                    override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {
                        LOG.d("mStartTime:$mStartTime"+" mEndTime:$mEndTime")
                        var startTime = "$mStartTime"+"000000"
                        // The range runs from the first second of the start day to the last second
                        // of the end day.
                        var endTime = "$mEndTime"+"235959"
                        bTime = Integer.parseInt( FCI.date2TimeStamp(startTime,"yyyyMMddHHmmss"))
                        eTime = Integer.parseInt(FCI.date2TimeStamp(endTime,"yyyyMMddHHmmss"))

                        viewModel.sendGetHistoryAlarm(devIdInt,0,10,random,bTime,eTime,dataBean)

                    }

                })
            }

        })
    }
    /**
     * The time range sent with each request; it persists between calls, so load-more pages stay in
     * the chosen range until a refresh resets both to 0.
     */
    var bTime = 0
    var eTime = 0
    private var random = 0
    private fun initRecycleView(){
        // Header and footer are kept so both can be disabled while a request is pending; the pull
        // observers in initViewModel re-enable them.
        header = RefreshHeaderFooter.getHeader(this,findViewById<SmartRefreshLayout>(R.id.history_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(this,findViewById<SmartRefreshLayout>(R.id.history_smartRefresh))
        RefreshHeaderFooter.initRefresh(findViewById<SmartRefreshLayout>(R.id.history_smartRefresh))
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                footer?.setEnabled(false);
                header?.setEnabled(false);

                viewModel.updatePullRefreshing(2000)
                // A refresh clears the date filter and asks again from start id 0.
                page = 1
                bTime = 0
                eTime = 0
                viewModel.sendGetHistoryAlarm(devIdInt,0,10,random,bTime,eTime,dataBean )

            }
        })
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                viewModel.updatePullLoading(2000)
                footer?.setEnabled(false);
                header?.setEnabled(false);
                // hasMore comes from the latest response stored in dataBean; when it is not 1, no
                // request is sent and a toast reports that there is nothing more.
                if(dataBean.hasMore ==1){
                    val size = dataList.size

                    // continue paging after the last loaded alarm
                    var parcelable = dataList.get(size-1)
                    var alarmId = parcelable.alarmID
                    // bTime and eTime are reused, so the next page keeps the current date filter.
                    viewModel.sendGetHistoryAlarm(devIdInt,alarmId,10,random,bTime,eTime,dataBean)

                }else{
                    ToastUtil.showToast(this@HistoryActivity,getString(R.string.SmartHome_Me_MessageCenter_NoMore))
                }

            }
        })
        findViewById<RecyclerView>(R.id.history_recycleView).addItemDecoration(HistoryDecorationStickHeader(this))
        findViewById<RecyclerView>(R.id.history_recycleView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // Shows the uploading dialog with a 5 * 1000 = 5000 argument; the first observer on
        // alarmViewLiveData closes it.
        MyDialog.showUploading.show(this,5 * 1000)
    }

    override fun onResume() {
        super.onResume()
        // Fetches only when viewModel is set and only on the first resume, so returning to the
        // activity does not reload the list.
        if(initViewModleFlags){
            if(initGetHistory ){
                initGetHistory = false
                viewModel.sendGetHistoryAlarm(devIdInt,0,10,random,bTime,eTime,dataBean)
            }
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FeedViewModel::class.java)
        initViewModleFlags = true

        // Every response replaces dataList with the returned items; for a load-more the view
        // model has already appended the new page to the shown items. A null value or null items
        // throws.
        viewModel.alarmViewLiveData.observe(this@HistoryActivity, object : Observer<JCCloudRecordBean>{
            override fun onChanged(it: JCCloudRecordBean?) {

                dataBean = it!!
                dataList = dataBean.items!!
                mAdapter?.let { it1 -> it1.setData(dataList) }
                mAdapter?.notifyDataSetChanged()
                // An empty result shows the historyNo_tv placeholder; any items hide it.
                if(dataList.size==0){
                    findViewById<TextView>(R.id.historyNo_tv)?.visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.historyNo_tv)?.visibility = View.GONE
                }
                // Stops the view model's timer and closes the dialog opened in initRecycleView.
                viewModel.onStopTimer()
                MyDialog.showUploading.close()
            }
        })
        // The value is ignored; any emission re-enables the header and footer and ends the refresh
        // gesture.
        viewModel.pullRefreshingLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                footer?.setEnabled(true);
                header?.setEnabled(true);
                findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishRefresh()
            }

        })

        // Like the refresh observer, any emission re-enables the header and footer and ends the
        // load-more gesture.
        viewModel.pullLoadingLiveData.observe(this@HistoryActivity, object :Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                footer?.setEnabled(true);
                header?.setEnabled(true);
                findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishLoadMore()
            }

        })

        // This second observer on the same LiveData runs the same update again for each value.
        // Both are bound to this activity's lifecycle, so they are removed when it is destroyed.
        viewModel.alarmViewLiveData.observe(this@HistoryActivity, object : Observer<JCCloudRecordBean>{
            override fun onChanged(it: JCCloudRecordBean?) {

                dataBean = it!!
                dataList = dataBean.items!!
                mAdapter?.let { it1 -> it1.setData(dataList) }
                mAdapter?.notifyDataSetChanged()
                if(dataList.size==0){
                    // Unlike the first observer, this one uses !!, so a missing historyNo_tv view
                    // throws here.
                    findViewById<TextView>(R.id.historyNo_tv)!!.visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.historyNo_tv)!!.visibility = View.GONE
                }

                // This observer stops the timer but does not close the uploading dialog.
                viewModel.onStopTimer()
            }

        })

        // Returns the same instance stored in viewModel, so the base class and this activity share
        // one FeedViewModel.
        return viewModel
    }


    override fun initData() {
        super.initData()

    }

    override fun onBackPressed() {
        // Back finishes this activity directly instead of calling the default back handling.
        finish()
    }

}

/*
 * Shows a device's cleaning history as a list, with total counts, time and area above it. The
 * device id and product id come from the launching intent, and the product id picks the adapter's
 * display type. HistoryViewModel is the data source: the activity asks it for records on resume
 * and on pull-to-refresh, and its LiveData observers fill the list, update the totals and close
 * the loading dialog. Tapping a row opens HistoryMapLaserActivity with that record's fields in the
 * extras.
 */
package com.belbenia.laser.history

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.laser.adapter.HistoryAdapter
import com.main.my.notification.history.mode.HistoryDecorationStickHeader
import com.belbenia.laser.mode.HistoryBean
import com.belbenia.laser.viewModel.HistoryViewModel
import com.belbenia.optical.view.RefreshHeaderFooter
import com.alralix.MyDialog

class HistoryLaserActivity : BaseActivity() {
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    /**
     * Replaced whole on each alarmViewLiveData emission; the has-more observer reads its size to
     * decide whether to show the empty text.
     */
    private var dataList:ArrayList<HistoryBean.HisBean> = ArrayList()
    private var mAdapter: HistoryAdapter? =null
    private var isInitFlag=false
    private var devIdInt=0
    private var productId:String?=null
    private val LOG= LogCtrl.getLog()
    private var dataBean:HistoryBean=HistoryBean()
    private var page=1
    private lateinit var viewModel: HistoryViewModel
    private var random=0
    override fun getLayoutId(): Int {
        return R.layout.activity_history_laser
    }

    override fun initView() {
        super.initView()
        val b = intent.extras
        if (b != null) {
            devIdInt = b.getInt("devIdInt")
            productId=b.getString("productId")
        }
        SweeperCtrl.setBarColor(this@HistoryLaserActivity, R.color.C9_color)
        random=(System.currentTimeMillis()/1000).toInt()
        val dm = DisplayMetrics()
        this@HistoryLaserActivity.windowManager?.defaultDisplay?.getMetrics(dm)
        val width = dm.widthPixels
        // Display type for HistoryAdapter; it stays 3 when productId is null or empty, and a
        // productId of "5" gives 5.
        var showType=3
        if(productId!=null&&productId.toString().isNotEmpty()){
            // toInt throws NumberFormatException if productId holds non-numeric text.
            showType=productId.toString().toInt()
        }
        mAdapter= HistoryAdapter(this@HistoryLaserActivity,showType)
        initRecycleView()

        findViewById<ImageButton>(R.id.Ov3HistoryBack_llt).setOnClickListener(View.OnClickListener {
            finish()
        })
        // The loading dialog stays up until the alarmViewLiveData observer or onDestroy closes it;
        // if its callback fires first, the empty-history layout is shown.
        MyDialog.showUploading().show(this@HistoryLaserActivity,10000,object :MyDialog.onFinshCallBack {
            override fun onFinshMyDialog() {
                findViewById<RelativeLayout>(R.id.historyNo_rl).visibility= View.VISIBLE

            }
        })
    }
    private fun initRecycleView(){

        header = RefreshHeaderFooter.getHeader(this@HistoryLaserActivity, findViewById(R.id.history_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(this@HistoryLaserActivity, findViewById(R.id.history_smartRefresh))
        RefreshHeaderFooter.initRefresh(findViewById(R.id.history_smartRefresh))
        // Load-more is switched off, so the load-more listener below does not fire from a pull
        // while this stays false.
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setEnableLoadMore(false)//关闭加载功能
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh)
            .setOnRefreshListener(object :OnRefreshListener{
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    // Header and footer stay disabled while the request runs; the
                    // pullRefreshingLiveData and pullLoadingLiveData observers enable them again
                    // and end the animation.
                    footer?.setEnabled(false)
                    header?.setEnabled(false)
                    viewModel.updatePullRefreshing(2000)
                    page=1
                    // A refresh fetches the full record set again, and the alarmViewLiveData
                    // observer replaces the list with the result.
                    viewModel.sendGetLaserSweeperRecords(devIdInt)
                }
            })

        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    viewModel.updatePullLoading(2000)
                    footer?.setEnabled(false)
                    header?.setEnabled(false)
                }
            })
        findViewById<RecyclerView>(R.id.history_recycleView).addItemDecoration(HistoryDecorationStickHeader(this@HistoryLaserActivity))


        findViewById<RecyclerView>(R.id.history_recycleView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // The bundle keys written here must match the keys HistoryMapLaserActivity.initView reads;
        // the record id goes out as "cleanid".
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HistoryBean.HisBean>{
            override fun onItemClick(item: HistoryBean.HisBean, position: Int) {
                val intent= Intent(this@HistoryLaserActivity, HistoryMapLaserActivity::class.java)
                var b= Bundle()
                b.putInt("cleanid",item.id)
                b.putInt("devIdInt",devIdInt)
                b.putInt("tcost",item.tcost)
                b.putInt("area",item.area)
                b.putString("day",item.day)
                b.putString("recordUrl",item.recordUrl)
                intent.putExtras(b)
                startActivity(intent)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        //获取清扫记录
        if(isInitFlag){
            viewModel.sendGetLaserSweeperRecords(devIdInt)

        }
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HistoryViewModel::class.java)
        isInitFlag=true

        viewModel.alarmHasMoreViewLiveData.observe(this@HistoryLaserActivity, Observer { t ->
            //是否还有更多页
            if(t==0&&dataList.size==0){
                // The "no history" text appears only when the ViewModel reports 0 and no rows have
                // been loaded, so an emptier later page cannot hide rows already shown.
                findViewById<TextView>(R.id.historyNo_tv).visibility= View.VISIBLE
            }

        })

        viewModel.pullRefreshingLiveData.observe(this@HistoryLaserActivity, Observer { t ->
            footer?.setEnabled(true)
            header?.setEnabled(true)
            findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this@HistoryLaserActivity, Observer { t ->
            footer?.setEnabled(true)
            header?.setEnabled(true)
            findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishLoadMore()
        })

        // This observer is tied to the activity lifecycle, so it is removed when the activity is
        // destroyed. Each call reads views via findViewById.
        viewModel.alarmViewLiveData.observe(this, Observer {
            MyDialog.showUploading().close()//关闭加载dialog
            dataBean=it
            // The cast requires his to be an ArrayList at runtime; any other List type throws
            // ClassCastException here.
            dataList= dataBean.his as ArrayList<HistoryBean.HisBean>
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            //历史记录为空文字提示
            if(dataList.size==0){
                findViewById<RelativeLayout>(R.id.historyNo_rl).visibility= View.VISIBLE
            }else{
                findViewById<RelativeLayout>(R.id.historyNo_rl).visibility= View.GONE
            }
            //总计清扫次数
            var count=resources.getString(R.string.SH_Cleaner_CleanLog_TotalTime_times)
            val total=it.total.toString()
            // Only a template with a positional placeholder gets the total filled in; for example
            // "%1$s times" with total 12 becomes "12 times". Without the placeholder, the raw
            // resource text is shown and no number appears.
            if (count.contains("%1$")) {
                count = String.format(count,total)
                count = count.trim()
            }
            findViewById<TextView>(R.id.cleanCount_tv).text=count

            //总计清扫时间
            var timeStr=it.totalTcost.toString()+getString(R.string.SH_Cleaner_CleanTime_Minute)
            findViewById<TextView>(R.id.cleanTime_tv).text=timeStr

            var areaStr=it.totalArea.toString()+"㎡"
            findViewById<TextView>(R.id.cleanArea_tv).text=areaStr
            // Data has arrived, so the ViewModel's timer is stopped.
            viewModel.onStopTimer()
        })
        return viewModel
    }
    override fun initData() {
        super.initData()
    }
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the shared loading dialog so it cannot stay on screen after this activity is
        // gone.
        MyDialog.showUploading().close()//关闭加载dialog
    }

}

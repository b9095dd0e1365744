/*
 * Shows the cleaning history for one device as a list, with pull-to-refresh, and opens a map
 * screen for the record the user taps. initView reads the device and product ids from the intent
 * extras, builds the adapter, and sets up the refresh layout and the RecyclerView. initViewModel
 * gets HistoryViewModel and observes its LiveData. A pull-to-refresh disables the header and
 * footer and requests the records. The refresh and load-more observers enable them again and end
 * the animation. Each record result replaces the list, the totals and the empty-state text, then
 * stops the view model's timer.
 */
package com.belbenia.optical.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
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
import com.belbenia.optical.history.adapter.CleanHistoryAdapter
import com.main.my.notification.history.mode.HistoryDecorationStickHeader
import com.belbenia.optical.history.mode.HistoryBean
import com.belbenia.optical.history.viewModel.HistoryViewModel
import com.belbenia.optical.view.RefreshHeaderFooter

class HistoryActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    /**
     * Read from the "devIdInt" extra, so it stays 0 when the extra is missing. It is sent with
     * every record request and passed on to the map screen.
     */
    private var devIdInt = 0
    private var productId: String? = null
    private var mAdapter: CleanHistoryAdapter? = null
    /**
     * Replaced as a whole by each record result. Its size decides whether the no-record text
     * shows.
     */
    private var dataList = arrayListOf<HistoryBean.HisBean>()
    private var dataBean: HistoryBean = HistoryBean()
    private lateinit var viewModel: HistoryViewModel

    private var footer: BallPulseFooter? = null
    private var header: MaterialHeader? = null
    private var page = 1
    private var random = 0
    /**
     * Set only once initViewModel has assigned viewModel, so onResume never touches the lateinit
     * field before that; accessing it earlier would throw.
     */
    private var isInitFlag = false

    override fun getLayoutId() = R.layout.activity_history

    override fun initView() {
        super.initView()

        // Only a TypeCastException is caught. Missing keys fall back to 0 for the id and null for
        // productId.
        intent.extras?.let {
            try {
                devIdInt = it.getInt("devIdInt")
                productId = it.getString("productId")
            } catch (e: TypeCastException) {}
        }

        SweeperCtrl.setBarColor(this, R.color.C9_color)

        random = (System.currentTimeMillis()/1000).toInt()
        val dm = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(dm)
        val widthDpi = dm.widthPixels
        // The adapter mode defaults to 3. A non-empty productId must be numeric, because toInt
        // throws NumberFormatException otherwise; for example "5" gives 5.
        var replace = 3
        if (null !=productId &&productId!!.isNotEmpty()){
            replace = productId!!.toInt()
        }
        // The adapter must exist before initRecycleView, which installs it and attaches the item
        // click listener to it.
        mAdapter = CleanHistoryAdapter(this,replace)
        initRecycleView()

        findViewById<ImageButton>(R.id.Ov3HistoryBack_llt).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initRecycleView() {
        val context: Context = this@HistoryActivity
        // The header and footer are kept so the listeners and the LiveData observers can toggle
        // them.
        header = RefreshHeaderFooter.getHeader(context, findViewById(R.id.history_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(context, findViewById(R.id.history_smartRefresh))
        RefreshHeaderFooter.initRefresh(findViewById<SmartRefreshLayout>(R.id.history_smartRefresh))
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // With both disabled, a second refresh or load-more cannot start until the
                // pullRefreshingLiveData observer enables them again.
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(2000)
                page = 1
                viewModel.sendGetSweeperRecords(devIdInt)
            }
        })

        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Load-more requests no records. It only passes 2000 to updatePullLoading, and the
                // pullLoadingLiveData observer finishes it.
                viewModel.updatePullLoading(2000)
                footer?.setEnabled(false)
                header?.setEnabled(false)
            }
        })
        findViewById<RecyclerView>(R.id.history_recycleView).run {
            addItemDecoration(HistoryDecorationStickHeader(context))
            layoutManager = LinearLayoutManager(this.context)
            adapter = mAdapter
        }
        // The Bundle keys must match those HistoryMapActivity reads: mapid, devIdInt, tcost, area
        // and day.
        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HistoryBean.HisBean>{
            override fun onItemClick(bean: HistoryBean.HisBean, pos: Int) {
                val intent = Intent(this@HistoryActivity, HistoryMapActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("mapid",bean.mapid)
                bundle.putInt("devIdInt",devIdInt)
                bundle.putInt("tcost",bean.tcost)
                bundle.putInt("area",bean.area)
                bundle.putString("day",bean.day)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the records whenever the screen returns to the foreground, for example after
        // coming back from the map screen.
        if (isInitFlag){
            viewModel.sendGetSweeperRecords(devIdInt)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HistoryViewModel::class.java)
        isInitFlag = true
        // A value of 0 shows the no-record text only when the list is still empty. This observer
        // never hides the text, and other values are ignored.
        viewModel.alarmHasMoreViewLiveData.observe(this, Observer {
            if (it == 0) {
                if (dataList.size == 0) {
                    findViewById<TextView>(R.id.historyNo_tv).visibility = View.VISIBLE
                }
            }
        })

        // The emitted value is ignored. Any emission enables the header and footer again and ends
        // the refresh animation.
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

        // Tied to this activity's lifecycle, so it stops receiving updates
        // once the screen is destroyed.
        viewModel.alarmViewLiveData.observe(this, Observer {
            dataBean = it
            // The cast assumes his is an ArrayList. The new list is shared with the
            // alarmHasMoreViewLiveData observer through dataList.
            dataList = dataBean.his as ArrayList<HistoryBean.HisBean>
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            // The empty-state text is shown or hidden on every result, so a later non-empty result
            // hides text set by the other observer.
            if (dataList.size == 0){
                findViewById<TextView>(R.id.historyNo_tv).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.historyNo_tv).visibility = View.GONE
            }
            // The totals are shown with units appended: totalTcost 45 gives "45min" and totalArea
            // 30 gives "30㎡".
            findViewById<TextView>(R.id.cleanTime_tv).text = it.totalTcost.toString()+"min"
            findViewById<TextView>(R.id.cleanArea_tv).text = it.totalArea.toString()+"㎡"
            viewModel.onStopTimer()
        })
        return viewModel
    }



    override fun initData() {
        super.initData()

    }


    /**
     * Back closes the screen with finish.
     */
    override fun onBackPressed() {
        finish()
    }
}

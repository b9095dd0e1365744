/*
 * Shows a device's cleaning history as a list with pull-to-refresh and load-more, gets its records
 * through HistoryViewModel, and opens HistoryMapActivity for a tapped entry. Once initViewModel
 * has run, isInitFlag makes each onResume fetch the records again. Each records update replaces
 * the adapter's whole list, shows or hides the empty-state text, and fills in the total cleaning
 * time and area. A refresh or load gesture disables the header and footer, and the matching
 * view-model live data enables them again and ends the spinner.
 */
package com.garvaro.optical.history

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.optical.history.adapter.CleanHistoryAdapter
import com.garvaro.optical.history.adapter.HistoryDecorationStickHeader
import com.garvaro.optical.history.mode.HistoryBean
import com.garvaro.optical.history.viewModel.HistoryViewModel
import com.garvaro.optical.view.RefreshHeaderFooter

import kotlinx.android.synthetic.main.activity_history.*

class HistoryActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: HistoryViewModel

    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    // Stays 0 when the extra is absent, and is then sent as 0 with every records request and
    // passed on to the map screen.
    private var devIdInt: Int = 0
    private var random: Int = 0
    private var productId: String? = null

    // Holds the list from the last update, and the empty-state observer checks its size.
    private var dataList: ArrayList<HistoryBean.HisBean> = ArrayList()
    private var dataBean = HistoryBean()
    private var page: Int = 1
    private var mAdapter: CleanHistoryAdapter? = null
    // Set inside initViewModel, so onResume reaches the lateinit viewModel only after it has been
    // assigned.
    private var isInitFlag = false



    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    override fun initView() {
        super.initView()

        // The extras are optional: without them devIdInt stays 0 and productId stays null.
        this.intent.extras?.let { bundle ->
            try {
                devIdInt = bundle.getInt("devIdInt")
                productId = bundle.getString("productId")
            } catch (e: TypeCastException) {
            }
        }
        SweeperCtrl.setBarColor(this,R.color.C9_color)
        random = (System.currentTimeMillis()/1000).toInt()
        val displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val w_screen = displayMetrics.widthPixels
        // The adapter's product id is 3 unless productId is non-empty, in which case it is parsed,
        // so "5" gives 5.
        var productid = 3
        this.productId?.let {
            if (it.isNotEmpty()) {
                productid = this.productId!!.toInt()
            }
        }
        mAdapter = CleanHistoryAdapter(this,productid)
        initRecycleView()
        this.Ov3HistoryBack_llt.setOnClickListener {
            finish()
        }
    }

    private fun initRecycleView() {
        header = RefreshHeaderFooter.getHeader(this, this.history_smartRefresh)
        footer = RefreshHeaderFooter.getFooter(this, this.history_smartRefresh)
        RefreshHeaderFooter.initRefresh(this.history_smartRefresh)
        this.history_smartRefresh.setOnRefreshListener { refreshlayout: RefreshLayout ->
            this.footer?.setEnabled(false)
            this.header?.setEnabled(false)
            viewModel.updatePullRefreshing(2000)
            page = 1
            // A refresh sets page back to 1 and fetches the full record set again for this device.
            viewModel.sendGetSweeperRecords(devIdInt)
        }
        this.history_smartRefresh.setOnLoadMoreListener { refreshlayout: RefreshLayout ->
            viewModel.updatePullLoading(2000)
            this.footer?.setEnabled(false)
            this.header?.setEnabled(false)
        }

        this.history_recycleView.addItemDecoration(
            HistoryDecorationStickHeader(
            this
        ))

        this.history_recycleView.layoutManager = LinearLayoutManager(this.history_recycleView.context)
        this.history_recycleView.adapter = mAdapter
        mAdapter?.apply {
            setMItemClickListener { item, pos ->
                val intent = Intent(this@HistoryActivity,HistoryMapActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("mapid", item.mapid)
                bundle.putInt("devIdInt", devIdInt)
                bundle.putInt("tcost", item.tcost)
                bundle.putInt("area", item.area)
                bundle.putString("day", item.day)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }



    override fun onResume() {
        super.onResume()

        if (isInitFlag) {
            // Reloads each time the screen comes back into view, so the list picks up records
            // added meanwhile.
            viewModel.sendGetSweeperRecords(devIdInt)
        }
    }



    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HistoryViewModel::class.java)
        isInitFlag = true
        viewModel.alarmHasMoreViewLiveData.observe(this) {
            it?.apply {
                // This can only show the empty-state text, never hide it, and it does so only when
                // the view model reports 0 and no data has loaded yet.
                if(it == 0 && dataList.size == 0){
                    historyNo_tv.visibility = View.VISIBLE
                }
            }
        }
        viewModel.pullRefreshingLiveData.observe(this) {
            header?.setEnabled(true)
            footer?.setEnabled(true)
            history_smartRefresh.finishRefresh()
        }

        viewModel.pullLoadingLiveData.observe(this) {
            header?.setEnabled(true)
            footer?.setEnabled(true)
            history_smartRefresh.finishLoadMore()
        }

        // Registered with this activity as lifecycle owner, so it stops receiving updates once it
        // is destroyed.
        viewModel.alarmViewLiveData.observe(this) {
            dataBean = it
            // The cast requires his to be an ArrayList at runtime; any other list type throws
            // ClassCastException.
            dataList = dataBean.his as ArrayList<HistoryBean.HisBean>
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            if(dataList.size == 0){
                historyNo_tv.visibility = View.VISIBLE
            } else {
                historyNo_tv.visibility = View.GONE
            }
            // The totals come from the bean as they are: totalTcost 35 and totalArea 20 show as
            // "35min" and "20㎡".
            cleanTime_tv.text = it.totalTcost.toString() + "min"
            cleanArea_tv.text = it.totalArea.toString() + "㎡"
            viewModel.onStopTimer()
        }
        return viewModel
    }

    override fun initData() {
        super.initData()
    }

    // This finishes the activity directly and does not call the superclass's back handling.
    override fun onBackPressed() {
        finish()
    }

}

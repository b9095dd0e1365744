/*
 * Shows a device's cleaning history as a list with pull-to-refresh, and opens a detail screen for
 * a tapped record. initView reads the device id and an optional numeric productId from the
 * launching intent, builds the adapter and wires up the refresh layout and the recycler.
 * initViewModel gets HistoryViewModel and observes its LiveData, which drive the list contents,
 * the empty-state text, the totals and the end of each refresh gesture. Each refresh gesture
 * disables the refresh header and footer, and the matching LiveData observer enables them again.
 * Records are fetched again on every resume once the view model exists.
 */
package com.garvaro.laser.history

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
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
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.laser.history.adapter.HistoryAdapter
import com.garvaro.laser.history.adapter.HistoryDecorationStickHeader
import com.garvaro.laser.history.mode.HistoryBean
import com.garvaro.laser.history.viewModel.HistoryViewModel
import com.garvaro.optical.view.RefreshHeaderFooter

class HistoryLaserActivity: BaseActivity() {
    /**
     * Device id sent with every record request and passed on to the detail screen; it stays 0 when
     * the extra is absent, since Bundle.getInt defaults to 0.
     */
    private var devIdInt = 0
    private var mAdapter: HistoryAdapter? = null
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null

    private var random = 0
    private var productId: String? = null

    private lateinit var viewModel: HistoryViewModel
    /**
     * Replaced as a whole by each alarmViewLiveData update; the alarmHasMoreViewLiveData observer
     * reads its size to decide whether to show the empty-state text.
     */
    private var dataList: ArrayList<HistoryBean.HisBean> = arrayListOf()

    private val LOG = LogCtrl.getLog()
    private var dataBean = HistoryBean()
    private var page = 1
    /**
     * Set once initViewModel has run; onResume checks it so that it never calls into viewModel
     * before the lateinit property is assigned.
     */
    private var isInitFlag = false

    override fun getLayoutId(): Int {
        return R.layout.activity_history_laser
    }

    override fun initView() {
        super.initView()

        // Missing extras leave devIdInt at 0 and productId null, and a null productId falls back
        // to the default span count below.
        intent.extras?.apply {
            try {
                devIdInt = getInt("devIdInt")
                productId = getString("productId")
            } catch (e: TypeCastException) {
            }
        }

        SweeperCtrl.setBarColor(this@HistoryLaserActivity, R.color.C9_color)

        random = (System.currentTimeMillis() / 1000).toInt() // 当前秒数
        val outMetrics = DisplayMetrics()

        windowManager?.defaultDisplay?.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels

        // productId also serves as the span count passed to HistoryAdapter: "4" gives 4, while
        // null or "" keeps 3. Integer.parseInt throws NumberFormatException for text that is not
        // an integer, and the catch above handles only TypeCastException.
        var spanCount = 3
        if (null != productId && productId?.length!! > 0) {
            spanCount = Integer.parseInt(productId!!)
        }

        mAdapter = HistoryAdapter(this, spanCount)
        initRecycleView()

        findViewById<ImageButton>(R.id.Ov3HistoryBack_llt).setOnClickListener {
            finish()
        }
    }

    private fun initRecycleView() {
        // RefreshHeaderFooter supplies the header, footer and layout setup; the header and footer
        // references are kept so the listeners and observers can turn them on and off.
        header = RefreshHeaderFooter.getHeader(this, findViewById(R.id.history_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(this, findViewById(R.id.history_smartRefresh))
        RefreshHeaderFooter.initRefresh(findViewById(R.id.history_smartRefresh))
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnRefreshListener(object : OnRefreshListener {
            // Both header and footer are disabled so no second gesture starts while this one runs;
            // the pullRefreshingLiveData observer enables them again and calls finishRefresh. page
            // goes back to 1 before the record request.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(2000)
                page = 1
                viewModel.sendGetSweeperRecords(devIdInt)
            }

        })
        findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Only the pull-loading update is sent here; the pullLoadingLiveData observer
                // enables header and footer again and calls finishLoadMore.
                viewModel.updatePullLoading(2000)
                footer?.setEnabled(false)
                header?.setEnabled(false)
            }

        })

        findViewById<RecyclerView>(R.id.history_recycleView).addItemDecoration(HistoryDecorationStickHeader(this))
        findViewById<RecyclerView>(R.id.history_recycleView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        mAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HistoryBean.HisBean> {
            override fun onItemClick(item: HistoryBean.HisBean, position: Int) {
                // The bundle keys must match the ones HistoryMapLaserActivity reads in its
                // initView; the tapped record's map id, duration, area and day are sent along with
                // the device id.
                startActivity(
                        Intent(
                            this@HistoryLaserActivity,
                            HistoryMapLaserActivity::class.java
                        ).apply
                        {
                            val bundle = Bundle()
                            bundle.putInt("mapid", item.mapid)
                            bundle.putInt("devIdInt", devIdInt)
                            bundle.putInt("tcost", item.tcost)
                            bundle.putInt("area", item.area)
                            bundle.putString("day", item.day)
                            putExtras(bundle)

                        })
            }

        })
    }


    override fun onResume() {
        super.onResume()
        // The guard is needed because viewModel is lateinit; once it is set, each return to this
        // screen requests the record list again.
        if (isInitFlag) viewModel.sendGetSweeperRecords(devIdInt)
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel<HistoryViewModel>(HistoryViewModel::class.java).apply {
            isInitFlag = true
            alarmHasMoreViewLiveData.observe(this@HistoryLaserActivity, androidx.lifecycle.Observer {
                // Shows the empty-state text only when the view model reports 0 and the list is
                // still empty; a non-zero value leaves the text as it is.
                it?.let { it ->
                    if (it == 0 && dataList.size == 0)
                        findViewById<TextView>(R.id.historyNo_tv).visibility = View.VISIBLE

                }
            })
            pullRefreshingLiveData.observe(this@HistoryLaserActivity, androidx.lifecycle.Observer {

                footer?.setEnabled(true)
                header?.setEnabled(true)
                findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishRefresh()
            })
            pullLoadingLiveData.observe(this@HistoryLaserActivity, androidx.lifecycle.Observer {

                footer?.setEnabled(true)
                header?.setEnabled(true)
                findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishLoadMore()
            })

            // Observed with the activity lifecycle, so updates arrive only while the activity is
            // started.
            alarmViewLiveData.observe(this@HistoryLaserActivity, object : androidx.lifecycle.Observer<HistoryBean> {
                // Replaces the list with the records in it.his, redraws the whole adapter, shows
                // or hides the empty-state text by list size and writes the totals; for example,
                // totalTcost 45 and totalArea 30 become "45min" and "30㎡".
                override fun onChanged(it: HistoryBean) {
                    dataBean = it
                    dataList = dataBean.his as ArrayList<HistoryBean.HisBean>

                    mAdapter?.setData(dataList)
                    mAdapter?.notifyDataSetChanged()

                    if (dataList.size == 0) {
                        findViewById<TextView>(R.id.historyNo_tv).visibility = View.VISIBLE

                    } else {
                        findViewById<TextView>(R.id.historyNo_tv).visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.cleanTime_tv).text = it.totalTcost.toString() + "min"
                    findViewById<TextView>(R.id.cleanArea_tv).text = it.totalArea.toString() + "㎡"

                    onStopTimer()
                }

            })

        }

        return viewModel
    }

    override fun initData() {
        super.initData()

    }

    /**
     * Back just finishes the activity, like the toolbar's back button.
     */
    override fun onBackPressed() {
        finish()
    }
}

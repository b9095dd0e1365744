/*
 * Shows a device's cloud alarm history in a pull-to-refresh list, with a calendar button that
 * limits it to one day or a date range. Every request goes through
 * HistoryViewModel.sendGetCloudAlarm. Results come back through LiveData observers registered in
 * initViewModel, which replace dataList and dataBean, redraw the adapter and toggle the
 * empty-state text. bTime and eTime hold the active time window so load-more pages stay inside it,
 * and dataBean.hasMore decides whether a load-more request is sent. The fetches in initView and
 * onSelected run only after initViewModel has set initViewModleFlags.
 */
package com.lorrodex.history

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.lorrodex.HubCtrl
import com.lorrodex.history.adapter.HistoryAdapter
import com.main.my.notification.history.mode.HistoryDecorationStickHeader
import com.lorrodex.history.viewModel.HistoryViewModel
import com.lorrodex.view.RefreshHeaderFooter
import com.pellanor.JCCloudRecordBean
import com.module.hub.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener

class HistoryPageFragement : MvvmBaseFragment() {

    lateinit var viewModel : HistoryViewModel
    private var mAdapter : HistoryAdapter? = null
    var gLevel : Int = -1
    var random : Int = 0
    var devIdInt = 0
    private var bTime = 0
    private var eTime = 0
    private val productId : String? by lazy { arguments?.getString ("productId") }
    private val deviceId : String? by lazy { arguments?.getString ("deviceId") }
    /**
     * Bundle.getInt returns 0 when the key is absent, so this is null only when the fragment has
     * no arguments at all.
     */
    private val cid: Int? by lazy { arguments?.getInt(CID) }

    companion object {
        private const val CID = "projectCid"
        private const val LASTED = "lasted"

        /**
         * Only the CID key goes through the constant; the two string keys are literals and must
         * match the lazy readers above.
         */
        fun newInstance(cid:Int, productId:String?, deviceId:String?): HistoryPageFragement {
            val fragment = HistoryPageFragement()
            val bundle = Bundle()
            bundle.putInt(CID,cid)
            bundle.putString("productId",productId)
            bundle.putString("deviceId",deviceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_hub_history_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private var isFirstFlag = true
    private var initViewModleFlags = false
    fun initView() {
        // Any cid other than 0, or missing arguments, selects the alarm level; for example, cid 5
        // gives gLevelAlarm and cid 0 gives gLevelDef.
        gLevel = if (cid == null || cid != 0){
            Config.EVENT_TYPE.gLevelAlarm
        }else{
            Config.EVENT_TYPE.gLevelDef
        }
        // If the device is not found, devIdInt keeps its previous value, which starts at 0.
        val eitDeviceInfoBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if(eitDeviceInfoBean != null){
            devIdInt = eitDeviceInfoBean.devIdInt
        }
        // Requests the first 10 records from alarm id 0 with no time window (begin and end 0).
        if(initViewModleFlags){
            viewModel.sendGetCloudAlarm(0,devIdInt,0,10,random,0,0,gLevel,dataBean)
        }
        // Current epoch seconds, truncated to Int, sent with every later request.
        random = (System.currentTimeMillis() / 1000).toInt()
        var displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        var heightPixels = displayMetrics.widthPixels;//宽度
        val height = FCI.dip2px(activity, 40f)
        // Falls back to 3 when productId is null or empty; a non-numeric productId makes toInt
        // throw NumberFormatException.
        var productIdInt : Int = 3
        if(productId != null && !productId.isNullOrEmpty()){
            productIdInt = productId!!.toInt()
        }
        mAdapter = HistoryAdapter(requireActivity(),productIdInt,gLevel)
        initRecycleView()
        requireView().findViewById<ImageButton>(R.id.historyCanlar_ibn).setOnClickListener {
            CalendarDialog.showCalendarRangeBottomDialog(requireActivity(),object : CalendarDialog.onCalendarCallBack{
                override fun onCallBackDate(mStartTime: String) {
                    LOG.d("mStartTime:${mStartTime}")
                    // Appending 000000 and 235959 to the picked day turns it into the first and
                    // last second of that day in yyyyMMddHHmmss form.
                    val beginTime = "${mStartTime}000000"
                    val endTime = "${mStartTime}235959"
                    val beginTimeStr = FCI.date2TimeStamp(beginTime,"yyyyMMddHHmmss")
                    val endTimeStr = FCI.date2TimeStamp(endTime,"yyyyMMddHHmmss")
                    // Kept in bTime and eTime so onLoadMore requests later pages within the same
                    // day.
                    bTime = beginTimeStr.toInt()
                    eTime = endTimeStr.toInt()
                    viewModel.sendGetCloudAlarm(0,devIdInt,0,10,random,beginTimeStr.toInt(),endTimeStr.toInt(),gLevel,dataBean)
                }

                // Covers the start of the first picked day through the end of the last one.
                override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {
                    LOG.d("mStartTime:${mStartTime} mEndTime:${mEndTime}")
                    val beginTime = "${mStartTime}000000"
                    val endTime = "${mEndTime}235959"
                    val beginTimeStr = FCI.date2TimeStamp(beginTime,"yyyyMMddHHmmss")
                    val endTimeStr = FCI.date2TimeStamp(endTime,"yyyyMMddHHmmss")
                    bTime = beginTimeStr.toInt()
                    eTime = endTimeStr.toInt()
                    viewModel.sendGetCloudAlarm(0,devIdInt,0,10,random,beginTimeStr.toInt(),endTimeStr.toInt(),gLevel,dataBean)
                }

            })
        }
    }

    private var dataList = arrayListOf<JCCloudRecordBean.ItemsBean>()
    private fun initRecycleView(){
        //设置刷新列表
        header = RefreshHeaderFooter.getHeader(requireActivity(),requireView().findViewById(R.id.history_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(requireActivity(),requireView().findViewById(R.id.history_smartRefresh))
        RefreshHeaderFooter.initRefresh(requireView().findViewById(R.id.history_smartRefresh))
        // A refresh clears the time window and requests the first page again. Header and footer
        // stay disabled until the pullRefreshingLiveData observer turns them back on and finishes
        // the refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(2000)
                page = 1
                bTime = 0
                eTime = 0
                viewModel.sendGetCloudAlarm(0,devIdInt,0,10,random,0,0,gLevel,dataBean)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                viewModel.updatePullLoading(2000)
                footer?.setEnabled(false)
                header?.setEnabled(false)
                // The last loaded item's alarmID serves as the cursor for the next 10 records, and
                // bTime and eTime keep any calendar filter. When hasMore is not 1, only a toast is
                // shown, and re-enabling the header and footer is left to pullLoadingLiveData.
                if(dataBean.hasMore == 1){
                    val lastAlarmId = dataList[dataList.size -1].alarmID
                    viewModel.sendGetCloudAlarm(0,devIdInt,lastAlarmId,10,random,bTime,eTime,gLevel,dataBean)
                }else{
                    ToastUtil.showToast(requireActivity(),getString(R.string.SH_OV300_History_NoMore))
                }
            }
        })

        // Adds the sticky-header decoration to the list before the layout manager and adapter are
        // attached.
        requireView().findViewById<RecyclerView>(R.id.history_recycleView).addItemDecoration(HistoryDecorationStickHeader(requireActivity()))
        requireView().findViewById<RecyclerView>(R.id.history_recycleView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Overwritten by each delivered result and passed back into every request, so the view model
     * receives the latest response.
     */
    var dataBean : JCCloudRecordBean = JCCloudRecordBean()
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(HistoryViewModel::class.java)
        initViewModleFlags = true
        // Shows the empty text when the view model reports no more data and nothing is loaded.
        // This observer never hides it; only alarmViewLiveData does.
        viewModel.alarmHasMoreViewLiveData.observe(this, Observer {
            it ?: return@Observer
            if(it == 0){
                if (dataList.size == 0){
                    //显示无数据
                    requireView().findViewById<TextView>(R.id.historyNo_tv)?.visibility = View.VISIBLE
                }
            }
        })

        // Ends the pull-to-refresh animation and unlocks header and footer that onRefresh
        // disabled.
        viewModel.pullRefreshingLiveData.observe(this,Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishRefresh()
        })

        // Does the same for a load-more started in onLoadMore.
        viewModel.pullLoadingLiveData.observe(this,Observer {
            footer?.setEnabled(true)
            header?.setEnabled(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.history_smartRefresh).finishLoadMore()
        })

        // Tied to this fragment's lifecycle, so this block only runs while the fragment is started.
        viewModel.alarmViewLiveData.observe(this, Observer {
            dataBean = it
            // Replaces dataList with the delivered items instead of appending, so the adapter
            // shows exactly what the view model last sent.
            dataList = dataBean.items as ArrayList<JCCloudRecordBean.ItemsBean>
            mAdapter?.setData(dataList)
            mAdapter?.notifyDataSetChanged()
            if(dataList.size == 0){
                //显示无数据
                requireView().findViewById<TextView>(R.id.historyNo_tv)?.visibility = View.VISIBLE
            }else{
                //应藏显示无数据
                requireView().findViewById<TextView>(R.id.historyNo_tv)?.visibility = View.GONE
            }
            // Stops the view model's timer once a result has arrived, and allows onSelected to
            // fetch again.
            viewModel.onStopTimer()
            isFirstFlag = true
        })
        return viewModel
    }


    var page = 1

    private var header : MaterialHeader? = null

    private var footer : BallPulseFooter? = null

    private val LOG = LogCtrl.getLog()

    /**
     * Does nothing until initViewModel has run, while isFirstFlag is false, or when deviceId is
     * null or empty. Otherwise it clears any calendar window and reloads the first page.
     */
    fun onSelected(){
        if(!initViewModleFlags){
            return
        }
        if(!isFirstFlag || deviceId == null || deviceId.isNullOrEmpty()){
            return
        }
        bTime = 0
        eTime = 0
        viewModel.sendGetCloudAlarm(0,devIdInt,0,10 ,random,0,0,gLevel,dataBean)
    }
    fun onUnSelected(){

    }
}

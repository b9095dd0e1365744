/*
 * Shows a camera's motion-alarm history as a paged, pull-to-refresh list that can play clips
 * inline, and routes native P2P callbacks to that list. initViewModel sets up the view model and
 * its LiveData observers, and initView reads that view model when it builds the adapter. Queries
 * go through getNotificationHistory with the shared page index and a start and end day held as
 * yyyyMMdd integers. Results replace dataList through alarmViewLiveData. The isPlaying flag, set
 * by the native player callback, decides whether decoded frames reach the adapter and whether a
 * refresh must stop playback first.
 */
package com.jallevan.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.callBack.P2pCallBack
import com.base.callBack.P2pImageCallBack
import com.base.callBack.P2pMediaMsgCallBack
import com.base.callBack.P2pPlayCallBack
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.FCI
import com.zallano.CalendarDialog
import com.jallevan.adapter.MotionDecorationStickHeader
import com.jallevan.adapter.MotionVideoAdapter
import com.jallevan.fragment.viewmodel.MotionVideoViewModel
import com.jallevan.ipcCtrl
import com.jallevan.mode.MotionAlarm
import com.jallevan.mode.MotionAlarmAiEvenList
import com.jallevan.myview.RefreshHeaderFooter
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.smart.refresh.footer.BallPulseFooter
import com.smart.refresh.header.MaterialHeader
import com.smart.refresh.layout.SmartRefreshLayout
import com.smart.refresh.layout.api.RefreshLayout
import com.smart.refresh.layout.listener.OnLoadMoreListener
import com.smart.refresh.layout.listener.OnRefreshListener
import com.alralix.MyDialog
import java.util.ArrayList
import java.util.Calendar

class MotionVideoFragment :MvvmBaseFragment(),P2pMediaMsgCallBack,P2pImageCallBack,
    PlayDecFrame,P2pPlayCallBack,P2pCallBack,MotionVideoAdapter.onMotionCallBack {
    private val LOG = LogCtrl.getLog()
    /**
     * Zero-based page sent with each history query. A refresh or a new date range resets it to 0,
     * and load-more raises it.
     */
    var cur_page_index=0
    lateinit var  viewModel: MotionVideoViewModel
    private val cid: Int?  by lazy { arguments?.getInt(CID) }
    private val productId: String? by lazy { arguments?.getString("productId") }
    internal val deviceId: String? by lazy { arguments?.getString("deviceId") }
    private val alias: String? by lazy { arguments?.getString("alias") }
    /**
     * Day bounds for the query, encoded as year*10000 + month*100 + day. They stay -1 until
     * initView fills them with today's date.
     */
    var startTime = -1
    var endTime = -1
    /**
     * Updated only by onPlaying. When true, decoded frames go to the adapter, list notifications
     * from new results are skipped, and refresh or load-more stop the player first.
     */
    private var isPlaying = false

    /**
     * The list is handed to the adapter by reference. Each new result reassigns this field and
     * calls setData again, so clearing it and swapping it stay in step with the adapter.
     */
    var dataList: MutableList<MotionAlarm> = ArrayList()

    var mAdapter: MotionVideoAdapter? = null
    private var footer: BallPulseFooter? = null
    private var header: MaterialHeader? = null
    private var isInitViewModel=false


    /**
     * Memory-cache flag read in initView. The value "1" is treated as an SD card being present,
     * which enables fetching and the calendar button.
     */
    private var sdFlags :String? = ""
    /**
     * Becomes true once the first result arrives, so onSelected stops issuing its fallback query.
     */
    private var isStartGetData = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_motion_video, container, false)
    }

    /**
     * Re-points the native singleton's frame, play-state and connection callbacks at this
     * fragment. It also fetches the current page when the view model exists but no result has come
     * back yet.
     */
    fun onSelected(){
        NativeCallBackMsg.getInstance().playDecFrame = this
        NativeCallBackMsg.getInstance().p2pPlayCallBack = this
        NativeCallBackMsg.getInstance().p2pCallBack = this
        if(!isStartGetData && isInitViewModel){
            viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime)
        }
    }
   /**
    * Stops any inline playback when the page is no longer selected.
    */
   fun onUnSelected(){
       mAdapter?.onStopPlayer()
   }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These callbacks are registered here as well as in onSelected. This way image data and
        // media messages reach this fragment from the moment its view exists.
        NativeCallBackMsg.getInstance().p2pImageCallBack = this
        NativeCallBackMsg.getInstance().p2pMediaMsgCallBack = this
        NativeCallBackMsg.getInstance().p2pCallBack = this
        initView()
    }

     /**
      * Builds the adapter, the refresh list and the calendar picker, then decides from the SD and
      * online flags whether to fetch or show a notice. It reads the lateinit viewModel, so
      * initViewModel must already have run.
      */
     fun initView() {
         ipcCtrl.setBarColor(activity!!, R.color.C8_color)
         val mWindowManager: WindowManager?
         val mDisplayMetrics: DisplayMetrics = DisplayMetrics()
         mWindowManager =
             activity?.windowManager
         mWindowManager?.defaultDisplay?.getMetrics(mDisplayMetrics)
         val windowWidthPx: Int = mDisplayMetrics.widthPixels
         val padding = FCI.dip2px(activity!!, 40f )

         //设置adapter
         mAdapter = MotionVideoAdapter(activity!!,deviceId, alias, viewModel, windowWidthPx,this)
         mAdapter!!.setData(dataList)
         initRecycleView()
         requireView().findViewById<ImageButton>(R.id.alarmVideoCanlar_ibn).setOnClickListener(object : View.OnClickListener{
             override fun onClick(v: View?) {
                 // Both date callbacks follow the same reset. They stop playback, return to page
                 // 0, clear the list and the image cache, show a loading dialog that the result
                 // observer closes, and then query.
                 CalendarDialog.showCalendarRangeBottomDialog(activity!!,object : CalendarDialog.onCalendarCallBack{
                     override fun onCallBackDate(date: String?) {
                         mAdapter?.onStopPlayer()
                         cur_page_index = 0
                         // A single chosen day becomes both bounds, so the query covers exactly
                         // that one day.
                         startTime = date!!.toInt()
                         endTime = date.toInt()
                         dataList.clear()
                         MyDialog.showUploading.show(activity!!, 5000)
                         viewModel.imageCache.clear()
                         viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime)
                     }
                     override fun onCallBackRangeDate(startTime: String?, endTime: String?) {
                         mAdapter?.onStopPlayer()
                         this@MotionVideoFragment.startTime = startTime!!.toInt()
                         this@MotionVideoFragment.endTime = endTime!!.toInt()
                         cur_page_index = 0
                         dataList.clear()
                         MyDialog.showUploading.show(activity!!, 5000)
                         viewModel.imageCache.clear()
                         // startTime and endTime here are the callback's String parameters, which
                         // shadow the fields. They are parsed again rather than read from the
                         // fields just set, and both give the same values.
                         viewModel.getNotificationHistory(deviceId, cur_page_index, startTime.toInt(), endTime.toInt())
                     }

                 })
             }
         })


        val calendar: Calendar = Calendar.getInstance()
         val year = calendar[Calendar.YEAR]
         // Calendar.MONTH is zero-based, so 1 is added. For example, the 7th of March gives month
         // 3, and the encoded value ends in 0307.
         val month = calendar[Calendar.MONTH]+1
         val day = calendar[Calendar.DAY_OF_MONTH]
         startTime = year * 10000 + month * 100 + day
         endTime = startTime

        sdFlags = ipcCtrl.getMMemoryCache().get(deviceId + "sd_s")
        // With the flag at "1", the fragment queries today's page and shows the spinner. Any other
        // value, including null when the key is absent, shows the no-SD-card notice and hides the
        // calendar button.
        if(sdFlags == "1"){
            viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime)
            requireView().findViewById<ProgressBar>(R.id.motionBuffing_pBar).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.motion_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.alarmVideoCanlar_ibn).visibility = View.VISIBLE
        }else{
            requireView().findViewById<ProgressBar>(R.id.motionBuffing_pBar).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.motion_iv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.alarmVideoCanlar_ibn).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.motion_tv).setText(R.string.SmartHome_Home_IPC_History_NoSDCard)
        }

        // Runs after the SD branch, so an offline device always ends with the offline notice and
        // the calendar button hidden, whatever the SD flag is.
        if("0" == ipcCtrl.getMMemoryCache().get(deviceId + "online")){
            requireView().findViewById<ProgressBar>(R.id.motionBuffing_pBar).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.motion_iv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.alarmVideoCanlar_ibn).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.motion_tv).setText(R.string.SH_General_Offline)
        }
    }


    /**
     * Wires pull-to-refresh and load-more on the SmartRefreshLayout, then attaches the
     * sticky-header decoration and the adapter to the RecyclerView.
     */
    private fun initRecycleView() {
        header = RefreshHeaderFooter.getHeader(
            activity!!,
            requireView().findViewById(R.id.alarmVideo_smartRefresh)
        )
        footer = RefreshHeaderFooter.getFooter(activity!!, requireView().findViewById(R.id.alarmVideo_smartRefresh))
        RefreshHeaderFooter.initRefresh(requireView().findViewById(R.id.alarmVideo_smartRefresh))
        requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                //下拉刷新
                cur_page_index = 0
                viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime)
                // The header and footer stay disabled until the pullRefreshingLiveData observer in
                // initViewModel re-enables them and finishes the refresh.
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(2000)
                if (isPlaying) {
                    mAdapter?.onStopPlayer()
                }
                cur_page_index = 0
            }
        });

        requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The pullLoadingLiveData observer re-enables the header and footer and finishes
                // the load-more.
                viewModel.updatePullLoading(2000)
                footer?.setEnabled(false)
                header?.setEnabled(false)
                if (isPlaying) {
                    mAdapter?.onStopPlayer()
                }
                    // Pages stop at index 19, so at most 20 pages are requested. Once the index
                    // reaches 19, load-more only runs the spinner reset without a new query.
                    if (cur_page_index < 19) {
                        cur_page_index += 1
                        viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime)
                    }
                }

        })

        //设置header的样式
        requireView().findViewById<RecyclerView>(R.id.motionVideo_recycleView).addItemDecoration(MotionDecorationStickHeader(activity!!))
        requireView().findViewById<RecyclerView>(R.id.motionVideo_recycleView).apply {
            //设置布局管理器
            layoutManager = LinearLayoutManager(context)
            //设置适配器
            adapter = mAdapter
        }
    }

    /**
     * Creates the view model and marks it ready for onSelected. It clears the image cache and
     * subscribes to the refresh, load-more, playback-finished, result and image streams, all tied
     * to this fragment's lifecycle.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MotionVideoViewModel::class.java)
        isInitViewModel=true
        viewModel.imageCache.clear()
        viewModel.pullRefreshingLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(integer: Boolean?) {
                footer?.setEnabled(true)
                header?.setEnabled(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).finishRefresh()
            }
        })


        viewModel.pullLoadingLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(integer: Boolean?) {
                footer?.setEnabled(true)
                header?.setEnabled(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).finishLoadMore()
            }
        })

        // Stops the adapter's player only on a true value and only if playback is active.
        viewModel.alarmPlayBackFinishLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(integer: Boolean?) {
                if (integer == true) {
                    if (isPlaying) {
                        mAdapter?.onStopPlayer()
                    }
                }
            }
        })

        viewModel.alarmViewLiveData.observe(this, object : Observer<MotionAlarmAiEvenList> {
            override fun onChanged(motionAlarmAiEvenList: MotionAlarmAiEvenList?) {
                isStartGetData = true
                MyDialog.showUploading.close()
                // Takes the result's list as the new dataList, replacing the old one rather than
                // appending to it. A null result throws here.
                dataList = motionAlarmAiEvenList!!.dataList
                //档整个数据重新赋值，然后进行一次刷新
                mAdapter?.setData(dataList)
                // While a clip is playing, the adapter gets the new list but no change
                // notification is sent.
                if(!isPlaying){
                    mAdapter?.notifyDataSetChanged()
                }

                requireView().findViewById<ProgressBar>(R.id.motionBuffing_pBar).visibility = View.GONE
                // With an SD card, an empty result shows the no-records text and returns early.
                // Otherwise the text is hidden. Without an SD card, the no-SD-card text is shown
                // again.
                if(sdFlags == "1"){
                    if (dataList.size == 0){
                        requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.motion_tv).setText(R.string.SmartHome_Home_IPC_History_NoRecords)
                        return
                    }
                    requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.GONE
                }else {
                    requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.motion_tv).setText(R.string.SmartHome_Home_IPC_History_NoSDCard)
                }

            }
        })

        viewModel.alarmNoMoreLiveData
            .observe(this, Observer { })

        // Each image update redraws the whole list so that newly cached thumbnails appear.
        viewModel.alarmImageLiveData
            .observe(this,object : Observer<Boolean>{
                override fun onChanged(aBoolean: Boolean?) {
                    mAdapter?.notifyDataSetChanged()
                }
            })

        return viewModel

    }


    /**
     * Leaving the foreground always stops inline playback.
     */
    override fun onStop() {
        super.onStop()
        mAdapter?.onStopPlayer()
    }


    /**
     * Hands the raw media message and the current list to the view model for parsing, using the
     * all-events filter.
     */
    override fun onMediaMsg(mMsg: String?) {
        viewModel.onAnalyData(mMsg, dataList, Config.EVENT_TYPE.all)
    }

    /**
     * Passes raw image bytes, their length and the timestamp to the view model, which fills its
     * image cache.
     */
    override fun onImage(day: ByteArray?, len: Int, time: Int) {
        viewModel.onAnalyImageData(day, len, time)
    }

    override fun onDecFrame(
        mDeviceId: String?,
        type: Int,
        width: Int,
        height: Int,
        timestamp: Long,
        size: Int,
        data: ByteArray?
    ) {
        // The singleton serves every device, so frames from other cameras are dropped. Frames for
        // this camera reach the adapter only while isPlaying is true.
        if (mDeviceId != deviceId) return
        if(isPlaying){
            mAdapter?.onDecFrame(deviceId,type,width,height,timestamp,size,data)
        }
    }

    override fun onPlaying(mPlaying: Boolean) {
        isPlaying = mPlaying
    }

    override fun p2pConnect(mDeviceId: String?) {
        // When this camera's connection comes up with an empty list and an SD card present, the
        // current page is queried again.
        if (deviceId == mDeviceId && dataList.size == 0 && sdFlags == "1") {
            viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime)
        }
    }

    override fun p2pDisConnect(mDeviceId: String?) {

    }

    override fun p2pDestroy(mDeviceId: String?) {

    }

    /**
     * Clears the view model's image cache when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.imageCache.clear()
    }

    override fun onVideoBuffing(deviceId: String?, buffing: Boolean) {
    }

    override fun onPlayStatus(status: Int) {
    }

    companion object{
        private const val CID = "projectCid"
        private const val LASTED = "lasted"

        /**
         * Builds the argument bundle read by the lazy properties. The strings are added after the
         * bundle is assigned, but arguments holds that same Bundle object, so they are still
         * visible.
         */
        fun newInstance(cid: Int, productId: String?, deviceId: String?, alias: String?): MotionVideoFragment {
            val fragment = MotionVideoFragment()
            val b = Bundle()
            b.putInt(CID, cid)
            fragment.arguments = b
            b.putString("productId", productId)
            b.putString("deviceId", deviceId)
            b.putString("alias", alias)
            return fragment
        }
    }

    override fun onItemClickListener(mAlarm: MotionAlarm, position: Int) {

    }

}

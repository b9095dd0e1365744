/*
 * Shows one tab of event records read from the camera's SD card, for the event type picked by the
 * "projectCid" argument, and passes taps on records to the host through onCallBackBean. Requests
 * go out through MotionVideoViewModel.getNotificationHistory, with or without a start/end day
 * range. Native media messages reach onMediaMsg and are handed to the view model to parse. Parsed
 * lists come back through alarmViewLiveData, which replaces dataList and refills the adapter.
 * initView uses the lateinit viewModel, so initViewModel must have run before onViewCreated.
 */
package com.alvelor.record.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvelor.record.adapter.AiSDHistoryAdapter
import com.alvelor.record.adapter.StickHeaderDecoration
import com.alvelor.viewmodel.MotionVideoViewModel
import com.base.LogCtrl
import com.base.callBack.P2pCallBack
import com.base.callBack.P2pImageCallBack
import com.base.callBack.P2pMediaMsgCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.zallano.CalendarDialog
import com.module.ipc.R
import com.jallevan.ipcCtrl
import com.jallevan.mode.MotionAlarm
import com.jallevan.mode.MotionAlarmAiEvenList
import com.jallevan.myview.RefreshHeaderFooter
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.alralix.MyDialog
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Holds dataList, the paging index and the range and edit-mode flags that the refresh, calendar,
 * selection and LiveData handlers all read and change; the view lookups assume a view created from
 * frag_ai_sd_history_pager.
 */
class AiEventSdPagerFragment : MvvmBaseFragment(), P2pMediaMsgCallBack, P2pImageCallBack, P2pCallBack,
    AiSDHistoryAdapter.onCallBack {

    /**
     * Receives the record the host should act on: a user tap sends isPlay and isUser as true,
     * while the automatic pick of the first record sends both as false; timePts always carries the
     * record's recTime.
     */
    interface onCallBackBean {
        fun onCallBackItem(
            listBean: MotionAlarm,
            isPlay: Boolean,
            isUser: Boolean,
            cid: Int?,
            timePts: Int
        )
    }

    private val LOG = LogCtrl.getLog()
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
    private val tzone = TimeZone.getTimeZone("GMT+0")

    companion object {
        private const val LASTED = "lasted"
        private const val APPUI = "APPUI"
        private const val CID = "projectCid"
        // Packs the arguments into a Bundle under the keys that the lazy properties below read
        // back, so a key changed here must be changed there as well.
        fun newInstance(appUI: Int, cid: Int, productId: String?, deviceId: String?, alias: String?)
                : AiEventSdPagerFragment {

            return AiEventSdPagerFragment().apply {
                val bundle = Bundle()
                bundle.putInt(APPUI, appUI)
                bundle.putInt(CID, cid)
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                bundle.putString("alias", alias)
                arguments = bundle
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so appUI and cid are null only when the fragment
     * has no arguments at all.
     */
    private val appUI: Int? by lazy { arguments?.getInt(APPUI) }
    private val cid: Int? by lazy { arguments?.getInt(CID) }
    private val productId: String? by lazy { arguments?.getString("productId") }

    private val deviceId: String? by lazy { arguments?.getString("deviceId") }

    private val alias: String? by lazy { arguments?.getString("alias") }

    private var mAdapter: AiSDHistoryAdapter? = null
    /**
     * Replaced as a whole by each list that alarmViewLiveData delivers, then shared with the
     * adapter and passed to onAnalyData, so the checkbox flags set here are the same objects the
     * adapter draws.
     */
    var dataList = mutableListOf<MotionAlarm>()

    private lateinit var viewModel: MotionVideoViewModel
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null

    /**
     * Stays true until the first list for this event type arrives; while true, onSelected may
     * refetch and the first record may be sent to the host automatically.
     */
    private var isFistShowVideoUi = true
    private var onCallback: onCallBackBean? = null
    fun setCallBack(onCallback: onCallBackBean) {
        this.onCallback = onCallback
    }

    private var isInitViewModel = false
    private var isEditFlag = false
    private var isAllSecleted = false
    /**
     * The type sent with every request and compared with each returned list; it stays 0 when cid
     * is not 0, 1 or 2.
     */
    private var eventType = 0
    /**
     * When true, refresh, load more and getHistory send startTime and endTime, which the calendar
     * callbacks set from the dialog's digit strings.
     */
    var isRangeTimeFlags = false
    var startTime = -1
    var endTime = -1
    /**
     * Page index for requests; refresh, range changes and getHistory reset it to 0, and load more
     * increases it.
     */
    var cur_page_index = 0

    fun initView() {
        // Maps cid to an event type: 0 selects all events, 1 motion and 2 crying.
        if (cid != null && (cid == 0)) {
            eventType = Config.EVENT_TYPE.all
            isSelected = true
        } else if (cid != null && cid == 1) {
            eventType = Config.EVENT_TYPE.move

        } else if (cid != null && cid == 2) {
            eventType = Config.EVENT_TYPE.cry
        }

        var cale = Calendar.getInstance()
        var y = cale[Calendar.YEAR]
        var M = cale[Calendar.MONTH]
        var d = cale[Calendar.DAY_OF_MONTH]

        header = RefreshHeaderFooter.getHeader(
            requireActivity(),
            requireView().findViewById(R.id.alarmVideo_smartRefresh)
        )
        footer = RefreshHeaderFooter.getFooter(
            requireActivity(),
            requireView().findViewById(R.id.alarmVideo_smartRefresh)
        )
        RefreshHeaderFooter.initRefresh(requireView().findViewById(R.id.alarmVideo_smartRefresh))

        // In the live-view host only pull-to-refresh is allowed and the calendar button is hidden;
        // in the SD event screen load more and the calendar are enabled too.
        if (appUI == Config.APPUI.aILiveActy) {
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).isEnabled = true
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).setEnableRefresh(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).setEnableLoadMore(false)
            (requireView().findViewById<ImageButton>(R.id.alarmVideoCanlar_ibn)).visibility = View.GONE
            (requireView().findViewById<TextView>(R.id.alarmVideoCanlar_ibn_word)).visibility = View.GONE
        } else if (appUI == Config.APPUI.aISDEventFrag) {
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).isEnabled = true
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).setEnableRefresh(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).setEnableLoadMore(true)
            (requireView().findViewById<ImageButton>(R.id.alarmVideoCanlar_ibn)).visibility = View.VISIBLE
            (requireView().findViewById<TextView>(R.id.alarmVideoCanlar_ibn_word)).visibility = View.VISIBLE
        }
        // Clears the day range and reloads page 0 without it, then hides the range bar and clears
        // its label.
        requireView().findViewById<ImageView>(R.id.videoCanlarRangeCancel_iv).setOnClickListener {
            isRangeTimeFlags = false
            cur_page_index = 0
            viewModel.getNotificationHistory(deviceId, cur_page_index, eventType)
            (requireView().findViewById<LinearLayout>(R.id.videoCanlarRange_llt)).visibility = View.GONE
            (requireView().findViewById<TextView>(R.id.videoCanlarRangeTime_tv)).text = ""
        }

        // Restarts at page 0 with the current range mode and disables the header and footer; the
        // pullRefreshingLiveData observer enables them again and ends the refresh animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh)
            .setOnRefreshListener { refreshlayout ->
                cur_page_index = 0
                if (isRangeTimeFlags) {
                    var sTimes = startTime
                    var eTimes = endTime
                    viewModel.getNotificationHistory(deviceId, cur_page_index, sTimes, eTimes, eventType)
                } else {
                    viewModel.getNotificationHistory(deviceId, cur_page_index, eventType)
                }
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(2000)
            }
        // Each load more asks for the next page only while the index is below 19: from index 18 it
        // moves to 19 and fetches, and from 19 on nothing more is requested, but updatePullLoading
        // still runs so the loading animation ends.
        requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh)
            .setOnLoadMoreListener { refreshlayout ->
                viewModel.updatePullLoading(2000)
                footer?.setEnabled(false)
                header?.setEnabled(false)
                if (cur_page_index < 19) {
                    cur_page_index++
                    if (isRangeTimeFlags) {
                        var sTimes = startTime
                        var eTimes = endTime
                        viewModel.getNotificationHistory(deviceId, cur_page_index, sTimes, eTimes, eventType)
                    } else {
                        viewModel.getNotificationHistory(deviceId, cur_page_index, eventType)
                    }
                }
            }

        // The screen width in pixels goes to the adapter, which sizes its rows with it.
        var metrics = DisplayMetrics()
        requireActivity().getWindowManager().defaultDisplay.getMetrics(metrics)

        // Both cid and appUI use !!, so this throws when the fragment has no arguments.
        mAdapter = AiSDHistoryAdapter(requireActivity(), metrics.widthPixels, this@AiEventSdPagerFragment, cid!!)
        with(requireView().findViewById<RecyclerView>(R.id.ai_history_recy)) {

            addItemDecoration(StickHeaderDecoration(activity, appUI!!))
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpaceItemDecoration(dp2px(1)))
            adapter = mAdapter
        }
        // The calendar dialog reports either one day or a start and end day as digit strings,
        // which are parsed with toInt to be used as request bounds.
        requireView().findViewById<ImageButton>(R.id.alarmVideoCanlar_ibn).setOnClickListener {
            CalendarDialog.showCalendarRangeBottomDialog(requireActivity(), object : CalendarDialog.onCalendarCallBack {
                // A single day is sent as a range whose start equals its end; the list and image
                // cache are cleared and a progress dialog is shown, which alarmViewLiveData closes
                // when the matching list arrives.
                override fun onCallBackDate(mStartTime: String) {
                    cur_page_index = 0
                    startTime = mStartTime!!.toInt()
                    endTime = startTime
                    dataList?.clear()
                    MyDialog.showUploading().show(activity, 5000)
                    viewModel.imageCache.clear()
                    viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime, eventType)
                    // The label uses the first eight characters as four year digits, two month
                    // digits and two day digits, joined with slashes.
                    if (mStartTime.length >= 8 ?: 8) {
                        (requireView().findViewById<LinearLayout>(R.id.videoCanlarRange_llt)).visibility = View.VISIBLE
                        var YEAR = mStartTime.substring(0, 4)
                        var MONTH = mStartTime.substring(4, 6)
                        var DAY = mStartTime.substring(6, 8)
                        var start = "$YEAR/$MONTH/$DAY"
                        (requireView().findViewById<TextView>(R.id.videoCanlarRangeTime_tv)).text = start
                    }
                    isRangeTimeFlags = true
                }

                // Same flow as the single day, but both bounds are parsed, and the label shows the
                // two formatted days joined with a tilde.
                override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {
                    startTime = mStartTime!!.toInt()
                    endTime = mEndTime!!.toInt()
                    cur_page_index = 0
                    dataList?.clear()
                    MyDialog.showUploading().show(activity, 5000)
                    viewModel.imageCache.clear()
                    viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime, eventType)
                    if (mStartTime.length >= 8 ?: 8 && mEndTime.length >= 8 ?: 8) {
                        (requireView().findViewById<LinearLayout>(R.id.videoCanlarRange_llt)).visibility = View.VISIBLE
                        var YEAR1 = mStartTime.substring(0, 4)
                        var MONTH1 = mStartTime.substring(4, 6)
                        var DAY1 = mStartTime.substring(6, 8)
                        var start = "$YEAR1/$MONTH1/$DAY1"
                        var YEAR = mEndTime.substring(0, 4)
                        var MONTH = mEndTime.substring(4, 6)
                        var DAY = mEndTime.substring(6, 8)
                        var end = "$YEAR/$MONTH/$DAY"
                        var tiems = "$start~$end"
                        (requireView().findViewById<TextView>(R.id.videoCanlarRangeTime_tv)).text = tiems
                    }
                    isRangeTimeFlags = true
                }

            })
        }

        // Fetches only when the device cache reports the SD flag as "1"; otherwise the spinner is
        // hidden and the no-SD-card message is shown.
        if (ipcCtrl.mMemoryCache.get(deviceId + "sd_s") == "1") {
            viewModel.getNotificationHistory(deviceId, cur_page_index, eventType)
            requireView().findViewById<ImageView>(R.id.motion_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.GONE
        } else {
            requireView().findViewById<ProgressBar>(R.id.motionBuffing_pBar).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.motion_iv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.motion_tv).setText(R.string.SmartHome_Home_IPC_History_NoSDCard)
        }

        // Runs after the SD check, so an offline device shows the offline message even if a fetch
        // was just sent.
        if (ipcCtrl.mMemoryCache.get(deviceId + "online") == "0") {
            requireView().findViewById<ProgressBar>(R.id.motionBuffing_pBar).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.motion_iv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.motion_tv).setText(R.string.SH_General_Offline)
        }
        // The delete and cancel texts both only leave edit mode here; neither removes any record.
        requireView().findViewById<TextView>(R.id.cloudVideoDel_tv).setOnClickListener {
            onCancleEdit()
        }
        requireView().findViewById<TextView>(R.id.cloudVideoCancel_tv).setOnClickListener {
            onCancleEdit()
        }

        // Toggles every row's check flag. Select all puts the full dataList size in the counter
        // label, and deselect all empties the label.
        requireView().findViewById<LinearLayout>(R.id.allSelect_llt).setOnClickListener {
            if (isAllSecleted) {
                for (i in 0 until dataList.size) {
                    dataList.get(i).isCheck = false
                }
                isAllSecleted = false
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice01)
                (requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv)).text = ""
            } else {
                for (i in 0 until dataList.size) {
                    dataList.get(i).isCheck = true
                }
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                isAllSecleted = true
                (requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv)).text =
                    getString(R.string.SH_Smart_DeviceAction_Selected) + "(" + dataList.size + ")"
                requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice02)
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.frag_ai_sd_history_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Native callbacks are registered on every resume and removed in onStop. A history fetch runs
     * only when no rows are held, so coming back to a filled list keeps it.
     */
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerP2pImageListCallBack(this)
        NativeCallBackMsg.getInstance().registerP2pMediaMsgListCallBack(this)
        NativeCallBackMsg.getInstance().registerP2pListCallBack(this)
        if (dataList == null || dataList?.size ?: 0 == 0) {
            getHistory()
        }
    }

    /**
     * Reloads page 0, keeping the current range mode.
     */
    fun getHistory() {
        cur_page_index = 0
        if (isRangeTimeFlags) {
            viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime, eventType)
        } else {
            viewModel.getNotificationHistory(deviceId, cur_page_index, eventType)
        }

    }

    /**
     * Taps reach the host only while this page is the selected tab; onSelected and onUnSelected
     * switch it.
     */
    private var isSelected = true
    override fun onItemClickListener(bean: MotionAlarm, position: Int) {
        if (onCallback != null && isSelected) {
            onCallback?.onCallBackItem(bean, true, true, cid, bean.recTime)
        }
    }

    /**
     * Passes the host's current page and timestamp to the adapter, which uses them for its
     * highlight, then redraws every row.
     */
    fun updataSelect(curFragPage: Int?, curSelectPts: Int) {
        mAdapter?.updataSelect(curFragPage, curSelectPts)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Registers the P2P callback that onStop does not remove. It refetches only while the SD flag
     * is "1", no list has arrived yet and the view model exists.
     */
    fun onSelected() {
        isSelected = true
        NativeCallBackMsg.getInstance().registerP2pCallBack(this)
        if (ipcCtrl.mMemoryCache.get(deviceId + "sd_s") == "1" && isFistShowVideoUi && isInitViewModel) {
            if (isRangeTimeFlags) {
                viewModel.getNotificationHistory(deviceId, cur_page_index, startTime, endTime, eventType)
            } else {
                viewModel.getNotificationHistory(deviceId, cur_page_index, eventType)
            }
        }
    }

    fun onUnSelected() {
        isSelected = false
    }

    /**
     * Clears every check flag, hides the checkboxes and bottom bar, and enables pull-to-refresh
     * again, undoing onLongClickListener.
     */
    private fun onCancleEdit() {
        isEditFlag = false
        for (i in 0 until dataList.size) {
            dataList.get(i).isCheck = false
        }
        mAdapter?.setShowCheckbox(false)
        mAdapter?.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).isEnabled = true
        requireView().findViewById<RelativeLayout>(R.id.cloudVideoBottom_rt).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.allSelect_llt).visibility = View.GONE
        isAllSecleted = false
        requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice01)
        (requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv)).text = ""
    }

    /**
     * A long press starts edit mode only on the SD event screen. Refreshing is turned off so a
     * pull cannot replace dataList while rows are being checked.
     */
    override fun onLongClickListener() {
        if (appUI == Config.APPUI.aISDEventFrag) {
            isEditFlag = true
            requireView().findViewById<RelativeLayout>(R.id.cloudVideoBottom_rt).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.allSelect_llt).visibility = View.VISIBLE
            mAdapter?.setShowCheckbox(true)
            mAdapter?.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).isEnabled = false
        }
    }

    /**
     * Counts checked rows to set the counter label and the select-all state: with 5 rows and 3
     * checked the label shows the selected text with "(3)" and select all stays off; with all 5
     * checked it turns on.
     */
    override fun onCheckSelectAll() {
        if (dataList.size > 0) {
            var selectNum = 0
            for (i in 0 until dataList.size) {
                if (dataList.get(i).isCheck) {
                    selectNum++
                }
            }
            if (selectNum == 0) {
                (requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv)).text = ""
            } else {
                (requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv)).text =
                    getString(R.string.SH_Smart_DeviceAction_Selected) + "(" + selectNum + ")"
            }

            if (selectNum == dataList.size) {
                isAllSecleted = true
                (requireView().findViewById<TextView>(R.id.cloudVideoAllSet_tv))
                    .setText(R.string.SmartHome_Home_IPC_History_DeselectAll)
                requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice02)

            } else {
                isAllSecleted = false
                (requireView().findViewById<TextView>(R.id.cloudVideoAllSet_tv))
                    .setText(R.string.SmartHome_Home_IPC_History_SelectAll)
                requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice01)
            }
        }
    }

    /**
     * Sets viewModel and isInitViewModel, clears the image cache and subscribes to each LiveData
     * with this fragment as lifecycle owner, so updates stop once the fragment is destroyed.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MotionVideoViewModel::class.java)
        isInitViewModel = true
        viewModel.imageCache.clear()
        // The refresh and load-more observers keep header and footer disabled in the live-view
        // host and enable them elsewhere, then end the matching animation.
        viewModel.pullRefreshingLiveData.observe(this, Observer<Boolean> {
            if (appUI == Config.APPUI.aILiveActy) {
                footer?.setEnabled(false)
                header?.setEnabled(false)
            } else {
                footer?.setEnabled(true)
                header?.setEnabled(true)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).finishRefresh()
        })
        viewModel.pullLoadingLiveData.observe(this, Observer<Boolean> {
            if (appUI == Config.APPUI.aILiveActy) {
                footer?.setEnabled(false)
                header?.setEnabled(false)
            } else {
                footer?.setEnabled(true)
                header?.setEnabled(true)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.alarmVideo_smartRefresh).finishLoadMore()
        })
        viewModel.alarmPlayBackFinishLiveData.observe(this, Observer<Boolean> {
            mAdapter?.notifyDataSetChanged()
        })
        // A list is used only while the SD flag is "1" and only when its eventType matches this
        // page, so lists for other event types leave this tab unchanged.
        viewModel.alarmViewLiveData.observe(this, Observer<MotionAlarmAiEvenList> {
            if (ipcCtrl.mMemoryCache.get(deviceId + "sd_s") == "1") {
                if (it.eventType == eventType) {
                    MyDialog.showUploading().close()
                    dataList = it.dataList
                    mAdapter?.setData(dataList)
                    mAdapter?.notifyDataSetChanged()
                    requireView().findViewById<ProgressBar>(R.id.motionBuffing_pBar).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.motion_iv).visibility = View.GONE
                    // An empty result shows the no-records message instead of an empty list.
                    if (dataList.size == 0) {
                        requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.motion_tv)
                            .setText(R.string.SmartHome_Home_IPC_History_NoRecords)
                    } else {
                        requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.GONE
                    }
                    // On the first non-empty list for the all-events tab, the newest record is
                    // sent to the host with isPlay false so it can be shown without a tap.
                    if (dataList.size > 0 && isFistShowVideoUi && eventType == Config.EVENT_TYPE.all && onCallback != null) {
                        onCallback?.onCallBackItem(dataList.get(0), false, false, cid, dataList.get(0).recTime)
                    }

                    // Cleared after the first matching list even when it is empty, so the
                    // automatic pick and onSelected's refetch happen at most once.
                    isFistShowVideoUi = false
                }
            } else {
                requireView().findViewById<ProgressBar>(R.id.motionBuffing_pBar).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.motion_iv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.motion_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.motion_tv)
                    .setText(R.string.SmartHome_Home_IPC_History_NoSDCard)
            }

        })
        viewModel.alarmNoMoreLiveData.observe(this, Observer<Boolean> {

        })
        viewModel.alarmImageLiveData.observe(this, Observer<Boolean> {
            mAdapter?.notifyDataSetChanged()
        })
        return viewModel
    }

    override fun p2pConnect(mDeviceId: String?) {
    }

    override fun p2pDisConnect(mDeviceId: String?) {
    }

    /**
     * Passes the raw native message, the current rows and this page's type to the view model,
     * which parses them; results return through the LiveData observers.
     */
    override fun onMediaMsg(mMsg: String?) {
        viewModel.onAnalyData(mMsg, dataList, eventType)
    }

    override fun onImage(mMsg: ByteArray?, size: Int, createTime: Int) {
    }

    override fun p2pDestroy(mDeviceId: String?) {
    }

    /**
     * Removes the three callbacks registered in onResume, so native events stop reaching this
     * fragment while it is not visible.
     */
    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterP2pImageListCallBack(this)
        NativeCallBackMsg.getInstance().unregisterP2pMediaMsgListCallBack(this)
        NativeCallBackMsg.getInstance().unregisterP2pListCallBack(this)
    }

    /**
     * Removes this fragment's native list callbacks and clears this view model's image cache when
     * the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        NativeCallBackMsg.getInstance().unregisterP2pImageListCallBack(this)
        NativeCallBackMsg.getInstance().unregisterP2pMediaMsgListCallBack(this)
        NativeCallBackMsg.getInstance().unregisterP2pListCallBack(this)
        // viewModel is lateinit, so this line expects initViewModel to have run before the
        // fragment is destroyed.
        viewModel.imageCache.clear()
    }
}

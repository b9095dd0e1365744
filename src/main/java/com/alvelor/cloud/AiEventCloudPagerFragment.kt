/*
 * Shows one tab of a device's cloud event history and plays the chosen record in a
 * JCVideoPlayerStandard that sits in the host activity, not in this page's own layout. Records
 * come from CloudVideoViewModel.sendGetHistoryAlarm, and the alarmViewLiveData observer replaces
 * dataList and the adapter's data. Date filters, pull-to-refresh, load-more and the reload after a
 * delete all reissue that request, keeping the range in rangeStartTime and rangeEndTime. A long
 * press starts an edit mode in which each item's isCheck flag holds the selection. The chosen
 * record is reported to one callback that every page shares through the companion object.
 */
package com.alvelor.cloud

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvelor.cloud.adapter.AiCloudHistoryAdapter
import com.alvelor.cloud.adapter.StickCloudHeaderDecoration
import com.alvelor.viewmodel.CloudVideoViewModel
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.base.utils.ToastUtil
import com.zallano.CalendarDialog
import com.jallevan.ipcCtrl
import com.jallevan.myview.RefreshHeaderFooter
import com.pellanor.JCCloudRecordBean
import com.pellanor.JCVideoCallBack
import com.pellanor.JCVideoPlayerStandard
import com.material.MyViewPager2
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseFragment
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnLoadMoreListener
import com.refresh.layout.listener.OnRefreshListener
import com.squareup.picasso.Picasso
import com.alralix.DialogBuilder
import com.alralix.MyDialog
import com.alralix.WhileDialogBuilder
import java.io.File
import java.util.ArrayList

/**
 * One page of the history pager. It acts as the adapter's callback for clicks, long presses,
 * bookmarks and sharing, and as the player's JCVideoCallBack.
 */
class AiEventCloudPagerFragment : MvvmBaseFragment(), AiCloudHistoryAdapter.onCallBack , JCVideoCallBack {
    internal val LOG = LogCtrl.getLog()
    private lateinit var viewModel: CloudVideoViewModel
    internal var mAdapter: AiCloudHistoryAdapter? = null
    /**
     * Holds a Config.EVENT_TYPE value chosen from cid in onViewCreated and sent with every history
     * request. It stays 0 when cid is outside 0..3.
     */
    internal var EventType = 0
    /**
     * True while a date filter is shown. Load-more and the reload after a delete then send
     * rangeStartTime and rangeEndTime instead of 0 and 0.
     */
    internal var isRangeTimeFlags = false
    private var rangeStartTime = 0
    private var rangeEndTime = 0
    /**
     * Alarm ID of the record last passed to showVideoUI; the delete confirmation sends it with
     * dataList.
     */
    private var curAlarmId = 0
    private var isAllSecleted = false
    /**
     * True when CGI.isAuthGeneral returned false for this device. It gates the long-press edit
     * mode and is passed to the player's setUp.
     */
    private var isAuthFlags = false
    /**
     * True between onLongClickListener and onCancleEdit. While it is set, item clicks do not open
     * the player.
     */
    private var isEditFlag = false
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    private var sensorManager: SensorManager? = null
    /**
     * Set once initViewModel has assigned the lateinit viewModel, so onSelected can tell whether a
     * request can be sent yet.
     */
    private var isInitViewModel = false

    /**
     * Bundle.getInt returns 0 for a missing key, so these lazy values are null only when the
     * fragment has no arguments at all.
     */
    private val cid: Int? by lazy { arguments?.getInt(CID) }
    private val productId: String? by lazy { arguments?.getString("productId") }
    internal val devIdInt: Int? by lazy { arguments?.getInt("devIdInt") }
    private val alias: String? by lazy { arguments?.getString("alias") }
    /**
     * Drawn once per view in onViewCreated, in the range 0..999999, and passed unchanged with
     * every history request this page sends.
     */
    internal var random = 0
    /**
     * The list the observer last delivered, or a list passed by load-more. Selection, select-all,
     * delete and load-more all read this list, not the adapter's.
     */
    private var dataList: MutableList<JCCloudRecordBean.ItemsBean> = ArrayList()
    /**
     * Cleared after the first list arrives. Until then onSelected may trigger a fetch, and on the
     * "all" tab the first record is opened once.
     */
    private var isFistShowVideoUi = true

    private val fromFragment: Int? by lazy { arguments?.getInt(FromFragment) }
    /**
     * 是否只获取视频
     * 1 只需要视频
     * 0 都需要
     */
    internal var justVideo = 1

    /**
     * Inflates the page layout without attaching it; every later view lookup goes through
     * requireView(), so views are used only after this has returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_ai_cloud_history_pager , container , false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared callback so the caller is not kept after its screen is gone. A page the
        // pager removes leaves it to the pages that remain.
        if (!isRemoving) onCallback = null
    }

    /**
     * viewModel must already be set by initViewModel, because the observer and the first request
     * below use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        val deviceBeanFromHome = ipcCtrl.accountMger.getDeviceBeanFromHome(devIdInt!!)
        // A device that passes CGI.isAuthGeneral gets no edit mode; any other device does.
        if (CGI.isAuthGeneral(deviceBeanFromHome)) {
            isAuthFlags = false
        } else {
            isAuthFlags = true
        }

        // A new value is drawn each time the view is created, so a re-created page sends a
        // different number from then on.
        random = (Math.random() * 1000000).toInt()
        // Maps the tab index to an event type, for example cid 2 gives Config.EVENT_TYPE.cry. Any
        // other cid leaves EventType at 0.
        if (cid != null && (cid == 0))
            EventType = Config.EVENT_TYPE.all
        else if (cid != null && cid == 1)
            EventType = Config.EVENT_TYPE.move
        else if (cid != null && cid == 2)
            EventType = Config.EVENT_TYPE.cry
        else if (cid != null && cid == 3)
            EventType = Config.EVENT_TYPE.collect
        /**
         * 从消息通知进入时图片跟视频都需要
         */
        if (fromFragment != null && fromFragment == Config.Frag.fromNoficationFragment)
            justVideo = 0
        // Tied to the view's lifecycle, so the list is shown only while this page has its view,
        // and a page whose view is made again observes again.
        viewModel.alarmViewLiveData.observe(viewLifecycleOwner, Observer { list: MutableList<JCCloudRecordBean.ItemsBean> ->
            dataList = list
            // The "no history" text follows the list size on every delivery, so it reappears when
            // a filter or a delete leaves nothing.
            if (dataList.size == 0) {
                requireView().findViewById<TextView>(R.id.cloudNoHistory_tv)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.cloudNoHistory_tv)?.visibility = View.GONE
            }
            mAdapter?.setData(list)
            mAdapter?.notifyDataSetChanged()
            /**
             * 进入页面默认选中第一条
             */
            if (isFistShowVideoUi && EventType == Config.EVENT_TYPE.all && dataList.size > 0) {
                showVideoUI(dataList.get(0), false)
                onCallback?.onCallBackItem(dataList.get(0), false, false, cid, dataList.get(0).alarmID)
            }
            // Cleared after the first delivery on every tab, even an empty one, so later refreshes
            // never move the selection again.
            isFistShowVideoUi = false
        })
        // Requests the first page with 0 and 0 for the range, meaning no date filter; the result
        // arrives through the observer above.
        viewModel.sendGetHistoryAlarm(devIdInt!!, 0, 10, random, 0, 0, justVideo, EventType, dataList)

    }

    /**
     * The button labelled Cancel is wired as the positive button and OK as the negative one, so
     * the OK handler is the one that deletes.
     */
    private fun delCloudDialog(activity :Activity, msg:String){
        WhileDialogBuilder(activity)
                .setTitle(R.string.SH_Global_Reminder)
                .setTitleSize(18f)
                .setMessage(msg)
                .setMessageTisSize(16f)
                .setPositiveBtnTextColor(R.color.C10_color)
                .setPositiveButton(R.string.SmartHome_Global_Cancel) { di, i ->
                    onCancleEdit()
                    if (di != null)
                        di.dismiss()
                }
                .setNegativeButton(R.string.SH_Global_OK) { di, i ->
                    viewModel.sendGetDelCloudAlarm(dataList, curAlarmId)
                    MyDialog.showUploading().show(activity, 10000)
                    onCancleEdit()
                    if (di != null)
                        di.dismiss()
                }
                .setNegativeBtnTextColor(R.color.C10_color)
                .create()
                .show()
    }

    /**
     * Builds the adapter over the current dataList before the list view is set up, then wires the
     * delete, cancel, calendar and select-all controls.
     */
    fun initView() {
        ipcCtrl.setBarColor(requireActivity(), R.color.C8_color)
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        val screenWidth = metrics.widthPixels
        sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

        mAdapter = AiCloudHistoryAdapter(requireActivity(), alias, screenWidth, cid!!, this)
        mAdapter!!.setData(dataList)
        initRecycleView()

        requireView().findViewById<TextView>(R.id.cloudVideoDel_tv).setOnClickListener {

            // Only a count of 1 or more opens the dialog: 1 uses the single-item message, 2 and
            // above the plural one, and 0 does nothing.
            val deleteCount=viewModel.HaveCheckDevCount(dataList)
            when (deleteCount) {
                1 -> delCloudDialog(requireActivity(),getString(R.string.SmartHome_Home_IPC_History_VideoDeselectAllOne))
                in 2..Int.MAX_VALUE -> delCloudDialog(requireActivity(),getString(R.string.SmartHome_Home_IPC_History_VideoDeselectAll))
            }

        }
        requireView().findViewById<TextView>(R.id.cloudVideoCancel_tv).setOnClickListener { onCancleEdit() }

        // Removing the date filter hides the range bar, asks again for the unfiltered first page
        // into a fresh list and clears isRangeTimeFlags.
        requireView().findViewById<ImageView>(R.id.videoCanlarRangeCancel_iv).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.videoCanlarRange_llt).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.videoCanlarRangeTime_tv).setText("")
            val dataListTemp: MutableList<JCCloudRecordBean.ItemsBean> = java.util.ArrayList()
            viewModel.sendGetHistoryAlarm(devIdInt!!, 0, 10, random, 0, 0, justVideo, EventType, dataListTemp)
            isRangeTimeFlags = false
        }

        requireView().findViewById<ImageButton>(R.id.cloudVideoCanlar_ibn).setOnClickListener {
            CalendarDialog.showCalendarRangeBottomDialog(requireActivity(), object : CalendarDialog.onCalendarCallBack {
                // mStartTime is read as yyyyMMdd. For "YYYYMMDD" the request covers
                // "YYYYMMDD000000" through "YYYYMMDD235959", and the bar shows "YYYY/MM/DD".
                override fun onCallBackDate(mStartTime: String) {
                    val start=mStartTime+"000000"
                    val end=mStartTime+"235959"
                    val startTimeStamp=FCI.date2TimeStamp(start,"yyyyMMddHHmmss")
                    val endimeStamp=FCI.date2TimeStamp(end,"yyyyMMddHHmmss")

                    if (mStartTime != null && mStartTime.length >= 8) {
                        requireView().findViewById<LinearLayout>(R.id.videoCanlarRange_llt).visibility = View.VISIBLE
                        val year = mStartTime.substring(0, 4)
                        val month = mStartTime.substring(4, 6)
                        val day = mStartTime.substring(6, 8)
                        val dateString = "$year/$month/$day"
                        requireView().findViewById<TextView>(R.id.videoCanlarRangeTime_tv).setText(dateString)
                    }
                    // The adapter is given an empty list before the request, so old rows vanish at
                    // once instead of staying until the filtered result arrives.
                    val dataListTemp: MutableList<JCCloudRecordBean.ItemsBean> = java.util.ArrayList()
                    mAdapter?.dataList = dataListTemp
                    mAdapter?.notifyDataSetChanged()
                    viewModel.sendGetHistoryAlarm(devIdInt!!, 0, 10, random, startTimeStamp.toInt(), endimeStamp.toInt(), justVideo, EventType, dataListTemp)
                    // The range is stored after the request is sent so that load-more and the
                    // reload after a delete stay inside the same day.
                    rangeStartTime = startTimeStamp.toInt()
                    rangeEndTime = endimeStamp.toInt()
                    isRangeTimeFlags = true
                }

                // Same flow as the single-day case, but the end of the range comes from mEndTime's
                // last second and the bar shows "start~end".
                override fun onCallBackRangeDate(mStartTime: String, mEndTime: String) {
                    LOG.d("mStartTime:$mStartTime mEndTime:$mEndTime")
                    val start=mStartTime+"000000"
                    val end=mEndTime+"235959"
                    val startTimeStamp=FCI.date2TimeStamp(start,"yyyyMMddHHmmss")
                    val endimeStamp=FCI.date2TimeStamp(end,"yyyyMMddHHmmss")
                    if (mStartTime != null && mStartTime.length >= 8 && mEndTime != null && mEndTime.length >= 8) {
                        requireView().findViewById<LinearLayout>(R.id.videoCanlarRange_llt).visibility = View.VISIBLE
                        val startYear = mStartTime.substring(0, 4)
                        val startMonth = mStartTime.substring(4, 6)
                        val startDay = mStartTime.substring(6, 8)
                        val startDate = "$startYear/$startMonth/$startDay"

                        val endYear = mEndTime.substring(0, 4)
                        val endMonth = mEndTime.substring(4, 6)
                        val endDay = mEndTime.substring(6, 8)
                        val endDate = "$endYear/$endMonth/$endDay"
                        requireView().findViewById<TextView>(R.id.videoCanlarRangeTime_tv).setText("$startDate~$endDate")
                    }
                    val itemsList: MutableList<JCCloudRecordBean.ItemsBean> = java.util.ArrayList()
                    mAdapter?.dataList = itemsList
                    mAdapter?.notifyDataSetChanged()
                    viewModel.sendGetHistoryAlarm(devIdInt!!, 0, 10, random, startTimeStamp.toInt(), endimeStamp.toInt(), justVideo, EventType, itemsList)
                    rangeStartTime = startTimeStamp.toInt()
                    rangeEndTime = endimeStamp.toInt()
                    isRangeTimeFlags = true
                }
            })
        }

        // Toggles every item in dataList. With 7 items, selecting all shows the selected text
        // followed by "(7)" and switches the label to Deselect All; deselecting clears the count.
        requireView().findViewById<LinearLayout>(R.id.allSelect_llt).setOnClickListener {
            if (isAllSecleted) { //全选转状态为非全选
                val len = dataList.size
                for (index in 0 until len) {
                    dataList.get(index).isCheck = false
                }
                isAllSecleted = false
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice01)
                requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv).setText("")
                requireView().findViewById<TextView>(R.id.cloudVideoAllSet_tv).setText(R.string.SmartHome_Home_IPC_History_SelectAll)
            } else { // 非全选转状态为全选
                val len = dataList.size
                for (index in 0 until len) {
                    dataList.get(index).isCheck = true
                }
                mAdapter?.setData(dataList)
                mAdapter?.notifyDataSetChanged()
                isAllSecleted = true
                requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv).setText(getString(R.string.SH_Smart_DeviceAction_Selected) +
                        "(" + dataList.size + ")")
                requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice02)
                requireView().findViewById<TextView>(R.id.cloudVideoAllSet_tv).setText(R.string.SmartHome_Home_IPC_History_DeselectAll)
            }
        }

    }

    /**
     * Lets the host receive the record a page opened. cid says which tab sent it, and the last
     * argument carries the record's alarmID.
     */
    interface onCallBackBean {
        fun onCallBackItem(recordBeanJC: JCCloudRecordBean.ItemsBean?, isPlay: Boolean, isUser: Boolean, cid: Int?, timePts: Int)
    }

    /**
     * 长按
     */
    override fun onLongClickListener() {
        // Edit mode starts only for devices where isAuthFlags is set. Pull-to-refresh is turned
        // off so the list cannot reload while rows are being checked.
        if (isAuthFlags) {
            isEditFlag = true
            requireView().findViewById<RelativeLayout>(R.id.cloudVideoBottom_rt).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.allSelect_llt).visibility = View.VISIBLE
            mAdapter?.setShowCheckbox(true)
            mAdapter?.notifyDataSetChanged()
            requireView().findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).setEnabled(false)
        }
    }

    /**
     * 全选
     */
    override fun onCheckSelectAll() {
        // Recounts the checks after each checkbox change. With 3 of 5 checked it shows "(3)" and
        // keeps Select All; with 5 of 5 it switches to Deselect All. An empty list changes
        // nothing.
        if (dataList.size > 0) {
            var cout = 0
            val len = dataList.size
            for (index in 0 until len) {
                if (dataList[index].isCheck) cout++
            }

            if (cout == 0) {
                requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv).setText("")
            } else
                requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv).setText(getString(R.string.SH_Smart_DeviceAction_Selected) +
                        "(" + cout + ")")

            if (cout == dataList.size) {
                isAllSecleted = true
                requireView().findViewById<TextView>(R.id.cloudVideoAllSet_tv).setText(R.string.SmartHome_Home_IPC_History_DeselectAll)
                requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice02)
            } else {
                isAllSecleted = false
                requireView().findViewById<TextView>(R.id.cloudVideoAllSet_tv).setText(R.string.SmartHome_Home_IPC_History_SelectAll)
                requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice01)
            }
        }
    }

    override fun onItemClickListener(recordBeanJC: JCCloudRecordBean.ItemsBean, position: Int) {
        // In edit mode a tap only toggles the checkbox in the adapter. Otherwise it loads and
        // plays the record and reports it with isPlay false.
        if (!isEditFlag) {
            showVideoUI(recordBeanJC, true)
            onCallback?.onCallBackItem(recordBeanJC, false, false, cid, recordBeanJC.alarmID)
        }
    }

    override fun onItemClickListener(position: Int) {
    }

    override fun onShareVideo(url: String, fileVideoUrl: String) { shareMultipleHistory(url, fileVideoUrl)}
    override fun onCallBackBookMark(recordBeanJC: JCCloudRecordBean.ItemsBean, view: ImageView) {
        viewModel.sendSetBookMark(recordBeanJC, view)
    }

    /**
     * Undoes onLongClickListener and clears every isCheck, so a later edit session starts with
     * nothing selected.
     */
    private fun onCancleEdit() {
        isEditFlag = false
        val len = dataList.size
        for (index in 0 until len)
            dataList.get(index).isCheck = false
        mAdapter?.setShowCheckbox(false)
        mAdapter?.notifyDataSetChanged()
        requireView().findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).setEnabled(true)
        requireView().findViewById<RelativeLayout>(R.id.cloudVideoBottom_rt).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.allSelect_llt).visibility = View.GONE
        isAllSecleted = false
        requireView().findViewById<ImageView>(R.id.allSelectCheck_iv).setImageResource(R.drawable.public_choice01)
        requireView().findViewById<TextView>(R.id.cloudVideoSelected_tv).setText("")
    }
    /**
     * Pull-to-refresh and load-more each turn off both header and footer until the matching pull
     * LiveData observer in initViewModel turns them back on and ends the gesture.
     */
    private fun initRecycleView() {
        header = RefreshHeaderFooter.getHeader(requireActivity(), requireView().findViewById(R.id.cloudVideo_smartRefresh))
        footer = RefreshHeaderFooter.getFooter(requireActivity(), requireView().findViewById(R.id.cloudVideo_smartRefresh))
        RefreshHeaderFooter.initRefresh(requireView().findViewById(R.id.cloudVideo_smartRefresh))

        requireView().findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                footer?.setEnabled(false)
                header?.setEnabled(false)
                viewModel.updatePullRefreshing(100)
                val itemsTemp: MutableList<JCCloudRecordBean.ItemsBean> = java.util.ArrayList()
                // Reloads the first page into a fresh list only when no date filter is set.
                if (!isRangeTimeFlags)
                    viewModel.sendGetHistoryAlarm(devIdInt!!, 0, 10, random, 0, 0, justVideo, EventType, itemsTemp)
            }
        })


        requireView().findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                viewModel.updatePullLoading(500)
                footer?.setEnabled(false)
                header?.setEnabled(false)
                // Asks for the next page by passing the last loaded record's alarmID where the
                // first page passes 0, along with dataList itself instead of a new list, and keeps
                // any date range.
                val index = dataList.size - 1
                val allID = dataList[index].alarmID
                viewModel.sendGetHistoryAlarm(devIdInt!!, allID, 10, random, if (isRangeTimeFlags) rangeStartTime else 0,
                        if (isRangeTimeFlags) rangeEndTime else 0, justVideo, EventType, dataList)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.cloudVideo_recycleView).addItemDecoration(StickCloudHeaderDecoration(requireActivity()))
        requireView().findViewById<RecyclerView>(R.id.cloudVideo_recycleView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    /**
     * viewModel is lateinit and set only here. These observers use the fragment as owner, not the
     * view's lifecycle, so they stay registered across view re-creation.
     */
    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(CloudVideoViewModel::class.java)
        isInitViewModel = true
        viewModel.pullRefreshingLiveData.observe(this, Observer { aBoolean: Boolean? ->
            footer?.setEnabled(true)
            header?.setEnabled(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).finishRefresh()
        })

        viewModel.pullLoadingLiveData.observe(this, Observer { aBoolean: Boolean? ->
            footer?.setEnabled(true)
            header?.setEnabled(true)
            requireView().findViewById<SmartRefreshLayout>(R.id.cloudVideo_smartRefresh).finishLoadMore()
        })
        // Only the bookmarks tab removes a record whose bookmark was cleared; other tabs keep
        // showing it.
        viewModel.bookmarkCancelLiveData.observe(this, Observer { itemsBean: JCCloudRecordBean.ItemsBean ->
            if (EventType == Config.EVENT_TYPE.collect) {
                if (dataList.size > 0 && dataList.contains(itemsBean)) {
                    dataList.remove(itemsBean)
                }
                mAdapter?.notifyDataSetChanged()
            }
        })
        viewModel.bookmarkOKLiveData.observe(this, Observer { itemsBean: JCCloudRecordBean.ItemsBean -> })
        viewModel.bookmarkLiveData.observe(this, Observer { integer: Int? -> })
        viewModel.delCouldLiveData.observe(this, Observer { bool: Boolean? ->
            MyDialog.showUploading().close()
            val itemsTemp: MutableList<JCCloudRecordBean.ItemsBean> = java.util.ArrayList()
            // After a delete the first page, within any active date filter, is fetched again into a fresh list.
            viewModel.sendGetHistoryAlarm(devIdInt!!, 0, 10, random, if (isRangeTimeFlags) rangeStartTime else 0,
                    if (isRangeTimeFlags) rangeEndTime else 0, justVideo, EventType, itemsTemp)
        })
        return viewModel
    }


    fun onUnSelected() {

    }

    /**
     * Fetches the first page on selection only while no list has arrived yet and viewModel exists,
     * so a page that has already shown data is not reloaded.
     */
    fun onSelected() {
        if (isFistShowVideoUi && isInitViewModel) {
            val itemsTemp: MutableList<JCCloudRecordBean.ItemsBean> = java.util.ArrayList()
            viewModel.sendGetHistoryAlarm(devIdInt!!, 0, 10, random, 0, 0, justVideo, EventType, itemsTemp)
        }

    }

    /**
     * The player is looked up in the activity, so all pages drive the same player. The local file
     * path is the app directory plus "/cloud/" plus a name built from devIdInt and the record
     * time.
     */
    private fun showVideoUI(recordBeanJC: JCCloudRecordBean.ItemsBean, isPlay: Boolean) {
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.setJCVideoCallBack(this)
        val time = recordBeanJC.time
        val pathDir = FCI.getAppPathDir() + "/cloud"
        val fileName = FCI.returnThisName(devIdInt!!, time)
        val path = pathDir + "/" + fileName
        // Records the shown alarm so a delete confirmed later refers to this record.
        curAlarmId = recordBeanJC.alarmID
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.setUp(recordBeanJC, recordBeanJC.alarmID, recordBeanJC.bookmark, path, pathDir, fileName, recordBeanJC.videoUrl,
                isAuthFlags, activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)!!.SCREEN_LAYOUT_LIST, "")

        // The thumbnail is loaded only for a non-empty photoUrl; otherwise the player keeps
        // whatever image it had.
        if (recordBeanJC.photoUrl != null && recordBeanJC.photoUrl.length > 0)
            Picasso.get()
                    .load(recordBeanJC.photoUrl).into(activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.thumbImageView)
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.startplay(isPlay)
    }

    /**
     * Toggles orientation: landscape goes to portrait, and any other requested value, including
     * unspecified, goes to landscape.
     */
    override fun setFullScreen() {
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeLayout(newConfig)
    }

    private fun changeLayout(newConfig: Configuration) {
        initVideoWindowLayout()
    }


    /**
     * 视频播放窗口初始化
     */
    @SuppressLint("NewApi")
    private fun initVideoWindowLayout() {
        // Chooses the layout from the display size, not from newConfig. A 1080 by 2340 display has
        // height greater than width and gets the portrait layout with title, pager and list shown;
        // otherwise they are hidden and the window goes fullscreen.
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height = windowManager.defaultDisplay.height
        val width = windowManager.defaultDisplay.width
        //竖屏了
        if (height > width) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.findViewById<RelativeLayout>(R.id.record_title_rt)?.visibility = View.VISIBLE
            activity?.findViewById<MyViewPager2>(R.id.ai_history_Pager)?.visibility = View.VISIBLE
            activity?.findViewById<LinearLayout>(R.id.ai_history_lt)?.visibility = View.VISIBLE
            ipcCtrl.setBarColor(requireActivity(), R.color.C8_color)
        } else {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.findViewById<RelativeLayout>(R.id.record_title_rt)?.visibility = View.GONE
            activity?.findViewById<MyViewPager2>(R.id.ai_history_Pager)?.visibility = View.GONE
            activity?.findViewById<LinearLayout>(R.id.ai_history_lt)?.visibility = View.GONE
        }
        // The player is given the current height and width in both cases so it can resize itself
        // for the new orientation.
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.setChangeLayout(height, width)
    }

    override fun onStop() {
        // Releases the player when the page stops, before the fragment's own stop handling.
        activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.releaseAllVideos()
        super.onStop()
    }
    /**
     * Sharing needs the downloaded file at fileLocalPath; url is not used here. A missing file
     * only shows the no-video dialog.
     */
    fun shareMultipleHistory(url: String, fileLocalPath: String) {
        if (!File(fileLocalPath).exists()) {
            showDownLoadVideoTips()
            return
        }

        val uri = Uri.parse(fileLocalPath)
        val uriImage = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        uriImage.data = uri
        requireActivity().sendBroadcast(uriImage)
        val imagUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
            imagUri = FileProvider.getUriForFile(requireActivity(), ConfigApk.fileprovider, File(fileLocalPath))
        } else { //否则使用Uri.fromFile(file)方法获取Uri
            imagUri = Uri.fromFile(File(fileLocalPath))
        }
        autoObtainContactsPermission(imagUri)
    }

    private fun showDownLoadVideoTips() {
        DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_General_Reminder)).setMessage(getString(R.string.SmartHome_Home_IPC_History_NoVideo))
            .setNegativeButton(R.string.SH_Global_OK) { di, i -> di?.dismiss() }.create().show()
    }
    /**
     * The player is stopped before the share chooser opens. Without the permission only a toast is
     * shown and nothing is shared.
     */
    private fun autoObtainContactsPermission(imageUri: Uri) {
        if (!isContactPermission()) { //没有读取联系人权限
            ToastUtil.showToast(requireActivity(), R.string.SH_IPC_ScrennshotVideoShare_ContactNotEnabled)
        } else {
            activity?.findViewById<JCVideoPlayerStandard>(R.id.itemCloudVideo)?.stopPlayer()
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.setType("video/*")
            startActivity(Intent.createChooser(shareIntent, ""))
        }
    }

    /**
     * Returns the state from before any request, so when the permission was missing this call
     * returns false even if the user grants it; sharing has to be started again.
     */
    private fun isContactPermission(): Boolean {
        var isOpen = PermissionUtils.isPermissionOpen(activity, Manifest.permission.READ_CONTACTS)
        if (!isOpen) PermissionUtils.onRequestPermissions(activity, Manifest.permission.READ_CONTACTS)
        return isOpen
    }


    /**
     * Forwards to the adapter and redraws the whole list.
     */
    fun updataSelect(integer: Int?, timePts: Int) {
        mAdapter?.updataSelect(integer, timePts)
        mAdapter?.notifyDataSetChanged()
    }


    override fun JcPlayVideoCallBack(newTime: Int, isPlay: Boolean) {

    }

    companion object {
        private const val CID = "projectCid"
        private const val LASTED = "lasted"
        private const val FromFragment = "FromFragment"


        /**
         * Held in the companion object, so all instances share one callback. The last newInstance
         * call decides which callback is used, and it is cleared when the screen's pages are
         * destroyed with it.
         */
        private var onCallback: onCallBackBean? = null

        /**
         * Stores the arguments that the lazy fields read, and sets the shared callback that every
         * existing page will also use from now on.
         */
        fun newInstance(projectCid: Int, fromFragment:Int, productId: String?, devIdInt: Int, alias: String?, callback: onCallBackBean): AiEventCloudPagerFragment {
            val fragment = AiEventCloudPagerFragment()
            val bundle = Bundle()
            bundle.apply {
                putInt(CID, projectCid)
                putInt(FromFragment, fromFragment)
                putString("productId", productId)
                putInt("devIdInt", devIdInt)
                putString("alias", alias)
            }
            fragment.arguments = bundle
            onCallback = callback
            return fragment
        }
    }

    /**
     * day 0 selects the second delete message, and any other value the first. Only OK sends
     * sendSetBookMark, after the dialog is dismissed.
     */
    private fun bookmarkBuilder(day: Int, recordBeanJC: JCCloudRecordBean.ItemsBean, view: ImageView) {
        var msg = getString(com.module.ipc.R.string.SH_Cloud_Bookmark_DeleteTip1)
        if (day == 0)
            msg = getString(com.module.ipc.R.string.SH_Cloud_Bookmark_DeleteTip2)
        DialogBuilder(requireActivity())
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(msg)
                .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
                .setPositiveBtnTextColor(R.color.C3_color)
                .setPositiveButton(R.string.SmartHome_Global_Cancel) { di, i ->
                    if (di != null)
                        di.dismiss()
                }
                .setNegativeButton(R.string.SH_Global_OK) { di, i ->
                    if (di != null)
                        di.dismiss()
                    viewModel.sendSetBookMark(recordBeanJC, view)
                }
                .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
                .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
                .create()
                .show()
    }
}

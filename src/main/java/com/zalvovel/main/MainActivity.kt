/*
 * Runs the live-view and feeding screen for one device, identified by the deviceId and productId
 * passed in the launch extras. initView wires every button, the privacy curtain and the plan list.
 * initViewModel subscribes to the view model's LiveData. onResume registers the native callbacks
 * and requests device data points and the feed plans. Native callbacks for decoded frames,
 * buffering, device info and online state feed either the view model or the main-thread handler,
 * and those update the views. Flags such as isPlaying, isBuffing, isPrivMode, audioIsClick and
 * isMicTalking are shared by the click listeners and callbacks, and they decide which actions each
 * listener allows. viewModel is lateinit, so initViewModel must run before any path that touches
 * it.
 */
package com.zalvovel.main

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.FeedPlanWheelDialog
import com.ZViewCtrl
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.baseCtrl.PlanBean
import com.base.callBack.DeviceInfoCallBack
import com.base.callBack.P2pCallBack
import com.base.callBack.PlayDecFrame
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.base.utils.ToastUtil
import com.custom.SwitchButton
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.zalvovel.cloud.CloudRecordActivity
import com.zalvovel.main.mode.RecordPlanBean
import com.zalvovel.setting.FeedPlanActivity
import com.zalvovel.setting.SettingActivity
import com.zalvovel.view.CurtainView
import com.zalvovel.view.RefreshHeaderFooter
import com.zalvovel.viewModel.FeedViewModel
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.fenredex.WlGLSurfaceView
import com.refresh.SmartRefreshLayout
import com.refresh.footer.BallPulseFooter
import com.refresh.header.MaterialHeader
import com.refresh.layout.api.RefreshLayout
import com.refresh.layout.listener.OnRefreshListener
import com.alralix.DialogBuilder
import com.alralix.RippleBackground
import com.alralix.StatusBarUtils

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer

import kotlin.concurrent.thread

class MainActivity : BaseActivity(), PlayDecFrame, DeviceInfoCallBack, P2pCallBack, FeedPlanWheelDialog.onSetCallBack, MAdapter.OnItemClickListener {

    /**
     * Every view id looked up with findViewById in this class must exist in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_feed_main
    }

    /**
     * The last privacy value read from the memory cache. updatePrivMode compares against it so
     * that it only acts on a change. It starts as "", so the first cached value counts as a
     * change, and so does a null one.
     */
    private var priv_mode: String? = ""
    /**
     * Used as the argument of every native and BaseCtrl call, and as the prefix of the
     * memory-cache keys, for example deviceId + "online".
     */
    var deviceId: String? = null
    private var productId: String? = null
    private lateinit var viewModel: FeedViewModel
    private lateinit var mAdapter: MAdapter
    /**
     * Cleared by stopRecord. The privacy and stop-live paths check it before calling stopRecord.
     */
    var isStartRecord: Boolean = false
    /**
     * Stamp used by stopRecord to build both the temporary and the album file names. It must be
     * non-null whenever stopRecord runs.
     */
    var recordDate: String? = null
    /**
     * Set in initView to the current Unix time in seconds.
     */
    private var random = 0
    /**
     * True while privacy mode is on. The snapshot listener refuses to capture while this is set.
     */
    var isClosed: Boolean = false
    /**
     * Set by startPlay and cleared by onStopLive. It gates the mic, audio and snapshot listeners
     * and the handling of decoded frames.
     */
    var isPlaying: Boolean = false // 表示正在直播
    /**
     * Records which layout is active. The back button and onBackPressed use it to leave full
     * screen instead of finishing.
     */
    private var isFullFlag = false
    /**
     * Cancelled in stopRecord when a recording ends.
     */
    var timer: Timer? = null
    /**
     * stopRecord discards the recording when this counter is below 4.
     */
    var recordNum = 0//录制时间
    private var mDialog: DialogBuilder.CommonDialog? = null
    private var isPrivMode = false      // 判断是否为隐私模式
    private var isMicTalking: Boolean = false
    /**
     * Set by onRequestPermissionsResult. The next onResume consumes it and returns early, which
     * skips re-registering callbacks and refreshing data after the system permission prompt
     * closes.
     */
    private var isPermissionsFlag = false
    /**
     * Copied from the home device bean in initView when that bean exists.
     */
    private var devIdInt: Int = 0
    /**
     * Set to 1 when the user moves the curtain. updatePrivMode then leaves the curtain where the
     * user put it, instead of moving it again, and resets this to 0.
     */
    private var isPrvModeNum: Int = 0
    /**
     * Refreshed from the memory cache in onResume and compared with Config.DEVICE_STATE.ONLINE.
     */
    private var online = Config.DEVICE_STATE.ONLINE
    /**
     * Mirrors the firmware info's update flag. It is cleared before a new firmware query in
     * onResume.
     */
    private var isHaveUpdaterFlag = false
    /**
     * ORed with the firmware update flag to decide whether the new-info badge is shown.
     */
    private var isFilterRubbishCountFlag = false
    /**
     * Set once initViewModel has run. onResume only touches initGetHistory when this is set.
     */
    private var initViewModleFlags = false
    private var header: MaterialHeader? = null
    private var footer: BallPulseFooter? = null
    /**
     * Cleared on the first onResume after the view model exists.
     */
    private var initGetHistory: Boolean = true      // 是否初始化历史列表
    private val LOG = LogCtrl.getLog()

    /**
     * Prepares the snapshot sound before initView wires the snapshot buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeedCtrl.initSnapSound(this)
    }

    /**
     * Reads the device identity from the extras, applies the title colours, and attaches every
     * listener. If there are no extras, deviceId and productId stay null and every later call
     * receives null.
     */
    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.back_ibt).setColorFilter(this.getColor(R.color.C9_color))
        findViewById<ImageView>(R.id.cloud_iv).setColorFilter(this.getColor(R.color.C9_color))
        findViewById<ImageView>(R.id.menu_ibtn).setColorFilter(this.getColor(R.color.C9_color))
        findViewById<TextView>(R.id.deviceName_tv).setTextColor(this.getColor(R.color.C9_color))
        findViewById<RelativeLayout>(R.id.title_rlt).setBackgroundColor(this.getColor(R.color.C10_color))
        FeedCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
        micAudio = MicAudioProcess()
        // 传递deviceId
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            // The alias and devIdInt are taken from this bean only when it exists. Otherwise the
            // layout's default name stays.
            val deviceBeanFromHome = FeedCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)
            if (deviceBeanFromHome != null) {
                devIdInt = deviceBeanFromHome.devIdInt
            }
            val shortName = deviceBeanFromHome?.alias
            if (shortName != null) {
                findViewById<TextView>(R.id.deviceName_tv).text = shortName
            }

            /*********** 初始化一个随机数 ****************/
            random = (System.currentTimeMillis() / 1000).toInt()
            /********************************************/

        }

        // The header and footer are kept so the refresh callback can disable them and the
        // view-model observers can enable them again.
        header = RefreshHeaderFooter.getHeader(this, this.findViewById(R.id.refreshLayout))
        footer = RefreshHeaderFooter.getFooter(this, this.findViewById(R.id.refreshLayout))
        RefreshHeaderFooter.initRefresh(findViewById(R.id.refreshLayout))
        // Only pull-to-refresh is used. Load-more stays off, so the pullLoadingLiveData observer
        // only finishes a load that never starts from here.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            // Disables header and footer, starts the view model's 2000 refresh window, resets page
            // to 1, and requests the feed plans again. The pullRefreshingLiveData observer in
            // initViewModel re-enables both and finishes the refresh.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                footer?.apply { this.setEnabled(false) }
                header?.apply { this.setEnabled(false) }
                viewModel.updatePullRefreshing(2000)
                page = 1
                BaseCtrl.sendGetFeedPlan(productId, deviceId)


            }
        })



        // The activity serves as both context and item listener. The plan list is filled later by
        // the recordFeedPlanLiveData observer.
        mAdapter = MAdapter(this, this)
        findViewById<RecyclerView>(R.id.mainPlan_recy).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = mAdapter
            setNestedScrollingEnabled(false)
        }
        mAdapter.apply {
            // RECORD items and started plans open the read-only status dialog. A PLAN or TMPPLAN
            // with status NO_START opens the bottom switch dialog instead. Any other plan type
            // does nothing.
            this.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<RecordPlanBean> {
                override fun onItemClick(bean: RecordPlanBean, position: Int) {
                    val status = bean.status
                    val planType = bean.planType

                    if (planType == FeedCtrl.PlanType.RECORD) {
                        onPlanStausBuilder(this@MainActivity, bean)
                    } else if (planType == FeedCtrl.PlanType.PLAN || planType == FeedCtrl.PlanType.TMPPLAN) {
                        if (status == FeedCtrl.PlanStatus.NO_START) {
                            onPlanBottomSwichBuilder(this@MainActivity, bean)
                        } else {
                            onPlanStausBuilder(this@MainActivity, bean)
                        }
                    }
                }
            })
        }

        /*************** 跳转设置页面 *****************/
        findViewById<ImageView>(R.id.menu_ibtn).setOnClickListener {
            // The settings screen receives the same extras this activity was started with, when
            // there were any.
            val intent = Intent(this, SettingActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }

        /**************** 返回 *********************/
        findViewById<ImageView>(R.id.back_ibt).setOnClickListener {
            // In full screen the back button restores the normal layout instead of closing the
            // screen.
            if (isFullFlag) {
                onScSceen()
            } else {
                finish()
            }
        }

        /*************** 进入全屏 ********************/
        findViewById<ImageView>(R.id.fullSceen_iv).setOnClickListener {
            onFullSceen()
        }

        /************* 播放 ********************/
        findViewById<ImageView>(R.id.ai_videoPlay_iv).setOnClickListener {
            startPlay()
        }

        /*************************** Mic ****************************/
        findViewById<ImageView>(R.id.mic_iv).setOnClickListener(mic_oClickListener)
        // The normal and the full-screen buttons share one listener, so both icons and
        // isMicTalking change together whichever button is tapped.
        findViewById<ImageView>(R.id.fullSceenMic_iv).setOnClickListener(mic_oClickListener)
        // The ripple animates from the start. The mic listener only shows or hides it.
        findViewById<RippleBackground>(R.id.fullMic_ripple).startRippleAnimation()

        /*************************** AUDIO ****************************/
        findViewById<ImageView>(R.id.audio_iv).setOnClickListener(audio_oClickListener)
        findViewById<ImageView>(R.id.fullSceenAudio_iv).setOnClickListener(audio_oClickListener)

        /************************ 快照监听事件 *************************/
        findViewById<ImageView>(R.id.shot_iv).setOnClickListener(snapshot_oClickListener)
        findViewById<ImageView>(R.id.fullSceenShot_iv).setOnClickListener(snapshot_oClickListener)

        /************************ 录制 *********************/
        findViewById<ImageView>(R.id.record_iv).setOnClickListener(this.record_oClickListener)
        // Both record buttons share RecordClickListener, which holds this activity.
        findViewById<ImageView>(R.id.fullSceenRecord_iv).setOnClickListener(this.record_oClickListener)

        /*********************** 开启投喂 ******************/
        findViewById<ImageView>(R.id.fullSceenPlan_iv).setOnClickListener(openFeed_oClickListener)
        findViewById<ImageView>(R.id.feedPlan_iv).setOnClickListener(openFeed_oClickListener)

        /********************* 设置model ********************/
        NativeAgent.getInstance().setWlGLSurfaceView(deviceId, findViewById(R.id.CustomSurfaceView))

        // Applies the normal, non-full-screen layout and the surface size before the first frame.
        onScSceen()
        /*********************** 全屏开关 *******************/
        findViewById<ImageView>(R.id.fullSceenOpenClose_iv).setOnClickListener {
            // 如果是隐藏 显示
            if (findViewById<ImageView>(R.id.fullSceenRecord_iv).visibility == View.GONE) {
                // The record icon's visibility stands in for the expanded state. If it is GONE,
                // the three floating buttons are shown and the toggle shows the close icon;
                // otherwise all three are hidden.
                findViewById<ImageView>(R.id.fullSceenRecord_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.fullSceenShot_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.fullSceenAudio_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.fullSceenOpenClose_iv).setImageResource(R.mipmap.close_icon)
            } else {
                findViewById<ImageView>(R.id.fullSceenRecord_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.fullSceenShot_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.fullSceenAudio_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.fullSceenOpenClose_iv).setImageResource(R.mipmap.open_icon)
            }
        }


        /********************** 新建计划 ************************/
        findViewById<Button>(R.id.creatPlan_btn).setOnClickListener {
            // Builds the extras for the plan editor. devIdInt is added only when the cached
            // "devIdInt_<deviceId>" string is numeric, so a missing or non-numeric value leaves
            // the key absent.
            val i = Intent(this, FeedPlanActivity::class.java)
            val bun = Bundle()
            bun.putString("deviceId", deviceId)
            bun.putString("productId", productId)
            val devIdIntStr = FeedCtrl.mMemoryCache.get("devIdInt_$deviceId")
            if (FCI.isNumeric(devIdIntStr)) {
                bun.putInt("devIdInt", devIdIntStr!!.toInt())
            }
            i.putExtras(bun)
            startActivity(i)
        }


        /********************** 云笔录 ***************************/
        findViewById<ImageView>(R.id.cloud_iv).setOnClickListener {
            // Same extras as the plan editor, passed to the cloud record screen.
            val i = Intent(this, CloudRecordActivity::class.java)
            val bun = Bundle()
            bun.putString("deviceId", deviceId)
            bun.putString("productId", productId)
            val devIdIntStr = FeedCtrl.mMemoryCache.get("devIdInt_$deviceId")
            if (FCI.isNumeric(devIdIntStr)) {
                bun.putInt("devIdInt", devIdIntStr!!.toInt())
            }
            i.putExtras(bun)
            startActivity(i)
        }
        /********************本地回调****************************/
        findViewById<CurtainView>(R.id.livePrivEye_cv).setOnChangeListener(object : CurtainView.OnChangeListener {
            // isChecked false means the user closed the curtain. If privacy was on, it is turned
            // off on the device and live view restarts when playing. isChecked true shows the hint
            // and asks for confirmation through setPrivBuilder. Nothing is sent until the user
            // confirms.
            override fun OnChange(isChecked: Boolean) {         // 本地的打开和关闭
                if (!isChecked) {       // false 关闭
                    if (isPrivMode) {
                        // Marks the change as local, so the cache update that follows does not
                        // move the curtain again.
                        isPrvModeNum = 1
                        FeedCtrl.sendSetPrivMode(productId, deviceId, 0)
                        this@MainActivity.isClosed = false
                        findViewById<View>(R.id.hint_llt).visibility = View.INVISIBLE
                        this@MainActivity.isPrivMode = false
                        findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_feed_eye)
                        if (isPlaying) {
                            // Live view is only restarted if the player was already running before
                            // privacy mode stopped the stream.
                            NativeP2pSend.getInstance().P2PStartLive(deviceId)
                        }
                    }
                } else {
                    findViewById<View>(R.id.hint_llt).visibility = View.VISIBLE
                    // The dialog only opens when privacy is off. An already-private device just
                    // shows the hint.
                    if (!isPrivMode) {
                        isPrvModeNum = 1
                        setPrivBuilder()
                    }
                }
            }

            // Any intermediate curtain movement hides the hint.
            override fun OnChangeNum(num: Int) {
                findViewById<View>(R.id.hint_llt).visibility = View.INVISIBLE
            }
        })

    }


    /**
     * Shows a centred, full-width dialog with the plan's result, time and portions. It only reads
     * the bean, and its OK button only dismisses.
     */
    private fun onPlanStausBuilder(context: Context, item: RecordPlanBean) {
        val dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(context, R.layout.dialog_feed_plan_staus, null)
        dialog.setContentView(view)

        val mWindow = dialog.window
        mWindow!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val statusIv = view.findViewById<ImageView>(R.id.status_iv)
        val okTv = view.findViewById<TextView>(R.id.ok_tv)
        val statusTv = view.findViewById<TextView>(R.id.status_tv)
        val planTimeTv = view.findViewById<TextView>(R.id.planTime_tv)
        val timeTv = view.findViewById<TextView>(R.id.time_tv)
        val switch = item.switch
        val status = item.status
        // SUCCESS and WORKING share the success icon and Tip3. FAIL, TIME_END and any other status
        // show the failure icon and Tip2.
        if (status == FeedCtrl.PlanStatus.SUCCESS) {
            statusIv.setImageResource(R.mipmap.popup_success)
            statusTv.setText(R.string.SH_FoodFeeder_Notification_Tip3)
            // 成功
        } else if (status == FeedCtrl.PlanStatus.WORKING) {
            statusIv.setImageResource(R.mipmap.popup_success)
            statusTv.setText(R.string.SH_FoodFeeder_Notification_Tip3)
            // 执行中
        } else if (status == FeedCtrl.PlanStatus.FAIL) {
            statusIv.setImageResource(R.mipmap.fail_big)
            statusTv.setText(R.string.SH_FoodFeeder_Notification_Tip2)
            // 失败
        } else if (status == FeedCtrl.PlanStatus.TIME_END) {
            statusIv.setImageResource(R.mipmap.fail_big)
            statusTv.setText(R.string.SH_FoodFeeder_Notification_Tip2)
            // 未到时间
        } else {
            statusIv.setImageResource(R.mipmap.fail_big)
            statusTv.setText(R.string.SH_FoodFeeder_Notification_Tip2)
        }
        // Each value is padded with a leading zero below 10 and the two are joined with a colon,
        // e.g. 7 and 5 give "07:05", and 12 and 30 give "12:30".
        var str = ""
        val h = item.h
        val m = item.m
        if (h < 10) {
            str += "0$h"
        } else {
            str += "$h"
        }
        str += ":"
        if (m < 10) {
            str += "0$m"
        } else {
            str += "$m"
        }

        planTimeTv.text = str
        val weight = item.weight
        // Portions come from dividing the stored weight by PLAN_WEIGHT, which reverses the
        // multiplication in onTimeCallBack. A weight of three times PLAN_WEIGHT shows "3" followed
        // by the portions label.
        timeTv.text = "${(weight / Config.FeedVideo.PLAN_WEIGHT).toString()}${getString(R.string.SH_FoodFeeder_FoodQuantity_Portions)}"
        okTv.setOnClickListener(DismissClickListener(dialog))
        dialog.show()
    }

    /**
     * Shows a bottom sheet that lets the user turn a plan that has not started on or off. The
     * change is only applied when OK is pressed and the switch differs from its starting position.
     */
    private fun onPlanBottomSwichBuilder(context: Context, bean: RecordPlanBean) {
        val dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(context, R.layout.dialog_feed_plan_switch, null)
        dialog.setContentView(view)
        val mWindow = dialog.window
        mWindow!!.setGravity(Gravity.BOTTOM)//可设置dialog的位置
        mWindow.setWindowAnimations(R.style.can_main_menu_animStyle) // 添加动画
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val okTv = view.findViewById<TextView>(R.id.ok_tv)
        val planTimeTv = view.findViewById<TextView>(R.id.planTime_tv)
        val timeTv = view.findViewById<TextView>(R.id.time_tv)
        val switchBtn = view.findViewById<SwitchButton>(R.id.planTemp_sbtn)
        // Holds the starting switch state. A switch value of 0 means off, and any other value
        // means on.
        var isSwitchFlag = false
        val mSwitch = bean.switch
        if (mSwitch == 0) { // 关闭
            switchBtn.isChecked = false
            isSwitchFlag = false
        } else { // 打开
            switchBtn.isChecked = true
            isSwitchFlag = true
        }
        var str = ""
        val h = bean.h
        val m = bean.m
        if (h < 10) {
            str += "0$h"
        } else {
            str += "$h"
        }
        str += ":"
        if (m < 10) {
            str += "0$m"
        } else {
            str += "$m"
        }

        planTimeTv.text = str
        val weight = bean.weight
        timeTv.text = "${(weight / Config.FeedVideo.PLAN_WEIGHT).toString()}${getString(R.string.SH_FoodFeeder_FoodQuantity_Portions)}"
        switchBtn.setOnCheckedChangeListener(PlanBottomSwitchListener)
        // If the switch position is unchanged, OK only dismisses. Turning a PLAN on asks the view
        // model to remove the matching temporary entry. Turning a PLAN off appends a temporary
        // entry with the same time and data and weight 0, then sends the whole temporary list.
        // Turning a TMPPLAN off removes it. Turning a TMPPLAN on sends nothing.
        okTv.setOnClickListener { v: View ->
            if (isSwitchFlag != switchBtn.isChecked) {
                if (switchBtn.isChecked) { // 打开计划
                    if (bean.planType == FeedCtrl.PlanType.PLAN) { // 删除临时计划
                        viewModel.setSendDelTempPlan(productId, deviceId, planFeedList, tmpPlanFeedList, bean.h, bean.m)
                    }
                } else { // 关闭计划
                    if (bean.planType == FeedCtrl.PlanType.PLAN) { // 添加临时计划
                        val feedResBean = PlanBean.FeedResBean()
                        feedResBean.h = bean.h
                        feedResBean.m = bean.m
                        feedResBean.weight = 0
                        feedResBean.data = bean.data
                        // The local list is changed before the device answers. The next
                        // feedPlanLiveData value replaces it entirely.
                        this.tmpPlanFeedList.add(feedResBean)
                        BaseCtrl.sendSetTempPlanFeed(productId, deviceId, tmpPlanFeedList)
                    } else if (bean.planType == FeedCtrl.PlanType.TMPPLAN) { // 删除临时计划
                        viewModel.setSendDelTempPlan(productId, deviceId, planFeedList, tmpPlanFeedList, bean.h, bean.m)

                    }

                }
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds the album destination: the album path, a slash, the video prefix, the given stamp and
     * ".mp4".
     */
    private fun getRecordFileName(yyyy_mm_dd_time: String): String {
        val videoNameSuffix = FCI.IPC_VIDEO_FILE_NAME + yyyy_mm_dd_time + ".mp4"
        return FCI.IPC_SYSTEM_ALBUM_PATH + "/" + videoNameSuffix

    }

    /**
     * Builds the same file name under the app directory. stopRecord copies from this path to the
     * album path and then deletes this file.
     */
    fun getRecordFileNameTemp(yyyy_mm_dd_time: String): String {
        val videoNameSuffix = FCI.IPC_VIDEO_FILE_NAME + yyyy_mm_dd_time + ".mp4"
        val videoName = FCI.getAppPathDir() + "/" + videoNameSuffix
        val videoFile = File(videoName)
        return videoName
    }

    /**
     * =====================================================================
     * <功能简述>
     * 描述: 停止录制
     * <功能详细描述>
     */
    fun stopRecord() {
        // Hides the timer, resets the icon, cancels the timer and stops the native MP4 writer
        // before the file is touched.
        findViewById<LinearLayout>(R.id.liveRec_llt).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.record_unchecked_iocn_pre)
        timer?.cancel()
        this.isStartRecord = false
        NativeAgent.getInstance().stopRecordMP4(deviceId)

        // recordDate must be set by then. A null value throws NullPointerException here, before
        // any file work.
        val almu_flie_name = getRecordFileName(recordDate ?: throw NullPointerException())
        val mp4_path = getRecordFileNameTemp(recordDate ?: throw NullPointerException())

        // A recording whose counter is below 4 is deleted and a save failure is shown. Any longer
        // one is copied to the album.
        if (null != this.recordDate && this.recordNum < 4) {
            val deleteFile = File(mp4_path)
            FCI.deleteFile(deleteFile)

            ToastUtil.showToastTop(this, R.string.SH_General_IPC_FailedtoSave, FCI.dip2px(this, 170f))
        } else {
            // 开启新线程进行文件复制，成功后删除源文件
            thread {
                // copyTo overwrites an existing album file. If the copy fails, runCatching turns
                // the error into false, and the temporary file is kept with no scan sent.
                val copied = runCatching { File(mp4_path).copyTo(File(almu_flie_name), true) }.isSuccess
                if (copied) {
                    FCI.deleteFile(File(mp4_path))
                    val file = File(almu_flie_name)
                    // The media-scanner broadcast lets the gallery pick up the new album file.
                    val intent = Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri: Uri = Uri.fromFile(file)
                    intent.data = uri
                    sendBroadcast(intent)
                }
            }
            // The toast fires right after the thread starts; the media-scan broadcast is sent
            // from the thread once the album file has been written.
            ToastUtil.showToastTop(this, R.string.SH_General_IPC_SavetoAlbum, FCI.dip2px(this, 170f))
        }
    }

    /**
     * Locale.US keeps the digits of the yyyyMMdd_HHmmss output in ASCII whatever the device locale
     * is.
     */
    val sDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    /**
     * Formats the privacy-mode start time. updatePrivMode sets its zone to tzone before each use.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
    private val tzone = TimeZone.getTimeZone("GMT+0")
    val lock = ByteArray(0)
    /**
     * Created once and shared by both record buttons.
     */
    private val record_oClickListener: View.OnClickListener = RecordClickListener(this)

    /*************************** 开启投喂 **********************************/
    private val openFeed_oClickListener = View.OnClickListener {
        // Opens the feeding wheel with the arguments shown. This activity is its callback, so the
        // result arrives in onTimeCallBack for a scheduled feed or onTimeNowCallBack for an
        // immediate one.
        var dialog = FeedPlanWheelDialog().InitDialog(this, this, "08:00", 10, 0)
        dialog?.show()
    }

    /*************************** Mic ****************************/
    var isBuffing: Boolean = true
    /**
     * True while device audio is unmuted. The mic, privacy and stop paths set it back to false
     * when they mute.
     */
    private var audioIsClick: Boolean = false
    /**
     * Created in initView. Every use goes through a null check or a safe call.
     */
    private var micAudio: MicAudioProcess? = null
    /**
     * Taps only count while playing and not buffering. A missing microphone permission triggers a
     * request and the tap is dropped, so the user taps again after granting. Turning the mic on
     * also mutes device audio and clears audioIsClick, so talk and listen are not on together.
     */
    private val mic_oClickListener = View.OnClickListener {
        // 播放
        if (this@MainActivity.isPlaying && (!isBuffing)) {

            // 是否获取到麦克风权限
            if (!isMicPermission()) {
                return@OnClickListener
            }

            if (isMicTalking) {  // true 正在通话中 false 通话关闭
                findViewById<ImageView>(R.id.mic_iv).setImageResource(R.mipmap.microphone_unchecked_iocn) // 图片切换 -- 关闭
                findViewById<ImageView>(R.id.fullSceenMic_iv).setImageResource(R.mipmap.vertical_icrophone_shut) // 图片切换 -- 关闭
                findViewById<RippleBackground>(R.id.fullMic_ripple).visibility = View.GONE
                if (null != micAudio) {
                    micAudio?.stopMicAudio()
                }
            } else {
                findViewById<ImageView>(R.id.mic_iv).setImageResource(R.mipmap.microphone_select_iocn) // 图片切换 -- 打开
                findViewById<ImageView>(R.id.fullSceenMic_iv).setImageResource(R.mipmap.vertical_open_microphone) // 图片切换 -- 打开
                findViewById<RippleBackground>(R.id.fullMic_ripple).visibility = View.VISIBLE
                if (null != micAudio) {
                    micAudio?.startMicAudio(deviceId)
                }
                // 开启Mic时需要关闭AUDIO
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.mipmap.close_volume)
                findViewById<ImageView>(R.id.fullSceenAudio_iv).setImageResource(R.mipmap.vertical_close_volume)
                NativeAgent.getInstance().audioMute(deviceId, true)
                this@MainActivity.audioIsClick = false

            }
            // Flipped after either branch, so it reflects the state just applied.
            this@MainActivity.isMicTalking = !this@MainActivity.isMicTalking

        }
    }

    /*************************** AUDIO ****************************/
    private val audio_oClickListener = View.OnClickListener {
        // Same guard as the mic. Unmuting device audio also stops the mic and greys both mic
        // icons. Muting only mutes.
        if (this@MainActivity.isPlaying && (!isBuffing)) {
            if (audioIsClick) {
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.mipmap.close_volume) // 图片切换 -- 关闭
                findViewById<ImageView>(R.id.fullSceenAudio_iv).setImageResource(R.mipmap.vertical_close_volume) // 图片切换 -- 关闭
                NativeAgent.getInstance().audioMute(deviceId, true)
            } else {
                // 1、开启 AUDIO 2、	MIC按钮图片改为灰色  以及其他按钮互斥
                findViewById<ImageView>(R.id.audio_iv).setImageResource(R.mipmap.voice_checked_iocn) // 图片切换 -- 打开
                findViewById<ImageView>(R.id.fullSceenAudio_iv).setImageResource(R.mipmap.vertical_open_volume) // 图片切换 -- 打开
                NativeAgent.getInstance().audioMute(deviceId, false)
                // 关闭对讲
                findViewById<ImageView>(R.id.mic_iv).setImageResource(R.mipmap.microphone_checked_iocn) // 图片切换 -- 关闭
                findViewById<ImageView>(R.id.fullSceenMic_iv).setImageResource(R.mipmap.vertical_icrophone_shut) // 图片切换 -- 关闭
                // 对讲是否开启，如果开启，需要关闭
                if (micAudio != null) {
                    micAudio?.stopMicAudio()
                }

            }
            // Flipped after either branch. true now means audio is audible.
            audioIsClick = !audioIsClick
        }
    }

    /*********************** 快照监听事件 ****************************/
    private val snapshot_oClickListener = View.OnClickListener {
        // Checks run in order: not playing gives silence, a missing storage permission requests it
        // and returns, and buffering or privacy shows a save failure. Only then is the native
        // snapshot requested. The image is saved in onDecFrame.
        if (!this.isPlaying) {
            return@OnClickListener
        }
        if (!isSDPermission()) {
            return@OnClickListener
        }
        // 判断是否在直播
        if (this.isBuffing || this.isClosed) {
            ToastUtil.showToastTop(this, R.string.SH_General_IPC_FailedtoSave, FCI.dip2px(this, 170f))
            return@OnClickListener
        }
        NativeAgent.getInstance().snapshot(this.deviceId)

        // 创建视频抓拍动画
        val animator = ObjectAnimator.ofFloat(this@MainActivity.findViewById<View>(R.id.ai_videoClickback_v), "alpha", 0.3f, 0.0f)
        animator!!.duration = 300
        animator.start()
        FeedCtrl.Capture()
    }


    /*************************** 隐私模式 *******************************/
    private fun setPrivBuilder() {

        mDialog = DialogBuilder(this)
                .setTitle(getString(R.string.SH_General_Reminder)) //标题
                .setMessage(getString(R.string.SH_IPC_PrivacyModeTip)) //内容
                .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector) //右按钮背景
                .setPositiveBtnTextColor(R.color.C3_color) //右按钮颜色
                .setPositiveButton(R.string.SH_General_Cancel, DialogInterface.OnClickListener { dialog, which ->
                    dialog?.dismiss()
                    findViewById<CurtainView>(R.id.livePrivEye_cv).setClose()
                    findViewById<View>(R.id.hint_llt).setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_feed_eye)
                }) //右按键点击事件可以不要
                .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { dialog, which ->   // 开启隐私模式
                    dialog?.dismiss()
                    // Drops every pending handler message, including a delayed PR_MODE or
                    // buffering update, so none of them can redraw the curtain or spinner after
                    // privacy starts.
                    handler.removeCallbacksAndMessages(null)                  //  清除待处理的消息
                    // The privacy request is sent first. Then the recording is saved or discarded,
                    // device audio is muted, the mic is stopped, and the stream is stopped if live
                    // view was running.
                    isClosed = true
                    FeedCtrl.sendSetPrivMode(productId, deviceId, 1)
                    isPrivMode = true
                    // 关闭录制
                    if (isStartRecord) {
                        stopRecord()
                    }
                    // 关闭预览声音
                    audioIsClick = false
                    findViewById<ImageView>(R.id.audio_iv).setImageResource(R.mipmap.close_volume) // 图片切换 -- 关闭
                    findViewById<ImageView>(R.id.fullSceenAudio_iv).setImageResource(R.mipmap.vertical_close_volume)
                    NativeAgent.getInstance().audioMute(deviceId, true)
                    // 关闭麦克风
                    micAudio?.stopMicAudio()
                    isMicTalking = false
                    findViewById<ImageView>(R.id.mic_iv).setImageResource(R.mipmap.microphone_unchecked_iocn) // 图片切换 -- 关闭
                    findViewById<ImageView>(R.id.fullSceenMic_iv).setImageResource(R.mipmap.vertical_icrophone_shut)
                    // 打开窗帘
                    findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_feed_eye_up)
                    // 停止直播
                    if (isPlaying) {
                        NativeAgent.getInstance().P2PStop(deviceId)
                    }

                }) //左按钮事件可以不要
                .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector) //左按钮背景
                .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6) //左按钮字体颜色
                .create()
        // create() returns the dialog, which is shown only when it is non-null.
        if (mDialog != null) {
            mDialog!!.show()
        }
    }


    /********************************
     * 描述: 隐私模式修改值更改状态
     */
    private fun updatePrivMode() {
        // Your Camera's Privacy Mode is on!
        findViewById<TextView>(R.id.hint_tv).setText(String.format(this.resources.getString(R.string.SH_IPC_PrivacyModeOn), ""))
        // The cache key is deviceId followed directly by "priv_m", with no separator.
        val priv_m = FeedCtrl.mMemoryCache[deviceId + "priv_m"]
        if (priv_m != priv_mode) {
            priv_mode = priv_m
            if (priv_mode == "0") { // 关闭隐私模式
                isPrivMode = false
                isClosed = false
                findViewById<View>(R.id.hint_llt).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.hint_time_tv).visibility = View.GONE
                findViewById<TextView>(R.id.hint_tv).visibility = View.GONE
                if (!isPlaying) {
                    findViewById<ImageView>(R.id.ai_videoPlay_iv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ai_videoPlay_iv_word).visibility = View.VISIBLE
                }
                // A curtain change the user made is left alone. Only a change coming from the
                // device moves the curtain here.
                if (isPrvModeNum != 1) {
                    findViewById<CurtainView>(R.id.livePrivEye_cv).setClose()// 关闭窗帘
                    findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_feed_eye)// 关闭窗帘
                }
                isPrvModeNum = 0
            } else {      // 开启隐私模式
                // Only the exact value "1" counts as on. Other non-"0" values change no views.
                if (priv_mode == "1") {
                    findViewById<TextView>(R.id.hint_tv).visibility = View.VISIBLE
                    if (isPrvModeNum != 1) {
                        findViewById<CurtainView>(R.id.livePrivEye_cv).setOpen()// 开启窗帘
                        findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_feed_eye_up)
                    }
                    isPrvModeNum = 0
                    isPrivMode = true
                    isClosed = true
                    findViewById<View>(R.id.hint_llt).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ai_videoPlay_iv).visibility = View.GONE
                    findViewById<TextView>(R.id.ai_videoPlay_iv_word).visibility = View.GONE
                    // A value with at least 10 characters is read as Unix seconds, shown in GMT.
                    // For example, 1000000000 becomes a date formatted as yyyy/MM/dd HH:mm:ss.
                    // toLong throws if the text has non-digits. Shorter values leave the time line
                    // as it was.
                    val priv_s = FeedCtrl.mMemoryCache[deviceId + "priv_s"]
                    if (priv_s != null && priv_s!!.length >= 10) {
                        var longActivityInt = priv_s!!.toLong()
                        val date = Date(longActivityInt * 1000)
                        sdf.timeZone = tzone
                        findViewById<TextView>(R.id.hint_time_tv).text = sdf.format(date)
                        findViewById<TextView>(R.id.hint_time_tv).setVisibility(View.VISIBLE)
                    }
                    //关闭预览声音
                    if (isPlaying) {
                        audioIsClick = false
                        findViewById<ImageView>(R.id.audio_iv).setImageResource(R.mipmap.close_volume) // 图片切换 -- 关闭
                        findViewById<ImageView>(R.id.fullSceenAudio_iv).setImageResource(R.mipmap.vertical_close_volume)
                        NativeAgent.getInstance().audioMute(deviceId, true)
                        // 关闭麦克风
                        micAudio?.stopMicAudio()
                        isMicTalking = false

                        findViewById<ImageView>(R.id.mic_iv).setImageResource(R.mipmap.microphone_unchecked_iocn) // 图片切换 -- 关闭
                        findViewById<ImageView>(R.id.fullSceenMic_iv).setImageResource(R.mipmap.vertical_icrophone_shut)

                    }
                    // 关闭录制
                    if (isStartRecord) {
                        stopRecord()
                    }
                }
            }
        }
    }

    /**
     * The normal layout takes the full display width and a 16:9 height. A 1080-pixel-wide display
     * gives 1080 * 9 = 9720, and 9720 / 16f = 607.5, which truncates to 607.
     */
    private fun onScSceenWindowLayout() {
        // 视频窗口 大小改变
        findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).setMove(4f)
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        val height = (width * 9 / 16f).toInt()
        setSurfaceView(width, height)
        isFullFlag = false

        //设置录制定时位置
        findViewById<TextView>(R.id.liveRecTiming_tv).textSize = 14f
        // The record timer moves to the top-left corner with 20 dp margins, and the centring rule
        // added by the full-screen layout is removed.
        val liveRecTimingParams = findViewById<LinearLayout>(R.id.liveRec_llt).layoutParams as RelativeLayout.LayoutParams?
        liveRecTimingParams!!.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        liveRecTimingParams.topMargin = FCI.dip2px(this, 20f)
        liveRecTimingParams.leftMargin = FCI.dip2px(this, 20f)
        findViewById<LinearLayout>(R.id.liveRec_llt).layoutParams = liveRecTimingParams
    }

    /**
     * The full-screen layout keeps the display height and uses a 9:16 width. A 1920-pixel-high
     * display gives 1920 * 9 / 16f = 1080.
     */
    private fun onFullSceenWindowLayout() {
        findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).setMove(0f)
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val height = wm.defaultDisplay.height
        val width = (height * 9 / 16f).toInt()
        setSurfaceView(width, height)
        isFullFlag = true

        //设置录制定时位置
        findViewById<TextView>(R.id.liveRecTiming_tv).textSize = 16f
        // In full screen the timer is centred horizontally, 80 dp from the top, and uses larger
        // text.
        val liveRecTimingParams = findViewById<LinearLayout>(R.id.liveRec_llt).layoutParams as RelativeLayout.LayoutParams?
        liveRecTimingParams!!.topMargin = FCI.dip2px(this, 80f)
        liveRecTimingParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<LinearLayout>(R.id.liveRec_llt).layoutParams = liveRecTimingParams
    }

    /**************************** 点击全屏设置 ***********************************/
    private fun onFullSceen() {
        // Hides the title bar background, the list sections and the bottom controls, shows the
        // floating controls, and then resizes the surface. The curtain is switched to its
        // full-portrait form while visible.
        findViewById<RelativeLayout>(R.id.title_rlt).setBackgroundColor(this.getColor(R.color.color_00000000))  // 去掉标题栏
        findViewById<ImageView>(R.id.fullSceen_iv).visibility = View.GONE // 隐藏 进入全屏的按钮
        findViewById<View>(R.id.title_line).visibility = View.GONE // 隐藏 标题栏下面的线
        findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.INVISIBLE  //隐藏窗帘
        findViewById<LinearLayout>(R.id.ai_Screen_rl).visibility = View.GONE      // 隐藏底部的布局
        findViewById<RelativeLayout>(R.id.history_rlt).visibility = View.GONE      // 隐藏今日投喂
        findViewById<RelativeLayout>(R.id.feed_rlt).visibility = View.GONE     // 隐藏 定时投喂
        findViewById<ImageView>(R.id.feedPlan_iv).visibility = View.GONE    //隐藏定时投喂新建计划
        findViewById<ImageView>(R.id.fullSceenPlan_iv).visibility = View.VISIBLE      // 开启投喂VISIBLE
        findViewById<ImageView>(R.id.fullSceenMic_iv).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fullSceenCtrl_llt).visibility = View.VISIBLE  // 浮动控件 VISIBLE
        // The resize runs after the visibility changes, so the layout pass sees the final set of
        // views.
        onFullSceenWindowLayout()
        findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.VISIBLE  //显示窗帘
        findViewById<CurtainView>(R.id.livePrivEye_cv).setFullPortrait()
        findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.VISIBLE  //显示窗帘
    }

    /**
     * Reverses onFullSceen. The three expandable floating buttons are hidden again, so the toggle
     * starts collapsed the next time full screen opens.
     */
    private fun onScSceen() {
        // 视频窗口 大小还原
        findViewById<RelativeLayout>(R.id.title_rlt).setBackgroundColor(this.getColor(R.color.C10_color)) // title 显示
        findViewById<ImageView>(R.id.fullSceen_iv).visibility = View.VISIBLE // 显示 进入全屏的按钮
        findViewById<View>(R.id.title_line).visibility = View.INVISIBLE // 隐藏 标题栏下面的线
        findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.INVISIBLE  //隐藏窗帘
        findViewById<LinearLayout>(R.id.ai_Screen_rl).visibility = View.VISIBLE      // 显示底部的布局
        findViewById<RelativeLayout>(R.id.history_rlt).visibility = View.VISIBLE      // 显示今日投喂
        findViewById<RelativeLayout>(R.id.feed_rlt).visibility = View.VISIBLE     // 显示 定时投喂
        findViewById<ImageView>(R.id.feedPlan_iv).visibility = View.VISIBLE      // 显示定时投喂新建计划
        findViewById<ImageView>(R.id.fullSceenPlan_iv).visibility = View.GONE   //隐藏开启投喂
        findViewById<ImageView>(R.id.fullSceenMic_iv).visibility = View.GONE
        findViewById<LinearLayout>(R.id.fullSceenCtrl_llt).visibility = View.GONE  // 隐藏控制表单
        findViewById<ImageView>(R.id.fullSceenRecord_iv).visibility = View.GONE  // 隐藏 录像
        findViewById<ImageView>(R.id.fullSceenShot_iv).visibility = View.GONE  // 隐藏 快照
        findViewById<ImageView>(R.id.fullSceenAudio_iv).visibility = View.GONE  // 隐藏 音频
        // Restores the 16:9 surface before the curtain is switched back to its normal form and
        // shown.
        onScSceenWindowLayout()
        findViewById<CurtainView>(R.id.livePrivEye_cv).setNoFullPortrait()
        findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.VISIBLE  //显示窗帘
    }

    /**************************** 显示固定窗口 ************************************/
    fun setSurfaceView(width: Int, height: Int) {
        val video_rl_param_style = findViewById<RelativeLayout>(R.id.ai_videoSuf_rl).layoutParams as RelativeLayout.LayoutParams?
        video_rl_param_style!!.height = height
        video_rl_param_style.width = width
        findViewById<RelativeLayout>(R.id.ai_videoSuf_rl).layoutParams = video_rl_param_style

        val video_hsl_param_style = findViewById<HorizontalScrollView>(R.id.scroll_view).layoutParams as RelativeLayout.LayoutParams
        video_hsl_param_style.height = height
        video_hsl_param_style.width = width
        findViewById<HorizontalScrollView>(R.id.scroll_view).layoutParams = video_hsl_param_style


        val mCustomSurfaceViewllt_parm = findViewById<LinearLayout>(R.id.CustomSurfaceViewllt).layoutParams as FrameLayout.LayoutParams?
        mCustomSurfaceViewllt_parm!!.height = height
        mCustomSurfaceViewllt_parm.width = width
        findViewById<LinearLayout>(R.id.CustomSurfaceViewllt).layoutParams = mCustomSurfaceViewllt_parm

        val mCustomSurfaceView_parm = findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).layoutParams as LinearLayout.LayoutParams?
        mCustomSurfaceView_parm!!.height = height
        mCustomSurfaceView_parm.width = width
        findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).layoutParams = mCustomSurfaceView_parm

    }

    /**
     * Message codes for the handler. They must differ from SHOW_BUFFERING (0) and HIDE_BUFFERING
     * (1), or the when branch would take the wrong case.
     */
    private val PR_MODE = 100
    private val PR_MODE_1 = 101
    /************************************************/

    override fun onResume() {
        super.onResume()
        if (isPermissionsFlag) {
            isPermissionsFlag = false
            return
        }

        // The message is handled on the main looper at least 200 ms later. By then the
        // updatePrivMode call below has already set isPrivMode, which the PR_MODE branch reads.
        handler.sendEmptyMessageDelayed(PR_MODE, 200)
        this.updatePrivMode()
        // 1、回调 ----此处回调取决于Activity的发展  设置回调
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // p2p回调
        NativeCallBackMsg.getInstance().registerP2pCallBack(this)
        NativeCallBackMsg.getInstance().registerPlayDecFrame(this)

        // 快照按钮
        findViewById<ImageView>(R.id.shot_iv).setImageResource(R.mipmap.screenshot_unchecked_iocn) // 快照按钮// 初始情况不亮
        // The mic, audio and record icons go back to their inactive look. startPlay sets the
        // active ones.
        findViewById<ImageView>(R.id.mic_iv).setImageResource(R.mipmap.microphone_unchecked_iocn) // 麦克风按钮// 初始情况不亮
        findViewById<ImageView>(R.id.audio_iv).setImageResource(R.mipmap.voice_unchecked_iocn) // 音频按钮// 初始情况不亮
        findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.record_unchecked_iocn) // 录像按钮// 初始情况不亮

        // Asks the device for its current data points. The answer arrives through onDeviceInfo.
        BaseCtrl.sendGetDeviceDp(productId, deviceId)
        val deviceBeanFromHome = FeedCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)
        val shortName = deviceBeanFromHome?.alias
        if (shortName != null) {
            findViewById<TextView>(R.id.deviceName_tv).text = shortName
        }
        // 获取在线在线状态！！
        online = FeedCtrl.mMemoryCache[deviceId + "online"]
        // The cached state decides the offline cover. An offline device also gets a curtain that
        // cannot be moved.
        if (online == Config.DEVICE_STATE.ONLINE) {            // 设备在线
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.INVISIBLE
            // When CGI.isAuthGeneral is false, the firmware is queried and the curtain can be
            // moved. When it is true, the curtain is locked.
            if (!CGI.isAuthGeneral(deviceBeanFromHome)) { // 权限判断
                viewModel.sendGetFwInfo(deviceId)
                isHaveUpdaterFlag = false
                findViewById<CurtainView>(R.id.livePrivEye_cv).setEnable(true)
                findViewById<ImageView>(R.id.img_curtain_img).visibility = View.GONE
            } else {  // 普通授权
                findViewById<ImageView>(R.id.img_curtain_img).visibility = View.GONE
                findViewById<CurtainView>(R.id.livePrivEye_cv).setEnable(false)
            }
            updateInfo()
        } else {
            findViewById<CurtainView>(R.id.livePrivEye_cv).setEnable(false)
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.VISIBLE
        }


        // Only clears the flag once the view model exists. No history request is made here.
        if (initViewModleFlags) {
            if (initGetHistory) {
                initGetHistory = false
            }
        }
        // 更新首页计划
        BaseCtrl.sendGetFeedPlan(productId, deviceId)
    }


    private var page = 1

    /**
     * Creates the view model and attaches every observer to this activity's lifecycle. The return
     * value is what the base class receives.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FeedViewModel::class.java)
        initViewModleFlags = true
        // Any refresh result re-enables the header and footer and closes the pull-to-refresh
        // animation.
        viewModel.pullRefreshingLiveData.observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                footer?.apply { this.setEnabled(true) }
                header?.apply { this.setEnabled(true) }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        })
        viewModel.pullLoadingLiveData?.observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {

                footer?.apply { this.setEnabled(true) }
                header?.apply { this.setEnabled(true) }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()

            }
        })
        // The new-info badge appears when an update exists or the filter flag is set, and only for
        // a device where CGI.isAuthGeneral is false. Otherwise it is hidden.
        viewModel.fwInfoLiveData.observe(this, object : Observer<FirmwareUpdataInfo> {
            override fun onChanged(info: FirmwareUpdataInfo) {
                isHaveUpdaterFlag = info.haveUpdateFlag
                if (info.haveUpdateFlag || isFilterRubbishCountFlag) {
                    val deviceBeanFromHome = FeedCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)
                    if (!CGI.isAuthGeneral(deviceBeanFromHome)) { // 权限判断
                        findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.GONE
                }
            }
        })

        // These observers are tied to this activity's lifecycle, so they are removed when it is
        // destroyed.
        viewModel.deviceInfoLiveData.observe(this, object : Observer<Boolean> {
            // A device-info change re-syncs the privacy state and the remaining-food label.
            override fun onChanged(b: Boolean) {
                updatePrivMode()
                updateInfo()
            }
        })

        // The casts assume the bean's lists are mutable. Later edits from the dialogs and the
        // feeding wheel go into these same list objects.
        viewModel.feedPlanLiveData.observe(this, object : Observer<PlanBean> {
            override fun onChanged(bean: PlanBean) {
                // Both lists are replaced as a whole by the device's latest plan, and any local
                // changes are overwritten.
                planFeedList = bean.feedPlanList as MutableList<PlanBean.FeedResBean>
                tmpPlanFeedList = bean.tempPlanList as MutableList<PlanBean.FeedResBean>
            }
        })



        // Replaces the adapter data, redraws the whole list, shows the empty placeholder when the
        // list has no items, and stops the view model's timer.
        viewModel.recordFeedPlanLiveData.observe(this, object : Observer<List<RecordPlanBean>> {
            override fun onChanged(list: List<RecordPlanBean>?) {
                mAdapter?.apply {
                    // A null list throws NullPointerException before the adapter is touched.
                    this.setData(list ?: throw NullPointerException())
                }
                mAdapter?.apply { this.notifyDataSetChanged() }

                if ((list ?: throw NullPointerException()).size == 0) {
                    findViewById<LinearLayout>(R.id.hisNo_llt).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.hisNo_llt).visibility = View.GONE
                }


                viewModel.onStopTimer()
            }
        })


        return viewModel
    }


    /**
     * =====================================================================
     * <功能简述>
     * 描述: 初始化加载数据
     * <功能详细描述>
     */
    private fun updateInfo() {
        // 1、更新剩余粮食
        val remain_food = FeedCtrl.mMemoryCache[deviceId + "remain_food"]//remain_food
        // The cache key is deviceId followed by "remain_food".
        LOG.d("remainFood :$remain_food")
        // A cached "55" yields the label followed by "(55%)". A missing value is interpolated as
        // "null".
        val remainingFoodStr = "${getString(R.string.SH_FoodFeeder_RemainingFood)}(${remain_food}%)"
        findViewById<TextView>(R.id.remain_tv).text = remainingFoodStr
    }



    /******************** 设备变化的回调 ***********************/
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :$mDeviceId mMsg: $mMsg")
        // Callbacks for other devices, or with no message, are ignored.
        if (mDeviceId != this.deviceId || mMsg == null) {
            return
        }

        // The raw message goes to the view model.
        viewModel.onUpdateDeviceInfo(this.deviceId, mMsg)
    }


    /**
     * Connection callbacks are accepted and ignored.
     */
    override fun p2pConnect(deviceId: String?) {

    }

    override fun p2pDestroy(deviceId: String?) {

    }

    override fun p2pDisConnect(deviceId: String?) {

    }

    /*****************************************
     * 在线、离线的状态回调
     *
     */
    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
        // The online argument is not read. The cached state is read again on the main thread,
        // which runOnUiThread switches to when the callback arrives on another thread.
        if (mDeviceId == this.deviceId) {
            runOnUiThread {
                if (FeedCtrl.mMemoryCache[deviceId + "online"] == Config.DEVICE_STATE.ONLINE) {
                    findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.INVISIBLE
                } else {
                    findViewById<CurtainView>(R.id.livePrivEye_cv).setEnable(false)
                    findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.VISIBLE
                }

            }
        }
    }


    /*********************************************************************************************************/

    /******************* 播放状态 *********************/

    private var SHOW_BUFFERING = 0
    /**
     * Message code that hides both the spinner and the playback background.
     */
    private val HIDE_BUFFERING = 1
    /**
     * Built at field initialisation, so it is bound to the looper of the thread creating the
     * activity. Each branch returns false.
     */
    private val handler = Handler(Handler.Callback {
        when (it.what) {
            // Shows the spinner. onVideoBuffing sends this only after a delay.
            SHOW_BUFFERING -> {
                findViewById<ProgressBar>(R.id.ai_videoBuffing_pBar).visibility = View.VISIBLE
                false
            }

            // Also removes the playback background, which stays gone until the layout is
            // recreated.
            HIDE_BUFFERING -> {
                findViewById<View>(R.id.payBackgroud_view).visibility = View.GONE
                findViewById<ProgressBar>(R.id.ai_videoBuffing_pBar).visibility = View.INVISIBLE
                false
            }
            // Redraws the curtain from isPrivMode without animation, using the setOpen2 or
            // setClose2 forms.
            PR_MODE -> {
                findViewById<CurtainView>(R.id.livePrivEye_cv).visibility = View.VISIBLE
                if (isPrivMode) {
                    findViewById<CurtainView>(R.id.livePrivEye_cv).setOpen2()
                    findViewById<View>(R.id.hint_llt).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_feed_eye_up)
                } else {
                    findViewById<CurtainView>(R.id.livePrivEye_cv).setClose2()
                    findViewById<View>(R.id.hint_llt).visibility = View.GONE
                    findViewById<ImageView>(R.id.img_curtain_img).setImageResource(R.drawable.ic_new_feed_eye)
                }
                false
            }
            else -> false
        }
    })

    /**
     * Restores the surface offset for the current layout, marks the screen as playing, and shows
     * the spinner. Then it starts the native YUV player and asks the device for live video. Audio
     * starts muted, so audioIsClick remains false.
     */
    private fun startPlay() {
        findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).setRotate()
        if (isFullFlag) {
            findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).setMove(0f)
        } else {
            findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView).setMove(4f)
        }
        this.isPlaying = true
        findViewById<ImageView>(R.id.ai_videoPlay_iv).visibility = View.GONE // 隐藏 播放图标
        findViewById<TextView>(R.id.ai_videoPlay_iv_word).visibility = View.GONE
        findViewById<ProgressBar>(R.id.ai_videoBuffing_pBar).visibility = View.VISIBLE//显示进度条

        // The local player starts before the live request, so the first frames find a running
        // player.
        NativeAgent.getInstance().startPlayerYUV(deviceId) //开启播放
        NativeP2pSend.getInstance().P2PStartLive(deviceId)
        //         关闭audio问题
        NativeAgent.getInstance().audioMute(deviceId, true)
        // Snapshot and mic switch to their usable look. Audio shows as muted, matching the mute
        // call above.
        findViewById<ImageView>(R.id.shot_iv).setImageResource(R.mipmap.screenshot_checked_iocn) // 快照按钮 FF5E5E // 进入直播之后，变为可以操作状态
        findViewById<ImageView>(R.id.mic_iv).setImageResource(R.mipmap.microphone_checked_iocn) // 麦克风按钮 FF5E5E
        findViewById<ImageView>(R.id.audio_iv).setImageResource(R.mipmap.close_volume) // 音频按钮 FF5E5E，默认状态不亮
        // 还原录像状态
        findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.record_unchecked_iocn_pre) // 录像按钮不亮
    }

    /**
     * ==============================================================================================
     * <功能简述>
     * 描述：播放回调
     * <功能详细描述>
     */
    override fun onDecFrame(deviceID: String?, type: Int, width: Int, height: Int, timestamp: Long, data: ByteArray?) {
        // Only frames of type 3 are handled, and only while playing. The buffer must hold at least
        // width * height * 2 bytes, the RGB_565 size, or copyPixelsFromBuffer throws. The bitmap
        // is rotated by 90 and saved on the UI thread.
        if (type == 3) {
            // 播放状态下抓拍有效
            if (!this@MainActivity.isPlaying) {
                return
            }
            val buffer = ByteBuffer.wrap(data)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            if (bitmap != null) {
                buffer.rewind()
                bitmap.copyPixelsFromBuffer(buffer)
                val adjustPhotoRotation = FCI.adjustPhotoRotation(bitmap, 90)
                this@MainActivity.runOnUiThread(Runnable {
                    FeedCtrl.saveSnapDir(this@MainActivity, adjustPhotoRotation)
                    ToastUtil.showToastTop(this@MainActivity, R.string.SH_General_IPC_SavetoAlbum, FCI.dip2px(this@MainActivity, 170f))
                })
            }
        }
    }

    /**
     * ==============================================================================================
     * <功能简述>
     * 描述：缓冲
     * <功能详细描述>
     */

    override fun onVideoBuffing(deviceID: String?, buffing: Boolean) {
        // Buffering that lasts 3000 ms shows the spinner. The end of buffering cancels a pending
        // show and hides at once. A 1-second stall therefore never shows the spinner. Updates are
        // ignored while not playing.
        if (isPlaying) { // true 正在直播
            if (buffing) {
                handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 3000)
            } else {
                handler.removeMessages(SHOW_BUFFERING)
                handler.sendEmptyMessageDelayed(HIDE_BUFFERING, 0)
            }
            // The mic and audio listeners read this value, so it only changes during live view.
            isBuffing = buffing
        }
    }


/*******************************************************************************************/

    override fun onBackPressed() {
        // Same rule as the back button: leave full screen first, then finish.
        if (isFullFlag) {
            onScSceen()
        } else {
            finish()
        }
    }


    /**
     * Live view ends whenever the activity stops, including when the settings screen or another
     * screen opens over it.
     */
    override fun onStop() {
        super.onStop()
        onStopLive()
    }

    /**
     * Does nothing when not playing. Otherwise it resets the play UI, mutes device audio, stops
     * the mic, saves or discards a running recording, stops the native recorder, the player and
     * the live request, in that order.
     */
    fun onStopLive() {
        if (isPlaying) {  // true 表示画面正在刷新
            this.isPlaying = false
            findViewById<ImageView>(R.id.ai_videoPlay_iv).visibility = View.VISIBLE // 显示 播放图标
            findViewById<TextView>(R.id.ai_videoPlay_iv_word).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.ai_videoBuffing_pBar).visibility = View.INVISIBLE //隐藏进度条
            if (audioIsClick) {  //   播放声音
                NativeAgent.getInstance().audioMute(deviceId, true)
                this.audioIsClick = false
            }
            if (isMicTalking) {
                micAudio?.stopMicAudio()
                this.isMicTalking = false
            }
            if (isStartRecord) {
                stopRecord()
            }
            // 还原录像状态 //隐藏
            findViewById<LinearLayout>(R.id.liveRec_llt).visibility = View.INVISIBLE
            //  结束录像完成后  点击录像按钮无反应
            NativeAgent.getInstance().stopRecordMP4(deviceId)
            // The native player stops before the live request ends.
            NativeAgent.getInstance().stopPlayer(deviceId)  //停止播放
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
        }
    }

    /**
     * Unregisters the device-info callback, restores the dark status bar, and releases the
     * snapshot sound.
     */
    override fun onDestroy() {
        super.onDestroy()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        StatusBarUtils.setStatusBarBlack(this)
        FeedCtrl.releaseMedia()
    }

    /********************* 判断是否具有SD权限 **********************/
    fun isSDPermission(): Boolean {
        // Returns the state at the moment of the call. A request is started when the permission is
        // missing, and its answer arrives later in onRequestPermissionsResult.
        val isOpen = PermissionUtils.isPermissionSDOpen(this)
        if (!isOpen) {
            PermissionUtils.onRequestSdPermissions(this, ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE)

        }
        return isOpen
    }

    /********************** 判断是否有录音权限 ********************/
    private fun isMicPermission(): Boolean {
        // Same pattern for the microphone: returns the current state and starts a request when it
        // is missing.
        val isOpen = PermissionUtils.isPermissionOpen(this, Manifest.permission.RECORD_AUDIO)
        if (!isOpen) {
            PermissionUtils.onRequestPermissions(this, Manifest.permission.RECORD_AUDIO, ZViewCtrl.permission_RECORD_AUDIO)
        }
        return isOpen
    }


    /**
     * Marks the next onResume to be skipped. It only shows the settings dialog when the single
     * requested permission was denied. Other request codes only set the flag.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Set before the code checks, so any permission answer skips the next onResume refresh.
        isPermissionsFlag = true
        if (requestCode == ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE) {
            // Only the first entry is read, because each request in this class asks for a single
            // permission. An empty array (interrupted request) shows no dialog.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ZViewCtrl.onPermissionDialog(
                        this,
                        ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE,
                        getString(R.string.NSPhotoLibraryAddUsageDescription),
                        16f,
                        getString(R.string.SH_Global_Cancel),
                        getString(R.string.SH_Permission_Notification_Tip5)
                )

            }

        } else if (requestCode == ZViewCtrl.permission_RECORD_AUDIO) {
            // Microphone denials show the same dialog, with the microphone usage text.
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ZViewCtrl.onPermissionDialog(
                        this,
                        ZViewCtrl.permission_RECORD_AUDIO,
                        getString(R.string.NSMicrophoneUsageDescription),
                        16f,
                        getString(R.string.SH_Global_Cancel),
                        getString(R.string.SH_Permission_Notification_Tip5)
                )
            }
        }


    }

    /*****************************************************************************************************/
    /**
     * feedCount: 投喂份数  h m: 用户选择的时间
     */
    override fun onTimeCallBack(feedCount: Int, h: String?, m: String?) {    // 计划投喂
        // Builds a temporary plan entry from the wheel. A null time throws NullPointerException,
        // and non-numeric text throws from toInt.
        var bean = PlanBean.FeedResBean()
        bean.h = h?.toInt() ?: throw NullPointerException()
        bean.m = m?.toInt() ?: throw NullPointerException()
        // Weight is portions times PLAN_WEIGHT. For example, 3 portions store three times
        // PLAN_WEIGHT.
        bean.weight = feedCount * Config.FeedVideo.PLAN_WEIGHT
        var merged = false
        // An entry with the same two time fields absorbs the new weight. With an entry of 2
        // portions already at that time, adding 3 leaves one entry of 5 portions.
        for (data in tmpPlanFeedList.indices) {
            var h1 = tmpPlanFeedList[data].h
            var m1 = tmpPlanFeedList[data].m
            if (h1 == bean.h && m1 == bean.m) {
                tmpPlanFeedList[data].weight = tmpPlanFeedList[data].weight + bean.weight
                merged = true
                break
            }
        }


        // 同一时间已有临时计划时只累加份量
        if (!merged) {
            tmpPlanFeedList.add(bean)
        }

        // The device receives the full temporary list, not only the changed entry.
        BaseCtrl.sendSetTempPlanFeed(productId, deviceId, tmpPlanFeedList)
    }

    /**
     * An immediate feed sends the same portions-times-PLAN_WEIGHT amount, without touching either
     * plan list.
     */
    override fun onTimeNowCallBack(feedCount: Int) {
        /**
         * 立即投喂
         */
        BaseCtrl.sendNowFeed(productId, deviceId, feedCount * Config.FeedVideo.PLAN_WEIGHT)

    }


    /*******************************************************************************************************/
    private var planFeedList: MutableList<PlanBean.FeedResBean> = mutableListOf()
    /**
     * Changed in place by onTimeCallBack and the switch dialog, and replaced as a whole by each
     * feedPlanLiveData value.
     */
    private var tmpPlanFeedList: MutableList<PlanBean.FeedResBean> = mutableListOf()

    /********************************************************************************************************/

    override fun onStatusItemClickListener(bean: RecordPlanBean?, position: Int) {

    }

}

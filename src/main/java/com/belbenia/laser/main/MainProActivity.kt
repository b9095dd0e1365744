/*
 * Shows a robot sweeper's map and status in a SweepMapSurfaceView and sends charge, clean and
 * setting commands through BaseCtrl. initView builds the map view and wires every control, and
 * initViewModel attaches observers to LaserViewModel's live data. onResume registers for native
 * device callbacks and, when the cached online state says online, requests area, map, status, WiFi
 * and version data before refreshing the status, clean-button and clean-mode views. Device
 * messages reach onDeviceInfo, which hands them to the view model together with mSweepPath.
 * viewModel is lateinit, so initViewModel must run before onResume or onDeviceInfo use it; onStop
 * and onDestroy undo the registrations in reverse.
 */
package com.belbenia.laser.main

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.PrilaLor.SweepMapListener
import com.PrilaLor.SweepMapSurfaceView
import com.PrilaLor.SweepPath
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.custom.SwitchButton
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.laser.viewModel.LaserViewModel
import com.alralix.StatusBarUtils
import com.alralix.WhileDialogBuilder
import kotlinx.android.synthetic.main.activity_sweeper_laser_main.*
import org.json.JSONArray

/**
 * Receives device messages and online changes through DeviceInfoCallBack and map events through
 * SweepMapListener. Most methods read the device's current status, clean mode and switches from
 * BaseCtrl by deviceId each time they run rather than caching them.
 */
class MainProActivity : BaseActivity(), DeviceInfoCallBack, SweepMapListener {

    private val LOG = LogCtrl.getLog()

    /**
     * Filled from BaseCtrl each time showBottomDialog opens. It decides whether the deep-clean
     * switch starts checked.
     */
    private var deepCleanSwitch: String? = null
    /**
     * Recomputed on every startClean call. It is true when the reported mode is backcharge or
     * noCleanTask or the status is FAULT or CHARGE_PAUSE, and it gates each branch that starts a
     * new clean.
     */
    private var isCleanEnable: Boolean = false
    /**
     * Created in initView. updateCleanStatusView, startClean and onSelectMode dereference it with
     * !!, so they must not run before initView.
     */
    var mSweepMapSurfaceView: SweepMapSurfaceView? = null
    /**
     * Passed to the view model with every device message and supplies pointCounts to the path
     * request in onResume. updateCleanStatusView replaces it with a fresh SweepPath for IDLE,
     * FAULT, CHARGRING and DORMANT.
     */
    var mSweepPath = SweepPath()

    var autoAreaValueFlag = false

    /**
     * Holds the tab chosen by onSelectMode, from 1 to 4. updateCleanStatusView shows the
     * select-all and invert buttons only when this is 3.
     */
    var sweeperViewPageCurID = 1

    /**
     * Sent as the map id with the select-room, zone and pose commands in startClean. It starts at
     * -1.
     */
    var mapId = -1
    /**
     * productId, deviceId and devIdInt come from the launching intent's extras. Bundle.getInt
     * gives 0 when devIdInt is missing, and the two strings stay null when there are no extras.
     */
    var productId: String? = null
    var deviceId: String? = null
    var devIdInt = 0

    /**
     * Read in updateCleanModeView. A value of "1" turns a reported smart way into the pose tab.
     */
    var customModeSwitch: String? = null
    /**
     * The clean mode the device reports, stored by updateCleanModeView. isNoCleanTask and
     * updateCleanStatusView compare it against Config clean modes.
     */
    private var cleanWay: String? = null
    var isNoMapFlag = false

    /**
     * The mode of the selected tab. updateCleanModeView sets it from Config.SweepV600_CLEAN_WAY
     * values, and startClean compares it with the literals "smart", "selectroom", "zone" and
     * "pose" to pick a command.
     */
    var cleanMode: String? = null

    /**
     * The last battery percentage parsed in updateDpStatusView. Until a reading arrives it is 40,
     * which is above the 30 threshold in showToastBattery, so no low-battery toast appears.
     */
    private var sweeperBattery = 40

    /**
     * sendFan, sendWater and mopInstalled are refreshed from BaseCtrl each time showBottomDialog
     * opens.
     */
    var sendFan: String? = null
    var sendWater: String? = null
    var mopInstalled: String? = null

    /**
     * Assigned in initViewModel. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: LaserViewModel
    /**
     * True from onResume until onStop.
     */
    private var isFragmet = false
    /**
     * Set to true on each onResume.
     */
    private var isFistGetPath = false
    /**
     * These fields keep the exact observer instances passed to observeForever, so onDestroy can
     * remove them. LiveData does not remove such observers by lifecycle.
     */
    private var dpStatusObserver: DpStatusObserver? = null
    private var cleanStatusObserver: CleanStatusObserver? = null
    private var sweepUpdateObserver: SweepUpdateObserver? = null
    private var sweepAreaObserver: SweepAreaObserver? = null
    private var mapObserver: MapObserver? = null
    private var sweepPathObserver: SweepPathObserver? = null
    private var autoAreaRoomNameObserver: AutoAreaRoomNameObserver? = null
    private var cleanWayObserver: CleanWayObserver? = null
    /**
     * The kotlinx synthetic view properties used throughout, such as flayout_map and clean_iv, are
     * bound to this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_sweeper_laser_main
    }

    /**
     * Sets the status bar to a light background with dark icons, reads the device ids, then builds
     * the map view before any click can reach it.
     */
    override fun initView() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_F5F6FA)
        StatusBarUtils.setStatusBarBlack(this)
        val data = intent.extras
        if (data != null) {
            deviceId = data.getString("deviceId")
            productId = data.getString("productId")
            devIdInt = data.getInt("devIdInt")
            // The device name is shown only when a bean is found for deviceId and it has a
            // non-null alias; otherwise the layout's text stays.
            val deviceBean = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            if (deviceBean != null && deviceBean.alias != null) {
                val alias = deviceBean.alias
                deviceName_tv.text = alias
            }
        }
        // The map surface is created in code and added to flayout_map, and this activity receives
        // its surface-created callback.
        mSweepMapSurfaceView = SweepMapSurfaceView(this)
        mSweepMapSurfaceView!!.setOnSurfaceCreatedListener(this)
        // Enables map touch, house selection, the sweeper icon, touch-area display and path
        // drawing, and turns off area paths drawn from the map data.
        mSweepMapSurfaceView?.setTouchSweepMap(true)
        mSweepMapSurfaceView?.setTouchUserEditSelHouse(true)
        mSweepMapSurfaceView?.setDrawSweeper(true)
        mSweepMapSurfaceView?.setDrawAreaPathFromMap(false)
        mSweepMapSurfaceView?.setTouchAreaShow(true)
        mSweepMapSurfaceView?.isPathDrawEnable = true

        flayout_map.addView(mSweepMapSurfaceView)
        mainBack_llt.setOnClickListener {
            finish()
        }
        // The menu listener receives the same intent extras that supplied the device ids.
        menu_ibt.setOnClickListener(InitViewSettingClick(this, intent.extras))
        ctrl_ll.setOnClickListener {
            showBottomDialog(this,1)
        }
        // An empty listener makes the offline overlay clickable, so taps on it are consumed
        // instead of reaching the controls underneath.
        mainOffLineBg_rlt.setOnClickListener { }
        // The charge text and the charge icon both run onCharge.
        charge_tv.setOnClickListener {
            //充电
            onCharge()
        }
        chgo_iv.setOnClickListener {
            //充电
            onCharge()
        }
        // The clean text and the clean icon both run startClean.
        cleanStatus_tv.setOnClickListener {
            //清扫
            startClean()
        }
        clean_iv.setOnClickListener {
            //清扫
            startClean()
        }
        // The smart and select-room tabs turn the gesture algorithm on, and the zone and custom
        // tabs turn it off. The flag is changed only while map touch is enabled.
        mapMode1_rlt.setOnClickListener {
            if (mSweepMapSurfaceView != null && mSweepMapSurfaceView?.isTouchSweepMap == true) {
                mSweepMapSurfaceView?.isCalcGestAlgorithm = true
            }
            InitViewSmartClick(this).onClick(it)
        }
        mapMode2_rlt.setOnClickListener {
            if (mSweepMapSurfaceView != null && mSweepMapSurfaceView?.isTouchSweepMap == true) {
                mSweepMapSurfaceView?.isCalcGestAlgorithm = true
            }
            InitViewSelectRoomClick(this).onClick(it)
        }
        help_tv.setOnClickListener {
            // 帮助
        }
        mapMode3_rlt.setOnClickListener {
            // 区域清扫
            if (mSweepMapSurfaceView != null && mSweepMapSurfaceView?.isTouchSweepMap == true) {
                mSweepMapSurfaceView?.isCalcGestAlgorithm = false
            }
            InitViewZoneClick(this).onClick(it)
        }
        mapMode4_rlt.setOnClickListener {
            // 自定义模式
            if (mSweepMapSurfaceView != null && mSweepMapSurfaceView?.isTouchSweepMap == true) {
                // The custom tab also redraws the map at once after turning the gesture algorithm
                // off.
                mSweepMapSurfaceView?.isCalcGestAlgorithm=false
                mSweepMapSurfaceView?.drawUpdate()

            }
            InitViewPoseClick(this).onClick(it)
        }
        // Select-all and invert set the same flags except isAllSelect (true here, false for
        // invert). Both then call noSelectAreaList and redraw.
        areaAll_iv.setOnClickListener {
            // 全部区域
            if (mSweepMapSurfaceView != null) {
                /**
                 * 全选
                 */
                mSweepMapSurfaceView?.isAllSelect = true
                mSweepMapSurfaceView?.isHaveAreaEdit = true
                mSweepMapSurfaceView?.noSelectAreaList()
                mSweepMapSurfaceView?.drawUpdate()
            }
        }
        areaFang_iv.setOnClickListener {
            // 反选
            if (mSweepMapSurfaceView != null) {
                mSweepMapSurfaceView?.isAllSelect = false
                mSweepMapSurfaceView?.isHaveAreaEdit = true
                mSweepMapSurfaceView?.noSelectAreaList()
                mSweepMapSurfaceView?.drawUpdate()
            }
        }
        // The dust-collection and custom-mode listeners also receive the intent extras.
        dustColle_iv.setOnClickListener(InitViewDustCollectionClick(this, intent.extras))
        customMode_iv.setOnClickListener(InitViewCustomModeClick(this, intent.extras))
    }


    /**
     * Order: register for device callbacks, request the path, then check the online state and
     * refresh the three views from the values BaseCtrl returns.
     */
    override fun onResume() {
        super.onResume()
        // Paired with unregisterDeviceInfo in onStop, so device messages reach this activity only
        // while it is started.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        isFragmet = true
        isFistGetPath = true
        if (mSweepPath == null) {
            mSweepPath = SweepPath()
        }
        // Allows the path to be filled from device data again, then requests the path and passes
        // the current point count.
        mSweepPath.setCanDpGet(true)
        BaseCtrl.setSweeperV2GetPath(productId, deviceId, mSweepPath.pointCounts)

        //在线离线状态

        val sta =
            SweeperCtrl.mMemoryCache.get(deviceId + "online")
        val deviceBean = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (deviceBean != null && deviceBean.alias != null) {
            val alias = deviceBean.alias
            deviceName_tv.text = alias
        }
        // Online: fetch area, map, status, WiFi and version, hide the offline overlay and show the
        // map. Firmware info is requested only when CGI.isAuthGeneral rejects the device bean.
        if (sta == Config.DEVICE_STATE.ONLINE) {
            BaseCtrl.getSweeperV2Area(productId, deviceId)
            viewModel.getLaserMapFromSever(this, devIdInt, deviceId, R.color.color_F5F6FA)
            BaseCtrl.getSweeperV2DeviceStatus(productId, deviceId)
            BaseCtrl.getSweeperV2WiFiInfo(productId, deviceId)
            BaseCtrl.getSweeperVersionInfo(productId, deviceId)
            mainOffLineBg_rlt.visibility = View.GONE
            currentStatus_tv.visibility = View.VISIBLE
            flayout_map?.visibility = View.VISIBLE
            if (!CGI.isAuthGeneral(deviceBean)) {
                viewModel.sendGetFwInfo(deviceId)
            }
        } else {
            currentStatus_tv.visibility = View.GONE
            mainOffLineBg_rlt.visibility = View.VISIBLE
            flayout_map?.visibility = View.INVISIBLE
        }
        // All three refreshes run whether online or not, so the last known values are shown while
        // offline.
        updateDpStatusView()
        updateCleanStatusView()
        updateCleanModeView()
    }

    /**
     * 根据当前清扫方式和扫地机状态判断
     */
    fun isNoCleanTask(mode: String?): Boolean {
        val cleanStatus: String = BaseCtrl.getLaserCurrentStatus(deviceId)
        return cleanWay != mode
                && cleanWay != Config.SweepV600_CLEAN_MODE.noCleanTask
                && cleanStatus != Config.SweepV600_ROBOT_STATE.FULLCHARGE
                && cleanStatus != Config.SweepV600_ROBOT_STATE.CHARGRING
                && cleanStatus != Config.SweepV600_ROBOT_STATE.TOCHARGE
                || cleanWay != Config.SweepV600_CLEAN_MODE.zone
                && cleanWay == Config.SweepV600_CLEAN_MODE.noCleanTask
                && cleanStatus == Config.SweepV600_ROBOT_STATE.PAUSE
    }

    /**
     * Text for the clean-tip dialog, read from the string resources each call.
     */
    fun returnDialogContent(): String {
        return resources.getString(R.string.SH_Cleaner_Clean_Tip3)
    }

    /**
     * Dims the charge icon for 200 ms as tap feedback, then picks one action from the status,
     * charge switch and clean mode. The first branch that matches wins.
     */
    fun onCharge() {
        chgo_iv.alpha = 0.5f
        chgo_iv.postDelayed({
            chgo_iv.alpha = 1.0f
        }, 200)
        val isCharge = BaseCtrl.getLaserChargeSwitchStatus(deviceId)
        val status: String = BaseCtrl.getLaserCurrentStatus(deviceId)
        val cleanModes = BaseCtrl.getLaserCleanMode(deviceId)
        // Idle or faulted: start charging directly.
        if (status == Config.SweepV600_ROBOT_STATE.IDLE || status == Config.SweepV600_ROBOT_STATE.FAULT) {
            BaseCtrl.sendLaserCharge(productId, deviceId, "1")
        } else if ((status == Config.SweepV600_ROBOT_STATE.POINTING || status == Config.SweepV600_ROBOT_STATE.areAREAING || status == Config.SweepV600_ROBOT_STATE.TOTALING
            || status == Config.SweepV600_ROBOT_STATE.SWEEP || status == Config.SweepV600_ROBOT_STATE.CURPOINTING
            || status == Config.SweepV600_ROBOT_STATE.SELECTROOM || status == Config.SweepV600_ROBOT_STATE.GENERAL || status == Config.SweepV600_ROBOT_STATE.PAUSE) && cleanModes != Config.SweepV600_CLEAN_MODE.noCleanTask
        ) {
            isCleaningStopDialog(this, productId, deviceId)
        } else if (isCharge == "1") {
            BaseCtrl.sendLaserCharge(productId, deviceId, "0")
        } else if (isCharge == "0") {
            // With the switch at "0", charging starts only from CHARGE_PAUSE or with no clean
            // task. The drawn touch areas are then cleared and the map redrawn.
            if (status == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE || cleanModes == Config.SweepV600_CLEAN_MODE.noCleanTask
            ) {
                BaseCtrl.sendLaserCharge(productId, deviceId, "1")
                mSweepMapSurfaceView?.clearTouchWhereSweepArea()
                mSweepMapSurfaceView?.drawUpdate()
            }
        }
    }

    /**
     * 根据扫地机状态点击按钮并刷新按钮状态
     */
    fun startClean() {
        clean_iv.alpha = 0.5f
        clean_iv.postDelayed({
            clean_iv.alpha = 1.0f
        }, 200)
        val continueClean: String = BaseCtrl.getLaserSwitchCleanStatus(deviceId)
        val cleanStatus: String = BaseCtrl.getLaserCurrentStatus(deviceId)
        val cleanModes = BaseCtrl.getLaserCleanMode(deviceId)
        // Example: mode backcharge with status SWEEP gives true, while mode smart with status
        // SWEEP gives false and leads to the resume branches.
        isCleanEnable = cleanModes == Config.SweepV600_CLEAN_MODE.backcharge ||
                cleanModes == Config.SweepV600_CLEAN_MODE.noCleanTask ||
                cleanStatus == Config.SweepV600_ROBOT_STATE.FAULT ||
                cleanStatus == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE
        if (cleanMode == "smart" && isCleanEnable) {
            BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.on)
            showToastBattery()
        } else if (cleanMode == "selectroom" && mSweepMapSurfaceView!!.houseIdList.size > 0 && isCleanEnable) {
            if (mSweepMapSurfaceView!!.houseIdList.size > 0) {
                BaseCtrl.sendLaserSelectRoomClean(
                    productId,
                    deviceId,
                    mapId,
                    JSONArray(mSweepMapSurfaceView!!.houseIdList)
                )
                showToastBattery()
            } else {
                mapNoPositionTips(
                    this,
                    resources.getString(R.string.SH_Cleaner_CleanMode_Tip1)
                )
            }
        } else if (cleanMode == "zone" && isCleanEnable) {
            // Zone clean needs at least one drawn area. The whole map view is handed to the view
            // model to build the command; with no areas, the zone tip dialog opens instead.
            if (mSweepMapSurfaceView?.normalSweepAreaArrayList!!.size > 0) {
                viewModel.sendLaserAreaClean(
                    productId,
                    deviceId,
                    mapId,
                    mSweepMapSurfaceView
                )
                showToastBattery()
            } else {
                mapNoPositionTips(
                    this,
                    resources.getString(R.string.SH_Cleaner_CleanMode_Tip2)
                )
            }
        } else if (cleanMode == "pose" && isCleanEnable) {
            // 激活自定义模式子选项
            BaseCtrl.sendLaserCustomModeActivationAutoareaValue(
                productId,
                deviceId,
                mapId,
                JSONArray(mSweepMapSurfaceView!!.houseIdList)
            )
            BaseCtrl.sendLaserCustomModeCleanStart(productId, deviceId)
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.PAUSE && isCleaning()) {
            BaseCtrl.sendLaserContinueClean(productId, deviceId, "0")
            showToastBattery()
        } else if (continueClean == Config.SweeperV600Switch.on) {
            if (cleanModes != Config.SweepV600_CLEAN_MODE.noCleanTask) {
                BaseCtrl.sendLaserContinueClean(productId, deviceId, "1")
                showToastBattery()
            }
        }
    }

    /**
     * 30 down to 15 shows Tip11, below 15 shows Tip12, above 30 shows nothing. With sweeperBattery
     * 20 Tip11 appears; with 0, which updateDpStatusView can store, Tip12 appears.
     */
    private fun showToastBattery() {
        if (sweeperBattery <= 30 && sweeperBattery >= 15) {
            ToastUtil.showToastCenter(this, getString(R.string.SH_Cleaner_Clean_Tip11))
        } else if (sweeperBattery < 15) {
            ToastUtil.showToastCenter(this, getString(R.string.SH_Cleaner_Clean_Tip12))
        }
    }

    /**
     * @param content 提示内容
     */
    private fun mapNoPositionTips(activity: Activity, content: String) {
        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Global_Reminder)
            .setTitleSize(17f)
            .setMessage(content)
            .setMessageTisSize(15f)
            .setNegativeButton(R.string.SH_Global_OK)
            { dialog, which ->
                dialog.dismiss()
            }.create().show()
    }

    /**
     * content, productId and deviceId are unwrapped with !!, so a null for any of them throws
     * before the dialog opens. Cancel sits in the positive slot and OK in the negative slot, and
     * OK is handled by StopToIdleConfirmListener together with type.
     */
    fun isCleaningStopToIdle(
        activity: Activity, productId: String?, deviceId: String?,
        type: Int, content: String?
    ) {
        val dialog = WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Global_Reminder)
            .setTitleSize(17f)

        dialog.setMessage(content!!)
            .setMessageTisSize(15f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel)
            { dialog, which ->
                dialog.dismiss()
            }.setNegativeButton(R.string.SH_Global_OK, StopToIdleConfirmListener(this, productId!!, deviceId!!, type))
            .setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    /**
     * 设置清扫工作时的停止对话框
     */
    private fun isCleaningStopDialog(
        activity: Activity,
        productId: String?,
        deviceId: String?
    ) {
        val dialog = WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Global_Reminder)
            .setTitleSize(17f)
        val content = getString(R.string.SH_Cleaner_Clean_Tip4)
        dialog.setMessage(content)
            .setMessageTisSize(15f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel)
            { dialog, which ->
                dialog.dismiss()
            }
            .setNegativeButton(R.string.SH_Global_OK)
            { dialog, which ->
                BaseCtrl.sendLaserCharge(productId, deviceId, "1")
                dialog.dismiss()
            }
            .setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    /*
         * 根据扫地机状态更新清扫按钮和充电按钮的状态
         */
    fun updateCleanStatusView() {
        val cleanStatus: String = BaseCtrl.getLaserCurrentStatus(deviceId)
        val continueClean: String = BaseCtrl.getLaserContinueClean(deviceId)
        val cleanModes = BaseCtrl.getLaserCleanMode(deviceId)
        val isCharge = BaseCtrl.getLaserChargeSwitchStatus(deviceId)
        // Idle labels are used when the mode is none of the five cleaning modes, or when charging
        // is paused. Within them, the charge label reads pause while heading to the dock with the
        // switch on, continue in CHARGE_PAUSE, and plain charge otherwise.
        if (cleanModes != Config.SweepV600_CLEAN_MODE.smart && cleanModes != Config.SweepV600_CLEAN_MODE.pose
            && cleanModes != Config.SweepV600_CLEAN_MODE.zone
            && cleanModes != Config.SweepV600_CLEAN_MODE.curpointing
            && cleanModes != Config.SweepV600_CLEAN_MODE.selectroom
            || cleanStatus == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE
        ) {
            if (isCharge == "1" && cleanStatus == Config.SweepV600_ROBOT_STATE.TOCHARGE) {
                charge_tv.text = resources.getString(R.string.SH_Cleaner_Charge_Pause)
            } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE) {
                charge_tv.text = resources.getString(R.string.SH_Cleaner_Charge_Continue)
            } else {
                charge_tv.text = resources.getString(R.string.SH_Cleaner_Charge)
            }
            clean_iv.setImageResource(R.mipmap.clean_icon)
            cleanStatus_tv.text = resources.getString(R.string.SH_Cleaner_Clean)
        } else if (continueClean == "1" && cleanStatus == Config.SweepV600_ROBOT_STATE.PAUSE && cleanWay != Config.SweepV600_CLEAN_MODE.noCleanTask) {
            clean_iv.setImageResource(R.mipmap.clean_playing_icon)
            cleanStatus_tv.text = resources.getString(R.string.SH_Cleaner_Clean_Continue)
        } else {
            clean_iv.setImageResource(R.mipmap.recharge_stop_icon)
            cleanStatus_tv.text = resources.getString(R.string.SH_Cleaner_Clean_Pause)
        }
        // IDLE clears the selected houses and edits, re-enables touch editing, starts a fresh path
        // and redraws. The area buttons appear only if the zone tab (3) is current.
        if (cleanStatus == Config.SweepV600_ROBOT_STATE.IDLE) {
            mSweepMapSurfaceView!!.houseIdList.clear()
            mSweepMapSurfaceView?.isCleanStatus = false
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_6)
            mSweepMapSurfaceView?.clearSweepHouseEdit()
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = true
            mSweepMapSurfaceView?.isTouchAreaShow = true

            mSweepPath = SweepPath()
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.recharge_icon)
            if (sweeperViewPageCurID == 3) {
                areaAll_iv.visibility = View.VISIBLE
                areaFang_iv.visibility = View.VISIBLE
            }
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.FAULT) {
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_12)
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = true
            mSweepMapSurfaceView?.isTouchAreaShow = true
            mSweepPath = SweepPath()
            mSweepMapSurfaceView!!.drawUpdate()
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.PAUSE) {
            mSweepMapSurfaceView?.isPathDrawEnable = true
            mSweepMapSurfaceView?.isCleanStatus = true
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_10)
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = false
            mSweepMapSurfaceView?.isTouchAreaShow = false
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.recharge_icon)
            areaAll_iv.visibility = View.GONE
            areaFang_iv.visibility = View.GONE
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE) {
            mSweepMapSurfaceView?.isPathDrawEnable = true
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_11)
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = true
            mSweepMapSurfaceView?.isTouchAreaShow = true
            mSweepMapSurfaceView?.isCleanStatus = false
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.continue_recharge_icon)
            if (sweeperViewPageCurID == 3) {
                areaAll_iv.visibility = View.VISIBLE
                areaFang_iv.visibility = View.VISIBLE
            }
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.POINTING
            || cleanStatus == Config.SweepV600_ROBOT_STATE.areAREAING
            || cleanStatus == Config.SweepV600_ROBOT_STATE.TOTALING
            || cleanStatus == Config.SweepV600_ROBOT_STATE.CURPOINTING
            || cleanStatus == Config.SweepV600_ROBOT_STATE.SWEEP
            || cleanStatus == Config.SweepV600_ROBOT_STATE.SELECTROOM || cleanStatus == Config.SweepV600_ROBOT_STATE.GENERAL
        ) {
            mSweepMapSurfaceView?.isPathDrawEnable = true
            mSweepMapSurfaceView?.isCleanStatus = true
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_9)
            mSweepMapSurfaceView!!.clearSweepTouchAreaAndLine()
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = false
            mSweepMapSurfaceView?.isTouchAreaShow = false
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.recharge_icon)
            areaAll_iv.visibility = View.GONE
            areaFang_iv.visibility = View.GONE
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.TOCHARGE) {
            mSweepMapSurfaceView?.isPathDrawEnable = true
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_7)
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = true
            mSweepMapSurfaceView?.isTouchAreaShow = false
            mSweepMapSurfaceView?.isCleanStatus = true
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.recharge_stop_icon)
            areaAll_iv.visibility = View.GONE
            areaFang_iv.visibility = View.GONE
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.CHARGRING) {
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_5)
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = true
            mSweepMapSurfaceView?.isTouchAreaShow = true
            mSweepMapSurfaceView?.isCleanStatus = false
            mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea()
            mSweepPath = SweepPath()
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.continue_recharge_icon)
            if (sweeperViewPageCurID == 3) {
                areaAll_iv.visibility = View.VISIBLE
                areaFang_iv.visibility = View.VISIBLE
            }
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.FULLCHARGE) {
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_8)
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = true
            mSweepMapSurfaceView?.isTouchAreaShow = true
            mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea()
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.recharge_icon)
            if (sweeperViewPageCurID == 3) {
                areaAll_iv.visibility = View.VISIBLE
                areaFang_iv.visibility = View.VISIBLE
            }
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.DORMANT) {
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_13)
            mSweepMapSurfaceView?.isCleanStatus = false
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = true
            mSweepMapSurfaceView?.isTouchAreaShow = true
            mSweepMapSurfaceView?.clearSweepHouseEdit()
            mSweepMapSurfaceView?.clearTouchAndNormalAreaSweepArea()
            mSweepMapSurfaceView?.clearSweepHouseEdit()
            mSweepPath = SweepPath()
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.recharge_icon)
        } else if (cleanStatus == Config.SweepV600_ROBOT_STATE.REMOTECTL) {/*遥控中*/
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_14)
            /**
             * 更新地图轨迹
             */
            mSweepMapSurfaceView?.isPathDrawEnable = true
            mSweepMapSurfaceView!!.clearSweepTouchAreaAndLine()
            /**
             * 关闭区域手绘
             */
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = false
            mSweepMapSurfaceView?.isTouchAreaShow = false
            if (sweeperViewPageCurID == 3) {
                areaAll_iv.visibility = View.VISIBLE
                areaFang_iv.visibility = View.VISIBLE
            }
        } else {
            mSweepMapSurfaceView?.isPathDrawEnable = true
            mSweepMapSurfaceView?.isCleanStatus = true
            currentStatus_tv.text = resources.getString(R.string.SH_Cleaner_Status_9)
            mSweepMapSurfaceView!!.clearSweepTouchAreaAndLine()
            mSweepMapSurfaceView?.isTouchUserEditSelHouse = false
            mSweepMapSurfaceView?.isTouchAreaShow = false
            mSweepMapSurfaceView!!.drawUpdate()
            chgo_iv.setImageResource(R.mipmap.recharge_icon)
        }
    }

    /**
     * Reads battery, clean time, area, suction, water and mop state from BaseCtrl, then sets icons
     * and texts. Values outside the handled cases keep the icon already shown.
     */
    fun updateDpStatusView() {
        //电池
        var battery: String = BaseCtrl.getLaserBattery(deviceId)
        //清扫时间
        val currentCleanTime: String = BaseCtrl.getLaserCurrentCleanTime(deviceId)
        //清扫面积
        val currentCleanArea: String = BaseCtrl.getLaserCurrentCleanArea(deviceId)
        // 更新吸力和拖布的状态
        val suction: String = BaseCtrl.getLaserSuctionStatus(deviceId)
        val water: String = BaseCtrl.getLaserWaterStatus(deviceId)
        val mopInstalled: String = BaseCtrl.getLaserMopInstalledStatus(deviceId)
        // Mop "0" shows one suction icon. Any other value shows suction on the left and water on
        // the right with a divider. Suction runs from "0" to "4", water from "0" to "3".
        if (mopInstalled == "0") {
            when (suction) {
                "0" -> { //无
                    ctrl_iv.setImageResource(R.mipmap.fun_none)
                }
                "1" -> { //静音
                    ctrl_iv.setImageResource(R.mipmap.popup_mute)

                }
                "2" -> { //标准
                    ctrl_iv.setImageResource(R.mipmap.popup_standard)

                }
                "3" -> { //强力
                    ctrl_iv.setImageResource(R.mipmap.popup_powerful)

                }
                "4" -> { //超强
                    ctrl_iv.setImageResource(R.mipmap.popup_max)

                }
            }
            ctrlCen_line.visibility = View.GONE
            ctrlLeft_iv.visibility = View.GONE
            ctrlRight_iv.visibility = View.GONE
            ctrl_iv.visibility = View.VISIBLE
        } else {
            when (suction) {
                "0" -> { //无
                    ctrlLeft_iv.setImageResource(R.mipmap.fun_none)
                }
                "1" -> { //静音
                    ctrlLeft_iv.setImageResource(R.mipmap.popup_mute)
                }
                "2" -> { //标准
                    ctrlLeft_iv.setImageResource(R.mipmap.popup_standard)

                }
                "3" -> { //强力
                    ctrlLeft_iv.setImageResource(R.mipmap.popup_powerful)

                }
                "4" -> { //超强
                    ctrlLeft_iv.setImageResource(R.mipmap.popup_max)

                }
            }

            when (water) {
                "0" -> { //水量none
                    ctrlRight_iv.setImageResource(R.mipmap.popup_none)
                }
                "1" -> { //微量
                    ctrlRight_iv.setImageResource(R.mipmap.popup_min)
                }
                "2" -> { //中量
                    ctrlRight_iv.setImageResource(R.mipmap.popup_secondary)
                }
                "3" -> { //充足
                    ctrlRight_iv.setImageResource(R.mipmap.popup_adequate)
                }
            }
            ctrlCen_line.visibility = View.VISIBLE
            ctrlLeft_iv.visibility = View.VISIBLE
            ctrlRight_iv.visibility = View.VISIBLE
            ctrl_iv.visibility = View.GONE
        }
        // sweeperBattery keeps the parsed value before "0" is shown as "1". Example: "0" gives
        // sweeperBattery 0 and red "1%", "45" gives "45%" in C10, and "30" is still red.
        // Non-numeric input gives 1 and red "1%".
        if (FCI.isNumeric(battery)) {
            sweeperBattery = battery.toInt()
            if (battery == "0") {
                battery = "1"
            }
            if (battery.toInt() <= 30) {
                cleanBatty_tv.setTextColor(getColor(R.color.C2_color))
            } else {
                cleanBatty_tv.setTextColor(getColor(R.color.C10_color))
            }
            battery = "$battery%"
            cleanBatty_tv.text = battery
        } else {
            sweeperBattery = 1
            cleanBatty_tv.setTextColor(getColor(R.color.C2_color))
            cleanBatty_tv.text = "1%"
        }
        val min = getString(R.string.SH_Cleaner_CleanTime_Minute)
        // Time and area are updated only when the area string is non-empty. A numeric time below
        // zero shows as "0" plus the minute unit, so "-5" gives "0" and "12" gives "12". The area
        // gets the square-metre sign appended.
        if (currentCleanArea.length > 0) {
            if (FCI.isNumeric(currentCleanTime)) {
                val cleanTime =
                    (if (currentCleanTime.toInt() >= 0) currentCleanTime else "0") + min
                cleanTime_tv.text = cleanTime
            } else {
                val cleanTime = "0$min"
                cleanTime_tv.text = cleanTime
            }
            var area = currentCleanArea
            area = "$area\u33A1"
            cleanArea_tv.text = area
        }
    }

    /**
     * 扫地机是否处于清扫状态
     */
    fun isCleaning(): Boolean {
        // True for smart, selectroom, pose, zone and curpointing. Any other mode, including
        // noCleanTask, gives false.
        val cleanModes = BaseCtrl.getLaserCleanMode(deviceId)
        return cleanModes == Config.SweepV600_CLEAN_MODE.smart || cleanModes == Config.SweepV600_CLEAN_MODE.selectroom || cleanModes == Config.SweepV600_CLEAN_MODE.pose || cleanModes == Config.SweepV600_CLEAN_MODE.zone || cleanModes == Config.SweepV600_CLEAN_MODE.curpointing
    }

    /**
     * 根据导航页面的切换来更新地图状态
     */
    fun onSelectMode(pagePosition: Int) {
        if (pagePosition == 1) {
            findViewById<View>(R.id.mapMode1Line).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.mapMode2Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode3Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode4Line).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.areaAll_iv).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.areaFang_iv).setVisibility(View.GONE)
            findViewById<TextView>(R.id.mapMode1_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.BOLD
            )
            findViewById<TextView>(R.id.mapMode1_tv).setTextColor(getColor(R.color.C0_color))
            findViewById<TextView>(R.id.mapMode2_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode2_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode3_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode3_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode4_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode4_tv).setTextColor(getColor(R.color.C4_color))
            sweeperViewPageCurID = pagePosition
            findViewById<RelativeLayout>(R.id.no_partition_rlt).setVisibility(View.GONE)
        } else if (pagePosition == 2) {
            findViewById<View>(R.id.mapMode1Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode2Line).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.mapMode3Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode4Line).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.areaAll_iv).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.areaFang_iv).setVisibility(View.GONE)
            findViewById<TextView>(R.id.mapMode1_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode1_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode2_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.BOLD
            )
            findViewById<TextView>(R.id.mapMode2_tv).setTextColor(getColor(R.color.C0_color))
            findViewById<TextView>(R.id.mapMode3_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode3_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode4_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode4_tv).setTextColor(getColor(R.color.C4_color))
            sweeperViewPageCurID = pagePosition
        } else if (pagePosition == 3) {
            findViewById<View>(R.id.mapMode1Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode2Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode3Line).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.mapMode4Line).setVisibility(View.INVISIBLE)
            // On tab 3 the select-all and invert buttons appear only while the map is not in
            // cleaning status. Tab 2 leaves no_partition_rlt as it was, while tabs 1, 3 and 4 hide
            // it.
            if (!mSweepMapSurfaceView!!.isCleanStatus) {
                findViewById<ImageView>(R.id.areaAll_iv).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.areaFang_iv).setVisibility(View.VISIBLE)
            }
            findViewById<TextView>(R.id.mapMode1_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode1_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode2_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode2_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode3_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.BOLD
            )
            findViewById<TextView>(R.id.mapMode3_tv).setTextColor(getColor(R.color.C0_color))
            findViewById<TextView>(R.id.mapMode4_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode4_tv).setTextColor(getColor(R.color.C4_color))
            sweeperViewPageCurID = pagePosition
            findViewById<RelativeLayout>(R.id.no_partition_rlt).setVisibility(View.GONE)
        } else if (pagePosition == 4) {
            findViewById<View>(R.id.mapMode1Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode2Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode3Line).setVisibility(View.INVISIBLE)
            findViewById<View>(R.id.mapMode4Line).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.areaAll_iv).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.areaFang_iv).setVisibility(View.GONE)
            findViewById<TextView>(R.id.mapMode1_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode1_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode2_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode2_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode3_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.NORMAL
            )
            findViewById<TextView>(R.id.mapMode3_tv).setTextColor(getColor(R.color.C4_color))
            findViewById<TextView>(R.id.mapMode4_tv).setTypeface(
                Typeface.SANS_SERIF,
                Typeface.BOLD
            )
            findViewById<TextView>(R.id.mapMode4_tv).setTextColor(getColor(R.color.C0_color))
            sweeperViewPageCurID = pagePosition
            findViewById<RelativeLayout>(R.id.no_partition_rlt).setVisibility(View.GONE)
        }
    }

    /**
     * Keeps cleanMode, the tab highlight and the map's page UI type in step, because each branch
     * sets all three together and onSelectMode also updates sweeperViewPageCurID.
     */
    fun updateCleanModeView() {
        // Every call, including the first one after creation, reads the reported clean mode.
        cleanWay = BaseCtrl.getLaserCleanMode(deviceId)
        customModeSwitch = BaseCtrl.getLaserCustomModeSwitch(deviceId)
        // Mapping from clean way to page and map UI type: smart gives page 1 and type 0, or page 4
        // and type 3 when the custom mode switch is "1". pose gives page 4 and type 3, zone gives
        // 3 and 2, curpointing gives 4 and 4, selectroom gives 2 and 1. Any other value leaves
        // cleanMode and the page as they were. Until a mode is chosen (cleanMode null), a clean way
        // that no tab shows, such as no task or none reported yet, opens the smart page.
        // Only a local copy is changed, so cleanWay keeps the reported value.
        val way = if (cleanMode == null && cleanWay !in listOf(Config.SweepV600_CLEAN_MODE.pose,
                Config.SweepV600_CLEAN_MODE.zone, Config.SweepV600_CLEAN_MODE.curpointing,
                Config.SweepV600_CLEAN_MODE.selectroom)) Config.SweepV600_CLEAN_MODE.smart else cleanWay
        when (way) {
            Config.SweepV600_CLEAN_MODE.smart -> {//自动
                if (customModeSwitch == "1") {//+自定义
                    cleanMode = Config.SweepV600_CLEAN_WAY.pose
                    onSelectMode(4)
                    mSweepMapSurfaceView?.setPageUIType(3, true)
                } else {//-自定义
                    cleanMode = Config.SweepV600_CLEAN_WAY.smart
                    onSelectMode(1)
                    mSweepMapSurfaceView?.setPageUIType(0, true)
                }
            }
            Config.SweepV600_CLEAN_MODE.pose -> { //自定义模式子选项
                cleanMode = Config.SweepV600_CLEAN_WAY.pose
                onSelectMode(4)
                mSweepMapSurfaceView?.setPageUIType(3, true)
            }
            Config.SweepV600_CLEAN_MODE.zone -> { //区域清扫
                cleanMode = Config.SweepV600_CLEAN_WAY.zone
                onSelectMode(3)
                mSweepMapSurfaceView?.setPageUIType(2, true)
            }
            Config.SweepV600_CLEAN_MODE.curpointing -> {
                cleanMode = Config.SweepV600_CLEAN_WAY.curpointing
                onSelectMode(4)
                mSweepMapSurfaceView?.setPageUIType(4, true)
            }
            Config.SweepV600_CLEAN_MODE.selectroom -> {//选房
                cleanMode = Config.SweepV600_CLEAN_WAY.selectroom
                onSelectMode(2)
                mSweepMapSurfaceView?.setPageUIType(1, true)
            }
        }
    }

    /**
     * Builds a full-width bottom dialog for suction, water and the deep-clean switch, starting
     * from values read from BaseCtrl when it opens. num 0 hides the deep-clean row and num 1 shows
     * it; other values leave the layout's default.
     */
    fun showBottomDialog(context: Context, num: Int) {
        val dialog = Dialog(context, R.style.dialog)
        val dialogView = View.inflate(this, R.layout.dialog_clean_mode, null);
        dialog.setContentView(dialogView);

        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.can_main_menu_animStyle)

        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        var dialog_ok_tv = dialogView.findViewById<View>(R.id.dialog_ok_tv) as TextView
        var cleanWayDialog_main = dialogView.findViewById<View>(R.id.cleanWayDialog_main) as RelativeLayout
        var tv_clean_suction = dialogView.findViewById<View>(R.id.cleanSuc_tv) as TextView
        var suction0_ibtn = dialogView.findViewById<View>(R.id.suction0_ibtn) as ImageButton
        var suction1_ibtn = dialogView.findViewById<View>(R.id.suction1_ibtn) as ImageButton
        var suction2_ibtn = dialogView.findViewById<View>(R.id.suction2_ibtn) as ImageButton
        var suction3_ibtn = dialogView.findViewById<View>(R.id.suction3_ibtn) as ImageButton
        var suction4_ibtn = dialogView.findViewById<View>(R.id.suction4_ibtn) as ImageButton
        var tv_clean_water = dialogView.findViewById<View>(R.id.water_tv) as TextView
        var water0_ibtn = dialogView.findViewById<View>(R.id.water0_ibtn) as ImageButton
        var water1_ibtn = dialogView.findViewById<View>(R.id.water1_ibtn) as ImageButton
        var water2_ibtn = dialogView.findViewById<View>(R.id.water2_ibtn) as ImageButton
        var water3_ibtn = dialogView.findViewById<View>(R.id.water3_ibtn) as ImageButton
        var mopplan_rl = dialogView.findViewById<View>(R.id.deepClean_rl) as RelativeLayout
        var clean_sbtn = dialogView.findViewById<View>(R.id.clean_sbtn) as SwitchButton
        var llt_cleanwater = dialogView.findViewById<View>(R.id.cleanWater_ll) as LinearLayout
        sendFan = BaseCtrl.getLaserSuctionStatus(deviceId)
        deepCleanSwitch = BaseCtrl.getLaserDeepCleanSwitch(deviceId)
        sendWater = BaseCtrl.getLaserWaterStatus(deviceId)
        mopInstalled = BaseCtrl.getLaserMopInstalledStatus(deviceId)
        // With mop "0" the water row is faded to 0.45 alpha, its four buttons are disabled and the
        // label shows the no-mop tip.
        if (mopInstalled == "0") {
            llt_cleanwater.alpha = 0.45f
            water0_ibtn.isEnabled = false
            water1_ibtn.isEnabled = false
            water2_ibtn.isEnabled = false
            water3_ibtn.isEnabled = false
            tv_clean_water.text = getString(R.string.SH_Cleaner_Water_Tip1)
            tv_clean_water.setTextColor(resources.getColor(R.color.color_99))
        } else {
            llt_cleanwater.alpha = 1.0f
            water0_ibtn.isEnabled = true
            water1_ibtn.isEnabled = true
            water2_ibtn.isEnabled = true
            water3_ibtn.isEnabled = true
            tv_clean_water.text = resources.getString(R.string.SH_Cleaner_Water)
            tv_clean_water.setTextColor(resources.getColor(R.color.C1_color))
        }
        // The suction buttons are passed in the order 0, 2, 3, 4, 1, followed by the water buttons
        // 0 to 3. invoke(1) sets the initial selection.
        val updateMode =
            BottomModeUpdater(
                this,
                suction0_ibtn,
                suction2_ibtn,
                suction3_ibtn,
                suction4_ibtn,
                suction1_ibtn,
                tv_clean_suction,
                water0_ibtn,
                water1_ibtn,
                water2_ibtn,
                water3_ibtn,
                tv_clean_water
            )
        updateMode.invoke(1)

        if (num == 0) {
            mopplan_rl.visibility = View.GONE
        } else if (num == 1) {
            // 显示深度清洁开关
            mopplan_rl.visibility = View.VISIBLE
            // deepCleanSwitch was set just above. Only "0" and "1" change the switch, so an empty
            // or other value keeps the layout default.
            if (deepCleanSwitch!!.length > 0) {
                if (deepCleanSwitch == "0") {
                    clean_sbtn.isChecked = false
                } else if (deepCleanSwitch == "1") {
                    clean_sbtn.isChecked = true
                }
            }
        }
        // Suction1 and Water1 listeners receive their own button first. The other listeners
        // receive the buttons in index order.
        suction0_ibtn.setOnClickListener(Suction0ClickListener(this,suction0_ibtn,suction1_ibtn,suction2_ibtn,suction3_ibtn,suction4_ibtn,tv_clean_suction));
        suction1_ibtn.setOnClickListener(Suction1ClickListener(this,suction1_ibtn,suction0_ibtn,suction2_ibtn,suction3_ibtn,suction4_ibtn,tv_clean_suction));
        suction2_ibtn.setOnClickListener(Suction2ClickListener(this,suction0_ibtn,suction1_ibtn,suction2_ibtn,suction3_ibtn,suction4_ibtn,tv_clean_suction));
        suction3_ibtn.setOnClickListener(Suction3ClickListener(this,suction0_ibtn,suction1_ibtn,suction2_ibtn,suction3_ibtn,suction4_ibtn,tv_clean_suction));
        suction4_ibtn.setOnClickListener(Suction4ClickListener(this,suction0_ibtn,suction1_ibtn,suction2_ibtn,suction3_ibtn,suction4_ibtn,tv_clean_suction));
        water0_ibtn.setOnClickListener(Water0ClickListener(this,water0_ibtn,water1_ibtn,water2_ibtn,water3_ibtn,tv_clean_water));
        water1_ibtn.setOnClickListener(Water1ClickListener(this,water1_ibtn,water0_ibtn,water2_ibtn,water3_ibtn,tv_clean_water));
        water2_ibtn.setOnClickListener(Water2ClickListener(this,water0_ibtn,water1_ibtn,water2_ibtn,water3_ibtn,tv_clean_water));
        water3_ibtn.setOnClickListener(Water3ClickListener(this,water0_ibtn,water1_ibtn,water2_ibtn,water3_ibtn,tv_clean_water));
        // Tapping the dialog's background dismisses it, and OK is handled with the switch and the
        // dialog.
        cleanWayDialog_main.setOnClickListener(DialogDismissClickListener(dialog))
        clean_sbtn.setOnCheckedChangeListener(CleanSwitchCheckedListener(this,clean_sbtn))
        dialog_ok_tv.setOnClickListener(DialogOkClickListener(this,clean_sbtn,dialog))
        dialog.show()
    }

    /**
     * Bottom dialog with two choices, where and pot. Each listener receives the dialog, and a tap
     * on the background view is handled by CleanWayDialogClickListener.
     */
    fun showAreaBottomDialog(context: Context) {
        val dialog = Dialog(context, R.style.dialog)
        val dialogView = View.inflate(this, R.layout.dialog_area_mode, null);
        dialog.setContentView(dialogView);

        val window = dialog.window!!;
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.can_main_menu_animStyle);

        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // setCancelable(false) runs after setCanceledOnTouchOutside(true), so it is the cancelable
        // setting left in place.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        var main_cleanWay: View = dialogView.findViewById(R.id.cleanWayDialog)
        val where_llt: LinearLayout = dialogView.findViewById(R.id.where_llt)
        val get_set_llt: LinearLayout = dialogView.findViewById(R.id.pot_llt)
        where_llt.setOnClickListener(AreaWhereClickListener(this,dialog))
        get_set_llt.setOnClickListener(AreaPotClickListener(this,dialog))
        main_cleanWay.setOnClickListener(CleanWayDialogClickListener(dialog))
        dialog.show()
    }

    /**
     * A plain full-width dialog whose OK button is handled by AreaNoOkClickListener.
     */
    fun onAreaNoBuilder(context: Context) {
        val dialog = Dialog(context, R.style.dialog)
        val dialogView = View.inflate(context, R.layout.dialog_area, null)
        dialog.setContentView(dialogView)
        val window = dialog.window!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        val btn_ok = dialogView.findViewById<View>(R.id.ok_btn) as TextView
        btn_ok.setOnClickListener(AreaNoOkClickListener(dialog))
        dialog.show()
    }

    /**
     * Shows the map tip toast whenever the map reports its area limit; mapId and count are not
     * used.
     */
    override fun onSweepMapAreaMaxCount(mapId: Int, count: Int) {
        ToastUtil.showToastCenter(this, getString(R.string.SH_Cleaner_Map_Tip6))
    }

    /**
     * Charger-proximity events are ignored.
     */
    override fun onSweepMapAreaChargeNear(
        mapId: Int,
        isNearChange: Boolean,
        isTouchNear: Boolean,
        isNearSweeper: Boolean,
        isTouchNearSweeper: Boolean
    ) {
    }

    /**
     * fwInfoLiveData is bound to this activity's lifecycle. All others use observeForever, and
     * their observers are stored so onDestroy can remove them.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LaserViewModel::class.java)
        viewModel.fwInfoLiveData.observe(this, FwInfoObserver(this))
        viewModel.deviceDpStatusLiveData.observeForever(DpStatusObserver(this).also { dpStatusObserver = it })
        viewModel.updataDeviceCleanStatus.observeForever(CleanStatusObserver(this).also { cleanStatusObserver = it })
        viewModel.mSweepUpdateDataLiveData.observeForever(SweepUpdateObserver(this).also { sweepUpdateObserver = it })
        viewModel.mSweepAreaLiveData.observeForever(SweepAreaObserver(this).also { sweepAreaObserver = it })
        viewModel.mapLiveData.observeForever(MapObserver(this).also { mapObserver = it })
        viewModel.mSweepPathLiveData.observeForever(SweepPathObserver(this).also { sweepPathObserver = it })
        viewModel.updataAutoAreaRoomNameLiveData.observeForever(AutoAreaRoomNameObserver(this).also { autoAreaRoomNameObserver = it })
        viewModel.updataDeviceCleanWay.observeForever(CleanWayObserver(this).also { cleanWayObserver = it })
        return viewModel
    }

    /**
     * Messages for other devices, and null messages, are dropped. The rest go to the view model
     * with mSweepPath, which it may fill with path data.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if (mDeviceId == deviceId) {
            if (mMsg != null) {
                if (mSweepPath == null) {
                    mSweepPath = SweepPath()
                }
                viewModel.onUpdateDeviceInfo(
                    productId,
                    devIdInt,
                    deviceId,
                    mMsg,
                    mSweepPath
                )
            }
        }
    }

    /**
     * Only this device's online changes count. View updates go through runOnUiThread so they run
     * on the main thread whatever thread calls this.
     */
    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
        if (mDeviceId == deviceId) {
            /**
             * 在线/离线
             */
            this.runOnUiThread {
                if (online == 1) {
                    mSweepMapSurfaceView?.isDeviceOnLine = true
                    mSweepMapSurfaceView?.drawUpdate()
                    mainOffLineBg_rlt.visibility = View.GONE
                    currentStatus_tv.visibility = View.VISIBLE
                    flayout_map?.visibility = View.VISIBLE
                } else {
                    mSweepMapSurfaceView?.isDeviceOnLine = false
                    mSweepMapSurfaceView?.drawUpdate()
                    mainOffLineBg_rlt.visibility = View.VISIBLE
                    currentStatus_tv.visibility = View.GONE
                    flayout_map?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Back closes the screen with finish().
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Stops device messages once the screen is no longer visible; onResume registers again.
     */
    override fun onStop() {
        super.onStop()
        isFragmet = false
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    /**
     * Removes each forever-observer before super.onDestroy, so the view model's live data no
     * longer holds observers built on this activity.
     */
    override fun onDestroy() {
        dpStatusObserver?.let { viewModel.deviceDpStatusLiveData.removeObserver(it) }
        cleanStatusObserver?.let { viewModel.updataDeviceCleanStatus.removeObserver(it) }
        sweepUpdateObserver?.let { viewModel.mSweepUpdateDataLiveData.removeObserver(it) }
        sweepAreaObserver?.let { viewModel.mSweepAreaLiveData.removeObserver(it) }
        mapObserver?.let { viewModel.mapLiveData.removeObserver(it) }
        sweepPathObserver?.let { viewModel.mSweepPathLiveData.removeObserver(it) }
        autoAreaRoomNameObserver?.let { viewModel.updataAutoAreaRoomNameLiveData.removeObserver(it) }
        cleanWayObserver?.let { viewModel.updataDeviceCleanWay.removeObserver(it) }
        super.onDestroy()
    }

    /**
     * House taps on the map are ignored here.
     */
    override fun onSweeMapClickHouses(mapId: Int, houseId: Int, isSelectHouseId: Boolean) {

    }

}

/*
 * Runs the main control screen for a laser sweeper. It shows a live map, the clean time and area,
 * the battery and the status, and sends start, continue, return-to-charge and mode commands
 * through BaseCtrl. Device values are read on demand from BaseCtrl's getters. Reports arrive in
 * onDeviceInfo and go to LaserViewModel. They come back as LiveData that redraws the status panel,
 * the map and the sweep path. updateView writes the status and cleanWay fields that the mode-tab
 * handlers test later, so a tap acts on the last redraw. viewModel is lateinit and is set in
 * initViewModel, so that must run before onResume or any device report.
 */
package com.garvaro.laser.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.DashPathEffect
import android.graphics.Typeface
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.PrilaLor.OnSweepMapSurfaceViewListener
import com.PrilaLor.SweepArea
import com.PrilaLor.SweepMapSurfaceView
import com.PrilaLor.SweepPath
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.custom.SwitchButton
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.setting.SettingActivity
import com.alralix.StatusBarUtils
import com.alralix.WhileDialogBuilder

/**
 * The activity is its own DeviceInfoCallBack, registered with NativeCallBackMsg in onResume. It is
 * also the map view's OnSweepMapSurfaceViewListener, registered right after the view is created in
 * initView.
 */
class MainProActivity : BaseActivity(), DeviceInfoCallBack, OnSweepMapSurfaceViewListener {
    /**
     * Created and added to flayout_map near the end of initView. The click handlers use !!, which
     * holds because a tap can only arrive after initView has returned.
     */
    private var mSweepMapSurfaceView: SweepMapSurfaceView? = null
    private lateinit var viewModel: LaserViewModel
    /**
     * productId and deviceId come from the launch extras and stay null if there are none. Every
     * BaseCtrl call here is keyed by them.
     */
    var productId: String? = null
    var deviceId: String? = null
    /**
     * The numeric device id, passed only to the view model for the map fetch and device-info
     * handling.
     */
    private var devIdInt = 0
    /**
     * The mode picked on this screen, always one of the cleanModeArray strings or null before any
     * selection. The clean button's when() branches on it.
     */
    private var cleanMode: String? = null
    /**
     * Public fields refreshed from BaseCtrl each time showBottomDialog opens. updateView uses
     * same-named locals instead and does not touch them.
     */
    var sendFan: String? = null
    var sendWater: String? = null
    /**
     * The last clean mode read by updateView. The four mode-tab handlers compare it against the
     * Config clean-mode constants to decide whether to prompt before switching.
     */
    private var cleanWay: String? = null
    /**
     * Set to true once a TOCHARGE status is seen. No line in this file sets it back to false. The
     * PAUSE branch of updateView reads it to tell a paused return from a paused clean.
     */
    private var isCharge = false
    private var isFragmet = false
    /**
     * The last robot state read by updateView, shared with the mode-tab click handlers.
     */
    private var status: String? = null
    private var mopInstalled: String? = null
    private var deepCleanSwitch: String? = null
    /**
     * Holds the latest path from mSweepPathLiveData. Its pointCounts is the offset passed to
     * setSweeperV2GetPath, both in onResume and when fetching further pages.
     */
    private var mSweepPath = SweepPath()
    private val LOG = LogCtrl.getLog()
    /**
     * Set to true when the mop-only tab in the control dialog is tapped.
     */
    var isOnlyMop = false
    /**
     * The index order matters because the code picks entries by position: 0 smart, 1 selectroom, 2
     * zone, 3 pose, 4 curpointing.
     */
    private var cleanModeArray = arrayListOf("smart","selectroom","zone","pose","curpointing")

    override fun getLayoutId(): Int {
        return R.layout.activity_sweeper_laser_main
    }


    /**
     * Sets up the status bar and reads the extras, then wires every button. It creates the map
     * surface view last, so handlers that use it must not run before this method returns.
     */
    override fun initView() {
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_F5F6FA)//设置顶部状态栏颜色
        StatusBarUtils.setStatusBarBlack(this)

        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            devIdInt = bundle.getInt("devIdInt")
            // The alias, when present, is written to the title. onResume repeats this so a rename
            // made on the settings screen shows up on return.
            val device = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            if (device != null && device.alias != null) {
                val name = device.alias
                val deviceName_tv = findViewById<TextView>(R.id.deviceName_tv)
                deviceName_tv.text = name
            }
        }

        findViewById<ImageButton>(R.id.mainBack_llt).setOnClickListener {
            finish()
        }

        // The settings screen gets the same extras bundle, so it sees the same deviceId, productId
        // and devIdInt.
        findViewById<ImageButton>(R.id.menu_ibt).setOnClickListener {
            val menuIntent = Intent(this, SettingActivity::class.java)
            if (bundle != null) {
                menuIntent.putExtras(bundle)
            }
            startActivity(menuIntent)
        }

        /**
         * 控制
         */
        findViewById<RelativeLayout>(R.id.ctrl_ll).setOnClickListener {
            // Type 1 makes the dialog show the deep-clean row along with the suction and water
            // rows.
            showBottomDialog(this, 1)
        }
        /**
         * 返回充电
         */
        findViewById<ImageView>(R.id.chgo_iv).setOnClickListener {
            // The values are read fresh at tap time rather than taken from the status field.
            // Example: IDLE sends charge "1". SWEEP with a task asks for confirmation first.
            // TOCHARGE with chargeSwitch "1" falls to the last branch and sends "0".
            val chargeSwitch = BaseCtrl.getLaserChargeSwitchStatus(deviceId)
            val statusStr = BaseCtrl.getLaserCurrentStatus(deviceId)
            val mode =  BaseCtrl.getLaserCleanMode(deviceId)
            // The prompt branch covers any active cleaning state, plus PAUSE, but only while a
            // clean task exists. PAUSE with NoCleanTask skips it and can send "1" below.
            if (statusStr == Config.SweepV600_ROBOT_STATE.IDLE) {
                BaseCtrl.sendLaserCharge(productId, deviceId, "1")
            } else if ((statusStr == Config.SweepV600_ROBOT_STATE.POINTING ||
                statusStr == Config.SweepV600_ROBOT_STATE.AreAREAING ||
                statusStr == Config.SweepV600_ROBOT_STATE.TOTALING ||
                statusStr == Config.SweepV600_ROBOT_STATE.SWEEP ||
                statusStr == Config.SweepV600_ROBOT_STATE.CURPOINTING ||
                statusStr == Config.SweepV600_ROBOT_STATE.SELECTROOM ||
                statusStr == Config.SweepV600_ROBOT_STATE.GENERAL ||
                statusStr == Config.SweepV600_ROBOT_STATE.PAUSE) &&
                mode != Config.SweepV600_CLEAN_MODE.NoCleanTask) {
                isCleaningStopDialog(this,productId,deviceId)
            } else {
                // Here chargeSwitch "1" means a return is under way, so "0" cancels it. With "0",
                // a return is sent only when paused or when there is no task; any other state
                // sends nothing.
                if (chargeSwitch == "1") {
                    BaseCtrl.sendLaserCharge(productId, deviceId, "0")
                } else if (chargeSwitch == "0"){
                    if (statusStr == Config.SweepV600_ROBOT_STATE.PAUSE ||
                        mode == Config.SweepV600_CLEAN_MODE.NoCleanTask){
                        BaseCtrl.sendLaserCharge(productId, deviceId, "1")
                    }
                }
            }
        }
        /**
         * 立即清扫
         */
        findViewById<ImageView>(R.id.clean_iv).setOnClickListener {
            // Only the smart and curpointing modes send a command from this button. For any other
            // cleanMode the tap does nothing.
            when (cleanMode) {
                "smart", "curpointing" -> {
                    val sta = BaseCtrl.getLaserSwitchCleanStatus(deviceId)
                    val mode = BaseCtrl.getLaserCleanMode(deviceId)
                    val statusStr = BaseCtrl.getLaserCurrentStatus(deviceId)
                    // Checked in order. IDLE with no task starts a new clean. PAUSE while
                    // isCleaning() sends continue "0". A switch that is on with an active task
                    // sends continue "1". Anything else starts a fresh clean.
                    if (statusStr == Config.SweepV600_ROBOT_STATE.IDLE &&
                        mode == Config.SweepV600_CLEAN_MODE.NoCleanTask) {
                        BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.on)
                    } else if (statusStr == Config.SweepV600_ROBOT_STATE.PAUSE &&
                        isCleaning()) {
                        BaseCtrl.sendLaserContinueClean(productId, deviceId, "0")
                    } else if (sta == Config.SweeperV600Switch.on &&
                        mode != Config.SweepV600_CLEAN_MODE.NoCleanTask) {
                        BaseCtrl.sendLaserContinueClean(productId, deviceId, "1")
                    } else {
                        BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.on)
                    }
                }
                "selectroom" -> {

                }
                "zone" -> {

                }
            }
        }

        /**
         * 全屋清扫
         */
        findViewById<RelativeLayout>(R.id.mapMode1_rlt).setOnClickListener {
            // Prompts when a different active mode is running and the robot is neither charging
            // nor full, or when it is PAUSEd with no task. Example: cleanWay zone with status
            // SWEEP prompts. cleanWay smart never prompts through the first clause.
            if ((cleanWay != Config.SweepV600_CLEAN_MODE.smart &&
                        status != Config.SweepV600_ROBOT_STATE.CHARGRING &&
                        cleanWay != Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                        status != Config.SweepV600_ROBOT_STATE.FULLCHARGE)||
                ((cleanWay != Config.SweepV600_CLEAN_MODE.zone &&
                        cleanWay == Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                        status == Config.SweepV600_ROBOT_STATE.PAUSE))){
                isCleaningStopToIdle(this,productId,deviceId)
            }
            // The mode switch is outside the if, so it runs whether or not the prompt was shown.
            cleanMode = cleanModeArray.get(0)
            onSelectMode(1)
            // Type 0 is the whole-house state. Temporary areas are cleared only when coming from
            // another type, so the area list is left untouched when whole-house is tapped again.
            if (mSweepMapSurfaceView!!.type!= 0){
                mSweepMapSurfaceView!!.deleteTempAreaWithMap()
                mSweepMapSurfaceView!!.type = 0
            }
            mSweepMapSurfaceView!!.setAllHouse()
        }
        /**
         * 选房清扫
         */
        findViewById<RelativeLayout>(R.id.mapMode2_rlt).setOnClickListener {
            if ((cleanWay != Config.SweepV600_CLEAN_MODE.selectroom &&
                        status != Config.SweepV600_ROBOT_STATE.CHARGRING &&
                        cleanWay != Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                        status != Config.SweepV600_ROBOT_STATE.FULLCHARGE)||
                    ((cleanWay != Config.SweepV600_CLEAN_MODE.zone &&
                            cleanWay == Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                            status == Config.SweepV600_ROBOT_STATE.PAUSE))){
                isCleaningStopToIdle(this,productId,deviceId)
            }
            cleanMode = cleanModeArray.get(1)
            onSelectMode(2)
            // Temporary areas are always cleared before room selection is turned on, so drawn
            // zones never carry over into select-room mode.
            mSweepMapSurfaceView!!.deleteTempAreaWithMap()
            mSweepMapSurfaceView!!.selectHouseWithMap()
            mSweepMapSurfaceView!!.setHouseSelect()
        }
        /**
         * 划区清扫
         */
        findViewById<RelativeLayout>(R.id.mapMode3_rlt).setOnClickListener {
            // Same prompt rule as the whole-house tab, tested against zone instead of smart.
            if (cleanWay != Config.SweepV600_CLEAN_MODE.zone &&
                status != Config.SweepV600_ROBOT_STATE.CHARGRING &&
                cleanWay != Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                status != Config.SweepV600_ROBOT_STATE.FULLCHARGE||
                ((cleanWay != Config.SweepV600_CLEAN_MODE.zone &&
                        cleanWay == Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                        status == Config.SweepV600_ROBOT_STATE.PAUSE))){
                isCleaningStopToIdle(this,productId,deviceId)
            }
            cleanMode = cleanModeArray.get(2)
            onSelectMode(3)
            // The guard keeps zones already drawn when zone mode is tapped again. They are cleared
            // only on entry from another type, and edit mode 1 is set at the same point.
            if (mSweepMapSurfaceView!!.type != 3) {
                mSweepMapSurfaceView!!.deleteTempAreaWithMap()
                mSweepMapSurfaceView!!.setEditModeType(1)
                mSweepMapSurfaceView!!.type = 3
            }
            mSweepMapSurfaceView!!.setAreaSelect()
        }
        /**
         * 定点清扫
         */
        findViewById<RelativeLayout>(R.id.mapMode4_rlt).setOnClickListener {
            // Unlike the other three tabs, the tab highlight and the spot dialog run only in the
            // else branch. When the prompt appears, the selection is left unchanged.
            if ((cleanWay != Config.SweepV600_CLEAN_MODE.pose &&
                        status != Config.SweepV600_ROBOT_STATE.CHARGRING &&
                        cleanWay != Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                        status != Config.SweepV600_ROBOT_STATE.FULLCHARGE)||
                ((cleanWay != Config.SweepV600_CLEAN_MODE.zone &&
                        cleanWay == Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                        status == Config.SweepV600_ROBOT_STATE.PAUSE))){
                isCleaningStopToIdle(this,productId,deviceId)
            } else {
                onSelectMode(4)
                showAreaBottomDialog(this)
            }

        }

        // The map view must exist before the handlers that use it with !! can be tapped.
        mSweepMapSurfaceView = SweepMapSurfaceView(this)
        mSweepMapSurfaceView!!.setOnSurfaceCreatedListener(this)
        findViewById<FrameLayout>(R.id.flayout_map).addView(mSweepMapSurfaceView)
        mSweepMapSurfaceView!!.setSelecthouseColor(
            R.color.color_F5F6FA,
            88,
            0,
            255,
            R.color.color_F5F6FA,
            88,
            0,
            255
        )
        mSweepMapSurfaceView!!.setViewBgColor(R.color.color_F5F6FA, R.color.color_F5F6FA)


        /**
         * All
         */
        findViewById<ImageView>(R.id.areaAll_iv).setOnClickListener {
            // The all-area button sets type 3 and then adds an area with false and 3000f by 3000f.
            // The other area button differs only in those values and in its dashed colour.
            mSweepMapSurfaceView!!.type = 3
            mSweepMapSurfaceView!!.addSweepArea(
                "",
                -1L,
                "normal",
                "room",
                "all",
                false,
                3000f,
                3000f
            )
        }
        /**
         * 方
         */
        findViewById<ImageView>(R.id.areaFang_iv).setOnClickListener {
            mSweepMapSurfaceView!!.type = 3
            // DashPathEffect with {4, 4} and phase 0 draws 4 pixels on and 4 pixels off, starting
            // at the start of the path.
            mSweepMapSurfaceView!!.setTempAreaColor(
                R.color.C9_color,
                R.color.C9_color,
                88,
                255,
                DashPathEffect(floatArrayOf(4f, 4f), 0f)
            )
            // The same addSweepArea call as the all-area button, but with the boolean set to true
            // and 2500f for both sizes.
            mSweepMapSurfaceView!!.addSweepArea(
                "",
                -1L,
                "normal",
                "room",
                "all",
                true,
                2500f,
                2500f
            )
        }


    }

    /**
     * Shown by the mode tabs when switching away from a running task. The builder's positive slot
     * carries the Cancel label and its negative slot the OK label. The Ok listener is therefore
     * bound to the negative button.
     */
    private fun isCleaningStopToIdle(activity: Activity, productId: String?, deviceId: String?) {

        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Cleaner_Clean_Tip3)
            .setTitleSize(14f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                CleaningStopToIdleCancel
            )
            .setNegativeButton(
                R.string.SH_Global_OK,
                CleaningStopToIdleOk(productId,deviceId)
            )
            .setNegativeBtnTextColor(R.color.C10_color)
            .create().show()
    }

    /**
     * Built the same way as isCleaningStopToIdle, with the same title and button layout. It
     * differs only in the listener objects, and is used by the return-to-charge button.
     */
    private fun isCleaningStopDialog(activity: Activity, productId: String?, deviceId: String?) {
        WhileDialogBuilder(activity)
            .setTitle(R.string.SH_Cleaner_Clean_Tip3)
            .setTitleSize(14f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(
                R.string.SmartHome_Global_Cancel,
                CleaningStopDialogCancel
            )
            .setNegativeButton(
                R.string.SH_Global_OK,
                CleaningStopDialogOk(productId, deviceId)
            )
            .setNegativeBtnTextColor(R.color.C10_color)
            .create().show()
    }

    /**
     * Reads every value fresh from BaseCtrl and redraws the control icon, the time, area and
     * battery, the clean-button label and the status text. As a side effect it refreshes the
     * status and cleanWay fields that the click handlers use. It runs on each deviceInfoLiveData
     * change and in onResume.
     */
    @SuppressLint("SetTextI18n")
    private fun updateView() {


        var cleanTime = BaseCtrl.getLaserCurrentCleanTime(deviceId)
        var area = BaseCtrl.getLaserCurrentCleanArea(deviceId)
        var battery = BaseCtrl.getLaserBattery(deviceId)
        val continueClean = BaseCtrl.getLaserContinueClean(deviceId)
        status = BaseCtrl.getLaserCurrentStatus(deviceId)
        // This local cleanMode shadows the field, so the label logic below uses the reported mode
        // and not the tab picked on this screen.
        val cleanMode =  BaseCtrl.getLaserCleanMode(deviceId)
        val minute = resources.getString(R.string.SH_Cleaner_CleanTime_Minute)
        cleanWay = BaseCtrl.getLaserCleanMode(deviceId)
        val chargeSwitch = BaseCtrl.getLaserChargeSwitchStatus(deviceId)
        // Locals that shadow the public sendFan and sendWater fields. Those fields are left as
        // showBottomDialog last set them.
        val sendFan =  BaseCtrl.getLaserSuctionStatus(deviceId)
        val sendWater = BaseCtrl.getLaserWaterStatus(deviceId)
        val mop = BaseCtrl.getLaserMopInstalledStatus(deviceId)
        /**
         * 安装拖布
         */
        if (mop == "0") {
            when (sendFan) {
                "1" -> {
                    findViewById<ImageView>(R.id.ctrl_iv).setImageResource(R.mipmap.popup_mute)
                }
                "2" -> {
                    findViewById<ImageView>(R.id.ctrl_iv).setImageResource(R.mipmap.popup_standard)
                }
                "3" -> {
                    findViewById<ImageView>(R.id.ctrl_iv).setImageResource(R.mipmap.popup_powerful)
                }
                "4" -> {
                    findViewById<ImageView>(R.id.ctrl_iv).setImageResource(R.mipmap.popup_max)
                }
            }
            findViewById<RelativeLayout>(R.id.ctrl_ll).setBackgroundResource(R.mipmap.suction_bg)
            findViewById<ImageView>(R.id.ctrl_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ctrlLeft_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.ctrlRight_iv).visibility = View.GONE
        } else if(mop == "1"){
            if (sendFan == "0"){
                when (sendWater) {
                    "0" -> {
                        findViewById<ImageView>(R.id.ctrl_iv).setImageResource(R.mipmap.popup_none)
                    }
                    "1" -> {
                        findViewById<ImageView>(R.id.ctrl_iv).setImageResource(R.mipmap.popup_min)
                    }
                    "2" -> {
                        findViewById<ImageView>(R.id.ctrl_iv).setImageResource(R.mipmap.popup_secondary)
                    }
                    "3" -> {
                        findViewById<ImageView>(R.id.ctrl_iv).setImageResource(R.mipmap.popup_adequate)
                    }
                }
                findViewById<RelativeLayout>(R.id.ctrl_ll).setBackgroundResource(R.mipmap.suction_bg)
                findViewById<ImageView>(R.id.ctrl_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ctrlLeft_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.ctrlRight_iv).visibility = View.GONE
            } else {
                when (sendFan) {
                    "1" -> {
                        findViewById<ImageView>(R.id.ctrlLeft_iv).setImageResource(R.mipmap.popup_mute)
                    }
                    "2" -> {
                        findViewById<ImageView>(R.id.ctrlLeft_iv).setImageResource(R.mipmap.popup_standard)
                    }
                    "3" -> {
                        findViewById<ImageView>(R.id.ctrlLeft_iv).setImageResource(R.mipmap.popup_powerful)
                    }
                    "4" -> {
                        findViewById<ImageView>(R.id.ctrlLeft_iv).setImageResource(R.mipmap.popup_max)
                    }
                }
                when (sendWater) {
                    "0" -> findViewById<ImageView>(R.id.ctrlRight_iv).setImageResource(R.mipmap.popup_none)
                    "1" -> findViewById<ImageView>(R.id.ctrlRight_iv).setImageResource(R.mipmap.popup_min)
                    "2" -> findViewById<ImageView>(R.id.ctrlRight_iv).setImageResource(R.mipmap.popup_secondary)
                    "3" -> findViewById<ImageView>(R.id.ctrlRight_iv).setImageResource(R.mipmap.popup_adequate)
                }
                findViewById<RelativeLayout>(R.id.ctrl_ll).setBackgroundResource(R.mipmap.water_sunction_bg)
                findViewById<ImageView>(R.id.ctrlLeft_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ctrlRight_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ctrl_iv).visibility = View.GONE
            }
        }

        // While returning to charge, the time and area are forced to zero. The cached clean time
        // under the deviceId-plus-"dp_report_dp_107" key is also zeroed, so the next read stays at
        // zero.
        if (status == Config.SweepV600_ROBOT_STATE.TOCHARGE) {//回充中
            isCharge = true
            BaseCtrl.mCache.setLaserCurrentCleanTime(deviceId + "dp_report_dp_107",0)
            cleanTime = "0"
            area = "0"
        }
        // Real figures show only when area is non-empty and a clean mode is active. Otherwise both
        // show zero. Example: area "12" with mode zone shows "12㎡".
        if (area.isNotEmpty() && isCleaning()) {
            (findViewById(R.id.cleanTime_tv) as TextView).text = cleanTime + minute
            (findViewById(R.id.cleanArea_tv) as TextView).text = "$area㎡"
        } else {
            (findViewById(R.id.cleanTime_tv) as TextView).text = "0$minute"
            (findViewById(R.id.cleanArea_tv) as TextView).text = "0㎡"
        }
        // A reported "0" is shown as 1%, and anything non-numeric shows as 1% in the C2 colour. A
        // numeric value of 20 or less uses C2 and anything above uses C10. Example: "15" shows
        // "15%" in C2.
        if (FCI.isNumeric(battery)) {
            if (battery == "0"){
                battery = "1"
            }
            if (battery.toInt() <= 20) {
                (findViewById(R.id.cleanBatty_tv) as TextView).setTextColor(getColor(R.color.C2_color))
            } else {
                (findViewById(R.id.cleanBatty_tv) as TextView).setTextColor(
                        getColor(
                                R.color.C10_color
                        )
                )
            }
            (findViewById(R.id.cleanBatty_tv) as TextView).text = "$battery%"
        } else {
            (findViewById(R.id.cleanBatty_tv) as TextView).setTextColor(getColor(R.color.C2_color))
            (findViewById(R.id.cleanBatty_tv) as TextView).text = "1%"
        }

        // During any of the five clean modes, the button shows continue only when continueClean is
        // "1", the robot is PAUSEd and a task exists. Otherwise it shows the pause label.
        if (cleanMode == Config.SweepV600_CLEAN_MODE.smart ||
                cleanMode == Config.SweepV600_CLEAN_MODE.pose ||
                cleanMode == Config.SweepV600_CLEAN_MODE.zone ||
                cleanMode == Config.SweepV600_CLEAN_MODE.Curpointing ||
            cleanMode == Config.SweepV600_CLEAN_MODE.selectroom) {
            if (continueClean == "1"&&
                status == Config.SweepV600_ROBOT_STATE.PAUSE &&
                cleanWay != Config.SweepV600_CLEAN_MODE.NoCleanTask) {
                findViewById<ImageView>(R.id.clean_iv).setImageResource(R.mipmap.clean_icon)
                (findViewById(R.id.cleanStatus_tv) as TextView).text = "继续"
            } else {
                findViewById<ImageView>(R.id.clean_iv).setImageResource(R.mipmap.suspend_clean)
                (findViewById(R.id.cleanStatus_tv) as TextView).text = resources.getString(R.string.SH_Cleaner_Clean_Pause)
            }
        } else {
            // This branch also updates the charge label, which shows the pause text only while
            // chargeSwitch is "1" and the robot is in TOCHARGE.
            if (chargeSwitch == "1"&&status == Config.SweepV600_ROBOT_STATE.TOCHARGE) {
                (findViewById(R.id.charge_tv) as TextView).text = resources.getString(R.string.SH_Cleaner_Charge_Pause)
            } else {
                (findViewById(R.id.charge_tv) as TextView).text = resources.getString(R.string.SH_Cleaner_Charge)
            }
            findViewById<ImageView>(R.id.clean_iv).setImageResource(R.mipmap.clean_icon)
            (findViewById(R.id.cleanStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Clean)
        }
        // All seven active cleaning states share one label. A status not listed here leaves the
        // previous text in place.
        if (status == Config.SweepV600_ROBOT_STATE.IDLE) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_6)
        } else if (status == Config.SweepV600_ROBOT_STATE.PAUSE) {
            // A pause with chargeSwitch "0", no task and a return seen earlier shows the
            // paused-return text. Every other pause shows the paused-clean text.
            if (chargeSwitch == "0"&&
                cleanWay == Config.SweepV600_CLEAN_MODE.NoCleanTask &&
                    isCharge) {

                (findViewById(R.id.currentStatus_tv) as TextView) .text = "暂停回充"
            } else {

                (findViewById(R.id.currentStatus_tv) as TextView) .text = "暂停清扫"
            }
        } else if (status == Config.SweepV600_ROBOT_STATE.POINTING) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_9)
        } else if (status == Config.SweepV600_ROBOT_STATE.AreAREAING) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_9)
        } else if (status == Config.SweepV600_ROBOT_STATE.TOTALING) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_9)
        } else if (status == Config.SweepV600_ROBOT_STATE.SWEEP) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_9)
        } else if (status == Config.SweepV600_ROBOT_STATE.CURPOINTING) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_9)
        } else if (status == Config.SweepV600_ROBOT_STATE.SELECTROOM) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_9)
        } else if (status == Config.SweepV600_ROBOT_STATE.GENERAL) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_9)
        } else if (status == Config.SweepV600_ROBOT_STATE.TOCHARGE) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_7)
        } else if (status == Config.SweepV600_ROBOT_STATE.CHARGRING) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_5)
        } else if (status == Config.SweepV600_ROBOT_STATE.FULLCHARGE) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = resources.getString(R.string.SH_Cleaner_Status_8)
        } else if (status == Config.SweepV600_ROBOT_STATE.DORMANT) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = "休眠中"
        } else if (status == Config.SweepV600_ROBOT_STATE.REMOTECTL) {
            (findViewById(R.id.currentStatus_tv) as TextView) .text = "遥控模式"
        }
    }
    /**
     * Reads the mode fresh instead of using cleanWay. It returns true only for the five active
     * clean modes, so NoCleanTask or any other value returns false.
     */
    private fun isCleaning(): Boolean{
        val modes = BaseCtrl.getLaserCleanMode(deviceId)
        return modes == Config.SweepV600_CLEAN_MODE.smart ||
                modes == Config.SweepV600_CLEAN_MODE.selectroom ||
                modes == Config.SweepV600_CLEAN_MODE.pose ||
                modes == Config.SweepV600_CLEAN_MODE.zone ||
                modes == Config.SweepV600_CLEAN_MODE.Curpointing
    }

    /**
     *选择模式
     */
    private fun onSelectMode(mode: Int) {
        // Underlines and bolds the tab given by mode 1 to 4 and resets the other three. Only mode
        // 3 shows the two area-drawing buttons. Any other value changes nothing.
        if (mode == 1) {
            findViewById<View>(R.id.mapMode1Line).visibility = View.VISIBLE
            findViewById<View>(R.id.mapMode2Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode3Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode4Line).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.areaAll_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.areaFang_iv).visibility = View.GONE
            findViewById<TextView>(R.id.mapMode1_tv).setTypeface(Typeface.SANS_SERIF,Typeface.BOLD)
            findViewById<TextView>(R.id.mapMode2_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode3_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode4_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
        } else if (mode == 2) {
            findViewById<View>(R.id.mapMode1Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode2Line).visibility = View.VISIBLE
            findViewById<View>(R.id.mapMode3Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode4Line).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.areaAll_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.areaFang_iv).visibility = View.GONE
            findViewById<TextView>(R.id.mapMode1_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode2_tv).setTypeface(Typeface.SANS_SERIF,Typeface.BOLD)
            findViewById<TextView>(R.id.mapMode3_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode4_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
        } else if (mode == 3) {
            findViewById<View>(R.id.mapMode1Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode2Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode3Line).visibility = View.VISIBLE
            findViewById<View>(R.id.mapMode4Line).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.areaAll_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.areaFang_iv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mapMode1_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode2_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode3_tv).setTypeface(Typeface.SANS_SERIF,Typeface.BOLD)
            findViewById<TextView>(R.id.mapMode4_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
        } else if (mode == 4) {
            findViewById<View>(R.id.mapMode1Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode2Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode3Line).visibility = View.INVISIBLE
            findViewById<View>(R.id.mapMode4Line).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.areaAll_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.areaFang_iv).visibility = View.GONE
            findViewById<TextView>(R.id.mapMode1_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode2_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode3_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            findViewById<TextView>(R.id.mapMode4_tv).setTypeface(Typeface.SANS_SERIF,Typeface.BOLD)
        }
    }

    /**
     * 更新清扫模式主界面
     */
    private fun updateCleanModeView() {
        // NoCleanTask is folded into "0" so an idle device highlights whole-house mode. Only a
        // local copy is changed, so the mode click handlers still see the reported cleanWay.
        val way = if (cleanWay == Config.SweepV600_CLEAN_MODE.NoCleanTask) "0" else cleanWay
        // Maps the reported mode onto the tabs: "0" is whole-house, "1" pose on tab 4, "2" zone on
        // tab 3, "4" current-point on tab 4, "5" select-room on tab 2. "6" clears every tab. Any
        // other value leaves both the tabs and cleanMode unchanged.
        when (way) {
            "0" -> {
                cleanMode = cleanModeArray.get(0)
                onSelectMode(1)
            }
            "1" -> {
                cleanMode = cleanModeArray.get(3)
                onSelectMode(4)
            }
            "2" -> {
                cleanMode = cleanModeArray.get(2)
                onSelectMode(3)
            }
            "4" -> {    //当前位置
                cleanMode = cleanModeArray.get(4)
                onSelectMode(4)
            }
            "5" -> {
                cleanMode = cleanModeArray.get(1)
                onSelectMode(2)
            }
            "6" -> {
                findViewById<View>(R.id.mapMode1Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.mapMode2Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.mapMode3Line).visibility = View.INVISIBLE
                findViewById<View>(R.id.mapMode4Line).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.areaAll_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.areaFang_iv).visibility = View.GONE
                findViewById<TextView>(R.id.mapMode1_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
                findViewById<TextView>(R.id.mapMode2_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
                findViewById<TextView>(R.id.mapMode3_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
                findViewById<TextView>(R.id.mapMode4_tv).setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL)
            }
        }

    }

    /**
     * Re-registers this activity for native device reports and refreshes the title. When the
     * device is online it requests the map, path, status, Wi-Fi, version and area data. It then
     * redraws from cache right away, before any of those replies come back.
     */
    override fun onResume() {
        super.onResume()
        this.isFragmet = true
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        // The online flag is read from SweeperCtrl's memory cache under the deviceId-plus-"online"
        // key.
        val devState = SweeperCtrl.mMemoryCache.get(deviceId + "online")
        val device = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        if (device != null && device.alias != null) {
            val name = device.alias
            (findViewById(R.id.deviceName_tv) as TextView).text = name
        }
        /**
         * 设备在线
         */
        if (devState == Config.DEVICE_STATE.ONLINE) {
            // Uses the lateinit viewModel, so initViewModel must already have run, or Kotlin
            // throws UninitializedPropertyAccessException.
            viewModel.getLaserMapFromSever(devIdInt, deviceId)
            // Asks for path points starting at the count already held. The path observer keeps
            // asking in pages from there.
            BaseCtrl.setSweeperV2GetPath(
                productId,
                deviceId,
                mSweepPath.pointCounts
            )
            BaseCtrl.getSweeperV2DeviceStatus(productId, deviceId)
            BaseCtrl.getSweeperV2WiFiInfo(productId, deviceId)
            BaseCtrl.getSweeperVersionInfo(productId, deviceId)
            BaseCtrl.getSweeperV2Area(productId, deviceId)
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.GONE
            /**
             * 工程权限
             */
            if (!CGI.isAuthGeneral(device)) {
                viewModel.sendGetFwInfo(deviceId)
            }
        } else {
            //离线
            findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt).visibility = View.VISIBLE
        }
        // Both redraws use cached values, so the screen still shows the last known state while the
        // device is offline.
        updateView()
        updateCleanModeView()
    }

    /**
     * Builds the full-width, bottom-anchored control sheet for suction, water, mop-only and deep
     * clean. Its buttons each get a listener object that holds the views they restyle. showType 0
     * hides the deep-clean row and 1 shows it; other values leave the layout's default.
     */
    @SuppressLint("SetTextI18n")
    private fun showBottomDialog(context: Context, showType: Int/**0: 清扫方式 1: 深度清洗 */) {
        val dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(this, R.layout.dialog_clean_mode, null)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle)
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val okBtn = view.findViewById<TextView>(R.id.dialog_ok_tv)
        val cleanwayDialong = view.findViewById<RelativeLayout>(R.id.cleanWayDialog_main)
        val cleanWay_tv = view.findViewById<TextView>(R.id.cleanWay_tv)
        val cleanDrag_tv = view.findViewById<TextView>(R.id.cleanDrag_tv)
        val dragTv = view.findViewById<TextView>(R.id.drag_tv)
        val cleanFan_rl = view.findViewById<LinearLayout>(R.id.cleanFan_rl)
        val fanTitle_ll = view.findViewById<LinearLayout>(R.id.fanTitle_ll)
        val cleanFan_tv = view.findViewById<TextView>(R.id.cleanSuc_tv)
        val suction1_ibtn = view.findViewById<ImageButton>(R.id.suction1_ibtn)
        val suction2_ibtn = view.findViewById<ImageButton>(R.id.suction2_ibtn)
        val suction3_ibtn = view.findViewById<ImageButton>(R.id.suction3_ibtn)
        val suction4_ibtn = view.findViewById<ImageButton>(R.id.suction4_ibtn)
        val cleanWater_tv = view.findViewById<TextView>(R.id.water_tv)
        val water0_ibtn = view.findViewById<ImageButton>(R.id.water0_ibtn)
        val water1_ibtn = view.findViewById<ImageButton>(R.id.water1_ibtn)
        val water2_ibtn = view.findViewById<ImageButton>(R.id.water2_ibtn)
        val water3_ibtn = view.findViewById<ImageButton>(R.id.water3_ibtn)
        val deepClean_rl = view.findViewById<RelativeLayout>(R.id.deepClean_rl)
        val clean_sbtn = view.findViewById<SwitchButton>(R.id.clean_sbtn)

        val cleanMethodTitle_ll = view.findViewById<LinearLayout>(R.id.cleanMethodTitle_ll)
        val cleanMetho_ll = view.findViewById<LinearLayout>(R.id.cleanMetho_ll)
        val cleanWaterTitle_ll = view.findViewById<LinearLayout>(R.id.cleanWaterTitle_ll)
        val cleanWater_ll = view.findViewById<LinearLayout>(R.id.cleanWater_ll)

        // These are re-read on every open, so the sheet shows the latest reported values and not
        // those from the last updateView.
        sendFan = BaseCtrl.getLaserSuctionStatus(deviceId)
        deepCleanSwitch = BaseCtrl.getLaserDeepCleanSwitch(deviceId)
        sendWater = BaseCtrl.getLaserWaterStatus(deviceId)
        mopInstalled = BaseCtrl.getLaserMopInstalledStatus(deviceId)
        val updateMethodView = UpdateDialogView(
            this,
            cleanDrag_tv,
            dragTv,
            cleanWay_tv,
            cleanFan_rl,
            fanTitle_ll,
            suction1_ibtn,
            suction2_ibtn,
            suction3_ibtn,
            suction4_ibtn,
            cleanFan_tv,
            water0_ibtn,
            water1_ibtn,
            water2_ibtn,
            water3_ibtn,
            cleanWater_tv
        )
        // updateMethodView is invoked as a function taking an Int. It gets 1 when the sheet opens
        // and 3 when the mop-only tab is picked.
        updateMethodView.invoke(1)
        // Only "0" hides the method and water sections. Any other value, including an empty one,
        // shows them.
        if (mopInstalled == "0") {
            cleanMethodTitle_ll.visibility = View.GONE//拖布拆卸隐藏清扫和拖扫方式
            cleanMetho_ll.visibility = View.GONE
            cleanWaterTitle_ll.visibility = View.GONE
            cleanWater_ll.visibility = View.GONE
        } else {
            cleanMethodTitle_ll.visibility = View.VISIBLE
            cleanMetho_ll.visibility = View.VISIBLE
            cleanWaterTitle_ll.visibility = View.VISIBLE
            cleanWater_ll.visibility = View.VISIBLE
        }

        cleanDrag_tv.setOnClickListener(CleanDragListener(this, cleanDrag_tv, dragTv, cleanWay_tv, cleanFan_rl, fanTitle_ll, updateMethodView))

        // Picking mop-only swaps the highlight to dragTv, hides the suction row and its title, and
        // sets isOnlyMop.
        dragTv.setOnClickListener {
            isOnlyMop = true
            cleanDrag_tv.setBackgroundResource(0)
            dragTv.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            cleanWay_tv.text = resources.getString(R.string.SH_Cleaner_CleanMethod2)
            cleanFan_rl.visibility = View.GONE
            fanTitle_ll.visibility = View.GONE
            updateMethodView(3)
        }

        when (showType) {
            0 -> {
                deepClean_rl.visibility = View.GONE
            }
            1 -> {
                deepClean_rl.visibility = View.VISIBLE
                // The !! needs the getter to return non-null. Values other than "0" and "1" leave
                // the switch as the layout set it.
                if (deepCleanSwitch!!.isNotEmpty()) {
                    if (deepCleanSwitch == "0") {
                        clean_sbtn.setChecked(false)
                    } else if (deepCleanSwitch == "1") {
                        clean_sbtn.setChecked(true)
                    }
                }
            }
        }

        // A non-zero suction level means sweeping is on, so sweep-and-mop is highlighted and the
        // suction row is shown. With "0" the highlight is left as updateMethodView set it.
        if (sendFan != "0") {
            cleanDrag_tv.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            dragTv.setBackgroundResource(0)
            cleanWay_tv.text = resources.getString(R.string.SH_Cleaner_CleanMethod1)
            cleanFan_rl.visibility = View.VISIBLE
        }

        // Each suction button's listener gets all four buttons and the label, so one tap can
        // restyle the whole row.
        suction1_ibtn.setOnClickListener(SuctionOneListener(this, suction1_ibtn, suction2_ibtn, suction3_ibtn, suction4_ibtn, cleanFan_tv))
        suction2_ibtn.setOnClickListener(SuctionTwoListener(this, suction1_ibtn, suction2_ibtn, suction3_ibtn, suction4_ibtn, cleanFan_tv))
        suction3_ibtn.setOnClickListener(SuctionThreeListener(this, suction1_ibtn, suction2_ibtn, suction3_ibtn, suction4_ibtn, cleanFan_tv))
        suction4_ibtn.setOnClickListener(SuctionFourListener(this, suction1_ibtn, suction2_ibtn, suction3_ibtn, suction4_ibtn, cleanFan_tv))

        water0_ibtn.setOnClickListener(WaterZeroListener(this, water0_ibtn, water1_ibtn, water2_ibtn, water3_ibtn, cleanWater_tv))
        water1_ibtn.setOnClickListener(WaterOneListener(this, water1_ibtn, water0_ibtn, water2_ibtn, water3_ibtn, cleanWater_tv))
        water2_ibtn.setOnClickListener(WaterTwoListener(this, water0_ibtn, water1_ibtn, water2_ibtn, water3_ibtn, cleanWater_tv))
        water3_ibtn.setOnClickListener(WaterThreeListener(this, water0_ibtn, water1_ibtn, water2_ibtn, water3_ibtn, cleanWater_tv))

        // Tapping the outer container closes the sheet without confirming. The OK button's
        // listener receives the deep-clean switch and the dialog.
        cleanwayDialong.setOnClickListener(DismissListener(dialog))
        okBtn.setOnClickListener(ConfirmListener(this, clean_sbtn, dialog))
        dialog.show()


    }

    /**
     * The spot-mode sheet. Tapping the pot row sets cleanMode to curpointing, sends a pose clean
     * with "4" and closes the sheet. The where row has its own listener, and the outer container
     * dismisses.
     */
    private fun showAreaBottomDialog(context: Context) {
        val dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(this, R.layout.dialog_area_mode, null)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle)
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val cleanwayDialong = view.findViewById<RelativeLayout>(R.id.cleanWayDialog_main)
        val whereLlt = view.findViewById<LinearLayout>(R.id.where_llt)
        val potLlt = view.findViewById<LinearLayout>(R.id.pot_llt)
        whereLlt.setOnClickListener(WhereClickListener)
        potLlt.setOnClickListener  {
            cleanMode = cleanModeArray.get(4)
            BaseCtrl.sendLaserPoseClean(productId,deviceId,"4")
            dialog.dismiss()
        }
        cleanwayDialong.setOnClickListener(AreaDismissListener(dialog))
        dialog.show()
    }

    /**
     * Creates the view model and attaches every observer to this activity's lifecycle, then
     * returns the model to BaseActivity.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LaserViewModel::class.java)
        // The new-firmware badge follows haveUpdateFlag. The data is requested in onResume only
        // when CGI.isAuthGeneral returns false.
        viewModel.fwInfoLiveData.observe(this, { data ->
            if (data.haveUpdateFlag){
                findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.deviceInfoNew_iv).visibility = View.GONE
            }
        })

        // These observers are tied to the activity lifecycle, so they pause while stopped, get
        // the latest value when started again, and are removed at destroy.
        viewModel.deviceInfoLiveData.observe(this, {
            updateView()
        })

        // The ?. skips the update when the map view does not exist yet.
        viewModel.mapLiveData.observe(this, {
            mSweepMapSurfaceView?.setSweepMap(it)
        })
        // Each update replaces the held path and redraws it from scratch. When totalPoints is
        // above pointCounts, it asks for the next page from pointCounts. Example: 500 total with
        // 200 held requests from 200, and this repeats until the counts meet.
        viewModel.mSweepPathLiveData.observe(this, {
            mSweepPath = it
            mSweepMapSurfaceView?.clearSweepPoint()
            mSweepMapSurfaceView?.setSweepPath(mSweepPath.posArray)
            if (mSweepPath.totalPoints > mSweepPath.pointCounts) {
                BaseCtrl.setSweeperV2GetPath(productId,deviceId,mSweepPath.pointCounts)
            }
        })

        return viewModel
    }

    /**
     * Ignores reports for other devices and reports with no message. Matching reports go to the
     * view model with the current path. This screen redraws only through the LiveData observers.
     */
    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :" + mDeviceId + " mMsg: " + mMsg)
        if (mDeviceId == deviceId && mMsg != null) {
            viewModel.onUpdateDeviceInfo(productId,devIdInt,deviceId,mMsg,mSweepPath)
        }
    }

    /**
     * runOnUiThread posts the overlay change to the main thread. An online value of 1 hides the
     * offline overlay and any other value shows it.
     */
    override fun onDeviceStatus(mDeviceId: String?, online: Int) {
        if (mDeviceId == deviceId) {
            runOnUiThread {
                if (online == 1) {
                    if (findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt) != null) findViewById<RelativeLayout>(
                        R.id.mainOffLineBg_rlt
                    ).visibility = View.GONE
                } else {
                    if (findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt) != null) findViewById<RelativeLayout>(
                        R.id.mainOffLineBg_rlt
                    ).visibility = View.VISIBLE
                }

            }
        }
    }
    /**
     * Back always finishes this activity.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * onResume sets isFragmet to true and this sets it back to false.
     */
    override fun onStop() {
        super.onStop()
        this.isFragmet = false
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**********************************map逻辑***********************************/
    override fun surfaceCreated() {

    }

    /**
     * These listener callbacks have empty bodies, so touches and area events from the map view
     * cause no action in this activity.
     */
    override fun surfaceMotionEvent(motionEvent: MotionEvent?) {
    }

    override fun SweepAreaCountIsMax() {
    }

    override fun sweepMapCreated() {
    }

    override fun clickSweepArea(sweepArea: SweepArea?) {
    }

    override fun onDeleteSweepArea(sweepArea: SweepArea?) {
    }

    override fun onAreaClearTime(sweepArea: SweepArea?, times: Int) {
    }


}

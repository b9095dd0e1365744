/*
 * Turns taps on a home-screen device card into actions chosen by product: the icon tap opens a
 * module activity, and four quick-action slots send a command, flip a state, or open a bottom
 * sheet or confirmation dialog, depending on which CGI check first accepts the product id. Each
 * handler records the tapped id in curDeviceId, and the slot 2–4 handlers also record the group
 * flag; products accepted by ConfigApk.isHidePets get no action. Device state is read from
 * mainCtrl's memory cache under the device id plus a key suffix, and commands go out through
 * BaseCtrl and mainCtrl. The three Dialog-based sheets share one dialog slot and dismiss whatever
 * it holds before replacing it. The light sheet stores its picker and seekbar so
 * onUpdateDeviceInfo can refresh them later, and the live sheet stores the play id and isPlaying
 * so stopDialogPlay can end playback.
 */
package com.main.home.devices

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.FeedPlanWheelDialog
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.jninative.NativeP2pSend
import com.base.task.StartModuleActivity
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.draletro.ColorPickView
import com.draletro.ModeBean
import com.draletro.ModeListUtils
import com.main.mainCtrl
import com.main.smart.adapter.LightModeAdapter
import com.daldavia.GroupLightBulbConf
import com.module.main.R
import com.fenredex.WlGLSurfaceView
import com.seekbar.KBubbleSeekBar
import com.alralix.DialogBuilder
import com.alralix.WhileDialogBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Because this is an object, one copy of every field below is shared by all cards and callers, so
 * each tap overwrites the current device, the group flag and the stored views left by the previous
 * one.
 */
object DevicesCtrlView {
    private val LOG = LogCtrl.getLog()
    /**
     * Set only by showLightColorCoolHeatBottomDialog from its isColorUi argument.
     * onUpdateDeviceInfo reads it to choose the colour cache keys (bulb_conflr, bulb_confph,
     * bulb_confpv) or the cool-heat keys (bulb_conflc, bulb_confwh, bulb_confwv).
     */
    internal var isColorUiDialog = false
    /**
     * Single slot for the light-colour, light-mode and live-video sheets; each of them dismisses
     * the dialog held here before creating its replacement. It is not set back to null in this
     * object, so after the first sheet it stays non-null even once dismissed.
     */
    internal var dialog: Dialog? = null

    /**
     * Set true when the live sheet opens and false in stopDialogPlay, which only issues the native
     * stop calls while this is true, so each opened live sheet is stopped at most once.
     */
    internal var isPlaying = false

    /**
     * Id of the device last touched by a handler or sheet here; onUpdateDeviceInfo ignores any id
     * that differs from it. It starts empty, so no update matches before the first tap.
     */
    internal var curDeviceId: String = ""
    /**
     * Written by the slot 2–4 handlers and by the colour sheet. While it is true,
     * onUpdateDeviceInfo returns at once, so a group's sheet is never refreshed from the
     * per-device cache.
     */
    internal var isGroupIdFlag: Boolean = false

    /**
     * Picker from the most recently built colour/cool-heat sheet; null until that sheet has been
     * shown once. It keeps pointing at that picker after the sheet is dismissed.
     */
    private var curColorCoolHeatCir: ColorPickView? = null
    /**
     * Brightness seekbar from the same sheet, set alongside curColorCoolHeatCir.
     * onUpdateDeviceInfo reaches both through safe calls, so its updates do nothing before the
     * first sheet.
     */
    private var curColorCoolHeatBrightnessSeekbar: KBubbleSeekBar? = null
    /**
     * Id handed to NativeAgent.stopPlayer and P2PStopLive in stopDialogPlay; set when the live
     * sheet opens.
     */
    private var playDeviceId: String? = null

    /**
     * Formats the privacy-mode start time on the live sheet. It is a single shared instance, and
     * its time zone is reassigned to tzone just before each format call.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
    /**
     * Fixed zero offset, so the privacy start time is shown in GMT and not in the phone's local
     * zone.
     */
    private val tzone: TimeZone = TimeZone.getTimeZone("GMT+0")
    var timeOld: Long = 0

    /**
     * Icon tap: builds a Bundle of deviceId, productId, devIdInt and alias, then opens the module
     * route of the first CGI check in the chain that accepts the product id. If a product passed
     * several checks, only the earliest branch runs, and a product matching none of them opens
     * nothing.
     */
    fun onClickDeviceIconClickListener(activity: Activity, item: DevicesBean.ListBean, position: Int) {
        val deviceId: String = item.id
        curDeviceId = deviceId
        val productId = item.product_id

        // curDeviceId is already assigned above, so a hidden product still becomes the current
        // device even though nothing opens.
        if (ConfigApk.isHidePets(productId)) {
            return
        }

        val deviceAlia = item.alias
        // These four keys are the same ones the slot 2–4 handlers put into their bundles for the
        // routes they open.
        val map = Bundle()
        map.putString("deviceId", deviceId)
        map.putString("productId", productId)
        map.putInt("devIdInt", item.devIdInt)
        map.putString("alias", deviceAlia)

        // The order of this chain decides the route; for example, PT300q is tested before the
        // light, hub and sweeper checks.
        if (CGI.isPT300q(productId)) {
            //ai ipc
            StartModuleActivity.turn2Acitivity(activity, "ipc/AiLiveIpcActivity", map)
        } else if (CGI.isLight(productId)) {
            //灯泡
            StartModuleActivity.turn2Acitivity(activity, "light/LightActivity", map)
        } else if (CGI.isHub(productId)) {
            //OV300
            StartModuleActivity.turn2Acitivity(activity, "hub/MainActivity", map)
        } else if (CGI.isSweeper(productId)) {
            //Sweeper
            StartModuleActivity.turn2Acitivity(activity, "sweeper/MainActivity", map)
        } else if (CGI.isSweeperV2(productId)) {
            //SweeperProv2
            StartModuleActivity.turn2Acitivity(activity, "sweeper/MainProActivity", map)
        } else if (CGI.isCat(productId)) {
            //猫砂盆
            StartModuleActivity.turn2Acitivity(activity, "cat/MainActivity", map)
        } else if (CGI.isWater(productId)) {
            //饮水机
            StartModuleActivity.turn2Acitivity(activity, "water/MainActivity", map)
        } else if (CGI.isFeedVideo(productId)) {
            //喂食器
            StartModuleActivity.turn2Acitivity(activity, "feed/MainActivity", map)
        }
    }

    /**
     * Slot 1, the main action for each product. IPC and feed-video products open the live sheet;
     * lights flip between the on and off scene modes; the hub is set to HOME; sweepers start, stop
     * or resume cleaning; the litter box cleans after its checks; the water device gets its
     * ordinary command. dialogBg is only forwarded to the live sheet.
     */
    fun onHomeItem1ClickListener(
        activity: Activity,
        item: DevicesBean.ListBean,
        position: Int,
        dialogBg: View?,
        icon: ImageView,
        text: TextView,
        stateText: TextView
    ) {

        var productId = item.product_id

        if (ConfigApk.isHidePets(productId)) {
            return
        }

        val deviceId: String = item.id

        // Unlike the icon tap, the hide check comes first here, so a hidden product leaves
        // curDeviceId unchanged.
        curDeviceId = deviceId

        // IPC is tested before feed video, and both branches open the same live sheet.
        if (CGI.isIPC(productId)) {
            showBottomDialog(activity, productId, deviceId, dialogBg)
        } else if (CGI.isFeedVideo(productId)) {
            showBottomDialog(activity, productId, deviceId, dialogBg)
        } else if (CGI.isLight(productId)) {

            // Stays -1 when the cached mode is missing or not numeric; -1 never equals scene_off,
            // so it counts as "not off" in the tests below.
            var currMode = -1
            // Single bulbs keep their last reported mode in the memory cache under the device id
            // plus "bulb_confmo"; for groups this value is replaced by the group config below when
            // one exists.
            var bulbMode =
                mainCtrl.getMMemoryCache().get(deviceId.toString() + "bulb_confmo")
            // Defaults to the on value so a single bulb is judged by its mode alone; only the
            // group config can change it.
            var bulbOn: Int = Config.LightMode.bulb_mode_scene_on
            // A null group config leaves the cached mode and the default on value in place, so the
            // group is then judged by the per-id cache entry.
            if (item.isGroup) {
                val groupLightBulbConf: GroupLightBulbConf? =
                    mainCtrl.getMCache().getGroupLightConfig(deviceId) as GroupLightBulbConf?
                if (groupLightBulbConf != null) {
                    bulbMode = groupLightBulbConf.mo.toString()
                    bulbOn = groupLightBulbConf.on
                }
            }
            // toInt would throw on a non-numeric string, so the conversion is guarded and currMode
            // stays -1 otherwise.
            if (FCI.isNumeric(bulbMode)) {
                currMode = bulbMode.toInt()
            }
            if (item.isGroup) {
                // A group counts as off if either its mode or its on field equals scene_off, and
                // is then switched on; otherwise it is switched off. For example, a group whose
                // mode is an RGB mode but whose on field is scene_off receives scene_on.
                if (currMode == Config.LightMode.bulb_mode_scene_off || bulbOn == Config.LightMode.bulb_mode_scene_off) {
                    BaseCtrl.sendLightModeSetGroup(
                        productId,
                        deviceId,
                        Config.LightMode.bulb_mode_scene_on,
                        "value_set",
                        0
                    )
                } else {
                    BaseCtrl.sendLightModeSetGroup(
                        productId,
                        deviceId,
                        Config.LightMode.bulb_mode_scene_off,
                        "value_set",
                        0
                    )
                }
            } else {
                // Any single-bulb mode other than scene_off, including the unknown -1, sends
                // scene_off, so a bulb with no cached mode is switched off by this tap.
                if (currMode != Config.LightMode.bulb_mode_scene_off) {
                    BaseCtrl.sendLightModeSet(
                        productId,
                        deviceId,
                        Config.LightMode.bulb_mode_scene_off,
                        "value_set",
                        0
                    )
                } else {
                    BaseCtrl.sendLightModeSet(
                        productId,
                        deviceId,
                        Config.LightMode.bulb_mode_scene_on,
                        "value_set",
                        0
                    )
                }
            }
        } else if (CGI.isHub(productId)) {
            // With the APP_3C_OV300 build flag set, a user whom isCtrlAuth_3C rejects gets the
            // fixed toast text and no command is sent.
            if (ConfigApk.APP_3C_OV300) {
                if (!BaseCtrl.isCtrlAuth_3C(mainCtrl.getMCache().username)) {
                    ToastUtil.showToast(activity, "\u6ca1\u6709\u6743\u9650")
                    return
                }
            }
            // Slot 1 on the hub always requests HOME; slots 2, 3 and 4 request DISARM, ARM and
            // SOS.
            mainCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.HOME)
        } else if (CGI.isSweeper(productId)) {
            //扫地机1.0
            val suctionStatus = mainCtrl.getSwitchGoStatus(deviceId)
            // Read together with the switch status so that a sweeper heading to the charger is not
            // treated as cleaning.
            val workMode = mainCtrl.getWorkMode(deviceId)

            // Sends off only when the switch is on and the mode is not chargego; every other case
            // sends on. For example, switch on while in chargego sends on, which restarts
            // cleaning.
            if (suctionStatus == Config.SweeperSwitchGo.on && workMode != Config.SweeperMode.chargego) {
                mainCtrl.sendSetClean(productId, deviceId, Config.SweeperSwitchGo.off)
            } else {
                mainCtrl.sendSetClean(productId, deviceId, Config.SweeperSwitchGo.on)
            }

        } else if (CGI.isSweeperV2(productId)) {
            //扫地机2.0
            val cleanSwitchStatus = BaseCtrl.getLaserSwitchCleanStatus(deviceId)
            // Clean mode and robot state are read from the cache together and drive the three-way
            // choice below.
            val taskMode = BaseCtrl.getLaserCleanMode(deviceId)
            val workStatus = BaseCtrl.getLaserCurrentStatus(deviceId)

            // Idle with no task starts a new clean. Paused in one of the five listed task modes
            // resumes with "0". Otherwise, a switched-on sweeper with a task resumes with "1", and
            // anything else starts a new clean. Example: PAUSE with noCleanTask skips the first
            // two branches, fails the task test and sends sendLaserClean.
            if (workStatus == Config.SweepV600_ROBOT_STATE.IDLE && taskMode == Config.SweepV600_CLEAN_MODE.noCleanTask) {
                BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.on)
            } else if (workStatus == Config.SweepV600_ROBOT_STATE.PAUSE
                && (
                    taskMode == Config.SweepV600_CLEAN_MODE.smart ||
                        taskMode == Config.SweepV600_CLEAN_MODE.selectroom ||
                        taskMode == Config.SweepV600_CLEAN_MODE.pose ||
                        taskMode == Config.SweepV600_CLEAN_MODE.zone ||
                        taskMode == Config.SweepV600_CLEAN_MODE.curpointing
                    )
            ) {
                BaseCtrl.sendLaserContinueClean(productId, deviceId, "0")
            } else {
                if (cleanSwitchStatus == Config.SweeperV600Switch.on && taskMode != Config.SweepV600_CLEAN_MODE.noCleanTask) {
                    BaseCtrl.sendLaserContinueClean(productId, deviceId, "1")
                } else {
                    BaseCtrl.sendLaserClean(productId, deviceId, Config.SweeperV600Switch.on)
                }
            }

        } else if (CGI.isCat(productId)) {
            //猫砂盆
            val deviceCatErrorCode = mainCtrl.getErrorStatus(deviceId)
            // Reduces the cached error status to the one code compared against ERROR_NO_RUBBISH
            // and ERROR_TOP_DOOR below.
            val code = BaseCtrl.getAllError(deviceCatErrorCode)

            // A working litter box is rejected before any error is looked at.
            if (BaseCtrl.isWorkingCat(deviceId)) {
                ToastUtil.showToast(activity, R.string.SH_LitterBox_Notification_Tip21)
                return
            }

            // A value above 0 is used as a string resource id for the error toast below.
            val txtId = mainCtrl.getErrorTxt(deviceId)

            // Disturb and no-rubbish end the tap. The top-door case only shows its toast and
            // requests fresh device data, then falls through to the txtId test, so it can raise a
            // second toast or still send sendClean.
            if (BaseCtrl.isCatDisturb(deviceId)) {
                ToastUtil.showToast(activity, R.string.SH_LitterBox_Notification_Tip22)
                return
            } else if (mainCtrl.getRubbishCount(deviceId) == "0" || Config.CatStatus.ERROR_NO_RUBBISH == code) {
                ToastUtil.showToast(
                    activity,
                    activity.getString(R.string.SH_LitterBox_Notification_Tip19)
                )
                return
            } else if (Config.CatStatus.ERROR_TOP_DOOR == code) {
                ToastUtil.showToast(
                    activity,
                    activity.getString(R.string.SH_LitterBox_Notification_Tip3)
                )
                // No return follows here, unlike the other branches in this chain.
                mainCtrl.sendGetDeviceDp(productId, deviceId)
            }

            // A pending error text replaces the clean command; sendClean goes out only when no
            // error text is set.
            if (txtId > 0) {
                ToastUtil.showToast(activity, txtId)
            } else {
                BaseCtrl.sendClean(productId, deviceId)
            }
        } else if (CGI.isWater(productId)) {
            //饮水机
            BaseCtrl.sendWaterOrdinary(productId, deviceId)
        }

    }

    /**
     * Slot 2. It opens recordings for PT300q, the cool-heat sheet for lights that are on, DISARM
     * for the hub, the charge actions for sweepers, a purify run for the litter box, a section
     * command for the water device, and a feeding-time wheel for feed-video products.
     */
    fun onHomeItem2ClickListener(
        activity: Activity,
        item: DevicesBean.ListBean,
        position: Int,
        icon: ImageView,
        text: TextView,
        statusText: TextView
    ) {

        val deviceId: String = item.id
        curDeviceId = deviceId
        // Recorded before the hide check, so a hidden product still sets both the current id and
        // the group flag.
        isGroupIdFlag = item.isGroup
        var productId = item.product_id

        if (ConfigApk.isHidePets(productId)) {
            return
        }

        val deviceAlia = item.alias
        val map = Bundle()
        map.putString("deviceId", deviceId)
        map.putInt("devIdInt", item.devIdInt)
        map.putString("productId", productId)
        map.putString("alias", deviceAlia)

        // The fragment key tells the record activity which page to open; slot 3 opens the same
        // activity with ipcNofication.
        if (CGI.isPT300q(productId)) {
            //ai ipc
            map.putInt(Config.Frag.fragment, Config.Frag.ipcRecord)
            StartModuleActivity.turn2Acitivity(activity, "ipc/AiRecordIpcActivity", map)
        } else if (CGI.isLight(productId)) {
            //灯泡
            //判断当前是否是关闭的，如果是关闭的则不显示弹窗
            var bulbMode =
                mainCtrl.getMMemoryCache().get(deviceId.toString() + "bulb_confmo")
            // As in slot 1, only a group config can set this to the off value.
            var bulbOn = Config.LightMode.bulb_mode_scene_on

            if (item.isGroup) {
                val groupLightBulbConf: GroupLightBulbConf? =
                    mainCtrl.getMCache().getGroupLightConfig(deviceId) as GroupLightBulbConf?
                if (groupLightBulbConf != null) {
                    bulbMode = groupLightBulbConf.mo.toString()
                    bulbOn = groupLightBulbConf.on
                }
            }
            // -1 marks a missing or non-numeric cached mode and is never equal to scene_off.
            val currMode: Int
            if (FCI.isNumeric(bulbMode)) {
                currMode = bulbMode.toInt()
            } else {
                currMode = -1
            }
            // A group whose on field is scene_off gets no sheet; otherwise the sheet opens in its
            // non-colour form, which switches the target to bulb_mode_wc.
            if (item.isGroup) {
                if (bulbOn == Config.LightMode.bulb_mode_scene_off) {
                    return
                }
                showLightColorCoolHeatBottomDialog(
                    false,
                    activity,
                    currMode,
                    productId,
                    deviceId,
                    item.isGroup
                )
            } else {
                // A single bulb gets the sheet unless its mode is scene_off, so an unknown mode of
                // -1 still opens it.
                if (currMode != Config.LightMode.bulb_mode_scene_off) {
                    showLightColorCoolHeatBottomDialog(
                        false,
                        activity,
                        currMode,
                        productId,
                        deviceId,
                        item.isGroup
                    )
                }
            }
        } else if (CGI.isHub(productId)) {
            //OV300
            if (ConfigApk.APP_3C_OV300) {
                // Read from the memory cache under the user id plus "Auth". DISARM is also refused
                // when isAuthSetUpUser_3C accepts this value, a test the other hub slots do not
                // make.
                val auth = mainCtrl.getMMemoryCache().get(mainCtrl.getMCache().userId.toString() + "Auth")
                if (!BaseCtrl.isCtrlAuth_3C(mainCtrl.getMCache().username) || BaseCtrl.isAuthSetUpUser_3C(auth)) {
                    ToastUtil.showToast(activity, "\u6ca1\u6709\u6743\u9650")
                    return
                }
            }
            // Opens no dialog, so the request goes out on a single tap.
            mainCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.DISARM)
        } else if (CGI.isSweeper(productId)) {
            //Sweeper
            val workMode = mainCtrl.getWorkMode(deviceId)
            // Works as a toggle: a sweeper already in chargego is sent clean off, and any other
            // mode is sent the chargego mode.
            if (workMode == Config.SweeperMode.chargego) {
                mainCtrl.sendSetClean(productId, deviceId, Config.SweeperSwitchGo.off)
            } else {
                mainCtrl.sendSetMode(productId, deviceId, Config.SweeperMode.chargego)
            }
        } else if (CGI.isSweeperV2(productId)) {
            //SweeperProv2
            val chargeSwitchStatus = BaseCtrl.getLaserChargeSwitchStatus(deviceId)
            val workStatus = BaseCtrl.getLaserCurrentStatus(deviceId)
            val taskMode = BaseCtrl.getLaserCleanMode(deviceId)
            // Idle sends charge "1" at once. Any listed active or paused state with a task asks
            // for confirmation through a type 2 dialog. Otherwise the charge switch decides: "1"
            // sends "0", and "0" sends "1" only when the robot is in CHARGE_PAUSE or has no task.
            if (workStatus == Config.SweepV600_ROBOT_STATE.IDLE) {
                BaseCtrl.sendLaserCharge(productId, deviceId, "1")
            } else if ((workStatus == Config.SweepV600_ROBOT_STATE.POINTING
                || workStatus == Config.SweepV600_ROBOT_STATE.areAREAING
                || workStatus == Config.SweepV600_ROBOT_STATE.TOTALING
                || workStatus == Config.SweepV600_ROBOT_STATE.SWEEP
                || workStatus == Config.SweepV600_ROBOT_STATE.CURPOINTING
                || workStatus == Config.SweepV600_ROBOT_STATE.SELECTROOM
                || workStatus == Config.SweepV600_ROBOT_STATE.GENERAL
                || workStatus == Config.SweepV600_ROBOT_STATE.PAUSE)
                && taskMode != Config.SweepV600_CLEAN_MODE.noCleanTask
            ) {
                //清扫中时则弹窗提示退出清扫回充
                isCleaningStopDialog(
                    activity,
                    productId,
                    deviceId,
                    returnDialogContent(activity, workStatus),
                    2
                )
            } else {
                // Example: an idle-but-not-IDLE state such as CHARGE_PAUSE with switch "0" sends
                // "1", while the same state with switch "1" sends "0".
                if (chargeSwitchStatus == "1") {
                    BaseCtrl.sendLaserCharge(productId, deviceId, "0")
                } else if (chargeSwitchStatus == "0") {
                    if (workStatus == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE || taskMode == Config.SweepV600_CLEAN_MODE.noCleanTask) {
                        BaseCtrl.sendLaserCharge(productId, deviceId, "1")
                    }
                }
            }
        } else if (CGI.isCat(productId)) {
            //猫砂盆
            if (BaseCtrl.isWorkingCat(deviceId)) {
                ToastUtil.showToast(activity, R.string.SH_LitterBox_Notification_Tip21)
                return
            }
            if (BaseCtrl.isCatDisturb(deviceId)) {
                ToastUtil.showToast(activity, R.string.SH_LitterBox_Notification_Tip22)
                return
            }
            // Unlike slots 1 and 3, a no-rubbish error does not stop this slot; it only stops
            // error texts from blocking the purify run.
            val deviceCatErrorCode = mainCtrl.getErrorStatus(deviceId)
            val code = BaseCtrl.getAllError(deviceCatErrorCode)
            val txtId = mainCtrl.getErrorTxt(deviceId)
            // With no blocking error the card switches to the purify icon and status text at once,
            // before sendPurify below goes out.
            if (txtId > 0 && Config.CatStatus.ERROR_NO_RUBBISH != code) {
                // 错误提示
                ToastUtil.showToast(activity, txtId)
            } else {
                icon.setImageResource(R.drawable.list_select_purify)
                text.setText(R.string.SH_LitterBox_Status_2)
                text.setText(R.string.SH_LitterBox_Status_2)
                // The icon and text revert after 2000 ms through ResetIconRunnable.
                icon.postDelayed(
                    ResetIconRunnable(icon, text, statusText),
                    2000L
                )
            }

            // Top-door shows its toast and requests fresh device data, but does not return, so
            // purify can still be sent.
            if (Config.CatStatus.ERROR_TOP_DOOR == code) {
                ToastUtil.showToast(activity, activity.getString(R.string.SH_LitterBox_Notification_Tip3))
                mainCtrl.sendGetDeviceDp(productId, deviceId)
            }
            // Repeats the test from the visual branch above, so the icon swap and sendPurify
            // happen in the same cases.
            if (txtId > 0 && Config.CatStatus.ERROR_NO_RUBBISH != code) {
                // 错误提示
                ToastUtil.showToast(activity, txtId)
            } else {
                BaseCtrl.sendPurify(productId, deviceId)
            }
        } else if (CGI.isWater(productId)) {
            // Slots 2 and 3 send the same section command for the water device.
            BaseCtrl.sendWaterSection(productId, deviceId)
        } else if (CGI.isFeedVideo(productId)) {

            // The wheel starts at "08:00" with the given 10 and 0, and TimingWheelCallBack
            // receives the ids so the chosen time is tied to this device. InitDialog can return
            // null, in which case nothing is shown.
            val dialog = FeedPlanWheelDialog().InitDialog(
                activity,
                TimingWheelCallBack(deviceId, productId), "08:00", 10, 0
            )
            dialog?.show()
        }
    }

    /**
     * Slot 3. It opens notifications for PT300q, the colour sheet for lights, ARM for the hub, the
     * suction choices for sweepers, a confirm dialog for the litter box, the section command for
     * water, and history for feed-video products.
     */
    fun onHomeItem3ClickListener(
        activity: Activity,
        item: DevicesBean.ListBean,
        position: Int,
        icon: ImageView,
        text: TextView,
        stateText: TextView
    ) {

        val deviceId: String = item.id
        curDeviceId = deviceId
        isGroupIdFlag = item.isGroup
        var productId = item.product_id

        if (ConfigApk.isHidePets(productId)) {
            return
        }
        val deviceAlia = item.alias
        val map = Bundle()
        map.putString("deviceId", deviceId)
        map.putString("productId", productId)
        map.putInt("devIdInt", item.devIdInt)
        map.putString("alias", deviceAlia)

        // Same record activity as slot 2, told through the fragment key to open the notification
        // page.
        if (CGI.isPT300q(productId)) {
            //ai ipc
            //消息通知
            map.putInt(Config.Frag.fragment, Config.Frag.ipcNofication)
            StartModuleActivity.turn2Acitivity(activity, "ipc/AiRecordIpcActivity", map)
        } else if (CGI.isLight(productId)) {
            //灯泡
            //判断当前是否是关闭的，如果是关闭的则不显示弹窗
            var bulbMode =
                mainCtrl.getMMemoryCache().get(deviceId.toString() + "bulb_confmo")
            var bulbOn = Config.LightMode.bulb_mode_scene_on
            if (item.isGroup) {
                val groupLightBulbConf: GroupLightBulbConf? =
                    mainCtrl.getMCache().getGroupLightConfig(deviceId) as GroupLightBulbConf?
                if (groupLightBulbConf != null) {
                    bulbMode = groupLightBulbConf.mo.toString()
                    bulbOn = groupLightBulbConf.on
                }
            }

            val currMode: Int
            if (FCI.isNumeric(bulbMode)) {
                currMode = bulbMode.toInt()
            } else {
                currMode = -1
            }
            // Groups get the colour sheet whenever their on field is not scene_off; the 2W check
            // below applies only to single bulbs.
            if (item.isGroup) {
                if (bulbOn != Config.LightMode.bulb_mode_scene_off) {
                    showLightColorCoolHeatBottomDialog(
                        true,
                        activity,
                        currMode,
                        productId,
                        deviceId,
                        item.isGroup
                    )
                }
            } else {
                // A single 2W bulb never gets the colour sheet, whatever its mode; it goes to the
                // timer route below instead.
                if (currMode != Config.LightMode.bulb_mode_scene_off && !CGI.isLight_2W(productId)) {
                    showLightColorCoolHeatBottomDialog(
                        true,
                        activity,
                        currMode,
                        productId,
                        deviceId,
                        item.isGroup
                    )
                }
            }

            // Runs after the sheet logic, so a 2W product opens TimerSetActivity even when it is
            // off.
            if (CGI.isLight_2W(productId)) {
                StartModuleActivity.turn2Acitivity(activity, "light/TimerSetActivity", map)
            }
        } else if (CGI.isHub(productId)) {
            //OV300
            if (ConfigApk.APP_3C_OV300) {
                // Same build-flag permission gate as slot 1; ARM has no extra isAuthSetUpUser_3C
                // test.
                if (!BaseCtrl.isCtrlAuth_3C(mainCtrl.getMCache().username)) {
                    ToastUtil.showToast(activity, "\u6ca1\u6709\u6743\u9650")
                    return
                }
            }
            mainCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.ARM)
        } else if (CGI.isSweeper(productId)) {
            //扫地机1.0
            val workSuck = mainCtrl.getSuctionStatus(deviceId) //吸力
            // Type 0 makes sweeperBottomDialog show suction levels and mark the one that matches
            // the cached suction status.
            sweeperBottomDialog(activity, productId, deviceId, workSuck, 0)
        } else if (CGI.isSweeperV2(productId)) {
            //SweeperProv2
            val workSuck = BaseCtrl.getLaserSuctionStatus(deviceId)
            // Cached suction value decides which of the five pro suction items starts checked.
            sweeperProSubBottomDialog(activity, productId, deviceId, workSuck)
        } else if (CGI.isCat(productId)) {
            //猫砂盆
            if (BaseCtrl.isWorkingCat(deviceId)) {
                ToastUtil.showToast(activity, R.string.SH_LitterBox_Notification_Tip21)
                return
            }
            // Read before the disturb check but only used after the door and rubbish tests.
            val txtId = mainCtrl.getErrorTxt(deviceId)
            if (BaseCtrl.isCatDisturb(deviceId)) {
                ToastUtil.showToast(activity, R.string.SH_LitterBox_Notification_Tip22)
                return
            }
            // Here top-door and no-rubbish both end the tap, and the confirm dialog opens only
            // when neither applies and no error text is set.
            val deviceCatErrorCode = mainCtrl.getErrorStatus(deviceId)
            val code = BaseCtrl.getAllError(deviceCatErrorCode)
            // Top-door returns after requesting fresh device data, unlike slots 1 and 2 where the
            // tap carries on.
            if (Config.CatStatus.ERROR_TOP_DOOR == code) {
                ToastUtil.showToast(
                    activity,
                    activity.getString(R.string.SH_LitterBox_Notification_Tip3)
                )
                mainCtrl.sendGetDeviceDp(productId, deviceId)
                return
            } else if (mainCtrl.getRubbishCount(deviceId) == "0" || Config.CatStatus.ERROR_NO_RUBBISH == code) {
                ToastUtil.showToast(
                    activity,
                    activity.getString(R.string.SH_LitterBox_Notification_Tip19)
                )
                return
            } else if (txtId > 0) {
                ToastUtil.showToast(activity, txtId)
            } else {
                // BagBuilderSendListener keeps the product and device ids so the confirmed action
                // targets this device.
                BagBuilder(activity, productId, deviceId)
            }
        } else if (CGI.isWater(productId)) {
            BaseCtrl.sendWaterSection(productId, deviceId)
        } else if (CGI.isFeedVideo(productId)) {
            StartModuleActivity.turn2Acitivity(activity, "feed/HistoryActivity", map)
        }
    }

    /**
     * The positive button is labelled Cancel and only dismisses; the negative button is labelled
     * OK and carries the send listener, so the button roles are swapped against their labels.
     */
    private fun BagBuilder(activity: Context, productId: String, deviceId: String) {
        var builder = WhileDialogBuilder(activity)
        var strTitle = activity.getString(R.string.SH_LitterBox_Pack_Notification_1)
        builder.setTitle(strTitle)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel, BagBuilderDismissListener())
            .setNegativeButton(R.string.SH_Global_OK, BagBuilderSendListener(productId, deviceId))
            .setNegativeBtnTextColor(R.color.C10_color).create().show()
    }

    /**
     * Slot 4. It flips privacy mode for IPC and feed-video products, opens the scene mode list for
     * lights, sends SOS to the hub, shows clean modes or water levels for sweepers, and opens the
     * disturb and parts screens for the litter box and water device.
     */
    fun onHomeItem4ClickListener(
        activity: Activity,
        item: DevicesBean.ListBean,
        position: Int,
        icon: ImageView,
        text: TextView,
        stateText: TextView
    ) {

        val deviceId: String = item.id
        curDeviceId = deviceId
        isGroupIdFlag = item.isGroup
        var productId = item.product_id

        if (ConfigApk.isHidePets(productId)) {
            return
        }

        val deviceAlia = item.alias
        val map = Bundle()
        map.putString("deviceId", deviceId)
        map.putString("productId", productId)
        map.putInt("devIdInt", item.devIdInt)
        map.putString("alias", deviceAlia)

        // A user whom isAuthGeneral accepts is refused with a permission toast. Others either turn
        // privacy mode off at once when it is on, or get a confirmation dialog before it is turned
        // on.
        if (CGI.isIPC(productId)) {
            if (!CGI.isAuthGeneral(item.getUserAuth())) {
                // Compares with the string "1", so a missing cache entry or any other value leads
                // to the confirmation dialog.
                if (mainCtrl.getMMemoryCache().get(deviceId + "priv_m") == "1") {
                    //当前开启了隐私模式，则点击不进行任何操作时关闭隐私模式
                    mainCtrl.sendSetPrivMode(productId, deviceId, 0)
                    return
                }
                //弹窗提示用户
                setPrivBuilder(activity, productId, deviceId)
            } else {
                ToastUtil.showToast(activity, R.string.SH_ShareDevice_PermissionTip_1)
            }
        } else if (CGI.isLight(productId)) {
            //灯泡
            //判断当前是否是关闭的，如果是关闭的则不显示弹窗
            var bulbMode =
                mainCtrl.getMMemoryCache().get(deviceId.toString() + "bulb_confmo")
            var bulbOn: Int = Config.LightMode.bulb_mode_scene_on
            if (item.isGroup) {
                val groupLightBulbConf: GroupLightBulbConf? =
                    mainCtrl.getMCache().getGroupLightConfig(deviceId) as GroupLightBulbConf?
                if (groupLightBulbConf != null) {
                    bulbMode = groupLightBulbConf.mo.toString()
                    bulbOn = groupLightBulbConf.on
                }
            }
            val currMode: Int
            if (FCI.isNumeric(bulbMode)) {
                currMode = bulbMode.toInt()
            } else {
                currMode = -1
            }
            // A group that is off gets no list; single bulbs get it unless their mode is
            // scene_off, so -1 still opens it.
            if (item.isGroup) {
                if (bulbOn == Config.LightMode.bulb_mode_scene_off) {
                    return
                }
                // currMode is used by the sheet to mark the matching scene; -1 leaves no row
                // selected.
                showLightModeBottomDialog(
                    activity,
                    currMode,
                    productId,
                    deviceId,
                    item.isGroup
                )
            } else {
                if (currMode != Config.LightMode.bulb_mode_scene_off) {
                    showLightModeBottomDialog(
                        activity,
                        currMode,
                        productId,
                        deviceId,
                        item.isGroup
                    )
                }
            }
        } else if (CGI.isHub(productId)) {
            //OV300
            if (ConfigApk.APP_3C_OV300) {
                if (!BaseCtrl.isCtrlAuth_3C(mainCtrl.getMCache().username)) {
                    ToastUtil.showToast(activity, "\u6ca1\u6709\u6743\u9650")
                    return
                }
            }
            // SOS goes out with one tap, gated only by the build-flag permission test.
            mainCtrl.onSetHostStatus(productId, deviceId, Config.OV300Mode.SOS)
        } else if (CGI.isSweeper(productId)) {
            //Sweeper
            val workMode = mainCtrl.getWorkMode(deviceId)
            // Type 1 makes the menu show clean modes and pick the checked row from the cached work
            // mode.
            sweeperBottomDialog(activity, productId, deviceId, workMode, 1)
        } else if (CGI.isSweeperV2(productId)) {
            //SweeperProv2
            val waterStatus = BaseCtrl.getLaserWaterStatus(deviceId) //水量
            val typeTask = BaseCtrl.getLaserMopInstalledStatus(deviceId)
            // Water levels are offered only when the mop-installed status is "1"; any other value
            // shows the mop tip instead.
            if (typeTask == "1") {
                sweeperProWaterBottomDialog(activity, productId, deviceId, waterStatus)
            } else {
                uninstallMopTips(activity)
            }
        } else if (CGI.isCat(productId)) {
            //猫砂盆
            StartModuleActivity.turn2Acitivity(activity, "cat/DisturbActivity", map)
        } else if (CGI.isWater(productId)) {
            StartModuleActivity.turn2Acitivity(activity, "water/PartsRestActivity", map)
        } else if (CGI.isFeedVideo(productId)) {
            // Same privacy handling as the IPC branch, using the same "priv_m" cache key.
            if (!CGI.isAuthGeneral(item.getUserAuth())) {
                if (mainCtrl.getMMemoryCache().get(deviceId + "priv_m") == "1") {
                    //当前开启了隐私模式，则点击不进行任何操作时关闭隐私模式
                    mainCtrl.sendSetPrivMode(productId, deviceId, 0)
                    return
                }
                //弹窗提示用户
                setPrivBuilder(activity, productId, deviceId)
            } else {
                ToastUtil.showToast(activity, R.string.SH_ShareDevice_PermissionTip_1)
            }
        }
    }

    /**
     * 更新设备信息到界面(灯泡颜色调节)
     */
    fun onUpdateDeviceInfo(deviceId: String?) {

        // Refreshes the open light sheet from cached values. A null id or an id other than
        // curDeviceId returns, because curDeviceId is never null, and a group sheet also returns.
        if (deviceId != curDeviceId || isGroupIdFlag) {
            return
        }
        // When getRand's value, as a string, equals the cached "bulb_confrand", nothing is
        // refreshed. For example, 5 and "5" match and the call returns early.
        val rd = mainCtrl.getRand(deviceId)
        val devRd = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confrand")
        if (rd.toString() == devRd) {
            return
        }

        // All six values are read up front, but only three are used, chosen by isColorUiDialog.
        val lc = mainCtrl.getMMemoryCache().get(deviceId + "bulb_conflc")
        val wh = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confwh")
        val wv = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confwv")
        val lr = mainCtrl.getMMemoryCache().get(deviceId + "bulb_conflr")
        val pv = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confpv")
        val ph = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confph")

        // The colour sheet takes brightness from bulb_conflr and position from
        // bulb_confph/bulb_confpv; the cool-heat sheet uses bulb_conflc and
        // bulb_confwh/bulb_confwv. setPosition takes the horizontal value first.
        if (isColorUiDialog) {
            if (FCI.isNumeric(lr)) {
                // Each value is applied only if numeric, so one bad entry leaves that control as
                // it was while the others still update.
                curColorCoolHeatBrightnessSeekbar?.setProgress(lr.toFloat())
            }

            if (FCI.isNumeric(pv) && FCI.isNumeric(ph)) {
                curColorCoolHeatCir?.setPosition(ph.toInt(), pv.toInt())
            }
        } else {

            if (FCI.isNumeric(lc)) {
                curColorCoolHeatBrightnessSeekbar?.setProgress(lc.toFloat())
            }

            if (FCI.isNumeric(wh) && FCI.isNumeric(wv)) {
                curColorCoolHeatCir?.setPosition(wh.toInt(), wv.toInt())
            }
        }

    }

    /**
     * A single OK button; UninstallMopTipsClickListener is the only action the dialog offers.
     */
    private fun uninstallMopTips(activity: Activity) {
        var builder = WhileDialogBuilder(activity)
        builder.setTitle(R.string.SH_Cleaner_Clean_Tip5)
            .setTitleSize(14f)
            .setNegativeButton(R.string.SH_Global_OK, UninstallMopTipsClickListener)
            .create().show()
    }

    /**
     * 清扫中的确认弹窗
     */
    private fun isCleaningStopDialog(
        activity: Activity,
        productId: String,
        deviceId: String,
        content: String?,
        type: Int
    ) {
        // content is asserted non-null; the only caller here passes returnDialogContent, which
        // always returns a string. type is forwarded unchanged to CleaningStopListener, and slot 2
        // passes 2.
        var builder = WhileDialogBuilder(activity)
        builder.setTitle(R.string.SH_Global_Reminder).setTitleSize(18f)
            .setMessage(content!!)
            .setMessageTisSize(16f)
            .setPositiveBtnTextColor(R.color.C10_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel, CleaningStopDismissListener())
            .setNegativeButton(R.string.SH_Global_OK, CleaningStopListener(type, productId, deviceId))
            .setNegativeBtnTextColor(R.color.C10_color)
            .create().show()
    }

    /**
     * Builds the light sheet: it replaces any open sheet, stores the picker, seekbar, id and flags
     * for onUpdateDeviceInfo, switches the bulb or group into RGB or WC mode just by opening,
     * loads saved brightness and position, and then attaches listeners that send changes.
     * isColorUi picks the branch.
     */
    private fun showLightColorCoolHeatBottomDialog(
        isColorUi: Boolean,
        context: Context,
        mode: Int,
        productId: String,
        deviceId: String,
        isCroupId: Boolean
    ) {
        // Closes whatever sheet is in the shared slot, including a live-video sheet, before the
        // new one is built.
        if (dialog != null) {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        // A fresh Dialog is created on every call, so earlier listeners and views are not reused.
        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        //底部弹窗
        val inflate = View.inflate(context, R.layout.dialog_light_coolheat_color_home, null)
        if (dialog != null) {
            dialog!!.setContentView(inflate)
        }
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(true) //点击外部区域关闭
        }
        // Window is asserted non-null; the settings below anchor the sheet to the bottom edge at
        // full width.
        val window: Window = dialog?.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.can_main_menu_animStyle)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val colorCoolHeatPickView: ColorPickView = dialog!!.findViewById(R.id.colorCoolHeatPickView)
        val brightness_tv: TextView = dialog!!.findViewById(R.id.brightValue_tv)
        val bacSeekBar: KBubbleSeekBar = dialog!!.findViewById(R.id.brightnessSeekbar)
        // These must be stored before values arrive, because onUpdateDeviceInfo only refreshes the
        // views held in these fields and compares against this id and flag.
        curColorCoolHeatBrightnessSeekbar = bacSeekBar
        curColorCoolHeatCir = colorCoolHeatPickView
        curDeviceId = deviceId
        isGroupIdFlag = isCroupId
        isColorUiDialog = isColorUi
        // RGB form: brightness cannot go below 15 on the seekbar, circle type 0 is used, and the
        // side control is disabled.
        if (isColorUiDialog) {
            //RGB
            bacSeekBar.setMin(15f)
            colorCoolHeatPickView.setCircleType(0)
            colorCoolHeatPickView.setSideEnable(false)

            // Opening the colour sheet sends bulb_mode_rgb, so the tap itself switches the bulb or
            // group into colour mode.
            if (isCroupId) {
                BaseCtrl.sendLightModeSetGroup(
                    productId,
                    deviceId,
                    Config.LightMode.bulb_mode_rgb,
                    "value_set",
                    0
                )
            } else {
                BaseCtrl.sendLightModeSet(
                    productId,
                    deviceId,
                    Config.LightMode.bulb_mode_rgb,
                    "value_set",
                    0
                )
            }

            // Per-device saved brightness and position keys for the colour mode; groups replace
            // them below when a config exists.
            var bacVal = mainCtrl.getMMemoryCache().get(deviceId + "bulb_conflr")
            var positionVPostion = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confpv")
            var positionHPostion = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confph")

            // If the group config is missing, the per-id cache keys above stay in use.
            if (isCroupId) {
                val dev: GroupLightBulbConf? =
                    mainCtrl.getMCache().getGroupLightConfig(deviceId) as GroupLightBulbConf?
                if (dev != null) {
                    bacVal = dev.lr.toString()
                    positionVPostion = dev.pv.toString()
                    positionHPostion = dev.ph.toString()
                    // Group values are applied directly here and then again by the numeric checks
                    // below; a group value of 0 still schedules LightColorBrightnessRunnable.
                    bacSeekBar.setProgress(bacVal.toFloat())
                    colorCoolHeatPickView.setPosition(positionHPostion.toInt(), positionVPostion.toInt())
                }
            }
            // Example: a cached "80" sets the seekbar to 80f at once; "0" defers to a re-read
            // after 1000 ms; a non-numeric value leaves the seekbar untouched.
            if (FCI.isNumeric(bacVal)) {
                val val_progress = bacVal.toInt()
                // A stored brightness of 0 is not shown directly; the value is re-read one second
                // later by LightColorBrightnessRunnable.
                if (val_progress == 0) {
                    bacSeekBar.postDelayed(LightColorBrightnessRunnable(bacVal, deviceId, bacSeekBar), 1000)
                } else {
                    bacSeekBar.setProgress(bacVal.toFloat())
                }
            }

            // Only a vertical value of 0 is deferred, and only for single bulbs; a group with
            // vertical 0 keeps the position set from the group config above.
            if (FCI.isNumeric(positionVPostion) && FCI.isNumeric(positionHPostion)) {
                val val_progress_v = positionVPostion.toInt()
                if (val_progress_v == 0) {
                    //延时1秒钟后获取参数变化
                    if (!isCroupId) {
                        colorCoolHeatPickView.postDelayed(
                            LightColorPositionRunnable(
                                positionVPostion,
                                deviceId,
                                positionHPostion,
                                colorCoolHeatPickView
                            ), 1000
                        )
                    }
                } else {
                    colorCoolHeatPickView.setPosition(positionHPostion.toInt(), positionVPostion.toInt())
                }
            }


        } else {
            //WC
            bacSeekBar.setMin(5f)
            // Cool-heat form: brightness cannot go below 5 on the seekbar, the side control is
            // enabled, and circle type 1 is used.
            colorCoolHeatPickView.setSideEnable(true)
            colorCoolHeatPickView.setCircleType(1)

            // Opening this form sends bulb_mode_wc to the bulb or group.
            if (isCroupId) {
                BaseCtrl.sendLightModeSetGroup(productId, deviceId, Config.LightMode.bulb_mode_wc, "value_set", 0)
            } else {
                BaseCtrl.sendLightModeSet(productId, deviceId, Config.LightMode.bulb_mode_wc, "value_set", 0)
            }

            // Cool-heat keys: brightness from bulb_conflc, vertical from bulb_confwv, horizontal
            // from bulb_confwh.
            var bacVal = mainCtrl.getMMemoryCache().get(deviceId + "bulb_conflc")
            var positionVPostion = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confwv")
            var positionHPostion = mainCtrl.getMMemoryCache().get(deviceId + "bulb_confwh")

            // Unlike the RGB branch, group values are only copied here and are applied by the
            // numeric checks below.
            if (isCroupId) {
                val dev: GroupLightBulbConf? =
                    mainCtrl.getMCache().getGroupLightConfig(deviceId) as GroupLightBulbConf?
                if (dev != null) {
                    bacVal = dev.lc.toString()
                    positionVPostion = dev.wv.toString()
                    positionHPostion = dev.wh.toString()
                }
            }

            // A stored 0 is shown at once and, for single bulbs, re-read after 1000 ms by
            // BrightnessProgressRunnable.
            if (FCI.isNumeric(bacVal) == true) {
                val val_progress = bacVal.toInt()
                if (val_progress == 0) {
                    bacSeekBar.setProgress(bacVal.toFloat())
                    if (!isCroupId) {
                        bacSeekBar.postDelayed(BrightnessProgressRunnable(bacVal, deviceId, bacSeekBar), 1000)
                    }
                } else {
                    bacSeekBar.setProgress(bacVal.toFloat())
                }
            } else {
                // With no numeric brightness, 100 is sent to the group or device instead of
                // setting the seekbar, which keeps its default position.
                if (isCroupId) {
                    BaseCtrl.sendBrightnessSetGroup(productId, deviceId, 100, "value_set", 0)
                } else {
                    mainCtrl.sendBrightnessSet(productId, deviceId, 100, "value_set", 0)
                }
            }

            if (FCI.isNumeric(positionHPostion) && FCI.isNumeric(positionVPostion)) {
                val val_progress_h = positionHPostion.toInt()
                // Only a horizontal value of 0 leads to a deferred re-read; non-zero values set the
                // picker position directly, as in the RGB branch.
                if (val_progress_h == 0) {
                    //延时1秒钟后获取参数变化
                    if (!isCroupId) {
                        colorCoolHeatPickView.postDelayed(
                            CoolHeatPositionRunnable(
                                positionHPostion, deviceId,
                                colorCoolHeatPickView, positionVPostion
                            ),
                            1000
                        )
                    }
                } else {
                    // Example: horizontal "40" with vertical "60" calls setPosition(40, 60) right
                    // away.
                    colorCoolHeatPickView.setPosition(positionHPostion.toInt(), positionVPostion.toInt())
                }
            }
        }

        // The picker listener gets false and -1 along with the ids; the brightness listener also
        // gets the value text view to update.
        colorCoolHeatPickView.setOnColorPickerChangeListener(ColorPickChangeListener(false, -1, isCroupId, productId, deviceId))
        bacSeekBar.setOnProgressChangedListener(BrightnessChangeListener(bacSeekBar, brightness_tv, isCroupId, productId, deviceId))
        // Both the cancel button and the background view get close listeners, so the sheet can be
        // closed from either.
        dialog!!.findViewById<View>(R.id.dialogLiveCancle_btn)
            .setOnClickListener(CoolHeatCancelClickListener)

        dialog!!.findViewById<View>(R.id.dissmBg_view).setOnClickListener(CoolHeatCloseClickListener)

        if (dialog != null) {
            dialog!!.show()
        }
    }

    //灯泡
    private fun showLightModeBottomDialog(
        context: Context,
        mode: Int,
        productId: String,
        deviceId: String,
        isCroupId: Boolean
    ) {
        // Opens the scene list for a light, replacing any open sheet. It marks the current mode,
        // and a tapped row sends the scene to the device or group through
        // LightModeItemClickListener.
        if (dialog != null) {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        //底部弹窗
        val inflate = View.inflate(context, R.layout.light_select_mode_popup_wind, null)
        if (dialog != null) {
            dialog!!.setContentView(inflate)
        }
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(true) // 点击外部区域关闭
        }
        val window: Window = dialog?.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.can_main_menu_animStyle)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val dialog_bg = inflate.findViewById<LinearLayout>(R.id.linearLayout_bg)
        // 2W products get a fixed height of 305 dp, converted to pixels by FCI.dip2px. The cast
        // needs the layout's parent to supply RelativeLayout params.
        if (CGI.isLight_2W(productId)) {
            val mParams = dialog_bg.layoutParams as RelativeLayout.LayoutParams
            mParams.height = FCI.dip2px(context, 305f)
            dialog_bg.layoutParams = mParams
        }
        dialog!!.findViewById<View>(R.id.PopupWindow_rlt)
            .setOnClickListener(LightModeCloseClickListener)

        // Only the id is set here; the group flag was already set by the slot 4 handler before
        // this sheet opens.
        curDeviceId = deviceId


        val linearLayoutSave = inflate.findViewById<LinearLayout>(R.id.bottomSave)
        val saveTextView = inflate.findViewById<TextView>(R.id.tv_yes)
        val illumination_static = inflate.findViewById<RecyclerView>(R.id.illumination_static_dsv)

        // The bottom button is given the fold text and closes the sheet through
        // LightModeCancelClickListener.
        saveTextView.setTextColor(context.getColor(R.color.C3_color))
        saveTextView.setText(context.getString(R.string.SH_Home_Shortcut_SelectMode_Fold))
        // Stays -1 when no row's modeId equals mode, for example when mode is -1.
        var selectIndex = -1
        var modelList = ArrayList<ModeBean>()
        // 2W products get their own mode list; all other lights use the full list.
        if (CGI.isLight_2W(productId)) {
            modelList = ModeListUtils.initModeList2W(context)
        } else {
            modelList = ModeListUtils.initModeList(context)
        }
        // The first entry is dropped before matching, so indices refer to the shortened list. For
        // example, a mode held at original index 3 is selected as index 2. The list must hold at
        // least one entry.
        modelList.removeAt(0)
        // The loop does not stop at a match, so if two rows share a modeId the later one is
        // selected.
        for (i in 0 until modelList.size) {
            if (mode == modelList.get(i).modeId) {
                selectIndex = i
            }
        }

        val modeAdapter = LightModeAdapter(context)
        modeAdapter.setData(modelList)
        modeAdapter.setSeleceIndex(selectIndex)
        illumination_static.let {
            it.adapter = modeAdapter
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        // Scrolls only when a row matched, which keeps smoothScrollToPosition away from -1.
        if (selectIndex >= 0) {
            illumination_static.smoothScrollToPosition(selectIndex)
        }

        // The adapter itself is passed to the listener so a tap can update the selected row.
        modeAdapter.setMItemClickListener(LightModeItemClickListener(isCroupId, productId, deviceId, modeAdapter))
        linearLayoutSave.setOnClickListener(LightModeCancelClickListener)
        dialog!!.show()
    }

    /**
     * 底部弹窗：直播==》stopDialogPlay
     */
    private fun showBottomDialog(context: Context, productId: String, deviceId: String, dialog_bg: View?) {
        // Opens the live video sheet. It records the play id and sets isPlaying, chooses the
        // surface for feed-video products, shows or hides the privacy overlay, and registers a
        // frame callback and a Handler that share the message codes 100 and 101. The close button
        // and key events share one stop action, and touches on the video view feed a PTZ gesture
        // detector.
        if (dialog != null) {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        //底部弹窗
        val inflate = View.inflate(context, R.layout.dialog_live_play, null)

        if (dialog != null) {
            dialog!!.setContentView(inflate)
        }
        val window = dialog?.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.can_main_menu_animStyle)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val live_media_controller = dialog!!.findViewById<TextureView>(R.id.dialogLive_iv)
        val live_opengl_controller = dialog!!.findViewById<WlGLSurfaceView>(R.id.CustomSurfaceView)
        val progress_bar: ProgressBar? = dialog?.findViewById<ProgressBar>(R.id.dialogLive_pBar)
        val priv_view = dialog!!.findViewById<RelativeLayout>(R.id.dialogLivePriv_rl)
        val hint_time_tv = dialog!!.findViewById<TextView>(R.id.hint_time_tv)
        val hint_tv = dialog!!.findViewById<TextView>(R.id.hint_tv)

        // Privacy state from the cache: "0" and "1" take the branches below, and any other value,
        // including none, takes neither.
        val priv_str = mainCtrl.getMMemoryCache().get(deviceId + "priv_m")

        val hintTisNo = context.getString(R.string.SH_IPC_PrivacyModeOn)

        // Fills the hint's format placeholder with an empty string.
        val strTextHint = String.format(hintTisNo, "")

        curDeviceId = deviceId

        // These locals are passed by value to BottomDialogPlayCallback as its starting values;
        // later changes inside the callback do not reach them.
        var mBitmap: Bitmap? = null
        var play_errorCode = -1
        var play_errorCode2 = -1
        var lstRect: Rect? = null

        // Set before playback so stopDialogPlay knows which id to stop even if the sheet is closed
        // from elsewhere.
        playDeviceId = deviceId
        isPlaying = true
        // Feed-video products draw through the GL surface registered with NativeAgent, and the
        // TextureView is hidden but stays in the layout.
        if (CGI.isFeedVideo(productId)) {
            live_opengl_controller.visibility = View.VISIBLE
            NativeAgent.getInstance().setWlGLSurfaceView(deviceId, live_opengl_controller)
            live_media_controller.visibility = View.INVISIBLE
        }

        // Created with no explicit Looper, so it runs on the calling thread's Looper.
        // BottomDialogHandlerCallback receives the codes 100, 101 and 102 with the progress bar,
        // surface and ids.
        val handler1 = Handler(
            BottomDialogHandlerCallback(
                100,
                progress_bar,
                101,
                102,
                productId,
                live_opengl_controller,
                deviceId,
            )
        )

        // Only "0" posts message 102 after 500 ms; "1" shows the privacy overlay, and any other
        // value does neither.
        if (priv_str == "0") {
            handler1.sendEmptyMessageDelayed(102, 500)
            priv_view.visibility = View.GONE
        } else if (priv_str == "1") {
            hint_tv.setText(strTextHint)
            priv_view.visibility = View.VISIBLE
            val priv_start_time = mainCtrl.getMMemoryCache().get(deviceId + "priv_s")

            // A value of 10 or more characters is taken as seconds and multiplied by 1000 for
            // Date. For example, a 10-digit value is turned into milliseconds and printed in GMT
            // by sdf.
            if (priv_start_time != null && priv_start_time.length >= 10) {
                val l = priv_start_time.toLong()
                val date = Date(l * 1000)
                sdf.timeZone = tzone
                val timeTxt = sdf.format(date)
                hint_time_tv.setText(timeTxt)
                hint_time_tv.visibility = View.VISIBLE
            }
        }

        // One stop action is shared by the cancel button and the key listener, so both close the
        // sheet the same way.
        val handleClose = StopViewAction(deviceId, dialog_bg, handler1)

        // Decoded frames for this device go to the callback, which uses the same 100 and 101 codes
        // to message handler1.
        NativeCallBackMsg.getInstance().registerPlayDecFrame(
            BottomDialogPlayCallback(
                deviceId,
                live_media_controller,
                mBitmap,
                play_errorCode2,
                play_errorCode,
                lstRect,
                handler1,
                100,
                101
            )
        )

        dialog!!.findViewById<View>(R.id.dialogLiveCancle_btn)
            .setOnClickListener(StopViewCloseListener(handleClose))

        if (dialog != null) {
            dialog!!.show()
        }
        // The key listener is attached after show; key presses routed through it run the same stop
        // action.
        dialog?.setOnKeyListener(StopViewKeyListener(handleClose))

        // The touch listener reads the direction the gesture listener started, so a lift stops
        // that move; -1 marks no active move.
        var showView = -1

        // The gesture listener gets the value -1 and the ids; PtzTouchListener gets both the
        // detector and this listener.
        val gestureListener = GestureListener(
            showView,
            productId,
            deviceId
        )
        val detector = GestureDetector(gestureListener)

        // Touches on the TextureView go to PtzTouchListener, which holds the ids so gestures reach
        // this device.
        live_media_controller.setOnTouchListener(
            PtzTouchListener(
                detector,
                gestureListener,
                productId,
                deviceId
            )
        )
    }

    /**
     * Does nothing when no sheet was ever created; otherwise it dismisses whichever sheet is in
     * the slot, light sheets included, and stops the player and P2P live for playDeviceId only
     * while isPlaying is true.
     */
    fun stopDialogPlay() {
        if (dialog != null) {
            if (dialog != null) {
                dialog!!.dismiss()
            }

            if (isPlaying) {
                isPlaying = false
                NativeAgent.getInstance().stopPlayer(playDeviceId)
                NativeP2pSend.getInstance().P2PStopLive(playDeviceId)
            }
        }
    }

    /**
     * The positive button is labelled Cancel and dismisses; the negative button is labelled OK and
     * runs SetPrivListener for these ids.
     */
    private fun setPrivBuilder(context: Context, productId: String, deviceId: String) {
        var builder = DialogBuilder(context)
        var strTips = context.getString(R.string.SH_Global_Reminder)
        builder.setTitle(strTips)
            .setMessage(context.getString(R.string.SH_IPC_PrivacyModeTip))
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel, SetPrivDismissListener())
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setNegativeButton(context.getString(R.string.SH_Global_OK), SetPrivListener(productId, deviceId))
            .create().show()
    }

    /**
     * 底部弹窗-扫地机1.0
     */
    private fun sweeperBottomDialog(
        context: Activity,
        productId: String?,
        deviceId: String,
        currentMode: String,
        type: Int
    ) {

        // Type 0 lists four suction levels, and any other type lists four clean modes. At most one
        // row is checked, the one whose constant equals currentMode, and an unknown value checks
        // none. Example: type 0 with Config.SweeperSuction.strong checks the third row.
        var str1 = ""
        var str2 = ""
        var str3 = ""
        var str4 = ""
        if (type == 0) {
            str1 = context.getString(R.string.SH_Cleaner_Fan_Level1)
            str2 = context.getString(R.string.SH_Cleaner_Fan_Level2)
            str3 = context.getString(R.string.SH_Cleaner_Fan_Level3)
            str4 = context.getString(R.string.SH_Cleaner_Fan_Level4)
        } else {
            str1 = context.getString(R.string.SH_Cleaner_CleanMode1)
            str2 = context.getString(R.string.SH_Cleaner_CleanMode2)
            str3 = context.getString(R.string.SH_Cleaner_CleanMode3)
            str4 = context.getString(R.string.SH_Cleaner_CleanMode4)
        }

        var item1Check: Boolean = false
        var item2Check: Boolean = false
        var item3Check: Boolean = false
        var item4Check: Boolean = false
        if (type == 0) {
            if (currentMode == Config.SweeperSuction.small) {
                item1Check = true
            } else if (currentMode == Config.SweeperSuction.normal) {
                item2Check = true
            } else if (currentMode == Config.SweeperSuction.strong) {
                item3Check = true
            } else if (currentMode == Config.SweeperSuction.max) {
                item4Check = true
            }
        } else {
            if (currentMode == Config.SweeperMode.smart) {
                item1Check = true
            } else if (currentMode == Config.SweeperMode.wall_follow) {
                item2Check = true
            } else if (currentMode == Config.SweeperMode.spiral) {
                item3Check = true
            } else if (currentMode == Config.SweeperMode.random) {
                item4Check = true
            }
        }

        // Row order must match what SweeperItemClickListener expects for the given type, because
        // the listener only receives the type and ids.
        val builder = BottomMenuFragment(context, context.getString(R.string.SH_General_Cancel))
        builder.addMenuItems(MenuItem(str1, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item1Check))
            .addMenuItems(MenuItem(str2, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item2Check))
            .addMenuItems(MenuItem(str3, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item3Check))
            .addMenuItems(MenuItem(str4, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item4Check))
            .setOnItemClickListener(SweeperItemClickListener(type, productId, deviceId))
            .show()
    }

    /**
     * 底部弹窗-SweeperProv2-吸力
     */
    private fun sweeperProSubBottomDialog(
        context: Activity,
        productId: String?,
        deviceId: String,
        currentMode: String
    ) {
        // Five pro suction rows. The first uses the fan-off label and is checked for the mop
        // suction value; the others follow quiet, auto, strong and max.
        val str1 = context.getString(R.string.SH_Cleaner_Fan_OFF)
        val str2 = context.getString(R.string.SH_Cleaner_Fan_Level1)
        val str3 = context.getString(R.string.SH_Cleaner_Fan_Level2)
        val str4 = context.getString(R.string.SH_Cleaner_Fan_Level3)
        val str5 = context.getString(R.string.SH_Cleaner_Fan_Level4)

        var item1Check: Boolean = false
        var item2Check: Boolean = false
        var item3Check: Boolean = false
        var item4Check: Boolean = false
        var item5Check: Boolean = false

        if (currentMode == Config.SweeperProSu.mop) {
            //mop
            item1Check = true
        } else if (currentMode == Config.SweeperProSu.quiet) {
            //静音
            item2Check = true
        } else if (currentMode == Config.SweeperProSu.auto) {
            //自动
            item3Check = true
        } else if (currentMode == Config.SweeperProSu.strong) {
            //强劲
            item4Check = true
        } else if (currentMode == Config.SweeperProSu.max) {
            //最大
            item5Check = true
        }

        // Rows are added in the same order as the checks above, so
        // SweeperProSuctionItemClickListener sees them in that order.
        val builder = BottomMenuFragment(context, context.getString(R.string.SH_General_Cancel))
        builder.addMenuItems(MenuItem(str1, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item1Check))
            .addMenuItems(MenuItem(str2, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item2Check))
            .addMenuItems(MenuItem(str3, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item3Check))
            .addMenuItems(MenuItem(str4, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item4Check))
            .addMenuItems(MenuItem(str5, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item5Check))
            .setOnItemClickListener(SweeperProSuctionItemClickListener(productId, deviceId))
            .show()
    }

    /**
     * 底部弹窗-SweeperProv2-水量
     */
    private fun sweeperProWaterBottomDialog(
        context: Activity,
        productId: String?,
        deviceId: String,
        currentMode: String
    ) {
        // Four water rows, checked by matching currentMode against dry, low, mid and high; an
        // unknown value checks none.
        val str1 = context.getString(R.string.SH_Cleaner_Water_Level1)
        val str2 = context.getString(R.string.SH_Cleaner_Water_Level2)
        val str3 = context.getString(R.string.SH_Cleaner_Water_Level3)
        val str4 = context.getString(R.string.SH_Cleaner_Water_Level4)

        var item1Check: Boolean = false
        var item2Check: Boolean = false
        var item3Check: Boolean = false
        var item4Check: Boolean = false

        if (currentMode == Config.SweeperProWater.dry) {
            item1Check = true
        } else if (currentMode == Config.SweeperProWater.low) {
            //低
            item2Check = true
        } else if (currentMode == Config.SweeperProWater.mid) {
            //中
            item3Check = true
        } else if (currentMode == Config.SweeperProWater.high) {
            //高
            item4Check = true
        }

        val builder = BottomMenuFragment(context, context.getString(R.string.SH_General_Cancel))
        builder.addMenuItems(MenuItem(str1, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item1Check))
            .addMenuItems(MenuItem(str2, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item2Check))
            .addMenuItems(MenuItem(str3, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item3Check))
            .addMenuItems(MenuItem(str4, MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, item4Check))
            .setOnItemClickListener(SweeperProWaterItemClickListener(productId, deviceId))
            .show()
    }

    /**
     * Returns the same tip string for every status passed in.
     */
    private fun returnDialogContent(context: Context, status: String): String {
        return context.resources.getString(R.string.SH_Cleaner_Clean_Tip4)
    }
}

/*
 * Shows the firmware upgrade progress for one device. It is driven by the timers in
 * DeviceUpdateViewModel and by device callbacks from NativeCallBackMsg. The upgrade parameters
 * come from the intent extras. Progress uses a 0–1000 scale: for non-mcu chips, download reports
 * map 0–100% onto 0–600 and a view-model timer fills the rest. For mcu chips, progress comes from
 * the mcu timer, and success is reached when the device reports the expected version. When
 * progress reaches 1000, the screen either closes on success or offers a retry dialog.
 */
package com.velmerex.setting

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.widget.TextView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.module.water.R
import com.lorvinix.BaseViewModel
import com.velmerex.BaseActivity
import com.velmerex.WaterCtrl
import com.velmerex.setting.viewModel.DeviceUpdateViewModel
import com.alralix.DialogBuilder
import com.alralix.RoundProgressBar
import com.alralix.StatusBarUtils

class DeviceUpdateActivity : BaseActivity(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var mDeviceId: String? = null
    private var productId: String? = null
    private var newFwUrl: String? = null
    private var newVersion: String? = null
    private var chipname: String? = null
    private var fwStatus: Int = 0// 0 进行中 1 失败  2成功
    private var isInitViewModelFlag: Boolean = false
    private lateinit var viewModel: DeviceUpdateViewModel
    private val FINISH_ACTIVITY = 0
    private var isOnline: Boolean = false
    private var isUpdateSuccess: Boolean = false
    private var isFinshing: Boolean = false//升级完成
    private var old_fw_version: String? = null

    /**
     * Set only by initView when the view model already exists, so that initViewModel does not
     * start a second timeout.
     */
    private var isStartTimeOut: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_device_update

    /**
     * Only FINISH_ACTIVITY is handled. Returning false passes the message on to the default
     * handleMessage, which does nothing here.
     */
    private val handler =
        Handler { msg ->
            if (msg.what == FINISH_ACTIVITY) {
                finish()
            }
            false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen stays on for the whole upgrade; onDestroy clears the flag.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        WaterCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
        // Callbacks arrive for every device. onDeviceInfo and onDeviceStatus drop those whose id
        // differs from mDeviceId. onDestroy unregisters this activity.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        val bundle = intent.extras
        bundle?.let {
            mDeviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            newFwUrl = bundle.getString("newFwUrl")
            chipname = bundle.getString("chipname")
            newVersion = bundle.getString("newVersion")
            LOG.d("deviceId: $mDeviceId productId:$productId")
        }
        findViewById<RoundProgressBar>(R.id.fwProgre_Bar).max = 1000
        findViewById<RoundProgressBar>(R.id.fwProgre_Bar).progress = 0
        old_fw_version = WaterCtrl.mMemoryCache.get("${mDeviceId}m_v")
        findViewById<TextView>(R.id.fwProgre_warr_tv).text =
            getString(R.string.SH_OV300_Set_UpgradeTip2Warning)
        findViewById<TextView>(R.id.fwProgre_tip_tv).text =
            getString(R.string.SH_OV300_Set_UpgradeTip2)
        isFinshing = false
        fwStatus = 0
        isOnline = false
        // initView and initViewModel can run in either order, and the timeout is started by
        // whichever runs later. If initViewModel runs first, chipname is still null there, so
        // nothing starts until this branch. If initView runs first, this flag is false and
        // initViewModel starts the timeout.
        if (isInitViewModelFlag) {
            isStartTimeOut = true
            if (chipname != null && chipname == "mcu") {
                // mcu upgrades get a 240 timeout plus the mcu timer; all other chips get 60 with
                // no timer until the download completes.
                viewModel.statTimeOut(240L)
                viewModel.onStartMcuTimer()
                findViewById<TextView>(R.id.fwProgre_tv).text =
                    getString(R.string.SH_OV300_Set_UpgradeUpdate)
            } else {
                viewModel.statTimeOut(60L)
            }
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(DeviceUpdateViewModel::class.java)
        isInitViewModelFlag = true
        if (!isStartTimeOut) {
            chipname?.let {
                if (it == "mcu") {
                    viewModel.statTimeOut(240L)
                    viewModel.onStartMcuTimer()
                } else {
                    viewModel.statTimeOut(
                        60L
                    )
                }
            }
        }

        viewModel.getTimeLiveData().observe(this) {
            var integer = it
            // Clamps the value to the bar's range; for example, 1200 is shown as 1000 and -5 as 0.
            if (integer < 0) {
                integer = 0
            } else if (integer > 1000) {
                integer = 1000
            }
            findViewById<RoundProgressBar>(R.id.fwProgre_Bar).progress = integer
            // At 1000 the timer stops. If no success was recorded by then, the failure dialog is
            // shown, so a timer that runs out counts as a failed upgrade.
            if (integer >= 1000) {
                viewModel.onStopTimer()
                if (isUpdateSuccess) {
                    findViewById<TextView>(R.id.fwProgre_warr_tv).text =
                        getString(R.string.SH_OV300_Set_UpgradeFinish2)
                    findViewById<TextView>(R.id.fwProgre_tip_tv).text =
                        getString(R.string.SH_OV300_Set_UpgradeFinish1)
                    isFinshing = true
                    // Delays closing by 1000 ms so the finish texts are visible. onDestroy drops
                    // the message if the activity is destroyed first.
                    handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 1000)
                } else
                    deviceUpdateBuilder()
            } else if (chipname != null && chipname == "mcu") {
                findViewById<TextView>(R.id.fwProgre_tv).text =
                    getString(R.string.SH_OV300_Set_UpgradeUpdate)
            } else {
                // 600 is the point where the download reports end, so the label switches from
                // loading to installing there.
                if (integer < 600) {
                    findViewById<TextView>(R.id.fwProgre_tv).text =
                        getString(R.string.SH_OV300_Set_UpgradeLoad)
                } else {
                    findViewById<TextView>(R.id.fwProgre_tv).text =
                        getString(R.string.SH_OV300_Set_UpgradeInstall)
                }
            }
        }
        viewModel.fwUpLiveData.observe(this) {
            // mcu upgrades ignore these reports; their result comes from the device info observer
            // below.
            if (chipname != null && chipname == "mcu") {
                return@observe
            }
            fwStatus = it.s
            if (fwStatus == 2) {
                isUpdateSuccess = true
                // On success the timeout is cancelled and the quick timer is started. The screen
                // closes once the time value reaches 1000 with isUpdateSuccess set.
                viewModel.statQuickTimer()
                viewModel.onStopTimeOut()
            } else if (fwStatus == 1) {
                viewModel.onStopTimer()
                deviceUpdateBuilder()
                viewModel.onStopTimeOut()
            } else if (fwStatus == 0) {
                val p = it.p
                // Maps download percent onto the first 600 units; for example, p = 50 gives 0.5 ×
                // 600 = 300, and p = 100 gives 600.
                val i = ((p.toFloat() / 100) * 600).toInt()
                findViewById<RoundProgressBar>(R.id.fwProgre_Bar).progress = i
                if (p == 100) {
                    viewModel.onStopTimeOut()
                    // Once the download completes, the timeout is stopped and the timer continues
                    // from 600 toward 1000.
                    viewModel.onStartTimer(i)
                }
            }
            LOG.d("fwStatus :" + fwStatus)
        }
        viewModel.deviceDeviceInfoLiveData.observe(this) {
            // Only mcu upgrades are judged by the device info.
            if (chipname == null || chipname != "mcu") return@observe
            val mcuVersion = BaseCtrl.getMcuVersion(mDeviceId)
            // Success requires the mcu version from BaseCtrl to equal newVersion; if newVersion is
            // null, this path never succeeds.
            if (newVersion != null && mcuVersion == newVersion) {
                viewModel.statQuickTimer()
                viewModel.onStopTimeOut()
                isUpdateSuccess = true
            }
        }
        // Any timeout event stops the progress timer and offers a retry.
        viewModel.timeOutLiveData.observe(this) {
            viewModel.onStopTimer()
            deviceUpdateBuilder()
        }
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        if (mDeviceId == deviceId) {
            LOG.d(" mDeviceId :" + deviceId + " mMsg: " + mMsg)
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {
        if (deviceId == mDeviceId) {
            viewModel.setDeviceOnline(deviceId, i)
        }
    }

    /**
     * Back presses do nothing until the upgrade has finished.
     */
    override fun onBackPressed() {
        if (isFinshing) {
            finish()
        }
    }

    /**
     * The positive button is labelled Cancel and closes the screen. The negative button is
     * labelled Retry and restarts the upgrade in place.
     */
    private fun deviceUpdateBuilder() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeFail))
            .setPositiveButton(
                R.string.SH_General_Cancel
            ) { dialog: DialogInterface?, _: Int ->
                this@DeviceUpdateActivity.finish()
                dialog?.dismiss()
            }
            .setNegativeButton(
                R.string.SH_General_Retry
            ) { dialog: DialogInterface?, _: Int ->
                dialog?.dismiss()
                findViewById<RoundProgressBar>(R.id.fwProgre_Bar).progress = 0
                findViewById<TextView>(R.id.fwProgre_tv).text =
                    getString(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Download)
                // The retry resends the upgrade command with the same extras read in initView.
                WaterCtrl.onSendFwUp(productId, mDeviceId, chipname, newVersion, newFwUrl)
                findViewById<TextView>(R.id.fwProgre_warr_tv).text =
                    getString(R.string.SH_OV300_Set_UpgradeFail)
                findViewById<TextView>(R.id.fwProgre_tip_tv).text =
                    getString(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgradeWarning)
                // Restarts the same timeouts and timers as the first attempt, then resets the
                // status flags.
                if (chipname != null && chipname == "mcu") {
                    viewModel.statTimeOut(240L)
                    viewModel.onStartMcuTimer()
                } else {
                    viewModel.statTimeOut(60L)
                }
                fwStatus = 0
                isOnline = false
                isFinshing = false
            }
            .create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Removes a pending FINISH_ACTIVITY message so that finish() is not called after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}

/*
 * Shows firmware-upgrade progress for one device, named by the deviceId, productId and newFwUrl
 * extras. A ViewModel timer feeds values, clamped to 0..1000, into a round progress bar. Below 600
 * the label reads download; from 600 it reads install. Status 2 from the ViewModel switches to a
 * quick timer, and at 1000 the screen shows success and finishes two seconds later. Status 1, or
 * reaching 1000 without status 2, opens a failure dialog whose retry resends the upgrade. Native
 * device callbacks are registered in onResume and removed in onStop, and only those for this
 * device reach the ViewModel.
 */
package com.jallevan.setting.activity

import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.DeviceUpdateViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmBaseActivity
import com.alralix.DialogBuilder
import com.alralix.RoundProgressBar
import com.alralix.StatusBarUtils

class DeviceUpdateActivity : MvvmBaseActivity(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var mDeviceId: String? = null
    private var productId: String? = null
    private var old_fw_version: String? = null
    private var newFwUrl: String? = null
    private var isFinshing = false
    private var fwStatus = 0
    private var isOnline = false



    override fun getLayoutId(): Int {
        return R.layout.activity_ipc_device_update
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ipcCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
    }

    override  fun initView() {
        super.initView()
        val bundle = intent.extras
        if (bundle != null) {
            mDeviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            newFwUrl = bundle.getString("newFwUrl")
        }
        // The maximum of 1000 matches the clamp range applied to timer values in initViewModel.
        findViewById<RoundProgressBar>(R.id.fwProgre_Bar).max = 1000
        findViewById<RoundProgressBar>(R.id.fwProgre_Bar).progress = 0

        findViewById<TextView>(R.id.fwProgre_warr_tv)
            .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgradeWarning)
        findViewById<TextView>(R.id.fwProgre_tip_tv)
            .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgradeWarning2)
        // The cache key is the device id plus "m_v"; a missing id gives the key "nullm_v".
        old_fw_version = ipcCtrl.mMemoryCache.get(mDeviceId + "m_v")
        isFinshing = false
        fwStatus = 0
        isOnline = false
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(DeviceUpdateViewModel::class.java)
        // The timer starts as soon as the ViewModel exists, before any firmware status arrives.
        viewModel.onStartTimer()
        viewModel.timeLiveData.observe(this) {
            var time = it
            // Clamping keeps out-of-range ticks on the bar; for example, 1200 becomes 1000 and
            // takes the completion branch.
            if (time < 0) {
                time = 0
            } else if (time > 1000) {
                time = 1000
            }
            findViewById<RoundProgressBar>(R.id.fwProgre_Bar).setProgress(time)
            if (time >= 1000) {
                viewModel.onStopTimer()
                if (fwStatus == 2) {
                    findViewById<TextView>(R.id.fwProgre_warr_tv)
                        .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Success2)
                    findViewById<TextView>(R.id.fwProgre_tip_tv)
                        .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Success1)
                    isFinshing = true
                    // Setting isFinshing first lets the back button close the screen while the
                    // delayed finish is pending.
                    handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 2000)
                } else {
                    deviceUpdateBuilder()
                }
            } else if (time < 600) {
                findViewById<TextView>(R.id.fwProgre_tv)
                    .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Download)
            } else {
                findViewById<TextView>(R.id.fwProgre_tv)
                    .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Install)
            }
        }
        viewModel.fwUpLiveData.observe(this) {
            fwStatus = it.s
            // Status 2 speeds the timer up so the bar reaches 1000 and shows success; status 1
            // fails immediately.
            if (fwStatus == 2) {
                viewModel.statQuickTimer()
            } else if (fwStatus == 1) {
                viewModel.onStopTimer()
                deviceUpdateBuilder()
            }
        }
        // online state changes are observed but not acted upon
        viewModel.deviceOnlineLiveData.observe(this) {
        }

        return viewModel
    }


    /**
     * Callbacks for other devices are dropped, so only this device's info reaches the ViewModel.
     */
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        LOG.d("mDeviceId :" + deviceId + " mMsg: " + mMsg)
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
        if (deviceId == mDeviceId) {
            viewModel.setDeviceOnline(deviceId, status)
        }
    }

    /**
     * Back does nothing until success sets isFinshing, so the user cannot leave in the middle of
     * an upgrade.
     */
    override fun onBackPressed() {
        if (isFinshing) {
            finish()
        }
    }

    /**
     * The positive button, labelled Cancel, closes the screen; the negative button, labelled
     * Retry, restarts the whole upgrade flow.
     */
    private fun deviceUpdateBuilder() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_General_Reminder))
            .setMessage(getString(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Fail))
            .setPositiveButton(
                R.string.SH_General_Cancel
            ) { dialog, which ->
                finish()
                dialog?.dismiss()
            }
            .setNegativeButton(R.string.SH_General_Retry) { dialog, which ->
                dialog?.dismiss()
                findViewById<RoundProgressBar>(R.id.fwProgre_Bar).progress = 0
                findViewById<TextView>(R.id.fwProgre_tv)
                    .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Download)
                // The retry resends the upgrade with the same product, device and URL taken from
                // the intent.
                ipcCtrl.sendfwUp(productId, mDeviceId, newFwUrl)
                findViewById<TextView>(R.id.fwProgre_warr_tv)
                    .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgradeWarning)
                findViewById<TextView>(R.id.fwProgre_tip_tv)
                    .setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgradeWarning2)

                // Restarting the timer and resetting the flags make a retry behave like the first
                // attempt.
                viewModel.onStartTimer()
                fwStatus = 0
                isOnline = false
                isFinshing = false
            }
            .create()
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping pending messages stops a delayed FINISH_ACTIVITY from calling finish after
        // destroy.
        handler.removeCallbacksAndMessages(null)
    }

    //各种消息处理
    private val handler = Handler { mMsg ->
        if (mMsg.what == FINISH_ACTIVITY) {
            finish()
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        false
    }

    private var FINISH_ACTIVITY = 0

    /**
     * This is assigned in initViewModel; the observers and device callbacks all read it.
     */
    private lateinit var viewModel: DeviceUpdateViewModel
}

/*
 * Shows a device's firmware upgrade on a 0–1000 progress bar, then closes on success or offers a
 * retry. initView reads the target device and chip from intent extras, and initViewModel wires
 * four UpdateViewModel streams that drive the bar, the labels and the outcome. For chips other
 * than "mcu", status reports fill the bar up to 600 by percentage and then a timer finishes it.
 * For "mcu", success is only declared once the device's MCU version equals newVersion. Device
 * callbacks are registered in onResume and removed in onDestroy.
 */
package com.zalvovel.setting

import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.zalvovel.viewModel.UpdateViewModel
import com.module.feed.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_device_update.*

class DeviceUpdateActivity : BaseActivity(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()

    private var mDeviceId: String? = null
    private var newFwUrl: String? = null
    private var chipname: String? = null
    private var newVersion: String? = null
    private var productId: String? = null
    private var old_fw_version: String? = null

    // Set on success and read when the bar reaches 1000, to choose between closing and the failure
    // dialog.
    private var isUpdateSuccess: Boolean = false
    // Gates onBackPressed, so the user can only leave after a success.
    private var isFinshing: Boolean = false
    private var isOnline: Boolean = false
    private var fwStatus: Int = 0
    private val FINISH_ACTIVITY = 0

    // Set when initView has started the timeout, so initViewModel does not start it a second time.
    private var isStartTimeOut: Boolean = false
    private lateinit var viewModel: UpdateViewModel
    // Tells initView whether viewModel is ready, because the two init methods may run in either
    // order.
    private var isInitViewModelFlag = false

    override fun getLayoutId(): Int {
        return R.layout.activity_device_update
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        FeedCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(UpdateViewModel::class.java)
        isInitViewModelFlag = true
        // When this runs before initView, chipname is still null and nothing starts, so initView
        // starts the timeout instead; whichever of the two runs second starts it.
        if (!isStartTimeOut) {
            when (chipname) {
                null -> {}
                "mcu" -> {
                    viewModel.statTimeOut(240)
                    viewModel.onStartMcuTimer()
                }
                else -> viewModel.statTimeOut(60)
            }
        }
        viewModel.timeLiveData.observe(this, androidx.lifecycle.Observer {
            var pro: Int = it
            // Clamps to the bar's range, e.g. -5 becomes 0 and 1200 becomes 1000.
            pro = if (pro < 0) 0 else if (pro > 1000) 1000 else it
            fwProgre_Bar.progress = pro
            // Reaching 1000 ends the run: success schedules a close one second later, and anything
            // else shows the retry dialog.
            if (pro >= 1000) {
                viewModel.onStopTimer()
                if (isUpdateSuccess) {
                    fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeFinish2)
                    fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeFinish1)
                    isFinshing = true
                    handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 1000)
                } else {
                    deviceUpdateBuilder()
                }
            } else {
                if (chipname == "mcu") {
                    fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeUpdate)
                } else if (pro < 600) {
                    fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeLoad)
                } else {
                    fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeInstall)
                }
            }
        })
        viewModel.fwUpLiveData.observe(this, androidx.lifecycle.Observer {
            // MCU upgrades are judged by version in the device-info observer, so these status
            // reports are ignored for them.
            if (chipname == "mcu") return@Observer
            fwStatus = it.s
            when (fwStatus) {
                // s = 2 means success: a quick timer runs the bar to 1000, where the success
                // branch of the time observer closes the screen.
                2 -> {
                    isUpdateSuccess = true
                    viewModel.statQuickTimer()
                    viewModel.onStopTimeOut()
                }
                1 -> {
                    //失败
                    viewModel.onStopTimer()
                    deviceUpdateBuilder()
                    viewModel.onStopTimeOut()
                }
                // s = 0 is in progress, with p as a percentage mapped onto the first 600 steps,
                // e.g. p = 50 gives (50 / 100 × 600) = 300.
                0 -> {
                    val p: Int = it.p
                    val pro = (p.toFloat() / 100 * 600).toInt()
                    fwProgre_Bar.progress = pro
                    // At p = 100 the bar is at 600, the timeout stops, and a timer started from
                    // 600 carries the install phase on to 1000.
                    if (p == 100) {
                        viewModel.onStopTimeOut()
                        viewModel.onStartTimer(pro)
                    }
                }
            }
            LOG.d("fwStatus :${fwStatus}")
        })
        viewModel.deviceDeviceInfoLiveData.observe(this, androidx.lifecycle.Observer {
            if (chipname == "mcu") {
                val mcuVersion: String? = BaseCtrl.getMcuVersion(mDeviceId)
                // Waits until the reported MCU version matches the target; if newVersion is null,
                // this path never succeeds and only the timeout ends the run.
                if (null == newVersion || mcuVersion != newVersion) {
                    return@Observer
                }
                viewModel.statQuickTimer()
                viewModel.onStopTimeOut()
                isUpdateSuccess = true
            }
        })
        // The timeout stops the progress timer and offers a retry; the MCU timeout is 240 and the
        // others 60, in units set by UpdateViewModel.
        viewModel.timeOutLiveData.observe(this, androidx.lifecycle.Observer {
            viewModel.onStopTimer()
            deviceUpdateBuilder()
        })
        return viewModel
    }

    override fun initView() {
        super.initView()
        intent.extras?.let {
            mDeviceId = it.getString("deviceId")
            productId = it.getString("productId")
            newFwUrl = it.getString("newFwUrl")
            chipname = it.getString("chipname")
            newVersion = it.getString("newVersion")
            LOG.d("deviceId: $mDeviceId productId:$productId")
        }
        fwProgre_Bar.max = 1000
        fwProgre_Bar.progress = 0
        old_fw_version = FeedCtrl.mMemoryCache[mDeviceId + "m_v"]
        fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeTip2Warning)
        fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeTip2)
        isFinshing = false
        fwStatus = 0
        isOnline = false

        // Runs only when initViewModel came first, and starts the timeout that it skipped while
        // chipname was still unknown.
        if (isInitViewModelFlag) {
            isStartTimeOut = true
            when (chipname) {
                "mcu" -> {
                    viewModel.statTimeOut(240)
                    viewModel.onStartMcuTimer()
                    fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeUpdate)
                }
                else -> viewModel.statTimeOut(60)
            }
        }

    }

    // Callbacks for other devices are dropped; only this device's messages reach the view model.
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        if (mDeviceId == deviceId) {
            LOG.d(" mDeviceId :$deviceId mMsg: $mMsg")
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
        if (deviceId == mDeviceId) {
            viewModel.setDeviceOnline(deviceId, status)
        }
    }

    // Back does nothing until the update has succeeded.
    override fun onBackPressed() {
        //固件升级流程中不允许返回
        if (isFinshing) {
            finish()
        }
    }

    // Delivers the delayed close after success; returning false leaves the message to Handler's
    // default handling as well.
    private val handler = Handler(Handler.Callback {
        if (it.what == FINISH_ACTIVITY) {
            finish()
        }
        false
    })

    // The positive button, labeled cancel, closes the screen. The negative button, labeled retry,
    // sends the upgrade again and restarts the same timeout as at start.
    private fun deviceUpdateBuilder() {
        DialogBuilder(this@DeviceUpdateActivity)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeFail))
            .setPositiveButton(R.string.SH_General_Cancel) { dialog, which ->
                finish()
                dialog?.dismiss()
            }
            .setNegativeButton(R.string.SH_General_Retry) { dialog, which ->
                dialog?.dismiss()
                fwProgre_Bar.progress = 0
                fwProgre_tv.setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Download)
                FeedCtrl.onSendFwUp(productId, mDeviceId, chipname, newVersion, newFwUrl)
                fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeTip2Warning)
                fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeTip2)
                when (chipname) {
                    "mcu" -> {
                        viewModel.statTimeOut(240)
                        viewModel.onStartMcuTimer()
                    }
                    else -> viewModel.statTimeOut(60)
                }
                fwStatus = 0
                isOnline = false
                isFinshing = false
            }.create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Drops a pending FINISH_ACTIVITY message, so finish is not called after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}

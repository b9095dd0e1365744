/*
 * Runs a firmware-upgrade screen for one device. It reads the device, chip, target version and
 * firmware URL from the intent extras, starts the view model's timeout and timers, and maps three
 * LiveData streams onto a progress bar running from 0 to 1000 and onto status texts. Native
 * device-info and status callbacks are registered between onResume and onStop. They are filtered
 * by device id and passed to the view model, whose LiveData then report back here. Success is set
 * either by a status of 2 or by a reported version equal to the expected one. When the bar reaches
 * 1000, the screen either closes after one second or shows a retry/cancel dialog.
 */
package com.lorrodex.setting.activity

import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.lorrodex.BaseActivity
import com.lorrodex.HubCtrl
import com.lorrodex.setting.viewModel.DeviceUpdateViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_hub_device_update.*

class DeviceUpdateActivity : BaseActivity(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()
    private var mDeviceId: String? = null
    private var productId: String? = null
    private var chipname: String? = null
    private var newVersion: String? = null
    private lateinit var viewModel: DeviceUpdateViewModel
    private var isStartTimeOut: Boolean = false
    private var fwStatus = 0
    private var isOnline = false
    private var isInitViewModelFlag: Boolean = false
    private var newFwUrl: String? = null
    private var old_fw_version: String? = null
    private var isUpdateSuccess: Boolean = false
    private val FINISH_ACTIVITY = 0
    // Created on the thread that builds the activity, so the delayed finish runs on that thread;
    // returning false still lets the Handler's own message handling run.
    private val handler: Handler = Handler(Handler.Callback {
        if (it.what == FINISH_ACTIVITY) {
            finish()
        }
        false
    })
    // Once true, the back key is allowed to close the screen; it becomes true only after a
    // confirmed success.
    private var isFinshing: Boolean = false

    override fun getLayoutId() = R.layout.activity_hub_device_update
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while the upgrade runs; onDestroy clears the flag again.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        HubCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
    }

    override fun initView() {
        super.initView()
        val receive = intent
        val bundle = receive.extras
        if (bundle != null) {
            mDeviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            newFwUrl = bundle.getString("newFwUrl")
            chipname = bundle.getString("chipname")
            newVersion = bundle.getString("newVersion")
            LOG.d("deviceId: $mDeviceId productId:$productId")
        }
        // Download fills 0 to 600 and install fills 600 to 1000, so 1000 means the upgrade is
        // done.
        fwProgre_Bar.max = 1000
        fwProgre_Bar.progress = 0
        old_fw_version = HubCtrl.mMemoryCache.get("${mDeviceId}m_v")

        fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeTip2Warning)
        fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeTip2)

        isFinshing = false
        fwStatus = 0
        isOnline = false
        // initView and initViewModel may run in either order, and together with isStartTimeOut
        // this flag makes sure the timeout starts only once. If the view model already exists,
        // this branch starts the timeout now that chipname is known; otherwise initViewModel
        // starts it later.
        if (isInitViewModelFlag) {
            isStartTimeOut = true
            if (chipname != null && chipname == "mcu") {
                viewModel.statTimeOut(240)
                viewModel.onStartMcuTimer()
                fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeUpdate)
            } else {
                viewModel.statTimeOut(60)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregisterDeviceInfo in onStop, so callbacks arrive only while the screen is
        // visible.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }
    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(DeviceUpdateViewModel::class.java)
        isInitViewModelFlag = true
        // Skipped when initView has already started the timeout. If this runs before the extras
        // are read, chipname is null and nothing starts here; initView then starts it.
        if (!isStartTimeOut) {
            chipname?.let {
                if (it == "mcu") {
                    viewModel.statTimeOut(240)
                    viewModel.onStartMcuTimer()
                } else {
                    viewModel.statTimeOut(60)
                }
            }
        }
        viewModel.timeLiveData.observe(this, Observer { it ->
            var tempIt: Int = 0
            // Clamps the timer value to the bar's range, so 1200 becomes 1000 and -5 becomes 0. A
            // null value throws at the `!!`.
            var findCheckedViewHeight = it
            if (findCheckedViewHeight!! < 0) {
                tempIt = 0
            } else if (findCheckedViewHeight > 1000) {
                tempIt = 1000
            } else {
                tempIt = it
            }

            this.fwProgre_Bar.progress = tempIt!!
            // On reaching 1000, the timer stops and the outcome depends only on isUpdateSuccess:
            // either a finish scheduled one second later, or the failure dialog.
            if (tempIt!! >= 1000) {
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
                if (chipname != null && chipname!! == "mcu") {
                    fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeUpdate)
                } else {
                    // The text for non-mcu chips follows the 600 split between download and
                    // install; mcu chips always show the update text.
                    if (tempIt!! < 600) {
                        fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeLoad)
                    } else {
                        fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeInstall)
                    }
                }
            }
        })

        viewModel.fwUpLiveData.observe(this, Observer {

            // Status reports are ignored for mcu chips, whose success comes only from the version
            // check below.
            if (chipname == null || chipname!! != "mcu") {
                fwStatus = it.s
                if (!isUpdateSuccess) {
                    // Status 2 is success, 1 is failure and 0 is download progress. After
                    // isUpdateSuccess is set, later reports are ignored.
                    if (fwStatus == 2) {
                        isUpdateSuccess = true
                        viewModel.statQuickTimer()
                        viewModel.onStopTimeOut()
                    } else if (fwStatus == 1) {
                        viewModel.onStopTimer()
                        deviceUpdateBuilder()
                        viewModel.onStopTimeOut()
                    } else if (fwStatus == 0) {
                        // download percentage fills the first 600 of the 1000-step bar
                        val progressNew = ((it.p.toFloat() / 100) * 600).toInt()
                        this.fwProgre_Bar.progress = progressNew
                        // Example: p=45 gives 270; p=100 gives 600, which stops the timeout and
                        // starts the view model timer from 600 for the install phase.
                        if (it.p == 100) {
                            viewModel.onStopTimeOut()
                            viewModel.onStartTimer(progressNew)
                        }
                    }
                    LOG.d("fwStatus :$fwStatus")
                }
            }
        })

        // Registered with this activity as lifecycle owner, so it is removed when the activity is
        // destroyed.
        viewModel.updateDeviceInfoLiveData.observe(this, Observer {
            if (chipname != null && chipname!! == "mcu") {
                // An mcu upgrade counts as done only when the reported mcu version equals the
                // expected newVersion; a mismatch leaves the flags unchanged.
                val mcuVersion = BaseCtrl.getMcuVersion(mDeviceId)
                if (newVersion != null && mcuVersion == newVersion) {
                    viewModel.statQuickTimer()
                    viewModel.onStopTimeOut()
                    isUpdateSuccess = true
                }
            } else {
                // This local shadows the field, so the comparison is between the reported wifi
                // version and this.newVersion.
                val newVersion = BaseCtrl.getWifiVersion(mDeviceId)
                if (newVersion == this.newVersion) {
                    isUpdateSuccess = true
                    viewModel.statQuickTimer()
                    viewModel.onStopTimeOut()
                } else {
                    // For non-mcu chips a mismatching report clears an earlier success flag unless a
                    // status report already confirmed success.
                    isUpdateSuccess = fwStatus == 2
                }
            }
        })

        return viewModel
    }

    override fun onDeviceInfo(proId: String, deviceId: String, mMsg: String) {
        // Callbacks for other devices are dropped, so only the device being upgraded reaches the
        // view model.
        if (mDeviceId == deviceId) {
            LOG.d(" mDeviceId :$deviceId mMsg: $mMsg")
            viewModel.onUpdateDeviceInfo(deviceId,mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
        if (deviceId == mDeviceId) {
           viewModel.setDeviceOnline(deviceId,status)
        }
    }


    // Back does nothing until a success has scheduled the finish, so the user cannot leave during
    // the upgrade.
    override fun onBackPressed() {
        if (isFinshing) {
            finish()
        }
    }
    private fun deviceUpdateBuilder() {
        // The positive button, labelled cancel, closes the screen. The negative button, labelled
        // retry, resends the upgrade request through HubCtrl.onSendFwUp and restarts the timeout
        // the same way initView does.
        DialogBuilder(this).setTitle(getString(R.string.SH_Global_Reminder)).setMessage(getString(R.string.SH_OV300_Set_UpgradeFail)).setPositiveButton(R.string.SH_General_Cancel, { dialogInterface, i ->
            finish()
            dialogInterface?.dismiss()
        }).setNegativeButton(R.string.SH_General_Retry, { dialogInterface, i ->
            dialogInterface?.dismiss()
            fwProgre_Bar.progress = 0
            fwProgre_tv.setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Download)
            // Resends with the same product, device, chip, version and URL that came from the
            // intent extras.
            HubCtrl.onSendFwUp(productId, mDeviceId, chipname, newVersion, newFwUrl)
            fwProgre_warr_tv.setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgradeWarning)
            fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeTip2)
            if (chipname != null && chipname!! == "mcu") {
                viewModel.statTimeOut(240)
                viewModel.onStartMcuTimer()
            } else {
                viewModel.statTimeOut(60)
            }
            // Resets the same state as initView so the observers treat the retry as a fresh run.
            fwStatus = 0
            isOnline = false
            isFinshing = false
        }).create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Drops any pending finish message, so finish() is not called on an activity that has
        // already been destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}

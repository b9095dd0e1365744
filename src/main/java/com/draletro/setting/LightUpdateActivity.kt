/*
 * Shows a firmware upgrade progress screen for one light device, identified by the deviceId,
 * productId and newFwUrl extras. The view model's timer feeds timeLiveData on a 0 to 1000 scale
 * that drives the progress bar, while fwUpLiveData reports the upgrade status into fwStatus.
 * Reaching 1000 ends the run: status 2 shows the finished text and closes the screen after two
 * seconds, and any other status opens the failure dialog. Native device callbacks are registered
 * in onResume and removed in onStop, and only those for this device are passed to the view model.
 * Retry in the dialog resends the upgrade request and restarts the timer with all state reset.
 */
package com.draletro.setting

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.draletro.BaseActivity
import com.draletro.lightCtrl
import com.draletro.viewModel.DeviceUpdateViewModel
import com.module.device.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils

import kotlinx.android.synthetic.main.activity_light_device_update.*

class LightUpdateActivity : BaseActivity(), DeviceInfoCallBack {

    private val LOG: LogCtrl = LogCtrl.getLog()

    private lateinit var viewModel: DeviceUpdateViewModel

    private var mDeviceId: String? = null
    // Becomes true only once the success text is shown, and it is the only thing that lets the
    // back button close the screen.
    private var isFinshing: Boolean = false
    // Last status from fwUpLiveData: 2 leads to success at 1000, 1 opens the failure dialog at
    // once, and 0 is the reset value.
    private var fwStatus: Int = 0
    private var isOnline: Boolean = false
    private var old_fw_version: String? = null
    private var productId: String? = null
    private var newFwUrl: String? = null
    // Message code sent to the handler below once a successful upgrade is shown.
    private val FINISH_ACTIVITY: Int = 0

    // Finishes the activity when FINISH_ACTIVITY arrives; onDestroy removes pending messages so a
    // delayed finish cannot fire after destruction.
    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what == FINISH_ACTIVITY) {
            finish()
        }
        false
    })

    override fun getLayoutId(): Int {

        return R.layout.activity_light_device_update

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lightCtrl.setBarColor(this@LightUpdateActivity, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this@LightUpdateActivity)
        // Keeps the display on for the whole upgrade; onDestroy clears the flag again.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun initView() {
        super.initView()

        // Without extras the three fields stay null, and later device id comparisons then match
        // only null ids.
        intent.extras?.apply {
            mDeviceId = getString("deviceId")
            productId = getString("productId")
            newFwUrl = getString("newFwUrl")
        }

        // The bar uses the same 0 to 1000 scale as timeLiveData, so a value can be shown directly
        // after clamping.
        fwProgre_Bar.max = 1000
        fwProgre_Bar.progress = 0
        // The cache key is the device id followed by "m_v"; a null id gives the key "nullm_v".
        old_fw_version = lightCtrl.mMemoryCache.get(mDeviceId + "m_v")
        fwProgre_warr_tv.setText(R.string.SH_Led_Set_UpgradeTipWarning1)
        fwProgre_tip_tv.setText(R.string.SH_Led_Set_UpgradeTipWarning2)

        isFinshing = false
        fwStatus = 0
        isOnline = false

    }

    override fun onResume() {
        super.onResume()

        // Device callbacks are delivered only between onResume and onStop.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initViewModel(): BaseViewModel {

        viewModel = getViewModel(DeviceUpdateViewModel::class.java)

        // The timer starts as soon as the view model is created, so progress begins counting
        // before any status arrives.
        viewModel.onStartTimer()

        viewModel.timeLiveData.observe(this, object : Observer<Int?> {
            override fun onChanged(value: Int?) {
                // A null emission throws here because of the non-null assertion.
                value!!.apply {
                    var rate: Int
                    // Clamps to the bar's range, for example 1200 becomes 1000 and -5 becomes 0.
                    rate = if (this < 0) {
                        0
                    } else if (this > 1000) {
                        1000
                    } else {
                        this
                    }
                    fwProgre_Bar.progress = rate
                    // 1000 or more ends the run; the result depends on whether fwStatus already
                    // holds 2.
                    if (this >= 1000) {
                        viewModel.onStopTimer()
                        if (fwStatus == 2) {
                            fwProgre_warr_tv.setText(R.string.SH_Led_Set_UpgradeFinish1)
                            fwProgre_tip_tv.setText(R.string.SH_Led_Set_UpgradeFinish2)
                            isFinshing = true
                            handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 2000)
                        } else {
                            deviceUpdateBuilder()
                        }

                    } else {
                        // Below 600 the text reads as loading, and 600 to 999 reads as installing.
                        if (this < 600) {
                            fwProgre_tv.setText(R.string.SH_Led_Set_UpgradeLoad)
                        } else {
                            fwProgre_tv.setText(R.string.SH_Led_Set_UpgradeInstall)
                        }
                    }
                }

            }
        })

        viewModel.fwUpLiveData.observe(this, object : Observer<DeviceUpdateViewModel.FwUpBean> {
            override fun onChanged(fwUpBean: DeviceUpdateViewModel.FwUpBean) {
                fwUpBean?.apply {
                    fwStatus = this.s
                    // Status 2 does not finish directly: it calls statQuickTimer, and the success
                    // screen appears only when timeLiveData later reaches 1000.
                    if (fwStatus == 2) {
                        viewModel.statQuickTimer()
                    } else if (fwStatus == 1) {
                        viewModel.onStopTimer()
                        deviceUpdateBuilder()
                    }
                }
            }
        })

        viewModel.deviceOnlineLiveData.observe(this, DeviceOnlineObserver)

        return viewModel
    }

    // Ignores messages for other devices, so only this upgrade's data reaches the view model.
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {
        if (deviceId == mDeviceId) {
            viewModel.setDeviceOnline(deviceId, i)
        }
    }

    // Back presses do nothing during the upgrade and close the screen only after success.
    override fun onBackPressed() {
        if (isFinshing) {
            finish()
        }
    }

    // Failure dialog: the positive button, labelled Cancel, closes the screen, and the negative
    // one, labelled Retry, starts the upgrade again.
    private fun deviceUpdateBuilder() {
        DialogBuilder(this)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Led_Set_UpgradeFail))
            .setPositiveButton(
                R.string.SH_Global_Cancel,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        finish()
                        dialog?.dismiss()
                    }
                })
            .setNegativeButton(
                R.string.SH_Global_Retry,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        fwProgre_Bar.progress = 0
                        fwProgre_tv.setText(R.string.SH_Led_Set_UpgradeLoad)
                        // Sends the same product id, device id and firmware URL that came in the
                        // extras.
                        lightCtrl.sendfwUp(productId, mDeviceId, newFwUrl)
                        fwProgre_warr_tv.setText(R.string.SH_Led_Set_UpgradeTipWarning1)
                        fwProgre_tip_tv.setText(R.string.SH_Led_Set_UpgradeTipWarning2)
                        viewModel.onStartTimer()
                        // Resets the status so that only a fresh status 2 can lead to the success
                        // branch.
                        fwStatus = 0
                        isOnline = false
                        isFinshing = false
                    }
                })
            .create()
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

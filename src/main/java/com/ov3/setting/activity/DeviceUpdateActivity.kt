/*
 * Shows firmware upgrade progress for one device and closes itself after the device reports
 * success. onCreate registers the screen with NativeCallBackMsg for device callbacks, and initView
 * reads the device id, product id and firmware URL from the intent extras. initViewModel starts
 * the view model's timer and observes its progress and status LiveData. Device messages whose id
 * matches the intent's are passed to DeviceUpdateViewModel. When progress reaches 1000 with status
 * 2, the screen shows the finish text and closes two seconds later.
 */
package com.ov3.setting.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.BaseActivity
import com.ov3.OV3Ctrl
import com.ov3.setting.viewModel.DeviceUpdateViewModel
import com.ov3.setting.viewModel.DeviceUpdateViewModel.FwUpBean
import com.view.RoundProgressBar
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_ov3_device_update.*

class DeviceUpdateActivity : BaseActivity(), DeviceInfoCallBack {
    private lateinit var viewModel: DeviceUpdateViewModel
    private val LOG = LogCtrl.getLog()

    private var isOnline = false
    private var mDeviceId: String? = null
    private var productId: String? = null
    private var newFwUrl: String? = null
    private var old_fw_version: String? = null
    // Latest firmware status from fwUpLiveData: 2 leads to the finish path, 1 stops the timer, and
    // 0 is the starting value.
    private var fwStatus = 0
    // Message code that the handler treats as the request to finish the screen.
    private var FINISH_ACTIVITY = 0
    // Set once the success text is shown, and until then the back button is ignored.
    private var isFinshing = false

    override fun getLayoutId(): Int {
        return R.layout.activity_ov3_device_update
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OV3Ctrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        intent.extras?.also {
            mDeviceId = it.getString("deviceId")
            productId = it.getString("productId")
            newFwUrl = it.getString("newFwUrl")
            LOG.d("deviceId: $mDeviceId productId:$productId")
        }
        // Progress runs on a 0 to 1000 scale, matching the clamping in the time observer.
        fwProgre_Bar.setMax(1000)
        fwProgre_Bar.setProgress(0)
        old_fw_version = OV3Ctrl.mMemoryCache.get("$mDeviceId" + "m_v")
        fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeTip2Warning)
        fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeTip2)
        isFinshing = false
        fwStatus = 0
        isOnline = false
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(DeviceUpdateViewModel::class.java)
        // The timer starts before the observer is attached, but LiveData still delivers the latest
        // value once observation begins.
        viewModel.onStartTimer()
        viewModel.timeLiveData.observe(this, Observer { time ->
            var progreTime = time
            // Clamps the raw value, so -5 shows as 0 and 1200 as 1000.
            if (progreTime < 0) {
                progreTime = 0
            } else if (progreTime > 1000) {
                progreTime = 1000
            }
            fwProgre_Bar.setProgress(progreTime)
            // At 1000 the timer stops; status 2 leads to the finish text and a delayed close, and
            // other statuses go to deviceUpdateBuilder. Below 1000, values up to 599 show the load
            // text and 600 to 999 the install text.
            if (progreTime >= 1000) {
                viewModel.onStopTimer()
                if (fwStatus == 2) {
                    fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeFinish2)
                    fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeFinish1)
                    isFinshing = true
                    handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 2000)
                } else {
                    deviceUpdateBuilder()
                }
            } else if (progreTime < 600) {
                fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeLoad)
            } else {
                fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeInstall)
            }
        })

        viewModel.fwUpLiveData.observe(this, Observer<FwUpBean> { fwUpData ->
            /**
             * 设备升级
             */
            fwStatus = fwUpData.s
            if (fwStatus == 2) {
                viewModel.statQuickTimer()
            } else if (fwStatus == 1) {
                viewModel.onStopTimer()
                deviceUpdateBuilder()
            }
            LOG.e("AAAAAAA   fwStatus :$fwStatus")
        })

        viewModel.deviceOnlineLiveData.observe(this, Observer { online ->
            when (online) {
                1 -> {
                }
                0 -> {
                }
            }
        })
        return viewModel
    }

    // Returns false, so the message is still passed to the handler's own handleMessage after
    // finish is called.
    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what == FINISH_ACTIVITY) {
            finish()
        }
        false
    })

    override fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        LOG.e("mDeviceId :" + deviceId + " mMsg: " + mMsg)
        // Messages for other devices are dropped, so the view model only sees this screen's
        // device.
        if (mDeviceId == deviceId) {
            LOG.e(" AAAAA mDeviceId  2222222:" + deviceId + " mMsg: " + mMsg)
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, online: Int) {
        if (deviceId == mDeviceId) {
            viewModel.setDeviceOnline(deviceId, online)
        }
    }

    // super is not called, so back does nothing until isFinshing is set, and after that it closes
    // the screen.
    override fun onBackPressed() {

        if (isFinshing) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending delayed finish so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    private fun deviceUpdateBuilder() {
    }
}

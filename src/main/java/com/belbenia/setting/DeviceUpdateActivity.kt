/*
 * Runs a device firmware upgrade screen and moves its progress bar from LiveData that
 * DeviceUpdateViewModel publishes. initView reads the upgrade parameters from the intent extras.
 * initViewModel attaches observers for the timer, firmware status, device info and timeout, and
 * these decide between success and failure. Device callbacks from NativeCallBackMsg are forwarded
 * to the view model only while registered, from onResume to onStop. A success shows the finish
 * text and closes the screen after a delay. A failure or timeout opens a dialog whose Retry button
 * resends the upgrade and restarts the timers.
 */
package com.belbenia.setting

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.setting.mode.FwUpBean
import com.belbenia.setting.viewModel.DeviceUpdateViewModel
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_device_update.*

class DeviceUpdateActivity : BaseActivity(),DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    // What code for the handler message that closes the activity after a successful upgrade.
    private val FINISH_ACTIVITY = 0
    private lateinit var viewModel: DeviceUpdateViewModel
    private var mDeviceId: String? = null
    private var productId: String? = null
    private var newFwUrl: String? = null
    private var chipname: String? = null
    private var newVersion: String? = null
    private var isInitViewModelFlag: Boolean = false
    // Set only by the success branches of the observers. The timer observer reads it once progress
    // reaches 1000 to pick the finish text or the failure dialog.
    private var isUpdateSuccess:Boolean=false
    // Once true, the back button closes the screen. Until then onBackPressed ignores it.
    private var isFinshing: Boolean = false
    // Set when initView has already started the timeout, so initViewModel does not start it a
    // second time.
    private var isStartTimeOut: Boolean = false
    // Holds the latest status code s from the non-V2 firmware reports. The observer handles 0 as
    // in progress, 1 as failure and 2 as success.
    private var fwStatus:Int = 0
    private var isOnline:Boolean = false
    private var force: Int? = 0
    private var md5: String? = null
    private var size: Int? = -1
    private var versionCode: Int? = -1
    private var old_fw_version:String? = null

    // The callback returns false, so the message is not marked as consumed.
    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what == FINISH_ACTIVITY) {
            finish()
        }
        false
    })

    override fun getLayoutId(): Int {
        return R.layout.activity_device_update
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        SweeperCtrl.setBarColor(this@DeviceUpdateActivity,R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this@DeviceUpdateActivity)
    }
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        val bundle = intent.extras
        if (bundle != null) {
            mDeviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            newFwUrl = bundle.getString("newFwUrl")
            chipname = bundle.getString("chipname")
            newVersion = bundle.getString("newVersion")
            force = bundle.getInt("force")
            md5 = bundle.getString("md5")
            versionCode = bundle.getInt("versionCode")
            size = bundle.getInt("size")
            LOG.d("deviceId: $mDeviceId productId:$productId")
        }
        fwProgre_Bar.setMax(1000)
        fwProgre_Bar.setProgress(0)
        // Records the version cached before the upgrade. The V2 observer needs it to tell a new
        // version apart from the old one.
        old_fw_version=SweeperCtrl.mMemoryCache.get(mDeviceId + "version")
        fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeTip2Warning)
        fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeTip2)
        isFinshing = false
        fwStatus = 0
        isOnline = false

        // initView and initViewModel can run in either order. When the view model already exists,
        // the timeout is started here, and isStartTimeOut stops initViewModel from repeating it.
        if (isInitViewModelFlag) {
            isStartTimeOut=true
            // The mcu chip gets the longest timeout value and its own timer. On other chips, V2
            // sweepers get 120 and the rest get 60.
            if (chipname != null && chipname.equals("mcu")) {
                viewModel.statTimeOut(240)
                viewModel.onStartMcuTimer()
                fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeUpdate)
            } else{
                if(CGI.isSweeperV2(productId)){
                    viewModel.statTimeOut(120)
                } else {
                    viewModel.statTimeOut(60)
                }
            }
        }

    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(DeviceUpdateViewModel::class.java)
        isInitViewModelFlag = true
        // If initView has not started the timeout yet, start it here. Non-mcu chips use 60 even on
        // V2, and the V2 branch below then replaces that timeout with the laser timer.
        if (!isStartTimeOut) {
            if (chipname != null) {
                if (chipname.equals("mcu")) {
                    viewModel.statTimeOut(240)
                    viewModel.onStartMcuTimer()
                } else {
                    viewModel.statTimeOut(60)
                }
            }
        }
        if(CGI.isSweeperV2(productId)){
            viewModel.onStopTimeOut()
            viewModel.onStartLaserTimer()
        }

        viewModel.getTimeLiveData().observe(this, Observer<Int> { mProgress ->
            var progress = mProgress
            // Clamps the progress to the bar range 0..1000 that initView set.
            if (progress < 0) {
                progress = 0
            } else if (progress > 1000) {
                progress = 1000
            }
            fwProgre_Bar.setProgress(progress)
            // Reaching 1000 ends the run. The result depends on whether an earlier success report
            // set isUpdateSuccess.
            if (progress >= 1000) {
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
                if (chipname != null && chipname.equals("mcu")) {
                    fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeUpdate)
                } else {
                    // For non-mcu chips, the download phase fills 0..599 of the bar, so the label
                    // changes from load to install at 600.
                    if (progress < 600) {
                        fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeLoad)
                    } else {
                        fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeInstall)
                    }
                }
            }
        })
        viewModel.fwUpLiveData.observe(this, Observer<FwUpBean> { bean ->
            if (chipname != null && chipname.equals("mcu")) {

            } else {
                // V2 counts the upgrade as successful when the reported version differs from the
                // one cached before the upgrade and also matches the current cache. For example,
                // with old 1.0, report 1.1 and cache 1.1 it succeeds, while with report 1.0 it
                // fails.
                if(CGI.isSweeperV2(productId)){
                    val version = bean.version
                    val memoryVersion = SweeperCtrl.mMemoryCache.get(mDeviceId + "version")
                    if (old_fw_version != version && memoryVersion == version) {
                        isUpdateSuccess=true
                        viewModel.statQuickTimer()
                        viewModel.onStopTimeOut()
                    }else{
                        viewModel.onStopTimer()
                        deviceUpdateBuilder()
                        viewModel.onStopTimeOut()
                    }
                }else{
                    fwStatus = bean.s
                    if(fwStatus == 2){
                       isUpdateSuccess=true
                        viewModel.statQuickTimer()
                        viewModel.onStopTimeOut()
                    }else if(fwStatus == 1){
                        viewModel.onStopTimer()
                        deviceUpdateBuilder()
                        viewModel.onStopTimeOut()
                    }else if(fwStatus == 0){
                        // Maps the download percentage p onto the first 600 of the 1000-step bar.
                        // For example, p = 50 gives 50/100*600 = 300.
                        var mProgress = bean.p
                        var progress =(mProgress.toFloat()/100 * 600).toInt()
                        fwProgre_Bar.setProgress(progress)
                        // When the download completes at 600, the timeout is stopped and
                        // onStartTimer continues from that value.
                        if(mProgress == 100){
                            viewModel.onStopTimeOut()
                            viewModel.onStartTimer(progress)
                        }
                    }
                        LOG.d("fwStatus :$fwStatus")
                }
            }
            })


        viewModel.deviceDeviceInfoLiveData.observe(this, Observer { integer ->
            if (chipname != null && chipname.equals("mcu")) {
                // For mcu, success is detected when the MCU version reported for the device equals
                // the target newVersion.
                val mcuversion = BaseCtrl.getMcuVersion(mDeviceId)
                if (newVersion != null && mcuversion.equals(newVersion)) {
                    viewModel.statQuickTimer()
                    viewModel.onStopTimeOut()
                    isUpdateSuccess = true
                }
            }
        })
        // The timeout always stops the timer and offers a retry, whatever the progress.
        viewModel.timeOutLiveData.observe(this, Observer {
            viewModel.onStopTimer()
            deviceUpdateBuilder()
        })

        return viewModel
    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        // Callbacks for other devices are ignored. Kotlin's equals on a nullable String also
        // accepts a null mDeviceId.
        if (mDeviceId.equals(deviceId)) {
            LOG.d(" mDeviceId :" + deviceId + " mMsg: " + mMsg)
            viewModel.onUpdateDeviceInfo(deviceId,mMsg)
        }
    }

    override fun onDeviceStatus(deviceId:String?, status: Int) {
        if(deviceId == mDeviceId){
            viewModel.setDeviceOnline(deviceId, status)
        }
    }

    override fun onBackPressed() {
        if (isFinshing) {
            finish()
        }
    }

    // Shows the failure reminder. The button labelled Cancel closes the screen, and Retry restarts
    // the upgrade from zero.
    private fun deviceUpdateBuilder() {
        DialogBuilder(this@DeviceUpdateActivity)
                .setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_OV300_Set_UpgradeFail))
                .setPositiveButton(R.string.SH_General_Cancel,
                        DialogInterface.OnClickListener { dialog, which ->
                            finish()
                            dialog?.dismiss()
                        }).setNegativeButton(R.string.SH_General_Retry,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                            fwProgre_Bar.setProgress(0)
                            fwProgre_tv.setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Download)
                            if(CGI.isSweeperV2(productId)){
                                // V2 sweepers resend the upgrade through the laser path with force
                                // as text, md5, size and versionCode. Other sweepers resend it
                                // through SweeperCtrl with the chip name.
                                BaseCtrl.sendLaserFirmwareUpdate(productId,mDeviceId, newFwUrl,force.toString(),md5,size,newVersion,versionCode)
                            } else {
                                SweeperCtrl.onSendFwUp(productId, mDeviceId, chipname, newVersion, newFwUrl)
                            }
                            fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeFail)
                            fwProgre_tip_tv.setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgradeWarning)

                            // Repeats the timer setup from initViewModel so that a retry gets the
                            // same timeouts as the first attempt.
                            if (chipname != null && chipname.equals("mcu")) {
                                viewModel.statTimeOut(240)
                                viewModel.onStartMcuTimer()
                            } else {
                                viewModel.statTimeOut(60)
                            }

                            if(CGI.isSweeperV2(productId)){
                                viewModel.onStopTimeOut()
                                viewModel.onStartLaserTimer()
                            }

                            fwStatus = 0
                            isOnline = false
                            isFinshing = false
                        }).create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Drops a pending FINISH_ACTIVITY so that finish() is not called after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

}

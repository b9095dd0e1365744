package com.cat.setting

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.cat.setting.mode.FwUpBean
import com.cat.setting.viewModel.DeviceUpdateViewModel
import com.module.cat.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_device_update.*

class DeviceUpdateActivity : BaseActivity(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()
    private var mDeviceId: String? = null
    private var old_fw_version: String? = null
    // Message code the handler matches to close the screen; it is posted once a successful upgrade
    // reaches full progress.
    private var FINISH_ACTIVITY: Int = 0x00
    private lateinit var viewModel: DeviceUpdateViewModel
    private var newFwUrl: String? = null
    private var chipname: String? = null
    private var newVersion: String? = null
    private var productId: String? = null
    private var fwStatus = 0
    private var isOnline = false
    private var isFinshing = false//升级界面主动finish
    private var isInitViewModelFlag = false   //viewmodel的初始化标志位
    private var isStartTimeOut = false //viewmodel的超时标志位
    private var isUpdateSuccess=false  //标记升级是否成功

    override fun getLayoutId(): Int {
        return R.layout.activity_device_update
    }

    // The callback finishes the activity when the finish message arrives, and returning false lets
    // the handler's own handleMessage run as well. This handler is built on the thread that
    // creates the activity, and onDestroy removes any message still waiting.
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                FINISH_ACTIVITY -> finish()
            }
            return false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is kept awake while the upgrade runs, and onDestroy clears the flag again.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        CatCtrl.setBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBarWhite(this)
    }

    override fun onResume() {
        super.onResume()
        // Once registered, native device messages reach onDeviceInfo and onDeviceStatus below;
        // onDestroy removes the registration.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        // Any key missing from the extras leaves its field null, and a null chipname means no
        // timeout is started at all.
        intent.extras?.let {
            mDeviceId = it.getString("deviceId")
            productId = it.getString("productId")
            newFwUrl = it.getString("newFwUrl")
            chipname = it.getString("chipname")
            newVersion = it.getString("newVersion")
            LOG.d("deviceId: $mDeviceId productId:$productId")
        }
        // The bar runs from 0 to 1000. Download progress fills 0 to 600, and the view model's
        // timer moves it from there up to 1000.
        fwProgre_Bar.max = 1000
        fwProgre_Bar.progress = 0
        // The cache key is the device id followed by "m_v".
        old_fw_version = CatCtrl.mMemoryCache.get(mDeviceId + "m_v")
        fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeTip2Warning)
        fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeTip2)
        isFinshing = false
        fwStatus = 0
        isOnline = false
        //viewmodel已初始化，在界面处理超时
        if (isInitViewModelFlag) {
            isStartTimeOut = true
            if (chipname != null && chipname == "mcu") {
                // An MCU upgrade gets 240 and a timer that drives progress by itself, because it
                // sends no progress reports; other chips get 60.
                viewModel.statTimeOut(240L)
                viewModel.onStartMcuTimer()
                fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeUpdate)
            } else {
                viewModel.statTimeOut(60L)
            }
        }
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(DeviceUpdateViewModel::class.java)
        isInitViewModelFlag = true
        // This branch only takes effect when initView has already filled chipname; otherwise
        // initView starts the timeout later.
        if (!isStartTimeOut) {
            if (chipname != null) {
                if (chipname == "mcu") {
                    viewModel.statTimeOut(240L)
                    viewModel.onStartMcuTimer()
                } else {
                    viewModel.statTimeOut(60L)
                }
            }
        }
        viewModel.timeLiveData.observe(this, Observer<Int> { value ->
            var mValue = value
            // The timer value is clamped to the bar's range, so for example 1050 becomes 1000 and
            // -5 becomes 0.
            mValue = when {
                mValue < 0 -> 0
                mValue > 1000 -> 1000
                else -> mValue
            }
            fwProgre_Bar.progress = mValue
            // Reaching 1000 ends the run: a confirmed success shows the finish text and closes
            // after one second, while anything else counts as failure.
            if (mValue >= 1000) {   //到升级进度到上限
                viewModel.onStopTimer()
                if(isUpdateSuccess){
                    fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeFinish2)
                    fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeFinish1)
                    isFinshing = true
                    handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 1000L)
                }else{
                    deviceUpdateBuilder()
                }
            } else {
                if (chipname != null && chipname == "mcu") {
                    fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeUpdate)
                } else {
                    // For non-MCU chips the label follows the same split as the bar: 599 still
                    // shows loading, and 600 and above shows installing.
                    if (mValue < 600) {
                        fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeLoad)
                    } else {
                        fwProgre_tv.setText(R.string.SH_OV300_Set_UpgradeInstall)
                    }
                }
            }
        })

        viewModel.fwUpLiveData.observe(this, Observer<FwUpBean> { fwUpBean ->
            if (chipname != null && chipname == "mcu") {
                return@Observer
            } else {
                fwStatus = fwUpBean.s
                when (fwStatus) {
                    2 -> {     //升级成功
                        isUpdateSuccess=true
                        viewModel.statQuickTimer()
                        viewModel.onStopTimeOut()
                    }
                    1 -> {     //升级失败
                        viewModel.onStopTimer()
                        deviceUpdateBuilder()
                        viewModel.onStopTimeOut()
                    }
                    0 -> {     //升级中
                        val mProgre = fwUpBean.p
                        val mTemp = mProgre.toFloat()
                        val mWeight = 100f
                        // Percent p is scaled into the download share of the bar, so p = 50 gives
                        // 300 and p = 100 gives 600.
                        val value = mTemp / mWeight * 600
                        fwProgre_Bar.progress = value.toInt()
                        // When the download is complete, the download timeout stops and the timer
                        // takes over, starting from 600.
                        if (mProgre == 100) {   //下载固件完毕，开始升级
                            viewModel.onStopTimeOut()
                            viewModel.onStartTimer(value.toInt())
                        }
                    }
                }
                LOG.d("fwStatus :$fwStatus")
            }
        })

        // The emitted value itself is not read here. Success is decided only by comparing the
        // device's current MCU version with newVersion.
        viewModel.deviceDeviceInfoLiveData.observe(this, Observer<Int?> { value ->
            if (chipname != null && chipname == "mcu") {
                val mMcuVersion = BaseCtrl.getMcuVersion(mDeviceId)
                if (newVersion != null) {
                    if (mMcuVersion == newVersion) {   //对比新版本信息,升级成功
                        viewModel.statQuickTimer()
                        viewModel.onStopTimeOut()
                        isUpdateSuccess=true
                    }
                }
            }
        })
        // Any timeout stops the progress timer and offers the retry dialog.
        viewModel.timeOutLiveData.observe(this, Observer<Int?> { value ->
            viewModel.onStopTimer()
            deviceUpdateBuilder()
        })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        // Callbacks come for every device, so only those for the device being upgraded are passed
        // on.
        if (mDeviceId == deviceId) {
            LOG.d(" mDeviceId :" + mDeviceId + " mMsg: " + mMsg)
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
        if (deviceId == mDeviceId) {
            viewModel.setDeviceOnline(deviceId, status)
        }
    }

    /**
     * 升级失败，退出界面提示
     */
    private fun deviceUpdateBuilder() {
        // Two choices are offered: the positive button, labelled cancel, closes the screen, and
        // the negative button, labelled retry, restarts the upgrade.
        DialogBuilder(this).apply {
            setTitle(getString(R.string.SH_Global_Reminder))
            setMessage(getString(R.string.SH_OV300_Set_UpgradeFail))
            setPositiveButton(R.string.SH_General_Cancel, DialogInterface.OnClickListener { dialog, i ->
                finish()
                dialog?.dismiss()
            })
            setNegativeButton(R.string.SH_General_Retry, DialogInterface.OnClickListener { dialog, i ->
                dialog?.dismiss()
                fwProgre_Bar.progress = 0
                fwProgre_tv.setText(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgrade_Download)  //重新根据服务器指令升级
                // Retry sends the upgrade command again with the values from the intent. It then
                // restarts the same timeout as the first attempt and resets the status fields to
                // their starting values.
                CatCtrl.onSendFwUp(productId, mDeviceId, chipname, newVersion, newFwUrl)
                fwProgre_warr_tv.setText(R.string.SH_OV300_Set_UpgradeTip2Warning)
                fwProgre_tip_tv.setText(R.string.SH_OV300_Set_UpgradeTip2)
                if (chipname != null && chipname == "mcu") {
                    viewModel.statTimeOut(240L)
                    viewModel.onStartMcuTimer()
                } else {
                    viewModel.statTimeOut(60L)
                }
                fwStatus = 0
                isOnline = false
                isFinshing = false
            })
        }.create().show()
    }

    override fun onBackPressed() {
        // Back is ignored during the upgrade and only closes the screen once success has been
        // shown; super is never called, so the default back action never runs.
        if (isFinshing) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Removing pending messages stops a delayed finish from reaching an activity that is
        // already destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}

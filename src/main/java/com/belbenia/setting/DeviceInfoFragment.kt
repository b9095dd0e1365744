/*
 * Shows a robot's account owner, network details and module firmware versions, and lets the user
 * start a firmware update for any module that has one. Each time the fragment resumes it registers
 * for native device-info callbacks, clears the update flags and refills the views through
 * updateInfo. updateInfo also asks the view model for firmware info. When results arrive through
 * the view model's LiveData, the observers store the update data, set the flags and refresh the
 * views again. Tapping a flagged module row goes through deviceUpdateBuilder, which asks for
 * confirmation and then sends the update.
 */
package com.belbenia.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder
import java.net.URLDecoder

/**
 * 设备信息
 */
class DeviceInfoFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()


    private lateinit var viewModel: SettingViewModel

    /**
     * Read from the fragment arguments in initView, so both stay null when the fragment is created
     * without arguments.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Assigned only by the fwInfoLiveData observer, so it is null until the first firmware-info
     * result arrives. The row click handlers read it through safe calls.
     */
    private var updataInfoBean: FirmwareUpdataInfo? = null
    /**
     * The three flags gate the module row clicks. onResume clears them, and only the
     * fwInfoLiveData observer sets them to true.
     */
    private var isUpdateWifi: Boolean = false
    private var isUpdateGsm: Boolean =  false
    private var isUpdateMcu: Boolean = false
    private var newVersioning: String? = ""
    private var chipnaming: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.frag_set_device_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun initView() {
        super.initView()
        if (getArguments() != null) {
            deviceId = getArguments()!!.getString("deviceId")
            productId = getArguments()!!.getString("productId")
            // The device configuration request is sent only for products that CGI.isSweeper
            // accepts, and only when arguments are present.
            if (CGI.isSweeper(productId)) {
                FCI.sendGetDeviceConf(productId, deviceId)
            }
            LOG.d("deviceId: $deviceId productId:$productId")

        }

        // Does nothing when the fragment is no longer attached to an activity, because
        // fragmentManager is then null.
        findViewById<ImageButton>(R.id.set_deviceInfo_back_llt)!!.setOnClickListener {
            var fragmentManager = this.activity?.supportFragmentManager
            if (fragmentManager != null) {
                fragmentManager.popBackStack()
            }
        }


        findViewById<RelativeLayout>(R.id.DeviceInfo_WiFiModule_Rlt)!!.setOnClickListener {
            if (isUpdateWifi) {
                if (CGI.isSweeperV2(productId)){
                    // With FULLCHARGE the battery must be above 50, so level 50 shows the charging
                    // dialog and level 51 goes on to the update prompt. With CHARGRING any level
                    // passes.
                    val ewelinkMode = BaseCtrl.getLaserCurrentStatus(deviceId)
                    val level = BaseCtrl.getLaserBattery(deviceId).toInt()
                    // Update only while charging, or when fully charged with more than 50% battery
                    if (ewelinkMode == Config.SweepV600_ROBOT_STATE.CHARGRING || (ewelinkMode == Config.SweepV600_ROBOT_STATE.FULLCHARGE && level > 50)){

                        deviceUpdateBuilder(updataInfoBean?.toWifiChipname, updataInfoBean?.toWifiVer, updataInfoBean?.toWifiUrl, updataInfoBean?.force, updataInfoBean?.toMd5, updataInfoBean?.toSize, updataInfoBean?.toVersionCode)
                    }else{
                        laserFirmwareUpdateToChargingDialog()
                    }
                }else{
                    // Products that are not SweeperV2 skip the robot state and battery check.
                    deviceUpdateBuilder(updataInfoBean?.toWifiChipname, updataInfoBean?.toWifiVer, updataInfoBean?.toWifiUrl, updataInfoBean?.force, updataInfoBean?.toMd5, updataInfoBean?.toSize, updataInfoBean?.toVersionCode)
                }
            }
        }

        findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt)!!.setOnClickListener {
            if (isUpdateMcu) {
                // The MCU and GSM rows reuse the bean's single force, md5, size and versionCode
                // fields. Only the chip name, version and URL differ from the WiFi call.
                deviceUpdateBuilder(updataInfoBean?.toMcuChipname, updataInfoBean?.toMcuVer, updataInfoBean?.toMcuUrl, updataInfoBean?.force, updataInfoBean?.toMd5, updataInfoBean?.toSize, updataInfoBean?.toVersionCode)
            }
        }

        findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt)!!.setOnClickListener {
            if (isUpdateGsm) {
                deviceUpdateBuilder(updataInfoBean?.toGsmChipname, updataInfoBean?.toGsmVer, updataInfoBean?.toGsmUrl, updataInfoBean?.force, updataInfoBean?.toMd5, updataInfoBean?.toSize, updataInfoBean?.toVersionCode)
            }

        }

    }

    override fun onResume() {
        super.onResume()
        // Registration is what lets onDeviceInfo receive messages, and it stays in place until the
        // matching unregister in onStop.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        if (CGI.isSweeperV2(productId)){
            BaseCtrl.getSweeperV2WiFiInfo(productId, deviceId)
            BaseCtrl.getSweeperVersionInfo(productId, deviceId)
        }
        // The flags are cleared before updateInfo requests fresh firmware info. A flag left over
        // from an earlier visit therefore cannot enable a row until a new result sets it again.
        isUpdateWifi = false
        isUpdateMcu = false
        isUpdateGsm = false
        // Relies on viewModel, which is assigned in initViewModel, since updateInfo calls
        // sendGetFwInfo on it.
        updateInfo()
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }
    private fun updateInfo(){

        // Runs on every resume and whenever deviceInfoLiveData emits or laserSweeperDeviceInfo
        // emits true. Each run rereads the caches and sends another firmware-info request when the
        // user's role allows it.
        val owner = SweeperCtrl.mCache.username
        val dDeviceInfo_Owner_tv = findViewById<TextView>(R.id.dDeviceInfo_Owner_tv)
        dDeviceInfo_Owner_tv!!.text = owner
        val isSweeperV2 = CGI.isSweeperV2(productId)
        if (isSweeperV2) {
            val rs = SweeperCtrl.mMemoryCache.get(deviceId + "staSignal")
            val DeviceInfo_Signal_tv = findViewById<TextView>(R.id.DeviceInfo_Signal_tv)
            DeviceInfo_Signal_tv!!.text = rs

            var s = SweeperCtrl.mMemoryCache.get(deviceId + "staId")
            if (s != null) {
                // The one-argument URLDecoder.decode turns '+' into a space and %XX sequences back
                // into characters before the SSID is shown.
                s = URLDecoder.decode(s)
            }
            val DeviceInfo_ssid_tv = findViewById<TextView>(R.id.DeviceInfo_ssid_tv)
            DeviceInfo_ssid_tv!!.text = s
            val tz = SweeperCtrl.mMemoryCache.get(deviceId + "tz")
            // An empty time zone hides the whole zone row on SweeperV2. The non-V2 branch below
            // always writes the value, even when it is empty.
            if (tz.isEmpty()) {
                val DeviceInfo_Zone_rl = findViewById<RelativeLayout>(R.id.DeviceInfo_Zone_rl)
                DeviceInfo_Zone_rl!!.visibility = View.GONE
            } else {
                val DeviceInfo_Zone_rl = findViewById<RelativeLayout>(R.id.DeviceInfo_Zone_rl)
                DeviceInfo_Zone_rl!!.visibility = View.VISIBLE

                val DeviceInfo_Zone_tv = findViewById<TextView>(R.id.DeviceInfo_Zone_tv)
                DeviceInfo_Zone_tv!!.text = tz
            }
            val ip = SweeperCtrl.mMemoryCache.get(deviceId + "staIp")
            val DeviceInfo_IPAddress_tv = findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv)
            DeviceInfo_IPAddress_tv!!.text = ip

            val wifiVersion = SweeperCtrl.mMemoryCache.get(deviceId + "version")
            val DeviceInfo_WiFiModule_tv = findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv)
            DeviceInfo_WiFiModule_tv!!.text = wifiVersion


            val mcu = SweeperCtrl.mMemoryCache.get(deviceId + "mcu")
            val DeviceInfo_MCUModule_tv = findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv)
            DeviceInfo_MCUModule_tv!!.text = mcu

            // The MAC row is made visible only on this branch. The non-V2 branch leaves its
            // visibility as the layout set it.
            val DeviceInfo_MacAddress_rl = findViewById<RelativeLayout>(R.id.DeviceInfo_MacAddress_rl)
            DeviceInfo_MacAddress_rl!!.visibility = View.VISIBLE
            val mac = SweeperCtrl.mMemoryCache.get(deviceId + "staMac")
            val DeviceInfo_MacAddress_tv = findViewById<TextView>(R.id.DeviceInfo_MacAddress_tv)
            DeviceInfo_MacAddress_tv!!.text = mac

            val DeviceInfo_WiFiModule_tips = findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tips)
            // The label above the WiFi version differs between the two branches.
            DeviceInfo_WiFiModule_tips!!.text = resources.getString(R.string.SH_General_FirmwareVersion)


        }else{
            // Non-V2 devices read their cache entries under different key suffixes than V2
            // devices, while the tz key is shared.
            val rs = SweeperCtrl.mMemoryCache.get(deviceId + "rs")
            findViewById<TextView>(R.id.DeviceInfo_Signal_tv)!!.text = rs

            val s = SweeperCtrl.mMemoryCache.get(deviceId + "s")
            findViewById<TextView>(R.id.DeviceInfo_ssid_tv)!!.text = s

            val tz = SweeperCtrl.mMemoryCache.get(deviceId + "tz")
            findViewById<TextView>(R.id.DeviceInfo_Zone_tv)!!.text = tz

            val ip = SweeperCtrl.mMemoryCache.get(deviceId + "ip")
            findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv)!!.text = ip
            val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
            findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv)!!.text = wifiVersion

            val mcu = BaseCtrl.getMcuVersion(deviceId)
            // The MCU row is shown only for a non-empty version and is never hidden again here.
            if (mcu.length > 0) {
                findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv)!!.text = mcu
            }

            findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tips)!!.text = resources.getString(R.string.SH_OV300_Set_DeviceInfo_WiFiModule)

        }


        // The GSM row is handled the same way for both product kinds: shown with the version when
        // one exists and hidden otherwise.
        var gsm = BaseCtrl.getGsmVersion(deviceId)
        if (gsm.length > 0) {
            findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.DeviceInfo_GSMModule_tv)!!.text = gsm
        } else {
            findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt)!!.visibility = View.GONE
        }
        val deviceBeanFromHome = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)

        // When isAuthGeneral is true no firmware info is requested, so the flags stay false and no
        // module row reacts to taps.
        if (!CGI.isAuthGeneral(deviceBeanFromHome)) {
            viewModel.sendGetFwInfo(deviceId)
        }
        // The owner row is only ever made visible here and is never hidden.
        if (CGI.isAuthOwner(deviceBeanFromHome)) {
            findViewById<RelativeLayout>(R.id.DeviceInfo_Owner_llt)!!.visibility = View.VISIBLE
        }

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // The flags are only ever set to true on this path. A module without an update keeps the
        // false value from onResume, and only its badge is hidden.
        viewModel.fwInfoLiveData.observe(this, { this.updataInfoBean = it
            if (it.haveUpdateFlag){
                if (it.toWifiHave){
                    isUpdateWifi = true
                    findViewById<ImageView>(R.id.deviceInfoWifi_iv)!!.visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.deviceInfoWifi_iv)!!.visibility = View.GONE
                }

                if (it.toMcuHave){
                    isUpdateMcu = true
                    findViewById<ImageView>(R.id.deviceInfoMcu_iv)!!.visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.deviceInfoMcu_iv)!!.visibility = View.GONE
                }

                if (it.toGsmHave){
                    isUpdateGsm = true
                    findViewById<ImageView>(R.id.deviceInfoGSM_iv)!!.visibility = View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.deviceInfoGSM_iv)!!.visibility = View.GONE
                }

            }else{
                isUpdateWifi = false
                isUpdateMcu = false
                isUpdateGsm = false
                findViewById<ImageView>(R.id.deviceInfoWifi_iv)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.deviceInfoMcu_iv)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.deviceInfoGSM_iv)!!.visibility = View.GONE

            }
        })

        viewModel.deviceInfoLiveData.observe(this, {
            updateInfo()
        })

        // Only a true value triggers a refresh.
        viewModel.laserSweeperDeviceInfo.observe(this, {
            if (it) updateInfo()
        })

        return viewModel
    }

    /**
     * Messages for any other device are ignored, and proId is not used.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {

        if (deviceId == mDeviceId) viewModel.onDeviceInfo(mDeviceId, mMsg)   
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    /**
     * The button labelled Cancel is set as the positive button and only dismisses the dialog. The
     * one labelled OK is the negative button and starts the update. For SweeperV2,
     * force.toString() gives "null" when force is null.
     */
    private fun deviceUpdateBuilder(chipname: String?, newVersion: String?, newFwUrl: String?, force: Int?, md5: String?, size: Int?, versionCode: Int?) {
        DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip1))
            .setPositiveButton(R.string.SH_Global_Cancel) { di, which ->
                di?.dismiss()
            }.setNegativeButton(R.string.SH_Global_OK) { di, which ->
                di?.dismiss()
                if (CGI.isSweeperV2(productId)){
                    BaseCtrl.sendLaserFirmwareUpdate(productId,deviceId,newFwUrl, force.toString(),md5, size, newVersion ,versionCode)
                }else{
                    SweeperCtrl.onSendFwUp(productId, deviceId, chipname, newVersion, newFwUrl)
                }
                // The follow-up depends on the exact chip name string. For "mcu" or "wifi", force,
                // size and versionCode must be non-null because of the !! operators. Any chip name
                // other than these three gets no follow-up after the update is sent.
                if (chipname == "mcu" || chipname == "wifi") {
                    this.findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)!!
                        .setBackgroundColor(resources.getColor(R.color.C6_color))
                    var intent = Intent(activity, DeviceUpdateActivity::class.java)
                    var bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    bundle.putString("newFwUrl", newFwUrl)
                    bundle.putString("chipname", chipname)
                    bundle.putString("newVersion", newVersion)
                    bundle.putInt("force", force!!)
                    bundle.putString("md5", md5)
                    bundle.putInt("size", size!!)
                    bundle.putInt("versionCode", versionCode!!)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else if (chipname == "gsm") {
                    newVersioning = newVersion
                    chipnaming = chipname
                    // The GSM path records the version and chip name and then shows a notice
                    // instead of opening the update screen.
                    BackBuilder()
                }
            }.create().show()
    }

    /**
     * Confirming finishes the whole host activity rather than popping this fragment.
     */
    private fun BackBuilder() {
        DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip2))
            .setNegativeButton(
                R.string.SH_Global_OK
            ) { di, which -> this@DeviceInfoFragment.activity?.finish() }.create().show()
    }

    /**
     * Shown when a SweeperV2 robot is neither charging nor fully charged with more than 50 percent
     * battery.
     */
    private fun laserFirmwareUpdateToChargingDialog() {
        DialogBuilder(requireActivity()).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Cleaner_Update_Tip1))
            .setNegativeButton(R.string.SH_Global_OK) { di, _ -> di?.dismiss() }.create().show()
    }



    /**
     * Pops the back stack like the back button does, and returns true even when there is no
     * activity to pop from.
     */
    override fun onBack(): Boolean {
        var fragmentManager = this.activity?.supportFragmentManager
        if (fragmentManager != null) {
            fragmentManager.popBackStack()
        }
        return true
    }


}

/*
 * Shows a device's network details, module versions and owner, and lets the user start a firmware
 * upgrade for a module that the view model reports as upgradable. The arguments supply deviceId
 * and productId. initView requests the device configuration and wires the row clicks, and onResume
 * clears the upgrade flags and redraws the screen through updateInfo from SweeperCtrl caches and
 * BaseCtrl getters. updateInfo may also ask the view model for firmware info. The LiveData answer
 * fills updataInfoBean and the three isUpdate flags that the row click handlers read.
 */
package com.garvaro.setting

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
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.SweeperCtrl
import com.garvaro.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder

class DeviceInfoFragment : SetMvvmBaseFragment(),DeviceInfoCallBack {

    /**
     * Set only in initViewModel; updateInfo and onDeviceInfo read it and throw
     * UninitializedPropertyAccessException if they run before that assignment.
     */
    private lateinit var viewModel: SettingViewModel
    private val LOG = LogCtrl.getLog()   //日志记录器
    /**
     * Both ids come from the fragment arguments and stay null without them; every memory-cache key
     * read in updateInfo is prefixed with deviceId.
     */
    private  var deviceId         : String? = null
    private  var productId        : String? = null
    private var  newVersioning    :String?  ="" //gsm模块升级的新版本号
    private var  chipnaming       :String?  ="" //正在升级的模块名（gsm）
    /**
     * Holds the latest answer from fwInfoLiveData; each module row click takes its chip name,
     * target version and URL from here.
     */
    private var  updataInfoBean: FirmwareUpdataInfo? = null   //需要升级的信息实体类
    /**
     * These three flags gate the module row clicks; onResume and the no-update case of the
     * firmware observer clear them, and only that observer sets them.
     */
    private var isUpdateWifi = false //Wi-Fi 是否需要升级
    private var isUpdateMcu = false //Mcu 是否需要升级
    private var isUpdateGsm = false//GSM 是否需要升级

    override fun getLayoutId(): Int = R.layout.frag_set_device_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment with the native message hub so device-info messages reach
        // onDeviceInfo.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        // Without arguments both ids stay null and no configuration request is sent.
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        requireView().findViewById<ImageButton>(R.id.set_deviceInfo_back_llt).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_WiFiModule_Rlt).setOnClickListener {
            // A click does nothing until the firmware observer has marked this module as
            // upgradable.
            if (isUpdateWifi){
                deviceUpdateBuilder(updataInfoBean?.toWifiChipname,updataInfoBean?.toWifiVer,updataInfoBean?.toWifiUrl)
            }

        } //点击wifi模块
        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).setOnClickListener {
            if (isUpdateMcu){
                deviceUpdateBuilder(updataInfoBean?.toMcuChipname,updataInfoBean?.toMcuVer,updataInfoBean?.toMcuUrl)
            }
        } //点击了mcu模块
        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).setOnClickListener {
            if (isUpdateGsm){
                deviceUpdateBuilder(updataInfoBean?.toGsmChipname,updataInfoBean?.toGsmVer,updataInfoBean?.toGsmUrl)
            }
        } //点击gsm模块
    }

    override fun onResume() {
        super.onResume()
        // Fresh Wi-Fi and version info is requested here only when productId is the string "14".
        if (productId== "14"){
            BaseCtrl.getSweeperV2WiFiInfo(productId,deviceId) //获取WiFi信息
            BaseCtrl.getSweeperVersionInfo(productId,deviceId) //获取机器版本信息
        }
        // Flags are cleared before updateInfo runs, so an earlier upgrade offer cannot be clicked
        // until the firmware observer sets the flags again.
        isUpdateWifi = false
        isUpdateMcu = false
        isUpdateGsm = false
        updateInfo()
    }

    /**
     * Redraws the screen from cached values with two key schemes: productId "14" reads the
     * sta-prefixed memory-cache keys, and other products read short keys and BaseCtrl version
     * getters. onResume calls it, and so do two LiveData observers.
     */
    private fun updateInfo() {
        val username = SweeperCtrl.mCache.username
        requireView().findViewById<TextView>(R.id.dDeviceInfo_Owner_tv).text = username
        val isS56 = productId == "14"

        if (isS56){
            //productId 为 14 的机器信息
            val rs = SweeperCtrl.mMemoryCache.get("${deviceId}staSignal")
            requireView().findViewById<TextView>(R.id.DeviceInfo_Signal_tv).text = rs

            val ssid = SweeperCtrl.mMemoryCache.get("${deviceId}staId")
            // Plus signs in the cached SSID are shown as spaces, e.g. "My+Net" becomes "My Net".
            val ssidNew = if (ssid.contains("+")) ssid.replace("+", " ") else ssid
            requireView().findViewById<TextView>(R.id.DeviceInfo_ssid_tv).text = ssidNew

            val zone = SweeperCtrl.mMemoryCache.get("${deviceId}tz")
            // In this branch the zone row is hidden when the cached zone is empty. The other
            // branch writes the zone text without touching the row's visibility.
            if (zone.isEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Zone_rl).visibility =View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Zone_rl).visibility =View.VISIBLE
                requireView().findViewById<TextView>(R.id.DeviceInfo_Zone_tv).text = zone
            }

            val ip = SweeperCtrl.mMemoryCache.get("${deviceId}staIp")
            requireView().findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv).text = ip

            val wifiVersion = SweeperCtrl.mMemoryCache.get("${deviceId}version")  //获取Wi-Fi的版本号
            requireView().findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv).text = wifiVersion

            val mcuVersion = SweeperCtrl.mMemoryCache.get("${deviceId}mcu")
            requireView().findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv).text = mcuVersion

            // Only this branch makes the MAC row visible; for other products it keeps its layout
            // visibility.
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MacAddress_rl).visibility= View.VISIBLE
            val mac = SweeperCtrl.mMemoryCache.get("${deviceId}staMac")
            requireView().findViewById<TextView>(R.id.DeviceInfo_MacAddress_tv).text = mac


        }else{
            //其他机器的信息
            val rs = SweeperCtrl.mMemoryCache.get("${deviceId}rs")
            requireView().findViewById<TextView>(R.id.DeviceInfo_Signal_tv).text = rs
            val ssid = SweeperCtrl.mMemoryCache.get("${deviceId}s")
            requireView().findViewById<TextView>(R.id.DeviceInfo_ssid_tv).text = ssid

            val zone = SweeperCtrl.mMemoryCache.get("${deviceId}tz")
            requireView().findViewById<TextView>(R.id.DeviceInfo_Zone_tv).text = zone

            val ip = SweeperCtrl.mMemoryCache.get("${deviceId}ip")
            requireView().findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv).text = ip

            val wifiVersion = BaseCtrl.getWifiVersion(deviceId)  //普通的Wi-Fi的版本号
            requireView().findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv).text = wifiVersion   //获取Wi-Fi的版本号

            val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
            // An empty MCU version leaves the row's visibility unchanged rather than hiding it.
            if (mcuVersion.isNotEmpty()){
                requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv).text = mcuVersion
            }
        }
        //都需要判断GSM，没有就不显示
        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
        // Hiding the GSM row also makes its upgrade click unreachable, whatever isUpdateGsm holds.
        if (gsmVersion.isNotEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.DeviceInfo_GSMModule_tv).text = gsmVersion
        }else{
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).visibility = View.GONE
        }
        // Firmware info is requested only when CGI.isAuthGeneral is false for the device entry
        // from the home. The answer arrives through fwInfoLiveData.
        val deviceBean = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
       if (!CGI.isAuthGeneral(deviceBean)){
           viewModel.sendGetFwInfo(deviceId)
       }
       // The owner row is only ever made visible here and is never hidden by this class.
       if (CGI.isAuthOwner(deviceBean)){
           requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Owner_llt).visibility = View.VISIBLE
       }
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Each answer replaces updataInfoBean. With haveUpdateFlag true, a module whose to*Have is
        // true gets its flag set and badge shown, and otherwise only its badge is hidden. With
        // haveUpdateFlag false, all three flags are cleared and all badges hidden.
        viewModel.fwInfoLiveData.observe(this) { updataInfo ->
            updataInfoBean = updataInfo //赋值实体类 方便数据传递 传递给 DeviceUpdateActivity
            if (updataInfo.haveUpdateFlag){
                if (updataInfo.toWifiHave){
                    isUpdateWifi = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility =View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility =View.GONE
                }
                if (updataInfo.toMcuHave){
                    isUpdateMcu = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility =View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility =View.GONE
                }
                if (updataInfo.toGsmHave){
                    isUpdateGsm = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).visibility =View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).visibility =View.GONE
                }
            }else{
                isUpdateWifi = false
                isUpdateMcu = false
                isUpdateGsm = false
                requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility =View.GONE
                requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility =View.GONE
                requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).visibility =View.GONE
            }
        }
        // Any device-info update redraws the screen, while the laser sweeper LiveData redraws only
        // when it carries true.
        viewModel.deviceInfoLiveData.observe(this){
            updateInfo()     }
        viewModel.laserSweeperDeviceInfo.observe(this){
            if (it){updateInfo()  }
        }
        return viewModel;
    }

    override fun onDeviceStatus(deviceId: String?, statusCode: Int) {
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped; only those matching this fragment's deviceId go
        // to the view model.
        if (deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }
    /**
     * 版本升级
     */
    private fun deviceUpdateBuilder(chipname:String?,newVersion:String?,newFwUrl:String?) {
        // The OK label is on the negative button, and that button sends the upgrade through
        // SweeperCtrl.onSendFwUp. The positive button, labelled Cancel, only dismisses the dialog.
        DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip1))
            .setPositiveButton(R.string.SH_Global_Cancel) { di, _ -> di?.dismiss() }
            .setNegativeButton(R.string.SH_Global_OK) { di, _ ->
                di?.dismiss()
               SweeperCtrl.onSendFwUp(productId, deviceId,chipname,newVersion,newFwUrl)
                // After sending, wifi and mcu open DeviceUpdateActivity with the ids, URL, chip
                // name and target version. gsm stores the version and name and then shows the exit
                // dialog. Any other chip name sends the upgrade with no further step.
                when (chipname) {
                    "wifi", "mcu" -> {
                        requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).setBackgroundColor(resources.getColor(R.color.C6_color))
                        val intent = Intent(activity, DeviceUpdateActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("productId", productId)
                        bundle.putString("deviceId", deviceId)
                        bundle.putString("newFwUrl",newFwUrl)
                        bundle.putString("chipname", chipname) //用于区分咱手机模式（mcu还是wifi）
                        bundle.putString("newVersion", newVersion) //显示版本号
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    "gsm" ->{
                        newVersioning=newVersion
                        chipnaming =chipname
                        BackBuilder()
                    }
                }

            }
            .create().show()

    }
    /**
     * 返回主界面
     */
    private fun BackBuilder() {
        // A single-button dialog whose OK finishes the hosting activity instead of popping the
        // back stack.
        DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip2))
            .setNegativeButton(R.string.SH_Global_OK) { _, _ ->
                activity?.finish()
            }
            .create().show()
    }
    /**
     * Back pops the fragment back stack like the header back button and then returns true.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}

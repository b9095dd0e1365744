/*
 * Shows status and firmware versions for the single device named in the fragment arguments, and
 * lets the user start a firmware upgrade for a module. On creation it registers with
 * NativeCallBackMsg for device-info callbacks. Matching callbacks go to SettingViewModel, whose
 * deviceInfoLiveData re-runs updateInfo to refill the text fields from the caches. updateInfo may
 * also request firmware info, and fwInfoLiveData sets the three isUpdate flags and upgrade icons
 * that decide whether tapping a module row opens the upgrade dialog. Each onResume clears those
 * flags before refreshing, so a row stays inert until a new firmware answer arrives.
 */
package com.cat.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.FCI
import com.cat.CatCtrl
import com.cat.setting.viewModel.SettingViewModel
import com.module.cat.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

/**
 * Implements DeviceInfoCallBack so the native message hub can push device info and status straight
 * into this fragment while it is registered.
 */
class DeviceInfoFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    /**
     * Both come only from the arguments bundle; deviceId also builds the memory-cache keys and
     * filters incoming callbacks.
     */
    private var deviceId: String? = null
    private var productId: String? = null

    /**
     * Gate the row click handlers; only the fwInfoLiveData observer sets them true, and onResume
     * clears them.
     */
    private var isUpdateWifi = false
    private var isUpdateGsm = false
    private var isUpdateMcu = false

    private lateinit var viewModel: SettingViewModel

    /**
     * Last firmware answer; the row handlers read its chip name, version and URL for the module
     * that was tapped.
     */
    private var updataInfoBean: FirmwareUpdataInfo? = null

    private var newVersioning: String? = ""

    private var chipnaming: String? = ""

    private val LOG: LogCtrl = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_set_device_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so callbacks can arrive for the whole fragment
        // lifetime, not only while it is resumed.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        val bundle = arguments
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            // The device configuration is requested once per initView, and only when arguments
            // exist; without a bundle, deviceId stays null.
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: " + deviceId + " productId:" + productId)
        }
        // The back button and onBack both pop the activity's back stack instead of finishing the
        // activity.
        requireView().findViewById<ImageButton>(R.id.set_deviceInfo_back_llt).setOnClickListener {
            activity?.supportFragmentManager
                ?.popBackStack()
        }

        // A tap does nothing until a firmware answer has flagged a WiFi update; the same pattern
        // guards the MCU and GSM rows below.
        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_WiFiModule_Rlt).setOnClickListener() {
            if (isUpdateWifi){
                deviceUpdateBuilder(
                    updataInfoBean?.toWifiChipname,
                    updataInfoBean?.toWifiVer,
                    updataInfoBean?.toWifiUrl)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).setOnClickListener() {
            if (isUpdateMcu){
                deviceUpdateBuilder(
                    updataInfoBean?.toMcuChipname,
                    updataInfoBean?.toMcuVer,
                    updataInfoBean?.toMcuUrl)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).setOnClickListener() {
            if (isUpdateGsm){
                deviceUpdateBuilder(
                    updataInfoBean?.toGsmChipname,
                    updataInfoBean?.toGsmVer,
                    updataInfoBean?.toGsmUrl)
            }
        }
    }

    /**
     * Flags are cleared before updateInfo asks for firmware info again, so a stale answer from an
     * earlier visit cannot enable an upgrade.
     */
    override fun onResume() {
        super.onResume()
        isUpdateWifi = false
        isUpdateMcu = false
        isUpdateGsm = false
        updateInfo()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so the hub stops calling into this instance as it is
        // torn down.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    /**
     * Refills every field from the caches; both onResume and every deviceInfoLiveData emission
     * call it, so the screen follows the latest cached values.
     */
    private fun updateInfo() {
        val owner = CatCtrl.mCache.username
        requireView().findViewById<TextView>(R.id.dDeviceInfo_Owner_tv)
            .setText(owner)

        // Keys are deviceId plus a suffix, e.g. deviceId "abc" reads "abcrs"; a null deviceId
        // gives "nullrs".
        val rs = CatCtrl.mMemoryCache.get(deviceId + "rs")
        requireView().findViewById<TextView>(R.id.DeviceInfo_Signal_tv)
            .setText(rs)

        val ssid = CatCtrl.mMemoryCache.get(deviceId + "s")
        requireView().findViewById<TextView>(R.id.DeviceInfo_ssid_tv)
            .setText(ssid)

        val tz = CatCtrl.mMemoryCache.get(deviceId + "tz")
        requireView().findViewById<TextView>(R.id.DeviceInfo_Zone_tv)
            .setText(tz)

        val ip = CatCtrl.mMemoryCache.get(deviceId + "ip")
        requireView().findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv)
            .setText(ip)


        // The WiFi row is always shown, unlike the MCU and GSM rows below, which are hidden when
        // their version string is empty.
        val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
        requireView().findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv)
            .setText(wifiVersion)

        val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
        // An empty version hides the whole MCU row, so its click handler cannot be reached.
        if (mcuVersion.isNotEmpty()){

            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).isVisible = true

            requireView().findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv)
                .setText(mcuVersion)
        }else{

            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).isVisible = false

        }

        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
        if (gsmVersion.isNotEmpty()){

            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).isVisible = true

            requireView().findViewById<TextView>(R.id.DeviceInfo_GSMModule_tv)
                .setText(gsmVersion)
        }else{

            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).isVisible = false
        }

        //发送获取固件信息
        val deviceBean = CatCtrl.accountMger.getDeviceBeanFromHome(deviceId)

        // Firmware info is requested only when the device is not in general-authority mode, so in
        // that mode the upgrade flags stay false and no row reacts.
        if (!CGI.isAuthGeneral(deviceBean)) {
            viewModel.sendGetFwInfo(deviceId)
        }
        // Only makes the owner row visible; for non-owners it keeps whatever visibility it already
        // had.
        if (CGI.isAuthOwner(deviceBean)){
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Owner_llt).isVisible = true
        }
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)

        // Each answer replaces updataInfoBean and sets one flag and icon per module, which the row
        // handlers check later.
        viewModel.fwInfoLiveData.observe(this, Observer<FirmwareUpdataInfo>{ bean ->
            updataInfoBean = bean
            // With the update flag set, each module is judged by its own toXxxHave field; e.g.
            // toWifiHave true and toMcuHave false shows only the WiFi icon.
            if (bean.haveUpdateFlag){
                //检测出升级包信息
                if (bean.toWifiHave){
                    isUpdateWifi = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).isVisible = true
                }else{

                    requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).isVisible = false
                }
                if (bean.toMcuHave){
                    isUpdateMcu = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).isVisible = true

                }else{
                    requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).isVisible = false
                }
                if (bean.toGsmHave){
                    isUpdateGsm = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).isVisible = true

                }else{
                    requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).isVisible = false
                }
            }else{
                // No update available: all three flags and icons are cleared, so row taps are
                // ignored.
                isUpdateWifi = false
                isUpdateMcu = false
                isUpdateGsm = false
                requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).isVisible = false
                requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).isVisible = false
                requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).isVisible = false
            }
        })

        // The Boolean value is ignored; any emission just triggers a full refresh.
        viewModel.deviceInfoLiveData.observe(this, Observer<Boolean> {
            updateInfo()
        })


        return viewModel
    }


    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Callbacks for other devices are dropped; only the matching deviceId reaches the view
        // model.
        if (deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }

    /**
     * Returning true marks the back press as handled after the pop.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
    /**
     * Status callbacks are accepted but have no effect here.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    /**
     * Both dialog buttons dismiss the dialog, but only the OK button sends the upgrade request and
     * then branches on the chip name.
     */
    private fun deviceUpdateBuilder(chipname: String?, newVersion: String?, newFwUrl: String?) {
        val activity = requireActivity()

        // The positive slot carries the Cancel label and only dismisses, while the negative slot
        // carries the OK label and starts the upgrade.
        val dialogBuilder = DialogBuilder(activity).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip1))
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
            }
            .setNegativeButton(R.string.SH_Global_OK) { dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
                //发送索要固件升级
                CatCtrl.onSendFwUp(productId, deviceId, chipname, newVersion, newFwUrl)
                //跳转详情页并在详情页中设置升级状态
                if (chipname == "wifi" || chipname == "mcu"){
                    // For "wifi" or "mcu", upgrade progress moves to DeviceUpdateActivity, which
                    // gets the same ids, URL, chip name and version that were sent with
                    // onSendFwUp.
                    val intent = Intent(this@DeviceInfoFragment.activity, DeviceUpdateActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    bundle.putString("newFwUrl", newFwUrl)
                    bundle.putString("chipname", chipname)
                    bundle.putString("newVersion", newVersion)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    // Recolors a view found in this fragment's layout after the new activity has
                    // been started.
                    requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).setBackgroundColor(resources.getColor(R.color.C6_color))
                }else if(chipname == "gsm"){
                    // For "gsm", no detail screen is opened; the version and chip name are kept,
                    // and a second reminder dialog is shown instead.
                    newVersioning = newVersion
                    chipnaming = chipname
                    BackBuilder()
                }


            }

        dialogBuilder.create().show()
    }
    /**
     * Its only button finishes the hosting activity, which closes this fragment together with
     * every screen in that activity.
     */
    private fun BackBuilder() {
        val activity = requireActivity()

        val dialogBuilder = DialogBuilder(activity).setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip2))
            .setNegativeButton(R.string.SH_Global_OK) { dialog: DialogInterface?, which: Int ->
                this@DeviceInfoFragment.activity?.finish()
            }

        dialogBuilder.create().show()
    }
}

/*
 * Shows a hub device's details and lets permitted users start firmware upgrades for its WiFi, MCU
 * and GSM chips. Owner, signal, SSID, time zone, IP and chip versions come from HubCtrl caches
 * keyed by the device id. onResume registers for native device-info callbacks and asks the view
 * model for firmware info, and the fwInfoLiveData observer stores it and sets the per-chip flags
 * that enable the row clicks. A confirmed upgrade branches on the cached power source: WiFi (and
 * MCU on mains) continue in DeviceUpdateActivity. Otherwise the pending target is held in
 * isUpdating, newVersioning and chipnaming until a device-info push reports that version.
 */
package com.lorrodex.setting.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.ToastUtil
import com.lorrodex.HubCtrl
import com.lorrodex.setting.activity.DeviceUpdateActivity
import com.lorrodex.setting.mode.FwUpBean
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder
import com.alralix.MyDialog
import kotlinx.android.synthetic.main.frag_hub_set_device_info.view.*

/**
 * 设备设置界面
 */
class DeviceInfoFragment : SetMvvmBaseFragment(),DeviceInfoCallBack{

    // Taken from the fragment arguments in initView and used as the prefix of every memory-cache
    // key, e.g. id "abc" reads the IP from key "abcip"; a null id gives keys beginning with
    // "null", since Kotlin string concatenation turns null into that text.
    var deviceId: String? = null
    var productId: String? = null
    lateinit var viewModel: SettingtOV3ViewModel
    // Latest firmware info from fwInfoLiveData; it stays null until the first result, so the chip
    // row clicks do nothing before then.
    private var updataInfoBean: FirmwareUpdataInfo? = null
    // Per-chip update flags, set to true only by the fwInfoLiveData observer and cleared in
    // onResume or when a result reports no update; a row click opens the upgrade dialog only while
    // its flag is true.
    private var isUpdateWifi = false
    private var isUpdateMcu  = false
    private var isUpdateGsm  = false
    private val LOG = LogCtrl.getLog()
    // Cached power source from key deviceId + "host_statpower", refreshed in onResume and on
    // "host_stat" pushes; the upgrade dialogs act only for "batt" or "ac", so any other value,
    // null included, lets confirm just close the dialog.
    var power:String? = null
    // Target version, pending flag and chip name of an upgrade tracked on this screen; they are
    // set together before waiting, and isUpdating blocks new upgrades from the row clicks.
    var newVersioning = ""
    var isUpdating = false
    var chipnaming = ""
    override fun getLayoutId(): Int {
        return R.layout.frag_hub_set_device_info
    }

    override fun initView() {
        super.initView()
        var bundle: Bundle?
        if (arguments != null) {
            bundle = arguments
            deviceId = bundle?.getString("deviceId")
            bundle = arguments
            productId = bundle?.getString("productId")
            LOG.d("deviceId: " + deviceId + " productId:" + productId)
        }

        // These five fields are read once here; only the chip versions are refreshed later by
        // onResume and the observers.
        val ownerName = HubCtrl.mCache.username
        view!!.dDeviceInfo_Owner_tv.text = ownerName

        val Rs = HubCtrl.mMemoryCache.get(deviceId+"rs")
        view!!.DeviceInfo_Signal_tv.text = Rs

        val s = HubCtrl.mMemoryCache.get(deviceId+"s")
        view!!.DeviceInfo_ssid_tv.text = s

        val tz = HubCtrl.mMemoryCache.get(deviceId+"tz")
        view!!.DeviceInfo_Zone_tv.text = tz

        val ip = HubCtrl.mMemoryCache.get(deviceId+"ip")
        view!!.DeviceInfo_IPAddress_tv.text = ip

        view!!.set_deviceInfo_back_llt.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        // Under APP_3C_OV300 the current username must pass isCtrlAuth_3C or a toast is shown
        // instead; the other build skips that test. Either way the dialog opens only when the flag
        // is set, nothing is pending, info has arrived, toWifiHave is true and the URL is
        // non-empty.
        view!!.DeviceInfo_WiFiModule_Rlt.setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    val bean = updataInfoBean
                    if (isUpdateWifi && !isUpdating && bean != null) {
                        if (bean.toWifiHave) {
                            if (bean.toWifiUrl.length > 0) {
                                deviceUpdateBuilder(bean.toWifiChipname, bean.toWifiVer, bean.toWifiUrl)
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(activity, "没有权限")
                }
            } else {
                val bean = updataInfoBean
                if (isUpdateWifi && !isUpdating && bean != null) {
                    if (bean.toWifiHave) {
                        if (bean.toWifiUrl.length > 0) {
                            deviceUpdateBuilder(bean.toWifiChipname, bean.toWifiVer, bean.toWifiUrl)
                        }
                    }
                }
            }
        }

        // Same gating as the WiFi row, using the MCU fields of the firmware info.
        view!!.DeviceInfo_MCUModule_rlt.setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    val bean = updataInfoBean
                    if (isUpdateMcu && !isUpdating && bean != null) {
                        if (bean.toMcuHave) {
                            if (bean.toMcuUrl.length > 0) {
                                deviceUpdateBuilder(bean.toMcuChipname, bean.toMcuVer, bean.toMcuUrl)
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(activity, "没有权限")
                }
            } else {
                val bean = updataInfoBean
                if (isUpdateMcu && !isUpdating && bean != null) {
                    if (bean.toMcuHave) {
                        if (bean.toMcuUrl.length > 0) {
                            deviceUpdateBuilder(bean.toMcuChipname, bean.toMcuVer, bean.toMcuUrl)
                        }
                    }
                }
            }
        }

        // Same gating as the WiFi row, using the GSM fields of the firmware info.
        view!!.DeviceInfo_GsmModel_Rlt.setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    val bean = updataInfoBean
                    if (isUpdateGsm && !isUpdating && bean != null) {
                        if (bean.toGsmHave) {
                            if (bean.toGsmUrl.length > 0) {
                                deviceUpdateBuilder(bean.toGsmChipname, bean.toGsmVer, bean.toGsmUrl)
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(activity, "没有权限")
                }
            } else {
                val bean = updataInfoBean
                if (isUpdateGsm && !isUpdating && bean != null) {
                    if (bean.toGsmHave) {
                        if (bean.toGsmUrl.length > 0) {
                            deviceUpdateBuilder(bean.toGsmChipname, bean.toGsmVer, bean.toGsmUrl)
                        }
                    }
                }
            }
        }

    }

    // Native pushes go to this fragment only between onResume and onStop, so pushes arriving while
    // it is stopped are not handled here.
    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onResume() {
        super.onResume()
        // The flags are cleared before firmware info is requested again, so row clicks stay
        // inactive until a fresh fwInfoLiveData result sets them.
        isUpdateWifi = false
        isUpdateMcu = false
        isUpdateGsm = false
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        power= HubCtrl.mMemoryCache.get(deviceId+"host_statpower")
        val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
        view!!.DeviceInfo_WiFiModule_tv.text = wifiVersion
        val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
        // The MCU row is hidden only when its version is empty and the product is an OV300 hub V2;
        // for other products an empty version is still shown. Nothing here makes the row visible
        // again.
        if (mcuVersion.isEmpty() && CGI.isOV300HubV2(productId)){
            view!!.DeviceInfo_MCUModule_rlt.visibility = View.GONE
        }
        view!!.DeviceInfo_MCUModule_tv.text = mcuVersion
        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
        // The GSM row is shown only when a GSM version is known, and its text is left unchanged
        // when it is hidden.
        if (gsmVersion.isNotEmpty()){
            view!!.DeviceInfo_GsmModel_Rlt.visibility = View.VISIBLE
            view!!.DeviceInfo_GSMModule_tv.text = gsmVersion
        }else{
            view!!.DeviceInfo_GsmModel_Rlt.visibility = View.GONE
        }

        val deviceBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // In the 3C build, firmware info is requested only when the account's auth value, cached
        // under userId + "Auth", passes isAuthMakeUser_3C; in the other build it is requested
        // unless the device bean passes isAuthGeneral.
        if (ConfigApk.APP_3C_OV300) {
            val authValue =  HubCtrl.mMemoryCache.get(HubCtrl.mCache.userId.toString() + "Auth")
            if (BaseCtrl.isAuthMakeUser_3C(authValue)){
                viewModel.sendGetFwInfo(deviceId)
            }
        }else {
            if (!CGI.isAuthGeneral(deviceBean)) {
                viewModel.sendGetFwInfo(deviceId)
            }
        }
        // The owner row is only ever made visible here, for a bean that passes isAuthOwner.
        if (CGI.isAuthOwner(deviceBean)){
            view!!.DeviceInfo_Owner_llt.visibility = View.VISIBLE
        }
        // The update row's visibility is set only in the 3C build; the other build keeps whatever
        // the layout defines.
        if (ConfigApk.APP_3C_OV300) {
            val authValue =  HubCtrl.mMemoryCache.get(HubCtrl.mCache.userId.toString() + "Auth")
            if (BaseCtrl.isAuthMakeUser_3C(authValue)){
                view!!.deviceUpdate_rlt.visibility = View.VISIBLE
            }
            else{
                view!!.deviceUpdate_rlt.visibility = View.GONE
            }
        }
        // The listener is replaced on each resume. It acts only in the 3C build, showing one toast
        // if any chip flag is set and another if none is, after the same username permission check
        // as the rows.
        view!!.deviceUpdate_rlt.setOnClickListener {
            if (ConfigApk.APP_3C_OV300) {
                if (BaseCtrl.isCtrlAuth_3C(HubCtrl.mCache.username)) {
                    if (isUpdateWifi || isUpdateMcu || isUpdateGsm) {
                        ToastUtil.showToast(activity, "点击版本号更新")
                    } else {
                        ToastUtil.showToast(activity, "已经是最新版本")
                    }
                } else {
                    ToastUtil.showToast(activity, "没有权限")
                }
            }
        }
    }

    // Creates the view model and attaches three observers tied to this fragment's lifecycle;
    // viewModel must be assigned here before onResume uses it.
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        // Each result replaces updataInfoBean. A chip flag only turns true here, so with
        // haveUpdateFlag true and toWifiHave false, isUpdateWifi keeps its earlier value while the
        // WiFi badge is hidden.
        viewModel.fwInfoLiveData.observe(this, Observer<FirmwareUpdataInfo>{
            updataInfoBean = it
            if (it.haveUpdateFlag) {
                if (it.toWifiHave){
                    isUpdateWifi = true
                    view!!.deviceInfoWifi_iv.visibility = View.VISIBLE
                }else{
                    view!!.deviceInfoWifi_iv.visibility = View.GONE
                }

                if (it.toMcuHave){
                    isUpdateMcu = true
                    view!!.deviceInfoMcu_iv.visibility = View.VISIBLE
                }else{
                    view!!.deviceInfoMcu_iv.visibility = View.GONE
                }


                if (it.toGsmHave){
                    isUpdateGsm = true
                    view!!.deviceInfoGSM_iv.visibility = View.VISIBLE
                }else{
                    view!!.deviceInfoGSM_iv.visibility = View.GONE
                }


            } else {
                isUpdateWifi = false
                isUpdateMcu = false
                isUpdateGsm = false
                view!!.deviceInfoWifi_iv.visibility = View.GONE
                view!!.deviceInfoMcu_iv.visibility = View.GONE
                view!!.deviceInfoGSM_iv.visibility = View.GONE
            }

        })

        // This runs on each device-info push. While a GSM or MCU update started from this screen is
        // pending, the update counts as finished only when the reported version of that chip equals
        // the target version. Then the uploading dialog closes and firmware info is fetched again.
        viewModel.deviceInfoLiveData.observe(this, Observer<Boolean>{
                // Example: after a GSM upgrade to "1.2", chipnaming is "gsm" and newVersioning
                // "1.2"; pushes reporting other versions change nothing, and the first push where
                // getGsmVersion returns "1.2" closes the dialog, clears isUpdating and requests
                // firmware info again.
                if (isUpdating){
                    if (chipnaming == "gsm"){
                        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
                        if (gsmVersion == newVersioning ) {
                            MyDialog.showUploading().close()
                            isUpdating = false
                            viewModel.sendGetFwInfo(deviceId)
                            view!!.DeviceInfo_GSMModule_tv.text = newVersioning
                        }
                    } else if (chipnaming == "mcu"){
                        if (BaseCtrl.getMcuVersion(deviceId) == newVersioning) {
                            MyDialog.showUploading().close()
                            isUpdating = false
                            viewModel.sendGetFwInfo(deviceId)
                        }
                    }
                }
                // The version refresh repeats the onResume rules for the three chip rows on every
                // push, whether or not an update is pending.
                val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
                view!!.DeviceInfo_WiFiModule_tv.text = wifiVersion
                val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
                if (mcuVersion.isEmpty() && CGI.isOV300HubV2(productId)){
                    view!!.DeviceInfo_MCUModule_rlt.visibility = View.GONE
                }
                view!!.DeviceInfo_MCUModule_tv.text = mcuVersion
                val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
                if (gsmVersion.isNotEmpty()){
                    view!!.DeviceInfo_GsmModel_Rlt.visibility = View.VISIBLE
                    view!!.DeviceInfo_GSMModule_tv.text = gsmVersion
                }else{
                    view!!.DeviceInfo_GsmModel_Rlt.visibility = View.GONE
                }

                // A badge is hidden once the reported version equals the target, e.g. toMcuVer
                // "2.0" and MCU version "2.0"; the chip flags are not changed here.
                val bean = updataInfoBean
                if (bean != null){
                    if (bean.haveUpdateFlag){
                        if (bean.toWifiHave) {
                            if (bean.toWifiVer == wifiVersion) {
                                view!!.deviceInfoWifi_iv.visibility = View.GONE
                            }
                        }
                        if (bean.toMcuHave) {
                            if (bean.toMcuVer == mcuVersion) {
                                view!!.deviceInfoMcu_iv.visibility = View.GONE
                            }
                        }
                        if (bean.toGsmHave) {
                            if (bean.toGsmVer == gsmVersion) {
                                view!!.deviceInfoGSM_iv.visibility = View.GONE
                            }

                        }
                    }
                }
        })

        // This observer is tied to this fragment's lifecycle, so it receives results only while
        // the fragment is started and is removed when the fragment is destroyed.
        viewModel.fwUpLiveData.observe(this, Observer<FwUpBean>{
            // Only status 1 with the repeated-version error code acts, and only while an update is
            // pending. It refreshes the version rows and re-requests firmware info, leaving
            // isUpdating unchanged.
            val status = it.s
            if (status == 0){
                if (isUpdating){
                }
            }else if (status == 1){
                if (isUpdating){
                    //版本重复时刷新版本信息
                    if (it.p ==Config.fw_up_error_code.ota_version_repeat){
                        val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
                        view!!.DeviceInfo_WiFiModule_tv.text = wifiVersion
                        val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
                        if (mcuVersion.isEmpty() && CGI.isOV300HubV2(productId)){
                            view!!.DeviceInfo_MCUModule_rlt.visibility = View.GONE
                        }
                        view!!.DeviceInfo_MCUModule_tv.text = mcuVersion
                        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
                        if (gsmVersion.isNotEmpty()){
                            view!!.DeviceInfo_GsmModel_Rlt.visibility = View.VISIBLE
                            view!!.DeviceInfo_GSMModule_tv.text = gsmVersion
                        }else{
                            view!!.DeviceInfo_GsmModel_Rlt.visibility = View.GONE
                        }
                        val deviceBean = HubCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                        // This re-request uses the isAuthGeneral test in both builds, not the 3C
                        // auth value checked in onResume.
                        if (!CGI.isAuthGeneral(deviceBean)) {
                            viewModel.sendGetFwInfo(deviceId)
                        }

                    }
                }
            }
        })
        return viewModel
    }

    // Pushes for other devices are ignored. For this device a message containing "host_stat"
    // refreshes the cached power source before the message is passed to the view model.
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
                if (deviceId == mDeviceId) {
                    if (mMsg?.contains("host_stat") == true) {
                        power = HubCtrl.mMemoryCache.get(deviceId + "host_statpower")
                    }
                }
                if (deviceId == mDeviceId) {
                    viewModel.onDeviceInfo(mDeviceId,mMsg)
                }
    }

    // Device status changes are not used by this screen.
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }
    // The positive button is labelled Cancel and only dismisses; the negative button, labelled OK,
    // carries out the upgrade. On "ac", WiFi and MCU upgrades are sent and handed to
    // DeviceUpdateActivity with the ids, URL, chip name and version, and the update row is tinted.
    // A GSM upgrade is sent, recorded as pending and followed by BackBuilder. On "batt" the
    // adapter dialog is shown instead.
    private fun deviceUpdateBuilder(chipname: String, newVersion: String, newFwUrl: String) {
        val builder = DialogBuilder(requireActivity())
        builder.setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip1))
                .setPositiveButton(R.string.SH_Global_Cancel) { dialog, which -> dialog?.dismiss() }
                .setNegativeButton(R.string.SH_Global_OK) { dialog, which ->
                    dialog?.dismiss()
                    if (power == "batt"){
                        battDeviceUpdateBuilder(chipname,newVersion,newFwUrl)
                    }else {
                        if (power == "ac") {
                            HubCtrl.onSendFwUp(productId, deviceId, chipname, newVersion, newFwUrl)
                            if (chipname == "wifi" || chipname == "mcu") {
                                var intent = Intent(activity, DeviceUpdateActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("productId", productId)
                                bundle.putString("deviceId", deviceId)
                                bundle.putString("newFwUrl", newFwUrl)
                                bundle.putString("chipname", chipname)
                                bundle.putString("newVersion", newVersion)
                                intent.putExtras(bundle)
                                startActivity(intent)
                                view!!.deviceUpdate_rlt.setBackgroundColor(
                                        resources.getColor(
                                                R.color.C6_color
                                        )
                                )

                            } else if (chipname == "gsm") {
                                isUpdating = true
                                newVersioning = newVersion
                                chipnaming = chipname
                                BackBuilder()
                            }
                        }
                    }
                }

                .create().show()


    }
    // Tells the user an update is running; its only button finishes the hosting activity rather
    // than just popping this fragment.
    private fun BackBuilder() {
        val builder = DialogBuilder(requireActivity())
        builder.setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_General_Updating_Tip1))
                .setNegativeButton(R.string.SH_Global_OK) { dialog, which ->
                    activity?.finish()
                }
                .create().show()
    }
    // The confirm button acts only once power reads "ac", which needs a host_stat push after the
    // adapter is reconnected; until then a tap leaves the dialog open. Only WiFi moves to
    // DeviceUpdateActivity from here. MCU and GSM wait in place under an uploading dialog with a
    // 10000 limit, which the deviceInfoLiveData observer closes when the target version is
    // reported.
    private fun battDeviceUpdateBuilder(chipname: String, newVersion: String, newFwUrl: String) {
        val builder = DialogBuilder(requireActivity())
        builder.setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SH_General_Upgrade_AdapterDisconnectedTip1))
                .setPositiveButton(R.string.SH_General_Upgrade_AdapterDisconnectedTip3) { dialog, which -> dialog?.dismiss() }
                .setNegativeButton(R.string.SH_General_Upgrade_AdapterDisconnectedTip2) { dialog, which ->
                    if (power == "ac") {
                        dialog?.dismiss()
                        HubCtrl.onSendFwUp(productId, deviceId, chipname, newVersion, newFwUrl)
                        if (chipname == "wifi"){
                            var intent = Intent(activity, DeviceUpdateActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("productId", productId)
                            bundle.putString("deviceId", deviceId)
                            bundle.putString("newFwUrl", newFwUrl)
                            bundle.putString("chipname", chipname)
                            bundle.putString("newVersion", newVersion)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            view!!.deviceUpdate_rlt.setBackgroundColor(
                                    resources.getColor(
                                            R.color.C6_color
                                    )
                            )
                        }else {
                            isUpdating = true
                            newVersioning = newVersion
                            chipnaming = chipname
                            MyDialog.showUploading().show(activity, 10000, object : MyDialog.onFinshCallBack {
                                // The uploading dialog finished without the target version being
                                // seen, so the pending state is cleared, a failure toast is shown
                                // and firmware info is requested again to restore the badges.
                                override fun onFinshMyDialog() {
                                    isUpdating = false
                                    ToastUtil.showToast(activity, R.string.SH_Led_Set_UpgradeFail)

                                    viewModel.sendGetFwInfo(deviceId)
                                }

                            })
                        }
                    }
                }
                .create().show()

    }

    // Back is fully handled here by popping the fragment back stack, and returning true reports it
    // as consumed.
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}

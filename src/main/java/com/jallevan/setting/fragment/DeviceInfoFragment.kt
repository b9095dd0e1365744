/*
 * Shows a device's details and offers a firmware upgrade. Most values come from
 * `ipcCtrl.mMemoryCache`, under keys made of the device id plus a suffix. `onResume` reads the MCU
 * and Wi-Fi module versions and, for users who are not general-authorised, asks the view model for
 * firmware info. The `fwInfoLiveData` observer records whether an upgrade exists and tints the
 * update row. Clicking that row opens a confirmation dialog only when an upgrade is pending.
 * Confirming sends the upgrade and starts `DeviceUpdateActivity`.
 */
package com.jallevan.setting.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.LogCtrl
import com.base.utils.CGI
import com.base.utils.ToastUtil
import com.jallevan.ipcCtrl
import com.jallevan.setting.activity.DeviceUpdateActivity
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

class DeviceInfoFragment : SetMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    private var deviceId: String? = null
    private var productId: String? = null

    private lateinit var viewModel: SetVideoViewModel

    /**
     * Only the `fwInfoLiveData` observer sets these two fields, and the update-row click handler
     * reads them.
     */
    private var isUpdate = false
    private var newFwUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_ipc_set_device_info
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        // A null or empty value is ignored, so the previous upgrade state stays as it was.
        viewModel.fwInfoLiveData.observe(this){
            if (!it.isNullOrEmpty()){
                // The string "200" means no upgrade: the URL is cleared and the row gets
                // `C6_color`. Any other non-empty value is kept as the new firmware URL, and the
                // row gets `C1_color`.
                if (it == "200"){
                    isUpdate = false
                    newFwUrl = null
                    requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).setBackgroundColor(
                        resources.getColor(R.color.C6_color)
                    )
                }else{
                    isUpdate = true
                    newFwUrl = it
                    requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).setBackgroundColor(
                        resources.getColor(R.color.C1_color)
                    )
                }
            }
        }
        return viewModel!!
    }

    override fun initView() {
        super.initView()
        // This resets any pending upgrade until a fresh firmware reply arrives.
        isUpdate = false
        // Without arguments, `deviceId` stays null, and Kotlin string concatenation then builds
        // cache keys such as "nullrs" instead of, for deviceId "abc", "abcrs".
        if (arguments != null) {
            deviceId = arguments!!.getString("deviceId")
            productId = arguments!!.getString("productId")
        }
        val deviceOwner = ipcCtrl.mCache.username
        requireView().findViewById<TextView>(R.id.dDeviceInfo_Owner_tv).text = deviceOwner
        val deviceSignal = ipcCtrl.mMemoryCache.get(deviceId + "rs")
        requireView().findViewById<TextView>(R.id.DeviceInfo_Signal_tv).text = deviceSignal
        val deviceSSID = ipcCtrl.mMemoryCache.get(deviceId + "s")
        requireView().findViewById<TextView>(R.id.DeviceInfo_ssid_tv).text = deviceSSID
        val deviceZone = ipcCtrl.mMemoryCache.get(deviceId + "tz")
        requireView().findViewById<TextView>(R.id.DeviceInfo_Zone_tv).text = deviceZone
        val deviceIPAddress = ipcCtrl.mMemoryCache.get(deviceId + "ip")
        requireView().findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv).text = deviceIPAddress
        requireView().findViewById<ImageButton>(R.id.set_deviceInfo_back_llt).setOnClickListener{
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).setOnClickListener{
            // The upgrade needs the cached "sd_s" value to equal "1", otherwise a warning toast is
            // shown. When no upgrade is pending, the click does nothing.
            if (ipcCtrl.mMemoryCache.get(deviceId + "sd_s") == "1"){
                if (isUpdate){
                    deviceUpdateBuilder(newFwUrl)
                }
            }else{
                ToastUtil.showToast(activity, getString(R.string.SH_IPC_FirmwareUpgradeWarning3))
            }
        }
        val deviceBeans = ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // General-authorised users lose the update row. Others get both the owner row and the
        // update row made visible.
        if (CGI.isAuthGeneral(deviceBeans)){
            requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).visibility = View.GONE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Owner_llt).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        val deviceBeans = ipcCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // This runs on every resume, so the versions shown and the firmware check refresh after
        // returning from the upgrade screen.
        var deviceMCUModule = ipcCtrl.mMemoryCache.get(deviceId + "m_v")
        var deviceWifiModule = ipcCtrl.mMemoryCache.get(deviceId + "w_v")
        // when one module version is missing, show the other one instead
        if (deviceWifiModule.isEmpty()){
            deviceWifiModule = deviceMCUModule
        }
        if(deviceMCUModule.isEmpty()){
            deviceMCUModule = deviceWifiModule
        }
        // Only the Wi-Fi version loses its v/V characters. If m_v is "" and w_v is "v2.0", the
        // Wi-Fi field shows "2.0" while the MCU field keeps "v2.0".
        if (deviceWifiModule.contains("v")){
            deviceWifiModule = deviceWifiModule.replace("v", "")
        }
        if (deviceWifiModule.contains("V")){
            deviceWifiModule = deviceWifiModule.replace("V", "")
        }
        requireView().findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv).text = deviceWifiModule
        requireView().findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv).text = deviceMCUModule
        // The view model receives the stripped Wi-Fi version and the unstripped MCU version.
        if (!CGI.isAuthGeneral(deviceBeans)){
            viewModel.sendGetFwInfo(deviceId,deviceMCUModule,deviceWifiModule)
        }
    }

    /**
     * The positive button is labelled Cancel and only dismisses. The negative button, labelled OK,
     * performs the upgrade.
     */
    private fun deviceUpdateBuilder(newFwUrl: String?) {
        val activity = requireActivity()
        val builder = DialogBuilder(activity)
        builder.setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(getString(R.string.SmartHome_Home_IPC_Settings_DeviceInfo_FirmwareUpgradeTip))
                .setPositiveButton(R.string.SH_General_Cancel) { dialog, _ -> dialog?.dismiss() }
                .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                    dialog?.dismiss()
                    // The upgrade request is sent first, then the update screen opens with the
                    // same productId, deviceId and newFwUrl under matching keys.
                    ipcCtrl.sendfwUp(productId,deviceId,newFwUrl)
                    val updateBuilder = Intent(activity, DeviceUpdateActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("productId", productId)
                    bundle.putString("deviceId", deviceId)
                    bundle.putString("newFwUrl",newFwUrl)
                    updateBuilder.putExtras(bundle)
                    startActivity(updateBuilder)
                    // Only the colour is reset here. `isUpdate` stays true, so the row can still
                    // be clicked again.
                    requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).setBackgroundColor(
                        resources.getColor(R.color.C6_color)
                    )
                }
                .create().show()
    }

    /**
     * This pops this fragment off the activity's back stack and returns true to report that back
     * was handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}

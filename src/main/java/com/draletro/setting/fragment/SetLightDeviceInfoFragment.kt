/*
 * Shows a device's info page and offers a firmware upgrade. initView takes deviceId and productId
 * from the arguments, requests the device configuration and fills the text views from lightCtrl's
 * caches, under keys built from deviceId plus a suffix. onResume registers for native device-info
 * callbacks and asks the view model for firmware info. onDeviceInfo forwards matching messages to
 * the view model, whose deviceInfoStringLiveData then triggers a refresh, while fwInfoLiveData
 * decides whether a tap on the upgrade row opens a confirmation dialog that starts the upgrade and
 * LightUpdateActivity.
 */
package com.draletro.setting.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.FCI
import com.draletro.lightCtrl
import com.draletro.setting.LightMvvmBaseFragment
import com.draletro.setting.LightUpdateActivity
import com.draletro.viewModel.SettingViewModel
import com.module.device.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

class SetLightDeviceInfoFragment : LightMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    /**
     * True only after fwInfoLiveData delivered a non-empty value other than "200"; it gates the
     * upgrade dialog.
     */
    private var isUpdate = false
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Firmware value from fwInfoLiveData, later passed to lightCtrl.sendfwUp and to
     * LightUpdateActivity under "newFwUrl".
     */
    private var newFwUrl: String? = null
    private lateinit var viewModel: SettingViewModel


    override fun getLayoutId(): Int {
        return R.layout.frag_light_set_device_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        // Reset so a tap cannot open the dialog before fresh firmware info arrives for this view.
        isUpdate = false
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            // Runs only when arguments exist; otherwise deviceId stays null and the cache keys
            // below become "null" followed by the suffix.
            FCI.sendGetDeviceConf(productId, deviceId)
        }
        updateInfo()
        requireView().findViewById<ImageButton>(R.id.set_deviceInfo_back_llt)
            .setOnClickListener(View.OnClickListener {
                activity?.supportFragmentManager?.popBackStack()
            })
        requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)
            .setOnClickListener(View.OnClickListener {
                if (isUpdate) {
                    deviceUpdateBuilder(newFwUrl)
                }
            })
    }

    private fun updateInfo() {
        val name = lightCtrl.mCache.username
        (requireView().findViewById<View>(R.id.dDeviceInfo_Owner_tv) as TextView).text = name
        // Each value is looked up under deviceId followed by a short suffix, e.g. device "abc"
        // reads its signal from key "abcrs". The version rows get the raw cached values here,
        // including any v prefix.
        val rs = lightCtrl.mMemoryCache[deviceId + "rs"]
        (requireView().findViewById<View>(R.id.DeviceInfo_Signal_tv) as TextView).text = rs
        val tz = lightCtrl.mMemoryCache[deviceId + "tz"]
        (requireView().findViewById<View>(R.id.DeviceInfo_Zone_tv) as TextView).text = tz
        var w_v = lightCtrl.mMemoryCache[deviceId + "w_v"]
        (requireView().findViewById<View>(R.id.DeviceInfo_WiFiModule_tv) as TextView).text = w_v
        (requireView().findViewById<View>(R.id.DeviceInfo_MCUModule_tv) as TextView).text = lightCtrl.mMemoryCache[deviceId + "m_v"]
        val ssid = lightCtrl.mMemoryCache[deviceId + "s"]
        (requireView().findViewById<View>(R.id.DeviceInfo_ssid_tv) as TextView).text = ssid
        val ip = lightCtrl.mMemoryCache[deviceId + "ip"]
        (requireView().findViewById<View>(R.id.DeviceInfo_IPAddress_tv) as TextView).text = ip
        val deviceBean =
            lightCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // When isAuthGeneral is false, the owner row and upgrade row are shown; otherwise only the
        // upgrade row is hidden and this branch does not touch the owner row.
        if (!CGI.isAuthGeneral(deviceBean)) {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Owner_llt).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).visibility =
                View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onStop, so onDeviceInfo receives callbacks only between
        // these two lifecycle points.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        //更新设备接口
        var m_v = lightCtrl.mMemoryCache[deviceId + "m_v"]
        var w_v = lightCtrl.mMemoryCache[deviceId + "w_v"]
        // Removes every v or V, so "V1.2.3" becomes "1.2.3"; the stripped versions are both
        // displayed and sent to sendGetFwInfo.
        if (m_v.contains("v")) {
            m_v = m_v.replace("v", "")
        }
        if (m_v.contains("V")) {
            m_v = m_v.replace("V", "")
        }
        if (w_v.contains("v")) {
            w_v = w_v.replace("v", "")
        }
        if (w_v.contains("V")) {
            w_v = w_v.replace("V", "")
        }
        (requireView().findViewById<View>(R.id.DeviceInfo_WiFiModule_tv) as TextView).text = w_v
        (requireView().findViewById<View>(R.id.DeviceInfo_MCUModule_tv) as TextView).text = m_v
        val deviceBean =
            lightCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // Firmware info is requested only under the same condition that shows the upgrade row in
        // updateInfo.
        if (!CGI.isAuthGeneral(deviceBean)) {
            viewModel.sendGetFwInfo(deviceId, m_v, w_v)
        }
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onDeviceInfo(proId: String, deviceId: String, mMsg: String) {
        // Callbacks can arrive for any device, so only messages for this fragment's device are
        // forwarded.
        if (this.deviceId == deviceId) {
            viewModel.onUpdateDeviceInfo(deviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String, status: Int) {

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.fwInfoLiveData.observe(this, Observer<String> { fw: String? ->
            if (fw != null && fw.isNotEmpty()) {
                // Any other non-empty value is taken as the new firmware reference and enables the
                // upgrade with the C1 color; null or empty values change nothing.
                if (fw == "200") { //已经是最新版本
                    newFwUrl = null
                    isUpdate = false
                    requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)
                        .setBackgroundColor(resources.getColor(R.color.C6_color))
                } else {
                    newFwUrl = fw
                    isUpdate = true
                    requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)
                        .setBackgroundColor(resources.getColor(R.color.C1_color))
                }
            }
        })
        // The view model emits a device id after handling a message; only this fragment's id
        // triggers a refresh.
        viewModel.deviceInfoStringLiveData.observe(this, Observer { s: String? ->
            if (deviceId == s) {
                updateInfo()
            }
        })

        return viewModel
    }

    private fun deviceUpdateBuilder(fw: String?) {
        val builder = DialogBuilder(requireActivity())
        // The positive button is labeled Cancel and only dismisses; the negative button, labeled
        // OK, starts the upgrade.
        builder.setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_Led_Set_UpgradeTip1))
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog, _ -> dialog?.dismiss() }
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                dialog?.dismiss()
                // Sends the upgrade command first, then opens LightUpdateActivity with the same
                // productId, deviceId and firmware value.
                lightCtrl.sendfwUp(productId, deviceId, fw)
                val intent = Intent(activity, LightUpdateActivity::class.java)
                val bundle = Bundle()
                bundle.putString("productId", productId)
                bundle.putString("deviceId", deviceId)
                bundle.putString("newFwUrl", fw)
                intent.putExtras(bundle)
                startActivity(intent)
                // Switches the row back to the C6 color, the same one shown when the firmware is
                // already current; isUpdate is left unchanged.
                requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)
                    .setBackgroundColor(resources.getColor(R.color.C6_color))
            }.create().show()
    }

    override fun onBack(): Boolean {
        // Returning true reports the back press as handled after popping this fragment.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}

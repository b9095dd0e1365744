/*
 * Shows a device's details read from OV3Ctrl's memory cache and offers a firmware upgrade.
 * initView fills the owner name, signal, SSID, time zone and IP address once per view, and shows
 * the owner row only when the account's device entry has userAuth "owner". Each onResume re-reads
 * the Wi-Fi and MCU firmware versions and sends the MCU version to the view model; the
 * fwInfoLiveData answer sets newFwUrl and isUpdate and recolours the update row. Tapping that row
 * opens a confirmation dialog only while isUpdate is true, and confirming sends the upgrade
 * command and opens DeviceUpdateActivity.
 */
package com.ov3.setting.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.OV3Ctrl
import com.ov3.setting.activity.DeviceUpdateActivity
import com.ov3.setting.viewModel.SettingtOV3ViewModel
import com.alralix.DialogBuilder

class SetOV3DeviceInfoFragment : SettOV3MvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private lateinit var viewModel: SettingtOV3ViewModel
    /**
     * isUpdate and newFwUrl are set together by the fwInfoLiveData observer and read together by
     * the update row's click handler.
     */
    private var isUpdate = false
    private var newFwUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_ov3_set_device_info
    }

    override fun initView() {
        super.initView()
        var wholeName: String? = null
        // Cleared on each view creation so the row does nothing until a fresh firmware answer
        // arrives.
        isUpdate = false

        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        wholeName = OV3Ctrl.mCache.username
        requireView().findViewById<TextView>(R.id.dDeviceInfo_Owner_tv).text =
            wholeName

        // One variable is reused for each lookup; every key is the device id followed by a short
        // suffix.
        var bean = OV3Ctrl.mMemoryCache[deviceId + "rs"]
        requireView().findViewById<TextView>(R.id.DeviceInfo_Signal_tv).text = bean

        bean = OV3Ctrl.mMemoryCache[deviceId + "s"]
        requireView().findViewById<TextView>(R.id.DeviceInfo_ssid_tv).text = bean

        bean = OV3Ctrl.mMemoryCache[deviceId + "tz"]
        requireView().findViewById<TextView>(R.id.DeviceInfo_Zone_tv).text = bean

        bean = OV3Ctrl.mMemoryCache[deviceId + "ip"]
        requireView().findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv).text = bean

        requireView().findViewById<ImageButton>(R.id.set_deviceInfo_back_llt)
            .setOnClickListener {
                val fragMgr = fragmentManager
                fragMgr?.popBackStack()
            }

        requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)
            .setOnClickListener {
                if (isUpdate) {
                    deviceUpdateBuilder(newFwUrl)
                }
            }

        val deviceBean = OV3Ctrl.getAccountMger().getDeviceBean(deviceId)
        if (deviceBean != null) {
            // Without the "owner" value the owner row keeps its layout visibility.
            if (deviceBean.userAuth != null && deviceBean.userAuth == "owner") {
                requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Owner_llt).visibility = View.VISIBLE
            }
        }
    }


    override fun onResume() {
        super.onResume()

        val fw = OV3Ctrl.mMemoryCache[deviceId + "m_v"]
        val wifiFw = OV3Ctrl.mMemoryCache[deviceId + "w_v"]

        requireView().findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv).text = wifiFw
        requireView().findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv).text = fw

        // The reply arrives asynchronously through fwInfoLiveData, which decides whether the
        // update row becomes active.
        viewModel.sendGetFwInfo(deviceId, fw)

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)

        viewModel.fwInfoLiveData.observe(this, Observer {
            // "200" means no newer firmware; anything else is the new firmware URL
            if (it != null && it.isNotEmpty()) {
                if (it == "200") {
                    newFwUrl = null
                    isUpdate = false
                    requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)
                        .setBackgroundColor(resources.getColor(R.color.C6_color))

                } else {
                    newFwUrl = it
                    // C1 marks the row as tappable; C6 is used when no update exists and after an
                    // upgrade starts.
                    isUpdate = true

                    requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)
                        .setBackgroundColor(resources.getColor(R.color.C1_color))

                }
            }

        })

        return viewModel
    }

    /**
     * The Cancel label sits on the positive button and OK on the negative one, so the upgrade runs
     * from the negative callback.
     */
    private fun deviceUpdateBuilder(newFwUrl: String?) {
        DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip1))
            .setPositiveButton(R.string.SH_Global_Cancel, DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
            })
            .setNegativeButton(R.string.SH_Global_OK, DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
                // The command is sent before the progress activity opens, and the same URL is
                // passed to that activity.
                OV3Ctrl.onSendFwUp(productId, deviceId, newFwUrl)

                val intent = Intent(activity, DeviceUpdateActivity::class.java)
                intent.putExtras(Bundle().apply {
                    putString("productId", productId)
                    putString("deviceId", deviceId)
                    putString("newFwUrl", newFwUrl)
                })

                startActivity(intent)
                // The row goes back to the no-update colour once the upgrade has been started.
                requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt)
                    .setBackgroundColor(resources.getColor(R.color.C6_color))
            })
            .create()
            .show()
    }


    /**
     * Returning true reports the back press as handled after popping this fragment.
     */
    override fun onBack(): Boolean {
        val fragMgr = fragmentManager
        fragMgr?.popBackStack()
        return true
    }
}

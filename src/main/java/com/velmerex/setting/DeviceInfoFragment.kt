/*
 * Shows one device's details (owner, signal, SSID, time zone, IP, Wi-Fi and MCU firmware versions)
 * and offers firmware upgrades for the Wi-Fi and MCU modules. initView reads deviceId and
 * productId from the arguments and asks for the device configuration. Each onResume clears the
 * upgrade flags and refills the fields through updateInfo, which may also ask SettingViewModel for
 * firmware info. The fwInfoLiveData observer then sets the flags and badge icons that decide
 * whether a row click opens the upgrade dialog. Native device-info callbacks for the same deviceId
 * go to the view model, and its deviceInfoLiveData reruns updateInfo.
 */
package com.velmerex.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.FCI
import com.module.water.R
import com.lorvinix.BaseViewModel
import com.velmerex.WaterCtrl
import com.velmerex.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder

class DeviceInfoFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    /**
     * Both ids stay null when no arguments were passed; string templates then build cache keys
     * such as "nullrs".
     */
    private var productId: String? = null
    private var deviceId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_set_deviceinfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration lasts until the matching unregister in onDestroy, so onDeviceInfo can
        // fire at any point between the two.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            // The configuration request goes out only when arguments exist, once per initView.
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        requireView().findViewById<ImageButton>(R.id.set_deviceInfo_back_llt)
            .setOnClickListener { activity?.supportFragmentManager?.popBackStack() }

        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_WiFiModule_Rlt)
            .setOnClickListener {
                // Clicks do nothing until a firmware-info emission has set the flag after the
                // latest onResume; the bean fields are read with ?. so they may be null.
                if (isUpdateWifi) {
                    deviceUpdateBuilder(
                        updataInfoBean?.toWifiChipname,
                        updataInfoBean?.toWifiVer,
                        updataInfoBean?.toWifiUrl
                    )
                }
            }
        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt)
            .setOnClickListener {
                if (isUpdateMcu) {
                    deviceUpdateBuilder(
                        updataInfoBean?.toMcuChipname,
                        updataInfoBean?.toMcuVer,
                        updataInfoBean?.toMcuUrl
                    )
                }
            }
    }

    /**
     * Holds the last FirmwareUpdataInfo emitted and stays null until the first one arrives.
     */
    private var updataInfoBean: FirmwareUpdataInfo? = null
    private var isUpdateWifi = false
    private var isUpdateMcu = false
    private var isUpdateGsm = false
    private lateinit var viewModel: SettingViewModel

    override fun onResume() {
        super.onResume()
        // Flags are cleared on each resume, so an upgrade dialog needs a fresh fwInfoLiveData
        // emission first.
        isUpdateWifi = false
        isUpdateMcu = false
        isUpdateGsm = false
        updateInfo()
    }

    private fun updateInfo() {
        requireView().findViewById<TextView>(R.id.dDeviceInfo_Owner_tv)
            .setText(WaterCtrl.mCache.username)
        // Cache keys are deviceId plus a suffix: for deviceId "A1", "A1rs" is the signal, "A1s"
        // the SSID, "A1tz" the zone and "A1ip" the IP.
        val Signal = WaterCtrl.mMemoryCache["${deviceId}rs"]
        requireView().findViewById<TextView>(R.id.DeviceInfo_Signal_tv).setText(Signal)
        val ssid = WaterCtrl.mMemoryCache["${deviceId}s"]
        requireView().findViewById<TextView>(R.id.DeviceInfo_ssid_tv).setText(ssid)
        val Zone = WaterCtrl.mMemoryCache["${deviceId}tz"]
        requireView().findViewById<TextView>(R.id.DeviceInfo_Zone_tv).setText(Zone)
        val Ip = WaterCtrl.mMemoryCache["${deviceId}ip"]
        requireView().findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv).setText(Ip)

        val WifiV = BaseCtrl.getWifiVersion(deviceId)
        requireView().findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv).setText(WifiV)
        val mcu = BaseCtrl.getMcuVersion(deviceId)
        // Both branches make the MCU row visible; an empty MCU version shows the Wi-Fi version in
        // its place.
        if (mcu.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv).setText(mcu)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv).setText(WifiV)
        }

        val bean: DevicesBean.ListBean? = WaterCtrl.accountMger.getDeviceBeanFromHome(deviceId)
        // Firmware info is requested only when CGI.isAuthGeneral returns false for the device
        // bean; otherwise the flags stay cleared.
        if (!CGI.isAuthGeneral(bean)) {
            viewModel.sendGetFwInfo(deviceId)
        }
        // The owner row is only ever made visible here and is never hidden again.
        if (CGI.isAuthOwner(bean)) {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Owner_llt).visibility =
                View.VISIBLE
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so emissions arrive only while the
        // fragment is active.
        viewModel.fwInfoLiveData.observe(this) { res ->
            updataInfoBean = res
            // With no update flag, all three flags are cleared and both icons hidden. Otherwise
            // each chip is handled alone, and a false toWifiHave or toMcuHave hides only the icon
            // and leaves its flag as it was.
            if (res.haveUpdateFlag) {
                if (res.toWifiHave) {
                    isUpdateWifi = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility =
                        View.GONE
                }
                if (res.toMcuHave) {
                    isUpdateMcu = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility =
                        View.GONE
                }
            } else {
                isUpdateWifi = false
                isUpdateMcu = false
                isUpdateGsm = false
                requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility =
                    View.GONE
            }

        }
        // The payload is ignored; any emission just re-reads the caches.
        viewModel.deviceInfoLiveData.observe(this) { res ->
            updateInfo()
        }

        return viewModel
    }


    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Callbacks for other devices are dropped; a null id matches a null deviceId.
        if (deviceId != mDeviceId) return
        viewModel.onDeviceInfo(mDeviceId, mMsg)

    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {

    }

    private var newVersioning: String? = ""
    private var chipnaming: String? = ""
    private fun deviceUpdateBuilder(
        chipname: String?,
        newVersion: String?,
        newFwUrl: String?,
    ) {
        // activity!! throws if the fragment is detached. The Cancel label sits on the positive
        // button and only dismisses, while the OK label sits on the negative button, which starts
        // the upgrade.
        DialogBuilder(activity!!)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip1))
            .setPositiveButton(R.string.SH_Global_Cancel)
            { dialog, _ ->
                dialog?.dismiss()
            }.setNegativeButton(R.string.SH_Global_OK) { dialog, i ->
                dialog?.dismiss()
                // The upgrade request is sent before the chip branch below, so it goes out
                // whatever the chipname is.
                WaterCtrl.onSendFwUp(productId, deviceId, chipname, newVersion, newFwUrl)
                // "wifi" or "mcu" opens DeviceUpdateActivity with all five values as extras, and
                // "gsm" stores its values and shows BackBuilder. Any other chipname, null
                // included, sends the request without navigating.
                when (chipname) {
                    "wifi", "mcu" -> {
                        val intent = Intent(activity, DeviceUpdateActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("productId", productId)
                        bundle.putString("deviceId", deviceId)
                        bundle.putString("newFwUrl", newFwUrl)
                        bundle.putString("chipname", chipname)
                        bundle.putString("newVersion", newVersion)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    "gsm" -> {
                        newVersioning = newVersion
                        chipnaming = chipname
                        BackBuilder()
                    }
                }
            }.create().show()
    }

    /**
     * Shows a single-button reminder whose OK finishes the whole host activity, not just this
     * fragment.
     */
    private fun BackBuilder() {
        DialogBuilder(activity!!)
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip2))
            .setNegativeButton(R.string.SH_Global_OK) { dialog, i ->
                activity?.finish()
            }.create().show()
    }

    /**
     * Returns true to claim the back press after popping the back stack.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}

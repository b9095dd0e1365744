/*
 * Shows one device's info screen (owner, signal, SSID, time zone, IP address and per-module
 * firmware versions) and lets the user start a firmware upgrade for the WiFi, MCU or GSM module.
 * initView reads deviceId and productId from the arguments and sends a config request; onResume
 * clears the three upgrade flags and calls updateInfo, which fills the views from caches and may
 * ask the view model for firmware info. The fwInfoLiveData observer stores that info and sets the
 * flags and badge icons that gate the module row clicks. Native device-info callbacks for this
 * device go to the view model, whose deviceInfoLiveData triggers updateInfo again. The callback
 * registration in onCreate is undone in onDestroy.
 */
package com.zalvovel.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.CGI
import com.base.utils.FCI
import com.zalvovel.FeedCtrl
import com.zalvovel.viewModel.FeedViewModel
import com.module.feed.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

class DeviceInfoFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private var deviceId: String? = null
    private var productId: String? = null

    /**
     * Latest firmware info from fwInfoLiveData, null until the first emission; the click handlers
     * read chip name, version and URL from it only after a flag below is true.
     */
    private var updataInfoBean: FirmwareUpdataInfo? = null

    /**
     * Upgrade gates for the three module rows: set true only by the fwInfoLiveData observer and
     * cleared on every onResume, so a row click does nothing until fresh firmware info says that
     * module has an update.
     */
    private var isUpdateWifi: Boolean = false;
    private var isUpdateMcu: Boolean = false;
    private var isUpdateGsm: Boolean = false;

    private lateinit var viewModel: FeedViewModel

    /**
     * Filled only on the GSM confirm path in deviceUpdateBuilder.
     */
    private var newVersioning: String? = ""
    private var chipnaming: String? = ""
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_set_device_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so onDeviceInfo can be called for the
        // whole life of the fragment, including while it has no view.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        arguments?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            // The request is sent only when arguments exist; without them deviceId stays null and
            // the cache keys in updateInfo become strings such as "nullrs".
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        requireView().findViewById<ImageButton>(R.id.set_deviceInfo_back_llt).setOnClickListener {
            //退回上一个fragment
            val fragmentManager = activity?.supportFragmentManager
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_WiFiModule_Rlt).setOnClickListener {
            // Does nothing until the observer has set isUpdateWifi for the current firmware info.
            if (isUpdateWifi) {
                deviceUpdateBuilder(updataInfoBean?.toWifiChipname, updataInfoBean?.toWifiVer, updataInfoBean?.toWifiUrl)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).setOnClickListener {
            if (isUpdateMcu) {
                deviceUpdateBuilder(updataInfoBean?.toMcuChipname, updataInfoBean?.toMcuVer, updataInfoBean?.toMcuUrl)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).setOnClickListener {
            if (isUpdateGsm) {
                deviceUpdateBuilder(updataInfoBean?.toGsmChipname, updataInfoBean?.toGsmVer, updataInfoBean?.toGsmUrl)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Flags are cleared before updateInfo, so until new firmware info arrives the rows cannot
        // open the upgrade dialog.
        isUpdateWifi = false
        isUpdateMcu = false
        isUpdateGsm = false

        updateInfo()
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    /**
     * Cache keys are deviceId plus a suffix: for deviceId "abc" the keys are "abcrs" (signal),
     * "abcs" (SSID), "abctz" (time zone) and "abcip" (IP address). Called from onResume and
     * whenever deviceInfoLiveData emits.
     */
    private fun updateInfo() {
        val deviceOwner = FeedCtrl.mCache.username
        requireView().findViewById<TextView>(R.id.dDeviceInfo_Owner_tv).text = deviceOwner

        //获取信号
        val signalValue = FeedCtrl.mMemoryCache.get(
            deviceId + "rs"
        )
        requireView().findViewById<TextView>(R.id.DeviceInfo_Signal_tv).text = signalValue

        //获取wifi名称(SSID)
        val wifiValue = FeedCtrl.mMemoryCache.get(
            deviceId + "s"
        )
        requireView().findViewById<TextView>(R.id.DeviceInfo_ssid_tv).text = wifiValue

        //获取时区
        val timeZoneValue = FeedCtrl.mMemoryCache.get(
            deviceId + "tz"
        )
        requireView().findViewById<TextView>(R.id.DeviceInfo_Zone_tv).text = timeZoneValue

        //获取IP地址
        val IPAddress = FeedCtrl.mMemoryCache.get(deviceId + "ip")
        requireView().findViewById<TextView>(R.id.DeviceInfo_IPAddress_tv).text = IPAddress

        //wifi模块版本
        val WiFiVersion = BaseCtrl.getWifiVersion(deviceId)
        requireView().findViewById<TextView>(R.id.DeviceInfo_WiFiModule_tv).text = WiFiVersion

        //Mcu模块版本
        val mcu_value = BaseCtrl.getMcuVersion(deviceId)

        // An empty MCU version hides the whole row, which also removes its upgrade click target.
        if (mcu_value.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.DeviceInfo_MCUModule_tv).text = mcu_value
        } else {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_MCUModule_rlt).visibility = View.GONE
        }

        //Gsm模块版本
        val GMS_value = BaseCtrl.getGsmVersion(deviceId)

        if (GMS_value.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.DeviceInfo_GSMModule_tv).text = GMS_value
        } else {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_GsmModel_Rlt).visibility = View.GONE
        }

        val deviceBean = FeedCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)

        // Firmware info is requested only when CGI.isAuthGeneral is false; otherwise the flags
        // stay false and no module row can open the upgrade dialog.
        if (!CGI.isAuthGeneral(deviceBean)) {
            viewModel.sendGetFwInfo(deviceId)
        }

        // Only made visible here and never hidden, so for other roles the row keeps whatever
        // visibility the layout gives it.
        if (CGI.isAuthOwner(deviceBean)) {
            requireView().findViewById<RelativeLayout>(R.id.DeviceInfo_Owner_llt).visibility = View.VISIBLE
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FeedViewModel::class.java)
        viewModel.fwInfoLiveData.observe(this, Observer { fwInfo ->
            updataInfoBean = fwInfo
            // With no update at all, every flag is cleared and every badge hidden; otherwise each
            // module's badge shows only if that module has an update, and its flag is set.
            if (fwInfo.haveUpdateFlag) {
                if (fwInfo.toWifiHave) {
                    isUpdateWifi = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility = View.GONE
                }

                if (fwInfo.toMcuHave) {
                    isUpdateMcu = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility = View.GONE
                }

                if (fwInfo.toGsmHave) {
                    isUpdateGsm = true
                    requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).visibility = View.GONE
                }
            } else {
                isUpdateWifi = false
                isUpdateMcu = false
                isUpdateGsm = false

                requireView().findViewById<ImageView>(R.id.deviceInfoWifi_iv).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.deviceInfoMcu_iv).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.deviceInfoGSM_iv).visibility = View.GONE
            }
        })

        // The Boolean value is ignored; any emission refreshes the displayed fields.
        viewModel.deviceInfoLiveData.observe(this, Observer<Boolean> {
            updateInfo()
        })
        return viewModel
    }

    /**
     * Returning true signals that the back press was handled after popping this fragment.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Callbacks for other devices are dropped; proId is not used.
        if (this.deviceId == mDeviceId)
            viewModel.onUpdateDeviceInfo(mDeviceId, mMsg)
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    /**
     * Asks for confirmation before upgrading: the positive button, labelled Cancel, only
     * dismisses; the negative button, labelled OK, sends the request.
     */
    private fun deviceUpdateBuilder(chipname: String?, newVersion: String?, newFwUrl: String?) {
        DialogBuilder(
            requireActivity()
        )
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip1))
            .setPositiveButton(
                R.string.SH_Global_Cancel,
                DialogInterface.OnClickListener { dialog, which -> dialog?.dismiss() })
            .setNegativeButton(
                R.string.SH_Global_OK,
                DialogInterface.OnClickListener { dialog, which ->
                    //发送固件升级请求
                    dialog?.dismiss()
                    // The upgrade request is sent before the follow-up: "wifi" and "mcu" open
                    // DeviceUpdateActivity with the same IDs, URL, chip name and version in its
                    // extras, "gsm" shows a second dialog, and any other chip name gets no
                    // follow-up.
                    FeedCtrl.onSendFwUp(productId, deviceId, chipname, newVersion, newFwUrl)
                    if (chipname == "wifi" || chipname == "mcu") {
                        val intent = Intent(requireActivity(), DeviceUpdateActivity::class.java)

                        val bundle = Bundle()
                        bundle.putString("productId", this.productId)
                        bundle.putString("deviceId", this.deviceId)
                        bundle.putString("newFwUrl", newFwUrl)
                        bundle.putString("chipname", chipname)
                        bundle.putString("newVersion", newVersion)
                        intent.putExtras(bundle)

                        startActivity(intent)

                        // After the update screen is launched, this row is tinted with C6_color.
                        requireView().findViewById<RelativeLayout>(R.id.deviceUpdate_rlt).setBackgroundColor(resources.getColor(R.color.C6_color))
                    } else if (chipname == "gsm") {
                        this.newVersioning = newVersion
                        this.chipnaming = chipname
                        BackBuilder()
                    }

                }).create().show()

    }

    /**
     * Has a single OK button, which finishes the host activity instead of only closing this
     * fragment.
     */
    private fun BackBuilder() {
        DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SH_OV300_Set_UpgradeTip2))
            .setNegativeButton(R.string.SH_Global_OK,
                DialogInterface.OnClickListener { dialog, which ->
                    activity?.finish()
                }).create().show()
    }

}

/*
 * Shows one switch for a device's wireless siren setting and keeps it in step with the device's
 * cached host configuration. initView reads the device and product ids from the arguments, asks
 * OV3Ctrl for the host configuration, and passes the value cached under deviceId + "host_confWS"
 * to the view model right away. Later "WS" device-info messages for the same device pass the
 * re-read cache value on in the same way. The view model's wirelessSirenLiveData sets the switch,
 * and turning the switch sends the new state through OV3Ctrl.onSetHostConfWS.
 */
package com.ov3.setting.fragment

import android.os.Bundle
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.OV3Ctrl
import com.ov3.setting.viewModel.SettingtOV3ViewModel
import com.view.SwitchButton

class SettOV3WirelessSirenFragment : SettOV3MvvmBaseFragment(), DeviceInfoCallBack {
    override fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        LOG.d("onSetHostConfWS---" + mMsg)
        // Only messages that contain "WS" and carry this fragment's device id get through; a null
        // message or another device's id is dropped.
        if (mMsg != null && mMsg.contains("WS") && deviceId == this.deviceId) {
            // The value comes from the shared cache, not from mMsg, so the cache must already hold
            // the new configuration when this runs.
            val host_conf = OV3Ctrl.mMemoryCache.get(deviceId + "host_confWS")
            viewModel.onUpdateWirelessSiren(host_conf)
        }

    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    /**
     * This is lateinit and is set only in initViewModel, so onDeviceInfo and initView throw if
     * they run before it.
     */
    private lateinit var viewModel: SettingtOV3ViewModel
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.frag_ov3_set_wireless_siren
    }
    private var deviceId: String? = null
    private var productId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment with the shared native callback singleton so that onDeviceInfo
        // and onDeviceStatus receive device events.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }
    override fun onResume() {
        super.onResume()
    }
    override fun initView() {
        super.initView()
        if (arguments != null){
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
        }
        // The request is sent before the cache is read, so the switch first shows any value cached
        // earlier, and a later "WS" message refreshes it.
        OV3Ctrl.onGetHostConf(productId,deviceId)
        val host_conf = OV3Ctrl.mMemoryCache.get(deviceId + "host_confWS")
        viewModel.onUpdateWirelessSiren(host_conf)
        view!!.findViewById<ImageButton>(R.id.Ov3SetWirelessSirenBack_llt).setOnClickListener {
            fragmentManager?.popBackStack()
        }


        // Turning the switch on sends 1 and turning it off sends 0, with 5 as the last argument in
        // both cases.
        view!!.findViewById<SwitchButton>(R.id.Ov3_Set_WirelessSiren_beep_sbtn).setOnCheckedChangeListener{button,open->
            if (open){
                OV3Ctrl.onSetHostConfWS(productId,deviceId,1,5)

            }
            else{
                OV3Ctrl.onSetHostConfWS(productId,deviceId,0,5)

            }
        }

    }

    override fun initData() {
        super.initData()
    }
    override fun onBack(): Boolean {
        // Pops this fragment itself and returns true, so the caller treats back as handled.
        fragmentManager?.popBackStack()
        return true
    }
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        // The observer is bound to this fragment's lifecycle. A null or empty string leaves the
        // switch unchanged, "1" checks it, and any other string, such as "0", unchecks it.
        viewModel.wirelessSirenLiveData.observe(this, Observer {
            if (it != null ){
                if (it.length > 0) {
                    if (it == "1")
                        view!!.findViewById<SwitchButton>(R.id.Ov3_Set_WirelessSiren_beep_sbtn).setChecked(true)
                    else
                        view!!.findViewById<SwitchButton>(R.id.Ov3_Set_WirelessSiren_beep_sbtn).setChecked(false)
                }
            }


        })

        return viewModel
    }
}

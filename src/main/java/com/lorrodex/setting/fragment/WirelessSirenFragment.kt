/*
 * Settings screen with one switch that turns the wireless siren beep on or off for the device
 * named by the deviceId and productId arguments. During setup it asks HubCtrl for the host
 * configuration and shows the WS string already cached under deviceId + "host_confWS", passing it
 * through SettingtOV3ViewModel, whose WirelessSirenLiveData sets the switch. It registers for
 * native device-info callbacks in onResume and unregisters in onStop, and any message containing
 * "WS" re-reads the same cache key. Toggling the switch sends the new value through
 * HubCtrl.onSetHostConfWS.
 */
package com.lorrodex.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.custom.SwitchButton
import com.lorrodex.HubCtrl
import com.lorrodex.setting.viewModel.SettingtOV3ViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel

class WirelessSirenFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()

    /**
     * Read from the arguments in initView; used both as the HubCtrl target and as the prefix of
     * the cache key.
     */
    private var deviceId: String? = null
    private var productId: String? = null

    private lateinit var viewModel: SettingtOV3ViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_hub_set_wireless_siren
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            // Both stay null without arguments, and string concatenation then builds the cache key
            // "nullhost_confWS".
            deviceId = arguments!!.getString("deviceId")
            productId = arguments!!.getString("productId")
        }

        // The cached value read next is shown at once; a later device-info message containing "WS"
        // refreshes it.
        HubCtrl.onGetHostConf(productId,deviceId)

        //读取缓存
        val confStr = HubCtrl.mMemoryCache.get(deviceId + "host_confWS")
        // viewModel is lateinit and set in initViewModel, so that must have run before initView or
        // this access throws.
        viewModel.onUpdateWirelessSiren(confStr)

        val imgBtnBack = requireView().findViewById<View>(R.id.Ov3SetWirelessSirenBack_llt) as ImageButton
        imgBtnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The safe calls make this do nothing when the fragment is no longer attached to
                // an activity.
                activity?.supportFragmentManager?.popBackStack()
            }
        })

        val sbBeepBtn = requireView().findViewById<View>(R.id.Ov3_Set_WirelessSiren_beep_sbtn) as SwitchButton
        sbBeepBtn.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
                // Checked sends 1 and unchecked sends 0; the last argument is 5 in both cases.
                if(isChecked){
                    HubCtrl.onSetHostConfWS(productId,deviceId,1,5)
                }else{
                    HubCtrl.onSetHostConfWS(productId,deviceId,0,5)
                }
            }
        })
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Pops this fragment and always reports the back press as handled.
     */
    override fun onBack(): Boolean {
        // 弹出当前fragment
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


    /**
     * 用于和ViewModel进行绑定
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        viewModel.WirelessSirenLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(str: String?) {
                // Null or empty values leave the switch as it is; exactly "1" turns it on and any
                // other non-empty string turns it off.
                if (str != null && str.isNotEmpty()) {
                    if(str == "1"){
                        // The view is looked up on each change, and requireView throws if the
                        // fragment has no view when the value arrives.
                        val sbBeepBtn = requireView().findViewById<View>(R.id.Ov3_Set_WirelessSiren_beep_sbtn) as SwitchButton
                        sbBeepBtn.setChecked(true)
                    }else{
                        val sbBeepBtn = requireView().findViewById<View>(R.id.Ov3_Set_WirelessSiren_beep_sbtn) as SwitchButton
                        sbBeepBtn.setChecked(false)
                    }
                }
            }
        })
        return viewModel
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    /**
     * Every message is logged, but proId and the deviceId parameter are not checked, so any text
     * containing "WS" reloads the cache for this fragment's own deviceId.
     */
    override fun onDeviceInfo(proId: String?, deviceId: String?, mMsg: String?) {
        LOG.d("onSetHostConfWS---$mMsg")

        if(mMsg != null && mMsg.contains("WS")){
            val confStr = HubCtrl.mMemoryCache.get(this.deviceId + "host_confWS")
            viewModel.onUpdateWirelessSiren(confStr)
        }
    }
}

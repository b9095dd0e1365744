/*
 * Shows and sets the motion detection switch for one device. The device and product ids come from
 * the fragment arguments, and toggling the switch sends mode 1 or 0 through ipcCtrl. While
 * resumed, the fragment gets native device-info callbacks. A callback for its own device goes to
 * the view model, whose deviceInfoLiveData observer redraws the switch from the memory cache.
 */
package com.jallevan.setting.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.custom.SwitchButton
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel

/*运动侦测*/
class MovFragment  : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private  lateinit var viewModel: SetVideoViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_ipc_set_mov
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onStop limits callbacks to the visible fragment.
        // upDeviceView redraws from the cache at once, without waiting for a callback.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        upDeviceView()
    }

    override fun onStop() {
        super.onStop()
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments!!.getString("deviceId")
            productId = arguments!!.getString("productId")
        }

        var mSwitchBtn = view!!.findViewById(R.id.IPC_Advance_Mov_sbtn) as SwitchButton
        // The listener reads productId and deviceId when it fires, so it uses the values set from
        // the arguments above.
        mSwitchBtn.setOnCheckedChangeListener { button, checked ->
            //开关状态改变监听器
            if(checked){
                ipcCtrl.sendSetMovStatusMode(productId,deviceId,1)
            }else{
                ipcCtrl.sendSetMovStatusMode(productId,deviceId,0)
            }
        }
        //-返回键
        requireView().findViewById<ImageButton>(R.id.set_advance_back_llt).setOnClickListener(View.OnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        })
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel():BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        viewModel.also {
            // The observer ignores the posted value and rereads the cache, so it only serves as a
            // redraw trigger.
            it.deviceInfoLiveData.observe(this, Observer{value -> upDeviceView() })
        }
        return viewModel
    }

    private fun upDeviceView() {
        /*读取缓存中的移动侦测开关状态*/
        var mArea = ipcCtrl.mMemoryCache.get(deviceId+"md_t")
        val mSwitchBtn = view!!.findViewById(R.id.IPC_Advance_Mov_sbtn) as SwitchButton
        // Only the exact string "1" checks the switch; null or any other value shows it off.
        mSwitchBtn.setChecked("1" == mArea)
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped; with deviceId "A", a message for "B" never
        // reaches the view model.
        if(mDeviceId == deviceId){
            viewModel.onUpdateDefDeviceInfo(deviceId,mMsg)
        }
    }

}

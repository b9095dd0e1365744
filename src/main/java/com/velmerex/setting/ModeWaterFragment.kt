/*
 * Serves as a menu that opens the interaction and save setting screens for one device. Its own
 * arguments, which hold deviceId and productId, are passed to whichever child fragment is opened,
 * so the child reads the same device. Like its children, it registers for native device-info
 * messages between onCreate and onDestroy. It forwards the messages for its device to
 * SettingViewModel, whose deviceInfoLiveData triggers updateInfo.
 */
package com.velmerex.setting

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.module.water.R
import com.lorvinix.BaseViewModel
import com.velmerex.setting.viewModel.SettingViewModel
import com.alralix.FragmentTools
import kotlinx.android.synthetic.main.frag_set_mode_water.*

class ModeWaterFragment: SetMvvmBaseFragment(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_set_mode_water
    }

    private var deviceId: String? = null
    private var productId: String? = null

    private lateinit var viewModel: SettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        back_ibtn.setOnClickListener {
            this.onBack()
        }

        interaction_rlt.setOnClickListener {
            starFragment(ModeIntrerFragment())
        }

        save_rlt.setOnClickListener {
            starFragment(ModeSaveFragment())
        }
    }

    fun starFragment(frag: Fragment) {
        // The child gets this fragment's arguments, so it reads the same deviceId and productId
        // keys without building a new Bundle.
        frag.arguments = arguments
        // The child is placed in the set_fragment container. Each child returns here by popping
        // the fragment back stack in its onBack.
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    override fun onResume() {
        super.onResume()

        updateInfo()
    }



    private fun updateInfo(){

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.deviceInfoLiveData.observe(
            this, Observer<Boolean> {
                updateInfo()
            })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Only messages whose device id equals this screen's are passed on; a null deviceId
        // matches only a message whose id is also null.
        if (deviceId == mDeviceId){
            viewModel.onDeviceInfo(mDeviceId,mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }

    override fun onBack(): Boolean {
        // Returns true after requesting the pop, reporting the back press as handled.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}

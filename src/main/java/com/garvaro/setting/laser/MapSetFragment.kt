/*
 * Acts as a menu for one device's map settings. Three rows open AreaMangeFragment,
 * BanMangeFragment and MapMangeFragment in the R.id.set_fragment container. Each child receives
 * this fragment's own arguments, so the deviceId and productId keys read in initView reach it
 * unchanged. Like the map list screen, it requests the device configuration through FCI and
 * forwards matching device info from NativeCallBackMsg to SettingViewModel, whose
 * deviceInfoLiveData observer calls updateInfo.
 */
package com.garvaro.setting.laser

import android.os.Bundle
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.setting.SetMvvmBaseFragment
import com.garvaro.setting.viewModel.SettingViewModel
import com.alralix.FragmentTools

class MapSetFragment : SetMvvmBaseFragment(), DeviceInfoCallBack {

    private lateinit var viewModel: SettingViewModel
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_set_mapes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
    }

    /**
     * Gives the child this fragment's arguments (null if none were set), then passes it to
     * FragmentTools with the set_fragment container id.
     */
    fun starFragment(frag: Fragment) {
        frag.arguments = arguments
        FragmentTools.startFragment(activity, frag, R.id.set_fragment)
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments?.getString("deviceId")
            productId = arguments?.getString("productId")
            // Runs only when arguments exist; missing keys leave both ids null in the request.
            FCI.sendGetDeviceConf(productId, deviceId)
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        requireView().findViewById<ImageButton>(R.id.mBack_ibtn).setOnClickListener {
            onBack()
        }

        requireView().findViewById<RelativeLayout>(R.id.area_rlt).setOnClickListener {
            starFragment(AreaMangeFragment())
        }

        requireView().findViewById<RelativeLayout>(R.id.ban_rlt).setOnClickListener {
            starFragment(BanMangeFragment())
        }
        requireView().findViewById<RelativeLayout>(R.id.mapMange_rlt).setOnClickListener {
            starFragment(MapMangeFragment())
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Observed with this fragment as lifecycle owner, so updateInfo runs only while the
        // fragment is at least started.
        viewModel.deviceInfoLiveData.observe(this) {
            updateInfo()
        }
        return viewModel
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped here, so the view model only sees info for this
        // screen's device.
        if (deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }

    }

    override fun onBack(): Boolean {
        // Pops the top back-stack entry and reports the back press as handled by returning true.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


    private fun updateInfo() {

    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {
    }

}

/*
 * Lets the user view and change one interaction time value for the device named in the fragment
 * arguments. The value is read from WaterCtrl on resume and whenever SettingViewModel's
 * deviceInfoLiveData changes; native device-info messages reach the view model through
 * onDeviceInfo, which is registered for this fragment's whole lifetime. A pick in ModeWaterDialog
 * comes back through onTimeBirthCallBack, which marks the screen edited and highlights Save. Save
 * sends the value and pops back. While an edit is pending, refreshes leave mTime alone, so the
 * user's choice is not overwritten.
 */
package com.velmerex.setting

import android.os.Bundle
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.module.water.R
import com.lorvinix.BaseViewModel
import com.velmerex.WaterCtrl
import com.velmerex.setting.viewModel.SettingViewModel
import kotlinx.android.synthetic.main.frag_set_mode_interaction.*

class ModeIntrerFragment: SetMvvmBaseFragment(), DeviceInfoCallBack, ModeWaterDialog.onSetCallBack {

    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_set_mode_interaction
    }

    private var deviceId: String? = null
    private var productId: String? = null

    private lateinit var viewModel: SettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so native device-info messages reach this
        // fragment only between those two calls.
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

        // Save starts grey and turns to the highlight colour only after a value is picked in the
        // dialog.
        save_tv.setTextColor(context!!.getColor(R.color.C5_color))

        back_ibtn.setOnClickListener {
            this.onBack()
        }

        interaction_rlt.setOnClickListener {
            // Type 0 comes back in onTimeBirthCallBack, which handles every type the same way
            // here; the current mTime and the value 180 are handed to the dialog.
            ModeWaterDialog().InitDialog(activity,0,this@ModeIntrerFragment,mTime,180, getString(R.string.SH_WaterDispenser_WaterTime_Set_3)).show()
        }

        save_tv.setOnClickListener {
            // Taps are ignored until a value has been picked, so an unchanged value is never sent.
            if(isEditFlag){
                WaterCtrl.sendModeInteractionTime(productId,deviceId,mTime)
                save_tv.setTextColor(context!!.getColor(R.color.C5_color))
                isEditFlag = false
                this@ModeIntrerFragment.onBack()
            }
        }
    }

    // True between a dialog pick and Save; while it is set, updateInfo keeps the picked mTime
    // instead of reloading it from WaterCtrl.
    private var isEditFlag:Boolean = false
    private var mTime:String = "60"
    override fun onResume() {
        super.onResume()
        updateInfo()
    }

    private fun updateInfo(){
        if(!isEditFlag){
            mTime = WaterCtrl.getwaterInteractionTime(deviceId).toString()
            time_tv.text = getString(R.string.SH_WaterDispenser_WaterTime_Set_3, mTime)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Each change in deviceInfoLiveData reloads the screen from WaterCtrl, subject to the
        // isEditFlag check.
        viewModel.deviceInfoLiveData.observe(
            this, Observer<Boolean> {
                updateInfo()
            })
        return viewModel
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped; only those whose id equals this screen's
        // deviceId are handed to the view model.
        if (deviceId == mDeviceId){
            viewModel.onDeviceInfo(mDeviceId,mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onTimeBirthCallBack(type: Int, time: String) {
        mTime = time
        time_tv.text = getString(R.string.SH_WaterDispenser_WaterTime_Set_3, mTime)
        isEditFlag = true
        save_tv.setTextColor(context!!.getColor(R.color.color_394EFA))
    }
}

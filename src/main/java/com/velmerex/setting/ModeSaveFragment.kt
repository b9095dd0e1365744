/*
 * Lets the user view and change two related values for one device, a space time and a time length,
 * and send them together. Both are loaded from WaterCtrl on resume and whenever SettingViewModel's
 * deviceInfoLiveData changes; native device-info messages reach the view model through
 * onDeviceInfo, which is registered from onCreate to onDestroy. The two dialogs report back
 * through onTimeBirthCallBack, where the type argument chooses which value to update. Any pick
 * sets isEditFlag and highlights Save. Save sends both values in one call and pops back.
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
import kotlinx.android.synthetic.main.frag_set_mode_save.*

class ModeSaveFragment: SetMvvmBaseFragment(), DeviceInfoCallBack, ModeWaterDialog.onSetCallBack {

    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_set_mode_save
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

        space_rlt.setOnClickListener {
            // The title uses the same string resource as the displayed space time, formatted with
            // an empty argument so that no number appears in it.
            val title = String.format(getString(R.string.SH_WaterDispenser_WaterTime_Set_3),"")
            // Type 0 marks the space-time dialog in onTimeBirthCallBack; this dialog is given 180,
            // while the time-length dialog gets 60.
            ModeWaterDialog().InitDialog(activity,0,this@ModeSaveFragment,mSpaceTime,180,title).show()
        }

        timeLength_rlt.setOnClickListener {
            ModeWaterDialog().InitDialog(activity,1,this@ModeSaveFragment,mTimeLength,60, getString(R.string.SH_General_Time_Minute)).show()
        }

        save_tv.setOnClickListener {
            if(isEditFlag){
                // Both values are always sent together, so editing only one still re-sends the
                // other's current value, whether it was loaded from WaterCtrl or picked earlier.
                WaterCtrl.sendModeSaveTime(productId,deviceId,mTimeLength,mSpaceTime)
                save_tv.setTextColor(context!!.getColor(R.color.C5_color))
                isEditFlag = false
                this@ModeSaveFragment.onBack()
            }
        }
    }

    // Defaults that show until updateInfo first replaces them with the values from WaterCtrl,
    // which happens on the first onResume.
    private var mSpaceTime:String = "30"
    private var mTimeLength:String = "5"

    private var isEditFlag:Boolean = false

    override fun onResume() {
        super.onResume()
        updateInfo()
    }

    // Skipped while isEditFlag is set, so a device-info refresh cannot discard a pick the user has
    // not saved. Both values are reloaded or kept together: after picking only a new time length,
    // an incoming update also leaves the space time as it is.
    private fun updateInfo(){
        if(!isEditFlag){
            mTimeLength = WaterCtrl.getwaterSaveTimeLength(deviceId).toString()
            timeLength_tv.text = mTimeLength + getString(R.string.SH_General_Time_Minute)

            mSpaceTime = WaterCtrl.getwaterSaveSpaceTime(deviceId).toString()
            val time = String.format(getString(R.string.SH_WaterDispenser_WaterTime_Set_3),mSpaceTime)
            spaceTime_tv.text = time
        }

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
        // Type 0 is the space-time dialog and type 1 the time-length dialog; any other type
        // changes no value but still marks the screen edited.
        if(type == 0){
            mSpaceTime = time
            LOG.e("mSpaceTime :" + mSpaceTime)
            val tem = String.format(getString(R.string.SH_WaterDispenser_WaterTime_Set_3),mSpaceTime)
            spaceTime_tv.text = tem
        }else if(type == 1){
            mTimeLength = time
            timeLength_tv.text = mTimeLength + getString(R.string.SH_General_Time_Minute)
        }
        isEditFlag = true
        save_tv.setTextColor(context!!.getColor(R.color.color_394EFA))
    }
}

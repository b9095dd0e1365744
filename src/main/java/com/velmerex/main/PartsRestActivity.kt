/*
 * Shows the remaining filter time for one device, named by the "deviceId" and "productId" intent
 * extras, and offers a filter reset. On each resume it registers with NativeCallBackMsg for device
 * messages and redraws the values; onDestroy unregisters it. Messages for this device go to
 * MainViewModel.onUpdateDeviceInfo. When a "dp_report" message posts to deviceInfoLiveData, the
 * observer re-reads the time from BaseCtrl. Confirming the reset dialog sends
 * BaseCtrl.sendResetFilter for the stored ids.
 */
package com.velmerex.main

import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.module.water.R
import com.lorvinix.BaseViewModel
import com.velmerex.BaseActivity
import com.velmerex.WaterCtrl
import com.alralix.DialogBuilder

class PartsRestActivity : BaseActivity(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private lateinit var viewModel: MainViewModel

    override fun getLayoutId() = R.layout.activity_water_parts_rests

    /**
     * With no extras, both ids stay null and are passed as null to every later BaseCtrl call.
     */
    override fun initView() {
        super.initView()
        WaterCtrl.setBarColor(this, R.color.C8_color)
        val extras=intent.extras
        if(extras!=null){
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
        }
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.reset_btn).setOnClickListener { resetConsumablesBuilder() }
    }

    /**
     * Redraws on every resume, so a value that changed while the screen was hidden is shown when
     * it returns.
     */
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        updataInfo()
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    /**
     * sugied_tv always gets the text; the numeric checks only decide worked_tv and the text
     * colour. For "12", worked_tv shows 18 (30 − 12) in colour C10. For "3", it shows 27 in colour
     * C2. For "40", worked_tv is left as it was and the colour is C10. A non-numeric value only
     * sets the text.
     */
    private fun updataInfo(){
        val sugied = BaseCtrl.getWaterFilterTime(deviceId)
        findViewById<TextView>(R.id.sugied_tv).text =
            String.format(getString(R.string.SH_WaterDispenser_Accessory_Fliter_Record_3),sugied)
        if(FCI.isNumeric(sugied)){
            if(sugied.toInt() <= 30){ //滤芯使用时间
                findViewById<TextView>(R.id.worked_tv).text =
                    String.format(getString(R.string.SH_WaterDispenser_Accessory_Fliter_Record_3),"${30 - sugied.toInt()}")
            }
            if(sugied.toInt() < 5){
                findViewById<TextView>(R.id.sugied_tv)
                    .setTextColor(getColor(R.color.C2_color))
            }else{
                findViewById<TextView>(R.id.sugied_tv)
                    .setTextColor(getColor(R.color.C10_color))
            }
        }
    }

    /**
     * The positive button, labelled Cancel, only dismisses the dialog. The negative button,
     * labelled OK, dismisses it and then sends the reset.
     */
    private fun resetConsumablesBuilder() {
        val info = getString(R.string.SH_WaterDispenser_Accessories_Reset_Tip2);
        val builder = DialogBuilder(this)
        builder.setTitle(getString(R.string.SH_WaterDispenser_Accessories_Reset_Tip1))
            .setMessage(info)
            .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
            .setPositiveBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog, _ ->
                dialog?.dismiss()
            }.setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
            .setNegativeBtnTextColor(R.color.C3_color)
            .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                dialog?.dismiss()
                BaseCtrl.sendResetFilter(productId, deviceId)
            }
        builder.create().show()
    }

    /**
     * The observer is bound to this activity's lifecycle, so updataInfo runs for each value posted
     * to deviceInfoLiveData only while the activity is active.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(MainViewModel::class.java)
            .apply {
                deviceInfoLiveData.observe(this@PartsRestActivity, Observer {
                    updataInfo()
                })
            }
        return viewModel
    }

    override fun onBackPressed() {
        this.finish()
    }

    /**
     * Messages for other devices are dropped. Kotlin's != on String? compares by value, so two
     * null ids count as a match.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        if(this.deviceId != mDeviceId){return}
        viewModel.onUpdateDeviceInfo(mDeviceId, mMsg)

    }

    /**
     * Device status changes are ignored on this screen.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }
}

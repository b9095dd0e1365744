/*
 * Shows details for one consumable and lets the user send a reset for it to the device; the page
 * extra picks the consumable, 0 for the bag and 1 for the filter. From onResume on, the activity
 * is registered with NativeCallBackMsg, and onDestroy removes that registration. Device info
 * messages for its own device are handed to CatViewModel. Each emission of the view model's
 * deviceInfoLiveData redraws the screen through updataInfo, which reads the current values from
 * CatCtrl again. The OK button of the reset dialog calls CatCtrl.sendResetBag or sendResetFilter
 * with the product and device ids.
 */
package com.cat.main

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.cat.main.viewModel.CatViewModel
import com.module.cat.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

class PartsRestActivity : BaseActivity(),DeviceInfoCallBack {
    /**
     * Set in initViewModel, which must run before onDeviceInfo uses it; reading it earlier throws,
     * as lateinit does.
     */
    private lateinit var viewModel: CatViewModel

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private var page: Int? = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_parts_rests
    }

    override fun initView() {
        super.initView()
        CatCtrl.setBarColor(this, R.color.C8_color);
        val intent = getIntent();
        var extras = intent.getExtras()
        if (extras != null) {
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
        }
        // Read outside the null check, so with no extras page becomes null: updataInfo fills
        // nothing, and the reset dialog shows the filter message but sends nothing. Extras without
        // a page key give 0.
        page = extras?.getInt("page",0)
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.reset_btn).setOnClickListener {
            resetConsumablesBuilder(page)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here lets onDeviceInfo receive messages; updataInfo then draws the values
        // current at resume time.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this);
        updataInfo()
    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    /**
     * 更新耗材展示信息
     */
    private fun updataInfo(){
        // Any page other than 0 or 1 leaves the views as the layout defines them.
        if(page == 0){
            findViewById<TextView>(R.id.titleName_tv).setText(R.string.SH_LitterBox_Accessories_Bag)
            findViewById<TextView>(R.id.allCount_tv).setText(R.string.SH_LitterBox_Accessories_Bag_Record_4)
            findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.drawable.parts_details_bag)
            // Eight leading spaces indent the first line of the description.
            val details = "        " + getString(R.string.SH_LitterBox_Accessories_Bag_Record_5)
            findViewById<TextView>(R.id.deatils_tv).setText(details)
            var time = CatCtrl.getRubbishCount(deviceId)
            // A numeric value below 6 is drawn in C2 and any other numeric value in C1; a
            // non-numeric value is drawn in C2 and shown as 0.
            if (FCI.isNumeric(time)) {
                if (time.toInt() < 6) {
                    findViewById<TextView>(R.id.worked_tv).setTextColor(getColor(R.color.C2_color));
                } else {
                    findViewById<TextView>(R.id.worked_tv).setTextColor(getColor(R.color.C1_color));
                }
            } else {
                findViewById<TextView>(R.id.worked_tv).setTextColor(getColor(R.color.C2_color));
                time = "0"
            }
            findViewById<TextView>(R.id.worked_tv).setText(time + getString(R.string.SH_LitterBox_Accessories_Bag_Record_2))
            // The suggested figure is always the fixed number 30, with the same suffix as the
            // worked value.
            findViewById<TextView>(R.id.sugied_tv).setText("30" + getString(R.string.SH_LitterBox_Accessories_Bag_Record_2))
        }else if(page == 1){
            findViewById<TextView>(R.id.titleName_tv).setText(R.string.SH_LitterBox_Accessories_Filter)
            findViewById<TextView>(R.id.allCount_tv).setText(R.string.SH_LitterBox_Accessories_Filter_Record_4)
            findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.drawable.parts_details_filter)
            val details = "        " + getString(R.string.SH_LitterBox_Accessories_Filter_Record_5)
            findViewById<TextView>(R.id.deatils_tv).setText(details)
            var time = CatCtrl.getFilterDay(deviceId)
            if (FCI.isNumeric(time)) {
                if (time.toInt() < 6) {
                    findViewById<TextView>(R.id.worked_tv).setTextColor(getColor(R.color.C2_color));
                } else {
                    findViewById<TextView>(R.id.worked_tv).setTextColor(getColor(R.color.C1_color));
                }
            } else {
                findViewById<TextView>(R.id.worked_tv).setTextColor(getColor(R.color.C2_color));
                time = "0"
            }
            findViewById<TextView>(R.id.worked_tv).setText(time + getString(R.string.SH_LitterBox_Accessories_Filter_Record_2))
            findViewById<TextView>(R.id.sugied_tv).setText("30" + getString(R.string.SH_LitterBox_Accessories_Filter_Record_2))
        }
    }

    /**
     * Uses integer arithmetic, where adding 30 before dividing by 60 rounds to the nearest unit
     * for non-negative numerators: mMtime 2 and time 45 give (120 + 30 - 45) / 60 = 105 / 60 = 1.
     * A null argument throws through !!.
     */
    private fun returnTime(mMtime: Int?, time: Int?): Int? {
        return (mMtime!! * 60 + 30 - time!!) / 60
    }

    private fun resetConsumablesBuilder(page:Int?) {
        // Page 0 gets the bag message; every other value, including null, gets the filter message.
        val titleStr = if(page == 0){
            getString(R.string.SH_LitterBox_Accessories_Reset_Tip2)
        }else{
            getString(R.string.SH_LitterBox_Accessories_Reset_Tip3)
        }

        val builder = DialogBuilder(this)
        // The positive slot carries the Cancel label and only dismisses. The negative slot carries
        // OK, dismisses and then sends the reset for page 0 or 1.
        builder.setTitle(getString(R.string.SH_LitterBox_Accessories_Reset_Tip1))
            .setMessage(titleStr)
            .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
            .setPositiveBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog, which -> dialog?.dismiss() }
            .setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
            .setNegativeBtnTextColor(R.color.C3_color)
            .setNegativeButton(R.string.SH_Global_OK) { dialog, which ->
                dialog?.dismiss()
                if(page == 0){
                    CatCtrl.sendResetBag(productId, deviceId)
                }else if(page == 1){
                    CatCtrl.sendResetFilter(productId, deviceId)
                }
            }
            .create().show()
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(CatViewModel::class.java)
        // With this activity as lifecycle owner, updates arrive only while it is at least started,
        // and the observer is dropped when it is destroyed.
        viewModel.deviceInfoLiveData.observe(this) {
            updataInfo()
        }
        return viewModel
    }


    override fun onBackPressed() {
        finish()
    }

    /**
     * 产品或设备内部信息回调
     * @param mDeviceId  设备id
     * @param mMsg  设备信息数据
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are ignored.
        if(deviceId == mDeviceId){
            viewModel.onUpdateDeviceInfo(mDeviceId, mMsg)
        }
    }

    /**
     * Status changes do not affect this screen.
     */
    override fun onDeviceStatus(deviceId: String?, i: Int) {
    }
}

/*
 * Shows how long one sweeper consumable has been used and how many hours remain, and lets the user
 * reset its counter; the consumable is chosen by the "page" extra. initView reads the device ids
 * and page from the intent. onResume registers for device-info callbacks and renders, and
 * onDestroy unregisters. Reports for the matching deviceId go to SettingViewModel, whose
 * deviceInfoLiveData triggers another render from SweeperCtrl.mMemoryCache. The reset dialog sends
 * the reset command for the same page.
 */
package com.belbenia.optical.main

import android.annotation.SuppressLint
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.Config
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder

/**
 * 配件剩余时间
 */
class PartsRestActivity : BaseActivity(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private lateinit var viewModel: SettingViewModel
    /**
     * Selects the consumable: 0 filter, 1 edge brush, 2 roll brush. It becomes null when the
     * intent has no extras, which sends updataInfo to its else branch.
     */
    private var page:Int? = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_parts_rest
    }

    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)
        val extras = intent.extras
        extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
        }
        // getInt falls back to 0 when the key is absent, but the safe call yields null when extras
        // itself is missing.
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
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
        // Rendering on every resume picks up values cached while the screen was hidden.
        updataInfo()
    }

    override fun onDestroy() {
        // Pairs with the registration in onResume, so the singleton stops calling this activity
        // once it is destroyed.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun updataInfo() {
        val titleId:Int
        when(page){
            0-> {//滤网
                titleId = R.string.SH_Cleaner_Accessories_Filter
                findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.drawable.details_filter_icon)
                val strTab = "        "
                findViewById<TextView>(R.id.deatils_tv).text =
                    strTab + getString(R.string.SH_Cleaner_Accessories_Filter_Description)
                // The cache key joins deviceId, the report marker and the data point id. Any value
                // FCI.isNumeric rejects is replaced by "0", so the toInt call below gets a number.
                val filter = SweeperCtrl.mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.filter)
                val filterTime = if(FCI.isNumeric(filter)){
                    filter
                }else{
                    "0"
                }
                findViewById<TextView>(R.id.worked_tv).text = String.format(
                    getString(R.string.SH_Cleaner_Accessories_Record1_1),
                    filterTime
                )
                // Replacement period in hours; returnTime compares it with the used minutes read
                // from the cache.
                val setTime = 150
                // Example: 600 used minutes gives (150*60+30-600)/60 = 8430/60 = 140, with the
                // fraction dropped.
                val rest: Int = returnTime(setTime, filterTime!!.toInt())
                findViewById<TextView>(R.id.sugied_tv).text = String.format(
                    getString(R.string.SH_Cleaner_Accessories_Record2_1),
                    rest.toString()
                )
            }
            1-> {//毛刷
                titleId = R.string.SH_Cleaner_Accessories_Brush
                findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.drawable.details_brush_icon)
                val strTab = "        "
                findViewById<TextView>(R.id.deatils_tv).text =
                    strTab + getString(R.string.SH_Cleaner_Accessories_Brush_Description)
                val edge = SweeperCtrl.mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.edge_brush)
                val edgeTime = if(FCI.isNumeric(edge)){
                    edge
                }else{
                    "0"
                }
                findViewById<TextView>(R.id.worked_tv).text = String.format(
                    getString(R.string.SH_Cleaner_Accessories_Record1_1),
                    edgeTime
                )
                val setTime = 200
                // Same calculation with a 200-hour period: 0 used minutes gives (12000+30)/60 =
                // 200.
                val rest: Int = returnTime(setTime, edgeTime!!.toInt())
                findViewById<TextView>(R.id.sugied_tv).text = String.format(
                    getString(R.string.SH_Cleaner_Accessories_Record2_1),
                    rest.toString()
                )
            }
            2 -> {//滚刷
                titleId = R.string.SH_Cleaner_Accessories_MainBrush
                findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.drawable.details_main_icon)
                val strTab = "        "
                findViewById<TextView>(R.id.deatils_tv).text =
                    strTab + getString(R.string.SH_Cleaner_Accessories_MainBrush_Description)
                val roll = SweeperCtrl.mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.roll_brush)
                val rollTime = if(FCI.isNumeric(roll)){
                    roll
                }else{
                    "0"
                }
                findViewById<TextView>(R.id.worked_tv).text = String.format(
                    getString(R.string.SH_Cleaner_Accessories_Record1_1),
                    rollTime
                )
                val setTime = 300
                // With a 300-hour period, 1830 used minutes gives (18030-1830)/60 = 270.
                val rest: Int = returnTime(setTime, rollTime!!.toInt())
                findViewById<TextView>(R.id.sugied_tv).text = String.format(
                    getString(R.string.SH_Cleaner_Accessories_Record2_1),
                    rest.toString()
                )
            }
            else->{
                // An unknown or null page only sets the title; the icon and texts keep whatever
                // the layout or an earlier render left.
                titleId = R.string.SH_Cleaner_Accessories_Filter
            }
        }
        findViewById<TextView>(R.id.titleName_tv).setText(titleId)
    }

    //更换周期换算为分钟（加30分钟）减去已使用分钟，再换算为小时
    private fun returnTime(mMtime: Int, time: Int): Int {
        // Integer division truncates, so a 150-hour period with no usage shows 150, not 150.5.
        val mRest = mMtime * 60 + 30
        return (mRest - time) / 60
    }

    private fun resetConsumablesBuilder(page: Int?) {
        val message = getString(R.string.SH_Cleaner_Accessories_Reset2)
        // The button set as positive is labelled Cancel and only dismisses. The negative one,
        // labelled OK, dismisses and then sends the reset for the page passed in.
        DialogBuilder(this).setTitle(getString(R.string.SH_Cleaner_Accessories_Reset1)).setMessage(message)
            .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector).setPositiveBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setPositiveButton(R.string.SH_Global_Cancel) { dialog, i ->
                dialog?.dismiss()
            }.setNegativeBtnBackground(R.drawable.bg_dialog_right_selector).setNegativeBtnTextColor(R.color.C3_color)
            .setNegativeButton(R.string.SH_Global_OK) { dialog, i ->
                dialog?.dismiss()
                // Any page other than 0, 1 or 2, including null, sends no reset command.
                when(page){
                    0->{//滤网
                        SweeperCtrl.sendResetFilterBrush(productId,deviceId)
                    }
                    1->{//边刷
                        SweeperCtrl.sendResetEdgeBrush(productId,deviceId)
                    }
                    2->{//主刷
                        SweeperCtrl.sendResetRollBrush(productId,deviceId)
                    }
                }
            }.create().show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Each emission re-renders from the cache, whatever the Boolean value is.
        viewModel.deviceInfoLiveData.observe(this, Observer<Boolean> {
            updataInfo()
        })
        return viewModel
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Status changes are ignored; only device info leads to a refresh of this screen.
     */
    override fun onDeviceStatus(mDeviceId: String?, mStatus: Int) {

    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Messages for other devices are dropped. When the intent had no extras, deviceId is null,
        // so only a null mDeviceId matches.
        if (deviceId == mDeviceId)
            viewModel.onDeviceInfo(mDeviceId, mMsg)
    }
}

/*
 * Shows how many days a device's desiccant has been in use and how many remain out of 30, and lets
 * the user reset the part after confirming in a dialog. The device and product ids come from the
 * launching intent's extras. From onResume until onDestroy the activity is registered for native
 * device-info callbacks. Messages for its own device go to the view model, whose live data makes
 * updataInfo re-read the memory cache and redraw the texts.
 */
package com.zalvovel.main

import android.widget.ImageButton
import android.widget.TextView
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.zalvovel.viewModel.FeedViewModel
import com.module.feed.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

class PartsRestActivity : BaseActivity(), DeviceInfoCallBack {

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Starts at 0, which picks the Tip2 message in resetConsumablesBuilder.
     */
    private var page: Int? = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_feed_parts
    }

    override fun initView() {
        super.initView()
        FeedCtrl.setBarColor(this, R.color.C8_color)
        intent.extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
        }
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
        updataInfo()

    }

    override fun onDestroy() {
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    private fun updataInfo() {
        // The cache key is the device id followed by "desiccant_m"; a missing or non-numeric value
        // leaves both texts unchanged.
        val desiccant = FeedCtrl.mMemoryCache[deviceId + "desiccant_m"]
        if (FCI.isNumeric(desiccant)) {
            // Cached value is in seconds; shown in days
            val showTime: Int = desiccant.toInt() / 86400
            findViewById<TextView>(R.id.worked_tv).text =
                String.format(getString(R.string.SH_WaterDispenser_Accessory_Fliter_Record_3), showTime)
            // Integer division truncates, and remaining days are shown only up to 30 days of use.
            // For example, 2,160,000 s gives 25 days worked and 5 left, which is not below 5, so
            // the text takes C10. 27 days leaves 3 and turns it C2.
            if (showTime <= 30) {
                val time = (30 - showTime).toString()
                findViewById<TextView>(R.id.sugied_tv).text =
                    String.format(getString(R.string.SH_WaterDispenser_Accessory_Fliter_Record_3), time)
                if (time.toInt() < 5) {
                    findViewById<TextView>(R.id.sugied_tv).setTextColor(getColor(R.color.C2_color))
                } else {
                    findViewById<TextView>(R.id.sugied_tv).setTextColor(getColor(R.color.C10_color))
                }
            }
        }
    }

    private fun resetConsumablesBuilder(page: Int?) {
        // A null or nonzero page selects Tip3.
        val content: String = if (page != null && page == 0) {
            getString(R.string.SH_LitterBox_Accessories_Reset_Tip2)
        } else {
            getString(R.string.SH_LitterBox_Accessories_Reset_Tip3)
        }

        val resetConsumablesBuilder: DialogBuilder = DialogBuilder(this)
        resetConsumablesBuilder.setTitle(getString(R.string.SH_LitterBox_Accessories_Reset_Tip1))
            .setMessage(content)
            .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
            .setPositiveBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .setPositiveButton(R.string.SH_Global_Cancel
            ) { dialog, which -> dialog?.dismiss() }
            .setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
            .setNegativeBtnTextColor(R.color.C3_color)
            .setNegativeButton(R.string.SH_Global_OK
            ) { dialog, which ->
                dialog?.dismiss()
                FeedCtrl.resetParts(productId, deviceId)
            }.create().show()
    }

    /**
     * Status changes are ignored here.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {
    }

    private lateinit var viewModel: FeedViewModel

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(FeedViewModel::class.java)
        // Each device-info update refreshes the displayed days from the cache.
        viewModel.deviceInfoLiveData.observe(this) {
            updataInfo()
        }
        return viewModel
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Only callbacks for this activity's device are forwarded. viewModel must already be set
        // by initViewModel, or the lateinit access throws.
        if (deviceId == mDeviceId) {
            viewModel.onUpdateDeviceInfo(mDeviceId, mMsg)
        }
    }

}

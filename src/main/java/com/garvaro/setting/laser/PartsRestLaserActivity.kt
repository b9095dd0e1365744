/*
 * Shows how far one device consumable has been used and lets the user reset it; the page extra
 * picks the filter (0), side brush (1) or main brush (2). On every resume the activity registers
 * for native device-info callbacks, asks the device for its consumable info and draws the values
 * BaseCtrl returns at that moment. Callbacks for this deviceId go to SettingViewModel. When its
 * laserSweeperConsumable data turns true, updataInfo draws the page again. The reset dialog sends
 * a reset for the consumable of the current page.
 */
package com.garvaro.setting.laser

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.setting.viewModel.SettingViewModel
import com.alralix.DialogBuilder

@SuppressLint("ResourceType")
class PartsRestLaserActivity : BaseActivity(), DeviceInfoCallBack {

    /**
     * Picks the consumable: 0 filter, 1 side brush, 2 main brush. Any other value, null included,
     * makes updataInfo draw nothing and makes the dialog's OK send nothing.
     */
    private var page: Int? = 0
    private var deviceId: String? = null
    private var productId: String? = null
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: SettingViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_parts_rest_laser
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun initView() {
        super.initView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)

        val intent: Intent = getIntent()
        val bdl: Bundle? = intent.extras
        if (bdl != null) {
            deviceId = bdl.getString("deviceId")
            productId = bdl.getString("productId")
        }
        // Null when the intent has no extras; a missing key gives 0, so the filter page is the
        // default.
        page = intent.extras?.getInt("page", 0)

        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.reset_btn).setOnClickListener {
            resetConsumablesBuilder(page)
        }

    }

    @SuppressLint("StringFormatInvalid", "SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Registered on each resume so native device info reaches this activity; onDeviceInfo
        // drops messages for other devices.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        // The reply to this request comes back through onDeviceInfo and the view model, which
        // calls updataInfo again; the call below shows the values available now.
        BaseCtrl.getSweeperV2ConsumableInfo(productId, deviceId)
        updataInfo()
    }


    /**
     * 更新耗材状态
     */

    @SuppressLint("StringFormatInvalid")
    private fun updataInfo() {
        // Life value given to returnTime for the filter and side brush pages; the main brush page
        // passes 300 instead.
        val mtime = 150
        val time: Int
        val sugestString: String
        if (page == 0) {
            findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.mipmap.details_network_icon)
            sugestString = getString(R.string.SH_Cleaner_Accessories_Filter_Description)
            findViewById<TextView>(R.id.deatils_tv).text = sugestString

            // A non-numeric value becomes "0", so the page shows 0 rather than failing. The number
            // is divided by 60 with integer division, so 130 gives 2.
            time = BaseCtrl.getLaserFilterValue(deviceId).let { if (FCI.isNumeric(it)) it else "0" }.toInt() / 60
            findViewById<TextView>(R.id.worked_tv).text = String.format(getString(R.string.SH_Cleaner_Accessories_Record1_1), time)

            findViewById<TextView>(R.id.sugied_tv).text = String.format(getString(R.string.SH_Cleaner_Accessories_Record2_1), returnTime(mtime, time).toString())

        } else if (page == 1) {
            findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.mipmap.details_side_brush)
            sugestString = getString(R.string.SH_Cleaner_Accessories_Brush_Description1)
            findViewById<TextView>(R.id.deatils_tv).text = sugestString
            time = BaseCtrl.getLaserSideBrushValue(deviceId).let { if (FCI.isNumeric(it)) it else "0" }.toInt() / 60
            findViewById<TextView>(R.id.worked_tv).text = getString(R.string.SH_Cleaner_Accessories_Record1_1).format(time)

            findViewById<TextView>(R.id.sugied_tv).text = String.format(getString(R.string.SH_Cleaner_Accessories_Record2_1), returnTime(mtime, time).toString())
        } else if (page == 2) {
            findViewById<ImageView>(R.id.details_icon_iv).setImageResource(R.mipmap.details_main_brush)
            sugestString = getString(R.string.SH_Cleaner_Accessories_MainBrush_Description)
            findViewById<TextView>(R.id.deatils_tv).text = sugestString
            time = BaseCtrl.getLaserMainBrushValue(deviceId).let { if (FCI.isNumeric(it)) it else "0" }.toInt() / 60
            findViewById<TextView>(R.id.worked_tv).text = String.format(getString(R.string.SH_Cleaner_Accessories_Record1_1), time)

            findViewById<TextView>(R.id.sugied_tv).text = String.format(getString(R.string.SH_Cleaner_Accessories_Record2_1), returnTime(mtime = 300, mMtime = time).toString())
        }
    }

    /**
     * Integer arithmetic truncated toward zero: mtime 150 and mMtime 10 give (9000 + 30 - 10) / 60
     * = 9020 / 60 = 150, and mMtime 100 gives 8930 / 60 = 148. The result goes negative once
     * mMtime exceeds mtime * 60 + 30.
     */
    private fun returnTime(mtime: Int, mMtime: Int): Int {
        val time = ((mtime * 60) + 30 - mMtime) / 60
        return time
    }

    /**
     * 重置耗材信息 Builder
     */
    @SuppressLint("StringFormatInvalid")
    private fun resetConsumablesBuilder(page: Int?) {
        // The dialog's positive button is Cancel and its negative button is OK, so the reset is
        // sent from the negative handler.
        val messageString: String = getString(R.string.SH_Cleaner_Accessories_Reset2)
        val builder = DialogBuilder(this)
        builder.setTitle(getString(R.string.SH_Cleaner_Accessories_Reset1))
                .setMessage(messageString)
                .setPositiveBtnBackground(R.drawable.bg_dialog_left_selector)
                .setPositiveBtnTextColor(R.drawable.dialog_onclick_selector_c6)
                .setPositiveButton(R.string.SH_Global_Cancel) { dialog, _ ->
                    dialog?.dismiss()
                }
                .setNegativeBtnBackground(R.drawable.bg_dialog_right_selector)
                .setNegativeBtnTextColor(R.color.C3_color)
                .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                    dialog?.dismiss()
                    // Maps the page to the consumable key sent to the device. The page is not
                    // redrawn here; that waits for the view model to report laserSweeperConsumable
                    // as true.
                    if (page == 0) {
                        BaseCtrl.setSweeperV2ConsumableInfo(productId, deviceId, "filter")
                    } else if (page == 1) {
                        BaseCtrl.setSweeperV2ConsumableInfo(productId, deviceId, "sideBrush")
                    } else if (page == 2) {
                        BaseCtrl.setSweeperV2ConsumableInfo(productId, deviceId, "mainBrush")
                    }
                }
                .create().show()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Only a true value redraws; false is ignored.
        viewModel.laserSweeperConsumable.observe(this, Observer {
            if (it) {
                updataInfo()
            }
        })
        return viewModel
    }

    /**
     * Closes the activity directly instead of using the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceInfo(mDeviceId: String?, mMsg: String?) {
        // Native callbacks can carry other devices' info, so only messages for this deviceId are
        // forwarded. This uses viewModel, which initViewModel must already have set.
        if (this.deviceId == mDeviceId) {
            viewModel.onDeviceInfo(mDeviceId, mMsg)
        }
    }

    override fun onDeviceStatus(deviceId: String?, status: Int) {}
}

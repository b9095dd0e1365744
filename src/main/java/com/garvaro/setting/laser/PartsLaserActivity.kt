/*
 * Shows the wear state of three laser-sweeper consumables (filter, side brush, main brush) for one
 * device, and opens a detail screen for each. The ids arrive in the launching Intent's extras.
 * onResume registers for device info, calls BaseCtrl.getSweeperV2ConsumableInfo and at once draws
 * the values BaseCtrl already holds. Whenever the view model's laserSweeperConsumable emits true,
 * updateConsumables redraws from BaseCtrl. Each row tap starts PartsRestLaserActivity with the
 * same ids plus a page index.
 */
package com.garvaro.setting.laser

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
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

class PartsLaserActivity : BaseActivity(), DeviceInfoCallBack {
    private val LOG = LogCtrl.getLog()
    /**
     * Null when the launching Intent had no extras; every BaseCtrl lookup and every extra passed
     * to PartsRestLaserActivity then carries null.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private lateinit var viewModel: SettingViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_parts_laser
    }

    override fun initView() {
        super.initView()
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }

        LOG.e("deviceId :$deviceId")
        SweeperCtrl.setBarColor(this, R.color.C8_color)
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener {
            finish()
        }

        // The three rows build the same bundle except for the page value: 0 for this row, 1 for
        // the side brush row and 2 for the main brush row.
        findViewById<RelativeLayout>(R.id.network_rlt).setOnClickListener {
            val intent2 = Intent(this, PartsRestLaserActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page", 0)
            intent2.putExtras(bundle)
            startActivity(intent2)
        }

        findViewById<RelativeLayout>(R.id.side_brush_rlt).setOnClickListener {
            val intent2 = Intent(this, PartsRestLaserActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page", 1)
            intent2.putExtras(bundle)
            startActivity(intent2)
        }

        findViewById<RelativeLayout>(R.id.main_brush_rlt).setOnClickListener {
            val intent2 = Intent(this, PartsRestLaserActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page", 2)
            intent2.putExtras(bundle)
            startActivity(intent2)
        }

    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Observed with the activity as lifecycle owner; a false value leaves the screen as it is.
        viewModel.laserSweeperConsumable.observe(this) {
            if (it)
                updateConsumables()
        }
        return viewModel
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume, so this activity is set as the callback again each time it
        // returns to the foreground.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        BaseCtrl.getSweeperV2ConsumableInfo(productId, deviceId)
        // Draws from the values BaseCtrl already has without waiting for a reply; the
        // laserSweeperConsumable observer redraws later when it signals true.
        updateConsumables()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceStatus(deviceId: String?, i: Int) {
        TODO("Not yet implemented")
    }

    override fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        // Forwards only info for this activity's device; Kotlin == makes two null ids count as a
        // match.
        if (this.deviceId == deviceId) {
            viewModel.onDeviceInfo(deviceId, mMsg)
        }
    }

    /**
     * Reads three string values from BaseCtrl, sets each label's colour and shows or hides its
     * alarm icon by a threshold, then writes each value divided by 60 into the shared format
     * string. The steps repeat for each consumable; only the view ids and the threshold change
     * (9000 for filter and side brush, 18000 for main brush).
     */
    private fun updateConsumables() {
        var filter = BaseCtrl.getLaserFilterValue(deviceId)
        var edgeBrush = BaseCtrl.getLaserSideBrushValue(deviceId)
        var rollBrush = BaseCtrl.getLaserMainBrushValue(deviceId)
        LOG.e(
            "======filter  " + filter + " edgeBrush " + edgeBrush + " rollBrush " + rollBrush
        )

        if (FCI.isNumeric(filter)) {
            // Integer division, so the test is value/60 >= 9000. "540000" gives 9000, which turns
            // the label C2_color and shows the alarm icon, while "539999" gives 8999 and hides it.
            if (filter.toInt() / 60 >= 9000) {
                findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon1_iv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon1_iv).visibility = View.GONE
            }
        } else {
            // A non-numeric value resets only the colour, and the alarm icon keeps its earlier
            // visibility. The value becomes "0" so the later toInt() call gets a number and the
            // row shows 0.
            findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C10_color))
            filter = "0"
        }

        if (FCI.isNumeric(edgeBrush)) {
            if (edgeBrush.toInt() / 60 >= 9000) {
                findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon2_iv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon2_iv).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C10_color))
            edgeBrush = "0"
        }

        if (FCI.isNumeric(rollBrush)) {
            // The main brush uses twice the threshold: "1080000" gives 18000 and raises the alarm,
            // while "1079940" gives 17999 and does not.
            if (rollBrush.toInt() / 60 >= 18000) {
                findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon3_iv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon3_iv).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C10_color))
            rollBrush = "0"
        }

        // Runs after all three checks, so each value here is either numeric or "0". Each is shown
        // after integer division by 60, so "119" appears as 1.
        findViewById<TextView>(R.id.filterTime_tv).text =
            String.format(getString(R.string.SH_Cleaner_Accessories_Record1_1), filter.toInt() / 60)
        findViewById<TextView>(R.id.sideBrushTime_tv).text =
            String.format(
                getString(R.string.SH_Cleaner_Accessories_Record1_1),
                edgeBrush.toInt() / 60
            )
        findViewById<TextView>(R.id.mainBrushTime_tv).text =
            String.format(
                getString(R.string.SH_Cleaner_Accessories_Record1_1),
                rollBrush.toInt() / 60
            )
    }

}

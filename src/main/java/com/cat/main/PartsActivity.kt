/*
 * Shows two consumable summaries for one device, a bag count and a filter day count, and opens
 * PartsRestActivity for either one. The device and product ids arrive as extras and are forwarded
 * unchanged, with page 0 for the network_rlt row and page 1 for the side_brush_rlt row. Values are
 * read from CatCtrl in onResume, so they are read again whenever the screen returns to the
 * foreground, such as after leaving the reset screen.
 */
package com.cat.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.LogCtrl
import com.base.utils.FCI
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.module.cat.R

class PartsActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    /**
     * Stays null when the activity is started without extras, and is then passed as null both to
     * CatCtrl and into the child bundle.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_cat_parts
    }

    override fun initView() {
        super.initView()
        val intent = getIntent();
        var extras = intent.getExtras()
        if (extras != null) {
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
        }
        CatCtrl.setBarColor(this, R.color.C8_color);
        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.network_rlt).setOnClickListener {
            val intent = Intent(this@PartsActivity, PartsRestActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            // Page 0 makes PartsRestActivity show the bag details.
            bundle.putInt("page", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.side_brush_rlt).setOnClickListener {
            val intent = Intent(this@PartsActivity, PartsRestActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            // Page 1 selects the filter details.
            bundle.putInt("page", 1)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }


    override fun onResume() {
        super.onResume()
        var rubbishCount = CatCtrl.getRubbishCount(deviceId)
        var filterDay = CatCtrl.getFilterDay(deviceId)
        // A value that FCI.isNumeric rejects is shown as 0, which also falls under the alert
        // threshold below.
        if (!FCI.isNumeric(rubbishCount)) {
            rubbishCount = "0"
        }
        // Below 6 the label uses C2 and the alarm icon shows, so "4" alerts; "12" uses C10 and
        // hides the icon.
        if (rubbishCount.toInt() < 6) {
            findViewById<TextView>(R.id.bag_tv).setTextColor(getColor(R.color.C2_color));
            findViewById<ImageView>(R.id.parsAlarmIcon1_iv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.bag_tv).setTextColor(getColor(R.color.C10_color));
            findViewById<ImageView>(R.id.parsAlarmIcon1_iv).visibility = View.GONE
        }
        if (!FCI.isNumeric(filterDay)) {
            filterDay = "0"
        }
        if (filterDay.toInt() < 6) {
            findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C2_color));
            findViewById<ImageView>(R.id.parsAlarmIcon2_iv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C10_color));
            findViewById<ImageView>(R.id.parsAlarmIcon2_iv).visibility = View.GONE
        }

        // The shown number is the sanitized value, so a non-numeric reading appears as 0 between
        // the prefix and suffix strings.
        findViewById<TextView>(R.id.bagTime_tv).setText(getString(R.string.SH_LitterBox_Accessories_Bag_Record_3) + rubbishCount + getString(R.string.SH_LitterBox_Accessories_Bag_Record_2))
        findViewById<TextView>(R.id.filterTime_tv).setText(getString(R.string.SH_LitterBox_Accessories_Filter_Record_3) + filterDay + getString(R.string.SH_LitterBox_Accessories_Filter_Record_2))
    }

    /**
     * Closes the screen directly rather than calling super.
     */
    override fun onBackPressed() {
        finish()
    }
}

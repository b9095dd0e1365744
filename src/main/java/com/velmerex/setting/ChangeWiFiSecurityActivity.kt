/*
 * Lets the user pick one of four security types and returns it to ChangeEnterWifiActivity as the
 * "WIFISecurity" extra with result code RESULT_FIRST_USER. initData reads the incoming value, uses
 * "WPA2" when it is missing or empty, and CheckSelectSecurity marks the matching row. A row tap,
 * the toolbar back button and system back all finish with this same result, so the caller gets a
 * value back from each of these exits.
 */
package com.velmerex.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.base.LogCtrl
import com.module.water.R
import com.velmerex.BaseActivity
import com.velmerex.WaterCtrl

class ChangeWiFiSecurityActivity : BaseActivity() {

    private val LOG = LogCtrl.getLog()

    /**
     * After initData it holds the value that will be returned to the caller.
     */
    private var WIFISecurity: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_change_wifi_security
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WaterCtrl.setBarColor(this, R.color.C8_color);
    }

    override fun initView() {
        super.initView()

        // Does the same as onSelect, returning whatever value is currently selected.
        findViewById<ImageButton>(R.id.ChangeWiFi_Security_back_llt).setOnClickListener {
            val intent = Intent(this, ChangeEnterWifiActivity::class.java)
            intent.putExtra("WIFISecurity", WIFISecurity);
            setResult(RESULT_FIRST_USER, intent)
            finish()
        }

        findViewById<RelativeLayout>(R.id.ChangeWiFi_None_rlt).setOnClickListener {
            WIFISecurity = "OPEN"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }

        findViewById<RelativeLayout>(R.id.ChangeWiFi_WEP_rlt).setOnClickListener {
            WIFISecurity = "WEP"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }

        // The WPA2 row maps to "WPA" and the WPAEnterprise row maps to "WPA2"; CheckSelectSecurity
        // uses the same pairing, so the checkmark matches the row that was tapped.
        findViewById<RelativeLayout>(R.id.ChangeWiFi_WPA2_rlt).setOnClickListener {
            WIFISecurity = "WPA"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }

        findViewById<RelativeLayout>(R.id.ChangeWiFi_WPAEnterprise_rlt).setOnClickListener {
            WIFISecurity = "WPA2"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }
    }

    override fun initData() {
        super.initData()
        val intent = getIntent()
        if (intent != null) {
            WIFISecurity = intent.getStringExtra("WIFISecurity")
        }
        if (WIFISecurity.isNullOrEmpty())
            WIFISecurity = "WPA2";

        CheckSelectSecurity(WIFISecurity!!)
    }

    /**
     * For each of the four strings exactly one checkmark is visible; any other string hides all
     * four. INVISIBLE keeps each row's layout space.
     */
    fun CheckSelectSecurity(Security: String) {

        if (Security == "OPEN")
            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.INVISIBLE

        if (Security == "WEP")
            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.INVISIBLE

        if (Security == "WPA")
            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.INVISIBLE

        if (Security == "WPA2")
            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.INVISIBLE

    }

    private fun onSelect() {
        val intent = Intent(this, ChangeEnterWifiActivity::class.java)
        intent.putExtra("WIFISecurity", WIFISecurity);
        setResult(RESULT_FIRST_USER, intent)
        finish()
    }

    /**
     * super is not called; the activity finishes through onSelect so system back also returns the
     * current choice.
     */
    override fun onBackPressed() {
        onSelect()
    }

}

/*
 * Lets the user pick one of four Wi-Fi security values and hands the pick back to the screen that
 * opened it. initView reads the current value from the "WIFISecurity" extra and marks its row with
 * CheckSelectSecurity. It then wires each row to set the field, refresh the marks and call
 * onSelect. The toolbar back button, a row tap and system back each return the field as a
 * "WIFISecurity" extra with RESULT_FIRST_USER, then finish.
 */
package com.lorrodex.setting.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.base.LogCtrl
import com.lorrodex.BaseActivity
import com.lorrodex.HubCtrl
import com.module.hub.R

class ChangeWiFiSecurityActivity : BaseActivity() {
    /**
     * Null only until initView runs; from then on it always holds a value, which the !! calls
     * below rely on.
     */
    private var WIFISecurity: String? = null
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.activity_hub_change_wifi_security
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HubCtrl.setBarColor(this, R.color.C8_color)
    }

    override fun initView() {
        super.initView()
        intent?.let {
            WIFISecurity = it.getStringExtra("WIFISecurity")
        }
        // A missing or empty extra falls back to "WPA2", which shows the WPAEnterprise row's mark.
        if (WIFISecurity.isNullOrEmpty()) {
            WIFISecurity = "WPA2"
        }
        CheckSelectSecurity(WIFISecurity!!)
        // The toolbar back button returns whatever value is currently held, unchanged if no row
        // was tapped.
        findViewById<ImageButton>(R.id.ChangeWiFi_Security_back_llt).setOnClickListener {
            val intent =
                Intent(this@ChangeWiFiSecurityActivity, ChangeEnterWifiActivity::class.java)
            intent?.let { it1 -> it1.putExtra("WIFISecurity", WIFISecurity) }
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
        // This row stores "WPA" and the next stores "WPA2". CheckSelectSecurity pairs the done
        // marks the same way, so each tap marks the row that was tapped.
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

    /**
     * Shows one done mark for each of the four exact strings and hides the other three. Any other
     * value hides all four; the match is case-sensitive, so "wep" marks nothing.
     */
    fun CheckSelectSecurity(WIFISecurity: String) {
        if (WIFISecurity == "OPEN") {
            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.INVISIBLE
        }
        if (WIFISecurity == "WEP") {
            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.INVISIBLE
        }
        if (WIFISecurity == "WPA") {
            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.INVISIBLE
        }
        if (WIFISecurity == "WPA2") {
            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.INVISIBLE
        }
    }

    /**
     * Finishes at once, so a single row tap both chooses and closes the screen.
     */
    private fun onSelect() {
        val intent =
            Intent(this@ChangeWiFiSecurityActivity, ChangeEnterWifiActivity::class.java)
        intent?.let { it1 -> it1.putExtra("WIFISecurity", WIFISecurity) }
        setResult(RESULT_FIRST_USER, intent)
        finish()
    }

    /**
     * System back goes through onSelect without calling super, so the caller gets
     * RESULT_FIRST_USER with the current value instead of a cancelled result.
     */
    override fun onBackPressed() {
        onSelect()
    }
}

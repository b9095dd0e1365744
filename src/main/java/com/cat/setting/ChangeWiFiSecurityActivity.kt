/*
 * Lets the user choose a Wi-Fi security type and returns it to the calling activity. initData
 * reads the incoming "WIFISecurity" extra, falls back to "WPA2" when it is missing or empty, and
 * marks the matching row through CheckSelectSecurity. Tapping a row, the back button or the system
 * back each finishes with RESULT_FIRST_USER and the current choice in the "WIFISecurity" extra.
 */
package com.cat.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.base.LogCtrl
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.module.cat.R

class ChangeWiFiSecurityActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()

    /**
     * Holds the current selection. Row taps set it to "OPEN", "WEP", "WPA" or "WPA2", while
     * initData may load any non-empty string passed by the caller.
     */
    private var WIFISecurity: String? = null

    override fun getLayoutId() = R.layout.activity_change_wifi_security

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CatCtrl.setBarColor(this, R.color.C8_color)
    }

    override fun initView() {
        super.initView()

        // Returns the current selection unchanged with the same result code and extra as onSelect.
        findViewById<ImageButton>(R.id.ChangeWiFi_Security_back_llt).setOnClickListener {
            val intent = Intent(this, ChangeEnterWifiActivity::class.java)
            intent.putExtra("WIFISecurity", WIFISecurity)
            setResult(RESULT_FIRST_USER, intent)
            finish()
        }

        // Each row stores its string, updates the marks and then finishes at once through
        // onSelect; the pairing of row ids to strings is exactly as written here.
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
        val intent = intent
        if (intent != null) {
            WIFISecurity = intent.getStringExtra("WIFISecurity")
        }

        if (WIFISecurity.isNullOrEmpty()) {
            WIFISecurity = "WPA2"; // Set WPA2 default security
        }
        CheckSelectSecurity(WIFISecurity!!)
    }

    /**
     * Each of the four marks is VISIBLE only for its own string and INVISIBLE otherwise, so the
     * rows keep their layout space; a string that matches none of the four hides every mark.
     */
    fun CheckSelectSecurity(security: String) {
        // Only the selected security type shows its done mark
        if (security == "OPEN") {
            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.INVISIBLE
        }

        if (security == "WEP") {
            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.INVISIBLE
        }

        if (security == "WPA") {
            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.INVISIBLE
        }

        if (security == "WPA2") {
            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.INVISIBLE
        }
    }

    /**
     * setResult delivers this Intent to whichever activity started this one, so the component
     * class set on it does not route the result anywhere.
     */
    private fun onSelect() {
        val intent = Intent(this@ChangeWiFiSecurityActivity, ChangeEnterWifiActivity::class.java)
        intent.putExtra("WIFISecurity", WIFISecurity)
        setResult(RESULT_FIRST_USER, intent)
        finish()
    }

    /**
     * The system back button also returns the current selection rather than cancelling.
     */
    override fun onBackPressed() {
        onSelect()
    }

}

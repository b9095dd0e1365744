/*
 * Lets the user pick one of four Wi-Fi security types and hands the choice back to the caller.
 * initData reads the "WIFISecurity" extra, falls back to "WPA2" and marks the matching row.
 * Tapping a row, the back button or system back all finish with result code 1 and the current
 * value under "WIFISecurity". Row ids and stored values do not line up one to one: the WPA2 row
 * stores "WPA" and the WPAEnterprise row stores "WPA2".
 */
package com.garvaro.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import com.base.LogCtrl
import com.module.sweeper.R
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl

class ChangeWiFiSecurityActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_change_wifi_security
    }

    private val LOG = LogCtrl.getLog()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tints the status bar with C8_color as soon as the activity is created.
        SweeperCtrl.setBarColor(this, R.color.C8_color)

    }

    override fun initView() {
        super.initView()

        // The back button returns the current value unchanged, with the same result code and extra
        // key as onSelect.
        findViewById<ImageButton>(R.id.ChangeWiFi_Security_back_llt).setOnClickListener {
            val intent = Intent(this@ChangeWiFiSecurityActivity, ChangeEnterWifiActivity::class.java)
            intent.putExtra("WIFISecurity", WIFISecurity)
            setResult(1, intent)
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

        // This row stores "WPA", and the next one stores "WPA2"; CheckSelectSecurity uses the same
        // mapping, so the check mark lands on the tapped row.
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
     * Holds the current choice; it is set in initData and is non-null from then on.
     */
    private var WIFISecurity: String? = null
    override fun initData() {
        super.initData()

        val intent = intent
        if (intent != null) {
            WIFISecurity = intent.getStringExtra("WIFISecurity")
        }
        // Defaults to "WPA2" when the caller passes none, which checks the WPAEnterprise row.
        if (WIFISecurity.isNullOrEmpty())
            WIFISecurity = "WPA2"
        CheckSelectSecurity(WIFISecurity!!)
    }

    /**
     * Each of the four known values makes exactly one check mark visible; an unknown value hides
     * all four. The parameter shadows the field of the same name.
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
     * setResult only carries the intent's extras back to the caller, so the target class starts
     * nothing. Result code 1 is not RESULT_OK (-1), so callers must test for 1.
     */
    private fun onSelect() {
        val intent = Intent(this@ChangeWiFiSecurityActivity, ChangeEnterWifiActivity::class.java)
        intent.putExtra("WIFISecurity", WIFISecurity)
        setResult(1, intent)
        finish()
    }

    /**
     * System back returns the current selection rather than cancelling; super is not called, and
     * onSelect finishes the activity.
     */
    override fun onBackPressed() {
        onSelect()
    }

}

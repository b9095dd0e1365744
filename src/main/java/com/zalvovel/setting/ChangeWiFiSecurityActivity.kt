/*
 * Lets the user pick one of four security modes and returns it to the calling screen with
 * RESULT_FIRST_USER. initData reads the incoming "WIFISecurity" extra, uses "WPA2" when it is
 * absent or empty, and ticks the matching row. Tapping a row stores its value, ticks it, and
 * finishes at once with that value. The back button and system back also return the value
 * currently held.
 */
package com.zalvovel.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.LogCtrl
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.module.feed.R
import kotlinx.android.synthetic.main.activity_change_wifi_security.*

class ChangeWiFiSecurityActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_change_wifi_security
    }

    private val LOG = LogCtrl.getLog()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeedCtrl.setBarColor(this,R.color.C8_color)
    }
    // Holds "OPEN", "WEP", "WPA" or "WPA2". It is non-null once initData has run.
    private var WIFISecurity:String?=null
    override fun initView() {
        super.initView()
        // Returns the current value unchanged, the same as onSelect.
        ChangeWiFi_Security_back_llt.setOnClickListener {
            val newIntent = Intent(this, ChangeEnterWifiActivity::class.java)
            newIntent.putExtra("WIFISecurity", WIFISecurity)
            setResult(Activity.RESULT_FIRST_USER, newIntent)
            finish()
        }
        ChangeWiFi_None_rlt.setOnClickListener {
            WIFISecurity = "OPEN"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }
        ChangeWiFi_WEP_rlt.setOnClickListener {
            WIFISecurity = "WEP"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }
        // The row named WPA2 stores "WPA", and the row named WPAEnterprise stores "WPA2".
        // CheckSelectSecurity uses the same pairing.
        ChangeWiFi_WPA2_rlt.setOnClickListener {
            WIFISecurity = "WPA"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }
        ChangeWiFi_WPAEnterprise_rlt.setOnClickListener {
            WIFISecurity = "WPA2"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }
    }

    override fun initData() {
        super.initData()
        val intent = intent
        if (intent != null) {
            try {
                WIFISecurity = intent.getStringExtra("WIFISecurity")
            } catch (e: TypeCastException) {
            }
        }
        if (WIFISecurity.isNullOrEmpty()) {
            WIFISecurity = "WPA2"
        }
        CheckSelectSecurity(WIFISecurity!!)
    }

    // Shows exactly one tick for a known value and hides all four for any other value. INVISIBLE
    // keeps each tick's layout space.
    fun CheckSelectSecurity(WIFISecurity: String) {
        if (WIFISecurity == "OPEN") {
            ChangeWiFi_None_done.visibility = View.VISIBLE
        } else {
            ChangeWiFi_None_done.visibility = View.INVISIBLE
        }
        if (WIFISecurity == "WEP") {
            ChangeWiFi_WEP_done.visibility = View.VISIBLE
        } else {
            ChangeWiFi_WEP_done.visibility = View.INVISIBLE
        }
        if (WIFISecurity == "WPA") {
            ChangeWiFi_WPA2_done.visibility = View.VISIBLE
        } else {
            ChangeWiFi_WPA2_done.visibility = View.INVISIBLE
        }
        if (WIFISecurity == "WPA2") {
            ChangeWiFi_WPAEnterprise_done.visibility = View.VISIBLE
        } else {
            ChangeWiFi_WPAEnterprise_done.visibility = View.INVISIBLE
        }
    }

    private fun onSelect() {
        val newIntent = Intent(this, ChangeEnterWifiActivity::class.java)
        newIntent.putExtra("WIFISecurity", WIFISecurity)
        setResult(Activity.RESULT_FIRST_USER, newIntent)
        finish()
    }

    // This does not call super. onSelect's finish closes the screen and returns the current
    // selection as the result.
    override fun onBackPressed() {
        onSelect()
    }
}

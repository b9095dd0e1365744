/*
 * Lets the user pick a Wi-Fi security type and returns the chosen code with RESULT_OK in the
 * "WIFISecurity" extra. initData reads the incoming code and defaults it to "WPA2", and initView
 * wires the back area and four rows. A row tap stores its code, updates the check marks and
 * finishes the screen through onSelect. A back press takes the same path, so the caller receives
 * the last code rather than a cancel.
 */
package com.jallevan.setting.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.LogCtrl
import com.draletro.BaseActivity
import com.draletro.lightCtrl
import com.module.device.R
import kotlinx.android.synthetic.main.activity_light_change_wifi_security.*

class LightChangeWiFiSecurityActivity : BaseActivity() {

    private val LOG = LogCtrl.getLog()
    // Holds "OPEN", "WEP", "WPA" or "WPA2" once initData has run.
    private var WIFISecurity: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_light_change_wifi_security
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //为状态栏着色
        lightCtrl.setBarColor(this, R.color.C8_color)

    }

    override fun initView() {
        super.initView()

        // The listeners read WIFISecurity when they are clicked, not when they are set up, so they
        // pick up the value that initData loads.
        ChangeWiFi_Security_back_llt.setOnClickListener {
            var intent = Intent(this,LightChangeEnterWifiActivity::class.java)
            intent.putExtra("WIFISecurity",WIFISecurity)
            setResult(Activity.RESULT_OK, intent)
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
        // The row whose id contains WPA2 stores "WPA", which is the code matched to
        // ChangeWiFi_WPA2_done.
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
        intent?.let {
            try {
                // A missing extra yields null and a TypeCastException is swallowed; either way the
                // "WPA2" default below takes over.
                WIFISecurity = it.getStringExtra("WIFISecurity")
            } catch (e: TypeCastException) {
            }
        }
        if(WIFISecurity.isNullOrEmpty()){
            WIFISecurity = "WPA2"
        }
        CheckSelectSecurity(WIFISecurity!!)
    }

    // Only the view whose code matches becomes visible; an unknown code hides all four marks.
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
        var intent = Intent(this,LightChangeEnterWifiActivity::class.java)
        intent.putExtra("WIFISecurity",WIFISecurity)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Skipping super means back never produces RESULT_CANCELED; the current code is always
    // returned.
    override fun onBackPressed() {
        onSelect()
    }
}

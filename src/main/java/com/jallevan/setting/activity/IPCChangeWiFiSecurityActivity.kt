/*
 * Lets the user pick a Wi-Fi security type from four rows and hands the choice back to the caller
 * in the "WIFISecurity" extra. initView reads the incoming extra, falls back to "WPA2" when it is
 * missing or empty, and shows the check mark for it. A row tap stores that row's code, refreshes
 * the check marks through CheckSelectSecurity and then calls onSelect, which sets the result and
 * closes the screen. The back area and the system back key also return the current code, so the
 * caller always gets a value back.
 */
package com.jallevan.setting.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.LogCtrl
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.module.ipc.R
import kotlinx.android.synthetic.main.activity_ipc_change_wifi_security.*

class IPCChangeWiFiSecurityActivity : BaseActivity() {

    private val LOG = LogCtrl.getLog()
    // Security code currently selected, one of "OPEN", "WEP", "WPA" or "WPA2"; it stays null until
    // initView reads the extra.
    private var WIFISecurity: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_ipc_change_wifi_security
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //为状态栏着色
        ipcCtrl.setBarColor(this, R.color.C8_color)

    }

    override fun initView() {
        super.initView()

        // getStringExtra gives null when the extra is absent, and a TypeCastException is
        // swallowed, leaving the field null so that the default below applies.
        intent?.let {
            try {
                WIFISecurity = it.getStringExtra("WIFISecurity")
            } catch (e: TypeCastException) {
            }
        }
        // A missing or empty extra becomes "WPA2", which keeps the !! on the next line from
        // throwing.
        if(WIFISecurity.isNullOrEmpty()){
            WIFISecurity = "WPA2"
        }
        CheckSelectSecurity(WIFISecurity!!)

        ChangeWiFi_Security_back_llt.setOnClickListener {
            var intent = Intent(this,IPCChangeEnterWifiActivity::class.java)
            intent.putExtra("WIFISecurity",WIFISecurity)
            // RESULT_FIRST_USER is returned both here and from onSelect, so the caller gets the
            // current value whether the user picks a row or just leaves.
            setResult(RESULT_FIRST_USER, intent)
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
        // The row whose id contains WPA2 stores "WPA", which is the code CheckSelectSecurity pairs
        // with ChangeWiFi_WPA2_done.
        ChangeWiFi_WPA2_rlt.setOnClickListener {
            WIFISecurity = "WPA"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }
        // The WPAEnterprise row stores "WPA2", so it lights both the WPAEnterprise and
        // WPA2Enterprise check marks.
        ChangeWiFi_WPAEnterprise_rlt.setOnClickListener {
            WIFISecurity = "WPA2"
            CheckSelectSecurity(WIFISecurity!!)
            onSelect()

        }
    }

    // Each check view is visible only when the code equals its value, so any other string hides
    // them all; "WPA2" shows two views.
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
        if (WIFISecurity == "WPA2") {
            ChangeWiFi_WPA2Enterprise_done.visibility = View.VISIBLE
        } else {
            ChangeWiFi_WPA2Enterprise_done.visibility = View.INVISIBLE
        }
    }

    // The result goes to whichever activity started this one for a result; the explicit component
    // in the Intent does not change who receives it.
    private fun onSelect() {
        var intent = Intent(this,IPCChangeEnterWifiActivity::class.java)
        intent.putExtra("WIFISecurity",WIFISecurity)
        setResult(RESULT_FIRST_USER, intent)
        finish()
    }

    // super is not called, so a back press returns the current code instead of a cancelled result.
    override fun onBackPressed() {
        onSelect()
    }
}

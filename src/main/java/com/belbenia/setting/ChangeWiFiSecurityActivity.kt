/*
 * Lets the user choose one of four security types and hands the choice back to the caller.
 * initData reads the incoming "WIFISecurity" extra, uses "WPA2" when it is absent or empty, and
 * marks that row. Each row click stores its value, updates the check marks and finishes with
 * RESULT_FIRST_USER carrying the value. The toolbar back button and system back return the current
 * value in the same way.
 */
package com.belbenia.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.base.LogCtrl
import com.module.sweeper.R
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl

class ChangeWiFiSecurityActivity: BaseActivity() {
    private val LOG = LogCtrl.getLog()
    /**
     * Null only until initData runs; afterwards it holds the incoming value or "WPA2".
     */
    private var WIFISecurity: String? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_change_wifi_security
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SweeperCtrl.setBarColor(this, R.color.C8_color)
    }

    override fun initView() {
        super.initView()

        findViewById<ImageButton>(R.id.ChangeWiFi_Security_back_llt).setOnClickListener {
            // Returns the current value unchanged, with the same result code that onSelect uses.
            var intent = Intent(this,ChangeEnterWifiActivity::class.java)
            intent.putExtra("WIFISecurity", WIFISecurity)
            setResult(RESULT_FIRST_USER, intent);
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

        // The row with id ChangeWiFi_WPA2_rlt stores "WPA", and CheckSelectSecurity maps "WPA"
        // back to the ChangeWiFi_WPA2_done mark.
        findViewById<RelativeLayout>(R.id.ChangeWiFi_WPA2_rlt).setOnClickListener {
            WIFISecurity = "WPA"

            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }


        // The enterprise row stores "WPA2", the same value initData uses as the default.
        findViewById<RelativeLayout>(R.id.ChangeWiFi_WPAEnterprise_rlt).setOnClickListener {
            WIFISecurity = "WPA2"

            CheckSelectSecurity(WIFISecurity!!)
            onSelect()
        }
    }

    override fun initData() {
        super.initData()

        var intent: Intent? = intent;
        if (intent != null) {
            WIFISecurity = intent.getStringExtra("WIFISecurity")
        }

        if (WIFISecurity == null || WIFISecurity!!.isEmpty()){
            WIFISecurity = "WPA2"
        }

        WIFISecurity?.let { CheckSelectSecurity(it) }
    }

    /**
     * A known value shows exactly one of the four marks and hides the rest; an unrecognized value,
     * e.g. "WPA3", hides all four.
     */
    fun CheckSelectSecurity(WIFISecurity: String){
        if(WIFISecurity == "OPEN"){
            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.INVISIBLE
        }

        if (WIFISecurity == "WEP"){
            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.VISIBLE
        }
        else{
            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.INVISIBLE
        }

        if(WIFISecurity == "WPA")
        {
            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.VISIBLE
        }
        else{
            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.INVISIBLE
        }

        if(WIFISecurity == "WPA2")
        {
            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.VISIBLE
        }
        else{
            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.INVISIBLE
        }
    }

    /**
     * The result code is RESULT_FIRST_USER rather than RESULT_OK, so the caller has to check for
     * that code to read "WIFISecurity".
     */
    private fun onSelect(){
        var intent = Intent(this,ChangeEnterWifiActivity::class.java)
        intent.putExtra("WIFISecurity", WIFISecurity)
        setResult(RESULT_FIRST_USER, intent);
        finish()
    }

    /**
     * Back goes through onSelect instead of super, so the caller always receives a result carrying
     * the current value.
     */
    override fun onBackPressed() {
        onSelect()
    }
}

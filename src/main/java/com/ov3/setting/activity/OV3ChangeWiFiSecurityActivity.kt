/*
 * Lets the user pick one of four Wi-Fi security rows and returns the choice to the caller as the
 * "WIFISecurity" extra with result code 1. initData reads the current value from the launching
 * intent, and CheckSelectSecurity marks the matching row. Row clicks, the back button and system
 * back all finish with the same result intent, so every exit reports the value held in
 * WIFISecurity.
 */
package com.ov3.setting.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.base.LogCtrl
import com.module.ov3.R
import com.ov3.BaseActivity
import com.ov3.OV3Ctrl

class OV3ChangeWiFiSecurityActivity : BaseActivity() {

    private val LOG = LogCtrl.getLog()

    /**
     * Holds the intent's value or the "WPA2" default until a row click replaces it with "OPEN",
     * "WEP", "WPA" or "WPA2".
     */
    private var WIFISecurity: String? = null

    override fun getLayoutId(): Int {

        return R.layout.activity_ov3_change_wifi_security
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        OV3Ctrl.setBarColor(this, R.color.C8_color);
    }

    override fun initView() {

        super.initView()

        findViewById<ImageButton>(R.id.ChangeWiFi_Security_back_llt).setOnClickListener {

            var intent = Intent(this,OV3ChangeEnterWifiActivity::class.java)

            intent.putExtra("WIFISecurity",WIFISecurity)

            setResult(1,intent)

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

        // The row whose id says WPA2 stores "WPA", and the WPAEnterprise row stores "WPA2".
        // CheckSelectSecurity uses the same pairing, so the mark follows the click.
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

        if (intent != null){

            // An absent extra leaves the value null, so the fallback below catches both null and
            // an empty string.
            WIFISecurity = intent.getStringExtra("WIFISecurity")

        }

        if(WIFISecurity.isNullOrEmpty()){

            // This default marks the WPAEnterprise row.
            WIFISecurity = "WPA2"
        }

        CheckSelectSecurity(WIFISecurity!!)
    }

    /**
     * Each done icon is visible only when the value equals that row's string, so at most one mark
     * shows. An unknown value such as "WPA3" hides all four. The layout must already be set
     * because the icons are looked up by id.
     */
    fun CheckSelectSecurity(mWIFISecurity:String){

        if(mWIFISecurity.equals("OPEN")){

            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.VISIBLE

        }else{

            findViewById<ImageView>(R.id.ChangeWiFi_None_done).visibility = View.INVISIBLE
        }

        if(mWIFISecurity.equals("WEP")){

            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.VISIBLE

        }else{

            findViewById<ImageView>(R.id.ChangeWiFi_WEP_done).visibility = View.INVISIBLE
        }

        if(mWIFISecurity.equals("WPA")){

            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.VISIBLE

        }else{

            findViewById<ImageView>(R.id.ChangeWiFi_WPA2_done).visibility = View.INVISIBLE
        }

        if(mWIFISecurity.equals("WPA2")){

            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.VISIBLE

        }else{

            findViewById<ImageView>(R.id.ChangeWiFi_WPAEnterprise_done).visibility = View.INVISIBLE
        }
    }

    private fun onSelect(){

        val intent = Intent(this,OV3ChangeEnterWifiActivity::class.java)

        intent.putExtra("WIFISecurity",WIFISecurity)

        // The code is 1, not RESULT_OK (-1), so the caller must test for 1.
        setResult(1,intent)

        finish()
    }

    /**
     * There is no super call, so system back returns the current value instead of cancelling.
     */
    override fun onBackPressed() {

        onSelect()
    }
}

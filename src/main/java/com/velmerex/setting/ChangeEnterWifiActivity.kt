/*
 * Collects the Wi-Fi settings for a device and sends them, then closes this screen and returns the
 * network name to the caller. The device and product ids come from the launch extras in onCreate,
 * and a WiFiBean read in initData picks one of two forms. The form is either a password for a
 * known network or a hand-entered name and password. The Next button reads whichever form is
 * active and passes name, password and security type to WaterCtrl.sendSetWiFiConfig. The security
 * type is either the bean's own value or one chosen on ChangeWiFiSecurityActivity and returned
 * through onActivityResult.
 */
package com.velmerex.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.module.water.R
import com.velmerex.BaseActivity

/**
 * One screen with two forms that share a single Next button; isOtherUI, set in initData, decides
 * which form's fields that button reads.
 */
class ChangeEnterWifiActivity :  BaseActivity() {
    /**
     * Holds the network passed in under "WiFi_bean"; it stays null until initData runs.
     */
    private var wifiBean : com.velmerex.setting.mode.WiFiBean? = null
    /**
     * Starts as "OPEN" and is the security value sent on Next. In the known-network form it is
     * replaced by the bean's wifiAuth, and in the hand-entry form by whatever
     * ChangeWiFiSecurityActivity returns.
     */
    private var wifiSecurity :String?="OPEN"
    /**
     * True only after initData finds the SSID "other"; it stays false when the bean is absent.
     */
    private var isOtherUI = false
    /**
     * True while the known-network password is shown in clear text; it starts false, so the first
     * tap on the eye icon reveals the password.
     */
    private var isChecked: Boolean = false
    /**
     * The same flag as isChecked, but for the hand-entry password field, so each form keeps its
     * own show or hide state.
     */
    private var isOtherChecked: Boolean = false
    private val LOG = com.base.LogCtrl.getLog()
    private var mWifiName = ""
    private var productId: String? = null
    private var deviceId: String? = null
    private var countGetSSid: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_change_wifi_enter
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.velmerex.WaterCtrl.setBarColor(this, R.color.C8_color)
        val resultIntent = intent
        val bundle = resultIntent.extras
        // Without extras both ids stay null and are passed on as null when Next is tapped.
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
    }

    override fun initView() {
        super.initView()
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_back_llt).setOnClickListener(View.OnClickListener { finish() })
        // The result is set and the screen closed as soon as sendSetWiFiConfig returns; the caller
        // gets only the name under "WIFIName", never the password.
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_next_ibt).setOnClickListener(View.OnClickListener {
            mWifiName = ""
            var mWifiPassWord = ""
            // In the hand-entry form the password is read even if the password row was hidden
            // because "None" security was picked. In that form wifiSecurity keeps the last value
            // returned by the security screen, or "OPEN" if none was returned.
            if (isOtherUI) {
                mWifiName = findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).text.toString()
                mWifiPassWord = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
            } else {
                mWifiName = findViewById<TextView>(R.id.ChangeWiFi_SSID).text.toString()
                mWifiPassWord = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                // This is null when no bean arrived, so null is then sent as the security type.
                wifiSecurity = wifiBean?.wifiAuth

                }
            countGetSSid = 0
            com.velmerex.WaterCtrl.sendSetWiFiConfig(productId, deviceId, mWifiName, mWifiPassWord, wifiSecurity)
            val resultIntent = Intent()
            resultIntent.putExtra("WIFIName",mWifiName)
            setResult(Activity.RESULT_OK,resultIntent)
            finish()
        })
        // Passes the current security value so the picker can preselect it. Request code 3 is
        // sent, but onActivityResult does not check it.
        findViewById<RelativeLayout>(R.id.ChangeWiFi_Security_rlt).setOnClickListener(View.OnClickListener {
            val intentMode = Intent(this@ChangeEnterWifiActivity, ChangeWiFiSecurityActivity::class.java)
            intentMode.putExtra("WIFISecurity", wifiSecurity)
            startActivityForResult(intentMode, 3)
        })
        findViewById<EditText>(R.id.ChangeWiFi_Password_et).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any non-empty text shows the clear and show or hide controls. Empty text, including
            // the empty text set by the clear button, hides all four of them.
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_del).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_del).visibility = View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).visibility = View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
                }
            }
        })
        // setText("") also fires the watcher above with empty text, so the controls are hidden
        // twice.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_del).setOnClickListener(View.OnClickListener {
            findViewById<EditText>(R.id.ChangeWiFi_Password_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_Password_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
            findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
        })
        findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setOnClickListener(View.OnClickListener {
            val strPwd = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
            // A tap on an empty field does nothing, and the flag does not flip, so mask state and
            // icon stay in step.
            if (strPwd != null && strPwd.isNotEmpty()) {
                // A true flag means the password is currently visible, so this branch masks it
                // again and shows the hide icon.
                if (isChecked) {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_hide)
                    // Changing inputType can move the cursor, so it is placed back after the last
                    // character.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                } else {
                    // The text class is combined with the visible-password variation, as in the
                    // masking branch.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                }
                // The flip comes after the change. Example: false leads to reveal and becomes
                // true, and the next tap masks the text and sets it back to false.
                isChecked = !isChecked
            }
        })

        // The hand-entered network name has only a clear control and no show or hide toggle.
        findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE

                }
            }
        })
        findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setOnClickListener(View.OnClickListener {
            findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
        })

        // This mirrors the known-network password watcher, but acts on the hand-entry controls.
        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).visibility = View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.GONE
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).visibility = View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).setOnClickListener(View.OnClickListener {
            findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.GONE
            findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.GONE
        })
        // This keeps the same reveal and mask rules as the other toggle, using isOtherChecked.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setOnClickListener(View.OnClickListener {
            val strPwd = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
            if (strPwd != null && strPwd.isNotEmpty()) {
                if (isOtherChecked) {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setImageResource(R.drawable.public_hide)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().length)
                } else {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setImageResource(R.drawable.public_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().length)
                }
                isOtherChecked = !isOtherChecked
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * This picks the form. It sets the title, swaps the visibility of the two layouts, and sets
     * isOtherUI so Next reads the matching fields.
     */
    override fun initData() {
        super.initData()
        val intent =getIntent()
        if (intent!=null){
            // The extra is cast straight to WiFiBean, so the null check below only matters when
            // getIntent() returns null.
            wifiBean = intent!!.getSerializableExtra("WiFi_bean") as com.velmerex.setting.mode.WiFiBean
        }
        if (wifiBean != null){
            val wiFiSsid =wifiBean?.wifiSsid
            // "other" means the user enters the network name by hand
            if (wiFiSsid!=null && wiFiSsid =="other"){
                // In this form no SSID label is filled; the name comes from the hand-entry field.
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv).text = getString(R.string.SH_OV300_Set_NetChange_Other)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility = View.VISIBLE
                isOtherUI =true
            }else{
                isOtherUI =false
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv).text = getString(R.string.SH_OV300_Set_NetChange_EnterPassword)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility = View.GONE
                // Any SSID other than exactly "other" is shown as fixed text, and the user
                // supplies only the password.
                findViewById<TextView>(R.id.ChangeWiFi_SSID).text = wiFiSsid
            }
        }
    }

    /**
     * Only RESULT_FIRST_USER is handled; any other result leaves wifiSecurity and the labels as
     * they were. A null or empty string is also ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_FIRST_USER) {
            try{
                val strSecurity = data?.getStringExtra("WIFISecurity")
                if (strSecurity != null && strSecurity.isNotEmpty()) {
                    wifiSecurity = strSecurity
                    // The comparisons are case-sensitive. "WPA2" shows the WPA2 label and the
                    // password row, while "wpa2" or "OPEN" fall into the last branch.
                    if (strSecurity.equals("WEP")) {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WEP)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else if (strSecurity.equals("WPA")) {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WPA)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else if (strSecurity.equals("WPA2")) {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WPA2)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else {
                        // Any value that is not WEP, WPA or WPA2 is still stored in wifiSecurity
                        // as received. Only the label reads "None", and the hand-entry password
                        // row is hidden.
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_None)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.GONE
                    }
                }
            }catch (e: TypeCastException){}

        }
    }

    /**
     * Finishing without setting a result means the caller gets RESULT_CANCELED and no "WIFIName",
     * which is the same as the back button wired in initView.
     */
    override fun onBackPressed() {
        finish()
    }

}

/*
 * Lets the user enter Wi-Fi credentials for a device and sends them through
 * CatCtrl.sendSetWiFiConfig, together with the product and device ids taken from the launching
 * intent. The WiFiBean passed as "WiFi_bean" selects one of two layouts: a fixed SSID with one
 * password field, or, when its SSID is "other", editable name and password fields plus a
 * security-type row. isOtherUI records that choice and decides which fields the Next button reads.
 * wifiSecurity is shared state: the security picker writes it through onActivityResult, and in the
 * fixed-SSID layout Next overwrites it with the bean's wifiAuth before sending. Each text field
 * has a watcher that shows its clear and show/hide buttons only while it holds text.
 */
package com.cat.setting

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
import com.base.LogCtrl
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.cat.setting.mode.WiFiBean
import com.module.cat.R

class ChangeEnterWifiActivity : BaseActivity() {

    private val LOG = LogCtrl.getLog()

    /**
     * Set back to zero each time Next is pressed.
     */
    private var countGetSSid: Int = 0
    /**
     * Network name read by Next and returned to the caller as the "WIFIName" extra.
     */
    private var mWifiName = ""

    /**
     * Starts as "OPEN". It is replaced by any non-empty value from the security picker, or by
     * wifiBean.wifiAuth when Next is pressed in the fixed-SSID layout. That means it can become
     * null there if wifiBean or its wifiAuth is null.
     */
    private  var wifiSecurity: String? = "OPEN"
    /**
     * Visibility toggle state for the fixed-SSID password field: false means the next tap on the
     * eye icon reveals the text, and true means it masks it again.
     */
    private var isChecked = false
    /**
     * True only when the bean's SSID is "other". Next then reads the editable name and password
     * fields instead of the SSID label.
     */
    private var isOtherUI = false
    /**
     * Same toggle state as isChecked, but for the password field in the "other" layout.
     */
    private var isOtherChecked = false
    private var wifiBean: WiFiBean? = null
    /**
     * productId and deviceId are filled from the intent extras in onCreate. If a key is absent,
     * the value stays null and is passed to sendSetWiFiConfig unchanged.
     */
    private var productId: String? = null
    private var deviceId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_change_wifi_enter
    }

    /**
     * Reads deviceId and productId from the intent extras. If there are no extras at all, both
     * stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CatCtrl.setBarColor(this,R.color.C8_color)

        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
    }

    override fun initView() {
        super.initView()

        // Back button closes the screen without calling setResult, so the caller receives the
        // default cancelled result.
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_back_llt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Next collects the name and password, sends the configuration, and returns the network
        // name to the caller. Empty name or password values are passed on as they are.
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_next_ibt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mWifiName = ""
                val wifiPwd:String
                // In the "other" layout, wifiSecurity keeps whatever the picker last set, or
                // "OPEN" if the picker was never used.
                if (isOtherUI){
                    mWifiName = findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).text.toString()
                    wifiPwd = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
                }else{
                    mWifiName = findViewById<TextView>(R.id.ChangeWiFi_SSID).text.toString()
                    wifiPwd = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                    // In the fixed-SSID layout, the security type comes from the bean, not from
                    // the picker.
                    wifiSecurity = wifiBean?.wifiAuth
                }
                countGetSSid = 0
                CatCtrl.sendSetWiFiConfig(productId,deviceId,mWifiName,wifiPwd,wifiSecurity)
                val intent = Intent()
                intent.putExtra("WIFIName", mWifiName)
                // Only the network name is put in the result intent. The password and security
                // type go only to sendSetWiFiConfig.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // Opens the security picker with the current wifiSecurity so it can show the present
        // choice. Its answer arrives in onActivityResult.
        findViewById<RelativeLayout>(R.id.ChangeWiFi_Security_rlt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@ChangeEnterWifiActivity, ChangeWiFiSecurityActivity::class.java)
                intent.putExtra("WIFISecurity", wifiSecurity)
                // Request code 3 is not checked in onActivityResult, which looks only at the
                // result code.
                startActivityForResult(intent, 3)
            }
        })

        // WiFi
        findViewById<EditText>(R.id.ChangeWiFi_Password_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Shows the clear and show/hide buttons, with their labels, while the field is
            // non-empty, and hides all four once it is empty again.
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
                    findViewById<View>(R.id.ChangeWiFi_Password_del).visibility = View.VISIBLE
                    findViewById<View>(R.id.ChangeWiFi_Password_del_word).visibility = View.VISIBLE
                    findViewById<View>(R.id.ChangeWiFi_Password_hide).visibility = View.VISIBLE
                    findViewById<View>(R.id.ChangeWiFi_Password_hide_word).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.ChangeWiFi_Password_del).visibility = View.GONE
                    findViewById<View>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
                    findViewById<View>(R.id.ChangeWiFi_Password_hide).visibility = View.GONE
                    findViewById<View>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
                }
            }
        })
        // Clears the password field. The watcher also reacts to the cleared text, and these lines
        // hide the four controls directly as well.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ChangeWiFi_Password_et).setText("")
                findViewById<View>(R.id.ChangeWiFi_Password_del).visibility = View.GONE
                findViewById<View>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
                findViewById<View>(R.id.ChangeWiFi_Password_hide).visibility = View.GONE
                findViewById<View>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
            }
        })
        // Toggles the fixed-SSID password between masked and readable, swapping the eye icon to
        // match. Example: the first tap (isChecked false) reveals the text with public_display,
        // and the second tap masks it with public_hide.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view: EditText = findViewById(R.id.ChangeWiFi_Password_et)
                val value = view.text.toString()
                // With no text the tap does nothing, and isChecked stays unchanged so the icon and
                // state stay in step.
                if (value.isEmpty()) return
                if (isChecked) {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_hide)
                    // Puts the caret after the last character once the input type has changed.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                } else {
                    // This sets TYPE_CLASS_TEXT with the visible-password variation, as the
                    // masking branch does.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                }
                // Flipped only after a toggle has been applied, so the next tap does the opposite.
                isChecked = !isChecked
            }
        })
        // Other
        findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Name field in the "other" layout has only a clear button, so only that button
                // and its label follow whether the field has text.
                override fun afterTextChanged(s: Editable?) {
                    if (s!!.length > 0) {
                        findViewById<View>(R.id.ChangeWiFi_NetName_other_del).visibility =
                            View.VISIBLE
                        findViewById<View>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
                        findViewById<View>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
                    }
                }
            })
        // Clears the manually entered network name and hides its clear button and label.
        findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).setText("")
                findViewById<View>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
                findViewById<View>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
            }
        })
        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Same visibility rule as the fixed-SSID password watcher, applied to the "other"
                // password field's four controls.
                override fun afterTextChanged(s: Editable?) {
                    if (s!!.length > 0) {
                        findViewById<View>(R.id.ChangeWiFi_Password_other_del).visibility =
                            View.VISIBLE
                        findViewById<View>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.VISIBLE
                        findViewById<View>(R.id.ChangeWiFi_Password_other_hide).visibility =
                            View.VISIBLE
                        findViewById<View>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.ChangeWiFi_Password_other_del).visibility = View.GONE
                        findViewById<View>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.GONE
                        findViewById<View>(R.id.ChangeWiFi_Password_other_hide).visibility =
                            View.GONE
                        findViewById<View>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.GONE
                    }
                }
            })
        // Clears the "other" password field and hides its clear and show/hide controls.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setText("")
                findViewById<View>(R.id.ChangeWiFi_Password_other_del).visibility = android.view.View.GONE
                findViewById<View>(R.id.ChangeWiFi_Password_other_del_word).visibility = android.view.View.GONE
                findViewById<View>(R.id.ChangeWiFi_Password_other_hide).visibility = android.view.View.GONE
                findViewById<View>(R.id.ChangeWiFi_Password_other_hide_word).visibility = android.view.View.GONE
            }
        })
        // Same masked/readable toggle as the fixed-SSID field, driven by isOtherChecked.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val view: EditText = findViewById(R.id.ChangeWiFi_Password_other_et)
                val value = view.text.toString()
                // An empty field leaves isOtherChecked and the icon unchanged.
                if (value.isEmpty()) return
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
     * Reads the WiFiBean from the intent and builds one of the two layouts from its SSID. If
     * wifiBean ends up null, neither branch runs and isOtherUI stays false.
     */
    override fun initData() {
        super.initData()
        val intent = intent
        if (intent != null) {
            wifiBean = intent.getSerializableExtra("WiFi_bean") as WiFiBean
        }

        wifiBean?.let {
            val wifiName: String? = it.wifiSsid
            // The literal SSID "other" selects manual entry: it shows the "other" title and
            // container and hides the fixed-SSID container.
            if (wifiName == "other") {
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv)
                    .text = getString(R.string.SH_OV300_Set_NetChange_Other)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility =
                    View.VISIBLE
                isOtherUI = true
            } else {
                isOtherUI = false
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv)
                    .text = getString(R.string.SH_OV300_Set_NetChange_EnterPassword)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility =
                    View.GONE
                // The fixed SSID is shown in a label rather than an editable field. Next reads the
                // network name back from this label.
                findViewById<TextView>(R.id.ChangeWiFi_SSID)
                    .text = wifiName
            }
        }
    }


    /**
     * Handles the security picker's answer. Any call that returns RESULT_FIRST_USER is treated
     * this way, whatever its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_FIRST_USER) {
            try {
                val security = data?.getStringExtra("WIFISecurity")
                // A null or empty answer leaves wifiSecurity and the UI as they were.
                if (security != null && security.isNotEmpty()) {
                    wifiSecurity = security
                    // WEP, WPA and WPA2 each set their own label and show the "other" password
                    // row, since these types take a password.
                    if (security == "WEP") {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WEP)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else if (security == "WPA") {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WPA)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else if (security == "WPA2") {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WPA2)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_None)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.GONE
                    }
                }
            } catch (e: TypeCastException) {
            }
        }
    }

    /**
     * Finishes without setting a result, so the caller gets a cancelled result, just as with the
     * on-screen back button.
     */
    override fun onBackPressed() {

        finish()
    }


}

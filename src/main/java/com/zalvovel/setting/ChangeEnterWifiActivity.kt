/*
 * Collects the Wi-Fi network name and password to send to a device, for either a listed network or
 * one the user types in by hand. initData reads the WiFiBean and picks which of two layouts is
 * shown, setting isOtherUI; the next button then reads from the fields of that layout. It passes
 * the values, with the productId and deviceId taken from onCreate's extras, to
 * FeedCtrl.sendSetWiFiConfig, returns the name to the caller and finishes. wifiSecurity is shared
 * state: it starts as "OPEN", is replaced by the security screen's reply on the typed-in path, and
 * is taken from the bean at submit time on the listed path.
 */
package com.zalvovel.setting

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
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.zalvovel.setting.mode.WiFiBean
import com.module.feed.R

//修改设备端连接的wifi，输入密码页面
class ChangeEnterWifiActivity: BaseActivity() {

    /**
     * Filled in initData from the "WiFi_bean" extra; an SSID of exactly "other" selects the
     * typed-in layout, and wifiAuth supplies the security type on the listed path.
     */
    private var wifiBean: WiFiBean? = null
    private var mWifiName = ""
    /**
     * True only while the typed-in layout is shown; the next button uses it to choose which fields
     * to read.
     */
    private var isOtherUI = false
    private val LOG = LogCtrl.getLog()
    /**
     * On the typed-in path this keeps "OPEN" until the security screen returns a non-empty value;
     * on the listed path it is overwritten with wifiBean?.wifiAuth on submit, which is null if no
     * bean was set.
     */
    private var wifiSecurity: String? = "OPEN"
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * True while the listed-path password is shown as plain text; isOtherChecked tracks the same
     * for the typed-in password field, so the two toggles never share state.
     */
    private var isChecked = false
    private var isOtherChecked = false
    private var countGetSSid = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_change_wifi_enter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeedCtrl.setBarColor(this, R.color.C8_color)

        val intent = intent
        // Either id stays null if there are no extras or the key is absent, and is then passed to
        // sendSetWiFiConfig as null.
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
    }

    override fun initView() {
        super.initView()
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_back_llt).setOnClickListener {
            finish()
        }
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_next_ibt).setOnClickListener {
            // The name is cleared and then read again from whichever layout isOtherUI says is
            // visible, so a value from an earlier press never carries over.
            mWifiName = ""
            val pwd: String
            if (isOtherUI) {
                mWifiName = findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).text.toString()
                pwd = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
            } else {
                mWifiName = findViewById<TextView>(R.id.ChangeWiFi_SSID).text.toString()
                pwd = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                // Only the listed path takes the security type from the bean; the typed-in path
                // keeps whatever onActivityResult last stored.
                wifiSecurity = wifiBean?.wifiAuth
            }
            countGetSSid = 0
            FeedCtrl.sendSetWiFiConfig(productId, deviceId, mWifiName, pwd, wifiSecurity)

            // The chosen name goes back under "WIFIName" with RESULT_OK, and the screen finishes
            // straight after the send call returns.
            val i = Intent()
            i.putExtra("WIFIName",mWifiName)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
//输入密码ui
        findViewById<RelativeLayout>(R.id.ChangeWiFi_Security_rlt).setOnClickListener {
            // Request code 3 is sent, but onActivityResult branches on the result code alone, so
            // the request code is never checked.
            val securityIntent = Intent(this, ChangeWiFiSecurityActivity::class.java)
            securityIntent.putExtra("WIFISecurity", wifiSecurity)
            startActivityForResult(securityIntent, 3)
        }
        findViewById<EditText>(R.id.ChangeWiFi_Password_et).addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The delete and show/hide icons, and their labels, are visible only while the field
            // has text; an empty field hides all four.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    throw NullPointerException()
                } else if (s.isNotEmpty()) {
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

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // setText("") also triggers the watcher above, which hides the same four views; the
        // explicit hides here give the same end state.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_del).setOnClickListener {
            findViewById<EditText>(R.id.ChangeWiFi_Password_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_Password_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
            findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setOnClickListener {
            val pwdStr = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
            // With no text the toggle does nothing, and isChecked is not flipped, so the flag
            // stays in step with the field's actual mode.
            if (pwdStr.isEmpty()) return@setOnClickListener
            // True means the text is currently visible, so this branch masks it and shows the hide
            // icon. The else branch unmasks it. In both branches the cursor is set back to the end
            // after the input type changes.
            if (isChecked) {
                findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_hide)
                findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
            } else {
                findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_display)
                findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
            }
            // Flipped only after the mode change, so for example a first tap with "abc" shows
            // "abc" in plain text and leaves isChecked true.
            isChecked = !isChecked
        }

//输入密码ui——other
        findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The network-name field has only a delete control and no show/hide toggle, so only
            // two views follow its emptiness.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    throw NullPointerException()
                } else if (s.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.VISIBLE

                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setOnClickListener {
            findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
        }
        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Same rule as the listed-path password: all four controls appear with text and all
            // four go away when the field is empty.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    throw NullPointerException()
                } else if (s.isNotEmpty()) {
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

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // Clearing the field also fires its watcher, which hides these views too.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).setOnClickListener {

            findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.GONE
            findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.GONE

        }
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setOnClickListener {

            val pwdStr = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
            // Same toggle logic as the listed path, driven by isOtherChecked instead of isChecked.
            if (pwdStr.isEmpty()) return@setOnClickListener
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
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initData() {
        super.initData()
        val intent = intent
        if(intent != null){
            // Reads the bean passed in by the caller; the branch below depends on its SSID.
            wifiBean = intent.getSerializableExtra("WiFi_bean") as WiFiBean
        }

        // If wifiBean is null, neither branch runs, so both layouts keep their XML visibility and
        // isOtherUI stays false.
        if (wifiBean != null) {
            // For example, ssid "other" gives the typed-in layout and title, while ssid "Home"
            // gives the password layout with "Home" shown in a read-only TextView.
            if (wifiBean?.wifiSsid != null && wifiBean?.wifiSsid == "other") {
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv).text = getString(R.string.SH_OV300_Set_NetChange_Other)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility = View.VISIBLE
                isOtherUI = true
            } else {
                isOtherUI = false
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv).text = getString(R.string.SH_OV300_Set_NetChange_EnterPassword)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility = View.GONE
                findViewById<TextView>(R.id.ChangeWiFi_SSID).text = wifiBean?.wifiSsid
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_FIRST_USER from the security screen is handled; RESULT_OK or RESULT_CANCELED
        // from any child screen leaves the state as it is.
        when (resultCode) {
            Activity.RESULT_FIRST_USER -> {
                try {
                    val securityStr = data?.getStringExtra("WIFISecurity")
                    // A missing or empty reply keeps the previous wifiSecurity and label
                    // unchanged.
                    if (securityStr == null || securityStr.isEmpty()) return
                    wifiSecurity = securityStr
                    // WEP, WPA and WPA2 each set their own label and show the password row. Any
                    // other string, such as "OPEN", shows the "none" label and hides the row, but
                    // is still stored and sent on submit. For example, "WPA2" shows the WPA2
                    // label, and "WPA2" reaches sendSetWiFiConfig.
                    if(securityStr == "WEP") {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WEP)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else if(securityStr == "WPA"){
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WPA)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else if(securityStr == "WPA2"){
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WPA2)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_None)
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.GONE
                    }
                } catch (e: TypeCastException) {
                }
            }
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets the default RESULT_CANCELED and no
     * "WIFIName" extra.
     */
    override fun onBackPressed() {
        finish()
    }
}

/*
 * Collects Wi-Fi credentials for the device whose deviceId and productId arrive as launch extras,
 * then passes them on and closes the screen. The WiFiBean extra selects one of two modes. In
 * known-network mode the SSID is shown read-only and only a password is typed; when the SSID is
 * "other", both name and password are typed. initView records the chosen mode in isOtherUI, and
 * the next button reads it to decide which fields to pass to lightCtrl.sendSetWiFiConfig. The
 * entered name goes back to the caller as the "WIFIName" result. A security picker started with
 * request code 1 returns a "WIFISecurity" string, which onActivityResult shows and uses to show or
 * hide the manual password row.
 */
package com.jallevan.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.LogCtrl
import com.draletro.BaseActivity
import com.draletro.lightCtrl
import com.draletro.mode.WiFiBean
import com.module.device.R
import com.alralix.MyDialog

class LightChangeEnterWifiActivity : BaseActivity(){

    /**
     * Both stay null when the launch intent has no extras, and are passed unchanged to
     * sendSetWiFiConfig.
     */
    private var deviceId : String? = null
    private var productId : String? = null
    /**
     * Set in initView from the "WiFi_bean" extra. In known-network mode its wifiAuth becomes
     * wifiSecurity when next is pressed.
     */
    private var wifiBean: WiFiBean? = null

    /**
     * false means the known-network password is masked. Each tap on its eye icon flips it, but
     * only when the field holds text; isOtherChecked tracks the manual-entry password the same
     * way.
     */
    private var isChecked = false
    /**
     * Written only in initView and read by the next button. It stays false when no bean arrived,
     * so next then reads the SSID text view and the known-network password field.
     */
    private var isOtherUI = false
    private var isOtherChecked = false

    /**
     * Cleared and refilled on every press of the next button before it is sent and returned.
     */
    private var mWifiName = ""
    private var countGetSSid = 0

    private val LOG = LogCtrl.getLog()
    /**
     * Starts as "OPEN" and is handed to the security screen as its current choice. A non-empty
     * picker result overwrites it, and in known-network mode so does the bean's wifiAuth when next
     * is pressed.
     */
    private var wifiSecurity: String? = "OPEN"

    override fun getLayoutId(): Int {
        return R.layout.activity_light_change_wifi_enter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lightCtrl.setBarColor(this,R.color.C8_color)
        val intent = getIntent()
        val bundle = intent.extras
        // With no extras the ids keep their null defaults and nothing is logged.
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

    }

    override fun initView() {
        super.initView()
        wifiBean = if (intent != null) intent.getSerializableExtra("WiFi_bean") as WiFiBean else null

        if (wifiBean != null) {
            val ssid = wifiBean?.wifiSsid
            // Only the exact SSID "other" switches to manual entry. For example, ssid "other"
            // shows the Others title, hides the known-network block and shows the name/password
            // block. Any other SSID, such as "Home", keeps the password-only block and writes
            // "Home" into the SSID label.
            if (ssid != null && ssid == "other") {
                (findViewById<View>(R.id.ChangeWiFi_enter_title_tv) as TextView).setText(
                    getString(
                        R.string.SH_Led_Set_NetChange_Others
                    )
                )
                (findViewById<View>(R.id.ChangeWiFi_enter) as LinearLayout).visibility = View.GONE
                (findViewById<View>(R.id.ChangeWiFi_enter_other) as LinearLayout).visibility =
                    View.VISIBLE
                isOtherUI = true
            } else {
                isOtherUI = false
                (findViewById<View>(R.id.ChangeWiFi_enter_title_tv) as TextView).setText(
                    getString(R.string.SH_Led_Set_NetChange_EnterPassword)
                )
                (findViewById<View>(R.id.ChangeWiFi_enter) as LinearLayout).visibility =
                    View.VISIBLE
                (findViewById<View>(R.id.ChangeWiFi_enter_other) as LinearLayout).visibility =
                    View.GONE
                (findViewById<View>(R.id.ChangeWiFi_SSID) as TextView).text = ssid
            }
        }

        // Finishes without calling setResult, so the caller gets the default canceled result and
        // nothing is sent.
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_back_llt).setOnClickListener { finish() }

        findViewById<ImageButton>(R.id.ChangeWiFi_enter_next_ibt).setOnClickListener {
            mWifiName = ""
            var password = ""
            // Example: in manual mode with name "Lab" and password "abc", "Lab" and "abc" are sent
            // and "Lab" is returned. In known-network mode the name comes from the SSID label that
            // initView filled from the bean.
            if (isOtherUI) {
                mWifiName = findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).text.toString()
                password =
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
            } else {
                mWifiName = findViewById<TextView>(R.id.ChangeWiFi_SSID).text.toString()
                password = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                // Only this branch refreshes wifiSecurity. In manual mode it keeps the last picker
                // result or "OPEN".
                wifiSecurity = wifiBean?.wifiAuth
            }

            countGetSSid = 0

            // Sent before finishing. No check is made here, so empty strings pass through
            // unchanged.
            lightCtrl.sendSetWiFiConfig(productId, deviceId, mWifiName, password)

            // The result carries only the network name, not the password or security type.
            val intent2 = Intent()
            intent2.putExtra("WIFIName", mWifiName)
            setResult(RESULT_OK, intent2)
            finish()
        }

        // Opens the picker with the current wifiSecurity. onActivityResult does not compare the
        // request code, so any OK result carrying "WIFISecurity" is read as the picker's answer.
        findViewById<RelativeLayout>(R.id.ChangeWiFi_Security_rlt).setOnClickListener {
            val intent = Intent(this, LightChangeWiFiSecurityActivity::class.java)
            intent.putExtra("WIFISecurity", wifiSecurity)
            startActivityForResult(intent, 1)
        }

        findViewById<EditText>(R.id.ChangeWiFi_Password_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            /**
             * 文本变换后的回调
             */
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // The clear and show/hide controls appear only while the field has text. This
                // watcher also runs when the clear button calls setText(""), so both paths end
                // with the controls hidden.
                if (text.isNotEmpty()) {
                    (findViewById<View>(R.id.ChangeWiFi_Password_del) as ImageView).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.VISIBLE
                    (findViewById<View>(R.id.ChangeWiFi_Password_hide) as ImageView).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.ChangeWiFi_Password_del) as ImageView).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
                    (findViewById<View>(R.id.ChangeWiFi_Password_hide) as ImageView).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
                }
            }
        })

        // Empties the password and hides its four controls. The masking mode and isChecked are
        // left as they were.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_del).setOnClickListener {
            (findViewById<View>(R.id.ChangeWiFi_Password_et) as EditText).setText("")
            (findViewById<View>(R.id.ChangeWiFi_Password_del) as ImageView).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
            (findViewById<View>(R.id.ChangeWiFi_Password_hide) as ImageView).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setOnClickListener {
            // An empty field makes the tap a no-op, so isChecked is not flipped and stays in step
            // with the icon.
            if (findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().isNullOrEmpty()) {
                return@setOnClickListener
            }
            // true means the text is currently visible, so this branch masks it again and shows
            // the hide icon. Either branch moves the caret to the end of the text after inputType
            // changes. Trace: isChecked starts false, so the first tap reveals the text and sets
            // it to true.
            if (isChecked){
                (findViewById<View>(R.id.ChangeWiFi_Password_et) as EditText).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                (findViewById<View>(R.id.ChangeWiFi_Password_hide) as ImageView).setImageResource(R.drawable.public_light_hide)
                (findViewById<View>(R.id.ChangeWiFi_Password_et) as EditText).setSelection((findViewById<View>(R.id.ChangeWiFi_Password_et) as EditText).text.toString().length)
            } else {
                (findViewById<View>(R.id.ChangeWiFi_Password_et) as EditText).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                (findViewById<View>(R.id.ChangeWiFi_Password_hide) as ImageView).setImageResource(
                        R.drawable.public_light_display)
                (findViewById<View>(R.id.ChangeWiFi_Password_et) as EditText).setSelection(
                    (findViewById<View>(R.id.ChangeWiFi_Password_et) as EditText).text.toString().length)
            }
            isChecked = !isChecked
        }

        // On Done, focus moves to the row container so the password field loses focus. The focus
        // listener below then hides the controls, and the keyboard is closed. Returning false
        // leaves the event unconsumed.
        findViewById<EditText>(R.id.ChangeWiFi_Password_et).setOnEditorActionListener(TextView.OnEditorActionListener { v:TextView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<LinearLayout>(R.id.ChangeWiFi_Password_rlt).isFocusable = true
                findViewById<LinearLayout>(R.id.ChangeWiFi_Password_rlt).isFocusableInTouchMode = true
                findViewById<LinearLayout>(R.id.ChangeWiFi_Password_rlt).requestFocus()

                val imm: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            false
        })
        // Gaining focus shows the controls only when the field already has text. Losing focus
        // always hides them, even if text remains.
        findViewById<EditText>(R.id.ChangeWiFi_Password_et).setOnFocusChangeListener { view, isFous ->
            if (isFous) {
                if ((findViewById<View>(R.id.ChangeWiFi_Password_et) as EditText).text.length
                    > 0
                ) {
                    (findViewById<View>(R.id.ChangeWiFi_Password_del) as ImageView).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.VISIBLE
                    (findViewById<View>(R.id.ChangeWiFi_Password_hide) as ImageView).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.VISIBLE
                }
            } else {
                (findViewById<View>(R.id.ChangeWiFi_Password_del) as ImageView).visibility =
                    View.GONE
                findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
                (findViewById<View>(R.id.ChangeWiFi_Password_hide) as ImageView).visibility =
                    View.GONE
                findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
            }
        }

        // The manual network name field has only a clear control, with no show/hide toggle. It
        // appears and hides by the same non-empty rule as the password field.
        findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            /**
             * 文本变换后的回调
             */
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                if (text.isNotEmpty()) {
                    (findViewById<View>(R.id.ChangeWiFi_NetName_other_del) as ImageView).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.ChangeWiFi_NetName_other_del) as ImageView).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
                }
            }
        })

        // Clearing also runs the watcher above, which hides the same two views again.
        findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setOnClickListener {
            (findViewById<View>(R.id.ChangeWiFi_NetName_other_et) as EditText).setText("")
            (findViewById<View>(R.id.ChangeWiFi_NetName_other_del) as ImageView).visibility =
                View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
        }

        // Same show/hide rule as the known-network password, applied to the manual-entry
        // password's four controls.
        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            /**
             * 文本变换后的回调
             */
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                if (text.isNotEmpty()) {
                    (findViewById<View>(R.id.ChangeWiFi_Password_other_del) as ImageView).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.VISIBLE
                    (findViewById<View>(R.id.ChangeWiFi_Password_other_hide) as ImageView).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.ChangeWiFi_Password_other_del) as ImageView).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.GONE
                    (findViewById<View>(R.id.ChangeWiFi_Password_other_hide) as ImageView).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.GONE
                }
            }
        })

        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).setOnClickListener {
            (findViewById<View>(R.id.ChangeWiFi_Password_other_et) as EditText).setText("")
            (findViewById<View>(R.id.ChangeWiFi_Password_other_del) as ImageView).visibility =
                View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.GONE
            (findViewById<View>(R.id.ChangeWiFi_Password_other_hide) as ImageView).visibility =
                View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.GONE
        }

        // Mirrors the known-network toggle, with isOtherChecked as its own state. The two password
        // fields never share masking state.
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setOnClickListener {
            if (findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().isNullOrEmpty()) {
                return@setOnClickListener
            }
            if (isOtherChecked){
                (findViewById<View>(R.id.ChangeWiFi_Password_other_et) as EditText).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                (findViewById<View>(R.id.ChangeWiFi_Password_other_hide) as ImageView).setImageResource(
                        R.drawable.public_light_hide)
                (findViewById<View>(R.id.ChangeWiFi_Password_other_et) as EditText).setSelection(
                    (findViewById<View>(R.id.ChangeWiFi_Password_other_et) as EditText).text.toString().length)
            } else {
                (findViewById<View>(R.id.ChangeWiFi_Password_other_et) as EditText).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                (findViewById<View>(R.id.ChangeWiFi_Password_other_hide) as ImageView).setImageResource(
                        R.drawable.public_light_display)
                (findViewById<View>(R.id.ChangeWiFi_Password_other_et) as EditText).setSelection(
                    (findViewById<View>(R.id.ChangeWiFi_Password_other_et) as EditText).text.toString().length)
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

    /**
     * Calls close() on what MyDialog.showUploading() returns, then finishes without a result, so
     * the caller sees the same cancel as with the back button.
     */
    override fun onBackPressed() {
        MyDialog.showUploading().close()
        finish()
    }

    /** The security screen's answer. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with a non-null, non-empty "WIFISecurity" extra changes anything. A
        // canceled or empty answer keeps the previous wifiSecurity and label.
        if (resultCode == RESULT_OK) {
            val wifiSecurityResult = data?.getStringExtra("WIFISecurity")
            if (wifiSecurityResult != null && wifiSecurityResult.isNotEmpty()) {
                wifiSecurity = wifiSecurityResult
                val securityText: Int
                val layoutVisibility: Int

                // Maps the security string to a label and to the visibility of the manual password
                // row. For example, "WPA" gives the WPA label and shows the row, while "OPEN" or
                // any unknown value gives the None label and hides it.
                when (wifiSecurity) {
                    "WPA2" -> {
                        securityText = R.string.SH_Led_Set_NetChange_WPA2
                        layoutVisibility = View.VISIBLE
                    }
                    "WPA" -> {
                        securityText = R.string.SH_Led_Set_NetChange_WPA
                        layoutVisibility = View.VISIBLE
                    }
                    "WEP" -> {
                        securityText = R.string.SH_Led_Set_NetChange_WEP
                        layoutVisibility = View.VISIBLE
                    }
                    else -> {
                        securityText = R.string.SH_Led_Set_NetChange_None
                        layoutVisibility = View.GONE
                    }
                }

                findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(securityText)
                // This row belongs to manual-entry mode, so an open network hides the password
                // input there. A password typed before that stays in the field and is still read
                // by the next button.
                findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = layoutVisibility
            }
        }
    }
}

/*
 * Collects a Wi-Fi name, password and security type for one camera device, sends them with
 * ipcCtrl.sendSetWiFiConfig and returns the chosen name to the caller. onCreate reads the device
 * and product ids from the extras. initView reads the WiFiBean and picks one of two layouts: a
 * manual form when the SSID is "other", otherwise a password form for the given SSID. It then
 * wires all the buttons and text watchers. A security picker started with request code 3 feeds
 * wifiSecurity back through onActivityResult. The Next button reads whichever form is active,
 * sends the settings and finishes with RESULT_OK.
 */
package com.jallevan.setting.activity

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
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.jallevan.mode.WiFiBean
import com.module.ipc.R
import kotlin.TypeCastException

class IPCChangeEnterWifiActivity : BaseActivity() {
    /**
     * Read from the extras in onCreate and passed unchanged to sendSetWiFiConfig; null when the
     * extra is absent.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Stays null when the "WiFi_bean" extra is missing or fails the cast; then neither layout
     * branch in initView runs, isOtherUI stays false and Next reads the SSID TextView.
     */
    private var wifiBean: WiFiBean? = null
    private var isOtherUI = false//true:选择了其他Wifi；false选择具体显示的名字
    /**
     * Whether the main password field currently shows plain text; false means masked. It flips on
     * each tap of the hide icon, but only while the field is non-empty.
     */
    private var isChecked = false
    /**
     * The same show/hide flag for the manual-form password field, kept apart so the two fields
     * toggle independently.
     */
    private var isOtherChecked = false
    private var isStopFrag = true
    /**
     * Reset and refilled on every Next press, then both sent to the device and returned to the
     * caller under "WifiName".
     */
    private var mWifiName = ""

    /**
     * Starts as "OPEN" and is replaced by a non-empty picker result. In the SSID form it is
     * overwritten by wifiBean?.wifiAuth on Next, so a picker choice only counts in the manual
     * form. It is also handed to the picker so the picker receives the current value.
     */
    private var wifiSecurity: String? = "OPEN"
    private val LOG = LogCtrl.getLog()

    private var countGetSSid = 0


    override fun getLayoutId(): Int {
        return R.layout.activity_ipc_change_wifi_enter
    }

    /**
     * The ids are only read when Next is pressed, so reading them here after super.onCreate is
     * enough.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ipcCtrl.setBarColor(this, R.color.C8_color)
        val bd = intent.extras
        if (bd != null) {
            deviceId = bd.getString("deviceId")
            productId = bd.getString("productId")
        }
    }


    override fun initView() {
        super.initView()
        if (intent != null) {
            try {
                // A missing extra or one of another type throws on this cast; the exception is
                // swallowed and wifiBean stays null.
                wifiBean = intent.getSerializableExtra("WiFi_bean") as WiFiBean
            } catch (e: Exception) {

            }

        }

        if (wifiBean != null) {
            val wifiName = if (wifiBean != null) wifiBean!!.wifiSsid else null
            // The literal SSID "other" selects manual entry; for example, wifiSsid "HomeNet" shows
            // the password form with "HomeNet" as its title field.
            if (wifiName != null && wifiName == "other") {
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv).text = getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_Other_Title)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility = View.VISIBLE
                isOtherUI = true
            } else {
                isOtherUI = false
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv).text = getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_EnterPassword)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility = View.GONE
                // This TextView is read back as the network name when Next is pressed.
                findViewById<TextView>(R.id.ChangeWiFi_SSID).text = wifiName
            }
        }

        //返回
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_back_llt).setOnClickListener {
            finish()
        }

        //下一步：输入密码
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_next_ibt).setOnClickListener {
            // The name is cleared first so that a value from an earlier press is never reused.
            mWifiName = ""
            var password = ""
            if (isOtherUI) {
                mWifiName = findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).text.toString()
                password = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
            } else {
                mWifiName = findViewById<TextView>(R.id.ChangeWiFi_SSID).text.toString()
                password = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                // Uses the security reported with the scanned network. This can be null if
                // wifiBean is null.
                wifiSecurity = wifiBean?.wifiAuth
            }
            countGetSSid = 0
            // The activity finishes right after this call, with RESULT_OK and the name in
            // "WifiName", so the caller gets the name it asked for, not a confirmation from the
            // device.
            ipcCtrl.sendSetWiFiConfig(productId, deviceId, mWifiName, password, wifiSecurity)
            val intent = Intent()
            intent.putExtra("WifiName", mWifiName)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        //安全模式
        findViewById<RelativeLayout>(R.id.ChangeWiFi_Security_rlt).setOnClickListener {
            val intent = Intent(this@IPCChangeEnterWifiActivity, IPCChangeWiFiSecurityActivity::class.java)
            intent.putExtra("WIFISecurity", wifiSecurity)
            // Request code 3 is the value onActivityResult matches to apply the choice.
            startActivityForResult(intent, 3)
        }

        //看密码
        findViewById<EditText>(R.id.ChangeWiFi_Password_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Editable is asserted non-null. The delete and show/hide controls are visible
                // only while the field holds text, so they never act on an empty field.
                if (s!!.isNotEmpty()) {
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

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        //删除
        findViewById<ImageView>(R.id.ChangeWiFi_Password_del).setOnClickListener {
            // setText also fires the watcher above, which hides the same four views; the explicit
            // hides below give the same final state.
            findViewById<EditText>(R.id.ChangeWiFi_Password_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_Password_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
            findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
        }
        //显示和隐藏
        findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setOnClickListener {
            // Does nothing on an empty field, so isChecked only changes when there is text to
            // reveal or mask.
            if (findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().isNotEmpty()) {
                if (isChecked) {
                    // Example: with isChecked true, a tap masks the text, shows the public_hide
                    // icon and sets isChecked to false.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD//隐藏
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_hide)
                    // Moves the cursor back to the end of the text after the input type changes.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                } else {
                    // Example: with isChecked false, a tap shows plain text, swaps in the
                    // public_display icon and sets isChecked to true.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD//显示
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                }
                isChecked = !isChecked
            }
        }
        //名称：清空
        findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the clear control for the manual name field only while the field is
                // non-empty.
                if (s!!.isNotEmpty()) {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        //删除
        findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setOnClickListener {
            // As with the main password field, clearing also runs the watcher, which hides the
            // same two views.
            findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
        }
        //密码：清空
        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same rule as the main password watcher, applied to the manual-form password
                // controls.
                if (s!!.isNotEmpty()) {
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

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        //删除
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).setOnClickListener {
            // Clearing here resets only the visibility of the controls; isOtherChecked keeps its
            // value, so the next reveal tap continues from the last state.
            findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setText("")
            findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.GONE
            findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).visibility = View.GONE
            findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.GONE
        }
        //显示和隐藏
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setOnClickListener {
            // Mirrors the main toggle but reads and flips isOtherChecked, so each field's masked
            // state is tracked on its own.
            if (findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().isNotEmpty()) {
                if (isOtherChecked) {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD//隐藏
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setImageResource(R.drawable.public_hide)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().length)
                } else {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD//显示
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setImageResource(R.drawable.public_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().length)
                }
                isOtherChecked = !isOtherChecked
            }
        }


    }

    override fun onResume() {
        super.onResume()
        isStopFrag = false
    }

    override fun onStop() {
        super.onStop()
        isStopFrag = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3 with RESULT_FIRST_USER is handled. It is the security picker started
        // below, and it must return RESULT_FIRST_USER, not RESULT_OK, for the choice to be applied.
        if (requestCode == 3 && resultCode == RESULT_FIRST_USER) {
            try {
                // A null Intent or a missing extra leaves through the elvis return, and an empty
                // string is ignored, so wifiSecurity keeps its previous value in both cases.
                val strWifiSecurity: String = data?.getStringExtra("WIFISecurity") ?: return
                if (strWifiSecurity.isEmpty()) return
                // Stored before the label is chosen, so the next Next press sends this value in
                // the manual form.
                wifiSecurity = strWifiSecurity
                // "WEP", "WPA" and "WPA2" set their labels and show the manual password row. Any
                // other string, for example "OPEN", sets the None label and hides that row.
                if (wifiSecurity == "WEP") {
                    findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_WEP)
                    findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                } else if (wifiSecurity == "WPA") {
                    findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_WPA2)
                    findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                } else if (wifiSecurity == "WPA2") {
                    findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_WPAEnterprise)
                    findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                } else if (wifiSecurity == "WPA2") {
                    findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_WPA2Enterprise)
                    findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SmartHome_Home_IPC_Settings_Advance_ChangeWiFi_None)
                    findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.GONE
                }
            } catch (e: TypeCastException) {

            }

        }
    }

    override fun onBackPressed() {
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no name,
        // the same as the back button in initView.
        finish()
    }
}

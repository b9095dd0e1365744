/*
 * Collects the credentials for a Wi-Fi network, passes them to SweeperCtrl.sendSetWiFiConfig, and
 * returns the network name to the caller. onCreate takes deviceId and productId from the launch
 * extras, and initData reads a serialized WiFiBean from the intent. A wifiSsid of "other" selects
 * a manual form for name, password and security; any other value selects a password-only form for
 * that SSID. isOtherUI records which form is shown, so the next button reads the matching fields.
 * The security type comes from wifiBean.wifiAuth for a listed network, or from
 * ChangeWiFiSecurityActivity via onActivityResult for the manual form. Each text field has a
 * watcher that shows its clear and show/hide controls only while it holds text.
 */
package com.belbenia.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.LogCtrl
import com.module.sweeper.R
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.setting.mode.WiFiBean

import kotlinx.android.synthetic.main.activity_change_wifi_enter.*

import kotlin.TypeCastException

class ChangeEnterWifiActivity : BaseActivity() {
    /**
     * Set in initData from the "WiFi_bean" extra; its wifiSsid picks the form, and its wifiAuth
     * supplies the security type when the next button is pressed on the listed-network form.
     */
    private var wifiBean: WiFiBean? = null
    private val LOG = LogCtrl.getLog()

    /**
     * True while the listed-network password is shown in plain text and false while it is masked;
     * only the hide button flips it.
     */
    private var isChecked = false;
    /**
     * Same visibility state as isChecked, but for the manual-form password field.
     */
    private var isOtherChecked = false;

    /**
     * These are filled only when the launching intent has extras; otherwise they stay null and are
     * passed to sendSetWiFiConfig as they are.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Starts as "OPEN", so the manual form sends that unless the security picker returns another
     * value; the listed form replaces it with wifiAuth, which may be null.
     */
    private var wifiSecurity: String? = "OPEN"
    private var mWifiName = ""
    private var countGetSSid:Int = 0
    /**
     * Set only in initData; it stays false when no bean is present, so the next button then reads
     * the listed-form fields.
     */
    private var isOtherUI = false

    override fun getLayoutId(): Int {
        return R.layout.activity_change_wifi_enter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏
        SweeperCtrl.setBarColor(this, R.color.C8_color)

        val intent = this.intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
    }

    override fun initView() {
        super.initView()
        // Finishing without setResult makes the caller receive RESULT_CANCELED, and no config is
        // sent.
        ChangeWiFi_enter_back_llt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        ChangeWiFi_enter_next_ibt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mWifiName = ""
                var password = ""
                // Each form has its own widgets, so the name and password must be read from the
                // set that initData made visible.
                if (isOtherUI) {
                    mWifiName = findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).getText().toString()
                    password = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).getText().toString()
                } else {
                    mWifiName = findViewById<TextView>(R.id.ChangeWiFi_SSID).getText().toString()
                    password = findViewById<EditText>(R.id.ChangeWiFi_Password_et).getText().toString()
                    // Only the listed form overwrites wifiSecurity; the manual form keeps the
                    // picker's choice or the initial "OPEN".
                    wifiSecurity = wifiBean?.wifiAuth
                }

                countGetSSid = 0
                //在此处setWIFIConfig
                SweeperCtrl.sendSetWiFiConfig(productId, deviceId, mWifiName, password, wifiSecurity)

                // The result carries only the network name; the password is not returned to the
                // caller.
                val intent = Intent()
                intent.putExtra("WIFIName", mWifiName)
                // The caller reads the "WIFIName" extra.
                setResult(Activity.RESULT_OK, intent)
                // The activity closes right after the call and does not check any outcome from
                // sendSetWiFiConfig.
                finish()

            }

        })

        // The picker is opened with the current security value so it can show it; its reply comes
        // back through onActivityResult, which does not check request code 3.
        ChangeWiFi_Security_rlt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@ChangeEnterWifiActivity, ChangeWiFiSecurityActivity::class.java)
                intent.putExtra("WIFISecurity", wifiSecurity)
                startActivityForResult(intent, 3)
            }
        })


        // When the text is non-empty, the clear and show/hide controls and their labels appear;
        // when it is empty, they are hidden. For example, typing "a" shows all four, and deleting
        // back to "" hides them.
        findViewById<EditText>(R.id.ChangeWiFi_Password_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
                    ChangeWiFi_Password_del.visibility = View.VISIBLE
                    ChangeWiFi_Password_del_word.visibility = View.VISIBLE
                    ChangeWiFi_Password_hide.visibility = View.VISIBLE
                    ChangeWiFi_Password_hide_word.visibility = View.VISIBLE
                } else {
                    ChangeWiFi_Password_del.visibility = View.GONE
                    ChangeWiFi_Password_del_word.visibility = View.GONE
                    ChangeWiFi_Password_hide.visibility = View.GONE
                    ChangeWiFi_Password_hide_word.visibility = View.GONE
                }
            }
        })

        // setText("") also triggers the watcher above with empty text, which hides the same four
        // views.
        ChangeWiFi_Password_del.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ChangeWiFi_Password_et).setText("")
                ChangeWiFi_Password_del.visibility = View.GONE
                ChangeWiFi_Password_del_word.visibility = View.GONE
                ChangeWiFi_Password_hide.visibility = View.GONE
                ChangeWiFi_Password_hide_word.visibility = View.GONE
            }
        })

        // An empty field returns before isChecked flips, so the icon and the stored state stay in
        // step.
        ChangeWiFi_Password_hide.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val pw: String = findViewById<EditText>(R.id.ChangeWiFi_Password_et).getText().toString()
                if (pw.isEmpty()) {
                    return
                }
                // If isChecked is true, the text is currently visible and gets masked. For
                // example, the first tap sees false, shows the text with the display icon, and
                // then sets isChecked to true.
                if (isChecked) {
                    //密码隐藏
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_hide)
                    // Changing the input type can move the cursor, so it is placed after the last
                    // character again.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).getText().toString().length)
                } else {
                    //密码可见
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).getText().toString().length)
                }
                isChecked = !isChecked
            }
        })
        // The manual-form name field only has a clear control, so just two views follow its text.
        findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).setVisibility(View.GONE)
                }
            }
        })

        // Clearing the text also hides the controls through the watcher above; the explicit calls
        // do the same.
        findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).setText("")
                findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setVisibility(View.GONE)
                findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).setVisibility(View.GONE)
            }
        })


        // This matches the listed-form password watcher but drives the manual form's own four
        // controls.
        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
                    ChangeWiFi_Password_other_del.visibility = View.VISIBLE
                    ChangeWiFi_Password_other_del_word.visibility = View.VISIBLE
                    ChangeWiFi_Password_other_hide.visibility = View.VISIBLE
                    ChangeWiFi_Password_other_hide_word.visibility = View.VISIBLE
                } else {
                    ChangeWiFi_Password_other_del.visibility = View.GONE
                    ChangeWiFi_Password_other_del_word.visibility = View.GONE
                    ChangeWiFi_Password_other_hide.visibility = View.GONE
                    ChangeWiFi_Password_other_hide_word.visibility = View.GONE
                }
            }
        })

        ChangeWiFi_Password_other_del.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setText("")
                ChangeWiFi_Password_other_del.visibility = View.GONE
                ChangeWiFi_Password_other_del_word.visibility = View.GONE
                ChangeWiFi_Password_other_hide.visibility = View.GONE
                ChangeWiFi_Password_other_hide_word.visibility = View.GONE
            }})

        // This mirrors the listed-form toggle but uses isOtherChecked, so each field keeps its own
        // visibility state.
        ChangeWiFi_Password_other_hide.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val pw: String = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).getText().toString()
                if (pw.isEmpty()) {
                    return
                }
                if (isOtherChecked) {
                    //密码隐藏
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setImageResource(R.drawable.public_hide)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).getText().toString().length)
                } else {
                    //密码可见
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setImageResource(R.drawable.public_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).getText().toString().length)
                }
                isOtherChecked = !isOtherChecked
            }})
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The bean is cast from the "WiFi_bean" serializable extra; the layout is chosen only when a
     * bean is present.
     */
    override fun initData() {
        super.initData()
        val intent = intent
        if (intent != null){
            wifiBean = intent.getSerializableExtra("WiFi_bean") as WiFiBean
        }
        if (wifiBean != null){
            val ssidValue = wifiBean!!.wifiSsid
            // The literal "other" selects the manual form; any other SSID is shown in
            // ChangeWiFi_SSID, and the next button reads it back as the network name.
            if (ssidValue == "other") {
                ChangeWiFi_enter_title_tv.setText(getString(R.string.SH_OV300_Set_NetChange_Other))
                ChangeWiFi_enter.visibility = View.GONE
                ChangeWiFi_enter_other.visibility = View.VISIBLE
                isOtherUI = true
            } else {
                isOtherUI = false
                ChangeWiFi_enter_title_tv.setText(getString(R.string.SH_OV300_Set_NetChange_EnterPassword))
                ChangeWiFi_enter.visibility = View.VISIBLE
                ChangeWiFi_enter_other.visibility = View.GONE
                ChangeWiFi_SSID.text = ssidValue
            }
        }
    }

    /**
     * The returned security string sets both the label and whether the manual-form password row is
     * visible.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_FIRST_USER is handled, so cancelling the picker (RESULT_CANCELED, 0) leaves
        // wifiSecurity unchanged.
        if (resultCode == RESULT_FIRST_USER) {
            try {
                var securityTmp : String? = null
                if (data != null){
                    securityTmp = data!!.getStringExtra("WIFISecurity")
                }
                // A null or empty extra leaves wifiSecurity and the label as they were.
                if (securityTmp != null && !securityTmp!!.isEmpty()) {
                    wifiSecurity = securityTmp
                    if ("WEP".equals(wifiSecurity)) {
                        ChangeWiFi_Security_tv.setText(getString(R.string.SH_OV300_Set_NetChange_WEP))
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).setVisibility(View.VISIBLE)
                    } else if ("WPA".equals(wifiSecurity)) {
                        ChangeWiFi_Security_tv.setText(getString(R.string.SH_OV300_Set_NetChange_WPA))
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).setVisibility(View.VISIBLE)
                    } else if ("WPA2".equals(wifiSecurity)) {
                        ChangeWiFi_Security_tv.setText(getString(R.string.SH_OV300_Set_NetChange_WPA2))
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).setVisibility(View.VISIBLE)
                    }else{
                        ChangeWiFi_Security_tv.setText(getString(R.string.SH_OV300_Set_NetChange_None))
                        findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).setVisibility(View.GONE)
                    }
                }
            }catch (e: TypeCastException){

            }
        }
    }

    /**
     * The back key closes the screen the same way as the back layout, with no result set and
     * nothing sent.
     */
    override fun onBackPressed() {
        finish()
    }
}

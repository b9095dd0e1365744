/*
 * Collects the credentials for joining a Wi-Fi network on a hub device, sends them through
 * HubCtrl.sendSetWiFiConfig, then returns the chosen network name to the calling screen. onCreate
 * reads deviceId and productId from the launching extras. initData reads an OV3WiFiBean and picks
 * one of two input panels, and initView wires the buttons and text fields of both panels. A bean
 * whose wifiSsid is "other" shows a panel with a typed network name and a security picker; any
 * other SSID is shown read-only with a single password field. The flag isOtherUI, set in initData,
 * decides at submit time which panel's fields are read.
 */
package com.lorrodex.setting.activity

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
import com.lorrodex.BaseActivity
import com.lorrodex.HubCtrl
import com.lorrodex.setting.mode.OV3WiFiBean
import com.module.hub.R

class ChangeEnterWifiActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_hub_change_wifi_enter

    private val LOG = LogCtrl.getLog()
    /**
     * Both ids are passed unchanged to sendSetWiFiConfig; they stay null if the launching intent
     * carried no extras.
     */
    private var productId: String? = null
    private var deviceId: String? = null

    /**
     * True while the "other network" panel is shown. Only initData sets it, and the submit handler
     * reads it to choose which EditTexts supply the name and password.
     */
    private var isOtherUI = false
    /**
     * Holds the network name read at submit time. It is cleared to empty at the start of every
     * submit before being reloaded from the visible panel.
     */
    private var mWifiName: String = ""

    /**
     * Show/hide state of the known-network password field. It starts false, meaning masked, and it
     * flips only when the field holds text and the eye icon is tapped.
     */
    private var isChecked = false
    /**
     * Same show/hide state as isChecked, but for the password field of the other-network panel. It
     * is tracked separately, so each field keeps its own mode.
     */
    private var isOtherChecked = false
    /**
     * Security string sent with the join request. It starts as "OPEN" and is replaced by the
     * picker result on the other-network path. On the known-network path, submit overwrites it
     * with wifiBean?.wifiAuth, which can make it null.
     */
    private var wifiSecurity: String? = "OPEN"

    /**
     * Filled by initData from the "WiFi_bean" extra. Its wifiSsid picks the panel and fills the
     * SSID label, and its wifiAuth supplies the security for a known network.
     */
    private var wifiBean: OV3WiFiBean? = null

    private var countGetSSid = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HubCtrl.setBarColor(this, R.color.C8_color)
        // Both keys are read only when extras exist; a missing key leaves the id null.
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
    }

    override fun initView() {
        super.initView()

        //返回
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_back_llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        //完成
        findViewById<ImageButton>(R.id.ChangeWiFi_enter_next_ibt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleared before the branch so that a value from an earlier submit never leaks
                // into this one.
                mWifiName = ""
                var password = ""
                // Neither branch rejects empty input: an empty name or password is sent as ""
                // without any check.
                if (isOtherUI){//接入其他网络
                    mWifiName = findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).text.toString()
                    password = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
                }else{
                    mWifiName = findViewById<TextView>(R.id.ChangeWiFi_SSID).text.toString()
                    password = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                    // A known network takes its security from the bean, so any earlier picker
                    // choice is discarded on this path.
                    wifiSecurity = wifiBean?.wifiAuth
                }
                countGetSSid = 0
                // The request is fired and the screen closes right after, without waiting for any
                // response. The result only tells the caller which name was submitted.
                HubCtrl.sendSetWiFiConfig(productId, deviceId, mWifiName, password, wifiSecurity)//发连接wifi请求
                val intent = Intent()
                // For example, submitting SSID "Home" returns RESULT_OK with WIFIName = "Home" to
                // the activity that started this screen.
                intent.putExtra("WIFIName", mWifiName)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        //无线安全选择
        findViewById<RelativeLayout>(R.id.ChangeWiFi_Security_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@ChangeEnterWifiActivity, ChangeWiFiSecurityActivity::class.java)
                // The current security value is passed so the picker can start from it. Request
                // code 3 must match the branch in onActivityResult.
                intent.putExtra("WIFISecurity", wifiSecurity)
                startActivityForResult(intent, 3)
            }
        })

        //密码输入框监听
        findViewById<EditText>(R.id.ChangeWiFi_Password_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The delete and show/hide controls, each with a text label, appear only while the
                // field has text. Emptying the field by any means hides all four views.
                if (s.isNotEmpty()) {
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

        //删除输入框内容
        findViewById<ImageView>(R.id.ChangeWiFi_Password_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // setText("") also triggers afterTextChanged with an empty Editable. That hides
                // the same views, so the explicit hiding below gives the same final state.
                findViewById<EditText>(R.id.ChangeWiFi_Password_et).setText("")//清空输入框
                findViewById<ImageView>(R.id.ChangeWiFi_Password_del).visibility = View.GONE
                findViewById<TextView>(R.id.ChangeWiFi_Password_del_word).visibility = View.GONE
                findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).visibility = View.GONE
                findViewById<TextView>(R.id.ChangeWiFi_Password_hide_word).visibility = View.GONE
            }
        })

        //隐藏密码
        findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val text = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                // Tapping the eye on an empty field does nothing and leaves isChecked unchanged.
                if (text.isNotEmpty()){
                    if(isChecked){
                        // The password variation only takes effect combined with TYPE_CLASS_TEXT.
                        // Replacing inputType moves the cursor, so setSelection puts it back at
                        // the end. For example, with "abc" typed and isChecked false, a tap makes
                        // the text visible, sets the display icon, puts the cursor at 3 and sets
                        // isChecked true.
                        findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                        findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_light_hide)
                        findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                    }else{
                        findViewById<EditText>(R.id.ChangeWiFi_Password_et).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                        findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setImageResource(R.drawable.public_light_display)
                        findViewById<EditText>(R.id.ChangeWiFi_Password_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                    }
                    // The flag flips after the mode change, so the next tap takes the other
                    // branch.
                    isChecked = !isChecked
                }
            }
        })

        //其他网络输入框
        findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The manually typed network name gets only delete controls; unlike the password
                // fields, it has no show/hide toggle.
                if (s.isNotEmpty()) {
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

        //删除输入框内容
        findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // As with the password field, clearing the text makes the watcher hide the same
                // two views that are hidden here.
                findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).setText("")//清空输入框
                findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
                findViewById<TextView>(R.id.ChangeWiFi_NetName_other_del_word).visibility = View.GONE
            }
        })

        //密码输入框监听
        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Same visibility rule as the known-network password field, applied to the
                // other-network password controls.
                if (s.isNotEmpty()) {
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

        //删除输入框内容
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setText("")//清空输入框
                findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).visibility = View.GONE
                findViewById<TextView>(R.id.ChangeWiFi_Password_other_del_word).visibility = View.GONE
                findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).visibility = View.GONE
                findViewById<TextView>(R.id.ChangeWiFi_Password_other_hide_word).visibility = View.GONE
            }
        })

        //隐藏密码
        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val text = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
                if (text.isNotEmpty()){
                    // Mirrors the known-network toggle but uses isOtherChecked, so toggling one
                    // password field never changes the mode of the other.
                    if(isOtherChecked){
                        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setImageResource(R.drawable.public_light_hide)
                        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().length)
                    }else{
                        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                        findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setImageResource(R.drawable.public_light_display)
                        findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().length)
                    }
                    isOtherChecked = !isOtherChecked
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initData() {
        super.initData()
        val bundle = intent
        if (bundle != null) {
            // The bean is read from the "WiFi_bean" extra and cast to OV3WiFiBean.
            wifiBean = bundle.getSerializableExtra("WiFi_bean") as OV3WiFiBean
        }

        if (wifiBean != null) {
            var ssid = wifiBean?.wifiSsid
            // The literal "other" marks the entry for adding a network by hand. For example,
            // wifiSsid "other" gives the Other title, the manual panel and isOtherUI true; "Home"
            // gives the password panel with "Home" shown as the SSID.
            if (ssid != null && ssid == "other") {//接入其他网络
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv).text = getString(R.string.SH_OV300_Set_NetChange_Other)//添加其他网络
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility = View.GONE //隐藏普通网络输入框
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility = View.VISIBLE //显示其他网络输入框
                isOtherUI = true
            } else {//接入普通网络
                isOtherUI = false
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv).text = getString(R.string.SH_OV300_Set_NetChange_EnterPassword)//输入密码
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).visibility = View.VISIBLE //显示普通网络输入框
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).visibility = View.GONE //隐藏其他网络输入框

                // This label is the source of the network name at submit on the known-network
                // path, so what is shown here is what gets sent.
                findViewById<TextView>(R.id.ChangeWiFi_SSID).text = ssid
            }
        }

    }

    /**
     * 选择其他网络安全回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3, from the security picker, is handled; any other code goes only to
        // the super call above.
        when (requestCode) {
            3 -> {
                // The picker must return RESULT_FIRST_USER, not Activity.RESULT_OK, or the choice
                // is ignored and the previous security stays.
                if (resultCode == RESULT_FIRST_USER) {
                    try {
                        val security = data?.getStringExtra("WIFISecurity")
                        // A null or empty extra keeps both the previous security value and its
                        // label.
                        if (security != null && security.isNotEmpty()) {
                            wifiSecurity = security
                            // The value is stored before matching. For example, "WPA2" shows the
                            // WPA2 label and the password row, while "OPEN" or any unrecognised
                            // string shows the None label and hides the row. The raw string is
                            // still sent as the security.
                            if (security == "WEP") {
                                findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WEP)
                                findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE //网络密码输入框显示
                            } else if (security == "WPA") {
                                findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WPA)
                                findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE //网络密码输入框显示
                            } else if (security == "WPA2") {
                                findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_WPA2)
                                findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.VISIBLE //网络密码输入框显示
                            } else {
                                findViewById<TextView>(R.id.ChangeWiFi_Security_tv).text = getString(R.string.SH_OV300_Set_NetChange_None)
                                findViewById<LinearLayout>(R.id.ChangeWiFi_Password_other_llt).visibility = View.GONE //网络密码输入框隐藏
                            }
                        }
                    } catch (e: TypeCastException) {

                    }
                }
            }
        }
    }

    //返回键回调
    override fun onBackPressed() {
        // Finishes directly without setting a result, so the caller gets RESULT_CANCELED, the same
        // as the on-screen back button.
        finish()
    }
}

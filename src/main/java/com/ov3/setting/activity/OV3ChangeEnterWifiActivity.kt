/*
 * Lets the user enter Wi-Fi credentials for one device and sends them to it, then waits for the
 * device to confirm. initData reads a serialized OV3WiFiBean and picks a layout. A bean whose SSID
 * is "other" gets editable name and password fields; any other bean gets a fixed SSID label with a
 * password field. The next button sends the SSID, password and security type through OV3Ctrl and
 * opens a 30-second uploading dialog. Native device-info callbacks for the matching deviceId go to
 * the view model, and when its LiveData emits true the dialog closes, the device is reconnected
 * and the screen finishes.
 */
package com.ov3.setting.activity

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

import androidx.lifecycle.Observer

import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeAgent
import com.base.jninative.NativeCallBackMsg
import com.base.LogCtrl
import com.base.utils.ToastUtil
import com.module.ov3.R
import com.lorvinix.BaseViewModel
import com.ov3.BaseActivity
import com.ov3.OV3Ctrl
import com.ov3.setting.mode.OV3WiFiBean
import com.ov3.setting.viewModel.SettingtOV3ViewModel
import com.alralix.MyDialog

class OV3ChangeEnterWifiActivity : BaseActivity(), DeviceInfoCallBack {

    /**
     * Assigned only in initViewModel, which also subscribes to its device-info LiveData; reading
     * it before that throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SettingtOV3ViewModel
    /**
     * Read from the launch extras in onCreate and left null when there are none; onDeviceInfo
     * drops callbacks whose device id is not equal to this.
     */
    var deviceId: String? = null
    var productId: String? = null
    /**
     * Reset to 0 on every send.
     */
    var countGetSSid: Int = 0
    /**
     * True while the main password field shows plain text; the eye icon flips it on each tap that
     * finds a non-empty password.
     */
    private var isChecked: Boolean = false

    /**
     * Same flag as isChecked, but for the password field of the "other" layout.
     */
    private var isOtherChecked: Boolean = false
    /**
     * Comes from the "WiFi_bean" extra in initData. Its SSID picks the layout, and on the
     * fixed-SSID layout its auth value replaces wifiSecurity at send time.
     */
    var wifiBean: OV3WiFiBean? = null
    var isOtherUI: Boolean = false // true:"other" UI, false: network UI
    /**
     * Set true just before sending and passed to the view model with each device-info report;
     * cleared after the success toast so a later emission does not show it again.
     */
    var isSend: Boolean = false   //网络配置是否设置完

    /**
     * SSID from the most recent send, forwarded to the view model in onDeviceInfo.
     */
    var mWifiName: String= ""

    private val LOG = LogCtrl.getLog()

    //WiFi 加密类型
    var wifiSecurity: String? = "OPEN"

    override fun getLayoutId(): Int {
        return R.layout.activity_ov3_change_wifi_enter
    }

    /**
     * The extras can be missing, and then both ids stay null and are passed to OV3Ctrl and
     * NativeAgent as null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OV3Ctrl.setBarColor(this, R.color.C8_color)
        val intent: Intent = getIntent()
        val bundle = intent.getExtras()
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }
    }

    override fun initView() {
        super.initView()
        // Registers this activity for native device-info reports, which arrive in onDeviceInfo.
        NativeCallBackMsg.getInstance().setDeviceInfo(this)
        val ivBack: ImageButton = findViewById(R.id.ChangeWiFi_enter_back_llt)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        //账号(设备)添加WiFi信息
        val ivNext: ImageButton = findViewById(R.id.ChangeWiFi_enter_next_ibt)
        ivNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cleared first so that a value left over from an earlier send is never reused.
                mWifiName = ""
                var pwdEt: String = ""
                // The "other" layout sends the typed SSID together with the security value from
                // the picker, which defaults to "OPEN". The fixed layout sends the SSID label
                // instead and replaces wifiSecurity with the bean's auth value, which is null if
                // the bean is null.
                if (isOtherUI) {
                    val ssidEt: EditText = findViewById(R.id.ChangeWiFi_NetName_other_et)
                    mWifiName = ssidEt.text.toString()
                    pwdEt = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
                } else {
                    mWifiName  = findViewById<TextView>(R.id.ChangeWiFi_SSID).text.toString()
                    pwdEt = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                    wifiSecurity = wifiBean?.getWifiAuth()
                }
                // Both values are set before the config goes out, so device-info replies that
                // follow are treated as answers to this send.
                isSend = true
                countGetSSid = 0
                OV3Ctrl.sendSetWiFiConfig(productId,deviceId,mWifiName,pwdEt,wifiSecurity)
                viewModel.initDeviceInfo()
                // The dialog times out after 30000 ms. On timeout the device is reconnected with
                // mode 1 and a timeout toast appears; a true LiveData emission before then closes
                // the dialog instead.
                MyDialog.showUploading.show(this@OV3ChangeEnterWifiActivity,30000,object : MyDialog.onFinshCallBack{
                    override fun onFinshMyDialog() {
                        NativeAgent.getInstance().onConnect(productId, deviceId, 1)
                        ToastUtil.showToastCenter(this@OV3ChangeEnterWifiActivity,this@OV3ChangeEnterWifiActivity.getString(R.string.SH_Global_TimeOut))
                    }
                })
            }
        })

        //进入WiFi加密方式选择界面
        val wifiSecurity_rlt: RelativeLayout = findViewById(R.id.ChangeWiFi_Security_rlt)
        wifiSecurity_rlt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the current security value to the picker, which can show it. Request code
                // 3 is the only code onActivityResult handles.
                val intent: Intent = Intent(this@OV3ChangeEnterWifiActivity,OV3ChangeWiFiSecurityActivity::class.java)
                intent.putExtra("WIFISecurity",wifiSecurity)
                this@OV3ChangeEnterWifiActivity.startActivityForResult(intent,3)
            }
        })

        //判断输入框内容情况
        val videoPasswordEt: EditText = findViewById(R.id.ChangeWiFi_Password_et)
        videoPasswordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable) {
                // The clear and show/hide icons are shown only while the field holds at least one
                // character.
                if (s.length > 0) {
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_del).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_del).setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).setVisibility(View.GONE)
                }
            }
        })

        //清空用户密码输入框的内容
        val passwordDel: ImageView = findViewById(R.id.ChangeWiFi_Password_del)
        passwordDel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.ChangeWiFi_Password_et).setText("")
                findViewById<ImageView>(R.id.ChangeWiFi_Password_del).visibility = View.GONE
                findViewById<ImageView>(R.id.ChangeWiFi_Password_hide).visibility = View.GONE
            }
        })

        //显示/隐藏密码
        val passwordHide: ImageView = findViewById(R.id.ChangeWiFi_Password_hide)
        passwordHide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val str = findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString()
                // An empty field leaves the icon and the isChecked flag unchanged.
                if (str.length == 0) return
                // isChecked true means the text is visible now, so this branch hides it again.
                // Example: the first tap sees false, switches to visible-password input, shows the
                // display icon and sets isChecked to true.
                if (isChecked) {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide)
                        .setImageResource(R.drawable.public_light_hide)
                    // Moves the cursor back to the end of the text after the input type changes.
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et)
                        .setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                } else {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_hide)
                        .setImageResource(R.drawable.public_light_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_et)
                        .setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_et).text.toString().length)
                }
                // Flipped only after the branch has run, so the branch always reads the state from
                // before this tap.
                isChecked = !isChecked
            }
        })

        //判断输入框内容情况
        val networkNameETO: EditText = findViewById(R.id.ChangeWiFi_NetName_other_et)
        networkNameETO.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable) {
                // Shows the clear icon for the typed network name only while that field is
                // non-empty.
                if (s.length > 0) {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del)
                        .setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del)
                        .setVisibility(View.GONE)
                }
            }
        })

        //清空网络名称输入框的内容
        val networkNameDel: ImageView = findViewById(R.id.ChangeWiFi_NetName_other_del)
        networkNameDel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the clear icon here as well, after emptying the name field.
                findViewById<EditText>(R.id.ChangeWiFi_NetName_other_et).setText("")
                findViewById<ImageView>(R.id.ChangeWiFi_NetName_other_del).visibility = View.GONE
            }
        })

        //判断输入框内容情况
        val passwordETO: EditText = findViewById(R.id.ChangeWiFi_Password_other_et)
        passwordETO.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable) {
                // Same visibility rule as the main password field, applied to the two icons of the
                // "other" layout.
                if (s.length > 0) {
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).setVisibility(View.GONE)
                }
            }
        })

        //清空用户密码输入框的内容
        val passwordDelO: ImageView = findViewById(R.id.ChangeWiFi_Password_other_del)
        passwordDelO.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Empties the field and hides both of its icons in one step.
                findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).setText("")
                findViewById<ImageView>(R.id.ChangeWiFi_Password_other_del).visibility = View.GONE
                findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide).visibility = View.GONE
            }
        })
        //显示/隐藏密码
        val passwordHideO: ImageView = findViewById(R.id.ChangeWiFi_Password_other_hide)
        passwordHideO.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val str = findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString()
                // Works like the main password toggle, but uses isOtherChecked and the fields of
                // the "other" layout.
                if (str.length == 0) return
                if (isOtherChecked) {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide)
                        .setImageResource(R.drawable.public_light_hide)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et)
                        .setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().length)
                } else {
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et)
                        .inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    findViewById<ImageView>(R.id.ChangeWiFi_Password_other_hide)
                        .setImageResource(R.drawable.public_light_display)
                    findViewById<EditText>(R.id.ChangeWiFi_Password_other_et)
                        .setSelection(findViewById<EditText>(R.id.ChangeWiFi_Password_other_et).text.toString().length)
                }
                isOtherChecked = !isOtherChecked
            }
        })
    }

    override fun initData() {
        super.initData()
        val intent: Intent? = getIntent()
        if (intent != null) {
            // The bean becomes the data source for the layout choice here and for the security
            // value at send time.
            wifiBean = intent.getSerializableExtra("WiFi_bean") as OV3WiFiBean
        }
        if (wifiBean != null) {
            val ssid: String? = wifiBean!!.getWifiSsid()
            // String?.equals is null-safe, so a null SSID takes the fixed-SSID branch. The
            // comparison is case-sensitive, so only the exact value "other" opens the editable
            // layout.
            if (ssid.equals("other")) {
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv)
                    .setText(this@OV3ChangeEnterWifiActivity.getString(R.string.SH_OV300_Set_NetChange_Other))
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).setVisibility(View.VISIBLE)
                isOtherUI = true
            } else {
                isOtherUI = false
                findViewById<TextView>(R.id.ChangeWiFi_enter_title_tv)
                    .setText(this@OV3ChangeEnterWifiActivity.getString(R.string.SH_OV300_Set_NetChange_EnterPassword))
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.ChangeWiFi_enter_other).setVisibility(View.GONE)
                // This label is read back as the SSID when the next button is pressed.
                findViewById<TextView>(R.id.ChangeWiFi_SSID).setText(ssid)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1 from request 3 is handled; any other result leaves wifiSecurity
        // as it was.
        if (requestCode == 3 && resultCode == 1) {
            val security: String? = data?.getStringExtra("WIFISecurity")
            // A null or empty value from the picker is ignored, which keeps the previous security
            // type.
            if (security.isNullOrEmpty()) {
                return
            }
            // The raw value is stored before the label is chosen, so any string other than WEP,
            // WPA or WPA2 is still sent as given, while the label reads None.
            wifiSecurity = security
            // The match is exact and case-sensitive. For example, "wpa2" falls through to the None
            // label.
            if (security.equals("WEP")) {
                findViewById<TextView>(R.id.ChangeWiFi_Security_tv)
                    .setText(this@OV3ChangeEnterWifiActivity.getString(R.string.SH_OV300_Set_NetChange_WEP))
            } else if (security.equals("WPA")) {
                findViewById<TextView>(R.id.ChangeWiFi_Security_tv)
                    .setText(this@OV3ChangeEnterWifiActivity.getString(R.string.SH_OV300_Set_NetChange_WPA))
            } else if (security.equals("WPA2")) {
                findViewById<TextView>(R.id.ChangeWiFi_Security_tv)
                    .setText(this@OV3ChangeEnterWifiActivity.getString(R.string.SH_OV300_Set_NetChange_WPA2))
            }else{
                findViewById<TextView>(R.id.ChangeWiFi_Security_tv)
                    .setText(this@OV3ChangeEnterWifiActivity.getString(R.string.SH_OV300_Set_NetChange_None))
            }
        }
    }

    /**
     * The system back key does the same as the on-screen back button and only finishes the
     * activity.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Reports for other devices are dropped. The message text is never read; only the SSID from
     * the last send and the isSend flag go on to the view model.
     */
    override fun onDeviceInfo(mDeviceID: String?, mMsg: String?) {
        if (mDeviceID == deviceId){
            viewModel.getDeviceInfo(mDeviceID, mWifiName,isSend)
        }
    }

    override fun onDeviceStatus(mGid: String?, status: Int) {

    }

    /**
     * Builds the view model and observes its device-info LiveData for as long as this activity's
     * lifecycle is active.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingtOV3ViewModel::class.java)
        viewModel.getDeviceInfoLiveData().observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                // A false emission does nothing, so the uploading dialog stays open until a true
                // emission or its 30-second timeout.
                if (it) {
                    MyDialog.showUploading.close();
                    // The success toast appears only when this screen sent the config; a true
                    // emission without a send still closes, reconnects and finishes.
                    if (isSend) { //设置WiFi提报
                        ToastUtil.showToastCenter(this@OV3ChangeEnterWifiActivity
                            ,this@OV3ChangeEnterWifiActivity.getString(R.string.SH_OV300_Set_NetChange_Success))
                        isSend = false;
                    }

                    // Reconnects with mode 1, the same call the dialog timeout makes, and then
                    // closes this screen.
                    NativeAgent.getInstance().onConnect(productId, deviceId, 1)
                    finish()
                }
            }
        })
        return viewModel
    }
}

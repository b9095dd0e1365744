/*
 * Lets the user rename a device: it reads the device id from the launching intent, fills the name
 * field from the account's cached device entry, and sends a non-empty edited name through
 * SettingViewModel. The alias field links the two halves: the send button stores the typed name in
 * it, and the observer registered in initViewModel copies that same value into the cached device
 * entry once the response reports success, then leaves the screen. Focus, keyboard and the delete
 * icon switch between an editing state, entered by tapping the field, and a read-only state,
 * entered with the Done key.
 */
package com.cat.setting.pets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.cat.setting.viewModel.SettingViewModel
import com.module.cat.R
import com.lorvinix.BaseViewModel
import com.alralix.StatusBarUtils

class CatNameActivity : BaseActivity() {

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Holds the name read from the cache or the one last submitted; the success observer writes
     * this value back, so it must be set before the response arrives.
     */
    private var alias: String? = null
    private lateinit var viewModel: SettingViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_edit_name
    }

    override fun initView() {
        super.initView();
        CatCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        // Without extras, deviceId stays null and the name field starts empty.
        var bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")

            var deviceBean: DevicesBean.ListBean? = CatCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)

            // The field is filled only when a cached entry exists and its alias is non-null.
            if (deviceBean != null) {
                alias = deviceBean.alias
                if (alias != null) {
                    findViewById<EditText>(R.id.set_deviceName_et).setText(alias)
                }
            }
        }

        findViewById<ImageButton>(R.id.set_name_back_ibtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<ImageButton>(R.id.set_name_next_ibtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<EditText>(R.id.set_deviceName_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // 隐藏键盘
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
                return false
            }
        })

        findViewById<ImageView>(R.id.del_deviceName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<EditText>(R.id.set_deviceName_et).length() > 0) {
                    findViewById<EditText>(R.id.set_deviceName_et).setText("")
                }
            }
        })

        findViewById<ImageButton>(R.id.set_name_next_ibtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // getText().toString() never yields null, so the length check is what rejects an
                // empty name; a name of only spaces, such as "  " with length 2, is still sent.
                alias = findViewById<EditText>(R.id.set_deviceName_et) .getText().toString()
                if (alias != null && alias!!.length != 0) {
                    viewModel?.sendSetDeviceAlias(deviceId, alias)
                }
            }
        })

        BaseCtrl.showInputTips(findViewById<EditText>(R.id.set_deviceName_et))
        // Done ends editing: the delete icon is hidden and focus is dropped, so the field takes no
        // input until it is tapped again; returning false leaves the action unconsumed.
        findViewById<EditText>(R.id.set_deviceName_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    findViewById<ImageView>(R.id.del_deviceName).setVisibility(View.GONE)
                    findViewById<EditText>(R.id.set_deviceName_et).setFocusable(false);
                    BaseCtrl.hideSoftKeyboard(this@CatNameActivity)
                }
                return false
            }
        })
        // A tap turns focus and the keyboard back on and moves the cursor to the end, so "Kitty"
        // puts it at index 5; the delete icon appears only when there is text to delete.
        findViewById<EditText>(R.id.set_deviceName_et).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.set_deviceName_et).setFocusable(true)
                findViewById<EditText>(R.id.set_deviceName_et).setFocusableInTouchMode(true)
                BaseCtrl.showInputTips(findViewById<EditText>(R.id.set_deviceName_et))
                var name = findViewById<EditText>(R.id.set_deviceName_et).getText().toString()
                if (name.length > 0) {
                    findViewById<EditText>(R.id.set_deviceName_et).setSelection(name.length)
                    findViewById<ImageView>(R.id.del_deviceName).setVisibility(View.VISIBLE)
                }

            }
        })

        findViewById<EditText>(R.id.set_deviceName_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every change, including the setText calls made when the field is filled
                // and when it is cleared.
                FCI.limitEditTextSize(findViewById<EditText>(R.id.set_deviceName_et))
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Acts only on a SUCCESS status; any other status leaves the screen open and the cache
        // unchanged.
        viewModel.getUserInfoData()!!.observe(this, object : Observer<AmMsgRespBean> {
            override fun onChanged(bean: AmMsgRespBean) {
                if (bean.getStatus() == AmApiUrlReq.SUCCESS) {
                    // The entry is looked up again by deviceId when the response arrives, and the
                    // object returned is changed in place.
                    var deviceBean: DevicesBean.ListBean? = CatCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)
                    if (deviceBean != null) {
                        deviceBean.alias = alias
                    }
                    onBack()
                }
            }
        })
        return viewModel!!
    }
}

package com.zalvovel.setting

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.zalvovel.FeedCtrl
import com.zalvovel.viewModel.FeedViewModel
import com.module.feed.R
import com.lorvinix.BaseViewModel
import kotlinx.android.synthetic.main.frag_edit_name.*

class DeviceNameFragment : SetMvvmBaseFragment() {

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private var alias: String? = null
    private lateinit var viewModel: FeedViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_edit_name
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            deviceId = arguments!!.getString("deviceId")
            productId = arguments!!.getString("productId")
            // The alias shown comes from the cached home device bean, not from the arguments; if
            // no bean matches deviceId the field stays empty.
            FeedCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)?.apply {
                this@DeviceNameFragment.alias = this.alias
            }
            if (alias != null) {
                set_deviceName_et.setText(alias)
            }
            LOG.d("deviceId: $deviceId productId:$productId" + "alias:" + alias)
        }
        set_name_back_ibtn.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        set_name_next_ibtn.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        set_deviceName_et.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                var imm: InputMethodManager =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            false
        })

        del_deviceName.setOnClickListener {
            if (set_deviceName_et.text.length > 0) {
                set_deviceName_et.setText("")
            }
        }

        // Replaces the pop-back-stack listener set earlier on this button, since a view keeps only
        // its last click listener; tapping it sends the alias instead of leaving.
        set_name_next_ibtn.setOnClickListener {
            // Stores the typed text in the field before sending, because the success observer
            // reads this field to update the cached bean.
            alias = set_deviceName_et.text.toString()
            // An empty name shows a toast and nothing is sent.
            if ((alias == null) || (alias!!.length == 0)) {
                ToastUtil.showToast(
                    activity,
                    getString(R.string.SH_General_Name) + "?"
                )
            } else {
                viewModel.sendSetDeviceAlias(deviceId, alias)
            }
        }

        BaseCtrl.showInputTips(set_deviceName_et)
        //点击完成后，光标消失，然后键盘消失
        set_deviceName_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    del_deviceName.visibility = View.GONE
                    del_deviceName_word.visibility = View.GONE
                    set_deviceName_et.isFocusable = false
                    BaseCtrl.hideSoftKeyboard(activity)
                }
                return false
            }
        })

        //点击到属性输入框里面后，出现光标，并判断有无文字，有的话则出现清空按钮
        set_deviceName_et.setOnClickListener {
            // Focus is turned off after Done, so a tap must turn it back on before the keyboard
            // can edit the text.
            set_deviceName_et.isFocusable = true
            set_deviceName_et.isFocusableInTouchMode = true
            BaseCtrl.showInputTips(set_deviceName_et)
            var msg = set_deviceName_et.text.toString()
            if (msg.length > 0) {
                // Puts the cursor at the end, e.g. after "Lamp" at position 4.
                set_deviceName_et.setSelection(msg.length)
                del_deviceName.visibility = View.VISIBLE
                del_deviceName_word.visibility = View.VISIBLE
            }
        }

        set_deviceName_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every text change so the length limit holds for typed and pasted text.
                FCI.limitEditTextSize(set_deviceName_et)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        // Returning true marks the back press as handled here.
        return true
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(FeedViewModel::class.java)
        viewModel.userInfoData.observe(this, Observer {
            if (it.status == AmApiUrlReq.SUCCESS) {
                // Copies the alias into the cached home device bean only after the server reports
                // success, so the cached name never shows an unsaved value.
                FeedCtrl.getAccountMger().getDeviceBeanFromHome(deviceId)?.apply {
                    this.alias = this@DeviceNameFragment.alias
                }
                onBack()
            } else {
                ToastUtil.showToast(
                    requireActivity(),
                    getString(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
                )
            }
        })
        return viewModel
    }

}

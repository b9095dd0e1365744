/*
 * Lets the user rename a device. The device and product ids come from the fragment arguments, and
 * any alias already stored for that device in the home list is shown in the text field. Tapping
 * next sends the typed alias through SettingViewModel. When the observed response reports SUCCESS,
 * the fragment copies the alias into the local device bean and pops itself off the back stack. The
 * alias field links the submit step to the response step.
 */
package com.velmerex.setting

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer

import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.module.water.R
import com.lorvinix.BaseViewModel
import com.velmerex.WaterCtrl
import com.velmerex.setting.viewModel.SettingViewModel

import kotlinx.android.synthetic.main.frag_edit_name.*

class DeviceNameFragment : SetMvvmBaseFragment() {
    // Assigned in initViewModel; the submit click handler depends on it being set by then.
    private lateinit var viewModel: SettingViewModel
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_edit_name
    }

    private var deviceId: String? = null
    private var productId: String? = null
    // Holds the prefilled alias at first, then the last text submitted, which the success observer
    // writes back to the device.
    private var alias: String? = null

    override fun initView() {
        super.initView()
        // 获取传递的数据
        arguments?.let { args ->
            deviceId = args.getString("deviceId")
            productId = args.getString("productId")
            // 查看设备是否有别名
            val devBean = WaterCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            // 有别名就显示
            if (devBean != null) {
                alias = devBean.alias
                // If the device has no alias, the field is left as laid out.
                if (alias != null) {
                    set_deviceName_et.setText(alias)
                }
            }

            LOG.d("deviceId: $deviceId productId:$productId" + "alias:$alias")
        }

        // 返回
        set_name_back_ibtn.setOnClickListener {
            activity?.supportFragmentManager?.let { fm ->
                fm.popBackStack()
            }
        }

        // 下一步
        set_name_next_ibtn.setOnClickListener {
            activity?.supportFragmentManager?.let { fm ->
                fm.popBackStack()
            }
        }

        // 监听键盘点击
        set_deviceName_et.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        v.windowToken, 0
                    )
                }
                else -> {
                }
            }
            // Returning false means the event is not marked consumed, so the editor's default Done
            // handling still runs.
            false
        }

        // 删除设备名
        del_deviceName.setOnClickListener {
            val str = set_deviceName_et.text
            if (str.isNotEmpty()) {
                set_deviceName_et.setText("")
            }
        }
        // 此处不检测合法性，直接提交
        set_name_next_ibtn.setOnClickListener {
            // Stored before sending so the observer can apply exactly this text on success; empty
            // text is stored but never sent.
            alias = set_deviceName_et.text.toString()
            alias?.let {
                if (it.isNotEmpty())
                    viewModel.sendSetDeviceAlias(deviceId, alias)
            }
        }

        BaseCtrl.showInputTips(set_deviceName_et)

        // Registered after the earlier editor listener on the same field, so this one is kept.
        // Done hides the clear controls, removes focus and closes the keyboard.
        set_deviceName_et.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    del_deviceName.visibility = View.GONE
                    del_deviceName_word.visibility = View.GONE
                    // Focus comes back only through the click handler below, which re-enables it.
                    set_deviceName_et.isFocusable = false
                    BaseCtrl.hideSoftKeyboard(activity)
                }
                else -> {
                }
            }
            false
        }

        set_deviceName_et.setOnClickListener {
            set_deviceName_et.isFocusable = true
            set_deviceName_et.isFocusableInTouchMode = true
            BaseCtrl.showInputTips(set_deviceName_et)
            val text = set_deviceName_et.text.toString()
            if (text.isNotEmpty()) {
                // 光标移到末尾并显示删除按钮
                val sent = text.length
                // Places the caret after the last character, e.g. offset 3 for "abc".
                set_deviceName_et.setSelection(sent)
                // The clear controls appear only when there is text to delete.
                del_deviceName.visibility = View.VISIBLE
                del_deviceName_word.visibility = View.VISIBLE
            }
        }

        set_deviceName_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, so pasted text is checked as well as typed text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //此处针对长度进行控制
                FCI.limitEditTextSize(set_deviceName_et)
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.let { fm ->
            fm.popBackStack()
        }
        return true
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(SettingViewModel::class.java)
        viewModel.userInfoData.observe(this, Observer { retContent ->
            //接收的请求是否成功
            val retVal = retContent.status
            // Any other status leaves the screen open and the local alias unchanged.
            if (retVal == AmApiUrlReq.SUCCESS) {
                val dev = WaterCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                // If the device is no longer in the home list, nothing is updated locally but the
                // screen still closes.
                dev?.alias = alias
                onBack()
            }
        })
        return viewModel
    }
}

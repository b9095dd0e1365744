/*
 * Lets the user rename a device. The current alias is read from the account manager's home device
 * list into a text field, and submitting sends the new name through SettingViewModel. When the
 * view model's userInfoData reports success, the cached device entry gets the same alias and the
 * fragment pops itself off the back stack. The alias field is written by the submit click before
 * sending and read later by the response observer, so the name applied locally is the one most
 * recently submitted. Clicks and the keyboard's Done action toggle the field's focusability and
 * the visibility of its clear controls.
 */
package com.belbenia.setting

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
import com.base.utils.FCI
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.SweeperCtrl
import com.belbenia.setting.viewModel.SettingViewModel

class DeviceNameFragment : SetMvvmBaseFragment() {

    private val LOG = LogCtrl.getLog()

    /**
     * Assigned only in initViewModel, so that must run before the submit click can send a request.
     */
    private lateinit var viewModel: SettingViewModel

    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Holds the stored name while prefilling and is then overwritten with the typed text on each
     * non-empty submit; the success observer reads it.
     */
    private var alias: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_set_name
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        // Only a SUCCESS status is acted on; any other status leaves the screen open and changes
        // nothing locally. The cached bean is looked up again by deviceId, and if that device is
        // no longer in the home list the alias update is skipped but the screen still closes.
        viewModel.userInfoData.observe(this, Observer<AmMsgRespBean> { bean ->
            if (bean.status == AmApiUrlReq.SUCCESS) {
                val info: DevicesBean.ListBean? =
                    SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
                info?.setAlias(alias)
                onBack()
            }
        })
        return viewModel
    }

    /**
     * Pops the activity's back stack only while the fragment is attached to an activity, and
     * always returns true, so the back action counts as handled either way.
     */
    override fun onBack(): Boolean {
        //返回效果
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            fm.popBackStack()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        super.initView()
        // Without arguments deviceId stays null, the field starts empty, and a later submit passes
        // a null id to the view model.
        if (arguments != null) {
            deviceId = arguments!!.getString("deviceId")
            productId = arguments!!.getString("productId")
            val info = SweeperCtrl.accountMger.getDeviceBeanFromHome(deviceId)
            // If no cached bean matches the id, alias stays null and the field is left blank.
            if (info != null) {
                alias = info.alias

                if (alias != null) {
                    requireView().findViewById<EditText>(R.id.set_deviceName_et).setText(alias)
                }
            }
            LOG.d("deviceId: $deviceId productId:${productId}alias:$alias")
        }


        //返回效果初始化
        requireView().findViewById<ImageButton>(R.id.set_ov3Name_back_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //返回效果
                    val fm = activity?.supportFragmentManager
                    if (fm != null) {
                        fm!!.popBackStack()
                    }
                }

            })
        requireView().findViewById<ImageButton>(R.id.set_ov3Name_next_ibt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //返回效果
                    val fm = activity?.supportFragmentManager
                    if (fm != null) {
                        fm!!.popBackStack()
                    }
                }

            })


        //点击键盘"回车"键的效果
        requireView().findViewById<EditText>(R.id.set_deviceName_et)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        //隐藏软键盘
                        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    }

                    return false
                }

            })


        //右上角“x”清楚效果
        requireView().findViewById<ImageView>(R.id.del_deviceName).setOnClickListener(object : View.OnClickListener {
            // Clears only when there is text, so tapping on an empty field does nothing. Clearing
            // fires the text watcher added below.
            override fun onClick(v: View?) {
                val editText = requireView().findViewById<EditText>(R.id.set_deviceName_et)
                if (editText.text.length > 0) {
                    requireView().findViewById<EditText>(R.id.set_deviceName_et).setText("")
                }
            }

        })


        //提交新的设备名称
        requireView().findViewById<ImageButton>(R.id.set_ov3Name_next_ibt)
                .setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val editText = requireView().findViewById<EditText>(R.id.set_deviceName_et)
                        // alias is set before the request so the success observer applies exactly
                        // this text to the cached device.
                        alias = editText.text.toString()

                        // An empty field sends nothing, but text made only of spaces is not empty
                        // and is still sent.
                        if (alias?.isNotEmpty() == true) {
                            viewModel.sendSetDeviceAlias(deviceId, alias)
                        }
                    }

                })
        SweeperCtrl.showInputTips(requireView().findViewById<EditText>(R.id.set_deviceName_et))

        // On Done, hides the clear icon and its label and makes the field non-focusable until it
        // is clicked again. Returning false leaves the default Done handling in place.
        requireView().findViewById<EditText>(R.id.set_deviceName_et)
                .setOnEditorActionListener(object :TextView.OnEditorActionListener{
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            val editIcon = requireView().findViewById<ImageView>(R.id.del_deviceName)
                            editIcon.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.del_deviceName_word).visibility = View.GONE

                            val deviceNameEt = requireView().findViewById<EditText>(R.id.set_deviceName_et)
                            deviceNameEt.isFocusable = false
                            //收起软键盘
                            SweeperCtrl.hideSoftKeyboard(activity)
                        }

                        return false
                    }

                })
        // Restores the focus flags that Done cleared, requests focus and calls showInputTips
        // again, as at setup.
        requireView().findViewById<EditText>(R.id.set_deviceName_et)
                .setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        val deviceNameEt = requireView().findViewById<EditText>(R.id.set_deviceName_et)
                        deviceNameEt.isFocusable = true
                        deviceNameEt.isFocusableInTouchMode = true
                        deviceNameEt.requestFocus()
                        SweeperCtrl.showInputTips(requireView().findViewById<EditText>(R.id.set_deviceName_et))
                        val nameText = deviceNameEt.text.toString()
                        if (nameText.isNotEmpty()) {
                            // Places the cursor after the last character, for example at index 6
                            // for a six-letter name. The clear controls reappear only when there
                            // is text to clear.
                            deviceNameEt.setSelection(nameText.length)

                            val editIcon = requireView().findViewById<ImageView>(R.id.del_deviceName)
                            editIcon.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.del_deviceName_word).visibility = View.VISIBLE
                        }
                    }

                })

        // Added after the prefill's setText, so the prefill does not trigger it, while later
        // typing and the clear button's setText("") do.
        requireView().findViewById<EditText>(R.id.set_deviceName_et).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Passes the name field to FCI.limitEditTextSize on every change.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                FCI.limitEditTextSize(requireView().findViewById<EditText>(R.id.set_deviceName_et))
            }

        })
    }

}

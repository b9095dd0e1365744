/*
 * Collects a new password, checks it locally and submits it with the code from the arguments; on
 * success the user is logged out and sent to the login screen. initViewModel creates the
 * LoginViewModel and observes userPasswordLiveData, so it must run before sendSetPwd uses
 * viewModel. Typing drives the text watcher, which shows the eye and clear controls and enables
 * the button. The button and the keyboard Done action both reach sendSetPwd, whose result comes
 * back through onUserPassword.
 */
package com.main.my.account.password

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.jninative.NativeAgent
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.ToastUtil
import com.login.activity.CreateActivity
import com.login.viewModel.LoginViewModel
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel

/**
 * 设置密码
 */
class PwdSetFragment: BindMvvmBaseFragment() {
    /**
     * Tracks the eye toggle: it is false while the text is masked, so the first tap reveals the
     * password.
     */
    private var isChecked = false
    private lateinit var viewModel: LoginViewModel
    private val LOG = LogCtrl.getLog()
    /**
     * Read from the "code" argument and sent with the password; it stays null if that argument is
     * absent.
     */
    private var code: String? = null
    /**
     * The last text read by sendSetPwd, before encoding.
     */
    private var pwd: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_account_set_pwd
    }

    override fun initData() {
        super.initData()
        arguments?.let {
            code = it.getString("code")
        }
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)
        requireView().findViewById<TextView>(R.id.pwd_tv).setText(R.string.SmartHome_Me_Account_SetNewPassword)
        requireView().findViewById<ImageButton>(R.id.account_setPwd_back_llt).setOnClickListener {
            onBack()
        }

        requireView().findViewById<Button>(R.id.account_setPwd_send_btn).setOnClickListener {
            sendSetPwd()
        }

        requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).addTextChangedListener(object : TextWatcher {
            // Runs after every edit. With text present, the button is enabled only for 8 to 20
            // characters that FCI.getIsPass accepts, so 7 characters leave it grey and
            // unclickable.
            override fun afterTextChanged(s: Editable) {
                if(s.isNotEmpty()){
                    requireView().findViewById<ImageView>(R.id.account_setPwd_eye_iv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.account_setPwd_eye_iv_word).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.account_setPwd_del_iv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.account_setPwd_del_iv_word).visibility = View.VISIBLE
                    val pwd = s.toString()
                    if(pwd.length < 8 || pwd.length > 20 || !FCI.getIsPass(pwd)){
                        requireView().findViewById<Button>(R.id.account_setPwd_send_btn).isClickable = false
                        requireView().findViewById<Button>(R.id.account_setPwd_send_btn).setBackgroundResource(R.drawable.bg_circle_gray_c1)
                    }else{
                        requireView().findViewById<Button>(R.id.account_setPwd_send_btn).isClickable = true
                        requireView().findViewById<Button>(R.id.account_setPwd_send_btn).setBackgroundResource(R.drawable.bg_circle_selector_c1)
                    }
                }else{
                    // An empty field hides the eye and clear controls and disables the button.
                    requireView().findViewById<ImageView>(R.id.account_setPwd_eye_iv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.account_setPwd_eye_iv_word).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.account_setPwd_del_iv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.account_setPwd_del_iv_word).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.account_setPwd_send_btn).isClickable = false
                    requireView().findViewById<Button>(R.id.account_setPwd_send_btn).setBackgroundResource(R.drawable.bg_circle_gray_c1)
                }
                // Any edit hides an earlier server error; INVISIBLE rather than GONE keeps the
                // row's space.
                requireView().findViewById<TextView>(R.id.account_setPwd_error_tv).visibility = View.INVISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Clearing the text also fires the watcher with an empty value, which disables the button;
        // the lines below hide the same controls again.
        requireView().findViewById<ImageView>(R.id.account_setPwd_del_iv).setOnClickListener {
            requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).setText("")
            requireView().findViewById<ImageView>(R.id.account_setPwd_del_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.account_setPwd_del_iv_word).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.account_setPwd_eye_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.account_setPwd_eye_iv_word).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.account_setPwd_error_tv).visibility = View.INVISIBLE
        }
        // The Done key calls sendSetPwd even while the button is unclickable, so sendSetPwd
        // repeats the checks itself. Returning false lets TextView's own Done handling still run.
        requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).setOnEditorActionListener { textView, actionId, keyEvent ->
            if(actionId == EditorInfo.IME_ACTION_DONE){
                sendSetPwd()
            }
            false
        }
        // The underline below the field uses C3 while focused and C6 otherwise.
        requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).setOnFocusChangeListener { view, hasFoucs ->
            if (hasFoucs) {
                requireView().findViewById<View>(R.id.account_setPwd_line_v0).setBackgroundColor(resources.getColor(R.color.C3_color))
            } else {
                requireView().findViewById<View>(R.id.account_setPwd_line_v0).setBackgroundColor(resources.getColor(R.color.C6_color))
            }
        }
        requireView().findViewById<ImageView>(R.id.account_setPwd_eye_iv).setOnClickListener {
            val pwd = requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).text.toString()
            // A blank field leaves both the toggle and isChecked unchanged.
            if (pwd.isNotBlank()) {
                if (isChecked && FCI.getIsPass(pwd)) {
                    requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    requireView().findViewById<ImageView>(R.id.account_setPwd_eye_iv).setImageResource(R.drawable.public_hide)
                    // After the input type changes, the cursor is put at the end of the text.
                    requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).setSelection(requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).text.toString().length)
                } else {
                    requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    requireView().findViewById<ImageView>(R.id.account_setPwd_eye_iv).setImageResource(R.drawable.public_display)
                    requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).setSelection(requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).text.toString().length)
                }
                isChecked = !isChecked
            }
        }
    }

    /**
     * Reads the field and acts only when it has 6 to 20 characters that FCI.getIsPass accepts. In
     * that case it clears focus and sends FCI.md5Encode32 of the text, not the raw text, together
     * with code. Any other input returns silently.
     */
    private fun sendSetPwd() {
        pwd = requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).text.toString()
        pwd?.let {
            if(it.length >= 6 && it.length <= 20 && FCI.getIsPass(it)){
                requireView().findViewById<EditText>(R.id.account_setPwd_pwd_et).clearFocus()
                val pwd = FCI.md5Encode32(it)
                viewModel.sendUserPassword(code, pwd)
            }
        }
    }

    /**
     * Back returns to the previous screen in the activity's back stack instead of closing the
     * activity.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(LoginViewModel::class.java)
        // Each emitted status is passed to onUserPassword; a null value throws at the !! before it
        // gets there.
        viewModel.userPasswordLiveData.observe(this){
            onUserPassword(it!!)
        }
        return viewModel
    }

    /**
     * 设置密码返回
     */
    private fun onUserPassword(status: Int) {
        // On success the cached password and token are cleared, the native P2P and MQTT sessions
        // are torn down, and CreateActivity starts with login and changePwd set. NEW_TASK with
        // CLEAR_TASK drops every activity left in the task, so back cannot return here. The logout
        // request goes out last, using the device id from GetUUID.
        if (status == AmApiUrlReq.SUCCESS) {
            mainCtrl.mCache.password = null
            mainCtrl.mCache.amToken = null
            ToastUtil.showToastCenter(activity, R.string.SmartHome_Me_Account_ChangePasswordSuccess)
            activity?.finish()
            NativeAgent.getInstance().P2PDestroy()
            NativeAgent.getInstance().destroyAllMqtt()
            val intent = Intent(activity, CreateActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("login", true)
            bundle.putBoolean("changePwd", true)
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            val id = GetUUID.id(requireActivity())
            viewModel.sendLogOut(id)
        } else {
            // Other statuses are mapped to text by mainCtrl.isCheckErrorCode; an empty result
            // leaves the error row hidden.
            val errorCode = mainCtrl.isCheckErrorCode(requireActivity(), status)
            if (errorCode.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.account_setPwd_error_tv).text = errorCode
                requireView().findViewById<TextView>(R.id.account_setPwd_error_tv).visibility = View.VISIBLE
            }
        }
    }
}

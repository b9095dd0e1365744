/*
 * Lets the user bind an email address: they type an address, request a verification code, then
 * submit the address and the code together. AppViewModel does the network work and reports back
 * through three LiveData streams: the code response that fills expireAt and code, a countdown that
 * drives the resend button, and the result of binding the email. The code is checked on the device
 * first: the entered text is MD5-hashed and compared with the stored code before it expires, and
 * only a match sends the bind request. Text watchers on both fields keep the confirm button
 * enabled only while both inputs look valid.
 */
package com.main.my.setting

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.main.BaseActivity
import com.main.mainCtrl
import com.main.my.setting.viewModel.AppViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel

// 添加邮箱
class AddUserEmailActivity : BaseActivity() {
    /**
     * code and expireAt are set only by onVerCodeCallBack after a successful code request. Until
     * then expireAt is 0, so every submit fails the expiry check in isCheckCode.
     */
    private var code: String? = ""
    private var expireAt: Long = 0
    private lateinit var viewModel: AppViewModel
    /**
     * Kept so onDestroy can remove the observeForever observer, which, unlike the lifecycle-bound
     * observers, is not removed when the activity ends.
     */
    private var addEmailObserver: Observer<Int?>? = null
    override fun getLayoutId(): Int {
        return R.layout.frag_set_add_useremail
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(this, R.color.C8_color)
        findViewById<ImageButton>(R.id.addEmail_ibtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.addEmailOk_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val strEmail = findViewById<EditText>(R.id.addEmail_et).getText().toString()
                if (!FCI.isCheckEmail(strEmail)) {
                    ToastUtil.showToast(this@AddUserEmailActivity, R.string.SmartHome_Login_EmailError)
                    return
                }
                val strCode = findViewById<EditText>(R.id.addEmailCode_et).getText().toString()
                if (strCode.isEmpty()) {
                    ToastUtil.showToast(this@AddUserEmailActivity, R.string.SmartHome_Login_EnterCode)
                    return
                }

                // 检查验证码是否正确
                val ret: Int = this@AddUserEmailActivity.isCheckCode(strCode, expireAt, code)
                if (ret == 1) {
                    viewModel.sendSetUserEmail(strEmail, strCode)
                }

            }

        })


        findViewById<EditText>(R.id.addEmail_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the clear icon while the field holds any text, then rechecks whether the
            // confirm button may be enabled.
            override fun afterTextChanged(s: Editable?) {
                val strEmail = s.toString()
                if (strEmail.length > 0) {
                    findViewById<ImageView>(R.id.addEmail_del_iv).setVisibility(View.VISIBLE)
                } else {
                    findViewById<ImageView>(R.id.addEmail_del_iv).setVisibility(View.GONE)
                }
                checkEmailCode()
            }

        })

        findViewById<EditText>(R.id.addEmailCode_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val strCode = s.toString()
                checkEmailCode()
            }
        })

        findViewById<ImageView>(R.id.addEmail_del_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.addEmail_et).setText("")
                findViewById<ImageView>(R.id.addEmail_del_iv).setVisibility(View.GONE)
            }
        })


        findViewById<ImageButton>(R.id.addEmail_ibtn).setOnClickListener {
            finish()

        }

        // 获取邮箱验证码
        findViewById<TextView>(R.id.addEmailCodeSend_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val strEmail = findViewById<EditText>(R.id.addEmail_et).getText().toString()
                // An empty field gets a plain prompt, and a non-empty but malformed address gets
                // the email-error toast; neither case starts the timer or the request.
                if (strEmail.length > 0) {
                    if (FCI.isCheckEmail(strEmail).not()) {
                        ToastUtil.showToast(this@AddUserEmailActivity, R.string.SmartHome_Login_EmailError)
                        return
                    }

                    findViewById<TextView>(R.id.addEmailCodeSend_tv).setTextColor(getColor(R.color.C6_color))
                    // The countdown starts together with the request, and the button text is
                    // greyed at once; onTimerCallBack then keeps the button disabled until the
                    // count reaches 0.
                    viewModel.onTimer()
                    viewModel.sendGetEmailCode(strEmail)
                } else {
                    ToastUtil.showToast(this@AddUserEmailActivity, "请输入邮箱！")
                }

            }
        })


    }

    /**
     * Enables the confirm button, in C1_color, only when the address passes FCI.isCheckEmail and
     * the code field is non-empty; otherwise the button is greyed in C6_color and not clickable.
     */
    private fun checkEmailCode() {
        val strCode = findViewById<EditText>(R.id.addEmailCode_et).getText().toString()
        val strEmail = findViewById<EditText>(R.id.addEmail_et).getText().toString()
        if (FCI.isCheckEmail(strEmail) && (strCode.length > 0)) {
            findViewById<TextView>(R.id.addEmailOk_tv).setBackgroundColor(getColor(R.color.C1_color))
            findViewById<TextView>(R.id.addEmailOk_tv).isClickable = true
        } else {
            findViewById<TextView>(R.id.addEmailOk_tv).setBackgroundColor(getColor(R.color.C6_color))
            findViewById<TextView>(R.id.addEmailOk_tv).isClickable = false
        }
    }

    /**
     * Returns 0 when the code has expired, 1 when the MD5 of the input equals the stored code, and
     * 2 otherwise. expire_at is in seconds, so the current time is divided by 1000 first: with
     * expire_at 500 and a clock of 501 s it returns 0, even for a correct code.
     */
    private fun isCheckCode(inputCompleteCode: String, expire_at: Long, code: String?): Int {
        val reCode = FCI.md5Encode32(inputCompleteCode)
        if (System.currentTimeMillis() / 1000 > expire_at) {
            ToastUtil.showToast(this@AddUserEmailActivity, R.string.SmartHome_Login_CodeExpired)
            return 0
        } else if (reCode == code) {
            return 1
        } else {
            ToastUtil.showToast(this@AddUserEmailActivity, R.string.SmartHome_Login_CodeError)
            return 2
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        addEmailObserver?.let { viewModel.addEmailListLiveData.removeObserver(it) }
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AppViewModel::class.java)
        // A bind result of 200 closes the screen. Any other code is turned into a message by
        // mainCtrl.isCheckErrorCode, and that message is shown only if it is non-empty.
        viewModel.addEmailListLiveData.observeForever(object : Observer<Int?> {
            override fun onChanged(integer: Int?) {

                if (integer == null || integer != 200) {
                    val toast = mainCtrl.isCheckErrorCode(this@AddUserEmailActivity, integer!!)
                    if (toast.length > 0) {
                        ToastUtil.showToast(this@AddUserEmailActivity, toast)
                    }
                } else {
                    finish()
                }
            }
        }.also { addEmailObserver = it })


        viewModel.userEmailCodeLiveData.observe(this, object : Observer<AmMsgRespBean?> {

            override fun onChanged(bean: AmMsgRespBean?) {
                onVerCodeCallBack(bean)
            }
        })

        viewModel.verCodeTimerLiveData.observe(this, object : Observer<Int?> {

            override fun onChanged(integer: Int?) {
                onTimerCallBack(integer)
            }
        })



        return viewModel
    }


    /**
     * At 0 the timer is stopped and the button goes back to the resend text in C1_color and
     * becomes clickable. Any other value shows the seconds left, for example 45 gives the resend
     * text followed by 45s, with the button disabled.
     */
    private fun onTimerCallBack(time: Int?) {
        if ((time != null) && (time == 0)) {
            viewModel.onStopTimer()
            findViewById<TextView>(R.id.addEmailCodeSend_tv).setText(resources.getString(R.string.SmartHome_Login_Resend))
            findViewById<TextView>(R.id.addEmailCodeSend_tv).setTextColor(getColor(R.color.C1_color))
            findViewById<TextView>(R.id.addEmailCodeSend_tv).isClickable = true
        } else {
            findViewById<TextView>(R.id.addEmailCodeSend_tv).setText(getString(R.string.SmartHome_Login_Resend) + time + "s")
            findViewById<TextView>(R.id.addEmailCodeSend_tv).setTextColor(resources.getColor(R.color.C5_color))
            findViewById<TextView>(R.id.addEmailCodeSend_tv).isClickable = false
        }
    }

    private fun onVerCodeCallBack(bean: AmMsgRespBean?) {
        if ((bean == null) || bean.status != AmApiUrlReq.SUCCESS) {
            val toast = mainCtrl.isCheckErrorCode(this@AddUserEmailActivity, bean?.status!!)
            if (toast.length > 0) {
                ToastUtil.showToast(this@AddUserEmailActivity, toast)
            }
        } else {
            // The success payload is read by position: index 0 is the Long expiry in seconds and
            // index 1 is the hashed code, which becomes null if it is not a String.
            expireAt = bean.msgObjects[0] as Long
            code = bean.msgObjects[1] as? String
        }
    }


}

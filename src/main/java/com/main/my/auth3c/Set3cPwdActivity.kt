/*
 * Lets the user type a new password and submits it for the account passed in through the intent
 * extras. initView reads userid, name, auth and passwordAuth from the extras and wires the buttons
 * and the password field. When the next button is tapped, the text is checked and passed through
 * FCI before Auth3cViewModel.sendSet3cPwd is called. initViewModel subscribes to setPwdLiveData,
 * so the screen closes only when the result comes back as AmApiUrlReq.SUCCESS; any other result
 * shows a toast.
 */
package com.main.my.auth3c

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
import com.base.LogCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel

class Set3cPwdActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: Auth3cViewModel

    /**
     * These keep their defaults (0 or null) when the intent has no extras, so a request would then
     * be sent with userid 0.
     */
    private var userid = 0
    private var name: String? = null
    private var auth: String? = null
    private var passwordAuth: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.ccc_activity_set_pwd
    }

    override fun initViewModel(): BaseViewModel {
        viewModel =
            getViewModel<Auth3cViewModel>(Auth3cViewModel::class.java)
        // A null result, or any value other than SUCCESS, counts as a failure and keeps the screen
        // open so the user can retry.
        viewModel.setPwdLiveData.observe(this, androidx.lifecycle.Observer { result ->
            if (result != null && result == AmApiUrlReq.SUCCESS) {
                finish()
            } else {
                ToastUtil.showToastCenter(this, "修改密码失败")

            }
        })
        return viewModel
    }

    override fun initView() {
        super.initView()

        mainCtrl.setBarColor(this, R.color.C8_color)

        var intent = intent
        val extras = intent.extras
        if (extras != null) {
            userid = extras.getInt("userid")
            name = extras.getString("name")
            auth = extras.getString("auth")
            passwordAuth = extras.getInt("passwordAuth")
        }

        //按键事件
       findViewById<ImageButton>(R.id.ccc_back_ibtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                finish()

            }
        })

       findViewById<EditText>(R.id.ccc_pwd_et).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action hides the keyboard. Returning false leaves the action
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        v.windowToken,
                        0
                    )
                }
                return false
            }
        })

        findViewById<ImageView>(R.id.del_pwd_img).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing is skipped when the field is already empty, which avoids a needless
                // text change and the watcher call it would trigger.
                if (findViewById<EditText>(R.id.ccc_pwd_et).text.length > 0) {
                    findViewById<EditText>(R.id.ccc_pwd_et).setText("")
                }
            }
        })

       findViewById<ImageButton>(R.id.set_pwd_next_ibt).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val pwd = findViewById<EditText>(R.id.ccc_pwd_et)
                val pwds = pwd.text.toString()
                // The length check is inclusive and runs first, so FCI.getIsPass is called only
                // for 8 to 20 characters. For example, a 7-character entry goes straight to the
                // toast, while a 20-character one passes on to getIsPass.
                if (pwds.length in 8..20 && FCI.getIsPass(pwds)) {

                    // This local shadows the EditText of the same name. Only the value returned by
                    // FCI.md5Encode32 reaches the view model, never the typed text itself.
                    val pwd = FCI.md5Encode32(pwds)
                    viewModel.sendSet3cPwd(userid, pwd)


                }else {

                    ToastUtil.showToastCenter(this@Set3cPwdActivity, "密码应该大于7位小于20位的字母数字！")
                }

            }
        })

        mainCtrl.showInputTips(findViewById<View>(R.id.ccc_pwd_et) as EditText)
        findViewById<EditText>(R.id.ccc_pwd_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This runs on every keystroke, before afterTextChanged, and hands the field
                // itself to FCI.limitEditTextSize rather than the changed characters.
                FCI.limitEditTextSize(findViewById<EditText>(R.id.ccc_pwd_et) )
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

}

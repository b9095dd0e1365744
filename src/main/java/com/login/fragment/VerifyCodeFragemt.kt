/*
 * Drives the screen where the user types the verification code that was sent to their account, and
 * then either signs them in or moves them on to setting a password. Fragment arguments choose the
 * mode and supply the first expiry and code values. Both values are handed to the view model along
 * with the typed code, and its checkCodeLiveData result decides where to go next. The resend
 * button runs a countdown through verCodeTimerLiveData, and each successful resend replaces
 * expireAt and code. The lateinit view model must already be assigned by initViewModel when
 * onCreate starts the timer.
 */
package com.login.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.OSRom
import com.base.utils.ToastUtil
import com.jalsaria.VerifyCodeView
import com.login.viewModel.LoginViewModel
import com.main.MainActivity
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import kotlinx.android.synthetic.main.frag_code_set.*

class VerifyCodeFragemt : LoginBaseFragment() {
    private val LOG = LogCtrl.getLog()
    // When true, this flag selects the password-reset flow, and resend checks it before isLogin.
    private var isForget = false
    private lateinit var viewModel : LoginViewModel
    private var isLogin = false
    // The "0" default holds only until arguments are read, and getString yields null for a missing
    // key.
    private var countryCode:String? = "0"
    // Holds the last fully entered code, which is reused for the code-login request or passed on
    // to PwdSetFragment.
    private var inputCompleteCode:String = "0"
    private var countryRegion:String? = "0"
    // Comes from the arguments and is replaced by every successful resend response, then passed to
    // onCheckCode.
    private var expireAt : Long = 0
    private var code:String? = null

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(LoginViewModel::class.java)
        // Every observer is bound to the fragment's lifecycle, so callbacks stop once it is
        // destroyed.
        viewModel.checkCodeLiveData.observe(this, {
            oncheckCode(it)
        })
        // Reset and login resends share one handler because both only refresh expireAt and code.
        viewModel.userResetCodeLiveData.observe(this , {
            onVerCodeCallBack(it)
        })
        viewModel.userLoginCodeLiveData.observe(this , {
            onVerCodeCallBack(it)
        })
        viewModel.verCodeTimerLiveData.observe(this , {
            onTimerCallBack(it)
        })
        // A status that is not success is mapped to a message, which is shown inline only when it
        // is non-empty. Success navigates only in login mode.
        viewModel.userCodeLoginLiveData.observe(this , { status ->
            if(status == null || status != AmApiUrlReq.SUCCESS) {
                val errorCode = mainCtrl.isCheckErrorCode(requireActivity() , status!!)
                if(errorCode.isNotEmpty()) {
                    codeSet_err_tv.text = errorCode
                    codeSet_err_tv.visibility = View.VISIBLE
                }
            }else{
                if(isLogin) {
                    val intent = Intent(activity, MainActivity::class.java)
                    startActivity(intent)
                    // Finishing the login activity keeps the back button from returning to it.
                    activity?.finish()
                }
            }
        })
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_code_set
    }

    override fun initData() {
        super.initData()
        val account : String? = mainCtrl.mCache.username
        // If the template contains a "%1" placeholder, the account is formatted into it. Otherwise
        // the account is appended after a space.
        if(FCI.isCheckEmail(account)) {
            val sendStr = resources.getString(R.string.SmartHome_Login_CodeSentEmail)
            val con = if(sendStr.contains("%1" , false)) String.format(sendStr , account) else "$sendStr $account"
            codeSet_send_tv.text = con
        }else{
            val sendStr = resources.getString(R.string.SmartHome_Login_CodeSentPhone)
            val con = if(sendStr.contains("%1" , false)) String.format(sendStr , account) else "$sendStr $account"
            codeSet_send_tv.text = con
        }
    }

    override fun initView() {
        super.initView()
        codeSet_back_llt.setOnClickListener{
            onBack()
        }
        verify_code_view.setInputCompleteListener(object : VerifyCodeView.InputCompleteListener {
            override fun inputComplete() {
                // The code is read once input is complete, so inputCompleteCode always holds a
                // complete entry.
                inputCompleteCode = verify_code_view.editContent
                viewModel.onCheckCode(inputCompleteCode , expireAt , code)
            }
            override fun invalidContent() {
                // Fewer than 6 characters means the user is editing again, so the stale error is
                // hidden.
                if (verify_code_view.editContent.length < 6) {
                    codeSet_err_tv.visibility = View.INVISIBLE
                }
            }
        })
        codeSet_reSend_tv.setOnClickListener {
            codeSet_err_tv.visibility = View.INVISIBLE
            // The countdown is restarted before the request is sent, so the button is disabled
            // immediately.
            viewModel.onTimer()
            if(isForget) {
                // Reset and sign-up require a non-null countryRegion, while the login request
                // accepts null.
                viewModel.sendUserResetCode(mainCtrl.mCache.username , countryRegion!! , FCI.getLanguage() , countryCode)
            }else{
                if (isLogin)
                    viewModel.sendUserLoginCode(mainCtrl.mCache.username , countryRegion , FCI.getLanguage() , countryCode)
                else
                    viewModel.sendUserSignUpRegistCode(mainCtrl.mCache.username, countryRegion!!, FCI.getLanguage() , countryCode)
            }
        }
    }

    override fun onBack(): Boolean {
        // Always returns true after popping back to the previous fragment.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing boolean keys read as false, and a missing expireAt reads as 0.
        if (arguments != null) {
            isForget = requireArguments().getBoolean("forget")
            isLogin = requireArguments().getBoolean("login")
            expireAt = requireArguments().getLong("expireAt")
            code = requireArguments().getString("code")
            countryCode = requireArguments().getString("countryCode")
            countryRegion = requireArguments().getString("countryRegion")
        }
        viewModel.onTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer here keeps the countdown from outliving the screen.
        viewModel.onStopTimer()
    }

    // status: 0 code expired, 1 code accepted, 2 wrong code, -1 network error
    private fun oncheckCode(status : Int) {
        if (status == 0) {
            codeSet_err_tv.visibility = View.VISIBLE
            codeSet_err_tv.setText(R.string.SmartHome_Login_CodeExpired)
            verify_code_view.setErrorColor()
        }else if(status == 1) {
            if(isLogin) {
                // A null or empty push token is sent as an empty string.
                val token = if(mainCtrl.mCache.pushToken.isNullOrEmpty()) "" else mainCtrl.mCache.pushToken
                // The code-login request also carries device details: SDK, package, app version,
                // ROM name and device id.
                viewModel.sendUserCodeLogin(countryCode , inputCompleteCode , Build.VERSION.SDK , FCI.getPackageName() , FCI.getAppVersion() , OSRom.getName() , token, GetUUID.id(activity))
            }else{
                val fragment = PwdSetFragment()
                val bundle = Bundle()
                bundle.putString("code" , inputCompleteCode)
                bundle.putBoolean("forget" , isForget)
                fragment.arguments = bundle
                // The password screen replaces this one and is added to the back stack, so back
                // returns here. The input is then cleared.
                val transaction = activity?.supportFragmentManager?.beginTransaction()!!
                transaction.setCustomAnimations(R.anim.from_right , R.anim.out_left , R.anim.from_left , R.anim.out_right)
                transaction.replace(R.id.login_main_fram, fragment)
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                transaction.addToBackStack(null)
                transaction.commit()
                verify_code_view.Clear()
            }
        }else if(status == 2) {
            codeSet_err_tv.visibility = View.VISIBLE
            codeSet_err_tv.setText(R.string.SmartHome_Login_CodeError)
            verify_code_view.setErrorColor()
        }else if(status == -1) {
            // After a network error the countdown is cancelled, and resend is re-enabled at once
            // so the user can retry.
            viewModel.onStopTimer()
            codeSet_reSend_tv.text = resources.getString(R.string.SmartHome_Login_Resend)
            codeSet_reSend_tv.setTextColor(resources.getColor(R.color.C1_color))
            codeSet_reSend_tv.isClickable = true
            codeSet_err_tv.visibility = View.VISIBLE
            codeSet_err_tv.setText(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
        }
    }

    private fun onTimerCallBack(time : Int?) {
        // Zero ends the countdown and re-enables resend. Any other value greys the button out and
        // shows the remaining time. For example, 42 with a template that has no placeholder gives
        // the template, a space and "42s". With a placeholder, it gives the formatted string with
        // no "s" added.
        if(time == 0) {
            viewModel.onStopTimer()
            codeSet_reSend_tv.text = resources.getString(R.string.SmartHome_Login_Resend)
            codeSet_reSend_tv.setTextColor(resources.getColor(R.color.C1_color))
            codeSet_reSend_tv.isClickable = true
        }else{
            val sendString = resources.getString(R.string.SmartHome_Login_ResendSecond)
            val con = if(sendString.contains("%1" , false)) String.format(sendString , time) else "$sendString $time" + "s"
            codeSet_reSend_tv.text = con
            codeSet_reSend_tv.setTextColor(resources.getColor(R.color.C6_color))
            codeSet_reSend_tv.isClickable = false
        }
    }

    private fun onVerCodeCallBack(bean : AmMsgRespBean?) {
        // Failure shows the mapped error as a toast.
        if (bean == null || bean.status != AmApiUrlReq.SUCCESS) {
            val errorCode = mainCtrl.isCheckErrorCode(requireActivity() , bean?.status!!)
            if(errorCode.isNotEmpty()) {
                ToastUtil.showToast(requireActivity() , errorCode)
            }
        }else{
            // On success, msgObjects[0] becomes the new expiry and msgObjects[1] the new code. The
            // code becomes null if that item is not a String. Both values feed the next
            // onCheckCode.
            expireAt = bean.msgObjects[0] as Long
            code = bean.msgObjects[1] as? String
        }
    }

}

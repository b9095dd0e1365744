/*
 * Runs a verification-code screen in one of two modes, chosen by the "bind" argument: binding a
 * new contact name to the account, or resetting the current user's password. On creation it reads
 * the mode's data from the arguments or the cache, asks for a reset code in reset mode, and starts
 * the resend countdown. A completed code goes to the view model's check. The result either shows
 * an error, submits the bind, or opens PwdSetFragment with the code. Every successful send reply
 * replaces expireAt and mCode, which later checks compare against.
 */
package com.main.my.account.password

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.jalsaria.VerifyCodeView
import com.main.mainCtrl
import com.main.my.account.password.viewModel.BindVerifyCodeViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel

open class VerifyCodeFragemt : BindMvvmBaseFragment() {


    private val LOG = LogCtrl.getLog()
    private var isBind = false
    /**
     * In bind mode this is filled from the arguments. After that, every successful send reply in
     * onVerCodeCallBack replaces it, and it is passed to onCheckCode along with the typed code.
     */
    private var mCode: String? = null
    /**
     * The country fields keep "0" only when there are no arguments. In bind mode getString sets
     * them to null if the key is missing.
     */
    protected var countryCode: String? = "0"
    protected var countryRegion: String? = "0"
    private var expireAt: Long = 0
    protected var bindName: String? = null
    /**
     * Holds the last complete code that was typed. oncheckCode reuses it on success, either for
     * the bind request or as the "code" argument for PwdSetFragment.
     */
    private var inputCompleteCode = "0"
    override fun getLayoutId(): Int =
        R.layout.frag_account_bind_code_set
    protected lateinit var viewModel: BindVerifyCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isBind = requireArguments().getBoolean("bind")
            if (isBind) {
                bindName = requireArguments().getString("name")
                expireAt = requireArguments().getLong("expireAt")
                mCode = requireArguments().getString("code")
                countryCode = requireArguments().getString("countryCode")
                countryRegion = requireArguments().getString("countryRegion")
            } else {
                // Reset mode takes region and area code from the cache for the current username,
                // so later resends use the same values.
                countryRegion = mainCtrl.mCache.region
                countryCode = mainCtrl.mCache.getAreaCode(
                    mainCtrl.mCache.username
                )
                val username = mainCtrl.mCache.username
                // The reset-code request goes out right away. Its reply comes back through
                // userResetCodeLiveData into onVerCodeCallBack.
                viewModel.sendUserResetCode(
                    username, mainCtrl.mCache.getRegion(
                        mainCtrl.mCache.username
                    ), FCI.getLanguage(), mainCtrl.mCache.getAreaCode(
                        mainCtrl.mCache.username
                    )
                )
            }
        }
        // The countdown starts in both modes, and also when there are no arguments at all.
        viewModel.onTimer()
    }

    override fun initData() {
        super.initData()
        // Bind mode shows the name being bound; reset mode shows the cached username.
        val userName = if (isBind) {
            bindName
        } else {
            mainCtrl.mCache.username
        }
        if (FCI.isCheckEmail(userName)) {
            val email = resources.getString(R.string.SmartHome_Login_CodeSentEmail)
            val mEmail = if (email.contains("%1")) {
                String.format(email, userName)
            } else {
                "$email $userName"
            }
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_send_tv).text = mEmail
        } else {
            val phone = resources.getString(R.string.SmartHome_Login_CodeSentPhone)
            val mPhone = if (phone.contains("%1")) {
                String.format(phone, userName)
            } else {
                "$phone $userName"
            }
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_send_tv).text = mPhone
        }
    }

    /**
     * This is the resend path. It requests a bind code for the cached username with the stored
     * country fields, and the reply arrives through setUserBindCode. Subclasses can override it.
     */
    open fun onSendHandler() {
        viewModel.sendUserBindCode(
            mainCtrl.mCache.username,
            countryRegion,
            FCI.getLanguage(),
            countryCode
        )
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)
        requireView().findViewById<ImageButton>(R.id.accountBindCodeSet_back_llt)
            .setOnClickListener { onBack() }

        requireView().findViewById<VerifyCodeView>(R.id.verify_code_view)
            .setInputCompleteListener(object :
                VerifyCodeView.InputCompleteListener {
                // The full content goes to the view model with expireAt and mCode. The result
                // comes back through checkCodeLiveData to oncheckCode.
                override fun inputComplete() {
                    inputCompleteCode = requireView().findViewById<VerifyCodeView>(R.id.verify_code_view)
                        .editContent
                    viewModel.onCheckCode(inputCompleteCode, expireAt, mCode)
                }

                override fun invalidContent() {
                    // When the content drops below six characters, for example after deleting a
                    // digit, any error text from a failed check is hidden again.
                    if (requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).editContent.length < 6) {
                        requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).visibility = View.INVISIBLE
                    }
                }
            })

        requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).setOnClickListener {
            // The countdown restarts before sending, and onTimerCallBack makes this label
            // unclickable while it runs.
            viewModel.onTimer()
            onSendHandler()
        }
    }


    /**
     * Bind mode was reached through the back stack, so it pops. Reset mode closes the whole
     * activity. Back always reports as handled.
     */
    override fun onBack(): Boolean {
        if (isBind) {
            activity?.supportFragmentManager?.popBackStack()
        } else {
            activity?.finish()
        }
        return true
    }


    /**
     * Observers use the fragment as lifecycle owner. All three send channels share
     * onVerCodeCallBack, so any send reply refreshes the expiry and the code.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(BindVerifyCodeViewModel::class.java)
        viewModel.userResetCodeLiveData.observe(
            this
        ) { amMsgRespBean: AmMsgRespBean? -> onVerCodeCallBack(amMsgRespBean) }
        viewModel.delCodeLiveData.observe(
            this
        ) { amMsgRespBean: AmMsgRespBean? -> onVerCodeCallBack(amMsgRespBean) }
        viewModel.setUserBindCode.observe(
            this
        ) { amMsgRespBean: AmMsgRespBean? -> onVerCodeCallBack(amMsgRespBean) }
        viewModel.verCodeTimerLiveData.observe(
            this
        ) { txt: Int? -> onTimerCallBack(txt) }
        viewModel.checkCodeLiveData.observe(
            this
        ) { oncheckCode(it) }
        viewModel.userBindData.observe(this) {


            // On success the bound name is stored as the other kind of identifier: a phone-type
            // account gets bindName as its email, any other type gets it as its phone.
            if (it.status == AmApiUrlReq.SUCCESS) {
                if (mainCtrl.mCache.getUserIdType(mainCtrl.mCache.username) == "phone") {
                    mainCtrl.mCache.setEmail(mainCtrl.mCache.username, bindName)
                } else {
                    mainCtrl.mCache.setPhone(mainCtrl.mCache.username, bindName)
                }
                activity?.finish()
            } else {
                // The status is mapped to a message, and an empty result means no toast is shown.
                val errorStr = mainCtrl.isCheckErrorCode(requireActivity(), it.status)
                if (errorStr.isNotEmpty()) {
                    ToastUtil.showToast(requireActivity(), errorStr)
                }
            }
        }

        return viewModel
    }

    /**
     * 0 means the code has expired, 1 means it was accepted and 2 means it is wrong. Any other
     * value changes nothing.
     */
    private fun oncheckCode(integer: Int) {
        if (integer == 0) {
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).setText(R.string.SmartHome_Login_CodeExpired)
            requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).setErrorColor()
        } else if (integer == 1) {
            if (isBind) {
                viewModel.sendUserBind(countryCode, inputCompleteCode, bindName)
            } else {
                // The input is cleared first, so returning through the back stack shows an empty
                // field.
                requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).Clear()
                val fragemntAccount = PwdSetFragment()
                val args = Bundle()
                args.putString("code", inputCompleteCode)
                fragemntAccount.arguments = args
                val transaction = activity?.supportFragmentManager?.beginTransaction()
                transaction!!.setCustomAnimations(
                    R.anim.from_right,
                    R.anim.out_left,
                    R.anim.from_left,
                    R.anim.out_right
                )
                transaction.replace(R.id.account_main_fram, fragemntAccount)
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                // The back-stack entry lets back navigation from PwdSetFragment return to this
                // screen.
                transaction.addToBackStack(null)
                transaction.commit()
            }
        } else if (integer == 2) {
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_err_tv).setText(R.string.SmartHome_Login_CodeError)
            requireView().findViewById<VerifyCodeView>(R.id.verify_code_view).setErrorColor()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onTimerCallBack(txt: Int?) {
        // Zero ends the countdown: the timer stops and the label returns to plain "Resend" in C1,
        // clickable again. Otherwise, for example, 42 shows the resend text plus " (42S)" in C5
        // and the label is not clickable.
        if (txt == 0) {
            viewModel.onStopTimer()
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv)
                .text = resources.getString(R.string.SmartHome_Login_Resend)
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).setTextColor(
                resources.getColor(
                    R.color.C1_color
                )
            )
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).isClickable =
                true
        } else {
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv)
                .text =
                resources.getString(R.string.SmartHome_Login_Resend) + " (" + txt + "S)"
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).setTextColor(
                resources.getColor(
                    R.color.C5_color
                )
            )
            requireView().findViewById<TextView>(R.id.accountBindCodeSet_reSend_tv).isClickable =
                false
        }
    }

    private fun onVerCodeCallBack(amMsgRespBean: AmMsgRespBean?) {
        if (amMsgRespBean != null && amMsgRespBean.status == AmApiUrlReq.SUCCESS) {
            // Index 0 is read as the expiry Long and index 1 as the code. The safe cast gives null
            // when index 1 is not a String, which leaves mCode empty for the next check.
            expireAt = amMsgRespBean.msgObjects[0] as Long
            mCode = amMsgRespBean.msgObjects[1] as? String
        } else {
            // The failure path maps the status to a localized message, and an empty result shows
            // nothing.
            val errorStr = mainCtrl.isCheckErrorCode(requireActivity(), amMsgRespBean?.status!!)
            if (errorStr.isNotEmpty()) {
                ToastUtil.showToast(requireActivity(), errorStr)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is stopped here so no further countdown ticks reach this fragment's views
        // after it is destroyed.
        viewModel.onStopTimer()
    }
}

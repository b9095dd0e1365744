/*
 * Shows the first step of setting a password: it tells the user where a code will be sent, then
 * hands over to the code-entry screen. initData builds the tip from the cached username and picks
 * the email or phone string by FCI.isCheckEmail. initView wires the back and send buttons. The
 * send button passes this fragment's own arguments, including the bind flag set by
 * PwdBindActivity, on to ResetVerifyCodeFragemt.
 */
package com.main.my.account.password

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.base.LogCtrl
import com.base.utils.FCI
import com.main.mainCtrl
import com.module.main.R
import com.alralix.FragmentTools
import com.alralix.StatusBarUtils

/**
 * 设置密码 获取验证码
 */
class CodeSetFragment: BindMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_account_code_set
    }

    override fun initData() {
        super.initData()
        val username = mainCtrl.mCache.username
        arguments?.getBoolean("bind")
        var msg = ""
        if(FCI.isCheckEmail(username)){
            msg = resources.getString(R.string.SH_DeactivateAccount_GetCodeTipEmail)
            if(msg.contains("%1")){
                msg = String.format(msg, username)
            }else{
                msg += " "
                msg += username
            }
        }else{
            msg = resources.getString(R.string.SH_DeactivateAccount_GetCodeTipPhone)
            if(msg.contains("%1")){
                msg = String.format(msg, username)
            }else{
                msg += " "
                msg += username
            }
        }
        requireView().findViewById<TextView>(R.id.account_code_tv).text = msg
        requireView().findViewById<TextView>(R.id.account_code_title_tv).setText(R.string.SH_DeactivateAccount_Title)
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(requireActivity())
        requireView().findViewById<ImageButton>(R.id.account_setPwd_back_llt).setOnClickListener {
            onBack()
        }
        requireView().findViewById<Button>(R.id.account_getcode_send_btn).setOnClickListener {
            val fragemt = ResetVerifyCodeFragemt()
            fragemt.arguments = arguments
            FragmentTools.startFragment(activity, fragemt, R.id.account_main_fram)
        }
    }

    /**
     * Back closes the whole activity instead of popping a fragment.
     */
    override fun onBack(): Boolean {
        activity?.finish()
        return true
    }
}

/*
 * Handles the step that requests a deactivation verification code. initData writes a prompt naming
 * the cached username, and the send button calls BindVerifyCodeViewModel.sendDeleteCode. The
 * delCodeLiveData observer, registered in initViewModel, then either pushes StopVerifyCodeFragemt
 * with the expiry time and code from the response, or shows the error text that
 * mainCtrl.isCheckErrorCode derives from the status.
 */
package com.main.my.account.account

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.my.account.password.viewModel.BindVerifyCodeViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools
import android.os.Bundle

class StopCodeSetFragment : AccountMvpBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.frag_account_code_set
    }

    private val LOG = LogCtrl.getLog()

    private lateinit var viewModel : BindVerifyCodeViewModel
    override fun initData() {
        super.initData()
        val usrName = mainCtrl.mCache.username
        // A username that passes the email check gets the email prompt; anything else gets the
        // phone prompt.
        if (FCI.isCheckEmail(usrName)) {
            var tip = resources.getString(R.string.SH_DeactivateAccount_GetCodeTipEmail)
            if (tip.contains("%1")) {
                tip = String.format(tip, usrName)
            } else {
                tip += " " + usrName
            }
            requireView().findViewById<TextView>(R.id.account_code_tv).text = tip
        } else {
            var tip = resources.getString(R.string.SH_DeactivateAccount_GetCodeTipPhone)
            if (tip.contains("%1")) {
                tip = String.format(tip, usrName)
            } else {
                tip += " " + usrName
            }
            requireView().findViewById<TextView>(R.id.account_code_tv).text = tip
        }

        requireView().findViewById<TextView>(R.id.account_code_title_tv)
            .setText(R.string.SH_DeactivateAccount_Title)

    }

    override fun initView() {
        super.initView()
        //状态栏颜色
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        //backPress
        requireView().findViewById<ImageButton>(R.id.account_setPwd_back_llt)
            .setOnClickListener { onBack() }
        //获取验证码
        requireView().findViewById<Button>(R.id.account_getcode_send_btn).setOnClickListener {
            // This only starts the request; the outcome arrives later through delCodeLiveData.
            viewModel.sendDeleteCode()
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(BindVerifyCodeViewModel::class.java)
        viewModel.delCodeLiveData.observe(this) {
            if (it != null && it.status == AmApiUrlReq.SUCCESS) {
                // A successful response must hold the expiry time as a Long at index 0. The code
                // at index 1 becomes null if that element is not a String.
                val expireAt: Long = it.msgObjects?.get(0) as Long
                val code: String? = it.msgObjects?.get(1) as? String
                val fragemt = StopVerifyCodeFragemt()
                val bundle = Bundle()
                bundle.putLong("expireAt", expireAt)
                bundle.putString("code", code)
                fragemt.arguments = bundle
                // The next fragment reads "expireAt" and "code" from these arguments.
                FragmentTools.startFragment(activity, fragemt, R.id.account_main_fram)
            } else {
                // Any non-success status is mapped to a message, and an empty message shows no
                // toast.
                val msg =
                    mainCtrl.isCheckErrorCode(
                        requireActivity(),
                        it.status
                    )
                if (msg.isNotEmpty()) {
                    ToastUtil.showToast(requireActivity(), msg)
                }
            }
        }

        return viewModel
    }
}

/*
 * Shows the account-deactivation notice. The back button pops the back stack, and the deactivate
 * button pushes StopCodeSetFragment into account_main_fram, where the verification code is
 * requested.
 */
package com.main.my.account.account

import android.widget.Button
import android.widget.ImageButton
import com.main.mainCtrl
import com.module.main.R
import com.alralix.FragmentTools

class StopAccountFragment : AccountMvpBaseFragment() {

    private var mCode: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.frag_account_stop
    }

    override fun initView() {
        super.initView()
        if (arguments != null) {
            // mCode keeps its empty-string default when there are no arguments, and becomes null
            // if the bundle has no "code" key.
            mCode = arguments?.getString("code")
        }
        //状态栏颜色
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        // 1.1.返回
        requireView().findViewById<ImageButton>(R.id.account_stop_back_llt).setOnClickListener { onBack() }
        // 1.2.停用
        requireView().findViewById<Button>(R.id.accountStop_btn).setOnClickListener {
            val fragment = StopCodeSetFragment()
            FragmentTools.startFragment(activity, fragment, R.id.account_main_fram)
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}

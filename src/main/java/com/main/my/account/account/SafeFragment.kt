/*
 * Shows the account security screen. Each time it resumes, it reads the cached username's id type,
 * phone and email to fill the main-id row and the linked-contact row, and hides the link row
 * outside the CN region. Clicks open PwdBindActivity with a "bind" flag, true to link a contact
 * and false to change the password, or push StopAccountFragment into account_main_fram. When
 * ConfigApk.APP_3C_OV300 is set, onResume asks the AccountViewModel for auth data, and the
 * change-password click checks per-user entries in mainCtrl.mMemoryCache before it navigates.
 * viewModel is lateinit and set only in initViewModel, so that must run before onResume uses it.
 */
package com.main.my.account.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.am.AmApiUrlReq
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.my.account.password.PwdBindActivity
import com.main.my.viewModel.AccountViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.FragmentTools

/**
 *
 * @Description: 安全
 *
 */
class SafeFragment : AccountMvpBaseFragment() {

    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_account_safe
    }

    override fun initData() {
        super.initData()
    }

    /**
     * The rows are refilled on every resume rather than once in initView, so cached values are
     * read again whenever the user comes back from another screen.
     */
    override fun onResume() {
        super.onResume()
        val username: String? = mainCtrl.mCache.username
        // A "phone" user is offered to link an email. Any other id type takes the else branch and
        // is offered to link a phone number.
        if (mainCtrl.mCache.getUserIdType(username) == "phone") {
            requireView().findViewById<TextView>(R.id.account_safe_link_type_tv).setText(R.string.SmartHome_Me_Account_BindEmail)
            val email: String? = mainCtrl.mCache.getEmail(username)
            val phone: String? = mainCtrl.mCache.getPhone(username)
            // A linked email is shown and the row is disabled so it cannot be tapped again. With a
            // null or empty email, the row keeps the layout's text and stays clickable.
            if (!email.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.account_safe_link_name_tv).setText(email)
                requireView().findViewById<RelativeLayout>(R.id.account_safe_link_rlt).isEnabled = false
            }
            // The account's own identifier goes in the name row: the phone here, the email in the
            // else branch. A null value shows as empty text.
            requireView().findViewById<TextView>(R.id.account_safe_name_tv).setText(phone)
        } else {
            requireView().findViewById<TextView>(R.id.account_safe_link_type_tv).setText(R.string.SmartHome_Me_Account_BindPhoneNumber)
            val phone: String? = mainCtrl.mCache.getPhone(username)
            val email: String? = mainCtrl.mCache.getEmail(username)
            if (!phone.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.account_safe_link_name_tv).setText(phone)
                requireView().findViewById<RelativeLayout>(R.id.account_safe_link_rlt).isEnabled = false
            }
            requireView().findViewById<TextView>(R.id.account_safe_name_tv).setText(email)
        }

        val region = mainCtrl.mCache.region        //获取国家码
        // A null region counts as CN, so linking is offered unless a non-CN code is cached. For
        // example, "US" hides the row.
        if (region == null || region == "CN") {

            requireView().findViewById<RelativeLayout>(R.id.account_safe_link_rlt).visibility = View.VISIBLE
        } else {

            requireView().findViewById<RelativeLayout>(R.id.account_safe_link_rlt).visibility = View.GONE
        }

        // Only builds with the APP_3C_OV300 flag request auth info on resume.
        if (ConfigApk.APP_3C_OV300){
            viewModel.send3cgGetAuth()
        }

    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        //关联手机号码或邮箱
        requireView().findViewById<RelativeLayout>(R.id.account_safe_link_rlt).setOnClickListener {
            val intent = Intent(activity, PwdBindActivity::class.java)
            val b = Bundle()
            b.putBoolean("bind", true)
            intent.putExtras(b)
            startActivity(intent)
        }

        //backPress
        requireView().findViewById<ImageButton>(R.id.account_safe_back_llt).setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
        //修改密码
        requireView().findViewById<RelativeLayout>(R.id.account_cafe_changePwd_rlt).setOnClickListener {
            // The password page is gated by two cache entries keyed by userId plus "Auth" and
            // "passwordAuth". A maker user needs passwordAuth of at least 3, and a setup user
            // needs at least 1. For example, "2" blocks a maker but lets a setup user through. A
            // value that FCI.isNumeric rejects, or a user matching neither check, goes straight to
            // the password screen.
            if (ConfigApk.APP_3C_OV300){
                val mCache= mainCtrl.mMemoryCache
                val msgBean = mCache[mainCtrl.mCache.userId.toString() + "Auth"]
                val passwordPermission=mCache[mainCtrl.mCache.userId.toString() + "passwordAuth"]
                if (BaseCtrl.isAuthMakeUser_3C(msgBean)) {
                    if (FCI.isNumeric(passwordPermission)) {
                        if (Integer.parseInt(passwordPermission)  < 3) {
                            ToastUtil.showToast(activity, "没有权限")
                            // Leaves only this click lambda, so no activity is started after the
                            // toast.
                            return@setOnClickListener
                        }
                    }
                } else if (BaseCtrl.isAuthSetUpUser_3C(msgBean)) {
                    if (FCI.isNumeric(passwordPermission)) {
                        if (Integer.parseInt(passwordPermission) < 1) {
                            ToastUtil.showToast(activity, "没有权限")
                            return@setOnClickListener
                        }
                    }
                }
            }
            // bind=false opens the same activity for a password change instead of linking.
            val intent = Intent(activity, PwdBindActivity::class.java)
            val b = Bundle()
            b.putBoolean("bind", false)
            intent.putExtras(b)
            startActivity(intent)
        }
        //停用账号
        requireView().findViewById<RelativeLayout>(R.id.account_cafe_stopAccount_rlt).setOnClickListener {
            val fragment = StopAccountFragment()
            FragmentTools.startFragment(activity, fragment, R.id.account_main_fram)
        }
    }

    /**
     * Pops this fragment itself and returns true for the back press.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


    private lateinit var viewModel: AccountViewModel
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AccountViewModel::class.java)
        viewModel.accountAuth3CLiveData.observe(this) {
            if (it == AmApiUrlReq.SUCCESS){

            }
        }
        return viewModel
    }


}

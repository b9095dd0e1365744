package com.login.activity

import android.os.Bundle
import com.alralix.StatusBarUtils
import com.base.utils.OnFragmentBackListener
import com.login.fragment.LoginFragment
import com.login.fragment.SignUpForgetFragment
import com.lorvinix.MvvmBaseActivity
import com.module.main.R

class LoginActivity : MvvmBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarWhite(this)
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = if (intent.getBooleanExtra("login", false)) {
                SignUpForgetFragment().apply { arguments = Bundle().apply { putBoolean("forget", false) } }
            } else LoginFragment()
            supportFragmentManager.beginTransaction().replace(R.id.login_main_fram, fragment).commit()
        }
    }

    override fun onBack() {
        val fragment = supportFragmentManager.findFragmentById(R.id.login_main_fram)
        if (fragment !is OnFragmentBackListener || !fragment.onBack()) finish()
    }
}

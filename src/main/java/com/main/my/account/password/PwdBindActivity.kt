/*
 * Hosts the bind and password screens in one container and picks the first fragment from the bind
 * intent extra. True starts BindFragment, while false or missing starts CodeSetFragment, and each
 * gets the same flag in its arguments. A registered back listener gets first say over the back
 * key.
 */
package com.main.my.account.password

import android.os.Bundle
import com.base.utils.OnFragmentBackListener
import com.main.BaseActivity
import com.main.mainCtrl
import com.module.main.R
import com.alralix.FragmentTools

/**
 * 绑定邮箱、手机
 */
class PwdBindActivity: BaseActivity() {
    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    private var bind = false
    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainCtrl.setBarColor(this, R.color.C9_color)
        // Runs only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            intent.extras?.let {
                bind = it.getBoolean("bind")
            }
            if(bind){
                val fragemt = BindFragment()
                val bundle = Bundle()
                bundle.putBoolean("bind",true)
                fragemt.arguments = bundle
                FragmentTools.startFragment(this, fragemt, R.id.account_main_fram)
            }else{
                val fragemt = CodeSetFragment()
                val bundle = Bundle()
                bundle.putBoolean("bind",false)
                fragemt.arguments = bundle
                FragmentTools.startFragment(this, fragemt, R.id.account_main_fram)
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
    }

    /**
     * If the listener returns true it has handled back and the activity stays; with no listener,
     * or a false result, the activity finishes.
     */
    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            if (mOnFragmentBackListener!!.onBack()) {
                return
            }
        }
        finish()
    }

    /**
     * 设置回退按钮点击处理接口.<br></br>
     */
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }
}

/*
 * Hosts SettingFragment in R.id.set_fragment and passes it the activity's intent extras as
 * arguments. A back press goes first to a listener the fragment can register through
 * setOnFragmentBackListener, and the activity finishes only when there is no listener or the
 * listener does not handle it.
 */
package com.belbenia.setting

import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.module.sweeper.R
import com.belbenia.BaseActivity
import com.alralix.FragmentTools

class SettingActivity : BaseActivity(){
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_sweeper_set;
    }

    override fun initView() {
        super.initView()
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        FragmentTools.startFragment(this, SettingFragment().apply {
            arguments = bundle
        }, R.id.set_fragment)
    }

    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        this.mOnFragmentBackListener = l
    }

    override fun onBackPressed() {
        // The listener's onBack returns true when it handled the back press, and in that case the
        // activity stays open.
        if (mOnFragmentBackListener == null || !mOnFragmentBackListener!!.onBack()) {
            finish()
        }
    }

}

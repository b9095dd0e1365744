/*
 * Hosts CustomModeFragment: initView copies the intent extras to the fragment as its arguments and
 * shows it in the customMode_fragment container. A back press asks a registered
 * OnFragmentBackListener first and finishes the activity unless that listener reports the press as
 * handled.
 */
package com.belbenia.laser

import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.module.sweeper.R
import com.belbenia.BaseActivity
import com.alralix.FragmentTools

class CustomModeActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()

    private var deviceId: String? = null
    private var productId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_laser_custom_mode
    }

    override fun initView() {
        super.initView()
        // Extras may be null; the fragment then gets null arguments.
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            LOG.d("deviceId: " + deviceId + " productId:" + productId)
        }
        val frag = CustomModeFragment()
        frag.arguments = bundle
        FragmentTools.startFragment(this, frag, R.id.customMode_fragment)
    }

    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    fun setOnFragmentBackListener(onFragmentBackListener: OnFragmentBackListener) {
        mOnFragmentBackListener = onFragmentBackListener
    }

    override fun onBackPressed() {
        val pre = mOnFragmentBackListener
        // Finishes when no listener is set or its onBack does not return true.
        if (pre == null || mOnFragmentBackListener?.onBack() != true) {
            finish()
        }
    }

}

/*
 * Hosts a SettingFragment that receives the intent extras as its arguments, and lets a registered
 * fragment handle the back press before the activity finishes.
 */
package com.cat.setting

import androidx.fragment.app.Fragment
import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.cat.BaseActivity
import com.cat.CatCtrl
import com.module.cat.R
import com.alralix.FragmentTools

class SettingActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    override fun getLayoutId(): Int = R.layout.activity_cat_set
    private var deviceId: String? = null
    private var productId: String? = null
    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    override fun initView() {
        super.initView()
        CatCtrl.setBarColor(this, R.color.C8_color)
        var bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        val setFragment: Fragment = SettingFragment()
        // If there are no extras, bundle is null and the fragment gets no arguments.
        setFragment.arguments = bundle
        FragmentTools.startFragment(this, setFragment, R.id.set_fragment)
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            // A true result means the fragment handled the back press; otherwise the activity
            // finishes.
            if (mOnFragmentBackListener!!.onBack()) {
                return
            }
        }
        this.finish()

    }
}

/*
 * Opens the device settings screen by placing SettingFeedFragment into R.id.set_fragment, passing
 * the activity's whole intent extras as its arguments. A fragment may register an
 * OnFragmentBackListener, which gets back presses first.
 */
package com.zalvovel.setting

import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.zalvovel.BaseActivity
import com.zalvovel.FeedCtrl
import com.module.feed.R
import com.alralix.FragmentTools

class SettingActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    private var deviceId: String? = null
    private var productId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_set
    }

    override fun initView() {
        super.initView()
        FeedCtrl.setBarColor(this, R.color.C8_color)
        val extras = intent.extras
        extras?.let {
            deviceId = it.getString("deviceId")
            productId = it.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        val settingFeedFragment = SettingFeedFragment()
        settingFeedFragment.arguments = extras
        FragmentTools.startFragment(this, settingFeedFragment, R.id.set_fragment)
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnFragmentBackListener(listener: OnFragmentBackListener) {
        this.mOnFragmentBackListener = listener
    }

    override fun onBackPressed() {
        // The listener consumes the press by returning true; with no listener, or a false result,
        // the activity closes.
        if (this.mOnFragmentBackListener != null && this.mOnFragmentBackListener!!.onBack()) {
            return
        }
        finish()
    }
}

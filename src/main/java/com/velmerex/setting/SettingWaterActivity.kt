/*
 * Hosts the water-device settings screens: it tints the status bar, reads deviceId and productId
 * from the intent extras and opens SettingMainFragment in the set_fragment container with those
 * same extras. Back presses go first to a registered OnFragmentBackListener and finish the
 * activity otherwise.
 */
package com.velmerex.setting

import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.module.water.R
import com.velmerex.BaseActivity
import com.velmerex.WaterCtrl
import com.alralix.FragmentTools

class SettingWaterActivity : BaseActivity() {

    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    /**
     * Holds at most one listener; each setOnFragmentBackListener call replaces the previous one.
     */
    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_water_set
    }

    override fun initView() {
        super.initView()
        WaterCtrl.setBarColor(this@SettingWaterActivity, R.color.C8_color)

        //获取intent值
        val extras = intent.extras
        if (extras != null) {
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        //开始界面
        val setMainFragment = SettingMainFragment()
        // The extras are handed on as they are, so the fragment gets null arguments when the
        // intent has none.
        setMainFragment.arguments = extras
        FragmentTools.startFragment(this, setMainFragment, R.id.set_fragment)
    }

    fun setOnFragmentBackListener(listener: OnFragmentBackListener) {
        mOnFragmentBackListener = listener
    }

    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            // A listener returning true consumes the press; false, or no listener at all, falls
            // through to finish.
            if (mOnFragmentBackListener!!.onBack()) {
                return
            }
        }
        finish()
    }

}

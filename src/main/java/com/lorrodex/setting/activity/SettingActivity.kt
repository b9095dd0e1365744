package com.lorrodex.setting.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.module.hub.R
import com.lorrodex.BaseActivity
import com.lorrodex.HubCtrl
import com.lorrodex.setting.fragment.MainFragment

class SettingActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_ov3_set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent2 = intent
        val b = intent2.extras
        if (b != null) {
            deviceId = b.getString("deviceId")
            productId = b.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }
        // Only adds the fragment on a fresh start; after recreation the fragment manager restores
        // it, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            val f: Fragment = MainFragment()
            f.setArguments(b)
            val ft = supportFragmentManager.beginTransaction()
            val transition = FragmentTransaction.TRANSIT_FRAGMENT_FADE
            ft.setTransition(transition)
            ft.replace(R.id.Ov3Set_fram, f)
            // Putting the first fragment on the back stack means popping it would leave an empty
            // container, which is why back handling goes through the listener below.
            ft.addToBackStack(null)
            ft.commit()
        }
    }

    override fun initView() {
        super.initView()
        HubCtrl.setBarColor(this, R.color.C8_color)
    }

    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    /**
     * A registered fragment listener returning true consumes the press; otherwise the activity
     * finishes outright without popping the back stack.
     */
    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            if (mOnFragmentBackListener!!.onBack()) {
                return
            }
        }
        finish()
    }
}

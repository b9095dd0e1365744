/*
 * Hosts the device settings screen. It reads deviceId, productId and the SD-card flag from the
 * launching extras, then shows SDSettingFragment when the flag is true and SettingFragment
 * otherwise. Each fragment receives the launching extras as its arguments. Back presses are first
 * offered to the single fragment listener registered through setOnFragmentBackListener; if none is
 * registered or it returns false, the activity finishes.
 */
package com.jallevan.setting.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.base.LogCtrl
import com.base.utils.OnFragmentBackListener
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.jallevan.setting.fragment.SDSettingFragment
import com.jallevan.setting.fragment.SettingFragment
import com.module.ipc.R

class SetActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private var deviceId: String? = null
    private var productId: String? = null
    //true 进入SDSettingFragment    false 进入  SettingFragment
    private var isSdCartDirty: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_ipc_set
    }

    private var mOnFragmentBackListener: OnFragmentBackListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)


        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {

            deviceId = bundle.getString("deviceId")

            productId = bundle.getString("productId")

            // The extra key is "isSdCardDirty"; getBoolean returns false when it is absent, which
            // selects SettingFragment.
            isSdCartDirty = bundle.getBoolean("isSdCardDirty")
        }

        if (isSdCartDirty) {
            starFragment(SDSettingFragment())
        } else {
            starFragment(SettingFragment())
        }
    }

    /**
     * The fragment replaces whatever is in ipc_set_fram. Its back-stack entry is never popped by
     * the back key, because onBackPressed finishes the activity instead of calling super.
     */
    fun starFragment(starFragment: Fragment) {
        val intent = intent
        starFragment.arguments = intent.extras
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.replace(R.id.ipc_set_fram, starFragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun initView() {
        super.initView()
        //为状态栏着色
        ipcCtrl.setBarColor(this@SetActivity, R.color.C8_color)
    }

    override fun initData() {
        super.initData()
    }


    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    /**
     * A listener returning true has handled the back press itself, and the activity stays open.
     */
    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            val b = mOnFragmentBackListener!!.onBack()
            if (b) {
                return
            }
        }

        finish()
    }
}

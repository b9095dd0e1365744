package com.lorrodex.setting.fragment

import com.lorrodex.setting.activity.SettingActivity
import com.lorvinix.MvvmLayoutBaseFragment

/**
 * Base of the hub settings screens hosted in SettingActivity: while resumed the fragment takes the
 * activity's back key through onBack.
 */
abstract class SetMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? SettingActivity)?.setOnFragmentBackListener(this)
    }
}

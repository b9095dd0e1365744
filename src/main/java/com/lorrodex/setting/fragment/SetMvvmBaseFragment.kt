package com.lorrodex.setting.fragment

import com.lorrodex.setting.activity.SettingActivity
import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the hub settings screens hosted in SettingActivity. */
abstract class SetMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? SettingActivity)?.setOnFragmentBackListener(this)
    }
}

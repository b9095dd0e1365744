package com.cat.setting

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the litter box settings screens hosted in SettingActivity. */
abstract class SetMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? SettingActivity)?.setOnFragmentBackListener(this)
    }
}

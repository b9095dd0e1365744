package com.velmerex.setting

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the water fountain settings screens hosted in SettingWaterActivity. */
abstract class SetMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? SettingWaterActivity)?.setOnFragmentBackListener(this)
    }
}

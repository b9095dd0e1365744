package com.draletro.setting

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the light settings screens hosted in SettingLightActivity. */
abstract class LightMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? SettingLightActivity)?.setOnFragmentBackListener(this)
    }
}

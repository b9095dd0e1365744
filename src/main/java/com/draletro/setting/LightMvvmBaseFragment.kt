package com.draletro.setting

import com.lorvinix.MvvmLayoutBaseFragment

/**
 * Base of the light settings screens hosted in SettingLightActivity: while resumed the fragment takes
 * the activity's back key through onBack.
 */
abstract class LightMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? SettingLightActivity)?.setOnFragmentBackListener(this)
    }
}

package com.jallevan.setting.fragment

import com.jallevan.setting.activity.SetActivity
import com.lorvinix.MvvmLayoutBaseFragment

/**
 * Base of the camera settings screens hosted in SetActivity: while resumed the fragment takes the
 * activity's back key through onBack.
 */
abstract class SetMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? SetActivity)?.setOnFragmentBackListener(this)
    }
}

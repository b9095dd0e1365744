package com.jallevan.setting.fragment

import com.jallevan.setting.activity.SetActivity
import com.lorvinix.MvvmLayoutBaseFragment

abstract class SetMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? SetActivity)?.setOnFragmentBackListener(this)
    }
}

package com.main.smart.setting.condTask

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the condition/task picking screens hosted in ConditionTaskActivity. */
abstract class TCMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? ConditionTaskActivity)?.setOnFragmentBackListener(this)
    }
}

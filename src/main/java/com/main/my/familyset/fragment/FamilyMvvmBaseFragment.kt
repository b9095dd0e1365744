package com.main.my.familyset.fragment

import com.main.my.familyset.FamilyManageActivity
import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the home management screens hosted in FamilyManageActivity. */
abstract class FamilyMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? FamilyManageActivity)?.setOnFragmentBackListener(this)
    }
}

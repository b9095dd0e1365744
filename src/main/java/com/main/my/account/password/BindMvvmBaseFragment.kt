package com.main.my.account.password

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the bind and password screens hosted in PwdBindActivity. */
abstract class BindMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? PwdBindActivity)?.setOnFragmentBackListener(this)
    }
}

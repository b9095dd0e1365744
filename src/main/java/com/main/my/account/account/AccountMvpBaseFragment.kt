package com.main.my.account.account

import com.main.my.account.AccountActivity
import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the account screens hosted in AccountActivity. */
abstract class AccountMvpBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? AccountActivity)?.setOnFragmentBackListener(this)
    }
}

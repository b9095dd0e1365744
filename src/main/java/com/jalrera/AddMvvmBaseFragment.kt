package com.jalrera

import com.lorvinix.MvvmLayoutBaseFragment

/**
 * Base of the device-adding screens: while shown, the fragment takes WifiWayChooseActivty's back key
 * through onBack.
 */
abstract class AddMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? WifiWayChooseActivty)?.setOnFragmentBackListener(this)
    }
}

package com.jalrera

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the device-adding screens. */
abstract class AddMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? WifiWayChooseActivty)?.setOnFragmentBackListener(this)
    }
}

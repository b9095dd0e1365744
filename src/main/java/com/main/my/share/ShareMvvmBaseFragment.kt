package com.main.my.share

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the device-sharing screens hosted in DeviceManageActivity. */
abstract class ShareMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? DeviceManageActivity)?.setOnFragmentBackListener(this)
    }
}

package com.main.roomset

import com.lorvinix.MvvmLayoutBaseFragment

/** Base of the room screens hosted in RoomManageActivity. */
abstract class RoomMvvmBaseFragment : MvvmLayoutBaseFragment() {

    override fun onResume() {
        super.onResume()
        (activity as? RoomManageActivity)?.setOnFragmentBackListener(this)
    }
}

package com.belbenia.laser.main

import androidx.lifecycle.Observer

import com.belbenia.laser.mode.AutoAreaBean

class SweepAreaObserver(private val activity: MainProActivity):Observer<AutoAreaBean> {
    override fun onChanged(t: AutoAreaBean) {
        // An empty list means no auto areas, which makes room select show the no-partition hint.
        activity.autoAreaValueFlag = t.autoAreaValue.size>0
        activity.mSweepMapSurfaceView?.setSweepRoomName(t)
    }
}

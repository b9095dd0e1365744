/*
 * Observes sweep path updates, stores each one on the activity and passes its point list to the
 * map view.
 */
package com.belbenia.laser.main

import androidx.lifecycle.Observer
import com.PrilaLor.SweepPath

class SweepPathObserver(private val activity: MainProActivity) : Observer<SweepPath?> {
    override fun onChanged(sweepPath: SweepPath?) {
        // A null update is replaced with an empty SweepPath, so the activity keeps a non-null
        // path.
        activity.mSweepPath = sweepPath ?: SweepPath()
        if (activity.mSweepPath == null) {
            activity.mSweepPath = SweepPath()
        }
        activity.mSweepPath!!.setCanDpGet(true)
        // This uses mSweepPath, which is never null at this point.
        activity.mSweepMapSurfaceView?.setSweepPath(activity.mSweepPath!!.pointArrayList)
    }
}

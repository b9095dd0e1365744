/*
 * Works like InitViewTempAreaAutoClick, except that it passes false as the final flag and requires
 * the map view to be non-null.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewTempAreaClick(private val activity: MainProActivity):View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.mSweepMapSurfaceView?.setPageUIType(2)
        activity.mSweepMapSurfaceView!!.addSweepArea("临时区域", "normal", "default", "all", false)
    }
}

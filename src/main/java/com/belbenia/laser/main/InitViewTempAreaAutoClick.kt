/*
 * Switches the map to page type 2 and adds a temporary area with fixed name and type strings,
 * passing true as the final flag.
 */
package com.belbenia.laser.main

import android.view.View

class InitViewTempAreaAutoClick(private val activity: MainProActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.mSweepMapSurfaceView?.setPageUIType(2)
        activity.mSweepMapSurfaceView?.addSweepArea("临时区域", "normal", "default", "all", true)
    }
}

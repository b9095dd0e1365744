/*
 * Switches the main screen between its online and offline layouts when run, using the online flag
 * fixed at construction.
 */
package com.belbenia.laser.main

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.module.sweeper.R

class DeviceStatusRunnable(
    private val activity: MainProActivity,
    private val online: Int
) : Runnable {
    override fun run() {
        // Only the value 1 counts as online; 0, negative or any other value takes the offline
        // branch.
        if (online == 1) {
            // Device is online
            activity.findViewById<TextView>(R.id.currentStatus_tv)?.visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt)?.visibility = View.GONE
            activity.findViewById<FrameLayout>(R.id.flayout_map)?.visibility = View.VISIBLE
        } else {
            // Device is offline
            activity.findViewById<TextView>(R.id.currentStatus_tv)?.visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.mainOffLineBg_rlt)?.visibility = View.VISIBLE
            // The map is made INVISIBLE rather than GONE, so it keeps its layout space while
            // hidden, unlike the status text.
            activity.findViewById<FrameLayout>(R.id.flayout_map)?.visibility = View.INVISIBLE
        }
    }
}

/*
 * Switches the bottom dialog to the clean-and-drag way when clicked. It clears the mop-only flag,
 * highlights the matching label and shows the fan rows. It then redraws the suction and water
 * buttons through the shared BottomDialogViewUpdater.
 */
package com.garvaro.laser.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

class CleanWayClickListener(
    private val activity: MainProActivity,
    private val cleanDrag_tv: TextView,
    private val drag_tv: TextView,
    private val cleanWay_tv: TextView,
    private val cleanFan_rl: LinearLayout,
    private val fanTitle_ll: LinearLayout,
    private val updateDialogView:BottomDialogViewUpdater
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A fan value of "0" is replaced with AUTO, so the restored fan
        // rows show a real level.
        if(activity.sendFan == "0")activity.sendFan = Config.SweepV600_FAN_MODE.AUTO
        // With the flag cleared, the apply listener no longer replaces the fan choice with MOP.
        activity.isOnlyMop = false
        cleanDrag_tv.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        drag_tv.setBackgroundResource(0)
        cleanWay_tv.text = activity.resources.getString(R.string.SH_Cleaner_CleanMethod1)
        cleanFan_rl.visibility = View.VISIBLE
        fanTitle_ll.visibility = View.VISIBLE

        // Type 2 refreshes the rows without the MOP branch, which would hide the fan rows just
        // shown.
        updateDialogView(2)
    }
}

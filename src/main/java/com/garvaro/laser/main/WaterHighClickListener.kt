/*
 * Selects the HIGH water level on click. It stores the level on the activity and marks the fourth
 * water button with the Level4 caption, clearing the other three.
 */
package com.garvaro.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

class WaterHighClickListener(
    private val activity: MainProActivity,
    private val water0_ibtn: ImageButton,
    private val water1_ibtn: ImageButton,
    private val water2_ibtn: ImageButton,
    private val water3_ibtn: ImageButton,
    private val water_tv:TextView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // BottomDialogApplyListener sends this stored value as the water command, but only when
        // mopInstalled is "1".
        activity.sendWater = Config.SweepV600_WATER_MODE.HIGH
        water0_ibtn.setBackgroundResource(0)
        water1_ibtn.setBackgroundResource(0)
        water2_ibtn.setBackgroundResource(0)
        water3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level4)
    }
}

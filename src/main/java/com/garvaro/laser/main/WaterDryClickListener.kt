/*
 * Handles a tap on the dry water control. It stores DRY as the water mode on the activity,
 * highlights only the first water button (water0) and shows the level-one label.
 */
package com.garvaro.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

class WaterDryClickListener(private val activity: MainProActivity, private val water0Ibtn: ImageButton, private val   water1Ibtn: ImageButton, private val  water2Ibtn: ImageButton, private val  water3Ibtn: ImageButton, private val  waterTv: TextView): View.OnClickListener {
    override fun onClick(view: View?) {
        activity.sendWater = Config.SweepV600_WATER_MODE.DRY
        water0Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        // Setting 0 removes the background from the other three buttons, so the highlight always
        // marks the current water mode.
        water1Ibtn.setBackgroundResource(0)
        water2Ibtn.setBackgroundResource(0)
        water3Ibtn.setBackgroundResource(0)
        waterTv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level1)
    }

}

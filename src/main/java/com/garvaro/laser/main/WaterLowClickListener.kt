/*
 * Handles a tap on the low water control. It stores LOW as the water mode on the activity,
 * highlights only water1 and shows the level-two label.
 */
package com.garvaro.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * The parameter order differs from the dry listener: water1 comes before water0, so callers must
 * pass the buttons in this order.
 */
class WaterLowClickListener(private val activity: MainProActivity, private val water1Ibtn: ImageButton, private val water0Ibtn: ImageButton,private val water2Ibtn: ImageButton,private val  water3Ibtn: ImageButton,private val  waterTv: TextView): View.OnClickListener {
    override fun onClick(view: View?) {
        activity.sendWater = Config.SweepV600_WATER_MODE.LOW
        water1Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        water0Ibtn.setBackgroundResource(0)
        water2Ibtn.setBackgroundResource(0)
        water3Ibtn.setBackgroundResource(0)
        waterTv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level2)
    }

}

/*
 * Handles a tap on the maximum suction control. It stores MAX as the fan mode on the activity,
 * highlights only the fourth suction button and shows the level-four label.
 */
package com.garvaro.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

class FanMaxClickListener(private val activity: MainProActivity, private val suction1Ibtn: ImageButton, private val suction2Ibtn: ImageButton, private val suction3Ibtn: ImageButton, private val suction4Ibtn: ImageButton, private val cleanSucTv: TextView): View.OnClickListener {
    override fun onClick(view: View?) {
        activity.sendFan = Config.SweepV600_FAN_MODE.MAX
        // Resource id 0 removes the background, so only one of the four buttons keeps the
        // highlight shape.
        suction1Ibtn.setBackgroundResource(0)
        suction2Ibtn.setBackgroundResource(0)
        suction3Ibtn.setBackgroundResource(0)
        suction4Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        cleanSucTv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level4)
    }

}

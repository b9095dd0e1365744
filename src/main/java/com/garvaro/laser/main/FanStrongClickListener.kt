/*
 * Handles a tap on the strong suction control. It stores STRONG as the fan mode on the activity,
 * highlights only the third suction button and shows the level-three label.
 */
package com.garvaro.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

class FanStrongClickListener(private val activity: MainProActivity, private val suction1Ibtn: ImageButton, private val suction2Ibtn: ImageButton, private val suction3Ibtn: ImageButton, private val suction4Ibtn: ImageButton, private val cleanSucTv: TextView): View.OnClickListener {
    override fun onClick(view: View?) {
        activity.sendFan = Config.SweepV600_FAN_MODE.STRONG
        suction1Ibtn.setBackgroundResource(0)
        suction2Ibtn.setBackgroundResource(0)
        suction3Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        // The fourth button is cleared as well, so moving down from MAX leaves only one button
        // highlighted.
        suction4Ibtn.setBackgroundResource(0)
        cleanSucTv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level3)
    }

}

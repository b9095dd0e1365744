/*
 * Selects the QUIET fan mode on click. It stores the mode on the activity and marks the first
 * suction button with the Level1 caption, clearing the other three buttons.
 */
package com.garvaro.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

class FanQuietClickListener(
    private val activity: MainProActivity,
    private val suction1_ibtn: ImageButton,
    private val suction2_ibtn: ImageButton,
    private val suction3_ibtn: ImageButton,
    private val suction4_ibtn: ImageButton,
    private val cleanSuc_tv:TextView
) :View.OnClickListener{
    override fun onClick(view: View?) {
        // The mode is only stored here; BottomDialogApplyListener reads it when it sends the
        // suction command.
        activity.sendFan = Config.SweepV600_FAN_MODE.QUIET
        suction1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        suction2_ibtn.setBackgroundResource(0)
        suction3_ibtn.setBackgroundResource(0)
        suction4_ibtn.setBackgroundResource(0)
        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level1)
    }

}

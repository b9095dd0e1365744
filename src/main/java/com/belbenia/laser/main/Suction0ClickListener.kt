package com.belbenia.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Records MOP as the pending fan mode and highlights suction0. The device only gets it when the
 * confirm button sends sendFan.
 */
internal class Suction0ClickListener(
    private val activity: MainProActivity,
    private val suction0_ibtn: ImageButton,
    private val suction1_ibtn: ImageButton,
    private val suction2_ibtn: ImageButton,
    private val suction3_ibtn: ImageButton,
    private val suction4_ibtn: ImageButton,
    private val cleanSuc_tv: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.sendFan = Config.SweepV600_FAN_MODE.MOP
        // Only suction0 keeps the highlight, and the other four are reset with 0 so just one fan
        // button is ever marked.
        suction0_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        suction1_ibtn.setBackgroundResource(0)
        suction2_ibtn.setBackgroundResource(0)
        suction3_ibtn.setBackgroundResource(0)
        suction4_ibtn.setBackgroundResource(0)
        // Mop mode shows the fan-off label, which matches BottomModeUpdater.
        cleanSuc_tv.text = activity.getResources().getString(R.string.SH_Cleaner_Fan_OFF)
    }
}

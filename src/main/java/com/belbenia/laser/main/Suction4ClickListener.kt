package com.belbenia.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Records MAX as the pending fan mode. This only changes local state until the confirm button
 * sends sendFan.
 */
internal class Suction4ClickListener(
    private val activity: MainProActivity,
    private val suction0_ibtn: ImageButton,
    private val suction1_ibtn: ImageButton,
    private val suction2_ibtn: ImageButton,
    private val suction3_ibtn: ImageButton,
    private val suction4_ibtn: ImageButton,
    private val cleanSuc_tv: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.sendFan = Config.SweepV600_FAN_MODE.MAX
        suction0_ibtn.setBackgroundResource(0)
        suction1_ibtn.setBackgroundResource(0)
        suction2_ibtn.setBackgroundResource(0)
        suction3_ibtn.setBackgroundResource(0)
        // suction4 is highlighted and the rest are cleared. The Level4 label matches the MAX
        // branch in BottomModeUpdater.
        suction4_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        cleanSuc_tv.text = activity.getResources().getString(R.string.SH_Cleaner_Fan_Level4)
    }
}

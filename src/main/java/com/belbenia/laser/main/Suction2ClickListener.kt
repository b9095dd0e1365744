package com.belbenia.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Records AUTO as the pending fan mode. This only changes local state until the confirm button
 * sends sendFan.
 */
internal class Suction2ClickListener(
    private val activity: MainProActivity,
    private val suction0_ibtn: ImageButton,
    private val suction1_ibtn: ImageButton,
    private val suction2_ibtn: ImageButton,
    private val suction3_ibtn: ImageButton,
    private val suction4_ibtn: ImageButton,
    private val cleanSuc_tv: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.sendFan = Config.SweepV600_FAN_MODE.AUTO
        suction0_ibtn.setBackgroundResource(0)
        suction1_ibtn.setBackgroundResource(0)
        // suction2 is highlighted and the rest are cleared. The Level2 label matches the AUTO
        // branch in BottomModeUpdater.
        suction2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        suction3_ibtn.setBackgroundResource(0)
        suction4_ibtn.setBackgroundResource(0)
        cleanSuc_tv.text = activity.getResources().getString(R.string.SH_Cleaner_Fan_Level2)
    }
}

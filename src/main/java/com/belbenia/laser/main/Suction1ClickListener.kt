package com.belbenia.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Records QUIET as the pending fan mode. The constructor takes suction1 first, so argument order
 * at the call site must match.
 */
internal class Suction1ClickListener(
    private val activity: MainProActivity,
    private val suction1_ibtn: ImageButton,
    private val suction0_ibtn: ImageButton,
    private val suction2_ibtn: ImageButton,
    private val suction3_ibtn: ImageButton,
    private val suction4_ibtn: ImageButton,
    private val cleanSuc_tv: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.sendFan = Config.SweepV600_FAN_MODE.QUIET
        // suction1 is highlighted and the rest are cleared. The Level1 label matches the QUIET
        // branch in BottomModeUpdater.
        suction1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        suction0_ibtn.setBackgroundResource(0)
        suction2_ibtn.setBackgroundResource(0)
        suction3_ibtn.setBackgroundResource(0)
        suction4_ibtn.setBackgroundResource(0)
        cleanSuc_tv.text = activity.getResources().getString(R.string.SH_Cleaner_Fan_Level1)
    }
}

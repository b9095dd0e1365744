package com.belbenia.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Selects LOW water mode locally. The constructor takes water1 first, so argument order at the
 * call site must match.
 */
internal class Water1ClickListener(
    private val activity: MainProActivity,
    private val water1_ibtn: ImageButton,
    private val water0_ibtn: ImageButton,
    private val water2_ibtn: ImageButton,
    private val water3_ibtn: ImageButton,
    private val water_tv: TextView
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        activity.sendWater = Config.SweepV600_WATER_MODE.LOW
        // water1 is highlighted and the rest are cleared. The Level2 label matches the LOW branch
        // in BottomModeUpdater.
        water1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        water0_ibtn.setBackgroundResource(0)
        water2_ibtn.setBackgroundResource(0)
        water3_ibtn.setBackgroundResource(0)
        water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level2)
    }
}

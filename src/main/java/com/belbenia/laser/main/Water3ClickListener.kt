package com.belbenia.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Selects HIGH water mode locally. Nothing is sent to the device until DialogOkClickListener runs.
 */
internal class Water3ClickListener(
    private val activity: MainProActivity,
    private val water0_ibtn: ImageButton,
    private val water1_ibtn: ImageButton,
    private val water2_ibtn: ImageButton,
    private val water3_ibtn: ImageButton,
    private val water_tv: TextView
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        activity.sendWater = Config.SweepV600_WATER_MODE.HIGH
        water0_ibtn.setBackgroundResource(0)
        water1_ibtn.setBackgroundResource(0)
        water2_ibtn.setBackgroundResource(0)
        // Only water3 is highlighted, and the other three are cleared so a single level shows as
        // selected.
        water3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level4)
    }
}

package com.belbenia.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Selects DRY water mode locally. Nothing is sent to the device until DialogOkClickListener runs.
 */
internal class Water0ClickListener(
    private val activity: MainProActivity,
    private val water0_ibtn: ImageButton,
    private val water1_ibtn: ImageButton,
    private val water2_ibtn: ImageButton,
    private val water3_ibtn: ImageButton,
    private val water_tv: TextView
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        activity.sendWater = Config.SweepV600_WATER_MODE.DRY
        // water0 is highlighted and the rest are cleared. The Level1 label matches the DRY branch
        // in BottomModeUpdater.
        water0_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        water1_ibtn.setBackgroundResource(0)
        water2_ibtn.setBackgroundResource(0)
        water3_ibtn.setBackgroundResource(0)
        water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level1)
    }
}

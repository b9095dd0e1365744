package com.belbenia.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.base.utils.Config
import com.module.sweeper.R

class Water2ClickListener(
    private val activity: MainProActivity,
    private val water0Button: ImageButton,
    private val water1Button: ImageButton,
    private val water2Button: ImageButton,
    private val water3Button: ImageButton,
    private val waterText: TextView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Level 3 maps to the MID water mode and highlights water2Button, the third of the four
        // buttons, while the display text uses the Level3 string.
        activity.sendWater = Config.SweepV600_WATER_MODE.MID
        // Resource id 0 clears the background, so only the selected button keeps the highlight
        // shape.
        water0Button.setBackgroundResource(0)
        water1Button.setBackgroundResource(0)
        water2Button.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
        water3Button.setBackgroundResource(0)
        waterText.text =
            activity.resources.getString(R.string.SH_Cleaner_Water_Level3)
    }
}

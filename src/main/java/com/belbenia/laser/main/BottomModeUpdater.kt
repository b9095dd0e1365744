package com.belbenia.laser.main

import android.widget.ImageButton
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Mirrors the fan and water selections held on the activity onto the button highlights and labels.
 * It reads sendFan and sendWater and never writes them.
 */
internal class BottomModeUpdater(
    private val activity: MainProActivity,
    private val suction0_ibtn: ImageButton,
    private val suction2_ibtn: ImageButton,
    private val suction3_ibtn: ImageButton,
    private val suction4_ibtn: ImageButton,
    private val suction1_ibtn: ImageButton,
    private val cleanSuc_tv: TextView,
    private val water0_ibtn: ImageButton,
    private val water1_ibtn: ImageButton,
    private val water2_ibtn: ImageButton,
    private val water3_ibtn: ImageButton,
    private val water_tv: TextView
) : (Int) -> Unit {
    /**
     * The whole fan block runs only when sweeperFanMode is 1. Any other value leaves the fan
     * buttons and the label exactly as they were.
     */
    override fun invoke(sweeperFanMode: Int) {

        // FAN
        if (sweeperFanMode == 1) {
            // Exactly one suction button gets the highlight drawable and the other four are reset
            // with 0, which clears the background. If sendFan matches none of the five modes,
            // nothing changes.
            if (activity.sendFan == Config.SweepV600_FAN_MODE.MOP) {
                suction0_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                suction2_ibtn.setBackgroundResource(0)
                suction3_ibtn.setBackgroundResource(0)
                suction4_ibtn.setBackgroundResource(0)
                suction1_ibtn.setBackgroundResource(0)
                // MOP maps to the fan-off label, so choosing mop mode is shown to the user as the
                // fan being off.
                cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_OFF)
            } else if (activity.sendFan == Config.SweepV600_FAN_MODE.QUIET) {
                suction1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                suction2_ibtn.setBackgroundResource(0)
                suction3_ibtn.setBackgroundResource(0)
                suction4_ibtn.setBackgroundResource(0)
                suction0_ibtn.setBackgroundResource(0)
                cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level1)
            } else if (activity.sendFan == Config.SweepV600_FAN_MODE.AUTO) {
                suction1_ibtn.setBackgroundResource(0)
                suction2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                suction3_ibtn.setBackgroundResource(0)
                suction4_ibtn.setBackgroundResource(0)
                suction0_ibtn.setBackgroundResource(0)
                cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level2)
            } else if (activity.sendFan == Config.SweepV600_FAN_MODE.STRONG) {
                suction1_ibtn.setBackgroundResource(0)
                suction2_ibtn.setBackgroundResource(0)
                suction3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                suction4_ibtn.setBackgroundResource(0)
                suction0_ibtn.setBackgroundResource(0)
                cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level3)
            } else if (activity.sendFan == Config.SweepV600_FAN_MODE.MAX) {
                suction1_ibtn.setBackgroundResource(0)
                suction2_ibtn.setBackgroundResource(0)
                suction3_ibtn.setBackgroundResource(0)
                suction0_ibtn.setBackgroundResource(0)
                suction4_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level4)
            }
        }
        // Water buttons are refreshed only while mopInstalled is the string "1". Any other value,
        // null included, skips this block and leaves them unchanged.
        if (activity.mopInstalled == "1") {
            // ウォーター
            if (activity.sendWater == Config.SweepV600_WATER_MODE.DRY) {
                water0_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level1)
            } else if (activity.sendWater == Config.SweepV600_WATER_MODE.LOW) {
                water1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water0_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level2)
            } else if (activity.sendWater == Config.SweepV600_WATER_MODE.MID) {
                water0_ibtn.setBackgroundResource(0)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level3)
            } else if (activity.sendWater == Config.SweepV600_WATER_MODE.HIGH) {
                water0_ibtn.setBackgroundResource(0)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level4)
            }
        }
    }
}

/*
 * Redraws the bottom dialog's option rows from the fan and water values held on the activity. In
 * each row it marks one button with the selected background and sets the matching caption. It is a
 * function object, so callers invoke it with an int type code: the type decides how the fan value
 * is shown, while the water row is refreshed on every call. It only holds the views passed in and
 * never writes to the activity.
 */
package com.garvaro.laser.main

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.base.utils.Config
import com.module.sweeper.R

/**
 * Each button gets either the shared selected drawable or resource 0, which clears its background,
 * so a row's highlight is rebuilt completely on each update.
 */
class BottomDialogViewUpdater(
    private val activity: MainProActivity,
    private val cleanDrag_tv: TextView,
    private val drag_tv: TextView,
    private val cleanWay_tv: TextView,
    private val cleanFan_rl: LinearLayout,
    private val fanTitle_ll: LinearLayout,
    private val suction1_ibtn: ImageButton,
    private val suction2_ibtn: ImageButton,
    private val suction3_ibtn: ImageButton,
    private val suction4_ibtn: ImageButton,
    private val cleanSuc_tv: TextView,
    private val water0_ibtn: ImageButton,
    private val water1_ibtn: ImageButton,
    private val water2_ibtn: ImageButton,
    private val water3_ibtn: ImageButton,
    private val water_tv: TextView
) : (Int) -> Unit{
    // type 1 also handles the mop-only mode, type 2 refreshes only the suction buttons
    override fun invoke(type: Int) {
        // A type other than 1 or 2 skips the fan part, and only the water row below is updated.
        when(type){
            1->{
                // If sendFan matches none of the listed modes, no fan view is touched and the
                // previous highlight stays.
                when(activity.sendFan){
                    // MOP selects the mop-only way: it highlights the drag label, clears the
                    // clean-and-drag label and hides both fan rows, leaving the suction buttons as
                    // they were.
                    Config.SweepV600_FAN_MODE.MOP->{
                        cleanDrag_tv.setBackgroundResource(0)
                        drag_tv.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        // The caption becomes CleanMethod2; CleanWayClickListener sets
                        // CleanMethod1 when the other way is picked.
                        cleanWay_tv.text = activity.resources.getString(R.string.SH_Cleaner_CleanMethod2)
                        cleanFan_rl.visibility = View.GONE
                        fanTitle_ll.visibility = View.GONE
                    }
                    // Each suction case highlights exactly one of the four buttons and clears the
                    // other three. For example, QUIET marks button 1 and shows the Level1 caption.
                    Config.SweepV600_FAN_MODE.QUIET->{
                        suction1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction2_ibtn.setBackgroundResource(0)
                        suction3_ibtn.setBackgroundResource(0)
                        suction4_ibtn.setBackgroundResource(0)
                        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level1)
                    }
                    Config.SweepV600_FAN_MODE.AUTO->{
                        suction1_ibtn.setBackgroundResource(0)
                        suction2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction3_ibtn.setBackgroundResource(0)
                        suction4_ibtn.setBackgroundResource(0)
                        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level2)
                    }
                    // STRONG marks the third button and shows the Level3 caption.
                    Config.SweepV600_FAN_MODE.STRONG->{
                        suction1_ibtn.setBackgroundResource(0)
                        suction2_ibtn.setBackgroundResource(0)
                        suction3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction4_ibtn.setBackgroundResource(0)
                        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level3)
                    }
                    Config.SweepV600_FAN_MODE.MAX->{
                        suction1_ibtn.setBackgroundResource(0)
                        suction2_ibtn.setBackgroundResource(0)
                        suction3_ibtn.setBackgroundResource(0)
                        suction4_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level4)
                    }
                }
            }
            // Type 2 matches type 1 without the MOP case, so a MOP value leaves every fan view
            // untouched. CleanWayClickListener calls it right after showing the fan rows.
            2->{
                when(activity.sendFan){
                    Config.SweepV600_FAN_MODE.QUIET->{
                        suction1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction2_ibtn.setBackgroundResource(0)
                        suction3_ibtn.setBackgroundResource(0)
                        suction4_ibtn.setBackgroundResource(0)
                        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level1)
                    }
                    Config.SweepV600_FAN_MODE.AUTO->{
                        suction1_ibtn.setBackgroundResource(0)
                        suction2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction3_ibtn.setBackgroundResource(0)
                        suction4_ibtn.setBackgroundResource(0)
                        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level2)
                    }
                    Config.SweepV600_FAN_MODE.STRONG->{
                        suction1_ibtn.setBackgroundResource(0)
                        suction2_ibtn.setBackgroundResource(0)
                        suction3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction4_ibtn.setBackgroundResource(0)
                        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level3)
                    }
                    // These four fan branches repeat those of type 1, so a change to one set must
                    // be copied to the other.
                    Config.SweepV600_FAN_MODE.MAX->{
                        suction1_ibtn.setBackgroundResource(0)
                        suction2_ibtn.setBackgroundResource(0)
                        suction3_ibtn.setBackgroundResource(0)
                        suction4_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        cleanSuc_tv.text = activity.resources.getString(R.string.SH_Cleaner_Fan_Level4)
                    }
                }
            }
        }

        // The water row follows sendWater on every call, whatever the type; a value outside the
        // four modes leaves it unchanged.
        when(activity.sendWater){
            // DRY maps to button 0 with the Level1 caption, LOW to button 1, MID to button 2 and
            // HIGH to button 3, so the button index is always the caption level minus one.
            Config.SweepV600_WATER_MODE.DRY->{
                water0_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level1)
            }
            Config.SweepV600_WATER_MODE.LOW->{
                water1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water0_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level2)
            }
            Config.SweepV600_WATER_MODE.MID->{
                water0_ibtn.setBackgroundResource(0)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level3)
            }
            Config.SweepV600_WATER_MODE.HIGH->{
                water0_ibtn.setBackgroundResource(0)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water_tv.text = activity.resources.getString(R.string.SH_Cleaner_Water_Level4)
            }
        }
    }

}

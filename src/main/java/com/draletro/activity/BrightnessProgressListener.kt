/*
 * Turns drags of the brightness seek bar on LightActivity into brightness commands and a temporary
 * percent label. While the user drags, onProgressChanged marks the activity as seeking, shows the
 * percent and sends throttled "roll_set" commands. On release, getProgressOnActionUp clears the
 * flag, sends one "value_set" command with the final progress and later blanks the label.
 * lightCtrl.currIndex (0 or 1) picks the command, and activity.isCroupId picks the group or
 * single-device call.
 */
package com.draletro.activity

import android.widget.TextView
import com.base.baseCtrl.BaseCtrl
import com.draletro.lightCtrl
import com.module.device.R
import com.seekbar.KBubbleSeekBar

class BrightnessProgressListener(private val activity: LightActivity) :
    KBubbleSeekBar.OnProgressChangedListener {
    override fun onProgressChanged(
        bubbleSeekBar: KBubbleSeekBar,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean
    ) {
        // Only user drags act; progress set from code neither updates the label nor sends.
        if (fromUser) {
            activity.isSeeking = true
            // Maps progress onto 0..100 relative to the bar's own min and max, in float before
            // truncating; with min 10 and max 110, progress 60 gives 50 * 100 / 100 = 50.
            val brightValue = ((progress - activity.findViewById<KBubbleSeekBar>(R.id.brightnessSeekbar)!!.min).toFloat() * 100 / (activity.findViewById<KBubbleSeekBar>(R.id.brightnessSeekbar)!!.max - activity.findViewById<KBubbleSeekBar>(R.id.brightnessSeekbar)!!.min)).toInt()
            // Clamps the label to 1..100, so the lowest position reads 1% rather than 0%.
            val showValue =
                if (brightValue <= 0) 1 else if (brightValue <= 100) brightValue else 100
            activity.findViewById<TextView>(R.id.lightType1Value_tv)!!.text = "$showValue%"
            val currTime = System.currentTimeMillis()
            // throttle commands while the user is dragging
            if (currTime - activity.timeOld > 200) {
                // The stamp lives on the activity, and ModeProgressListener also reads and writes
                // it, so drag events closer than 200 ms apart update only the label.
                activity.timeOld = currTime
                // Index 0 sends plain brightness and index 1 RGB-mode brightness; any other index
                // sends nothing. The raw progress, not the percent, goes to the device.
                if (lightCtrl.currIndex == 0) {
                    if (activity.isCroupId)
                        BaseCtrl.sendBrightnessSetGroup(
                            activity.productId,
                            activity.deviceId,
                            progress,
                            "roll_set",
                            lightCtrl.getRand(activity.deviceId)
                        )
                    else
                        BaseCtrl.sendBrightnessSet(
                            activity.productId,
                            activity.deviceId,
                            progress,
                            "roll_set",
                            lightCtrl.getRand(activity.deviceId)
                        )
                } else if (lightCtrl.currIndex == 1) {
                    if (activity.isCroupId)
                        BaseCtrl.sendLightModeRgbBrightSetGroup(
                            activity.productId,
                            activity.deviceId,
                            progress,
                            "roll_set",
                            lightCtrl.getRand(activity.deviceId)
                        )
                    else
                        BaseCtrl.sendLightModeRgbBrightSet(
                            activity.productId,
                            activity.deviceId,
                            progress,
                            "roll_set",
                            lightCtrl.getRand(activity.deviceId)
                        )
                }
            }
        }
    }


    override fun getProgressOnActionUp(
        bubbleSeekBar: KBubbleSeekBar,
        progress: Int,
        progressFloat: Float
    ) {
        // Cleared before the delayed reset below, so the reset can tell whether a new drag started
        // in the meantime.
        activity.isSeeking = false
        // The release value is sent without the 200 ms gate, so the final position reaches the
        // device even if the last drag event was skipped.
        if (lightCtrl.currIndex == 0) {
            if (activity.isCroupId)
                BaseCtrl.sendBrightnessSetGroup(
                    activity.productId,
                    activity.deviceId,
                    progress,
                    "value_set",
                    lightCtrl.getRand(activity.deviceId)
                )
            else
                BaseCtrl.sendBrightnessSet(
                    activity.productId,
                    activity.deviceId,
                    progress,
                    "value_set",
                    lightCtrl.getRand(activity.deviceId)
                )
        } else if (lightCtrl.currIndex == 1) {
            if (activity.isCroupId)
                BaseCtrl.sendLightModeRgbBrightSetGroup(
                    activity.productId,
                    activity.deviceId,
                    progress,
                    "value_set",
                    lightCtrl.getRand(activity.deviceId)
                )
            else
                BaseCtrl.sendLightModeRgbBrightSet(
                    activity.productId,
                    activity.deviceId,
                    progress,
                    "value_set",
                    lightCtrl.getRand(activity.deviceId)
                )
        }
        // After one second the label is blanked, unless a new drag has set isSeeking again and is
        // still showing its live percent.
        activity.findViewById<TextView>(R.id.lightType1Value_tv)!!.postDelayed({
            if (!activity.isSeeking) activity.findViewById<TextView>(R.id.lightType1Value_tv)!!.text =
                ""
        }, 1000)
    }

}

/*
 * Turns drags and releases of a brightness seek bar into brightness commands for one device or a
 * group. While the user drags, onProgressChanged shows a percentage in brightValueTv and sends
 * "roll_set" commands no more than once per 100 ms, using the timestamp DevicesCtrlView.timeOld
 * that ColorPickChangeListener also writes. On release, getProgressOnActionUp sends one
 * "value_set" command and blanks the label a second later. DevicesCtrlView.isColorUiDialog picks
 * the RGB-mode brightness calls over the plain brightness calls, and isCroupId picks the BaseCtrl
 * group calls over the mainCtrl single-device calls.
 */
package com.main.home.devices

import android.annotation.SuppressLint
import android.widget.TextView
import com.base.baseCtrl.BaseCtrl
import com.main.mainCtrl
import com.seekbar.KBubbleSeekBar

class BrightnessChangeListener(
    private val mBrightnessSeekbar: KBubbleSeekBar,
    private val brightValueTv: TextView,
    private val isCroupId: Boolean,
    private val productId: String,
    private val deviceId: String,
) : KBubbleSeekBar.OnProgressChangedListener {
    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(
        bubbleSeekBar: KBubbleSeekBar,
        progress: Int,
        progressFloat: Float,
        fromUser: Boolean,
    ) {
        // Progress changes not made by the user are ignored, so moving the bar from code sends
        // nothing and leaves the label as it is.
        if (fromUser) {
            // progress as a percentage of the seek bar range, kept within 1..100
            var temp = ((progress - mBrightnessSeekbar.min) * 100 /
                    (mBrightnessSeekbar.max - mBrightnessSeekbar.min)).toInt()
            // Example with min 0 and max 255: progress 128 gives 12800 / 255, which truncates to
            // 50; progress 0 gives 0 and is shown as 1%.
            if (temp <= 0) {
                temp = 1
            }
            if (temp > 100) {
                temp = 100
            }
            brightValueTv.text = "$temp%"
            val time = System.currentTimeMillis()
            // A drag event within 100 ms of the last command sent from this bar or from the color
            // picker only updates the label.
            if (time - DevicesCtrlView.timeOld > 100) {
                DevicesCtrlView.timeOld = time
                // The raw progress is sent, not the percentage shown in the label.
                if (DevicesCtrlView.isColorUiDialog) {
                    if (isCroupId) {
                        BaseCtrl.sendLightModeRgbBrightSetGroup(productId,
                            deviceId,
                            progress,
                            "roll_set",
                            mainCtrl.getRand(deviceId))
                    } else {
                        mainCtrl.sendLightModeRgbBrightSet(productId,
                            deviceId,
                            progress,
                            "roll_set",
                            mainCtrl.getRand(deviceId))
                    }
                } else {
                    if (isCroupId) {
                        BaseCtrl.sendBrightnessSetGroup(productId,
                            deviceId,
                            progress,
                            "roll_set",
                            mainCtrl.getRand(deviceId))
                    } else {
                        mainCtrl.sendBrightnessSet(productId,
                            deviceId,
                            progress,
                            "roll_set",
                            mainCtrl.getRand(deviceId))
                    }
                }
            }
        }
    }

    /**
     * Runs when the finger lifts. It ignores the 100 ms throttle and does not update timeOld, so
     * the final value is sent even right after a drag command.
     */
    override fun getProgressOnActionUp(
        bubbleSeekBar: KBubbleSeekBar,
        progress: Int,
        progressFloat: Float,
    ) {
        if (DevicesCtrlView.isColorUiDialog) {
            if (isCroupId) {
                BaseCtrl.sendLightModeRgbBrightSetGroup(productId,
                    deviceId,
                    progressFloat.toInt(),
                    "value_set",
                    mainCtrl.getRand(deviceId))
            } else {
                mainCtrl.sendLightModeRgbBrightSet(productId,
                    deviceId,
                    progressFloat.toInt(),
                    "value_set",
                    mainCtrl.getRand(deviceId))
            }
        } else {
            if (isCroupId) {
                BaseCtrl.sendBrightnessSetGroup(productId,
                    deviceId,
                    progress,
                    "value_set",
                    mainCtrl.getRand(deviceId))
            } else {
                mainCtrl.sendBrightnessSet(productId,
                    deviceId,
                    progress,
                    "value_set",
                    mainCtrl.getRand(deviceId))
            }
        }
        // Blanks the percentage label one second after release, so it shows only during and just
        // after a drag.
        brightValueTv.postDelayed(object : Runnable {
            override fun run() {
                brightValueTv.text = ""
            }
        }, 1000)
    }
}

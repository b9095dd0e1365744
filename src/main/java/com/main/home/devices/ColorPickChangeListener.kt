/*
 * Turns touches on a ColorPickView into color commands for one device or a group.
 * onStartTrackingTouch sets isSeekFlag. onColorChanged then sends "roll_set" commands at most
 * every 300 ms, through the DevicesCtrlView.timeOld timestamp that BrightnessChangeListener also
 * uses. onStopTrackingTouch clears the flag and sends one "value_set" command.
 * DevicesCtrlView.isColorUiDialog picks RGB commands, which carry the picked color's red, green
 * and blue plus the x and y position, over cool/heat commands, which carry only x and y. isCroupId
 * picks BaseCtrl group calls over mainCtrl single-device calls.
 */
package com.main.home.devices

import android.graphics.Color
import com.base.baseCtrl.BaseCtrl
import com.draletro.ColorPickView
import com.main.mainCtrl

/**
 * isSeekFlag and lightColorSeekbarValue start from the constructor arguments and are then kept as
 * this listener's own state from call to call.
 */
class ColorPickChangeListener(
    private var isSeekFlag: Boolean,
    private var lightColorSeekbarValue: Int,
    private val isCroupId: Boolean,
    private val productId: String,
    private val deviceId: String,
) : ColorPickView.OnColorPickerChangeListener {
    override fun onStartTrackingTouch() {
        isSeekFlag = true
    }

    override fun onColorChanged(
        selectedColor: Int,
        x: Int,
        y: Int,
    ) {
        // Only a change of x counts. For example, with last x 40, a move to x 40 with a new y
        // returns here, sends nothing and leaves the throttle timestamp as it was.
        if (lightColorSeekbarValue == x) {
            return
        }
        lightColorSeekbarValue = x
        val time = System.currentTimeMillis()
        // while dragging, send at most one command every 300 ms
        if (isSeekFlag && time - DevicesCtrlView.timeOld > 300) {
            // The timestamp is set before the black-color check below, so a skipped black color
            // still starts a new 300 ms window.
            DevicesCtrlView.timeOld = time
            if (DevicesCtrlView.isColorUiDialog) {
                val r = Color.red(selectedColor)
                val g = Color.green(selectedColor)
                val b = Color.blue(selectedColor)
                // Pure black (0, 0, 0) is never sent as an RGB command, whether during a drag or
                // on release.
                if (r == 0 && g == 0 && b == 0) {
                    return
                }
                if (isCroupId) {
                    BaseCtrl.sendLightModeRgbSetGroup(productId,
                        deviceId,
                        r,
                        g,
                        b,
                        x,
                        y,
                        "roll_set",
                        mainCtrl.getRand(deviceId))
                } else {
                    mainCtrl.sendLightModeRgbSet(productId,
                        deviceId,
                        r,
                        g,
                        b,
                        x,
                        y,
                        "roll_set",
                        mainCtrl.getRand(deviceId))
                }
            } else {
                // In cool/heat mode the picked color is not used; only the position is sent.
                if (isCroupId) {
                    BaseCtrl.sendCoolHeatSetGroup(productId,
                        deviceId,
                        x,
                        y,
                        "roll_set",
                        mainCtrl.getRand(deviceId))
                } else {
                    mainCtrl.sendCoolHeatSet(productId,
                        deviceId,
                        x,
                        y,
                        "roll_set",
                        mainCtrl.getRand(deviceId))
                }
            }
        }
    }

    /**
     * On release the final position is sent whether or not x changed and regardless of the 300 ms
     * throttle, and timeOld is not updated.
     */
    override fun onStopTrackingTouch(
        selectedColor: Int,
        x: Int,
        y: Int,
    ) {
        // Once the flag is cleared, onColorChanged sends nothing until the next
        // onStartTrackingTouch.
        isSeekFlag = false
        if (DevicesCtrlView.isColorUiDialog) {
            val r = Color.red(selectedColor)
            val g = Color.green(selectedColor)
            val b = Color.blue(selectedColor)
            if (r == 0 && g == 0 && b == 0) {
                return
            }
            if (isCroupId) {
                BaseCtrl.sendLightModeRgbSetGroup(productId,
                    deviceId,
                    r,
                    g,
                    b,
                    x,
                    y,
                    "value_set",
                    mainCtrl.getRand(deviceId))
            } else {
                mainCtrl.sendLightModeRgbSet(productId,
                    deviceId,
                    r,
                    g,
                    b,
                    x,
                    y,
                    "value_set",
                    mainCtrl.getRand(deviceId))
            }
        } else {
            if (isCroupId) {
                BaseCtrl.sendCoolHeatSetGroup(productId,
                    deviceId,
                    x,
                    y,
                    "value_set",
                    mainCtrl.getRand(deviceId))
            } else {
                mainCtrl.sendCoolHeatSet(productId,
                    deviceId,
                    x,
                    y,
                    "value_set",
                    mainCtrl.getRand(deviceId))
            }
        }
    }
}

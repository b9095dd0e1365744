/*
 * Turns scroll gestures into pan-tilt start commands for one device. The current direction is kept
 * in ptzStatus. PtzTouchListener reads it on finger release, sends the matching stop command and
 * resets it. A command goes out only when the direction changes, so a long drag in one direction
 * sends a single start.
 */
package com.main.home.devices

import android.view.GestureDetector
import android.view.MotionEvent

import com.base.utils.Config
import com.main.mainCtrl

import kotlin.math.abs

class GestureListener(
        var ptzStatus: Int,
        private val productId: String,
        private val deviceId: String
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Holds the ptzStatus value given at construction. onDown restores it on every touch-down so
     * that a new gesture can send the same direction again.
     */
    private val idleStatus = ptzStatus

    override fun onDown(e: MotionEvent): Boolean {
        ptzStatus = idleStatus
        return false
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val x = abs(distanceX)
        val y = abs(distanceY)
        // The larger axis must also move more than 10 px: distanceX 15 and distanceY 4 give right.
        // Equal magnitudes, or moves of 10 px or less, send nothing. GestureDetector reports
        // distance as the previous position minus the current one.
        when {
            x > y && distanceX > 10 -> {
                if (ptzStatus != Config.IpcPTZ.right) {
                    ptzStatus = Config.IpcPTZ.right
                    mainCtrl.sendPtzCtrl(productId, deviceId, Config.IpcPTZ.right, 1)
                }
            }
            x > y && distanceX < -10 -> {
                if (ptzStatus != Config.IpcPTZ.left) {
                    ptzStatus = Config.IpcPTZ.left
                    mainCtrl.sendPtzCtrl(productId, deviceId, Config.IpcPTZ.left, 1)
                }
            }
            x < y && distanceY > 10 -> {
                if (ptzStatus != Config.IpcPTZ.down) {
                    ptzStatus = Config.IpcPTZ.down
                    mainCtrl.sendPtzCtrl(productId, deviceId, Config.IpcPTZ.down, 1)
                }
            }
            x < y && distanceY < -10 -> {
                if (ptzStatus != Config.IpcPTZ.up) {
                    ptzStatus = Config.IpcPTZ.up
                    mainCtrl.sendPtzCtrl(productId, deviceId, Config.IpcPTZ.up, 1)
                }
            }
        }
        return false
    }
}

/*
 * Passes every touch on the view to the gesture detector, which updates the shared ptzStatus. On
 * finger release it sends a stop command (last argument 0) for the direction in progress.
 */
package com.main.home.devices

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.main.mainCtrl


class PtzTouchListener(
        private val gestureDetector: GestureDetector,
        private val gestureListener: GestureListener,
        private val productId: String,
        private val deviceId: String
) : View.OnTouchListener{

    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(motionEvent)
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            // Here -1 means no motion, and resetting to it keeps a later release from sending stop
            // again.
            if (gestureListener.ptzStatus != -1) {
                mainCtrl.sendPtzCtrl(productId, deviceId, gestureListener.ptzStatus, 0)
                gestureListener.ptzStatus = -1
            }
        }
        // Consuming every event keeps the rest of the gesture, including ACTION_UP, coming to this
        // listener.
        return true
    }
}

/*
 * Stops live viewing for one device in a fixed order. Clearing DevicesCtrlView.isPlaying first
 * makes BottomDialogPlayCallback drop frames that are still arriving. Then the player and live
 * stream stop, the background is hidden, and all Handler messages and callbacks are removed.
 */
package com.main.home.devices

import android.os.Handler
import android.view.View

import com.base.jninative.NativeAgent
import com.base.jninative.NativeP2pSend

class StopViewAction(
        private val deviceId: String,
        private val dialogBg: View?,
        private val handler: Handler
) {

    fun stop(){
        try {
            DevicesCtrlView.isPlaying = false
            NativeAgent.getInstance().stopPlayer(deviceId)
            NativeP2pSend.getInstance().P2PStopLive(deviceId)
            dialogBg?.run {
                visibility = View.GONE
            }
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}

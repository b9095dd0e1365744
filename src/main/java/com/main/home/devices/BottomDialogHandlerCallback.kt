/*
 * Handles three message codes posted to a Handler. Two of them show or hide a progress bar while
 * video buffers, and the third starts live video for one device. The codes are set at
 * construction, so the sender must post the same values. Any other code passes through unhandled.
 */
package com.main.home.devices

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ProgressBar

import com.base.jninative.NativeAgent
import com.base.jninative.NativeP2pSend
import com.base.utils.CGI
import com.fenredex.WlGLSurfaceView

class BottomDialogHandlerCallback(
        private val buffering: Int,
        private val pBar: ProgressBar?,
        private val playing: Int,
        private val msgPlay: Int,
        private val productId: String,
        private val mWlGlSufaceView: WlGLSurfaceView,
        private val deviceId: String
) : Handler.Callback {
    override fun handleMessage(it: Message): Boolean {
        when (it.what) {
            buffering -> {
                pBar?.visibility = View.VISIBLE
            }
            playing -> {
                pBar?.visibility = View.GONE
            }
            msgPlay -> {
                // Feed-video products rotate and move the surface, then play through the YUV
                // player; every other product uses the image player. Both paths then start the
                // live stream and mute audio.
                if (CGI.isFeedVideo(productId)) {
                    mWlGlSufaceView.run {
                        setRotate()
                        setMove(3f)
                    }
                    NativeAgent.getInstance().startPlayerYUV(deviceId)
                } else {
                    NativeAgent.getInstance().startPlayerImage(deviceId)
                }
                NativeP2pSend.getInstance().P2PStartLive(deviceId)
                NativeAgent.getInstance().audioMute(deviceId, true)
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false
    }
}

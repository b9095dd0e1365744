/*
 * Draws decoded frames for one device onto a TextureView and passes buffering changes to a Handler
 * as message codes. A frame is dropped unless it belongs to this device and
 * DevicesCtrlView.isPlaying is set. The bitmap and target rectangle are rebuilt only when the
 * frame size changes. Each frame is then copied into the bitmap and drawn over a black fill.
 */
package com.main.home.devices

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.view.TextureView

import com.base.callBack.PlayDecFrame

import java.nio.ByteBuffer


class BottomDialogPlayCallback(
        private val deviceId: String,
        private val liveSurface: TextureView,
        private var bitmap: Bitmap?,
        private var cHeight: Int,
        private var cWidth: Int,
        private var dst: Rect?,
        private val handler: Handler,
        private val buffering: Int,
        private val playing: Int
) : PlayDecFrame {

    override fun onDecFrame(deviceID: String, type: Int, width: Int, height: Int, timestamp: Long, data: ByteArray) {

        if (deviceID != this@BottomDialogPlayCallback.deviceId) return
        if (!DevicesCtrlView.isPlaying) return
        val buffer: ByteBuffer = ByteBuffer.wrap(data)

        // A surface that is not yet laid out (under 100 px on an axis) falls back to 1280x720 for
        // sizing.
        var videoWidth = liveSurface.width

        if (videoWidth < 100) videoWidth = 1280
        var videoHeight = liveSurface.height
        if (videoHeight < 100) videoHeight = 720
        if (bitmap == null || cHeight != height || cWidth != width) {
            // RGB_565 takes two bytes per pixel, so a 640x360 frame needs 460800 bytes in data.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            cHeight = height
            cWidth = width
            // A square frame is centred across the width: a 1920x1080 surface gives l = 420 and
            // Rect(420, 0, 1500, 1080). Any other frame is stretched over the whole surface.
            dst = when (width) {
                height -> {
                    val l = (videoWidth - videoHeight) / 2
                    Rect(l, 0, l + videoHeight, videoHeight)
                }
                else -> {
                    Rect(0, 0, videoWidth, videoHeight)
                }
            }
        }

        if (bitmap != null) {
            // lockCanvas returns null when the surface is unavailable, and that frame is then
            // skipped.
            val canvas = liveSurface.lockCanvas()
            canvas?.run {
                buffer.rewind()
                bitmap!!.copyPixelsFromBuffer(buffer)
                this.drawColor(Color.BLACK)
                this.drawBitmap(bitmap!!, null, dst!!, null)
                liveSurface.unlockCanvasAndPost(this)
            }
        }
    }

    /**
     * Sends the buffering or playing code, which BottomDialogHandlerCallback maps to showing or
     * hiding its progress bar when it is built with the same codes.
     */
    override fun onVideoBuffing(deviceID: String, buffing: Boolean) {
        if (buffing)
            handler.sendEmptyMessage(this.buffering)
        else
            handler.sendEmptyMessage(this.playing)
    }
}

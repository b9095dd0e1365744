/*
 * Reads the cached brightness string stored under deviceId plus "bulb_conflr" and moves the seek
 * bar to it. The value must parse as a float, or toFloat throws.
 */
package com.main.home.devices

import com.main.mainCtrl
import com.seekbar.KBubbleSeekBar


class LightColorBrightnessRunnable(
        private var colorBrightness: String?,
        private val deviceId: String,
        private val brightnessSeekbar: KBubbleSeekBar
) : Runnable {
    override fun run() {
        colorBrightness = mainCtrl.mMemoryCache.get(deviceId + "bulb_conflr")
        brightnessSeekbar.setProgress(colorBrightness!!.toFloat())
    }
}

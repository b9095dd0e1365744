/*
 * Reads the brightness cached in mainCtrl.mMemoryCache under deviceId plus "bulb_conflc" and moves
 * the seek bar to it; the cached value must be a numeric String.
 */
package com.main.home.devices

import com.main.mainCtrl
import com.seekbar.KBubbleSeekBar

class BrightnessProgressRunnable(
    private var brightness: Any?,
    private val deviceId: String,
    private val mBrightnessSeekbar: KBubbleSeekBar,
) : Runnable {
    override fun run() {
        brightness = mainCtrl.mMemoryCache[deviceId + "bulb_conflc"]
        mBrightnessSeekbar.setProgress((brightness as String).toFloat())
    }
}

package com.main.home.devices

import com.main.mainCtrl
import com.seekbar.KBubbleSeekBar

import kotlin.jvm.internal.Ref

class LightColorBrightnessRunnable(
        private val colorBrightness: Ref.ObjectRef<String?>,
        private val deviceId: String,
        private val brightnessSeekbar: KBubbleSeekBar
) : Runnable {
    /**
     * Reads the cached brightness; a missing or non-numeric entry throws here.
     */
    override fun run() {
        colorBrightness.element = mainCtrl.mMemoryCache.get(deviceId + "bulb_conflr")
        brightnessSeekbar.setProgress(colorBrightness.element!!.toFloat())
    }
}

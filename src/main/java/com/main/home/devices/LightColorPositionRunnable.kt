package com.main.home.devices

import com.draletro.ColorPickView
import com.main.mainCtrl

import kotlin.jvm.internal.Ref

class LightColorPositionRunnable(
        private val colorPv: Ref.ObjectRef<String?>,
        private val deviceId: String,
        private val colorPh: Ref.ObjectRef<String?>,
        private val colorPickView: ColorPickView) : Runnable {
    /**
     * Reads cached ph and pv, passed as horizontal then vertical; a missing or non-integer entry
     * throws.
     */
    override fun run() {
        colorPv.element = mainCtrl.mMemoryCache.get(deviceId + "bulb_confpv")
        colorPh.element = mainCtrl.mMemoryCache.get(deviceId + "bulb_confph")
        colorPickView.setPosition(colorPh.element!!.toInt(), colorPv.element!!.toInt())
    }
}

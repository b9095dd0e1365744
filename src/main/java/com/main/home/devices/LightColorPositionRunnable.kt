/*
 * Reads the two cached position strings for the device and places the color picker at them,
 * passing the "bulb_confph" value first. Both must parse as Int, or toInt throws.
 */
package com.main.home.devices

import com.draletro.ColorPickView
import com.main.mainCtrl


class LightColorPositionRunnable(
        private var colorPv: String?,
        private val deviceId: String,
        private var colorPh: String?,
        private val colorPickView: ColorPickView) : Runnable {
    override fun run() {
        colorPv = mainCtrl.mMemoryCache.get(deviceId + "bulb_confpv")
        colorPh = mainCtrl.mMemoryCache.get(deviceId + "bulb_confph")
        colorPickView.setPosition(colorPh!!.toInt(), colorPv!!.toInt())
    }
}

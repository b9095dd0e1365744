/*
 * Moves the cool/heat picker to a stored position. x is re-read from mainCtrl.mMemoryCache under
 * deviceId plus "bulb_confwv", while y is the value passed in; both must be non-null numeric
 * Strings.
 */
package com.main.home.devices

import com.draletro.ColorPickView
import com.main.mainCtrl

class CoolHeatPositionRunnable(
    private var coolHeatx: Any?,
    private val deviceId: String,
    private val mColorCoolHeatPick: ColorPickView,
    private var coolHeaty: Any?,
) : Runnable {
    override fun run() {
        coolHeatx =
            mainCtrl.mMemoryCache[deviceId + "bulb_confwv"]
        mColorCoolHeatPick.setPosition(
            (coolHeatx as String?)!!.toInt(),
            (coolHeaty as String?)!!.toInt(),
        )
    }
}

package com.main.home.devices

import com.draletro.ColorPickView
import com.main.mainCtrl
import kotlin.jvm.internal.Ref

class CoolHeatPositionRunnable(
    private val coolHeatx: Ref.ObjectRef<Any?>,
    private val deviceId: String,
    private val mColorCoolHeatPick: ColorPickView,
    private val coolHeaty: Ref.ObjectRef<Any?>,
) : Runnable {
    override fun run() {
        // Only the x coordinate is refreshed from the cache; y keeps whatever the shared ref
        // already holds.
        coolHeatx.element =
            mainCtrl.mMemoryCache[deviceId + "bulb_confwv"]
        // Both refs must hold numeric strings here, or the non-null assertion or toInt throws.
        mColorCoolHeatPick.setPosition(
            (coolHeatx.element as String?)!!.toInt(),
            (coolHeaty.element as String?)!!.toInt(),
        )
    }
}

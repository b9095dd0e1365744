/*
 * Sends a static light mode to every device in a list. Each device's product id comes from
 * BaseCtrl's memory cache, keyed "productId_" plus the device id.
 */
package com.base.baseCtrl

import com.base.utils.Config

internal class BaseCtrlSendLightStaticModeSetGroup(private val deviceIdList: List<String>?, private val mode: Int, private val action: String, private val rand: Int) : Function0<Unit> {

    override fun invoke() {

        if (deviceIdList != null && deviceIdList.size > 0) {

            for (i in deviceIdList.indices) {

                val productId = BaseCtrl.mMemoryCache.get("productId_" + deviceIdList[i])

                // The brightness is the default that Config gives for this mode, the same for
                // every device.
                BaseCtrl.sendLightStaticModeSet(productId, deviceIdList[i], mode, action, rand, Config.getLightDefaultBrightnessWithMode(mode))
            }
        }
    }
}

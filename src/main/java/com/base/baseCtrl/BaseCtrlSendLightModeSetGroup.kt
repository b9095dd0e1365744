/*
 * Sends the same light-mode command to every device in a list. Each device's product id is read
 * from BaseCtrl's memory cache under "productId_" plus the device id.
 */
package com.base.baseCtrl

internal class BaseCtrlSendLightModeSetGroup(private val deviceIdList: List<String>?, private val mode: Int, private val action: String, private val rand: Int) : Function0<Unit> {

    override fun invoke() {

        // A null or empty list sends nothing.
        if (deviceIdList != null && deviceIdList.size > 0) {

            for (i in deviceIdList.indices) {

                val productId = BaseCtrl.mMemoryCache.get("productId_" + deviceIdList[i])

                BaseCtrl.sendLightModeSet(productId, deviceIdList[i], mode, action, rand)
            }
        }
    }
}

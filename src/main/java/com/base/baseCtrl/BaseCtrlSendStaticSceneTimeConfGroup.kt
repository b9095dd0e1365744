/*
 * Sends one scene time setting, with its mode and duration, to every device in a list. Each
 * device's product id comes from BaseCtrl's memory cache, keyed "productId_" plus the device id.
 */
package com.base.baseCtrl

internal class BaseCtrlSendStaticSceneTimeConfGroup(private val deviceIdList: List<String>?, private val mode: Int, private val duration: Int) : Function0<Unit> {

    override fun invoke() {

        // A null or empty list sends nothing.
        if (deviceIdList != null && deviceIdList.size > 0) {

            for (i in deviceIdList.indices) {

                val productId = BaseCtrl.mMemoryCache.get("productId_" + deviceIdList[i])

                BaseCtrl.sendStaticSceneTimeConf(productId, deviceIdList[i], mode, duration)
            }
        }
    }
}

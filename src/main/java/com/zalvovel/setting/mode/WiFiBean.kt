/*
 * Serializable row data for WifiAdapter: nullable SSID and auth strings plus an integer signal
 * value, all defaulted.
 */
package com.zalvovel.setting.mode

import java.io.Serializable

class WiFiBean(
            var wifiSsid : String?= null  ,
            var wifiSingnal: Int = 0,
            var wifiAuth : String? = null
    ) : Serializable {

    override fun toString(): String {
        return "WiFiBean(wifiSsid=$wifiSsid, wifiSingnal=$wifiSingnal, wifiAuth=$wifiAuth)"
    }
}

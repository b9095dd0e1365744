/*
 * Serializable record of one scanned Wi-Fi network: its SSID, signal value and auth code, plus a
 * readable toString.
 */
package com.velmerex.setting.mode

import java.io.Serializable

class WiFiBean(var wifiSsid: String? = null, var wifiSingnal: Int = 0, var wifiAuth: String? = null) :
    Serializable {

    override fun toString(): String {
        return "WiFiBean(wifiSsid=$wifiSsid, wifiSingnal=$wifiSingnal, wifiAuth=$wifiAuth)"
    }

}

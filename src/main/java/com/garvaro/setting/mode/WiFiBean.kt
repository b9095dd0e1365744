/*
 * Serializable record of a Wi-Fi network's SSID, signal value and auth string, filled through a
 * constructor or set afterwards.
 */
package com.garvaro.setting.mode

import java.io.Serializable

class WiFiBean: Serializable{
    var wifiSsid: String? = null
    var wifiSingnal: Int = 0
    var wifiAuth: String? = null

    /**
     * Leaves the SSID and auth null and the signal at 0.
     */
    constructor()

    constructor(wifiSsid: String?, wifiSingnal: Int, wifiAuth: String?){
        this.wifiSsid = wifiSsid
        this.wifiSingnal = wifiSingnal
        this.wifiAuth = wifiAuth
    }

    override fun toString(): String {
        return "WiFiBean(wifiSsid=$wifiSsid, wifiSingnal=$wifiSingnal, wifiAuth=$wifiAuth)"
    }

}

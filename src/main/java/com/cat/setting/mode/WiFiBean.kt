/*
 * Serializable record of one scanned network: its SSID, an integer strength and an auth code kept
 * as a string, with an empty constructor so a parser can fill the fields one by one.
 */
package com.cat.setting.mode

import java.io.Serializable

class WiFiBean : Serializable {
    var wifiSsid: String? = null
    var wifiSingnal: Int = 0
    var wifiAuth: String? = null
    constructor()
    constructor(wifiSsid: String?, wifiSingnal: Int, wifiAuth: String?) {
        this.wifiSsid = wifiSsid
        this.wifiSingnal = wifiSingnal
        this.wifiAuth = wifiAuth
    }

    override fun toString(): String {
        return "WiFiBean(wifiSsid=$wifiSsid, wifiSingnal=$wifiSingnal, wifiAuth=$wifiAuth)"
    }

}

/*
 * Holds one Wi-Fi network's SSID, signal value and auth string as a Serializable object; the empty
 * constructor leaves both strings null and the signal at 0.
 */
package com.draletro.mode

import java.io.Serializable

class WiFiBean : Serializable {
    var wifiSsid: String? = null
    var wifiSingnal = 0
    var wifiAuth: String? = null

    constructor() {}
    constructor(wifiSsid: String?, wifiSingnal: Int, wifiAuth: String?) {
        this.wifiSsid = wifiSsid
        this.wifiSingnal = wifiSingnal
        this.wifiAuth = wifiAuth
    }

    override fun toString(): String {
        return "WiFiBean(wifiSsid=$wifiSsid, wifiSingnal=$wifiSingnal, wifiAuth=$wifiAuth)"
    }


}

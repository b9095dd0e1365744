/*
 * A serializable holder for one Wi-Fi network's SSID, signal value and auth string.
 */
package com.ov3.setting.mode

import java.io.Serializable

class OV3WiFiBean : Serializable {
    constructor(wifiSsid: String?, wifiSingnal: Int, wifiAuth: String?) {
        this.wifiSsid = wifiSsid
        this.wifiSingnal = wifiSingnal
        this.wifiAuth = wifiAuth
    }
    constructor()
    var wifiSsid: String? = null
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    var wifiSingnal: Int = 0
    var wifiAuth: String? = null

    override fun toString(): String {
        return "WiFiBean(wifiSsid=$wifiSsid, wifiSingnal=$wifiSingnal, wifiAuth=$wifiAuth)"
    }


}

/*
 * Serializable row model for WifiAdapter, holding SSID, signal level and auth flag, created empty
 * or through the three-argument constructor.
 */
package com.belbenia.setting.mode

import java.io.Serializable

class WiFiBean() : Serializable {
    var wifiSsid: String? = null
    /**
     * WifiAdapter splits this into 0..33, 34..66 and above 66.
     */
    var wifiSingnal  = 0
    var wifiAuth: String? = null

    constructor(wifiSsid: String?, wifiSingnal: Int, wifiAuth: String?) : this() {
        this.wifiSsid = wifiSsid
        this.wifiSingnal = wifiSingnal
        this.wifiAuth = wifiAuth
    }

    override fun toString(): String {
        return "WiFiBean(wifiSsid=$wifiSsid, wifiSingnal=$wifiSingnal, wifiAuth=$wifiAuth)"
    }


}

/*
 * Serializable description of one WiFi network with SSID, signal value and auth string, built
 * empty or with all three; its toString labels the text WiFiBean.
 */
package com.lorrodex.setting.mode

import java.io.Serializable

class OV3WiFiBean : Serializable {

    var wifiSsid: String? = null
    var wifiSingnal: Int = 0
    var wifiAuth: String? = null


    constructor(){}


    constructor(wifiSsid: String?, wifiSingnal: Int,   wifiAuth: String?) {
        this.wifiSsid = wifiSsid
        this.wifiSingnal = wifiSingnal
        this.wifiAuth = wifiAuth
    }

    override fun toString(): String {
        return "WiFiBean(wifiSsid=$wifiSsid, wifiSingnal=$wifiSingnal, wifiAuth=$wifiAuth)"
    }
}

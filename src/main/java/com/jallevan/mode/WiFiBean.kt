/*
 * Serializable holder for a Wi-Fi SSID, signal value and auth string; the no-argument constructor
 * sets both strings to null and the signal to zero.
 */
package com.jallevan.mode

import java.io.Serializable

class WiFiBean(var wifiSsid: String?, var wifiSingnal: Int, var wifiAuth: String?) :
    Serializable {

    constructor() : this(null, 0, null)

    override fun toString(): String {
        return "WiFiBean(wifiSsid=" + wifiSsid + ", wifiSingnal=" + wifiSingnal + ", wifiAuth=" + wifiAuth + ")"
    }
}

/*
 * Holds a firmware update answer as Serializable data. Counts, flags and an MD5 sit at the top
 * level, and per-chip entries are kept in fwList. Each of the wifi, MCU and GSM parts has its own
 * presence flag, version, URL and chip name.
 */
package com.base.baseCtrl

import java.io.Serializable

class FirmwareUpdataInfo : Serializable {

    var code = 0
    var toVersionCode = 0
    var force = 0
    var fwCount = 0
    var toSize = 0
    var fwList: ArrayList<UpdataInfo> = ArrayList()
    var haveUpdateFlag = false
    var toWifiHave = false
    var toWifiVer: String = ""
    var toWifiUrl: String = ""
    var toWifiChipname: String = ""
    var toMcuHave = false
    var toMcuVer: String = ""
    var toMcuUrl: String = ""
    var toMcuChipname: String = ""
    var toGsmHave = false
    var toGsmVer: String = ""
    var toGsmUrl: String = ""
    var toGsmChipname: String = ""
    var toMd5: String = ""

    class UpdataInfo : Serializable {

        var idfirmware = 0
        var productID = 0
        var size = 0
        var chipname: String = ""
        var zone: String = ""
        var version: String = ""
        /**
         * versionCode starts at 1, while the other numeric fields start at 0.
         */
        var versionCode = 1
        var md5: String = ""
        var url: String = ""
        var desc: String = ""
        var chipIndex = 0
    }
}

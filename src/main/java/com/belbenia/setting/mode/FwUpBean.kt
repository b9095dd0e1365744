/*
 * Serializable state that DeviceUpdateViewModel fills with either p and s or version.
 */
package com.belbenia.setting.mode

import java.io.Serializable

/**
 *固件升级状态
 */
class FwUpBean : Serializable {
    var p = 0
    var a = ""
    var c = ""
    var s = -1
    var version: String = ""
}

/*
 * Serializable holder for fields parsed from fw_up messages. s starts at -1 and p at 0.
 */
package com.velmerex.setting.mode

import java.io.Serializable

class FwUpBean : Serializable {
    var a: String = ""
    var c: String = ""
    var p: Int = 0
    var s: Int = -1
}

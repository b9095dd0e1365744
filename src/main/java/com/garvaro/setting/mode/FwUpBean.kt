/*
 * Serializable holder of four mutable fields, where s defaults to -1 and the others to 0 or empty.
 */
package com.garvaro.setting.mode

import java.io.Serializable

class FwUpBean : Serializable {
    var p = 0
    var a: String = ""
    var c: String = ""
    var s: Int = -1


}

/*
 * Serializable holder with four fields; s defaults to -1 and the others to 0 or empty.
 */
package com.lorrodex.setting.mode

import java.io.Serializable

class FwUpBean : Serializable {

    var p: Int = 0
    var s: Int = -1
    var a: String = ""
    var c: String = ""
}

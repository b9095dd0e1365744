/*
 * Serializable holder; UpdateViewModel copies JSON p and s into it, s otherwise -1.
 */
package com.zalvovel.setting.mode

import java.io.Serializable

class FwUpBean : Serializable {

    var p: Int = 0
    var a: String = ""
    var s: Int = -1
    var c: String = ""
}

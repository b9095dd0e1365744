/*
 * Serializable holder for fields parsed from a fw_up reply; s starts at -1.
 */
package com.cat.setting.mode

import java.io.Serializable

class FwUpBean : Serializable{
    var a:String = ""
    var p:Int = 0
    var s:Int = -1
    var c:String = ""
}

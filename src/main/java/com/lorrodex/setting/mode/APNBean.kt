/*
 * Serializable holder for APN settings; only u may be null, while apn and p default to empty.
 */
package com.lorrodex.setting.mode

import java.io.Serializable

class APNBean : Serializable {
    var apn: String = ""
    var u: String? = null
    var p: String = ""


    constructor(){}


    constructor(apn: String, u: String?, p: String) {
        this.apn = apn
        this.u = u
        this.p = p
    }
}

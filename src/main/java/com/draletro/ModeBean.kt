/*
 * Serializable data holder for one mode entry: a name, three icon or background resource ints, a
 * numeric id and a type string.
 */
package com.draletro

import java.io.Serializable

//静态模式
class ModeBean : Serializable {
    var modeName: String? = null
    var moadeIcon: Int = 0
    var moadeSelectIcon: Int = 0
    var moadeSelectBG: Int = 0
    var modeId = 0
    var modeType = ""

    /**
     * Sets the selected background and leaves modeType as "".
     */
    constructor(
        modeName: String?,
        moadeIcon: Int,
        moadeSelectIcon: Int,
        modeId: Int,
        moadeSelectBg: Int
    ) {
        this.modeName = modeName
        this.moadeIcon = moadeIcon
        this.moadeSelectIcon = moadeSelectIcon
        this.modeId = modeId
        moadeSelectBG = moadeSelectBg
    }

    /**
     * Sets modeType and leaves moadeSelectBG at 0.
     */
    constructor(modeName: String?, moadeIcon: Int, moadeSelectIcon: Int, modeId: Int, modeType: String) {
        this.modeName = modeName
        this.moadeIcon = moadeIcon
        this.modeId = modeId
        this.moadeSelectIcon = moadeSelectIcon
        this.modeType = modeType
    }

    constructor() {}

    /**
     * Includes only the name, icon and id.
     */
    override fun toString(): String {
        return "StaticModeBean(modeName=$modeName, moadeIcon=$moadeIcon, modeId=$modeId)"
    }
}

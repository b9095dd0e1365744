/*
 * Mutable holder for an isComd flag plus isProgress and time integers, defaulting to false and
 * zero.
 */
package com.jallevan.mode

class SdMp4Progress {
    var isComd = false
    var isProgress = 0
    var time = 0

}

/*
 * Plain mutable date holder with year, mouth and day fields, all starting at zero.
 */
package com.jallevan.mode

class SdDay {
    var year = 0
    var mouth = 0
    var day = 0

}

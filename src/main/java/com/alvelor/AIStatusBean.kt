/*
 * Plain holder for a device's AI timer flag, time and weekday.
 */
package com.alvelor

class AIStatusBean {
    var deviceID: String? = null
    var time: String? = null
    var isAiTimerFlags = false
    var weekDay: String? = null
}

/*
 * Holds an event type code together with a mutable list of motion alarms.
 */
package com.jallevan.mode

class MotionAlarmAiEvenList {
    var eventType = 0
    var dataList: MutableList<MotionAlarm> = ArrayList()

}

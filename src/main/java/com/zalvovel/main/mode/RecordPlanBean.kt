package com.zalvovel.main.mode

/**
 * One row of today's feeding list: a weekly plan, a one-off plan or a record the device reported.
 * switch 0 means the plan is switched off for today (a zero-weight one-off plan at the same time).
 */
class RecordPlanBean {
    var h = 0
    var m = 0
    var data: String? = null
    var weight = 0
    var planType = 0
    var status = 0
    var switch = 1
}

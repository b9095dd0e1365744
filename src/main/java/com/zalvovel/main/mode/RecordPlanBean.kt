package com.zalvovel.main.mode

/** One row of today's feeding list. */
class RecordPlanBean {
    var h = 0
    var m = 0
    var data: String? = null
    var weight = 0
    var planType = 0
    var status = 0
    var switch = 1
}

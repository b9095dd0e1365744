/*
 * Holds feed, temp and rec plan lists of FeedResBean entries. Their getters never return null:
 * each getter replaces a null backing list with a new empty ArrayList, stores it and returns it.
 * FeedResBean exposes h, m, weight and weekList as alternative names that read and write t, wt and
 * weeks.
 */
package com.base.baseCtrl

class PlanBean {
    private var feedPlan: List<FeedResBean>? = ArrayList()
    private var tempPlan: List<FeedResBean>? = ArrayList()
    private var recPlan: List<FeedResBean>? = ArrayList()

    var feedPlanList: List<FeedResBean>
        get() {
            if (feedPlan == null) feedPlan = ArrayList()
            return feedPlan!!
        }
        set(feedPlan) {
            this.feedPlan = feedPlan
        }

    var tempPlanList: List<FeedResBean>
        get() {
            if (tempPlan == null) tempPlan = ArrayList()
            return tempPlan!!
        }
        set(tempPlan) {
            this.tempPlan = tempPlan
        }

    var recPlanList: List<FeedResBean>
        get() {
            if (recPlan == null) recPlan = ArrayList()
            return recPlan!!
        }
        set(recPlan) {
            this.recPlan = recPlan
        }

    class FeedResBean {
        var res = 0
        var t: Int = 0
        var status: Int = 0
        var w: Int = 0
        var wt = 0
        var dis = 0
        var weeks: ArrayList<Int> = ArrayList()

        // The feeder screens' names for the same entry: t packs hour * 100 + minute, wt is the
        // weight, weeks the days; data, needWeight and type come from a feed record.
        var h: Int get() = t / 100; set(v) { t = v * 100 + t % 100 }
        /**
         * With t = 830, h reads 8 and m reads 30. Setting m to 45 gives 800 + 45 = 845. A minute
         * of 100 or more spills into the hour digits.
         */
        var m: Int get() = t % 100; set(v) { t = t / 100 * 100 + v }
        var weight: Int get() = wt; set(v) { wt = v }
        /**
         * weekList returns the same list object that weeks holds, so changes made through either
         * name are seen by both.
         */
        var weekList: ArrayList<Int> get() = weeks; set(v) { weeks = v }
        var needWeight = 0
        var type = 0
        var data: String? = null
    }
}

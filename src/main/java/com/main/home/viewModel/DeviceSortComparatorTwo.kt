/*
 * Sorts device list entries by ascending position, casting each argument to DevicesBean.ListBean,
 * so another element type throws ClassCastException at compare time.
 */
package com.main.home.viewModel

import com.base.analysis.DevicesBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class DeviceSortComparatorTwo<T> : Comparator<T> {

    override fun compare(lhs: T, rhs: T): Int {
        val device1 = lhs as DevicesBean.ListBean
        val device2 = rhs as DevicesBean.ListBean
        //排序
        val sort1 = device1.position
        val sort2 = device2.position
        return compareValues(sort1, sort2)
    }

}

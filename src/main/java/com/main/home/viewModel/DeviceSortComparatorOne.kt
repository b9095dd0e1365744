/*
 * Orders DevicesBean.ListBean items by ascending position through compareValues, which ranks a
 * null before any value. Any other element type fails the cast.
 */
package com.main.home.viewModel

import com.base.analysis.DevicesBean
import java.util.Comparator
import kotlin.comparisons.compareValues

class DeviceSortComparatorOne<T> : Comparator<T> {

    override fun compare(lhs: T, rhs: T): Int {
        val devObject1 = lhs as DevicesBean.ListBean
        val devObject2 = rhs as DevicesBean.ListBean
        val sort1 = devObject1.position
        val sort2 = devObject2.position
        return compareValues(sort1, sort2)
    }
}

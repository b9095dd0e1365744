/*
 * Orders elements by ascending DevicesBean.ListBean position; an element of any other type fails
 * the cast and throws.
 */
package com.lorvinix

import com.base.analysis.DevicesBean
import kotlin.comparisons.compareValues

/**
 * 设备排序
 *
 */
class PositionComparator<T> : Comparator<T> {

    override fun compare(lhs: T, rhs: T): Int {
        return compareValues((lhs as DevicesBean.ListBean).position, (rhs as DevicesBean.ListBean).position)
    }

}

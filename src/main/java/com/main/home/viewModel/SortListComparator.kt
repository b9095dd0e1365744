/*
 * Orders items by their DevicesBean.ListBean position; elements of any other type make the cast
 * throw ClassCastException.
 */
package com.main.home.viewModel

import com.base.analysis.DevicesBean

class SortListComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as DevicesBean.ListBean).position,
            (o2 as DevicesBean.ListBean).position)
    }
}

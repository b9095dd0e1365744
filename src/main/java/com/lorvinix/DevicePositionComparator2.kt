/*
 * Uses the same ordering as DevicePositionComparator1: ascending position, with both arguments
 * cast to DevicesBean.ListBean.
 */
package com.lorvinix

import com.base.analysis.DevicesBean
import java.util.Comparator

//设备list排序
class DevicePositionComparator2<T> : Comparator<T> {
    override  fun compare(o: T, t1: T): Int {
        return ((o as DevicesBean.ListBean).position).compareTo((t1 as DevicesBean.ListBean).position)
    }
}

/*
 * Orders TriggerTaskBean items by ascending postion; any other element type throws
 * ClassCastException.
 */
package com.main.smart.viewModel

import com.main.smart.mode.TriggerTaskAllBean
import java.util.Comparator

class SceneSortComparator<T> : Comparator<T> { //排序规则
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as TriggerTaskAllBean.TriggerTaskBean).postion, (o2 as TriggerTaskAllBean.TriggerTaskBean).postion)
}

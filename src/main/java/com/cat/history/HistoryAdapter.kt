/*
 * Turns alarm history items into rows of time and event text, and reports to the sticky-header
 * decoration where each day group starts. Event text comes from CatCtrl.mCache, looked up by
 * ConfigAPK.CompanyCid and the item's event code, with numbered placeholders filled from the
 * item's values. Grouping compares alarmDay2 of neighbouring items, so a day forms one group only
 * when its items are adjacent.
 */
package com.cat.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.cat.CatCtrl
import com.cat.main.mode.HistoryCloudBean
import com.module.cat.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.main.my.notification.history.mode.HistoryDecorationStickHeader

class HistoryAdapter(ctx: Context) : BaseRecyclerViewAdapter<HistoryCloudBean.ItemsBean, HistoryAdapter.ViewHolder>(ctx), HistoryDecorationStickHeader.Groups {
    private val LOG = LogCtrl.getLog()

    var ctx = ctx

    class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(
                R.layout.adapter_history,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // dataList is the list HistoryActivity hands to setData.
        val dataBean = dataList[position]
        var strTime =dataBean.alarmTimeHHmmSS
        val itemEvent = dataBean.itemEvent
        // The event code is turned into a string to serve as the cache key.
        var eventLangsName = CatCtrl.mCache.getEventLangsName(ConfigAPK.CompanyCid, itemEvent.toString())
        CatCtrl.mCache.getEventLangsTitle(ConfigAPK.CompanyCid, itemEvent.toString())

        holder.itemView.findViewById<TextView>(R.id.historyTime_tv).text = strTime

        // fill the "${#n}" placeholders with the item values, counting from 1
        val itemValueList = dataBean.itemValueList
        for (i in 0 until itemValueList.size) {
            // The backslash keeps the literal text ${#n}; with values ["A","B"], ${#1} becomes A
            // and ${#2} becomes B, and a placeholder with no matching value stays as is.
            var nowValue = "\${#${i + 1}}"
            if (eventLangsName.contains(nowValue)) {
                eventLangsName = eventLangsName.replace(nowValue, itemValueList[i])
            }
        }
        holder.itemView.findViewById<TextView>(R.id.historyName_tv).text = eventLangsName
    }

    /**
     * Ids are positions, so they change whenever the list is replaced.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // 判断组的第一个项
    override fun isItemHeader(position: Int): Boolean {
        // For alarmDay2 values X, X, Y this returns true, false, true, so headers start at
        // positions 0 and 2.
        return if (position == 0) {
            true
        } else if (dataList.size == 1) {
            true
        } else {
            dataList[position - 1].alarmDay2 != dataList[position].alarmDay2
        }
    }

    /**
     * Label of the day group the row belongs to.
     */
    override fun getGroupName(position: Int): String? {
        return dataList[position].alarmDay2
    }
}

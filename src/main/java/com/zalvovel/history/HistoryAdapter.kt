/*
 * Binds cloud event records into rows that show a time and a localized message. It also tells a
 * sticky-header decoration where each day group begins. Each row's message is a cached per-company
 * template for its event code, with numbered placeholders filled in order from the record's value
 * list. Headers appear wherever alarmDay changes from the row before, so records from the same day
 * must sit next to each other in dataList.
 */
package com.zalvovel.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.zalvovel.FeedCtrl
import com.pellanor.JCCloudRecordBean
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.main.my.notification.history.mode.HistoryDecorationStickHeader

class HistoryAdapter(var ctx: Context) : BaseRecyclerViewAdapter<JCCloudRecordBean.ItemsBean, HistoryAdapter.ViewHolder>(ctx), HistoryDecorationStickHeader.Groups{
    private val LOG = LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemsBean = dataList[position]
            val headerTime = itemsBean.alarmTimeHHmmSS
            val itemEvent = itemsBean.itemEvent
            var content = FeedCtrl.mCache.getEventLangsName(ConfigAPK.CompanyCid, itemEvent.toString())
            FeedCtrl.mCache.getEventLangsTitle(ConfigAPK.CompanyCid, itemEvent.toString())
            holder.itemView.findViewById<TextView>(R.id.historyTime_tv).text = headerTime
            val itemValueList = itemsBean.itemValueList
            // Placeholders are numbered from 1: ${#1}, ${#2}, ...
            for(i in itemValueList.indices){
                // For i = 0 this builds the literal text ${#1}; the backslash stops Kotlin from
                // reading it as a string template. Values with no matching placeholder are
                // skipped, and placeholders with no value stay in the text.
                val tag = "\${#${i+1}}"
                if(content.contains(tag)){
                    content = content.replace(tag, itemValueList[i])
                }
            }
            holder.itemView.findViewById<TextView>(R.id.historyName_tv).text = content
    }


    /**
     * Row 0 always starts a group. A later row starts one only when its alarmDay differs from the
     * previous row, so days A, A, B give headers at positions 0 and 2.
     */
    override fun isItemHeader(position: Int):Boolean {
        if(position == 0) return true
        if (dataList.size == 1) return true
        if (dataList[position - 1].alarmDay != dataList[position].alarmDay) {
            return true;
        }
        return false;
    }

    override fun getGroupName(position: Int): String {
        return dataList[position].alarmDay
    }

    /**
     * Ids equal positions, so they identify list slots rather than records.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong();
    }

}

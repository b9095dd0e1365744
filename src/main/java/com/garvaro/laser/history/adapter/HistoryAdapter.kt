/*
 * Binds HistoryBean.HisBean records into RecyclerView rows, showing each record's time and a line
 * with cleaning duration and area. isItemHeader and getGroupName let a caller group rows by the
 * day field. A row starts a group when it is first in the list or its day differs from the row
 * before it.
 */
package com.garvaro.laser.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.garvaro.laser.history.mode.HistoryBean

class HistoryAdapter(var ctx: Context, val proId: Int) :
    BaseRecyclerViewAdapter<HistoryBean.HisBean, HistoryAdapter.ViewHolder>(ctx) {
    private val LOG = LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_item_sweeper_history_laser, parent, false)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        val time: String? = bean.time
        if (time != null) {
            holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).text = time
        }
        // Built from the two string resources, so with tcost 35 and area 20 the text is the
        // CleanTime label, "35min | ", the CleanArea label and "20㎡".
        val timeStr: String =
            "${mContext.getString(R.string.SH_Cleaner_CleanTime)}${bean.tcost}min | " +
                    "${mContext.getString(R.string.SH_Cleaner_CleanArea)}${bean.area}㎡"
        holder.itemView.findViewById<TextView>(R.id.cleanName_tv).text = timeStr
    }

    fun isItemHeader(position: Int): Boolean {
        if (position == 0) {
            return true
        }
        if (dataList.size == 1) {
            return true
        }
        // For days [A, A, B] this gives true, false, true, so only the first row of each run of
        // equal days is a header.
        return dataList[position - 1].day != dataList[position].day
    }

    fun getGroupName(position: Int): String {
        return dataList[position].day
    }

    /**
     * The id is just the position, so it follows the row's place in the list rather than the
     * record it shows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}

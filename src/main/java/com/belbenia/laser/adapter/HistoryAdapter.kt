/*
 * Lists cleaning-history records in a RecyclerView: each row shows a zero-padded HH:MM start time
 * and a "duration | area" line built from localized format strings. The adapter also acts as the
 * sticky-header Groups source. A row opens a new group when its day string differs from the row
 * before it, and that day string becomes the group label. Grouping relies only on neighbouring
 * rows, so records of one day should be adjacent in dataList or that day will show up under
 * several headers.
 */
package com.belbenia.laser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.belbenia.laser.mode.HistoryBean
import android.view.View
import kotlinx.android.synthetic.main.adapter_item_sweeper_history_laser.view.*
import com.main.my.notification.history.mode.HistoryDecorationStickHeader

class HistoryAdapter(
    var ctx: Context,
    val proId: Int
) : BaseRecyclerViewAdapter<HistoryBean.HisBean, HistoryAdapter.ViewHolder>(ctx), HistoryDecorationStickHeader.Groups {

    private val LOG = LogCtrl.getLog()

    //填充布局 @LayoutRes
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_item_sweeper_history_laser, parent, false)
        return ViewHolder(view)
    }

    //绑定数据
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val infoBean: HistoryBean.HisBean = dataList[position]
        val day: String = infoBean.hour.toString()
        val min: String = infoBean.min.toString()
        // Only values below 10 get a leading zero: hour 7 and min 5 give "07:05", while hour 12
        // and min 30 give "12:30".
        val hourText = if (infoBean.hour < 10) "0$day" else day
        val minText = if (infoBean.min < 10) "0$min" else min
        val times = "$hourText:$minText"

        holder.itemView.cleanTime_tv.text = times

        var mModel = ""
        var mTime = mContext.getString(R.string.SH_Cleaner_CleanLog_Time)
        // The localized template is filled with tcost, so its placeholder must accept tcost's type
        // or String.format throws.
        mTime = String.format(mTime, infoBean.tcost)
        var mArea = mContext.getString(R.string.SH_Cleaner_CleanLog_Area)
        mArea = String.format(mArea, infoBean.area)

        mModel = "$mTime | $mArea"
        holder.itemView.cleanName_tv.text = mModel
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so it follows the slot rather than the record and shifts
        // when rows are inserted or removed.
        return position.toLong()
    }

    override fun isItemHeader(position: Int): Boolean {
        if (position == 0) {
            return true
        }
        if (dataList.size == 1) {
            return true
        }
        // Compares against the previous row's day; e.g. days "A","A","B" make positions 0 and 2
        // headers and position 1 not.
        return !dataList.get(position - 1).day.equals(dataList.get(position).day)
    }

    override fun getGroupName(position: Int): String {
        // The label is the row's raw day string, the same value isItemHeader compares.
        return dataList.get(position).day
    }


    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }

}

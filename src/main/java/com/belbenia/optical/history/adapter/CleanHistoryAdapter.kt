/*
 * Binds cleaning history entries to list rows and tells a sticky-header decoration where each day
 * group begins. Each row shows the entry's time and a line built from two formatted resource
 * strings for duration and area, while the header checks compare the day of neighbouring entries
 * in dataList.
 */
package com.belbenia.optical.history.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.belbenia.optical.history.mode.HistoryBean

import kotlinx.android.synthetic.main.adapter_item_sweeper_history.view.*
import com.main.my.notification.history.mode.HistoryDecorationStickHeader

@SuppressLint("SetTextI18n")
class CleanHistoryAdapter(ctx: Context, proId: Int) :
    BaseRecyclerViewAdapter<HistoryBean.HisBean, CleanHistoryAdapter.ViewHolder>(ctx), HistoryDecorationStickHeader.Groups {
    private val LOG = LogCtrl.getLog()
    var ctx: Context
    public val proId: Int
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext)
            .inflate(R.layout.adapter_item_sweeper_history, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val hisItem = dataList[position]
        hisItem.time?.let {
            holder.itemView.cleanTime_tv.text = hisItem.time
        }
        // Each resource string is used as a format pattern, so it must hold a placeholder that
        // fits tcost or area; the two results are joined as "time | area".
        var tmp = mContext.getString(R.string.SH_Cleaner_CleanLog_Time)
        val time = String.format(tmp, hisItem.tcost)


        tmp = mContext.getString(R.string.SH_Cleaner_CleanLog_Area )
        val area = String.format(tmp,hisItem.area)


        val name = time+" | "+area
        holder.itemView.cleanName_tv.text = name

    }

    init {
        this.ctx =ctx
        this.proId = proId


    }

    /**
     * A row starts a group when it is the first row or its day differs from the row above; days A,
     * A, B give headers at positions 0 and 2.
     */
    override fun isItemHeader(position: Int): Boolean {
        if(position == 0){
            return true
        }
        if(dataList.size == 1){
            return true
        }
        return dataList[position - 1].day!=dataList[position].day
    }
    override fun getGroupName(position: Int): String {
        return dataList[position].day
    }

    /**
     * Ids are positions, so an item's id changes when rows are inserted or removed above it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}

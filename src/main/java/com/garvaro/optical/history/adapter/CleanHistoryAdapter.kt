/*
 * Binds HisBean records from the base adapter's data list to history rows. Each row shows the
 * record's time and a line built from cleaning duration and area. isItemHeader and getGroupName
 * expose grouping by the day field, so a caller can place a day label above the first row of each
 * day.
 */
package com.garvaro.optical.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.garvaro.optical.history.mode.HistoryBean

class CleanHistoryAdapter(ctx: Context, proId: Int) : BaseRecyclerViewAdapter<HistoryBean.HisBean, CleanHistoryAdapter.ViewHolder>(
        ctx
) {
    private val LOG = LogCtrl.getLog()

    var ctx: Context
    val proId: Int

    init {
        this.ctx = ctx
        this.proId = proId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(getMContext())
                .inflate(R.layout.adapter_item_sweeper_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = getDataList()[position]
        bean.also {
            val time = it.time
            // A null time leaves the TextView's current text unchanged.
            if (time != null) {
                holder.itemView.findViewById<TextView>(R.id.cleanTime_tv).setText(time.toString())
            }

            // For example, tcost 30 and area 12 give the CleanTime label, "30min | ", the
            // CleanArea label, and "12㎡".
            val strCleanName = (getMContext().getString(R.string.SH_Cleaner_CleanTime) + it.tcost
                    + "min | " + getMContext().getString(R.string.SH_Cleaner_CleanArea) + it.area + "㎡")
            holder.itemView.findViewById<TextView>(R.id.cleanName_tv).setText(strCleanName)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    //分割线
    fun isItemHeader(position: Int): Boolean {
        /**
         * A row starts a group when it is first, when it is the only row, or when its day differs
         * from the row before. Days [A, A, B] mark positions 0 and 2.
         */
        if(position == 0) return true
        if (getDataList().size == 1) {
            return true
        }
        return getDataList()[position - 1].day != getDataList()[position].day
    }

    /**
     * Returns the day of the row, which may be null.
     */
    fun getGroupName(position: Int): String? {
        return getDataList()[position].day
    }

    /**
     * The item id is the position, so ids follow positions rather than records.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}

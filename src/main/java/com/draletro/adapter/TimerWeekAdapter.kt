/*
 * Shows one row per TimerWeekBean with its weekday name and a check mark that is visible only
 * while the bean's check flag is true. setChecked writes the flag straight into the bean held in
 * dataList and then redraws the list, so the selection state lives in the beans themselves.
 */
package com.draletro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draletro.mode.TimerWeekBean
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter

class TimerWeekAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<TimerWeekBean, TimerWeekAdapter.ViewHolder>(ctx) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.item_light_timer_week, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position] as TimerWeekBean
        holder.itemView.findViewById<TextView>(R.id.itemTmerWeek_tv).text = item.weekName
        if (item.check) {
            holder.itemView.findViewById<ImageView>(R.id.itemTmerWeek_iv).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.itemTmerWeek_iv).visibility = View.GONE
        }
    }

    /**
     * position must be a valid index into dataList; notifyDataSetChanged rebinds every row rather
     * than only the changed one.
     */
    fun setChecked(isCheck: Boolean, position: Int) {
        (dataList[position] as TimerWeekBean).check = isCheck
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

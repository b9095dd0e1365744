/*
 * Lists TimerWeekBean rows, each showing its weekName and a mark image that is visible only while
 * check is true. The bean list itself holds the selection. setChecked writes the flag into the
 * bean at the given position and then redraws every row, so that onBindViewHolder shows the mark
 * from the updated data.
 */
package com.belbenia.optical.timer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.belbenia.optical.timer.mode.TimerWeekBean

class TimerWeekAdapter( ctx: Context) :
    BaseRecyclerViewAdapter<TimerWeekBean, TimerWeekAdapter.ViewHolder>(ctx) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(mContext).inflate(R.layout.item_sweeper_timer_week, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val dataBean: TimerWeekBean = dataList.get(position)
        holder.itemView.findViewById<TextView>(R.id.itemTmerWeek_tv).setText(dataBean.weekName)
        // Both branches set the visibility, so a recycled row never keeps the previous bean's
        // mark.
        if (dataBean.check){
            holder.itemView.findViewById<ImageView>(R.id.itemTmerWeek_iv).setVisibility(View.VISIBLE)
        }else{
            holder.itemView.findViewById<ImageView>(R.id.itemTmerWeek_iv).setVisibility(View.GONE)
        }
    }

    /**
     * The position must lie within dataList. notifyDataSetChanged rebinds every row, not only the
     * one whose flag changed.
     */
    fun setChecked(isCheck:Boolean, position: Int){
        dataList.get(position).check = isCheck
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

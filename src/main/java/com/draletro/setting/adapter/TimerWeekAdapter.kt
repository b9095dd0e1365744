/*
 * Lists the weekday choices for a timer's repeat days, showing each name with a tick icon only
 * while its check flag is set. setChecked changes a flag and redraws the list.
 */
package com.draletro.setting.adapter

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

class TimerWeekAdapter(ctx: Context): BaseRecyclerViewAdapter<TimerWeekBean, TimerWeekAdapter.ViewHolder>(ctx) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_light_timer_week, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.itemTmerWeek_tv).text = item.weekName
        val isCheck = item.check
        // GONE rather than INVISIBLE, so an unchecked row reserves no space for the tick.
        if(isCheck){
            holder.itemView.findViewById<ImageView>(R.id.itemTmerWeek_iv).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.itemTmerWeek_iv).visibility = View.GONE
        }
    }
    /**
     * Writes the flag onto the stored record and then rebinds every row. position must be a valid
     * index into dataList, or the lookup throws.
     */
    public fun setChecked(isCheck:Boolean,position: Int){
        val item = dataList[position]
        item.check = isCheck
        notifyDataSetChanged()
    }
}

/*
 * Shows each feeding plan as one swipeable row with its time and food quantity, and deletes the
 * row from the swipe menu's delete button. Rows come from the base adapter's dataList. A delete
 * first tells the OnItemClickListener, then closes the swipe menu, drops the bean from dataList
 * and redraws the whole list.
 */
package com.zalvovel.setting.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.baseCtrl.PlanBean
import com.base.utils.Config
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout

class PlanAdapter(var ctx: Context, val onItemClickListener: OnItemClickListener) : BaseRecyclerViewAdapter<PlanBean.FeedResBean, PlanAdapter.ViewHolder>(ctx) {

    private val LOG = LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_plan_adapter, parent, false)
        return ViewHolder(view)
    }

    interface OnItemClickListener {
        fun onDelItemClickListener(bean: PlanBean.FeedResBean, position: Int)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).setIos(true).setLeftSwipe(true)
        val bean = dataList[position]
        val weight = bean.weight
        val h = bean.h
        val m = bean.m
        // bean.h and bean.m are each padded to two digits and joined with a colon. For example,
        // h=7 and m=5 give "07:05", and h=12 and m=30 give "12:30".
        var time = if (h < 10) "0$h" else h.toString()
        if (m < 10) {
            time += ":0$m"
        } else {
            time += ":$m"
        }
        holder.itemView.findViewById<TextView>(R.id.time_tv).setText(time)
        var string = mContext.getString(R.string.SH_FoodFeeder_FoodQuantity_g)
        // The format string receives two values: weight divided by Config.FeedVideo.PLAN_WEIGHT as
        // text, and the raw weight.
        string = String.format(string, "${weight / Config.FeedVideo.PLAN_WEIGHT}", weight)
        holder.itemView.findViewById<TextView>(R.id.total_tv).setText(string)
        // The listener is called before the bean leaves dataList, so it still receives the bean
        // and the position it was bound at.
        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener {
                onItemClickListener.onDelItemClickListener(bean, position)
            (holder.itemView as SwipeMenuLayout).quickClose()
            dataList.removeAt(position)
            notifyDataSetChanged()
        }
    }
}

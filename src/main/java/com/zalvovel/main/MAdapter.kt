/*
 * Binds feeding-plan entries into rows that show the planned time, the amount in portions and a
 * status icon. Divider lines appear only between rows, never above the first row or below the
 * last. Each bind reads one RecordPlanBean from dataList, which the base adapter holds. The row's
 * icon depends first on whether the plan is switched on and then on its FeedCtrl.PlanStatus.
 */
package com.zalvovel.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.base.utils.Config
import com.zalvovel.FeedCtrl
import com.zalvovel.main.mode.RecordPlanBean
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.alralix.DividerView

class MAdapter(ctx: Context, val onItemClickListener: OnItemClickListener) : BaseRecyclerViewAdapter<RecordPlanBean, MAdapter.ViewHolder>(ctx) {
    private val LOG = LogCtrl.getLog()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_feed_plan_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        // A single row hides both dividers, the first row hides its top one, the last row hides
        // its bottom one, and middle rows show both. A three-row list therefore shows lines only
        // between rows. Every branch sets both views because a recycled holder keeps the
        // visibility from the position it showed before.
        if(dataList.size == 1){
            holder.itemView.findViewById<DividerView>(R.id.top_DivView).visibility = View.GONE
            holder.itemView.findViewById<DividerView>(R.id.bottom_DivView).visibility = View.GONE
        }else if(position == 0){
            holder.itemView.findViewById<DividerView>(R.id.top_DivView).visibility = View.GONE
            holder.itemView.findViewById<DividerView>(R.id.bottom_DivView).visibility = View.VISIBLE
        }else if(position == dataList.size - 1){
            holder.itemView.findViewById<DividerView>(R.id.top_DivView).visibility = View.VISIBLE
            holder.itemView.findViewById<DividerView>(R.id.bottom_DivView).visibility = View.GONE
        }else{
            holder.itemView.findViewById<DividerView>(R.id.top_DivView).visibility = View.VISIBLE
            holder.itemView.findViewById<DividerView>(R.id.bottom_DivView).visibility = View.VISIBLE
        }

        val h = bean.h
        val m = bean.m
        // Each part is zero-padded to two digits: h = 7, m = 5 gives "07:05", and values of 10 or
        // more print unchanged.
        val s = (if (h < 10) "0$h" else h.toString()) + ":" + if (m < 10) "0$m" else m.toString()
        holder.itemView.findViewById<TextView>(R.id.time_tv).text = s

        //投喂量
        val s1 = (bean.weight / Config.FeedVideo.PLAN_WEIGHT).toString() +
                mContext.getString(R.string.SH_FoodFeeder_FoodQuantity_Portions)
        // The text is weight divided by Config.FeedVideo.PLAN_WEIGHT, followed by the localized
        // portions label.
        holder.itemView.findViewById<TextView>(R.id.audioTips_tv).text = s1

        //设置状态
        val status = bean.status
        // The switch test comes first, so a plan with switch 0 shows the closed icon whatever its
        // status. Otherwise SUCCESS shows the fed icon, FAIL and TIME_END share the failure icon,
        // and NO_START and any other status show the waiting icon.
        when {
            bean.switch == 0 -> {
                holder.itemView.findViewById<ImageView>(R.id.timeicon_iv).setImageResource(R.mipmap.close_feeding)
            }
            status == FeedCtrl.PlanStatus.SUCCESS -> {
                holder.itemView.findViewById<ImageView>(R.id.timeicon_iv).setImageResource(R.mipmap.successfully_fed)
            }
            status == FeedCtrl.PlanStatus.FAIL -> {
                holder.itemView.findViewById<ImageView>(R.id.timeicon_iv).setImageResource(R.mipmap.feeding_failure)
            }
            status == FeedCtrl.PlanStatus.NO_START -> {
                holder.itemView.findViewById<ImageView>(R.id.timeicon_iv).setImageResource(R.mipmap.waiting_for_grain)
            }
            status == FeedCtrl.PlanStatus.TIME_END -> {
                holder.itemView.findViewById<ImageView>(R.id.timeicon_iv).setImageResource(R.mipmap.feeding_failure)
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.timeicon_iv).setImageResource(R.mipmap.waiting_for_grain)
            }
        }


    }

    /**
     * Callback for a tapped status item, given the plan (possibly null) and its position.
     */
    interface OnItemClickListener {
        fun onStatusItemClickListener(bean: RecordPlanBean?, position: Int)
    }
}

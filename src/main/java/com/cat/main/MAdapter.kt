/*
 * Renders each history entry of HistoryCloudBean.ItemsBean as one RecyclerView row. The row shows
 * the alarm time, a dot colored by event type, dividers set by the row's place in the list, and an
 * event text looked up from CatCtrl.mCache and filled with the entry's values. All work happens in
 * onBindViewHolder, which reads dataList by position. The ViewHolder holds no fields, so every
 * view is found again on each bind.
 */
package com.cat.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.base.utils.Config
import com.cat.CatCtrl
import com.cat.main.mode.HistoryCloudBean
import com.module.cat.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.alralix.DividerView

class MAdapter(ctx: Context) : BaseRecyclerViewAdapter<HistoryCloudBean.ItemsBean, MAdapter.ViewHolder>(ctx) {
    private val LOG = LogCtrl.getLog()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_cat_item_history, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        //时间
        holder.itemView.findViewById<TextView>(R.id.time_tv).text = bean.alarmTime
        val tvDate = holder.itemView.findViewById<TextView>(R.id.cleanDate_tv)
        // Hidden on every bind, so the date field never shows in this list.
        tvDate.visibility = View.GONE
        // The first row has no top divider and the last row has no bottom one, while a single row
        // is both. Every branch sets both views because RecyclerView reuses rows, and a skipped
        // case would keep the previous item's state.
        if (dataList.size == 1) {
            holder.itemView.findViewById<DividerView>(R.id.top_DivView).visibility = View.GONE
            holder.itemView.findViewById<DividerView>(R.id.bottom_DivView).visibility = View.GONE
        } else if (position == 0) {
            holder.itemView.findViewById<DividerView>(R.id.top_DivView).visibility = View.GONE
            holder.itemView.findViewById<DividerView>(R.id.bottom_DivView).visibility = View.VISIBLE
        } else if (position == dataList.size - 1) {
            holder.itemView.findViewById<DividerView>(R.id.top_DivView).visibility = View.VISIBLE
            holder.itemView.findViewById<DividerView>(R.id.bottom_DivView).visibility = View.GONE
        } else {
            holder.itemView.findViewById<DividerView>(R.id.top_DivView).visibility = View.VISIBLE
            holder.itemView.findViewById<DividerView>(R.id.bottom_DivView).visibility = View.VISIBLE
        }
        // Hidden only on the last row of a list with at least three items; with two items,
        // position 1 is last but the line stays visible.
        if (position == dataList.size - 1 && dataList.size >= 3) {
            holder.itemView.findViewById<View>(R.id.line_view).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.line_view).visibility = View.VISIBLE
        }
        val itemEvent = bean.itemEvent
        var langsname = CatCtrl.mCache.getEventLangsName(ConfigAPK.CompanyCid, itemEvent.toString())
        val langstitle = CatCtrl.mCache.getEventLangsTitle(ConfigAPK.CompanyCid, itemEvent.toString())
        // Only these two event codes get the blue dot; every other code gets gray.
        if (itemEvent == Config.CatEvent.catIntolBox ||
                itemEvent == Config.CatEvent.catCame
        ) {
            holder.itemView.findViewById<ImageView>(R.id.timeicon_iv).setImageResource(R.drawable.shape_blue_cirl)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.timeicon_iv).setImageResource(R.drawable.shape_gray_cirl)
        }
        // Placeholder n takes value n-1: text "Used ${#1} of ${#2}" with values ["2", "5"] becomes
        // "Used 2 of 5". Placeholders without a value stay as written, and extra values are
        // ignored.
        val listValue = bean.itemValueList
        val num = listValue.size
        // 用参数值依次替换 ${#n} 占位符
        for (i in 0 until num) {
            val flag = "$" + "{#" + (i + 1) + "}"
            if (langsname.contains(flag)) {
                langsname = langsname.replace(flag, listValue[i])
            }
        }
        holder.itemView.findViewById<TextView>(R.id.cleanEvent_tv).text = langsname
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}

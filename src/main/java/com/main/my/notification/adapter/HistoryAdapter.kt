package com.main.my.notification.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.ConfigApk
import com.lorvinix.BaseRecyclerViewAdapter
import com.main.mainCtrl
import com.main.my.notification.history.mode.HistoryCloudBean
import com.module.main.R
import com.main.my.notification.history.mode.HistoryDecorationStickHeader

/** Rows of a device's alarm history. */
class HistoryAdapter(ctx: Context) : BaseRecyclerViewAdapter<HistoryCloudBean.ItemsBean, HistoryAdapter.ViewHolder>(ctx), HistoryDecorationStickHeader.Groups {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_history, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val dataBean = dataList[position]
        var event = mainCtrl.mCache.getEventLangsName(ConfigApk.CompanyCid, dataBean.itemEvent.toString())
        if (event.contains("%1")) event = String.format(event, dataBean.itemName)
        if (event.isEmpty()) event = dataBean.itemName
        for (i in 0 until dataBean.itemValueList.size) {
            event = event.replace("\${#${i + 1}}", dataBean.itemValueList[i])
        }
        holder.itemView.findViewById<TextView>(R.id.historyTime_tv).text = dataBean.alarmTime
        holder.itemView.findViewById<TextView>(R.id.historyName_tv).text = event
    }

    // 判断组的第一个项
    override fun isItemHeader(position: Int): Boolean =
        position == 0 || dataList.size == 1 || dataList[position - 1].alarmDay != dataList[position].alarmDay

    override fun getGroupName(position: Int): String? = dataList[position].alarmDay
}

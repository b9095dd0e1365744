/*
 * Shows cloud history items in a RecyclerView. Each row shows the event title, the alarm time and
 * a display name built from the device name and a localized event name. isItemHeader and
 * getGroupName let a grouping layer start a new section whenever alarmDay changes between
 * neighbouring items.
 */
package com.jallevan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.utils.Config
import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.ov3.OV3Ctrl
import com.ov3.history.mode.HistoryCloudBean

class HistoryAdapter(var ctx: Context) :
    BaseRecyclerViewAdapter<HistoryCloudBean.ItemsBean, HistoryAdapter.ViewHolder>(ctx) {

    private val LOG=LogCtrl.getLog()
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_ov3_item_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // dataList is cast to ItemsBean, so every entry must be of that type.
        val historyCloudBean = dataList[position] as HistoryCloudBean.ItemsBean
        val eventTime = historyCloudBean.alarmTime
        val eventCode=historyCloudBean.itemEvent
        // The event name is looked up with the product id as it is, while the title lookup
        // converts the same id to Int.
        val eventName = OV3Ctrl.mCache.getEventLangsName(Config.ProID.OV300ProID, eventCode.toString())
        val eventTitle=OV3Ctrl.mCache.getEventLangsTitle(Config.ProID.OV300ProID.toInt(), eventCode.toString())
        val devName=historyCloudBean.itemName
        val deviceID=historyCloudBean.devIdInt
        var showName = devName + eventName
        // When the localized name is a template, the device name is inserted into it. For example,
        // "%1$s opened" with "Door" gives "Door opened"; otherwise the device name is simply
        // placed in front of the event name.
        if (eventName.contains("%1")) {
            showName = String.format(eventName,devName)
        }
        holder.itemView.findViewById<TextView>(R.id.historyArm_tv).text=eventTitle
        holder.itemView.findViewById<TextView>(R.id.historyArmTime_tv).text=eventTime
        holder.itemView.findViewById<TextView>(R.id.historyArmName_tv).text=showName


    }

    fun isItemHeader(position: Int): Boolean {
        if (position == 0) return true
        // With a single item every position counts as a header, and position 0 is already handled
        // above.
        if(dataList.size==1) return true
        // An item is a header when its day differs from the previous item's. For example, days [A,
        // A, B] make positions 0 and 2 headers.
        return (dataList[position-1] as HistoryCloudBean.ItemsBean).alarmDay !=
                (dataList[position] as HistoryCloudBean.ItemsBean).alarmDay
    }

    fun getGroupName(position: Int): String {
        return (dataList[position] as HistoryCloudBean.ItemsBean).alarmDay
    }

    /**
     * Item ids are the positions themselves, so an id changes whenever items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}

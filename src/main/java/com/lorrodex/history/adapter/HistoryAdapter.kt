/*
 * Binds alarm history records to rows of a RecyclerView and tells a sticky-header decoration where
 * each day group starts. onBindViewHolder looks up the event's name and title in HubCtrl.mCache by
 * ConfigApk.CompanyCid and the event number, builds the row text, then picks text colors from the
 * record level and the adapter-wide gLevel. isItemHeader and getGroupName both read alarmDay from
 * the same dataList, so records of one day must sit next to each other or that day gets more than
 * one header.
 */
package com.lorrodex.history.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.ConfigApk
import com.base.LogCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.lorrodex.HubCtrl
import com.pellanor.JCCloudRecordBean
import com.module.hub.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.main.my.notification.history.mode.HistoryDecorationStickHeader

class HistoryAdapter(ctx: Context, val proId: Int, val gLevel: Int) :
    BaseRecyclerViewAdapter<JCCloudRecordBean.ItemsBean, HistoryAdapter.ViewHolder>(ctx), HistoryDecorationStickHeader.Groups {
    private val LOG: LogCtrl = LogCtrl.getLog()
    var ctx = ctx
        set(value) {
            field = value
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_hub_history, parent, false)
        return ViewHolder(inflate)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val item = dataList[position]
        val alarmTime = item.alarmTime
        val alarmEvent = item.itemEvent
        var alarmEventName = HubCtrl.mCache.getEventLangsName(
            ConfigApk.CompanyCid, alarmEvent.toString()
        )
        var eventLangsTitle = HubCtrl.mCache.getEventLangsTitle(
            ConfigApk.CompanyCid, alarmEvent.toString()
        )
        /**
         * By default the item name and event name are joined with no separator, e.g. "Door" +
         * "opened" gives "Dooropened"; when the event name holds a "%1" placeholder it is used
         * instead as a format pattern with the item name as its argument.
         */
        var alarmName = item.itemName + alarmEventName
        if(alarmEventName.contains("%1")){
            alarmName = String.format(alarmEventName,item.itemName)
        }
        /**
         * Only under a Chinese locale, "Timing" in the built text is replaced with a Chinese term.
         */
        if (FCI.isLanguageZh()) {
            if (alarmName.contains("Timing") || alarmName.contains("timing")) {
                alarmName = alarmName.replace("Timing", "定时")
            }
        }

        holder.itemView.findViewById<TextView>(R.id.historyArm_tv).text = eventLangsTitle
        holder.itemView.findViewById<TextView>(R.id.historyArmTime_tv).text = alarmTime

        holder.itemView.findViewById<TextView>(R.id.historyArmName_tv).text = alarmName

        val level = item.level
        /**
         * Level-based coloring applies only when the adapter's gLevel equals
         * Config.EVENT_TYPE.gLevelDef; any other gLevel gives every row the C3/C4/C5 colors
         * whatever the item level.
         */
        if (gLevel == Config.EVENT_TYPE.gLevelDef) {
            // Levels 0 through 7 inclusive use one color for all three views; anything else,
            // negative levels included, falls to the three-color branch.
            if (level in 0..7) {
                //正常
                holder.itemView.findViewById<TextView>(R.id.historyArm_tv)
                    .setTextColor(mContext.getColor(R.color.C2_color))
                holder.itemView.findViewById<TextView>(R.id.historyArmTime_tv)
                    .setTextColor(mContext.getColor(R.color.C2_color))
                holder.itemView.findViewById<TextView>(R.id.historyArmName_tv)
                    .setTextColor(mContext.getColor(R.color.C2_color))
            } else {
                //报警
                holder.itemView.findViewById<TextView>(R.id.historyArm_tv)
                    .setTextColor(mContext.getColor(R.color.C3_color))
                holder.itemView.findViewById<TextView>(R.id.historyArmName_tv)
                    .setTextColor(mContext.getColor(R.color.C4_color))
                holder.itemView.findViewById<TextView>(R.id.historyArmTime_tv)
                    .setTextColor(mContext.getColor(R.color.C5_color))
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.historyArm_tv)
                .setTextColor(mContext.getColor(R.color.C3_color))
            holder.itemView.findViewById<TextView>(R.id.historyArmName_tv)
                .setTextColor(mContext.getColor(R.color.C4_color))
            holder.itemView.findViewById<TextView>(R.id.historyArmTime_tv)
                .setTextColor(mContext.getColor(R.color.C5_color))
        }
    }

    /**
     * A row starts a group when it is first or when its alarmDay differs from the previous row's;
     * e.g. days [A, A, B] give headers at positions 0 and 2.
     */
    override fun isItemHeader(position: Int): Boolean {
        if (position == 0) {
            return true
        }
        if (dataList.size == 1) {
            return true
        }
        return dataList[position - 1].alarmDay != dataList[position].alarmDay
    }


    override fun getGroupName(position: Int): String? {
        return dataList[position].alarmDay
    }


    /**
     * Ids are row positions, so an id follows the slot rather than the record when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}

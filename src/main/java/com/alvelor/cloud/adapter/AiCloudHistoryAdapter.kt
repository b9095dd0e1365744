/*
 * Shows a list of cloud alarm history entries as rows, each with a time, an event title, an event
 * icon and an optional checkbox. The host passes in the list with setData, toggles checkbox
 * visibility with setShowCheckbox, and marks the current entry with updataSelect. None of these
 * setters notify the RecyclerView, so the host must refresh it for changes to appear. Row taps,
 * long presses and checkbox toggles go back to the host through onCallBack. isItemHeader and
 * getGroupName let the host group rows by alarmDay.
 */
package com.alvelor.cloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.ConfigApk
import com.base.LogCtrl
import com.base.utils.Config
import com.jallevan.ipcCtrl
import com.pellanor.JCCloudRecordBean.ItemsBean
import com.module.ipc.R
import com.alralix.MyHorizontalScrollView

class AiCloudHistoryAdapter(
    var ctx: Context,
    var alias: String?,
    var width: Int,
    val cid: Int,
    var onCallback: onCallBack
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder dereference this with !!, so it must never be set to null.
     */
    var dataList: MutableList<ItemsBean>? = ArrayList()
    /**
     * Both start at -1, so until updataSelect runs, a row is highlighted only if cid and the
     * item's alarmID are also -1.
     */
    private var curFragPage: Int? = -1
    private var alarmId: Int? = -1

    /**
     * Stores the caller's list itself, so checkbox toggles change the caller's items and the
     * caller's later edits show up here.
     */
    fun setData(recordBeanListJC: MutableList<ItemsBean>) {
        dataList = recordBeanListJC
    }

    private val LOG: LogCtrl = LogCtrl.getLog()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_history_pager,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        // Row width is the adapter width minus 45dp. For example, width 1080 at density 3 gives
        // 45*3+0.5 = 135.5, which truncates to 135, so the row is 945px wide.
        val layoutParams = RelativeLayout.LayoutParams(
            width - dip2px(
                ctx, 45f
            ), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        holder.itemView.findViewById<RelativeLayout>(R.id.ai_history_rlt).layoutParams =
            layoutParams

        // Returning true consumes every touch, so the horizontal scroll view never scrolls by
        // itself.
        holder.itemView.findViewById<MyHorizontalScrollView>(R.id.ai_history_hs)
            .setOnTouchListener { v, event -> true }

        val bean: ItemsBean = dataList!![position]
        // Visibility is set in both branches because holders are recycled and may keep the
        // previous row's state.
        if(isShowCheck){
            holder.itemView.findViewById<CheckBox>(R.id.ai_historyCheck)?.visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<CheckBox>(R.id.ai_historyCheck)?.visibility = View.GONE
        }
        holder.itemView.findViewById<CheckBox>(R.id.ai_historyCheck)?.isChecked =
            dataList!![position].isCheck()
        // Flips the item's own check flag first, then lets the host recompute its select-all state
        // from the updated list.
        holder.itemView.findViewById<CheckBox>(R.id.ai_historyCheck)?.setOnClickListener {
            dataList!![position].setCheck(!dataList!![position].isCheck())
            onCallback!!.onCheckSelectAll()
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.ai_history_rlt)?.setOnClickListener {
            onCallback.onItemClickListener(dataList!![position], position)
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.ai_history_rlt)?.setOnLongClickListener {
            // Returning true consumes the long press.
            onCallback.onLongClickListener()
            true
        }
        val alarmTime: String? = bean.alarmTime
        holder.itemView.findViewById<TextView>(R.id.ai_historyTime_tv).text = alarmTime
        // The event number as a string is both the lookup key for the title and the value compared
        // against the EVENT_TYPE constants below.
        val itemEventNum = bean.itemEvent.toString()
        var title =
            ipcCtrl.mCache.getEventLangsName(ConfigApk.CompanyCid, itemEventNum)
        ipcCtrl.mCache.getEventLangsTitle(ConfigApk.CompanyCid, itemEventNum)
        // The title is assumed non-null. A format placeholder is filled with an empty string, so
        // "%s moved" becomes " moved".
        if (title!!.contains("%")) {
            title = String.format(title, "")
        }
        holder.itemView.findViewById<TextView>(R.id.ai_historyName_tv).text = title

        // A row is highlighted only when this adapter's cid matches the selected page and the
        // item's alarmID matches the selected alarm.
        if (curFragPage != null && curFragPage == cid && alarmId != null && alarmId == bean.alarmID) {
            // Selected-state icons for the four known event types.
            when (itemEventNum) {
                Config.EVENT_TYPE.move.toString() -> {
                    holder.itemView.findViewById<ImageView>(R.id.ai_historyIcon_iv)
                        .setImageResource(R.drawable.record_doll_select_move)
                }
                Config.EVENT_TYPE.cry.toString() -> {
                    holder.itemView.findViewById<ImageView>(R.id.ai_historyIcon_iv)
                        .setImageResource(R.drawable.select_cry_blue)
                }
                Config.EVENT_TYPE.tianCat.toString() -> {
                    holder.itemView.findViewById<ImageView>(R.id.ai_historyIcon_iv)
                        .setImageResource(R.drawable.select_tmall_icon)
                }
                Config.EVENT_TYPE.linkRec.toString() -> {
                    holder.itemView.findViewById<ImageView>(R.id.ai_historyIcon_iv)
                        .setImageResource(R.drawable.trigger_select_record)
                }
            }

            holder.itemView.findViewById<TextView>(R.id.ai_historyTime_tv)
                .setTextColor(ctx.getColor(R.color.C1_color))
            holder.itemView.findViewById<TextView>(R.id.ai_historyName_tv)
                .setTextColor(ctx.getColor(R.color.C1_color))
        } else {
            // Unselected-state icons, paired with the C3 text color below.
            when (itemEventNum) {
                Config.EVENT_TYPE.move.toString() -> {
                    holder.itemView.findViewById<ImageView>(R.id.ai_historyIcon_iv)
                        .setImageResource(R.drawable.record_doll_move)
                }
                Config.EVENT_TYPE.cry.toString() -> {
                    holder.itemView.findViewById<ImageView>(R.id.ai_historyIcon_iv)
                        .setImageResource(R.drawable.cry_gray)
                }
                Config.EVENT_TYPE.tianCat.toString() -> {
                    holder.itemView.findViewById<ImageView>(R.id.ai_historyIcon_iv)
                        .setImageResource(R.drawable.tmall_icon)
                }
                Config.EVENT_TYPE.linkRec.toString() -> {
                    holder.itemView.findViewById<ImageView>(R.id.ai_historyIcon_iv)
                        .setImageResource(R.drawable.trigger_record)
                }
            }

            holder.itemView.findViewById<TextView>(R.id.ai_historyTime_tv)
                .setTextColor(ctx.getColor(R.color.C3_color))
            holder.itemView.findViewById<TextView>(R.id.ai_historyName_tv)
                .setTextColor(ctx.getColor(R.color.C3_color))
        }
    }

    /**
     * Position 0 is always a header, and later rows are headers when their alarmDay differs from
     * the previous row's. For example, days [A, A, B] give true, false, true.
     */
    fun isItemHeader(position: Int): Boolean {
        if (position == 0) return true
        if (dataList!!.size > 1) {
            val l = dataList?.get(position - 1)?.alarmDay
            return l != dataList?.get(position)?.alarmDay
        }
        return true
    }

    /**
     * Returns the day label that the host shows for a header row.
     */
    fun getGroupName(position: Int): String? {
        return dataList?.get(position)?.alarmDay
    }

    override fun getItemCount(): Int {
        return dataList!!.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Implemented by the host to react to checkbox, tap and long-press events on rows.
     */
    interface onCallBack {
        /**
         * 是否全选
         */
        fun onCheckSelectAll()

        fun onItemClickListener(listRecordBeanJC: ItemsBean, position: Int)
        fun onLongClickListener()
    }

    /**
     * Changed only through setShowCheckbox and read on every bind.
     */
    private var isShowCheck:Boolean = false

    /**
     * Converts dp to pixels, adding 0.5 so that truncation to Int rounds to the nearest pixel.
     */
    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun setShowCheckbox(isCheck:Boolean){
        isShowCheck = isCheck
    }

    /**
     * Stores only the selection, so highlighting changes on the next bind.
     */
    fun updataSelect(curFragPage: Int?, alarmId: Int) {
        this.curFragPage = curFragPage
        this.alarmId = alarmId
    }
}

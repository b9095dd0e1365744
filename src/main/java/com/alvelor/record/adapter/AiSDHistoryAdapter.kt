/*
 * A RecyclerView adapter that shows a list of MotionAlarm records, one row per record, with its
 * time, a localized event name and an icon chosen by event type. The caller supplies the list with
 * setData, turns the multi-select checkboxes on or off with setShowCheckbox, and marks the current
 * record with updataSelect. None of these setters refreshes the list, so rows change only when the
 * caller triggers a rebind. Row clicks and checkbox toggles are passed to onCallBack. isItemHeader
 * and getGroupName group rows by alarmDay so that day headers can be drawn.
 */
package com.alvelor.record.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.base.ConfigApk
import com.base.LogCtrl
import com.base.utils.Config
import com.jallevan.ipcCtrl
import com.jallevan.mode.MotionAlarm
import com.module.ipc.R

import kotlinx.android.synthetic.main.item_history_pager.view.*

class AiSDHistoryAdapter(
    var ctx: Context,
    var width: Int,
    var onCallback: onCallBack,
    var cid: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val LOG = LogCtrl.getLog()
    // Holds the caller's list itself, not a copy, so later edits to that list appear on the next
    // bind.
    private var dataList: MutableList<MotionAlarm> = ArrayList()
    private var isShowCheck: Boolean = false
    // A row is highlighted only when curFragPage equals cid and curSelectPts equals the record's
    // recTime; the -1 defaults are meant to match no record.
    private var curFragPage : Int? = -1
    private var curSelectPts : Int? = -1
    fun setData(beanList: MutableList<MotionAlarm>) {
        dataList = beanList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_pager, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Each row is the adapter width minus 45dp. For example, at density 2 that is
        // (int)(45*2+0.5) = 90 px, so a width of 1080 gives a 990 px row.
        val rltWidthParam = RelativeLayout.LayoutParams(width - dip2px(ctx, 45f), ViewGroup.LayoutParams.WRAP_CONTENT)
        viewHolder.itemView.ai_history_rlt.layoutParams = rltWidthParam
        // Returning true consumes every touch event on this view, so it never handles touches
        // itself.
        viewHolder.itemView.ai_history_hs.setOnTouchListener { v, event -> true }


        val timeBean = dataList[position]
        val eventType: String = dataList[position].itemEventType
        var timeStr: String = dataList[position].alarmTime
        timeStr = dataList[position].alarmTime

        //多选状态
        if (isShowCheck) {
            viewHolder.itemView.ai_historyCheck?.visibility = View.VISIBLE
        } else {
            viewHolder.itemView.ai_historyCheck?.visibility = View.GONE
        }
        viewHolder.itemView.ai_historyCheck?.isChecked = dataList[position].isCheck
        // The lambda keeps the position from bind time. It flips the record's flag and then lets
        // the callback recompute the select-all state.
        viewHolder.itemView.ai_historyCheck?.setOnClickListener { v ->
            dataList[position].isCheck = !dataList[position].isCheck
            onCallback.onCheckSelectAll()
        }


        viewHolder.itemView.ai_history_rlt?.setOnClickListener {
            onCallback.onItemClickListener(dataList[position],position)
        }
        viewHolder.itemView.ai_history_rlt?.setOnLongClickListener {
            false
        }


        // Names are looked up by company cid and event type. A null name makes the !! below throw.
        var name = ipcCtrl.getMCache().getEventLangsName(ConfigApk.CompanyCid, eventType)
        val nameAdd = ipcCtrl.getMCache().getEventLangsTitle(ConfigApk.CompanyCid, eventType)
        // A name with a format placeholder has it filled with an empty string so that no raw "%"
        // is shown.
        if (name!!.contains("%")) {
            name = String.format(name, "")
        }

        viewHolder.itemView.ai_historyTime_tv.text = "$timeStr"
        viewHolder.itemView.ai_historyName_tv.text = "$name"
        //选中状态
        if (curFragPage != null && curFragPage == cid && curSelectPts != null && curSelectPts == timeBean.recTime) {
            if (eventType == Config.EVENT_TYPE.move.toString()) {
                viewHolder.itemView.ai_historyIcon_iv.setImageResource(R.drawable.record_doll_select_move)
            }
            else if (eventType == Config.EVENT_TYPE.cry.toString()) {
                viewHolder.itemView.ai_historyIcon_iv.setImageResource(R.drawable.select_cry_blue)
            }
            else if (eventType == Config.EVENT_TYPE.tianCat.toString()) {
                viewHolder.itemView.ai_historyIcon_iv.setImageResource(R.drawable.select_tmall_icon)
            }
            else if (eventType == Config.EVENT_TYPE.linkRec.toString()) {
                viewHolder.itemView.ai_historyIcon_iv.setImageResource(R.drawable.trigger_select_record)
            }
            viewHolder.itemView.ai_historyTime_tv.setTextColor(ctx.getColor(R.color.C1_color))
            viewHolder.itemView.ai_historyName_tv.setTextColor(ctx.getColor(R.color.C1_color))
            return
        }


        if (eventType == Config.EVENT_TYPE.move.toString()) {
            viewHolder.itemView.ai_historyIcon_iv.setImageResource(R.drawable.record_doll_move)
        } else if (eventType == Config.EVENT_TYPE.cry.toString()) {
            viewHolder.itemView.ai_historyIcon_iv.setImageResource(R.drawable.cry_gray)
        } else if (eventType == Config.EVENT_TYPE.tianCat.toString()) {
            viewHolder.itemView.ai_historyIcon_iv.setImageResource(R.drawable.tmall_icon)
        } else if (eventType == Config.EVENT_TYPE.linkRec.toString()) {
            viewHolder.itemView.ai_historyIcon_iv.setImageResource(R.drawable.trigger_record)
        }
        viewHolder.itemView.ai_historyTime_tv.setTextColor(ctx.getColor(R.color.C3_color))
        viewHolder.itemView.ai_historyName_tv.setTextColor(ctx.getColor(R.color.C3_color))
    }

    // Row 0 always gets a header, and any later row gets one when its alarmDay differs from the
    // previous row's. For example, days A, A, B give headers at rows 0 and 2.
    fun isItemHeader(position: Int): Boolean {
        return if (position == 0) {
            //如果是第一个，头部一定显示
            true
        } else if (dataList.size > 1) {
            //如果和上一个不同，则显示头部
            val prevDate: String? = dataList[position - 1]?.alarmDay
            val nextDate: String? = dataList[position]?.alarmDay
            return prevDate != nextDate
        } else {
            //其他情况显示头部
            true
        }
    }

    // Returns the day label used as the group header text for this row.
    fun getGroupName(position: Int): String? {
        if (dataList[position] != null) {
            return dataList[position]?.alarmDay
        }
        return null
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * dip转px
     */
    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        /**
         * Adding 0.5 before truncating rounds to the nearest pixel. For example, 1.3 dp at density
         * 3 is 3.9, which becomes 4 and not 3.
         */
        return (dpValue * scale + 0.5f).toInt()
    }

    interface onCallBack {
        fun onItemClickListener(listBean: MotionAlarm,position: Int)
        fun onLongClickListener()
        fun onCheckSelectAll()

    }

    fun setShowCheckbox(isCheck : Boolean){
        isShowCheck = isCheck
    }

    // Only stores the values. The caller has to rebind rows for the highlight to move.
    fun updataSelect(curFragPage : Int?, curSelectPts : Int) {

        this.curFragPage = curFragPage
        this.curSelectPts = curSelectPts

    }
}

/*
 * Binds each TimerHistoryBean into a timer row: a mode title and weekday text produced by
 * lightCtrl, a zero-padded HH:MM time, and a switch reflecting the bean's enable value. A single
 * edit flag decides for every row whether the switch or the delete button and arrow are shown.
 * Delete taps and switch toggles go to the OnClickListener given at construction, together with
 * the bound item and its position. setEdit only stores the flag, so rows change only when they are
 * bound again.
 */
package com.draletro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draletro.lightCtrl
import com.draletro.mode.TimerHistoryBean
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.view.SwitchButton

class TimerAdapter(ctx: Context, onBack: OnClickListener) :
    BaseRecyclerViewAdapter<TimerHistoryBean, TimerAdapter.ViewHolder>(ctx) {
    var onBack: OnClickListener
    private var isEdit = false
    private var isChecked = 0

    /**
     * Callbacks the hosting screen implements; both receive the bean and the position it had when
     * its row was last bound.
     */
    interface OnClickListener {
        fun onDelTimerClickListener(item: TimerHistoryBean, position: Int)
        fun onItemTimerSwichClickListener(item: TimerHistoryBean, position: Int, check: Boolean)
    }

    init {
        this.onBack = onBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.item_light_timer, parent, false
        )
        return ViewHolder(view)
    }

    /**
     * Each call rewrites every view of the row and replaces both listeners, so a recycled row
     * keeps nothing from the item it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position] as TimerHistoryBean
        val checkWeekList = item.checkWeekList
        val weekName: String = lightCtrl.getCheckWeekText(mContext, checkWeekList)
        var modeName: String = lightCtrl.getModeName(mContext, item.mode)
        holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).text = modeName
        val enable = item.enable
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt)
            .setOnCheckedChangeListener(null)
        // Only an enable value of exactly 1 turns the switch on; 0 or any other value shows it
        // off.
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).isChecked =
            (enable == 1)

        // 提取时间值
        val hour = item.hour
        val min = item.min
        var hourStr = hour.toString()
        var minStr = min.toString()
        // Values below 10 get one leading zero, so hour 7 and min 5 become "07:05", while 12 and
        // 30 stay "12:30".
        if (hour < 10) {
            hourStr = "0$hourStr"
        }
        if (min < 10) {
            minStr = "0$minStr"
        }
        val time = "$hourStr:$minStr"

        // 设置提取的值到对应的TextView上
        holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).text = weekName
        holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).text = time


        // 编辑模式下显示删除按钮和箭头，隐藏开关
        if (isEdit) {
            holder.itemView.findViewById<ImageButton>(R.id.itemTimerDel_iv).visibility =
                View.VISIBLE
            holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView>(R.id.itemTimerArr_iv).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageButton>(R.id.itemTimerDel_iv).visibility = View.GONE
            holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.itemTimerArr_iv).visibility = View.GONE
        }

        // The delete button is visible only in edit mode, so this tap can only happen there; it
        // reports the item and position captured at this bind.
        holder.itemView.findViewById<ImageButton>(R.id.itemTimerDel_iv)
            .setOnClickListener { view: View? -> onBack.onDelTimerClickListener(item, position) }
        // A checked-change listener also fires when isChecked is set in code, so the earlier one
        // is cleared before isChecked above is assigned.
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt)
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isCheck: Boolean ->
                onBack.onItemTimerSwichClickListener(
                    item, position, isCheck
                )
            }
    }

    /**
     * Only stores the flag; no notify call is made here, so the caller must refresh the list for
     * rows to switch between the edit and normal layouts.
     */
    fun setEdit(edit: Boolean) {
        isEdit = edit
    }

    fun setChecked(checked: Int) {
        isChecked = checked
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows timer entries as swipeable rows, each with a mode title, repeat-day text built by
 * SweeperCtrl and a zero-padded HH:MM time. Row taps, delete-button taps and switch changes go to
 * the OnClickListener passed in, together with the bean and its bind-time position. A flag set by
 * setEdit is read on every bind. In edit mode a row shows its delete control and arrow and can be
 * swiped; otherwise it shows the switch and swiping is turned off. Text colour follows the switch
 * state, both when a row is bound and whenever the switch is toggled.
 */
package com.belbenia.optical.timer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.utils.Config
import com.custom.SwitchButton
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.belbenia.SweeperCtrl
import com.belbenia.optical.timer.mode.TimerHistoryBean
import com.swipeiteam.SwipeMenuLayout

class TimerAdapter(ctx: Context, var onBack: OnClickListener) :
    BaseRecyclerViewAdapter<TimerHistoryBean, TimerAdapter.ViewHolder>(ctx) {
    /**
     * Only onBindViewHolder reads this flag, and only setEdit changes it.
     */
    private var isEdit = false
    private var isChecked = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_timer, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).setIos(true).setLeftSwipe(true)
        // dataList comes from BaseRecyclerViewAdapter, and position indexes it directly.
        val dataBean: TimerHistoryBean = dataList.get(position)
        val checkWeekList = dataBean.checkWeekList
        // The !! throws a NullPointerException when a bean has no checkWeekList, so every bean
        // must carry one before it is bound.
        val str: String = SweeperCtrl.getRepeatCheckWeekText(mContext, checkWeekList!!)
        val mode: Int = dataBean.mode
        var title = mContext.getString(R.string.SH_Cleaner_Action_Clean)
        // Only the chargego mode, converted to Int, gets the charge title; any other mode value
        // keeps the clean title.
        if (mode == Config.SweeperMode.chargego.toInt()) {
            title = mContext.getString(R.string.SH_Cleaner_Action_Charge)
        }
        holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).text = title

        // Only an enable value of exactly 1 turns the switch on; 0 or any other number leaves it
        // off.
        val enable = dataBean.enable == 1
        val isCheck = if (enable) true else false
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).isChecked = isCheck

        val hour = dataBean.hour
        val min = dataBean.min
        var hourStr = hour.toString()
        var minStr = min.toString()
        // Pads single digits only, so hour 7 and min 5 give "07:05"; no range check is made, so a
        // value of 10 or more is shown as it is.
        hourStr = if (hour < 10) "0$hourStr" else hourStr
        minStr = if (min < 10) "0$minStr" else minStr
        val timeStr = "$hourStr:$minStr"

        holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).text = str
        holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).text = timeStr

        // Every view touched in one branch is also set in the other, so a recycled row never keeps
        // the previous item's edit-mode state.
        if (isEdit) {
            holder.itemView.findViewById<ImageButton>(R.id.itemTimerDel_iv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.itemTimerDel_iv_word).visibility = View.VISIBLE
            holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.itemTimerArr_iv).visibility = View.VISIBLE
            (holder.itemView as SwipeMenuLayout).setIos(true).setSwipeEnable(true)
        } else {
            holder.itemView.findViewById<ImageButton>(R.id.itemTimerDel_iv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.itemTimerDel_iv_word).visibility = View.GONE
            holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.itemTimerArr_iv).visibility = View.GONE
            (holder.itemView as SwipeMenuLayout).setIos(true).setSwipeEnable(false)
        }
        // This button does not delete anything. It opens the swipe menu, and the deletion itself
        // is reported by btnDelete.
        holder.itemView.findViewById<ImageButton>(R.id.itemTimerDel_iv).setOnClickListener(){
            (holder.itemView as SwipeMenuLayout).smoothExpand()
        }

        // Position is captured when the row is bound, so the callback receives that value until
        // the row is bound again.
        holder.itemView.findViewById<RelativeLayout>(R.id.itemTimer_llt).setOnClickListener {
            onBack.onItemTimerClickListener(dataBean, position)
        }

        // The swipe menu is closed before the deletion is reported, so the row is not left open if
        // it is reused.
        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            (holder.itemView as SwipeMenuLayout).quickClose()
            onBack.onDelTimerClickListener(dataBean,position)
        }

        // The previous checked-change listener is cleared before isChecked is assigned, so that
        // assignment reports nothing for this bind, and this line sets the listener for the
        // current item.
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).setOnCheckedChangeListener { _, isChecked ->
            onBack.onItemTimerSwichClickListener(dataBean, position,isChecked)
            // Applies the same two colours as the bind-time block below, so a toggle and a fresh
            // bind give the same look for the same state.
            if (isChecked){
                holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(mContext.getColor(R.color.color_383838))
                holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(mContext.getColor(R.color.color_383838))
                holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).setTextColor(mContext.getColor(R.color.color_383838))
            }else{
                holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(mContext.getColor(R.color.C5_color))
                holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(mContext.getColor(R.color.C5_color))
                holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).setTextColor(mContext.getColor(R.color.C5_color))
            }
        }

        // The switch was set from enable before its listener was attached, so the colours here
        // come from isCheck and not from any callback.
        val sbt = holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt)
        if (sbt.isChecked) {
            holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(mContext.getColor(R.color.color_383838))
            holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(mContext.getColor(R.color.color_383838))
            holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).setTextColor(mContext.getColor(R.color.color_383838))
        } else {
            holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(mContext.getColor(R.color.C5_color))
            holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(mContext.getColor(R.color.C5_color))
            holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).setTextColor(mContext.getColor(R.color.C5_color))
        }
    }

    public fun setChecked(pos: Int) {
        isChecked = pos
    }

    /**
     * This does not notify the adapter, so visible rows change only when they are next bound.
     */
    public fun setEdit(edit: Boolean) {
        isEdit = edit
    }

    /**
     * Every callback receives the bean together with its position at bind time.
     */
    interface OnClickListener {
        fun onItemTimerClickListener(item: TimerHistoryBean, pos: Int)

        /**
         * check holds the switch's new state, passed on before the row colours are updated.
         */
        fun onItemTimerSwichClickListener(item: TimerHistoryBean, pos: Int,check:Boolean)

        fun onDelTimerClickListener(item: TimerHistoryBean, pos: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

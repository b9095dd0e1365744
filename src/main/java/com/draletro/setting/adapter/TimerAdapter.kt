/*
 * Binds timer records to swipeable list rows, each showing a mode label, a zero-padded HH:MM time,
 * a repeat-days text and an on/off switch. The adapter does not act on user input itself; it
 * forwards row taps, switch changes and presses of the delete button revealed by swiping through
 * OnClickListener. Row text uses one colour while the switch is on and another while it is off,
 * both at bind time and on every toggle. The switch listener is detached before the switch is set
 * from the record, so binding does not report a change.
 */
package com.draletro.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.Config
import com.custom.SwitchButton
import com.draletro.ModeListUtils
import com.draletro.lightCtrl
import com.draletro.mode.TimerHistoryBean
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout

/**
 * onBack receives every user action on a row; nothing in this adapter changes dataList when a
 * record is deleted or toggled.
 */
class TimerAdapter(ctx: Context,var onBack: OnClickListener): BaseRecyclerViewAdapter<TimerHistoryBean, TimerAdapter.ViewHolder>(ctx) {

    /**
     * Each callback gets the bound record and its position; the switch callback also gets the new
     * checked state.
     */
    interface OnClickListener { abstract fun onItemTimerClickListener(item: TimerHistoryBean, position: Int)
        abstract fun onItemTimerSwichClickListener(item: TimerHistoryBean,position: Int, check: Boolean)
        abstract fun onDelTimerClickListener(item: TimerHistoryBean,position: Int) }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_light_timer, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).setIos(true).setLeftSwipe(true)
        val item = dataList[position]

        /**重复*/
        val repeat_mode = item.checkWeekList
        // Turns the record's selected weekdays into the repeat text shown under the mode title.
        val repeat_mode_str = lightCtrl.getRepeatCheckWeekText(mContext,repeat_mode)

        val curMode = ModeListUtils.getMode(mContext,item.mode)
        // A known mode other than bulb_mode_on shows its own name, and its modeName must be
        // non-null. Otherwise the scene-off and scene-on values map to fixed LED off and on
        // strings, and any other value shows an empty title.
        var modeName:String = if(curMode != null && curMode!!.modeId != Config.LightMode.bulb_mode_on) {
            curMode.modeName!!
        }else if(item.mode == Config.LightMode.bulb_mode_scene_off){
            mContext.getString(R.string.SH_Led_Set_Timer_Command_LedOff)
        }else if(item.mode == Config.LightMode.bulb_mode_scene_on){
            mContext.getString(R.string.SH_Led_Set_Timer_Command_LedOn)
        }else{
            ""
        }
        holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).text = modeName

        val enable = item.enable


        (holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt)).setOnCheckedChangeListener(null)
        (holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt)).setChecked(enable == 1)
        // Pads single digits to two, so hour 7 and minute 5 become "07:05", while 12 and 30 stay
        // "12:30".
        val hours = item.hour
        var min = item.min

        var hoursStr = hours.toString()
        var minStr = min.toString()
        if (hours < 10) {
            hoursStr = "0$hoursStr"
        }
        if (min < 10) {
            minStr = "0$minStr"
        }
        val timer_str = "$hoursStr:$minStr"


        holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).text = repeat_mode_str

        holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).text = timer_str
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).visibility = View.VISIBLE

        (holder.itemView as SwipeMenuLayout).setIos(true).setSwipeEnable(true)
        // Closes the open swipe menu before reporting the deletion to the caller.
        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            (holder.itemView as SwipeMenuLayout).quickClose()
            onBack.onDelTimerClickListener(item,position)
        }
        // Registered after the row is bound; the previous listener is cleared before setChecked so
        // it cannot fire for the previous item. Callbacks receive this item and the position
        // captured at bind time.
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).setOnCheckedChangeListener( { buttonView, isChecked ->
            onBack.onItemTimerSwichClickListener(item,position,isChecked)
            // Keeps the row colours in step with the switch when the user toggles it, after the
            // caller has been told.
            if(isChecked){
                holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(mContext.getColor(R.color.C9_color))
                holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(mContext.getColor(R.color.C9_color))
                holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).setTextColor(mContext.getColor(R.color.C9_color))
            }else{
                holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(mContext.getColor(R.color.color_666666))
                holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(mContext.getColor(R.color.color_666666))
                holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).setTextColor(mContext.getColor(R.color.color_666666))
            }
        })
        // Sets the starting colours from the state just copied from enable. That earlier
        // setChecked ran with no listener attached, so this branch has to repeat the colour
        // choice.
        if (holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).isChecked()) {
            holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(mContext.getColor(R.color.C9_color))
            holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(mContext.getColor(R.color.C9_color))
            holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).setTextColor(mContext.getColor(R.color.C9_color))
        } else {
            holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(mContext.getColor(R.color.color_666666))
            holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(mContext.getColor(R.color.color_666666))
            holder.itemView.findViewById<TextView>(R.id.itemTimerMode_tv).setTextColor(mContext.getColor(R.color.color_666666))
        }
        // A tap anywhere on the row body reports the record to the caller, for example to edit it.
        holder.itemView.findViewById<RelativeLayout>(R.id.timer_rlt).setOnClickListener(){
            onBack?.onItemTimerClickListener(item,position)
        }
    }

}

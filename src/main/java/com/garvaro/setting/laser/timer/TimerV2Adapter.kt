/*
 * RecyclerView adapter that shows each laser timer as a swipeable row. Each bind builds three
 * pieces of text for the row: the start time as HH:MM, the repeat-days text from SweeperCtrl, and
 * a mode summary built from the fan and water fields. It then routes row taps, the delete button
 * and the on/off switch to the OnClickListener passed to the constructor. Text colors follow the
 * switch state, both when the row is bound and whenever the switch is toggled.
 */
package com.garvaro.setting.laser.timer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.custom.SwitchButton
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.garvaro.SweeperCtrl
import com.swipeiteam.SwipeMenuLayout

class TimerV2Adapter(private val context: Context,onBack: OnClickListener):BaseRecyclerViewAdapter<LaserTimerBean.TimerBean, TimerV2Adapter.ViewHolder>(context){
    private val LOG = LogCtrl.getLog()
    private var isChecked = 0
    private var isEdit = false
    /**
     * Fan keys compared against data.sweepFan. Index 0 ("mop") has no fan label, and indices 1 to
     * 4 map to Fan_Level1 to Fan_Level4.
     */
    private var sweepFan=mutableListOf("mop","quiet","auto","strong","max")
    var onBack: OnClickListener = onBack
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.laser_adapter_item_timer, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).setIos(true).setLeftSwipe(true)
        val data = dataList[position]
        val checkWeekList = data.checkWeekList
        val repeat = SweeperCtrl.getLaserRepeatCheckWeekText(mContext,checkWeekList)
        val mop = context.resources.getString(R.string.SH_Cleaner_CleanMethod1)
        val quiet = context.resources.getString(R.string.SH_Cleaner_CleanMethod2)
        val sweeper=data.sweepFan
        val sweepWater=data.sweepWater
        var fanCl=""
        // For example, a sweeper value of "auto" equals sweepFan[2], so the label is Fan_Level2.
        // Any value that is not listed, including "mop", gives an empty label.
        fanCl = if(sweeper==sweepFan[1]){
            context.resources.getString(R.string.SH_Cleaner_Fan_Level1)
        } else if(sweeper==sweepFan[2]){
            context.resources.getString(R.string.SH_Cleaner_Fan_Level2)
        }else if(sweeper==sweepFan[3]){
            context.resources.getString(R.string.SH_Cleaner_Fan_Level3)
        }else if(sweeper==sweepFan[4]){
            context.resources.getString(R.string.SH_Cleaner_Fan_Level4)
        }else{
            ""
        }
        var waterCl=""
        // Water levels 0 to 3 map to Water_Level1 to Water_Level4. Any other value leaves waterCl
        // empty, so the summary ends with the separator alone.
        when(sweepWater){
            0-> {
                waterCl=context.resources.getString(R.string.SH_Cleaner_Water_Level1)
            }
            1-> {
                waterCl=context.resources.getString(R.string.SH_Cleaner_Water_Level2)
            }
            2-> {
                waterCl=context.resources.getString(R.string.SH_Cleaner_Water_Level3)
            }
            3-> {
                waterCl=context.resources.getString(R.string.SH_Cleaner_Water_Level4)
            }
        }
        // The mode summary is only shown for timers without selected areas
        var mode=""
        if(data.cleanAreas.isEmpty()){
            // A "mop" timer shows CleanMode1, the CleanMethod2 string and the water level. Every
            // other fan value shows CleanMode1, the CleanMethod1 string, the fan label and the
            // water level.
            mode = if (sweeper=="mop") {
                getMContext().getString(R.string.SH_Cleaner_Timing_CleanMode1)+" | "+quiet+" | "+waterCl
            } else getMContext().getString(R.string.SH_Cleaner_Timing_CleanMode1)+" | "+mop+" | "+fanCl+" 、"+waterCl
        }
        // Rows whose timer has clean areas get an empty string here, which also clears any text
        // left over from a recycled row.
        holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).text = mode
        val offState =data.unlock
        // The listener is removed before isChecked is set. Otherwise a recycled view would fire
        // the previous item's listener, with its old data and position, when the checked state
        // changes.
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).setOnCheckedChangeListener(null)
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).isChecked =offState
        val hour=data.hour
        val min=data.min
        var sHour = hour.toString()
        var sMin = min.toString()
        // Hours and minutes are zero-padded to two digits. For example, hour 7 and min 5 become
        // "07:05".
        sHour = if(hour<10) "0$sHour" else sHour
        sMin = if(min<10) "0$sMin" else sMin
        val v = "$sHour:$sMin"
        holder.itemView.findViewById<TextView>(R.id.itemTimerPeriod_tv).text = repeat
        holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).text = v
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).visibility = View.VISIBLE
        // In every row the switch is shown and the arrow is hidden.
        holder.itemView.findViewById<ImageView>(R.id.itemTimerArr_iv).visibility = View.GONE
        (holder.itemView as SwipeMenuLayout).setIos(true).setSwipeEnable(true)
        holder.itemView.findViewById<RelativeLayout>(R.id.itemTimer_llt).setOnClickListener( object :android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                // The position passed to the listener is the one captured at bind time, not looked
                // up when the click happens.
                onBack?.onItemTimerClickListener(data,position)
            }
        }
        )
        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            (holder.itemView as SwipeMenuLayout).quickClose()
            onBack.onDelTimerClickListener(data,position)
        }
        holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).setOnCheckedChangeListener(object:
                SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The listener is told about the change first, and then the row is recolored. The
                // adapter itself never writes data.unlock, so the new state survives a rebind only
                // if the listener updates the bean.
                onBack.onItemTimerSwichClickListener(data,position,isChecked)
                if(isChecked){
                    holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(getMContext().getColor(R.color.color_383838))
                    holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(getMContext().getColor(R.color.color_383838))
                }else{
                    holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(getMContext().getColor(R.color.C5_color))
                    holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(getMContext().getColor(R.color.C5_color))
                }
            }
        })
        // Setting isChecked earlier did not trigger the listener, so the starting colors are
        // applied here: color_383838 when the switch is on, C5_color when it is off.
        if(holder.itemView.findViewById<SwitchButton>(R.id.itemTimerSwich_sbt).isChecked){
            holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(getMContext().getColor(R.color.color_383838))
            holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(getMContext().getColor(R.color.color_383838))
        }else{
            holder.itemView.findViewById<TextView>(R.id.itemTimerValue_tv).setTextColor(getMContext().getColor(R.color.C5_color))
            holder.itemView.findViewById<TextView>(R.id.itemTimerModeTitle_tv).setTextColor(getMContext().getColor(R.color.C5_color))
        }
    }

    /**
     * The holder keeps no view references, so every bind looks its views up again with
     * findViewById.
     */
    class ViewHolder( view: View) : RecyclerView.ViewHolder(view)
    fun setChecked(checked :Int){
        isChecked = checked
    }
    fun setEdit(edit :Boolean){
        isEdit = edit
    }
    /**
     * Callbacks for the row tap, the delete button and the switch toggle. Each receives the bound
     * timer bean and its bind-time position.
     */
    public interface OnClickListener {
        fun onDelTimerClickListener( item: LaserTimerBean.TimerBean, position:Int)
        fun onItemTimerClickListener(item: LaserTimerBean.TimerBean, position:Int)
        fun onItemTimerSwichClickListener(item: LaserTimerBean.TimerBean,  position:Int,check:Boolean) }
}

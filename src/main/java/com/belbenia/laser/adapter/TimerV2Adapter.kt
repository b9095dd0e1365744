/*
 * Renders scheduled cleaning timers as swipeable rows. Each row shows the start time, the
 * repeat-days text, a mode/fan/water summary and an on/off switch. Taps, deletes and switch
 * toggles go to the OnClickListener passed to the constructor. Binding turns the timer's fan
 * string and water integer into localized labels, and greys out the time and title text when the
 * switch is off. A shared isBinding flag is raised while binding sets the switch from code, so
 * only user toggles reach onItemTimerSwichClickListener.
 */
package com.belbenia.laser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.custom.SwitchButton
import com.module.sweeper.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.belbenia.SweeperCtrl
import com.belbenia.laser.mode.LaserTimerBean
import com.swipeiteam.SwipeMenuLayout
import kotlinx.android.synthetic.main.laser_adapter_item_timer.view.*

class TimerV2Adapter(ctx: Context, var onBack: OnClickListener) :
    BaseRecyclerViewAdapter<LaserTimerBean.TimerBean, TimerV2Adapter.ViewHolder>(ctx) {

    private val LOG = LogCtrl.getLog()
    private var context: Context = ctx
    private var isEdit = false
    private var isChecked = 0//选中的下标
    // True only while onBindViewHolder sets the switch from data. A recycled holder still carries
    // the switch listener from its previous bind, and that listener checks this flag before
    // reporting.
    private var isBinding = false
    // Fan keys in the order the labels are chosen: "mop" gives Fan_OFF, "quiet" Level1, "auto"
    // Level2, "strong" Level3 and "max" Level4.
    private var sweepFan: MutableList<String> = mutableListOf("mop", "quiet", "auto", "strong", "max")


    //填充布局 @LayoutRes
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.laser_adapter_item_timer, parent, false)
        )
    }

    //绑定数据
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).setIos(true)!!.isLeftSwipe = true
        val infoBean: LaserTimerBean.TimerBean = dataList[position]

        //每天，星期一、星期五
        val checkWeekList = infoBean.checkWeekList
        var isRepeatDay = SweeperCtrl.getLaserRepeatCheckWeekText(mContext, checkWeekList)


        //风量
        var swFan = infoBean.sweepFan
        var swWater = infoBean.sweepWater
        var mFan = ""
        var mWater = ""

        // Matching is exact string equality, so "quiet" yields the Level1 label, while "Quiet" or
        // any unknown key yields an empty label.
        mFan = if (swFan == sweepFan!![0]) {
            context.resources.getString(R.string.SH_Cleaner_Fan_OFF)
        } else if (swFan == sweepFan!![1]) {
            context.resources.getString(R.string.SH_Cleaner_Fan_Level1)
        } else if (swFan == sweepFan!![2]) {
            context.resources.getString(R.string.SH_Cleaner_Fan_Level2)
        } else if (swFan == sweepFan!![3]) {
            context.resources.getString(R.string.SH_Cleaner_Fan_Level3)
        } else if (swFan == sweepFan!![4]) {
            context.resources.getString(R.string.SH_Cleaner_Fan_Level4)
        } else {
            ""
        }
        //水量
        mWater = when (swWater) {
            0 -> {
                context.resources.getString(R.string.SH_Cleaner_Water_Level1)
            }
            1 -> {
                context.resources.getString(R.string.SH_Cleaner_Water_Level2)
            }
            2 -> {
                context.resources.getString(R.string.SH_Cleaner_Water_Level3)
            }
            3 -> {
                context.resources.getString(R.string.SH_Cleaner_Water_Level4)
            }
            else -> {
                ""
            }
        }



        // Only timers with no clean areas (null or length 0) get a mode title; timers with areas
        // get a blank title.
        if (infoBean!!.cleanAreas == null || infoBean!!.cleanAreas!!.length() == 0) {
            //模式 + 标题
            var mTitle = ""
            mTitle = mContext.getString(R.string.SH_Cleaner_Timing_CleanMode1)
            holder.itemView.itemTimerModeTitle_tv.text = "${mTitle} | $mFan 、$mWater"
        } else {
            holder.itemView.itemTimerModeTitle_tv.text = ""
        }


        val checked = infoBean.unlock
        //时间
        val day: String = infoBean.hour.toString()
        val min: String = infoBean.min.toString()
        val hourText = if ((infoBean.hour) < 10) "0$day" else day
        val minText = if ((infoBean.min) < 10) "0$min" else min
        val times = "$hourText:$minText"

        //开关状态，时间，星期
        isBinding = true
        holder.itemView.itemTimerSwich_sbt.isChecked = checked
        isBinding = false
        holder.itemView.itemTimerPeriod_tv.text = isRepeatDay

        holder.itemView.itemTimerValue_tv.text = times
        // The switch is always shown and the arrow always hidden, whatever value setEdit stored.
        holder.itemView.itemTimerSwich_sbt.visibility = View.VISIBLE
        holder.itemView.itemTimerArr_iv.visibility = View.GONE


        (holder.itemView as SwipeMenuLayout).setIos(true)!!.isSwipeEnable = true
        // The listeners capture this bind's infoBean and position, which stay fixed until the
        // holder is bound again.
        holder.itemView.itemTimer_llt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBack?.onItemTimerClickListener(infoBean, position)
            }
        })
        holder.itemView.btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (holder.itemView as SwipeMenuLayout).quickClose()
                onBack.onDelTimerClickListener(infoBean, position)
            }
        })
        holder.itemView.itemTimerSwich_sbt.setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Recolouring runs even during binding; only the onBack report is suppressed.
                if (!isBinding) onBack.onItemTimerSwichClickListener(infoBean, position, isChecked)
                if (isChecked) {
                    holder.itemView.itemTimerValue_tv.setTextColor(mContext.getColor(R.color.color_383838))
                    holder.itemView.itemTimerModeTitle_tv.setTextColor(mContext.getColor(R.color.color_383838))
                } else {
                    holder.itemView.itemTimerValue_tv.setTextColor(mContext.getColor(R.color.C5_color))
                    holder.itemView.itemTimerModeTitle_tv.setTextColor(mContext.getColor(R.color.C5_color))
                }
            }
        })

        // Colours are also set straight from the bound state, so the row is right whether or not a
        // change listener ran during binding.
        if (holder.itemView.itemTimerSwich_sbt.isChecked) {
            holder.itemView.itemTimerValue_tv.setTextColor(mContext.getColor(R.color.color_383838))
            holder.itemView.itemTimerModeTitle_tv.setTextColor(mContext.getColor(R.color.color_383838))
        } else {
            holder.itemView.itemTimerValue_tv.setTextColor(mContext.getColor(R.color.C5_color))
            holder.itemView.itemTimerModeTitle_tv.setTextColor(mContext.getColor(R.color.C5_color))
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }

    // Callbacks the hosting screen implements to handle row taps, switch toggles and deletions.
    interface OnClickListener {
        fun onItemTimerSwichClickListener(item: LaserTimerBean.TimerBean, position: Int, check: Boolean)
        fun onItemTimerClickListener(item: LaserTimerBean.TimerBean, position: Int)
        fun onDelTimerClickListener(item: LaserTimerBean.TimerBean, position: Int)
    }

    // Stores a selected index; it has no effect on binding.
    fun setChecked(position: Int) {
        isChecked = position
    }

    // Stores the edit flag; binding still shows the switch and hides the arrow whatever its value.
    fun setEdit(edit: Boolean) {
        isEdit = edit
    }
}

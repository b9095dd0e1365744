/*
 * Binds a list of timer entries to rows that show an enable switch, an operation label and icon,
 * an HH:MM time and seven weekday checkboxes, and writes the user's edits back into the same
 * dataList entries. During a bind, the entry's en, op, tm and c fields are read and decoded into
 * view state. The switch and checkbox listeners then change en and c directly without rebinding.
 * Tapping the operation or the time opens a dialog that later calls back into this adapter. The
 * callbacks replace op or tm and call notifyDataSetChanged so every row is rebound. The dialogs
 * receive the activity stored by sendActivity, so it is set before rows are tapped.
 */
package com.lorrodex.setting.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.custom.SwitchButton
import com.lorrodex.setting.TimerModeInitDialog
import com.lorrodex.setting.mode.TimerBean
import com.module.hub.R
import com.lorvinix.BaseRecyclerViewAdapter

import java.util.ArrayList

/**
 * @function: SH_OV300_Set_Timer UI.
 */

class TimerAdapter (ctx: Context) :
        BaseRecyclerViewAdapter<TimerBean, TimerAdapter.ViewHolder>(ctx),
        TimerModeInitDialog.onSetCallBack,
        PublicTimingWheelDialog.onSetCallBack2 {
    private val LOG = LogCtrl.getLog()
    /**
     * Host passed to both dialogs; it stays null until sendActivity is called.
     */
    private var activity: Activity? = null

    /**
     * The holder caches no child views, so onBindViewHolder looks up every widget with
     * findViewById on each bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hub_timer, parent, false))
    }

    /**
     * Stores the activity used to build the operation and time dialogs from this adapter's click
     * handlers.
     */
    fun sendActivity(context: Activity) {
        activity = context
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The title number is one-based, so position 0 shows the timer string followed by " 1".
        holder.itemView.findViewById<TextView>(R.id.SH_OV300_Set_Timer_title)
                .text = mContext.getString(R.string.SH_OV300_Set_Timer) + " " + (position + 1)
        val data = dataList[position]
        val timerId = data.en
        var timerOp = data.op
        var timerTm = data.tm
        // c holds the weekday bitmask as text, and String.toInt throws NumberFormatException when
        // it is not a decimal integer.
        val timerC = data.c.toInt()
        // The listener is cleared before isChecked is set, so a recycled holder's old listener
        // does not fire and write en into the previously bound position.
        holder.itemView.findViewById<SwitchButton>(R.id.set_Timer_sbtn).setOnCheckedChangeListener(null)
        // Only en equal to 1 counts as enabled and shows the extra layout; any other value turns
        // the switch off and hides it.
        if (timerId == 1) {
            holder.itemView.findViewById<SwitchButton>(R.id.set_Timer_sbtn).isChecked = true
            holder.itemView.findViewById<LinearLayout>(R.id.timer_disarmAlarm_lyt).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<SwitchButton>(R.id.set_Timer_sbtn).isChecked = false
            holder.itemView.findViewById<LinearLayout>(R.id.timer_disarmAlarm_lyt).visibility = View.GONE
        }

        when {
            // Operation codes "a", "d" and "h" each pick a label and icon. For any other code both
            // views keep what they showed before.
            timerOp == "a" -> {
                holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm).text = mContext.getString(R.string.SH_OV300_Arm)
                holder.itemView.findViewById<ImageView>(R.id.OV3_Set_Timer_homeArm_iv).setImageDrawable(mContext.getDrawable(R.drawable.alarm_settings_timed_arm02))
            }
            timerOp == "d" -> {
                holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm).text = mContext.getString(R.string.SH_OV300_Disarm)
                holder.itemView.findViewById<ImageView>(R.id.OV3_Set_Timer_homeArm_iv).setImageDrawable(mContext.getDrawable(R.drawable.alarm_settings_timed_disarm02))
            }
            timerOp == "h" -> {
                holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm).text = mContext.getString(R.string.SH_OV300_HomeArm)
                holder.itemView.findViewById<ImageView>(R.id.OV3_Set_Timer_homeArm_iv).setImageDrawable(mContext.getDrawable(R.drawable.alarm_settings_timed_home02))
            }
        }

        var hour = "12"
        var minute = "00"

        // The time is treated as digits in HHMM form and left-padded to four characters. For
        // example, "930" becomes "0930", which displays as 09:30, and "" becomes "0000".
        while (timerTm.length < 4) {
            timerTm = "0$timerTm"
        }

        // After padding, the first two characters become the hour and the last two the minute, so
        // "12345" shows 12:45.
        if (timerTm.isNotEmpty()) {
            hour = timerTm.substring(0, 2)
            minute = timerTm.substring(timerTm.length - 2, timerTm.length)
        }

        // Bit k of c, for k from 0 to 6, adds day number k+1, where 1 is Sunday and 7 is Saturday
        // in the checkbox order below. For example, c = 65 (1 + 64) yields [1, 7].
        var datWeeLis = ArrayList<Int>()
        if ((timerC and 1) == 1) datWeeLis.add(1)
        if ((timerC shr 1 and 1) == 1) datWeeLis.add(2)
        if ((timerC shr 2 and 1) == 1) datWeeLis.add(3)
        if ((timerC shr 3 and 1) == 1) datWeeLis.add(4)
        if ((timerC shr 4 and 1) == 1) datWeeLis.add(5)
        if ((timerC shr 5 and 1) == 1) datWeeLis.add(6)
        if ((timerC shr 6 and 1) == 1) datWeeLis.add(7)

        // A weekIndex from 1 to 7 takes the sync branch of setCheckTextColor. That branch sets
        // each checkbox and its text color from datWeeLis and does not touch the stored data.
        setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_sun_tv), holder.itemView.findViewById(R.id.checkbox_sun), datWeeLis, 1, true, position)
        setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_mon_tv), holder.itemView.findViewById(R.id.checkbox_mon), datWeeLis, 2, true, position)
        setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_tue_tv), holder.itemView.findViewById(R.id.checkbox_tue), datWeeLis, 3, true, position)
        setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_wed_tv), holder.itemView.findViewById(R.id.checkbox_wed), datWeeLis, 4, true, position)
        setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_thu_tv), holder.itemView.findViewById(R.id.checkbox_thu), datWeeLis, 5, true, position)
        setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_fri_tv), holder.itemView.findViewById(R.id.checkbox_fri), datWeeLis, 6, true, position)
        setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_sta_tv), holder.itemView.findViewById(R.id.checkbox_sta), datWeeLis, 7, true, position)
        // The same hour and minute strings are later captured by the time dialog's click handler.
        holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm_time).text = "$hour:$minute"

        // The lambda captures this bind's position. It writes en straight into the entry and
        // toggles the layout in place without notifying the adapter.
        holder.itemView.findViewById<SwitchButton>(R.id.set_Timer_sbtn).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                dataList[position].en = 1
                holder.itemView.findViewById<LinearLayout>(R.id.timer_disarmAlarm_lyt).visibility = View.VISIBLE
            } else {
                dataList[position].en = 0
                holder.itemView.findViewById<LinearLayout>(R.id.timer_disarmAlarm_lyt).visibility = View.GONE
            }
        }

        holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm).setOnClickListener {
            // Opens the dialog with the op captured at bind time and the row position. The choice
            // returns through onBirthCallBack.
            TimerModeInitDialog().InitDialog(activity, this@TimerAdapter, timerOp, position)?.show()
        }

        holder.itemView.findViewById<ImageView>(R.id.OV3_Set_Timer_homeArm_iv).setOnClickListener {
            TimerModeInitDialog().InitDialog(activity, this@TimerAdapter, timerOp, position)?.show()
        }

        holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm_time).setOnClickListener {
            // Sends the displayed "HH:MM" text and the fixed "0" to the wheel dialog. The result
            // returns through onTimeBirthCallBack2.
            PublicTimingWheelDialog().InitDialog(activity, this@TimerAdapter, "$hour:$minute", "0", position)?.show()
        }

        // Each day's click handler edits this bind's datWeeLis, avoiding duplicate entries. It
        // then passes weekIndex 0, so the label is recolored and the whole list is re-encoded into
        // c.
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_sun).setOnClickListener {
            if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_sun).isChecked) {
                if (!datWeeLis.contains(1)) datWeeLis.add(1)
            } else {
                datWeeLis.remove(1)
            }
            setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_sun_tv), holder.itemView.findViewById(R.id.checkbox_sun), datWeeLis, 0, holder.itemView.findViewById<CheckBox>(R.id.checkbox_sun).isChecked, position)
        }

        holder.itemView.findViewById<CheckBox>(R.id.checkbox_mon).setOnClickListener {
            if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_mon).isChecked) {
                if (!datWeeLis.contains(2)) datWeeLis.add(2)
            } else {
                datWeeLis.remove(2)
            }
            setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_mon_tv), holder.itemView.findViewById(R.id.checkbox_mon), datWeeLis, 0, holder.itemView.findViewById<CheckBox>(R.id.checkbox_mon).isChecked, position)
        }

        holder.itemView.findViewById<CheckBox>(R.id.checkbox_tue).setOnClickListener {
            if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_tue).isChecked) {
                if (!datWeeLis.contains(3)) datWeeLis.add(3)
            } else {
                datWeeLis.remove(3)
            }
            setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_tue_tv), holder.itemView.findViewById(R.id.checkbox_tue), datWeeLis, 0, holder.itemView.findViewById<CheckBox>(R.id.checkbox_tue).isChecked, position)
        }

        holder.itemView.findViewById<CheckBox>(R.id.checkbox_wed).setOnClickListener {
            if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_wed).isChecked) {
                if (!datWeeLis.contains(4)) datWeeLis.add(4)
            } else {
                datWeeLis.remove(4)
            }
            setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_wed_tv), holder.itemView.findViewById(R.id.checkbox_wed), datWeeLis, 0, holder.itemView.findViewById<CheckBox>(R.id.checkbox_wed).isChecked, position)
        }

        holder.itemView.findViewById<CheckBox>(R.id.checkbox_thu).setOnClickListener {
            if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_thu).isChecked) {
                if (!datWeeLis.contains(5)) datWeeLis.add(5)
            } else {
                datWeeLis.remove(5)
            }
            setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_thu_tv), holder.itemView.findViewById(R.id.checkbox_thu), datWeeLis, 0, holder.itemView.findViewById<CheckBox>(R.id.checkbox_thu).isChecked, position)
        }

        holder.itemView.findViewById<CheckBox>(R.id.checkbox_fri).setOnClickListener {
            if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_fri).isChecked) {
                if (!datWeeLis.contains(6)) datWeeLis.add(6)
            } else {
                datWeeLis.remove(6)
            }
            setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_fri_tv), holder.itemView.findViewById(R.id.checkbox_fri), datWeeLis, 0, holder.itemView.findViewById<CheckBox>(R.id.checkbox_fri).isChecked, position)
        }

        holder.itemView.findViewById<CheckBox>(R.id.checkbox_sta).setOnClickListener {
            if (holder.itemView.findViewById<CheckBox>(R.id.checkbox_sta).isChecked) {
                if (!datWeeLis.contains(7)) datWeeLis.add(7)
            } else {
                datWeeLis.remove(7)
            }
            setCheckTextColor(holder.itemView.findViewById(R.id.checkbox_sta_tv), holder.itemView.findViewById(R.id.checkbox_sta), datWeeLis, 0, holder.itemView.findViewById<CheckBox>(R.id.checkbox_sta).isChecked, position)
        }

    }

    /**
     * weekIndex 0 is the after-click path: it colors the label from isChecked and saves the list
     * as the bitmask. Values 1 to 7 are the bind path: they set the checkbox and color from
     * whether the list contains that day. C9_color marks a selected day and C3_color an unselected
     * one.
     */
    private fun setCheckTextColor(textView: TextView, checkbox: CheckBox, dataWeekList: ArrayList<Int>, weekIndex: Int?, isChecked: Boolean, position: Int) {
        when (weekIndex) {
            0 -> {
                if (isChecked) textView.setTextColor(mContext.resources.getColor(R.color.C9_color)) else textView.setTextColor(mContext.resources.getColor(R.color.C3_color))
                selectWeekList(dataWeekList, position)
            }
            else -> {
                if (dataWeekList.contains(weekIndex)) {
                    checkbox.isChecked = true
                    textView.setTextColor(mContext.resources.getColor(R.color.C9_color))
                } else {
                    checkbox.isChecked = false
                    textView.setTextColor(mContext.resources.getColor(R.color.C3_color))
                }
            }
        }
    }

    /**
     * Reverses the decoding done in onBindViewHolder by adding 2^(d-1) for each day d present,
     * whatever the list order. For example, [2, 4, 6] gives 2 + 8 + 32 = 42, stored as "42", and
     * an empty list gives "0". No rebind is triggered.
     */
    fun selectWeekList(date: ArrayList<Int>, position: Int) {
        var weekString = 0
        if (date.contains(1)) weekString += 1
        if (date.contains(2)) weekString += 2
        if (date.contains(3)) weekString += 4
        if (date.contains(4)) weekString += 8
        if (date.contains(5)) weekString += 16
        if (date.contains(6)) weekString += 32
        if (date.contains(7)) weekString += 64
        dataList[position].c = weekString.toString()
    }

    override fun onBirthCallBack(op: String, position: Int) {
        // Replaces the operation code, and the full rebind refreshes the label, icon and the op
        // captured by the click handlers.
        dataList[position].op = op
        notifyDataSetChanged()
    }

    override fun onTimeBirthCallBack2(tag: String?, h: String?, minute: String?, position: Int) {
        // Joins the hour and minute text with no separator. For example, "07" and "05" give
        // "0705", which the bind reads back as 07:05.
        dataList[position].tm = h + minute
        notifyDataSetChanged()
    }

}

/*
 * Shows one editable card per timer entry in a RecyclerView and writes the user's edits straight
 * back into the backing list. onBindViewHolder decodes the entry's enable flag, operation code,
 * four-digit time and weekday bitmask into the switch, label, icon, time text and seven day
 * checkboxes, then attaches listeners for that position. Switch and checkbox edits change the list
 * item at once, while operation and time edits go through wheel popups that report back through
 * the two callback methods, which update the item and rebind every row. sendActivity has to be
 * called before any popup is opened, because the popups get the activity and their anchor view
 * from it.
 */
package com.ov3.setting.adapter

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.module.ov3.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.ov3.setting.TimerModeWheelPopupWind
import com.ov3.setting.TimingWheelPopupWind
import com.ov3.setting.mode.TimerBean
import com.view.SwitchButton

/**
 * Acts as the adapter and also as the callback target for both wheel popups, so each popup is
 * built with this adapter and the row position it edits.
 */
class TimerAdapter(ctx: Context) : BaseRecyclerViewAdapter<TimerBean, TimerAdapter.ViewHolder>(ctx), TimerModeWheelPopupWind.onSetCallBack, TimingWheelPopupWind.onSetCallBack {
    private val LOG=LogCtrl.getLog()
    /**
     * Host activity passed to the popups and searched for the setMainLlt view that anchors them at
     * the bottom of the screen; it stays null until sendActivity is called.
     */
    private var activity: Activity? = null
    /**
     * Holds the last operation popup that was opened; each click builds a new one and replaces it.
     */
    private var timerModeWindow: TimerModeWheelPopupWind? = null
    private var timingWheelPopupWind: TimingWheelPopupWind? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_ov3_timer, parent, false)
        return ViewHolder(view)
    }

    /**
     * Must be called by the hosting screen before the user taps the operation label, icon or time,
     * since those clicks read this activity.
     */
    fun sendActivity(context: Activity) {
        this.activity = context
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        //设定第几个
        holder.itemView.findViewById<TextView>(R.id.SH_OV300_Set_Timer_title).text = mContext.getString(R.string.SH_OV300_Set_Timer) + " " + (position + 1)
        val bean = dataList[position]
        val en = bean.en
        val timerOp = bean.op
        var tm = bean.tm
        val c = bean.c
        // The c field is stored as a decimal string and parsed here, so a value that is not
        // numeric throws NumberFormatException during binding.
        val week = c.toInt()
        //如果开启状态关闭或开启倒计时
        var hh = "12"
        var mm = "00"
        // The old listener is removed before isChecked is set, because a recycled holder still
        // carries a listener tied to its previous position, and it would otherwise write that
        // row's en from this row's state.
        holder.itemView.findViewById<SwitchButton>(R.id.set_Timer_sbtn).setOnCheckedChangeListener(null)
        if (en == 1) {
            holder.itemView.findViewById<SwitchButton>(R.id.set_Timer_sbtn).isChecked = true
            holder.itemView.findViewById<LinearLayout>(R.id.timer_disarmAlarm_lyt).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<SwitchButton>(R.id.set_Timer_sbtn).isChecked = false
            holder.itemView.findViewById<LinearLayout>(R.id.timer_disarmAlarm_lyt).visibility = View.GONE
        }
        //如果模式是在家布防  在外布防 还是撤防
        if (timerOp == "a") {
            holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm).text = mContext.getString(R.string.SH_OV300_Arm)
            holder.itemView.findViewById<ImageView>(R.id.OV3_Set_Timer_homeArm_iv).setImageDrawable(mContext.getDrawable(R.drawable.alarm_settings_timed_arm02))
        } else if (timerOp == "d") {
            holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm).text = mContext.getString(R.string.SH_OV300_Disarm)
            holder.itemView.findViewById<ImageView>(R.id.OV3_Set_Timer_homeArm_iv).setImageDrawable(mContext.getDrawable(R.drawable.alarm_settings_timed_disarm02))
        } else if (timerOp == "h") {
            holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm).text = mContext.getString(R.string.SH_OV300_HomeArm)
            holder.itemView.findViewById<ImageView>(R.id.OV3_Set_Timer_homeArm_iv).setImageDrawable(mContext.getDrawable(R.drawable.alarm_settings_timed_home02))
        }
        //设置时分
        //不足四位时前面补0
        while (tm.length < 4) {
            tm = "0$tm"
        }
        if (tm.length != 0) {
            hh = tm.substring(0, 2)
            mm = tm.substring(tm.length - 2, tm.length)
        }

        //写入星期数
        val dataWeekList = ArrayList<Int>()
        if ((week and 1) == 1) {
            dataWeekList.add(1)
        }
        if ((week shr 1 and 1) == 1) {
            dataWeekList.add(2)
        }
        if ((week shr 2 and 1) == 1) {
            dataWeekList.add(3)
        }
        if ((week shr 3 and 1) == 1) {
            dataWeekList.add(4)
        }
        if ((week shr 4 and 1) == 1) {
            dataWeekList.add(5)
        }
        if ((week shr 5 and 1) == 1) {
            dataWeekList.add(6)
        }
        if ((week shr 6 and 1) == 1) {
            dataWeekList.add(7)
        }
        // A non-zero weekDay puts setCheckTextColor in bind mode: it sets the checkbox and its
        // text colour from whether the list holds that day, and it does not write the mask back.
        setCheckTextColor(holder.itemView.findViewById<TextView>(R.id.checkbox_sun_tv), holder.itemView.findViewById<CheckBox>(R.id.checkbox_sun), dataWeekList, 1, true, position)
        setCheckTextColor(holder.itemView.findViewById<TextView>(R.id.checkbox_mon_tv), holder.itemView.findViewById<CheckBox>(R.id.checkbox_mon), dataWeekList, 2, true, position)
        setCheckTextColor(holder.itemView.findViewById<TextView>(R.id.checkbox_tue_tv), holder.itemView.findViewById<CheckBox>(R.id.checkbox_tue), dataWeekList, 3, true, position)
        setCheckTextColor(holder.itemView.findViewById<TextView>(R.id.checkbox_wed_tv), holder.itemView.findViewById<CheckBox>(R.id.checkbox_wed), dataWeekList, 4, true, position)
        setCheckTextColor(holder.itemView.findViewById<TextView>(R.id.checkbox_thu_tv), holder.itemView.findViewById<CheckBox>(R.id.checkbox_thu), dataWeekList, 5, true, position)
        setCheckTextColor(holder.itemView.findViewById<TextView>(R.id.checkbox_fri_tv), holder.itemView.findViewById<CheckBox>(R.id.checkbox_fri), dataWeekList, 6, true, position)
        setCheckTextColor(holder.itemView.findViewById<TextView>(R.id.checkbox_sta_tv), holder.itemView.findViewById<CheckBox>(R.id.checkbox_sta), dataWeekList, 7, true, position)
        holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm_time).text = "$hh:$mm"

        // Updates the list item and shows or hides the detail layout directly, without notifying
        // the adapter; the change is read from dataList when the row is bound again.
        holder.itemView.findViewById<SwitchButton>(R.id.set_Timer_sbtn).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                //如果开启状态关闭或开启倒计时
                if (isChecked) {
                    dataList[position].en = 1
                    holder.itemView.findViewById<LinearLayout>(R.id.timer_disarmAlarm_lyt).visibility = View.VISIBLE
                } else {
                    dataList[position].en = 0
                    holder.itemView.findViewById<LinearLayout>(R.id.timer_disarmAlarm_lyt).visibility = View.GONE
                }
            }
        })

        //更改模式在家布防  在外布防 还是撤防
        holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The popup receives the operation code and position captured at bind time, and
                // reports the chosen code through onBirthCallBack.
                timerModeWindow = TimerModeWheelPopupWind(activity, this@TimerAdapter, timerOp, position)
                timerModeWindow?.showAtLocation(activity?.findViewById<View>(R.id.setMainLlt), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        })
        holder.itemView.findViewById<ImageView>(R.id.OV3_Set_Timer_homeArm_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                timerModeWindow = TimerModeWheelPopupWind(activity, this@TimerAdapter, timerOp, position)
                timerModeWindow?.showAtLocation(activity?.findViewById<View>(R.id.setMainLlt), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        })

        holder.itemView.findViewById<TextView>(R.id.OV3_Set_Timer_homeArm_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Passes the hour and minute parsed during this bind as the wheel's starting
                // values; the result comes back through onTimeBirthCallBack.
                timingWheelPopupWind = TimingWheelPopupWind(activity, this@TimerAdapter, hh, mm, position)
                timingWheelPopupWind?.showAtLocation(activity?.findViewById<View>(R.id.setMainLlt), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
        })
        // A CheckBox has already toggled itself when its click listener runs, so isChecked here is
        // the new state. The day is added or removed in the row's list, and weekDay 0 tells
        // setCheckTextColor to recolour the text and re-encode the list into c. The six listeners
        // below repeat this for Monday (2) through Saturday (7).
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_sun).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox_sun)
                val isChecked = checkBox.isChecked
                if (isChecked) {
                    // The contains check keeps each day in the list only once, so its bit is added
                    // once when the mask is re-encoded.
                    if (!dataWeekList.contains(1)) {
                        dataWeekList.add(1)
                    }
                } else {
                    dataWeekList.remove(1)
                }
                val checkTextView = holder.itemView.findViewById<TextView>(R.id.checkbox_sun_tv)
                setCheckTextColor(checkTextView, checkBox, dataWeekList, 0, checkBox.isChecked, position)
            }
        })
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_mon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox_mon)
                val isChecked = checkBox.isChecked
                if (isChecked) {
                    if (!dataWeekList.contains(2)) {
                        dataWeekList.add(2)
                    }
                } else {
                    dataWeekList.remove(2)
                }
                val checkTextView = holder.itemView.findViewById<TextView>(R.id.checkbox_mon_tv)
                setCheckTextColor(checkTextView, checkBox, dataWeekList, 0, checkBox.isChecked, position)
            }
        })
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_tue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox_tue)
                val isChecked = checkBox.isChecked
                if (isChecked) {
                    if (!dataWeekList.contains(3)) {
                        dataWeekList.add(3)
                    }
                } else {
                    dataWeekList.remove(3)
                }
                val checkTextView = holder.itemView.findViewById<TextView>(R.id.checkbox_tue_tv)
                setCheckTextColor(checkTextView, checkBox, dataWeekList, 0, checkBox.isChecked, position)
            }
        })
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_wed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox_wed)
                val isChecked = checkBox.isChecked
                if (isChecked) {
                    if (!dataWeekList.contains(4)) {
                        dataWeekList.add(4)
                    }
                } else {
                    dataWeekList.remove(4)
                }
                val checkTextView = holder.itemView.findViewById<TextView>(R.id.checkbox_wed_tv)
                setCheckTextColor(checkTextView, checkBox, dataWeekList, 0, checkBox.isChecked, position)
            }
        })
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_thu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox_thu)
                val isChecked = checkBox.isChecked
                if (isChecked) {
                    if (!dataWeekList.contains(5)) {
                        dataWeekList.add(5)
                    }
                } else {
                    dataWeekList.remove(5)
                }
                val checkTextView = holder.itemView.findViewById<TextView>(R.id.checkbox_thu_tv)
                setCheckTextColor(checkTextView, checkBox, dataWeekList, 0, checkBox.isChecked, position)
            }
        })
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_fri).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox_fri)
                val isChecked = checkBox.isChecked
                if (isChecked) {
                    if (!dataWeekList.contains(6)) {
                        dataWeekList.add(6)
                    }
                } else {
                    dataWeekList.remove(6)
                }
                val checkTextView = holder.itemView.findViewById<TextView>(R.id.checkbox_fri_tv)
                setCheckTextColor(checkTextView, checkBox, dataWeekList, 0, checkBox.isChecked, position)
            }
        })
        holder.itemView.findViewById<CheckBox>(R.id.checkbox_sta).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkbox_sta)
                val isChecked = checkBox.isChecked
                if (isChecked) {
                    if (!dataWeekList.contains(7)) {
                        dataWeekList.add(7)
                    }
                } else {
                    dataWeekList.remove(7)
                }
                val checkTextView = holder.itemView.findViewById<TextView>(R.id.checkbox_sta_tv)
                setCheckTextColor(checkTextView, checkBox, dataWeekList, 0, checkBox.isChecked, position)
            }
        })

    }

    /**
     * Runs in two modes chosen by weekDay. With 0 it trusts the isChecked argument, sets C9_color
     * when checked or C3_color when not, then saves the whole day list into the item. With a day
     * number 1 to 7 it reads the state from the list and drives the checkbox, so the isChecked
     * argument is not used.
     */
    private fun setCheckTextColor(textView: TextView, checkbox: CheckBox, dataWeekList: ArrayList<Int>, weekDay: Int?, isChecked: Boolean, position: Int) {
        //weekDay为0表示由点击勾选框触发
        if (weekDay != null && weekDay == 0) {
            //根据判断是否选中了更改字体颜色
            if (isChecked) {
                textView.setTextColor(mContext.resources.getColor(R.color.C9_color))
            } else {
                textView.setTextColor(mContext.resources.getColor(R.color.C3_color))
            }
            selectWeekList(dataWeekList, position)
        } else {
            //如果包含了 就将选项设定为true 未包含则为false
            if (dataWeekList.contains(weekDay)) {
                checkbox.isChecked = true
                textView.setTextColor(mContext.resources.getColor(R.color.C9_color))
            } else {
                checkbox.isChecked = false
                textView.setTextColor(mContext.resources.getColor(R.color.C3_color))
            }
        }
    }

    /**
     * Re-encodes the day list into the bitmask that onBindViewHolder decodes, with day d worth 2
     * to the power d-1. For example, [2, 4] gives 2 + 8 = 10, stored as "10"; an empty list stores
     * "0". Order and extra values outside 1 to 7 do not affect the result.
     */
    fun selectWeekList(date: ArrayList<Int>, position: Int) {
        //将所有选中的情况写入字段
        var week = 0
        if (date.contains(1)) week += 1
        if (date.contains(2)) week += 2
        if (date.contains(3)) week += 4
        if (date.contains(4)) week += 8
        if (date.contains(5)) week += 16
        if (date.contains(6)) week += 32
        if (date.contains(7)) week += 64
        dataList[position].c = "" + week
    }

    /**
     * Keeps no view references, so every lookup in onBindViewHolder goes through findViewById on
     * itemView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    //回调
    override fun onBirthCallBack(op: String, position: Int) {
        // Stores the code chosen in the operation popup and rebinds all rows, so the label and
        // icon are redrawn from the new code.
        dataList[position].op = op
        notifyDataSetChanged()
    }

    //回调
    override fun onTimeBirthCallBack(h: String?, minute: String?, position: Int) {
        // Joins the two strings into the tm field, e.g. "07" and "05" give "0705", which the next
        // bind splits back into "07:05"; notifyDataSetChanged triggers that bind.
        dataList[position].tm = h + minute
        notifyDataSetChanged()
    }
}

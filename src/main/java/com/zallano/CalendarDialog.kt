/*
 * Shows bottom-sheet calendar dialogs for picking either one date or a date range, and reports the
 * choice through a callback interface. Each show method builds a fresh Dialog, inflates its own
 * layout, pins the window to the bottom at full width, and keeps its selection state in local
 * variables that the view listeners capture. As the user taps, calendar listeners update the
 * header texts and that state. The confirm button then reads the state, calls the callback and
 * dismisses the dialog. In both dialogs the calendar view intercepts dates after today.
 */
package com.zallano

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.module.view.R

/**
 * The object holds no fields, so each dialog keeps its own state and nothing carries over between
 * calls.
 */
object CalendarDialog {
    /**
     * Callers receive a single date through onCallBackDate and a start/end pair through
     * onCallBackRangeDate; the range dialog may call either one.
     */
    interface onCalendarCallBack {

        fun onCallBackDate(dataCall: String)
        fun onCallBackRangeDate(startTime: String, endTime: String)
    }

    //底部弹框日历单选
    fun showCalendarSingleBottomDialog(activity: Context, onCallBack: onCalendarCallBack) {
        val dialog = Dialog(activity, R.style.dialog)
        dialog.setContentView(View.inflate(activity, R.layout.activity_progress, null))
        dialog.window!!.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.can_main_menu_animStyle)
            it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        // mYear follows the last selected year so the year picker opens there. dataCall stays
        // empty until onCalendarSelect runs.
        var mYear = 0//获取年份
        var dataCall = ""//返回时间选择日期
        val tvMonthDay = dialog.findViewById<TextView>(R.id.tv_month_day)
        val tvYear = dialog.findViewById<TextView>(R.id.tv_year)
        val layout1 = dialog.findViewById<RelativeLayout>(R.id.rl_tool)
        val calendarView = dialog.findViewById<CalendarView>(R.id.calendarView)
        val tvCurrentDay = dialog.findViewById<TextView>(R.id.tv_current_day)
        val calendarLayout = dialog.findViewById<CalendarLayout>(R.id.calendarLayout)

        // A first tap only expands a collapsed calendar layout. A tap while it is expanded
        // switches to the year grid at mYear and puts the year in place of the month-day text.
        tvMonthDay.setOnClickListener { //展开日历或弹出年份选择
            if (!calendarLayout.isExpand) {
                calendarLayout.expand()
                return@setOnClickListener
            }
            calendarView.showYearSelectLayout(mYear)
            tvYear.visibility = View.GONE
            tvMonthDay.text = mYear.toString()
        }
        dialog.findViewById<View>(R.id.fl_current).setOnClickListener { calendarView.scrollToCurrent() }
        dialog.findViewById<View>(R.id.design_bottom_sheet).setOnClickListener {
            dialog.dismiss()
        }
        // Confirm sends dataCall exactly as it stands, so if nothing has been selected yet the
        // callback receives an empty string.
        dialog.findViewById<View>(R.id.ib_calendar_ok).setOnClickListener {
            onCallBack.onCallBackDate(dataCall)
            dialog.dismiss()
        }
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {}
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                tvYear.visibility = View.VISIBLE
                tvMonthDay.text =
                    calendar.month.toString() + activity.getString(R.string.SH_Global_Month) + calendar.day + activity.getString(
                        R.string.SH_Global_Day
                    )
                tvYear.text = calendar.year.toString()
                mYear = calendar.year
                // Month and day are zero-padded to two digits, so year 2024, month 3, day 7 give
                // "03" and "07", and dataCall becomes "20240307".
                val monthStr = if (calendar.month < 10) {
                    "0${calendar.month}"
                } else
                    "${calendar.month}"
                val dayStr = if (calendar.day < 10) {
                    "0${calendar.day}"
                } else
                    "${calendar.day}"
                dataCall = mYear.toString() + monthStr + dayStr
            }
        })

        calendarView.setOnYearChangeListener { year ->
            tvMonthDay.text = year.toString()
        }
        // 今天之后的日期不可选
        calendarView.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            override fun onCalendarIntercept(calendar: Calendar): Boolean {
                // Today's date is built from the view's current year, month and day. A day is
                // intercepted only when compareTo reports it as greater, so today itself stays
                // selectable.
                val calendar1 = Calendar()
                calendar1.year = calendarView.curYear
                calendar1.month = calendarView.curMonth
                calendar1.day = calendarView.curDay
                val day = calendar.day
                return calendar.compareTo(calendar1) > 0
            }

            override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {}
        })
        // The header is filled with today's values before showing, so it is not blank before the
        // first selection.
        tvYear.text = calendarView.curYear.toString()
        mYear = calendarView.curYear
        tvMonthDay.text =
            calendarView.curMonth.toString() + activity.getString(R.string.SH_Global_Month) + calendarView.curDay + activity.getString(
                R.string.SH_Global_Day
            )
        tvCurrentDay.text = calendarView.curDay.toString()
        dialog.show()
    }


    //底部弹框日历范围选择
    fun showCalendarRangeBottomDialog(activity: Context, onCallBack: onCalendarCallBack) {
        val dialog = Dialog(activity, R.style.dialog)
        dialog.setContentView(View.inflate(activity, R.layout.activity_range, null))
        dialog.window!!.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.can_main_menu_animStyle)
            it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        var mYear = 0//获取年份
        // The range listener writes the start and end values; only startData is read later, by the
        // confirm fallback.
        var startYear = ""
        var startData = ""
        var endYear = ""
        var endData = ""
        val tvMonthDay = dialog.findViewById<TextView>(R.id.tv_month_day)
        val tvYear = dialog.findViewById<TextView>(R.id.tv_year)
        val layout1 = dialog.findViewById<RelativeLayout>(R.id.rl_tool)
        val calendarView = dialog.findViewById<CalendarView>(R.id.calendarView)
        val tvCurrentDay = dialog.findViewById<TextView>(R.id.tv_current_day)
        val calendarLayout = dialog.findViewById<CalendarLayout>(R.id.calendarLayout)

        tvMonthDay.setOnClickListener { //展开日历或弹出年份选择
            if (!calendarLayout.isExpand) {
                calendarLayout.expand()
                return@setOnClickListener
            }
            calendarView.showYearSelectLayout(mYear)
            tvYear.visibility = View.GONE
            tvMonthDay.text = mYear.toString()
        }
        dialog.findViewById<View>(R.id.fl_current).setOnClickListener { calendarView.scrollToCurrent() }
        dialog.findViewById<View>(R.id.design_bottom_sheet).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.ib_calendar_ok).setOnClickListener {
            // When selectCalendarRange is null, the tap does nothing and the dialog stays open.
            val calendar = calendarView.selectCalendarRange
            calendar?.let {
                // With a non-empty list, the toString of the first entry is sent as the start and
                // the toString of the last entry as the end.
                if (it.size > 0) {
                    val startTime = it[0].toString()
                    val endTime = it[it.size - 1].toString()
                    onCallBack.onCallBackRangeDate(
                        it[0].toString(),
                        it[it.size - 1].toString()
                    )
                    dialog.dismiss()
                } else {
                    // 只选了开始日期时按单日返回
                    if (startData.isNotEmpty()) {
                        onCallBack.onCallBackDate(startData)
                        dialog.dismiss()
                    }
                }
            }
        }
        calendarView.setOnCalendarRangeSelectListener(object :
            CalendarView.OnCalendarRangeSelectListener {
            override fun onCalendarSelectOutOfRange(calendar: Calendar) {}
            override fun onSelectOutOfRange(calendar: Calendar, isOutOfMinRange: Boolean) {}
            override fun onCalendarRangeSelect(calendar: Calendar, isEnd: Boolean) {
                tvYear.visibility = View.VISIBLE
                // isEnd tells apart the tap that closes the range from the tap that opens it.
                if (isEnd) {
                    endYear = calendar.year.toString() + ""
                    endData =
                        calendar.month.toString() + activity.getString(R.string.SH_Global_Month) + calendar.day + activity.getString(
                            R.string.SH_Global_Day
                        )
                } else {
                    startYear = calendar.year.toString() + ""
                    val monthStr = calendar.month.toString()
                    // The start is encoded as an eight-digit number string: 2024, 3, 7 gives
                    // 20240000 + 300 + 7 = 20240307, the same format as the single dialog's
                    // dataCall.
                    startData = (calendar.year * 10000 + calendar.month * 100 + calendar.day).toString()

                }
            }
        })
        // Paging to another month shows the zero-padded month in the header and moves mYear, so
        // the year picker opens at the year on screen.
        calendarView.setOnMonthChangeListener { year, month ->
            tvYear.visibility = View.VISIBLE
            if (month < 10)
                tvMonthDay.text = "0$month" else tvMonthDay.text = month.toString() + ""
            tvYear.text = year.toString() + ""
            mYear = year
        }
        calendarView.setOnYearChangeListener { year ->
            tvMonthDay.text = year.toString()
        }
        // 今天之后的日期不可选
        calendarView.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            // This follows the same rule as the single dialog: later days compare greater than
            // today and are blocked, while today compares equal and passes.
            override fun onCalendarIntercept(calendar: Calendar): Boolean {
                val calendar1 = Calendar()
                calendar1.year = calendarView.curYear
                calendar1.month = calendarView.curMonth
                calendar1.day = calendarView.curDay
                val day = calendar.day
               return calendar.compareTo(calendar1) > 0
            }

            override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {}
        })
        tvYear.text = calendarView.curYear.toString()
        mYear = calendarView.curYear
        // Unlike the single dialog, the header starts with only the zero-padded month, such as
        // "03", which matches what the month-change listener writes.
        if (calendarView.curMonth < 10) tvMonthDay.text =
            "0" + calendarView.curMonth.toString() + "" else tvMonthDay.text =
            calendarView.curMonth.toString() + ""

        dialog.show()
    }
}

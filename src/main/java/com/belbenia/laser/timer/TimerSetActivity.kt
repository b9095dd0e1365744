/*
 * Edits one scheduled cleaning timer, or creates a new one, and sends the result through
 * BaseCtrl.setSweeperV2Timer. initView reads the Intent extras (the full timer list as JSON text,
 * fan and water settings, time, weekdays and position) and must finish before updateView formats
 * the time and mode label. Then initTimer wires the weekday checkboxes to dataWeekList, and the
 * restore loop ticks the saved days. The time picker reports back through onTimeBirthCallBack, and
 * showBottomDialog writes sendFan and sendWater directly. On save, the edited entry is removed
 * from the parsed array and the rebuilt timer is passed on with the remaining entries.
 */
package com.belbenia.laser.timer

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl
import com.belbenia.setting.viewModel.SettingViewModel
import com.alralix.MyDialog
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException

class TimerSetActivity : BaseActivity(), PublicTimingWheelDialog.onSetCallBack {
    var productId: String? = null
    var deviceId: String? = null
    /**
     * Text of a JSON array holding every timer. It is parsed only when Save is pressed, and Save
     * does nothing while it is null or empty.
     */
    var laserBean: String? = null
    var isAdd = false
    private val isOnlyMop = false
    /**
     * Holds one of the strings in sweepFan. A value that is not in that list highlights no suction
     * button and leaves the fan part of the mode label empty.
     */
    var sendFan: String? = null
    /**
     * -1 matches no entry of sweepWater. It survives only when the Intent has no extras and isAdd
     * is false, because getInt returns 0 for a missing key.
     */
    var sendWater = -1
    private lateinit var viewModel: SettingViewModel
    override fun getLayoutId(): Int {
        return R.layout.activity_timer_clean
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun initView() {
        super.initView()
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            deviceId = extras.getString("deviceId")
            productId = extras.getString("productId")
            // Missing keys fall back to Bundle defaults: false for booleans, 0 for ints and null
            // for strings.
            isAdd = extras.getBoolean("isAdd", false)
            laserBean = extras.getString("allTimeList")
            sendFan = extras.getString("workNoisy")
            sendWater = extras.getInt("waterPump")
            if (!isAdd) {
                // The cast-or-empty fallback means a missing "CheckWeekList" key gives an empty
                // list, not null, so no weekday starts checked.
                dataWeekNewList = extras.getIntegerArrayList("CheckWeekList") as? ArrayList<Int> ?: ArrayList()
                enable = extras.getBoolean("enable")
                hour = extras.getInt("hour")
                min = extras.getInt("min")
                index = extras.getInt("index")
                if (dataWeekNewList == null) {
                    dataWeekNewList = ArrayList()
                }
            }
        }
        // A new timer ignores any fan or water extras and starts at fan "auto" (sweepFan[2]) and
        // water 1 (sweepWater[1]).
        if (isAdd) {
            sendFan = "auto"
            sendWater = 1
        }
        // Runs after the extras and defaults are in place, because it reads hour, min, sendFan and
        // sendWater to fill the time and mode labels.
        updateView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)
        findViewById<View>(R.id.mback_llt).setOnClickListener { finish() }
        findViewById<View>(R.id.scence_timer_time).setOnClickListener {
            val timeNextDialog = PublicTimingWheelDialog()
            // The current mTimer is handed to the wheel dialog, and this activity is registered as
            // the callback. The chosen time arrives later in onTimeBirthCallBack.
            val dialog = timeNextDialog.InitDialog(this@TimerSetActivity, this@TimerSetActivity,
                mTimer, "0")
            dialog?.show()
        }
        findViewById<View>(R.id.laserTimerSave_tv).setOnClickListener {
            try {
                // With no timer list, the click neither sends nor closes the screen.
                if (laserBean != null && laserBean!!.isNotEmpty()) {
                    val remarkArray = JSONArray(laserBean)
                    if (!isAdd) {
                        // When editing, the old entry at index is dropped before the rebuilt timer
                        // is sent, so the list does not hold both copies. org.json returns null
                        // for an index outside the array and leaves the array unchanged.
                        remarkArray.remove(index)
                    }
                    // Reads the time from the label rather than trusting mTimer. updateView and
                    // onTimeBirthCallBack keep the two the same.
                    mTimer = (findViewById<View>(R.id.timeValue_tv) as TextView).text.toString()
                    if (dataWeekList != null && dataWeekList!!.size > 0) {
                        // Days are sent in ascending order whatever order they were ticked in,
                        // e.g. ticking 5, 0, 3 gives [0, 3, 5].
                        if (dataWeekList!!.size > 1) {
                            dataWeekList!!.sortBy{it}
                        }
                    }
                    // Passes the time string, the sorted day numbers, the enable flag, fan, water,
                    // the timer array without the edited entry, and a literal true.
                    BaseCtrl.setSweeperV2Timer(productId, deviceId, mTimer, dataWeekList,
                        enable, sendFan, sendWater, remarkArray, true)
                    finish()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Type 0 opens the mode sheet with the deep-clean row hidden.
        findViewById<View>(R.id.timerMode_rlt).setOnClickListener { showBottomDialog(this@TimerSetActivity, 0) }
        // Listeners are attached before the saved days are restored. Setting isChecked in code
        // does not fire an OnClickListener, so the loop below adds to dataWeekList itself.
        initTimer()

        //初始化星期的选项
        val dataWeekNewList = this.dataWeekNewList
        // Clears dataWeekList so it is rebuilt only from the incoming days. Value 0 maps to the
        // sun checkbox, and so on up to 6 for the sta checkbox. Values outside 0..6 are skipped.
        // Unlike the click listeners, this loop does not check contains, so a repeated value is
        // added once per occurrence.
        dataWeekList!!.clear()
        for (i in 0 until dataWeekNewList.size) {
            val intValue = dataWeekNewList[i]
            if (intValue == 0) {
                dataWeekList!!.add(0)
                (findViewById<View>(R.id.checkbox_sun) as CheckBox).isChecked = true
                setCheckTextColor(findViewById<View>(R.id.checkbox_sun_tv) as TextView, findViewById<View>(R.id.checkbox_sun) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_sun) as CheckBox).isChecked)
            } else if (intValue == 1) {
                dataWeekList!!.add(1)
                (findViewById<View>(R.id.checkbox_mon) as CheckBox).isChecked = true
                setCheckTextColor(findViewById<View>(R.id.checkbox_mon_tv) as TextView, findViewById<View>(R.id.checkbox_mon) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_mon) as CheckBox).isChecked)
            } else if (intValue == 2) {
                dataWeekList!!.add(2)
                (findViewById<View>(R.id.checkbox_tue) as CheckBox).isChecked = true
                setCheckTextColor(findViewById<View>(R.id.checkbox_tue_tv) as TextView, findViewById<View>(R.id.checkbox_tue) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_tue) as CheckBox).isChecked)
            } else if (intValue == 3) {
                dataWeekList!!.add(3)
                (findViewById<View>(R.id.checkbox_wed) as CheckBox).isChecked = true
                setCheckTextColor(findViewById<View>(R.id.checkbox_wed_tv) as TextView, findViewById<View>(R.id.checkbox_wed) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_wed) as CheckBox).isChecked)
            } else if (intValue == 4) {
                dataWeekList!!.add(4)
                (findViewById<View>(R.id.checkbox_thu) as CheckBox).isChecked = true
                setCheckTextColor(findViewById<View>(R.id.checkbox_thu_tv) as TextView, findViewById<View>(R.id.checkbox_thu) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_thu) as CheckBox).isChecked)
            } else if (intValue == 5) {
                dataWeekList!!.add(5)
                (findViewById<View>(R.id.checkbox_fri) as CheckBox).isChecked = true
                setCheckTextColor(findViewById<View>(R.id.checkbox_fri_tv) as TextView, findViewById<View>(R.id.checkbox_fri) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_fri) as CheckBox).isChecked)
            } else if (intValue == 6) {
                dataWeekList!!.add(6)
                (findViewById<View>(R.id.checkbox_sta) as CheckBox).isChecked = true
                setCheckTextColor(findViewById<View>(R.id.checkbox_sta_tv) as TextView, findViewById<View>(R.id.checkbox_sta) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_sta) as CheckBox).isChecked)
            }
        }
    }

    /**
     * List positions 0..4 line up with suction0_ibtn..suction4_ibtn and with the labels OFF,
     * Level1..Level4. sendFan is compared with these strings by equality.
     */
    var sweepFan: List<String?> = mutableListOf("mop", "quiet", "auto", "strong", "max")
    /**
     * Values 0..3 line up with water0_ibtn..water3_ibtn and the labels Water_Level1..Level4. The
     * element type is nullable, which is why the click handlers unwrap with !!.
     */
    var sweepWater: List<Int?> = mutableListOf(0, 1, 2, 3)

    /**
     * Builds a new bottom sheet on every call. Each button writes sendFan or sendWater at the
     * moment it is tapped. So closing the sheet by tapping the background keeps the new values,
     * while the summary label on the screen is refreshed only by the OK button.
     */
    fun showBottomDialog(context: Context, type: Int) {
        val dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(this, R.layout.dialog_clean_mode, null)
        dialog.setContentView(view)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.can_main_menu_animStyle)
        // The sheet spans the full width at the bottom of the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val dialog_ok_tv = view.findViewById<TextView>(R.id.dialog_ok_tv)
        val cleanWayDialogMain = view.findViewById<RelativeLayout>(R.id.cleanWayDialog_main)
        val cleanSucTv = view.findViewById<TextView>(R.id.cleanSuc_tv)
        val suction0Ibtn = view.findViewById<ImageButton>(R.id.suction0_ibtn)
        val suction1Ibtn = view.findViewById<ImageButton>(R.id.suction1_ibtn)
        val suction2Ibtn = view.findViewById<ImageButton>(R.id.suction2_ibtn)
        val suction3Ibtn = view.findViewById<ImageButton>(R.id.suction3_ibtn)
        val suction4Ibtn = view.findViewById<ImageButton>(R.id.suction4_ibtn)
        val waterTv = view.findViewById<TextView>(R.id.water_tv)
        val water0Ibtn = view.findViewById<ImageButton>(R.id.water0_ibtn)
        val water1Ibtn = view.findViewById<ImageButton>(R.id.water1_ibtn)
        val water2Ibtn = view.findViewById<ImageButton>(R.id.water2_ibtn)
        val water3Ibtn = view.findViewById<ImageButton>(R.id.water3_ibtn)
        val deepCleanRl = view.findViewById<RelativeLayout>(R.id.deepClean_rl)
        // An argument of 1 refreshes both the fan and the water rows, and any other value
        // refreshes water only. The one call here passes 1. A setting that matches no list entry
        // leaves every button in that row unhighlighted and leaves that text unchanged.
        val updateButtons = { it: Int ->
            if (it == 1) {
                when (sendFan) {
                    sweepFan[0] -> {
                        suction0Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction1Ibtn.setBackgroundResource(0)
                        suction2Ibtn.setBackgroundResource(0)
                        suction3Ibtn.setBackgroundResource(0)
                        suction4Ibtn.setBackgroundResource(0)
                        cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_OFF)
                    }
                    sweepFan[1] -> {
                        suction1Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction2Ibtn.setBackgroundResource(0)
                        suction3Ibtn.setBackgroundResource(0)
                        suction4Ibtn.setBackgroundResource(0)
                        suction0Ibtn.setBackgroundResource(0)
                        cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_Level1)
                    }
                    sweepFan[2] -> {
                        suction1Ibtn.setBackgroundResource(0)
                        suction2Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction3Ibtn.setBackgroundResource(0)
                        suction4Ibtn.setBackgroundResource(0)
                        suction0Ibtn.setBackgroundResource(0)
                        cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_Level2)
                    }
                    sweepFan[3] -> {
                        suction1Ibtn.setBackgroundResource(0)
                        suction2Ibtn.setBackgroundResource(0)
                        suction3Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        suction4Ibtn.setBackgroundResource(0)
                        suction0Ibtn.setBackgroundResource(0)
                        cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_Level3)
                    }
                    sweepFan[4] -> {
                        suction1Ibtn.setBackgroundResource(0)
                        suction2Ibtn.setBackgroundResource(0)
                        suction3Ibtn.setBackgroundResource(0)
                        suction0Ibtn.setBackgroundResource(0)
                        suction4Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                        cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_Level4)
                    }
                }
            }
            when (sendWater) {
                sweepWater[0] -> {
                    water0Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    water1Ibtn.setBackgroundResource(0)
                    water2Ibtn.setBackgroundResource(0)
                    water3Ibtn.setBackgroundResource(0)
                    waterTv.text = resources.getString(R.string.SH_Cleaner_Water_Level1)
                }
                sweepWater[1] -> {
                    water1Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    water0Ibtn.setBackgroundResource(0)
                    water2Ibtn.setBackgroundResource(0)
                    water3Ibtn.setBackgroundResource(0)
                    waterTv.text = resources.getString(R.string.SH_Cleaner_Water_Level2)
                }
                sweepWater[2] -> {
                    water0Ibtn.setBackgroundResource(0)
                    water1Ibtn.setBackgroundResource(0)
                    water2Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    water3Ibtn.setBackgroundResource(0)
                    waterTv.text = resources.getString(R.string.SH_Cleaner_Water_Level3)
                }
                sweepWater[3] -> {
                    water0Ibtn.setBackgroundResource(0)
                    water1Ibtn.setBackgroundResource(0)
                    water2Ibtn.setBackgroundResource(0)
                    water3Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    waterTv.text = resources.getString(R.string.SH_Cleaner_Water_Level4)
                }
            }
        }
        updateButtons(1)
        // Type 0 hides the deep-clean row and type 1 shows it. Any other value leaves the layout's
        // own visibility.
        when (type) {
            0 -> {
                deepCleanRl.visibility = View.GONE
            }
            1 -> {
                deepCleanRl.visibility = View.VISIBLE
            }
        }
        // Each handler repeats the matching updateButtons branch for one button: that button gets
        // the highlight background and the other four get resource 0, which clears the background.
        suction0Ibtn.setOnClickListener {
            sendFan = sweepFan[0]
            suction0Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            suction1Ibtn.setBackgroundResource(0)
            suction2Ibtn.setBackgroundResource(0)
            suction3Ibtn.setBackgroundResource(0)
            suction4Ibtn.setBackgroundResource(0)
            cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_OFF)
        }
        suction1Ibtn.setOnClickListener {
            sendFan = sweepFan[1]
            suction1Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            suction2Ibtn.setBackgroundResource(0)
            suction3Ibtn.setBackgroundResource(0)
            suction4Ibtn.setBackgroundResource(0)
            suction0Ibtn.setBackgroundResource(0)
            cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_Level1)
        }
        suction2Ibtn.setOnClickListener {
            sendFan = sweepFan[2]
            suction1Ibtn.setBackgroundResource(0)
            suction2Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            suction3Ibtn.setBackgroundResource(0)
            suction4Ibtn.setBackgroundResource(0)
            suction0Ibtn.setBackgroundResource(0)
            cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_Level2)
        }
        suction3Ibtn.setOnClickListener {
            sendFan = sweepFan[3]
            suction1Ibtn.setBackgroundResource(0)
            suction2Ibtn.setBackgroundResource(0)
            suction3Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            suction4Ibtn.setBackgroundResource(0)
            suction0Ibtn.setBackgroundResource(0)
            cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_Level3)
        }
        suction4Ibtn.setOnClickListener {
            sendFan = sweepFan[4]
            suction1Ibtn.setBackgroundResource(0)
            suction2Ibtn.setBackgroundResource(0)
            suction3Ibtn.setBackgroundResource(0)
            suction0Ibtn.setBackgroundResource(0)
            suction4Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            cleanSucTv.text = resources.getString(R.string.SH_Cleaner_Fan_Level4)
        }
        water0Ibtn.setOnClickListener {
            // The !! only unwraps the nullable element type, since every entry is a non-null
            // literal.
            sendWater = sweepWater[0]!!
            water0Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            water1Ibtn.setBackgroundResource(0)
            water2Ibtn.setBackgroundResource(0)
            water3Ibtn.setBackgroundResource(0)
            waterTv.text = resources.getString(R.string.SH_Cleaner_Water_Level1)
        }
        water1Ibtn.setOnClickListener {
            sendWater = sweepWater[1]!!
            water1Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            water0Ibtn.setBackgroundResource(0)
            water2Ibtn.setBackgroundResource(0)
            water3Ibtn.setBackgroundResource(0)
            waterTv.text = resources.getString(R.string.SH_Cleaner_Water_Level2)
        }
        water2Ibtn.setOnClickListener {
            sendWater = sweepWater[2]!!
            water0Ibtn.setBackgroundResource(0)
            water1Ibtn.setBackgroundResource(0)
            water2Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            water3Ibtn.setBackgroundResource(0)
            waterTv.text = resources.getString(R.string.SH_Cleaner_Water_Level3)
        }
        water3Ibtn.setOnClickListener {
            sendWater = sweepWater[3]!!
            water0Ibtn.setBackgroundResource(0)
            water1Ibtn.setBackgroundResource(0)
            water2Ibtn.setBackgroundResource(0)
            water3Ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            waterTv.text = resources.getString(R.string.SH_Cleaner_Water_Level4)
        }
        // Tapping the sheet's root layout closes it without calling updateDialogCleanSet.
        cleanWayDialogMain.setOnClickListener { dialog.dismiss() }
        dialog_ok_tv.setOnClickListener {
            updateDialogCleanSet()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds the mode summary as fan label + " 、" + water label. For example, sendFan "auto" and
     * sendWater 1 give the Fan_Level2 text, then " 、", then the Water_Level2 text. An unmatched
     * fan or water value contributes an empty string, but the separator is still added.
     */
    fun updateDialogCleanSet() {
        var modeType: String = ""
        if (sendFan == sweepFan[0]) {
            modeType = resources.getString(R.string.SH_Cleaner_Fan_OFF)
        } else if (sendFan == sweepFan[1]) {
            modeType = resources.getString(R.string.SH_Cleaner_Fan_Level1)
        } else if (sendFan == sweepFan[2]) {
            modeType = resources.getString(R.string.SH_Cleaner_Fan_Level2)
        } else if (sendFan == sweepFan[3]) {
            modeType = resources.getString(R.string.SH_Cleaner_Fan_Level3)
        } else if (sendFan == sweepFan[4]) {
            modeType = resources.getString(R.string.SH_Cleaner_Fan_Level4)
        }
        var waterType: String = ""
        when (sendWater) {
            0 -> {
                waterType = resources.getString(R.string.SH_Cleaner_Water_Level1)
            }
            1 -> {
                waterType = resources.getString(R.string.SH_Cleaner_Water_Level2)
            }
            2 -> {
                waterType = resources.getString(R.string.SH_Cleaner_Water_Level3)
            }
            3 -> {
                waterType = resources.getString(R.string.SH_Cleaner_Water_Level4)
            }
        }
        val showName = modeType
        modeType = showName + " 、" + waterType
        val tvView = findViewById<TextView>(R.id.modeWayName_tv)
        tvView.text = modeType
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shown as-is for a new timer. For an edit, updateView overwrites it from hour and min.
     */
    var mTimer = "10:00"
    private fun updateView() {
        if (isAdd) {
            (findViewById<View>(R.id.timeValue_tv) as TextView).text = mTimer
        } else {
            var cHour = hour.toString()
            var cMin = min.toString()
            // Pads single digits to two places, e.g. hour 7 and min 5 become "07:05", while 14 and
            // 30 stay "14:30".
            cHour = if (hour < 10) "0$cHour" else cHour
            cMin = if (min < 10) "0$cMin" else cMin
            mTimer = "$cHour:$cMin"
            (findViewById<View>(R.id.timeValue_tv) as TextView).text = mTimer
        }
        updateDialogCleanSet()
    }

    private val LOG = LogCtrl.getLog()
    /**
     * The live set of selected day numbers 0..6 sent on save. The click listeners keep it free of
     * duplicates by checking contains before adding.
     */
    var dataWeekList = ArrayList<Int>()
    /**
     * Days received from the Intent. They are read only once, by the restore loop in initView.
     */
    private var dataWeekNewList = ArrayList<Int>()
    private var hour = 0
    private var min = 0
    /**
     * Position of the edited timer inside the laserBean array. It is used only when isAdd is
     * false.
     */
    var index = -1
    /**
     * Stays true for a new timer. For an edit it is taken from the "enable" extra and passed
     * through unchanged on save.
     */
    var enable = true

    private var isEditFlag = false

    /**
     * Each listener reads the checkbox state after the click: if checked, it adds the day when it
     * is absent; if unchecked, it removes the day. Kotlin's remove on a list of Int removes by
     * value, because the index form is removeAt. For example, remove(0) on [3, 0] leaves [3].
     */
    private fun initTimer() {
        val mSun = findViewById<CheckBox>(R.id.checkbox_sun)
        mSun.setOnClickListener {
            if ((findViewById<View>(R.id.checkbox_sun) as CheckBox).isChecked) {
                if (!dataWeekList!!.contains(0)) {
                    dataWeekList!!.add(0)
                }
            } else {
                dataWeekList!!.remove(0)
            }
            setCheckTextColor(findViewById<View>(R.id.checkbox_sun_tv) as TextView, findViewById<View>(R.id.checkbox_sun) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_sun) as CheckBox).isChecked)
        }
        val mon = findViewById<CheckBox>(R.id.checkbox_mon)
        mon.setOnClickListener {
            if ((findViewById<View>(R.id.checkbox_mon) as CheckBox).isChecked) {
                if (!dataWeekList!!.contains(1)) {
                    dataWeekList!!.add(1)
                }
            } else {
                dataWeekList!!.remove(1)
            }
            setCheckTextColor(findViewById<View>(R.id.checkbox_mon_tv) as TextView, findViewById<View>(R.id.checkbox_mon) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_mon) as CheckBox).isChecked)
        }
        val tue = findViewById<CheckBox>(R.id.checkbox_tue)
        tue.setOnClickListener {
            if ((findViewById<View>(R.id.checkbox_tue) as CheckBox).isChecked) {
                if (!dataWeekList!!.contains(2)) {
                    dataWeekList!!.add(2)
                }
            } else {
                dataWeekList!!.remove(2)
            }
            setCheckTextColor(findViewById<View>(R.id.checkbox_tue_tv) as TextView, findViewById<View>(R.id.checkbox_tue) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_tue) as CheckBox).isChecked)
        }
        val wed = findViewById<CheckBox>(R.id.checkbox_wed)
        wed.setOnClickListener {
            if ((findViewById<View>(R.id.checkbox_wed) as CheckBox).isChecked) {
                if (!dataWeekList!!.contains(3)) {
                    dataWeekList!!.add(3)
                }
            } else {
                dataWeekList!!.remove(3)
            }
            setCheckTextColor(findViewById<View>(R.id.checkbox_wed_tv) as TextView, findViewById<View>(R.id.checkbox_wed) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_wed) as CheckBox).isChecked)
        }
        val thu = findViewById<CheckBox>(R.id.checkbox_thu)
        thu.setOnClickListener {
            if ((findViewById<View>(R.id.checkbox_thu) as CheckBox).isChecked) {
                if (!dataWeekList!!.contains(4)) {
                    dataWeekList!!.add(4)
                }
            } else {
                dataWeekList!!.remove(4)
            }
            setCheckTextColor(findViewById<View>(R.id.checkbox_thu_tv) as TextView, findViewById<View>(R.id.checkbox_thu) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_thu) as CheckBox).isChecked)
        }
        val fri = findViewById<CheckBox>(R.id.checkbox_fri)
        fri.setOnClickListener {
            if ((findViewById<View>(R.id.checkbox_fri) as CheckBox).isChecked) {
                if (!dataWeekList!!.contains(5)) {
                    dataWeekList!!.add(5)
                }
            } else {
                dataWeekList!!.remove(5)
            }
            setCheckTextColor(findViewById<View>(R.id.checkbox_fri_tv) as TextView, findViewById<View>(R.id.checkbox_fri) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_fri) as CheckBox).isChecked)
        }
        val sta = findViewById<CheckBox>(R.id.checkbox_sta)
        sta.setOnClickListener {
            if ((findViewById<View>(R.id.checkbox_sta) as CheckBox).isChecked) {
                if (!dataWeekList!!.contains(6)) {
                    dataWeekList!!.add(6)
                }
            } else {
                dataWeekList!!.remove(6)
            }
            setCheckTextColor(findViewById<View>(R.id.checkbox_sta_tv) as TextView, findViewById<View>(R.id.checkbox_sta) as CheckBox, dataWeekList, 0, (findViewById<View>(R.id.checkbox_sta) as CheckBox).isChecked)
        }
    }

    /**
     * With weekIndex 0, only the text colour follows isChecked: C9 when checked, C3 otherwise. Any
     * other index instead syncs the checkbox with whether dataWeekList contains that index. Each
     * call in this class passes 0.
     */
    fun setCheckTextColor(textView: TextView, checkbox: CheckBox, dataWeekList: ArrayList<Int>, weekIndex: Int?, isChecked: Boolean) {
        if (weekIndex != null && weekIndex == 0) {
            if (isChecked) {
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                textView.setTextColor(resources.getColor(R.color.C3_color))
            }
        } else {
            if (dataWeekList.contains(weekIndex)) {
                checkbox.isChecked = true
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                checkbox.isChecked = false
                textView.setTextColor(resources.getColor(R.color.C3_color))
            }
        }
    }

    /**
     * The tag is ignored, and h and minute are joined exactly as the picker supplies them, without
     * the zero padding that updateView applies. The label and mTimer are updated together so that
     * Save reads the same value.
     */
    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
        mTimer = "$h:$minute"
        (findViewById<View>(R.id.timeValue_tv) as TextView).text = "$h:$minute"
        isEditFlag = true
    }

    override fun onStop() {
        super.onStop()
        // Calls close on whatever MyDialog.showUploading returns, every time the activity stops.
        MyDialog.showUploading().close()
    }

    /**
     * Stores the SettingViewModel in the lateinit field and returns that same instance to
     * BaseActivity.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        return viewModel
    }
}

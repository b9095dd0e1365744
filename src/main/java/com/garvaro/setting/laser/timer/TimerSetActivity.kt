/*
 * Lets the user add or edit one scheduled cleaning timer and sends the whole timer list back
 * through BaseCtrl.setSweeperV2Timer. initView reads the intent extras, which hold the full timer
 * list as JSON text plus, when editing, the chosen entry's days, time and index. It then draws the
 * screen and wires the time, weekday and cleaning-mode controls. All of these write shared fields
 * (mTimer, dataWeekList, sendFan, sendWater) that the save handler reads. On save, the edited
 * entry's old copy is removed from the JSON array and the list is submitted with the new values.
 */
package com.garvaro.setting.laser.timer

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.garvaro.BaseActivity
import com.garvaro.SweeperCtrl
import com.garvaro.setting.viewModel.SettingViewModel
import com.alralix.MyDialog
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray

/**
 * Screen for one timer entry; it also receives the chosen time from PublicTimingWheelDialog
 * through onTimeBirthCallBack.
 */
class TimerSetActivity : BaseActivity(), PublicTimingWheelDialog.onSetCallBack {

    private var productId: String?=null
    private var deviceId: String?=null
    private var hour = 0
    private var min = 0
    /**
     * Position of the edited entry in the JSON timer array; it stays -1 in add mode, where nothing
     * is removed.
     */
    private var index = -1
    private lateinit var viewModel: SettingViewModel
    /**
     * Time shown and sent, in "HH:mm" form; updateView, the wheel dialog callback and the save
     * handler each overwrite it.
     */
    private var mTimer = "00:00"
    private val LOG = LogCtrl.getLog()
    /**
     * Weekdays selected on screen, 0 for the sun box through 6 for the sta box; this is the list
     * that gets saved.
     */
    private var dataWeekList: ArrayList<Int> = ArrayList()
    /**
     * Weekdays received from the intent in edit mode; used only to seed dataWeekList and the
     * checkboxes.
     */
    private var dataWeekNewList: ArrayList<Int> = ArrayList()
    private var isAdd = false
    /**
     * Read from the extras in edit mode and passed to the save call unchanged, since no control on
     * this screen changes it.
     */
    private var enable = true
    /**
     * JSON array text of every existing timer; save rebuilds it with this screen's entry.
     */
    private var laserBean: String? = null
    private var isEditFlag = false
    /**
     * Pending mop-only choice inside the mode dialog; it turns into sendFan "mop" only when OK is
     * pressed.
     */
    internal var isOnlyMop = false  //是否仅拖地
    /**
     * Index 0 means mop-only; indexes 1 to 4 are the fan levels tied to the suction1..4 buttons
     * and the Fan_Level1..4 strings.
     */
    internal var sweepFan : List<String> = mutableListOf("mop","quiet","auto","strong","max")//拖地，安静，自动，强力，超强
    internal var sendFan: String? = null//风机挡位
    internal var sweepWater: List<Int> = mutableListOf(0,1,2,3)//加液泵0~3
    /**
     * Values 0 to 3 match the water0..3 buttons; -1 matches no button, so no water level is
     * highlighted or named.
     */
    internal var sendWater: Int = -1 //加液泵挡位

    override fun getLayoutId(): Int {
        return R.layout.activity_timer_clean
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        return viewModel
    }

    /**
     * Order matters: extras first, then updateView for the time and mode summary, then click
     * listeners, and last the weekday restore. The restore runs after initTimer so the checkbox
     * listeners already exist when the boxes are ticked.
     */
    override fun initView() {
        super.initView()
        val intent = this.intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            isAdd = bundle.getBoolean("isAdd")
            laserBean = bundle.getString("allTimeList")
            sendFan = bundle.getString("workNoisy")
            sendWater = bundle!!.getInt("waterPump")
            // Only edit mode carries an existing entry's days, enable flag, time and array index.
            if (!isAdd) {
                dataWeekNewList = bundle.getIntegerArrayList("CheckWeekList")!!
                enable = bundle.getBoolean("enable")!!
                hour = bundle.getInt("hour")!!
                min = bundle.getInt("min")!!
                index = bundle.getInt("index")!!
                if (dataWeekNewList == null) {
                    dataWeekNewList = ArrayList()
                }
            }
        }
        // A new timer always starts on fan "auto" and water level 2, whatever the extras held.
        if (isAdd) {
            sendFan = "auto"
            sendWater = 2

        }
        updateView()
        SweeperCtrl.setBarColor(this, R.color.C8_color)


        findViewById<LinearLayout>(R.id.mback_llt).setOnClickListener {
            finish()
        }
        // The wheel dialog opens at the current mTimer value and reports back through
        // onTimeBirthCallBack.
        findViewById<RelativeLayout>(R.id.scence_timer_time).setOnClickListener {
            val customDialog =
                PublicTimingWheelDialog().InitDialog(this, this, mTimer, "0")
            customDialog?.show()
        }
        findViewById<TextView>(R.id.laserTimerSave_tv).setOnClickListener {
            // Starts from the full list received in the extras, so the saved array keeps every
            // other timer.
            val array = JSONArray(laserBean)
            // In edit mode the old copy is removed by position first, so the submitted entry takes
            // its place and is not added twice.
            if (!isAdd) {
                array.remove(index)
            }
            // The saved time is read from the displayed text. Both updateView and the wheel
            // callback write that text, so it matches mTimer.
            mTimer = findViewById<TextView>(R.id.timeValue_tv).text.toString()
            BaseCtrl.setSweeperV2Timer(
                productId, deviceId, mTimer, dataWeekList, enable, sendFan,sendWater,
                array, true
            )
            finish()
        }



        findViewById<RelativeLayout>(R.id.timerMode_rlt).setOnClickListener {
            showBottomDialog(this, 0)
        }

        // Listeners are attached before the restore below, which ticks boxes with setChecked; that
        // call does not fire click listeners, so nothing is added twice here.
        initTimer()
        // The selection is rebuilt from the incoming list alone. Values outside 0 to 6 fall
        // through every branch and are dropped.
        dataWeekList.clear()
        val size = dataWeekNewList.size
        // Each known day value adds itself to dataWeekList, ticks its checkbox and colours its
        // label. Mode 0 makes the colour follow the box's checked state.
        for (i in 0 until size) {
            val integer = dataWeekNewList[i]
            if (integer == 0) {
                dataWeekList.add(0)
                findViewById<CheckBox>(R.id.checkbox_sun).setChecked(true)
                setCheckTextColor(
                    findViewById(R.id.checkbox_sun_tv),
                    findViewById(R.id.checkbox_sun),
                    dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_sun).isChecked()
                )
            } else if (integer == 1) {
                dataWeekList.add(1)
                findViewById<CheckBox>(R.id.checkbox_mon).setChecked(true)
                setCheckTextColor(
                    findViewById(R.id.checkbox_mon_tv),
                    findViewById(R.id.checkbox_mon),
                    dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_mon).isChecked()
                )
            } else if (integer == 2) {
                dataWeekList.add(2)
                findViewById<CheckBox>(R.id.checkbox_tue).setChecked(true)
                setCheckTextColor(
                    findViewById(R.id.checkbox_tue_tv),
                    findViewById(R.id.checkbox_tue),
                    dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_tue).isChecked()
                )
            } else if (integer == 3) {
                dataWeekList.add(3)
                findViewById<CheckBox>(R.id.checkbox_wed).setChecked(true)
                setCheckTextColor(
                    findViewById(R.id.checkbox_wed_tv),
                    findViewById(R.id.checkbox_wed),
                    dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_wed).isChecked()
                )
            } else if (integer == 4) {
                dataWeekList.add(4)
                findViewById<CheckBox>(R.id.checkbox_thu).setChecked(true)
                setCheckTextColor(
                    findViewById(R.id.checkbox_thu_tv),
                    findViewById(R.id.checkbox_thu),
                    dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_thu).isChecked()
                )
            } else if (integer == 5) {
                dataWeekList.add(5)
                findViewById<CheckBox>(R.id.checkbox_fri).setChecked(true)
                setCheckTextColor(
                    findViewById(R.id.checkbox_fri_tv),
                    findViewById(R.id.checkbox_fri),
                    dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_fri).isChecked()
                )
            } else if (integer == 6) {
                dataWeekList.add(6)
                findViewById<CheckBox>(R.id.checkbox_sta).setChecked(true)
                setCheckTextColor(
                    findViewById(R.id.checkbox_sta_tv),
                    findViewById(R.id.checkbox_sta),
                    dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_sta).isChecked()
                )
            }
        }

    }

    /**
     * Builds the bottom sheet for cleaning mode, fan level and water level. Fan and water taps
     * write sendFan and sendWater straight away. Only the mop-only choice waits for OK. The type
     * argument only controls whether deepClean_rl is shown.
     */
    private fun showBottomDialog(context: Context,type: Int) {
        val bottomDialog = Dialog(context, R.style.dialog)
        val contentView = View.inflate(this, R.layout.dialog_clean_mode, null)
        bottomDialog.setContentView(contentView)
        val dialogWindow = bottomDialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle)//添加动画
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values: full width, height
        // fitted to the content.
        dialogWindow.setLayout(-1, -2)

        val dialog_ok_tv: TextView = contentView.findViewById(R.id.dialog_ok_tv)
        val cleanWayDialog_main: RelativeLayout = contentView.findViewById(R.id.cleanWayDialog_main)
        val cleanWay_tv: TextView = contentView.findViewById(R.id.cleanWay_tv)
        val cleanDrag_tv: TextView = contentView.findViewById(R.id.cleanDrag_tv)
        val drag_tv: TextView = contentView.findViewById(R.id.drag_tv)
        val cleanFan_rl: LinearLayout = contentView.findViewById(R.id.cleanFan_rl)
        val fanTitle_ll: LinearLayout = contentView.findViewById(R.id.fanTitle_ll)
        val cleanSuc_tv: TextView = contentView.findViewById(R.id.cleanSuc_tv)
        val suction1_ibtn: ImageButton = contentView.findViewById(R.id.suction1_ibtn)
        val suction2_ibtn: ImageButton = contentView.findViewById(R.id.suction2_ibtn)
        val suction3_ibtn: ImageButton = contentView.findViewById(R.id.suction3_ibtn)
        val suction4_ibtn: ImageButton = contentView.findViewById(R.id.suction4_ibtn)
        val water_tv: TextView = contentView.findViewById(R.id.water_tv)
        val water0_ibtn: ImageButton = contentView.findViewById(R.id.water0_ibtn)
        val water1_ibtn: ImageButton = contentView.findViewById(R.id.water1_ibtn)
        val water2_ibtn: ImageButton = contentView.findViewById(R.id.water2_ibtn)
        val water3_ibtn: ImageButton = contentView.findViewById(R.id.water3_ibtn)
        val deepClean_rl: RelativeLayout = contentView.findViewById(R.id.deepClean_rl)
        // Redraws the highlights from the current sendFan and sendWater. Mode 1 also handles the
        // mop-only look. Mode 2 updates only the fan buttons. Any other value, such as 3 from the
        // mop-only tap, refreshes only the water row.
        fun updateDialogView(textSwitch:Int){
            // For example, sendFan "mop" hides the fan row and highlights the mop-only tab, while
            // "strong" highlights suction3 and shows Fan_Level3.
            if(textSwitch == 1){//默认进入界面
                if (sendFan == sweepFan[0]) {//仅拖
                    cleanDrag_tv.setBackgroundResource(0)
                    drag_tv.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    cleanWay_tv.text = resources.getString(R.string.SH_Cleaner_CleanMethod2)
                    cleanFan_rl.visibility = View.GONE
                    fanTitle_ll.visibility = View.GONE
                }else if (sendFan == sweepFan[1]) {//安静
                    suction1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    suction2_ibtn.setBackgroundResource(0)
                    suction3_ibtn.setBackgroundResource(0)
                    suction4_ibtn.setBackgroundResource(0)
                    cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level1)
                } else if (sendFan == sweepFan[2]) {//自动
                    suction1_ibtn.setBackgroundResource(0)
                    suction2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    suction3_ibtn.setBackgroundResource(0)
                    suction4_ibtn.setBackgroundResource(0)
                    cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level2)
                } else if (sendFan == sweepFan[3]) {//强劲
                    suction1_ibtn.setBackgroundResource(0)
                    suction2_ibtn.setBackgroundResource(0)
                    suction3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    suction4_ibtn.setBackgroundResource(0)
                    cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level3)
                }else if (sendFan == sweepFan[4]) {//极大
                    suction1_ibtn.setBackgroundResource(0)
                    suction2_ibtn.setBackgroundResource(0)
                    suction3_ibtn.setBackgroundResource(0)
                    suction4_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level4)
                }
            }else  if(textSwitch == 2) {//抽拖
                if (sendFan == sweepFan[1]) {//安静
                    suction1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    suction2_ibtn.setBackgroundResource(0)
                    suction3_ibtn.setBackgroundResource(0)
                    suction4_ibtn.setBackgroundResource(0)
                    cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level1)
                } else if (sendFan == sweepFan[2]) {//自动
                    suction1_ibtn.setBackgroundResource(0)
                    suction2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    suction3_ibtn.setBackgroundResource(0)
                    suction4_ibtn.setBackgroundResource(0)
                    cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level2)
                } else if (sendFan == sweepFan[3]) {//强劲
                    suction1_ibtn.setBackgroundResource(0)
                    suction2_ibtn.setBackgroundResource(0)
                    suction3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    suction4_ibtn.setBackgroundResource(0)
                    cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level3)
                }else if (sendFan == sweepFan[4]) {//极大
                    suction1_ibtn.setBackgroundResource(0)
                    suction2_ibtn.setBackgroundResource(0)
                    suction3_ibtn.setBackgroundResource(0)
                    suction4_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                    cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level4)
                }
            }
            // The water row is redrawn in every mode; a sendWater of -1 leaves every water button
            // plain and the label unchanged.
            if (sendWater == sweepWater[0]) {//加液泵挡位:0~3
                water0_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = resources.getString(R.string.SH_Cleaner_Water_Level1)
            }else if (sendWater == sweepWater[1]) {
                water0_ibtn.setBackgroundResource(0)
                water1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = resources.getString(R.string.SH_Cleaner_Water_Level2)
            }else if (sendWater == sweepWater[2]) {
                water0_ibtn.setBackgroundResource(0)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water3_ibtn.setBackgroundResource(0)
                water_tv.text = resources.getString(R.string.SH_Cleaner_Water_Level3)
            }else if (sendWater == sweepWater[3]) {
                water0_ibtn.setBackgroundResource(0)
                water1_ibtn.setBackgroundResource(0)
                water2_ibtn.setBackgroundResource(0)
                water3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
                water_tv.text = resources.getString(R.string.SH_Cleaner_Water_Level4)
            }
        }
        // Sets the initial highlights before the handlers below can change the state.
        updateDialogView(1)
        //控制模式
        cleanDrag_tv.setOnClickListener {
            // Leaving mop-only needs a real fan level, so "mop" becomes "auto" (index 2); any
            // other level already chosen is kept.
            if (sendFan == "mop")
                sendFan = sweepFan[2]
            isOnlyMop = false
            cleanDrag_tv.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            drag_tv.setBackgroundResource(0)
            cleanWay_tv.text = resources.getString(R.string.SH_Cleaner_CleanMethod1)
            cleanFan_rl.visibility = View.VISIBLE
            fanTitle_ll.visibility = View.VISIBLE
            updateDialogView(2)
        }
        // sendFan is left alone here so the last fan level survives if the user switches back
        // before pressing OK.
        drag_tv.setOnClickListener {
            isOnlyMop = true
            cleanDrag_tv.setBackgroundResource(0)
            drag_tv.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            cleanWay_tv.text = resources.getString(R.string.SH_Cleaner_CleanMethod2)
            cleanFan_rl.visibility = View.GONE
            fanTitle_ll.visibility = View.GONE
            updateDialogView(3)
        }


        // This screen always calls with type 0, which hides deepClean_rl.
        when (type) {
            0 -> {
                deepClean_rl.visibility = View.GONE
            }
            1 -> {
                deepClean_rl.visibility = View.VISIBLE
            }
        }
        // Any fan level other than "mop" switches the sheet to the suck-and-mop tab. This
        // overrides the default tab look of the layout after updateDialogView(1) has run.
        if (sendFan !=  "mop") {
            cleanDrag_tv.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            drag_tv.setBackgroundResource(0)
            cleanWay_tv.text = resources.getString(R.string.SH_Cleaner_CleanMethod1)
            cleanFan_rl.visibility = View.VISIBLE
        }


        // Each fan button stores its level at once and moves the highlight to itself, so only one
        // of the four is ever marked.
        suction1_ibtn.setOnClickListener {
            sendFan = sweepFan[1]
            suction1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            suction2_ibtn.setBackgroundResource(0)
            suction3_ibtn.setBackgroundResource(0)
            suction4_ibtn.setBackgroundResource(0)
            cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level1)
        }
        suction2_ibtn.setOnClickListener {
            sendFan = sweepFan[2]
            suction1_ibtn.setBackgroundResource(0)
            suction2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            suction3_ibtn.setBackgroundResource(0)
            suction4_ibtn.setBackgroundResource(0)
            cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level2)
        }
        suction3_ibtn.setOnClickListener {
            sendFan = sweepFan[3]
            suction1_ibtn.setBackgroundResource(0)
            suction2_ibtn.setBackgroundResource(0)
            suction3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            suction4_ibtn.setBackgroundResource(0)
            cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level3)
        }

        suction4_ibtn.setOnClickListener {
            sendFan = sweepFan[4]
            suction1_ibtn.setBackgroundResource(0)
            suction2_ibtn.setBackgroundResource(0)
            suction3_ibtn.setBackgroundResource(0)
            suction4_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            cleanSuc_tv.text = resources.getString(R.string.SH_Cleaner_Fan_Level4)
        }

        // Each water button stores its level (0 to 3) at once and moves the highlight to itself.
        water0_ibtn.setOnClickListener {
            sendWater = sweepWater[0]
            water0_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            water1_ibtn.setBackgroundResource(0)
            water2_ibtn.setBackgroundResource(0)
            water3_ibtn.setBackgroundResource(0)
            water_tv.text = resources.getString(R.string.SH_Cleaner_Water_Level1)
        }
        water1_ibtn.setOnClickListener {
            sendWater = sweepWater[1]
            water0_ibtn.setBackgroundResource(0)
            water1_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            water2_ibtn.setBackgroundResource(0)
            water3_ibtn.setBackgroundResource(0)
            water_tv.text = resources.getString(R.string.SH_Cleaner_Water_Level2)
        }
        water2_ibtn.setOnClickListener {
            sendWater = sweepWater[2]
            water0_ibtn.setBackgroundResource(0)
            water1_ibtn.setBackgroundResource(0)
            water2_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            water3_ibtn.setBackgroundResource(0)
            water_tv.text = resources.getString(R.string.SH_Cleaner_Water_Level3)
        }
        water3_ibtn.setOnClickListener {
            sendWater = sweepWater[3]
            water0_ibtn.setBackgroundResource(0)
            water1_ibtn.setBackgroundResource(0)
            water2_ibtn.setBackgroundResource(0)
            water3_ibtn.setBackgroundResource(R.drawable.sweeperpro_cleanway_shape_bg)
            water_tv.text = resources.getString(R.string.SH_Cleaner_Water_Level4)
        }
        // A tap on the sheet background drops a pending mop-only choice. Fan and water values
        // already tapped stay in effect, and the summary line is not refreshed.
        cleanWayDialog_main.setOnClickListener {
            isOnlyMop = false
            bottomDialog.dismiss()
        }
        // OK turns a pending mop-only choice into sendFan "mop", then redraws the summary line on
        // the main screen.
        dialog_ok_tv.setOnClickListener {
            if(isOnlyMop){
                sendFan = sweepFan[0]
                isOnlyMop = false
            }
            updateDialogCleanSet()
            bottomDialog.dismiss()
        }
        bottomDialog.show()
    }
    /**
     * Builds the one-line mode summary from sendFan and sendWater. For example, "strong" with
     * water 1 gives "Method1 | Fan_Level3 、Water_Level2", and "mop" with water 0 gives "Method2 |
     * Water_Level1". An unknown fan or a water value of -1 leaves that part blank.
     */
    internal fun updateDialogCleanSet() {
        val cleanWay1 = resources.getString(R.string.SH_Cleaner_CleanMethod1)
        val cleanWay2 = resources.getString(R.string.SH_Cleaner_CleanMethod2)
        var cleanSuction = ""
        var cleanWater = ""
        if (sendFan == sweepFan[1]) {
            cleanSuction = resources.getString(R.string.SH_Cleaner_Fan_Level1)
        } else if (sendFan == sweepFan[2]) {
            cleanSuction = resources.getString(R.string.SH_Cleaner_Fan_Level2)
        } else if (sendFan == sweepFan[3]) {
            cleanSuction = resources.getString(R.string.SH_Cleaner_Fan_Level3)
        }else if (sendFan == sweepFan[4]) {
            cleanSuction = resources.getString(R.string.SH_Cleaner_Fan_Level4)
        }

        if (sendWater == 0) {
            cleanWater = resources.getString(R.string.SH_Cleaner_Water_Level1)
        } else if (sendWater == 1) {
            cleanWater = resources.getString(R.string.SH_Cleaner_Water_Level2)
        } else if (sendWater == 2) {
            cleanWater = resources.getString(R.string.SH_Cleaner_Water_Level3)
        } else if (sendWater == 3) {
            cleanWater = resources.getString(R.string.SH_Cleaner_Water_Level4)
        }

        // Mop-only leaves out the fan part because no fan level applies to it.
        val modeWayName = if (sendFan == "mop") {
            "$cleanWay2 | $cleanWater"
        } else {
            "$cleanWay1 | $cleanSuction 、$cleanWater"
        }
        findViewById<TextView>(R.id.modeWayName_tv).text = modeWayName
    }
    override fun onResume() {
        super.onResume()

    }

    /**
     * Shows the start time and the same mode summary that updateDialogCleanSet builds, using the
     * values set in initView.
     */
    @SuppressLint("SetTextI18n")
    private fun updateView() {
        // Uses the device's default locale and time zone, so a new timer starts at the current
        // local hour and minute.
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        if (isAdd) {
            mTimer = simpleDateFormat.format(Date())
            findViewById<TextView>(R.id.timeValue_tv).text = mTimer
        } else {
            var hourTemp = hour.toString()
            var minTemp = min.toString()
            // Pads to two digits, so hour 7 and minute 5 give "07:05" and hour 14 with minute 30
            // gives "14:30".
            if (hour < 10) {
                hourTemp = "0$hourTemp"
            }
            if (min < 10) {
                minTemp = "0$minTemp"
            }
            mTimer = "$hourTemp:$minTemp"
            findViewById<TextView>(R.id.timeValue_tv).text = mTimer
        }
        val cleanWay1 = resources.getString(R.string.SH_Cleaner_CleanMethod1)//抽拖
        val cleanWay2 = resources.getString(R.string.SH_Cleaner_CleanMethod2)//仅拖
        var cleanSuction = ""
        var cleanWater = ""
        if (sendFan == sweepFan[1]) {
            cleanSuction = resources.getString(R.string.SH_Cleaner_Fan_Level1)
        } else if (sendFan == sweepFan[2]) {
            cleanSuction = resources.getString(R.string.SH_Cleaner_Fan_Level2)
        } else if (sendFan == sweepFan[3]) {
            cleanSuction = resources.getString(R.string.SH_Cleaner_Fan_Level3)
        }else if (sendFan == sweepFan[4]) {
            cleanSuction = resources.getString(R.string.SH_Cleaner_Fan_Level4)
        }

        if (sendWater == 0) {
            cleanWater = resources.getString(R.string.SH_Cleaner_Water_Level1)
        } else if (sendWater == 1) {
            cleanWater = resources.getString(R.string.SH_Cleaner_Water_Level2)
        } else if (sendWater == 2) {
            cleanWater = resources.getString(R.string.SH_Cleaner_Water_Level3)
        } else if (sendWater == 3) {
            cleanWater = resources.getString(R.string.SH_Cleaner_Water_Level4)
        }

        val modeWayName = if (sendFan == "mop") {
            "$cleanWay2 | $cleanWater"
        } else {
            "$cleanWay1 | $cleanSuction 、$cleanWater"
        }
        findViewById<TextView>(R.id.modeWayName_tv).text = modeWayName
    }

    /**
     * Wires the seven weekday boxes. Each click syncs dataWeekList with the box's new checked
     * state, then recolours its label.
     */
    private fun initTimer() {
        findViewById<CheckBox>(R.id.checkbox_sun).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_sun).isChecked()) {
                // The contains check keeps each day in the list once, even after repeated clicks.
                if (!dataWeekList.contains(0)) dataWeekList.add(0)
            } else {
                // On a MutableList<Int>, remove(0) removes the value 0 (Sunday), not the item at
                // index 0; the same holds for the other days.
                dataWeekList.remove(0)
            }
            setCheckTextColor(
                findViewById(R.id.checkbox_sun_tv), findViewById(R.id.checkbox_sun),
                dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_sun).isChecked()
            )
        }

        findViewById<CheckBox>(R.id.checkbox_mon).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_mon).isChecked()) {
                if (!dataWeekList.contains(1)) dataWeekList.add(1)
            } else {
                dataWeekList.remove(1)
            }
            setCheckTextColor(
                findViewById(R.id.checkbox_mon_tv), findViewById(R.id.checkbox_mon),
                dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_mon).isChecked()
            )
        }

        findViewById<CheckBox>(R.id.checkbox_tue).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_tue).isChecked()) {
                if (!dataWeekList.contains(2)) dataWeekList.add(2)
            } else {
                dataWeekList.remove(2)
            }
            setCheckTextColor(
                findViewById(R.id.checkbox_tue_tv), findViewById(R.id.checkbox_tue),
                dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_tue).isChecked()
            )
        }


        findViewById<CheckBox>(R.id.checkbox_wed).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_wed).isChecked()) {
                if (!dataWeekList.contains(3)) dataWeekList.add(3)
            } else {
                dataWeekList.remove(3)
            }
            setCheckTextColor(
                findViewById(R.id.checkbox_wed_tv), findViewById(R.id.checkbox_wed),
                dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_wed).isChecked()
            )
        }


        findViewById<CheckBox>(R.id.checkbox_thu).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_thu).isChecked()) {
                if (!dataWeekList.contains(4)) dataWeekList.add(4)
            } else {
                dataWeekList.remove(4)
            }
            setCheckTextColor(
                findViewById(R.id.checkbox_thu_tv), findViewById(R.id.checkbox_thu),
                dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_thu).isChecked()
            )
        }


        findViewById<CheckBox>(R.id.checkbox_fri).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_fri).isChecked()) {
                if (!dataWeekList.contains(5)) dataWeekList.add(5)
            } else {
                dataWeekList.remove(5)
            }
            setCheckTextColor(
                findViewById(R.id.checkbox_fri_tv), findViewById(R.id.checkbox_fri),
                dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_fri).isChecked()
            )
        }

        findViewById<CheckBox>(R.id.checkbox_sta).setOnClickListener {
            if (findViewById<CheckBox>(R.id.checkbox_sta).isChecked()) {
                if (!dataWeekList.contains(6)) dataWeekList.add(6)
            } else {
                dataWeekList.remove(6)
            }
            setCheckTextColor(
                findViewById(R.id.checkbox_sta_tv), findViewById(R.id.checkbox_sta),
                dataWeekList, 0, findViewById<CheckBox>(R.id.checkbox_sta).isChecked()
            )
        }
    }

    /**
     * Colours a weekday label C9 when selected and C3 when not. With a non-null mode other than 0
     * it also sets the checkbox from list membership. Every call in this screen passes mode 0.
     */
    private fun setCheckTextColor(
        textView: TextView,
        checkboxs: CheckBox,
        dataListTemp: ArrayList<Int>,
        mode: Int?,
        isBoolean: Boolean
    ) {
        if (mode == null) {
            if (dataListTemp.contains(mode)) {
                checkboxs.isChecked = true
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                checkboxs.isChecked = false
                textView.setTextColor(resources.getColor(R.color.C3_color))
            }
        } else if (mode == 0) {
            if (isBoolean) {
                textView.setTextColor(resources.getColor(R.color.C9_color))
            } else {
                textView.setTextColor(resources.getColor(R.color.C3_color))
            }
        } else if (dataListTemp.contains(mode)) {
            checkboxs.isChecked = true
            textView.setTextColor(resources.getColor(R.color.C9_color))
        } else {
            checkboxs.isChecked = false
            textView.setTextColor(resources.getColor(R.color.C3_color))
        }
    }

    /**
     * Called by the wheel dialog with the chosen hour and minute strings. They are joined with ":"
     * as given, so any zero padding depends on the dialog.
     */
    override fun onTimeBirthCallBack(tag: String, h: String?, minute: String?) {
        mTimer = "$h:$minute"
        findViewById<TextView>(R.id.timeValue_tv).text = "$h:$minute"
        isEditFlag = true
    }

    /**
     * Closes the shared uploading indicator when the screen leaves the foreground, so it is not
     * left showing over other screens.
     */
    override fun onStop() {
        super.onStop()
        MyDialog.showUploading.close()
    }

}

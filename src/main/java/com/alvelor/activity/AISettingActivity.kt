/*
 * Settings screen for a device's AI detection options, opened with deviceId and productId extras.
 * Each switch sends its own command through ipcCtrl as soon as it changes. The detection time
 * window and the weekday list are held in fields and sent as packed values, at once from the time
 * switch or later in onStop. upDeviceView redraws every control from ipcCtrl's memory cache, using
 * keys built from deviceId plus a suffix. It runs on initData and again whenever the view model's
 * deviceInfoLiveData emits, which follows device messages that onDeviceInfo passes on while the
 * screen is resumed.
 */
package com.alvelor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.PublicTimingWheelDialog
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.base.utils.MyUtil
import com.jallevan.BaseActivity
import com.jallevan.ipcCtrl
import com.jallevan.viewmodel.SetVideoViewModel
import com.module.ipc.R
import com.lorvinix.BaseViewModel

import kotlinx.android.synthetic.main.frag_ai_ipc_set_ai.*

import org.json.JSONException
import org.json.JSONObject

class AISettingActivity : BaseActivity(), DeviceInfoCallBack, PublicTimingWheelDialog.onSetCallBack {


    /***设备id  */
    private var deviceId: String? = null
    /**
     * Both ids stay null when the activity has no extras; string concatenation then builds cache
     * keys that start with "null", and every command is sent with null ids.
     */
    private var productId: String? = null
    private val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * Enable value (1 or 0) passed to sendSetAITimer; set by the time switch and by upDeviceView
     * from the tm_s field.
     */
    private var timeEN = 0


    /***start 开始 */
    private val START: String = "START"

    /***End 结束  */
    private val END: String = "END"

    /**
     * The time window starts at 0:00–23:59 until the cache or the time dialog supplies other
     * values; sendSetPirTiming packs all four fields.
     */
    private var beginHour = 0
    private var beginMin = 0
    private var endHour = 23
    private var endMin = 59
    /**
     * Set once the user picks a time; while it is set, upDeviceView keeps the picked window
     * instead of reloading it from the cache, and onStop sends it and clears the flag.
     */
    private var isSetPirTimingFlag = false
    /**
     * Set by any weekday click; it stops updateWeekDay from overwriting the edits and makes onStop
     * send dataWeekList once.
     */
    private var isSetPirDayFlag = false
    /**
     * Day indices 0 (Sunday) to 6 (Saturday), each present at most once, kept in click order
     * rather than sorted.
     */
    private var dataWeekList = ArrayList<Int>()


    override fun getLayoutId(): Int {
        return R.layout.frag_ai_ipc_set_ai
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        upDeviceView()
    }

    override fun initView() {
        super.initView()
        ipcCtrl.setBarColor(this, R.color.C8_color)
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            LOG.d("deviceId: $deviceId productId:$productId")
        }

        // Product "7" hides both region rows; their switches and listeners stay bound.
        if (productId == "7") {
            IPC_AI_remind_Regional_rlt.visibility = View.GONE
            IPC_AI_detection_Regional_rlt.visibility=View.GONE
        }

        /**
         * 返回
         */
        set_advance_back_llt.setOnClickListener {
            finish()
        }

        // Whether setting isChecked in upDeviceView also fires this listener depends on the
        // widget; where it does, a cache refresh sends the command again.
        IPC_AI_Human_detection_sbtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ipcCtrl.sendSetAIHumanoidEn(productId, deviceId, 1)
                IPC_AI_detectionAndMov_rlt.visibility = View.VISIBLE
                ai_set_timer_rl.visibility = View.VISIBLE
            } else {
                ipcCtrl.sendSetAIHumanoidEn(productId, deviceId, 0)
                IPC_AI_detectionAndMov_rlt.visibility = View.GONE
                ai_set_timer_rl.visibility = View.GONE
            }
        }

        IPC_Advance_Mov_sbtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ipcCtrl.sendSetMovStatusMode(productId, deviceId, 1)
            } else {
                ipcCtrl.sendSetMovStatusMode(productId, deviceId, 0)
            }
        }

        // Each flip of this switch sends the whole timer at once, with the current begin and end
        // fields and the new enable value.
        IPC_AI_time_sbtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                timeEN = 1
                sendSetPirTiming()
                ai_set_timer_lyt.visibility = View.VISIBLE
            } else {
                timeEN = 0
                sendSetPirTiming()
                ai_set_timer_lyt.visibility = View.GONE
            }
        }

        IPC_AI_detection_Regional_remind_sbtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ipcCtrl.sendSetAIRegionalRemindEn(productId, deviceId, 1)
            } else {
                ipcCtrl.sendSetAIRegionalRemindEn(productId, deviceId, 0)
            }
        }

        // Hands the same two ids to the region screen; leaving this screen stops it, and onStop
        // then sends any pending timer or day edits.
        IPC_AI_detection_Regional_rlt.setOnClickListener {
            val intent1=Intent(this,DetectionRegionalActivity::class.java)
            val bund=Bundle()
            bund.putString("deviceId",deviceId)
            bund.putString("productId",productId)
            intent1.putExtras(bund)
            startActivity(intent1)
        }

        IPC_AI_AI_detection_Regional_sbtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ipcCtrl.setAiDetection(productId, deviceId, 1)
            } else {
                ipcCtrl.setAiDetection(productId, deviceId, 0)
            }
        }

        /***设置开始时间  */
        intelligen_timer_star.setOnClickListener {

            // The dialog opens on the unpadded current value, for example "8:5", and the START tag
            // tells onTimeBirthCallBack which end of the window to update.
            val dialog = PublicTimingWheelDialog().InitDialog(this, this, "$beginHour:$beginMin", START)
            dialog?.show()
        }


        /***设置结束时间  */
        intelligen_timer_end.setOnClickListener {

            val dialog = PublicTimingWheelDialog().InitDialog(this, this, "$endHour:$endMin", END)
            dialog?.show()
        }

        // The click arrives after the checkbox has toggled, so isChecked is already the new state;
        // the contains check keeps days unique, and boxing with Integer.valueOf makes remove drop
        // the value 0, not the element at index 0.
        checkbox_sun.setOnClickListener {
            //周日
            if (checkbox_sun.isChecked) {
                if (!dataWeekList.contains(0)) {
                    dataWeekList.add(0)
                }
            } else {
                dataWeekList.remove(Integer.valueOf(0))
            }
            // Every day handler passes weekDay 0, so setCheckTextColor only recolours the label
            // from the checkbox state and leaves the box as it is.
            setCheckTextColor(checkbox_sun_tv, checkbox_sun, dataWeekList, 0, checkbox_sun.isChecked)
            isSetPirDayFlag = true
        }

        checkbox_mon.setOnClickListener {
            //周一
            if (checkbox_mon.isChecked) {
                if (!dataWeekList.contains(1)) {
                    dataWeekList.add(1)
                }
            } else {
                dataWeekList.remove(Integer.valueOf(1))
            }
            setCheckTextColor(checkbox_mon_tv, checkbox_mon, dataWeekList, 0, checkbox_mon.isChecked)
            isSetPirDayFlag = true
        }
        checkbox_tue.setOnClickListener {
            //周二
            if (checkbox_tue.isChecked) {
                if (!dataWeekList.contains(2)) {
                    dataWeekList.add(2)
                }
            } else {
                dataWeekList.remove(Integer.valueOf(2))
            }
            setCheckTextColor(checkbox_tue_tv, checkbox_tue, dataWeekList, 0, checkbox_tue.isChecked)
            isSetPirDayFlag = true
        }
        checkbox_wed.setOnClickListener {
            //周三
            if (checkbox_wed.isChecked) {
                if (!dataWeekList.contains(3)) {
                    dataWeekList.add(3)
                }
            } else {
                dataWeekList.remove(Integer.valueOf(3))
            }
            setCheckTextColor(checkbox_wed_tv, checkbox_wed, dataWeekList, 0, checkbox_wed.isChecked)
            isSetPirDayFlag = true
        }
        checkbox_thu.setOnClickListener {
            //周四
            if (checkbox_thu.isChecked) {
                if (!dataWeekList.contains(4)) {
                    dataWeekList.add(4)
                }
            } else {
                dataWeekList.remove(Integer.valueOf(4))
            }
            setCheckTextColor(checkbox_thu_tv, checkbox_thu, dataWeekList, 0, checkbox_thu.isChecked)
            isSetPirDayFlag = true
        }
        checkbox_fri.setOnClickListener {
            //周五
            if (checkbox_fri.isChecked) {
                if (!dataWeekList.contains(5)) {
                    dataWeekList.add(5)
                }
            } else {
                dataWeekList.remove(Integer.valueOf(5))
            }
            setCheckTextColor(checkbox_fri_tv, checkbox_fri, dataWeekList, 0, checkbox_fri.isChecked)
            isSetPirDayFlag = true
        }
        checkbox_sta.setOnClickListener {
            //周六
            if (checkbox_sta.isChecked) {
                if (!dataWeekList.contains(6)) {
                    dataWeekList.add(6)
                }
            } else {
                dataWeekList.remove(Integer.valueOf(6))
            }
            setCheckTextColor(checkbox_sta_tv, checkbox_sta, dataWeekList, 0, checkbox_sta.isChecked)
            isSetPirDayFlag = true
        }
    }


    /**
     * With weekDay 0 the label colour follows weekFlag alone (C9 when set, C3 when not). Any other
     * weekDay first sets the checkbox from list membership, so weekDay 3 with list [1,3] checks
     * the box and uses C9.
     */
    private fun setCheckTextColor(textView: TextView, checkbox: CheckBox, dataWeekList: ArrayList<Int>, weekDay: Int, weekFlag: Boolean) {
        when (weekDay) {
            0 -> {
                if (weekFlag) {
                    textView.setTextColor(resources.getColor(R.color.C9_color))
                } else {
                    textView.setTextColor(resources.getColor(R.color.C3_color))
                }
            }
            else -> {
                if (dataWeekList.contains(weekDay)) {
                    checkbox.isChecked = true
                    textView.setTextColor(resources.getColor(R.color.C9_color))
                } else {
                    checkbox.isChecked = false
                    textView.setTextColor(resources.getColor(R.color.C3_color))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Device messages are received only between onResume and onStop, where the registration is
        // undone.
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }

    /**
     * Pending edits are sent here, so leaving the screen by back, finish or opening another
     * activity pushes them. Each flag is cleared after sending, so a later stop does not send
     * again unless there are new edits.
     */
    override fun onStop() {
        super.onStop()
        if (isSetPirDayFlag){
            viewModel.sendSetAITimerDay(productId,deviceId,dataWeekList)
            isSetPirDayFlag=false
        }
        if (isSetPirTimingFlag) {
            sendSetPirTiming()
            isSetPirTimingFlag = false
        }
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBack() {
        super.onBack()
        finish()

    }

    /**
     * Messages for other devices are dropped; matching ones go to the view model, and its
     * deviceInfoLiveData observer redraws the screen.
     */
    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        //回调的设备和当前设备一致才去解析数据
        if (mDeviceId == deviceId) {
            viewModel.onUpdateDefDeviceInfo(deviceId, mMsg)
        }
    }

    /**
     * hour and minute are parsed with toInt, so a non-numeric string throws NumberFormatException.
     * Any type other than START updates the end of the window. The labels show the strings as
     * given, while the fields hold the parsed numbers.
     */
    override fun onTimeBirthCallBack(type: String, hour: String, minute: String) {
        if (type == START) {
            assocBeginTime_tv.text = "$hour:$minute"
            beginHour = hour.toInt()
            beginMin = minute.toInt()
        } else {
            assocEndTime_tv.text = "$hour:$minute"
            endHour = hour.toInt()
            endMin = minute.toInt()
        }
        initEndTitle()
        isSetPirTimingFlag = true
    }

    /**
     * lateinit, so any use before initViewModel assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SetVideoViewModel

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SetVideoViewModel::class.java)
        // The observer is bound to this activity's lifecycle and redraws the whole screen on each
        // emission.
        viewModel.deviceInfoLiveData.observe(this){
            upDeviceView()
        }
        return viewModel
    }

    private fun upDeviceView() {

        try{
            var obj=ipcCtrl.getMMemoryCache().get(deviceId + "pd_dets")
            // pd_dets changes the main switch only for "1" or "0"; a missing key or any other
            // value leaves the switch and rows as they are.
            if (null!=obj){
                if (obj=="1"){
                    IPC_AI_Human_detection_sbtn.isChecked = true
                    IPC_AI_detectionAndMov_rlt.visibility=View.VISIBLE
                    ai_set_timer_rl.visibility = View.VISIBLE
                }else if (obj=="0"){
                    IPC_AI_Human_detection_sbtn.isChecked = false
                    IPC_AI_detectionAndMov_rlt.visibility=View.GONE
                    ai_set_timer_rl.visibility = View.GONE
                }
            }

            obj=ipcCtrl.getMMemoryCache().get(deviceId + "md_t")
            // Unlike pd_dets, any value other than "1", including a missing key, unchecks these
            // switches.
            IPC_Advance_Mov_sbtn.isChecked = obj == "1"

            obj=ipcCtrl.getMMemoryCache().get(deviceId + "ai_confpe")
            IPC_AI_detection_Regional_remind_sbtn.isChecked = obj == "1"


            var rseOpen = ipcCtrl.getMMemoryCache().get(deviceId + "ai_confrse")
            LOG.e("rse_open:$rseOpen")
            if (rseOpen == "1") {
                IPC_AI_AI_detection_Regional_sbtn.isChecked = true
            } else {
                IPC_AI_AI_detection_Regional_sbtn.isChecked = false
            }

            // Only JSONException is caught. Malformed ai_conf, or a missing tm_s or tm_r, skips
            // the timer, time-switch and weekday refresh, while the switches above keep their new
            // states.
            obj=ipcCtrl.getMMemoryCache().get(deviceId + "ai_conf")
            var json= JSONObject(obj)
            val timeEnable = json.getInt("tm_s")
            val timerRepeat = json.getInt("tm_r")
            if (!isSetPirTimingFlag) {
                // 定时区间按字节打包: 开始时、开始分、结束时、结束分
                val bb = MyUtil.intToByteArray(timerRepeat)
                var beginhour="00"
                var beginmin="00"
                var endhour="23"
                var endmin="59"
                // With fewer than four bytes, the labels fall back to 00:00 and 23:59 while the
                // numeric fields keep their previous values.
                if (bb.size > 3) {
                    beginHour = bb[0].toInt()
                    beginMin = bb[1].toInt()
                    endHour = bb[2].toInt()
                    endMin = bb[3].toInt()
                    beginhour =
                        if (bb[0] < 10) "0$beginHour" else "$beginHour"
                    beginmin =
                        if (beginMin < 10) "0$beginMin" else "$beginMin"
                    endhour =
                        if (endHour < 10) "0$endHour" else "$endHour"
                    endmin =
                        if (endMin < 10) "0$endMin" else "$endMin"
                    initEndTitle()
                }
                assocBeginTime_tv.setText("$beginhour:$beginmin")
                assocEndTime_tv.setText("$endhour:$endmin")
            }

            // Only tm_s == 1 enables the timer; any other number switches it off and hides the
            // window layout.
            if (timeEnable==1){
                timeEN = 1
                IPC_AI_time_sbtn.isChecked=true
                ai_set_timer_lyt.visibility = View.VISIBLE
            }else{
                timeEN = 0
                IPC_AI_time_sbtn.isChecked=false
                ai_set_timer_lyt.visibility = View.GONE
            }

            // Weekday boxes are reloaded only while there are no unsent weekday edits.
            if (!isSetPirDayFlag){
                updateWeekDay()
            }
        }catch (e:JSONException){
            e.printStackTrace()
        }
    }

    /**
     * ai_conftm_rpt is a bitmask where bit n marks day n, Sunday first. For example, 65 (0x41)
     * sets bits 0 and 6, giving [0, 6] for Sunday and Saturday. The list is cleared first, so a
     * value that FCI.isNumeric rejects leaves it empty while the checkboxes keep their old states.
     */
    private fun updateWeekDay() {
        var tmRpt = ipcCtrl.getMMemoryCache().get(deviceId + "ai_conftm_rpt")
        dataWeekList.clear()
        if (FCI.isNumeric(tmRpt)) {
            val data = tmRpt.toInt()
            if ((data and (0x01 shl 0)) == (0x01 shl 0)) {
                dataWeekList.add(0)
                checkbox_sun.isChecked = true
            } else {
                checkbox_sun.isChecked = false
            }
            setCheckTextColor(checkbox_sun_tv, checkbox_sun, dataWeekList, 0, checkbox_sun.isChecked)
            if ((data shr 1 and 0x01) == (0x01 shl 0)) {
                dataWeekList.add(1)
                checkbox_mon.isChecked = true
            } else {
                checkbox_mon.isChecked = false
            }
            setCheckTextColor(checkbox_mon_tv, checkbox_mon, dataWeekList, 0, checkbox_mon.isChecked)
            if ((data shr 2 and 0x01) == (0x01 shl 0)) {
                dataWeekList.add(2)
                checkbox_tue.isChecked = true
            } else {
                checkbox_tue.isChecked = false
            }
            setCheckTextColor(checkbox_tue_tv, checkbox_tue, dataWeekList, 0, checkbox_tue.isChecked)
            if ((data shr 3 and 0x01) == (0x01 shl 0)) {
                dataWeekList.add(3)
                checkbox_wed.isChecked = true
            } else {
                checkbox_wed.isChecked = false
            }
            setCheckTextColor(checkbox_wed_tv, checkbox_wed, dataWeekList, 0, checkbox_wed.isChecked)
            if ((data shr 4 and 0x01) == (0x01 shl 0)) {
                dataWeekList.add(4)
                checkbox_thu.isChecked = true
            } else {
                checkbox_thu.isChecked = false
            }
            setCheckTextColor(checkbox_thu_tv, checkbox_thu, dataWeekList, 0, checkbox_thu.isChecked)
            if ((data shr 5 and 0x01) == (0x01 shl 0)) {
                dataWeekList.add(5)
                checkbox_fri.isChecked = true
            } else {
                checkbox_fri.isChecked = false
            }
            setCheckTextColor(checkbox_fri_tv, checkbox_fri, dataWeekList, 0, checkbox_fri.isChecked)
            if ((data shr 6 and 0x01) == (0x01 shl 0)) {
                dataWeekList.add(6)
                checkbox_sta.isChecked = true
            } else {
                checkbox_sta.isChecked = false
            }
            setCheckTextColor(checkbox_sta_tv, checkbox_sta, dataWeekList, 0, checkbox_sta.isChecked)
        }

    }

    /**
     * Packs the window as bytes [begin hour, begin minute, end hour, end minute]. For example,
     * 8:30–18:00 becomes [8, 30, 18, 0], which MyUtil.byteArrayToInt turns into the single int
     * sent with timeEN.
     */
    fun sendSetPirTiming() {
        val bb = ByteArray(4)
        bb[0] = beginHour.toByte()
        bb[1] = beginMin.toByte()
        bb[2] = endHour.toByte()
        bb[3] = endMin.toByte()
        val timer = MyUtil.byteArrayToInt(bb)
        ipcCtrl.sendSetAITimer(productId,deviceId, timeEN, timer)
    }

    /**
     * 处理结束事件title
     */
    private fun initEndTitle() {
        // An end that is not after the start means the window crosses midnight. For example, 22:00
        // to 06:00 (22 > 6) shows the EndMore title, and equal times do too.
        if (beginHour > endHour || (beginHour == endHour && beginMin >= endMin)) {
            assocEndTitle_tv.visibility = View.VISIBLE
            assocEndTitle_tv.setText(R.string.SH_General_Timer_EndMore)
        } else {
            // This branch changes only the text; the title's visibility stays as it was.
            assocEndTitle_tv.setText(R.string.SH_General_Timer_End)
        }
    }

    /**
     * Device status callbacks are received but ignored on this screen.
     */
    override fun onDeviceStatus(deviceId: String?, status: Int) {

    }
}

/*
 * Holds the timer screen's state as LiveData and fills it from device messages, background work
 * and a one-shot timer. onUpdateDefDeviceInfo unwraps a nested JSON reply. It then either signals
 * that a timer was added, or turns the reply's timer array into TimerHistoryBean items with hour,
 * minute and repeat days decoded. getWeekData builds the seven weekday rows for the repeat-day
 * picker on a worker thread, and onStartTimer and onStopTimer drive a delayed reset of
 * swichLiveData. Every LiveData here is written with postValue, so observers get values on the
 * main thread whichever thread produced them.
 */
package com.belbenia.optical.timer

import androidx.lifecycle.MutableLiveData
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.belbenia.optical.timer.mode.TimerHistoryBean
import com.belbenia.optical.timer.mode.TimerWeekBean
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TimerViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    private val mvvmDataProcess = MvvmDataProcess(this)
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val weekDataLiveData = MutableLiveData<List<TimerWeekBean>>()
    val timerDataLiveData = MutableLiveData<List<TimerHistoryBean>>()
    val addTimerLiveData = MutableLiveData<Boolean>()
    val swichLiveData = MutableLiveData<Boolean>()
    /**
     * Reused by every getWeekData call: it is cleared and refilled each time, and this same
     * instance is what weekDataLiveData receives.
     */
    var weekDataList : MutableList<TimerWeekBean> = mutableListOf()

    /**
     * Kept only so onStopTimer can cancel the pending task; it is null when nothing is scheduled.
     */
    private var timer: Timer? = null
    /**
     * 终止定时器
     */
    fun onStopTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * 启动定时器
     */
    fun onStartTimer(delayTime : Long) {
        // The task fires once after delayTime milliseconds on the timer's own daemon thread, which
        // is why it uses postValue rather than setting the value directly.
        timer = Timer(true) // daemon
        timer?.schedule(object : TimerTask() {
            override fun run() {
                swichLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Expects msg to be an object whose "m" field is a JSON string, whose "res" field is again a
     * JSON string carrying "a". Only replies with "a" equal to "timer_conf" are acted on, and a
     * null msg or any missing level is ignored silently.
     */
    fun onUpdateDefDeviceInfo(deviceId: String?, msg: String?, isAdd : Boolean) {
        if(msg != null) {
            try {
                val obj = JSONObject(msg)
                if(obj.has("m") == true){
                    val obj_m = obj.getString("m")
                    val m_obj = JSONObject(obj_m)
                    if(m_obj.has("res") == true){
                        val res_Obj = m_obj.getString("res")
                        val new_res_Obj = JSONObject(res_Obj)
                        if(new_res_Obj.has("a") == true){
                            if(new_res_Obj.getString("a") == "timer_conf") {
                                // For an add request the reply only confirms success, so the timer
                                // list is not parsed.
                                if(isAdd == true){
                                    addTimerLiveData.postValue(true)
                                    return
                                }

                                val mTimerList: MutableList<TimerHistoryBean> = mutableListOf()
                                // Without "ta" nothing is posted and observers keep the previous
                                // list, while an empty array posts an empty list.
                                if(new_res_Obj.has("ta")){
                                    val a_arr = new_res_Obj.getString("ta")
                                    val arr_obj = JSONArray(a_arr)
                                    for(i in 0 until arr_obj.length()){
                                        val mTimerItem = TimerHistoryBean()
                                        val item_Obj = JSONObject(arr_obj.getString(i))
                                        // 集合的迭代器
                                        val it: Iterator<*> = item_Obj.keys()
                                        // 遍历JSONObject
                                        while (it.hasNext()) {
                                            val key =  it.next().toString()
                                            // Every key is read as an int, so a non-integer value
                                            // throws JSONException, which aborts the whole parse
                                            // and posts nothing.
                                            val value = item_Obj.getInt(key)
                                            if(key == "s") {
                                                val s = value
                                                mTimerItem.s = s
                                                mTimerItem.time = s
                                                // s packs the time as hour * 100 + minute, e.g. 730
                                                // gives hour 7 and min 30.
                                                mTimerItem.hour = (s / 100)
                                                mTimerItem.min = (s % 100)
                                                // Kotlin's % keeps the sign of the dividend, so a
                                                // negative s such as -5 yields hour 0 and min -5,
                                                // which is clamped to 0 here.
                                                if(mTimerItem.min < 0){
                                                    mTimerItem.min = 0
                                                }
                                            }else if(key == "r") {
                                                val r = value
                                                mTimerItem.s = r
                                                mTimerItem.week = r

                                                // r 按位表示每周重复的日子（第 0~6 位）
                                                val tmp : ArrayList<Int> = arrayListOf()

                                                // Each set bit n adds weekday index n, e.g. r = 65
                                                // (bits 0 and 6) gives [0, 6]; bits above 6 are
                                                // ignored.
                                                if((r and 0x01) == 1){
                                                    tmp.add(0)
                                                }
                                                if(((r shr 1) and 0x01) == 1){
                                                    tmp.add(1)
                                                }
                                                if(((r shr 2) and 0x01) ==  1){
                                                    tmp.add(2)
                                                }
                                                if(((r shr 3) and 0x01) ==  1 ){
                                                    tmp.add(3)
                                                }
                                                if(((r shr 4) and 0x01) == 1){
                                                    tmp.add(4)
                                                }
                                                if(((r shr 5) and 0x01) ==  1){
                                                    tmp.add(5)
                                                }
                                                if(((r shr 6) and 0x01) ==  1 ){
                                                    tmp.add(6)
                                                }
                                                mTimerItem.checkWeekList = tmp
                                            }else if(key == "e"){
                                                mTimerItem.enable = value
                                            }else if(key == "i"){
                                                mTimerItem.index = value
                                            }else if(key == "mo"){
                                                mTimerItem.mode = value
                                            }else if(key == "on"){
                                                mTimerItem.on = value
                                            }else if (key == "ad"){
                                                mTimerItem.ad = value
                                            }
                                        }
                                        mTimerList.add(mTimerItem)
                                    }
                                    timerDataLiveData.postValue(mTimerList)
                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Precondition: mTimerList holds at least seven names at indices 0 to 6, otherwise get throws.
     * A day is checked when its index appears anywhere in dataWeek, so duplicates make no
     * difference; for dataWeek [0, 6] only the first and last rows are checked.
     */
    fun getWeekData(mTimerList: MutableList<String>, dataWeek: ArrayList<Int>){
        // Each call builds the rows on a new background thread and hands them back through
        // postValue.
        thread {
            weekDataList.clear()
            for (i in 0..6 ){
                val mTimerWeekBean = TimerWeekBean()
                mTimerWeekBean.setWeekName(mTimerList.get(i))
                mTimerWeekBean.setCheck(false)
                for (k in 0 until dataWeek.size){
                    if(dataWeek.get(k) != null && dataWeek.get(k) == i){
                        mTimerWeekBean.setCheck(true)
                        break
                    }
                }
                weekDataList.add(mTimerWeekBean)
            }
            weekDataLiveData.postValue(weekDataList)
        }

    }
}

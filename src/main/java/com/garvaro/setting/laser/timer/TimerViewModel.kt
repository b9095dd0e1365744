/*
 * Turns device timer replies into LiveData values for observers, and runs a one-shot delay that
 * posts false to SwichLiveData. onDeviceInfo takes a raw message. The literal "101" triggers
 * updateLiveData; otherwise the text is parsed as JSON. An "ok" reply of infoType 21001 or 21002
 * that carries data either signals AddTimerLiveData (when isAdd) or builds a LaserTimerBean from
 * the data's value array and posts it to TimerDataLiveData. onStartTimer and onStopTimer share the
 * single timer field, so a stop cancels only the most recently started timer.
 */
package com.garvaro.setting.laser.timer

import androidx.lifecycle.MutableLiveData

import com.base.LogCtrl
import com.base.utils.FCI
import com.lorvinix.BaseViewModel
import com.garvaro.optical.timer.mode.TimerWeekBean

import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

class TimerViewModel: BaseViewModel() {

    private val LOG = LogCtrl.getLog()

    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val weekDataLiveData = MutableLiveData<MutableList<TimerWeekBean>>()
    /**
     * Receives a LaserTimerBean whose timer list holds only the active entries, ordered by start
     * time.
     */
    val TimerDataLiveData = MutableLiveData<LaserTimerBean>()
    /**
     * Posted true only for an ok add reply; no timer list is parsed in that case.
     */
    val AddTimerLiveData = MutableLiveData<Boolean>()
    /**
     * Posted from the timer's background thread, which is why postValue is used rather than
     * setValue.
     */
    val SwichLiveData = MutableLiveData<Boolean>()
    /**
     * Posted true when the raw message is exactly "101".
     */
    val updateLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the timer from the latest onStartTimer call, and is null after onStopTimer.
     */
    private var timer: Timer? = null
    /**
     * Cancels any pending task and clears the field, so a second call does nothing.
     */
    fun onStopTimer(){
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    /**
     * Schedules a single false for SwichLiveData after delayTime milliseconds on a daemon thread.
     * The field is overwritten without cancelling an earlier timer, so call onStopTimer first if
     * one may still be pending.
     */
    fun onStartTimer(delayTime:Long){
        timer = Timer(true)
        timer!!.schedule(object :TimerTask(){
            override fun run() {
                SwichLiveData.postValue(false)
            }
        },delayTime)
    }

    /**
     * A null msg is ignored. A JSONException at any step is caught and printed, which leaves
     * values already posted in place and posts no timer list.
     */
    fun onDeviceInfo(deviceId: String?, msg: String?, isAdd:Boolean) {
        LOG.e("--------TimerViewModel----msg--- ${msg}")
        msg?.let {
            try {
                when(it){
                    "101" ->{
                        updateLiveData.postValue(true)
                    }
                }
                // For the "101" message this parse fails, because the text is a number and not an
                // object, so the catch below ends handling.
                val jsonObject = JSONObject(msg)
                if (jsonObject.has("infoType")){
                    val infoType = jsonObject.getString("infoType")
                    val message = jsonObject.getString("message")
                    // getString throws when message is absent, so such replies also end in the
                    // catch.
                    if (infoType == "21002" || infoType == "21001"){
                        if (message == "ok") {
                            if (jsonObject.has("data")){
                                val dataObject = jsonObject.getString("data")
                                val mainObject = JSONObject(dataObject)
                                // Add replies stop here after signalling, without reading the
                                // value array.
                                if (isAdd){
                                    AddTimerLiveData.postValue(true)
                                    return@let
                                }
                                // setAllTimerList receives the full array, inactive entries
                                // included. getJSONArray throws if value is missing.
                                val timerBean = LaserTimerBean()
                                val value = mainObject.getJSONArray("value")
                                timerBean.setAllTimerList(value)
                                if (mainObject.has("value")){
                                    // Each entry's id is its index in the whole array, so the kept
                                    // timers can have gaps: if entry 0 is inactive and entry 1 is
                                    // active, the list holds id 1 only.
                                    for (i in 0 until value.length()){
                                        val jsonObject = LaserTimerBean.TimerBean()
                                        jsonObject.setTimerId(i)
                                        val oriVal = value.getJSONObject(i)
                                        val keys = oriVal.keys()
                                        // Keys are handled in the object's iteration order, and
                                        // keys not matched below are ignored.
                                        while (keys.hasNext()) {
                                            val next = keys.next()
                                            when (next.toString()) {
                                                "active" -> {
                                                    jsonObject.setActive(oriVal.getBoolean(next.toString()))
                                                }
                                                "period" -> {
                                                    // period is only read when the same object's active
                                                    // key is true, wherever that key comes in the object.
                                                    if (oriVal.optBoolean("active")) {
                                                        val period = oriVal.getJSONArray(next.toString())
                                                        jsonObject.setPeriod(period)
                                                        val list = ArrayList<Int>()
                                                        if (period.length() > 0) {
                                                            for (p in 0 until period.length()) {
                                                                // setWeek receives every value, but only 0 through 6
                                                                // are collected. For example, period [3, 1, 9]
                                                                // collects 3 and 1, and all three values reach
                                                                // setWeek.
                                                                val mPeriod = period.getInt(p)
                                                                jsonObject.setWeek(mPeriod)
                                                                if (mPeriod == 0) {
                                                                    list.add(0)
                                                                }
                                                                if (mPeriod == 1) {
                                                                    list.add(1)
                                                                }
                                                                if (mPeriod == 2) {
                                                                    list.add(2)
                                                                }
                                                                if (mPeriod == 3) {
                                                                    list.add(3)
                                                                }
                                                                if (mPeriod == 4) {
                                                                    list.add(4)
                                                                }
                                                                if (mPeriod == 5) {
                                                                    list.add(5)
                                                                }
                                                                if (mPeriod == 6) {
                                                                    list.add(6)
                                                                }
                                                                // The list is handed over and re-sorted after each
                                                                // day, so the checked days end up in ascending
                                                                // order, for example [1, 3].
                                                                jsonObject.setCheckWeekList(list)
                                                                if (jsonObject.getCheckWeekList().size > 1) {
                                                                    jsonObject.getCheckWeekList()
                                                                        .sortBy { mWeek -> mWeek }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                "unlock" -> {
                                                    val unlock = oriVal.getBoolean(next.toString())
                                                    jsonObject.setUnlock(unlock)
                                                }
                                                "workNoisy" -> {
                                                    jsonObject.setSweepFan(oriVal.getString(next.toString()))
                                                }
                                                "waterPump" -> {
                                                    jsonObject.setSweepWater(oriVal.getInt(next.toString()))
                                                }
                                                "cleanAreas" -> {
                                                    val array = oriVal.getJSONArray(next.toString())
                                                    jsonObject.setCleanAreas(array)
                                                }
                                                "startTime" -> {
                                                    // An empty period marks a one-off timer whose
                                                    // startTime is in seconds, and it is converted to
                                                    // milliseconds for FCI. If period is missing,
                                                    // getJSONArray throws and parsing ends in the catch.
                                                    if (oriVal.getJSONArray("period").length() == 0) {
                                                        val timeStamp = oriVal.getLong(next.toString()) * 1000 //timeStamp
                                                        val hour = FCI.timeStamptoTimeHour(timeStamp)
                                                        val min = FCI.timeStamptoTimeMin(timeStamp)
                                                        jsonObject.setMstartTime(timeStamp / 1000)
                                                        jsonObject.setHour(hour)
                                                        jsonObject.setMin(min)
                                                        // The stored start time comes from
                                                        // FCI.isTimeToSecond applied to the zero-padded
                                                        // "HH:mm" text. For hour 7 and minute 5 that text is
                                                        // "07:05".
                                                        jsonObject.setStartTime(
                                                            FCI.isTimeToSecond(
                                                                timeStampToTime(
                                                                    hour,
                                                                    min
                                                                )
                                                            ).toLong()
                                                        )
                                                    } else {
                                                        //判断是否重复
                                                        val timeInt =
                                                            oriVal.getInt(next.toString()) / 60
                                                        // For a repeating timer, startTime is seconds into
                                                        // the day: 30600 gives 510 minutes, so the hour is 8
                                                        // and the minute is 30, while the stored start time
                                                        // stays 30600.
                                                        val startTimeHour = timeInt / 60
                                                        val startTimeMin = timeInt % 60
                                                        jsonObject.setStartTime(oriVal.getInt(next.toString())
                                                            .toLong())
                                                        jsonObject.setTime(timeInt)
                                                        jsonObject.setHour(startTimeHour)
                                                        jsonObject.setMin(startTimeMin)
                                                        // A negative input can give a negative minute: -120
                                                        // seconds gives -2 minutes, which is hour 0 and
                                                        // minute -2, and the minute is reset to 0 here.
                                                        if (jsonObject.getMin() < 0) {
                                                            jsonObject.setMin(0)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Inactive entries are dropped from the timer list, but
                                        // they still take up an id.
                                        if (jsonObject.getActive()){
                                            timerBean.getTimerList().add(jsonObject)
                                        }
                                        // Sorting after each added entry keeps the list ordered by
                                        // getStartTime as it grows. sortBy is stable, so equal
                                        // times keep array order.
                                        if (timerBean.getTimerList().size > 1){
                                            timerBean.getTimerList().sortBy { mTimer -> mTimer.getStartTime() }
                                        }

                                    }
                                    // Posted even when no entry is active, giving an empty timer
                                    // list.
                                    TimerDataLiveData.postValue(timerBean)
                                }
                            }

                        }
                    }
                }

            }catch (e: JSONException){
               e.printStackTrace()
            }
        }
    }
    /**
     * Pads hour and minute to two digits, so (7, 5) gives "07:05" and (13, 45) gives "13:45".
     */
    private fun timeStampToTime(hour: Int, min: Int) : String{
        val sDate: StringBuilder
        val sHour = hour.toString()
        val sMin = min.toString()
        sDate = if (hour < 10){
            StringBuilder().append("0$sHour")
        }else{
            StringBuilder().append(sHour)
        }

        sDate.append(":")
        if (min < 10){
            sDate.append("0$sMin")
        }else{
            sDate.append(sMin)
        }
        return sDate.toString()
    }
}

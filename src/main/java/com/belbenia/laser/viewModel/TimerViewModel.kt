/*
 * Holds the timer-schedule state for a screen. onDeviceInfo parses a device reply string into
 * LaserTimerBean data and publishes the results through LiveData fields. onStartTimer and
 * onStopTimer run a one-shot background countdown that posts false to SwichLiveData. Every publish
 * uses postValue, so both the parsing and the timer task can run off the main thread. The isAdd
 * flag chooses between reporting a successful add and rebuilding the full timer list, and the
 * private timeStampToTime helper formats the hour and minute for single-shot timers.
 */
package com.belbenia.laser.viewModel

import androidx.lifecycle.MutableLiveData
import com.base.LogCtrl
import com.base.utils.FCI
import com.lorvinix.BaseViewModel
import com.belbenia.laser.mode.LaserTimerBean
import com.belbenia.optical.timer.mode.TimerWeekBean
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

/**
 * The only state shared between calls is the timer handle and the LiveData fields; each
 * onDeviceInfo call builds a new bean from scratch and caches nothing.
 */
class TimerViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    /**
     * Handle of the pending one-shot countdown; null when none has been started or after
     * onStopTimer clears it.
     */
    private var timer: Timer? = null


    /**
     * Cancelling stops the pending SwichLiveData post from firing, and nulling the handle makes a
     * repeated call do nothing.
     */
    fun onStopTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    fun onStartTimer(delayTime: Long) {
        // Timer(true) runs its thread as a daemon, so a pending countdown does not keep the
        // process alive; delayTime is in milliseconds, as Timer.schedule expects.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread, which is why postValue is used rather than
                // setValue.
                SwichLiveData.postValue(false)
            }
        }, delayTime)
    }

    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val weekDataLiveData = MutableLiveData<List<TimerWeekBean>>()
    /**
     * Receives the rebuilt list of active timers after a successful reply when isAdd is false.
     */
    val TimerDataLiveData = MutableLiveData<LaserTimerBean>()
    /**
     * Set to true when a successful add reply arrives and isAdd is true.
     */
    val AddTimerLiveData = MutableLiveData<Boolean>()
    val SwichLiveData = MutableLiveData<Boolean>()
    /**
     * Set to true only when the whole message is exactly the string 101.
     */
    val updateLiveData = MutableLiveData<Boolean>()


    /**
     * A null msg does nothing. Any JSONException, from bad JSON or a missing required key, is
     * caught and printed, which ends the call but keeps any posts already made.
     */
    fun onDeviceInfo(deviceId: String?, msg: String?, isAdd: Boolean) {
        LOG.e("--------TimerViewModel----msg--- $msg")

        if (null != msg) {
            try {
                when {
                    // A substring check, then an exact match: a message that merely contains 101
                    // posts nothing here and goes on to JSON parsing.
                    msg.contains("101") -> {
                        when (msg) {
                            "101" -> {
                                updateLiveData.postValue(true)
                            }
                        }
                    }

                }
                // A bare 101 is not a JSON object, so this constructor throws, and the catch ends
                // the call after the update post.
                val jsonObject = JSONObject(msg)
                when {
                    jsonObject.has("infoType") -> {
                        val info = jsonObject.getString("infoType")
                        // getString throws when message is absent, so a reply that has infoType
                        // but no message is dropped through the catch.
                        val message = jsonObject.getString("message")
                        when (info) {
                            "21002", "21001" -> {
                                when {
                                    message == "ok" -> {
                                        when {
                                            jsonObject.has("data") -> {
                                                val data = jsonObject.getString("data")
                                                // A malformed data payload aborts here through the
                                                // catch, before either branch posts.
                                                val dataJson = JSONObject(data)
                                                if (isAdd) {
                                                    AddTimerLiveData.postValue(true)
                                                } else {
                                                    val body = LaserTimerBean()
                                                    // getJSONArray throws if value is missing, so a
                                                    // reply without it posts nothing.
                                                    val allTimerList = dataJson.getJSONArray("value")
                                                    body.setAllTimerList(allTimerList)
                                                    if (dataJson.has("value")) {
                                                        // One TimerBean is built per array entry. timerId is
                                                        // the entry's index in the full array, so ids keep
                                                        // their positions even though inactive entries are
                                                        // left out of the posted list.
                                                        for (i in 0 until allTimerList.length()) {
                                                            val timerBean = LaserTimerBean.TimerBean()
                                                            timerBean.setTimerId(i)

                                                            val obj: JSONObject
                                                            obj = allTimerList.getJSONObject(i)
                                                            // Each key is dispatched by name, and unrecognised
                                                            // keys are ignored.
                                                            val iterator = obj.keys()
                                                            while (iterator.hasNext()) {
                                                                val key = iterator.next().toString()
                                                                when (key) {
                                                                    "active" -> {
                                                                        timerBean.setActive(obj.getBoolean(key))
                                                                    }
                                                                    "period" -> {
                                                                        // This branch reads "active" from obj directly, so
                                                                        // the order of keys in obj.keys() does not matter.
                                                                        if (obj.optBoolean("active", timerBean.getActive())) {
                                                                            val period = obj.getJSONArray(key)
                                                                            timerBean.setPeriod(period)
                                                                            if ((period.length() > 0)) {
                                                                                // Only day values 0 through 6 are collected; other
                                                                                // values still reach setWeek but stay out of the
                                                                                // list. For period [3,1,5] the list ends as [1,3,5].
                                                                                val checkedList = ArrayList<Int>()
                                                                                //周期为 0-6
                                                                                for (j in 0 until period.length()) {
                                                                                    val week = period.getInt(j)
                                                                                    // Overwritten on each pass, so the bean ends up
                                                                                    // holding the last day listed in period.
                                                                                    timerBean.setWeek(week)
                                                                                    if ((week == 0)) {
                                                                                        checkedList.add(0)
                                                                                    }
                                                                                    if ((week == 1)) {
                                                                                        checkedList.add(1)
                                                                                    }
                                                                                    if ((week == 2)) {
                                                                                        checkedList.add(2)
                                                                                    }
                                                                                    if ((week == 3)) {
                                                                                        checkedList.add(3)
                                                                                    }
                                                                                    if ((week == 4)) {
                                                                                        checkedList.add(4)
                                                                                    }
                                                                                    if ((week == 5)) {
                                                                                        checkedList.add(5)
                                                                                    }
                                                                                    if ((week == 6)) {
                                                                                        checkedList.add(6)
                                                                                    }
                                                                                    // The list is set and sorted on every pass, so it is
                                                                                    // in ascending order once the loop ends.
                                                                                    timerBean.setCheckWeekList(checkedList)
                                                                                    if (timerBean.getCheckWeekList().size > 1) {
                                                                                        timerBean.getCheckWeekList().sortBy { it }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    "unlock" -> {
                                                                        timerBean.setUnlock(obj.getBoolean(key))
                                                                    }
                                                                    "workNoisy" -> {
                                                                        timerBean.setSweepFan(obj.getString(key))
                                                                    }
                                                                    "waterPump" -> {
                                                                        timerBean.setSweepWater(obj.getInt(key))
                                                                    }
                                                                    "cleanAreas" -> {
                                                                        timerBean.setCleanAreas(obj.getJSONArray(key))
                                                                    }
                                                                    "startTime" -> {
                                                                        // An empty period marks a single-shot timer whose
                                                                        // startTime is an epoch time in seconds. A non-empty
                                                                        // period marks a repeating timer whose startTime is
                                                                        // split into hours and minutes. getJSONArray throws
                                                                        // when period is missing, which drops the whole
                                                                        // reply.
                                                                        if (obj.getJSONArray("period").length() == 0) {
                                                                            //单次预约
                                                                            val timeStamp = obj.getLong(key) * 1000
                                                                            // The seconds are scaled to milliseconds for the FCI
                                                                            // helpers, then divided back so that setMstartTime
                                                                            // keeps the original seconds.
                                                                            val hour = FCI.timeStamptoTimeHour(timeStamp)
                                                                            val min = FCI.timeStamptoTimeMin(timeStamp)
                                                                            timerBean.setMstartTime(timeStamp / 1000)
                                                                            timerBean.setHour(hour)
                                                                            timerBean.setMin(min)
                                                                            // Here startTime comes from the formatted HH:mm
                                                                            // string, for example 08:05 for hour 8 and min 5,
                                                                            // rather than from the raw epoch value.
                                                                            timerBean.setStartTime(FCI.isTimeToSecond(timeStampToTime(hour, min)))
                                                                        } else {
                                                                            //重复预约
                                                                            val time = obj.getInt(key) / 60
                                                                            // The raw seconds are kept as startTime and drive
                                                                            // the list sort. For 30600 seconds, time is 510
                                                                            // minutes, giving hour 8 and min 30.
                                                                            timerBean.setStartTime(obj.getInt("startTime").toLong())
                                                                            timerBean.setTime(time)
                                                                            timerBean.setHour(time / 60)
                                                                            timerBean.setMin(time % 60)
                                                                            // Only a negative startTime reaches this branch: -90
                                                                            // gives time -1, hour 0 from truncating division and
                                                                            // min -1, which is clamped to 0.
                                                                            if (timerBean.getMin() < 0) {
                                                                                timerBean.setMin(0)
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Inactive entries are fully parsed but never added.
                                                            if (timerBean.getActive())
                                                                body.getTimerList().add(timerBean)

                                                            if (body.getTimerList().size > 1) {
                                                                // Sorting after each addition keeps the list ordered
                                                                // by startTime, comparing single-shot and repeating
                                                                // entries on the startTime values set above.
                                                                body.timerList.sortBy { it.startTime }
                                                            }
                                                        }
                                                        // Posted even when no entry is active, so observers
                                                        // also learn of an all-inactive schedule.
                                                        TimerDataLiveData.postValue(body)
                                                    }
                                                }
                                            }
                                        }
                                    }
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
     * Zero-pads each part below 10 to two digits, so (8, 5) gives 08:05 and (12, 30) gives 12:30;
     * values of 100 or more are not truncated.
     */
    private fun timeStampToTime(hour: Int, min: Int) = (if (hour < 10) "0$hour" else hour).toString() + ":" + if (min < 10) "0$min" else min
}

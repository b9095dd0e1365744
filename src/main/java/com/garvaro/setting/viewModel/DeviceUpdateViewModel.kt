/*
 * Drives a device-update screen through LiveData signals fed by two daemon `Timer`s and by
 * incoming device messages. `timer` is a repeating counter shared by three start methods, and
 * `timerOut` is a one-shot timeout. Every start method cancels the previous timer of its slot
 * first, so at most one of each is scheduled from here. Values are posted with `postValue` because
 * `TimerTask.run` executes on the timer's own thread. `onUpdateDeviceInfo` unwraps a nested JSON
 * reply and emits a `FwUpBean` only for `fw_up` results.
 */
package com.garvaro.setting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.garvaro.setting.mode.FwUpBean
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class DeviceUpdateViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()

    /**
     * The three counter start methods share this one slot, and each cancels the running timer
     * before it schedules its own.
     */
    private var timer: Timer? = null
    private var timerOut: Timer? = null

    /**
     * This is changed on the timer thread and read back through `timeLiveDataMutable`.
     * `onStartTimer` seeds it, `onStartMcuTimer` resets it to 0, and `statQuickTimer` continues
     * from whatever value it holds.
     */
    private var count = 0
    private val timeLiveDataMutable = MutableLiveData<Int>()
    fun getTimeLiveData():LiveData<Int>{
        return timeLiveDataMutable
    }



    val timeOutLiveData = MutableLiveData<Int>()
    var deviceOnlineLiveData = MutableLiveData<Int>()
    var fwUpLiveData = MutableLiveData<FwUpBean>()

    var deviceDeviceInfoLiveData = MutableLiveData<Int>()

    /**
     * `stime` is in seconds and is converted to the millisecond delay `Timer` expects, so 60 gives
     * 60000 ms. After that delay, 1 is posted once. Calling this again cancels the pending timeout
     * and restarts the countdown.
     */
    fun statTimeOut(stime: Long){
        onStopTimeOut()
        timerOut = Timer(true) //标准化后台线程
        timerOut?.let {
            it.schedule(object : TimerTask() {
                override fun run() {
                    timeOutLiveData.postValue(1)
                }
            }, stime*1000)
        }
    }
    /**
     * A cancelled `Timer` cannot be rescheduled, so the field is cleared and the start methods
     * create a fresh one.
     */
    fun onStopTimeOut() {
        timerOut?.let {
            it.cancel()
            timerOut = null
        }
    }

    /**
     * This ticks every 10 ms with no initial delay, so the first increment is posted immediately.
     */
    fun statQuickTimer(){
        onStopTimer()
        timer = Timer(true) //标准化后台线程
        timer?.let {
            it.schedule(object : TimerTask() {
                override fun run() {
                    count ++
                    timeLiveDataMutable.postValue(count)
                }
            }, 0, 10)
        }
    }

    /**
     * For example, a `value` of 5 posts 6 right away, then 7 after 800 ms, and so on.
     */
    fun onStartTimer(value: Int) {
        onStopTimer()
        count = value
        timer = Timer(true) //标准化后台线程
        timer?.let {
            it.schedule(object : TimerTask() {
                override fun run() {
                    count ++ //计数器
                    timeLiveDataMutable.postValue(count)

                }
            }, 0, 800)
        }
    }

    /**
     * Counting restarts from zero, so 1 is posted immediately and then one more every 240 ms.
     */
    fun onStartMcuTimer() {
        onStopTimer()
        count = 0
        timer = Timer(true) //标准化后台线程
        timer?.let {
            it.schedule(object : TimerTask() {
                override fun run() {
                    count ++
                    timeLiveDataMutable.postValue(count)
                }
            }, 0, 240)
        }
    }

    fun onStopTimer() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }


    /**
     * Posts the status unchanged, so this can be called from any thread.
     */
    fun setDeviceOnline(deviceId: String?, status: Int) {
        deviceOnlineLiveData.postValue(status)
    }


    /**
     * The plain signal 1 is posted before parsing, so it fires even for a null or malformed `msg`.
     * The payload is a JSON object whose "m" string holds JSON, whose "res" string holds JSON
     * again. A bean is emitted only when "a" equals "fw_up". `optInt` yields 0 for a missing "p"
     * or "s". A `JSONException` at any level is printed, and no bean is posted.
     */
    fun onUpdateDeviceInfo(deviceId: String?, msg: String?) {
        deviceDeviceInfoLiveData.postValue(1)
        msg?.let {
            try {
                val jsonObject = JSONObject(it)
                if (jsonObject.has("m")) {
                    val valueString = jsonObject.getString("m")
                    LOG.d("valueString :$valueString")
                    val valueObj = JSONObject(valueString)
                    if (valueObj.has("res")) {
                        val resString = valueObj.getString("res")
                        val resObj = JSONObject(resString)
                        if (resObj.has("a") && resObj.getString("a") == "fw_up") {
                            val pStatus = resObj.optInt("p").toInt() // status
                            val sStatus = resObj.optInt("s").toInt() // status
                            val fwBeab = FwUpBean()
                            fwBeab.p = pStatus
                            fwBeab.s = sStatus
                            fwUpLiveData.postValue(fwBeab)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

}

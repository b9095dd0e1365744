/*
 * Drives device-update screens with two daemon timers and several LiveData streams. One repeating
 * timer increments a shared count and posts it to timeLiveData, every 10, 800 or 240 ms depending
 * on which start method was called. Each start method cancels the running timer first, so only one
 * ticks at a time. A separate one-shot timer posts 1 to timeOutLiveData after a set number of
 * seconds. Device messages are parsed for nested fw_up reports, which are posted as FwUpBean, and
 * onCleared cancels both timers.
 */
package com.velmerex.setting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.velmerex.setting.mode.FwUpBean

import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

class DeviceUpdateViewModel : BaseViewModel() {
    private var timer: Timer? = null
    private val LOG = LogCtrl.getLog()
    private val timeLiveData = MutableLiveData<Int>()
     val timeOutLiveData = MutableLiveData<Int>()
    /**
     * Shared by all three repeating timers. Timer threads increment it, while start methods reset
     * it from the caller's thread.
     */
    private var count: Int = 0
    private var timerOut: Timer? = null  // 升级时间限制

    var deviceOnlineLiveData: MutableLiveData<Int> = MutableLiveData()
    var fwUpLiveData: MutableLiveData<FwUpBean> = MutableLiveData()
    var deviceDeviceInfoLiveData: MutableLiveData<Int> = MutableLiveData()

    fun getTimeLiveData(): LiveData<Int> {
        return timeLiveData
    }

    /*stime 秒后触发超时*/
    fun statTimeOut(stime: Long) {
        onStopTimeOut()
        // A daemon Timer does not keep the process alive. The delay converts seconds to
        // milliseconds, so stime 30 becomes 30000 ms.
        timerOut = Timer(true)
        timerOut?.schedule(object : TimerTask() {
            override fun run() {
                timeOutLiveData.postValue(1)
            }
        }, stime * 1000)
    }

    fun onStopTimeOut() {
        timerOut?.let {
            it.cancel()
            timerOut = null
        }
    }

    fun statQuickTimer() {
        onStopTimer()
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // statQuickTimer never resets count, so it carries on from the last value at
                // roughly 100 per second.
                count++
                timeLiveData.postValue(count)
            }
        }, 0, 10)
    }

    /*开启定时器*/
    fun onStartTimer(value: Int) {
        onStopTimer()
        // The first tick runs at once and posts value + 1. With value 5 it posts 6, then 7 after
        // 800 ms.
        count = value
        timer = Timer(true)
        /*0秒后开始每隔800ms毫秒执行一次*/
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                timeLiveData.postValue(count)
            }
        }, 0, 800)
    }

    /*MCU*/
    fun onStartMcuTimer() {
        onStopTimer()
        // The MCU timer always restarts from zero, so its first posted value is 1.
        count = 0
        timer = Timer(true)
        /*0秒后开始每隔240ms毫秒执行一次*/
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                timeLiveData.postValue(count)
            }
        }, 0, 240)
    }

    /*停止定时器*/
    fun onStopTimer() {
        // Does nothing when no timer is running, which lets every start method call it
        // unconditionally.
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    override fun onCleared() {
        onStopTimer()
        onStopTimeOut()
        super.onCleared()
    }


    fun setDeviceOnline(deviceId: String?, status: Int) {
        // deviceId is ignored; only the status reaches observers.
        deviceOnlineLiveData.postValue(status)
    }


    fun onUpdateDeviceInfo(deviceId: String?, msg: String?) {
        // Posts 1 for every call, before parsing and whether or not parsing succeeds.
        deviceDeviceInfoLiveData.postValue(1)
        if (msg != null) {
            try {
                // The message is nested: the outer object's "m" is a JSON string, and its "res" is
                // another JSON string. Each level is parsed in turn.
                val json = JSONObject(msg)
                if (json.has("m")) {
                    var valueString = json.getString("m")
                    LOG.d("valueString :$valueString")
                    val jsonObject = JSONObject(valueString)
                    if (jsonObject.has("res")) {
                        val res = jsonObject.getString("res")
                        val jsonObject2 = JSONObject(res)
                        if (jsonObject2.has("a")) {
                            val type = jsonObject2.getString("a")
                            if (type == "fw_up") {
                                // optInt returns 0 for a missing key, so a report without "s"
                                // posts s = 0 rather than FwUpBean's default of -1.
                                val p = jsonObject2.optInt("p")
                                val s = jsonObject2.optInt("s")
                                val fwUpBean = FwUpBean()
                                fwUpBean.p = p
                                fwUpBean.s = s
                                fwUpLiveData.postValue(fwUpBean)
                            }
                        }


                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON at any level is only printed, and nothing is posted to
                // fwUpLiveData.
                e.printStackTrace()
            }
        }


    }
}

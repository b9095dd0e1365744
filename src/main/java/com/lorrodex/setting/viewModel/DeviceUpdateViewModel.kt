/*
 * Runs timers and parses device messages, exposing each result as LiveData. One timer slot drives
 * a shared counter posted on each tick every 10, 800 or 240 ms, depending on the start method
 * used. A second, one-shot timer posts 1 to timeOutLiveData after a given number of seconds. Each
 * start method first cancels the timer already in its slot, and onCleared cancels both.
 * onUpdateDeviceInfo unpacks nested JSON text and turns a "dev_conf" action into an update flag
 * and a "fw_up" action into a nested FwUpBean holding p and s.
 */
package com.lorrodex.setting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class DeviceUpdateViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()

    /**
     * Timer(true) makes a daemon thread, so a pending timeout does not keep the process alive.
     */
    private var timerOut: Timer? = null
    private var timer: Timer? = null
    /**
     * Shared by all three repeating timers: statQuickTimer keeps the previous value, onStartTimer
     * seeds it and onStartMcuTimer resets it to 0.
     */
    private var count = 0
    private val mutableTimeLiveData = MutableLiveData<Int>()

    val timeLiveData: LiveData<Int>
        get() = mutableTimeLiveData

    val timeOutLiveData = MutableLiveData<Int>() //超时事件

    var updateDeviceInfoLiveData = MutableLiveData<Boolean>() //更新Device信息

    var deviceOnlineLiveData = MutableLiveData<Int>() //设备在线状态
    var fwUpLiveData = MutableLiveData<FwUpBean>() //固件升级进度

    /**
     * stime is in seconds, so 30 posts after 30000 ms; postValue is needed because TimerTask runs
     * on the timer's thread.
     */
    fun statTimeOut(stime: Long) {
        onStopTimeOut()
        timerOut = Timer(true)
        timerOut!!.schedule(object : TimerTask() {
            override fun run() {
                timeOutLiveData.postValue(1)
            }
        }, stime * 1000)
    }

    fun onStopTimeOut() {
        if (timerOut != null) {
            timerOut!!.cancel()
            timerOut = null
        }
    }

    fun statQuickTimer() {
        onStopTimer()
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // At a 10 ms period, postValue can merge ticks that arrive before the main thread
                // runs, so observers may skip counts.
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 10)
    }

    /**
     * With seedCount 5 the first tick, after no delay, posts 6, then one more every 800 ms.
     */
    fun onStartTimer(seedCount: Int) {
        onStopTimer()
        count = seedCount
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 800)
    }


    fun onStartMcuTimer() {
        onStopTimer()
        count = 0
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 240)
    }

    fun onStopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Stops both timers so no task posts after the ViewModel is cleared.
     */
    override fun onCleared() {
        onStopTimer()
        onStopTimeOut()
        super.onCleared()
    }

    /**
     * 设备在线状态
     */
    fun setDeviceOnline(deviceId: String?, status: Int) {
        deviceOnlineLiveData.postValue(status)
    }

    /**
     * m and res each hold JSON text parsed again, e.g. m holding
     * {"res":"{\"a\":\"fw_up\",\"p\":40,\"s\":1}"} posts p=40 and s=1; missing keys or other
     * actions post nothing, and malformed JSON is caught and only printed.
     */
    fun onUpdateDeviceInfo(deviceId: String?, msg: String?) {
        if (msg != null) {
            try {
                val jsonObject = JSONObject(msg)
                if (jsonObject.has("m")) {
                    val valueString = jsonObject.getString("m")
                    LOG.d("valueString :$valueString")
                    val resObject = JSONObject(valueString)
                    if (resObject.has("res")) {
                        val resString = resObject.getString("res")
                        val resJsonObj = JSONObject(resString)
                        if (resJsonObj.has("a")) {
                            val action = resJsonObj.getString("a")
                            if (action == "dev_conf") {
                                updateDeviceInfoLiveData.postValue(true)
                            } else if (action == "fw_up") {
                                // optInt returns 0 when a key is missing or not numeric, so a
                                // fw_up with neither key posts 0 and 0.
                                val p = resJsonObj.optInt("p")
                                val s = resJsonObj.optInt("s")

                                val fwUpBean = FwUpBean()
                                fwUpBean.p = p
                                fwUpBean.s = s
                                fwUpLiveData.postValue(fwUpBean)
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
     * This nested FwUpBean, not com.lorrodex.setting.mode.FwUpBean, is the type fwUpLiveData carries.
     */
    class FwUpBean {
        /**
         * Both default to 0, unlike s in the mode package's FwUpBean, which starts at -1.
         */
        var p: Int = 0
        var s: Int = 0
    }
}

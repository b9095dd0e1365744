/*
 * Drives the device firmware-update screen with two separate timers and several LiveData streams.
 * One Timer increments a shared counter every 10, 240 or 800 ms and posts it to timeLiveData. Each
 * start method first cancels the running timer, so only one counter timer exists at a time. A
 * second Timer posts 1 to timeOutLiveData once after a given number of seconds. Incoming device
 * messages are unwrapped from nested JSON into FwUpBean progress updates, and onCleared stops both
 * timers.
 */
package com.cat.setting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.LogCtrl
import com.cat.setting.mode.FwUpBean
import com.lorvinix.BaseViewModel

import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

class DeviceUpdateViewModel : BaseViewModel() {

    private val LOG: LogCtrl = LogCtrl.getLog()
    private val mutableTimeLiveData = MutableLiveData<Int>()
    private var timer: Timer? = null
    private var count = 0
    /**
     * Read-only view of mutableTimeLiveData, so observers cannot push counts themselves.
     */
    val timeLiveData: LiveData<Int> by lazy {
        mutableTimeLiveData
    }

    private var timerOut: Timer? = null
    val timeOutLiveData = MutableLiveData<Int>()

    //设备状态
    var deviceOnlineLiveData: MutableLiveData<Int> = MutableLiveData()
    //升级
    var fwUpLiveData: MutableLiveData<FwUpBean> = MutableLiveData()
    //设备---刷新刷新设备信息，知道升级状态
    var deviceDeviceInfoLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * 设备升级超时
     */
    fun statTimeOut(stime: Long) {
        onStopTimeOut()
        // This is a daemon timer, and stime is in seconds, so 30 fires once after 30000 ms.
        timerOut = Timer(true)
        timerOut?.schedule(object : TimerTask() {
            override fun run() {
                timeOutLiveData.postValue(1)
            }
        }, stime * 1000)
    }

    fun onStopTimeOut() {
        if (timerOut != null) {
            timerOut?.cancel()
            timerOut = null
        }
    }

    //每10ms计数一次
    fun statQuickTimer() {
        // count is not reset here, so counting continues from its last value.
        onStopTimer()
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 10)
    }

    fun onStartTimer(value: Int) {
        onStopTimer()
        // With value 5, the first tick posts 6 at once, then one more every 800 ms.
        count = value
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 800)
    }

    //每240ms计数一次
    fun onStartMcuTimer() {
        onStopTimer()
        count = 0
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 240)
    }


    fun onStopTimer() {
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
        deviceOnlineLiveData.postValue(status)
    }

    fun onUpdateDeviceInfo(deviceId: String?, msg: String?) {
        // Posted before parsing, so observers are notified even when msg is null or malformed.
        deviceDeviceInfoLiveData.postValue(1)
        if (msg != null) {
            try {
                // The message nests JSON strings: the "m" string is parsed, its "res" string is
                // parsed again, and only an "a" of fw_up yields a bean. optInt gives 0 for a
                // missing p or s.
                val jsonStr = JSONObject(msg)
                if (jsonStr.has("m")) {
                    val m = jsonStr.getString("m")
                    LOG.d("valueString :" + m)
                    val json = JSONObject(m)
                    if (json.has("res")) {
                        val res = json.getString("res")
                        val json2 = JSONObject(res)
                        if (json2.has("a")) {
                            val a = json2.getString("a")
                            if (a == "fw_up") {
                                val p = json2.optInt("p")
                                val s = json2.optInt("s")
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
}

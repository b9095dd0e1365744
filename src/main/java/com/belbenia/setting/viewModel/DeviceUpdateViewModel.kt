/*
 * Runs firmware-update timers and turns device messages into LiveData for observers. One repeating
 * Timer drives the shared count posted to the time LiveData. The start methods differ only in
 * starting value, step and period, and each cancels the previous timer first. A separate one-shot
 * timer posts 1 to timeOutLiveData after a delay. onUpdateDeviceInfo parses a JSON message and
 * posts a FwUpBean holding either upgrade progress or a new version.
 */
package com.belbenia.setting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.belbenia.setting.mode.FwUpBean

import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

class DeviceUpdateViewModel : BaseViewModel() {
    private val LOG: LogCtrl = LogCtrl.getLog()
    private val mutableTimeLiveData = MutableLiveData<Int>()
    val timeOutLiveData = MutableLiveData<Int>()
    /**
     * Shared by every repeating timer task and changed on the Timer thread; the start methods
     * reset or seed it.
     */
    private var count = 0
    private var timer: Timer? = null
    private var timerOut: Timer? = null
    var deviceOnlineLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    var fwUpLiveData: MutableLiveData<FwUpBean> = MutableLiveData<FwUpBean>()
    var deviceDeviceInfoLiveData: MutableLiveData<Int> = MutableLiveData<Int>()


    fun getTimeLiveData(): LiveData<Int> {
        return mutableTimeLiveData
    }

    /**
     * 计时器: stime： 计时时间 秒
     * timerOut 是否超时
     */
    fun statTimeOut(stime: Long) {
        onStopTimeOut()
        // Timer(true) runs on a daemon thread, so it does not keep the process alive.
        timerOut = Timer(true)
        // The delay is in milliseconds, so stime 5 fires once after 5000 ms; postValue is needed
        // because the task runs off the main thread.
        timerOut!!.schedule(object : TimerTask() {
            override fun run() {
                timeOutLiveData.postValue(1)
            }
        }, stime * 1000)
    }

    fun onStopTimeOut() {
        if (timerOut != null) {
            if (timerOut != null) {
                timerOut!!.cancel()
            }
            timerOut = null
        }
    }

    fun statQuickTimer() {
        onStopTimer()
        timer = Timer(true)
        // Fires at once and then every 10 ms without resetting count, so counting continues from
        // the last value.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 10)
    }

    fun onStartLaserTimer() {
        onStopTimer()
        count = 0
        timer = Timer(true)
        // Steps by 10 each second, posting 10, 20 and 30 at 0, 1 and 2 seconds.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                count += 10
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 1000)
    }

    fun onStartTimer(value: Int) {
        onStopTimer()
        // Counting resumes from value: onStartTimer(5) posts 6 at once, then 7 after 800 ms.
        count = value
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
            if (timer != null) {
                timer!!.cancel()
            }
            timer = null
        }
    }

    fun setDeviceOnline(deviceId: String?, status: Int) {
        deviceOnlineLiveData.postValue(status)
    }

    fun onUpdateDeviceInfo(deviceId: String?, msg: String?) {
        // Posted on every call, even when msg is null or the JSON fails to parse.
        deviceDeviceInfoLiveData.postValue(1)
        if (msg != null) {
            try {
                // For progress, "m" holds a JSON string whose "res" is itself a JSON string with
                // "a" equal to "fw_up". Each level is parsed from a string, not read as a nested
                // object.
                val obj = JSONObject(msg)
                if (obj.has("m")) {
                    val valueString = obj.getString("m")
                    LOG.d("valueString :$valueString")
                    val valueObj = JSONObject(valueString)
                    if (valueObj.has("res")) {
                        val resVal = valueObj.getString("res")
                        val resObj = JSONObject(resVal)
                        if (resObj.has("a")) {
                            val fw_up = resObj.getString("a")
                            if(fw_up=="fw_up"){
                                // optInt yields 0 when the key is missing, so s becomes 0 rather
                                // than FwUpBean's default of -1.
                                val p = resObj.optInt("p")
                                val s = resObj.optInt("s")
                                val fwUpBean= FwUpBean()
                                fwUpBean.p=p;
                                fwUpBean.s=s;
                                fwUpLiveData.postValue(fwUpBean)
                            }
                        }
                    }
                }
                else if(obj.has("infoType")){
                    val infoType = obj.getInt("infoType")
                    val message = obj.getString("message")
                    LOG.d("======mData infoType :$infoType")
                    // A version reply needs infoType 21018 and message "ok"; if the message key is
                    // missing, getString throws and control reaches the catch.
                    if (infoType==21018&&message=="ok") {
                        if (obj.has("data")){
                            val data =obj.getJSONObject("data")
                            if (data.has("version")){
                                val newVersion = data.getString("version")
                                val fwUpBean= FwUpBean()
                                fwUpBean.version=newVersion;
                                fwUpLiveData.postValue(fwUpBean)
                                LOG.e("newVersion: "+newVersion)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // A malformed level at any depth stops parsing with only a stack trace, and
                // nothing is posted to fwUpLiveData.
                e.printStackTrace()
            }
        }
    }

}

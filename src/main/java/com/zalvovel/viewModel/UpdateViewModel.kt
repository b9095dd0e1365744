/*
 * Holds the LiveData an update screen observes: a counter ticked by one shared Timer at one of
 * three rates, a one-shot timeout signal, online status, a device-info ping, and fw_up progress
 * parsed from nested JSON. Each start method first cancels the running timer of its kind, so at
 * most one counter timer and one timeout timer are kept; onCleared stops both. Timer tasks run on
 * the timer's own thread, which is why they publish with postValue.
 */
package com.zalvovel.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.LogCtrl
import com.zalvovel.setting.mode.FwUpBean
import com.lorvinix.BaseViewModel

import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

class UpdateViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()

    private val mutableTimeLiveData = MutableLiveData<Int>()
    val timeLiveData: LiveData<Int> = mutableTimeLiveData
    var deviceDeviceInfoLiveData = MutableLiveData<Int>()
    var fwUpLiveData = MutableLiveData<FwUpBean>()
    private var count: Int = 0
    private var timer: Timer? = null
    var deviceOnlineLiveData = MutableLiveData<Int>()

    private var timerOut: Timer? = null
    val timeOutLiveData = MutableLiveData<Int>()


    //超时时间
    fun statTimeOut(stime: Long) {
        // stime is in seconds; for example, 30 schedules the single post after 30000 ms, replacing
        // any pending timeout.
        onStopTimeOut()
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

    /**
     * Ticks every 10 ms with no delay and does not reset count, so it continues from the last
     * value any timer left.
     */
    fun statQuickTimer() {
        onStopTimer()
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)

            }
        }, 0, 10)

    }

    //开始计时
    fun onStartTimer(value: Int) {
        onStopTimer()
        // Seeding count means the first tick posts value + 1 at once; for example, 5 gives 6, 7, …
        // every 800 ms.
        count = value
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 800)
    }

    /**
     * Same counter at 240 ms, always restarting so the first post is 1.
     */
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

    //停止计时
    fun onStopTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }

    }

    /**
     * Stops both timers so no pending task posts after the ViewModel is cleared.
     */
    override fun onCleared() {
        onStopTimer()
        onStopTimeOut()
        super.onCleared()
    }

    fun setDeviceOnline(deviceId: String?, status:Int) {
        // deviceId is not used; only the status reaches observers.
        deviceOnlineLiveData.postValue(status)
    }

    //设备信息更新，解析固件升级进度
    fun onUpdateDeviceInfo(deviceId:String? , msg: String?) {
         // Posted before the null check and parsing, so observers hear of every call even when msg
         // is null or malformed.
         deviceDeviceInfoLiveData.postValue(1)
         if (msg == null) return
         try {
             // msg is decoded in three steps: the outer object, then the string under "m", then
             // the string under "res". A bean is posted only when res has "a" equal to "fw_up".
             var jsonObj = JSONObject(msg)
             if (jsonObj.has("m")) {
                 var valueString: String = jsonObj.getString("m")
                 LOG.d("valueString :${valueString}")
                 var jsonObject = JSONObject(valueString)
                 if (jsonObject.has("res")) {
                     var resString = jsonObject.getString("res")
                     var resObject = JSONObject(resString)
                     if (resObject.has("a")) {
                         if(resObject.getString("a")=="fw_up") {
                             // optInt gives 0 when p or s is missing or not numeric, so a posted
                             // bean can carry s = 0 instead of the -1 default; a and c stay empty.
                             var  progress = resObject.optInt("p")
                             var  status = resObject.optInt("s")
                             var fwUpBean = FwUpBean()
                             fwUpBean.p =progress
                             fwUpBean.s = status
                             fwUpLiveData.postValue(fwUpBean)
                         }
                     }
                 }
             }
         } catch (e: JSONException) {
             // A JSON error at any level ends parsing after the device-info post, and nothing
             // reaches fwUpLiveData.
             e.printStackTrace()
         }
    }

}

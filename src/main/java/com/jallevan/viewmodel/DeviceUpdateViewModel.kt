/*
 * Runs a count-up ticker and passes device status and firmware-update progress to observers
 * through LiveData. Timer tasks run on a background daemon thread, so every value is sent with
 * postValue, and both timers share the count field. Incoming messages hold JSON nested inside JSON
 * strings three levels deep, and only the action "fw_up" produces a FwUpBean.
 */
package com.jallevan.viewmodel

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
    private val timeMutableLiveData = MutableLiveData<Int>()
    val timeLiveData : LiveData<Int>
        get() = timeMutableLiveData
    var deviceOnlineLiveData : MutableLiveData<Int> = MutableLiveData()
    var fwUpLiveData : MutableLiveData<FwUpBean> = MutableLiveData()


    private var timer: Timer? = null
    private var count: Int = 0


    /**
     * Ticks every 10 ms from the moment it is called and never resets count, so it carries on from
     * whatever value the last timer left.
     */
    fun statQuickTimer(){
        onStopTimer()
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                count++
                timeMutableLiveData.postValue(count)
            }
        }, 0, 10)
    }
    fun onStartTimer() {
        onStopTimer()
        // The first tick fires at once, so the first value posted is 2, then 3 after 250 ms.
        count = 1
        // Any previous timer is cancelled first, so only one timer increments count.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask(){
            override fun run() {
                count++
                timeMutableLiveData.postValue(count)
            }
        }, 0, 250)
    }

    /**
     * Does nothing when no timer is set, and stopping leaves count at its last value.
     */
    fun onStopTimer() {
        if (null != timer) {
            timer?.cancel()
            timer = null
        }
    }


    /**
     * deviceId is not used; only the status is posted.
     */
    fun setDeviceOnline(deviceId: String?, status: Int) {
        deviceOnlineLiveData.postValue(status)
    }

    // Message layout: {"m": "{\"res\": \"{\\\"a\\\": \\\"fw_up\\\", \\\"p\\\": .., \\\"s\\\": ..}\"}"}
    fun onUpdateDeviceInfo(deviceId: String?, msg: String?) {
        // A null message is dropped and nothing is posted.
        msg ?: return
        try {
            val jsonObject = JSONObject(msg)
            if (jsonObject.has("m")) {
                val m = jsonObject.getString("m")
                val obj = JSONObject(m)
                if (obj.has("res")) {
                    val res = obj.getString("res")
                    val jsonObj = JSONObject(res)
                    if (jsonObj.has("a")) {
                        val a: String = jsonObj.getString("a")
                        when {
                            a == "fw_up" -> {
                                // optInt returns 0 when p or s is missing, so an absent field
                                // reads as 0.
                                val p: Int = jsonObj.optInt("p")
                                val s: Int = jsonObj.optInt("s")
                                val fwUpBean = FwUpBean()
                                fwUpBean.p = p
                                fwUpBean.s = s
                                fwUpLiveData.postValue(fwUpBean);

                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON at any level ends up here and nothing is posted, while a missing key
            // just ends parsing quietly.
            e.printStackTrace()
        }

    }

    class FwUpBean{
        var p: Int = 0
        var s: Int = 0
    }
}

/*
 * Drives a firmware update screen. A daemon Timer posts a rising counter to timeLiveData, and
 * pushed device messages become online status and firmware progress values. Both start methods
 * share the counter field and cancel the running timer first, so only one schedule ticks at a
 * time.
 */
package com.draletro.setting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.LogCtrl
import com.lorvinix.BaseViewModel

import java.util.Timer

import kotlin.concurrent.timerTask

import org.json.JSONException
import org.json.JSONObject

class DeviceUpdateViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()
    private val mTimeLiveData = MutableLiveData<Int>()
    val timeLiveData: LiveData<Int>
        get() = mTimeLiveData
    var deviceOnlineLiveData =MutableLiveData<Int>()
    var fwUpLiveData =MutableLiveData<FwUpBean>()

    /**
     * p and s are copied from the fields of the same names in the fw_up message; a missing field
     * reads as 0 through optInt.
     */
    class FwUpBean(){
        var p:Int = 0
        var s = 0
    }
    private  var timer: Timer?=null //新建一个定时器任务
    private var count:Int = 0

    fun statQuickTimer() {
        onStopTimer()
        timer = Timer(true)
        // Ticks every 10 ms starting at once, and count continues from its current value because
        // this method does not reset it.
        timer?.schedule(timerTask { ++count;mTimeLiveData.postValue(count) },0,10)
    }

    /**
     * Cancels a running timer and sets count to 1. The first tick runs at once, so the first
     * posted value is 2, followed by one tick every 250 ms.
     */
    fun onStartTimer(){
        onStopTimer()
        count = 1
        timer = Timer(true)
        timer?.schedule(timerTask { ++count;mTimeLiveData.postValue(count) },0,250)
    }

    fun onStopTimer() {
        timer?.apply {
            timer?.cancel()
        }
    }

    fun setDeviceOnline(deviceId: String?,status:Int) {
        // The device id is ignored; only the status is posted.
        deviceOnlineLiveData.postValue(status)
    }

    fun onUpdateDeviceInfo(deviceId: String?, msg: String?){
        if (msg == null) return

        try {
            val jsonObject = JSONObject(msg)
            // Same nested layout as the Wi-Fi scan message: the "m" and "res" JSON strings are
            // parsed in turn, and only an "a" of "fw_up" posts progress.
            if (jsonObject.has("m")){
                val m = jsonObject.getString("m")
                val mObject = JSONObject(m)
                if (mObject.has("res")){
                    val res = mObject.getString("res")
                    val resObject = JSONObject(res)
                    if (resObject.has("a")){
                        val a = resObject.getString("a")
                        if (a == "fw_up"){
                            val p = resObject.optInt("p")
                            val s = resObject.optInt("s")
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

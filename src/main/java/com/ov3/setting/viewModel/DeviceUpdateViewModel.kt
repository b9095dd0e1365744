/*
 * Runs a tick counter and passes device status and firmware-upgrade progress to observers through
 * LiveData. Both start methods cancel any running timer first and then schedule a daemon Timer
 * that increments count and posts it to timeLiveData. Values are posted from the timer thread, so
 * observers get them on the main thread. onUpdateDeviceInfo unwraps nested JSON strings ("m", then
 * "res") and posts a FwUpBean for "fw_up" actions.
 */
package com.ov3.setting.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class DeviceUpdateViewModel : BaseViewModel() {
    /**
     * Holds the p and s values of a fw_up response; a field that is missing from the response
     * stays 0.
     */
    class FwUpBean {
        var p = 0
        var s = 0
    }

    /**
     * Written from the timer thread on every tick and reset by onStartTimer on the caller's
     * thread.
     */
    private var count = 0
    private var timer: Timer? = null
    private val mutableTimeLiveData = MutableLiveData<Int>()
    private val LOG = LogCtrl.getLog()
    var deviceOnlineLiveData: MutableLiveData<Int> = MutableLiveData()
    val timeLiveData: LiveData<Int>
        get() = mutableTimeLiveData
    /**
     * Ticks every 10 ms starting at once, and count is not reset, so the first posted value is one
     * more than the last one.
     */
    fun statQuickTimer(){
        onStopTimer()
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 10)
    }

    fun onStartTimer() {
        onStopTimer()
        // The first tick runs at once, so the values posted are 2, then 3 after 250 ms, then 4,
        // and so on.
        count = 1
        // The previous timer is cancelled above, so calling this twice leaves one timer updating
        // count.
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                count++
                mutableTimeLiveData.postValue(count)
            }
        }, 0, 250)

    }

    fun onStopTimer() {
        if (null != timer) {
            // Cancelling stops later ticks but keeps the reference, and a second cancel on the
            // same Timer does nothing.
            timer?.cancel()
        }

    }

    fun setDeviceOnline(deviceId:String?,status: Int){
        // postValue makes this callable from any thread.
        deviceOnlineLiveData.postValue(status)
    }

    var fwUpLiveData: MutableLiveData<FwUpBean> = MutableLiveData()

    //Download="m":"{\"res\":\"{\\\"a\\\":\\\"fw_up\\\",\\\"p\\\":45,\\\"s\\\":2}\"}"
    fun onUpdateDeviceInfo(deviceId: String?, msg: String?) {
        if (msg != null) {
            try {
                // Using the sample above, "m" holds {"res":"..."} and "res" holds
                // {"a":"fw_up","p":45,"s":2}, which posts a bean with p = 45 and s = 2.
                var jsonObject = JSONObject(msg)
                if (jsonObject.has("m")) {
                    val valueString = jsonObject.getString("m")
                    LOG.e("valueString :$valueString")
                    var JsonData = JSONObject(valueString)
                    if (JsonData.has("res")) {
                        val response = JsonData.getString("res")
                        LOG.e("response :$response")
                        var JsonDta = JSONObject(response)
                        if (JsonDta.has("a")) {
                            val action = JsonDta.getString("a")
                            // Any other action is ignored and nothing is posted.
                            if(action == "fw_up") {
                                // optInt gives 0 when the key is missing or not numeric.
                                val p = JsonDta.optInt("p")
                                val s = JsonDta.optInt("s")
                                val fwUpBean = FwUpBean()
                                fwUpBean.p = p
                                fwUpBean.s = s
                                LOG.e("AAAAA  s: $s")
                                fwUpLiveData.postValue(fwUpBean)
                            }
                        }

                    }
                }
            } catch (e: JSONException) {
                // A malformed layer at any level ends the parse here without posting anything.
                e.printStackTrace()
            }
        }
    }
}

/*
 * Publishes firmware-update progress and device state to observers: a Timer-driven counter, an
 * online status and fw_up values parsed from device messages. All of them use postValue, so they
 * can be produced off the main thread. Both timer starters first cancel the previous Timer through
 * onStopTimer, so at most one counter Timer is scheduled at a time, and the two share count.
 */
package com.draletro.viewModel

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
     * Shared by both timers and not reset by onStopTimer; only onStartTimer sets it back.
     */
    private var count = 0
    var deviceOnlineLiveData = MutableLiveData<Int?>()
    var fwUpLiveData = MutableLiveData<FwUpBean>()
    private val timeLiveDataMutable = MutableLiveData<Int>()
    val timeLiveData: LiveData<Int>
        get() = timeLiveDataMutable
    private var timer: Timer? = null
    /**
     * Unlike onStartTimer it keeps the current count and ticks every 10 ms starting now: after
     * count 5 the posts are 6, 7, 8 and so on, from the daemon Timer thread.
     */
    fun statQuickTimer() {
        onStopTimer()
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                timeLiveDataMutable.postValue(++count)
            }
        }, 0, 10)
    }

    /**
     * Like statQuickTimer this cancels any running timer before starting, so it can be stopped
     * through onStopTimer afterwards. Count restarts at 1 and the first tick posts 2.
     */
    fun onStartTimer() {
        onStopTimer()
        count = 1
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                timeLiveDataMutable.postValue(++count)
            }
        }, 0, 250)
    }

    /**
     * With no timer running this does nothing.
     */
    fun onStopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Posts only the status i; device_id is not read.
     */
    fun setDeviceOnline(device_id: String?, i: Int) {
        deviceOnlineLiveData.postValue(i)
    }

    /**
     * A FwUpBean is produced only when m and then res each parse as JSON and the action a is
     * fw_up. optInt gives 0 for a missing p or s, and malformed JSON is printed and dropped.
     */
    fun onUpdateDeviceInfo(device_id: String?, mMsg: String?) {
        try {
            if (mMsg != null) {
                val obj = JSONObject(mMsg)
                if (obj.has("m")) {
                    val rsp = obj.getString("m")
                    val objM = JSONObject(rsp)
                    if (objM.has("res")) {
                        val resObj = objM.getString("res")
                        val rsObj = JSONObject(resObj)
                        if (rsObj.has("a")) {
                            val mAction = rsObj.getString("a")
                            if (mAction == "fw_up") {
                                val p = rsObj.optInt("p")
                                val s = rsObj.optInt("s")
                                val b = FwUpBean()
                                b.p = p
                                b.s = s
                                fwUpLiveData.postValue(b)
                            }
                        }
                    }
                }
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
    }

    class FwUpBean {
        var p = 0
        var s = 0
    }
}

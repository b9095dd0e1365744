/*
 * Holds the LiveData state for a device timer screen. Device replies arrive as JSON strings in
 * onUpdateDefDeviceInfo. It unwraps the nested "m" and "res" objects and, for a "timer_conf"
 * reply, either signals that a timer was added or decodes the "ta" array of packed integers into
 * TimerHistoryBean entries for timerDataLiveData. getWeekData builds the seven weekday rows on a
 * worker thread, and onStartTimer/onStopTimer drive a one-shot delay that posts false to
 * swichLiveData. Values are published with postValue so they can come from the timer thread,
 * worker threads or the caller's thread.
 */
package com.draletro.viewModel

import androidx.lifecycle.MutableLiveData

import com.base.LogCtrl
import com.draletro.mode.TimerHistoryBean
import com.draletro.mode.TimerWeekBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess

import java.util.Timer
import java.util.TimerTask

import kotlin.concurrent.thread

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TimerViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    private val mvvmDataProcess = MvvmDataProcess(this)

    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val weekDataLiveData = MutableLiveData<List<TimerWeekBean>>()
    val timerDataLiveData = MutableLiveData<List<TimerHistoryBean>>()
    val addTimerLiveData = MutableLiveData<Boolean>()
    val swichLiveData = MutableLiveData<Boolean>()

    /**
     * Last list built by getWeekData. It is replaced, not edited, on each call, and stays empty
     * until the first call's worker thread finishes.
     */
    var weekDataList: MutableList<TimerWeekBean> = mutableListOf()

    /**
     * Only the Timer from the most recent onStartTimer call; null before the first start and after
     * onStopTimer.
     */
    private var timer: Timer? = null

    /**
     * Cancels the pending delay so swichLiveData gets no false if the task has not fired yet. With
     * no timer the call only clears the field.
     */
    fun onStopTimer() {
        timer?.let {
            timer?.cancel()
        }
        timer = null
    }

    fun onStartTimer(delayTime: Long) {
        // Passing true makes the Timer's thread a daemon thread.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Runs once, on the Timer thread, after delayTime milliseconds, which is why
                // postValue is used rather than setValue.
                swichLiveData.postValue(false)
            }

        }, delayTime)
    }

    /**
     * A null msg returns at once. Any JSONException is caught and printed, so nothing is posted
     * for that message; this covers text that is not JSON, a non-integer field inside "ta" and
     * similar failures. Replies without "m", "res" or "a", or whose "a" is not "timer_conf", post
     * nothing.
     */
    fun onUpdateDefDeviceInfo(deviceId:String?, msg:String?, isAdd :Boolean) {
        try {

            if(msg == null) {
                return
            }

            val jMsg = JSONObject(msg)

            if(jMsg.has("m")) {
                val ms = jMsg.getString("m")
                // The "m" and "res" values are read as strings and parsed again, so each level can
                // arrive as embedded JSON text.
                val jMs = JSONObject(ms)
                if (jMs.has("res")) {
                    val res = jMs.getString("res")
                    val jRes = JSONObject(res)
                    if (jRes.has("a")) {
                        val a = jRes.getString("a")
                        if (a == "timer_conf") {
                            if (isAdd) {
                                // For an add request only the confirmation is posted, and any "ta"
                                // list is not decoded.
                                addTimerLiveData.postValue(true)
                            } else {
                                val pclList = ArrayList<TimerHistoryBean>()
                                if (jRes.has("ta")) {
                                    val ma = jRes.getString("ta")
                                    val taArray = JSONArray(ma)
                                    val ta_len = taArray.length()

                                    for (i in 0 until ta_len) {
                                        val d = TimerHistoryBean()

                                        // Each array element is read as a JSON string and parsed
                                        // again. Every key in it must hold an integer, because
                                        // getInt throws otherwise and aborts the whole message.
                                        val ti = taArray.getString(i)
                                        val ti_obj = JSONObject(ti)
                                        val keys = ti_obj.keys()

                                        while (keys.hasNext()) {
                                            val key = keys.next().toString()
                                            val key_val: Int = ti_obj.getInt(key!!)

                                            // Time is packed as hour*100 + minute, so 1730 gives
                                            // hour 17 and min 30. A negative value yields a
                                            // negative remainder, so min is clamped to 0.
                                            if (key.equals("s")) {
                                                d.s = key_val
                                                d.time = key_val
                                                d.hour = key_val / 100
                                                d.min = key_val % 100
                                                if (d.min < 0) d.min = 0
                                            } else if (key.equals("r")) {
                                                d.s = key_val
                                                d.week = key_val

                                                // each of the low 7 bits marks one weekday
                                                val checkWeekList: ArrayList<Int> =
                                                    ArrayList<Int>()
                                                // Bit n adds day index n. For example, r = 21
                                                // (binary 0010101) gives [0, 2, 4], and bits above 6
                                                // are ignored.
                                                if ((key_val and 0x01) == 1) {
                                                    checkWeekList.add(0)
                                                }
                                                if (((key_val shr 1) and 0x01) == 1) {
                                                    checkWeekList.add(1)
                                                }
                                                if (((key_val shr 2) and 0x01) == 1) {
                                                    checkWeekList.add(2)
                                                }
                                                if (((key_val shr 3) and 0x01) == 1) {
                                                    checkWeekList.add(3)
                                                }
                                                if (((key_val shr 4) and 0x01) == 1) {
                                                    checkWeekList.add(4)
                                                }
                                                if (((key_val shr 5) and 0x01) == 1) {
                                                    checkWeekList.add(5)
                                                }
                                                if (((key_val shr 6) and 0x01) == 1) {
                                                    checkWeekList.add(6)
                                                }
                                                d.checkWeekList = checkWeekList
                                            } else if (key.equals("e")) {
                                                d.enable = key_val
                                            } else if (key.equals("i")) {
                                                d.index = key_val
                                            } else if (key.equals("mo")) {
                                                d.mode = key_val
                                            } else if (key.equals("m")) {
                                                // Packed byte fields: mode from bits 0–7, both
                                                // brightness values from bits 8–15, and wc from bits
                                                // 16–23. For example, 0x030A02 gives mode 2,
                                                // brightness 10 and wc 3.
                                                d.m = key_val
                                                d.mode = key_val and 0xff
                                                d.rgbBriness = (key_val shr 8) and 0xff
                                                d.wcBriness = (key_val shr 8) and 0xff
                                                d.wc = (key_val shr 16) and 0xff
                                            } else if (key.equals("c")) {
                                                d.c = key_val
                                                // Same byte layout as "m": p takes bits 0–7 and r
                                                // takes bits 16–23, so 0x1E0005 gives p 5 and r 30.
                                                d.p = key_val and 0xff
                                                d.b = (key_val shr 8) and 0xff
                                                d.g = (key_val shr 8) and 0xff
                                                d.r = (key_val shr 16) and 0xff
                                            }
                                        }
                                        pclList.add(d)
                                    }
                                    // Posted only when "ta" is present. An empty array posts an
                                    // empty list, and a missing "ta" posts nothing.
                                    timerDataLiveData.postValue(pclList)

                                }

                            }
                        }
                    }
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * mTimerList must have at least seven names, read by index 0–6; a shorter list throws on the
     * worker thread. dataWeek holds checked day indexes in the same 0–6 range that the "r" bitmask
     * decoding produces. Duplicates or values outside that range change no row.
     */
    fun getWeekData(mTimerList : List<String> ,dataWeek : ArrayList<Int>) {

        thread {

            // A fresh list is built on a worker thread and posted, so a later call does not change
            // a list that observers already hold.
            val list: MutableList<TimerWeekBean> = mutableListOf()
            for (i in 0 until  7) {
                val bean = TimerWeekBean()
                bean.weekName = mTimerList[i]
                bean.check = false

                for (integer in dataWeek) {
                    if (integer == i) {
                        bean.check = true
                        break
                    }
                }
                list.add(bean)
            }
            // The field and the LiveData receive the same new list, assigned from the worker
            // thread.
            weekDataList = list
            weekDataLiveData.postValue(list)
        }
    }

}

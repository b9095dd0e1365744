/*
 * Prepares SD-card playback data for the screen. It turns raw record times into a deduplicated
 * SdTime list and maps SdTime entries onto a 1440-slot minute strip. It collects recording days
 * that arrive one call at a time and posts them after the last one. It also runs a 3-second tick
 * and posts buffering status. Results reach observers through LiveData posted from worker threads.
 * Day calls go through a single-thread executor, which onCleared shuts down.
 */
package com.alvelor.viewmodel

import androidx.lifecycle.MutableLiveData
import com.base.LogCtrl
import com.jallevan.mode.SdDay
import com.jallevan.mode.SdTime
import com.jallevan.viewmodel.LiveViewModel
import com.lorvinix.BaseViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.concurrent.thread

class SDVideoViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()
    /**
     * Reused across calls and posted by reference, so the list observers got is cleared on the
     * next call.
     */
    private val sdTimeList = mutableListOf<SdTime>()
    val sdTimeLiveData = MutableLiveData<MutableList<SdTime>>()
    private val sdList = ArrayList<String>()
    val timeViewLiveData = MutableLiveData<ArrayList<String>>()

    val liveBuffTimerData = MutableLiveData<Long>()
    val devicePlayStatusData = MutableLiveData<LiveViewModel.devicePlayStatus>()
    val sdPlayBackDaysLiveData = MutableLiveData<ArrayList<SdDay>>()
    private var timer: Timer? = null
    val sdDayList = ArrayList<SdDay>()
    private val sdDayExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onCleared() {
        super.onCleared()
        sdDayExecutor.shutdown()
    }

    /**
     * Ticks once immediately, then every 3000 ms on a daemon thread, posting the current time in
     * milliseconds.
     */
    fun onStartTimer() {
        timer = Timer(true).also {
            it.schedule(object: TimerTask() {
                override fun run() {
                    liveBuffTimerData.postValue(System.currentTimeMillis())
                }
            }, 0, 3000)
        }
    }

    fun onStopTimer() {
        timer?.let {
            timer?.cancel()
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared to let
            // onStartTimer create a new one.
            timer = null
        }
    }

    fun onAnalySdTimeData(
        day: Int,
        count: Int,
        time: IntArray,
        state: IntArray
    ) {
        // Reads the first count entries of time and state, which must hold at least that many; a
        // repeated time keeps its first state, so times [5,5,9] with states [0,1,0] give 5→"01"
        // and 9→"01".
        thread {
            sdTimeList.clear()
            val timeList = mutableListOf<Int>()
            for (i in 0 until count) {
                if (!timeList.contains(time[i])) {
                    timeList.add(time[i])
                    val sdTime = SdTime()
                    sdTime.time = time[i]
                    if (state[i] == 0) {
                        sdTime.setRecdType("01")
                    } else {
                        sdTime.setRecdType("02")
                    }
                    sdTimeList.add(sdTime)
                }
            }
            sdTimeLiveData.postValue(sdTimeList)
        }
    }

    /**
     * Builds 1440 slots, one per minute of the day. "0" means no recording, "1" type 01 and "2"
     * type 02. startPosition is the minute of the day, so startPosition 0 fills slot 0. A value
     * above 1439 would throw.
     */
    fun onAnalyTimeViewData(
        sdTimeList: MutableList<SdTime>
    ) {
        thread {
            sdList.clear()
            // One slot per minute of the day
            for (m in 0..1439) {
                sdList.add("0")
            }
            val sdTimeListSize = sdTimeList.size
            for (j in 0 until sdTimeListSize) {
                val sdTime = sdTimeList[j]
                if (sdTime != null) {
                    val recdType = sdTime.getRecdType()
                    if (recdType != null) {
                        val startPosition = sdTime.startPosition
                        if (startPosition >= 0) {
                            if (recdType == "01") {
                                sdList.set(startPosition, "1")
                            } else if (recdType == "02") {
                                sdList.set(startPosition, "2")
                            }
                        }
                    }
                }
            }
            timeViewLiveData.postValue(sdList)

        }
    }

    fun onSdPlayBackDays(
        data: String,
        count: Int,
        time: Int,
        index: Int
    ) {
        // The single thread runs calls in submission order, so days are appended as they arrive
        // and no two calls touch sdDayList at once.
        sdDayExecutor.execute {
            // Seconds become milliseconds as Long, since 1000 times a large Int overflows Int.
            val timeMIS = time.toLong() * 1000

            if (count > 0) {
                // Times of 1,000,000 seconds or less add no day but still count toward the
                // completion check below.
                if (timeMIS>1_000_000_000) {
                    // Index 0 starts a new batch, dropping days from the previous one.
                    if (index==0) {
                        sdDayList.clear()
                    }
                    val recordTime = parseServerTime(timeMIS)
                    // parseServerTime returns yyyyMMdd, so digits 0–3 give the year, 4–5 the month
                    // and 6–7 the day.
                    val year = recordTime.substring(0,4).toInt()
                    val mouth = recordTime.substring(4,6).toInt()
                    val day = recordTime.substring(6,8).toInt()
                    val sdDay = SdDay()
                    sdDay.year = year
                    sdDay.mouth =mouth
                    sdDay.day = day
                    sdDayList.add(sdDay)

                }
                // The list is posted only when the entry with index count-1 arrives.
                if (count==index +1){
                    sdPlayBackDaysLiveData.postValue(sdDayList)
                }
            }else{
                // A count of 0 posts an empty list so observers still get a reply.
                sdDayList.clear()
                sdPlayBackDaysLiveData.postValue(sdDayList)
            }
        }

    }

    /**
     * Formats milliseconds since the epoch as yyyyMMdd in UTC, so the day never shifts with the
     * phone's zone.
     */
    fun parseServerTime(serverTime: Long):String {
        val pattern ="yyyyMMdd"
        val format = SimpleDateFormat(pattern, Locale.CHINESE)
        format.timeZone = TimeZone.getTimeZone("GMT+0")
        return format.format(Date(serverTime))
    }

    fun setVideoBuffing(deviceID:String?,buffing:Boolean){
        // Sets fields on the shared LiveViewModel.devicePlayStatus object itself and posts it.
        val status = LiveViewModel.devicePlayStatus
        status.buffing = buffing
        status.deviceID = deviceID
        devicePlayStatusData.postValue(status)

    }
}

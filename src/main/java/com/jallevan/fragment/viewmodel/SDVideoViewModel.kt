/*
 * Builds the data for SD-card playback: a list of recording times, a 1440-slot per-minute strip
 * for the time bar, and the days that have recordings, each posted as a fresh copy through
 * LiveData from a background thread. onAnalySdTimeData turns raw arrays into SdTime items, and
 * onAnalyTimeViewData maps such items onto minutes of the day. Day packets run one at a time on a
 * single-thread executor that onCleared shuts down. A repeating timer posts the current time every
 * three seconds, and setVideoBuffing posts a device's buffering state.
 */
package com.jallevan.fragment.viewmodel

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
import java.util.concurrent.Executors
import kotlin.concurrent.thread

class SDVideoViewModel : BaseViewModel()  {
    private var timer: Timer? = null

    private val LOG = LogCtrl.getLog()

    //时间数据刷新通知
    val sdTimeLiveData = MutableLiveData<List<SdTime>>()
    /**
     * Shared by overlapping onAnalySdTimeData threads, so it is touched only under its own lock.
     */
    private val sdTimeList = ArrayList<SdTime>()

    private val sdList = ArrayList<String>()

    //时间进度条刷新view
    val timeViewLiveData = MutableLiveData<ArrayList<String>>()

    val liveBuffTimerData = MutableLiveData<Long>()

    val devicePlayStatusData = MutableLiveData<LiveViewModel.devicePlayStatus>()

    //今天是不是有SD卡可以播放的视频
    val sdPlayBackDaysLiveData = MutableLiveData<ArrayList<SdDay>>()


    /**
     * Built up across several onSdPlayBackDays packets; this class writes it only on the executor
     * thread.
     */
    val sdDayList = ArrayList<SdDay>()

    /**
     * One thread keeps day packets in arrival order, so the index-0 clear runs before later adds
     * and the last packet posts the full list.
     */
    private val sdDayExecutor = Executors.newSingleThreadExecutor()

    // The day-packet thread ends with the view model.
    override fun onCleared() {
        super.onCleared()
        sdDayExecutor.shutdown()
    }

    /**
     * The daemon timer fires at once and then every 3000 ms, posting System.currentTimeMillis() on
     * each tick until onStopTimer cancels it.
     */
    fun onStartTimer(){
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                val time = System.currentTimeMillis()
                liveBuffTimerData.postValue(time)
            }
        }, 0, 3000)
    }

    fun onStopTimer(){
        timer?.cancel()
        timer = null
    }

    /**
     * count must not exceed the length of time or state. State 0 becomes recdType "01" and any
     * other state "02", e.g. state [0, 3] gives "01", "02".
     */
    fun onAnalySdTimeData(day: Int, count: Int, time: IntArray,state: IntArray){
        thread {
            synchronized(sdTimeList) {
            // The shared list is cleared and refilled under its lock on a worker thread, and a
            // copy is posted, so observers never read it while a later call is rebuilding it.
            sdTimeList.clear()
            var list = ArrayList<Int>()
            for (i in 0 until count) {
                if(!list.contains(time[i])) {
                    var sdTime = SdTime()
                    sdTime.time = time[i]
                    if(state[i] == 0){
                        sdTime.recdType = "01"
                    }else{
                        sdTime.recdType = "02"
                    }
                    sdTimeList.add(sdTime)
                }
            }
            sdTimeLiveData.postValue(ArrayList(sdTimeList))
            }
        }
    }

    fun onAnalyTimeViewData(sdTimeList:List<SdTime>){
        thread {
            synchronized(sdList) {
            sdList.clear()
            // One "0" per minute of the day, 0 to 1439; the strip is rebuilt from scratch on each
            // call.
            for (i in 0..1439) {
                sdList.add("0")
            }

            val size = sdTimeList.size
            for (i in 0 until size) {
                val item = sdTimeList[i]
                if(item != null){
                    var recdType = item.recdType
                    if(recdType != null ) {
                        var start = item.startPosition
                        // startPosition is the minute of the day, so position 0 fills slot 0; a
                        // value above 1439 would go out of range.
                        if (start >= 0) {
                            // Types other than "01" and "02" leave the slot at "0"; e.g.
                            // startPosition 90 with "02" sets slot 90, which is 01:30, to "2".
                            if (recdType == "01") {
                                sdList[start] = "1"
                            } else if (recdType == "02") {
                                sdList[start] = "2"
                            }
                        }
                    }
                }
            }
            timeViewLiveData.postValue(ArrayList(sdList))
            }
        }
    }

    fun onSdPlayBackDays(data:String,count:Int, time: Int,index: Int){
        sdDayExecutor.execute {
            // time comes in seconds; a packet whose time in ms is not above 1000000000 adds no day
            // but still counts towards the final post.
            var activeTime = time.toLong() * 1000
            if(count > 0) {
                if(activeTime>1000000000) {
                    if(index == 0) {
                        sdDayList.clear()
                    }
                    var activeData = parseServerTime(activeTime)
                    var year = activeData.substring(0,4).toInt()
                    var mouth = activeData.substring(4,6).toInt()
                    var day = activeData.substring(6,8).toInt()
                    var item = SdDay()
                    item.year = year
                    item.mouth = mouth
                    item.day = day
                    sdDayList.add(item)
                }
                // The list is posted once, after the packet with index count-1; e.g. with count 3
                // it is cleared at index 0 and posted after index 2.
                if(count == index+1) {
                    sdPlayBackDaysLiveData.postValue(ArrayList(sdDayList))
                }
            }else {
                //没有检测到可以播放的视频
                sdDayList.clear()
                sdPlayBackDaysLiveData.postValue(ArrayList(sdDayList))
            }
        }
    }

    /**
     * Formats a millisecond time as yyyyMMdd in GMT, so onSdPlayBackDays can cut year, month and
     * day at offsets 0-4, 4-6 and 6-8; e.g. 86400000 gives "19700102".
     */
    fun parseServerTime(serverTime:Long):String{
        var formatter = SimpleDateFormat("yyyyMMdd", Locale.CHINESE)
        formatter.timeZone = TimeZone.getTimeZone("GMT+0")
        val nurl = formatter.format(Date(serverTime))
        return nurl;
    }

    fun setVideoBuffing( deviceID:String,buffing:Boolean){
        // devicePlayStatus is an object, so every call changes and posts that one shared instance.
        val item = LiveViewModel.devicePlayStatus
        item.buffing = buffing
        item.deviceID = deviceID
        devicePlayStatusData.postValue(item)
    }
}

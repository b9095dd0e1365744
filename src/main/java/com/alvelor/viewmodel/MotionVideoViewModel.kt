/*
 * Turns device replies about alarm history into LiveData events for the screen, keeps decoded
 * alarm snapshots keyed by time, sends history requests through the native P2P sender and builds
 * MP4 thumbnails. onAnalyData parses a JSON reply on a background thread. A first page (p_i 0) is
 * posted as a fresh list, and later pages are appended to the caller's list. Before posting, it
 * calls onStopTimer so the pull indicators end. updatePullRefreshing and updatePullLoading
 * schedule a delayed reset of those same flags for when no reply ends them first.
 */
package com.alvelor.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.base.LogCtrl
import com.base.jninative.NativeP2pSend
import com.jallevan.mode.MotionAlarm
import com.jallevan.mode.MotionAlarmAiEvenList
import com.jallevan.mode.SdMp4Bitmap
import com.jallevan.mode.SdMp4Progress
import com.lorvinix.BaseViewModel
import java.util.Collections
import java.util.Comparator
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class MotionVideoViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()

    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    val alarmViewLiveData = MutableLiveData<MotionAlarmAiEvenList>()
    val alarmNoMoreLiveData = MutableLiveData<Boolean>()
    /**
     * Only signals that imageCache gained an entry; observers read the bitmap from imageCache by
     * its time key.
     */
    val alarmImageLiveData = MutableLiveData<Boolean>()
    val alarmPlayBackFinishLiveData = MutableLiveData<Boolean>()
    val P2pMp4LiveData = MutableLiveData<SdMp4Progress>()
    val P2pMp4BitmapLiveData = MutableLiveData<SdMp4Bitmap>()

    private var timer: Timer? = null

    /**
     * Keys are the alarm time as a decimal string, set by onAnalyImageData; nothing in this class
     * removes entries.
     */
    var imageCache = HashMap<String, Bitmap>()


    /**
     * Posts false after delayTime ms on a daemon Timer thread, so the refresh indicator clears
     * even if no reply arrives; the field keeps only the newest Timer for onStopTimer to cancel.
     */
    fun updatePullRefreshing(delayTime: Long) {
        timer = Timer(true).also {
            it.schedule(object: TimerTask() {
                override fun run() {
                    pullRefreshingLiveData.postValue(false)
                }
            }, delayTime)
        }
    }

    fun updatePullLoading(delayTime: Long) {
        timer = Timer(true).also {
            it.schedule(object: TimerTask() {
                override fun run() {
                    pullLoadingLiveData.postValue(false)
                }
            }, delayTime)
        }
    }

    /**
     * Clears both indicator flags before cancelling whatever Timer is stored, so one parsed reply
     * ends refresh and load-more alike; the field is not reset to null.
     */
    private fun onStopTimer() {
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        timer?.let {
            timer?.cancel()
        }
    }

    /**
     * mMsg holds an object "m" whose "res" is itself a JSON string; its "a" picks the action:
     * "pb_f" posts playback finished, "ch_his_record" parses a history page, and any other value
     * is ignored. Malformed outer JSON is printed and nothing is posted.
     */
    fun onAnalyData(
        mMsg: String?,
        dataList: MutableList<MotionAlarm>,
        eventType: Int
    ) {
        try {
            val jResponseMsg = JSONObject(mMsg)
            val res = jResponseMsg.getJSONObject("m").getString("res")
            val jobjRes = JSONObject(res)
            val a = jobjRes.getString("a")
            if (a == "pb_f") {
                alarmPlayBackFinishLiveData.postValue(true)
            } else if (a == "ch_his_record") {
                // Parsing runs off the caller's thread; results reach observers only through
                // postValue.
                thread {
                    val list = mutableListOf<MotionAlarm>()
                    try {
                        // A reply without p_i is dropped and posts nothing, so the indicators then
                        // wait for their timers.
                        if (!jobjRes.has("p_i")) {
                            return@thread
                        }
                        val p_i = jobjRes.getInt("p_i")
                        // These fields must be present even though their values are not used
                        jobjRes.getInt("c_n")
                        // A missing or non-integer one throws JSONException, which drops the whole
                        // reply with no post.
                        jobjRes.getInt("t_n")
                        jobjRes.getInt("f_p")
                        // mid defaults to 0 when absent, so such a reply matches only eventType 0.
                        var mid = 0
                        if (jobjRes.has("mid")) {
                            mid = jobjRes.getInt("mid")
                        }

                        // Replies for another event type are ignored; for example eventType 2 with
                        // mid 0 posts nothing.
                        if (eventType != mid) {
                            return@thread
                        }

                        // Each element is read as a string and parsed again, so entries are JSON
                        // text rather than nested objects.
                        val recordJsonArry = jobjRes.getJSONArray("his")
                        var recordItemString: String?
                        val jsonArrayLen = recordJsonArry.length()
                        for (i in 0 until jsonArrayLen) {
                            recordItemString = recordJsonArry.getString(i)
                            val jRecordMsg = JSONObject(recordItemString)
                            val jRecordMsgKeys = jRecordMsg.keys()
                            val AlarmInfo = MotionAlarm(0)
                            // Unknown keys are skipped, and fields whose keys are absent keep the
                            // values MotionAlarm(0) gave them.
                            while (jRecordMsgKeys.hasNext()) {
                                val json_item = jRecordMsgKeys.next()
                                if (json_item == "i") {
                                    AlarmInfo.index = jRecordMsg.getInt(json_item)
                                } else if (json_item == "d") {
                                    AlarmInfo.zoneDst = jRecordMsg.getInt(json_item)
                                } else if (json_item == "h") {
                                    AlarmInfo.zoneHour = jRecordMsg.getInt(json_item)
                                } else if (json_item == "m") {
                                    AlarmInfo.zoneMinute = jRecordMsg.getInt(json_item)
                                } else if (json_item == "t") {
                                    AlarmInfo.recTime = jRecordMsg.getInt(json_item)
                                } else if (json_item == "s") {
                                    AlarmInfo.recState = jRecordMsg.getInt(json_item)
                                } else if (json_item == "offset") {
                                    AlarmInfo.recOffset = jRecordMsg.getInt(json_item)
                                } else if (json_item == "e_c") {
                                    AlarmInfo.setItemEventType(jRecordMsg.getString(json_item))
                                }
                            }
                            // Runs only after every key has been read, and before alarmDay is
                            // checked.
                            AlarmInfo.updateTime()
                            val Alarmday = AlarmInfo.alarmDay
                            // Skips records whose alarmDay contains "1970" and those whose
                            // itemEventType is "A4"; a null type is kept.
                            if (!Alarmday.contains("1970") && (AlarmInfo.itemEventType == null || !AlarmInfo.itemEventType.equals(
                                    "A4"
                                ))
                            ) {
                                // A first page fills a fresh local list; other pages append to the
                                // caller's dataList, which is then posted itself, so it grows
                                // across pages.
                                if (p_i == 0) {
                                    list.add(AlarmInfo)
                                } else {
                                    dataList.add(AlarmInfo)
                                }
                            }
                        }

                        // Both branches stop the timers and post a list tagged with mid; they
                        // differ only in which list is posted.
                        if (p_i == 0) {
                            onStopTimer()
                            val motionAlarmAiEvenList = MotionAlarmAiEvenList()
                            motionAlarmAiEvenList.dataList = list
                            motionAlarmAiEvenList.eventType = mid
                            alarmViewLiveData.postValue(motionAlarmAiEvenList)
                        } else {
                            onStopTimer()
                            val motionAlarmAiEvenList = MotionAlarmAiEvenList()
                            motionAlarmAiEvenList.dataList = dataList
                            motionAlarmAiEvenList.eventType = mid
                            alarmViewLiveData.postValue(motionAlarmAiEvenList)
                        }
                    } catch (e: JSONException) {
                        // A JSON error mid-parse prints the trace and posts nothing, not even the
                        // records already read.
                        e.printStackTrace()
                    }
                }
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Orders by recTime, newest first. Equal times compare as 0, so their existing order is kept.
     */
    @Synchronized
    fun sortSensorList(alarmInfoList: MutableList<MotionAlarm>) {

        // An empty list skips the sort.
        if (alarmInfoList.size > 0) {
            //排序，新添加event放最前列表最前
            Collections.sort(alarmInfoList, Comparator<MotionAlarm> { o1, o2 ->
                val ret: Int
                val mRecTime1 = o1.recTime
                val mRecTime2 = o2.recTime
                ret = when {
                    // Returning 1 when o1 is older puts it after o2; recTime 100 and 200 end up as
                    // 200, 100.
                    mRecTime1 < mRecTime2 -> 1
                    mRecTime1 > mRecTime2 -> -1
                    else -> 0
                }
                ret
            })
        }
    }


    /**
     * data must be non-null or the !! throws; the whole array is decoded, and a failed decode
     * yields null, so nothing is cached or posted.
     */
    fun onAnalyImageData(data: ByteArray?, len: Int, time: Int) {
        val bitMap = BitmapFactory.decodeByteArray(
            data!!,
            0, data.size
        )
        if (bitMap != null) {
            // time 42 is stored under "42"; a later image with the same time replaces the earlier
            // one.
            imageCache.put("$time", bitMap)
            alarmImageLiveData.postValue(true)
        }

    }

    fun getNotificationHistory(
        deviceId: String?,
        curPageIndex: Int,
        startTime: Int,
        endTime: Int
    ) {
        // Forwards the page index and time range to the native sender; nothing is returned here.
        NativeP2pSend.getInstance().P2PNotificationHistory(
            deviceId,
            curPageIndex,
            startTime,
            endTime
        )
    }

    fun getNotificationHistory(
        deviceId: String?,
        curPageIndex: Int,
        startTime: Int,
        endTime: Int,
        evetType: Int
    ) {
        NativeP2pSend.getInstance().P2PNotificationHistory(
            deviceId,
            curPageIndex,
            startTime,
            endTime,
            evetType
        )
    }

    fun getNotificationHistory(
        deviceId: String?,
        curPageIndex: Int,
        evetType: Int
    ) {
        NativeP2pSend.getInstance().P2PNotificationHistory(
            deviceId,
            curPageIndex,
            evetType
        )
    }

    /**
     * id is stored in the time field of the posted SdMp4Progress.
     */
    fun SetP2pMp4LiveData(id:Int,isComd:Boolean,isProgress:Int){
        val sdMp4Progress = SdMp4Progress()
        sdMp4Progress.time = id
        sdMp4Progress.isComd = isComd
        sdMp4Progress.isProgress = isProgress
        P2pMp4LiveData.postValue(sdMp4Progress)
    }

    /**
     * The thumbnail is built on a new thread and posted in finally, so observers get one post per
     * call; if creation throws, time, bitmap, fileName and isPlay keep SdMp4Bitmap's defaults.
     */
    fun getMp4Bitmap(time:Int,fileName:String,isPlay:Boolean) {
        thread {
            val sdMp4Bitmap = SdMp4Bitmap()
            try {
                val bitmapThumbnail = ThumbnailUtils.createVideoThumbnail(fileName, MediaStore.Video.Thumbnails.MINI_KIND)
                sdMp4Bitmap.time = time
                sdMp4Bitmap.bitmap = bitmapThumbnail
                sdMp4Bitmap.fileName = fileName
                sdMp4Bitmap.isPlay = isPlay

            } catch (e: Exception){

            }finally {
                P2pMp4BitmapLiveData.postValue(sdMp4Bitmap)
            }
        }
    }


}

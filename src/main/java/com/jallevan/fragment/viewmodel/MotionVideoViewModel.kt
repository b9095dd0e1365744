/*
 * Turns P2P replies about motion-alarm history into LiveData updates for the alarm video screen,
 * and passes history requests to NativeP2pSend. onAnalyData filters a reply by its action, then
 * parses the history page on a worker thread and posts a MotionAlarmAiEvenList. Short daemon
 * timers clear the pull-refresh and pull-load flags, and a parsed page clears both at once.
 * Decoded alarm images go into imageCache keyed by time, and MP4 progress and thumbnails are
 * posted as separate LiveData values.
 */
package com.jallevan.fragment.viewmodel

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
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

class MotionVideoViewModel : BaseViewModel()  {
    /**
     * Holds only the most recent Timer made by updatePullRefreshing or updatePullLoading, and
     * onStopTimer cancels only that one.
     */
    private var timer: Timer? = null

    private val LOG = LogCtrl.getLog()

    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    //用于报警录像列表刷新
    val alarmViewLiveData = MutableLiveData<MotionAlarmAiEvenList>()
    //通知是否加载到底部
    val alarmNoMoreLiveData = MutableLiveData<Boolean>()
    //通知获取到图片数据
    val alarmImageLiveData = MutableLiveData<Boolean>()

    val alarmPlayBackFinishLiveData = MutableLiveData<Boolean>()

    val P2pMp4LiveData = MutableLiveData<SdMp4Progress>()

    val P2pMp4BitmapLiveData = MutableLiveData<SdMp4Bitmap>()

    /**
     * Decoded thumbnails keyed by the alarm time as a decimal string, e.g. time 1700 gives key
     * "1700"; alarmImageLiveData only signals that a new entry arrived.
     */
    var imageCache  = HashMap<String, Bitmap>()

    /**
     * Posts false to pullRefreshingLiveData after delayTime ms on a daemon Timer, so the refresh
     * indicator stops even if no reply comes; postValue is used because the task runs off the main
     * thread.
     */
    fun updatePullRefreshing(delayTime: Long) {
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Same as updatePullRefreshing, but for the load-more flag.
     */
    fun updatePullLoading(delayTime: Long) {
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Clears both flags together; it is called from the onAnalyData worker thread, hence
     * postValue.
     */
    private fun onStopTimer(){
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        timer?.cancel()
    }


    fun onAnalyData(mMsg: String, dataList: MutableList<MotionAlarm>, eventType:Int){
        // A first parse on the caller's thread reads the action from m.res, which is itself a JSON
        // string, so playback-finish and unrelated replies return early without starting a thread.
        try{
            val res = JSONObject(mMsg).getJSONObject("m").getString("res")
            val resjson = JSONObject(res)
            val action = resjson.getString("a")

            if(action=="pb_f") {
                alarmPlayBackFinishLiveData.postValue(true)
                return
            }

            if (action != "ch_his_record") {
                return
            }
        }catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        // The worker parses the message again from scratch; any JSONException, such as a missing
        // c_n, t_n or f_p key, drops the whole page without posting.
        thread {
            val templist = ArrayList<MotionAlarm>()
            try {
                val rowJson = JSONObject(mMsg)
                val jm = rowJson.getJSONObject("m")
                val jb = jm.getString("res")
                val json = JSONObject(jb)
                // Replies without p_i post nothing and leave the pull flags as they are.
                if (json.has("p_i")) {
                    val pageIndex = json.getInt("p_i")
                    val cout = json.getInt("c_n")
                    val total = json.getInt("t_n")
                    val pages = json.getInt("f_p")
                    // A reply without mid counts as event type 0, and a page for an event type
                    // other than the one asked for is dropped before any list is touched.
                    val temp = if (json.has("mid")) json.getInt("mid") else 0
                    if (eventType != temp) return@thread
                    val arr = json.getJSONArray("his")
                    val len = arr.length()
                    for (i in 0 until len) {
                        // Each his entry is itself a JSON string that is parsed again; unknown
                        // keys are ignored and missing ones keep MotionAlarm's defaults.
                        val objJSON = arr.getString(i)
                        val tempjson = JSONObject(objJSON)
                        val keys = tempjson.keys()
                        val alarm = MotionAlarm(0)
                        while (keys.hasNext()) {
                            val jsonkey = keys.next().toString()
                            if (jsonkey == "i") {
                                alarm.index = tempjson.getInt(jsonkey)
                            } else if (jsonkey == "d") {
                                alarm.zoneDst = tempjson.getInt(jsonkey)
                            } else if (jsonkey == "h") {
                                alarm.zoneHour = tempjson.getInt(jsonkey)
                            } else if (jsonkey == "m") {
                                alarm.zoneMinute = tempjson.getInt(jsonkey)
                            } else if (jsonkey == "t") {
                                alarm.recTime = tempjson.getInt(jsonkey)
                            } else if (jsonkey == "s") {
                                alarm.recState = tempjson.getInt(jsonkey)
                            } else if (jsonkey == "offset") {
                                alarm.recOffset = tempjson.getInt(jsonkey)
                            }else if (jsonkey == "e_c") {
                                alarm.itemEventType = tempjson.getString(jsonkey)
                            }
                        }
                        alarm.updateTime()
                      // Entries whose alarmDay, as set by updateTime, contains 1970 are skipped.
                      if(!(alarm.alarmDay.contains("1970"))){
                          // A4 events are left out of the list
                          if(alarm.itemEventType == null || alarm.itemEventType != "A4"){
                              // Page 0 starts a fresh list, while later pages are appended to the
                              // caller's dataList from this worker thread, so the caller must not
                              // change that list at the same time. Example: page 0 with a, b posts
                              // [a, b]; page 1 with c then posts dataList plus c.
                              if (pageIndex == 0) {
                                  templist.add(alarm)
                              }else {
                                  dataList.add(alarm)
                              }
                          }
                      }
                    }
                    // Both branches stop the pull indicators and post the list with the reply's
                    // event type; on later pages the posted list is the same dataList object the
                    // caller passed in.
                    if (pageIndex == 0) {
                        onStopTimer()
                        val list = MotionAlarmAiEvenList()
                        list.dataList = templist
                        list.eventType = temp
                        alarmViewLiveData.postValue(list)
                    } else {
                        onStopTimer()
                        val list = MotionAlarmAiEvenList()
                        list.dataList = dataList
                        list.eventType = temp
                        alarmViewLiveData.postValue(list)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 排序
     */
    @Synchronized
    fun sortSensorList(alarmInfoList: MutableList<MotionAlarm>){
        // An empty list is left untouched; @Synchronized locks this view model, so two calls on it
        // do not sort at the same time.
        if(alarmInfoList.size>0){
            // Newest first by recTime; equal times compare as equal.
            Collections.sort(alarmInfoList) { o1, o2 ->
                o2.recTime.compareTo(o1.recTime)
            }
        }
    }
    /**
     * data must not be null, since the !! throws, and the whole array is decoded. A failed decode
     * gives null, and then nothing is cached or posted.
     */
    fun onAnalyImageData(data: ByteArray?, len: Int,time: Int) {
        val bitmap =  BitmapFactory.decodeByteArray(data, 0, data!!.size)
        if(bitmap != null){
             imageCache[time.toString()+""] = bitmap
             alarmImageLiveData.postValue(true)
        }
    }

    /**
     * The three overloads pass their arguments straight to the native P2P sender; no reply is
     * returned here.
     */
    fun getNotificationHistory(  deviceId: String, curPageIndex: Int, startTime: Int, endTime: Int){
        NativeP2pSend.getInstance().P2PNotificationHistory(deviceId, curPageIndex, startTime, endTime,)
    }
    fun getNotificationHistory(  deviceId: String, curPageIndex: Int, startTime: Int, endTime: Int,evetType:Int){
        NativeP2pSend.getInstance().P2PNotificationHistory(deviceId, curPageIndex, startTime, endTime,evetType)
    }

    fun getNotificationHistory(deviceId: String, curPageIndex: Int, evetType:Int){
        NativeP2pSend.getInstance().P2PNotificationHistory(deviceId, curPageIndex,evetType)
    }

    /**
     * Packs id as time, the command flag and the progress into a new SdMp4Progress; postValue lets
     * this be called from any thread.
     */
    fun SetP2pMp4LiveData(id:Int ,isComd:Boolean ,isProgress:Int){
        val data = SdMp4Progress()
        data.time = id
        data.comd = isComd
        data.progress = isProgress
        P2pMp4LiveData.postValue(data)
    }

    /**
     * Builds a mini thumbnail of the video file on a worker thread. The finally block always
     * posts: if the thumbnail call throws, the SdMp4Bitmap keeps its defaults, and a null
     * thumbnail is posted with the other fields set.
     */
    fun getMp4Bitmap(time:Int ,fileName:String ,isPlay:Boolean){
        thread {
            val data = SdMp4Bitmap()
            try{
              val bitmap =  ThumbnailUtils.createVideoThumbnail(fileName, MediaStore.Video.Thumbnails.MINI_KIND)
                data.time  = time
                data.bitmap = bitmap
                data.fileName = fileName
                data.play = isPlay

            }catch (e:Exception){

            }finally {
                P2pMp4BitmapLiveData.postValue(data)
            }
        }
    }
}

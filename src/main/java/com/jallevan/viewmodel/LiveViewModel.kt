/*
 * Backs a live-view screen: timers, worker threads and network callbacks turn device state into
 * LiveData values that the screen observes. Each Timer field drives one signal, either periodic
 * ticks or a one-shot flag, from a background thread, so every update goes through postValue.
 * Device settings are read from ipcCtrl.mMemoryCache and turned into an AIStatusBean or status
 * strings, while PTZ and detection-region commands are built here and handed to ipcCtrl. Firmware
 * checks go through MvvmDataProcess, whose callback posts either an update url or the string
 * "200". Only onStartAiTimer and onStartTimerCallYuvBuffing stop their previous timer themselves;
 * the other starters rely on the matching stop call.
 */
package com.jallevan.viewmodel

import android.content.Context
import android.graphics.Point
import android.media.ThumbnailUtils
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.alvelor.AIStatusBean
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.jninative.NativeAgent
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.MyUtil
import com.jallevan.ipcCtrl
import com.jallevan.mode.SdMp4Bitmap
import com.jallevan.mode.SdMp4Progress
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LiveViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()

    val deviceInfoData = MutableLiveData<Boolean>()
    val liveBuffTimerData = MutableLiveData<Long>()
    val timeOutData = MutableLiveData<Boolean>()

    val mp4TimerData = MutableLiveData<Int>()

    val aiStatusData = MutableLiveData<AIStatusBean>()

    val ipcMultichanData = MutableLiveData<List<List<DevicesBean.ListBean>>>()

    val devicePlayStatusData = MutableLiveData<devicePlayStatus>()

    val multichannelData = MutableLiveData<Boolean>()

    val aiTimerData = MutableLiveData<Boolean>()

    val resetTimeLiveData = MutableLiveData<String>() //time 时间  hp_tm=自动归位时长
    val homePositionLiveData = MutableLiveData<String>()
    /**
     * Shared by onStartTimer and onStartTimerMp4, so whichever started last is the timer that
     * onStopTimer and onStopTimerMP4 reach.
     */
    private var timer: Timer? = null

    private var timerCallYuvBuffing: Timer? = null

    private var timerMultichannel: Timer? = null
    private var timerTimeOut: Timer? = null
    private var aiTimer: Timer? = null

    /**
     * Rebuilt on each onAiUpdateDeviceInfo call from the repeat bitmask, and holds day indexes 0
     * to 6.
     */
    private var dataWeekList: ArrayList<Int> = ArrayList()
    val P2pMp4LiveData = MutableLiveData<SdMp4Progress>()
    val P2pMp4BitmapLiveData = MutableLiveData<SdMp4Bitmap>()

    private val mvvmDataProcess = MvvmDataProcess(this)

    val fwInfoLiveData = MutableLiveData<String>()

    fun onStartAiTimer() {
        // Cancelling first keeps a single one-second ticker alive across repeated calls. The first
        // tick fires immediately because the delay is 0.
        onStopAiTimer()
        aiTimer = Timer(true)
        aiTimer?.schedule(object : TimerTask() {
            override fun run() {
                aiTimerData.postValue(true)
            }
        }, 0, 1000)
    }

    fun onStopAiTimer() {
        aiTimer?.let {
            aiTimer?.cancel()
            aiTimer = null
        }
    }

    fun onAiUpdateDeviceInfo(cxt: Context, deviceId: String?) {
        // Runs on a worker thread, so the result reaches observers through postValue. A
        // JSONException anywhere in the block stops the update, and nothing is posted.
        thread {
            var aiTime = ""
            var aiTimerFlags = false
            val s = ipcCtrl.mMemoryCache[deviceId + "pd_det"]
            try {
                val jsonObject = JSONObject(s)
                if (jsonObject.has("tm_s")) {
                    val tm_s = jsonObject.getInt("tm_s")
                    if (tm_s == 1) {
                        aiTimerFlags = true
                        val tmr: Int = jsonObject.getInt("tm_r")
                        // tm_r packs four byte fields, and the comparison below treats bytes 0 and
                        // 1 as start hour and minute and bytes 2 and 3 as end hour and minute.
                        // Example: bytes 22,0,6,30 give 1320 > 390, so the text is
                        // "22:00~06:30(+1)". Bytes 8,0,18,0 give "08:00~18:00".
                        val bytes: ByteArray = MyUtil.intToByteArray(tmr)
                        if (bytes.size > 3) {
                            val b1: Byte = bytes[0]
                            val b2: Byte = bytes[1]
                            val b3: Byte = bytes[2]
                            val b4: Byte = bytes[3]
                            var str1 = (b1).toString()
                            var str2 = (b2).toString()
                            var str3 = (b3).toString()
                            var str4 = (b4).toString()
                            // Single-digit fields get a leading zero so each part has two
                            // characters, e.g. 5 becomes "05".
                            if (b1 < 10) str1 = "0" + b1
                            if (b2 < 10) str2 = "0" + b2
                            if (b3 < 10) str3 = "0" + b3
                            if (b4 < 10) str4 = "0" + b4
                            // the end time ends the next day unless it lies after the start time
                            if (b1 * 60 + b2 > b3 * 60 + b4 || b1 * 60 + b2 == b3 * 60 + b4) {
                                // Equal start and end times also take the (+1) suffix.
                                aiTime = "$str1:$str2~$str3:$str4(+1)"
                            } else {
                                aiTime = "$str1:$str2~$str3:$str4"
                            }
                        }
                    } else {
                        aiTimerFlags = false
                    }
                }
                // The repeat days are read even when tm_s is absent or 0, so weekDay is filled on
                // every successful post.
                val s4 = ipcCtrl.mMemoryCache[deviceId + "pd_dettm_rpt"]
                dataWeekList.clear()
                // Bit n marks day index n, e.g. 5 (binary 101) yields [0, 2]. A value that
                // FCI.isNumeric rejects leaves the list empty.
                if (FCI.isNumeric(s4)) {
                    val dayi = s4!!.toInt()
                    if ((dayi shr 0) and 1 == 1) dataWeekList.add(0)
                    if ((dayi shr 1) and 1 == 1) dataWeekList.add(1)
                    if ((dayi shr 2) and 1 == 1) dataWeekList.add(2)
                    if ((dayi shr 3) and 1 == 1) dataWeekList.add(3)
                    if ((dayi shr 4) and 1 == 1) dataWeekList.add(4)
                    if ((dayi shr 5) and 1 == 1) dataWeekList.add(5)
                    if ((dayi shr 6) and 1 == 1) dataWeekList.add(6)
                }
                val week: String = ipcCtrl.getCheckWeekText(cxt, dataWeekList)
                val bean = AIStatusBean()
                bean.isAiTimerFlags = aiTimerFlags
                bean.time = aiTime
                bean.weekDay = week
                bean.deviceID = deviceId
                aiStatusData.postValue(bean)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Parses msg as nested JSON: field m, then its res string parsed again, then action a.
     * dev_conf posts "time" and home_position posts "hp_tm" to resetTimeLiveData. For
     * home_position with opt "0", the r value also goes to homePositionLiveData.
     */
    fun onUpdateDeviceInfo(deviceId: String?, msg: String?) {
        try {
            val jsonObject1 = JSONObject(msg)
            val jsonObject2 = jsonObject1.getJSONObject("m")
            val str5 = jsonObject2.getString("res")
            val wBoxMsg = JSONObject(str5)
            val step = wBoxMsg.getString("a")
            if (step == "dev_conf") {//dev_conf  home_position
                resetTimeLiveData.postValue("time")
            } else if (step == "home_position") {
                resetTimeLiveData.postValue("hp_tm")
                val opt = wBoxMsg.getString("opt")
                if (opt == "0") {//查询
                    val r = wBoxMsg.getString("r")
                    homePositionLiveData.postValue(r)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Posted after the try block, so observers are notified even when parsing failed.
        deviceInfoData.postValue(true)
    }

    fun onStartTimer() {
        // Ticks every 3000 ms from time 0, posting the current wall-clock time.
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val currentTimeMillis: Long = System.currentTimeMillis()
                liveBuffTimerData.postValue(currentTimeMillis)
            }
        }, 0, 3000)
    }

    fun onStopTimerMP4() {
        // Cancels without clearing the field, unlike onStopTimer.
        timer?.apply {
            cancel()
        }
    }

    fun onStartTimerMp4() {
        // The counter lives in the closure and restarts at 0 on each start, so the values 0, 1, 2
        // and so on arrive every 1200 ms.
        var i = 0
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                mp4TimerData.postValue(i)
                i++
            }
        }, 0, 1200)
    }

    fun onStopTimer() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    fun onStartTimerCallYuvBuffing() {
        onStopTimerCallYuvBuffing()
        // The flag stays true for a 3000 ms window. Calling again cancels the pending reset, so
        // the window restarts from the new call.
        NativeAgent.callBackYuvBuffingStatus = true
        timerCallYuvBuffing = Timer(true)
        timerCallYuvBuffing?.schedule(object : TimerTask() {
            override fun run() {
                NativeAgent.callBackYuvBuffingStatus = false
            }
        }, 3000)
    }

    fun onStopTimerCallYuvBuffing() {
        timerCallYuvBuffing?.apply {
            cancel()
        }
    }

    fun onStartTimerMultichannel() {
        // One-shot: posts true once, 500 ms after the call.
        timerMultichannel = Timer(true)
        timerMultichannel?.schedule(object : TimerTask() {
            override fun run() {
                multichannelData.postValue(true)
            }
        }, 500)
    }

    fun onStopTimerMultichannel() {
        timerMultichannel?.apply {
            cancel()
        }
    }

    fun onStartTimerTimeOut(time: Long) {
        // One-shot after time milliseconds. A negative time makes Timer.schedule throw
        // IllegalArgumentException.
        timerTimeOut = Timer(true)
        timerTimeOut?.schedule(object : TimerTask() {
            override fun run() {
                timeOutData.postValue(true)
            }
        }, time)
    }

    fun onStopTimerTimeOut() {
        timerTimeOut?.apply {
            cancel()
        }
    }

    //right=1; up=2; left=3; down=4
    fun sendPtzCtrl(productId: String?, deviceId: String?, index: Int, enable: Int) {
        // An index outside 1 to 4 leaves cmd at 0, which is still passed to ipcCtrl.
        var cmd = 0
        if (index == 1) {
            cmd = Config.IpcPTZ.right
        } else if (index == 2) {
            cmd = Config.IpcPTZ.up
        } else if (index == 3) {
            cmd = Config.IpcPTZ.left
        } else if (index == 4) {
            cmd = Config.IpcPTZ.down
        }
        ipcCtrl.sendPtzCtrl(productId, deviceId, cmd, enable)
    }

    fun getIPCList(dateList: List<DevicesBean.ListBean>) {
        thread {
            var ipcList: MutableList<List<DevicesBean.ListBean>> = ArrayList()
            // Splits the list into pages of four. For example, 10 devices give k = 2 full pages
            // [0,4) and [4,8), plus a remainder page [8,10). Four or fewer devices give one page,
            // and an empty list posts an empty result. Pages are subList views of dateList, not
            // copies.
            if (dateList.size > 0) {
                val total = dateList.size
                if (total > 4) {
                    var k = 0
                    k = total / 4
                    for (i in 0 until k) {
                        ipcList.add(dateList.subList(i * 4, i * 4 + 4))
                    }
                    if (total > k * 4) {
                        ipcList.add(dateList.subList(k * 4, total))
                    }
                } else {
                    ipcList.add(dateList.subList(0, total))
                }
            }
            LOG.e("AAAAAA " + ipcList.size)
            ipcMultichanData.postValue(ipcList)
        }
    }

    /**
     * A single shared object, so every post from setVideoBuffing sends this same instance. An
     * observer reading it later sees the latest deviceID and buffing values, not those of the post
     * it is handling.
     */
    object devicePlayStatus {
        var buffing = false
        var deviceID: String? = null
    }

    fun setVideoBuffing(deviceID: String?, buffing: Boolean) {
        val bean = devicePlayStatus
        bean.apply {
            this.buffing = buffing
            this.deviceID = deviceID
        }
        devicePlayStatusData.postValue(bean)
    }

    /**
     * Each point becomes one integer: its x as a percentage of with, shifted left 8 bits, plus its
     * y as a percentage of high. Example: (320,120) on 640 by 480 gives 50 shl 8 = 12800, plus 25,
     * so p = 12825. A null data list throws inside the try block, and nothing is sent.
     */
    fun setPdDet(data: ArrayList<Point>?, productId: String?, deviceId: String?, high: Int, with: Int) {
        thread {
            var coord: Int = 0
            try {
                val ja = JSONArray()
                for (point in data!!) {
                    val x = (point.x.toFloat() / with * 100f).toInt().shl(8)
                    val y = (point.y.toFloat() / high * 100f).toInt()

                    coord = x + y
                    val json = JSONObject()
                    json.put("p", coord)
                    ja.put(json)
                }
                ipcCtrl.sendSetAIReg(productId, deviceId, ja)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Wraps the arguments into an SdMp4Progress, with id stored as time.
     */
    fun SetP2pMp4LiveData(id: Int, isComd: Boolean, isProgress: Int) {
        val bean = SdMp4Progress()
        bean.time = id
        bean.isComd = isComd
        bean.isProgress = isProgress
        P2pMp4LiveData.postValue(bean)
    }

    fun getMp4Bitmap(time: Int, fileName: String, isPlay: Boolean) {
        // If createVideoThumbnail throws, the bean is still posted from finally, with none of its
        // fields set.
        thread {
            val bitmap = SdMp4Bitmap()
            try {
                val videoThumbnail = ThumbnailUtils.createVideoThumbnail(
                    fileName, MediaStore.Images.Thumbnails.MINI_KIND
                )
                bitmap.apply {
                    setTime(time)
                    setBitmap(videoThumbnail)
                    setFileName(fileName)
                    setPlay(isPlay)
                }
            } catch (e: Exception) {
            } finally {
                P2pMp4BitmapLiveData.postValue(bitmap)
            }
        }

    }

    fun sendGetFwInfo(deviceId: String?, mcu_version: String?, fwVersion: String?) {
        // The device number comes from the cache key devIdInt_<deviceId>. It stays 0 when that
        // entry is missing or not numeric.
        var devIdInt = 0
        val devIdInt_ = ipcCtrl.mMemoryCache["devIdInt_$deviceId"]
        if (FCI.isNumeric(devIdInt_)) {
            devIdInt = devIdInt_!!.toInt()
        }
        mvvmDataProcess.onSendGetFwInfo(ipcCtrl.mCache.amDomain, ipcCtrl.mCache.amPort, ipcCtrl.mCache.amToken,devIdInt,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only status 200 is handled; any other status posts nothing to
                    // fwInfoLiveData.
                    if (data.status == 200) {
                        try {
                            onFwUpdate(data,mcu_version,fwVersion)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Posts the url of the first fwList entry for which FCI.compareVersion(installed, version) is
     * negative. It posts "200" when no entry qualifies, when fwList is absent or when msgObjects
     * is empty. chipIndex 0 is compared with fwVersion and 1 with mcu_version; any other index is
     * skipped.
     */
    @Throws(JSONException::class)
    fun onFwUpdate(data: AmMsgRespBean, mcu_version: String?, fwVersion: String?) {
        if (data.msgObjects == null || data.msgObjects.size == 0) {
            fwInfoLiveData.postValue("200")
            return
        }
        val mMsg = data.msgObjects[0] as String
        // An empty first message returns without posting anything.
        if (mMsg.isEmpty()) {
            return
        }
        LOG.d("fwVersion mMsg :$mMsg")
        val jsonObject = JSONObject(mMsg)
        if (jsonObject.has("fwList")) {
            val fwArray = jsonObject.getJSONArray("fwList")
            val fwCount = fwArray.length()
            for (i in 0 until fwCount) {
                // Each array element is read as a string and parsed again as an object. Keys other
                // than version, url and chipIndex are ignored, and missing keys keep the defaults
                // -1, "0" and empty.
                val jsonString = fwArray.getString(i)
                //解析出每个Fw的信息
                val obj = JSONObject(jsonString)
                val it: Iterator<String> = obj.keys()
                var chipIndex = -1
                var version = "0"
                var url: String = ""
                while (it.hasNext()) { // 遍历JSONObject
                    val key = it.next()
                    if (key == "version") {
                        version = obj.getString(key)
                    } else if (key == "url") {
                        url = obj.getString(key)
                    } else if (key == "chipIndex") {
                        chipIndex = obj.getInt(key)
                    }
                }
                if (chipIndex == 0) {
                    val newId = FCI.compareVersion(fwVersion, version)
                    if (newId < 0) {
                        fwInfoLiveData.postValue(url)
                        // Returns at the first match, so later entries are not checked and "200"
                        // is not posted.
                        return
                    }
                } else if (chipIndex == 1) {
                    val newId = FCI.compareVersion(mcu_version, version)
                    if (newId < 0) {
                        fwInfoLiveData.postValue(url)
                        return
                    }
                }
            }
            fwInfoLiveData.postValue("200")


        } else {
            fwInfoLiveData.postValue("200")
        }
    }
}

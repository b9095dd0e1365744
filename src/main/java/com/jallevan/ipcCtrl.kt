/*
 * A singleton of helpers for a camera device screen: shared cache accessors, status bar styling, a
 * shutter-sound player, JPEG snapshot saving, dialogs for alarm and door messages, repeat-day
 * text, and many senders of device commands. Most senders follow one path: they put an action name
 * under key "a" and its parameters into a Bundle, turn it into a string with
 * BcpMessage.buildActionMessage, and pass that with the product and device ids to NativeSendMsg.
 * sendSetAIReg instead builds its JSON envelope by hand. The shutter sound needs initSnapSound
 * before Capture, and releaseMedia frees it. State shared across calls is held in mediaPlayer,
 * barColor and four public record maps.
 */
package com.jallevan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.AlarmSosDialog
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.analysis.DevicesMger
import com.base.jninative.CMCache
import com.base.jninative.Cache
import com.base.jninative.MemoryCache
import com.base.jninative.NativeSendMsg
import com.base.utils.BcpMessage
import com.base.utils.FCI
import com.base.utils.acMger
import com.pellanor.JCCloudRecordBean
import com.module.ipc.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

object ipcCtrl {
    /**
     * Logger used by sendSetAIReg and sendPtzCtrl to print the message text they send.
     */
    private val LOG = LogCtrl.getLog()
    /**
     * 获取缓存接口
     */
    fun getMCache(): Cache {
        // Returns whatever CMCache.getCache() yields on each call; this object stores no reference
        // of its own.
        return CMCache.getCache()
    }
    fun getMMemoryCache(): MemoryCache {
        return CMCache.getMemoryCache()
    }
    fun getAccountMger(): DevicesMger = acMger.getAcMger()
    /**
     * The explicit JVM getter names are needed because Kotlin would otherwise name these getters
     * getMCache, getMMemoryCache and getAccountMger, which clash with the functions of the same
     * signature above.
     */
    @get:JvmName("mCacheProperty") val mCache: Cache get() = getMCache()
    @get:JvmName("mMemoryCacheProperty") val mMemoryCache: MemoryCache get() = getMMemoryCache()
    @get:JvmName("accountMgerProperty") val accountMger: DevicesMger get() = getAccountMger()

    /**
     * Holds the last value passed to setBarColor; it starts as the R.color.C8_color resource id.
     */
    var barColor = R.color.C8_color

    /**
     * Stores the value before styling so later reads of barColor see it, then makes the bar
     * transparent, applies the color, and switches the status bar text to dark.
     */
    fun setBarColor(context: Activity, barColor: Int) {
        this.barColor = barColor
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)//状态栏颜色
        StatusBarUtils.setStatusBarBlack(context)//状态栏字体黑色
    }

    /**
     * Gives each device a client id that is stable for the life of the memory cache. The key is
     * deviceId followed by "clientId"; a null deviceId is concatenated as the text "null".
     */
    private fun getClientId(deviceId: String?): String? {

        var clientId: String? = getMMemoryCache().get(deviceId + "clientId")
        if (clientId.isNullOrEmpty()) {
            // Math.random() lies in [0, 1), so the suffix is 0 to 999999; for example 0.4237 times
            // 1000000 truncates to 423700, giving "android_423700".
            clientId = "android_" + (Math.random() * 1000000).toInt()
            // Stored so that later calls for the same device read this id back instead of drawing
            // a new one.
            getMMemoryCache().set(deviceId + "clientId", clientId)
        }
        return clientId
    }
    /**
     * Builds the shutter player once; while mediaPlayer is non-null, further calls do nothing.
     */
    fun initSnapSound(activity: Context){
        var am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // A raw resource is a slice of the package file, so the descriptor comes with a start
            // offset and a length, and all three are passed to setDataSource so the player reads
            // only that slice.
            val file = activity.resources.openRawResourceFd(R.raw.camera)
            try {
                mediaPlayer?.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                // The player no longer needs this descriptor once setDataSource has returned, so
                // it is closed here.
                file.close()
                mediaPlayer!!.setVolume(0f, 0.6f)
                // prepare runs synchronously, so by the time this method returns Capture can start
                // playback at once.
                mediaPlayer!!.prepare()
            } catch (e: IOException) {
                // Clearing the field makes Capture a no-op and lets the next initSnapSound try
                // again from scratch.
                mediaPlayer = null
            }
        }
    }

    //快门声音 start

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Plays the loaded shutter sound and does nothing when initSnapSound has not succeeded.
     */
    fun Capture() {
        mediaPlayer?.start()
    }

    /**
     * Stops and releases the player, then nulls the field so a later initSnapSound creates a fresh
     * one.
     */
    fun releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    //快门声音 end


    fun saveSnapDir(context:Context, bitmap: Bitmap?) {
        // JPEG compression quality on the 0 to 100 scale.
        var quality = 60
        if (bitmap != null) {
            val path: String = FCI.getSnapshotPath()
            // The time part is eight date digits, an underscore and six time digits, so two
            // snapshots taken in the same second get the same name and the later one overwrites
            // the earlier.
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
            val time = sdf.format(Date())
            // The file name is the FCI.IPC_PIC_FILE_NAME prefix, then the timestamp, then ".jpg".
            val fileurl = FCI.IPC_PIC_FILE_NAME + time + ".jpg"
            /**
             * 原尺寸
             */
            val width: Int = bitmap.getWidth() //获取宽
            val height: Int = bitmap.getHeight() //获取高
            val file = File(path)
            val avaterFile = File(path, fileurl)
            // Creates the snapshot folder and any missing parents before the stream is opened
            // inside it.
            if (!file.exists()) {
                file.mkdirs()
            }
            try {
                val out = FileOutputStream(avaterFile)
                // The bitmap is scaled to its own width and height, so the saved image keeps the
                // original size.
                val zoombitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
                zoombitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                out.flush()
                out.close()
                val intent = Intent()
                // The media scanner broadcast asks the system to index the new file so it appears
                // in gallery apps.
                intent.action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                intent.data = Uri.fromFile(avaterFile)
                context.sendBroadcast(intent)
            } catch (e: java.lang.Exception) {
                // Any failure is printed and swallowed; a null bitmap is also ignored, so the
                // caller gets no signal either way.
                e.printStackTrace()
            }
        }
    }
    /*********************************************************************************/
    /************************************发送命令 start*******************************/
    /*********************************************************************************/
    /**
     *  获取设备信息
     */
    fun sendGetDevInfo(productId: String?, deviceId: String?) {
        // TextUtils.isEmpty treats null and "" alike, so no message is sent without a device id.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        // Every Bundle-based sender names its command under key "a"; the other keys carry that
        // command's parameters.
        bundle.putString("a", "dev_info")
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }
    /**
     *  打开，关闭SD卡录制
     */
    fun sendSdRecordSwitch(productId: String?, deviceId: String?,status:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "sd_record_switch")
        // The switch state is passed through unchanged as an Int under key "s".
        bundle.putInt("s", status)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 格式化SD卡
     */
    fun sendSdFormat(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "sd_format")
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 设置视频流类型
     */
    fun sendVideoSwitch(productId: String?, deviceId: String?,mode:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "video_switch")
        // The stream mode goes under key "m"; values are passed as given.
        bundle.putInt("m", mode)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }
    /**
     *  设置设备时区
     */
    fun sendTimezoneSet(productId: String?, deviceId: String?,timezone:String) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "timezone_set")
        // The timezone text is sent under "t"; sendDateFormat reuses "t" for an Int under a
        // different action.
        bundle.putString("t", timezone)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     *  设置时间格式
     */
    fun sendDateFormat(productId: String?, deviceId: String?,dateFormat:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "date_format")
        bundle.putInt("t", dateFormat)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * LED开关
     */
    fun sendLedSwitch(productId: String?, deviceId: String?,status:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "led_switch")
        bundle.putInt("s", status)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     *  移动侦测 pir 可见光
     */
    fun sendSetPirMode(productId: String?, deviceId: String?,state:Int,tm_s:Int,tm_r:Int) {
        // Unlike most senders here, this one forwards the ids with no emptiness check; state goes
        // under "s" and the two timer values under "tm_s" and "tm_r".
        val bundle =
            Bundle()
        bundle.putString("a", "md_det")
        bundle.putInt("s", state)
        bundle.putInt("tm_s", tm_s)
        bundle.putInt("tm_r",tm_r)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     *  镜头翻转设置
     */
    fun sendSetMirrorFlip(productId: String?, deviceId: String?,mirror:Int,flip:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "mirror_flip")
        bundle.putInt("m", mirror)
        // Mirror and flip are separate Ints under "m" and "f"; sendMirrorFlip further down builds
        // the same message.
        bundle.putInt("f", flip)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 格式化SD卡
     */
    fun sendSetSDFormat(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "sd_format")
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     *  人形检测开关
     */
    fun sendSetAIHumanoidEn(productId: String?, deviceId: String?,i:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "pd_det")
        // The on/off value for the "pd_det" action goes under "s".
        bundle.putInt("s", i)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 设置ai人形检测定时器开关
     */
    fun sendSetAITimer(productId: String?, deviceId: String?,tm_s:Int,tm_r:Int) {
        // Sends "ai_timer" with only the timer values; sendSetAITimerDay sends the same action
        // with only "tm_rpt", so each call updates one part of the timer.
        val bundle =
            Bundle()
        bundle.putString("a", "ai_timer")
        bundle.putInt("tm_s", tm_s)
        bundle.putInt("tm_r", tm_r)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     *  周期
     */
    fun sendSetAITimerDay(productId: String?, deviceId: String?,tm_rpt:Int) {
        val bundle =
            Bundle()
        bundle.putString("a", "ai_timer")
        bundle.putInt("tm_rpt", tm_rpt)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 区域提醒开关
     */
    fun sendSetAIRegionalRemindEn(productId: String?, deviceId: String?,status:Int) {
        val bundle =
            Bundle()
        // "ai_polygen" is shared with sendSetAIRegionalShowEn and sendSetAIReg; this one sets "s",
        // the show switch sets "sh", and the region list goes under "reg".
        bundle.putString("a", "ai_polygen")
        bundle.putInt("s", status)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 人形检测框开关
     */
    fun setAiDetection(productId: String?, deviceId: String?,status:Int) {
        val bundle =
            Bundle()
        bundle.putString("a", "ai_pd_rect")
        bundle.putInt("s", status)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 区域显示开关
     */
    fun sendSetAIRegionalShowEn(productId: String?, deviceId: String?,status:Int) {
        val bundle =
            Bundle()
        bundle.putString("a", "ai_polygen")
        bundle.putInt("sh", status)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)

        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 设置ai人形检测布防区域
     * {"m": {"req": {"a": "ai_polygen","reg": ""}}}
     */
    fun sendSetAIReg(productId: String?, deviceId: String?,jsonArry: JSONArray) {
        // Builds the nested envelope from the comment above by hand, with the region array placed
        // under "reg" inside "req".
        val jsonObj = JSONObject()
        val jsonObj_m = JSONObject()
        try {
            val jsonObj_req = JSONObject()
            jsonObj_req.put("a", "ai_polygen")//指令
            jsonObj_req.put("reg", jsonArry)
            jsonObj_m.put("req", jsonObj_req)
            jsonObj.put("m", jsonObj_m)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        LOG.d("MX=jsonObj.toString()=>>>: "+jsonObj.toString())
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, jsonObj.toString())
    }


    /**
     * 获取当前设备附近的wifi列表
     */
    fun sendGetWiFiList(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "wifi_scan")
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 设置WiFi名称和密码
     */
    fun sendSetWiFiConfig(productId: String?, deviceId: String?,ssid:String?,pwd:String?,auth:String?) {
        val bundle =
            Bundle()
        bundle.putString("a", "wifi_config")
        // The SSID is sent under "s" and the password under "p".
        bundle.putString("s", ssid)
        bundle.putString("p", pwd)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }


    /**
     *  隐私模式开关
     */
    fun sendSetPrivMode(productId: String?, deviceId: String?,mode:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "priv_mode")
        bundle.putInt("s", mode)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     *  设置工频频率
     */
    fun sendVideoFreq(productId: String?, deviceId: String?,status:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        // Same "video_freq" action and "s" key as sendFrequenceHz, but this sender also checks the
        // device id.
        bundle.putString("a", "video_freq")
        bundle.putInt("s", status)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 升级固件
     */
    fun sendfwUp(productId: String?, deviceId: String?,fwUpUrl:String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        bundle.putString("a", "fw_up")
        // The firmware URL goes under "u"; a null URL is stored in the Bundle as null.
        bundle.putString("u", fwUpUrl)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }


    /**
     *  发送 镜头翻转设置的命令
     */
    fun sendMirrorFlip(productId: String?, deviceId: String?, mirror: Int, flip: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle = Bundle()
        bundle.putString("a", "mirror_flip")
        bundle.putInt("m", mirror)
        bundle.putInt("f", flip)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     *  发送 云台控制命令
     * @param dir 方向
     * @param enable 是否移动
     */
    fun sendPtzCtrl(productId: String?, deviceId: String?, dir: Int, enable: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle = Bundle()
        bundle.putString("a", "ptz_ctrl")
        // Direction goes under "d" and the move flag under "en"; the built text is logged after it
        // has been handed to NativeSendMsg.
        bundle.putInt("d", dir)
        bundle.putInt("en", enable)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
        LOG.d("msgbody:" + msgbody)
    }

    /**
     * 获取历史一帧图片的命令
     *    */


    fun sendHistoryimageReq(productId: String?, deviceId: String?, image_sec: Int, image_usec: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle = Bundle()
        bundle.putString("a", "history_image_req")
        // Both time fields are passed as given under "image_sec" and "image_usec".
        bundle.putInt("image_sec", image_sec)
        bundle.putInt("image_usec", image_usec)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }


    /**
     * Four public, mutable maps from Int keys to cloud record items, shared through this
     * singleton; since they are var, callers can replace a whole map as well as edit it.
     */
    var allAiDataList: HashMap<Int, JCCloudRecordBean.ItemsBean> = HashMap()
    var moveAiDataList: HashMap<Int, JCCloudRecordBean.ItemsBean> = HashMap()
    var cryAiDataList: HashMap<Int, JCCloudRecordBean.ItemsBean> = HashMap()
    var bookMarkAiDataList: HashMap<Int, JCCloudRecordBean.ItemsBean> = HashMap()
    /*********************************************************************************/
    /************************************发送命令 start*******************************/
    /*********************************************************************************/
    /**
     * 打开，关闭SD卡轮录开关
     */
    fun sendSDRound(productId: String?, deviceId: String?,status:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        // "sd_record_round" with the switch value under "s".
        bundle.putString("a", "sd_record_round")
        bundle.putInt("s", status)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 跟踪开关
     */
    fun sendMDTrack(productId: String?, deviceId: String?,status:Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bundle =
            Bundle()
        // "md_track" with the switch under "s"; sendSetMovStatusMode sends the same action but
        // puts its value under "en".
        bundle.putString("a", "md_track")
        bundle.putInt("s", status)
        val msgbody = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 设置回位时间模式
     */
    fun sendSetGuardResetTimeMode(productId: String?, deviceId: String?,opt:Int,hp_tm:Int) {
        val bundle =
            Bundle()
        // "home_position" with both the option and "hp_tm"; sendSetGuardMode sends the same action
        // with "opt" alone.
        bundle.putString("a", "home_position")
        bundle.putInt("opt", opt)
        bundle.putInt("hp_tm", hp_tm)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 设置特殊点信息
     */
    fun sendSetGuardMode(productId: String?, deviceId: String?,opt:Int) {
        val bundle = Bundle()
        bundle.putString("a", "home_position")
        bundle.putInt("opt", opt)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 哭声侦测开关
     */
    fun sendSetCryDetStatusMode(productId: String?, deviceId: String?,state:Int) {
        val bundle = Bundle()
        // The "cry_det" senders differ only in which keys they fill: state alone, state with
        // "sen", or state with timer values.
        bundle.putString("a", "cry_det")
        bundle.putInt("s", state)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 灵敏度设置
     */
    fun sendSetCryDetSenMode(productId: String?, deviceId: String?,state:Int,sen:Int) {
        val bundle = Bundle()
        bundle.putString("a", "cry_det")
        bundle.putInt("s", state)
        bundle.putInt("sen", sen)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 哭声侦测定时器开关
     */
    fun sendSetCryDetTimingMode(productId: String?, deviceId: String?,state:Int,tm_s:Int,tm_r:Int,sen:Int) {
        // This six-argument overload sends state, sensitivity and both timer values; the
        // four-argument one below sends only state and "tm_s", and Kotlin picks between them by
        // argument count.
        val bundle = Bundle()
        bundle.putString("a", "cry_det")
        bundle.putInt("s", state)
        bundle.putInt("sen", sen)

        bundle.putInt("tm_s", tm_s)
        bundle.putInt("tm_r", tm_r)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }


    fun sendSetCryDetTimingMode(productId: String?, deviceId: String?,state:Int,tm_s:Int){

        val bundle = Bundle()
        bundle.putString("a", "cry_det")
        bundle.putInt("s", state)
        bundle.putInt("tm_s", tm_s)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)

    }
    /**
     * IR led /IR cut  设置
     */
    fun sendSetIRcut(productId: String?, deviceId: String?,state:Int) {
        val bundle = Bundle()
        // The value goes under "en" for the "ircut_auto" action.
        bundle.putString("a", "ircut_auto")
        bundle.putInt("en", state)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 频率设置 60HZ or 50HZ
     */
    fun sendFrequenceHz(productId: String?, deviceId: String?,state:Int) {
        val bundle = Bundle()
        // Sends the same message as sendVideoFreq but forwards the ids with no emptiness check.
        bundle.putString("a", "video_freq")
        bundle.putInt("s", state)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }


    /**
     * 移动跟踪开关
     */
    fun sendSetMovStatusMode(productId: String?, deviceId: String?,state:Int) {
        val bundle =
            Bundle()
        bundle.putString("a", "md_track")
        bundle.putInt("en", state)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 声音侦测灵敏度设置
     */
    fun sendSetCrySen(productId: String?, deviceId: String?,en:Int,sen:Int) {
        val bundle =
            Bundle()
        // Only "sen" is written, so the message carries the sensitivity without a state value.
        bundle.putString("a", "cry_det")
        bundle.putInt("sen", sen)
        val msgbody: String = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    fun onShowAlarmOv300SosDialog(activity: Activity, alarmBean: AlarmBean?, screenType: Int) {
        // These reads stay null when alarmBean is null, and the let block below then skips the
        // dialog.
        val ie: Int? = alarmBean?.getIE()
        val name: String? = alarmBean?.getName()
        val alarmTime: String? = alarmBean?.getTime()
        alarmBean?.let {
            AlarmSosDialog.getInstance().showAlarm(
                activity,
                name,
                alarmTime,
                ie!!,
                it.getDcID(),
                it.getProductId(),
                screenType
            )
        }
    }


    fun onShowOv300UncloseDoorDialog(activity: Activity, uncloseDoorBean: UncloseDoorBean?) {
        val msgType = uncloseDoorBean?.getMsgType()
        // Two message types are handled: "door_open_list" shows the list dialog, and
        // "door_close_msg" may dismiss it; any other type does nothing.
        if (msgType == "door_open_list") {
            val doorBeanArrayList = uncloseDoorBean?.getDoorBeanArrayList()

            doorBeanArrayList?.let {
                // An empty or null list shows no dialog.
                if (doorBeanArrayList.size > 0) {
                    val strings = ArrayList<String>()
                    var i = 0
                    val size = doorBeanArrayList.size
                    while (i < size) {
                        var deviceName = doorBeanArrayList[i].getDeviceName()
                        val deviceIndex = doorBeanArrayList[i].getDeviceIndex()
                        // A missing or empty device name falls back to the configured type name
                        // for ConfigApk.CompanyCid and "32", a space, and the index, such as the
                        // type name followed by " 3" for index 3.
                        if (deviceName == null || deviceName.length == 0) {
                            deviceName = getMCache().getConfigTypeName(
                                ConfigApk.CompanyCid,
                                "32"
                            ) + " " + deviceIndex
                        }
                        strings.add(deviceName)
                        i++
                    }
                    // The dialog gets one display name per door, in list order.
                    UnclosedDoorDialog.getInstance().showDialog(activity, strings)
                }
            }
        } else if (msgType == "door_close_msg") {
            val status = uncloseDoorBean?.getStatus()

            status?.let {
                // Only status "0" dismisses the dialog; other values and a null status leave it
                // showing.
                if (status == "0") {
                    UnclosedDoorDialog.getInstance().sendDialogDismiss()
                }
            }
        }
    }


    /**
     * Builds repeat-day text from day numbers 0 to 6, matched as 0 for Sunday through 6 for
     * Saturday; an empty list returns "".
     */
    fun getCheckWeekText(cxt: Context,dataWeek:ArrayList<Int>):String{
        var scheduleString = ""
        if (dataWeek.size != 0) {
            // Any seven entries give the every-day text, whatever their values.
            if (dataWeek.size == 7) {
                scheduleString = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryDay)
            } else if (dataWeek.size == 2 && dataWeek[0] == 0 && dataWeek[1] == 6) {
                scheduleString = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekend)
            } else if (dataWeek.size == 5 && dataWeek[0] == 1 && dataWeek[4] == 5) {
                scheduleString = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekday)
            } else {
                // Otherwise each day's short name is appended with a leading space; for [0, 2, 4]
                // the result is the Sunday text, then " " plus Tuesday, then " " plus Thursday.
                for (i in 0 until dataWeek.size) {
                    if (dataWeek[i] == 0) {
                        // A 0 replaces the text built so far instead of appending, and no leading
                        // space is added for it; for [1, 3] the result starts with a space before
                        // Monday.
                        scheduleString = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sun)
                    } else if (dataWeek[i] == 1) {
                        scheduleString += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Mon)
                    } else if (dataWeek[i] == 2) {
                        scheduleString += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Tue)
                    } else if (dataWeek[i] == 3) {
                        scheduleString += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Wed)
                    } else if (dataWeek[i] == 4) {
                        scheduleString += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Thu)
                    } else if (dataWeek[i] == 5) {
                        scheduleString += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Fri)
                    } else if (dataWeek[i] == 6) {
                        scheduleString += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sat)
                    }
                }
            }
        }
return scheduleString
    }


    /**
     * The view must be focusable and hold focus before showSoftInput, because the input method
     * only opens for the focused view; flag 0 asks for no special show mode.
     */
    fun showInputTips(et_text: EditText) {
        et_text.setFocusable(true)
        et_text.setFocusableInTouchMode(true)
        et_text.requestFocus()
        val imm = et_text.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.showSoftInput(et_text, 0)
    }

}

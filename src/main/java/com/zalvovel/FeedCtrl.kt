/*
 * Holds app-wide helpers for a feeder-style device: it sends short action messages to a device,
 * shows alarm and unclosed-door dialogs, plays a camera shutter sound, saves snapshots to the
 * album and converts weekday lists and durations. Each send method builds a small key/value
 * payload whose "a" key names the action, wraps it with BcpMessage.buildActionMessage and passes
 * it to NativeSendMsg with the product and device ids. The shutter sound relies on shared player
 * state: initSnapSound must run before Capture has any effect, and releaseMedia clears it so a
 * later initSnapSound builds a new player.
 */
package com.zalvovel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.AlarmSosDialog
import com.am.AmMsgRespBean
import com.base.ConfigApk as ConfigAPK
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
import com.module.feed.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

object FeedCtrl {
    private val LOG = LogCtrl.getLog()
    /**
     * Read from CMCache on every access rather than stored, so callers always get whatever cache
     * CMCache currently returns.
     */
    val mCache : Cache
        get() = CMCache.getCache()

    val mMemoryCache : MemoryCache
        get() = CMCache.getMemoryCache()

    fun getAccountMger(): DevicesMger {
        return acMger.getAcMger()
    }

    /**
     * Last color passed to setBarColor, starting from the C8 resource color.
     */
    var barColor = R.color.C8_color

    /**
     * Stores the color first, then makes the status bar transparent, applies the color and
     * switches the bar to dark content.
     */
    fun setBarColor(context: Activity, cBarColor: Int) {
        this.barColor = cBarColor
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, cBarColor)
        StatusBarUtils.setStatusBarBlack(context)
    }



    /**
     * Shared shutter-sound player; null until initSnapSound succeeds, and again after releaseMedia
     * or a failed load.
     */
    private var mediaPlayer: MediaPlayer? = null

    fun initSnapSound(activity: Context) {
        val audio = activity
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audio
                .getStreamVolume(AudioManager.STREAM_NOTIFICATION)
        // The player is built only once; later calls leave an existing player unchanged.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            val file = activity.resources.openRawResourceFd(R.raw.camera)
            try {
                mediaPlayer?.setDataSource(file.fileDescriptor, file.startOffset,
                        file.length)
                file.close()
                // Left channel is silenced and right channel plays at 0.6 volume.
                mediaPlayer!!.setVolume(0f, 0.6f)
                mediaPlayer!!.prepare()
            } catch (e: IOException) {
                // On a load failure the player is dropped, so Capture silently does nothing.
                mediaPlayer = null
            }
        }
    }

    fun Capture() {
        // Plays the prepared shutter sound; does nothing if initSnapSound was not called or
        // failed.
        mediaPlayer?.start()
    }

    fun releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * 更改隐私模式状态
     */
    fun sendSetPrivMode(productId: String?, deviceId: String?, mode: Int) {
        // Null or empty device ids return without sending anything; the same guard opens every
        // send method below.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val jsonObject = Bundle()
        jsonObject.putString("a", "priv_mode")
        // "s" carries the privacy mode value unchanged from the caller.
        jsonObject.putInt("s", mode)
        val `object` = BcpMessage.buildActionMessage(jsonObject)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, `object`)
    }

    /**
     * 发送固件升级通知
     */
    fun onSendFwUp(productId: String?, deviceId: String?, chipname: String?, newVersion: String?, url: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val jsonObject = Bundle()
        jsonObject.putString("a", "fw_up")
        // The payload keys are "u" for the download URL, "c" for the chip name and "v" for the
        // target version.
        jsonObject.putString("u", url)
        jsonObject.putString("c", chipname)
        jsonObject.putString("v", newVersion)
        val `object` = BcpMessage.buildActionMessage(jsonObject)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, `object`)
    }

    /**
     * 上锁
     */
    fun sendSetLockFeed(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val jsonobj = JSONObject()
        jsonobj.put("a", "key_lock")
        jsonobj.put("s", status)
        val `object` = BcpMessage.buildActionMessage(jsonobj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, `object`)
    }

    /**
     * 复位耗材
     */
    fun resetParts(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val jsonobj = JSONObject()
        jsonobj.put("a", "desiccant_reset")
        val `object` = BcpMessage.buildActionMessage(jsonobj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, `object`)
    }

    /**
     * 发送IR模式
     */
    fun sendSetIrFeed(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val jsonobj = JSONObject()
        jsonobj.put("a", "ircut_auto")
        // The IR setting is sent under the "en" key, unlike the lock and privacy modes, which use
        // "s".
        jsonobj.put("en", status)
        val `object` = BcpMessage.buildActionMessage(jsonobj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, `object`)
    }

    /**
     * 发送无限发现局域网WIFI
     */
    fun onGetWiFiScan(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        //发送：
        val jsonobj = Bundle()
        jsonobj.putString("a", "wifi_scan")
        val `object` = BcpMessage.buildActionMessage(jsonobj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, `object`)
    }

    /**
     * 发送SSID PWD
     */
    fun sendSetWiFiConfig(productId: String?, deviceId: String?, SSID: String?, Pwd: String?, security: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        // The outer object carries the action, and the nested "nc" object carries the network name
        // under "s" and the password under "p".
        val m_jsonobj = JSONObject()
        m_jsonobj.put("a", "dev_conf")
        val jsonobj = JSONObject()
        jsonobj.put("s", SSID)
        jsonobj.put("p", Pwd)
        m_jsonobj.put("nc", jsonobj)
        val `object` = BcpMessage.buildActionMessage(m_jsonobj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, `object`)
    }

    /**
     * 计划类型
     */
    object PlanType {
        /**
         * Numeric plan type codes.
         */
        val RECORD = 0
        val PLAN = 1
        val TMPPLAN = 2
    }

    /**
     * 计划状态
     */
    object PlanStatus {
        /**
         * Numeric plan status codes.
         */
        val SUCCESS = 0
        val WORKING = 1
        val FAIL = 2
        val NO_START = 3
        val TIME_END = 4
    }

    /**
     * 显示OV300报警弹窗
     */
    fun onShowAlarmOv300SosDialog(activity: Activity,
                                  alarmBean: AlarmBean?, index: Int) {
        if (alarmBean != null) {
            val alarm = alarmBean.name
            val timeData = alarmBean.time
            val type = alarmBean.ie
            val id = alarmBean.dcID
            val prodId = alarmBean.productId
            // Fails with a NullPointerException if the bean's ie field is null.
            AlarmSosDialog.getInstance().showAlarm(activity, alarm, timeData, type!!, id, prodId, index)
        }
    }

    /**
     * 显示OV300未关门弹窗
     */
    fun onShowOv300UncloseDoorDialog(activity: Activity,
                                     uncloseDoorBean: UncloseDoorBean?) {
        val msgType = uncloseDoorBean?.msgType
        // "door_open_list" opens the dialog listing open doors; "door_close_msg" with status "0"
        // closes it; any other type, or a null bean, is ignored.
        if (msgType == "door_open_list") {
            val arrayList = uncloseDoorBean?.doorBeanArrayList
            if (arrayList != null && arrayList.size > 0) {
                val names: ArrayList<String> = ArrayList<String>()
                var i = 0
                val length = arrayList.size
                while (i < length) {
                    val bean: UncloseDoorBean.DoorBean = arrayList.get(i)
                    var name = bean.deviceName
                    val index = bean.deviceIndex
                    if (name == null || name.length == 0) {
                        // Unnamed doors fall back to the configured type name for "32" plus the
                        // device index, e.g. a name such as "Door 3".
                        name = (mCache.getConfigTypeName(ConfigAPK.CompanyCid, "32")
                                + " " + index)
                    }
                    names.add(name!!)
                    i++
                }
                UnclosedDoorDialog.getInstance().showDialog(activity, names)
            }
        } else if (msgType == "door_close_msg") {
            val status = uncloseDoorBean?.status
            if (status == "0") {
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }

    /**
     * 解析服务器返回的AM数据
     */
    fun analyzResqAmMsg(mAmMsg: AmMsgRespBean): AmMsgRespBean {
        try {
            // Only a 200 status with at least one message is parsed; every other case returns a
            // bean holding just the original status.
            if (mAmMsg.status == 200 && mAmMsg.msgObjects != null
                    && mAmMsg.msgObjects.size != 0) {
                val temp = mAmMsg.msgObjects[0] as String
                if (temp.length == 0) {
                    // An empty first message gives a bean with the status only.
                    return AmMsgRespBean(mAmMsg.status)
                }
                // Text without "error" is passed through as the message body with the status.
                if (!temp.contains("error")) {
                    return AmMsgRespBean(mAmMsg.status, temp)
                }
                val jsonObject = JSONObject(temp)
                if (jsonObject.has("error")) {
                    val error = jsonObject.getInt("error")
                    // The server error code replaces the HTTP status in the returned bean.
                    return AmMsgRespBean(error)
                }
            }
        } catch (e: JSONException) {
            // Text that mentions "error" but is not valid JSON falls back to the status-only bean.
            return AmMsgRespBean(mAmMsg.status)
        }
        return AmMsgRespBean(mAmMsg.status)
    }

    /**
     * 更新相册
     */
    fun saveSnapDir(context: Context, bitmap: Bitmap?) {
        if (bitmap != null) {
            val bmpPath = FCI.IPC_SYSTEM_ALBUM_PATH
            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
            val date = Date()
            val time = sdf.format(date)
            // The name is the file prefix plus a second-resolution timestamp, e.g.
            // "20240131_142305"; two saves in the same second write to the same file and the later
            // one replaces it.
            val picName: String = FCI.IPC_PIC_FILE_NAME + time + ".jpg"
            var width = bitmap.getWidth()
            var height = bitmap.getHeight()
            val file = File(bmpPath)
            val capturefile = File(bmpPath, picName)
            if (!file.exists()) file.mkdirs()
            try {
                val out = FileOutputStream(capturefile)
                // Scales to the bitmap's own width and height, then writes a JPEG at quality 60.
                val newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)
                out.flush()
                out.close()
                val intent = Intent()
                // The media scan broadcast makes the new file appear in the system gallery.
                intent.action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                intent.data = Uri.fromFile(capturefile)
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 星期天数算法
     */
    fun getCheckWeek(dataWeek: ArrayList<Int>): Int {
        // Builds a weekday bitmask where day d sets bit d, with 0 at bit 0 and 6 at bit 6; e.g.
        // [1, 3] gives 0x2 + 0x8 = 0xA.
        var tmpw = 0
        if (dataWeek.size == 0) return 0
        // Any seven-entry list returns all seven bits without checking its contents.
        if (dataWeek.size == 7) return 0x7f
        // The shortcuts for [0, 6] (0x41) and [1, ..., 5] (0x3e) give the same values the loop
        // would produce.
        if (dataWeek.size == 2) if (dataWeek.get(0) == 0 && dataWeek.get(1) == 6) return 0x41
        if (dataWeek.size == 5) if (dataWeek.get(0) == 1 && dataWeek.get(4) == 5) return 0x3e
        for (j in dataWeek.indices) {
            // Values outside 0 to 6 add nothing to the mask.
            when (dataWeek[j]) {
                0 -> tmpw += 0x1
                1 -> tmpw += 0x2
                2 -> tmpw += 0x4
                3 -> tmpw += 0x8
                4 -> tmpw += 0x10
                5 -> tmpw += 0x20
                6 -> tmpw += 0x40
            }
        }
        return tmpw
    }

    /**
     * 时间换算
     */

    fun getMusicTime(duration : Int): String? {
        // Converts milliseconds to zero-padded "mm:ss"; e.g. 125000 gives 125 s, so "02:05".
        // Minutes are not wrapped at an hour, so 3725000 gives "62:05".
        val sec = duration / 1000
        val minuteValue = sec / 60
        val minute = if (minuteValue < 10) "0$minuteValue" else minuteValue.toString()
        val secondValue = sec % 60
        val second = if (secondValue < 10) "0$secondValue" else secondValue.toString()
        return "$minute:$second"
    }
}

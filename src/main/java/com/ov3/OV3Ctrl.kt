/*
 * Builds device commands, sends them over the native messaging channel, reads command responses
 * and shows the alarm and open-door dialogs. Nearly every command method follows one path: it
 * returns at once when deviceId is null or empty, and otherwise fills a Bundle or JSONObject whose
 * "a" key names the action. It then wraps that payload with BcpMessage.buildActionMessage and
 * passes the result to NativeSendMsg with the productId and deviceId. The object also keeps the
 * last status bar colour and exposes getters for the shared cache, memory cache and device
 * manager.
 */
package com.ov3

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.am.AmMsgRespBean
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.analysis.DevicesMger
import com.base.jninative.CMCache
import com.base.jninative.Cache
import com.base.jninative.MemoryCache
import com.base.jninative.NativeSendMsg
import com.base.utils.BcpMessage
import com.base.utils.Config
import com.base.LogCtrl
import com.base.utils.acMger
import com.module.ov3.R
import com.ov3.main.mode.partDataBean
import com.ov3.setting.mode.TimerBean
import com.AlarmSosDialog
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object OV3Ctrl {
    private val LOG = LogCtrl.getLog()
    /**
     * Holds the colour last applied by setBarColor and starts as the C8 colour resource. The
     * custom setter only stores the value, so assigning this property alone does not repaint the
     * status bar.
     */
    var barColor = R.color.C8_color
        set(barColor) {
            field = barColor
        }

    /**
     * 获取数据存储
     *
     * @return Cache
     */
    val mCache: Cache
        get() = CMCache.getCache()

    /**
     * Like mCache, this getter asks CMCache each time it is read and stores nothing in this
     * object.
     */
    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()

    /**
     * Each read asks acMger for the manager again and keeps no reference.
     */
    val accountMger: DevicesMger
        get() = acMger.getAcMger()

    /**
     * 设置状态栏颜色
     */
    fun setBarColor(context: Activity, barColor: Int) {
        // Stores the colour before painting, so later readers of barColor see the colour that was
        // just applied.
        this.barColor = barColor
        // The three StatusBarUtils calls run in a fixed order: make the bar transparent, set its
        // colour, then set its black style.
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)
        StatusBarUtils.setStatusBarBlack(context)
    }

    /**
     * Turns a raw response into a result bean. Only a 200 status with a non-empty msgObjects list
     * is examined, and only its first element, which is cast to String. An empty body gives a bean
     * with the status alone. A body without the text "error" is returned whole with the status, so
     * status 200 and body "ok" gives (200, "ok"). A body such as {"error":401} gives a bean
     * holding 401. Every other case gives a bean holding the original status.
     */
    fun analyzResqAmMsg(data: AmMsgRespBean): AmMsgRespBean {
        try {
            if (data.status == 200 && null != data.msgObjects) {
                val msg = data.msgObjects
                if (msg.isNotEmpty()) {
                    // The cast is outside the JSONException handler, so an element that is not a
                    // String throws here rather than falling through to the default result.
                    val body = msg[0] as String
                    if (body.isEmpty()) {
                        return AmMsgRespBean(data.status)
                    } else {
                        // A plain substring test decides whether to parse at all, so bodies that
                        // never mention "error" are never parsed as JSON.
                        if (!body.contains("error")) {
                                return AmMsgRespBean(data.status, body)
                        } else {
                            // A body that mentions "error" but is not valid JSON throws
                            // JSONException and lands in the catch. Valid JSON without a top-level
                            // "error" key falls through to the status-only result.
                            val bodyJosn = JSONObject(body)
                            if (bodyJosn.has("error")) {
                                return AmMsgRespBean(bodyJosn.getInt("error"))
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            return AmMsgRespBean( data.status)
        }

        return AmMsgRespBean( data.status)
    }

    fun onGetHostConf(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Uses a Bundle and sets only the action key, so the request carries no settings.
        var bundle = Bundle()
        bundle.putString("a", "host_conf")
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    @Throws(JSONException::class)
    fun onSetHostConfDelay(
        productId: String?,
        deviceId: String?,
        outDelayTime: Int,
        outDelayAudio: Int,
        intoDelayTime: Int,
        intoDelayAudio: Int
    ) {
        if (TextUtils.isEmpty(deviceId))
            return
        // All four delay values go together under a "delay" object: outDelayTime as "o",
        // outDelayAudio as "ot", intoDelayTime as "i" and intoDelayAudio as "it". For example, an
        // outDelayTime of 30 is sent as "o":30.
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("o", outDelayTime)
        objData.put("ot", outDelayAudio)
        objData.put("i", intoDelayTime)
        objData.put("it", intoDelayAudio)
        obj.put("delay", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    /**
     * The four single-field delay methods below send the same "delay" object, but each holds just
     * one key, so only that one value is carried in the message.
     */
    fun onSetHostConfDelay_intoDelayAudio(productId: String?, deviceId: String?, intoDelayAudio: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("it", intoDelayAudio)
        obj.put("delay", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostConfDelay_intoDelayTime(productId: String?, deviceId: String?, intoDelayTime: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("i", intoDelayTime)
        obj.put("delay", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostConfDelay_outDelayAudio(productId: String?, deviceId: String?, outDelayAudio: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("ot", outDelayAudio)
        obj.put("delay", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostConfDelay_outDelayTime(productId: String?, deviceId: String?, outDelayTime: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("o", outDelayTime)
        obj.put("delay", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    @Throws(JSONException::class)
    fun onSetHostConfIS(
        productId: String?,
        deviceId: String?,
        enable: Int,
        audioSize: Int,
        disArmAndArmEnable: Int,
        audioTime: Int
    ) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Sends the "IS" object with enable as "en", audioSize as "v", disArmAndArmEnable as "t"
        // and audioTime as "tm".
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("en", enable)
        objData.put("v", audioSize)
        objData.put("t", disArmAndArmEnable)
        objData.put("tm", audioTime)
        obj.put("IS", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    /**
     * Each of the three single-key methods below sends an "IS" object that holds only its own key.
     */
    fun onSetHostConfIS_T(productId: String?, deviceId: String?, disArmAndArmEnable: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("t", disArmAndArmEnable)
        obj.put("IS", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostConfIS_V(productId: String?, deviceId: String?, audioSize: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("v", audioSize)
        obj.put("IS", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostConfIS_tm(productId: String?, deviceId: String?, audioTime: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("tm", audioTime)
        obj.put("IS", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostConfWS(productId: String?, deviceId: String?, disArmAndArmEnable: Int, audioTime: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Puts only disArmAndArmEnable, as "t", inside the "WS" object.
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var objData = JSONObject()
        objData.put("t", disArmAndArmEnable)
        obj.put("WS", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    /**
     * 设置布防定时
     */
    fun onSetHostConfTimer(productId: String?, deviceId: String?, timerList: List<TimerBean>) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Each TimerBean becomes one object in the "timer" array, in list order. An empty list
        // sends an empty array.
        var obj = JSONObject()
        obj.put("a", "host_conf")
        var arr = JSONArray()
        var size = timerList.size
        for (i in 0 until size) {
            var objData = JSONObject()
            objData.put("en", timerList.get(i).en)
            objData.put("op", timerList.get(i).op)
            // The tm and c fields are strings parsed to Int, so a tm of "480" is sent as 480. A
            // value that is not numeric throws NumberFormatException, and nothing is sent.
            objData.put("tm", Integer.parseInt(timerList.get(i).tm))
            objData.put("c", Integer.parseInt(timerList.get(i).c))
            arr.put(objData)
        }
        obj.put("timer", arr)
        var message = BcpMessage.buildActionMessage(obj)
        // Logs the whole built message at error level before it is sent.
        LOG.e("---onSetHostConfTimer----$message")
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)

    }

    fun onSetHostConfIF(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Carries one integer under "if" in a host_conf action.
        var bundle = Bundle()
        bundle.putString("a", "host_conf")
        bundle.putInt("if", status)
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostConfDS(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var bundle = Bundle()
        bundle.putString("a", "host_conf")
        bundle.putInt("ds", status)
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    /**
     * Builds the same "ds" payload as onSetHostConfDS, so the two calls send identical messages
     * for the same status.
     */
    fun onSetHostConfDoorStatus(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var bundle = Bundle()
        bundle.putString("a", "host_conf")
        bundle.putInt("ds", status)
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    /**
     * 设置时间格式
     *
     * @param index 格式序号
     */
    fun onSetHostConfTime(productId: String?, deviceId: String?, index: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        var bundle = Bundle()
        bundle.putString("a", "host_conf")
        // Sends the chosen format index under "tm_fm".
        bundle.putInt("tm_fm", index)
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onGetHostStatus(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Sends a host_conf action with no other keys, which is the same payload that
        // onGetHostConf builds.
        var bundle = Bundle()
        bundle.putString("a", "host_conf")
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostStatus(productId: String?, deviceId: String?, mode: String?) {
        if (TextUtils.isEmpty(deviceId))
            return
        // The nick falls back to the username when the cached alias is null or empty.
        val usr = mCache.getUsername()
        var nick = mCache.getAlias(usr)
        if (nick.isNullOrEmpty()) {
            nick = usr
        }
        // Converts milliseconds to whole seconds and then narrows them to Int for the bundle. For
        // example, 1,500,000 ms becomes 1500.
        val time = System.currentTimeMillis() / 1000
        var bundle = Bundle()
        // Uses the "host_stat" action with the user, nick, mode string and time.
        bundle.putString("a", "host_stat")
        bundle.putString("usr", usr)
        bundle.putString("nick", nick)
        bundle.putString("mode", mode)
        bundle.putInt("time", time.toInt())
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSetHostStatusTestMode(productId: String?, deviceId: String?, mode: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Sends only the integer "test" flag under the host_stat action.
        var bundle = Bundle()
        bundle.putString("a", "host_stat")
        bundle.putInt("test", mode)
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    /**
     * Kotlin picks this overload over the String one when the third argument is an Int. Unlike the
     * String version, it uses the cached alias as it is, with no username fallback. It sends a
     * host_conf action.
     */
    fun onSetHostStatus(productId: String?, deviceId: String?, testStatus: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        val usr = mCache.getUsername()
        var nick = mCache.getAlias(usr)
        val time = System.currentTimeMillis() / 1000
        var bundle = Bundle()
        bundle.putString("a", "host_conf")
        bundle.putString("usr", usr)
        bundle.putString("nick", nick)
        bundle.putInt("test", testStatus)
        bundle.putInt("time", time.toInt())
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onAddPart(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId))
            return
        var bundle = Bundle()
        // Sends the add_part action. onSetHostExitAddPart sends exit_add_part.
        bundle.putString("a", "add_part")
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onDelPart(productId: String?, deviceId: String?, mode: String?, partIdList: ArrayList<Int>) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "remove_parts")
        obj.put("mode", mode)
        var arr = JSONArray()
        var size = partIdList.size
        // Each id is wrapped in its own object, so the ids [3, 7] become [{"id":3},{"id":7}] under
        // "parts".
        for (i in 0 until size) {
            var objData = JSONObject()
            objData.put("id", partIdList.get(i))
            arr.put(objData)
        }
        obj.put("parts", arr)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onModifyPartsName(productId: String?, deviceId: String?, partList: ArrayList<partDataBean.MBean.ResBean.PartsBean>) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "modify_parts")
        // Every modify_parts method below sends a "parts" array keyed by "id". The methods differ
        // only in the extra fields that each entry holds.
        var arr = JSONArray()
        var size = partList.size
        for (i in 0 until size) {
            var objData = JSONObject()
            // For a rename, each entry pairs the part id with its name "n".
            objData.put("id", partList.get(i).id)
            objData.put("n", partList.get(i).n)
            arr.put(objData)
        }
        obj.put("parts", arr)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onModifyPartsOnOff(productId: String?, deviceId: String?, partList: ArrayList<partDataBean.MBean.ResBean.PartsBean>) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "modify_parts")
        var arr = JSONArray()
        var size = partList.size
        for (i in 0 until size) {
            var objData = JSONObject()
            objData.put("id", partList.get(i).id)
            // The part's status field is sent under the key "e".
            objData.put("e", partList.get(i).status)
            arr.put(objData)
        }
        obj.put("parts", arr)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onModifyPartsZone(productId: String?, deviceId: String?, partList: ArrayList<partDataBean.MBean.ResBean.PartsBean>) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "modify_parts")
        var arr = JSONArray()
        var size = partList.size

        for (i in 0 until size) {
            var objData = JSONObject()
            objData.put("id", partList.get(i).id)
            objData.put("n", partList.get(i).n)
            // Sends the name together with the zone "z" for each part.
            objData.put("z", partList.get(i).z)
            arr.put(objData)
        }
        obj.put("parts", arr)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onModifyPartsSos(productId: String?, deviceId: String?, partList: ArrayList<partDataBean.MBean.ResBean.PartsBean>) {
        if (TextUtils.isEmpty(deviceId))
            return
        var obj = JSONObject()
        obj.put("a", "modify_parts")
        var arr = JSONArray()
        var size = partList.size
        for (i in 0 until size) {
            var objData = JSONObject()
            objData.put("id", partList.get(i).id)
            objData.put("n", partList.get(i).n)
            // Sends the name together with "ss" for each part.
            objData.put("ss", partList.get(i).ss)
            arr.put(objData)
        }
        obj.put("parts", arr)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onGetPartsList(productId: String?, deviceId: String?, page: Int) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Always asks for all part types. Only the page number varies between calls.
        var obj = JSONObject()
        obj.put("a", "parts_list")
        obj.put("type", "all")
        obj.put("page", page)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    /**
     * 获取历史记录
     *
     * @param productId
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param armType
     * @param page
     */
    @Throws(JSONException::class)
    fun onGetHistoryRecord(
        productId: String?,
        deviceId: String?,
        startTime: Long,
        endTime: Long,
        armType: String,
        page: Int
    ) {
        if (TextUtils.isEmpty(deviceId))
            return
        // The start and end times are nested under "p", while the type and page stay at the top
        // level. The times are sent as the caller gives them, with no unit conversion here.
        var obj = JSONObject()
        obj.put("a", "history_record")
        var objP = JSONObject()
        objP.put("start", startTime)
        objP.put("end", endTime)
        obj.put("p", objP)
        obj.put("type", armType)
        obj.put("page", page)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onGetWiFiScan(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId))
            return
        var bundle = Bundle()
        // Sends the wifi_scan action with no parameters.
        bundle.putString("a", "wifi_scan")
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun sendSetWiFiConfig(productId: String?, deviceId: String?, ssid: String?, pwd: String?, auth: String?) {
        if (TextUtils.isEmpty(deviceId))
            return
        // Puts the ssid under "s" and the password under "p" inside an "nc" object, with the
        // action "dev_conf". With org.json, putting a null value removes that key, so a null ssid
        // or pwd is left out of the message.
        var obj = JSONObject()
        obj.put("a", "dev_conf")
        var objData = JSONObject()
        objData.put("s", ssid)
        objData.put("p", pwd)
        obj.put("nc", objData)
        var message = BcpMessage.buildActionMessage(obj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    fun onSendFwUp(productId: String?, deviceId: String?, url: String?) {
        if (TextUtils.isEmpty(deviceId))
            return
        var bundle = Bundle()
        // Sends the fw_up action with the url. A null url is stored in the Bundle as null.
        bundle.putString("a", "fw_up")
        bundle.putString("url", url)
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }

    /**
     * SOS显示标记
     *
     *
     * @param activity 当前Activity
     */
    fun onShowAlarmOv300SosDialog(activity: Activity, alarmBean: AlarmBean?, index: Int) {
        // The fields are read with safe calls, but the dialog is shown only when alarmBean is not
        // null. A null alarmBean therefore does nothing.
        var name = alarmBean?.name
        val sosTime = alarmBean?.time
        val sosType = alarmBean?.iE

        if (alarmBean != null) {
            val dcID = alarmBean.dcID

            val productId = alarmBean.productId

            // The !! on sosType throws NullPointerException when the bean's iE is null.
            AlarmSosDialog.getInstance().showAlarm(activity, name, sosTime, sosType!!, dcID, productId, index)
        }

    }

    /**
     * OV300 门未关显示标记
     *
     *
     * @param activity 当前Activity
     */
    fun onShowOv300UncloseDoorDialog(activity: Activity, uncloseDoorBean: UncloseDoorBean?) {
        // Handles only two message types. "door_open_list" shows the dialog, "door_close_msg" may
        // dismiss it, and any other type does nothing.
        var msgType = uncloseDoorBean?.msgType // door_open_list   door_close_msg
        if (msgType == "door_open_list") {
            var mlist: ArrayList<UncloseDoorBean.DoorBean>? = uncloseDoorBean?.doorBeanArrayList
            // A null or empty door list shows no dialog.
            if (mlist != null && mlist.size > 0) {
                var nameList = ArrayList<String>()
                var length = mlist.size
                for (index in 0 until length) {
                    var nickname = mlist.get(index).deviceName
                    val windowIndex = mlist.get(index).deviceIndex
                    // A door with a null or empty deviceName is given a generated label: the
                    // configured type name, a space and its deviceIndex. So a blank name at index
                    // 2 becomes "<type name> 2".
                    if(nickname == null || nickname.length == 0){
                        // The product id string is parsed with Integer.parseInt, which throws
                        // NumberFormatException if it is not numeric.
                        nickname = (mCache.getConfigTypeName(
                            Integer.parseInt(Config.ProID.oV300ProID),
                            "32"
                        ) + " " + windowIndex)
                    }
                    nameList.add(nickname)
                }
                UnclosedDoorDialog.getInstance().showDialog(activity, nameList)
            }
        } else if (msgType == "door_close_msg") {
            var doorStatus = uncloseDoorBean?.status
            // Only a status of exactly "0" dismisses the dialog. Any other status, including null,
            // leaves it open.
            if (doorStatus == "0") {
                // 关闭对话框
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }

    fun onSetHostExitAddPart(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId))
            return
        var bundle = Bundle()
        // Sends the exit_add_part action, which is the counterpart of the add_part action sent by
        // onAddPart.
        bundle.putString("a", "exit_add_part")
        var message = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, message)
    }
}

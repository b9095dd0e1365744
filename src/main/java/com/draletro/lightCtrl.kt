/*
 * Helpers for a smart-light module, kept in one shared object. Most send methods build a nested
 * JSON command of the form {"m":{"req":{...}}} and pass it, with the product and device ids, to
 * NativeSendMsg. Other helpers turn a weekday selection into display text or a bitmask, keep a
 * per-device client id in the memory cache, read a server reply, and show SOS or unclosed-door
 * dialogs from alarm beans. The mode lists are shared state filled on background threads by the
 * init methods. Those init methods have to run before the check methods can find any mode id.
 */
package com.draletro

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.AlarmSosDialog
import com.am.AmMsgRespBean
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
import com.base.utils.Config
import com.base.utils.acMger
import com.module.device.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object lightCtrl {

    private val LOG = LogCtrl.getLog()

    /**
     * These three values line up with the op codes that the timer senders document: 0 deletes, 1
     * adds and 2 modifies.
     */
    val TIMER_DEL = 0     //删除操作
    val TIMER_ADD = 1     //添加定时
    val TIMER_MODIFY = 2  //修改定时

    //所有状态栏要用到的颜色值
    var barColor = R.color.C8_color

    var currIndex = 0

    // 修改状态栏颜色
    fun setBarColor(context: Activity, barColor: Int) {
        // The colour is stored before it is applied, so other screens can read the last status-bar
        // colour from barColor.
        this.barColor = barColor
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)
        StatusBarUtils.setStatusBarBlack(context)
    }

    // 获取本地缓存
    val mCache: Cache
        get() = CMCache.getCache()

    /**
     * getRand and getClientId use this memory cache to keep one client id per device.
     */
    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()

    // 账号管理器
    val accountMger: DevicesMger
        get() = acMger.getAcMger()

    /**
     * The cache key is the device id text followed by "clientId". A null deviceId becomes the key
     * "nullclientId", because a Kotlin string template prints null as "null". If no id is stored
     * yet, one is made from a random number from 0 to 999999 and saved. Example: a stored
     * "android_4821" has its prefix removed and is parsed to 4821. A stored value without the
     * prefix gives -1. If the stripped text is not numeric, parseInt throws NumberFormatException.
     */
    fun getRand(deviceId: String?): Int {
        var clientId = mMemoryCache.get("$deviceId" + "clientId")
        if (clientId == null || clientId.isEmpty()) {
            var random: Int = (Math.random() * 1000000).toInt()
            clientId = "android_$random"
            mMemoryCache.set("$deviceId" + "clientId", clientId)
        }
        if (clientId.contains("android_")) {
            clientId = clientId.replace("android_", "")
        } else {
            clientId = "-1"
        }
        return Integer.parseInt(clientId)
    }

    /**
     * This uses the same key and the same generation as getRand. Whichever of the two runs first
     * creates the id, and both then return matching values for that device.
     */
    fun getClientId(deviceId: String?): String? {
        var clientId = mMemoryCache.get("$deviceId" + "clientId")
        if (clientId == null || clientId.isEmpty()) {
            var random: Int = (Math.random() * 1000000).toInt()
            clientId = "android_$random"
            mMemoryCache.set("$deviceId" + "clientId", clientId)
        }
        return clientId
    }


    /**
     * The message built here is {"m":{"req":{"nc":{"p":pwd,"s":ssid},"ai":package
     * name,"a":"dev_conf"}}}. Unlike most senders, this one has no empty-deviceId check. Any
     * exception is dropped silently, so nothing is sent.
     */
    fun sendSetWiFiConfig(productId: String?, deviceId: String?, ssid: String?, pwd: String?) {
        val jo = JSONObject()
        val m = JSONObject()
        val req = JSONObject()
        val nc = JSONObject()
        try {
            // With Android's JSONObject, putting a null value removes the key. A null pwd or ssid
            // therefore leaves "p" or "s" out of the message.
            nc.put("p", pwd) // wifi password
            nc.put("s", ssid) // wifi name
            req.put("nc", nc)
            req.put("ai", ConfigApk.APP_PACKAGT_NAME)
            req.put("a", "dev_conf")
            m.put("req", req)
            jo.put("m", m)
            val msgbody = jo.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
        }
    }

    /**
     * 获取WiFi列表：wifi_scan
     */
    fun sendGetWiFiList(productId: String?, deviceId: String?) {
        // TextUtils.isEmpty covers both null and "". With no device id, nothing is sent.
        if (TextUtils.isEmpty(deviceId)) return
        val b = Bundle()
        b.putString("a", "wifi_scan")
        // The result is {"m":{"req":{"a":"wifi_scan"}}}.
        val msgbody = buildActionMessageLight(b)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 获取指定设备的调光灯信息：bulb_conf
     */
    fun sendGetBulbConf(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) return
        val b = Bundle()
        b.putString("a", "bulb_conf")
        // The result is {"m":{"req":{"a":"bulb_conf"}}}.
        val msgbody = buildActionMessageLight(b)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 构造action消息体，返回字符串 m{req{xx：xx}}
     */
    private fun buildActionMessageLight(b: Bundle): String {
        // Every Bundle entry is copied into req with the same key, so extra keys added by a caller
        // end up in the request. If a put throws before jo receives "m", the caught exception is
        // only printed and the method returns "{}".
        val req: JSONObject
        val jo = JSONObject()
        val m = JSONObject()
        try {
            req = JSONObject()
            for (key in b.keySet()) {
                req.put(key, b.get(key))
            }
            m.put("req", req)
            jo.put("m", m)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jo.toString()
    }

    /**
     * 解析从AM服务器返回的数据
     */
    fun analyzResqAmMsg(data: AmMsgRespBean): AmMsgRespBean {
        // Only the first msgObjects entry is read, and only when status is 200. Traces: an empty
        // body gives 404. A body without the substring "error" gives the original status together
        // with the body. A body that parses and has a top-level "error" gives a bean holding that
        // error code. A body that has "error" only nested, or that fails to parse, falls back to
        // the status alone.
        try {
            if (data.status == 200 && data.msgObjects != null && data.msgObjects.size != 0) {
                val msgBody = data.msgObjects[0] as String
                if (msgBody.length == 0) return AmMsgRespBean(404)
                if (!msgBody.contains("error")) {
                    return AmMsgRespBean(data.status, msgBody)
                }
                // The JSON is parsed only once the cheap substring test has found "error". That
                // keeps normal replies out of the JSONObject constructor.
                val jsonSreverData = JSONObject(msgBody)
                if (jsonSreverData.has("error")) {
                    val error = jsonSreverData.getInt("error")
                    return AmMsgRespBean(error)
                }
            }
        } catch (e: JSONException) {
            return AmMsgRespBean(data.status)
        }

        return AmMsgRespBean(data.status)
    }

    /**
     * timer_conf：查询所有定时器数据
     * 构造action消息体
     * a:timer_conf
     */
    fun sendGetTimer(productId: String?, deviceId: String?) {
        // There is no deviceId guard here, and the message is built by
        // BcpMessage.buildActionMessage instead of buildActionMessageLight.
        val b = Bundle()
        b.putString("a", "timer_conf")
        val msgbody = BcpMessage.buildActionMessage(b)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * 修改或添加 灯的 一个定时器信息
     *
     * @param index     :设置的定时器的索引
     * @param op        :操作类型    0:del  1:new   2:modify
     * @param enable    :定时器的使能
     * @param time      :定时器的时间
     * @param valueWeek :定时器的星期
     * @param modeLight :定时器中的模式值
     */
    fun sendSetLightTimer(
            productId: String?, deviceId: String?, index: Int, op: Int, enable: Int,
            time: Int, valueWeek: Int, modeLight: Int
    ) {
        // The keys sent are a="timer_set", i=index, op, e=enable, s=time, r=valueWeek and
        // mo=modeLight. These keys go straight into req, with no Bundle in between.
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val m = JSONObject()
            val m1 = JSONObject()
            m.put("a", "timer_set")
            m.put("i", index)
            m.put("op", op)
            m.put("e", enable)
            m.put("s", time)
            m.put("r", valueWeek)
            m.put("mo", modeLight)
            m1.put("req", m)

            val body = JSONObject()
            body.put("m", m1)
            val msgbody = body.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * 删除 灯的 定时器信息
     *
     * @param indexs    :要删除的定时器的索引
     * @param op        :操作类型    0:del  1:new   2:modify
     */
    fun sendSetLightDelTimer(productId: String?, deviceId: String?, indexs: ArrayList<Int>, op: Int) {
        // Here "i" is a JSON array rather than a single index, and e, s, r and mo are not sent.
        // For example, indexs [1,3] gives "i":[1,3], and an empty list gives "i":[].
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val m = JSONObject()
            val m1 = JSONObject()
            m.put("a", "timer_set")
            val indexsArray = JSONArray()
            for (value in indexs) {
                indexsArray.put(value)
            }

            m.put("i", indexsArray)
            m.put("op", op)
            m1.put("req", m)

            val body = JSONObject()
            body.put("m", m1)
            val msgbody = body.toString()
            // The full body is logged at error level before it is sent.
            LOG.e(" msgbody: $msgbody")
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**dataWeek 是否选中的星期
     * 设置日期repeat的值
     */
    fun getRepeatCheckWeekText(cxt: Context, dataWeek: ArrayList<Int>): String {
        // Days are numbered 0 (Sunday) to 6 (Saturday), matching the string resources. The special
        // cases expect the list sorted ascending. Size 0 means never and size 7 means every day.
        // [0,6] means weekend. Size 5 running from 1 to 5 means weekdays. Any other selection is
        // joined with commas, so [1,3] gives the Monday and Wednesday strings separated by ",".
        var str: String
        if (dataWeek.size == 0) str = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_Never)
        else if (dataWeek.size == 7) str = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryDay)
        else if (dataWeek.size == 2 && dataWeek[0] == 0
                && dataWeek[1] == 6
        ) {
            str = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekend)
        } else if (dataWeek.size == 5 && dataWeek[0] == 1
                && dataWeek[4] == 5
        ) {
            str = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekday)
        } else {
            str = ""
            // A comma goes in before each day after the first, and only while str is non-empty.
            for (i in dataWeek.indices) {
                if (str.isNotEmpty()) {
                    str += ","
                }
                when (dataWeek[i]) {
                    0 -> str = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sun)
                    1 -> str += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Mon)
                    2 -> str += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Tue)
                    3 -> str += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Wed)
                    4 -> str += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Thu)
                    5 -> str += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Fri)
                    6 -> str += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sat)
                }
            }
        }
        return str
    }

    /**
     * 设置日期repeat的值
     */
    fun getCheckWeek(dataWeek: ArrayList<Int>): Int {
        // Day d sets bit d, with Sunday as bit 0. Every day gives 127 (all 7 bits). Weekend [0,6]
        // gives 1+64=65. Weekdays give 2+4+8+16+32=62. In the general branch, [1,3] gives 2+8=10.
        // Values outside 0..6 add nothing, and a duplicate adds its bit twice, so [2,2] gives 8.
        var str: Int
        if (dataWeek.size == 0) {
            str = 0
        } else if (dataWeek.size == 7) {
            str = 127
        } else if (dataWeek.size == 2 && dataWeek[0] == 0
                && dataWeek[1] == 6
        ) {
            str = 65
        } else if (dataWeek.size == 5 && dataWeek[0] == 1
                && dataWeek[4] == 5
        ) {
            str = 62
        } else {
            str = 0
            for (i in dataWeek) {
                when (i) {
                    0 -> str += 1
                    1 -> str += 2
                    2 -> str += 4
                    3 -> str += 8
                    4 -> str += 16
                    5 -> str += 32
                    6 -> str += 64
                }
            }
        }
        return str
    }

    /**
     * 请求 主机断电开关
     */
    fun sendGetDisconEnable(productId: String?, deviceId: String?) {
        // host_conf with no further fields is the query form of the message. sendSetDisconEnable
        // sends the same action with "pton" added to set the switch.
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val m = JSONObject()
            val m1 = JSONObject()
            m.put("a", "host_conf")
            m1.put("req", m)

            val body = JSONObject()
            body.put("m", m1)
            val msgbody = body.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置主机断电开关
     *
     * @param pton
     */
    fun sendSetDisconEnable(productId: String?, deviceId: String?, pton: Int) {
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val m = JSONObject()
            val m1 = JSONObject()
            m.put("a", "host_conf")
            // With pton present, the same host_conf action becomes a set request.
            m.put("pton", pton)
            m1.put("req", m)

            val body = JSONObject()
            body.put("m", m1)
            val msgbody = body.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 开启或关闭对应的定时器
     *
     * @param index     :定时器的索引
     * @param operation :定时器操作类型 0:del  1:new   2:modify
     * @param enable    :定时器开启与关闭的值
     * @param time      :定时器的时间
     * @param valueWeek :定时器的星期
     */
    fun sendModifyTimerEnable(
            productId: String?, deviceId: String?, index: Int, operation: Int, enable: Int,
            time: Int, valueWeek: Int
    ) {
        // This sends the same timer_set body as sendSetLightTimer without the "mo" mode field, so
        // only the index, op, enable, time and week values reach the device.
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val m = JSONObject()
            val m1 = JSONObject()
            m.put("a", "timer_set")
            m.put("i", index)
            m.put("op", operation)
            m.put("e", enable)
            m.put("s", time)
            m.put("r", valueWeek)
            m1.put("req", m)

            val body = JSONObject()
            body.put("m", m1)
            val msgbody = body.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**  * 指定设备发送 fwUp固件升级  u:URL
     */
    fun sendfwUp(productId: String?, deviceId: String?, fwUpUrl: String?) {
        // The action is fw_up, and "u" carries the firmware URL. A null fwUpUrl is still passed to
        // the Bundle as is.
        if (TextUtils.isEmpty(deviceId)) return
        val b = Bundle()
        b.putString("a", "fw_up")
        b.putString("u", fwUpUrl)
        val msgbody = BcpMessage.buildActionMessage(b)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)
    }

    /**
     * A null alarmBean shows nothing. When the bean is present, ie must be non-null, otherwise !!
     * throws NullPointerException before the dialog opens.
     */
    fun onShowAlarmOv300SosDialog(activity: Activity, alarmBean: AlarmBean?, i: Int) {
        val name = alarmBean?.name
        val time = alarmBean?.time
        val ie = alarmBean?.ie

        alarmBean?.let {
            val dcID = it.dcID
            val productId = it.productId
            AlarmSosDialog.getInstance().showAlarm(activity, name, time, ie!!, dcID, productId, i)
        }
    }

    /**
     * This branches on msgType. "door_open_list" shows the dialog with one name per open door.
     * "door_close_msg" with status "0" dismisses it. Any other type, a null bean or an empty list
     * does nothing.
     */
    fun onShowOv300UncloseDoorDialog(activity: Activity, uncloseDoorBean: UncloseDoorBean?) {

        val msgType = uncloseDoorBean?.msgType
        when (msgType) {
            "door_open_list" -> {
                val deviceArray = uncloseDoorBean?.doorBeanArrayList
                if (deviceArray != null && deviceArray.size > 0) {
                    val uncloseDoorDeviceList = ArrayList<String>()
                    for (i in deviceArray.indices) {
                        var deviceName = deviceArray[i].deviceName
                        val deviceIndex = deviceArray[i].deviceIndex
                        if (deviceName == null || deviceName.isEmpty()) {
                            // A device with no name is shown as the cached config type name for
                            // ConfigApk.CompanyCid and type "32", then a space and its index.
                            deviceName = mCache.getConfigTypeName(ConfigApk.CompanyCid, "32") + " " + deviceIndex
                        }
                        uncloseDoorDeviceList.add(deviceName)
                    }

                    UnclosedDoorDialog.getInstance().showDialog(activity, uncloseDoorDeviceList)
                }
            }
            "door_close_msg" -> {
                val status = uncloseDoorBean?.status
                if (status != null && status == "0") {
                    UnclosedDoorDialog.getInstance().sendDialogDismiss()
                }
            }
        }
    }

    /**
     * 添加静态模式判断选中的是那个模式
     */
    var staticModeList: ArrayList<ModeBean> = ArrayList()
    /**
     * This list repeats the first four entries of staticModeList and adds three rhythm modes
     * (sunrise, sleep, alarm) in place of TV, relax and comfort.
     */
    var staticModeList2W: ArrayList<ModeBean> = ArrayList()

    /**
     * This scans the list in order and stops at the first modeId equal to mode. An empty list
     * returns false.
     */
    fun checkStaticModelist(mode: Int, sModeList: ArrayList<ModeBean>): Boolean {
        var l = false
        for (i in sModeList.indices) {
            if (mode == sModeList[i].modeId) {
                l = true
                break
            }
        }

        return l
    }


    /**
     * 添加静态模式
     */
    fun initStaticModeList(cxt: Context) {
        // Each list is cleared and refilled on its own new thread, so this method returns before
        // either list is filled. A check made right after the call can see an empty or partly
        // filled list. Calling it again rebuilds both lists rather than adding to them.
        thread {

            staticModeList.clear()
            // Each entry holds a display name, an unselected icon, a selected icon, the
            // Config.LightMode id that the check methods match on, and "1".
            staticModeList.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_WarmWhite), R.drawable.illumination_static_warm_light, R.drawable.lamp_select_warm, Config.LightMode.bulb_mode_scene_wrom_white, "1"))
            staticModeList.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_CoolWhite), R.drawable.illumination_static_cold_light, R.drawable.lamp_select_cold, Config.LightMode.bulb_mode_scene_cold_white, "1"))
            staticModeList.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_NightLight), R.drawable.illumination_static_night_light, R.drawable.lamp_select_night, Config.LightMode.bulb_mode_scene_night, "1"))
            staticModeList.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_TV), R.drawable.illumination_static_tv_time, R.drawable.lamp_select_television, Config.LightMode.bulb_mode_scene_tv_time, "1"))
            staticModeList.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_Focus), R.drawable.illumination_static_absorbed, R.drawable.lamp_select_absorbed, Config.LightMode.bulb_mode_scene_absorbed, "1"))
            staticModeList.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_Relax), R.drawable.illumination_static_state_relax, R.drawable.lamp_select_relax, Config.LightMode.bulb_mode_scene_relax, "1"))
            staticModeList.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_Comfort), R.drawable.illumination_static_comfortable, R.drawable.lamp_select_comfortable, Config.LightMode.bulb_mode_scene_comfortable, "1"))
        }
        thread{
            staticModeList2W.clear()
            staticModeList2W.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_WarmWhite), R.drawable.illumination_static_warm_light, R.drawable.lamp_select_warm, Config.LightMode.bulb_mode_scene_wrom_white, "1"))
            staticModeList2W.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_CoolWhite), R.drawable.illumination_static_cold_light, R.drawable.lamp_select_cold, Config.LightMode.bulb_mode_scene_cold_white, "1"))
            staticModeList2W.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_NightLight), R.drawable.illumination_static_night_light, R.drawable.lamp_select_night, Config.LightMode.bulb_mode_scene_night, "1"))
            staticModeList2W.add(ModeBean(cxt.getString(R.string.SH_Led_Mode_Focus), R.drawable.illumination_static_absorbed, R.drawable.lamp_select_absorbed, Config.LightMode.bulb_mode_scene_absorbed, "1"))
            staticModeList2W.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Sunrise), R.drawable.illumination_static_awaken_light, R.drawable.lamp_select_awaken, Config.LightMode.bulb_mode_rhythm_awaken, "1"))
            staticModeList2W.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_SleepMode), R.drawable.illumination_static_sleep_light, R.drawable.lamp_select_slepp, Config.LightMode.bulb_mode_rhythm_asleep, "1"))
            staticModeList2W.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Alarm), R.drawable.illumination_static_alert_light, R.drawable.lamp_select_alert, Config.LightMode.bulb_mode_rhythm_alarming, "1"))
        }
    }


    /**
     * 添加本地静态模式判断选中的是那个模式
     */
    var modeArray: ArrayList<ModeBean> = ArrayList()

    /**
     * This is the same first-match scan as checkStaticModelist, fixed to modeArray. It returns
     * false until initModeLightList's thread has added the matching entry.
     */
    fun checkModelist(mode: Int): Boolean {
        var l = false
        for (i in modeArray.indices) {
            if (mode == modeArray[i].modeId) {
                l = true
                break
            }
        }
        return l
    }

    /**
     * 添加本地定义的灯模式
     */
    fun initModeLightList(cxt: Context) {
        // One background thread clears modeArray and then adds 17 rhythm modes. Each one has a
        // name, an unchecked icon, a selected icon, its Config.LightMode id and a colour drawable.
        // The order added is the order callers will see.
        thread {

            modeArray.clear()

            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Romance), R.drawable.illumination_unchecked_romantic, R.drawable.illumination_select_romantic, Config.LightMode.bulb_mode_rhythm_romantic, R.drawable.colour_romantic))    //浪漫
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_DeepSea), R.drawable.illumination_unchecked_deep_sea, R.drawable.illumination_select_deep_sea, Config.LightMode.bulb_mode_rhythm_deep_diving, R.drawable.colour_deep))  //深海
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Fall), R.drawable.illumination_unchecked_autumn, R.drawable.illumination_select_autumn, Config.LightMode.bulb_mode_rhythm_autumn, R.drawable.colour_autumn))          //秋天
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Colorful), R.drawable.illumination_unchecked_colors, R.drawable.illumination_select_colors, Config.LightMode.bulb_mode_rhythm_gentle, R.drawable.colour_dazzling))        //多彩
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Forest), R.drawable.illumination_unchecked_forest, R.drawable.illumination_select_forest, Config.LightMode.bulb_mode_rhythm_forest, R.drawable.colour_forest))           //森林
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Sunrise), R.drawable.illumination_unchecked_awaken, R.drawable.illumination_select_awaken, Config.LightMode.bulb_mode_rhythm_awaken, R.drawable.colour_awaken))           //日出

            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Jungle), R.drawable.illumination_unchecked_jungle, R.drawable.illumination_select_jungle, Config.LightMode.bulb_mode_rhythm_jungle, R.drawable.colour_jungle))           //丛林
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Fire), R.drawable.illumination_unchecked_fiery, R.drawable.illumination_select_fiery, Config.LightMode.bulb_mode_rhythm_fireplace, R.drawable.colour_fiery))           //烈火
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Club), R.drawable.illumination_unchecked_clud, R.drawable.illumination_select_clud, Config.LightMode.bulb_mode_rhythm_club, R.drawable.colour_clud))           //俱乐部
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Mojito), R.drawable.illumination_unchecked_lime, R.drawable.illumination_select_lime, Config.LightMode.bulb_mode_rhythm_monjito, R.drawable.colour_lime))           //莫吉托
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Summer), R.drawable.illumination_unchecked_summer, R.drawable.illumination_select_summer, Config.LightMode.bulb_mode_rhythm_summer, R.drawable.colour_summer))             //夏天
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Sunset), R.drawable.illumination_unchecked_sunset, R.drawable.illumination_select_sunset, Config.LightMode.bulb_mode_rhythm_sunset, R.drawable.colour_ri))             //日落
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Party), R.drawable.illumination_unchecked_party, R.drawable.illumination_select_party, Config.LightMode.bulb_mode_rhythm_party, R.drawable.colour_party))             //派对

            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_SleepMode), R.drawable.illumination_unchecked_sleep, R.drawable.illumination_select_sleep, Config.LightMode.bulb_mode_rhythm_asleep, R.drawable.colour_sleep))           //睡眠
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Spring), R.drawable.illumination_unchecked_spring, R.drawable.illumination_select_spring, Config.LightMode.bulb_mode_rhythm_spring, R.drawable.colour_spring))             //春天
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Ocean), R.drawable.illumination_unchecked_ocean, R.drawable.illumination_select_ocean, Config.LightMode.bulb_mode_rhythm_ocean, R.drawable.colour_ocean))             //海洋
            modeArray.add(ModeBean(cxt.getString(R.string.SH_Led_Rhythm_Alarm), R.drawable.illumination_unchecked_alarm, R.drawable.illumination_select_alarm, Config.LightMode.bulb_mode_rhythm_alarming, R.drawable.color_alarm))             //警告

        }
    }

}

/*
 * Holds app-wide helpers for a robot sweeper module: cached client ids, soft-keyboard and
 * status-bar handling, alarm and unclosed-door dialogs, and weekday text or bitmask conversion for
 * timers. Outgoing device commands follow one path: each sender builds a small JSON object or
 * Bundle keyed by short field names and hands the text to NativeSendMsg.SendMessage with the
 * product and device id. Most senders do nothing when deviceId is empty. Reported device values
 * are read back from the shared memory cache under keys of the form deviceId + "dp_report_dp_" +
 * data-point id. Because everything lives in one Kotlin object, its mutable fields are shared
 * process-wide.
 */
package com.belbenia

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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
import com.module.sweeper.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so there is one instance per process and every caller sees the same barColor,
 * allMapPoint and mapCoordinate.
 */
object SweeperCtrl {
    private val LOG = LogCtrl.getLog()
    val TIMER_ADD = 1
    val TIMER_DEL = 0
    val TIMER_MODIFY = 2
    /**
     * Last colour passed to setBarColor, starting at R.color.C8_color; it is only written here, so
     * its value depends on which screen called setBarColor most recently.
     */
    var barColor = R.color.C8_color
    /**
     * These three properties have custom getters, so each access calls CMCache or acMger again
     * rather than holding a reference inside this object.
     */
    val mCache: Cache
        get() = CMCache.getCache()
    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()
    val accountMger: DevicesMger
        get() = acMger.getAcMger()

    /**
     * Mutable map shared by every user of this object; a plain HashMap does no locking of its own.
     */
    val allMapPoint = HashMap<String, String>()

    var mapCoordinate = 1

    /**
     * Stores the colour first and then applies transparency, the colour and dark status-bar icons,
     * in that order, to the given activity's window.
     */
    fun setBarColor(context: Activity, color: Int) {
        barColor = color
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)
        StatusBarUtils.setStatusBarBlack(context)
    }

    /**
     * Returns the client id cached for this device, creating one on first use. Math.random() is in
     * [0, 1), so the suffix runs from 0 to 999999; for example 0.4217 gives "android_421700". The
     * id is written back under deviceId + "clientId", so later calls, and getRand, get the same
     * value. A null deviceId still builds a key, because Kotlin turns null into the text "null"
     * when concatenating.
     */
    fun getClientId(deviceId: String?): String {
        var clientid = mMemoryCache[deviceId + "clientId"]
        if (clientid == null || clientid.isEmpty()) {
            val rand = Math.random()
            clientid = "android_" + (rand * 1000000).toInt()
            mMemoryCache[deviceId + "clientId"] = clientid
        }
        return clientid
    }

    /**
     * Returns early when nothing has focus or the focused view is not attached to a window,
     * because hideSoftInputFromWindow needs that view's window token. HIDE_NOT_ALWAYS leaves a
     * keyboard shown by an explicit user request on screen.
     */
    fun hideSoftKeyboard(activity: Activity?) {
        val imm = activity!!.applicationContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.currentFocus
        if (view == null || view.windowToken == null) {
            return
        }
        imm.hideSoftInputFromWindow(
            view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * The view is made focusable before requestFocus, because requestFocus does not give focus to
     * a view that cannot take it. The keyboard is then shown for that view with no flags.
     */
    fun showInputTips(et_text: EditText) {
        et_text.isFocusable = true
        et_text.isFocusableInTouchMode = true
        et_text.requestFocus()
        val inputManager = et_text.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(et_text, 0)
    }

    /**
     * Shares the cache key and creation step with getClientId, so both methods see the same id. It
     * returns the numeric part of that id, or -1 when the cached id does not contain "android_".
     */
    fun getRand(deviceId: String?): Int {
        var tmp = "-1"
        var clientid = mMemoryCache[deviceId + "clientId"]
        if (clientid == null || clientid.isEmpty()) {
            val rand = Math.random()
            clientid = "android_" + (rand * 1000000).toInt()
            mMemoryCache[deviceId + "clientId"] = clientid
        }
        // For example, "android_421700" becomes "421700", which is then parsed to 421700.
        if (clientid.contains("android_")) tmp = clientid.replace("android_", "")
        return tmp.toInt()
    }

    /**
     * Reduces a response to its status and, when present, its first message string. Only status
     * 200 with a non-empty msgObjects list is examined further; every other case returns a bean
     * built from the status alone.
     */
    fun analyzResqAmMsg(data: AmMsgRespBean): AmMsgRespBean {
        try {
            if (data.status == 200 && data.msgObjects != null && data.msgObjects!!.isNotEmpty()) {
                val `object` = data.msgObjects!![0] as String
                if (`object`.isEmpty()) {
                    return AmMsgRespBean(data.status)
                }
                // A plain substring test runs before any parsing, so a message without the text
                // "error" is returned as-is and never parsed as JSON.
                if (!`object`.contains("error")) return AmMsgRespBean(data.status, `object`)
                val obj = JSONObject(`object`)
                // Only a parsed object with an "error" key turns into an error bean; {"error":5}
                // gives a bean with 5 in place of the status. An object that only mentions "error"
                // elsewhere falls through to the status-only result below.
                if (obj.has("error")) {
                    return AmMsgRespBean(obj.getInt("error"))
                }
            }
        } catch (e: JSONException) {
            // Text that contains "error" but is not valid JSON ends up here and is reported with
            // the original status.
            return AmMsgRespBean(data.status)
        }
        return AmMsgRespBean(data.status)
    }

    /**
     * Shows nothing when alarmBean is null. Otherwise it passes the bean's name, time, ie, dcID
     * and productId, with the caller's type, to the shared AlarmSosDialog instance.
     */
    fun onShowAlarmOv300SosDialog(
        activity: Activity, alarmBean: AlarmBean?,
        type: Int,
    ) {
        val alarmName = alarmBean?.name
        val time = alarmBean?.time
        val alarmDeviceIe = alarmBean?.ie
        if (alarmBean != null) {
            val alarmCuid = alarmBean.dcID
            val productId = alarmBean.productId
            AlarmSosDialog.getInstance().showAlarm(
                activity, alarmName, time, alarmDeviceIe!!,
                alarmCuid, productId, type
            )
        }
    }

    /**
     * Acts on two message types. "door_open_list" builds one display name per open door and opens
     * the shared UnclosedDoorDialog; "door_close_msg" with status "0" closes it. An empty or null
     * door list, or any other msgType, does nothing.
     */
    fun onShowOv300UncloseDoorDialog(
        activity: Activity,
        uncloseDoorBean: UncloseDoorBean?,
    ) {
        val msgType = uncloseDoorBean?.msgType
        if (msgType == "door_open_list") {
            val openList = uncloseDoorBean?.doorBeanArrayList
            if (openList != null && openList.size > 0) {
                val nameList = ArrayList<String>()
                var name: String?
                var deviceIndex: String?
                for (i in openList.indices) {
                    name = openList[i].deviceName
                    deviceIndex = openList[i].deviceIndex
                    if (name == null || name.isEmpty()) {
                        // A door with no name is labelled with the configured type name for the
                        // company id and type "32", then a space and its deviceIndex.
                        name = mCache.getConfigTypeName(ConfigApk.CompanyCid, "32") + " " + deviceIndex
                    }
                    nameList.add(name)
                }
                UnclosedDoorDialog.getInstance().showDialog(activity, nameList)
            }
        } else if (msgType == "door_close_msg") {
            val status = uncloseDoorBean?.status
            // Any status other than "0", and a missing status, leaves the dialog open.
            if (status != null && status == "0") {
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }

    /**
     * Packs the firmware-update action, the download url, chip name and target version into a
     * Bundle under the keys a, u, c and v. BcpMessage.buildActionMessage turns it into the message
     * body.
     */
    fun onSendFwUp(
        productId: String?, deviceId: String?, chipname: String?,
        newVersion: String?, url: String?,
    ) {
        if (TextUtils.isEmpty(deviceId)) return
        val o = Bundle()
        o.putString("a", "fw_up")
        o.putString("u", url)
        o.putString("c", chipname)
        o.putString("v", newVersion)
        val msgBody = BcpMessage.buildActionMessage(o)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, msgBody)
    }

    /**
     * Builds {"a":"dev_conf","nc":{"s":ssid,"p":pwd}} as a JSONObject and passes it to the
     * JSONObject form of buildActionMessage.
     */
    fun sendSetWiFiConfig(
        productId: String?, deviceId: String?, ssid: String?,
        pwd: String?, auth: String?,
    ) {
        if (TextUtils.isEmpty(deviceId)) return
        val jsonObject = JSONObject()
        jsonObject.put("a", "dev_conf")
        val nc = JSONObject()
        nc.put("s", ssid)
        nc.put("p", pwd)
        jsonObject.put("nc", nc)
        val msgbody = BcpMessage.buildActionMessage(jsonObject)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, msgbody)
    }

    /**
     * Turns the selected day numbers, 0 for Sunday through 6 for Saturday, into display text. All
     * seven days give the every-day string. Exactly [0, 6] gives the weekend string. Five days
     * whose first is 1 and last is 5 give the weekday string; only those two positions are
     * checked. The shortcut checks read fixed positions, so they match only when the list is
     * sorted in ascending order. An empty list returns "".
     */
    fun getRepeatCheckWeekText(
        cxt: Context,
        dataWeek: ArrayList<Int>,
    ): String {
        var tmpText = ""
        if (dataWeek.size != 0) {
            //全部
            if (dataWeek.size == 7) {
                tmpText = cxt.getString(
                    R.string.SH_Led_Set_Timer_Repeat_EveryDay
                )
            } else {
                if (dataWeek.size == 2) {
                    if (dataWeek[0] == 0) {
                        if (dataWeek[1] == 6) {
                            tmpText = cxt.getString(
                                R.string.SH_Led_Set_Timer_Repeat_EveryWeekend
                            )
                            return tmpText
                        }
                    }
                }
                if (dataWeek.size == 5) {
                    if (dataWeek[0] == 1) {
                        if (dataWeek[4] == 5) {
                            tmpText = cxt.getString(
                                R.string.SH_Led_Set_Timer_Repeat_EveryWeekday
                            )
                            return tmpText
                        }
                    }
                }
                // Other selections are joined with commas, one label per day; for example [1, 3]
                // gives the Monday label, a comma, then the Wednesday label.
                for (i in dataWeek.indices) {
                    if (tmpText.isNotEmpty()) {
                        tmpText = "$tmpText,"
                    }
                    if (dataWeek[i] == 0) {
                        tmpText = cxt.getString(
                            R.string.SH_Led_Set_Timer_Repeat_More2D_Sun
                        )
                    } else if (dataWeek[i] == 1) {
                        tmpText += cxt.getString(
                            R.string.SH_Led_Set_Timer_Repeat_More2D_Mon
                        )
                    } else if (dataWeek[i] == 2) {
                        tmpText += cxt.getString(
                            R.string.SH_Led_Set_Timer_Repeat_More2D_Tue
                        )
                    } else if (dataWeek[i] == 3) {
                        tmpText += cxt.getString(
                            R.string.SH_Led_Set_Timer_Repeat_More2D_Wed
                        )
                    } else if (dataWeek[i] == 4) {
                        tmpText += cxt.getString(
                            R.string.SH_Led_Set_Timer_Repeat_More2D_Thu
                        )
                    } else if (dataWeek[i] == 5) {
                        tmpText += cxt.getString(
                            R.string.SH_Led_Set_Timer_Repeat_More2D_Fri
                        )
                    } else if (dataWeek[i] == 6) {
                        tmpText += cxt.getString(
                            R.string.SH_Led_Set_Timer_Repeat_More2D_Sat
                        )
                    }
                }
            }
        }
        return tmpText
    }

    /**
     * Converts selected day numbers into a 7-bit mask, using the same day shortcuts as
     * getRepeatCheckWeekText so that the text and the mask agree. An empty list gives 0.
     */
    fun getCheckWeek(dataWeek: ArrayList<Int>): Int {
        val week: Int
        week = 0
        if (dataWeek.size != 0) {
            //全部
            if (dataWeek.size == 7) {
                // All seven bits set: 1+2+4+8+16+32+64 = 127.
                return 127
            } else {
                if (dataWeek.size == 2) {
                    if (dataWeek[0] == 0) {
                        if (dataWeek[1] == 6) {
                            // Sunday and Saturday: 1 + 64 = 65.
                            return 65
                        }
                    }
                }
                if (dataWeek.size == 5) {
                    if (dataWeek[0] == 1) {
                        if (dataWeek[4] == 5) {
                            // Monday to Friday: 2+4+8+16+32 = 62.
                            return 62
                        }
                    }
                }
                // Each day adds its bit: Sunday = 1 ... Saturday = 64
                var index = 0
                for (i in dataWeek.indices) {
                    if (dataWeek[i] == 0) {
                        index += 1
                    } else if (dataWeek[i] == 1) {
                        index += 2
                    } else if (dataWeek[i] == 2) {
                        index += 4
                    } else if (dataWeek[i] == 3) {
                        index += 8
                    } else if (dataWeek[i] == 4) {
                        index += 16
                    } else if (dataWeek[i] == 5) {
                        index += 32
                    } else if (dataWeek[i] == 6) {
                        index += 64
                    }
                }
                // For example [1, 3] gives 2 + 8 = 10. A value outside 0–6 adds nothing, and a
                // repeated day adds its bit twice.
                return index
            }
        }
        return week
    }

    /**
     * Asks the device for its timer configuration. The action Bundle is turned into the body by
     * buildActionMessage, the same way as the other Bundle senders.
     */
    fun sendGetTimer(productId: String?, deviceId: String?) {
        val o = Bundle()
        o.putString("a", "timer_conf")
        val msgbody = BcpMessage.buildActionMessage(o)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, msgbody)
    }

    /**
     * Builds the body by hand as
     * {"m":{"req":{"a":"timer_set","i":index,"op":op,"e":enable,"s":time,"r":valueWeek,"on":cleanOn,"mo":cleanMode,"ad":cleanAd}}},
     * where r is a mask as returned by getCheckWeek. Any exception while building or sending is
     * printed and swallowed, so the caller gets no signal that nothing was sent.
     */
    fun sendSetTimer(
        productId: String?, deviceId: String?, index: Int,
        op: Int, enable: Int, time: Int,
        valueWeek: Int, cleanOn: Int, cleanMode: Int,
        cleanAd: Int,
    ) {
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val jsonObject = JSONObject()

            val body = JSONObject()
            jsonObject.put("a", "timer_set")
            jsonObject.put("i", index)
            jsonObject.put("op", op)
            jsonObject.put("e", enable)
            jsonObject.put("s", time)
            jsonObject.put("r", valueWeek)
            jsonObject.put("on", cleanOn)
            jsonObject.put("mo", cleanMode)
            jsonObject.put("ad", cleanAd)
            val json = JSONObject()
            json.put("req", jsonObject)
            body.put("m", json)
            // The JSON text is sent directly; buildActionMessage is not used on this path.
            val msgbody = body.toString()
            NativeSendMsg.getInstance()
                .SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same envelope as sendSetTimer, but "i" is a JSON array of every index in indexs and only op
     * goes with it, so one message covers several timers. An empty list still sends a message with
     * an empty array.
     */
    fun sendSetDelTimer(
        productId: String?, deviceId: String?,
        indexs: ArrayList<Int>, op: Int,
    ) {
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val jsonObject = JSONObject()
            val body = JSONObject()
            jsonObject.put("a", "timer_set")
            val arrayI = JSONArray()
            for (index in indexs) {
                arrayI.put(index)
            }
            jsonObject.put("i", arrayI)
            jsonObject.put("op", op)
            val json = JSONObject()
            json.put("req", jsonObject)
            body.put("m", json)
            val msgbody = body.toString()
            LOG.e(" msgbody: $msgbody")
            NativeSendMsg.getInstance()
                .SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the same timer_set envelope as sendSetTimer with only the index, operation, enable
     * flag, time and week mask; the on, mo and ad fields are not included.
     */
    fun sendModifyTimerEnable(
        productId: String?, deviceId: String?,
        index: Int, operation: Int, enable: Int, time: Int, valueWeek: Int,
    ) {
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val jsonObject = JSONObject()
            val body = JSONObject()
            jsonObject.put("a", "timer_set")
            jsonObject.put("i", index)
            jsonObject.put("op", operation)
            jsonObject.put("e", enable)
            jsonObject.put("s", time)
            jsonObject.put("r", valueWeek)
            val json = JSONObject()
            json.put("req", jsonObject)
            body.put("m", json)
            val msgbody = body.toString()
            NativeSendMsg.getInstance()
                .SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests every data point from the device in one dp_get action with type "all".
     */
    fun getSweeperConfig(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) return
        val o = Bundle()
        o.putString("a", "dp_get")
        o.putString("type", "all")
        val msgBody = BcpMessage.buildActionMessage(o)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, msgBody)
    }

    /**
     * Common path for single-value setters: sends
     * {"m":{"req":{"a":"dp_set","dp":{cmdName:value}}}}. For example, sendFindSweeper puts
     * Config.SweeperId.seek with the value 1 in dp. Exceptions are printed and not rethrown.
     */
    private fun sendSetSweeper(
        productId: String?,
        deviceId: String?,
        cmdName: String,
        value: Int,
    ) {
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val jsonObject = JSONObject()
            val body = JSONObject()
            jsonObject.put("a", "dp_set")
            val dp = JSONObject()
            dp.put(cmdName, value)
            jsonObject.put("dp", dp)
            val json = JSONObject()
            json.put("req", jsonObject)
            body.put("m", json)
            val msgbody = body.toString()
            LOG.e(" msgbody: $msgbody")
            NativeSendMsg.getInstance()
                .SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like sendSetSweeper, but the dp object also carries switch_go set to "on", so the value and
     * the start command go out in the same message.
     */
    private fun sendSetqqSweeper(
        productId: String?,
        deviceId: String?,
        cmdName: String,
        value: Int,
    ) {
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val jsonObject = JSONObject()
            val body = JSONObject()
            jsonObject.put("a", "dp_set")
            val dp = JSONObject()
            // switch_go is put first; if cmdName is also switch_go, the later put replaces it,
            // because JSONObject keeps one value per key.
            dp.put(Config.SweeperId.switch_go, Config.SweeperSwitchGo.on.toInt())
            dp.put(cmdName, value)
            jsonObject.put("dp", dp)
            val json = JSONObject()
            json.put("req", jsonObject)
            body.put("m", json)
            val msgbody = body.toString()
            LOG.d(" msgbody: $msgbody")
            NativeSendMsg.getInstance()
                .SendMessage(productId, deviceId, msgbody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onGetWiFiScan(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) return

        //{"a": "wifi_scan"}
        val o = Bundle()
        o.putString("a", "wifi_scan")
        val msgBody = BcpMessage.buildActionMessage(o)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, msgBody)
    }

    /**
     * Each of the wrappers from here to sendSetSuctionMax fixes one data-point id and one value
     * and delegates to sendSetSweeper, so they share its empty-deviceId check and its error
     * handling.
     */
    fun sendFindSweeper(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.seek, 1)
    }

    fun sendSetDirection(productId: String?, deviceId: String?, status: Int) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.direction_control, status)
    }

    fun sendResetFilterBrush(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.reset_filter, 1)
    }

    fun sendResetEdgeBrush(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.reset_edge_brush, 1)
    }

    fun sendResetRollBrush(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.reset_roll_brush, 1)
    }

    /**
     * The mode setters all write the same mode id and differ only in the Config.SweeperMode value,
     * each converted with toInt().
     */
    fun sendSetModeSmart(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.smart.toInt())
    }

    fun sendSetModeEdge(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.wall_follow.toInt())
    }

    fun sendSetModeChangeGo(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.chargego.toInt())
    }

    fun sendSetModeSpot(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.spiral.toInt())
    }

    fun sendSetModeRandom(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.random.toInt())
    }

    fun sendSetCleanOn(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.switch_go, Config.SweeperSwitchGo.on.toInt())
    }

    fun sendSetCleanOff(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.switch_go, Config.SweeperSwitchGo.off.toInt())
    }

    /**
     * The four suction setters work the same way, differing only in the Config.SweeperSuction
     * value written to the suction id.
     */
    fun sendSetSuctionSmall(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.suction, Config.SweeperSuction.small.toInt())
    }

    fun sendSetSuctionStrength(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.suction, Config.SweeperSuction.normal.toInt())
    }

    fun sendSetSuctionStrong(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.suction, Config.SweeperSuction.strong.toInt())
    }

    fun sendSetSuctionMax(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, Config.SweeperId.suction, Config.SweeperSuction.max.toInt())
    }

    /**
     * These getters read the last reported value of one data point from the memory cache. The key
     * is deviceId + "dp_report_dp_" + data-point id, so they return only what the device-report
     * handling has stored under that key.
     */
    fun getSuctionStatus(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.suction]
    }

    fun getSwitchGoStatus(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.switch_go]
    }

    fun getWorkMode(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.mode]
    }

    fun getWorkStatus(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.work_status]
    }

    fun getCleanCa(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.clean_ca]
    }

    fun getCleanTime(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.clean_time]
    }

    fun getBattyValue(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.residual_electricity]
    }

    fun getFilterValue(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.filter]
    }

    fun getEdgeBrushValue(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.edge_brush]
    }

    fun getRollBrushValue(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.roll_brush]
    }

    fun getMapValue(deviceId: String?): String {
        return mMemoryCache[deviceId + "dp_report_dp_" + Config.SweeperId.map_value]
    }

    /**
     * A variant of getRepeatCheckWeekText that uses the same day numbers and strings. The weekday
     * shortcut needs exactly [1, 2, 3, 4, 5], and other selections are separated by spaces instead
     * of commas.
     */
    fun getLaserRepeatCheckWeekText(
        cxt: Context,
        dataWeek: ArrayList<Int>,
    ): String {
        var tmpText = ""
        if (dataWeek.size != 0) {
            //全部
            if (dataWeek.size == 7) {
                tmpText = cxt.getString(
                    R.string.SH_Led_Set_Timer_Repeat_EveryDay
                )
            } else {
                if (dataWeek.size == 2) {
                    if (dataWeek[0] == 0) {
                        if (dataWeek[1] == 6) {
                            tmpText = cxt.getString(
                                R.string.SH_Led_Set_Timer_Repeat_EveryWeekend
                            )
                            return tmpText
                        }
                    }
                }
                // Unlike getRepeatCheckWeekText, every one of the five positions is compared here,
                // so [1, 3, 3, 4, 5] does not count as weekdays.
                if (dataWeek.size == 5) {
                    if (dataWeek[0] == 1) {
                        if (dataWeek[1] == 2) {
                            if (dataWeek[2] == 3) {
                                if (dataWeek[3] == 4) {
                                    if (dataWeek[4] == 5) {
                                        tmpText = cxt.getString(
                                            R.string.SH_Led_Set_Timer_Repeat_EveryWeekday
                                        )
                                        return tmpText
                                    }
                                }
                            }
                        }
                    }
                }
                // For example, [2, 4] gives the Tuesday label, a space, then the Thursday label.
                for (i in 0 until dataWeek.size) {
                    if (tmpText.length > 0) {
                        tmpText = "$tmpText "
                    }
                    if (dataWeek[i] == 0) {
                        tmpText = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sun)
                    } else if (dataWeek[i] == 1) {
                        tmpText += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Mon)
                    } else if (dataWeek[i] == 2) {
                        tmpText += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Tue)
                    } else if (dataWeek[i] == 3) {
                        tmpText += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Wed)
                    } else if (dataWeek[i] == 4) {
                        tmpText += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Thu)
                    } else if (dataWeek[i] == 5) {
                        tmpText += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Fri)
                    } else if (dataWeek[i] == 6) {
                        tmpText += cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sat)
                    }
                }
            }
        }
        return tmpText
    }
}

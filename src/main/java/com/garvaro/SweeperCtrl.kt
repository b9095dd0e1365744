/*
 * Gathers the helpers a sweeper control screen uses. It builds JSON or Bundle-based action
 * messages and hands them to NativeSendMsg with a productId and deviceId pair. It reads last
 * reported data-point values back from the shared memory cache, and turns weekday lists into text
 * or a bitmask for timers. Most device setters go through sendSetSweeper, which wraps one data
 * point in {"m":{"req":{"a":"dp_set","dp":{...}}}}, and the timer calls build the same envelope
 * with "timer_set". Because this is an object, its state is process-wide: the per-device client id
 * in the memory cache, the status bar colour and the daily cell map, alongside the alarm dialogs
 * and soft keyboard handling.
 */
package com.garvaro

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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
import com.base.utils.Config
import com.base.utils.acMger
import com.module.sweeper.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SweeperCtrl {
    /**
     * Constants 0, 1 and 2 named for deleting, adding and modifying a timer; TIMER_ADD and
     * TIMER_MODIFY can only be reassigned inside this object.
     */
    val TIMER_DEL = 0
    var TIMER_ADD = 1
        private set
    var TIMER_MODIFY = 2
        private set
    private val LOG = LogCtrl.getLog()
    var mapCoordinate = 1
    /**
     * Holds the last colour passed to setBarColor; it starts at R.color.C8_color.
     */
    var barColor = R.color.C8_color
    //当日应清扫的方格标记
    private val allMapPoint = HashMap<String, String>()

    /**
     * Returns the live map itself, not a copy, so entries one caller adds or removes are seen by
     * every later caller for the life of the process.
     */
    fun getAllMapPoint(): HashMap<String, String>{
        return allMapPoint
    }

    /**
     * Records the colour first, then makes the status bar transparent, applies the colour to the
     * given activity's window status bar and finally calls setStatusBarBlack, in that order.
     */
    fun setBarColor(context: android.app.Activity, color: Int){
        barColor = color
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, color)
        StatusBarUtils.setStatusBarBlack(context)
    }

    /**
     * Returns a per-device id cached in memory under deviceId + "clientId". When none is stored,
     * it makes "android_" plus a random integer and caches it, so later calls for the same device
     * return the same value. A null deviceId is concatenated as "null", so all null ids share the
     * key "nullclientId".
     */
    fun getClientId(deviceId: String?): String{
        var clientId = mMemoryCache.get(deviceId + "clientId")
        if (clientId.isNullOrEmpty()){
            // Math.random() is in [0, 1), so the number runs from 0 to 999999; for example 0.4271
            // times 1000000 truncates to 427100 and the id becomes "android_427100".
            val n = Math.random()
            val r = (n * 1000000).toInt()
            clientId = "android_" + r
            mMemoryCache.set(deviceId + "clientId", clientId)
        }
        return clientId
    }

    /**
     * Hides the keyboard only when the activity has a focused view with a window token;
     * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
     */
    fun hideSoftKeyboard(activity: Activity?) {
        val imm: InputMethodManager = activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager //隐藏软键盘
        if (activity?.currentFocus != null && activity?.currentFocus?.windowToken !=null)
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Makes the field focusable, including in touch mode, and requests focus before asking for the
     * keyboard, since showSoftInput works on the view that holds input focus.
     */
    fun showInputTips(et_text: EditText){
        et_text.setFocusable(true);
        et_text.setFocusableInTouchMode(true);
        et_text.requestFocus();
        val inputManager = et_text.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager;
        inputManager.showSoftInput(et_text, 0)
    }

    /**
     * Shares the cached id with getClientId, creating it the same way if absent, and returns its
     * numeric part: "android_427100" gives 427100. A cached id without "android_" gives -1, and
     * one whose remainder is not a number makes toInt() throw NumberFormatException.
     */
    fun getRand(deviceId: String?): Int{
        var clientId = mMemoryCache.get(deviceId + "clientId")

        if (clientId.isNullOrEmpty()){
            val n = Math.random()
            val rand = (n * 1000000).toInt()
            clientId = "android_" + rand
            mMemoryCache.set(deviceId + "clientId", clientId)
        }
        // replace removes every occurrence of the prefix, not only the leading one.
        clientId = if (clientId.contains("android_")){
            clientId.replace("android_", "")
        } else {
            "-1"
        }
        return clientId.toInt()
    }

    val accountMger: DevicesMger
        get() = acMger.getAcMger()
    val mCache: Cache
        get() = CMCache.getCache()
    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()

    /**
     * Maps a product id string to a localized default device name. Some ids share a string in
     * pairs ("1" and "7", "3" and "19", "5" and "4"), and the other listed ids all use the LED
     * default name. A null or unlisted id returns an empty string.
     */
    fun isDeviceDefaultName(cxt:Context, productId:String?):String{
        var deviceName = ""
        if (productId == null){
            return ""
        }
        when(productId){
            "1", "7" ->{
                deviceName = cxt.getString(R.string.SH_IPC_Sets_DefaultName)
            }
            "3", "19" ->{
                deviceName = cxt.getString(R.string.SH_OV300_Set_DeviceNameDefualt)
            }
            "5", "4" ->{
                deviceName = cxt.getString(R.string.SH_OV400_Set_DeviceNameDefualt)
            }
            "6" ->{
                deviceName = cxt.getString(R.string.SH_Led_Set_DefaultName)
            }
            "9" ->{
                deviceName = cxt.getString(R.string.SH_Led_Set_DefaultName)
            }
            "11" ->{
                deviceName = cxt.getString(R.string.SH_Led_Set_DefaultName)
            }
            "12" ->{
                deviceName = cxt.getString(R.string.SH_Led_Set_DefaultName)
            }
            "10" ->{
                deviceName = cxt.getString(R.string.SH_Led_Set_DefaultName)
            }
            "2" ->{
                deviceName = cxt.getString(R.string.SH_Led_Set_DefaultName)
            }
            "8" ->{
                deviceName = cxt.getString(R.string.SH_Led_Set_DefaultName)
            }
        }
        return deviceName
    }

    /**
     * Normalises a response. A non-200 status or no message objects gives a bean with just the
     * status; otherwise the first object is the body. An empty body keeps only the status, and a
     * body without the text "error" is returned with the status. A body containing "error" is
     * parsed so that a top-level "error" integer replaces the status: status 200 with body
     * {"error":401} returns a bean built from 401.
     */
    fun analyzResqAmMsg(data: AmMsgRespBean): AmMsgRespBean {
        try {
            if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                // The cast expects the first object to be a String; any other type throws
                // ClassCastException, which the JSONException handler below does not catch.
                val msgStr = data.msgObjects[0] as String //拿到返回body
                if (msgStr.isEmpty()){
                    return AmMsgRespBean(data.status)
                }
                // A plain substring test: a body that mentions "error" anywhere, even inside a
                // value, goes on to JSON parsing, and a body that is not valid JSON lands in the
                // catch and returns only the status.
                if (!msgStr.contains("error")){
                    return AmMsgRespBean(data.status, msgStr)
                }
                val jReq = JSONObject(msgStr)
                if (jReq.has("error")) {
                    val errorcode = jReq.getInt("error")
                    return AmMsgRespBean(errorcode)
                }
            } else {
                return AmMsgRespBean(data.status)
            }
        } catch (e: JSONException) {
            return AmMsgRespBean(data.status)
        }
        // Reached when the body contains "error" but the parsed object has no top-level "error"
        // key.
        return AmMsgRespBean(data.status)
    }

    /**
     * Shows the SOS alarm through the AlarmSosDialog singleton. A null alarmBean returns before
     * anything is shown; name, time and ie are read through safe calls before that check, so in
     * that case they are simply null.
     */
    fun onShowAlarmOv300SosDialog(activity: Activity, alarmBean: AlarmBean?, alarmType:Int) {
        val alarmName: String? = alarmBean?.name  // 设备昵称
        val alarmTime: String? = alarmBean?.time // 时间
        val alarmIe: Int? = alarmBean?.ie   // 是否主动取消报警

        alarmBean ?: return
        val dcID : Int = alarmBean.getDcID() // did
        val productId : String? = alarmBean.getProductId() // productId
        val dialogInstance = AlarmSosDialog.getInstance();
        dialogInstance.showAlarm(activity, alarmName, alarmTime,
                                    alarmIe!!, dcID, productId, alarmType)
    }

    /**
     * Handles two kinds of door message. "door_open_list" builds one display name per entry and
     * shows the list, and "door_close_msg" with status "0" dismisses the dialog. A null bean, any
     * other msgType, an empty list or any other close status does nothing.
     */
    fun onShowOv300UncloseDoorDialog(activity: Activity, uncloseDoorBean: UncloseDoorBean?) {
        if (uncloseDoorBean?.msgType == "door_open_list") {
            val doorBeanList = uncloseDoorBean?.doorBeanArrayList
            if (doorBeanList == null || doorBeanList.size <= 0) {
                return
            }
            val doorList :  ArrayList<String>  = ArrayList()
            for(i in 0..doorBeanList.size-1) {
                var strName :  String? = doorBeanList[i].deviceName
                val deviceIndex : String? = doorBeanList[i].deviceIndex
                // An entry with no name gets the config type name for "32" under
                // ConfigAPK.CompanyCid, then a space and its index, so index "2" shows as that
                // type name followed by " 2".
                if (strName.isNullOrEmpty()) {
                    strName  = mCache.getConfigTypeName(ConfigAPK.CompanyCid, "32") + " " + deviceIndex
                }
                doorList.add(strName!!)
            }
            UnclosedDoorDialog.getInstance().showDialog(activity, doorList)
        } else if (uncloseDoorBean?.msgType == "door_close_msg") {
            if (uncloseDoorBean?.status == "0"){
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }

    /**
     * Sends a "fw_up" action carrying url ("u"), chip name ("c") and version ("v") to one device;
     * an empty or null deviceId sends nothing.
     */
    fun onSendFwUp(productId: String?, deviceId: String?, chipName: String?, version: String?, url: String?){
        if (TextUtils.isEmpty(deviceId))
        return
        val req: Bundle = Bundle()
        req.putString("a", "fw_up")
        req.putString("u", url)
        req.putString("c", chipName)
        req.putString("v", version)
        val msgBody = BcpMessage.buildActionMessage(req)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * Builds a "dev_conf" action whose nested "nc" object carries the SSID as "s" and the password
     * as "p". A null ssid or pwd leaves that key out, because JSONObject.put with a null value
     * removes the name. Nothing is sent for an empty deviceId.
     */
    fun sendSetWiFiConfig(productId: String?, deviceId: String?, ssid: String?, pwd: String?, authentication: String?){
        if (TextUtils.isEmpty(deviceId))
        return
        val req = JSONObject()
        req.put("a", "dev_conf")
        val jNc = JSONObject()
        jNc.put("s", ssid)
        jNc.put("p", pwd)
        req.put("nc", jNc)
        val msgBody: String = BcpMessage.buildActionMessage(req)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * Turns weekday numbers (0 for Sunday through 6 for Saturday, per the string names) into timer
     * repeat text. Seven entries give the every-day string, exactly [0, 6] gives weekends, and
     * five entries starting at 1 and ending at 5 give weekdays. Other lists join the day names
     * with commas, and an empty list returns an empty string.
     */
    fun getRepeatCheckWeekText(cxt: Context, dataWeek: ArrayList<Int>): String{
        var repeatWeeks = ""
        var weekText = ""
        if (!(dataWeek == null || dataWeek.size == 0)) {
            // Only size and end values are checked by these shortcuts, so any seven entries count
            // as every day and [1, 2, 2, 4, 5] counts as weekdays.
            if (dataWeek.size == 7) {
                weekText = cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_EveryDay)!!
            }
            else if(dataWeek.size == 2 && dataWeek[0] != null && dataWeek[0] == 0 && dataWeek[1] != null && dataWeek[1] == 6)
            {
                weekText = cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekend)!!
            }
            else if(dataWeek.size == 5 && dataWeek[0] != null && dataWeek[0] == 1 && dataWeek[4] != null && dataWeek[4] == 5)
            {
                weekText = cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekday)!!
            }
            else {
                repeatWeeks = ""
                for (i in 0..dataWeek.size - 1) {

                    // The separator goes in before each entry after the first, so [1, 3] becomes
                    // the Mon text, a comma, then the Wed text; a value outside 0 to 6 matches no
                    // branch but may still have added a comma.
                    if (repeatWeeks.isNotEmpty())
                        repeatWeeks = repeatWeeks + ","
                    when (dataWeek[i]) {
                        0 -> {
                            repeatWeeks = cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sun)!!
                        }

                        1 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Mon)
                        }
                        2 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Tue)
                        }
                        3 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Wed)
                        }
                        4 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Thu)
                        }
                        5 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Fri)
                        }
                        6 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sat)
                        }
                    }
                }
                weekText =  repeatWeeks
            }
        }

        return weekText
    }

    //按位表示星期，bit0 为周日，bit6 为周六
    fun getCheckWeek(dataWeek: ArrayList<Int>): Int{

        // Adds 2 to the power of the day for each entry, matching the bit layout noted above. The
        // shortcuts give 127 for all seven bits, 65 (1 + 64) for Sunday and Saturday and 62 (2 + 4
        // + 8 + 16 + 32) for Monday to Friday. For example [1, 3, 6] gives 2 + 8 + 64 = 74, and an
        // empty list returns 0.
        var checkedWeek = 0
        if (!(dataWeek == null || dataWeek.size == 0)) {
            if (dataWeek.size == 7) {
                checkedWeek = 127
            }
            else if(dataWeek.size == 2 && dataWeek[0] != null && dataWeek[0] == 0 && dataWeek[1] != null && dataWeek[1] == 6)
            {
                checkedWeek = 65
            }
            else if(dataWeek.size == 5 && dataWeek[0] != null && dataWeek[0] == 1 && dataWeek[4] != null && dataWeek[4] == 5)
            {
                checkedWeek = 62
            }
            else {
                // Uses addition rather than OR, so a repeated day adds its bit twice: [2, 2] gives
                // 8, the same value as Wednesday alone; values outside 0 to 6 add nothing.
                for (i in 0..dataWeek.size - 1) {

                    when (dataWeek[i]) {
                        0 -> {
                            checkedWeek = checkedWeek + 1
                        }

                        1 -> {
                            checkedWeek = checkedWeek + 2
                        }
                        2 -> {
                            checkedWeek = checkedWeek + 4
                        }
                        3 -> {
                            checkedWeek = checkedWeek + 8
                        }
                        4 -> {
                            checkedWeek = checkedWeek + 16
                        }
                        5 -> {
                            checkedWeek = checkedWeek + 32
                        }
                        6 -> {
                            checkedWeek = checkedWeek + 64
                        }
                    }
                }

            }
        }

        return checkedWeek
    }

    /**
     * Asks the device for its timers with a "timer_conf" action; this sender passes deviceId on
     * without checking it first.
     */
    fun sendGetTimer(productId: String?, deviceId: String?){
        val req: Bundle = Bundle()
        req.putString("a", "timer_conf")
        val msgBody = BcpMessage.buildActionMessage(req)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)

    }

    /**
     * Sends one timer's settings as {"m":{"req":{"a":"timer_set",...}}} with short keys: "i"
     * index, "op" operation, "e" enable, "s" time, "r" valueWeek, and "on", "mo" and "ad" for the
     * clean values. Any exception while building or sending is printed and not rethrown.
     */
    fun sendSetTimer(productId: String?, deviceId:String?, index:Int, op:Int, enable:Int, time:Int, valueWeek:Int, cleanOn:Int, cleanMode:Int, cleanAd:Int){
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            var jMsg = JSONObject()
            var jReq = JSONObject()
            jReq.put("a", "timer_set")
            jReq.put("i", index)
            jReq.put("op", op)
            jReq.put("e", enable)
            jReq.put("s", time)
            jReq.put("r", valueWeek)
            jReq.put("on", cleanOn)
            jReq.put("mo", cleanMode)
            jReq.put("ad", cleanAd)
            var m = JSONObject()
            m.put("req", jReq)
            jMsg.put("m", m)
            val msgBody = jMsg.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Puts every given index into one JSON array under "i", so several timers go out in a single
     * message; an empty list sends "i": [].
     */
    fun sendSetDelTimer(productId: String?, deviceId:String?, indexs:ArrayList<Int>, op:Int){
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            var jMsg = JSONObject()
            var jReq = JSONObject()
            jReq.put("a", "timer_set")
            var j = JSONArray()
            for(index in 0..indexs.size-1)
                {
                    j.put(indexs.get(index))
                }
            jReq.put("i", j)
            jReq.put("op", op)

            var m = JSONObject()
            m.put("req", jReq)
            jMsg.put("m", m)
            val msgBody = jMsg.toString()
            LOG.e( " msgbody: " + msgBody)
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Same envelope as sendSetTimer without the "on", "mo" and "ad" fields, so only index,
     * operation, enable, time and week are sent.
     */
    fun sendModifyTimerEnable(productId: String?, deviceId:String?, index:Int, operation:Int, enable:Int, time:Int, valueWeek:Int){
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            var jMsg = JSONObject()
            var jReq = JSONObject()
            jReq.put("a", "timer_set")
            jReq.put("i", index)
            jReq.put("op", operation)
            jReq.put("e", enable)
            jReq.put("s", time)
            jReq.put("r", valueWeek)
            var m = JSONObject()
            m.put("req", jReq)
            jMsg.put("m", m)
            val msgBody = jMsg.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Requests every data point with a "dp_get" action of type "all"; nothing is sent for an empty
     * deviceId.
     */
    fun getSweeperConfig(productId: String?, deviceId: String?){
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val req: Bundle = Bundle()
        req.putString("a", "dp_get")
        req.putString("type", "all")
        val msgBody = BcpMessage.buildActionMessage(req)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * Shared path for single data-point commands. It puts cmdName mapped to value in a "dp" object
     * under {"m":{"req":{"a":"dp_set"}}}, logs the body and sends it, printing and dropping any
     * exception. For example, cmdName "x" with value 1 gives
     * {"m":{"req":{"a":"dp_set","dp":{"x":1}}}}.
     */
    private fun sendSetSweeper(productId: String?, deviceId: String?, cmdName: String, value:Int){
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
                var jMsg = JSONObject()
                var jReq = JSONObject()
                jReq.put("a", "dp_set")
                var jDp = JSONObject()
                jDp.put(cmdName, value)
                jReq.put("dp", jDp)
                var m = JSONObject()
                m.put("req", jReq)
                jMsg.put("m", m)
                val msgBody = jMsg.toString()
                LOG.e( " msgbody: " + msgBody)
                NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Like sendSetSweeper, but puts switch_go set to on into the same dp object before cmdName, so
     * both values travel in one message; if cmdName is switch_go itself, the later put wins.
     */
    private fun sendSetqqSweeper(productId: String?, deviceId: String?, cmdName: String, value:Int){
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            var jMsg = JSONObject()
            var jReq = JSONObject()
            jReq.put("a", "dp_set")
            var jDp = JSONObject()
            //同时下发开关打开
            jDp.put(Config.SweeperId.switch_go, Config.SweeperSwitchGo.on.toInt())
            jDp.put(cmdName, value)
            jReq.put("dp", jDp)
            var m = JSONObject()
            m.put("req", jReq)
            jMsg.put("m", m)
            val msgBody = jMsg.toString()
            LOG.d( " msgbody: " + msgBody)
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Asks the device for a Wi-Fi scan; an empty deviceId sends nothing.
     */
    fun onGetWiFiScan(productId: String?, deviceId: String?){
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val req: Bundle = Bundle()
        req.putString("a", "wifi_scan")

        val msgBody = BcpMessage.buildActionMessage(req)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * Each wrapper below fixes the data point and value handed to sendSetSweeper; seek and the
     * three reset commands send 1.
     */
    fun sendFindSweeper(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.seek, 1)
    }

    /**
     * status is passed through unchanged as the direction_control value.
     */
    fun sendSetDirection(productId: String?, deviceId: String?, status:Int){
        sendSetSweeper(productId, deviceId, Config.SweeperId.direction_control, status)
    }

    fun sendResetFilterBrush(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.reset_filter, 1)
    }

    fun sendResetEdgeBrush(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.reset_edge_brush, 1)
    }

    fun sendResetRollBrush(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.reset_roll_brush, 1)
    }

    /**
     * The mode setters send the matching Config.SweeperMode entry converted with toInt().
     */
    fun sendSetModeSmart(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.smart.toInt())
    }

    fun sendSetModeEdge(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.wall_follow.toInt())
    }

    fun sendSetModeChangeGo(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.chargego.toInt())
    }

    fun sendSetModeSpot(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.spiral.toInt())
    }

    fun sendSetModeRandom(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.mode, Config.SweeperMode.random.toInt())
    }

    /**
     * switch_go is turned on or off with the Config.SweeperSwitchGo values.
     */
    fun sendSetCleanOn(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.switch_go, Config.SweeperSwitchGo.on.toInt())
    }

    fun sendSetCleanOff(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.switch_go, Config.SweeperSwitchGo.off.toInt())
    }

    /**
     * The suction setters send Config.SweeperSuction values the same way.
     */
    fun sendSetSuctionSmall(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.suction, Config.SweeperSuction.small.toInt())
    }

    fun sendSetSuctionStrength(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.suction, Config.SweeperSuction.normal.toInt())
    }

    fun sendSetSuctionStrong(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.suction, Config.SweeperSuction.strong.toInt())
    }

    fun sendSetSuctionMax(productId: String?, deviceId: String?){
        sendSetSweeper(productId, deviceId, Config.SweeperId.suction, Config.SweeperSuction.max.toInt())
    }

    /**
     * These getters read the memory cache under deviceId + "dp_report_dp_" + the data point id, so
     * for device "abc" the suction value sits at "abcdp_report_dp_" followed by
     * Config.SweeperId.suction; they only return what has already been stored there.
     */
    fun getSuctionStatus(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.suction)
    }

    fun getSwitchGoStatus(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.switch_go)
    }

    fun getWorkMode(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.mode)
    }

    fun getWorkStatus(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.work_status)
    }

    fun getCleanCa(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.clean_ca)
    }

    fun getCleanTime(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.clean_time)
    }

    fun getBattyValue(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.residual_electricity)
    }

    fun getFilterValue(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.filter)
    }

    fun getEdgeBrushValue(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.edge_brush)
    }

    fun getRollBrushValue(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.roll_brush)
    }

    fun getMapValue(deviceId: String?): String{
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.SweeperId.map_value)
    }

    /**
     * Follows the same rules as getRepeatCheckWeekText, except that custom day lists are joined
     * with a space instead of a comma.
     */
    fun getLaserRepeatCheckWeekText(cxt: Context, dataWeek: ArrayList<Int>): String{
        var repeatWeeks = ""
        var weekText = ""
        if (!(dataWeek == null || dataWeek.size == 0)) {
            if (dataWeek.size == 7) {
                weekText = cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_EveryDay)!!
            }
            else if(dataWeek.size == 2 && dataWeek[0] != null && dataWeek[0] == 0 && dataWeek[1] != null && dataWeek[1] == 6)
            {
                weekText = cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekend)!!
            }
            else if(dataWeek.size == 5 && dataWeek[0] != null && dataWeek[0] == 1 && dataWeek[4] != null && dataWeek[4] == 5)
            {
                weekText = cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekday)!!
            }
            else {
                repeatWeeks = ""
                for (i in 0..dataWeek.size - 1) {

                    if (repeatWeeks.isNotEmpty())
                        repeatWeeks = repeatWeeks + " "
                    when (dataWeek[i]) {
                        0 -> {
                            repeatWeeks = cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sun)!!
                        }

                        1 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Mon)
                        }
                        2 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Tue)
                        }
                        3 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Wed)
                        }
                        4 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Thu)
                        }
                        5 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Fri)
                        }
                        6 -> {
                            repeatWeeks = repeatWeeks + cxt?.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sat)
                        }
                    }
                }
                weekText =  repeatWeeks
            }
        }

        return weekText
    }
}

/*
 * A shared singleton for the cat litter-box module that builds command messages and sends them
 * through NativeSendMsg to a device addressed by product and device id. Device state comes from
 * the memory cache under keys made of deviceId, "dp_report_dp_" and a data-point id, and several
 * of those values are decoded or mapped to string resources here. It also shows alarm and
 * unclosed-door dialogs for BaseActivity's event observers. barColor is shared state: setBarColor
 * writes it and the alarm observer reads it.
 */
package com.cat

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.AlarmSosDialog
import com.am.AmMsgRespBean
import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.analysis.DevicesMger
import com.base.baseCtrl.BaseCtrl
import com.base.jninative.CMCache
import com.base.jninative.Cache
import com.base.jninative.MemoryCache
import com.base.jninative.NativeSendMsg
import com.base.utils.BcpMessage
import com.base.utils.Config
import com.base.utils.FCI
import com.base.utils.acMger
import com.module.cat.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog
import org.json.JSONException
import org.json.JSONObject

object CatCtrl {
    /**
     * Used to log each outgoing dp_get and dp_set message body.
     */
    private val LOG = LogCtrl.getLog()
    /**
     * Read by BaseActivity each time an alarm dialog is shown, so a change here affects later
     * alarms.
     */
    var barColor : Int = R.color.C8_color

    /**
     * The color is stored before the status bar is styled, so later alarm dialogs use the same
     * color as the bar.
     */
    fun setBarColor(context :Activity, barColor : Int) {
        this.barColor = barColor
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)
        StatusBarUtils.setStatusBarBlack(context)
    }

    /**
     * Each access asks CMCache again, and this object keeps no reference of its own.
     */
    val  mCache: Cache
        get() {
            return  CMCache.getCache()
        }


    val  mMemoryCache: MemoryCache
        get() {
            return  CMCache.getMemoryCache()
        }

    val accountMger: DevicesMger
        get() = acMger.getAcMger()




    /**
     * A null or empty deviceId sends nothing, and productId is not checked. The action fields are
     * put in a Bundle and framed by BcpMessage.
     */
    fun onSendFwUp(productId :String?, deviceId :String?,  chipname :String?, newVersion :String?, url :String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }

        val jsonBody = Bundle()
        jsonBody.putString("a", "fw_up")
        jsonBody.putString("u", url)
        jsonBody.putString("c", chipname)
        jsonBody.putString("v", newVersion)
        val msgType = BcpMessage.buildActionMessage(jsonBody)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgType)

    }

    /**
     * Sends only the wifi_scan action, with no parameters.
     */
    fun onGetWiFiScan(productId :String?, deviceId :String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        val jsonBody = Bundle()
        jsonBody.putString("a", "wifi_scan")
        val msgType = BcpMessage.buildActionMessage(jsonBody)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgType)
    }

    /**
     * For example, ssid "home" and pwd "pw" give {"a":"dev_conf","nc":{"s":"home","p":"pw"}}
     * before BcpMessage frames it.
     */
    fun sendSetWiFiConfig(productId :String?, deviceId :String?, ssid: String?, pwd: String?, auth: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }

        val req = JSONObject()
        req.put("a", "dev_conf")
        val nc = JSONObject()
        nc.put("s", ssid)
        nc.put("p", pwd)
        req.put("nc", nc)
        val msgType = BcpMessage.buildActionMessage(req)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgType)

    }



    /**
     * A null bean shows nothing. Otherwise its name, time, ie and ids are passed with color i to
     * the AlarmSosDialog singleton.
     */
    fun onShowAlarmOv300SosDialog(activity: Activity, alarmBean: AlarmBean?, i: Int) {
        val ie =  alarmBean?.ie
        val name = alarmBean?.name
        val time = alarmBean?.time
        if (alarmBean != null) {
            val devicesId = alarmBean.dcID
            val productId  = alarmBean.productId
            val  sosDialog = AlarmSosDialog.getInstance()
            sosDialog.showAlarm(activity, name, time, ie!!, devicesId, productId, i)
        }
    }



    /**
     * Only two message types act: door_open_list shows the door names, and door_close_msg with
     * status "0" dismisses the dialog. Any other type, a null bean, or an empty list does nothing.
     */
    fun onShowOv300UncloseDoorDialog(activity: Activity, uncloseDoorBean: UncloseDoorBean?) {
        val msgType = uncloseDoorBean?.msgType
        if (msgType == "door_open_list") {
            val doorBeanArrayList = uncloseDoorBean?.doorBeanArrayList
            if (doorBeanArrayList == null || doorBeanArrayList.size <= 0) return
            val doorNameList = ArrayList<String>()
            val size = doorBeanArrayList.size
            for (j in 0 until size) {
                val doorBean = doorBeanArrayList[j]
                var deviceName = doorBean.deviceName
                val deviceIndex = doorBean.deviceIndex
                // A door with no name gets the cached config type name for entry "32" plus its
                // index, for example "<type name> 2".
                if (deviceName == null || deviceName.isEmpty()) {
                    deviceName = mCache.getConfigTypeName(ConfigAPK.CompanyCid, "32") + " " + deviceIndex
                }
                doorNameList.add(deviceName)
            }
            UnclosedDoorDialog.getInstance()
                    .showDialog(activity, doorNameList)
        } else if (msgType == "door_close_msg") {
            val status = uncloseDoorBean?.status
            if (status == "0") {
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }





    /**
     * Sends {"m":{"req":{"a":"dp_get","type":"all"}}} as a raw string, not through BcpMessage.
     * Errors are printed and not rethrown.
     */
    fun sendGetDeviceDp(productId :String?, deviceId :String?) {

        if (TextUtils.isEmpty(deviceId)){
            return
        }

        try {
            val req = JSONObject()
            val dataObj = JSONObject()
            req.put("a", "dp_get")
            req.put("type", "all")
            val pack = JSONObject()
            pack.put("req", req)
            dataObj.put("m", pack)
            val msgbody = dataObj.toString()
            LOG.d(" msgbody: $msgbody")
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Only a 200 status with at least one message object is inspected. For example,
     * "{\"error\":3}" yields AmMsgRespBean(3), and text without "error" is returned with the
     * status. Empty text, unparsable JSON, or text containing "error" but no such key all yield
     * the status alone.
     */
    fun analyzResqAmMsg(data : AmMsgRespBean) : AmMsgRespBean {
        try {
            if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                val json = data.msgObjects.get(0) as String
                if(json.isEmpty()){
                    return AmMsgRespBean(data.status)
                }
                if (!json.contains("error")) {
                    return AmMsgRespBean(data.status, json)
                }
                val jsonObject = JSONObject(json)
                if (jsonObject.has("error")) {
                    return AmMsgRespBean(jsonObject.getInt("error"))
                }

            }
        } catch (e: JSONException) {
            return AmMsgRespBean(data.status)
        }
        return AmMsgRespBean(data.status)
    }

    /**
     * Key example: deviceId "d1" and data-point id X read "d1dp_report_dp_X", and a null deviceId
     * gives the prefix "null". The other getters below use the same key format.
     */
    fun getCleanStatus(deviceId : String?): String {
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.CatId.cleanCat)
    }

    fun getAirStatus(deviceId : String?): String {
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.CatId.air)
    }

    fun getBackageStatus(deviceId : String?): String {
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.CatId.backage)
    }

    fun getRubbishCount(deviceId : String?): String {
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.CatId.rubbishCount)
    }

    fun getFilterDay(deviceId : String?): String {
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.CatId.filterTime)
    }

    fun getErrorStatus(deviceId : String?): String {
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.CatId.error)
    }

    fun getWcCount(deviceId : String?): String? {
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.CatId.wcCount)
    }

    // Stored values at or above 65536 carry an offset of 65536
    fun getCleanTime(deviceId : String?): String? {
        val time = mMemoryCache.get(deviceId + "dp_report_dp_" + Config.CatId.autoCleanDelay)
        // For example, a stored "65551" returns "15" and "20" returns "20", while a missing or
        // non-numeric value falls back to "30".
        if (FCI.isNumeric(time)) {
            if (time!!.toInt() >= 65536) {
                return (time!!.toInt() - 65536).toString()
            } else {
                return time!!
            }
        } else {
            return "30"
        }
    }


    fun sendSetCleanTime(productId :String?, deviceId :String?, minute : String?) {
        // For example, minute "15" sends 65551, which getCleanTime decodes back to "15". minute
        // must be a numeric string.
        val cmdValue = 65536 + minute!!.toInt()
        sendSetCat(productId, deviceId, Config.CatId.autoCleanDelay, cmdValue)

    }

    /**
     * Both resets write the fixed value 30 to their own set data point.
     */
    fun sendResetBag(productId :String?, deviceId :String?) {
        sendSetCat(productId, deviceId, Config.CatId.rubbishCountSet, 30)
    }

    fun sendResetFilter(productId :String?, deviceId :String?) {
        sendSetCat(productId, deviceId, Config.CatId.filterTimeSet, 30)
    }


    /**
     * Builds {"m":{"req":{"a":"dp_set","dp":{cmd:cmdValue}}}} and sends it raw. An empty deviceId
     * returns early, and exceptions are printed and not rethrown.
     */
    private fun sendSetCat(productId :String?, deviceId :String?,cmd : String?, cmdValue: Int) {
        if (TextUtils.isEmpty(deviceId)) return

        try {
            val req = JSONObject()
            val dataObj = JSONObject()
            req.put("a", "dp_set")
            val pObj = JSONObject()
            pObj.put(cmd, cmdValue)
            req.put("dp", pObj)
            val pack = JSONObject()
            pack.put("req", req)
            dataObj.put("m", pack)
            val msgbody = dataObj.toString()
            LOG.d(" msgbody: " + msgbody)
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun sendSetSleepTime(productId :String?, deviceId :String?, time: String) {
        // The time is sent as a JSON string rather than a number.
        sendSetCatString(productId, deviceId, Config.CatId.sleepEable, time)
    }

    /**
     * Same structure as sendSetCat, but the value is a string, so it appears quoted in the JSON.
     */
    private fun sendSetCatString(productId :String?, deviceId :String?,cmd: String?, cmdValue: String?) {
        if (TextUtils.isEmpty(deviceId)) return

        try {
            val req = JSONObject()
            val dataObj = JSONObject()
            req.put("a", "dp_set")
            val pObj = JSONObject()
            pObj.put(cmd, cmdValue)
            req.put("dp", pObj)
            val pack = JSONObject()
            pack.put("req", req)
            dataObj.put("m", pack)
            val msgbody = dataObj.toString()
            LOG.d(" msgbody: " + msgbody)
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgbody)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Maps the device's reported error status to a notification text resource, or -1 if none applies.
     */
    fun getErrorTxt(deviceId : String?): Int {
        // The cached raw status is reduced by BaseCtrl.getAllError to one code before it is
        // matched.
        val error = CatCtrl.getErrorStatus(deviceId)
        val er = BaseCtrl.getAllError(error)
        return when (er) {
            Config.CatStatus.ERROR_Working -> R.string.SH_LitterBox_Notification_Tip21
            Config.CatStatus.ERROR_NO_RUBBISH -> R.string.SH_LitterBox_Notification_Tip19
            Config.CatStatus.ERROR_ele_clean -> R.string.SH_LitterBox_Notification_Tip6
            Config.CatStatus.ERROR_ele_heat -> R.string.SH_LitterBox_Notification_Tip7
            Config.CatStatus.ERROR_ele_door -> R.string.SH_LitterBox_Notification_Tip8
            Config.CatStatus.ERROR_ele_parts -> R.string.SH_LitterBox_Notification_Tip9
            Config.CatStatus.ERROR_ele_air -> R.string.SH_LitterBox_Notification_Tip10
            Config.CatStatus.ERROR_ele_chouAir -> R.string.SH_LitterBox_Notification_Tip11
            Config.CatStatus.ERROR_ele_battery -> R.string.SH_LitterBox_Notification_Tip14
            else -> -1
        }
    }

    /**
     * Takes an already resolved code and covers only six error codes, with texts separate from
     * getErrorTxt. Any other code returns -1.
     */
    fun getDeviceErrorTxt(error : Int): Int {
        return when (error) {
            Config.CatStatus.ERROR_ele_clean -> R.string.SH_LitterBox_Notification_Tip23
            Config.CatStatus.ERROR_ele_heat -> R.string.SH_LitterBox_Notification_Tip24
            Config.CatStatus.ERROR_ele_door -> R.string.SH_LitterBox_Notification_Tip25
            Config.CatStatus.ERROR_ele_parts -> R.string.SH_LitterBox_Notification_Tip26
            Config.CatStatus.ERROR_ele_air -> R.string.SH_LitterBox_Notification_Tip27
            Config.CatStatus.ERROR_ele_chouAir -> R.string.SH_LitterBox_Notification_Tip28
            else -> -1
        }
    }
}

/*
 * Gathers water-device helpers in one singleton. It sends device commands through NativeSendMsg: a
 * firmware update, a Wi-Fi scan, a Wi-Fi configuration and a request for all data points. It also
 * shows the alarm and unclosed-door dialogs and reduces raw responses. BaseCtrl.getwaterTime
 * supplies a 10-character hex string that packs three fields. The getters each decode one field,
 * and the setters rebuild the whole string, copying the fields they do not change, before writing
 * it back. The cache and manager properties call their CMCache or acMger accessor on every read
 * instead of holding a stored reference.
 */
package com.velmerex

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
import com.base.utils.acMger
import com.module.water.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog
import org.json.JSONException
import org.json.JSONObject

object WaterCtrl {
    private val LOG = LogCtrl.getLog()
    val mCache: Cache
        get() = CMCache.getCache()
    /**
     * Holds the last colour passed to setBarColor and starts as R.color.C8_color.
     */
    var barColor: Int = (R.color.C8_color)

    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()

    val accountMger: DevicesMger
        get() = acMger.getAcMger()

    /**
     * Records the colour first, then calls setTransparent, setWindowStatusBarColor and
     * setStatusBarBlack in that order on the given activity.
     */
    fun setBarColor(context: Activity, barColor: Int) {
        this.barColor = barColor
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)
        StatusBarUtils.setStatusBarBlack(context)
    }

    /**
     * A null or empty deviceId makes the call return without sending; productId is not checked.
     * The bundle keys a, u, c and v carry the action name, URL, chip name and version.
     */
    fun onSendFwUp(productId: String?, deviceId: String?, chipname: String?, newVersion: String?, url: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }

        val bundle = Bundle()
        bundle.putString("a", "fw_up")
        bundle.putString("u", url)
        bundle.putString("c", chipname)
        bundle.putString("v", newVersion)
        val dataMsg = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, dataMsg)
    }

    fun onGetWiFiScan(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }

        val bundle = Bundle()
        bundle.putString("a", "wifi_scan")
        val dataMsg = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, dataMsg)
    }

    /**
     * Unlike the bundle-based senders, this builds nested JSON. The "nc" object holds the ssid
     * under "s" and the password under "p", and it is attached to the action object before the
     * message is built.
     */
    fun sendSetWiFiConfig(productId: String?, deviceId: String?, ssid: String?, pwd: String?, auth: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }

        val actionObj = JSONObject()
        actionObj.put("a", "dev_conf")

        val netconfObj = JSONObject()
        netconfObj.put("s", ssid)
        netconfObj.put("p", pwd)

        actionObj.put("nc", netconfObj)
        val dataMsg = BcpMessage.buildActionMessage(actionObj)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, dataMsg)
    }

    /**
     * Nothing is shown when the bean is null. A non-null bean must also return a non-null IE, or
     * the !! throws.
     */
    fun onShowAlarmOv300SosDialog(activity: Activity, mAlarmBean: AlarmBean?, AlarmType: Int) {
        val mNickName = mAlarmBean?.getName()
        val mAlarmTime = mAlarmBean?.getTime()
        val mAlarmIE = mAlarmBean?.getIE()
        if (mAlarmBean != null) {
            AlarmSosDialog.getInstance().showAlarm(
                activity, mNickName, mAlarmTime, mAlarmIE!!,
                mAlarmBean.getDcID(), mAlarmBean.getProductId(), AlarmType
            )
        }
    }

    /**
     * Only two message types are handled, and any other is ignored. An open list with items shows
     * the dialog, and a close message dismisses it only when its status is exactly "0".
     */
    fun onShowOv300UncloseDoorDialog(activity: Activity, bean: UncloseDoorBean?) {
        var mDeviceName: String?
        var mDeviceIndex: String?
        val msgType = bean?.getMsgType()
        if (msgType == "door_open_list") {
            val mList = bean?.getDoorBeanArrayList()
            if (mList != null && mList.size > 0) {
                val mDisplayList: MutableList<String> = ArrayList<String>()
                var j = 0
                val len = mList.size
                while (j < len) {
                    mDeviceName = mList.get(j).getDeviceName()
                    mDeviceIndex = mList.get(j).getDeviceIndex()
                    // A null or empty device name falls back to the cache's config type name for
                    // ConfigAPK.CompanyCid and "32", then a space and the index. With index "3"
                    // this gives "<type name> 3".
                    if (mDeviceName == null || mDeviceName?.length == 0) {
                        mDeviceName = mCache.getConfigTypeName(
                            ConfigAPK.CompanyCid,
                            "32"
                        ) + " " + mDeviceIndex
                    }
                    mDisplayList.add(mDeviceName!!)
                    j++
                }

                UnclosedDoorDialog.getInstance().showDialog(activity, mDisplayList)
            }
        } else if (msgType == "door_close_msg") {
            val doorStatus = bean?.getStatus()
            if (doorStatus == "0") {
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }

    /**
     * A response that is not 200 or has an empty list returns its own status. The first message
     * object is read as a String. For example, status 200 with "{"error":5}" yields
     * AmMsgRespBean(5), and "ok" yields AmMsgRespBean(200, "ok").
     */
    fun analyzResqAmMsg(data: AmMsgRespBean): AmMsgRespBean {
        try {
            if (data.status == 200 && data.msgObjects != null && data.msgObjects!!.size > 0) {
                val resp = data.msgObjects!![0] as String
                if (!resp.isEmpty()) {
                    if (!resp.contains("error")) {
                        return AmMsgRespBean(data.status, resp)
                    } else {
                        // Text containing "error" that is not valid JSON raises JSONException and
                        // returns the plain status. Valid JSON without an "error" key falls
                        // through to the final return.
                        val obj = JSONObject(resp)
                        if (obj.has("error")) {
                            val error = obj.getInt("error")
                            return AmMsgRespBean(error)
                        }
                    }
                } else {
                    return AmMsgRespBean(data.status)
                }
            }
        } catch (_: JSONException) {
            return AmMsgRespBean(data.status)
        }
        return AmMsgRespBean(data.status)
    }

    /**
     * Any stored string that is not exactly 10 characters gives 0. For "001E0A003C", the first
     * four characters "001E" decode to 30.
     */
    fun getwaterInteractionTime(deviceId: String?): Int {
        // 10 hex chars: interaction time (4) + save time length (2) + save time space (4)
        val time = BaseCtrl.getwaterTime(deviceId)
        LOG.e("time === " + time)
        if (!time.isEmpty() && time.length == 10) {
            val comm_environment = time.substring(0, 4)
            return comm_environment.toInt(16)
        }
        return 0
    }

    /**
     * The new time is a decimal string converted to lowercase hex and left-padded to four digits.
     * Values above 65535 need five digits, so the method returns without writing. For example,
     * "30" becomes "1e", then "001e", and appending "0a003c" gives "001e0a003c". A null or
     * non-numeric input throws.
     */
    fun sendModeInteractionTime(productId: String?, deviceId: String?, interactionTime: String?) {
        val time: String = BaseCtrl.getwaterTime(deviceId)
        if (!time.isEmpty() && time.length == 10) {
            val ms = time.substring(4, time.length)
            LOG.e("ms === " + ms)
            //触发时间
            var comm_environment = Integer.toHexString(interactionTime!!.toInt())
            if (comm_environment.length > 4) {
                return
            } else {
                val num = 4 - comm_environment.length
                for (i in 0 until num) {
                    comm_environment = "0" + comm_environment
                }
            }
            comm_environment = comm_environment + ms

            if (comm_environment.length == 10) {
                //写入
                BaseCtrl.sendWaterInteractionTime(productId, deviceId, comm_environment)
            }
        }
    }

    /**
     * Decodes the last four characters, so "003C" in "001E0A003C" gives 60.
     */
    fun getwaterSaveSpaceTime(deviceId: String?): Int {
        val time = BaseCtrl.getwaterTime(deviceId)
        if (!time.isEmpty() && time.length == 10) {
            val comm_plate_resistance = time.substring(time.length - 4, time.length)
            return comm_plate_resistance.toInt(16)
        }
        return 0
    }

    /**
     * Decodes characters 4 and 5, so "0A" in "001E0A003C" gives 10.
     */
    fun getwaterSaveTimeLength(deviceId: String?): Int {
        val time = BaseCtrl.getwaterTime(deviceId)
        if (!time.isEmpty() && time.length == 10) {
            val comm_product_model = time.substring(4, 6)
            return comm_product_model.toInt(16)
        }
        return 0
    }

    /**
     * Keeps the stored interaction time and replaces the other two fields. The length must fit two
     * hex digits (at most 255) and the space four (at most 65535), or nothing is written. For
     * example, "10" and "60" become "0a" and "003c". Both setters write through the same
     * BaseCtrl.sendWaterInteractionTime call.
     */
    fun sendModeSaveTime(
        productId: String?,
        deviceId: String?,
        timeLength: String?,
        space: String?
    ) {
        val time: String = BaseCtrl.getwaterTime(deviceId)
        if (!time.isEmpty() && time.length == 10) {
            val comm_environment = time.substring(0, 4)

            //save time length
            var comm_plate_resistance = Integer.toHexString(timeLength!!.toInt())
            if (comm_plate_resistance.length > 2) {
                return
            } else {
                val num = 2 - comm_plate_resistance.length
                for (i in 0 until num) {
                    comm_plate_resistance = "0" + comm_plate_resistance
                }
            }
            //save time space
            var comm_product_model = Integer.toHexString(space!!.toInt())
            if (comm_product_model.length > 4) {
                return
            } else {
                val num = 4 - comm_product_model.length
                for (i in 0 until num) {
                    comm_product_model = "0" + comm_product_model
                }
            }

            val mSaveTime = comm_environment + comm_plate_resistance + comm_product_model
            if (mSaveTime.length == 10) {
                //写入
                BaseCtrl.sendWaterInteractionTime(productId, deviceId, mSaveTime)
            }
        }
    }


    /**
     * The key joins deviceId, "dp_report_dp_" and Config.WaterId.Error. A null deviceId is written
     * into the key as the text "null".
     */
    fun getErrorStatus(deviceId: String?): String {
        return mMemoryCache.get(deviceId + "dp_report_dp_" + Config.WaterId.Error)
    }

    /**
     * 错误信息
     */
    fun getDeviceErrorTxt(errorStatus: Int): Int {
        // Only the PUMP code maps to a string resource. Every other code returns -1, which callers
        // must check before using it as a resource id.
        if (Config.WaterError.PUMP == errorStatus) {
            return R.string.SH_WaterDispenser_Notification_Tip1_1
        }
        return -1
    }

    /**
     * {"m": {"req": {"a": "dp_get", "type": "all"}}}
     */
    fun sendGetDeviceDp(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val reqObj = JSONObject()
            val msgObj = JSONObject()
            reqObj.put("a", "dp_get")
            reqObj.put("type", "all")
            msgObj.put("req", reqObj)

            val zMsg = JSONObject()
            zMsg.put("m", msgObj)
            val msg = zMsg.toString()
            LOG.d(" msgbody: $msg")
            // This sends the raw JSON text directly instead of going through BcpMessage like the
            // other senders.
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

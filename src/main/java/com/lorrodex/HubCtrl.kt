/*
 * Builds command messages for a hub device, hands them to the native sender, and also shows alarm
 * dialogs and handles a few UI and response-parsing tasks. Nearly every command method follows the
 * same path: return early when deviceId is null or empty, fill a Bundle or JSONObject whose "a"
 * key names the action, pass it to BcpMessage.buildActionMessage, and send the result through
 * NativeSendMsg.getInstance().SendMessage, addressed by productId and deviceId. None of these
 * methods waits for a reply; analyzResqAmMsg is a separate step that turns a response bean into a
 * status and text. The only mutable state is barColor, while the cache and account accessors fetch
 * from CMCache and acMger on every read.
 */
package com.lorrodex

import android.app.Activity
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
import com.base.utils.FCI
import com.base.utils.acMger
import com.lorrodex.main.mode.partDataBean
import com.lorrodex.setting.mode.GsmBean
import com.lorrodex.setting.mode.TimerBean
import com.module.hub.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object HubCtrl {

    /**
     * Lives on the object, so the last value set outlives any single Activity; it starts as a
     * color resource id, not a resolved color.
     */
    var barColor: Int = R.color.C8_color   // 状态栏颜色
    /**
     * Stores the value before the StatusBarUtils calls, so the window color call reads the color
     * that was just passed in; the three calls run in this fixed order on the given activity.
     */
    fun setBarColor(context: Activity, barColorValue: Int) {
        barColor = barColorValue
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)
        StatusBarUtils.setStatusBarBlack(context)
    }

    private val LOG = LogCtrl.getLog()
    /**
     * None of these three accessors caches anything here: each read calls CMCache or acMger again,
     * so a caller always sees whatever instance those return at that moment.
     */
    val mCache: Cache
        get() = CMCache.getCache()
    val mMemoryCache: MemoryCache
        get() = CMCache.getMemoryCache()
    val accountMger: DevicesMger
        get() = acMger.getAcMger()

    /**
     * Maps a response to either a status code or a status plus text. Traces: status 404 gives
     * (404); status 200 with [""] gives (200); with ["ok"] gives (200, "ok"); with
     * ["{\"error\":5}"] gives (5); with ["{\"msg\":\"error\"}"] the text holds the word error but
     * has no error key, so it falls through to (200) and the text is dropped.
     */
    fun analyzResqAmMsg(data: AmMsgRespBean): AmMsgRespBean {
        try {
            if (data.status == 200) {
                if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                    // Only the first element of msgObjects is examined; any further elements are
                    // ignored.
                    var info = data.msgObjects[0] as String
                    if (info.isEmpty()) {
                        return AmMsgRespBean(data.status)
                    } else {
                        // status 为 200 时，msgObjects 里仍可能带有错误信息
                        if (!info.contains("error")) {
                            // The plain substring test skips JSON parsing for most successful
                            // replies, so text that lacks the word error is returned as is, even
                            // when it is JSON.
                            return AmMsgRespBean(data.status, info)
                        }
                        // Text that contains the word error but is not valid JSON makes this
                        // throw, which lands in the catch below and yields the original status.
                        val entry = JSONObject(info)
                        if (entry.has("error")) {
                            // When the error value is not an integer, getInt throws JSONException,
                            // and the result again falls back to data.status.
                            val status = entry.getInt("error")
                            return AmMsgRespBean(status)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            return AmMsgRespBean(data.status)
        }
        return AmMsgRespBean(data.status)
    }

    /**
     * 获取设备配置
     */
    fun onGetHostConf(productId: String?, deviceId: String?) {
        // Only deviceId is checked; a null productId is still passed on to SendMessage, and an
        // empty deviceId returns without any error or callback.
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Flat commands like this one use a Bundle, while commands that need nested objects or
        // arrays use a JSONObject; buildActionMessage takes either.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "host_conf")
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }
    /**
     * 设置 o=外出延迟时间 i=进入延迟时间   ot=外出延迟提示音 it=进入延迟提示音
     *
     */
    @Throws(JSONException::class)
    fun onSetHostConfDelay(productId: String?, deviceId: String?, outDelayTime: Int, outDelayAudio: Int, intoDelayTime: Int, intoDelayAudio: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Produces {"a":"host_conf","delay":{"o":…,"ot":…,"i":…,"it":…}}; for example, 30, 1, 15,
        // 1 gives delay {"o":30,"ot":1,"i":15,"it":1}. Any JSONException is declared to the caller
        // rather than caught.
        val data = JSONObject()
        data.put("a", "host_conf")
        val delay = JSONObject()
        delay.put("o", outDelayTime)
        delay.put("ot", outDelayAudio)
        delay.put("i", intoDelayTime)
        delay.put("it", intoDelayAudio)
        data.put("delay", delay)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }
    /**
     * 设置 i=进入延迟时间   it=进入延迟提示音
     *
     */
    fun onSetHostConfDelay_intoDelay(productId: String?, deviceId: String?, intoDelayTime: Int, intoDelayAudio: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Only the entry half of the delay object is sent; o and ot are absent from the message,
        // not sent as zero.
        val data = JSONObject()
        data.put("a", "host_conf")
        val delay = JSONObject()
        delay.put("i", intoDelayTime)
        delay.put("it", intoDelayAudio)
        data.put("delay", delay)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }
    /**
     * 设置 o=外出延迟时间   ot=外出延迟提示音
     *
     */
    fun onSetHostConfDelay_outDelay(productId: String?, deviceId: String?, outDelayTime: Int, outDelayAudio: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Mirror of the entry-delay variant: only o and ot go into the delay object.
        val data = JSONObject()
        data.put("a", "host_conf")
        val delay = JSONObject()
        delay.put("o", outDelayTime)
        delay.put("ot", outDelayAudio)
        data.put("delay", delay)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 IS
     * en:使能 v：音量 t:布撤防使能 tm:时间
     */
    @Throws(JSONException::class)
    fun onSetHostConfIS(productId: String?, deviceId: String?, enable: Int, audioSize: Int, disArmAndArmEnable: Int, audioTime: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // All four IS fields are sent, with en taken from the first int after deviceId.
        val data = JSONObject()
        data.put("a", "host_conf")
        val iS = JSONObject()
        iS.put("en", enable)
        iS.put("v", audioSize)
        iS.put("t", disArmAndArmEnable)
        iS.put("tm", audioTime)
        data.put("IS", iS)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }
    /**
     * 设置 IS
     * v：音量 t:布撤防使能 tm:时间
     */
    fun onSetHostConfIS(productId: String?, deviceId: String?, audioTime: Int, audioSize: Int, disArmAndArmEnable: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // This overload is told apart from the six-argument one only by arity, and it takes
        // audioTime before audioSize, so positional callers must keep that order; en is not
        // included.
        val data = JSONObject()
        data.put("a", "host_conf")
        val iS = JSONObject()
        iS.put("v", audioSize)
        iS.put("t", disArmAndArmEnable)
        iS.put("tm", audioTime)
        data.put("IS", iS)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }
    /**
     * 设置 IS
     * 调整音量
     */
    fun onSetHostConfISAudio(productId: String?, deviceId: String?, audioSize: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Sends an IS object holding only v, so a volume change can go out without the other IS
        // fields.
        val data = JSONObject()
        data.put("a", "host_conf")
        val iS = JSONObject()
        iS.put("v", audioSize)
        data.put("IS", iS)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    fun onSetHostConfWS(productId: String?, deviceId: String?, disArmAndArmEnable: Int, audioTime: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The WS object carries only the t field taken from disArmAndArmEnable.
        val data = JSONObject()
        data.put("a", "host_conf")
        val WS = JSONObject()
        WS.put("t", disArmAndArmEnable)
        data.put("WS", WS)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 timer
     * 定时器配置
     * tm、c 以字符串保存，发送时转为整数
     */
    fun onSetHostConfTimer(productId: String?, deviceId: String?, timerList: List<TimerBean>) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // An empty timerList still sends "timer": [] rather than skipping the send.
        val data = JSONObject()
        data.put("a", "host_conf")
        val timerAry = JSONArray()
        // tm and c are parsed with toInt for each entry, so "480" becomes 480; a non-numeric value
        // throws NumberFormatException inside the loop, and nothing is sent for the whole list.
        for(i in 0 until timerList.size) {
            val timer = JSONObject()
            timer.put("id", timerList.get(i).id)
            timer.put("en", timerList.get(i).en)
            timer.put("op", timerList.get(i).op)
            timer.put("tm", timerList.get(i).tm.toInt())
            timer.put("c", timerList.get(i).c.toInt())
            timerAry.put(timer)
        }
        data.put("timer", timerAry)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 IF
     */
    fun onSetHostConfIF(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The whole setting is a single flat int under the key "if" beside the action name.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "host_conf")
        xmlConf2.putInt("if", status)
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 Lg
     */
    fun onSetHostConfLg(productId: String?, deviceId: String?, status: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The value is sent as a string, unlike the neighbouring flat setters, which send ints.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "host_conf")
        xmlConf2.putString("lg", status)
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 DS
     */
    fun onSetHostConfDS(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Same flat pattern as the IF setter, under the key "ds".
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "host_conf")
        xmlConf2.putInt("ds", status)
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 GPRS
     */
    fun onSetHostConfGPRS(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The GPRS switch travels under the short key "ge", not under a key named after GPRS.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "host_conf")
        xmlConf2.putInt("ge", status)
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 Tamper
     */
    fun onSetHostConfTamper(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The tamper switch is sent under the key "ta".
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "host_conf")
        xmlConf2.putInt("ta", status)
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 Time
     * 时间格式配置
     */
    fun onSetHostConfTime(productId: String?, deviceId: String?, index: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The time-format choice is sent as an int index under "tm_fm".
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "host_conf")
        xmlConf2.putInt("tm_fm", index)
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 获取状态
     */
    fun onGetHostStatus(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Uses the same action name as the host_stat setters, but the message carries no other
        // keys.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "host_stat")
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置 host_stat mode
     * 别名为空时 nick 使用用户名
     */
    fun onSetHostStatus(productId: String?, deviceId: String?, mode: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Identity comes from the cache at send time: if the username's alias is null or empty,
        // nick falls back to the username itself.
        val from = mCache.username
        val aliasName = mCache.getAlias(from)
        // Seconds since the epoch, narrowed to Int before it is put into the message as "time".
        val time = System.currentTimeMillis() / 1000
        val xmlConf = Bundle()
        val alias = if (aliasName.isNullOrEmpty()){
            from
        } else {
            aliasName
        }
        xmlConf.putString("a", "host_stat")
        xmlConf.putString("usr", from)
        xmlConf.putString("nick", alias)
        // uID is included only when userId passes FCI.isNumeric, for example "1024" becomes 1024;
        // otherwise the key is left out, not sent as zero.
        if (FCI.isNumeric(mCache.userId)) {
            xmlConf.putInt("uID", mCache.userId.toInt())
        }
        // src is always 0 in the messages this object builds.
        xmlConf.putInt("src", 0)
        xmlConf.putString("mode", mode)
        xmlConf.putInt("time", time.toInt())
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }


    /**
     * 设置 host_stat
     * 进入/退出测试模式
     */
    fun onSetHostStatusTestMode(productId: String?, deviceId: String?, mode: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // A bare host_stat message whose only payload is the test flag, with no user identity or
        // time.
        val bundle = Bundle()
        bundle.putString("a", "host_stat")
        bundle.putInt("test", mode)
        val bcpMessage = BcpMessage.buildActionMessage(bundle)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }


    /**
     * 通过 host_conf 设置测试模式
     */
    fun onSetHostStatus(productId: String?, deviceId: String?, testStatus: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Chosen over the String overload when the third argument is an Int; it uses the host_conf
        // action and puts the raw alias into nick, with no username fallback.
        val from = mCache.username
        val aliasName = mCache.getAlias(from)
        val time = System.currentTimeMillis() / 1000
        val xmlConf = Bundle()
        xmlConf.putString("a", "host_conf")
        xmlConf.putString("usr", from)
        xmlConf.putString("nick", aliasName)
        if (FCI.isNumeric(mCache.userId)) {
            xmlConf.putInt("uID", mCache.userId.toInt())
        }
        xmlConf.putInt("src", 0)
        xmlConf.putInt("test", testStatus)
        xmlConf.putInt("time", time.toInt())
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 发送添加部件指令
     */
    fun onAddPart(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // No payload besides the action name.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "add_part")
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 删除部件指令
     */
    fun onDelPart(productId: String?, deviceId: String?, mode: String?, partIdList: ArrayList<Int>) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Each id becomes its own object, so [3, 7] produces "parts": [{"id":3},{"id":7}]; an
        // empty list still sends an empty parts array.
        val objRoot = JSONObject()
        objRoot.put("a", "remove_parts")
        objRoot.put("mode", mode)
        val partAry = JSONArray()
        for(i in 0 until partIdList.size){
            val objPart = JSONObject()
            objPart.put("id", partIdList[i])
            partAry.put(objPart)
        }
        objRoot.put("parts", partAry)
        val bcpMessage = BcpMessage.buildActionMessage(objRoot)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 修改部件名称
     */
    fun onModifyPartsName(productId: String?, deviceId: String?, partList: ArrayList<partDataBean.MBean.ResBean.PartsBean>) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The four modify_parts senders share one action and one message shape and differ only in
        // which per-part fields go beside id: n here, e, n with z, or n with ss.
        val objRoot = JSONObject()
        objRoot.put("a", "modify_parts")
        val partAry = JSONArray()
        for(i in 0 until partList.size){
            val objPart = JSONObject()
            objPart.put("id", partList.get(i).id)
            objPart.put("n", partList.get(i).n)
            partAry.put(objPart)
        }
        objRoot.put("parts", partAry)
        val bcpMessage = BcpMessage.buildActionMessage(objRoot)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 修改部件使能状态 e
     */
    fun onModifyPartsOnOff(productId: String?, deviceId: String?, partList: ArrayList<partDataBean.MBean.ResBean.PartsBean>) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The e field is filled from each bean's status property, not from a field named e.
        val objRoot = JSONObject()
        objRoot.put("a", "modify_parts")
        val partAry = JSONArray()
        for(i in 0 until partList.size){
            val objPart = JSONObject()
            objPart.put("id", partList.get(i).id)
            objPart.put("e", partList.get(i).status)
            partAry.put(objPart)
        }
        objRoot.put("parts", partAry)
        val bcpMessage = BcpMessage.buildActionMessage(objRoot)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }
    /**
     * 修改部件name\zone
     */
    fun onModifyPartsZone(productId: String?, deviceId: String?, partList: ArrayList<partDataBean.MBean.ResBean.PartsBean>) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Sends both n and z for each part, so the name is sent again along with the zone.
        val objRoot = JSONObject()
        objRoot.put("a", "modify_parts")
        val partAry = JSONArray()
        for(i in 0 until partList.size){
            val objPart = JSONObject()
            objPart.put("id", partList.get(i).id)
            objPart.put("n", partList.get(i).n)
            objPart.put("z", partList.get(i).z)
            partAry.put(objPart)
        }
        objRoot.put("parts", partAry)
        val bcpMessage = BcpMessage.buildActionMessage(objRoot)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }
    /**
     * 修改部件name\sos
     */
    fun onModifyPartsSos(productId: String?, deviceId: String?, partList: ArrayList<partDataBean.MBean.ResBean.PartsBean>) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Pairs n with ss for each part, in the same message shape as the zone variant.
        val objRoot = JSONObject()
        objRoot.put("a", "modify_parts")
        val partAry = JSONArray()
        for(i in 0 until partList.size){
            val objPart = JSONObject()
            objPart.put("id", partList.get(i).id)
            objPart.put("n", partList.get(i).n)
            objPart.put("ss", partList.get(i).ss)
            partAry.put(objPart)
        }
        objRoot.put("parts", partAry)
        val bcpMessage = BcpMessage.buildActionMessage(objRoot)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 获取部件列表
     */
    fun onGetPartsList(productId: String?, deviceId: String?,page: Int) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Always requests type "all"; only the page number varies between calls.
        val objRoot = JSONObject()
        objRoot.put("a", "parts_list")
        objRoot.put("type", "all")
        objRoot.put("page", page)
        val bcpMessage = BcpMessage.buildActionMessage(objRoot)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 发送 WiFi 扫描
     */
    fun onGetWiFiScan(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Payload-free request that uses the same flat Bundle pattern as the configuration
        // queries.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "wifi_scan")
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置WiFi的 ssid 与密码，auth 不发送
     */
    fun sendSetWiFiConfig(productId: String?, deviceId: String?, ssid: String?, pwd: String?, auth: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // The network credentials are nested under "nc" inside a dev_conf action, not host_conf.
        val data = JSONObject()
        data.put("a", "dev_conf")
        val objData = JSONObject()
        objData.put("s", ssid)
        objData.put("p", pwd)
        data.put("nc", objData)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 固件升级
     */
    fun onSendFwUp(productId: String?, deviceId: String?,chipname: String?, newVersion: String?, url: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // All four values are flat strings: u holds the url, c the chip name and v the new
        // version.
        val data = Bundle()
        data.putString("a", "fw_up")
        data.putString("u", url)
        data.putString("c", chipname)
        data.putString("v", newVersion)
        val bcpMessage = BcpMessage.buildActionMessage(data)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    // OV300 报警
    fun onShowAlarmOv300SosDialog(activity: Activity, alarmBean: AlarmBean?, mode: Int) {
        // Each field is read with a safe call, so a null alarmBean gives null values and no dialog
        // at all.
        val name = alarmBean?.getName()
        val time = alarmBean?.getTime()
        val info = alarmBean?.getIE()

        // The dialog is shown only inside let, that is, only when alarmBean is not null.
        alarmBean?.let {
            val deviceID = it.getDcID()
            val productID = it.getProductId()
            AlarmSosDialog.getInstance().showAlarm(activity, name, time, info!!, deviceID, productID, mode)
        }

    }

    // OV300 门未关闭报警
    fun onShowOv300UncloseDoorDialog(activity: Activity, uncloseDoorBean: UncloseDoorBean?) {

        // Only two message types are acted on; any other msgType, or a null bean, does nothing.
        val msgType = uncloseDoorBean?.msgType

        if(msgType=="door_open_list"){

            val doorBeanArrayList = uncloseDoorBean?.doorBeanArrayList

            // A null or empty list shows no dialog.
            if (doorBeanArrayList != null && doorBeanArrayList.size > 0) {
                val deviceNameArrayList =  ArrayList<String>()
                for (i in 0 until doorBeanArrayList.size){
                    var deviceName = doorBeanArrayList[i].deviceName
                    val deviceIndex = doorBeanArrayList[i].deviceIndex
                    // Unnamed doors get a name built from the cache's configured type name, a
                    // space and their index, so index 2 becomes that type name followed by " 2".
                    if(deviceName.isNullOrEmpty()){
                       deviceName = mCache.getConfigTypeName(ConfigApk.CompanyCid, "32") + " " + deviceIndex
                    }
                    deviceNameArrayList.add(deviceName)
                }
                // The dialog receives only the list of display names, not the door beans.
                UnclosedDoorDialog.getInstance().showDialog(activity,deviceNameArrayList)
            }

        }else if(msgType=="door_close_msg"){
            val status = uncloseDoorBean?.status
            // The dialog is dismissed only when the status string equals "0"; any other value, or
            // null, leaves it open.
            if(status=="0"){
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }

    /**
     * 获取GSM配置
     */
    fun onSetHostExitAddPart(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Sends exit_add_part, the action that pairs with onAddPart.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "exit_add_part")
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 获取GSM配置
     */
    fun onGetGsmConf(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Sends a gsm_conf message with no payload, the same action name that the GSM and APN
        // setters use.
        val xmlConf2 = Bundle()
        xmlConf2.putString("a", "gsm_conf")
        val bcpMessage = BcpMessage.buildActionMessage(xmlConf2)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置GSM配置 np 列表
     */
    fun onSendGSM(productId: String?, deviceId: String?, gsmList: ArrayList<GsmBean>) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // Each GsmBean becomes {"id","n","c","s"} inside the "np" array; an empty list still sends
        // an empty np array.
        val objRoot = JSONObject()
        objRoot.put("a", "gsm_conf")
        val gsmAry = JSONArray()
        for(i in 0 until gsmList.size){
            val objPart = JSONObject()
            objPart.put("id", gsmList.get(i).id)
            objPart.put("n", gsmList.get(i).n)
            objPart.put("c", gsmList.get(i).c)
            objPart.put("s", gsmList.get(i).s)
            gsmAry.put(objPart)
        }
        objRoot.put("np", gsmAry)
        val bcpMessage = BcpMessage.buildActionMessage(objRoot)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }

    /**
     * 设置APN
     */
    fun onSendAPN(productId: String?, deviceId: String?, apn: String, name: String, pwd: String) {
        if (TextUtils.isEmpty(deviceId)){
            return
        }
        // APN settings travel under "ai" inside gsm_conf, with the account name sent as "u" and
        // the password as "p".
        val objRoot = JSONObject()
        objRoot.put("a", "gsm_conf")
        val apnObj = JSONObject()
        apnObj.put("apn", apn)
        apnObj.put("u", name)
        apnObj.put("p", pwd)
        objRoot.put("ai", apnObj)
        val bcpMessage = BcpMessage.buildActionMessage(objRoot)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, bcpMessage)
    }
    /**
     * Builds the same APN payload as onSendAPN but returns the built message instead of sending
     * it, and it takes no deviceId, so nothing is checked before building.
     */
    fun getSendAPNMsg(apn: String, name: String, pwd: String):String{
        val objRoot = JSONObject()
        objRoot.put("a", "gsm_conf")
        val apnObj = JSONObject()
        apnObj.put("apn", apn)
        apnObj.put("u", name)
        apnObj.put("p", pwd)
        objRoot.put("ai", apnObj)
        return BcpMessage.buildActionMessage(objRoot)
    }
}

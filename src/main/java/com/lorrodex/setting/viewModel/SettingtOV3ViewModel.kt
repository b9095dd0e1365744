/*
 * Turns device messages and server responses into LiveData updates for a hub settings screen, and
 * sends settings requests through MvvmDataProcess. Each request reads the domain, port and token
 * from HubCtrl.mCache and handles the reply in MvvmRequestCallback.onSuccess. The onUpdate
 * handlers parse JSON strings into beans and post them. The device replies nest their JSON as a
 * string under "m", which holds another string under "res". Several handlers read or write
 * HubCtrl.mMemoryCache under keys made by joining the device id with a suffix. The timer and TCP
 * work run off the main thread and publish with postValue.
 */
package com.lorrodex.setting.viewModel

import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.jninative.NativeAgent
import com.base.utils.FCI
import com.lorrodex.HubCtrl
import com.lorrodex.setting.mode.APNBean
import com.lorrodex.setting.mode.CurrencyBean
import com.lorrodex.setting.mode.DelayBean
import com.lorrodex.setting.mode.FwUpBean
import com.lorrodex.setting.mode.GsmBean
import com.lorrodex.setting.mode.OV3WiFiBean
import com.lorrodex.setting.mode.TestBean
import com.lorrodex.setting.mode.TimerBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SettingtOV3ViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    /**
     * Receives the parsed server reply to sendDelDevice.
     */
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    private val mvvmDataProcess = MvvmDataProcess(this)
    /**
     * Receives the parsed server reply to sendSetDeviceAlias.
     */
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    /**
     * Set to true by getDeviceInfo when the cached WiFi name matches, and by every call to
     * onDeviceInfo.
     */
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()
    val WirelessSirenLiveData = MutableLiveData<String>()
    val ov3WifiLiveData = MutableLiveData<ArrayList<OV3WiFiBean>>()
    val CurrencyBeanLiveData = MutableLiveData<CurrencyBean>()
    val DelayBeanLiveData = MutableLiveData<DelayBean>()
    val TestBeanLiveData = MutableLiveData<TestBean>()
    val TimerLiveData = MutableLiveData<ArrayList<TimerBean>>()
    val GsmLiveData = MutableLiveData<ArrayList<GsmBean>>()
    val APNBeanLiveData = MutableLiveData<APNBean>()
    val APNTCPLiveData = MutableLiveData<Boolean>()
    /**
     * Posted false when the delay given to startTimeTestMode runs out.
     */
    val testModeLiveData = MutableLiveData<Boolean>()
    /**
     * Carries only the device id passed to onUpdateDeviceInfo, not any message content.
     */
    val powerLiveDate = MutableLiveData<String>()
    val fwUpLiveData = MutableLiveData<FwUpBean>()

    /**
     * 删除设备
     */
    fun sendDelDevice(deviceId: String?) {
        // A null id leaves the list empty, and the request is still sent with that empty list.
        val idList = ArrayList<String>()
        deviceId?.let { idList.add(it) }
        mvvmDataProcess.onSendDelDevice(
            HubCtrl.mCache.amDomain,
            HubCtrl.mCache.amPort, HubCtrl.mCache.amToken, idList,
            object : MvvmRequestCallback<AmMsgRespBean> {

                override fun onSuccess(data: AmMsgRespBean) {
                    val resp = HubCtrl.analyzResqAmMsg(data)
                    // Unlike the message handlers, this uses setValue, which LiveData only allows
                    // on the main thread.
                    delDeviceIdData.value = resp
                }
            })
    }

    /**
     * Holds the test-mode timer so onStopTimer can cancel it.
     */
    private var timer: Timer? = null

    fun startTimeTestMode(delayTime: Long) {
        // A daemon timer, so a pending test-mode timeout does not keep the process alive.
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the timer's own thread, so postValue is required. With delayTime 30000,
                // false is posted 30 s later unless onStopTimer runs first.
                testModeLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Does nothing when no timer is held. After cancelling, it clears the reference so that a
     * repeated call is a no-op.
     */
    fun onStopTimer() {
        timer?.let {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * 修改设备别名
     */
    fun sendSetDeviceAlias(id: String?, alias: String?) {
        mvvmDataProcess.onSetDeviceAlias(
            HubCtrl.mCache.amDomain,
            HubCtrl.mCache.amPort, HubCtrl.mCache.amToken, id, alias,
            object : MvvmRequestCallback<AmMsgRespBean> {

                override fun onSuccess(data: AmMsgRespBean) {
                    val resp = HubCtrl.analyzResqAmMsg(data)
                    userInfoData.value = resp
                }
            })
    }

    /**
     * Sends the notify flag for one device. On status 200 it updates both the passed bean and the
     * cache, so the UI and later reads match without a refetch. Other statuses change nothing
     * locally.
     */
    fun setDeviceHmodeEn(ac: DevicesBean.ListBean, enable: Int) {
        mvvmDataProcess.setDeviceHmodeEn(
            HubCtrl.mCache.amDomain,
            HubCtrl.mCache.amPort, HubCtrl.mCache.amToken, ac.devIdInt,
            enable,
            object : MvvmRequestCallback<AmMsgRespBean> {

                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        ac.hmodePushEn = enable
                        HubCtrl.mCache.setArmOrDisarmNotify(ac.devIdInt, enable)
                    }
                }
            })
    }

    /**
     * 缓存的WiFi名称与当前一致时通知设备信息已更新
     */
    fun getDeviceInfo(productId: String?, mDeviceID: String?, mWifiName: String?, isSend: Boolean) {
        // The key is the device id with "s" appended. A null id becomes "nulls" through string
        // concatenation.
        val oldWifiName: String? = HubCtrl.mMemoryCache[mDeviceID + "s"]
        // TextUtils.equals treats two nulls as equal, so a missing cached name still matches a
        // null mWifiName.
        if (isSend && TextUtils.equals(oldWifiName, mWifiName)) {
            deviceInfoLiveData.postValue(true)
        }
    }

    /**
     * Posts true for every message first. Only messages whose text contains "fw_up" are then
     * parsed for firmware-update progress.
     */
    fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        deviceInfoLiveData.postValue(true)
        if (mMsg != null) {
            try {
                if (mMsg.contains("fw_up")) {
                    // The outer object's "m" value is itself a JSON string, and its "res" value is
                    // a further JSON string, so each level is parsed separately.
                    val jk = JSONObject(mMsg)
                    val fwUpBean = FwUpBean()
                    if (jk.has("m")) {
                        val msg: String = jk.getString("m")
                        LOG.d("onDeviceInfo fw_up :$msg")
                        JSONObject(msg).apply {
                            if (this.has("res")) {
                                val res = JSONObject(this.getString("res"))
                                if (res.has("a")) {
                                    val action = res.getString("a")
                                    // "a" and "c" are exclusive here: when "a" is present, "c" is
                                    // ignored even if it exists.
                                    fwUpBean.a = action
                                } else if (res.has("c")) {
                                    val content = res.getString("c")
                                    fwUpBean.c = content
                                }
                                if (res.has("p")) {
                                    val progress = res.getInt("p")
                                    fwUpBean.p = progress
                                }
                                if (res.has("s")) {
                                    val status = res.getInt("s")
                                    fwUpBean.s = status
                                }
                                // Posted whenever "res" exists, even if none of a, c, p or s were
                                // present, in which case the bean keeps its defaults.
                                fwUpLiveData.postValue(fwUpBean)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
            }
        }
    }

    /**
     * Sends the device's current WiFi, MCU and GSM versions with the GSM type, and posts the
     * update info built from the reply.
     */
    fun sendGetFwInfo(deviceId: String?) {
        val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
        val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
        val gsmType = BaseCtrl.getGsmType(deviceId)
        val devIdInt: String? = HubCtrl.mMemoryCache["devIdInt_$deviceId"]
        // A cached id that FCI.isNumeric rejects, including a missing entry, is sent as 0.
        val devId = if (FCI.isNumeric(devIdInt)) devIdInt!!.toInt() else 0
        mvvmDataProcess.onSendGetFwInfo(
            HubCtrl.mCache.amDomain,
            HubCtrl.mCache.amPort, HubCtrl.mCache.amToken,
            devId,
            wifiVersion, mcuVersion, gsmVersion, gsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Replies with any status other than 200 post nothing.
                    if (data.status == 200) {
                        try {
                            // The same version strings that were sent are passed in, so the result
                            // is built against the versions the request reported.
                            val firmwareUpdataInfo: FirmwareUpdataInfo = BaseCtrl.onFwUpdate(
                                data,
                                wifiVersion,
                                mcuVersion,
                                gsmVersion
                            )
                            fwInfoLiveData.postValue(firmwareUpdataInfo)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    fun onUpdateWirelessSiren(mMsg: String?) {
        if (mMsg == null || mMsg.isEmpty()) return
        try {
            val json = JSONObject(mMsg)
            if (json.has("t") || json.has("tm")) {
                val status = json.getString("t")
                // Only "0" or "1" in "t" is posted. Any other value is logged nowhere and dropped.
                if (status == "1" || status == "0") {
                    WirelessSirenLiveData.postValue(status)
                    LOG.d("---WirelessSirenLiveData-----$status")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * mMsg only gates the call. Every field comes from cached strings stored under the device id
     * plus a "test_msg" suffix.
     */
    fun onUpdateAccessTest(mMsg: String?, deviceId: String?) {
        if (mMsg == null || mMsg.isEmpty()) return
        val testBean = TestBean()
        val deviceName: String? = HubCtrl.mMemoryCache[deviceId + "test_msgiN"]
        if (deviceName != null && deviceName.isNotEmpty()) {
            testBean.name = deviceName
            LOG.d("---delayO-----$deviceName")
        }
        val change: String? = HubCtrl.mMemoryCache[deviceId + "test_msgiI"]
        if (change != null && change.isNotEmpty()) {
            testBean.test_change = change
        }
        LOG.d("---change-----$change")
        val type: String? = HubCtrl.mMemoryCache[deviceId + "test_msgiT"]
        // Only types "44" and "45" are copied. Any other cached type leaves the bean's default.
        if (type == "44" || type == "45") {
            testBean.type = Integer.valueOf(type)
            LOG.d("---change-----$type")
        }
        val signal: String? = HubCtrl.mMemoryCache[deviceId + "test_msgsignal"]
        // A missing or non-numeric cached signal counts as 0, the weakest.
        val signalInt = signal?.toIntOrNull() ?: 0
        if (signalInt <= 5 || signalInt >= 0) {
            testBean.signal = signalInt
            LOG.d("---signal-----$signalInt")
        }
        // Posted even when no cached field was found, so observers may receive a bean holding only
        // defaults.
        TestBeanLiveData.postValue(testBean)
    }

    /**
     * Merges up to three sources into one bean, created lazily so it is posted only if at least
     * one source was usable. For example, mMsg null, siren "1" and interferEn "2" post a bean
     * whose ifEn is "1", with dsEn left unset.
     */
    fun onUpdateCurrency(mMsg: String?, siren: String?, interferEn: String?) {
        var currencyBean: CurrencyBean? = null
        try {
            if (mMsg != null && mMsg.isNotEmpty()) {
                val json = JSONObject(mMsg)
                // All three of t, tm and v must be present, or the JSON part is skipped entirely.
                if (json.has("t") && json.has("tm") && json.has("v")) {
                    currencyBean = CurrencyBean()
                    val status = json.getInt("t")
                    // A status outside 0 and 1 leaves t at the bean's default.
                    if (status == 1 || status == 0) {
                        currencyBean.t = status
                        LOG.d("---WirelessSirenLiveData-----$status")
                    }
                    val volume = json.getInt("v")
                    if (volume <= 3 || volume >= 0) {
                        currencyBean.v = volume
                        LOG.d("---VolumeFran-----$volume")
                    }
                    val fran = json.getInt("tm")
                    if (fran <= 5 || fran >= 1) {
                        currencyBean.tm = fran
                        LOG.d("---DurationFran-----$fran")
                    }
                }
            }
            if (siren != null && siren.isNotEmpty()) {
                if (siren == "1" || siren == "0") {
                    if (currencyBean == null) {
                        currencyBean = CurrencyBean()
                    }
                    // The siren argument is stored in ifEn.
                    currencyBean.ifEn = siren
                    LOG.d("---InterferEn-----$siren")
                }
            }
            if (interferEn != null && interferEn.isNotEmpty()) {
                if (interferEn == "1" || interferEn == "0") {
                    if (currencyBean == null) {
                        currencyBean = CurrencyBean()
                    }
                    // The interferEn argument is stored in dsEn.
                    currencyBean.dsEn = interferEn
                    LOG.d("---UnclosedDoorMsg-----$interferEn")
                }
            }
            if (currencyBean != null) {
                CurrencyBeanLiveData.postValue(currencyBean)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * request must be a JSON array of objects. Each object becomes one TimerBean in array order,
     * and keys other than id, en, op, tm and c are ignored.
     */
    fun updateViewTimerList(deviceId: String?, request: String?) {
        LOG.d("respons updateViewTimerList : $request")
        try {
            val accountBeanlist = ArrayList<TimerBean>()
            val jsonArray = JSONArray(request)
            for (i in 0 until jsonArray.length()) {
                val userInfo = jsonArray.getString(i).toString()
                val userJson = JSONObject(userInfo)
                val iterator = userJson.keys()
                val accountBean = TimerBean()
                while (iterator.hasNext()) {
                    val key = iterator.next().toString()
                    // getString returns numbers as their text, so id and en are parsed back to Int
                    // below.
                    val value = userJson.getString(key)
                    if (key == "id") {
                        val id = Integer.valueOf(value)
                        accountBean.id = id
                    } else if (key == "en") {
                        val en = Integer.valueOf(value)
                        accountBean.en = en
                    } else if (key == "op") {
                        accountBean.op = value
                    } else if (key == "tm") {
                        accountBean.tm = value
                    } else if (key == "c") {
                        accountBean.c = value
                    }
                }
                accountBeanlist.add(accountBean)
                val en = accountBean.en
                val op = accountBean.op
                val tm = accountBean.tm
                val c = accountBean.c
                LOG.d("------>>>>>> en $en op $op tm $tm c $c")
            }
            TimerLiveData.postValue(accountBeanlist)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun onUpdateDelay(mMsg: String?) {
        var delayBean: DelayBean? = null
        try {
            if (mMsg != null && mMsg.isNotEmpty()) {
                val json = JSONObject(mMsg)
                // Requires o, ot and i. "it" is read later without a presence check, so if it is
                // absent getInt throws and the catch skips posting.
                if (json.has("o") && json.has("ot") && json.has("i")) {
                    delayBean = DelayBean()
                    val delayO = json.getInt("o")
                    // Delays outside 0..300 are not stored. For example, o = 400 leaves o at the
                    // bean's default.
                    if (delayO <= 300 && delayO >= 0) {
                        delayBean.o = delayO
                        LOG.d("---delayO-----$delayO")
                    }
                    val delayOT = json.getInt("ot")
                    // ot and it are stored only when they are 0 or 1.
                    if (delayOT == 1 || delayOT == 0) {
                        delayBean.ot = delayOT
                        LOG.d("---delayOT-----$delayOT")
                    }
                    val delayI = json.getInt("i")
                    if (delayI <= 300 || delayI >= 0) {
                        delayBean.i = delayI
                        LOG.d("---delayI-----$delayI")
                    }
                    val delayIT = json.getInt("it")
                    if (delayIT == 1 || delayIT == 0) {
                        delayBean.it = delayIT
                        LOG.d("---delayIT-----$delayIT")
                    }
                }
            }
            if (delayBean != null) {
                DelayBeanLiveData.postValue(delayBean)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun onUpdateWIfiDeviceInfo(deviceId: String?, mMsg: String?) {
        updateViewDeviceWifi(deviceId, mMsg)
    }

    /**
     * Handles only replies whose "res" holds both "a" and "apl", and whose "a" is "wifi_scan". apl
     * is an array of access points with s (SSID), r (signal) and e (auth).
     */
    private fun updateViewDeviceWifi(deviceId: String?, request: String?) {
        LOG.d("respons 0000 : $request")
        try {
            val json = JSONObject(request)
            if (json.has("m")) {
                val msgi = json.getString("m")
                val jk1 = JSONObject(msgi)
                if (jk1.has("res")) {
                    val res = jk1.getString("res")
                    val jk1Res = JSONObject(res)
                    if (jk1Res.has("a") && jk1Res.has("apl")) {
                        val action = jk1Res.getString("a")
                        if (action == "wifi_scan") {
                            val apl = jk1Res.getString("apl")
                            val ov3WiFiBeanlist = ArrayList<OV3WiFiBean>()
                            val jsonArray = JSONArray(apl)
                            for (i in 0 until jsonArray.length()) {
                                val userInfo = jsonArray.getString(i).toString()
                                val userJson = JSONObject(userInfo)
                                val iterator = userJson.keys()
                                val accountBean = OV3WiFiBean()
                                while (iterator.hasNext()) {
                                    val key = iterator.next().toString()
                                    val value = userJson.getString(key)
                                    if (key == "s") {
                                        if (value != null && value.isNotEmpty()) accountBean.wifiSsid =
                                            value
                                    } else if (key == "r") {
                                        if (value != null && value.isNotEmpty()) {
                                            // Present only when r is non-empty, so an entry
                                            // without a signal keeps the bean's default.
                                            val rssi = Integer.valueOf(value)
                                            accountBean.wifiSingnal = rssi
                                        }
                                    } else if (key == "e") {
                                        accountBean.wifiAuth = value
                                    }
                                }
                                // Entries with a missing or empty SSID are dropped from both the
                                // list and the cache.
                                if (accountBean?.wifiSsid != null && accountBean.wifiSsid?.isEmpty() == false) {
                                    ov3WiFiBeanlist.add(accountBean)
                                    val wifiSsid = accountBean.wifiSsid
                                    val wifiAuth = accountBean.wifiAuth
                                    val wifiSingnal = accountBean.wifiSingnal
                                    // Caches the auth and signal under device id + SSID + "a" or
                                    // "r". A repeated SSID later in the array overwrites the
                                    // earlier values.
                                    HubCtrl.mMemoryCache["$deviceId$wifiSsid" + "a"] = wifiAuth
                                    HubCtrl.mMemoryCache["$deviceId$wifiSsid" + "r"] = "$wifiSingnal"
                                }
                            }
                            // Sorted before posting. For example, signals -70 for A and -40 for B
                            // post B first, because -40 is the higher value.
                            if (ov3WiFiBeanlist!!.size > 0) sortAccountList(ov3WiFiBeanlist)
                            ov3WifiLiveData.postValue(ov3WiFiBeanlist)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sorts the given list in place by wifiSingnal, highest first. Entries with equal signal keep
     * their original relative order.
     */
    @Synchronized
    fun sortAccountList(wifiLists: List<OV3WiFiBean>?) {
        if (wifiLists != null && wifiLists!!.size > 0) {
            Collections.sort(wifiLists, object : Comparator<OV3WiFiBean> {
                override fun compare(lhs: OV3WiFiBean, rhs: OV3WiFiBean): Int {
                    return rhs.wifiSingnal.compareTo(lhs.wifiSingnal)
                }
            })
        }
    }

    /**
     * Runs two independent checks on the same "res" for action "gsm_conf". A reply that holds both
     * "np" and "ai" posts both a GSM list and an APN bean.
     */
    fun onUpdateGsmDeviceInfo(deviceId: String?, request: String?) {
        LOG.d("respons : $request")
        try {
            val json = JSONObject(request)
            if (json.has("m")) {
                val msgi = json.getString("m")
                val jk1 = JSONObject(msgi)
                if (jk1.has("res")) {
                    val res = jk1.getString("res")
                    val jk1Res = JSONObject(res)
                    if (jk1Res.has("a") && jk1Res.has("np")) {
                        val action = jk1Res.getString("a")
                        if (action == "gsm_conf") {
                            val np = jk1Res.getString("np")
                            val gsmBeanList = ArrayList<GsmBean>()
                            val jsonArray = JSONArray(np)
                            val length = jsonArray.length()
                            for (i in 0 until length) {
                                // Each np element is re-parsed from its string form. Only the id,
                                // n, c and s keys are read.
                                val userInfo = jsonArray.getString(i)
                                val userJson = JSONObject(userInfo)
                                val iterator = userJson.keys()
                                val gsmBean = GsmBean()
                                while (iterator.hasNext()) {
                                    val key = iterator.next().toString()
                                    if (key == "id") {
                                        gsmBean.id = userJson.getInt(key)
                                    } else if (key == "n") {
                                        gsmBean.n = userJson.getString(key)
                                    } else if (key == "c") {
                                        gsmBean.c = userJson.getInt(key)
                                    } else if (key == "s") {
                                        gsmBean.s = userJson.getInt(key)
                                    }
                                }
                                gsmBeanList.add(gsmBean)
                            }
                            // Orders the list by ascending id before posting.
                            sortGsmBeanList(gsmBeanList)
                            GsmLiveData.postValue(gsmBeanList)
                        }
                    }
                    if (jk1Res.has("a") && jk1Res.has("ai")) {
                        val action = jk1Res.getString("a")
                        if (action == "gsm_conf") {
                            val ai = jk1Res.getString("ai")
                            val apnBean = APNBean()
                            // "ai" is a single object, not an array. Its apn, u and p keys fill
                            // one APNBean.
                            val userJson = JSONObject(ai)
                            val iterator = userJson.keys()
                            while (iterator.hasNext()) {
                                val key = iterator.next().toString()
                                if (key == "apn") {
                                    val apn = userJson.getString(key)
                                    apnBean.apn = apn
                                } else if (key == "u") {
                                    apnBean.u = userJson.getString(key)
                                } else if (key == "p") {
                                    val password = userJson.getString(key)
                                    apnBean.p = password
                                }
                            }
                            APNBeanLiveData.postValue(apnBean)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sorts in place by id, lowest first. It does nothing for a null or empty list.
     */
    @Synchronized
    fun sortGsmBeanList(list: List<GsmBean>?) {
        if (list != null && list!!.size > 0) {
            Collections.sort(list, object : Comparator<GsmBean> {
                override fun compare(lhs: GsmBean, rhs: GsmBean): Int {
                    return if (lhs.id > rhs.id) 1 else -1
                }
            })
        }
    }

    /**
     * APN
     */
    fun starTcpSocketSetApn(ip: String?, msg: String) {
        // Runs on a new thread because the socket calls block and the retries sleep. Any existing
        // socket is closed before connecting to port 20000.
        thread {
            NativeAgent.getInstance().closeTcpSockt()
            var conn = NativeAgent.getInstance().creatTcpSocket(ip, 20000)
            // A non-zero result is treated as failure. Up to 10 more attempts follow, each after
            // closing and waiting 2 s, so the worst case is about 20 s plus connect time.
            if (conn != 0) {
                for (i in 0..9) {
                    NativeAgent.getInstance().closeTcpSockt()
                    SystemClock.sleep(2000)
                    conn = NativeAgent.getInstance().creatTcpSocket(ip, 20000)
                    LOG.d("starTcpSocketSetApn ip: $ip  port: 20000 conn: $conn")
                    if (conn == 0) break
                }
            }
            // If every attempt fails, nothing is sent and APNTCPLiveData is not posted.
            if (conn == 0) {
                NativeAgent.getInstance().sendTcpMsg(msg, msg.length)
                // Waits 500 ms after sending before reporting success to observers.
                SystemClock.sleep(500)
                APNTCPLiveData.postValue(true)
            }
        }
    }

    /**
     * Forwards only the device id. mMsg is not read.
     */
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String) {
        powerLiveDate.postValue(deviceId)
    }
}

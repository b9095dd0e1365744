/*
 * Backs the device-adding screens. It pairs devices over native UDP and TCP sockets and parses the
 * nested JSON replies those sockets deliver. It also asks the account server, through
 * mvvmDataProcess, to add devices or report their binding, and publishes results through LiveData
 * fields the views observe. Most work runs on threads from kotlin.concurrent.thread or a
 * java.util.Timer, so results go out with postValue. A TCP setup run from starTcpSocketSetWifi
 * ends when stopSocket clears isRunTcp, and an access-point run waits until isHaveUID clears
 * isSTARTFlag.
 */
package com.lorvinix

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jalrera.mode.AddStatusBean
import com.jalrera.mode.AddWiFiInfoBean
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.jninative.NativeAgent
import com.base.jninative.NativeSendMsg
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.google.gson.Gson
import com.main.mainCtrl
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

/**
 * The fields below are plain vars shared between the caller's thread and the background threads
 * and timers this class starts.
 */
class AddViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    /**
     * Progress counter posted by both timers; it is a public val, so views can observe it here as
     * well as through getTimeData.
     */
    val timeLiveData = MutableLiveData<Int?>()
    /**
     * True while the fast timer from statQuickTimer runs, so a second statQuickTimer call returns
     * at once; onStopTimer clears it.
     */
    var isQuickFlags = false
    private val keyboardLiveData = MutableLiveData<Boolean>()
    fun isKeyboard(): MutableLiveData<Boolean> = keyboardLiveData

    /**
     * Shared by both timers: onStartTimer resets it to 1, while statQuickTimer keeps adding to
     * whatever value is left.
     */
    private var count = 0
    private var timer: Timer? = null
    /**
     * Set true by each starTcpSocketSetWifi thread and cleared by stopSocket; both the connect
     * loop and the access-point wait loop stop once it is false.
     */
    private var isRunTcp = false
    /**
     * Copied from starTcpSocketSetWifi's isSTART argument; while true, an AP_SET run waits after
     * asking for the device id, and isHaveUID sets it false to let the run go on.
     */
    private var isSTARTFlag = false
    /**
     * When true, the onStartTimer task skips its ticks so the count holds still; onPause sets it
     * and onRestart clears it.
     */
    private var isPost = false
    /**
     * Created in init with this view model; every account-server request in this class goes
     * through it.
     */
    internal val mvvmDataProcess: MvvmDataProcess
    /**
     * Receives one AddStatusBean per successful add reply, holding the reply status and the device
     * id the request was sent for.
     */
    var deviceAddDataLiveData: MutableLiveData<AddStatusBean> = MutableLiveData<AddStatusBean>()
    val wifiNameDataLiveData = MutableLiveData<AddWiFiInfoBean>()
    var deviceIdLiveData = MutableLiveData<String?>()
    var deviceProIdLiveData = MutableLiveData<String?>()
    var deviceGsmLiveData = MutableLiveData<String?>()
    var deviceGprsLiveData = MutableLiveData<String?>()
    /**
     * Posted by getDeviceIsBind with the reply status and, on status 200, the parsed bind result
     * and device.
     */
    var deviceIsBandedLiveData = MutableLiveData<AddStatusBean?>()
    var deviceOnlineDataLiveData = MutableLiveData<String?>()
    var checkWifiDataLiveData = MutableLiveData<String?>()
    var searchDevDataLiveData = MutableLiveData<MutableList<DevicesBean.ListBean?>?>()
    /**
     * This field, lightDevDataLiveData and applianceDevDataLiveData are filled by the three
     * threads of getAllDevice.
     */
    var alarmDevDataLiveData = MutableLiveData<MutableList<DevicesBean.ListBean?>?>()
    var lightDevDataLiveData = MutableLiveData<MutableList<DevicesBean.ListBean?>?>()
    var applianceDevDataLiveData = MutableLiveData<MutableList<DevicesBean.ListBean?>?>()
    var petsDevDataLiveData = MutableLiveData<MutableList<DevicesBean.ListBean?>?>()

    init {
        mvvmDataProcess = MvvmDataProcess(this)
    }

    /**
     * Sleeps time milliseconds on a new thread, then sends one add-device request per id, in array
     * order. Each success callback posts its own AddStatusBean tagged with the id from that loop
     * step, so replies can be matched to devices. An empty array sends nothing.
     */
    fun sendAddDevice(deviceArray: ArrayList<String>, homeID: Int, homeDB: String?, roomID: Int, time: Long) {
        kotlin.concurrent.thread(true) {
            SystemClock.sleep(time)
            for (i in deviceArray.indices) {
                // Kept in a local val so each callback carries the id of its own iteration.
                val devID = deviceArray[i]
                mvvmDataProcess.onAddDeviceAccount(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, devID, homeID, homeDB, roomID, object : MvvmRequestCallback<AmMsgRespBean?> {
                    override fun onSuccess(data: AmMsgRespBean?) {
                        val deviceStatusBean = AddStatusBean()
                        deviceStatusBean.status = data!!.status
                        deviceStatusBean.deviceId = devID
                        deviceAddDataLiveData.postValue(deviceStatusBean)
                    }
                })
            }
        }
    }

    /**
     * Single-id form of the list overload: sleeps time milliseconds on a new thread, then posts
     * the reply status tagged with deviceId.
     */
    fun sendAddDevice(deviceId: String, homeID: Int, homeDB: String?, roomID: Int, time: Long) {
        kotlin.concurrent.thread(true) {
            SystemClock.sleep(time)
            mvvmDataProcess.onAddDeviceAccount(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, deviceId, homeID, homeDB, roomID, object : MvvmRequestCallback<AmMsgRespBean?> {
                override fun onSuccess(data: AmMsgRespBean?) {
                    val deviceStatusBean = AddStatusBean()
                    deviceStatusBean.status = data!!.status
                    deviceStatusBean.deviceId = deviceId
                    deviceAddDataLiveData.postValue(deviceStatusBean)
                }
            })
        }
    }

    /**
     * Speeds the counter up. It cancels any running timer and then adds 20 to the current count
     * every 100 ms, ignoring isPost. Example: from count 40 it posts 60 at once, 80 after 100 ms
     * and 100 after 200 ms.
     */
    fun statQuickTimer() {
        if (isQuickFlags) {
            return
        }
        // onStopTimer clears isQuickFlags, so it has to run before the flag is set again on the
        // next line.
        onStopTimer()
        isQuickFlags = true
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                count += 20
                timeLiveData.postValue(count)
            }
        }, 0, 100)
    }

    /**
     * Counts from 1: the first tick fires at once and posts 2, then one more every 150 ms while
     * isPost is false, so 12 is posted at 1.5 s. Unlike statQuickTimer, it neither calls
     * onStopTimer nor checks isQuickFlags.
     */
    fun onStartTimer() {
        count = 1
        // Timer(true) runs its tasks on a daemon thread.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // isPost freezes only this timer; the statQuickTimer task keeps counting through a
                // pause.
                if (!isPost) {
                    count = count + 1
                    timeLiveData.postValue(count)
                }
            }
        }, 0, 150)
    }

    fun onPause() {
        isPost = true
    }

    fun onRestart() {
        isPost = false
    }

    /**
     * With no timer held this only clears isQuickFlags. count is left as it is, so a later
     * statQuickTimer continues from it.
     */
    fun onStopTimer() {
        isQuickFlags = false
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Read-only view of timeLiveData for observers.
     */
    fun getTimeData(): LiveData<Int?> {
        return timeLiveData
    }

    /**
     * Reads the current Wi-Fi connection and sets an AddWiFiInfoBean holding type, the name
     * without its quotes, and status true only when the frequency text starts with 5 and the name
     * contains 5G. Example: a quoted Home-5G at 5180 gives name Home-5G and status true; at 2437
     * status keeps the bean's default.
     */
    fun getSSID(activity: Activity, type: Int) {
        val context = activity.applicationContext
        val wifiManager = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val wiFiInfoBean = AddWiFiInfoBean()
        wiFiInfoBean.type = type
        // Stays empty when there is no manager, no connection info or an unquoted SSID, so the
        // bean then carries an empty name.
        var retWifiName = ""
        wiFiInfoBean.wifiName = ""
        if (wifiManager != null) {
            val wifiInfo = wifiManager.getConnectionInfo()
            if (wifiInfo != null) {
                val ssid = wifiInfo.getSSID()
                val frequency = wifiInfo.getFrequency().toString()
                // Only a quoted SSID is taken as a readable network name
                if (ssid.length > 2 && ssid[0] == '"' && ssid[ssid.length - 1] == '"') {
                    retWifiName = ssid.substring(1, ssid.length - 1)
                }
                wiFiInfoBean.wifiName = retWifiName
                // Only the first digit of the frequency is compared: 5180 gives 5, while 2412
                // gives 2.
                val substring = frequency.substring(0, 1)
                if (substring == "5") {
                    if (retWifiName.contains("5G")) {
                        wiFiInfoBean.status = true
                    }
                }
            }
        }
        LOG.e("addWifiSetphone:$retWifiName")
        // setValue, unlike postValue, has to be called on the main thread.
        wifiNameDataLiveData.value = wiFiInfoBean
    }

    /**
     * Starts the native UDP broadcast of ssid and pwd on its own thread. Meanwhile, on the
     * caller's thread, it opens a UDP socket on local port 40001 and starts receiving only when
     * creatUdpSocket returns 0. The two steps run concurrently, so neither waits for the other.
     */
    fun sendSetApWiFI(ssid: String?, pwd: String?) {
        kotlin.concurrent.thread {
            NativeAgent.getInstance().startUdpBroadcast(ssid, pwd)
        }

        if (NativeAgent.getInstance().creatUdpSocket("0", 40001) == 0) {
            NativeAgent.getInstance().startUdpRecv()
        }
    }

    /**
     * Parses a reply whose m field is read as JSON text, then its res field as JSON again. From
     * res it posts the device id from uid, or else from u, and a non-empty product id from p.
     * Example: uid A1 with p 3 posts A1, stores 3 under productId_A1 in mainCtrl.mMemoryCache and
     * posts 3.
     */
    fun onAnalysisUDPLightCallBackMsg(value: String?) {
        if (value != null) {
            try {
                val mObj = JSONObject(value)
                if (mObj.has("m")) {
                    var retUid: String? = null
                    var retProId: String? = ""
                    val m = mObj.getString("m")
                    LOG.d("onAnalysisUDPLightCallBackMsg valueString :$m")
                    val mObjM = JSONObject(m)
                    if (mObjM.has("res")) {
                        val res = mObjM.getString("res")
                        val mObjRes = JSONObject(res)
                        if (mObjRes.has("uid")) {
                            retUid = mObjRes.getString("uid")
                            deviceIdLiveData.postValue(retUid)
                        } else if (mObjRes.has("u")) {
                            retUid = mObjRes.getString("u")
                            deviceIdLiveData.postValue(retUid)
                        }
                        if (mObjRes.has("p")) {
                            retProId = mObjRes.getString("p")
                            LOG.d("valueString proid:$retProId")
                            if (retProId != null && retProId.isNotEmpty()) {
                                // The cache write needs both ids; a product id alone is still
                                // posted below.
                                if (!retUid.isNullOrEmpty()) {
                                    mainCtrl.mMemoryCache.set("productId_$retUid", retProId)
                                }

                                deviceProIdLiveData.postValue(retProId)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // A JSON error at any nesting level ends the parse here; ids posted before the
                // error stay posted and nothing is rethrown.
                e.printStackTrace()
            }
        }
    }

    /**
     * Posts ids already extracted by the caller, without the productId_ cache write done by the
     * UDP and TCP light parsers.
     */
    fun onAnalysisBlueTeethCallBackMsg(uid: String, pid: String) {
        LOG.d("======uid $uid pid $pid")
        deviceIdLiveData.postValue(uid)
        deviceProIdLiveData.postValue(pid)
    }

    /**
     * Same nesting and field order as onAnalysisUDPLightCallBackMsg, but it logs the whole raw
     * value. retUid starts empty, so the cache write happens only when uid or u gave a non-empty
     * id.
     */
    fun onAnalysisTcpLightCallBackMsg(value: String?) {
        LOG.d("onAnalysisTcpLightCallBackMsg valueString :$value")
        if (value != null) {
            try {
                val mObj = JSONObject(value)
                if (mObj.has("m")) {
                    var retUid = ""
                    var retProId: String? = ""
                    val m = mObj.getString("m")
                    val mObjM = JSONObject(m)
                    if (mObjM.has("res")) {
                        val res = mObjM.getString("res")
                        val mObjRes = JSONObject(res)

                        if (mObjRes.has("uid")) {
                            retUid = mObjRes.getString("uid")
                            deviceIdLiveData.postValue(retUid)
                        } else if (mObjRes.has("u")) {
                            retUid = mObjRes.getString("u")
                            deviceIdLiveData.postValue(retUid)
                        }
                        if (mObjRes.has("p")) {
                            retProId = mObjRes.getString("p")
                            if (retProId != null && retProId.isNotEmpty()) {
                                if (retUid.isNotEmpty()) {
                                    mainCtrl.mMemoryCache.set("productId_$retUid", retProId)
                                }

                                deviceProIdLiveData.postValue(retProId)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles a hub reply with the same nesting. When res has a equal to gsm_state and an s field,
     * it reacts to that state before posting it, then posts ids like the light parsers, without
     * the cache write. The search and disabled states block the calling thread for 2 s.
     */
    fun onAnalysisTcpHubCallBackMsg(value: String?) {
        if (value != null) {
            try {
                val mObj = JSONObject(value)
                if (mObj.has("m")) {
                    val m = mObj.getString("m")
                    LOG.d("onAnalysisTcpOV300CallBackMsg valueString :$m")
                    val mObjM = JSONObject(m)
                    if (mObjM.has("res")) {
                        val res = mObjM.getString("res")
                        val mObjRes = JSONObject(res)
                        run {
                            val hasGsmState = mObjRes.has("a")
                            if (hasGsmState && "gsm_state" == mObjRes.getString("a")) {
                                if (mObjRes.has("s")) {
                                    val gsmState = mObjRes.getString("s")
                                    if (gsmState == "search") {
                                        // search: waits 2 s before the state is posted.
                                        SystemClock.sleep(2000)
                                    } else if (gsmState == "disabled") {
                                        // disabled: sends the text from onGetHostConfGPRSMsg(1)
                                        // over the open TCP socket, then waits 2 s. Any other
                                        // state is posted at once.
                                        val gsmMsg: String? = mainCtrl.onGetHostConfGPRSMsg(1)
                                        // The length passed is the String's character count.
                                        NativeAgent.getInstance().sendTcpMsg(gsmMsg, gsmMsg!!.length)
                                        SystemClock.sleep(2000)
                                    }
                                    deviceGsmLiveData.postValue(gsmState)
                                }
                            }
                            // Id parsing runs whether or not a GSM state was present.
                            var retUid: String? = ""
                            var retProId: String? = ""
                            if (mObjRes.has("uid")) {
                                retUid = mObjRes.getString("uid")
                                deviceIdLiveData.postValue(retUid)
                            } else if (mObjRes.has("u")) {
                                retUid = mObjRes.getString("u")
                                deviceIdLiveData.postValue(retUid)
                            }
                            if (mObjRes.has("p")) {
                                retProId = mObjRes.getString("p")
                                LOG.d("valueString proid:$retProId")
                                if (retProId != null && retProId.isNotEmpty()) {
                                    deviceProIdLiveData.postValue(retProId)
                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same nesting, but u is checked before uid, and the device id is posted only when index
     * equals Config.ApSet.AP_SET. p is posted with no emptiness check, so an empty product id also
     * reaches observers. A null value does nothing.
     */
    fun onAnalysisTcpIPCCallBackMsg(index: Int, value: String?) {
        try {
            LOG.d("onAnalysisTcpIPCCallBackMsg valueString :$value")
            if (value != null) {
                val mObj = JSONObject(value)
                if (mObj.has("m")) {
                    val m = mObj.getString("m")
                    val mObjM = JSONObject(m)
                    if (mObjM.has("res")) {
                        val res = mObjM.getString("res")
                        val mObjRes = JSONObject(res)
                        var retUid: String? = ""
                        var retProId: String? = ""
                        if (mObjRes.has("u")) {
                            retUid = mObjRes.getString("u")
                            if (index == Config.ApSet.AP_SET) {
                                deviceIdLiveData.postValue(retUid)
                            }
                        } else if (mObjRes.has("uid")) {
                            retUid = mObjRes.getString("uid")
                            if (index == Config.ApSet.AP_SET) {
                                deviceIdLiveData.postValue(retUid)
                            }
                        }
                        if (mObjRes.has("p")) {
                            retProId = mObjRes.getString("p")
                            LOG.d("valueString proid:$retProId")
                            deviceProIdLiveData.postValue(retProId)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the wait loop in starTcpSocketSetWifi, so an AP_SET run goes on to send its
     * configuration.
     */
    fun isHaveUID() {
        isSTARTFlag = false
    }

    /**
     * TCP Socket连接服务器
     */
    fun starTcpSocketSetWifi(wifiWay: Int, proID: String, ip: String?, ssid: String?, pwd: String?, rand: Int, isSTART: Boolean) {
        // Set before the thread starts so the wait loop sees it; isHaveUID may clear it at any
        // time afterwards.
        this.isSTARTFlag = isSTART
        // Makes up to 10 attempts, each after a 2 s pause, to open a TCP connection to ip on port
        // 20000. The first success sends the messages for wifiWay and ends the thread, while a
        // failure closes the socket and tries again. So the first send comes about 2 s after the
        // call, and with every attempt failing the thread ends after about 20 s.
        kotlin.concurrent.thread(true) {
            isRunTcp = true
            for (i in 0..9) {
                // Checked before each attempt, so stopSocket ends the loop at the next pass.
                if (!isRunTcp) {
                    return@thread
                }
                SystemClock.sleep(2000)
                if (NativeAgent.getInstance().creatTcpSocket(ip, 20000) == 0) {
                    // SIM_SET sends only the gsmStateMsgTcp message; no configuration is built in
                    // this mode.
                    if (wifiWay == Config.ApSet.SIM_SET) {
                        val getDeviceIdMsgTcp = mainCtrl.gsmStateMsgTcp
                        NativeAgent.getInstance().sendTcpMsg(getDeviceIdMsgTcp, getDeviceIdMsgTcp!!.length)
                    } else {
                        // AP_SET asks for the device id first, waits 1 s, then waits in 1 s steps
                        // while isSTARTFlag and isRunTcp both hold. If isSTART was false, it goes
                        // on right after the first second.
                        if (wifiWay == Config.ApSet.AP_SET) {
                            val getDeviceIdMsgTcp = mainCtrl.getDeviceIdMsgTcp
                            NativeAgent.getInstance().sendTcpMsg(getDeviceIdMsgTcp, getDeviceIdMsgTcp!!.length)
                            SystemClock.sleep(1000)
                            while (this.isSTARTFlag && isRunTcp) {
                                SystemClock.sleep(1000)
                            }
                        }

                        // Every mode except SIM_SET builds its configuration with getWifiMsg;
                        // ONE_SET with proID 5 replaces it with getGsmConfig built from the same
                        // rand.
                        var SetApWiFiMsg: String? = getWifiMsg(wifiWay, ssid, pwd, rand)
                        if (wifiWay == Config.ApSet.ONE_SET && proID == "5") {
                            SetApWiFiMsg = getGsmConfig(rand)
                        }
                        NativeAgent.getInstance().sendTcpMsg(SetApWiFiMsg, SetApWiFiMsg!!.length)
                        // For a proID that CGI.isLight accepts in AP_SET mode,
                        // checkWifiDataLiveData receives that proID 3 s after the send.
                        if (CGI.isLight(proID)) {
                            if (wifiWay == Config.ApSet.AP_SET) {
                                SystemClock.sleep(3000)
                                checkWifiDataLiveData.postValue(proID)
                            }
                        }
                    }
                } else {
                    // A failed connect closes the socket, and continue skips the return below so
                    // the next attempt runs.
                    NativeAgent.getInstance().closeTcpSockt()
                    continue
                }
                // Reached only after a successful connect, so later attempts happen only after
                // failures.
                return@thread
            }
        }
    }

    /**
     * Stops the UDP broadcast and closes both native sockets at once. A running
     * starTcpSocketSetWifi thread notices the cleared isRunTcp at its next check, which may come
     * after up to 2 s of sleep.
     */
    fun stopSocket() {
        isRunTcp = false
        NativeAgent.getInstance().stopUdpBroadcast()
        NativeAgent.getInstance().closeUdpSockt()
        NativeAgent.getInstance().closeTcpSockt()
    }

    //发送tcp配置包
    private fun getWifiMsg(netWay: Int, SSID: String?, PWD: String?, rand: Int): String? {
        // Gathers the user id, backup domain and IP, and the MQTT port as text from
        // mainCtrl.mCache. Adds the device's default time-zone id and FCI.getLanguage(), then
        // passes them with the mode, credentials and rand to mainCtrl.getSetApWiFiMsg, which
        // builds the text.
        val useId = mainCtrl.mCache.userId
        val domain = mainCtrl.mCache.backupDomain
        val ip = mainCtrl.mCache.backupIP
        val port = mainCtrl.mCache.mqttPort
        val timeZone = TimeZone.getDefault()
        val strTz = timeZone.id
        val strLang = FCI.getLanguage()
        return mainCtrl.getSetApWiFiMsg(netWay, useId, domain, ip, port.toString(), SSID, PWD, strTz, strLang, rand)
    }

    /**
     * Takes the same inputs as getWifiMsg, minus the network mode and credentials;
     * starTcpSocketSetWifi uses it for ONE_SET when proID is 5.
     */
    fun getGsmConfig(rand: Int): String {
        val useId = mainCtrl.mCache.userId
        val domain = mainCtrl.mCache.backupDomain
        val ip = mainCtrl.mCache.backupIP
        val port = mainCtrl.mCache.mqttPort
        val timeZone = TimeZone.getDefault()
        val strTz = timeZone.id
        val strLang = FCI.getLanguage()

        return mainCtrl.getSetApWiFiGsmMsg(useId, domain, ip, port.toString(), strTz, strLang, rand)

    }

    //记录是否绑定的设备
    fun getDeviceIsBind(deviceId: String?, time: Long) {
        // After waiting time milliseconds on a new thread, asks the account server about deviceId.
        // A reply posts an AddStatusBean with its status and deviceId. On status 200, it also gets
        // value from bindResult and a deviceBean from the device object in the first msgObjects
        // entry. A JSON error posts nothing.
        thread(true) {
            SystemClock.sleep(time)
            mvvmDataProcess.onDeviceIsBind(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, deviceId, object : MvvmRequestCallback<AmMsgRespBean?> {
                override fun onSuccess(data: AmMsgRespBean?) {
                    try {
                        val deviceStatusBean = AddStatusBean()
                        deviceStatusBean.status = data!!.status
                        deviceStatusBean.deviceId = deviceId
                        if (data.status == 200) {
                            if (data.msgObjects != null) {
                                if (data.msgObjects!!.isNotEmpty()) {
                                    val msgObjects = data.msgObjects!![0] as String
                                    val mainObject = JSONObject(msgObjects)
                                    // Created before the device check but attached only when a
                                    // device object is present.
                                    val listBean = DevicesBean.ListBean()
                                    if (mainObject.has("bindResult")) {
                                        val result = mainObject.getString("bindResult")
                                        deviceStatusBean.value = result
                                    }
                                    if (mainObject.has("device")) {
                                        val deviceString = mainObject.getString("device")
                                        val deviceObj = JSONObject(deviceString)
                                        if (deviceObj.has("product_id")) {
                                            listBean.product_id = deviceObj.getString("product_id")
                                        }
                                        if (deviceObj.has("ID")) {
                                            listBean.id = deviceObj.getString("ID")
                                        }
                                        if (deviceObj.has("mqtt")) {
                                            val mqttString = deviceObj.getString("mqtt")
                                            val mqttObj = JSONObject(mqttString)
                                            val mqttBean = DevicesBean.ListBean.MqttBean()
                                            if (mqttObj.has("ip")) {
                                                mqttBean.ip = mqttObj.getString("ip")
                                            }
                                            if (mqttObj.has("port")) {
                                                // getInt accepts a number or numeric text; anything
                                                // else throws JSONException and the whole bean is
                                                // dropped.
                                                mqttBean.port = mqttObj.getInt("port")
                                            }
                                            if (mqttObj.has("token")) {
                                                mqttBean.token = mqttObj.getString("token")
                                            }
                                            listBean.mqtt = mqttBean
                                        }
                                        if (deviceObj.has("homeID")) {
                                            listBean.homeID = deviceObj.getInt("homeID")
                                        }
                                        deviceStatusBean.deviceBean = listBean
                                    }
                                }
                            }
                        }
                        // Also posted for non-200 statuses, with only status and deviceId set.
                        deviceIsBandedLiveData.postValue(deviceStatusBean)
                    } catch (e: JSONException) {
                    }
                }
            })
        }
    }

    //获取服务器所有设备列表删除旧image_server设备信息
    fun sendGetDeviceConnectServer(deviceID: String?) {
        // Fetches the full device list. On status 200 it parses the first msgObjects entry with
        // Gson, provided it is non-empty and contains list. It finds the first entry with an mqtt
        // section whose id equals deviceID, destroys that id's native MQTT session and reconnects
        // it with the server's entry. No match does nothing.
        mvvmDataProcess.onGetDeviceListAll(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, object : MvvmRequestCallback<AmMsgRespBean?> {
            override fun onSuccess(data: AmMsgRespBean?) {
                try {
                    val response = data!!
                    // Parsing runs on a thread started here, so onSuccess returns without waiting
                    // for it.
                    thread(true) {
                        if (response.status == 200) {
                            if (response.msgObjects != null) {
                                if (response.msgObjects!!.isNotEmpty()) {
                                    val msgObjects = response.msgObjects!![0] as String
                                    // A plain text check on list, done before Gson parses the
                                    // text.
                                    if (msgObjects.isNotEmpty() && msgObjects.contains("list")) {
                                        val devicesBean = Gson().fromJson(msgObjects, DevicesBean::class.java)
                                        if (devicesBean != null) {
                                            for (i in 0 until devicesBean.list.size) {
                                                val listBean = devicesBean.list[i]
                                                if (listBean != null) {
                                                    if (listBean.mqtt != null) {
                                                        val ID = listBean.id
                                                        if (deviceID == ID) {
                                                            // The old session is destroyed first so the connect
                                                            // below replaces it.
                                                            NativeAgent.getInstance().destroyMqtt(deviceID)
                                                            NativeSendMsg.getInstance().mqttConnectDevice(listBean)
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Posts deviceID as online when mMsg is non-null and one of two checks passes. Either the text
     * cached under deviceID plus ai equals rand as text, or the characters at indexes 4 and 5 pass
     * CGI.isSweeperV2 or CGI.isOV300HubV2. Example: rand 1234 matches a cached 1234. A non-null
     * deviceID needs at least 6 characters.
     */
    fun onUpdateDeviceInfo(deviceID: String?, rand: Int, mMsg: String?) {
        if (mMsg != null) {
            val mRand: String? = mainCtrl.mMemoryCache.get(deviceID + "ai")
            LOG.d("onUpdateDeviceInfo rand:" + rand + "mRand :" + mRand + " deviceId " + deviceID)
            val beforeModelId = deviceID?.substring(4, 6)
            if (mRand == rand.toString() || CGI.isSweeperV2(beforeModelId) || CGI.isOV300HubV2(beforeModelId)) {
                deviceOnlineDataLiveData.postValue(deviceID)
            }
        }
    }

    /**
     * Sends devIdInt and enable through mvvmDataProcess; no LiveData is updated when the reply
     * arrives.
     */
    fun setDeviceHmodeEn(devIdInt: Int, enable: Int) {
        mvvmDataProcess.setDeviceHmodeEn(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, devIdInt, enable, object : MvvmRequestCallback<AmMsgRespBean?> {
            override fun onSuccess(data: AmMsgRespBean?) {
                data!!.status
            }
        })
    }

    /**
     * Builds three fixed catalogs, each on its own thread, and posts them separately, so the three
     * lists may arrive in any order.
     */
    fun getAllDevice() {
        kotlin.concurrent.thread {
            val sweeperDevList: MutableList<DevicesBean.ListBean?> = ArrayList()
            val cameraDev1 = DevicesBean.ListBean()
            cameraDev1.alias = "OV-300"
            cameraDev1.product_id = "3"
            sweeperDevList.add(cameraDev1)
            // The product_id 5 entry is added only when ConfigApk.APP_3C_OV300 is false, so this
            // list has two or three entries.
            if (!ConfigApk.APP_3C_OV300) {
                val cameraDev5 = DevicesBean.ListBean()
                cameraDev5.alias = "LTE-400"
                cameraDev5.product_id = "5"
                sweeperDevList.add(cameraDev5)
            }

            val cameraDev7 = DevicesBean.ListBean()
            cameraDev7.alias = "PT-300Q"
            cameraDev7.product_id = "7"
            sweeperDevList.add(cameraDev7)
            alarmDevDataLiveData.postValue(sweeperDevList)
        }
        kotlin.concurrent.thread {
            // Seven entries with product ids 2, 6, 8, 9, 10, 11 and 12, in that order.
            val smartDevList: MutableList<DevicesBean.ListBean?> = ArrayList()
            val smart609C = DevicesBean.ListBean()
            smart609C.alias = "A609C"
            smart609C.product_id = "2"
            smartDevList.add(smart609C)
            val smart609W = DevicesBean.ListBean()
            smart609W.alias = "A609W"
            smart609W.product_id = "6"
            smartDevList.add(smart609W)
            val smart372C = DevicesBean.ListBean()
            smart372C.alias = "C372C"
            smart372C.product_id = "8"
            smartDevList.add(smart372C)
            val smart372W = DevicesBean.ListBean()
            smart372W.alias = "C372W"
            smart372W.product_id = "9"
            smartDevList.add(smart372W)
            val smartGUC = DevicesBean.ListBean()
            smartGUC.alias = "GU10C"
            smartGUC.product_id = "10"
            smartDevList.add(smartGUC)
            val smartGUW = DevicesBean.ListBean()
            smartGUW.alias = "GU10W"
            smartGUW.product_id = "11"
            smartDevList.add(smartGUW)
            val smartG95G = DevicesBean.ListBean()
            smartG95G.alias = "G95G"
            smartG95G.product_id = "12"
            smartDevList.add(smartG95G)
            lightDevDataLiveData.postValue(smartDevList)
        }
        kotlin.concurrent.thread {
            // A single-entry list, posted to applianceDevDataLiveData.
            val petsDevList: MutableList<DevicesBean.ListBean?> = ArrayList()
            val petsCommon = DevicesBean.ListBean()
            petsCommon.alias = "RV-500"
            petsCommon.product_id = "13"
            petsDevList.add(petsCommon)
            applianceDevDataLiveData.postValue(petsDevList)
        }
    }
}

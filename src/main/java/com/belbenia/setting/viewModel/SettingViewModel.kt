/*
 * Bridges the device settings screens and a robot-sweeper backend by exposing one LiveData per
 * result and filling each from a network request, a device message or a bundled asset. Requests
 * take the server domain, port and token from SweeperCtrl.mCache and pass them to MvvmDataProcess,
 * whose success callbacks post the parsed result. Device messages come in as raw strings through
 * onDeviceInfo and onUpdateWIfiDeviceInfo and are parsed from nested JSON on this or a background
 * thread. SweeperCtrl.mMemoryCache is read for cached WiFi names, versions and numeric ids, and
 * written with per-network auth and signal values.
 */
package com.belbenia.setting.viewModel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.PrilaLor.LdMapUtils
import com.PrilaLor.SweepMap
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.CGI
import com.base.utils.FCI
import com.google.gson.Gson
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.belbenia.SweeperCtrl
import com.belbenia.laser.main.FileUtils
import com.belbenia.laser.mode.AudiosBean
import com.belbenia.laser.mode.AutoAreaBean
import com.belbenia.setting.mode.FwUpBean
import com.belbenia.setting.mode.WiFiBean
import java.util.Collections
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SettingViewModel : BaseViewModel() {
    val LOG = LogCtrl.getLog()

    /**
     * Holds the parsed reply to sendDelDevice; it is set only when the request succeeds.
     */
    val delDeviceIdData= MutableLiveData<AmMsgRespBean>()
    /**
     * Receives this view model as its owner; every request method below goes through it, using the
     * server domain, port and token from SweeperCtrl.mCache.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)

    // 修改设备名称
    val userInfoData= MutableLiveData<AmMsgRespBean>()

    // 升级信息
    val deviceInfoLiveData= MutableLiveData<Boolean>()
    /**
     * Posted true from getDeviceInfo when the cached device WiFi name calls for a refresh.
     */
    val deviceInfoWiFiChangeLiveData= MutableLiveData<Boolean>()
    /**
     * Carries the result of BaseCtrl.onFwUpdate after a 200 reply to sendGetFwInfo.
     */
    val fwInfoLiveData= MutableLiveData<FirmwareUpdataInfo>()
    /**
     * Carries the WiFi list from a wifi_scan reply, sorted by signal when it is not empty; an
     * empty list is still posted.
     */
    val ov3WifiLiveData= MutableLiveData<ArrayList<WiFiBean>>()
    /**
     * Carries firmware-upgrade progress parsed from messages that contain fw_up.
     */
    val fwUpLiveData= MutableLiveData<FwUpBean>()
    /**
     * Set by the plain codes "105" and "137" in onDeviceInfo.
     */
    val deviceDpInfoLiveData= MutableLiveData<Boolean>()

    // 扫地机器人
    val laserSweeperDustCollectionLiveData = MutableLiveData<Boolean>()
    /**
     * Set by the plain code "127" in onDeviceInfo.
     */
    val laserSweeperDeviceInfo = MutableLiveData<Boolean>()
    /**
     * Set by the plain code "114" in onDeviceInfo.
     */
    val laserSweeperVolueValue = MutableLiveData<Boolean>()
    /**
     * Set when onDeviceInfo gets infoType 21027.
     */
    val laserSweeperDownloadVoice = MutableLiveData<Boolean>()
    /**
     * Set when onDeviceInfo gets infoType 21015 or 21016.
     */
    val laserSweeperConsumable = MutableLiveData<Boolean>()
    /**
     * Holds the AutoAreaBean parsed by Gson from the data field of an infoType 21004 message.
     */
    val mSweepAreaLiveData= MutableLiveData<AutoAreaBean>()
    /**
     * Holds the voice list built by getLaserDeviceAudios, posted once after all items are parsed.
     */
    val laserSweeperAudios = MutableLiveData<AudiosBean>()


    // 地图
    val mSweepMapViewLiveData= MutableLiveData<SweepMap>()


    /**
     * 移除设备
     */
    fun sendDelDevice(deviceId: String?) {
        // The delete request takes a list, so the single id is wrapped in a one-element list.
        var list = ArrayList<String?>()
        list.add(deviceId)
        mvvmDataProcess.onSendDelDevice(
            SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort
                , SweeperCtrl.mCache.amToken, list as ArrayList<String>,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val bean = SweeperCtrl.analyzResqAmMsg(data);
                    // LiveData.setValue may only be called on the main thread, so this callback
                    // must be delivered there; most other results in this class use postValue
                    // instead.
                    delDeviceIdData.value=bean
                }
            })
    }

    /**
     * 修改设备名称
     */
    fun sendSetDeviceAlias(id : String?,alias:String?) {
        // Only onSuccess is overridden, so userInfoData changes only when the rename succeeds.
        mvvmDataProcess.onSetDeviceAlias(
            SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort
            , SweeperCtrl.mCache.amToken,id, alias,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val bean = SweeperCtrl.analyzResqAmMsg(data);
                    userInfoData.value=bean
                }
            })

    }

    // 更新info
    fun onUpdateDefDeviceInfo(deviceId: String?, mMsg: String?) {
        // The arguments are not read; every call posts true.
        deviceInfoLiveData.postValue(true)
    }

    /**
     * 获取当前连接的设备的WiFi信息
     */
    fun getDeviceInfo(productId: String?, mDeviceID: String?, mWifiName: String?, oldWifiName: String?, isSend: Boolean) {
        // The device's WiFi name is cached under the device id plus "s", so for id "D1" the key is
        // "D1s".
        val s = SweeperCtrl.mMemoryCache.get( mDeviceID+"s")
        if (isSend) {
            // TextUtils.equals treats two nulls as equal. The branches check the current name
            // first: a match with mWifiName or with neither name posts true, and a match with only
            // oldWifiName posts nothing.
            if (TextUtils.equals(s, mWifiName)) {
                // 当前连接的wifi和设备连接的一致
                deviceInfoWiFiChangeLiveData.postValue(true)
            } else if (TextUtils.equals(s, oldWifiName)) {
                // 当前连接的wifi和设备连接的不一致
            } else {
                // 当前连接的wifi和设备连接的不一致
                deviceInfoWiFiChangeLiveData.postValue(true)
            }
        }
    }

    fun sendGetFwInfo(deviceId: String?) {
        var wifiVersion: String=""
        // V2 sweepers keep their WiFi version in the memory cache under the id plus "version";
        // other devices get it from BaseCtrl.
        if (CGI.isSweeperV2(deviceId)) {
            wifiVersion=SweeperCtrl.mMemoryCache.get("${ deviceId}version")
        } else {
            wifiVersion =BaseCtrl.getWifiVersion(deviceId)
        }

        val mcuVersion: String = BaseCtrl.getMcuVersion(deviceId)
        val gsmVersion: String = BaseCtrl.getGsmVersion(deviceId)
        val gsmType = BaseCtrl.getGsmType(deviceId)
        // Falls back to 0 when the cached "devIdInt_" value is not numeric, so for a cached "42"
        // the request sends 42 and for a missing value it sends 0.
        var deviceIntId = 0

        val strId= SweeperCtrl.mMemoryCache.get( "devIdInt_"+deviceId)
        if (FCI.isNumeric(strId)) {
            deviceIntId = strId.toInt()
        }

        mvvmDataProcess.onSendGetFwInfo(
            SweeperCtrl.mCache.amDomain,SweeperCtrl.mCache.amPort
            ,SweeperCtrl.mCache.amToken, deviceIntId, wifiVersion, mcuVersion, gsmVersion, gsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Replies with any status other than 200 are dropped, and nothing is posted.
                    if(data.status== 200){
                        try {
                            val fwInfo= BaseCtrl.onFwUpdate(data, wifiVersion, mcuVersion, gsmVersion)
                            fwInfoLiveData.postValue(fwInfo)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * 更新当前连接的设备的WiFi信息
     * @param deviceId
     * @param mMsg
     */
    fun onUpdateWIfiDeviceInfo(deviceId: String?, mMsg: String?) {
        updateViewDeviceWifi(deviceId, mMsg)
    }

    /**
     * Parses a JSON string inside a JSON string: the message's "m" field holds JSON whose "res"
     * field holds more JSON. Only a reply with "a" equal to wifi_scan and an "apl" array of
     * per-network objects (s = SSID, r = signal, e = auth) becomes a WiFiBean list.
     */
    private fun updateViewDeviceWifi(deviceId: String?,string: String?) {
        LOG.d("respons : $string")

        try {
            val stringJson = JSONObject(string)
            if (stringJson.has("m")) {
                var WifiSetId = stringJson.getString("m")
                val WifiSetIdJson = JSONObject(WifiSetId)
                if (WifiSetIdJson.has("res")) {
                    WifiSetId = WifiSetIdJson.getString("res")
                    val resJson = JSONObject(WifiSetId)
                    if (resJson.has("a") && resJson.has("apl") && "wifi_scan" == resJson.getString("a")) {
                        val apl = resJson.getString("apl")
                        val wifiList: ArrayList<WiFiBean> = ArrayList()
                        var ssid: String? = ""
                        var wifiAuth: String? = ""
                        var wifiSingnal = 0
                        // 解析apl的值 是一个数组
                        val `object` = JSONArray(apl)
                        for (i in 0 until `object`.length()) {
                            val string = `object`.getString(i)
                            val `object` = JSONObject(string)
                            val keys = `object`.keys()
                            val item = WiFiBean()
                            while (keys.hasNext()) {
                                val next = keys.next()
                                if (next == "s") {
                                    ssid = `object`.getString(next)
                                    // An empty SSID skips only this key, so the bean stays without
                                    // an SSID and is then left out by the check after the loop.
                                    if (ssid == null || ssid.length == 0) continue
                                    item.wifiSsid = ssid
                                } else if (next == "r") {
                                    wifiSingnal = `object`.getInt(next)
                                    item.wifiSingnal = wifiSingnal
                                } else if (next == "e") {
                                    wifiAuth = `object`.getInt(next).toString()
                                    item.wifiAuth = wifiAuth
                                }
                            }
                            // Only entries with a non-empty SSID are kept.
                            if (null != item.wifiSsid && (item.wifiSsid == null || item.wifiSsid!!.isNotEmpty())) {
                                wifiList.add(item)

                                ssid = item.wifiSsid
                                wifiAuth = item.wifiAuth
                                wifiSingnal = item.wifiSingnal
                                // Stores auth and signal per network under the device id, SSID and
                                // a suffix; for device "D1" and SSID "Home" the keys are "D1Homee"
                                // and "D1Homer".
                                SweeperCtrl.mMemoryCache.set( deviceId+ssid+"e", wifiAuth)
                                SweeperCtrl.mMemoryCache.set(deviceId+ ssid+"r", wifiSingnal.toString())
                            }
                        }
                        if (wifiList.size > 0) {
                            // Sorts wifiList in place before it is posted.
                            sortAccountList(wifiList)
                        }
                        ov3WifiLiveData.postValue(wifiList)
                    }
                }
            }
        } catch (e: JSONException) {
            // Any malformed layer ends the parse without posting, so observers keep the previous
            // list.
            e.printStackTrace()
        }
    }

    /**
     * 扫描到的最新WiFi信息集合
     *
     * @param wifiList
     */
    @Synchronized
    fun sortAccountList(wifiList: List<WiFiBean>?) {
        // A null or empty list is left as it is. Because of @Synchronized, concurrent sorts lock
        // this view model instance and run one at a time.
        if (wifiList != null && wifiList.size > 0) {
            Collections.sort(wifiList
            ) {
                    // Sorts by wifiSingnal, highest first. Equal signals compare as equal, so
                    // their relative order is kept.
                    lhs, rhs -> rhs.wifiSingnal.compareTo(lhs.wifiSingnal)
            }
        }
    }

    /**
     * Posts deviceInfoLiveData at once, then sorts the message on a new thread into one of three
     * kinds, checked in order: firmware-upgrade JSON, JSON with an infoType, or a plain code
     * string.
     */
    fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        deviceInfoLiveData.postValue(true)
        LOG.d("onDeviceInfo msg : $mMsg")

        thread {
            try {
                // This test has to come first because fw_up messages are also JSON and would
                // otherwise go to the infoType branch.
                if (mMsg?.contains("fw_up") == true) {
                    val mMsgJson = JSONObject(mMsg)
                    val fwUpBean = FwUpBean()
                    if (mMsgJson.has("m")) {
                        var mValues = mMsgJson.getString("m")
                        LOG.d("onDeviceInfo fw_up :$mValues")
                        val mJson = JSONObject(mValues)
                        if (mJson.has("res")) {
                            mValues = mJson.getString("res")
                            val mResJson = JSONObject(mValues)
                            // "c" is read only when "a" is missing, so a bean never gets both.
                            if (mResJson.has("a")) {
                                val string = mResJson.getString("a")
                                fwUpBean.a = string
                            } else if (mResJson.has("c")) {
                                val string = mResJson.getString("c")
                                fwUpBean.c = string
                            }
                            if (mResJson.has("p")) {
                                val string = mResJson.getInt("p")
                                fwUpBean.p = string
                            }

                            if (mResJson.has("s")) {
                                val string = mResJson.getInt("s")
                                fwUpBean.s = string
                            }

                            // Posted whenever "res" exists, even if none of a, c, p or s was
                            // present.
                            fwUpLiveData.postValue(fwUpBean)
                        }
                    }

                } else if (mMsg?.contains("{") == true) {
                    val mainJson = JSONObject(mMsg)
                    if (mainJson.has("infoType")) {
                        val infoType = mainJson.getInt("infoType")
                        LOG.d(" infoType :$infoType")
                        when (infoType) {
                            // An infoType with no case here, or a 21004 with no data field, posts
                            // nothing.
                            21004 -> if (mainJson.has("data")) {
                                // 更新地图信息
                                val autoAreaValuemap = mainJson.getString("data")
                                LOG.d(" autoAreaValuemap :$autoAreaValuemap")
                                val autoAreaBean: AutoAreaBean = Gson().fromJson(autoAreaValuemap, AutoAreaBean::class.java)
                                mSweepAreaLiveData.postValue(autoAreaBean)
                            }
                            21016, 21015 -> {
                                laserSweeperConsumable.postValue(true)
                            }
                            21027 -> {
                                laserSweeperDownloadVoice.postValue(true)
                            }
                        }
                    }
                } else if (mMsg != null) {
                    LOG.d("onDeviceInfo msg1111 : $mMsg")
                    // Messages without braces are compared whole against fixed codes; any other
                    // text is ignored.
                    when (mMsg) {
                        "105" -> deviceDpInfoLiveData.postValue(true)
                        "137" -> deviceDpInfoLiveData.postValue(true)
                        "127" -> laserSweeperDeviceInfo.postValue(true)
                        "114" -> laserSweeperVolueValue.postValue(true)
                        "136" -> laserSweeperDustCollectionLiveData.postValue(true)
                    }
                }
            } catch (e: JSONException) {

            }
        }

    }

    /**
     * Reads the map asset map111.txt on a background thread, parses it with LdMapUtils and posts
     * the SweepMap; any exception is printed and nothing is posted.
     */
    fun getMapView(cxt: Context) {
        thread {
            try {
                val open = cxt.resources.assets.open("map111.txt")
                val sweepMap= LdMapUtils.getMapByJson(FileUtils.ReadFile(open))
               mSweepMapViewLiveData.postValue(sweepMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    /**
     * 获取设备支持的语音列表
     */
    fun getLaserDeviceAudios() {
        mvvmDataProcess.getLaserDeviceAudios(SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort, SweeperCtrl.mCache.amToken,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                   // The reply is parsed on a separate thread, which is why every result is sent
                   // with postValue.
                   thread {
                        if (data.status == 200) {
                            try {
                                // Only the first msgObjects element is used, and it is cast to
                                // String; an empty string ends the thread with nothing posted.
                                val mainJson = data.msgObjects[0] as String
                                if (mainJson.length == 0) {
                                    return@thread
                                }
                                val mainList = JSONObject(mainJson)
                                // Without a "list" array nothing is posted.
                                if (mainList.has("list")) {
                                    val jsonArray = mainList.getJSONArray("list")
                                    LOG.d("======jsonArray $jsonArray")

                                    val audiosBean = AudiosBean()
                                    for (i in 0 until jsonArray.length()) {
                                        val item = jsonArray.getString(i)
                                        val itemJson = JSONObject(item)
                                        // Missing fields keep the bean's default values; each item
                                        // is added to the list whether or not it had any of them.
                                        val listBean = AudiosBean.AudioLisBean()
                                        if (itemJson.has("id")) {
                                            listBean.id = itemJson.getInt("id")
                                        }
                                        if (itemJson.has("lang")) {
                                            listBean.lang = itemJson.getString("lang")
                                        }
                                        if (itemJson.has("gender")) {
                                            listBean.gender = itemJson.getString("gender")
                                        }
                                        if (itemJson.has("url")) {
                                            listBean.url = itemJson.getString("url")
                                        }
                                        if (itemJson.has("md5")) {
                                            listBean.md5 = itemJson.getString("md5")
                                        }
                                        if (itemJson.has("fileid")) {
                                            listBean.fileid = itemJson.getString("fileid")
                                        }
                                        audiosBean.audioList.add(listBean)
                                    }
                                    laserSweeperAudios.postValue(audiosBean)
                                }
                            } catch (e: JSONException) {
                                // One bad item stops the whole parse, and laserSweeperAudios is
                                // not updated.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
    }


}

/*
 * Backs the device settings screen. It sends delete-device, set-alias and firmware-info requests
 * through MvvmDataProcess, using the domain, port and token cached in WaterCtrl.mCache, and
 * publishes the replies through LiveData. It also parses device messages: wifi_scan replies become
 * a WiFiBean list sorted by signal, with each network's auth and signal also stored in
 * WaterCtrl.mMemoryCache. fw_up replies become an FwUpBean. The other handlers only post flags
 * that tell observers an event arrived.
 */
package com.velmerex.setting.viewModel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.FCI
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.velmerex.WaterCtrl
import com.velmerex.setting.mode.FwUpBean
import com.velmerex.setting.mode.WiFiBean

import java.util.Collections

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SettingViewModel : BaseViewModel() {
    /**
     * Created with this view model; every network request below goes through it.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)

    val userInfoData = MutableLiveData<AmMsgRespBean>()
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()


    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val deviceInfoWiFiChangeLiveData = MutableLiveData<Boolean>()
    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()
    val ov3WifiLiveData = MutableLiveData<ArrayList<WiFiBean>>()// oV3 Wifi
    val fwUpLiveData = MutableLiveData<FwUpBean>()
    private val LOG = LogCtrl.getLog()


    fun sendDelDevice(deviceId: String?) {
        val deviceIds = ArrayList<String>()
        // A null deviceId throws NullPointerException here, before any request is sent. Otherwise
        // the list always holds exactly one id.
        deviceIds.add(deviceId!!)
        mvvmDataProcess.onSendDelDevice(
            WaterCtrl.mCache.amDomain,
            WaterCtrl.mCache.amPort,
            WaterCtrl.mCache.amToken,
            deviceIds,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val amMsg = WaterCtrl.analyzResqAmMsg(data)
                    // Assigning value calls LiveData.setValue, which must run on the main thread,
                    // so this depends on onSuccess being delivered there.
                    delDeviceIdData.value = amMsg
                }
            }
        )
    }


    /* 设置 设备别名*/
    fun sendSetDeviceAlias(id: String?, alias: String?) {
        mvvmDataProcess.onSetDeviceAlias(
            WaterCtrl.mCache.amDomain,
            WaterCtrl.mCache.amPort,
            WaterCtrl.mCache.amToken,
            id,
            alias,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val amMsg = WaterCtrl.analyzResqAmMsg(data)
                    // The alias reply, after analyzResqAmMsg, is published on userInfoData; the
                    // same main-thread requirement applies.
                    userInfoData.value = amMsg
                }
            }
        )
    }

    fun onUpdateDefDeviceInfo(deviceId: String?, mMsg: String?) {
        // Both arguments are ignored; it only signals that device info arrived.
        deviceInfoLiveData.postValue(true)
    }


    /* 获取设备信息 */
    fun getDeviceInfo(
        productId: String?,
        mDeviceID: String?,
        mWifiName: String?,
        oldWifiName: String?,
        isSend: Boolean
    ) {
        // Reads the network name cached under the device id followed by "s".
        val network = WaterCtrl.mMemoryCache.get(mDeviceID + "s")
        if (isSend) {
            // When isSend is true, it posts if the cached name equals the new name or differs from
            // the old one. For example, cached "A", new "B", old "A" posts nothing, while cached
            // "B" posts true. TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(network, mWifiName) || !TextUtils.equals(network, oldWifiName)) {
                deviceInfoWiFiChangeLiveData.postValue(true)
            }
        }
    }

    /*请求升级接口*/
    fun sendGetFwInfo(deviceId: String?) {
        // These versions are sent with the request and passed again to BaseCtrl.onFwUpdate to
        // build the result.
        val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
        val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
        val gsmType = BaseCtrl.getGsmType(deviceId)
        // devIdInt stays 0 unless FCI.isNumeric returns true. A cached "1024" sends 1024, while
        // "abc" or a missing entry sends 0.
        val devId = WaterCtrl.mMemoryCache.get("devIdInt_" + deviceId)
        var devIdInt = 0
        if (FCI.isNumeric(devId) == true) {
            devIdInt = devId?.toInt()!!
        }
        mvvmDataProcess.onSendGetFwInfo(
            WaterCtrl.mCache.amDomain,
            WaterCtrl.mCache.amPort,
            WaterCtrl.mCache.amToken,
            devIdInt,
            wifiVersion,
            mcuVersion,
            gsmVersion,
            gsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only status 200 is handled; other replies are silently dropped. A
                    // JSONException from onFwUpdate is only printed, and nothing is posted.
                    if (data.status == 200) {
                        try {
                            val fwUpInfo = BaseCtrl.onFwUpdate(
                                data,
                                wifiVersion,
                                mcuVersion,
                                gsmVersion
                            )
                            //将检查到的数据发送到UI
                            fwInfoLiveData.postValue(fwUpInfo)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    /*ov3*/
    fun onUpdateWIfiDeviceInfo(deviceId: String?, mMsg: String?) {
        updateViewDeviceWifi(deviceId, mMsg)
    }

    /*WIFI 扫描结果,解析数据 */
    private fun updateViewDeviceWifi(deviceId: String?, request: String?) {

        LOG.d("respons : $request")
        try {
            val json = JSONObject(request)
            if (json.has("m")) {
                val valueString = json.getString("m")
                val jsonObject = JSONObject(valueString)
                if (jsonObject.has("res")) {
                    val res = jsonObject.getString("res")
                    val jsonObject2 = JSONObject(res)
                    // Both "a" and "apl" are required. "apl" is a string holding a JSON array, and
                    // each element of that array is itself a JSON object string.
                    if (jsonObject2.has("a") && jsonObject2.has("apl")) {
                        val type = jsonObject2.getString("a")
                        if (type == "wifi_scan") {
                            val apl = jsonObject2.getString("apl")
                            val list: ArrayList<WiFiBean> = ArrayList()
                            val list_s = JSONArray(apl)
                            val listLength = list_s.length()
                            for (i in 0 until listLength) {
                                val wo = list_s.getString(i)
                                val aplO3 = JSONObject(wo)
                                // Key "s" sets the SSID, "r" the signal and "e" the auth code,
                                // stored as text. Any other key is ignored.
                                val keys = aplO3.keys()
                                val wiFiBean = WiFiBean()
                                while (keys.hasNext()) {
                                    val key = keys.next().toString()
                                    if (key == "s") {
                                        val ssid = aplO3.getString(key)
                                        // An empty "s" leaves wifiSsid null, so the entry is
                                        // skipped below.
                                        if (ssid == null || ssid.isEmpty()) {
                                        } else {
                                            wiFiBean.wifiSsid = ssid
                                        }
                                    } else if (key == "r") {
                                        wiFiBean.wifiSingnal = aplO3.getInt(key)
                                    } else if (key == "e") {
                                        wiFiBean.wifiAuth = aplO3.getInt(key).toString()
                                    }
                                }
                                // Entries without an SSID are neither listed nor cached.
                                if (wiFiBean.wifiSsid == null || wiFiBean.wifiSsid!!.isEmpty()) {
                                    continue
                                } else {
                                    list.add(wiFiBean)
                                }
                                // 内存缓存
                                val ssid = wiFiBean.wifiSsid
                                val auth = wiFiBean.wifiAuth
                                val signal = wiFiBean.wifiSingnal
                                // Keys are the device id, the SSID and a suffix. For device "d1"
                                // and SSID "Home", "d1Homee" stores the auth code and "d1Homer"
                                // stores the signal as text. The auth code is null if "e" was
                                // absent.
                                WaterCtrl.mMemoryCache.set(
                                    deviceId + ssid + "e", auth
                                )
                                WaterCtrl.mMemoryCache.set(
                                    deviceId + ssid + "r", signal.toString()
                                )
                            }
                            // An empty list is still posted, so observers receive an empty scan.
                            if (list.size > 0) {
                                sortAccountList(list)
                            }
                            ov3WifiLiveData.postValue(list)

                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // One bad entry abandons the whole scan. Nothing is posted and any cache writes
            // already made remain.
            e.printStackTrace()
        }
    }

    /**
     * 按信号强度对热点列表排序
     */
    @Synchronized
    fun sortAccountList(wifiLists: MutableList<WiFiBean>?) {
        // Sorts in place, strongest signal first: [20, 80, 50] becomes [80, 50, 20]. @Synchronized
        // locks on this view model.
        if (wifiLists != null && wifiLists.size > 0) {
            Collections.sort(wifiLists) { lhs, rhs -> // 降序
                Integer.compare(rhs.wifiSingnal, lhs!!.wifiSingnal)
            }
        }

    }


    /*解析数据*/
    fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        // Posts true before parsing, even when the message is not an fw_up report.
        deviceInfoLiveData.postValue(true)
        if (mMsg != null) {
            // Parse failures are swallowed without logging, and nothing is posted to fwUpLiveData.
            try {
                // A raw substring check: "fw_up" anywhere in the text lets parsing proceed.
                if (mMsg.contains("fw_up")) {
                    val json = JSONObject(mMsg)
                    val fwUpBean = FwUpBean()
                    if (json.has("m")) {
                        val valueString = json.getString("m")
                        LOG.d("onDeviceInfo fw_up :$valueString")
                        val jsonObject = JSONObject(valueString)
                        if (jsonObject.has("res")) {
                            val res = jsonObject.getString("res")
                            val jsonObject2 = JSONObject(res)
                            // "c" is read only when "a" is absent, so a report never sets both.
                            if (jsonObject2.has("a")) {
                                val a = jsonObject2.getString("a")
                                fwUpBean.a = a
                            } else if (jsonObject2.has("c")) {
                                val c = jsonObject2.getString("c")
                                fwUpBean.c = c
                            }
                            if (jsonObject2.has("p")) {
                                val p: Int = jsonObject2.getInt("p")
                                fwUpBean.p = p
                            }
                            // A missing "s" keeps -1 and a missing "p" keeps 0. getInt throws on
                            // non-numeric values, which aborts the post.
                            if (jsonObject2.has("s")) {
                                val s: Int = jsonObject2.getInt("s")
                                fwUpBean.s = s
                            }
                            // Posted whenever "res" exists, even if none of a, c, p or s were
                            // present, in which case the bean keeps its defaults.
                            fwUpLiveData.postValue(fwUpBean)
                        }
                    }
                }
            } catch (e: JSONException) {
            }
        }
    }

}

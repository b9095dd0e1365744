/*
 * Backs the device settings screen: renaming and deleting a device, fetching firmware info, and
 * parsing device messages for Wi-Fi scan results and firmware progress. Outgoing requests go
 * through MvvmDataProcess with the domain, port and token read from CatCtrl.mCache, and each reply
 * is published through its own LiveData. Incoming messages share one shape: a JSON object whose
 * "m" string holds JSON whose "res" string holds JSON again, unwrapped step by step. Scan results
 * are also written to CatCtrl.mMemoryCache under keys built from the device id and SSID.
 */
package com.cat.setting.viewModel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.FCI
import com.cat.CatCtrl
import com.cat.setting.mode.FwUpBean
import com.cat.setting.mode.WiFiBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SettingViewModel : BaseViewModel() {

    private val mvvmDataProcess = MvvmDataProcess(this)

    private val LOG: LogCtrl = LogCtrl.getLog()
    //删除设备
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    //用户信息
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    //刷新设备信息，获取升级状态
    val deviceInfoLiveData: MutableLiveData<Boolean> = MutableLiveData()
    //设备WiFi切换结果
    val deviceInfoWiFiChangeLiveData = MutableLiveData<Boolean>()
    //获取升级固件信息，且需要升级的LiveData
    val fwInfoLiveData: MutableLiveData<FirmwareUpdataInfo> = MutableLiveData()
    //获取wifi列表
    val ov3WifiLiveData: MutableLiveData<ArrayList<WiFiBean>> = MutableLiveData()
    val fwUpLiveData: MutableLiveData<FwUpBean> = MutableLiveData()


    /**
     * 设置设备名
     */
    fun sendSetDeviceAlias(id: String?, alias: String?) {
        mvvmDataProcess.onSetDeviceAlias(CatCtrl.mCache.amDomain, CatCtrl.mCache.amPort, CatCtrl.mCache.amToken, id, alias,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    // Only onSuccess is overridden. The reply goes through CatCtrl.analyzResqAmMsg
                    // and is set with setValue, which LiveData allows only on the main thread,
                    // unlike the postValue calls in the parsing methods.
                    override fun onSuccess(data: AmMsgRespBean) {
                        val res = CatCtrl.analyzResqAmMsg(data)
                        userInfoData.value = res
                    }
                })
    }


    /*
    * 删除设备
    * */
    fun sendDelDevice(deviceId: String) {
        // The delete call takes a list, so the single id is wrapped in a one-element list.
        val oclist = ArrayList<String>()
        oclist.add(deviceId)
        mvvmDataProcess.onSendDelDevice(CatCtrl.mCache.amDomain, CatCtrl.mCache.amPort, CatCtrl.mCache.amToken, oclist,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        val res = CatCtrl.analyzResqAmMsg(data)
                        delDeviceIdData.value = res
                    }
                })
    }


    /**
     * Ignores both arguments and only signals a refresh.
     */
    fun onUpdateDefDeviceInfo(deviceId: String, mMsg: String?) {
        deviceInfoLiveData.postValue(true)
    }

    fun getDeviceInfo(productId: String?, mDeviceID: String?, mWifiName: String, oldWifiName: String, isSend: Boolean) {
        // The value cached under the device id plus "s" is compared with the new and old SSIDs,
        // and TextUtils.equals treats two nulls as equal. Example: cache "B" with new "B" posts
        // true; cache "A" with old "A" and new "B" posts nothing; cache null with old "A" posts
        // true.
        val res = CatCtrl.mMemoryCache.get(mDeviceID + "s")
        if (isSend) {
            if (TextUtils.equals(res, mWifiName) || !TextUtils.equals(res, oldWifiName)) {
                deviceInfoWiFiChangeLiveData.postValue(true)
            }
        }
    }

    /**
     * 获取升级固件信息
     */
    fun sendGetFwInfo(deviceId: String?) {
        val value = BaseCtrl.getWifiVersion(deviceId)
        val value2 = BaseCtrl.getMcuVersion(deviceId)
        val value3 = BaseCtrl.getGsmVersion(deviceId)
        val value4 = BaseCtrl.getGsmType(deviceId)
        val domain = CatCtrl.mCache.amDomain
        val port = CatCtrl.mCache.amPort
        val token = CatCtrl.mCache.amToken
        // The owner id is read from the cache under "devIdInt_" plus the device id, and it stays 0
        // when FCI.isNumeric rejects the cached string.
        val res = CatCtrl.mMemoryCache.get("devIdInt_$deviceId")
        var ownerIdInt = 0
        if (FCI.isNumeric(res)) {
            ownerIdInt = Integer.parseInt(res)
        }

        mvvmDataProcess.onSendGetFwInfo(domain, port, token, ownerIdInt, value, value2, value3, value4,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        // Only status 200 becomes a FirmwareUpdataInfo; other statuses, and a
                        // JSONException, post nothing.
                        if (data.status == 200) {
                            try {
                                val fwInfo = BaseCtrl.onFwUpdate(data, value, value2, value3)
                                fwInfoLiveData.postValue(fwInfo)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                    }
                })
    }

    fun onUpdateWIfiDeviceInfo(deviceId: String?, mMsg: String?) {
        updateViewDeviceWifi(deviceId, mMsg)
    }

    /**
     * 将wifi列表 更新到列表上
     *
     * @param request
     */
    private fun updateViewDeviceWifi(deviceId: String?, request: String?) {

        LOG.d("respons : " + request)
        try {
            val jsonStr = JSONObject(request)
            if (jsonStr.has("m")) {
                val m = jsonStr.getString("m")
                val json = JSONObject(m)
                if (json.has("res")) {
                    val str = json.getString("res")
                    val json2 = JSONObject(str)

                    // Both "a" and "apl" must be present and "a" must equal wifi_scan. "apl" is
                    // itself a JSON array string whose items are JSON object strings.
                    if (json2.has("a") && json2.has("apl")) {
                        val a = json2.getString("a")
                        if (a == "wifi_scan") {

                            val apl = json2.getString("apl")
                            val wiFiListInfos = ArrayList<WiFiBean>()

                            val wifiList = JSONArray(apl)
                            val len = wifiList.length()
                            for (i in 0 until len) {
                                val value = wifiList.getString(i)
                                val entry = JSONObject(value)
                                val list = entry.keys()
                                val wiFiListInfo = WiFiBean()
                                // Keys "s", "r" and "e" fill the SSID, strength and auth, and
                                // other keys are skipped. An empty "s" leaves the SSID null.
                                // getInt throws JSONException on a non-numeric r or e, which
                                // abandons the whole list.
                                while (list.hasNext()) {
                                    val key = list.next()
                                    if (key == "s") {
                                        val value2: String? = entry.getString(key)
                                        if (value2 != null && value2.length != 0) {
                                            wiFiListInfo.wifiSsid = value2
                                        }
                                    } else if (key == "r") {
                                        val signal = entry.getInt(key)
                                        wiFiListInfo.wifiSingnal = signal
                                    } else if (key == "e") {
                                        val auth = entry.getInt(key)
                                        wiFiListInfo.wifiAuth = auth.toString()
                                    }
                                }
                                //过滤空SSID
                                if (wiFiListInfo.wifiSsid != null && (wiFiListInfo.wifiSsid == null || wiFiListInfo.wifiSsid?.isEmpty() != true)) {
                                    wiFiListInfos.add(wiFiListInfo)
                                    val name = wiFiListInfo.wifiSsid
                                    val auth = wiFiListInfo.wifiAuth
                                    val singnl = wiFiListInfo.wifiSingnal
                                    // Caches auth and strength per device and SSID, so device "D1"
                                    // with SSID "Home" writes the keys "D1Homee" and "D1Homer".
                                    CatCtrl.mMemoryCache.set(deviceId + name + "e", auth)
                                    CatCtrl.mMemoryCache.set(deviceId + name + "r", singnl.toString())
                                }
                            }
                            //按信号优先级排序
                            if (wiFiListInfos.size > 0) {
                                sortAccountList(wiFiListInfos)
                            }
                            // Posted even when empty, so observers get an empty list when no
                            // network passes the filter.
                            ov3WifiLiveData.postValue(wiFiListInfos)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 按wifi信号优先级排序
     */
    @Synchronized
    fun sortAccountList(wifiLists: MutableList<WiFiBean>?) {
        if (wifiLists != null && wifiLists.size > 0) {
            Collections.sort(wifiLists, Comparator { lhs, rhs ->
                rhs.wifiSingnal.compareTo(lhs.wifiSingnal)
            })
        }
    }

    //解析固件升级进度
    fun onDeviceInfo(deviceId: String?, mMsg: String?) {
        // Posted first, so every call signals a refresh whatever the message holds.
        deviceInfoLiveData.postValue(true)

        if (mMsg != null) {
            try {
                // A substring test skips parsing for messages with no fw_up anywhere. Once "res"
                // exists, the bean is posted even if "a" is not fw_up.
                if (mMsg.contains("fw_up")) {
                    val jsonMsg = JSONObject(mMsg)
                    val fwUpBean = FwUpBean()
                    if (jsonMsg.has("m")) {
                        val m = jsonMsg.getString("m")
                        LOG.d("onDeviceInfo fw_up :$m")
                        val json = JSONObject(m)
                        if (json.has("res")) {
                            val res = json.getString("res")
                            val json2 = JSONObject(res)
                            // "a" takes precedence over "c", so at most one of them is set. A
                            // missing p keeps 0 and a missing s keeps -1.
                            if (json2.has("a")) {
                                val a = json2.getString("a")
                                fwUpBean.a = a
                            } else if (json2.has("c")) {
                                val c = json2.getString("c")
                                fwUpBean.c = c
                            }

                            if (json2.has("p")) {
                                val p = json2.getInt("p")
                                fwUpBean.p = p
                            }
                            if (json2.has("s")) {
                                val s = json2.getInt("s")
                                fwUpBean.s = s
                            }
                            fwUpLiveData.postValue(fwUpBean)
                        }
                    }
                }
            } catch (e: JSONException) {
            }

        }
    }
}

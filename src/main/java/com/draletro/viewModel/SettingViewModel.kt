/*
 * Backs the device settings screens by gathering same-family lights, renaming and deleting devices
 * through the account server, parsing Wi-Fi scan and scene replies, and checking the firmware
 * list. Server calls go through MvvmDataProcess with domain, port and token from lightCtrl.mCache,
 * and most callbacks pass the response through lightCtrl.analyzResqAmMsg. Device replies are JSON
 * whose m field and then res field are each read as text and parsed again before the action a
 * selects the handling. Results reach observers only through the MutableLiveData fields, and some
 * handlers also write into lightCtrl's caches.
 */
package com.draletro.viewModel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.CGI
import com.base.utils.FCI
import com.draletro.lightCtrl
import com.draletro.mode.WiFiBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SettingViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    private val mvvmDataProcess = MvvmDataProcess(this)
    val disconEnableLiveData = MutableLiveData<String>()
    val allLightLiveData = MutableLiveData<ArrayList<DevicesBean.ListBean>>()
    /**
     * Runs on a new thread and posts the non-group devices whose product family matches
     * product_id, owned ones first and then shared ones. For example, with a 2W product_id every
     * 5C device is skipped. Both account lists must be non-null, or !! throws on the worker
     * thread.
     */
    fun getAllLightDevices(product_id: String?) {
        Thread {
            val deviceList = lightCtrl.accountMger.deviceList!!
            val beanArrayList = ArrayList<DevicesBean.ListBean>()
            var i = 0
            val len = deviceList.size
            while (i < len) {
                val deviceInfo = deviceList[i]
                if (!deviceInfo.isGroup) {
                    // && binds tighter than ||, so this reads as (both 5C) or (both 2W).
                    if ((CGI.isLight_5C(deviceInfo.product_id) && CGI.isLight_5C(product_id)) || CGI.isLight_2W(deviceInfo.product_id) && CGI.isLight_2W(product_id)) {
                        beanArrayList.add(deviceInfo)
                    }
                }
                i++
            }
            val deviceShareList = lightCtrl.accountMger.deviceShareList!!
            i = 0
            val lenSt = deviceShareList.size
            while (i < lenSt) {
                val deviceInfo = deviceShareList[i]
                if (!deviceInfo.isGroup) {
                    if ((CGI.isLight_5C(deviceInfo.product_id) && CGI.isLight_5C(product_id)) || CGI.isLight_2W(deviceInfo.product_id) && CGI.isLight_2W(product_id)) {
                        beanArrayList.add(deviceInfo)
                    }
                }
                i++
            }
            allLightLiveData.postValue(beanArrayList)
        }.start()
    }

    val userInfoData = MutableLiveData<AmMsgRespBean>()
    /**
     * setValue rather than postValue, so this callback has to arrive on the main thread.
     */
    fun sendSetDeviceAlias(did: String?, newValue: String?) {
        mvvmDataProcess.onSetDeviceAlias(lightCtrl.mCache.amDomain, lightCtrl.mCache.getAmPort(), lightCtrl.mCache.amToken, did, newValue,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val respBean = lightCtrl.analyzResqAmMsg(data)
                    userInfoData.setValue(respBean)
                }
            })
    }

    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    /**
     * A null uuid sends an empty list. On a SUCCESS status, a separate thread removes the device
     * from each group's light id list under the key username plus home ID and writes back every
     * list it changed.
     */
    fun sendDelDevice(device_uuids: String?) {
        val strings = ArrayList<String>()
        device_uuids?.let { strings.add(it) }
        mvvmDataProcess.onSendDelDevice(lightCtrl.mCache.amDomain, lightCtrl.mCache.getAmPort(), lightCtrl.mCache.amToken, strings,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val respBean = lightCtrl.analyzResqAmMsg(data)
                    // Posted before the group cleanup starts, so observers can see success while
                    // the cached group lists still hold the device.
                    delDeviceIdData.setValue(respBean)
                    if (respBean.status == AmApiUrlReq.SUCCESS) {
                        Thread {
                            val group_id = lightCtrl.mCache.username + lightCtrl.mCache.getHomeID(lightCtrl.mCache.username)
                            val list = lightCtrl.mCache.getGroupAllList(group_id)
                            if (list != null) {
                                for (groupId in list) {
                                    val ids = lightCtrl.mCache.getGroupLightDevIds(groupId)
                                    if (ids != null && ids.contains(device_uuids)) {
                                        ids.remove(device_uuids)
                                        lightCtrl.mCache.setGroupLightDevIds(groupId, ids)
                                    }
                                }
                            }
                        }.start()
                    }
                }
            })
    }

    /**
     * Posts only mscu_ver; did and mMsg are not read.
     */
    fun onUpdateDisconEnable(did: String?, mMsg: String?, mscu_ver: String) {
        disconEnableLiveData.postValue(mscu_ver)
    }

    val wifiLiveData = MutableLiveData<ArrayList<WiFiBean>>()
    fun onUpdateWIfiDeviceInfo(device_id: String?, mMsg: String?) {
        updateViewDeviceWifi(mMsg)
    }

    /**
     * Sorts in place by descending signal. Entries with equal signal keep their original relative
     * order.
     */
    @Synchronized
    fun sortAccountList(mWifiLists: List<WiFiBean>?) {
        // @Synchronized locks this view model, so concurrent sorts run one after another.
        if (mWifiLists != null && mWifiLists.size > 0) {
            Collections.sort(mWifiLists) { arg0, arg1 -> arg1.wifiSingnal.compareTo(arg0.wifiSingnal) }
        }
    }

    /*************  WiFi ********************  */
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    /**
     * Posts true only when startSend is set and the value cached under device_id plus s equals
     * signal. TextUtils.equals counts two nulls as equal, and when the check fails nothing is
     * posted, not even false.
     */
    fun getDeviceInfo(device_id: String?, signal: String?, startSend: Boolean) {
        val strWifiSignal = lightCtrl.mMemoryCache.get(device_id + "s")
        if (startSend && TextUtils.equals(strWifiSignal, signal)) {
            deviceInfoLiveData.postValue(true)
        }
    }

    // Parses a wifi_scan reply and posts the nearby networks sorted by signal
    private fun updateViewDeviceWifi(request: String?) {
        try {
            val obj = JSONObject(request)
            if (obj.has("m")) {
                val rsp = obj.getString("m")
                val objM = JSONObject(rsp)
                if (objM.has("res")) {
                    val resObj = objM.getString("res")
                    val rsObj = JSONObject(resObj)
                    // Both a and apl are required. Each apl item is parsed as an object: s gives
                    // the SSID, r is signal text turned into an int, e gives the auth, and other
                    // keys are ignored.
                    if (rsObj.has("a") && rsObj.has("apl")) {
                        val mAction = rsObj.getString("a")
                        if (mAction == "wifi_scan") {

                            val mWifiSsid = rsObj.getString("apl")
                            val mWifiListNear = ArrayList<WiFiBean>()
                            val mList = JSONArray(mWifiSsid)
                            var i = 0
                            val len = mList.length()
                            while (i < len) {
                                val item = mList.getString(i)
                                val jobj = JSONObject(item)
                                val it = jobj.keys()
                                val wiFiBean = WiFiBean()
                                while (it.hasNext()) {
                                    val key = it.next()
                                    val value = jobj.getString(key)
                                    if (key == "s") {    // wifi名字
                                        if (value != null && value.length != 0)
                                            wiFiBean.wifiSsid = value
                                    } else if (key == "r") {    // wifi信号强弱
                                        if (value != null && value.length != 0) {
                                            val strInt = Integer.valueOf(value)
                                            wiFiBean.wifiSingnal = strInt
                                        }
                                    } else if (key == "e") {    // wifi权限
                                        wiFiBean.wifiAuth = (value)
                                    }
                                }

                                // Entries without a non-empty SSID are dropped:
                                // [{s:Home,r:-40},{s:"",r:-30},{s:Cafe,r:-70}] yields Home then
                                // Cafe after sorting.
                                if (wiFiBean.wifiSsid != null && wiFiBean.wifiSsid!!.isNotEmpty()) {
                                    mWifiListNear.add(wiFiBean)
                                }
                                i++
                            }
                            if (mWifiListNear.isNotEmpty()) {
                                sortAccountList(mWifiListNear)
                            }
                            // Posted even when empty, so observers also learn of a scan that found
                            // nothing.
                            wifiLiveData.postValue(mWifiListNear)
                            LOG.e("respons 0000 mWifiLists : " + mWifiListNear.size)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /*************  升级 ********************  */
    val fwInfoLiveData = MutableLiveData<String>()
    /**
     * The integer id comes from the memory cache key devIdInt_ plus device_id, and 0 is sent when
     * it is missing or not numeric. Only status 200 reaches onFwUpdate; any other status posts
     * nothing.
     */
    fun sendGetFwInfo(device_id: String?, mcu_version: String?, wifi_version: String?) {
        val strInt = lightCtrl.mMemoryCache.get("devIdInt_$device_id")
        var int_id = 0
        if (FCI.isNumeric(strInt)) {
            int_id = strInt!!.toInt()
        }
        mvvmDataProcess.onSendGetFwInfo(lightCtrl.mCache.amDomain, lightCtrl.mCache.getAmPort(), lightCtrl.mCache.amToken, int_id,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) onFwUpdate(data, mcu_version,wifi_version)
                }
            })
    }

    /**
     * Posts the url of the first fwList entry for which FCI.compareVersion(current, listed) is
     * negative, or the text 200 when there is none. chipIndex 0 compares against wifi_version, 1
     * against mcu_version, and entries without chipIndex stay -1 and are skipped. Example:
     * mcu_version 1.1 and {chipIndex:1, version:1.2, url:U} posts U if that comparison is
     * negative.
     */
    fun onFwUpdate(data: AmMsgRespBean, mcu_version: String?, wifi_version: String?) {
        if (data.msgObjects == null || data.msgObjects.isEmpty()) {
            fwInfoLiveData.postValue("200")
            return
        }
        val msgLenth = (data.msgObjects[0] as String).length
        // An empty first message returns without posting, unlike a null or empty msgObjects, which
        // posts 200.
        if (msgLenth == 0) return
        val json = JSONObject(data.msgObjects[0] as String?)
        if (json.has("fwList")) {
            val fwList = json.getJSONArray("fwList")
            var i = 0
            val len = fwList.length()
            while (i < len) {
                val item = fwList.getString(i)
                val jobj = JSONObject(item)
                val it = jobj.keys()
                var version: String? = "0"
                // A matching entry without url posts an empty string, and one without version is
                // compared against 0.
                var fwUrl: String? = ""
                var chipIndex = -1
                while (it.hasNext()) {
                    val key = it.next()
                    if (key == "version") {
                        version = (jobj.getString(key))
                    } else if (key == "url") { //固件升级链接
                        fwUrl = jobj.getString(key)
                    } else if (key == "chipIndex") { //0为cip，1为mcu
                        chipIndex = jobj.getInt(key)
                    }
                }
                if (chipIndex == 0) {
                    if (FCI.compareVersion(wifi_version, version) < 0) {
                        fwInfoLiveData.postValue(fwUrl)
                        return
                    }
                } else if (chipIndex == 1) {
                    if (FCI.compareVersion(mcu_version, version) < 0) {
                        fwInfoLiveData.postValue(fwUrl)
                        return
                    }
                }
                i++
            }
            // The loop leaves only through the returns above or with i equal to len, so reaching
            // this point means no entry qualified.
            if (i >= len) {
                fwInfoLiveData.postValue("200")
                return
            }
        } else {
            fwInfoLiveData.postValue("200")
        }
    }

    var deviceOnlineLiveData = MutableLiveData<String?>()
    /**
     * Posts only device_id and ignores i, the reverse of DeviceUpdateViewModel.setDeviceOnline.
     */
    fun setDeviceOnline(device_id: String?, i: Int) {
        deviceOnlineLiveData.postValue(device_id)
    }

    var deviceInfoStringLiveData = MutableLiveData<String?>()
    var sceneConfLiveData = MutableLiveData<String?>()
    fun onUpdateDeviceInfo(device_id: String?, mMsg: String?) {
        try {
            val obj = JSONObject(mMsg)
            if (obj.has("m")) {
                val rsp = obj.getString("m")
                val objM = JSONObject(rsp)
                if (objM.has("res")) {
                    val resObj = objM.getString("res")
                    val rsObj = JSONObject(resObj)
                    if (rsObj.has("a")) {
                        val mAction = rsObj.getString("a")
                        // When rand equals lightCtrl.getRand(device_id) as text, the method
                        // returns at once: nothing is cached and deviceInfoStringLiveData is not
                        // posted.
                        if (rsObj.has("rand") && rsObj.getString("rand") == lightCtrl.getRand(device_id).toString()){
                            return
                        }
                        when (mAction) {
                            "scene_conf" -> {
                                // mo and duration are cached under device_id plus scene_confmo and
                                // scene_confduration before sceneConfLiveData fires, so observers
                                // can read both when notified.
                                if (rsObj.has("mo")) {
                                    val mo = rsObj.getString("mo")
                                    lightCtrl.mMemoryCache.set("${device_id}scene_confmo", mo)
                                }
                                if (rsObj.has("duration")) {
                                    val duration = rsObj.getString("duration")
                                    lightCtrl.mMemoryCache.set("${device_id}scene_confduration", duration)
                                }
                                sceneConfLiveData.postValue(device_id)
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
            // Posted for every message that parses, whatever its action or missing fields, except
            // the rand case above.
            deviceInfoStringLiveData.postValue(device_id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

/*
 * Sends delete and rename requests for devices through MvvmDataProcess, using the address, port
 * and token held in lightCtrl.mCache, and publishes each parsed reply on its own LiveData.
 * Incoming Wi-Fi scan messages are unwrapped from nested JSON into WiFiBean entries, sorted
 * strongest first and posted on wifiLiveData. A per-instance counter decides when an SSID
 * comparison result is posted on deviceInfoLiveData. initDeviceInfo must reset that counter before
 * each new check.
 */
package com.draletro.setting.viewModel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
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
    private val mvvmDataProcess: MvvmDataProcess = MvvmDataProcess(this)
    private val LOG = LogCtrl.getLog()

    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    val wifiLiveData = MutableLiveData<ArrayList<WiFiBean>>()
    val deviceInfoLiveData = MutableLiveData<Boolean>()

    /**
     * 删除设备
     */
    fun sendDelDevice(deviceId: String?) {
        // The request takes a list, so the single id is wrapped; a null id is added as a null
        // element rather than skipped.
        val deviceIds: ArrayList<String?> = ArrayList()
        deviceIds.add(deviceId)
        mvvmDataProcess.onSendDelDevice(
            lightCtrl.mCache.amIP,
            lightCtrl.mCache.amPort,
            lightCtrl.mCache.amToken,
            deviceIds,
            object : MvvmRequestCallback<AmMsgRespBean>() {
                override fun onSuccess(data: AmMsgRespBean) {
                    // The raw reply goes through lightCtrl.analyzResqAmMsg before publishing;
                    // assigning value rather than calling postValue is only allowed by LiveData on
                    // the main thread.
                    val respBean = lightCtrl.analyzResqAmMsg(data)
                    delDeviceIdData.value = respBean
                }
            })
    }

    fun sendSetDeviceAlias(id: String?, alias: String?) {
        mvvmDataProcess.onSetDeviceAlias(
            lightCtrl.mCache.amIP,
            lightCtrl.mCache.amPort,
            lightCtrl.mCache.amToken,
            id,
            alias,
            object : MvvmRequestCallback<AmMsgRespBean>() {
                override fun onSuccess(data: AmMsgRespBean) {
                    val mRespBean = lightCtrl.analyzResqAmMsg(data)
                    userInfoData.value = mRespBean
                }
            })
    }

    //更新Wifi设备状态
    fun onUpdateWIfiDeviceInfo(deviceId: String?, mMsg: String?) {
        // deviceId is not used; only the message text decides what is parsed.
        updateViewDeviceWifi(mMsg)
    }

    private fun updateViewDeviceWifi(mResult: String?) {
        try {
            // Expected shape: an outer object whose "m" holds JSON text, whose "res" holds JSON
            // text with "a" equal to "wifi_scan" and an "apl" array; a missing level returns
            // without posting, and malformed JSON is caught below, also without posting.
            val resultObj = JSONObject(mResult)
            if (resultObj.has("m")) {
                val msgStr = resultObj.getString("m")
                val msgObj = JSONObject(msgStr)
                if (msgObj.has("res")) {
                    val resStr = msgObj.getString("res")
                    val jsonObject = JSONObject(resStr)
                    if (jsonObject.has("a") && jsonObject.getString("a") == "wifi_scan") {
                        val wifiBeans: MutableList<WiFiBean> = ArrayList()
                        val aplStr = jsonObject.getString("apl")
                        val jsonArray = JSONArray(aplStr)
                        val leng = jsonArray.length()
                        var i = 0
                        while (i < leng) {
                            val itemWs = JSONObject(jsonArray.getString(i))
                            val list = itemWs.keys()
                            val wiFiBean = WiFiBean()
                            while (list.hasNext()) {
                                // Keys are matched by name ("s", "r", "e"); other keys are
                                // ignored, and an empty "s" or "r" value leaves that field
                                // unchanged.
                                val key = list.next().toString()
                                val value = itemWs.getString(key)
                                if (key == "s") {
                                    if (value != null && value.isNotEmpty()) {
                                        wiFiBean.wifiSsid = value
                                    }
                                } else if (key == "r") {
                                    if (value != null && value.isNotEmpty()) {
                                        val temp = value.toInt()
                                        wiFiBean.wifiSingnal = temp
                                    }
                                } else if (key == "e") {
                                    wiFiBean.wifiAuth = value
                                }
                            }
                            // Entries without an SSID are dropped, so the posted list may be
                            // shorter than apl, or empty.
                            if (null != wiFiBean.wifiSsid && 0 != wiFiBean.wifiSsid?.length) {
                                wifiBeans.add(wiFiBean)
                            }
                            i++
                        }
                        if (wifiBeans.size > 0) {
                            sortAccountList(wifiBeans)
                        }
                        // wifiBeans was created as an ArrayList, so the cast holds; an empty
                        // result is still posted.
                        wifiLiveData.postValue(wifiBeans as ArrayList<WiFiBean>?)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun sortAccountList(wifiLists: MutableList<WiFiBean>?) {
        if (wifiLists == null || wifiLists.size <= 0) {
            return
        }
        // Sorts by descending wifiSingnal: for (-45, -70) the comparator returns -1, so -45 comes
        // first.
        Collections.sort(wifiLists) { o1, o2 ->
            if (o1.wifiSingnal < o2.wifiSingnal)
                1
            else -1
        }
    }

    private var countGetSSid = 0

    fun getDeviceInfo(mDeviceID: String?, mWifiName: String?, isSend: Boolean) {
        // The cached SSID is read from mMemoryCache under the device id followed by "s".
        val memoryCacheSSID: String? = lightCtrl.mMemoryCache[mDeviceID + "s"]
        if (isSend) {
            // countGetSSid is shared by both branches: after a reset, a match posts true on the
            // first call, while a mismatch posts false only from the second call; a mismatch
            // followed by a match gives count 2 and posts true.
            if (TextUtils.equals(memoryCacheSSID, mWifiName)) {
                countGetSSid++
                if (countGetSSid >= 1) {
                    deviceInfoLiveData.postValue(true)
                }
            } else {
                countGetSSid++
                if (countGetSSid >= 2) { //点击SSid不一样时,需要获取两条包
                    deviceInfoLiveData.postValue(false)
                }
            }
        }
    }

    //初始化设备 点击SSid
    fun initDeviceInfo() {
        // Without this reset, the count carried over from earlier calls makes the next check post
        // at once.
        countGetSSid = 0
    }

}

/*
 * Sends device alias, device deletion and firmware-info requests through MvvmDataProcess, using
 * the domain, port and token cached in ipcCtrl.mCache, and puts each result into a LiveData field
 * the UI observes. It also parses WiFi scan replies pushed by a device. Each network's auth and
 * signal are cached in ipcCtrl.mMemoryCache, keyed by device ID plus SSID, and the list is posted
 * strongest-first. Firmware replies are compared with the caller's current versions, and either an
 * upgrade URL or the marker "200" is posted. Weekday selections become a bitmask that is sent on a
 * background thread.
 */
package com.jallevan.viewmodel

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.FCI
import com.jallevan.ipcCtrl
import com.jallevan.mode.WiFiBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Collections
import java.util.Comparator
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SetVideoViewModel : BaseViewModel() {
    private val mvvmDataProcess = MvvmDataProcess(this)
    private val LOG = LogCtrl.getLog()
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    /*WiFi设置*/
    val wifiLiveData = MutableLiveData<ArrayList<WiFiBean>>()
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    private var countGetSSid = 0

    /*设置固件信息*/
    val fwInfoLiveData = MutableLiveData<String?>()


    /**
     * Only the success path is handled here, and it stores the reply in userInfoData.
     */
    fun sendSetDeviceAlias(mId: String?, mAlias: String?) {
        mvvmDataProcess.onSetDeviceAlias(ipcCtrl.mCache.amDomain,
                ipcCtrl.mCache.amPort,
                ipcCtrl.mCache.amToken,
                mId,
                mAlias,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        userInfoData.value = data
                    }
                })
    }

    /**
     * The delete request takes a list of IDs, so the single ID is wrapped in a one-element list.
     * The reply is stored in delDeviceIdData on success.
     */
    fun sendDelDevice(deviceId: String?) {
        val idList: ArrayList<String?> = ArrayList()
        idList.add(deviceId)
        mvvmDataProcess.onSendDelDevice(ipcCtrl.mCache.amDomain, ipcCtrl.mCache.amPort,
                ipcCtrl.mCache.amToken, idList as ArrayList<String>, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                delDeviceIdData.value = data
            }
        })
    }


    fun onUpdateWIfiDeviceInfo(mDeviceID: String?, mMsg: String?) {
        updateViewDeviceWifi(mDeviceID, mMsg)
    }

    /**
     * Expects nested JSON strings: the outer object's "m" holds an object whose "res" holds an
     * object with "a" equal to "wifi_scan_result" and "result" holding a JSON array. If any level
     * is missing, nothing is posted. A JSONException is printed and nothing is posted.
     */
    private fun updateViewDeviceWifi(mDeviceID: String?, mRequest: String?) {
        try {
            val j = JSONObject(mRequest)
            if (j.has("m")) {
                val m = j.getString("m")
                val j1 = JSONObject(m)
                if (j1.has("res")) {
                    val res = j1.getString("res")
                    val j2 = JSONObject(res)
                    if (j2.has("a") && (j2.has("result"))) {
                        if (j2.getString("a") == "wifi_scan_result") {
                            val result = j2.getString("result")
                            val tempList = ArrayList<WiFiBean>()
                            val arrayWifi = JSONArray(result)
                            val arrayLen = arrayWifi.length()
                            for (i in 0 until arrayLen) {
                                // Each array element is read as text and then parsed as its own
                                // object, so elements must be JSON object strings.
                                val itemStr: String? = arrayWifi.getString(i)
                                val jsonAlarm = JSONObject(itemStr)
                                val keys = jsonAlarm.keys()
                                val wifiBean = WiFiBean()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = jsonAlarm.getString(key)
                                    // Key "s" fills the SSID, "r" the signal and "a" the auth.
                                    // Empty "s" or "r" values leave the bean's default, and other
                                    // keys are ignored.
                                    if (key == "s") {
                                        if (value != null && value.isNotEmpty()) {
                                            wifiBean.wifiSsid = value
                                        }
                                    } else if (key == "r") {
                                        if (value != null && value.isNotEmpty()) {
                                            // "r" must be integer text, such as "-60" or "75", for
                                            // Integer.valueOf to accept it.
                                            wifiBean.wifiSingnal = Integer.valueOf(value)
                                        }
                                    } else if (key == "a") {
                                        wifiBean.wifiAuth = value
                                    }
                                }
                                // Entries whose SSID is null or empty are dropped, and nothing is
                                // cached for them.
                                if (wifiBean.wifiSsid != null) {
                                    val ssid = wifiBean.wifiSsid
                                    if (ssid != null && ssid.isEmpty()) {

                                    } else {
                                        tempList.add(wifiBean)
                                        val wName = wifiBean.wifiSsid
                                        val auth = wifiBean.wifiAuth
                                        val singnal = wifiBean.wifiSingnal
                                        // Keys are the device ID, SSID and a suffix joined
                                        // together. For device "D1" and SSID "Home", auth goes
                                        // under "D1Homea" and signal under "D1Homer".
                                        ipcCtrl.mMemoryCache.set(mDeviceID + wName + "a", auth)
                                        ipcCtrl.mMemoryCache.set(
                                                (mDeviceID + wName + "r"), singnal.toString())
                                    }
                                }
                            }
                            if (tempList.size > 0) {
                                sortAccountList(tempList)
                            }
                            // postValue lets this run off the main thread. An empty list is still
                            // posted when no entries survive.
                            wifiLiveData.postValue(tempList)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /*排序WiFi设置信号强弱*/
    @Synchronized
    fun sortAccountList(wifiLists: MutableList<WiFiBean>?) {
        if (wifiLists == null || wifiLists.size <= 0) {
            return
        }
        // Sorts the list in place, highest wifiSingnal first. For example, signals 40, 85, 60
        // become 85, 60, 40. @Synchronized serialises concurrent sorts on this view model.
        Collections.sort(wifiLists, Comparator { wifi1, wifi2 ->
            wifi2.wifiSingnal.compareTo(wifi1.wifiSingnal)
        })
    }

    /*获取设备信息*/
    fun getDeviceInfo(mDeviceID: String?, mWifiName: String?, isSend: Boolean) {
        // Compares the SSID cached under the device ID plus "s" with mWifiName. TextUtils.equals
        // counts two nulls as equal. Nothing is posted when isSend is false.
        val wifiName = ipcCtrl.mMemoryCache.get(mDeviceID + "s")
        if (isSend) {
            if (android.text.TextUtils.equals(wifiName, mWifiName)) {
                deviceInfoLiveData.postValue(true)
            } else {
                deviceInfoLiveData.postValue(false)
            }

        }

    }

    fun initDeviceInfo() {
        countGetSSid = 0
    }

    /**
     * Posts true whatever the ID or message.
     */
    fun onUpdateDefDeviceInfo(mDeviceID: String?, mMsg: String?) {
        deviceInfoLiveData.postValue(true)
    }

    /*设备固件*/
    fun sendGetFwInfo(mDeviceID: String?, mcuVersion: String?, fwVersion: String?) {
        // The numeric device ID is read from the cache under "devIdInt_<deviceID>". If that value
        // is not numeric, id stays 0 and the request is sent with 0.
        val idStr = ipcCtrl.mMemoryCache.get("devIdInt_${mDeviceID}")
        var id = 0
        if (FCI.isNumeric(idStr)) {
            id = idStr!!.toInt()
        }
        mvvmDataProcess.onSendGetFwInfo(ipcCtrl.mCache.amDomain, ipcCtrl.mCache.amPort,
                ipcCtrl.mCache.amToken, id, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // Replies with any other status are ignored and post nothing.
                if (data.status == 200) {
                    try {
                        onFwUpdate(data, mcuVersion, fwVersion)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    @Throws(JSONException::class)
    fun onFwUpdate(
            data: AmMsgRespBean,
            mcuVersion: String?,
            fwVersion: String?
                  ) {
        // "200" serves as the no-update marker when there is nothing to compare. An empty first
        // item returns without posting anything.
        if (data.msgObjects == null || data.msgObjects.size == 0) {
            fwInfoLiveData.postValue("200")
            return
        }
        val item: String = data.msgObjects[0] as String
        if (item.isEmpty()) {
            return
        }
        val json = JSONObject(item)
        if (!json.has("fwList")) {
            fwInfoLiveData.postValue("200")
            return
        }
        val jsonFwList = json.getJSONArray("fwList")
        val fwLen = jsonFwList.length()
        // Entries are checked in array order. The first one whose version compares newer than the
        // matching current version posts its url and stops the scan.
        for (j in 0 until fwLen) {
            val fwStr: String? = jsonFwList.getString(j)
            val jsonItem = JSONObject(fwStr)
            val keysItem = jsonItem.keys()
            // These defaults mean an entry without "chipIndex" is skipped. An entry without "url"
            // would post an empty string if chosen.
            var chipIndex = -1
            var newFwVersion = "0"
            var fwGrade = ""
            while (keysItem.hasNext()) {
                val keyItem = keysItem.next()
                when (keyItem) {
                    "version" -> {
                        newFwVersion = jsonItem.getString(keyItem)
                    }
                    "url" -> {
                        fwGrade = jsonItem.getString(keyItem)
                    }
                    "chipIndex" -> {
                        chipIndex = jsonItem.getInt(keyItem)
                    }
                    else -> {
                    }
                }
            }
            // chipIndex 0 is checked against fwVersion and chipIndex 1 against mcuVersion. An
            // upgrade is posted when FCI.compareVersion(current, new) returns a negative value.
            if (chipIndex == 0) {
                LOG.d("fwVersion :$fwVersion" + "newFwVersion:$newFwVersion")
                val resultCompare = FCI.compareVersion(fwVersion, newFwVersion)
                if (resultCompare < 0) {
                    fwInfoLiveData.postValue(fwGrade)
                    return
                }
            } else if (chipIndex == 1) {
                val resultCompare = FCI.compareVersion(mcuVersion, newFwVersion)
                if (resultCompare < 0) {
                    fwInfoLiveData.postValue(fwGrade)
                    return
                }
            }
        }
        // Reached when no entry triggered an upgrade, including an empty fwList.
        fwInfoLiveData.postValue("200")
    }


    fun sendSetAITimerDay(mproductId: String?, mDeviceId: String?, dataWeekList: ArrayList<Int>
                         ) {
        // The mask is built and sent on a new thread, so the caller does not block on
        // ipcCtrl.sendSetAITimerDay.
        thread {
            val dayInt = getCheckWeek(dataWeekList)
            ipcCtrl.sendSetAITimerDay(mproductId, mDeviceId, dayInt)
        }
    }

    /* Weekday bitmask: day n (0..6) sets bit n */
    fun getCheckWeek(dataWeek: ArrayList<Int>): Int {
        // Shortcut cases give the same bits as the loop for their usual inputs. Any 7 items yield
        // 127 (bits 0–6). [0,6] yields 65 = 1 + 64. Five items from 1 to 5 yield 62 = 2 + 4 + 8 +
        // 16 + 32.
        var checkNum = 0
        if (dataWeek.isEmpty()) {
            checkNum = 0
        } else if (dataWeek.size == 7) {
            checkNum = 128 - 1
        } else if (dataWeek.size == 2 && dataWeek[0] == 0 && dataWeek[1] == 6) {
            checkNum = 65
        } else if (dataWeek.size == 5 && dataWeek[0] == 1 && dataWeek[4] == 5) {
            checkNum = 62
        } else {
            // General case: each day n adds 2^n. For example, [1,3] gives 2 + 8 = 10. Values
            // outside 0..6 add nothing, and a repeated day adds its bit twice.
            dataWeek.forEach {
                if (it == 0) checkNum += 1
                else if (it == 1) checkNum += 2
                else if (it == 2) checkNum += 4
                else if (it == 3) checkNum += 8
                else if (it == 4) checkNum += 16
                else if (it == 5) checkNum += 32
                else if (it == 6) checkNum += 64
            }
        }
        return checkNum
    }

}

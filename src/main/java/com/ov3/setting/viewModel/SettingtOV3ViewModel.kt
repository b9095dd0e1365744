/*
 * A settings-screen view model for an OV3 device that sends device requests and turns pushed
 * device messages into observable state. Each request reads the endpoint address, port and token
 * from OV3Ctrl.mCache and hands them to one MvvmDataProcess bound to this view model, whose
 * success callbacks feed LiveData fields. The onUpdate and updateView methods parse JSON strings
 * or read OV3Ctrl.mMemoryCache entries, keep only fields inside accepted ranges, and post a bean
 * or list for the screen to observe. Call initDeviceInfo before a round of getDeviceInfo calls,
 * because the two share a counter.
 */
package com.ov3.setting.viewModel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.utils.FCI
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.ov3.OV3Ctrl
import com.ov3.setting.mode.CurrencyBean
import com.ov3.setting.mode.DelayBean
import com.ov3.setting.mode.OV3WiFiBean
import com.ov3.setting.mode.TestBean
import com.ov3.setting.mode.TimerBean

import java.util.Collections

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SettingtOV3ViewModel : BaseViewModel() {
    /**
     * Shared logger; the log lines below only trace parsed values and do not change any result.
     */
    private val LOG = LogCtrl.getLog()

    /**
     * Receives the response to sendDelDevice after OV3Ctrl.analyzResqAmMsg has processed it.
     */
    val delDeviceIdData: MutableLiveData<AmMsgRespBean> = MutableLiveData()
    /**
     * Built with this view model as its owner; every request method below goes through this one
     * instance.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)
    /**
     * Despite its name, this receives the processed response to sendSetDeviceAlias.
     */
    val userInfoData: MutableLiveData<AmMsgRespBean> = MutableLiveData()

    /**
     * Counts getDeviceInfo calls made with isSend true, across both the matching and the
     * non-matching branch; initDeviceInfo resets it to zero.
     */
    private var countGetSSid = 0

    val deviceInfoLiveData = MutableLiveData<Boolean>()
    /**
     * Carries either a download URL for newer firmware or the literal "200" when no update is
     * offered, so observers must tell the two apart by value.
     */
    val fwInfoLiveData = MutableLiveData<String>()

    val WirelessSirenLiveData = MutableLiveData<String>()

    val ov3WifiLiveData = MutableLiveData<ArrayList<OV3WiFiBean>>()
    val CurrencyBeanLiveData = MutableLiveData<CurrencyBean>()
    val DelayBeanLiveData = MutableLiveData<DelayBean>()
    val TestBeanLiveData = MutableLiveData<TestBean>()

    val TimerLiveData = MutableLiveData<ArrayList<TimerBean>>()

    /**
     * 发送删除设备
     */
    fun sendDelDevice(deviceId: String?) {
        // The delete request takes a list, so the single id is wrapped; a null id is added as a
        // null entry rather than skipped.
        val deviceIDs: MutableList<String?> = ArrayList()
        deviceIDs.add(deviceId)
        mvvmDataProcess.onSendDelDevice(
            OV3Ctrl.mCache.amIP, OV3Ctrl.mCache.amPort,
            OV3Ctrl.mCache.amToken,
            deviceIDs, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val dataAm = OV3Ctrl.analyzResqAmMsg(data)
                    // setValue is used here rather than postValue, so LiveData requires this
                    // callback to run on the main thread.
                    delDeviceIdData.setValue(dataAm)
                }
            })
    }

    fun sendSetDeviceAlias(id: String?, alias: String?) {
        mvvmDataProcess.onSetDeviceAlias(
            OV3Ctrl.mCache.amIP,
            OV3Ctrl.mCache.amPort,
            OV3Ctrl.mCache.amToken,
            id,
            alias,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val dataAm = OV3Ctrl.analyzResqAmMsg(data)
                    userInfoData.setValue(dataAm)
                }
            })
    }

    fun setDeviceHmodeEn(devIdInt: Int, enable: Int) {
        mvvmDataProcess.setDeviceHmodeEn(OV3Ctrl.mCache.amIP, OV3Ctrl.mCache.amPort,
            OV3Ctrl.mCache.amToken, devIdInt, enable, object : MvvmRequestCallback<AmMsgRespBean> {
                // The response is accepted and dropped; nothing observes the result of this
                // request.
                override fun onSuccess(data: AmMsgRespBean) {
                    // 结果无需处理
                }
            })
    }

    fun getDeviceInfo(mDeviceID: String?, mWifiName: String?, isSend: Boolean) {
        // The cached SSID for this device is stored under the device id followed by "s".
        val mSavwSsid = OV3Ctrl.mMemoryCache.get(mDeviceID + "s")
        if (isSend) {
            // TextUtils.equals treats two nulls as equal, so a missing cache entry matches a null
            // Wi-Fi name.
            if (TextUtils.equals(mSavwSsid, mWifiName)) {
                // Because the counter is at least 1 after this increment, the first matching call
                // already posts true.
                countGetSSid++
                if (countGetSSid >= 1) {
                    deviceInfoLiveData.postValue(true)
                }
            } else {
                // A mismatch increments the same counter, so false is posted only from the second
                // counted call on; for example, one mismatch then another posts false once the
                // count reaches 2, while a mismatch followed by a match posts true.
                countGetSSid++
                if (countGetSSid >= 2) {
                    deviceInfoLiveData.postValue(false)
                }
            }
        }
    }

    fun sendGetFwInfo(deviceId: String?, fwVersion: String?) {
        mvvmDataProcess.onSendGetFwInfo(
            OV3Ctrl.mCache.amIP, OV3Ctrl.mCache.amPort,
            OV3Ctrl.mCache.amToken,
            deviceId, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Responses with any other status post nothing to fwInfoLiveData.
                    if (data.status == 200) {
                        onFwUpdate(data, fwVersion)
                    }
                }
            })
    }

    /**
     * 收到更新
     */
    fun onFwUpdate(data: AmMsgRespBean, fwVersion: String?) {
        // Only the first message object is read, and it is cast to String; a null or empty list
        // posts "200".
        if (data.msgObjects != null && data.msgObjects.size != 0) {
            val str = data.msgObjects[0] as String
            if (str.length == 0) {
                return
            } else {
                var jsString: String
                var jsons = JSONObject(str)
                if (jsons.has("fwList")) {
                    jsString = jsons.getString("fwList")

                    // Defaults are "0" and an empty URL, so an entry without a "url" key cannot
                    // produce an update.
                    var newFwVersion = "0"
                    var newUrl = ""
                    val jsonArray = JSONArray(jsString)
                    val socketcount = jsonArray.length()
                    // The version and URL are overwritten per array element, so after the loop
                    // they hold the last values seen; an element missing a key leaves the previous
                    // element's value in place.
                    for (j in 0 until socketcount) {
                        jsString = jsonArray.getString(j)
                        val jsons1 = JSONObject(jsString)
                        val iterator = jsons1.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next().toString()
                            if (key == "version") {
                                newFwVersion = jsons1.getString(key)
                            } else if (key == "url") {
                                newUrl = jsons1.getString(key)
                            }
                        }
                        LOG.e(
                            "fwVersion 222: " + fwVersion + " newFwVersion:" + newFwVersion + " newUrl:" + newUrl + " count:" + socketcount
                        )
                    }
                    // An update is offered only when the current version compares lower than the
                    // new one and a URL was found; for example, current "1.2" against "1.3" with a
                    // URL posts the URL, while an equal version posts "200".
                    if (FCI.compareAppVersion(fwVersion, newFwVersion) < 0 && newUrl.length > 0) {
                        fwInfoLiveData.postValue(newUrl)
                    } else {
                        fwInfoLiveData.postValue("200")
                    }
                } else {
                    fwInfoLiveData.postValue("200")
                }
            }
        } else {
            fwInfoLiveData.postValue("200")
        }
    }

    /**
     * 进来设备初始化
     */
    fun initDeviceInfo() {
        // Resets the counter that getDeviceInfo uses to decide between posting true and false.
        countGetSSid = 0
    }

    /**
     * 收到无线警号
     */
    fun onUpdateWirelessSiren(mMsg: String?) {
        if (mMsg == null || mMsg.length == 0) {
            return
        }
        val jsons: JSONObject
        try {
            jsons = JSONObject(mMsg)
            // The message must carry both "t" and "tm", but only "t" is used, and only the strings
            // "1" or "0" are posted.
            if (jsons.has("t") && jsons.has("tm")) {
                val t = jsons.getString("t")
                if (t == "1" || t == "0") {
                    WirelessSirenLiveData.postValue(t)
                    LOG.d("---WirelessSirenLiveData-----$t")
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON is logged and nothing is posted.
            e.printStackTrace()
        }
    }

    fun onUpdateAccessTest(mMsg: String?, deviceId: String?) {
        var mTestBean: TestBean? = null
        // The message text only gates the work; its content is never parsed, and every field comes
        // from the memory cache under the device id plus a fixed suffix.
        if (!(mMsg == null || mMsg.length == 0)) {
            mTestBean = TestBean()

            val deviceName = OV3Ctrl.mMemoryCache[deviceId + "test_msgiN"]
            if (deviceName == null || deviceName.length == 0) {
            } else {
                mTestBean.name = deviceName
                LOG.d("---delayO-----$deviceName")
            }

            val change = OV3Ctrl.mMemoryCache[deviceId + "test_msgiI"]
            if (change == null || change.length == 0) {
            } else {
                mTestBean.test_change = change
            }
            LOG.d("---change-----$change")

            val aT = OV3Ctrl.mMemoryCache[deviceId + "test_msgiT"]
            // Only cached types "44" and "45" are accepted, so the parse cannot fail on this path.
            if (aT == "44" || aT == "45") {
                mTestBean.type = Integer.parseInt(aT)

                LOG.d("---change-----$aT")
            }

            val signal = OV3Ctrl.mMemoryCache[deviceId + "test_msgsignal"]
            // A missing or non-numeric cached signal becomes -1, which the range check skips.
            var temp: Int = signal?.toIntOrNull() ?: -1

            // Signal is kept only within 0 to 5; for example, a cached "3" sets signal 3, while
            // "7" or a missing value leaves the bean's default.
            if (temp > 5 || temp < 0) {
            } else {
                mTestBean.signal = temp
                LOG.d("---signal-----$temp")
            }
        }
        // A null or empty message leaves the bean null, and then nothing is posted.
        mTestBean?.also {
            TestBeanLiveData.postValue(it)
        }
    }

    fun onUpdateCurrency(mMsg: String?, mInterferEn: String?, mUnclosedDoorMsg:String?) {
        var mCurrencyBean: CurrencyBean? = null
        var jsons: JSONObject
        try {
            if (mMsg == null || mMsg.length == 0) {
            } else {
                jsons = JSONObject(mMsg)
                // The bean is created only when "t", "tm" and "v" are all present; each field is
                // then copied only when in range, so an out-of-range value keeps the bean's
                // default.
                if (jsons.has("t") && jsons.has("tm") && jsons.has("v")) {
                    mCurrencyBean = CurrencyBean()
                    val mWirelessSiren = jsons.getInt("t")
                    if (mWirelessSiren == 1 || mWirelessSiren == 0) {
                        mCurrencyBean.t = mWirelessSiren
                        LOG.d("---WirelessSirenLiveData-----$mWirelessSiren")
                    }
                    val mVolume = jsons.getInt("v")
                    // Accepted volume is 0 to 3 and accepted duration 1 to 5; for example, v=4 and
                    // tm=2 set only tm, with t copied only when it is 0 or 1.
                    if (mVolume > 3 || mVolume < 0) {
                    } else {
                        mCurrencyBean.v = mVolume
                        LOG.d("---VolumeFran-----$mVolume")
                    }
                    val mDuration = jsons.getInt("tm")
                    if (mDuration > 5 || mDuration < 1) {
                    } else {
                        mCurrencyBean.tm = mDuration
                        LOG.d("---DurationFran-----$mDuration")
                    }
                }
            }
            // Either flag alone is enough to create a bean, so a valid flag is posted even when
            // the JSON message was empty.
            if (mInterferEn == null || mInterferEn.length == 0) {
            } else {
                if (mInterferEn == "1" || mInterferEn == "0") {
                    if (mCurrencyBean == null) {
                        mCurrencyBean = CurrencyBean()
                    }
                    mCurrencyBean.ifEn = mInterferEn
                    LOG.d("---InterferEn-----$mInterferEn")
                }
            }
            if (mUnclosedDoorMsg == null || mUnclosedDoorMsg.length == 0) {
            } else {
                if (mUnclosedDoorMsg == "1" || mUnclosedDoorMsg == "0") {
                    if (mCurrencyBean == null) {
                        mCurrencyBean = CurrencyBean()
                    }
                    mCurrencyBean.dsEn = mUnclosedDoorMsg
                    LOG.d("---UnclosedDoorMsg-----$mUnclosedDoorMsg")
                }
            }
            // Posting sits inside the try, so a getInt failure on a non-integer field drops the
            // flags as well and posts nothing.
            mCurrencyBean?.also {
                CurrencyBeanLiveData.postValue(it)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun updateViewTimerList(deviceId: String?, request: String?) {
        LOG.d("respons updateViewTimerList : $request")
        try {
            // The list is posted even when empty, so an empty array clears the observer's timer
            // list.
            val mTimerLists: ArrayList<TimerBean> = ArrayList()
            val mTimerList = JSONArray(request)
            val ssidcount = mTimerList.length()
            for (j in 0 until ssidcount) {
                val mTimers = mTimerList.getString(j)

                val jsons1 = JSONObject(mTimers)
                val iterator = jsons1.keys()
                val mTimerBean = TimerBean()
                // Only "en", "op", "tm" and "c" are read; "en" is parsed as an integer and other
                // keys are ignored.
                while (iterator.hasNext()) {
                    val key = iterator.next().toString()
                    val string = jsons1.getString(key)
                    if (key == "en") {
                        val eN = Integer.valueOf(string)
                        mTimerBean.en = eN
                    } else if (key == "op") {
                        mTimerBean.op = string
                    } else if (key == "tm") {
                        mTimerBean.tm = string
                    } else if (key == "c") {
                        mTimerBean.c = string
                    }
                }

                // Every element is added, including one with none of the known keys, which keeps
                // all TimerBean defaults.
                mTimerLists.add(mTimerBean)
                val osp = mTimerBean.en
                val op = mTimerBean.op
                val t = mTimerBean.tm
                val c = mTimerBean.c
                LOG.d("------>>>>>> en $osp op $op tm $t c $c")
            }

            TimerLiveData.postValue(mTimerLists)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 收到Delay
     */
    fun onUpdateDelay(mMsg: String?) {
        var mDelayBean: DelayBean? = null
        var jsons: JSONObject
        try {
            if (mMsg == null || mMsg.length == 0) {
            } else {
                jsons = JSONObject(mMsg)
                // "o", "ot" and "i" must be present, and both delays are kept only within 0 to 300
                // while the two flags must be 0 or 1.
                if (jsons.has("o") && jsons.has("ot") && jsons.has("i")) {
                    mDelayBean = DelayBean()
                    val o = jsons.getInt("o")
                    if (o > 300 || o < 0) {
                    } else {
                        mDelayBean.o = o
                        LOG.d("---delayO-----$o")
                    }
                    val ot = jsons.getInt("ot")
                    if (ot == 1 || ot == 0) {
                        mDelayBean.ot = ot
                        LOG.d("---delayOT-----$ot")
                    }
                    val i = jsons.getInt("i")
                    if (i > 300 || i < 0) {
                    } else {
                        mDelayBean.i = i
                        LOG.d("---delayI-----$i")
                    }
                    // "it" is read without a has check, so if it is absent getInt throws, the
                    // catch runs and no bean is posted.
                    val it = jsons.getInt("it")
                    if (it == 1 || it == 0) {
                        mDelayBean.it = it
                        LOG.d("---delayIT-----$it")
                    }
                }
            }

            // Nothing is posted when the message is empty or lacks a required key.
            mDelayBean?.also {
                DelayBeanLiveData.postValue(it)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun onUpdateWIfiDeviceInfo(deviceId: String?, mMsg: String?) {
        // Public entry point that only forwards to the private Wi-Fi scan parser.
        updateViewDeviceWifi(deviceId, mMsg);
    }

    private fun updateViewDeviceWifi(mDeviceID: String?, jsString: String?) {
        LOG.d("respons 0000 : $jsString")
        try {
            run {
                // The payload is nested: the outer object's "m" string holds an object whose "res"
                // string holds the scan result with "a" and "apl".
                val jss: JSONObject = JSONObject(jsString)
                if (jss.has("m")) {
                    val jsString = jss.getString("m")
                    LOG.e("respons message: $jsString")
                    val jss2: JSONObject = JSONObject(jsString)
                    if (jss2.has("res")) {
                        val js_res = jss2.getString("res")
                        val jss3: JSONObject = JSONObject(js_res)
                        LOG.e("respons jsString: $js_res")
                        if (jss3.has("a") && jss3.has("apl")) {
                            val ass = jss3.getString("a")
                            // Only results whose action is "wifi_scan" are parsed; any other
                            // action posts nothing.
                            if (ass == "wifi_scan") {
                                val jss_apl = jss3.getString("apl")
                                LOG.e("respons: $jss_apl")

                                var wifiLists: ArrayList<OV3WiFiBean> = ArrayList()
                                val wifiarr = JSONArray(jss_apl)
                                // 获取所有wifi信息
                                val socketcount = wifiarr.length()

                                for (j in 0 until socketcount) {
                                    val js_wifi = wifiarr.getString(j)
                                    var jss_wifi = JSONObject(js_wifi)

                                    val iterator = jss_wifi.keys()
                                    val ov3WiFiBean = OV3WiFiBean()

                                    while (iterator.hasNext()) {
                                        val key = iterator.next().toString()

                                        // Each access point's "s" is the SSID, "r" the signal
                                        // parsed to an integer, and "e" the auth value, stored as
                                        // given.
                                        val s = jss_wifi.getString(key)
                                        if (key == "s") {
                                            if (s == null || s.length == 0) {
                                            } else {
                                                ov3WiFiBean.wifiSsid = s
                                            }
                                        } else if (key == "r") {
                                            if (s == null || s.length == 0) {
                                            } else {
                                                val r = Integer.valueOf(s)
                                                ov3WiFiBean.wifiSingnal = r
                                            }
                                        } else if (key == "e") {
                                            ov3WiFiBean.wifiAuth = s
                                        }
                                    }
                                    // Entries without an SSID are dropped, so hidden or empty
                                    // names never reach the list or the cache.
                                    if (ov3WiFiBean.wifiSsid != null && (ov3WiFiBean.wifiSsid.length != 0)) {
                                        wifiLists.add(ov3WiFiBean)
                                        val osp = ov3WiFiBean.wifiSsid
                                        val auth = ov3WiFiBean.wifiAuth
                                        val s = ov3WiFiBean.wifiSingnal
                                        LOG.e("------>>>>>> WIFISSID $osp auth $auth signal $s")

                                        // Auth and signal are cached under the device id, then the
                                        // SSID, then "e" or "r", so a later lookup needs the same
                                        // device id and SSID.
                                        OV3Ctrl.mMemoryCache.set(mDeviceID+osp+"e",auth)
                                        OV3Ctrl.mMemoryCache.set(mDeviceID+osp+"r",s.toString())
                                    }
                                }
                                if (wifiLists.size > 0) {
                                    // The list is sorted in place before posting, so observers
                                    // receive it strongest signal first.
                                    sortAccountList(wifiLists)
                                }

                                //动态加载数据
                                ov3WifiLiveData.postValue(wifiLists)
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 按信号强度从强到弱排序 wifi 列表
     * @param wifiLists
     */
    @Synchronized
    fun sortAccountList(wifiLists: List<OV3WiFiBean>?) {
        // A null or empty list returns without sorting.
        if (wifiLists == null || wifiLists.size <= 0) {
            return
        }
        // Entries with equal signal compare as equal; the list ends strongest first.
        Collections.sort(wifiLists) { left, right ->
            right.wifiSingnal.compareTo(left.wifiSingnal)
        }
    }

}

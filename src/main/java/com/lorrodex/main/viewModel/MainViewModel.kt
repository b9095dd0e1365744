/*
 * Turns device push messages and server replies into LiveData values that the UI observes. A
 * device message is a JSON string whose "m" field holds JSON, whose "res" field holds another JSON
 * string carrying an action name under "a"; onUpdateDefDeviceInfo and onUpdateDeviceInfo unwrap
 * this and post one value per action. Parts lists can arrive in pages: page 1 builds a new bean,
 * and other pages merge by id into a bean the caller passes in. Two timer methods clear the
 * pull-to-refresh and load-more flags after a delay. Firmware and accessory requests go through
 * MvvmDataProcess, using the host, port and token from HubCtrl.mCache, and post a value only on
 * status 200.
 */
package com.lorrodex.main.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.FCI
import com.google.gson.Gson
import com.lorrodex.HubCtrl
import com.lorrodex.main.mode.AccessoriesInfoBean
import com.lorrodex.main.mode.partDataBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class MainViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    /**
     * Sends the firmware and accessory requests and returns their results through
     * MvvmRequestCallback.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)

    val userInfoData = MutableLiveData<AmMsgRespBean>()
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    val deviceInfoLiveData = MutableLiveData<Boolean>()

    /**
     * Set to false by the delayed task from updatePullRefreshing or at once by onStopTimer;
     * nothing in this class posts true.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * Holds only the timer from the latest updatePullRefreshing or updatePullLoading call, so
     * onStopTimer can cancel just that one; timers from earlier calls still fire, though they only
     * post false.
     */
    private var timer: Timer? = null

    fun updatePullRefreshing(delayTime: Long) {
        // A daemon timer thread does not keep the process alive, and postValue is needed because
        // run() executes on that background thread, not the main thread.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    fun updatePullLoading(delayTime: Long) {
        // Same one-shot pattern as updatePullRefreshing, but it clears the load-more flag after
        // delayTime milliseconds.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Clears both flags at once and cancels the current timer, so its pending task never posts;
     * the field is nulled so a second call does nothing more than post false again.
     */
    fun onStopTimer() {
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    val hostModeLiveData = MutableLiveData<String>()
    val addPartStatusLiveData = MutableLiveData<String>()
    /**
     * Receives either the fresh bean built from a page-1 packet or the caller's bean after other
     * pages are merged into it.
     */
    val partsListLiveData = MutableLiveData<partDataBean.MBean.ResBean>()
    val modifyPartStatusLiveData = MutableLiveData<String>()
    val removePartStatusLiveData = MutableLiveData<String>()

    /**
     * mOldDataBean is changed in place: for a parts_list message its finish, a, page and num are
     * always overwritten, and for pages other than 1 its parts list is merged; the action is taken
     * from the innermost JSON, and each recognised action posts to its own LiveData.
     */
    fun onUpdateDefDeviceInfo(deviceId: String?, mMsg: String?, mOldDataBean: partDataBean.MBean.ResBean) {
        try {
            val respJObj = JSONObject(mMsg)
            if (respJObj.has("m")) {
                val respons = respJObj.getString("m")
                val res = JSONObject(respons)
                if (res.has("res")) {
                    val resJString = res.getString("res")
                    val jsonObject = JSONObject(resJString)
                    LOG.d("respons jsString: $resJString")
                    //处理多包传输
                    val page = if (jsonObject.has("page")) jsonObject.getInt("page") else 0
                    val num = if (jsonObject.has("num")) jsonObject.getInt("num") else 0
                    val finish = if (jsonObject.has("finish")) jsonObject.getInt("finish") else 0
                    if (jsonObject.has("a")) {
                        val action = jsonObject.getString("a")
                        when (action) {
                            "parts_list" -> {
                                val allDataBean = partDataBean.MBean.ResBean()
                                allDataBean.finish = finish
                                allDataBean.a = action
                                allDataBean.page = page
                                allDataBean.num = num
                                mOldDataBean.finish = finish
                                mOldDataBean.a = action
                                mOldDataBean.page = page
                                mOldDataBean.num = num
                                //解析
                                if (jsonObject.has("parts")) {
                                    val parts = jsonObject.getString("parts")
                                    val updateList = allDataBean.parts
                                    val mOldDataBeanParts = mOldDataBean.parts
                                    val dataJsonObject = JSONArray(parts)
                                    val datas      = dataJsonObject.length()
                                    // num is replaced by the number of parts actually in this
                                    // packet, not the value sent in the header; for example, a
                                    // header num of 20 with 3 parts gives num 3.
                                    allDataBean.num = datas
                                    mOldDataBean.num = datas
                                    for (i in 0 until datas) {
                                        // Each array element is read as a string and parsed again,
                                        // so elements must be JSON objects; any other element
                                        // throws JSONException and drops the rest of the message.
                                        val keyString = dataJsonObject.getString(i)
                                        val keyJsonObject = JSONObject(keyString)
                                        val keys = keyJsonObject.keys()
                                        val deviceInfo = partDataBean.MBean.ResBean.PartsBean()
                                        while (keys.hasNext()) {
                                            val keyId = keys.next().toString()
                                            val valueString = keyJsonObject.getString(keyId) ?: ""
                                            // Only these keys are copied, and the key "e" is
                                            // stored as status; unknown keys are skipped, while a
                                            // non-numeric value for an int field throws and ends
                                            // the whole message with nothing posted.
                                            when (keyId) {
                                                "id" -> {
                                                    deviceInfo.id = keyJsonObject.getInt(keyId)
                                                }
                                                "n" -> {
                                                    deviceInfo.n = valueString
                                                }
                                                "n_md" -> {
                                                    deviceInfo.n_md = keyJsonObject.getInt(keyId)
                                                }
                                                "z" -> {
                                                    deviceInfo.z = keyJsonObject.getInt(keyId)
                                                }
                                                "si" -> {
                                                    deviceInfo.si = keyJsonObject.getInt(keyId)
                                                }
                                                "md" -> {
                                                    deviceInfo.md = keyJsonObject.getInt(keyId)
                                                }
                                                "ss" -> {
                                                    deviceInfo.ss = keyJsonObject.getInt(keyId)
                                                }
                                                "c" -> {
                                                    deviceInfo.c = keyJsonObject.getInt(keyId)
                                                }
                                                "t" -> {
                                                    deviceInfo.t = keyJsonObject.getInt(keyId)
                                                }
                                                "e" -> {
                                                    deviceInfo.status = keyJsonObject.getInt(keyId)
                                                }
                                            }
                                        }
                                        // For pages other than 1, a part whose id is already
                                        // present replaces the old entry in place, and otherwise
                                        // it is appended; for example, old ids [3,5] plus a page-2
                                        // packet with ids [5,8] give [3, new 5, 8], whereas page 1
                                        // yields a new list holding only 5 and 8.
                                        if (page != 1) {
                                            var update = false
                                            for (j in mOldDataBeanParts.indices) {
                                                val old = mOldDataBeanParts[j]
                                                if (old.id == deviceInfo.id) {
                                                    mOldDataBeanParts[j] = deviceInfo
                                                    update = true
                                                    break
                                                }
                                            }
                                            if (!update) {
                                                mOldDataBeanParts.add(deviceInfo)
                                            }
                                        } else {
                                            updateList.add(deviceInfo)
                                        }
                                    }
                                    // Posting happens only when "parts" is present; a parts_list
                                    // without parts updates mOldDataBean's header fields and posts
                                    // nothing.
                                    if (page == 1) {
                                        partsListLiveData.postValue(allDataBean)
                                    } else {
                                        partsListLiveData.postValue(mOldDataBean)
                                    }
                                }
                            }
                            "host_stat" -> if (jsonObject.has("mode")) {
                                val mode = jsonObject.getString("mode")
                                hostModeLiveData.postValue(mode)
                            }
                            "add_part" -> if (jsonObject.has("res")) {
                                val part_res = jsonObject.getString("res")
                                if ("success" == part_res && jsonObject.has("part")) {
                                    jsonObject.getString("part")
                                }
                                addPartStatusLiveData.postValue(part_res)
                            }
                            "modify_parts" -> if (jsonObject.has("result")) {
                                val resultString = jsonObject.getString("result")
                                modifyPartStatusLiveData.postValue(resultString)
                            }
                            "remove_parts" -> if (jsonObject.has("result")) {
                                val resultString = jsonObject.getString("result")
                                removePartStatusLiveData.postValue(resultString)
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // A malformed message is logged and dropped; parts already merged into mOldDataBean
            // before the failure stay changed, but nothing is posted.
            e.printStackTrace()
        }
    }

    /**
     * Uses the same nested unwrapping as onUpdateDefDeviceInfo but has no parts_list branch, so
     * parts list messages passed here are ignored.
     */
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String?) {
        try {
            val respJObj = JSONObject(mMsg)
            if (respJObj.has("m")) {
                val respons = respJObj.getString("m")
                LOG.d("respons message: $respons")
                val res = JSONObject(respons)
                if (res.has("res")) {
                    val resJString = res.getString("res")
                    val jsonObject = JSONObject(resJString)
                    if (jsonObject.has("a")) {
                        val action = jsonObject.getString("a")
                        if (action == "host_stat") {
                            if (jsonObject.has("mode")) {
                                val mode = jsonObject.getString("mode")
                                hostModeLiveData.postValue(mode)
                            }
                        } else if (action == "add_part") {
                            if (jsonObject.has("res")) {
                                val part_res = jsonObject.getString("res")
                                if ("success" == part_res && jsonObject.has("part")) {
                                    jsonObject.getString("part")
                                }
                                addPartStatusLiveData.postValue(part_res)
                            }
                        } else if (action == "modify_parts") {
                            if (jsonObject.has("result")) {
                                val resultString = jsonObject.getString("result")
                                modifyPartStatusLiveData.postValue(resultString)
                            }
                        } else if (action == "remove_parts") {
                            if (jsonObject.has("result")) {
                                val resultString = jsonObject.getString("result")
                                removePartStatusLiveData.postValue(resultString)
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()

    /**
     * Gathers the device's wifi, MCU and GSM versions plus GSM type from BaseCtrl, sends them with
     * the numeric device id, and posts the parsed update info.
     */
    fun sendGetFwInfo(deviceId: String?) {
        val deviceWifiVersion = BaseCtrl.getWifiVersion(deviceId)
        val deviceMcuVersion = BaseCtrl.getMcuVersion(deviceId)
        val deviceGsmVersion = BaseCtrl.getGsmVersion(deviceId)
        val deviceGsmType = BaseCtrl.getGsmType(deviceId)
        val value = HubCtrl.mMemoryCache["devIdInt_$deviceId"]
        // The numeric id is cached as a string under "devIdInt_" plus the device id; for example,
        // "42" becomes 42, while a value that FCI.isNumeric rejects becomes 0.
        val deviceIdInt: Int = if (FCI.isNumeric(value)) Integer.parseInt(value) else 0
        mvvmDataProcess.onSendGetFwInfo(HubCtrl.mCache.amDomain,
            HubCtrl.mCache.amPort, HubCtrl.mCache.amToken,
            deviceIdInt, deviceWifiVersion, deviceMcuVersion,
            deviceGsmVersion, deviceGsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only a 200 status is handled here, and the same version strings that were
                    // sent are handed to BaseCtrl.onFwUpdate for comparison; a JSONException there
                    // means nothing is posted.
                    if (data.status == 200) {
                        try {
                            val fInfo = BaseCtrl.onFwUpdate(data, deviceWifiVersion, deviceMcuVersion, deviceGsmVersion)
                            fwInfoLiveData.postValue(fInfo)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    val optionalLiveData = MutableLiveData<AccessoriesInfoBean>()

    /**
     * Sends the device's language and country codes from the current resource configuration, along
     * with the app package name, so the server can choose the accessory list for that locale.
     */
    fun getOptionalAccess(cxt: Context) {
        val res = cxt.resources
        val config = res.configuration
        val locale = config.locale
        val lang = locale.language
        val country = locale.country
        val packName = FCI.getPackageName()
        mvvmDataProcess.onOptionalAccess(HubCtrl.mCache.amDomain,
            HubCtrl.mCache.amPort,
            HubCtrl.mCache.amToken, country, lang, packName, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        // Only the first message object is used, and it is treated as the raw JSON
                        // response string; an empty string ends processing with nothing posted.
                        if (data.msgObjects != null && data.msgObjects.size != 0) {
                            val `object` = data.msgObjects[0]
                            val responseString = `object` as String
                            if (responseString.length == 0) {
                                return
                            }
                            try {
                                val jObject = JSONObject(responseString)
                                // The "items" check runs before the whole string is mapped onto
                                // AccessoriesInfoBean with Gson, so a reply without that key is
                                // never posted.
                                if (jObject.has("items")) {
                                    val aInfoBean = Gson().fromJson(responseString, AccessoriesInfoBean::class.java)
                                    optionalLiveData.postValue(aInfoBean)
                                }
                            } catch (e1: Exception) {
                                // a malformed response is ignored
                            }
                        }
                    }
                }
            })
    }
}

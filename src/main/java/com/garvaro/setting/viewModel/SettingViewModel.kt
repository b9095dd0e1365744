/*
 * Holds settings-screen state as LiveData that is fed from two sources. Server requests go through
 * `mvvmDataProcess` using the cached AM domain, port and token, and their callbacks publish the
 * results. Device messages are either unwrapped from a nested "m" → "res" JSON envelope into Wi-Fi
 * lists or firmware beans, or matched as plain codes that raise boolean flags.
 * `SweeperCtrl.mMemoryCache` acts as shared state: values are read from it under device-derived
 * keys, and each scanned network's auth and signal are written back to it. `getMapView` loads a
 * bundled asset on a background thread.
 */
package com.garvaro.setting.viewModel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.PrilaLor.LdMapUtils
import com.PrilaLor.SweepMap
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.FCI
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.garvaro.SweeperCtrl
import com.garvaro.laser.main.FileUtils
import com.garvaro.setting.mode.FwUpBean
import com.garvaro.setting.mode.WiFiBean
import java.util.Collections
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SettingViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()
    private val mvvmDataProcess = MvvmDataProcess(this)
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    val deviceInfoWiFiChangeLiveData= MutableLiveData<Boolean>()
    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()

    val ov3WifiLiveData = MutableLiveData<ArrayList<WiFiBean>>()

    val fwUpLiveData = MutableLiveData<FwUpBean>()

    val deviceDpInfoLiveData = MutableLiveData<Boolean>()

    val laserSweeperDustCollectionLiveData = MutableLiveData<Boolean>()
    val laserSweeperDeviceInfo = MutableLiveData<Boolean>()
    val laserSweeperVolueValue = MutableLiveData<Boolean>()
    val laserSweeperDownloadVoice = MutableLiveData<Boolean>()
    val laserSweeperConsumable = MutableLiveData<Boolean>()

    /**
     * The request takes a list, so the single id is wrapped in one. The reply passes through
     * `analyzResqAmMsg` before `setValue`, which LiveData allows only on the main thread.
     */
    fun sendDelDevice(deviceId:String){
        val deviceIds = ArrayList<String>()
        deviceIds.add(deviceId)

        mvvmDataProcess.onSendDelDevice(SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort, SweeperCtrl.mCache.amToken, deviceIds, object :
            MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                val amRespData = SweeperCtrl.analyzResqAmMsg(data)
                delDeviceIdData.setValue(amRespData)
            }
        })
    }

    /**
     * Same request pattern as `sendDelDevice`, with the analysed reply delivered on
     * `userInfoData`.
     */
    fun sendSetDeviceAlias(id :String,alias: String){
        mvvmDataProcess.onSetDeviceAlias(SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort, SweeperCtrl.mCache.amToken, id, alias, object :
            MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                val amRespData = SweeperCtrl.analyzResqAmMsg(data)
                userInfoData.setValue(amRespData)
            }
        })
    }

    val mSweepMapViewLiveData = MutableLiveData<SweepMap>()


    /**
     * Both arguments are ignored; only the signal is posted.
     */
    fun onUpdateDefDeviceInfo(deviceId: String?, mMsg: String?) {
        deviceInfoLiveData.postValue(true)
    }

    /**
     * The stored name is read under the key `mDeviceID + "s"`. When `isSend` is true, the signal
     * fires if the stored name equals the new one, or if it differs from the old one. For example,
     * stored "A" and new "A" fires; stored "B", old "A" and new "C" fires; stored "A", old "A" and
     * new "C" does not. `TextUtils.equals` counts two nulls as equal.
     */
    fun getDeviceInfo(productId:String?,mDeviceID:String?,mWifiName:String?,oldWifiName:String?,isSend:Boolean){
        val oWifiName = SweeperCtrl.mMemoryCache.get(mDeviceID + "s")
        if(isSend){
            if (TextUtils.equals(oWifiName, mWifiName) || !TextUtils.equals(oWifiName, oldWifiName))
                deviceInfoWiFiChangeLiveData.postValue(true)
        }
    }

    fun sendGetFwInfo(deviceId: String){
        val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
        val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
        val infoType = BaseCtrl.getGsmType(deviceId)
        // Falls back to 0 when the cached value is not numeric.
        val msgId = SweeperCtrl.mMemoryCache.get("devIdInt_$deviceId")
        var msgIdInt = 0
        if(FCI.isNumeric(msgId))
            msgIdInt = msgId.toInt()

        mvvmDataProcess.onSendGetFwInfo(SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort, SweeperCtrl.mCache.amToken,msgIdInt,
            wifiVersion, mcuVersion, gsmVersion,infoType,object :
                MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only status 200 is handled. Other statuses post nothing, and a
                    // `JSONException` from `onFwUpdate` is printed, leaving `fwInfoLiveData`
                    // unchanged.
                    if(data.status == 200){
                        try {
                            val fwInfo = BaseCtrl.onFwUpdate(data,wifiVersion, mcuVersion, gsmVersion)
                            fwInfoLiveData.postValue(fwInfo)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }



    fun onUpdateWIfiDeviceInfo(deviceId: String?, mMsg: String?) {
        updateViewDeviceWifi(deviceId,mMsg)
    }

    /**
     * This requires "a" equal to "wifi_scan" and an "apl" array whose elements are JSON object
     * strings with keys "s" (SSID), "r" (signal) and "e" (auth). Entries without a non-empty SSID
     * are dropped. Each kept network's auth and signal are cached under `deviceId + ssid + "e"`
     * and `deviceId + ssid + "r"`. Any parse error discards the whole list, so nothing is posted.
     */
    private fun updateViewDeviceWifi(deviceId: String?,request:String?) {
        LOG.d("respons : $request")
        try {
            val jsonObject = JSONObject(request)
            if (jsonObject.has("m")) {
                val valueString = jsonObject.getString("m")
                val valueObj = JSONObject(valueString)
                if (valueObj.has("res")) {
                    val resString = valueObj.getString("res")
                    val resObj = JSONObject(resString)
                    if(resObj.has("a") && resObj.has("apl") && resObj.getString("a")=="wifi_scan"){
                        val aplJson = resObj.getString("apl")
                        val wifiList = ArrayList<WiFiBean>()

                        val jsonArray = JSONArray(aplJson)
                        val len = jsonArray.length()
                        for (i in 0 until len) {
                            val aplStr= jsonArray.getString(i)
                            val jsonObject1 = JSONObject(aplStr)
                            val sIt = jsonObject1.keys()
                            val bean = WiFiBean()
                            while (sIt.hasNext()){
                                val key = sIt.next().toString()
                                if(key == "s"){
                                    val wifiSsid = jsonObject1.getString(key)
                                    if (wifiSsid != null && wifiSsid.isNotEmpty()) {
                                        bean.wifiSsid = wifiSsid

                                    }
                                }
                                else if(key == "r"){
                                    bean.wifiSingnal = jsonObject1.getInt(key).toInt()
                                }
                                else if(key == "e"){
                                    // The auth value is read as an int but stored as its decimal
                                    // string.
                                    bean.wifiAuth = jsonObject1.getInt(key).toString()
                                }
                            }
                            if (!bean.wifiSsid.isNullOrEmpty()) {
                                wifiList.add(bean)
                                val wifiSsid = bean.wifiSsid
                                val wifiAuth = bean.wifiAuth
                                val wifiSingnal = bean.wifiSingnal

                                SweeperCtrl.mMemoryCache.set(deviceId +wifiSsid+ "e", wifiAuth)
                                SweeperCtrl.mMemoryCache.set(deviceId +wifiSsid+ "r", wifiSingnal.toString())
                            }
                        }
                        // The list is sorted in place before posting, and an empty list is still
                        // posted.
                        if (wifiList.size > 0) sortAccountList(wifiList)
                        ov3WifiLiveData.postValue(wifiList)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * 按信号强度从强到弱排序
     */
    @Synchronized
    fun sortAccountList(wifiLists: List<WiFiBean>?) {
        // The method is synchronized on this view model. For example, signals -40, -70 and -55 end
        // up in the order -40, -55, -70.
        if (wifiLists == null || wifiLists.size <= 0) return
        // Sorts in place by signal, highest first. Equal signals keep their relative order.
        Collections.sort(wifiLists) { lhs, rhs ->
            rhs.wifiSingnal.compareTo(lhs.wifiSingnal)
        }
    }
    /**
     * `deviceInfoLiveData` is posted first for every call. The message is then routed by a
     * substring test for "fw_up" rather than by parsing. A `JSONException` is swallowed silently.
     */
    fun onDeviceInfo(deviceId: String?, mMsg: String?) { // got device info
        deviceInfoLiveData.postValue(true)
        LOG.d("onDeviceInfo msg : $mMsg")
        try{
            // A message containing "fw_up" that is not valid JSON throws here, and none of the
            // code flags below fire.
            if (!mMsg.isNullOrEmpty() && mMsg.contains("fw_up")){
                val jsonObject = JSONObject(mMsg)
                val fwBeab = FwUpBean()
                if (jsonObject.has("m")) {
                    val valueString = jsonObject.getString("m")
                    LOG.d("onDeviceInfo fw_up :$valueString")
                    val valueObj = JSONObject(valueString)
                    if (valueObj.has("res")) {
                        val resString = valueObj.getString("res")
                        val resObj = JSONObject(resString)
                        // "a" takes precedence, so "c" is read only when "a" is absent. "p" and
                        // "s" keep the bean's defaults when missing.
                        if (resObj.has("a"))
                            fwBeab.a = resObj.getString("a")
                        else if (resObj.has("c"))
                            fwBeab.c= resObj.getString("c")

                        if (resObj.has("p"))
                            fwBeab.p = resObj.getInt("p")
                        if (resObj.has("s"))
                            fwBeab.s = resObj.getInt("s")
                        fwUpLiveData.postValue(fwBeab)
                    }
                }
            }else if (mMsg != null){
                LOG.d("onDeviceInfo msg1111 : $mMsg")
                // The whole message is compared to fixed codes, and any other text raises no flag
                // here.
                when(mMsg){
                    "114"->laserSweeperVolueValue.postValue(true)
                    "127"->laserSweeperDeviceInfo.postValue(true) //设备信息
                    "136"->laserSweeperDustCollectionLiveData.postValue(true) //集尘
                    "137"->deviceDpInfoLiveData.postValue(true)
                }

                // This check runs independently of the `when` above, so one message can raise two
                // flags.
                val infoType = SweeperCtrl.mMemoryCache.get(deviceId+"infoType")
                if(infoType!=null) {
                    when (infoType) {
                        "21015" -> laserSweeperConsumable.postValue(true) //耗材
                        "21016" -> laserSweeperConsumable.postValue(true) //耗材
                        "21027"->laserSweeperDownloadVoice.postValue(true) //声音下载
                    }
                }
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * The asset is read on a new thread, hence `postValue`. On any exception the trace is printed
     * and no map is posted.
     */
    fun getMapView(cxt: Context){
        thread {
            try {
                val stream = cxt.resources.assets.open("map111.txt")
                val msg: String = FileUtils.ReadFile(stream)
                val sweepMap = LdMapUtils.getMapByJson(msg)
                mSweepMapViewLiveData.postValue(sweepMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

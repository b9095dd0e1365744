/*
 * Holds device settings state for the UI. Requests to rename a device, remove it and fetch
 * firmware info go through MvvmDataProcess, using the address, port and token cached in
 * lightCtrl.mCache, and their results land in LiveData fields. Pushed device messages are parsed
 * here as well: a Wi-Fi scan result becomes a list of WiFiBean sorted by signal, and other device
 * info messages just post true. getDeviceInfo and initDeviceInfo share countGetSSid, and
 * initDeviceInfo is the call that resets it.
 */
package com.draletro.setting.viewModel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.utils.FCI
import com.base.LogCtrl
import com.google.gson.Gson
import com.draletro.lightCtrl
import com.draletro.mode.FwInfoBean
import com.draletro.mode.WiFiBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback

import java.util.Collections

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DeviceInfoViewModel :BaseViewModel(){
    private val mvvmDataProcess: MvvmDataProcess

    init {
        mvvmDataProcess = MvvmDataProcess(this)
    }
    private val LOG = LogCtrl.getLog()

    val userInfoData = MutableLiveData<AmMsgRespBean>()
    val delDeviceIdData = MutableLiveData<AmMsgRespBean>()//移除设备

    val wifiLiveData = MutableLiveData<ArrayList<WiFiBean>>()
    val deviceInfoLiveData = MutableLiveData<Boolean>()

    val fwInfoLiveData = MutableLiveData<String>()

    /** 修改设备别名*/
    fun sendSetDeviceAlias(id: String?,alias: String?) {
        // The result is set with value, not postValue, and only from the success callback; a
        // failed request leaves userInfoData unchanged.
        mvvmDataProcess.onSetDeviceAlias(lightCtrl.mCache.amIP, lightCtrl.mCache.amPort,lightCtrl.mCache.amToken,id,alias,object :MvvmRequestCallback<AmMsgRespBean>(){
            override fun onSuccess(data: AmMsgRespBean) {
                userInfoData.value = data
            }
        })
    }


    /** 发送移除设备*/
    fun sendDelDevice(deviceId: String?) {
        // The delete request takes a list, so the single id, even when null, is wrapped as its
        // only element.
        val list = ArrayList<String?>()
        list.add(deviceId)
        mvvmDataProcess.onSendDelDevice(lightCtrl.mCache.amIP, lightCtrl.mCache.amPort,lightCtrl.mCache.amToken,list,object :MvvmRequestCallback<AmMsgRespBean>(){
            override fun onSuccess(data: AmMsgRespBean) {
                delDeviceIdData.value = data
            }

        })
    }

    /**
     * deviceId is not used; only the message text is parsed.
     */
    fun onUpdateWIfiDeviceInfo(deviceId: String?, mMsg: String?){
        updateViewDeviceWifi(mMsg)
    }

    private var countGetSSid:Int = 0
    /** 更新wifi 信息*/
    private fun updateViewDeviceWifi(mMsg: String?){
        try {
            // The message nests JSON inside strings three levels deep. The top object's "m" string
            // parses to an object whose "res" string parses to the object that holds "a" and
            // "result". Any missing key ends the method without posting.
            val jsonObject = JSONObject(mMsg)
            if (jsonObject.has("m")){
                val m = jsonObject.getString("m")
                val mObject = JSONObject(m)
                if (mObject.has("res")){
                    val res = mObject.getString("res")
                    val resObject = JSONObject(res)
                    if (resObject.has("a")&&resObject.has("result")){
                        val a = resObject.getString("a")
                        if (a == "wifi_scan_result"){
                            val resultStr = resObject.getString("result")
                            LOG.e("respons: $resultStr")
                            var wifiList = ArrayList<WiFiBean>()
                            // Each array element is an object with the keys s for the name, r for
                            // the signal as an integer and a for the password flag; any other key
                            // is ignored.
                            val resultArray = JSONArray(resultStr)
                            for (i in 0..(resultArray.length()-1)){
                                val item = resultArray.getString(i)
                                val objectResult = JSONObject(item)
                                val iterator = objectResult.keys()
                                var wifiBean = WiFiBean()
                                while (iterator.hasNext()){
                                    val key = iterator.next().toString()
                                    val value = objectResult.getString(key)
                                    if (key == "s"){//名称
                                        if (!value.isNullOrEmpty()){
                                            wifiBean.wifiSsid = value
                                        }
                                    }else if (key == "r"){//信号强度
                                        if (!value.isNullOrEmpty()){
                                            wifiBean.wifiSingnal = value.toInt()
                                        }
                                    }else if (key == "a"){//是否有密码
                                        wifiBean.wifiAuth = value
                                    }
                                }
                                // Entries with no name are dropped, so a scan of three networks
                                // where one has an empty s yields two beans.
                                if (wifiBean.wifiSsid!=null && wifiBean.wifiSsid!!.isNotEmpty()){
                                    wifiList.add(wifiBean)
                                }
                            }
                            if (wifiList.size>0){
                                sortAccountList(wifiList)
                            }
                            // The list is posted even when empty, so observers also see a scan
                            // that found no named networks.
                            wifiLiveData.postValue(wifiList)
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // A malformed message at any nesting level lands here and posts nothing.
            e.printStackTrace()
        }

    }
    @Synchronized
    fun sortAccountList(wifiLists: MutableList<WiFiBean>?) {
        if(wifiLists!=null && wifiLists.size>0) {
            // The comparator puts the stronger signal first: with signals 30 and 70, the network
            // with 70 sorts ahead.
            Collections.sort(wifiLists) { wifiBean, wifiBean2 -> if (wifiBean.wifiSingnal < wifiBean2.wifiSingnal) 1 else -1 }
        }
    }

    fun getDeviceInfo(mDeviceID: String?,mWifiName:String?,isSend:Boolean){
        // The cache key is the device id with "s" appended, so "d1" becomes "d1s"; the cached
        // value is compared with the given Wi-Fi name.
        val n = lightCtrl.mMemoryCache[mDeviceID+"s"]
        if (isSend && TextUtils.equals(n,mWifiName) ){
            // The counter starts at 0 after initDeviceInfo and the threshold is 1, so the first
            // matching call already posts true, and so does each later match.
            countGetSSid++
            if (countGetSSid>=1){
                deviceInfoLiveData.postValue(true)
            }
        }

    }
    fun initDeviceInfo() {
        countGetSSid = 0
    }

    fun onUpdateDefDeviceInfo(deviceId: String?, mMsg: String?){
        deviceInfoLiveData.postValue(true)
    }

    fun sendGetFwInfo(deviceId: String?,fwVersion:String?) {
        mvvmDataProcess.onSendGetFwInfo(lightCtrl.mCache.amIP, lightCtrl.mCache.amPort,lightCtrl.mCache.amToken,deviceId,object :MvvmRequestCallback<AmMsgRespBean>(){
            override fun onSuccess(data: AmMsgRespBean) {
                // Only a 200 status continues; any other status posts nothing to fwInfoLiveData.
                if (data.status == 200){
                    onFwUpdate(data,fwVersion)
                }
            }

        })
    }

    fun onFwUpdate(data:AmMsgRespBean,fwVersion:String?){
        var mObjects = data.msgObjects
        if (mObjects!=null && mObjects.size>0){
            // The first message object is read as the JSON text of a FwInfoBean; when it lacks
            // fwList, or there are no objects, "200" is posted instead of a url.
            val fwStr = mObjects[0] as String
            if (fwStr.isNullOrEmpty()) return
            val fwObject = JSONObject(fwStr)
            if (fwObject.has("fwList")){
                val fwInfoBean = Gson().fromJson(fwStr,FwInfoBean::class.java)
                // With an empty fwList these defaults stay, so newUrl is null and "200" is posted.
                var newFwVersion = "0"
                var newUrl:String? = null
                // the last entry of the list decides version and url
                for (i in 0..(fwInfoBean.fwList.size-1)){
                    newFwVersion = fwInfoBean.fwList[i].version
                    newUrl = fwInfoBean.fwList[i].url
                }
                LOG.d("fwVersion : $fwVersion newFwVersion:$newFwVersion newUrl:$newUrl")
                // A url is posted only when FCI.compareAppVersion(fwVersion, newFwVersion) is
                // negative and the url is non-empty.
                if (FCI.compareAppVersion(fwVersion,newFwVersion)<0 && newUrl!=null && newUrl.isNotEmpty()){
                    fwInfoLiveData.postValue(newUrl)
                }else{
                    fwInfoLiveData.postValue("200")
                }
            }else{
                fwInfoLiveData.postValue("200")
            }
        }else{
            fwInfoLiveData.postValue("200")
        }
    }
}

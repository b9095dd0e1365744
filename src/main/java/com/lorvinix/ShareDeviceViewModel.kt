/*
 * Wraps three account-server requests sent through MvvmDataProcess and publishes each result on
 * its own LiveData. Domain, port and token are read from mainCtrl.mCache on each call, not stored.
 * Each callback hands its value over with postValue, so observers get it on the main thread
 * whatever thread the callback runs on.
 */
package com.lorvinix

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.google.gson.Gson
import com.main.home.mode.ShareDeviceUserBean
import com.main.mainCtrl
import org.json.JSONException
import org.json.JSONObject

class ShareDeviceViewModel: BaseViewModel() {

    private val LOG = LogCtrl.getLog()

    private val mvvmDataProcess = MvvmDataProcess(this)

    var deviceShareLiveData = MutableLiveData<ArrayList<ShareDeviceUserBean>>()

    var shareAliasLiveData = MutableLiveData<Int>()

    val delDeviceIdData = MutableLiveData<Int>()

    /**
     * Builds a list of ShareDeviceUserBean from a JSON object carried as a string in the first
     * msgObjects element. Each key becomes an id, and its value, parsed by Gson, becomes idBean.
     */
    fun sendGetDeviceShareUser(){
        mvvmDataProcess.sendGetUserSharedDevice(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // A non-200 status returns without posting, so observers get no update rather
                    // than an empty list.
                    if(200 != data.status){
                        return
                    }
                    val shareDeviceList = ArrayList<ShareDeviceUserBean>()
                    val objects = data.msgObjects
                    // Null or empty msgObjects still posts an empty list below.
                    if(null != objects && objects.isNotEmpty()){
                        val deviceList = objects[0] as String
                        try {
                            val jsonObject = JSONObject(deviceList)
                            val iterator = jsonObject.keys()
                            // For example, {"12":{...},"15":{...}} yields two beans with ids "12"
                            // and "15".
                            while (iterator.hasNext()){
                                val deviceId = iterator.next().toString()
                                // getString returns the nested object as JSON text, which Gson
                                // then parses.
                                val obj = jsonObject.getString(deviceId)
                                LOG.d("sendGetDeviceShareUser key:$deviceId value:$obj")

                                //根据obj解析成bean
                                val bean: ShareDeviceUserBean.IDBean? = Gson().fromJson<ShareDeviceUserBean.IDBean>(obj, ShareDeviceUserBean.IDBean::class.java)
                                val shareDeviceUserBean = ShareDeviceUserBean()
                                shareDeviceUserBean.id = deviceId

                                shareDeviceUserBean.idBean = bean
                                shareDeviceList.add(shareDeviceUserBean)
                            }
                        }catch (e: JSONException){
                            e.printStackTrace()
                        }
                    }
                    deviceShareLiveData.postValue(shareDeviceList)
                }
            })
    }

    /**
     * Posts the raw response status whatever its value, leaving its meaning to the observer.
     */
    fun sendSetShareAlias(ownerId: Int, nikeName: String){
        mvvmDataProcess.sendSetShareAlias(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            ownerId,
            nikeName,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    shareAliasLiveData.postValue(data.status)
                }
            })
    }

    /**
     * deviceId is sent to the server in a one-element list, while devIdInt is only echoed back. It
     * is posted on status 200, otherwise -1 is posted, so observers cannot tell a failure from an
     * id of -1.
     */
    fun sendDelDevice(deviceId: String, devIdInt: Int){
        val deviceList = ArrayList<String>()
        deviceList.add(deviceId)
        mvvmDataProcess.onSendDelDevice(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            deviceList,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if(200 == data.status){
                        delDeviceIdData.postValue(devIdInt)
                    }else{
                        delDeviceIdData.postValue(-1)
                    }
                }
            })
    }

}

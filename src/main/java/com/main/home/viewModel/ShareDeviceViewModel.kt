/*
 * Fetches the users a device is shared with, sets a share alias and deletes a device, each through
 * the same MvvmDataProcess using the server domain, port and token cached in mainCtrl.mCache.
 * Every request is asynchronous: only onSuccess is handled, and each result reaches the UI solely
 * through one of the three LiveData fields. Results are published with postValue, which may be
 * called from any thread, so observers see them on the main thread. Observers should be registered
 * before a send method is called, or they will only receive the latest value.
 */
package com.main.home.viewModel

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.google.gson.Gson
import com.main.home.mode.ShareDeviceUserBean
import com.main.mainCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import org.json.JSONException
import org.json.JSONObject

class ShareDeviceViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()

    private val mvvmDataProcess = MvvmDataProcess(this)

    /**
     * Receives the parsed share list, but only for a status of 200; other statuses post nothing,
     * so observers are not notified at all.
     */
    var deviceShareLiveData = MutableLiveData<ArrayList<ShareDeviceUserBean>>()
    /**
     * Receives the raw status of the alias request, whatever its value, so observers must check it
     * for 200 themselves.
     */
    var shareAliasLiveData = MutableLiveData<Int>()
    /**
     * Holds the devIdInt passed to sendDelDevice on success and -1 on any other status, so a real
     * device id of -1 could not be told apart from a failure.
     */
    val delDeviceIdData = MutableLiveData<Int>()

    fun sendGetDeviceShareUser() {
        mvvmDataProcess.sendGetUserSharedDevice(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    data.let {
                        if (it.status == 200) {
                            val result = arrayListOf<ShareDeviceUserBean>()
                            // With no message objects the list stays empty and is still posted
                            // below, which clears any list shown before.
                            if (it.msgObjects != null && it.msgObjects.isNotEmpty()) {
                                val oo = it.msgObjects[0] as String
                                oo.let { json ->
                                    try {
                                        // For example, {"12":"{…}","15":"{…}"} gives two beans
                                        // with ID "12" and "15", in the key order the JSONObject
                                        // iterates.
                                        val jatemp = JSONObject(json)
                                        // each key is a shared ID, its value the JSON of the share details
                                        val it = jatemp.keys()
                                        while (it.hasNext()) {
                                            val key = it.next().toString()
                                            val value = jatemp.getString(key)
                                            LOG.d("sendGetDeviceShareUser key:$key value:$value")
                                            val idBean = Gson().fromJson(value, ShareDeviceUserBean.IDBean::class.java)
                                            val shareDataBean = ShareDeviceUserBean()
                                            shareDataBean.ID = key
                                            shareDataBean.IDBean = idBean
                                            result.add(shareDataBean)
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            deviceShareLiveData.postValue(result)
                        }
                    }
                }
            })
    }

    /**
     * ownerId and nikeName are passed to the request unchanged.
     */
    fun sendSetShareAlias(ownerId: Int, nikeName: String) {
        mvvmDataProcess.sendSetShareAlias(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            ownerId,
            nikeName,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    data.let {
                        shareAliasLiveData.postValue(it.status)
                    }
                }
            })
    }

    fun sendDelDevice(deviceId: String, devIdInt: Int) {
        // The delete request takes a list of ids, so the single deviceId is wrapped in a
        // one-element list.
        val list = arrayListOf<String>()
        list.add(deviceId)
        mvvmDataProcess.onSendDelDevice(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            list,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    data.let {
                        if (it.status == 200) {
                            delDeviceIdData.postValue(devIdInt)
                        } else {
                            delDeviceIdData.postValue(-1)
                        }
                    }
                }
            })
    }
}

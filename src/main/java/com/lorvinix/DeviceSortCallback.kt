/*
 * Applies a server-supplied device order on a new thread. The first message must be a JSON object
 * whose value field holds a JSON array string of device IDs. Each ID's array index plus one
 * becomes its position. The own and shared device lists from mainCtrl.accountMger are reordered in
 * place and joined, with a marker item between them, into one new list for observers.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import com.base.analysis.DevicesBean
import com.main.mainCtrl
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the device order from the response, sets the position of each device and shared device,
 * sorts both lists and posts the combined list.
 */
class DeviceSortCallback(private val viewModel: HomeViewModel) : MvvmRequestCallback<AmMsgRespBean> {

    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            try {
                val mMsgObjects = data.msgObjects
                // A non-200 status or an empty or null message list ends the thread without
                // posting anything.
                if (data.status == 200 && mMsgObjects != null) {
                    if (mMsgObjects.isNotEmpty()) {
                        val mMsg = data.msgObjects[0] as String
                        if (mMsg.contains("value")) {
                            val obj = JSONObject(mMsg)
                            if (obj.has("value")) {
                                val value = obj.getString("value")
                                val jsonArray = JSONArray(value)
                                val count = jsonArray.length()
                                val list = mainCtrl.accountMger.deviceList
                                val shareList = mainCtrl.accountMger.deviceShareList
                                for (index in 0 until count) {
                                    val deviceId = jsonArray.getString(index)
                                    if (deviceId != null) {
                                        // Every parsed ID is appended to viewModel.deviceSort,
                                        // including duplicates in the array.
                                        viewModel.deviceSort.add(deviceId)
                                        var i = 0
                                        // This count shadows the array length only inside this
                                        // block; the loop visits every entry of the own list.
                                        val count = list.size
                                        while (i < count) {
                                            // Example: for ["b","a"], device b gets position 1 and
                                            // device a gets 2; a device whose ID is absent keeps
                                            // its existing position.
                                            if ((list[i]).id == deviceId) {
                                                (list[i]).position = index + 1
                                            }
                                            i++
                                        }
                                        var j = 0
                                        val shareListCount = shareList.size
                                        while (j < shareListCount) {
                                            if ((shareList[j]).id == deviceId) {
                                                (shareList[j]).position = index + 1
                                            }
                                            j++
                                        }
                                    }
                                }
                                // sortWith reorders the accountMger lists themselves, so other
                                // readers of deviceList and deviceShareList see the new order;
                                // lists of zero or one item are left as they are.
                                if (list.size > 1) {
                                    list.sortWith(compareBy { it.position })
                                }
                                if (shareList.size > 1) {
                                    shareList.sortWith(compareBy { it.position })
                                }
                                // allList is a new ArrayList holding the same device objects, with
                                // own devices first.
                                val allList = ArrayList<DevicesBean.ListBean>()
                                for(dev in list){
                                    allList.add(dev)
                                }
                                if (shareList.size > 0) {
                                    // A blank item with id shareSetItem separates own devices from
                                    // shared ones; it is added only when at least one shared
                                    // device exists.
                                    val shareItem = DevicesBean.ListBean()
                                    shareItem.id = "shareSetItem"
                                    allList.add(shareItem)
                                    for(dev in shareList){
                                        allList.add(dev)
                                    }
                                }
                                // postValue is used because this code runs off the main thread.
                                viewModel.devicesLiveData.postValue(allList)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // A malformed array stops processing before anything is posted, but positions
                // already assigned stay on the devices.
                e.printStackTrace()
            }
        }
    }
}

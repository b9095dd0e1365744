/*
 * Applies the saved device order from a reply whose "value" field is a JSON array of device IDs.
 * Each ID's index plus one becomes the position of matching devices in both the account's own
 * device list and its shared device list. Both lists are then sorted in place by that position and
 * joined into one list, own devices first. When shared devices exist, a placeholder item sits
 * between the two groups. The result is posted to devicesLiveData from a new thread, which starts
 * after a 150 ms pause.
 */
package com.main.home.viewModel

import android.os.SystemClock
import com.am.AmMsgRespBean
import com.base.analysis.DevicesBean
import com.main.mainCtrl
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SendGetDeviceSortCallback(private val viewModel: HomeViewModel) : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
        thread {
            SystemClock.sleep(150)
            try {
                if (data.status == 200 &&  data.msgObjects != null && data.msgObjects!!.isNotEmpty()) {
                    val mMsg: String = data.msgObjects!![0] as String
                    if (mMsg.contains("value")) {
                        val mJsonObj = JSONObject(mMsg)
                        if (mJsonObj.has("value"))
                        {
                            val value = mJsonObj.getString("value")
                            val objects  = JSONArray(value)
                            val size = objects.length()
                            val deviceList = mainCtrl.accountMger.deviceList
                            val deviceShareList = mainCtrl.accountMger.deviceShareList
                            for (j in 0 until size) {
                                val id = objects.getString(j)
                                if (id != null) {
                                    // IDs are appended to viewModel.deviceSort in the order the
                                    // server sent them.
                                    viewModel.deviceSort.add(id)
                                    val listDevice = deviceList.size
                                    for (k in 0 until listDevice) {
                                        if (deviceList[k].ID == id) {
                                            // Positions are 1-based: ["b","a"] gives device b
                                            // position 1 and device a position 2. Devices that are
                                            // not in the array keep whatever position they already
                                            // had.
                                            deviceList[k].position = j + 1
                                        }
                                    }
                                    val listDeviceShare = deviceShareList.size
                                    for (k in 0 until listDeviceShare) {
                                        if (deviceShareList[k].ID == id) {
                                            deviceShareList[k].position = j + 1
                                        }
                                    }
                                }
                            }
                            if (deviceList.size > 1) {
                                // sortWith is a stable sort, so devices with equal positions keep
                                // their current relative order.
                                deviceList.sortWith(compareBy { it.position })
                            }
                            if (deviceShareList.size > 1) {
                                deviceShareList.sortWith(compareBy { it.position })
                            }
                            // A new ArrayList is posted, so later reordering of the account lists
                            // does not change the list observers received; the items themselves
                            // are shared.
                            val deviceWithShareList = ArrayList<DevicesBean.ListBean>()
                            deviceWithShareList.addAll(deviceList)
                            if (deviceShareList.size > 0) {
                                // The placeholder's ID "shareSetItem" marks where shared devices
                                // begin; no other field is set on it.
                                val itemNull = DevicesBean.ListBean()
                                itemNull.ID = "shareSetItem"
                                deviceWithShareList.add(itemNull)
                                deviceWithShareList.addAll(deviceShareList)
                            }
                            // postValue is used because this runs on a background thread.
                            viewModel.devicesLiveData.postValue(deviceWithShareList)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}

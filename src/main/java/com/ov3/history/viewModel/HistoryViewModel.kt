/*
 * Fetches pages of cloud alarm history and publishes them, along with pull-to-refresh and
 * load-more indicator state, through LiveData. sendGetCloudAlarm passes the address, port and
 * token from OV3Ctrl.mCache and the paging and time arguments to MvvmDataProcess. Its callback
 * parses the first response message's JSON into a HistoryCloudBean of ItemsBean entries. At offset
 * 0 it posts a new bean; at any other offset it appends to and posts the caller's bean. The
 * indicator flags are cleared on a delayed Timer task, and onStopTimer clears both at once.
 */
package com.ov3.history.viewModel

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.ov3.OV3Ctrl
import com.ov3.history.mode.HistoryCloudBean
import com.ov3.history.mode.HistoryCloudBean.ItemsBean
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryViewModel: BaseViewModel() {
    private val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * Each updatePull call replaces this reference with a new Timer, so onStopTimer cancels only
     * the most recently created one.
     */
    private var timer: Timer? = null
    private val mvvmDataProcess: MvvmDataProcess = MvvmDataProcess(this)

    /**
     * The shown code only ever posts false here, to hide the refresh indicator.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()

    val pullLoadingLiveData = MutableLiveData<Boolean>()

    val alarmViewLiveData = MutableLiveData<HistoryCloudBean>()

    val alarmHasMoreViewLiveData = MutableLiveData<Int>()

    /**
     * Timer(true) runs its task on a daemon thread, which is why postValue is used rather than
     * setValue; delayTime is in milliseconds.
     */
    fun updatePullRefreshing(delayTime: Long) {
        this.timer = Timer(true)
        this.timer?.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    fun updatePullLoading(delayTime: Long) {
        this.timer = Timer(true)
        this.timer?.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Both flags are reset immediately, even if no timer was ever started.
     */
    fun onStopTimer() {
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        if (timer != null) {
            timer?.cancel()
        }
    }

    /**
     * For a later page, mOldDataBean must be the list accumulated so far, because it is changed in
     * place. Its total and hasMore are overwritten even when offset is 0.
     */
    fun sendGetCloudAlarm(devIdInt: Int, offset: Int, pageSize: Int, random: Int,
                          bTime: Int, eTime: Int, mOldDataBean: HistoryCloudBean) {
        mvvmDataProcess.onGetCloudAlarm(
            OV3Ctrl.mCache.amIP, OV3Ctrl.mCache.amPort, OV3Ctrl.mCache.amToken, devIdInt,
            offset, pageSize, random, bTime, eTime,
            object : MvvmRequestCallback<AmMsgRespBean>() {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Any status other than 200, or a null or empty msgObjects, ends the call
                    // without posting anything.
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                            // Only the first message object is read, and an empty string returns
                            // without posting.
                            val respons: String = data.msgObjects[0].toString()
                            if (respons.isEmpty()) {
                                return
                            }
                            try {
                                val jsonObject = JSONObject(respons)
                                // A missing hasMore or total leaves the value at 0.
                                var hasMore = 0
                                if (jsonObject.has("hasMore")) {
                                    hasMore = jsonObject.getInt("hasMore")
                                }
                                var total: Int = 0
                                if (jsonObject.has("total")) {
                                    total = jsonObject.getInt("total")
                                }

                                mOldDataBean.total = total
                                mOldDataBean.hasMore = hasMore

                                val cloudBean = HistoryCloudBean()
                                cloudBean.total = total
                                cloudBean.hasMore = hasMore

                                if (jsonObject.has("items")) {
                                    // The items array is read as text and parsed again, and each
                                    // element is parsed from its string form in the same way.
                                    val itemArray = jsonObject.getString("items")
                                    LOG.d("respons: $itemArray")
                                    val arrayLists: MutableList<ItemsBean> =
                                        mOldDataBean.items
                                    val items: MutableList<ItemsBean> =
                                        cloudBean.items
                                    val array = JSONArray(itemArray)
                                    for (i in 0 until array.length()) {
                                        val arrayObject = array.getString(i)
                                        val jsonArray = JSONObject(arrayObject)
                                        val subIter: MutableIterator<*> = jsonArray.keys()
                                        var key: String? = null
                                        var subJson: String? = ""
                                        val alarmItems = ItemsBean()
                                        // Keys arrive in any order and unknown keys are skipped. A
                                        // non-numeric value for alarmID, time, devIdInt or
                                        // itemEvent makes getInt throw, which abandons the rest of
                                        // the response.
                                        while (subIter.hasNext()) {
                                            key = subIter.next().toString()
                                            subJson = jsonArray.getString(key)
                                            if (subJson == null) {
                                                subJson = ""
                                            }
                                            if (key == "alarmID") {
                                                alarmItems.alarmID = jsonArray.getInt(key)
                                            } else if (key == "timeZone") {
                                                alarmItems.timeZone = subJson
                                            } else if (key == "dst") {
                                                alarmItems.dst = subJson
                                            } else if (key == "time") {
                                                alarmItems.time = jsonArray.getInt(key)
                                            } else if (key == "devIdInt") {
                                                alarmItems.devIdInt = jsonArray.getInt(key)
                                            } else if (key == "itemEvent") {
                                                alarmItems.itemEvent = jsonArray.getInt(key)
                                            } else if (key == "itemName") {
                                                alarmItems.itemName = subJson
                                            }
                                        }
                                        // This runs only after every key has been read, so it sees
                                        // the final time, timeZone and dst whatever the key order.
                                        // A field whose key is absent keeps its ItemsBean default.
                                        alarmItems.updateTime(
                                            alarmItems.time,
                                            alarmItems.timeZone, alarmItems.dst)

                                        // First page starts a new list, later pages append to the old data
                                        if (offset == 0) {
                                            items.add(alarmItems)
                                        } else {
                                            arrayLists.add(alarmItems)
                                        }
                                    }
                                }

                                // With 20 items at offset 0, a fresh bean holding 20 items is
                                // posted. At offset 20 those items are appended to an old bean
                                // that already holds 20, and that same object is posted with 40
                                // items.
                                if (offset == 0) {
                                    alarmViewLiveData.postValue(cloudBean)
                                } else {
                                    alarmViewLiveData.postValue(mOldDataBean)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        )
    }
}

/*
 * Loads user notifications, alarm messages and the device list through MvvmDataProcess requests,
 * each addressed with the domain, port and token held in mainCtrl.mCache. It parses the first
 * string in each AmMsgRespBean's msgObjects into beans. Results and non-200 statuses reach
 * observers only through the MutableLiveData fields, always via postValue, so the worker threads
 * started here can deliver them too. Notification paging turns on lastId: zero builds a fresh
 * page, and any other value appends to the caller's existing bean. Device parsing hands its result
 * to mainCtrl.accountMger instead of to a LiveData.
 */
package com.main.my.notification.viewModel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.main.mainCtrl
import com.main.my.notification.mode.MessageAlarm
import com.main.my.notification.mode.MessageNotification
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no parsed data between calls; each result lives only in what gets posted or in
 * caller-owned objects that the methods mutate.
 */
class NotificationViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    private val mvvmDataProcess: MvvmDataProcess = MvvmDataProcess(this)
    /**
     * Only updatePullRefreshing writes this, and only after its delay; nothing in this class posts
     * true.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    /**
     * Only updatePullLoading writes this, and only after its delay, to stop the load-more
     * indicator.
     */
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Receives either a new MessageNotification for a first page or the caller's bean with the new
     * page appended, depending on lastId.
     */
    val userNotificationLiveData = MutableLiveData<MessageNotification>()
    /**
     * Receives the very list the caller passed to getAlarmNotification, after the new alarms have
     * been added to it.
     */
    val messageAlarmViewLiveData = MutableLiveData<MutableList<MessageAlarm.ListBean>>()
    /**
     * Carries the server status whenever a notification request returns anything other than 200.
     */
    val userNotificationFailLiveData = MutableLiveData<Int>()
    /**
     * Carries the server status whenever an alarm request returns anything other than 200.
     */
    val messageAlarmFailViewLiveData = MutableLiveData<Int>()
    fun updatePullRefreshing(mstime: Long) {
        // Each call starts its own thread, so overlapping calls each post false when their own
        // sleep ends; postValue is needed because this runs off the main thread.
        thread {
            SystemClock.sleep(mstime)
            pullRefreshingLiveData.postValue(false)
        }
    }

    /**
     * Same delayed reset as updatePullRefreshing, but for the pull-loading state.
     */
    fun updatePullLoading(mstime: Long) {
        thread {
            SystemClock.sleep(mstime)
            pullLoadingLiveData.postValue(false)
        }
    }

    /**
     * 获取用户通知消息
     */
    fun getUserNotification(
        lastId: Int,
        pageSize: Int,
        random: Int,
        mOldDataBean: MessageNotification
    ) {
        mvvmDataProcess.onGetMessageNotification(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            lastId,
            pageSize,
            random,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // A 200 response with a missing or empty msgObjects, or an empty first string,
                    // posts nothing at all, so observers get neither data nor a failure status.
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects?.isNotEmpty()!!) {
                            val jsonstr = data.msgObjects!![0] as String
                            if (jsonstr.isEmpty()) return
                            try {
                                val mDataJsonObject =
                                    JSONObject(jsonstr)
                                val hasMore: Int
                                // A missing hasMore counts as 0, and the value is written into
                                // both the caller's bean and the new one, so whichever is posted
                                // carries the current flag.
                                hasMore = if (mDataJsonObject.has("hasMore")) {
                                    mDataJsonObject.getInt("hasMore")
                                } else {
                                    //默认是false
                                    0
                                }
                                mOldDataBean.hasMore = hasMore
                                val messageNotification = MessageNotification()
                                messageNotification.hasMore = hasMore
                                // Without an items key the posted bean still has hasMore set but
                                // gains no new items.
                                if (mDataJsonObject.has("items")) {
                                    val historyStr = mDataJsonObject.getString("items")
                                    LOG.d("historyStr: $historyStr")
                                    //history
                                    val historyBeanList=mOldDataBean.items
                                    val notificationBeanList=messageNotification.items

                                    val mJSONArrayhistoryStr =
                                        JSONArray(historyStr)
                                    val mCount = mJSONArrayhistoryStr.length()
                                    for (i in 0 until mCount) {
                                        // Each array element is read as a string and parsed again
                                        // as an object, so every element must itself be a JSON
                                        // object.
                                        val historyItemStr = mJSONArrayhistoryStr.getString(i)
                                        val historyItem = JSONObject(historyItemStr)
                                        val mHisIterator: Iterator<String> = historyItem.keys()
                                        val dataBean = MessageNotification.ItemsBean()
                                        //generate bean
                                        while (mHisIterator.hasNext()) {
                                            val key = mHisIterator.next().toString()
                                            if (key == "idMsg") {
                                                dataBean.idMsg = historyItem.getInt(key)
                                            } else if (key == "time") {
                                                dataBean.time = historyItem.getInt(key)
                                            } else if (key == "title") {
                                                dataBean.title = historyItem.getString(key)
                                            } else if (key == "content") {
                                                dataBean.content = historyItem.getString(key)
                                            }
                                        }
                                        LOG.d("dataBean: $dataBean")
                                        // Entries lacking a title or content are dropped. For
                                        // example, with lastId 0 and three items, one of them with
                                        // an empty title, the posted bean holds two items.
                                        if (dataBean.title.isNotEmpty() && dataBean.content.isNotEmpty()) {
                                            // Notifications carry no zone or daylight-saving
                                            // fields, so "0" is passed for both.
                                            dataBean.updateTime(dataBean.time, "0", "0")
                                            // lastId 0 means a first page built into the new bean;
                                            // any other value appends to mOldDataBean's existing
                                            // items.
                                            if (lastId == 0) {
                                                notificationBeanList.add(dataBean)
                                            } else {
                                                historyBeanList.add(dataBean)
                                            }
                                        }
                                    }
                                }
                                if (lastId == 0) {
                                    userNotificationLiveData.postValue(messageNotification)
                                } else {
                                    userNotificationLiveData.postValue(mOldDataBean)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        userNotificationFailLiveData.postValue(data.status)
                    }

                }
            }
        )
    }

    /**
     * Appends the parsed alarms to dataList, which the caller owns, and posts that same list, so
     * repeated calls with one list accumulate entries.
     */
    fun getAlarmNotification(dataList: MutableList<MessageAlarm.ListBean>) {
        mvvmDataProcess.onGetMessageAlarm(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects?.isNotEmpty()!!) {
                            val jsonstr = data.msgObjects!![0] as String
                            if (jsonstr.isEmpty()) return
                            val mDataJsonObject =
                                JSONObject(jsonstr)
                            //alarm Message
                            if (mDataJsonObject.has("list")) {
                                val listStr = mDataJsonObject.getString("list")
                                val alarmList = JSONArray(listStr)
                                val len = alarmList.length()
                                for (i in 0 until len) {
                                    val alarmItemStr = alarmList.getString(i)
                                    val alarmItem = JSONObject(alarmItemStr)
                                    val alarmIterator: Iterator<String> = alarmItem.keys()
                                    val dataBean = MessageAlarm.ListBean()
                                    while (alarmIterator.hasNext()) {
                                        val key = alarmIterator.next().toString()

                                        // Unrecognised keys are skipped. itemValue must be a JSON
                                        // array, and its elements are collected as strings into
                                        // itemValueList.
                                        if (key == "devIdInt") {
                                            dataBean.devIdInt = alarmItem.getInt(key)
                                        } else if (key == "timeZone") {
                                            dataBean.timeZone = alarmItem.getString(key)
                                        } else if (key == "time") {
                                            dataBean.time = alarmItem.getInt(key)
                                        } else if (key == "itemEvent") {
                                            dataBean.itemEvent = alarmItem.getInt(key)
                                        } else if (key == "itemName") {
                                            dataBean.itemName = alarmItem.getString(key)
                                        } else if (key == "dst") {
                                            dataBean.dst = alarmItem.getString(key)
                                        } else if (key == "productid") {
                                            dataBean.productid = alarmItem.getInt(key)
                                        } else if (key == "hubName") {
                                            dataBean.hubName = alarmItem.getString(key)
                                        } else if (key == "itemValue") {
                                            val mItemValueArr = alarmItem.getJSONArray(key)
                                            val itemValueSize = mItemValueArr.length()
                                            val mItemValueRecords: ArrayList<String> =
                                                ArrayList()
                                            for (j in 0 until itemValueSize) {
                                                val value = mItemValueArr.getString(j)
                                                LOG.e("value :$value")
                                                mItemValueRecords.add(value)
                                            }
                                            dataBean.itemValueList = mItemValueRecords
                                        }

                                    }
                                    // Time is adjusted with the alarm's own timeZone and dst,
                                    // which keep the bean's defaults if the server omitted them.
                                    dataBean.updateTime(dataBean.time, dataBean.timeZone, dataBean.dst)
                                    dataList.add(dataBean)
                                }
                                // Posted once, after the whole array has been added, so observers
                                // get one update per response.
                                messageAlarmViewLiveData.postValue(dataList)
                            }
                        }
                    } else {
                        messageAlarmFailViewLiveData.postValue(data.status)
                    }
                }
            }
        )
    }

    /**
     * 获取设备列表数据
     */
    fun sendGetDeviceList() {
        // Only onSuccess is overridden here; the raw response goes to anlayDevics, and the outcome
        // lands in mainCtrl.accountMger rather than in a LiveData.
        mvvmDataProcess.onGetDeviceListAll(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    try {
                        anlayDevics(data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * 解析设备列表
     */
    fun anlayDevics(data: AmMsgRespBean) {
        // Parsing runs on a new thread, so the try/catch in sendGetDeviceList never sees
        // exceptions thrown here; a malformed payload is caught on this worker thread instead.
        thread {
            // A non-200 status or an empty msgObjects leaves the stored device list untouched.
            if (data.status == 200) {
                if (data.msgObjects != null && data.msgObjects?.isNotEmpty()!!) {
                    val jsonstr = data.msgObjects!![0] as String
                    if (jsonstr.isEmpty() ) {
                        // An empty payload clears the stored list, which is treated as the account
                        // having no devices.
                        mainCtrl.accountMger.allDeviceList.clear()
                    }else{
                        // This is a plain substring test on the raw text: a payload with no "list"
                        // anywhere clears the stored devices, and any other payload goes to Gson.
                        if (jsonstr.contains("list")) {
                            val bean = try {
                                Gson().fromJson(
                                    jsonstr,
                                    DevicesBean::class.java
                                )
                            } catch (e: JsonParseException) {
                                e.printStackTrace()
                                null
                            }
                            // When Gson fails, the bean is null and the stored list stays as it
                            // was.
                            if (bean != null) {
                                val deviceList = bean.list
                                // The parsed list replaces the stored one through
                                // setAllDeviceList, while the clearing branches act on
                                // allDeviceList directly.
                                mainCtrl.accountMger.setAllDeviceList(deviceList)
                            }
                        } else {
                            mainCtrl.accountMger.allDeviceList.clear()
                        }
                    }
                }
            }
        }
    }
}

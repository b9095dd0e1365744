/*
 * Requests one page of cloud alarm history through MvvmDataProcess, parses the JSON reply into
 * JCCloudRecordBean items and publishes the result on alarmViewLiveData. A request with offset 0
 * yields a fresh bean, while a later offset appends to the caller's existing bean and republishes
 * it, so paging relies on the caller passing back the bean it received earlier. Separately,
 * one-shot timers reset the pull-refresh and pull-load flags to false after a delay, and
 * onStopTimer clears both flags at once and cancels the held timer.
 */
package com.lorrodex.history.viewModel

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.lorrodex.HubCtrl
import com.pellanor.JCCloudRecordBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryViewModel : BaseViewModel() {
    /**
     * Holds only the timer from the latest updatePullRefreshing or updatePullLoading call; each
     * call replaces the reference.
     */
    private var timer: Timer? = null
    private val mvvmDataProcess = MvvmDataProcess(this)
    private val LOG = LogCtrl.getLog()
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()

    val alarmViewLiveData = MutableLiveData<JCCloudRecordBean>()
    val alarmHasMoreViewLiveData = MutableLiveData<Int>()

    fun updatePullRefreshing(delayTime: Long) {
        // Timer(true) runs its task on a daemon thread, which is why the flag is set with
        // postValue rather than setValue.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    fun updatePullLoading(delayTime: Long) {
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /*完了停止定时*/
    fun onStopTimer() {
        // postValue lets this be called from any thread; both flags drop to false even when no
        // timer is pending.
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Server address, port and token come from HubCtrl.mCache; the other arguments are passed
     * through unchanged along with an empty event list. mOldDataBean's total and hasMore are
     * overwritten on every parsed reply, even when offset is 0 and that bean is not posted.
     */
    fun sendGetCloudAlarm(
        justVideo: Int,
        devIdInt: Int,
        offset: Int,
        pageSize: Int,
        random: Int,
        bTime: Int,
        eTime: Int,
        gLevel: Int,
        mOldDataBean: JCCloudRecordBean
    ) {
        val eventList: ArrayList<Int> = arrayListOf()
        mvvmDataProcess.onGetAlarmHistory(
            HubCtrl.mCache.amDomain,
            HubCtrl.mCache.amPort,
            HubCtrl.mCache.amToken,
            justVideo,
            devIdInt,
            offset,
            pageSize,
            random,
            bTime,
            eTime,
            gLevel,
            0,
            eventList,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(amMsgRespBean: AmMsgRespBean) {
                    // Only status 200 is handled; any other status, an empty msgObjects list or an
                    // empty first object leaves alarmViewLiveData untouched, so observers get no
                    // update for that request.
                    if (amMsgRespBean.status == 200) {
                        if (amMsgRespBean.msgObjects.isNullOrEmpty() || amMsgRespBean.msgObjects.size == 0) {

                        } else {
                            // Only the first message object is read, and its string form is parsed
                            // again as JSON.
                            val respons = amMsgRespBean.msgObjects[0].toString()
                            if (!respons.isEmpty()) {
                                try {
                                    val jsonObject = JSONObject(respons)
                                    // A missing hasMore or total defaults to 0.
                                    val hasMore =
                                        if (jsonObject.has("hasMore")) jsonObject.getInt("hasMore") else 0
                                    val total =
                                        if (jsonObject.has("total")) jsonObject.getInt("total") else 0

                                    mOldDataBean.total = total
                                    mOldDataBean.hasMore = hasMore
                                    val newData = JCCloudRecordBean()
                                    newData.total = total
                                    newData.hasMore = hasMore
                                    if (jsonObject.has("items")) {
                                        val str = jsonObject.getString("items")
                                        LOG.d("respons: $str")
                                        val itemsBeanList = mOldDataBean.items
                                        val itemsBeanRecordList = newData.items
                                        val jsonArray = JSONArray(str)
                                        var jcCloudRecordBean: JCCloudRecordBean.ItemsBean
                                        // Each array element is re-parsed from its string; keys
                                        // not listed in the when are ignored, and fields whose
                                        // keys are absent keep the ItemsBean defaults.
                                        for (i in 0 until jsonArray.length()) {
                                            val str1 = jsonArray.getString(i)
                                            val jsonObject1 = JSONObject(str1)
                                            val iterator = jsonObject1.keys()
                                            jcCloudRecordBean = JCCloudRecordBean.ItemsBean()
                                            while (iterator.hasNext()) {
                                                val key = iterator.next()
                                                val getString =
                                                    if (jsonObject1.getString(key) == null) "" else jsonObject1.getString(
                                                        key
                                                    )
                                                when (key) {
                                                    "alarmID" -> jcCloudRecordBean.alarmID =
                                                        jsonObject1.getInt(key)

                                                    "timeZone" -> jcCloudRecordBean.timeZone =
                                                        getString

                                                    "dst" -> jcCloudRecordBean.dst = getString
                                                    "time" -> jcCloudRecordBean.time =
                                                        jsonObject1.getInt(key)

                                                    "devIdInt" -> jcCloudRecordBean.devIdInt =
                                                        jsonObject1.getInt(key)

                                                    "itemEvent" -> jcCloudRecordBean.itemEvent =
                                                        jsonObject1.getInt(key)

                                                    "itemName" -> jcCloudRecordBean.itemName =
                                                        getString

                                                    "level" -> jcCloudRecordBean.level =
                                                        jsonObject1.getInt(key)
                                                }
                                            }
                                            // updateTime runs after every key is read so it sees
                                            // time, timeZone and dst together, whatever order the
                                            // keys arrive in.
                                            jcCloudRecordBean.updateTime(
                                                jcCloudRecordBean.time,
                                                jcCloudRecordBean.timeZone,
                                                jcCloudRecordBean.dst
                                            )
                                            // Example: offset 0 with 3 items posts a new bean
                                            // holding those 3; offset 20 with 3 items appends them
                                            // to mOldDataBean's list and posts that bean.
                                            if (offset == 0) {
                                                itemsBeanRecordList.add(jcCloudRecordBean)
                                            } else {
                                                itemsBeanList.add(jcCloudRecordBean)
                                            }
                                        }
                                    }
                                    if (offset == 0) {
                                        alarmViewLiveData.postValue(newData)
                                    } else {
                                        alarmViewLiveData.postValue(mOldDataBean)
                                    }
                                } catch (e: JSONException) {
                                    // One malformed item aborts the whole page: items already
                                    // appended to mOldDataBean stay there, but nothing is posted.
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}

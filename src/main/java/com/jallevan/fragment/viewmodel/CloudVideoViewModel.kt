/*
 * Sends cloud-service requests through MvvmDataProcess and reports each result by posting to a
 * MutableLiveData field that the UI observes. Every request takes its domain, port and token from
 * ipcCtrl.mCache. Fetched alarm records are parsed from JSON on a background thread. They are
 * appended to the caller's list and cached in ipcCtrl maps keyed by alarmID for each event type.
 * Later bookmark toggles update the same records in those maps, so every cached copy stays
 * consistent. The pull-refresh helpers only post false after a delay.
 */
package com.jallevan.fragment.viewmodel

import android.os.SystemClock
import android.widget.ImageView

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.jallevan.ipcCtrl
import com.pellanor.CloudBean
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback

import kotlin.concurrent.thread

import org.json.JSONArray
import org.json.JSONObject

class CloudVideoViewModel() : BaseViewModel() {
    private val LOG: LogCtrl = LogCtrl.getLog()
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()

    private val mvvmDataProcess = MvvmDataProcess(this)

    val alarmViewLiveData = MutableLiveData<MutableList<CloudBean.ItemsBean>>()

    /**
     * Receives the server status of every bookmark request, whether or not it was 200.
     */
    val bookmarkLiveData = MutableLiveData<Int>()

    /**
     * Posts true when the deleted set included the alarm id that the caller passed as current.
     */
    val delCouldLiveData = MutableLiveData<Boolean>()

    val bookmarkCancelLiveData = MutableLiveData<CloudBean.ItemsBean>()
    val bookmarkOKLiveData = MutableLiveData<CloudBean.ItemsBean>()

    /**
     * Carries 1 when the response has en == 1. Otherwise it carries the response code, but only
     * when that code is -1, -2 or -3.
     */
    val onCloudBuyLiveData = MutableLiveData<Int>()

    /**
     * Carries the raw status of each order request.
     */
    var planReturnLiveData = MutableLiveData<Int>()

    fun sendGetCloudBuy(devid: String?){
        mvvmDataProcess.onGetCloudBuy(ipcCtrl.mCache.amDomain, ipcCtrl.mCache.amPort, ipcCtrl.mCache.amToken, devid, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data : AmMsgRespBean) {
                try {
                    // Acts only on status 200 with a first message object that is a JSON string.
                    // For example, {"en":0,"code":-2} posts -2. {"en":0,"code":5} only logs the
                    // code, and a response without "en" posts nothing.
                    if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                        var item = data.msgObjects[0] as String
                        if (item.isEmpty()) return
                        var jsonObject = JSONObject(item)
                        if (jsonObject.has("en")) {
                            var en = jsonObject.getInt("en")
                            if (en == 1) {
                                onCloudBuyLiveData.postValue(1)
                            }else {
                                if (jsonObject.has("code")) {
                                    var code = jsonObject.getInt("code")
                                    if (code == -1){
                                        onCloudBuyLiveData.postValue(-1)
                                    }else if (code == -2) {
                                        onCloudBuyLiveData.postValue(-2)
                                    }else if (code == -3) {
                                        onCloudBuyLiveData.postValue(-3)
                                    }
                                    LOG.e(" code code:"+code)
                                }
                            }
                        }
                    }
                }catch (e: Exception){}
            }
        })
    }

    fun sendPayOrder(planName: String?, deviceId: Int, deviceName: String?, discountId: Int, payMethod: Int,
                     planId: Int) {
        val language = FCI.getLanguage()
        mvvmDataProcess.sendPostOrder(ipcCtrl.mCache.amDomain, ipcCtrl.mCache.amPort, ipcCtrl.mCache.amToken,
                planName, deviceId, deviceName, discountId, payMethod, planId, language, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // The status is posted without any check, so observers must interpret failures
                // themselves.
                planReturnLiveData.postValue(data.status)
            }
        })
    }

    /**
     * Starts a new thread on each call, sleeps mstime milliseconds on it, then posts false so the
     * refresh indicator closes after the delay.
     */
    fun updatePullRefreshing(mstime: Long) {
        thread() {
            SystemClock.sleep(mstime)
            pullRefreshingLiveData.postValue(false)
        }
    }

    fun updatePullLoading(mstime: Long) {
        thread() {
            SystemClock.sleep(mstime)
            pullLoadingLiveData.postValue(false)
        }
    }

    /**
     * Collects the alarmIDs of the checked items in list order. For example, checked ids 5 and 7
     * with curAlarmId 7 send [5, 7] and post true on success. With nothing checked, the request is
     * still sent with an empty list.
     */
    fun sendGetDelCloudAlarm(dataList: MutableList<CloudBean.ItemsBean> ,curAlarmId: Int){
        var isCurAlarmIdFlag = false
        var list = ArrayList<Int>()
        dataList.forEachIndexed { index, itemsBean ->
            if (itemsBean.isCheck) {
                list.add(itemsBean.alarmID)
                if (curAlarmId == itemsBean.alarmID) {
                    isCurAlarmIdFlag = true
                }
            }
        }
        LOG.e("onDelCloudAlarm SSS= "+ list.size)
        mvvmDataProcess.onDelCloudAlarm(ipcCtrl.mCache.amDomain, ipcCtrl.mCache.amPort, ipcCtrl.mCache.amToken,
                list, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // The flag was fixed when the method ran, so later changes to dataList do not
                // affect it.
                delCouldLiveData.postValue(isCurAlarmIdFlag)
            }
        })
    }

    fun sendGetCloudAlarm(justVideo: Int, devIdInt: Int?, offset: Int, pageSize: Int, random: Int,
                           begin: Int, end: Int, eventType: Int, gLevel: Int, dataList: MutableList<CloudBean.ItemsBean>){
        mvvmDataProcess.onGetCloudAlarm(ipcCtrl.mCache.amDomain, ipcCtrl.mCache.amPort, ipcCtrl.mCache.amToken,
                justVideo, devIdInt, offset, pageSize, random, begin, end,
                eventType, gLevel, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // The parsing runs off the callback thread. Results reach observers only through
                // postValue.
                thread() {
                    if (data.msgObjects != null&&data.msgObjects.isNotEmpty()) {
                        val item = data.msgObjects[0] as String
                        // An empty first message ends the thread without posting, so observers see
                        // no update.
                        if (item.isEmpty()) return@thread
                        val jsonObject = JSONObject(item)
                        if (jsonObject.has("items") ) {
                            // The items value is read as a string and re-parsed as an array, and
                            // each element is likewise re-parsed as an object.
                            val bresub = jsonObject.getString("items")
                            val jsonItems = JSONArray(bresub)
                            val numItems = jsonItems.length()
                            for (i in 0 until numItems) {
                                val itemBar = jsonItems.getString(i)
                                val jItem = JSONObject(itemBar)
                                // Only the eight listed keys are copied. Unknown keys are ignored,
                                // and missing ones leave the bean's default values.
                                val keysItem: Iterator<String> = jItem.keys()
                                val itemData = CloudBean.ItemsBean()
                                while (keysItem.hasNext()) {
                                    val jNext = keysItem.next()
                                    if (jNext == "alarmID") {
                                        itemData.alarmID = jItem.getInt(jNext)
                                    } else if (jNext == "timeZone") {
                                        itemData.timeZone = jItem.getString(jNext)
                                    } else if (jNext == "time") {
                                        itemData.time = jItem.getInt(jNext)
                                    } else if (jNext == "photoUrl") {
                                        itemData.photoUrl = jItem.getString(jNext)
                                    } else if (jNext == "videoUrl") {
                                        itemData.videoUrl = jItem.getString(jNext)
                                    } else if (jNext == "dst") {
                                        itemData.dst = jItem.getString(jNext)
                                    } else if (jNext == "itemEvent") {
                                        itemData.itemEvent = jItem.getInt(jNext)
                                    } else if (jNext == "bookmark") {
                                        itemData.bookmark = jItem.getInt(jNext)
                                    }
                                }
                                // Records lacking either a photoUrl or a videoUrl are dropped
                                // entirely and are neither listed nor cached.
                                if (itemData.photoUrl.isNullOrEmpty() || itemData.videoUrl.isNullOrEmpty()) {
                                } else{
                                    itemData.updateTime(itemData.time, itemData.timeZone, itemData.dst)
                                    // The caller's own list is mutated from this background
                                    // thread, and that same instance is posted below.
                                    dataList.add(itemData)
                                    // The eventType chooses which ipcCtrl map caches the record.
                                    // Keys are alarmIDs, so a repeated id replaces the earlier
                                    // record. Other event types add the record only to dataList.
                                    if (eventType == Config.EVENT_TYPE.all) {
                                        ipcCtrl.allAiDataList.put(itemData.alarmID, itemData)
                                    }else if (eventType == Config.EVENT_TYPE.move) {
                                        ipcCtrl.moveAiDataList.put(itemData.alarmID, itemData)
                                    }else if (eventType == Config.EVENT_TYPE.cry) {
                                        ipcCtrl.cryAiDataList.put(itemData.alarmID, itemData)
                                    }else if (eventType == Config.EVENT_TYPE.collect){
                                        ipcCtrl.bookMarkAiDataList.put(itemData.alarmID, itemData)
                                    }
                                }
                            }
                        }
                        // Posted even when "items" is absent, in which case observers receive the
                        // list unchanged.
                        alarmViewLiveData.postValue(dataList)
                    }
                }
            }
        })
    }

    /**
     * Toggles the bookmark. A stored 0 sends 1, and any other value sends 0, so a bean with
     * bookmark 1 sends 0 and ends up cancelled.
     */
    fun sendSetBookMark(bean: CloudBean.ItemsBean, view: ImageView){
        var bookmark = 0
        if (bean.bookmark == 0) bookmark = 1
        var finalBookmark = bookmark
        mvvmDataProcess.onSetBookMark(ipcCtrl.mCache.amDomain, ipcCtrl.mCache.amPort, ipcCtrl.mCache.amToken,
                bean.alarmID, bookmark, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // Local state and the icon change only on status 200. Any other status leaves the
                // bean and the maps untouched.
                if (data.status == 200){
                    bean.bookmark = finalBookmark

                    // The same alarm may be cached under several event types, so all four maps are
                    // updated. The safe call skips maps that lack the id.
                    ipcCtrl.allAiDataList.get(bean.alarmID)?.bookmark = finalBookmark
                    ipcCtrl.moveAiDataList.get(bean.alarmID)?.bookmark = finalBookmark
                    ipcCtrl.cryAiDataList.get(bean.alarmID)?.bookmark = finalBookmark
                    ipcCtrl.bookMarkAiDataList.get(bean.alarmID)?.bookmark = finalBookmark
                    // A value of 1 switches to the collected icon and notifies bookmarkOKLiveData.
                    // A value of 0 notifies bookmarkCancelLiveData and restores the plain icon.
                    if (finalBookmark == 1){
                        view.setImageResource(R.drawable.collection_icon)
                        bookmarkOKLiveData.postValue(bean)
                    }else{
                        bookmarkCancelLiveData.postValue(bean)
                        view.setImageResource(R.drawable.not_collection_icon)
                    }
                }
                // Posted after the branch above, for both successful and failed statuses.
                bookmarkLiveData.postValue(data.status)
            }
        })
    }


}

/*
 * A ViewModel that sends a device's cloud-service requests through MvvmDataProcess: purchase
 * status, placing an order, paged alarm history, deleting alarms and toggling bookmarks. Each
 * request passes the domain, port and token held in mCache, and results reach the UI only through
 * the MutableLiveData fields, by postValue, so callbacks and worker threads can publish them.
 * History responses are parsed into ItemsBean objects, which are also stored in shared maps on
 * ipcCtrl keyed by alarmID, one map per event type. A bookmark change writes the new mark back
 * into every one of those maps that holds the alarm, so cached pages stay consistent with the
 * record just changed.
 */
package com.alvelor.viewmodel

import android.os.SystemClock
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.Config.EVENT_TYPE
import com.base.utils.FCI
import com.jallevan.ipcCtrl
import com.jallevan.ipcCtrl.mCache
import com.pellanor.JCCloudRecordBean
import com.module.ipc.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no request state of its own between calls; every callback captures what it needs from the
 * call that made it.
 */
class CloudVideoViewModel : BaseViewModel()
{
    private val LOG = LogCtrl.getLog()
    /**
     * Each of the two pull flags is reset to false by its update method after a delay, not when a
     * request finishes.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Built with this ViewModel as its owner; every network call in this class goes through it.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)
    /**
     * Receives the merged list of the caller's existing items plus each newly parsed page.
     */
    val alarmViewLiveData = MutableLiveData<MutableList<JCCloudRecordBean.ItemsBean>>()
    /**
     * Receives the raw status of every bookmark response, including failures.
     */
    val bookmarkLiveData = MutableLiveData<Int>()
    /**
     * Posted true when the deleted set included the alarm the caller marked as current.
     */
    val delCouldLiveData = MutableLiveData<Boolean>()
    val bookmarkCancelLiveData = MutableLiveData<JCCloudRecordBean.ItemsBean>()
    val bookmarkOKLiveData = MutableLiveData<JCCloudRecordBean.ItemsBean>()

    /**
     * Holds 1 when the purchase reply has en equal to 1, or the codes -1, -2 or -3 from the
     * reply's "code" field.
     */
    val onCloudBuyLiveData = MutableLiveData<Int>()

    /**
     * Reads only the first msgObject as a JSON string. Nothing is posted on a non-200 status, on
     * an empty reply, or when "en" is missing. Any exception from the cast or the JSON parsing is
     * caught, so a malformed reply also ends without a post.
     */
    fun sendGetCloudBuy(devid: String){
        mvvmDataProcess.onGetCloudBuy(mCache.amDomain, mCache.amPort, mCache.amToken, devid,object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                try {
                    if (data.status == 200) {
                        if ((data.msgObjects != null) && data.msgObjects.isNotEmpty()) {
                            val str = data.msgObjects[0] as String
                            // This return leaves onSuccess only, so an empty string posts nothing.
                            if (str.isEmpty()) return

                            val jsonObj = JSONObject(str)
                            if (jsonObj.has("en")) {
                                if (jsonObj.getInt("en") == 1) {
                                    onCloudBuyLiveData.postValue(1)
                                }else{
                                    if (jsonObj.has("code")) {
                                        // A code other than -1, -2 or -3 is only logged; observers
                                        // see no change for it.
                                        val code = jsonObj.getInt("code")
                                        if (code == -1) {
                                            onCloudBuyLiveData.postValue(-1)
                                        }else if (code == -2) {
                                            onCloudBuyLiveData.postValue(-2)
                                        }else if (code == -3) {
                                            onCloudBuyLiveData.postValue(-3)
                                        }
                                        LOG.e(" code code:$code")
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Carries the order response's status code unchanged, whatever its value.
     */
    var planReturnLiveData = MutableLiveData<Int>()

    fun sendPayOrder(planName: String,
                     deviceId: Int,
                     deviceName: String?,
                     discountId: Int,
                     payMethod: Int,
                     planId: Int) {
        // The current app language is sent with the order.
        val lang = FCI.getLanguage()
        mvvmDataProcess.sendPostOrder(mCache.amDomain,
                                        mCache.amPort,
                                        mCache.amToken,
                                        planName,
                                        deviceId,
                                        deviceName,
                                        discountId,
                                        payMethod,
                                        planId,
                                        lang,
                                        object : MvvmRequestCallback<AmMsgRespBean> {
                                            override fun onSuccess(data: AmMsgRespBean) {
                                                planReturnLiveData.postValue(data.status)
                                            }
                                        })
    }

    /**
     * Each call starts its own thread that sleeps mstime milliseconds and then posts false.
     * Overlapping calls therefore each post false, the earliest to expire first.
     */
    fun updatePullRefreshing(mstime: Long) {
        thread {
            SystemClock.sleep(mstime)
            pullRefreshingLiveData.postValue(false)
        }
    }

    /**
     * Works the same way as updatePullRefreshing, but for the load-more flag.
     */
    fun updatePullLoading(mstime: Long) {
        thread {
            SystemClock.sleep(mstime)
            pullLoadingLiveData.postValue(false)
        }
    }

    /**
     * Counts checked items but stops as soon as a second one is found, so the result is only 0, 1
     * or 2. For example, with five checked items it returns 2 after reaching the second, which is
     * enough to tell none, one and several apart.
     */
    fun HaveCheckDevCount(dataList : MutableList<JCCloudRecordBean.ItemsBean>) : Int {
        var checkedNum = 0
        for (i in 0 until dataList.size) {
            if (dataList[i].isCheck) {
                checkedNum++
                if (checkedNum > 1) {
                    return checkedNum
                }
            }
        }
        return checkedNum
    }

    /**
     * Collects the alarmIDs of all checked items and notes whether curAlarmId is among them. The
     * delete request is sent even when nothing is checked, in which case the list is empty.
     */
    fun sendGetDelCloudAlarm(dataList : MutableList<JCCloudRecordBean.ItemsBean>,curAlarmId : Int) {
        var bfindCurAlarmId = false
        val delAIds = ArrayList<Int>()
        for (i in dataList.indices) {
            if (dataList[i].isCheck) {
                delAIds.add(dataList[i].alarmID)
                if (curAlarmId == dataList[i].alarmID) {
                    bfindCurAlarmId = true
                }
            }
        }

        mvvmDataProcess.onDelCloudAlarm(mCache.amDomain,
                                            mCache.amPort,
                                            mCache.amToken,
                                            delAIds,
                                            object : MvvmRequestCallback<AmMsgRespBean> {
                                            override fun onSuccess(data: AmMsgRespBean) {
                                                // The flag was fixed before the request was sent;
                                                // the callback posts that captured value whatever
                                                // status came back.
                                                delCouldLiveData.postValue(bfindCurAlarmId)
                                            }})
    }

    /**
     * Turns the UI event type into request filters. move and cry each give a one-element event
     * list. collect sends an empty list with justMark set to 1. all, or any other value, sends an
     * empty list with justMark 0. gLevel is always the default.
     */
    fun sendGetHistoryAlarm(devIdInt: Int,
                            offset : Int,
                             pageSize : Int,
                             random : Int,
                             bTime : Int,
                             eTime : Int,
                             justVideo: Int,
                             eventType:Int,
                             dataList:MutableList<JCCloudRecordBean.ItemsBean>) {
        var gLevel = EVENT_TYPE.gLevelDef
        var justMark = 0
        val evetList = ArrayList<Int>()
        if (eventType==EVENT_TYPE.move) {
            evetList.add(EVENT_TYPE.move)
        } else if (eventType==EVENT_TYPE.cry) {
            evetList.add(EVENT_TYPE.cry)
        } else if (eventType==EVENT_TYPE.collect) {
            justMark = 1
        } else if (eventType==EVENT_TYPE.all) {
        }

        // eventType is forwarded as well, because the parser uses it to choose which ipcCtrl cache
        // map receives the items.
        sendGetHistory(justVideo,
            gLevel,
            justMark,
            evetList,
            devIdInt,
            offset,
            pageSize,
            random,
            bTime,
            eTime,
            eventType,
            dataList)
    }

    /**
     * Sends one history page request, then parses its reply. The parsed items are appended to a
     * copy of dataList, which is then posted to alarmViewLiveData.
     */
    fun sendGetHistory(justVideo: Int,
                       gLevel: Int,
                       justMark: Int,
                       evetList: ArrayList<Int>,
                       devIdInt: Int,
                       offset: Int,
                       pageSize: Int,
                       random: Int,
                       bTime: Int,
                       eTime: Int,
                       eventType: Int,
                       dataList: MutableList<JCCloudRecordBean.ItemsBean>) {
        // The copy is taken when the request is sent, so later changes the caller makes to
        // dataList do not appear in the posted result.
        val items: MutableList<JCCloudRecordBean.ItemsBean> = ArrayList(dataList)
        mvvmDataProcess.onGetAlarmHistory(mCache.amDomain,
                                            mCache.amPort,
                                            mCache.amToken,
                                            justVideo,
                                            devIdInt,
                                            offset,
                                            pageSize,
                                            random,
                                            bTime,
                                            eTime,
                                            gLevel,
                                            justMark,
                                            evetList,
                                            object : MvvmRequestCallback<AmMsgRespBean> {
                                                override fun onSuccess(data: AmMsgRespBean) {
                                                    // Parsing runs on a worker thread into a copy of the
                                                    // caller's list, which leaves only through postValue, so
                                                    // the list a page shows is never changed off the main thread.
                                                    thread {
                                                        // An exception at any point, such as a non-string
                                                        // first msgObject or a non-numeric field read with
                                                        // getInt, drops the whole page and posts nothing for
                                                        // this response.
                                                        try {
                                                        if ((data.msgObjects != null) && data.msgObjects.isNotEmpty()) {

                                                            // Only the first msgObject is read; any further
                                                            // entries are ignored.
                                                            val str = data.msgObjects[0] as String
                                                            if (str.isEmpty()) return@thread

                                                            val jsonObj = JSONObject(str)
                                                            var k: String
                                                            var v: String?
                                                            var itemJC: JCCloudRecordBean.ItemsBean? = null
                                                            if (jsonObj.has("items")) {
                                                                // The array is read as JSON text and parsed again,
                                                                // and each element is likewise re-parsed from its
                                                                // string form.
                                                                v = jsonObj.getString("items")
                                                                val itmelist = JSONArray(v)
                                                                for (i in 0 until itmelist.length()) {
                                                                    val str1 = itmelist.getString(i)
                                                                    val jsonObj1 = JSONObject(str1)
                                                                    // Keys are handled in whatever order the object
                                                                    // yields them. Unknown keys are ignored, and absent
                                                                    // keys leave the bean's own default values.
                                                                    val it = jsonObj1.keys()
                                                                    itemJC = JCCloudRecordBean.ItemsBean()
                                                                    while (it.hasNext()) {
                                                                        k = it.next().toString()
                                                                        when (k) {
                                                                            "alarmID" -> itemJC.alarmID = jsonObj1.getInt(k)
                                                                            "timeZone" -> itemJC.timeZone = jsonObj1.getString(k)
                                                                            "time" -> itemJC.time = jsonObj1.getInt(k)
                                                                            "photoUrl" -> itemJC.photoUrl = jsonObj1.getString(k)
                                                                            "videoUrl" -> itemJC.videoUrl = jsonObj1.getString(k)
                                                                            "dst" -> itemJC.dst = jsonObj1.getString(k)
                                                                            "itemEvent" -> itemJC.itemEvent = jsonObj1.getInt(k)
                                                                            "bookmark" -> itemJC.bookmark = jsonObj1.getInt(k)
                                                                        }
                                                                    }
                                                                    // An item is kept only when both photoUrl and
                                                                    // videoUrl are non-null and non-empty; any other
                                                                    // item is left out of both the list and the caches.
                                                                    if (itemJC.photoUrl != null && itemJC.photoUrl.isNotEmpty()
                                                                        && itemJC.videoUrl != null && itemJC.videoUrl.isNotEmpty()) {
                                                                        // Called only after all keys are read, because time,
                                                                        // timeZone and dst can arrive in any order.
                                                                        itemJC.updateTime(itemJC.time, itemJC.timeZone, itemJC.dst)

                                                                        items.add(itemJC)

                                                                        // The map is chosen by the requested eventType, not
                                                                        // by the item's own itemEvent. A repeated alarmID
                                                                        // replaces the earlier entry, and an eventType
                                                                        // outside these four values caches nothing.
                                                                        if (eventType == EVENT_TYPE.all) {
                                                                            ipcCtrl.allAiDataList[itemJC.alarmID] = itemJC
                                                                        } else if (eventType == EVENT_TYPE.move) {
                                                                            ipcCtrl.moveAiDataList[itemJC.alarmID] = itemJC
                                                                        } else if (eventType == EVENT_TYPE.cry) {
                                                                            ipcCtrl.cryAiDataList[itemJC.alarmID] = itemJC
                                                                        } else if (eventType == EVENT_TYPE.collect) {
                                                                            ipcCtrl.bookMarkAiDataList[itemJC.alarmID] = itemJC
                                                                        }
                                                                    }
                                                                }

                                                            }

                                                            // The copy holds the caller's items with this page
                                                            // appended, so paged loads accumulate; it is posted
                                                            // even when no "items" key was present.
                                                            alarmViewLiveData.postValue(items)
                                                        }

                                                        } catch (e: Exception) {
                                                        }
                                                    }//thread
                                                }
                                            })
    }

    /**
     * Toggles the bookmark: a current value of 0 requests 1, and any other value requests 0. For
     * example, a bookmark of 1 gives mark 0, which cancels the bookmark.
     */
    fun sendSetBookMark(recordBeanJC : JCCloudRecordBean.ItemsBean, view: ImageView){
        var mark =0
        if (recordBeanJC.bookmark==0) {
            mark=1
        }

        mvvmDataProcess.onSetBookMark(mCache.amDomain,
                                        mCache.amPort,
                                        mCache.amToken,
                                        recordBeanJC.alarmID,
                                        mark,
                                        object : MvvmRequestCallback<AmMsgRespBean> {
                                        override fun onSuccess(data: AmMsgRespBean) {
                                            if (data.status == 200) {
                                                // The local bean and the caches change only when the
                                                // server returns 200; any other status leaves them
                                                // as they were.
                                                recordBeanJC.bookmark = mark

                                                // The safe calls update only the maps that already
                                                // hold this alarmID, so an alarm cached under
                                                // several event types gets the new mark in each of
                                                // them.
                                                ipcCtrl.allAiDataList[recordBeanJC.alarmID]?.bookmark = mark
                                                ipcCtrl.moveAiDataList[recordBeanJC.alarmID]?.bookmark = mark
                                                ipcCtrl.cryAiDataList[recordBeanJC.alarmID]?.bookmark = mark
                                                ipcCtrl.bookMarkAiDataList[recordBeanJC.alarmID]?.bookmark = mark

                                                // The icon and the specific LiveData follow the mark
                                                // that was sent, which now matches the server.
                                                if (mark == 1) {
                                                    view.setImageResource(R.drawable.collection_icon)
                                                    bookmarkOKLiveData.postValue(recordBeanJC)
                                                } else {
                                                    bookmarkCancelLiveData.postValue(recordBeanJC)
                                                    view.setImageResource(R.drawable.not_collection_icon)
                                                }
                                            }
                                            // Posted for every response, after the specific OK or
                                            // Cancel post on success, so observers can react to
                                            // failures as well.
                                            bookmarkLiveData.postValue(data.status)
                                        }
                                    })
    }
}

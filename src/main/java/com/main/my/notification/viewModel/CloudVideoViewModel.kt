/*
 * Manages cloud alarm records for a list screen, reaching the server through MvvmDataProcess with
 * the domain, port and token held in mainCtrl.mCache. sendGetCloudAlarm fetches one page, turns
 * its JSON into ItemsBean objects on a worker thread, then appends them to the caller's list on
 * the main thread and publishes that list through alarmViewLiveData. sendGetDelCloudAlarm sends
 * the IDs of checked items for deletion. The two pull flags are reset to false after a delay, so a
 * refresh or load spinner stops once the delay has passed.
 */
package com.main.my.notification.viewModel

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.main.mainCtrl
import com.main.my.notification.mode.CloudBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.renrofen.onResult
import org.json.JSONArray
import org.json.JSONObject
import kotlin.concurrent.thread

class CloudVideoViewModel : BaseViewModel(){

    private val LOG : LogCtrl = LogCtrl.getLog()
    /**
     * Within this class the flag is only ever posted false, after the delay in
     * updatePullRefreshing.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()

    private val mvvmDataProcess: MvvmDataProcess = MvvmDataProcess(this)

    /**
     * Holds the same list instance that was passed to sendGetCloudAlarm, so it grows across pages.
     */
    val alarmViewLiveData :  MutableLiveData<MutableList<CloudBean.ItemsBean>> = MutableLiveData()

    /**
     * mstime is in milliseconds. For example, 1500 clears the flag after about 1.5 s. The sleep
     * runs on a new thread so the caller is not blocked, which is also why postValue is used here.
     */
    fun updatePullRefreshing(mstime: Long) {
        thread {
            SystemClock.sleep(mstime)
            onResult.Success(false)
            pullRefreshingLiveData.postValue(false)
        }
    }

    /**
     * Same delayed reset as updatePullRefreshing, but for the load-more flag.
     */
    fun updatePullLoading(mstime: Long) {
        thread {
            SystemClock.sleep(mstime)
            onResult.Success(false)
            pullLoadingLiveData.postValue(false)
        }
    }

    /**
     * Runs on a new thread. For three items where only the second is checked, the sent list holds
     * just that item's alarmID. If nothing is checked, an empty list is still sent.
     */
    fun sendGetDelCloudAlarm(dataList: MutableList<CloudBean.ItemsBean>) {
        thread {
            var list = mutableListOf<Int>()

            for (i in 0 until dataList.size) {
                if (dataList[i].isCheck) {
                    list.add(dataList[i].alarmID)
                }
            }

            // The success callback does nothing, so neither dataList nor alarmViewLiveData changes
            // after a deletion.
            mvvmDataProcess.onDelCloudAlarm(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                list,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override  fun onSuccess(data: AmMsgRespBean) {

                    }
                })
        }
    }

    // Parses the "items" of the first returned message into dataList and publishes it
    fun sendGetCloudAlarm(justVideo: Int,
                          devIdInt: Int,
                          offset: Int,
                          pageSize: Int,
                          random: Int,
                          bTime: Int,
                          eTime: Int,
                          eventType: Int,
                          gLevel: Int,
                          dataList: MutableList<CloudBean.ItemsBean>) {

        // Unlike deletion, the request is started on the calling thread. Only the response parsing
        // is moved to a worker thread.
        mvvmDataProcess.onGetCloudAlarm(mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            justVideo,
            devIdInt,
            offset,
            pageSize,
            random,
            bTime,
            eTime,
            eventType,
            gLevel,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Parsing runs on its own thread, so results are handed to the main thread
                    // before touching the caller's list.
                    thread {
                        // Any status other than 200, or missing msgObjects, ends the thread
                        // without posting, so observers keep the previous list.
                        if (data.status == 200 && data.msgObjects != null) {
                            var msgObjects = data.msgObjects
                            // An empty msgObjects array, or an empty first element, also ends the
                            // thread without posting.
                            if (msgObjects.isEmpty()) {
                                return@thread
                            }

                            var msgObjectsStr = msgObjects[0].toString()
                            if (msgObjectsStr.isEmpty()) {
                                return@thread
                            }

                            val jsonObject = JSONObject(msgObjectsStr)
                            if (jsonObject.has("items")) {
                                // The "items" array and each of its elements are read as strings
                                // and then parsed again into JSON types.
                                val items = jsonObject.getString("items")
                                val jsonArray = JSONArray(items)
                                val newItems = mutableListOf<CloudBean.ItemsBean>()
                                for (i in 0 until jsonArray.length()) {
                                    val item = jsonArray.getString(i)
                                    val itemObj = JSONObject(item)
                                    val keys = itemObj.keys()
                                    var itemBean = CloudBean.ItemsBean()
                                    // Keys not listed are ignored. A missing key leaves that field
                                    // as the ItemsBean constructor set it.
                                    while (keys.hasNext()) {

                                        when(val key = keys.next()) {
                                            "alarmID" -> itemBean.alarmID = itemObj.getInt(key)
                                            "timeZone" -> itemBean.timeZone = itemObj.getString(key)
                                            "time" ->  itemBean.time = itemObj.getInt(key)
                                            "photoUrl" -> itemBean.photoUrl = itemObj.getString(key)
                                            "videoUrl" -> itemBean.videoUrl = itemObj.getString(key)
                                            "dst" -> itemBean.dst = itemObj.getString(key)
                                            "itemEvent" -> itemBean.itemEvent = itemObj.getInt(key)
                                        }
                                    }

                                    // This call comes after the key loop so that time, timeZone
                                    // and dst are all filled in, whatever order the keys arrive
                                    // in.
                                    itemBean.updateTime(itemBean.time, itemBean.timeZone, itemBean.dst)
                                    // Items are later appended to the caller's list without clearing it,
                                    // so paging with a growing offset accumulates results.
                                    newItems.add(itemBean)
                                }


                                // The caller's list instance itself is published, not a copy.
                                Handler(Looper.getMainLooper()).post {
                                    // This runs on the main looper because LiveData.value may only
                                    // be set from the main thread.
                                    dataList.addAll(newItems)
                                    alarmViewLiveData.value = dataList
                                }
                            }
                        }
                    }
                }
            })
    }
}

/*
 * Fetches a device's alarm history from the cloud alarm service and exposes it, along with the
 * pull-to-refresh and load-more flags, as LiveData for a history screen. Both sendGetCloudAlarm
 * overloads send a request through MvvmDataProcess using the domain, port and token cached on
 * mainCtrl. They parse the first JSON message of the response into HistoryCloudBean items and post
 * one bean to alarmViewLiveData. A zero offset builds a fresh bean, while any other offset appends
 * to the bean the caller passes in, so paging relies on passing the same bean back on each call.
 * The timer methods clear the refreshing and loading flags after a delay, and onStopTimer clears
 * both at once.
 */
package com.main.my.notification.viewModel

import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.Config
import com.main.mainCtrl
import com.main.my.notification.history.mode.HistoryCloudBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryViewModel : BaseViewModel() {

    private val mvvmDataProcess = MvvmDataProcess(this)
    /**
     * Holds only the most recently created delay timer; each update method replaces it, and
     * onStopTimer cancels whichever one is held at that moment.
     */
    private var timer: Timer? = null
    private val LOG = LogCtrl.getLog()

    /**
     * This class only ever posts false to these two flags; setting them to true is left to
     * callers.
     */
    val pullRefreshingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val pullLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    //云端返回的告警列表
    val alarmViewLiveData: MutableLiveData<HistoryCloudBean> = MutableLiveData()
    val alarmHasMoreViewLiveData: MutableLiveData<Int> = MutableLiveData()


    //延迟 delayTime 毫秒后自动取消刷新
    fun updatePullRefreshing(delayTime: Long) {
        // Timer(true) runs its task on a daemon thread, so it does not keep the process alive.
        // Because the task runs off the main thread, it must use postValue instead of setValue.
        timer = Timer(true)
        val timerTask = object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }
        // Example: with delayTime 3000, false reaches pullRefreshingLiveData about three seconds
        // after the call.
        timer?.schedule(timerTask, delayTime)
    }

    //延迟 delayTime 毫秒后自动取消加载
    fun updatePullLoading(delayTime: Long) {
        timer = Timer(true)
        val timerTask = object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }
        timer?.schedule(timerTask, delayTime)
    }

    //立即取消刷新和加载，并停止定时器
    fun onStopTimer() {
        // Both flags are cleared first, so the indicators stop even when no timer is held.
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        // cancel() drops the timer's pending task. Nulling the field means a repeated call only
        // posts false again.
        timer?.run {
            cancel()
            timer = null
        }

    }


    //获取告警历史
    fun sendGetCloudAlarm(justVideo: Int, devIdInt: Int, offset: Int, pageSize: Int, random: Int, bTime: Int, eTime: Int, gLevel: Int, mOldDataBean: HistoryCloudBean) {

        // An empty event list is sent here, unlike the main-page overload, which fills it with ten
        // CatEvent codes.
        var itemTmp = ArrayList<Int>()


        // Only onSuccess is handled, so a failed request posts nothing and the pull flags are left
        // to the timers or to onStopTimer.
        mvvmDataProcess.onGetAlarmHistory(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,
                justVideo, devIdInt, offset, pageSize, random, bTime, eTime, gLevel, 0,
                itemTmp, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                //解析告警列表
                if ((data.status == 200) && (data.msgObjects != null) && data.msgObjects.isNotEmpty()) {

                    // Only the first message object is parsed, and its toString() must be the JSON
                    // text. An empty string returns without posting anything.
                    var resbonce = data.msgObjects[0].toString()
                    if (resbonce.isEmpty())
                        return

                    // Any JSONException, including getInt on a non-integer value, abandons the
                    // page and posts nothing. Items already appended to the caller's bean stay in
                    // it.
                    try {
                        val jsonObject = JSONObject(resbonce)

                        //总数 & 是否还有更多数据
                        var hasMore = 0
                        // A missing hasMore or total key leaves the value at 0.
                        var total = 0
                        if (jsonObject.has("hasMore")) {
                            hasMore = jsonObject.getInt("hasMore")
                        }

                        if (jsonObject.has("total")) {
                            total = jsonObject.getInt("total")
                        }

                        //使用旧的
                        mOldDataBean.total = total
                        // The caller's bean receives the new counts even when offset is 0, where
                        // it is not the bean that gets posted.
                        mOldDataBean.hasMore = hasMore

                        // Fresh bean filled and posted only when offset is 0, as on a first page
                        // or a refresh.
                        var finalData = HistoryCloudBean()
                        finalData.total = total
                        finalData.hasMore = hasMore


                        //告警数据
                        if (jsonObject.has("items")) {
                            val alarm_infoTmp = jsonObject.getString("items")

                            var oldDataArray: MutableList<HistoryCloudBean.ItemsBean> = mOldDataBean.items
                            var alarm_AllArray: MutableList<HistoryCloudBean.ItemsBean> = finalData.items

                            // "items" is read as text and re-parsed, so it must hold a JSON array
                            // whose elements are JSON objects.
                            val jsonArray = JSONArray(alarm_infoTmp)
                            var count = jsonArray.length()
                            for (index in 0 until count) {

                                //解析单个数据
                                val json_item_otmp = jsonArray.getString(index)
                                var objectTmp = JSONObject(json_item_otmp)
                                // Keys are visited in the order JSONObject yields them. Unknown
                                // keys are ignored, and a missing key leaves that field at the
                                // bean's default.
                                var devItem = objectTmp.keys()
                                var itmBean = HistoryCloudBean.ItemsBean()

                                while (devItem.hasNext()) {      //遍历 单个项目
                                    val keyStr = devItem.next().toString()
                                    var valueStr: String? = objectTmp.getString(keyStr)

                                    if (valueStr == null) {
                                        valueStr = ""
                                    }

                                    when (keyStr) {
                                        "alarmID" -> itmBean.alarmID = objectTmp.getInt(keyStr)
                                        "timeZone" -> itmBean.timeZone = valueStr
                                        "dst" -> itmBean.dst = valueStr
                                        "time" -> itmBean.time = objectTmp.getInt(keyStr)
                                        "devIdInt" -> itmBean.devIdInt = objectTmp.getInt(keyStr)
                                        "itemEvent" -> itmBean.itemEvent = objectTmp.getInt(keyStr)
                                        "itemName" -> itmBean.itemName = valueStr
                                        "itemValue" -> {
                                            // "itemValue" must be a JSON array. Each element is
                                            // stored through getString, so numbers are kept as
                                            // their text form.
                                            var jArrSarray = objectTmp.getJSONArray(keyStr)
                                            var valueCount = jArrSarray.length()
                                            var itemVlue = arrayListOf<String>()

                                            for (indexValue in 0 until valueCount) {

                                                //解析单个数据
                                                var jObject = jArrSarray.getString(indexValue)
                                                LOG.e("value :$jObject")
                                                itemVlue.add(jObject)
                                            }
                                            itmBean.itemValueList = itemVlue

                                        }
                                    }
                                }

                                // Called after every key has been read, so it sees time, timeZone
                                // and dst together whatever order the keys came in.
                                itmBean.updateTime(itmBean.time, itmBean.timeZone, itmBean.dst)

                                // Example: offset 0 with 20 items posts a new bean holding those
                                // 20. A later call with offset 20 appends the next 20 to the
                                // caller's list, bringing it from 20 to 40.
                                if (offset == 0)
                                    alarm_AllArray.add(itmBean)
                                else
                                    oldDataArray.add(itmBean);
                            }
                        }

                        if (offset == 0) {
                            // Each successful parse posts exactly one bean: the fresh one for
                            // offset 0, otherwise the caller's accumulated bean.
                            alarmViewLiveData.postValue(finalData)
                        } else {
                            alarmViewLiveData.postValue(mOldDataBean)
                        }


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })

    }


    //获取告警历史  --->  主页显示最新的告警，首次返回会是最新的3条
    fun sendGetCloudAlarm(devIdInt: Int, offset: Int, pageSize: Int, random: Int, bTime: Int, eTime: Int, mOldDataBean: HistoryCloudBean, isMainPage: Boolean) {

        // The main-page variant fixes the level at EVENT_TYPE.all, sends justVideo as 0 and
        // restricts the request to the ten CatEvent codes below.
        var level = Config.EVENT_TYPE.all
        var itemTmp = ArrayList<Int>()

        itemTmp.add(Config.CatEvent.trashNotClosed)
        itemTmp.add(Config.CatEvent.bagsNoHave)
        itemTmp.add(Config.CatEvent.noGarbagebag)
        itemTmp.add(Config.CatEvent.filterNoHave)
        itemTmp.add(Config.CatEvent.shovelMn)
        itemTmp.add(Config.CatEvent.heatMn)
        itemTmp.add(Config.CatEvent.doorMn)
        itemTmp.add(Config.CatEvent.partsMn)
        itemTmp.add(Config.CatEvent.airCirMn)
        itemTmp.add(Config.CatEvent.airExtrMn)


        // The request and parsing match the first overload. The difference is the three-item cap
        // applied on the main page.
        mvvmDataProcess.onGetAlarmHistory(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,
                0, devIdInt, offset, pageSize, random, bTime, eTime, level, 0,
                itemTmp, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                //解析告警列表
                if ((data.status == 200) && (data.msgObjects != null) && data.msgObjects.isNotEmpty()) {

                    var resbonce = data.msgObjects[0].toString()
                    if (resbonce.isEmpty())
                        return

                    try {
                        val jsonObject = JSONObject(resbonce)

                        //总数 & 是否还有更多数据
                        var hasMore = 0
                        var total = 0
                        if (jsonObject.has("hasMore")) {
                            hasMore = jsonObject.getInt("hasMore")
                        }

                        if (jsonObject.has("total")) {
                            total = jsonObject.getInt("total")
                        }

                        //使用旧的
                        mOldDataBean.total = total
                        mOldDataBean.hasMore = hasMore

                        var finalData = HistoryCloudBean()
                        finalData.total = total
                        finalData.hasMore = hasMore


                        //告警数据
                        if (jsonObject.has("items")) {
                            val alarm_infoTmp = jsonObject.getString("items")
                            // The raw items text is logged before parsing, which helps when the
                            // server's shape changes.
                            LOG.d("respons: " + alarm_infoTmp)

                            var oldDataArray: MutableList<HistoryCloudBean.ItemsBean> = mOldDataBean.items
                            var alarm_AllArray: MutableList<HistoryCloudBean.ItemsBean> = finalData.items

                            val jsonArray = JSONArray(alarm_infoTmp)
                            var count = jsonArray.length()
                            for (index in 0 until count) {

                                //解析单个数据
                                val json_item_otmp = jsonArray.getString(index)
                                var objectTmp = JSONObject(json_item_otmp)
                                var devItem = objectTmp.keys()
                                var itmBean = HistoryCloudBean.ItemsBean()

                                while (devItem.hasNext()) {      //遍历 单个项目
                                    val keyStr = devItem.next().toString()
                                    // getString returns any value type as text, so numeric fields
                                    // also pass through here before their when branch reads them
                                    // with getInt.
                                    var valueStr: String? = objectTmp.getString(keyStr)

                                    if (valueStr == null) {
                                        valueStr = ""
                                    }

                                    when (keyStr) {
                                        "alarmID" -> itmBean.alarmID = objectTmp.getInt(keyStr)
                                        "timeZone" -> itmBean.timeZone = valueStr
                                        "dst" -> itmBean.dst = valueStr
                                        "time" -> itmBean.time = objectTmp.getInt(keyStr)
                                        "devIdInt" -> itmBean.devIdInt = objectTmp.getInt(keyStr)
                                        "itemEvent" -> itmBean.itemEvent = objectTmp.getInt(keyStr)
                                        "itemName" -> itmBean.itemName = valueStr
                                        "itemValue" -> {
                                            var jArrSarray = objectTmp.getJSONArray(keyStr)
                                            var valueCount = jArrSarray.length()
                                            var itemVlue = arrayListOf<String>()

                                            for (indexValue in 0 until valueCount) {

                                                //解析单个数据
                                                var jObject = jArrSarray.getString(indexValue)
                                                itemVlue.add(jObject)
                                            }
                                            itmBean.itemValueList = itemVlue

                                        }
                                    }
                                }

                                itmBean.updateTime(itmBean.time, itmBean.timeZone, itmBean.dst)

                                // On the main page with offset 0, items stop being added once the
                                // fresh bean holds 3. For example, 5 returned alarms post a bean
                                // with the first 3, while total and hasMore still reflect the
                                // server.
                                if (finalData.items.size != 3 || !isMainPage) {
                                    if (offset == 0)
                                        alarm_AllArray.add(itmBean)
                                    else
                                        oldDataArray.add(itmBean);
                                }
                            }
                        }

                        // With isMainPage and a non-zero offset, nothing is capped, because
                        // finalData stays empty and its size never reaches 3, so every item is
                        // appended to the caller's bean.
                        if (offset == 0) {
                            alarmViewLiveData.postValue(finalData)
                        } else {
                            alarmViewLiveData.postValue(mOldDataBean)
                        }


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })

    }

}

/*
 * Fetches one cleaning map and the cleaning history list through MvvmDataProcess, using the
 * domain, port and token cached in SweeperCtrl.mCache, and publishes the parsed results in
 * LiveData. The map response becomes a MapPoint. While parsing, the code keeps the points nearest
 * to and farthest from (128,128) and uses them to derive a centre. Each point is also recorded in
 * SweeperCtrl.allMapPoint. The history response becomes a HistoryBean with totals and one HisBean
 * per item. The timer helpers post false to the refresh and loading flags after a delay, and
 * onStopTimer posts false at once. Every publish uses postValue, which works from any thread.
 */
package com.garvaro.optical.history.viewModel

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.garvaro.SweeperCtrl
import com.garvaro.optical.history.mode.HistoryBean
import com.garvaro.optical.main.MapPoint

import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryViewModel : BaseViewModel() {
    private val mvvmDataProcess = MvvmDataProcess(this)
    private val LOG = LogCtrl.getLog()

    /**
     * Shared by both timer helpers; each call replaces the reference with a new Timer, so
     * onStopTimer cancels only the most recently created one.
     */
    private var timer: Timer? = null

    val pullRefreshingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val pullLoadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val alarmViewLiveData: MutableLiveData<HistoryBean> = MutableLiveData()
    val alarmHasMoreViewLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Observed by HistoryMapActivity, which draws each posted map.
     */
    val mapPointLiveData: MutableLiveData<MapPoint> = MutableLiveData()

    fun updatePullRefreshing(delayTime: Long) {
        // Timer(true) runs its task on a daemon thread, which is why the result goes through
        // postValue. A delayTime of 1000 posts false about one second later.
        timer = Timer(true)
        //定时刷新
        if (timer != null) {
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    pullRefreshingLiveData.postValue(false)
                }
            }, delayTime)
        }
    }

    fun updatePullLoading(delayTime: Long) {
        // Same as updatePullRefreshing but clears the loading flag.
        timer = Timer(true)
        //定时刷新
        if (timer != null) {
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    pullLoadingLiveData.postValue(false)
                }
            }, delayTime)
        }
    }

    fun onStopTimer() {
        // Posting false first stops both indicators even when a scheduled task has not fired yet.
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        if (timer != null) {
            if (timer != null) {
                timer!!.cancel()
            }
            timer = null
        }
    }


    /**
     * Distances from (128,128) of the nearest and farthest points of the map being parsed; -1
     * means no point has been seen yet.
     */
    var min = -1f
    var max = -1f

    /**
     * 获取扫地机地图信息
     */
    fun sendGetSweeperMap(devIdInt: Int, devId: Int) {
        // The second argument goes to onGetSweeperMap as devId; HistoryMapActivity passes its
        // mapid here.
        mvvmDataProcess.onGetSweeperMap(
                SweeperCtrl.mCache.amDomain,
                SweeperCtrl.mCache.amPort,
                SweeperCtrl.mCache.amToken,
                devIdInt,
                devId,
                object : MvvmRequestCallback<AmMsgRespBean>() {
                    override fun onSuccess(data: AmMsgRespBean) {
                        if (data.status == 200) {
                            // The shared point map is cleared on every successful status before
                            // parsing, even if the payload then turns out empty.
                            SweeperCtrl.allMapPoint.clear()
                            if (data.msgObjects != null && data.msgObjects.size > 0) {
                                // Only the first message object is used, as the JSON text of the
                                // map.
                                val dev: String = data.msgObjects[0].toString()
                                if (dev.isEmpty())
                                    return
                                // This text check runs before parsing: payloads without "Pot"
                                // anywhere publish nothing.
                                if (dev.indexOf("Pot") >= 0) {
                                    var jsonObject: JSONObject? = null
                                    try {
                                        jsonObject = JSONObject(dev)
                                        val mapPoint = MapPoint()
                                        if (jsonObject.has("id")) {
                                            mapPoint.id = jsonObject.getInt("id")
                                        }
                                        if (jsonObject.has("Pot")) {
                                            // These local Pots shadow the fields of the same
                                            // names; the locals hold coordinates while the fields
                                            // hold distances.
                                            val min = MapPoint.Pot()//最小数
                                            val max = MapPoint.Pot()//最大数
                                            this@HistoryViewModel.min = -1f
                                            this@HistoryViewModel.max = -1f
                                            val Pot = jsonObject.getString("Pot")
                                            // "Pot" holds an array of arrays, one inner array per
                                            // point, read by index below.
                                            val array = JSONArray(Pot)
                                            val arrayLen = array.length()
                                            for (i in 0 until arrayLen) {
                                                val pot = MapPoint.Pot()
                                                val objs = array.getString(i)
                                                val array2 = JSONArray(objs)
                                                val array2Len = array2.length()
                                                for (j in 0 until array2Len) {
                                                    val objs2 = array2.getInt(j)
                                                    // Index 0 is x, 1 is y and 2 is t; any further
                                                    // elements are read but ignored.
                                                    when (j) {
                                                        0 -> {
                                                            pot.x = objs2
                                                        }
                                                        1 -> {
                                                            // With mapCoordinate 1, y is flipped. Values above
                                                            // 127.5 become 255 - y (200 gives 55), and the rest
                                                            // become 254 - y (100 gives 154). Otherwise y is
                                                            // kept.
                                                            if (SweeperCtrl.mapCoordinate == 1) {
                                                                //原点为左下角
                                                                if (objs2 > 127.5) {
                                                                    pot.y = 255 - objs2
                                                                } else {
                                                                    pot.y = (127 - objs2) + 127
                                                                }
                                                            } else {
                                                                //原点为左上角
                                                                pot.y = objs2
                                                            }
                                                        }
                                                        2 -> {
                                                            pot.t = objs2
                                                        }
                                                    } //switch end
                                                } //objs2 end
                                                // For example, pot (131,132) gives range 5, since
                                                // sqrt(9 + 16) = 5.
                                                val range =
                                                        getDistance(pot.x.toFloat(), pot.y.toFloat(), 128f, 128f)
                                                // The fields min and max start at -1 and serve as
                                                // "nothing seen yet"; they are reset to -1 before
                                                // each map is parsed, so every map starts from its
                                                // own first point.
                                                if (this@HistoryViewModel.min < 0) {
                                                    this@HistoryViewModel.min = range
                                                    this@HistoryViewModel.max = range
                                                    min.x = pot.x
                                                    min.y = pot.y
                                                    max.x = pot.x
                                                    max.y = pot.y
                                                }
                                                // Because of the else-if, one point can replace only
                                                // the nearest or the farthest, not both. The first
                                                // point sets both in the block above.
                                                if (this@HistoryViewModel.min > range) {
                                                    this@HistoryViewModel.min = range
                                                    min.x = pot.x
                                                    min.y = pot.y
                                                } else if (this@HistoryViewModel.max < range) {
                                                    this@HistoryViewModel.max = range
                                                    max.x = pot.x
                                                    max.y = pot.y
                                                }
                                                mapPoint.potList.add(pot)
                                                // Keys look like "x10y20" with the value "1", so
                                                // each distinct position is stored once.
                                                SweeperCtrl.allMapPoint.put(
                                                        "x" + pot.x + "y" + pot.y,
                                                        "1"
                                                )
                                            }
                                            // The centre is the integer midpoint of the nearest
                                            // and farthest points: (120,130) and (200,40) give
                                            // (160,85).
                                            mapPoint.cencerX = (min.x + max.x) / 2
                                            mapPoint.cencerY = (min.y + max.y) / 2
                                            // Posted only when the object has a "Pot" key; a map
                                            // without it publishes nothing.
                                            mapPointLiveData.postValue(mapPoint)
                                        } // jsonObject.has("Pot")
                                    } catch (e: JSONException) {
                                    }
                                }
                            }
                        }
                    }
                }
        )
    }


    fun getDistance(xStart: Float, yStart: Float, xEnd: Float, yEnd: Float): Float {
        // Plain Euclidean distance computed in double and narrowed to Float.
        return Math.sqrt(((xStart - xEnd) * (xStart - xEnd) + (yStart - yEnd) * (yStart - yEnd)).toDouble()).toFloat()
    }

    fun sendGetSweeperRecords(devIdInt: Int) {
        mvvmDataProcess.sendGetSweeperRecords(
                SweeperCtrl.mCache.amDomain,
                SweeperCtrl.mCache.amPort,
                SweeperCtrl.mCache.amToken,
                devIdInt,
                object : MvvmRequestCallback<AmMsgRespBean>() {
                    override fun onSuccess(data: AmMsgRespBean) {
                        // Non-200 statuses and empty message lists are ignored without any
                        // LiveData update.
                        if (data.status == 200 && data.msgObjects != null && data.msgObjects.size > 0) {
                            val dev: String = data.msgObjects[0].toString()
                            if (dev.isEmpty())
                                return

                            var jsonObject: JSONObject? = null
                            val total: Int
                            try {
                                jsonObject = JSONObject(dev)
                                val historyBean = HistoryBean()

                                // total falls back to 0 when absent, and totalTime and totalArea
                                // keep the HistoryBean defaults.
                                total = if (jsonObject.has("total"))
                                    jsonObject.getInt("total") else 0
                                if (jsonObject.has("totalTime")) {
                                    historyBean.totalTcost = jsonObject.getInt("totalTime")
                                }
                                if (jsonObject.has("totalArea")) {
                                    historyBean.totalArea = jsonObject.getInt("totalArea")
                                }
                                historyBean.total = total
                                if (jsonObject.has("items")) {
                                    // "items" holds one JSON object per run and is parsed the same
                                    // way as a string array.
                                    val Objs = jsonObject.getString("items")
                                    LOG.d("respons: $Objs")
                                    val array = JSONArray(Objs)
                                    val arrayLen = array.length()
                                    for (i in 0 until arrayLen) {
                                        val objs = array.getString(i)
                                        val jsonItem = JSONObject(objs)
                                        val keys = jsonItem.keys()
                                        val hisBean = HistoryBean.HisBean()
                                        // Keys are matched by name: unknown keys are skipped, and
                                        // missing ones leave the HisBean defaults.
                                        while (keys.hasNext()) {
                                            val key = keys.next().toString()
                                            if (key == "id") {
                                                hisBean.id = jsonItem.getInt(key)
                                            } else if (key == "devid") {
                                                hisBean.devid = jsonItem.getInt(key)
                                            } else if (key == "mapid") {
                                                hisBean.mapid = jsonItem.getInt(key)
                                            } else if (key == "tcost") {
                                                hisBean.tcost = jsonItem.getInt(key)
                                            } else if (key == "area") {
                                                hisBean.area = jsonItem.getInt(key)
                                            } else if (key == "date") {
                                                hisBean.date = jsonItem.getString(key)
                                            }
                                        }
                                        historyBean.his.add(hisBean)
                                    }
                                }
                                // Posted even when there are no items, so observers still receive
                                // the totals.
                                alarmViewLiveData.postValue(historyBean)
                            } catch (e: JSONException) {
                                // On a parse error the stack trace is printed and nothing is
                                // posted.
                                e.printStackTrace()
                            }
                        }
                    }
                }
        )
    }
}

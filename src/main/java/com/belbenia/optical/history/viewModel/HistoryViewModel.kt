/*
 * Loads a device's cleaning records and its map points through MvvmDataProcess and publishes the
 * parsed results through LiveData for the screen to observe. Each request passes the domain, port
 * and token cached in SweeperCtrl; the success callbacks only act on status 200 and parse the
 * first entry of msgObjects as JSON. Map loading also rewrites the shared SweeperCtrl.allMapPoint
 * table and the min and max fields. The pull-to-refresh and load-more indicators are switched off
 * by a daemon Timer after a delay, or at once by onStopTimer.
 */
package com.belbenia.optical.history.viewModel

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.belbenia.SweeperCtrl
import com.belbenia.optical.history.mode.HistoryBean
import com.belbenia.optical.main.MapPoint

import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryViewModel : BaseViewModel() {
    private val mvvmDataProcess: MvvmDataProcess = MvvmDataProcess(this)
    private val LOG = LogCtrl.getLog()
    /**
     * Set to false from timer threads with postValue, so observers see the change on the main
     * thread.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * Receives the record totals and filtered entries parsed by sendGetSweeperRecords.
     */
    val alarmViewLiveData = MutableLiveData<HistoryBean>()
    val alarmHasMoreViewLiveData = MutableLiveData<Int>()
    /**
     * Receives one MapPoint per successful map parse, carrying the points and a centre.
     */
    val mapPointLiveData = MutableLiveData<MapPoint>()

    /**
     * Nearest and farthest point distances from (128,128); -1 means not yet set, and they are
     * reset at the start of each map load.
     */
    var min = -1F
    var max = -1F

    /**
     * Holds the timer from the latest updatePullRefreshing or updatePullLoading call, which is the
     * one onStopTimer cancels.
     */
    private var timer: Timer? = null

    /**
     * Schedules a one-shot daemon timer that clears the refreshing flag after delayTime
     * milliseconds.
     */
    fun updatePullRefreshing(delayTime: Long) {
        timer = Timer(true).also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    pullRefreshingLiveData.postValue(false)
                }
            }, delayTime)
        }
    }

    fun updatePullLoading(delayTime: Long) {
        timer = Timer(true).also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    pullLoadingLiveData.postValue(false)
                }
            }, delayTime)
        }
    }

    /**
     * Clears both indicators right away and cancels the stored timer so its pending task does not
     * post again.
     */
    fun onStopTimer() {
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Fetches the map for a device and posts it to mapPointLiveData when the first message holds a
     * Pot array.
     */
    fun sendGetSweeperMap(devIdInt: Int, devId: Int) {

        mvvmDataProcess.onGetSweeperMap(SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort, SweeperCtrl.mCache.amToken, devIdInt, devId,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        // The point table is emptied on every 200 response before the emptiness
                        // checks, so an empty reply leaves it empty and posts nothing.
                        SweeperCtrl.allMapPoint.clear()
                        if (data.msgObjects == null || data.msgObjects.isEmpty() || data.msgObjects[0].toString().isEmpty())
                            return

                        // A message without "Pot" is ignored after the clear above.
                        if (data.msgObjects[0].toString().indexOf("Pot") != -1) {
                            val respons =  data.msgObjects[0].toString()
                            try {
                                val msg = JSONObject(respons)
                                val map = MapPoint()
                                if (msg.has("id")) {
                                    map.id = msg.getInt("id")
                                }
                                if (msg.has("Pot")) {
                                    var p1: MapPoint.Pot = MapPoint.Pot()
                                    var p2: MapPoint.Pot = MapPoint.Pot()
                                    // Resetting to -1 lets the first point seed both min and max
                                    // below.
                                    min = -1F
                                    max = -1F

                                    val pot = msg.getString("Pot")
                                    val jPot = JSONArray(pot)
                                    for (j in 0 until jPot.length()) {
                                        val dot = MapPoint.Pot()
                                        // Each Pot element is itself a JSON array string read as
                                        // [x, y, t]; extra elements are ignored and missing ones
                                        // keep the Pot's starting values.
                                        val jDot = JSONArray(jPot.getString(j))
                                        for (x in 0 until jDot.length()) {
                                            val num = jDot.getInt(x)
                                            if (x == 0) {
                                                dot.x = num
                                            } else if (x == 1) {
                                                // With mapCoordinate 1 the y value is flipped: 200
                                                // becomes 255 - 200 = 55 and 100 becomes 127 - 100 +
                                                // 127 = 154; any other setting keeps y as sent.
                                                if (SweeperCtrl.mapCoordinate == 1) {
                                                    if (num > 127.5) {
                                                        dot.y = 255 - num
                                                    } else {
                                                        dot.y = 127 - num + 127
                                                    }
                                                } else {
                                                    dot.y = num
                                                }
                                            } else if (x == 2) {
                                                dot.t = num
                                            }
                                        }
                                        // Distance is measured from the point (128,128).
                                        val distance = getDistance(
                                            dot.x.toFloat(),
                                            dot.y.toFloat(),
                                            128F,
                                            128F
                                        )
                                        // The first point fills both ends; after that a point only
                                        // moves p1 when it is nearer than min, or p2 when it is
                                        // farther than max.
                                        if (min < 0) {
                                            min = distance
                                            max = min
                                            p1.x = dot.x
                                            p1.y = dot.y
                                            p2.x = dot.x
                                            p2.y = dot.y
                                        }
                                        if (min > distance) {
                                            min = distance
                                            p1.x = dot.x
                                            p1.y = dot.y
                                        } else if (max < distance) {
                                            max = distance
                                            p2.x = dot.x
                                            p2.y = dot.y
                                        }
                                        map.potList.add(dot)
                                        // Each point is stored under a key such as x12y34 with the
                                        // value "1", so duplicate coordinates collapse into one
                                        // entry.
                                        SweeperCtrl.allMapPoint.put("x${dot.x}y${dot.y}", "1")

                                    }
                                    // The centre is the integer midpoint of the nearest and
                                    // farthest points: with (128,130) at distance 2 and (138,128)
                                    // at distance 10 it becomes (133,129).
                                    map.cencerX = (p1.x + p2.x) / 2
                                    map.cencerY = (p1.y + p2.y) / 2

                                    mapPointLiveData.postValue(map)
                                }
                            } catch (e: JSONException) {
                            }

                        }
                    }
                }
            })
    }

    /**
     * Euclidean distance computed in double and narrowed to Float; (131,132) to (128,128) gives 5.
     */
    fun getDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val c1 = x1 - x2
        val c2 = y1 - y2
        return Math.sqrt((c1 * c1 + c2 * c2).toDouble()).toFloat()
    }

    /**
     * Fetches a device's cleaning records and posts a HistoryBean with the totals and the kept
     * entries to alarmViewLiveData.
     */
    fun sendGetSweeperRecords(devIdInt: Int) {

        mvvmDataProcess.sendGetSweeperRecords(SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort, SweeperCtrl.mCache.amToken, devIdInt,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        if (data.msgObjects == null || data.msgObjects.isEmpty() || data.msgObjects[0].toString().isEmpty())
                            return

                        val respons =  data.msgObjects[0].toString()
                        try {
                            val msg = JSONObject(respons)
                            val hiss = HistoryBean()
                            // total stays 0 when the key is missing; totalTime and totalArea keep
                            // the bean's starting values when absent.
                            var total = 0
                            if (msg.has("total")) {
                                total = msg.getInt("total")
                            }
                            if (msg.has("totalTime")) {
                                hiss.totalTcost = msg.getInt("totalTime")
                            }
                            if (msg.has("totalArea")) {
                                hiss.totalArea = msg.getInt("totalArea")
                            }
                            hiss.total = total
                            if (msg.has("items")) {
                                LOG.d("respons: "+ msg.getString("items"))
                                val jPot = JSONArray(msg.getString("items"))
                                for (j in 0 until jPot.length()) {
                                    val his = JSONObject(jPot.getString(j))
                                    // Keys are matched by name: unknown keys are skipped, and
                                    // missing ones leave the values the HisBean starts with.
                                    val it = his.keys()
                                    val dot = HistoryBean.HisBean()
                                    while (it.hasNext()) {
                                        val key = it.next().toString()
                                        if (key == "id")
                                            dot.id = his.getInt(key)
                                        else if (key == "devid")
                                            dot.devid = his.getInt(key)
                                        else if (key == "mapid")
                                            dot.mapid = his.getInt(key)
                                        else if (key == "tcost")
                                            dot.tcost = his.getInt(key)
                                        else if (key == "area")
                                            dot.area = his.getInt(key)
                                        else if (key == "date")
                                            dot.date = his.getString(key)
                                    }
                                    // An entry is kept when either value is at least 1, so tcost 0
                                    // with area 3 stays, and only an entry with both below 1 is
                                    // dropped.
                                    if (dot.tcost >= 1 || dot.area >= 1) // 過短的不計算
                                    hiss.his.add(dot)
                                }
                            }
                            // The bean is posted even when "items" is missing, so observers still
                            // receive the totals with no entries added.
                            alarmViewLiveData.postValue(hiss)
                        } catch (e: JSONException) {
                            // On a parse error nothing is posted and the stack trace is printed.
                            e.printStackTrace()
                        }

                    }
                }
            })
    }

}

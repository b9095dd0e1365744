/*
 * Fetches firmware update data and sweeper map points, parses map points pushed in device
 * messages, and publishes every result through LiveData fields that the UI observes. Requests go
 * through MvvmDataProcess using the domain, port and token held in SweeperCtrl.mCache. Both map
 * paths read "pot" entries shaped as [x, y, t] arrays, flip y when SweeperCtrl.mapCoordinate is 1,
 * and mark each point in the shared SweeperCtrl.allMapPoint map. Map work runs on threads the
 * methods start themselves, so results are handed over with postValue rather than setValue.
 */
package com.belbenia.viewModel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.FCI
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.belbenia.SweeperCtrl
import com.belbenia.optical.main.MapPoint
import java.net.HttpURLConnection
import kotlin.concurrent.thread
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * View model for the main screen; holds no state of its own besides the LiveData outputs below,
 * and reads device and server settings from SweeperCtrl and BaseCtrl on each call.
 */
class MainViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()

    //选择哪种  数据处理方式
    private val mvvmDataProcess = MvvmDataProcess(this)

    //数据源
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    /**
     * Receives the result of BaseCtrl.onFwUpdate after a successful firmware info request; nothing
     * is posted on other statuses or on a JSON error.
     */
    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()
    /**
     * Receives maps parsed from "point_report" push messages in onUpdateDeviceInfo; these carry no
     * computed centre.
     */
    val mapPointLiveData = MutableLiveData<MapPoint>()
    /**
     * Receives the map fetched by sendGetSweeperCurrMap, including a centre taken from the points
     * nearest to and farthest from (128, 128).
     */
    val mapPointHistoryLiveData = MutableLiveData<MapPoint>()

    /**
     * Collects the device's current wifi, MCU and GSM versions and module type, then asks the
     * server whether newer firmware exists.
     */
    fun sendGetFwInfo(deviceId: String?) {
        val wifiVersion: String = BaseCtrl.getWifiVersion(deviceId)
        val mcuVersion: String = BaseCtrl.getMcuVersion(deviceId)
        val gsmVersion: String = BaseCtrl.getGsmVersion(deviceId)
        val gsmType: String = BaseCtrl.getGsmType(deviceId)
        // The numeric device id is cached as a string under the key "devIdInt_" plus the device
        // id.
        val devIdIntStr = SweeperCtrl.mMemoryCache["devIdInt_$deviceId"]
        // Falls back to 0 whenever FCI.isNumeric rejects the cached string, so the request is
        // still sent.
        val devIdInt = if (FCI.isNumeric(devIdIntStr)) {
            devIdIntStr!!.toInt()
        } else {
            0
        }
        mvvmDataProcess.onSendGetFwInfo(
            SweeperCtrl.mCache.amDomain,
            SweeperCtrl.mCache.amPort,
            SweeperCtrl.mCache.amToken,
            devIdInt,
            wifiVersion,
            mcuVersion,
            gsmVersion,
            gsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only an HTTP 200 status is handled; any other status leaves fwInfoLiveData
                    // unchanged.
                    if (data.status == HttpURLConnection.HTTP_OK) {
                        try {
                            // The versions read before the request are the ones compared with the
                            // server data, so a version change made while the request is in flight
                            // is not reflected.
                            val fwUpdataInfo = BaseCtrl.onFwUpdate(data, wifiVersion, mcuVersion, gsmVersion)
                            fwInfoLiveData.postValue(fwUpdataInfo)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

            })
    }

    fun sendGetSweeperCurrMap(devId : String?) {
        // The request runs on a new thread, so the one-second pause that follows never blocks the
        // caller.
        thread {
            SystemClock.sleep(1000)//休眠1s
            mvvmDataProcess.sendGetSweeperCurrentMap(
                SweeperCtrl.mCache.amDomain,
                SweeperCtrl.mCache.amPort,
                SweeperCtrl.mCache.amToken,
                devId,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        if (data.status == 200) {
                            if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                                // Only the first message object is looked at; any further entries
                                // are ignored.
                                var mMsgArray: String? = data.msgObjects[0].toString()
                                if (mMsgArray!!.isEmpty()) {
                                    return
                                } else if (mMsgArray.contains("pot")) {
                                    try {
                                        val jsonObject = JSONObject(mMsgArray)
                                        var mapPoint = MapPoint()
                                        if (jsonObject.has("id")) {
                                            val id: Int = jsonObject.getInt("id")
                                            mapPoint.id = id
                                        }

                                        if (jsonObject.has("seq")) {
                                            val seq: Int = jsonObject.getInt("seq")
                                            mapPoint.seq = seq
                                        }

                                        var centerX = MapPoint.Pot()
                                        var centerY = MapPoint.Pot()

                                        //获取中心点
                                        var minDistance: Float = -1F
                                        var maxDistance: Float = -1F

                                        // Here "pot" is read as a string and re-parsed as an
                                        // array; each element is again a string parsed into an
                                        // inner array.
                                        if (jsonObject.has("pot")) {
                                            val pot_str: String = jsonObject.getString("pot")
                                            val jsonArray = JSONArray(pot_str)
                                            val jsonArrayLength: Int = jsonArray.length()

                                            for (i in 0 until jsonArrayLength) {
                                                var pot = MapPoint.Pot()
                                                val str: String = jsonArray.getString(i)
                                                val jsonArr = JSONArray(str)
                                                val jsonArrLength: Int = jsonArr.length()
                                                // Index 0 is x, index 1 is y and index 2 is t;
                                                // further elements are ignored, and missing ones
                                                // leave the Pot's initial values.
                                                for (j in 0 until jsonArrLength) {
                                                    val value: Int = jsonArr.getInt(j)
                                                    if (j == 0) {
                                                        pot.x = value
                                                    } else if (j == 1) {
                                                        // When mapCoordinate is 1, y is mirrored: a value of
                                                        // 200 becomes 255 - 200 = 55, and a value of 100
                                                        // becomes 127 - 100 + 127 = 154.
                                                        if (SweeperCtrl.mapCoordinate == 1) {
                                                            if (value > 127.5) {
                                                                pot.y = 255 - value
                                                            } else {
                                                                pot.y = 127 - value + 127
                                                            }
                                                        } else {
                                                            pot.y = value
                                                        }
                                                    } else if (j == 2) {
                                                        pot.t = value
                                                    }
                                                }
                                                mapPoint.potList.add(pot)
                                                // Marks the point in the shared map under a key such
                                                // as "x10y20"; a repeated point just overwrites the
                                                // same key.
                                                SweeperCtrl.allMapPoint["x" + pot.x + "y" + pot.y] = "1"
                                                // Distance from the fixed reference point (128,
                                                // 128); for a point at (131, 132) it is sqrt(3 * 3 +
                                                // 4 * 4) = 5.
                                                var distance = getDistance(pot.x + 0.000F, pot.y + 0.000F, 128.000F, 128.000F)
                                                // The first point seeds both the nearest and
                                                // farthest records, so every later point is compared
                                                // against real values instead of the -1 markers.
                                                if (minDistance < 0) {//初始化第一个坐标
                                                    centerX.x = pot.x
                                                    centerX.y = pot.y
                                                    centerY.x = pot.x
                                                    centerY.y = pot.y
                                                    minDistance = distance
                                                    maxDistance = minDistance
                                                }

                                                // A point that sets a new minimum is not also tested
                                                // as a maximum; after the first point, a distance
                                                // equal to the current minimum or maximum changes
                                                // neither record.
                                                if (minDistance > distance) {
                                                    centerX.x = pot.x
                                                    centerX.y = pot.y
                                                    minDistance = distance
                                                } else if (maxDistance < distance) {
                                                    centerY.x = pot.x
                                                    centerY.y = pot.y
                                                    maxDistance = distance
                                                }
                                            }

                                            // The centre is the integer midpoint of the nearest
                                            // and farthest points, e.g. nearest (130, 128) and
                                            // farthest (30, 200) give (80, 164).
                                            mapPoint.cencerX = (centerX.x + centerY.x) / 2
                                            mapPoint.cencerY = (centerX.y + centerY.y) / 2
                                            //UI界面重新绘制数据
                                            mapPointHistoryLiveData.postValue(mapPoint)
                                        }
                                    } catch (e: JSONException) {
                                    }
                                }
                            }
                        }
                    }
                })
        }
    }

    //获取两点之间的距离
    fun getDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        // Straight-line Euclidean distance between (x1, y1) and (x2, y2), computed in Float.
        val x = x1 - x2
        val y = y1 - y2
        return sqrt(x * x + y * y)
    }

    //设备在线状态上报
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String) {
        // Parsing runs on a new thread, and results are posted from there.
        thread {
            // "dp_report" is checked first, so a message that contains both markers only signals
            // device info.
            if (mMsg.contains("dp_report")) {
                deviceInfoLiveData.postValue(true)
            } else if (mMsg.contains("point_report")) {
                try {
                    // The points sit three levels deep: the outer message's "m" string holds a
                    // JSON object whose "res" string holds another JSON object with id, seq and
                    // pot.
                    val jsonObject = JSONObject(mMsg)
                    if (jsonObject.has("m")) {
                        val valueString: String = jsonObject.getString("m")
                        // Logs the raw inner payload before it is parsed.
                        LOG.d(" valueString :"+valueString)
                        val jsonObjectData = JSONObject(valueString)
                        if (jsonObjectData.has("res")) {
                            val value: String = jsonObjectData.getString("res")
                            val json = JSONObject(value)
                            var mapPoint = MapPoint()
                            if (json.has("id")) {
                                val id: Int = json.getInt("id")
                                mapPoint.id = id
                            }

                            if (json.has("seq")) {
                                val seq: Int = json.getInt("seq")
                                mapPoint.seq = seq
                            }

                            if (json.has("pot")) {
                                // Unlike the fetched map, "pot" here must already be a JSON array;
                                // each element is still read as a string and parsed into its own
                                // array.
                                val pot_str = json.getJSONArray("pot")
                                val jsonArrayLength: Int = pot_str.length()

                                for (i in 0 until jsonArrayLength) {
                                    var pot = MapPoint.Pot()
                                    val str: String = pot_str.getString(i)
                                    val jsonArr = JSONArray(str)
                                    val jsonArrLength: Int = jsonArr.length()
                                    for (j in 0 until jsonArrLength) {
                                        val value: Int = jsonArr.getInt(j)
                                        if (j == 0) {
                                            pot.x = value
                                        } else if (j == 1) {
                                            // Same y mirroring as in sendGetSweeperCurrMap, so
                                            // pushed and fetched points share one coordinate space
                                            // when mapCoordinate is 1.
                                            if (SweeperCtrl.mapCoordinate == 1) {
                                                if (value > 127.5) {
                                                    pot.y = 255 - value
                                                } else {
                                                    pot.y = 127 - value + 127
                                                }
                                            } else {
                                                pot.y = value
                                            }
                                        } else if (j == 2) {
                                            pot.t = value
                                        }
                                    }
                                    mapPoint.potList.add(pot)
                                    // Records the point in the same shared SweeperCtrl.allMapPoint
                                    // map that the fetched map fills, using the same "x…y…" key.
                                    SweeperCtrl.allMapPoint["x" + pot.x + "y" + pot.y] = "1"
                                }
                                //UI界面重新绘制数据
                                mapPointLiveData.postValue(mapPoint)
                            }
                        }
                    }
                } catch (e: JSONException) {
                }
            }
        }
    }
}

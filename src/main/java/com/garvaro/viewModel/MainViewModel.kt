/*
 * Gets firmware update info and sweeper map points from a remote service, and turns device push
 * messages into map updates, publishing every result through LiveData with postValue so it can be
 * called off the main thread. Firmware checks read the device's version strings from BaseCtrl,
 * send them through MvvmDataProcess and post what BaseCtrl.onFwUpdate builds. Both map paths parse
 * "pot" arrays of [x, y, t] triples and flip y when SweeperCtrl.mapCoordinate is 1. They record
 * every point in the shared SweeperCtrl.allMapPoint map. The current-map request posts to the
 * history LiveData with a center estimate, while push messages post to mapPointLiveData without
 * one.
 */
package com.garvaro.viewModel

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
import com.garvaro.SweeperCtrl
import com.garvaro.optical.main.MapPoint
import kotlin.concurrent.thread
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MainViewModel : BaseViewModel() {

    private val LOG: LogCtrl = LogCtrl.getLog()

    /**
     * Every network request in this class goes through this processor, which is built with this
     * view model.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)
    /**
     * Only ever receives true, posted when a push message contains "dp_report", so observers treat
     * it as a refresh signal rather than a value.
     */
    val deviceInfoLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val fwInfoLiveData: MutableLiveData<FirmwareUpdataInfo> = MutableLiveData()
    /**
     * Fed by push messages in onUpdateDeviceInfo; mapPointHistoryLiveData below is fed only by
     * sendGetSweeperCurrMap.
     */
    val mapPointLiveData: MutableLiveData<MapPoint> = MutableLiveData()
    val mapPointHistoryLiveData: MutableLiveData<MapPoint> = MutableLiveData()

    //获取固件升级信息
    fun sendGetFwInfo(deviceId: String?) {

        // 去设备的软件版本
        val firmwareVerString = BaseCtrl.getWifiVersion(deviceId)
        val firmwareVerStringMcu = BaseCtrl.getMcuVersion(deviceId)
        val firmwareVerStringGsm = BaseCtrl.getGsmVersion(deviceId)
        val firmwareVerStringGsmType = BaseCtrl.getGsmType(deviceId)

        // The numeric device id comes from the memory cache. devIdInt stays 0 unless FCI.isNumeric
        // accepts the cached value, so toInt is only reached for values that check passes.
        var pDevPid = SweeperCtrl.mMemoryCache["devIdInt_$deviceId"]
        var devIdInt = 0
        if (FCI.isNumeric(pDevPid)) {
            devIdInt = pDevPid.toInt()
        }

        // The callback posts nothing for any status other than 200, so observers keep their
        // previous firmware info.
        mvvmDataProcess.onSendGetFwInfo(
            SweeperCtrl.mCache.amDomain,
            SweeperCtrl.mCache.amPort,
            SweeperCtrl.mCache.amToken,
            devIdInt,
            firmwareVerString,
            firmwareVerStringMcu,
            firmwareVerStringGsm,
            firmwareVerStringGsmType,
            MvvmRequestCallback<AmMsgRespBean> { data ->

                if (data.status == 200) {
                    try {
                        // A JSONException while building the info is printed and swallowed, and
                        // nothing is posted.
                        val firmwireVersion = BaseCtrl.onFwUpdate(
                            data,
                            firmwareVerString,
                            firmwareVerStringMcu,
                            firmwareVerStringGsm
                        )
                        fwInfoLiveData.postValue(firmwireVersion)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    fun sendGetSweeperCurrMap(devId: String?) {
        // The request is sent from a new thread after a one second sleep, so the caller returns at
        // once.
        thread {
            SystemClock.sleep(1000)
            mvvmDataProcess.sendGetSweeperCurrentMap(
                SweeperCtrl.mCache.amDomain, SweeperCtrl.mCache.amPort, SweeperCtrl.mCache.amToken, devId,
                MvvmRequestCallback<AmMsgRespBean> { data ->
                    if (data.status == 200) {
                        // Only the first message object is used; any others in the response are
                        // ignored.
                        if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                            var valueString = data.msgObjects[0].toString()

                            if (valueString.isEmpty()) {
                                return@MvvmRequestCallback
                            }

                            // A plain substring test that skips payloads which cannot hold a point
                            // list; whether a real "pot" key exists is checked after parsing.
                            if (valueString.contains("pot")) {
                                try {
                                    var jsonObject = JSONObject(valueString)
                                    var mapPoint = MapPoint()
                                    if (jsonObject.has("id")) {
                                        mapPoint.id = jsonObject.getInt("id")
                                    }
                                    if (jsonObject.has("seq")) {
                                        mapPoint.seq = jsonObject.getInt("seq")
                                    }

                                    var pot1 = MapPoint.Pot()
                                    var pot2 = MapPoint.Pot()
                                    // -1 marks "no point seen yet", since a real distance is never
                                    // negative.
                                    var len1: Float = -1f
                                    var len2: Float = -1f

                                    if (jsonObject.has("pot")) {
                                        var valueString = jsonObject.getString("pot")
                                        //[[84,66,0],[85,67,0],[86,67,0],[87,67,0],[88,34,0],[89,66,0],[89,67,0]]

                                        var jsonArray = JSONArray(valueString)
                                        var len = jsonArray.length();
                                        // Each element is itself an array read by position: 0 is
                                        // x, 1 is y, 2 is t. Extra positions are ignored, and
                                        // missing ones leave that Pot field untouched.
                                        for (q in 0 until len) {
                                            var pot = MapPoint.Pot()
                                            var valueStringSub = jsonArray.getString(q)
                                            var jsonArraySub = JSONArray(valueStringSub)
                                            for (k in 0 until jsonArraySub.length()) {
                                                var valueInt = jsonArraySub.getInt(k)

                                                if (k == 0) {
                                                    pot.x = valueInt
                                                } else if (k == 1) {
                                                    // flip y when the map coordinate mode is 1
                                                    if (SweeperCtrl.mapCoordinate == 1) {
                                                        // Mirrors y around the middle of the 0–255 range.
                                                        // For example, 200 is above 127.5 and becomes 255 -
                                                        // 200 = 55, while 66 becomes 127 - 66 + 127 = 188.
                                                        if (valueInt > 255.0f / 2) {
                                                            pot.y = 255 - valueInt
                                                        } else {
                                                            pot.y = 127 - valueInt + 127
                                                        }
                                                    } else {
                                                        pot.y = valueInt
                                                    }
                                                } else if (k == 2) {
                                                    pot.t = valueInt
                                                }
                                            }
                                            // The cache key is built from the final, possibly
                                            // flipped, coordinates, as in "x84y66". A repeated
                                            // coordinate overwrites the same entry, so the map
                                            // acts as a set of visited cells.
                                            mapPoint.potList.add(pot)

                                            //更新缓存地图
                                            SweeperCtrl.allMapPoint["x${pot.x}y${pot.y}"] = "1"

                                            //判断点
                                            var len3 = getDistance(pot.x.toFloat(), pot.y.toFloat(), 128.0f, 128.0f)
                                            // The first point sets both the nearest and the
                                            // farthest point to itself, with the same distance.
                                            if (len1 < 0) {
                                                pot1.x = pot.x
                                                pot1.y = pot.y

                                                pot2.x = pot.x
                                                pot2.y = pot.y
                                                len1 = len3
                                                len2 = len3
                                            }

                                            // pot1 tracks the point closest to (128, 128) and pot2
                                            // the one farthest from it. Because of the else-if, a
                                            // point that becomes the new nearest is not also
                                            // tested as farthest.
                                            if (len1 > len3) {
                                                pot1.x = pot.x
                                                pot1.y = pot.y
                                                len1 = len3
                                            } else if (len2 < len3) {
                                                pot2.x = pot.x
                                                pot2.y = pot.y
                                                len2 = len3
                                            }
                                        }
                                        // The center is the integer midpoint of the nearest and
                                        // farthest points, truncated by Int division. For example,
                                        // nearest (120, 130) and farthest (201, 60) give (160,
                                        // 95).
                                        mapPoint.cencerX = (pot1.x + pot2.x) / 2;
                                        mapPoint.cencerY = (pot1.y + pot2.y) / 2;
                                        // Posted only when a "pot" key exists; a JSONException
                                        // anywhere above drops the map silently, even if some
                                        // points were already written to allMapPoint.
                                        mapPointHistoryLiveData.postValue(mapPoint)
                                    }
                                } catch (e: JSONException) {
                                    //error
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Plain Euclidean distance; for example, (131, 132) to (128, 128) gives sqrt(9 + 16) = 5.
     */
    fun getDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2))
    }

    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String) {
        thread {
            // "dp_report" is tested first, so a message containing both markers only raises the
            // device-info signal.
            if (mMsg.contains("dp_report")) {
                deviceInfoLiveData.postValue(true)
            } else if (mMsg.contains("point_report")) {
                try {
                    // The point data sits three levels deep: the message is JSON whose "m" string
                    // is JSON, whose "res" string is JSON holding id, seq and pot. Each level is
                    // parsed separately.
                    var jsonObject = JSONObject(mMsg)
                    if (jsonObject.has("m")) {
                        // Get the value associated with the "m" key
                        val valueString = jsonObject.getString("m")

                        LOG.d(" valueString :$valueString")

                        jsonObject = JSONObject(valueString)
                        if (jsonObject.has("res")) {

                            val valueString1 = jsonObject.getString("res")
                            val mapPointJsonObject = JSONObject(valueString1)

                            val mapPoint = MapPoint()
                            if (mapPointJsonObject.has("id")) {
                                mapPoint.id = mapPointJsonObject.getInt("id")
                            }
                            if (mapPointJsonObject.has("seq")) {
                                mapPoint.seq = mapPointJsonObject.getInt("seq")
                            }

                            if (mapPointJsonObject.has("pot")) {
                                // Here "pot" is read directly as an array, whereas the current-map
                                // path reads it as a string and parses that again.
                                var valueString = mapPointJsonObject.getJSONArray("pot")
                                //[[84,66,0],[85,67,0],[86,67,0],[87,67,0],[88,34,0],[89,66,0],[89,67,0]]

                                var len = valueString.length();
                                // Same per-point parsing, y flip and cache update as in
                                // sendGetSweeperCurrMap, but no nearest or farthest tracking and
                                // no center.
                                for (q in 0 until len) {
                                    var pot = MapPoint.Pot()
                                    var valueStringSub = valueString.getString(q)
                                    var jsonArraySub = JSONArray(valueStringSub)
                                    for (k in 0 until jsonArraySub.length()) {
                                        var valueInt = jsonArraySub.getInt(k)

                                        if (k == 0) {
                                            pot.x = valueInt
                                        } else if (k == 1) {
                                            // flip y when the map coordinate mode is 1
                                            if (SweeperCtrl.mapCoordinate == 1) {
                                                if (valueInt > 255.0f / 2) {
                                                    pot.y = 255 - valueInt
                                                } else {
                                                    pot.y = 127 - valueInt + 127
                                                }
                                            } else {
                                                pot.y = valueInt
                                            }
                                        } else if (k == 2) {
                                            pot.t = valueInt
                                        }
                                    }
                                    mapPoint.potList.add(pot)
                                    //更新缓存地图
                                    SweeperCtrl.allMapPoint["x${pot.x}y${pot.y}"] = "1"
                                }
                                // Posted only after every point has been parsed and cached. A
                                // JSONException in any element drops the whole message, though
                                // earlier points stay in allMapPoint.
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

/*
 * Fetches firmware update info and laser map data for a sweeper device through MvvmDataProcess and
 * publishes the results in LiveData. onUpdateDeviceInfo inspects pushed message strings. A
 * data_updated map notice triggers getLaserMapFromSever, and an infoType 21011 message carries
 * path data that is either posted as a new SweepPath or appended to the caller's current one. Map
 * parsing runs on background threads and publishes with postValue. getMapView loads a map and path
 * from asset files.
 */
package com.garvaro.laser.main

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.PrilaLor.LdMapUtils
import com.PrilaLor.SweepMap
import com.PrilaLor.SweepPath
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.FCI
import com.google.gson.Gson
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.garvaro.SweeperCtrl

import kotlin.concurrent.thread

import org.json.JSONException
import org.json.JSONObject

class LaserViewModel : BaseViewModel() {

    val LOG = LogCtrl.getLog()
    private val mvvmDataProcess = MvvmDataProcess(this)


    val deviceInfoLiveData = MutableLiveData<Boolean>()

    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()
    val mapLiveData = MutableLiveData<SweepMap>()
    val mSweepPathLiveData = MutableLiveData<SweepPath>()


    /**
     * 获取更新信息
     */
    fun sendGetFwInfo(deviceId: String?) {
        // The versions are read once and passed both to the request and to onFwUpdate, so the
        // reply is compared against the same values that were sent.
        val mWifiVerCtrl = BaseCtrl.getWifiVersion(deviceId)
        val mMcuVerCtrl = BaseCtrl.getMcuVersion(deviceId)

        val mGsmVerCtrl = BaseCtrl.getGsmVersion(deviceId)
        val mGsmTypeCtrl = BaseCtrl.getGsmType(deviceId)


        // The numeric device id comes from the memory cache under "devIdInt_" plus deviceId; when
        // FCI.isNumeric rejects the cached string, 0 is sent instead.
        val mDevIdStr = SweeperCtrl.mMemoryCache.get("devIdInt_$deviceId")
        val devIdInt: Int = if (FCI.isNumeric(mDevIdStr)) {
            mDevIdStr.toInt()
        } else {
            0
        }
        mvvmDataProcess.onSendGetFwInfo(
            SweeperCtrl.mCache.amDomain,
            SweeperCtrl.mCache.amPort,
            SweeperCtrl.mCache.amToken,
            devIdInt,
            mWifiVerCtrl,
            mMcuVerCtrl,
            mGsmVerCtrl,
            mGsmTypeCtrl,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // A non-200 status, or a JSONException from onFwUpdate, leaves fwInfoLiveData
                    // unchanged.
                    if (data.status == 200) {
                        try {
                            val fwi: FirmwareUpdataInfo = BaseCtrl.onFwUpdate(
                                data,
                                mWifiVerCtrl,
                                mMcuVerCtrl,
                                mGsmVerCtrl
                            )
                            fwInfoLiveData.postValue(fwi)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    fun getLaserMapFromSever(devIdInt: Int, deviceId: String?) {
        mvvmDataProcess.onLaserMapFromSever(
            SweeperCtrl.mCache.amDomain,
            SweeperCtrl.mCache.amPort,
            SweeperCtrl.mCache.amToken,
            devIdInt,
            deviceId,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        try {
                            // Parsing runs on a new thread, so the outer catch only covers
                            // starting the thread; errors inside it reach the inner catch.
                            thread {
                                try {
                                // If the first message object is not a String, the thread returns
                                // without posting anything.
                                val mStr = data.msgObjects[0] as? String ?: return@thread
                                // A plain substring test screens out messages before any JSON
                                // parsing is done.
                                if (mStr.contains("data")) {
                                    val r = JSONObject(mStr)
                                    if (r.has("data")) {
                                        val mMapStr = r.getString("data")
                                        LOG.e("mMapStr: $mMapStr")
                                        val map = LdMapUtils.getMapByJson(mMapStr)
                                        LOG.e("map: $map")
                                        mapLiveData.postValue(map)
                                    }
                                }
                                // Any parse failure, in the message JSON or in the map data read
                                // by Gson, is printed here so it cannot end the app process.
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    fun onUpdateDeviceInfo(
        productId: String?,
        devIdInt: Int,
        deviceId: String?,
        msg: String?,
        sweepPathN: SweepPath?
    ) {
        // Posted on every call before any parsing, even when msg is null or later fails to parse.
        deviceInfoLiveData.postValue(true)
        msg?.let { m ->
            try {
                // Messages without a "{" are ignored. Two shapes are handled: an "m" string
                // wrapping a "res" object, and a top-level infoType message.
                if (m.contains("{")) {
                    val obj = JSONObject(m)
                    var valueString = ""
                    if (obj.has("m") && m.contains("data_updated")) {
                        valueString = obj.getString("m")
                        LOG.d(" valueString :$valueString")

                        val mJObj = JSONObject(valueString)
                        if (mJObj.has("res")) {
                            val res = mJObj.getString("res")
                            // res is read as text and parsed again, so it works whether the server
                            // sends it as a nested object or as a JSON string.
                            val resJObj = JSONObject(res)
                            if (resJObj.has("a") && resJObj.has("type")) {
                                val ra = resJObj.getString("a")
                                val type = resJObj.getString("type")
                                // Only an "a" of data_updated with type map leads to a server
                                // fetch; every other combination does nothing.
                                if (ra == "data_updated" && type == "map") {
                                    if (type == "map") {
                                        getLaserMapFromSever(devIdInt, deviceId)
                                    } else if (type == "path") {
                                    }
                                }
                            }
                        }

                    } else if (obj.has("infoType") && m.contains("21011")) {
                        //21011: 地图信息中传输的路径数据
                        val infoType = obj.getInt("infoType")
                        LOG.d(" infoType :$infoType")
                        if (infoType == 21011) {
                            if (obj.has("data")) {
                                var mMapStr = obj.getString("data")
                                LOG.e("mMapStr: $mMapStr")
                                val sweepPath = Gson().fromJson<SweepPath>(
                                    mMapStr,
                                    SweepPath::class.java
                                )
                                // Merge rules: with no current path, or one with no points, the
                                // new path replaces it; with the same pathID, a chunk is appended
                                // only if its startPos is not before the current one and is
                                // otherwise dropped; a different pathID replaces the path.
                                if (sweepPathN == null || sweepPathN.totalPoints == 0) {
                                    mSweepPathLiveData.postValue(sweepPath)
                                } else if (sweepPathN.pathID == sweepPath.pathID) {
                                    if (sweepPathN.pathID == sweepPath.pathID && sweepPath.startPos >= sweepPathN.startPos) {
                                        // For example, a current path 7 with 100 points plus a
                                        // chunk of path 7 with 50 points gives pointCounts 150,
                                        // and totalPoints is taken from the chunk.
                                        sweepPathN.pointCounts = sweepPathN.pointCounts + sweepPath.pointCounts
                                        sweepPathN.totalPoints = sweepPath.totalPoints
                                        sweepPathN.addArray(sweepPath.posArray)
                                        // The caller's SweepPath object is changed in place and
                                        // posted again, so observers receive the same instance
                                        // with more points.
                                        mSweepPathLiveData.postValue(sweepPathN)
                                        // The map is fetched again after every appended chunk.
                                        getLaserMapFromSever(devIdInt, deviceId)
                                    }
                                } else {
                                    mSweepPathLiveData.postValue(sweepPath)
                                }
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads a map and a path from fixed asset file names on a background thread, using the same
     * parsers as the server paths.
     */
    fun getMapView(cxt: Context) {
        thread {
            try {
                LOG.e("AAA 111111")
                val input = cxt.resources.assets.open("map111.txt")
                LOG.e("AAA 222222")
                val content = FileUtils.ReadFile(input)
                LOG.e("AAA 333333")
                val map = LdMapUtils.getMapByJson(content)
                LOG.e("AAA$map")
                val input2 = cxt.resources.assets.open("path.txt")
                val content2 = FileUtils.ReadFile(input2)
                val path = Gson().fromJson<SweepPath>(
                    content2,
                    SweepPath::class.java
                )
                LOG.e("AAA$content2")
                // Both values are posted only after both files have parsed; any exception before
                // this point means neither one is posted.
                mapLiveData.postValue(map)
                mSweepPathLiveData.postValue(path)

            } catch (
                e: Exception
            ) {
                e.printStackTrace()
            }
        }
    }
}

/*
 * A view model for a laser sweeper that loads firmware info, the map and the current clean path
 * from a server, and turns device push messages into LiveData updates. It also builds the JSON
 * commands for area cleaning, forbidden zones, room merge and split, point cleaning and custom
 * room order. Server requests go through MvvmDataProcess with the domain, port and token cached in
 * SweeperCtrl.mCache, and their answers come back in MvvmRequestCallback.onSuccess. Parsing and
 * command building often run on threads started with thread {}, so results reach observers through
 * postValue. Two pieces of state belong to the caller: a SweepPath that both path handlers merge
 * chunks into, gated by its canDpGet flag, and a SweepMapSurfaceView whose selected houseIdList
 * the merge and split commands clear once they have sent it.
 */
package com.belbenia.laser.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.PrilaLor.MapFactory
import com.PrilaLor.SweepArea
import com.PrilaLor.SweepMap
import com.PrilaLor.SweepMapSurfaceView
import com.PrilaLor.SweepPath
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.google.gson.Gson
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.belbenia.SweeperCtrl
import com.belbenia.laser.mode.AutoAreaBean
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The public MutableLiveData fields are the only output channel; callers observe them and pass in
 * the SweepPath and surface view that the methods read or change.
 */
class LaserViewModel : BaseViewModel() {
    val LOG = LogCtrl.getLog()
    /**
     * Built with this view model, it performs each server request and calls the supplied callback
     * with an AmMsgRespBean.
     */
    private val mvvmDataProcess: MvvmDataProcess = MvvmDataProcess(this)
    val deviceDpStatusLiveData = MutableLiveData<Boolean>()
    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()
    val mapLiveData = MutableLiveData<SweepMap>()
    /**
     * Receives either the caller's own SweepPath after a chunk has been merged into it, or a fresh
     * SweepPath when a new path starts, so observers must not assume the same instance every time.
     */
    val mSweepPathLiveData = MutableLiveData<SweepPath>()
    val mSweepAreaLiveData = MutableLiveData<AutoAreaBean>()
    /**
     * Receives the "type" string of a data_updated or cloud_maps push message.
     */
    val mSweepUpdateDataLiveData = MutableLiveData<String>()
    /**
     * Receives the operate name of an infoType 21030 message, and only when that message's
     * "message" is "fail".
     */
    val areaOperateStatusLiveData = MutableLiveData<String>()
    /**
     * Set to true when an infoType 21003 message reports "ok"; no value is posted for other
     * results.
     */
    val updataAutoAreaRoomNameLiveData = MutableLiveData<Boolean>()
    val updataDeviceCleanWay = MutableLiveData<Boolean>()
    val updataDeviceCleanStatus = MutableLiveData<Boolean>()
    /**
     * For V2 sweepers the wifi version is read from the memory cache under deviceId + "version",
     * and that entry must be present because of the !! assertion; other devices get it from
     * BaseCtrl. The MCU, GSM version and GSM type always come from BaseCtrl, and all four are sent
     * along with the numeric device id.
     */
    fun sendGetFwInfo(deviceId: String?) {
        // 调用 BaseCtrl 获取设备的固件版本信息
        val wifiVersion: String
        wifiVersion = if (CGI.isSweeperV2(deviceId)) {
            SweeperCtrl.mMemoryCache?.get(deviceId + "version")!!
        } else {
            BaseCtrl.getWifiVersion(deviceId)
        }
        val mcuVersion: String = BaseCtrl.getMcuVersion(deviceId)
        val gsmVersion: String = BaseCtrl.getGsmVersion(deviceId)
        val gsmType: String = BaseCtrl.getGsmType(deviceId)
        val dvIntStr = SweeperCtrl.mMemoryCache.get("devIdInt_" + deviceId)
        // The cached "devIdInt_" + deviceId string becomes the numeric id only when FCI.isNumeric
        // accepts it: "123" gives 123, while "abc" gives 0.
        val intIotId: Int = if (FCI.isNumeric(dvIntStr)) dvIntStr.toInt() else 0
        
        mvvmDataProcess.onSendGetFwInfo(
            SweeperCtrl.mCache.amDomain,
            SweeperCtrl.mCache.amPort,
            SweeperCtrl.mCache.amToken,
            intIotId,
            wifiVersion,
            mcuVersion,
            gsmVersion,
            gsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only status 200 is handled; any other status posts nothing, so
                    // fwInfoLiveData keeps its previous value.
                    if (data.status == 200) {
                        try {
                            // BaseCtrl.onFwUpdate receives the response together with the local
                            // versions sent in the request. Its nullable result is posted as it
                            // is.
                            var firmwareUpdataInfo: FirmwareUpdataInfo? =
                                BaseCtrl.onFwUpdate(data, wifiVersion, mcuVersion, gsmVersion)
                            fwInfoLiveData.postValue(firmwareUpdataInfo)
                        } catch (e: JSONException) {
                            // On a JSON parse error the trace is printed and no value is posted.
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    
    /**
     * Fetches the device's current clean path and merges it into sweepPath, or posts it as a new
     * path. It also re-enables pushed path chunks once the fetch has finished.
     */
    fun getLaserCleanPathCurrent(devIdInt: Int, deviceId: String?, sweepPath: SweepPath?) {
        mvvmDataProcess.onGetLaserCleanPathCurrent(
            SweeperCtrl.mCache.amDomain,
            SweeperCtrl.mCache.amPort,
            SweeperCtrl.mCache.amToken,
            devIdInt,
            deviceId,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {

                    // Parsing runs on a new worker thread, so the callback thread is not blocked,
                    // and every result is delivered with postValue.
                    thread {
                        try {
                        if (data.status == 200) {
                            // The first msgObjects element is expected to be a JSON string whose
                            // "data" field holds the SweepPath JSON that Gson parses.
                            val msg = data.msgObjects[0] as String
                            LOG.d("getLaserCleanPathCurrent :$msg")
                            if (msg.contains("data")) {
                                val msgJson = JSONObject(msg)
                                if (msgJson.has("data")) {
                                    val dataStr = msgJson.getString("data")
                                    val bean = Gson().fromJson(dataStr, SweepPath::class.java)
                                    // The chunk's parsed posArray goes through addPosArray before
                                    // the bean is merged or posted, the same call the merge branch
                                    // makes on the stored path.
                                    bean.addPosArray(bean.posArray)
                                    // A chunk is merged only into a stored path with points and
                                    // the same pathID. Other chunks, or any chunk when sweepPath
                                    // is null, replace the path. Example: stored startPos 200,
                                    // firstStartPos 0. A chunk at 250 is appended, and a chunk at
                                    // 100 is dropped because it is neither at least 200 nor below
                                    // 0.
                                    if (sweepPath != null && sweepPath.totalPoints != 0 && sweepPath.pathID == bean.pathID) {
                                        if (sweepPath.pathID == bean.pathID) {
                                            if (bean.startPos >= sweepPath.startPos) {
                                                // Point counts accumulate across chunks, for example
                                                // 200 stored + 50 received = 250, while totalPoints
                                                // is taken from the newest chunk.
                                                sweepPath.pointCounts =
                                                    sweepPath.pointCounts + bean.pointCounts
                                                sweepPath.totalPoints = bean.totalPoints
                                                sweepPath.addArray(bean.posArray)
                                                sweepPath.addPosArray(bean.posArray)
                                                // startPos moves to the chunk just appended, so the
                                                // next chunk is compared with the latest position
                                                // and not with the first one.
                                                sweepPath.startPos = bean.startPos
                                                mSweepPathLiveData.postValue(sweepPath)
                                            } else if (bean.startPos < sweepPath.firstStartPos) {
                                                // A same-path chunk that starts before the first
                                                // stored position is treated as a restart: it
                                                // becomes the new path with its own start as
                                                // firstStartPos.
                                                bean.firstStartPos = bean.startPos
                                                mSweepPathLiveData.postValue(bean)
                                            }
                                        }
                                    } else {
                                        // A replacing path records its own start as firstStartPos,
                                        // which the later restart check compares against.
                                        bean.firstStartPos = bean.startPos
                                        mSweepPathLiveData.postValue(bean)
                                    }
                                }

                            }
                        }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // This reopens path handling in onUpdateDeviceInfo, which ignores pushed
                        // path chunks while canDpGet is false. It runs whatever the status, so a
                        // failed fetch still re-enables pushed updates. A null sweepPath is
                        // skipped.
                        sweepPath?.canDpGet = true
                    }
                }
            }
        )
    }

    
    /**
     * Without a Context nothing is requested and nothing is posted, because the colors used to
     * paint the map come from Context resources.
     */
    fun getLaserMapFromSever(cxt: Context?, devIdInt: Int, deviceId: String?, mapBoundColor: Int) {
        if (cxt == null) {
            return
        }
        
        mvvmDataProcess.onLaserMapFromSever(
            SweeperCtrl.mCache.amDomain,
            SweeperCtrl.mCache.amPort,
            SweeperCtrl.mCache.amToken,
            devIdInt,
            deviceId,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // A status of 200 leads to parsing; any other status posts null so observers
                    // can clear the map.
                    if (data.status == 200) {
                        try {
                            // The outer JSONException catch wraps only the thread start. Parse
                            // errors inside the thread are caught inside the thread.
                            thread {
                                try {
                                // The reply is handled only when msgObjects has a non-null first
                                // element, and that element is read as a JSON string.
                                if (data.msgObjects != null && data.msgObjects.isNotEmpty() && data.msgObjects[0] != null) {
                                    val mMsgFromDev = data.msgObjects[0] as String
                                    if (mMsgFromDev.contains("data")) {
                                        val msgJson = JSONObject(mMsgFromDev)
                                        if (msgJson.has("data")) {
                                            val mMapStr = msgJson.getString("data")
                                            LOG.d("getLaserMapFromSever :mMapStr: $mMapStr")
                                            // MapFactory.getMapByStream builds the SweepMap from
                                            // the "data" string; colors are applied to it before
                                            // it is posted.
                                            var sweepMap: SweepMap? = MapFactory.getMapByStream(mMapStr)
                                            // mapBoundColor is a color resource id, resolved here
                                            // through Context.getColor and not passed on as a
                                            // color value.
                                            var color1 = cxt.getColor(mapBoundColor)
                                            var color2 = cxt.getColor(R.color.color_80828F)
                                            var color3 = cxt.getColor(R.color.color_E5E8FB)
                                            var mapDefaultColors =
                                                cxt.resources.getIntArray(R.array.color_map_defaut) // 默认地图数组颜色
                                            var mapCheckedColors =
                                                cxt.resources.getIntArray(R.array.color_map_check) // 选中地图数组颜色
                                            // The map gets its boundary color, two fixed colors
                                            // and the default and checked color arrays before
                                            // observers see it, so a posted map is already
                                            // colored.
                                            MapFactory.onSweepMapColor(sweepMap, color1, color2, color3, mapDefaultColors, mapCheckedColors, true)
                                            mapLiveData.postValue(sweepMap)
                                        }
                                    }
                                }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        mapLiveData.postValue(null)
                    }
                }
            }
        )
    }

    /**
     * 更新激光设备的信息
     */
    fun onUpdateDeviceInfo(productId: String?, devIdInt: Int, deviceId: String?, msg: String?, sweepPath: SweepPath?) {
            try {
                if (msg != null && msg.contains("{")) {
                    val msgJson = JSONObject(msg)
                    LOG.d("sweep msg :" + msg)
                    // "m" and its "res" are nested JSON strings and are parsed one level at a
                    // time. The substring test on the raw msg chooses the branch, and the type is
                    // posted only when "a" equals the same word.
                    if (msgJson.has("m") && msg.contains("data_updated")) {
                        var mStr = msgJson.getString("m")
                        val mJson = JSONObject(mStr)
                        if (mJson.has("res")) {
                            var res = mJson.getString("res")
                            val resJson = JSONObject(res)
                            if (resJson.has("a") && resJson.has("type")) {
                                val a = resJson.getString("a")
                                val type = resJson.getString("type")
                                if (a == "data_updated") {
                                    mSweepUpdateDataLiveData.postValue(type)
                                }
                            }
                        }
                    } else if (msgJson.has("m") && msg.contains("cloud_maps")) {
                        var mStr = msgJson.getString("m")
                        val mJson = JSONObject(mStr)
                        if (mJson.has("res")) {
                            var res = mJson.getString("res")
                            val resJson = JSONObject(res)
                            if (resJson.has("a") && resJson.has("type")) {
                                val a = resJson.getString("a")
                                val type = resJson.getString("type")
                                if (a == "cloud_maps") {
                                    mSweepUpdateDataLiveData.postValue(type)
                                }
                            }
                        }
                    } else if (msgJson.has("infoType")) {
                        // getInt throws when infoType is not numeric, and the JSONException catch
                        // at the end of the method handles it.
                        val infoType = msgJson.getInt("infoType")
                        if (infoType == 21011) {
                            if (msgJson.has("data")) {
                                // Pushed path chunks are used only when the caller passes a
                                // SweepPath whose canDpGet is true. While it is false they are
                                // dropped, and getLaserCleanPathCurrent sets it back to true when
                                // its fetch ends.
                                if (sweepPath != null) {
                                    if (sweepPath.canDpGet) {
                                        val dataStr = msgJson.getString("data")
                                        val bean = Gson().fromJson(dataStr, SweepPath::class.java)
                                        bean.addPosArray(bean.posArray)
                                        // The merge rules are the same as in
                                        // getLaserCleanPathCurrent, but here they run on the
                                        // calling thread and a null sweepPath means the chunk is
                                        // ignored, not posted as a new path.
                                        if (sweepPath.totalPoints != 0 && sweepPath.pathID == bean.pathID) {
                                            if (sweepPath.pathID == bean.pathID) {
                                                if (bean.startPos >= sweepPath.startPos) {
                                                    sweepPath.setPointCounts(sweepPath.pointCounts + bean.pointCounts)
                                                    sweepPath.totalPoints = bean.totalPoints
                                                    sweepPath.addArray(bean.posArray)
                                                    sweepPath.addPosArray(bean.posArray)
                                                    sweepPath.startPos = bean.startPos
                                                    mSweepPathLiveData.postValue(sweepPath)
                                                } else if (bean.startPos < sweepPath.firstStartPos) {
                                                    bean.firstStartPos = bean.startPos
                                                    mSweepPathLiveData.postValue(bean)
                                                }
                                            }
                                        } else {
                                            bean.firstStartPos = bean.startPos
                                            mSweepPathLiveData.postValue(bean)
                                        }
                                    }
                                }
                            }
                        } else if (infoType == 21004) { // 机器返回的自动模式等数据
                            if (msgJson.has("data")) {
                                val dataStr = msgJson.getString("data")
                                LOG.e("======autoAreaValue666 $dataStr")
                                // Each room is also cached in BaseCtrl.mMemoryCache under its id
                                // as a string, so id 3 is stored at key "3" and a later room with
                                // the same id overwrites it.
                                val data = Gson().fromJson(dataStr, AutoAreaBean::class.java)
                                val autoAreaValue = data.getAutoAreaValue()
                                for (i in autoAreaValue.indices) {
                                    BaseCtrl.mMemoryCache.putBean(autoAreaValue[i].id.toString(), autoAreaValue[i])
                                }
                                mSweepAreaLiveData.postValue(data)
                            }
                        } else if (infoType == 21030) { // 机器返回的自动模式操作的数据
                            if (msgJson.has("data")) {
                                // "data" must be a JSON object here. A "message" other than "fail"
                                // posts nothing, and a missing "message" throws into the
                                // JSONException catch.
                                val dataStr = msgJson.getJSONObject("data")
                                val mOperateType = dataStr.getString("operate")
                                val message = msgJson.getString("message")
                                if (message == "fail") {
                                    areaOperateStatusLiveData.postValue(mOperateType)
                                }
                            }
                        } else if (infoType == 21003) { // 机器返回的自动模式操作的房间名称修改命令
                            // A 21003 message without "message" throws into the catch below; any
                            // value other than "ok" posts nothing.
                            val message = msgJson.getString("message")
                            if (message == "ok") {
                                updataAutoAreaRoomNameLiveData.postValue(true)
                            }
                        }
                    }

                } else if (msg != null) {
                    LOG.d("onDeviceInfo main : " + msg)
                    // CLEAN_MODE posts both flags, and because it is matched first, the next
                    // branch in practice handles ROBOT_STATE, PAUSE_SWITCH and CHARGE_SWITCH.
                    if (msg == Config.SweepV600Id.CLEAN_MODE) {
                        updataDeviceCleanWay.postValue(true)
                        updataDeviceCleanStatus.postValue(true)
                    } else if (msg == Config.SweepV600Id.ROBOT_STATE || msg == Config.SweepV600Id.PAUSE_SWITCH || msg == Config.SweepV600Id.CLEAN_MODE || msg == Config.SweepV600Id.CHARGE_SWITCH) {
                        updataDeviceCleanStatus.postValue(true)
                    } else {
                        // Any other plain message is treated as a general data-point change.
                        deviceDpStatusLiveData.postValue(true)
                    }
                }
            } catch (e: JSONException) {
                // Only JSONException is caught, so a parse failure in any branch ends handling of
                // this one message without posting.
                e.printStackTrace()
            }
    }

    
    /**
     * Sends every forbidden zone first, then the normal areas that the surface view's isNormalArea
     * accepts, each marked cleanType "sweepOnly". When the view or its normal area list is null,
     * an empty array is sent, and forbidden zones are then left out too.
     */
    fun sendLaserAreaClean(
        productId: String?,
        deviceId: String?,
        mapId: Int,
        mSweepMapSurfaceView: SweepMapSurfaceView?
    ) {
        thread {
            val jsonArray = JSONArray()
            val normalSweepAreaArrayList: ArrayList<SweepArea>? =
                mSweepMapSurfaceView?.normalSweepAreaArrayList
            val forbidSweepAreaArrayList: ArrayList<SweepArea>? =
                mSweepMapSurfaceView?.forbidSweepAreaArrayList

            if (normalSweepAreaArrayList != null) {
                if (forbidSweepAreaArrayList != null) {
                    // Every forbidden zone is included with no filtering, while normal areas pass
                    // through isNormalArea below.
                    for (i in forbidSweepAreaArrayList.indices) {
                        val sweepArea: SweepArea = forbidSweepAreaArrayList[i]
                        val jsonObject = JSONObject()
                        jsonObject.put("active", sweepArea.active)
                        jsonObject.put("id", sweepArea.id)
                        jsonObject.put("forbidType", sweepArea.forbidType)
                        jsonObject.put("name", sweepArea.name)
                        jsonObject.put("mode", sweepArea.mode)
                        jsonObject.put("tag", sweepArea.tag)
                        jsonObject.put("vertexs", sweepArea.vertexsJsonArray)
                        jsonArray.put(jsonObject)
                    }
                }
                for (i in normalSweepAreaArrayList.indices) {
                    val sweepArea = normalSweepAreaArrayList[i]
                    // Areas the view does not treat as normal are left out of the request.
                    if (mSweepMapSurfaceView!!.isNormalArea(sweepArea)) {
                        val jsonObject = JSONObject()
                        jsonObject.put("active", sweepArea.active)
                        jsonObject.put("cleanType", "sweepOnly")
                        jsonObject.put("id", sweepArea.id)
                        jsonObject.put("mode", sweepArea.mode)
                        jsonObject.put("name", sweepArea.name)
                        jsonObject.put("tag", sweepArea.tag)
                        jsonObject.put("vertexs", sweepArea.vertexsJsonArray)
                        jsonArray.put(jsonObject)
                    }
                }
            }
            // The request goes out on the worker thread even when the array is empty.
            BaseCtrl.sendLaserAreaClean(productId, deviceId, mapId, jsonArray)
        }
    }

    
    /**
     * Sends only the forbidden zones that the view's isFobidArea accepts, through
     * BaseCtrl.setLaserBanZone. A null view or a null list sends an empty array.
     */
    fun sendLaserForeAreaClean(
        productId: String?,
        deviceId: String?,
        mapId: Int,
        mSweepMapSurfaceView: SweepMapSurfaceView?
    ) {
        thread {
            val mArray = JSONArray()
            val forbidList: java.util.ArrayList<*>? =
                mSweepMapSurfaceView?.forbidSweepAreaArrayList
            if (forbidList != null) {
                for (i in forbidList.indices) {
                    // The list is read as ArrayList<*>, so each element is cast to SweepArea here.
                    val sweepArea: SweepArea = forbidList[i] as SweepArea
                    if (mSweepMapSurfaceView!!.isFobidArea(sweepArea)) {
                        val jsonObject = JSONObject()
                        jsonObject.put("active", sweepArea.active)
                        jsonObject.put("forbidType", sweepArea.forbidType)
                        jsonObject.put("id", sweepArea.id)
                        jsonObject.put("mode", sweepArea.mode)
                        jsonObject.put("name", sweepArea.name)
                        jsonObject.put("tag", sweepArea.tag)
                        jsonObject.put("vertexs", sweepArea.vertexsJsonArray)
                        mArray.put(jsonObject)
                    }
                }
            }
            BaseCtrl.setLaserBanZone(productId, deviceId, mapId, mArray)
        }
    }

    
    /**
     * Sends the selected room ids for the merge operation as pixel1, pixel2 and so on, in
     * selection order. For example, [4, 7] becomes {"pixel1":4,"pixel2":7}. The surface view must
     * not be null.
     */
    fun sendLaserAutoAreaOperateMerge(
        productId: String?,
        deviceId: String?,
        autoAreaId: Int,
        mode: String?,
        sweepMapSurfaceView: SweepMapSurfaceView?
    ) {
        thread {
            val houseIdList: ArrayList<Int> = sweepMapSurfaceView!!.houseIdList
            val mOperate = JSONObject()
            for (i in houseIdList.indices) {
                val key = "pixel" + (i + 1)
                mOperate.put(key, houseIdList[i])
            }
            BaseCtrl.sendLaserAutoAreaOperate(productId, deviceId, autoAreaId, mode, mOperate)
            // Clearing after the send means the next merge or split starts with an empty
            // selection.
            sweepMapSurfaceView.houseIdList!!.clear()
        }
    }

    
    /**
     * Sends a split of the first selected room along a line through two picked points. Without a
     * selected room, or with fewer than two points, it returns without sending.
     */
    fun sendLaserAutoAreaOperateSplit(
        productId: String?,
        deviceId: String?,
        autoAreaId: Int, // 选中的自定义模式id
        mode: String?,
        sweepMapSurfaceView: SweepMapSurfaceView?
    ) {
        thread {
            val houseIdList = sweepMapSurfaceView!!.houseIdList
            val housePixelVertex = sweepMapSurfaceView.houseOrPointList
            if (houseIdList == null || houseIdList.size == 0 || housePixelVertex == null || housePixelVertex.size < 2) {
                return@thread
            }
            try {
                val mArr = JSONArray()
                val p1 = JSONArray()
                val p2 = JSONArray()
                // p1 and p2 are filled only when exactly two points are picked. With three points,
                // {"pixel":id,"p1":[],"p2":[]} is sent with empty arrays.
                if (housePixelVertex.size == 2) {     //分割：用选中的两个点作为分割线
                    p1.put(housePixelVertex.get(0).x)   //第一个点
                    p1.put(housePixelVertex.get(0).y)
                    p2.put(housePixelVertex.get(1).x) //第二个点
                    p2.put(housePixelVertex.get(1).y)
                }
                mArr.put(p1)  //点存入到数组里
                mArr.put(p2)
                val mOperate = JSONObject()
                mOperate.put("pixel", houseIdList.get(0))
                // mArr only bundles the two point arrays; get(0) and get(1) return p1 and p2
                // themselves.
                mOperate.put("p1", mArr.get(0))
                mOperate.put("p2", mArr.get(1))
                BaseCtrl.sendLaserAutoAreaOperate(productId, deviceId, autoAreaId, mode, mOperate)
                // The selection is cleared only after a successful send; when a JSONException
                // occurs, it is kept.
                sweepMapSurfaceView.houseIdList!!.clear()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    
    /**
     * Sends every forbidden zone, unfiltered, followed by a point entry named "pose" with mode
     * "point", whose vertexs come from the view's whereOneAreaData. The surface view must not be
     * null.
     */
    fun sendSweepWhereYouMean(
        productId: String?,
        deviceId: String?,
        mapId: Int,
        mSweepMapSurfaceView: SweepMapSurfaceView?
    ) {
        thread {
            val whereOneAreaData = mSweepMapSurfaceView!!.whereOneAreaData
            val mArray = JSONArray()
            val forbidList: java.util.ArrayList<*>? =
                mSweepMapSurfaceView?.forbidSweepAreaArrayList
            if (forbidList != null) {
                for (i in forbidList.indices) {
                    val sweepArea: SweepArea = forbidList[i] as SweepArea
                    val jsonObjectds = JSONObject()
                    jsonObjectds.put("active", sweepArea.active)
                    jsonObjectds.put("id", sweepArea.id)
                    jsonObjectds.put("forbidType", sweepArea.forbidType)
                    jsonObjectds.put("name", sweepArea.name)
                    jsonObjectds.put("mode", sweepArea.mode)
                    jsonObjectds.put("tag", sweepArea.tag)
                    jsonObjectds.put("vertexs", sweepArea.vertexsJsonArray)
                    mArray.put(jsonObjectds)
                }
            }
            val jsonObject = JSONObject()
            jsonObject.put("name", "pose")
            jsonObject.put("id", 111)
            jsonObject.put("tag", "111")
            jsonObject.put("vertexs", whereOneAreaData)
            jsonObject.put("active", "normal")
            jsonObject.put("mode", "point")
            // The point entry is appended after the forbidden zones, so it is always the last
            // element of the array.
            mArray.put(jsonObject)
            BaseCtrl.sendSweepWhereYouMean(productId, deviceId, mapId, mArray)
        }
    }

    
    /**
     * Builds the full room list for the custom mode, with clean order, fan level and water pump
     * per room, plus the forbidden zones from autoAreaValueData.value, and sends both in one call.
     * autoAreaValueData's room list and the surface view must not be null.
     */
    fun sendLaserSetCustomModeClean(
        productId: String?,
        deviceId: String?,
        mapId: Int,
        mSweepMapSurfaceView: SweepMapSurfaceView?,
        autoAreaValueData: AutoAreaBean?,
        depth: String?,
        fanLevel: String?,
        waterPump: Int,
        operatMode: String
    ) {
        thread {
            try {
                val autoAreaValue = autoAreaValueData?.autoAreaValue
                val value = autoAreaValueData?.value
                var houseId = 0
                // After the loop houseId holds the last selected id, so [2, 5] gives 5. With an
                // empty selection it stays 0, and in "add" mode no room then matches unless one
                // has id 0.
                for (p in 0 until mSweepMapSurfaceView!!.houseIdList.size) {
                    houseId = mSweepMapSurfaceView!!.houseIdList.get(p)
                    LOG.e("======houseId $houseId")
                }
                // count is the number of rooms that already have an order and nextOrder is the
                // highest such order. Orders [0, 2, 1, 0] give count 2 and nextOrder 2.
                var count = 0
                var nextOrder = 0
                for (b in autoAreaValue!!.indices) {   //检查区域中   是否有非0的顺序设置过
                    if (autoAreaValue[b].cleanOrder >= 1) {
                        count++
                        nextOrder = maxOf(nextOrder, autoAreaValue[b].cleanOrder)
                    }
                }
                val jsonArray = JSONArray()
                val forbidAreaJson = JSONArray()

                // A null forbidden area list sends an empty array; each vertex is copied as an [x,
                // y] pair made of its first two values.
                if (value != null) {
                    for (n in value.indices) {
                        val forbidAreaObj = JSONObject()
                        val forbidArea1 = value.get(n)
                        forbidAreaObj.put("active", forbidArea1.active)
                        forbidAreaObj.put("id", forbidArea1.id)
                        forbidAreaObj.put("forbidType", forbidArea1.forbidType)
                        forbidAreaObj.put("name", forbidArea1.name)
                        forbidAreaObj.put("mode", forbidArea1.mode)
                        forbidAreaObj.put("tag", forbidArea1.tag)
                        val mVertexArray = forbidArea1.vertexs
                        val mArray = JSONArray()
                        for (j in mVertexArray.indices) {
                            val nArray = JSONArray()
                            nArray.put(mVertexArray[j][0])
                            nArray.put(mVertexArray[j][1])
                            mArray.put(nArray)
                        }
                        forbidAreaObj.put("vertexs", mArray)
                        forbidAreaJson.put(forbidAreaObj)
                    }
                }

                for (m in autoAreaValue.indices) {
                    val mVertexArray = JSONArray()
                    val jsonObject1 = JSONObject()
                    val jsonObject2 = JSONObject()
                    // Vertices with fewer than two coordinates are skipped, and coordinates are
                    // cut to Int through Number.toInt, so 12.7 becomes 12.
                    for (i in autoAreaValue.get(m).getVertexs().indices) {
                        if (autoAreaValue.get(m).getVertexs()[i].size >= 2) {
                            val mPos = JSONArray()
                            mPos.put((autoAreaValue.get(m).getVertexs()[i][0] as Number).toInt())
                            mPos.put((autoAreaValue.get(m).getVertexs()[i][1] as Number).toInt())
                            mVertexArray.put(mPos)
                        }
                    }
                    val mPos = JSONArray()
                    mPos.put((autoAreaValue.get(m).pos.get(0) as Number).toInt())
                    mPos.put((autoAreaValue.get(m).pos.get(1) as Number).toInt())


                    // Rooms without an order are numbered in list order after the highest existing
                    // order. For example, with orders up to 2 set, the next unordered room gets 3.
                    val cleanOrder = if (autoAreaValue.get(m).cleanOrder == 0) ++nextOrder else autoAreaValue.get(m).cleanOrder
                    LOG.e("======cleanOrder $cleanOrder")
                    // In "add" mode the selected room takes depth, fanLevel and waterPump from the
                    // arguments; the other rooms follow the rules below.
                    if (operatMode == "add") {
                        if (houseId == autoAreaValue.get(m).getId()) {
                            // A selected room with no order takes the next free order. A
                            // room that already has one keeps it. Either way it gets the chosen
                            // settings.
                            if (autoAreaValue.get(m).cleanOrder == 0) {         //如果点到的房间 顺序是0
                                jsonObject1.put("active", depth) //狂由外面自己定 看狂选了没
                                jsonObject1.put("cleanOrder", cleanOrder)  //自己算的顺序存
                                jsonObject1.put("cleanType", autoAreaValue.get(m).cleanType)
                                jsonObject1.put("id", autoAreaValue.get(m).id)
                                jsonObject1.put("mode", autoAreaValue.get(m).mode)
                                jsonObject1.put("name", autoAreaValue.get(m).name)
                                jsonObject1.put("pos", mPos)
                                jsonObject1.put("tag", autoAreaValue.get(m).tag)
                                jsonObject1.put("vertexs", mVertexArray)
                                jsonObject1.put("fanLevel", fanLevel)
                                jsonObject1.put("waterPump", waterPump)
                                jsonArray.put(jsonObject1)
                            } else {   //如果点到的房间顺序不是0
                                jsonObject1.put("active", depth)
                                jsonObject1.put("cleanOrder", autoAreaValue.get(m).cleanOrder)       // 顺序不变
                                jsonObject1.put("cleanType", autoAreaValue.get(m).cleanType)
                                jsonObject1.put("id", autoAreaValue.get(m).id)
                                jsonObject1.put("mode", autoAreaValue.get(m).mode)
                                jsonObject1.put("name", autoAreaValue.get(m).name)
                                jsonObject1.put("pos", mPos)
                                jsonObject1.put("tag", autoAreaValue.get(m).tag)
                                jsonObject1.put("vertexs", mVertexArray)
                                jsonObject1.put("fanLevel", fanLevel)
                                jsonObject1.put("waterPump", waterPump)
                                jsonArray.put(jsonObject1)
                            }
                        } else {
                            // When some room already has an order, unordered rooms get the next
                            // order with fan "auto" and water pump 2. Ordered rooms keep their
                            // stored active, fan and water values, and fanLevel is left out when
                            // it is null.
                            if (count >= 1) {     //如果有非0顺序的
                                if (autoAreaValue.get(m).cleanOrder == 0) {       // 如果这个房间顺序是0   就按位置设置顺序
                                    jsonObject2.put("active", depth)
                                    jsonObject2.put("cleanOrder", cleanOrder)
                                    jsonObject2.put(
                                        "cleanType",
                                        autoAreaValue.get(m).cleanType
                                    )
                                    jsonObject2.put("id", autoAreaValue.get(m).id)
                                    jsonObject2.put("mode", autoAreaValue.get(m).mode)
                                    jsonObject2.put("name", autoAreaValue.get(m).name)
                                    jsonObject2.put("pos", mPos)
                                    jsonObject2.put("tag", autoAreaValue.get(m).tag)
                                    jsonObject2.put("vertexs", mVertexArray)
                                    jsonObject2.put("fanLevel", "auto")   //点击其他房间自动调风档
                                    jsonObject2.put("waterPump", 2)
                                    jsonArray.put(jsonObject2)
                                } else {   //如果不是0 就设置为当前数
                                    jsonObject2.put("active", autoAreaValue.get(m).active)
                                    jsonObject2.put("cleanOrder", autoAreaValue.get(m).cleanOrder)
                                    jsonObject2.put(
                                        "cleanType",
                                        autoAreaValue.get(m).cleanType
                                    )
                                    jsonObject2.put("id", autoAreaValue.get(m).id)
                                    jsonObject2.put("mode", autoAreaValue.get(m).mode)
                                    jsonObject2.put("name", autoAreaValue.get(m).name)
                                    jsonObject2.put("pos", mPos)
                                    jsonObject2.put("tag", autoAreaValue.get(m).tag)
                                    jsonObject2.put("vertexs", mVertexArray)
                                    if (autoAreaValue!![m].fanLevel != null) {
                                        jsonObject2.put("fanLevel", autoAreaValue[m].fanLevel)
                                    }
                                    jsonObject2.put("waterPump", autoAreaValue!![m].waterPump)
                                    jsonArray.put(jsonObject2)
                                }
                            } else {
                                //过滤，将编辑地图中的房间都传递给机器
                                jsonObject2.put("active", "normal")
                                // When no room has an order yet, the other rooms are sent
                                // unordered, with "normal" active and workNoisy "auto" and without
                                // fan or water settings; only the selected room is given an order.
                                jsonObject2.put("cleanOrder", 0)
                                jsonObject2.put("cleanType", autoAreaValue.get(m).cleanType)
                                jsonObject2.put("id", autoAreaValue.get(m).getId())
                                jsonObject2.put("mode", autoAreaValue.get(m).getMode())
                                jsonObject2.put("name", autoAreaValue.get(m).getName())
                                jsonObject2.put("pos", mPos)
                                jsonObject2.put("tag", autoAreaValue.get(m).getTag())
                                jsonObject2.put("vertexs", mVertexArray)
                                jsonObject2.put("workNoisy", "auto")
                                jsonArray.put(jsonObject2)
                            }
                        }
                    } else if (operatMode == "clean") {
                        //清除所有顺序
                        jsonObject2.put("active", "normal")
                        // "clean" resets every room to order 0 and ignores the selection; any
                        // operatMode other than "add" or "clean" sends an empty room array
                        // together with the forbidden zones.
                        jsonObject2.put("cleanOrder", 0)
                        jsonObject2.put("cleanType", autoAreaValue.get(m).cleanType)
                        jsonObject2.put("id", autoAreaValue.get(m).getId())
                        jsonObject2.put("mode", autoAreaValue.get(m).getMode())
                        jsonObject2.put("name", autoAreaValue.get(m).getName())
                        jsonObject2.put("pos", mPos)
                        jsonObject2.put("tag", autoAreaValue.get(m).getTag())
                        jsonObject2.put("vertexs", mVertexArray)
                        jsonObject2.put("workNoisy", "auto")
                        jsonArray.put(jsonObject2)
                    }
                    LOG.e("======jsonArray $jsonArray")
                }
                // Rooms and forbidden zones travel in the same request, so the forbidden zones are
                // always resent along with the room settings.
                BaseCtrl.sendLaserSetCustomModeClean( //上传设置顺序等
                    productId,
                    deviceId,
                    mapId,
                    jsonArray,
                    forbidAreaJson
                )
            } catch (t: Throwable) {
                throw t
            }
        }
    }

    
    /**
     * Activates the given segments only when the array is non-empty; an empty array sends nothing,
     * and segmentId must not be null.
     */
    fun sendLaserCustomModeActivationAutoareaValue(
        productId: String?,
        deviceId: String?,
        mapId: Int,
        segmentId: JSONArray?
    ) {
        if (segmentId!!.length() != 0) BaseCtrl.sendLaserCustomModeActivationAutoareaValue(
            productId,
            deviceId,
            mapId,
            segmentId
        )
    }
}

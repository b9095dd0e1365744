/*
 * Backs the home screen: it sends account, home, room, device, scene and push requests through
 * MvvmDataProcess, always with the domain, port and token held in mainCtrl.mCache. It parses the
 * JSON text that arrives in the first msg object of each reply, writes derived values into
 * mainCtrl's caches and account manager, and reports outcomes on LiveData with postValue, so
 * results can come from any thread. Shared state links the calls: oldOrders and oldRoomList let a
 * room reply be skipped when nothing changed. deviceIdTmpList and deviceIdTmpShareList let each
 * device parse tear down MQTT listeners of devices that vanished, deviceSort carries the saved
 * device order, and timer holds the pending pull-state reset that a finished device parse cancels.
 */
package com.main.home.viewModel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.jninative.NativeAgent
import com.base.jninative.NativeSendMsg
import com.base.utils.CGI
import com.base.utils.FCI
import com.google.gson.Gson
import com.main.home.mode.HomeBean
import com.main.home.mode.RoomBean
import com.main.home.mode.userInfoBean
import com.main.mainCtrl
import com.main.smart.mode.SceneBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback

import java.util.Timer
import java.util.TimerTask

import kotlin.concurrent.thread

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Most public methods come in pairs: a send method fires a request with a callback object built
 * from this view model, and an analysis method turns the reply into cache writes and LiveData
 * posts.
 */
class HomeViewModel : BaseViewModel() {

    @JvmField
    internal val LOG = LogCtrl.getLog()
    /**
     * Every request in this class goes through this one instance, which is built with this view
     * model.
     */
    internal val mvvmDataProcess = MvvmDataProcess(this)

    /**
     * Receives a new AmMsgRespBean holding only the reply status, never the parsed user fields,
     * which go to the cache instead.
     */
    val userInfoData = MutableLiveData<AmMsgRespBean>()

    /**
     * Set back to false by updatePullRefreshing's timer task once its delay has passed.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()

    val pullLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * Holds only the most recently scheduled pull reset; both update methods store their Timer
     * here, and onStopTimer cancels whatever is held.
     */
    private var timer: Timer? = null
    //主页获取home data
    var homeDataLiveData = MutableLiveData<ArrayList<HomeBean>>()
    /**
     * Carries either a status-200 bean with a room list (possibly empty) or a bare status bean
     * when the reply failed.
     */
    var roomHomeLiveData = MutableLiveData<AmMsgRespBean>()
    /**
     * Posted with 200 at the end of every sortRoomData call, even when the room list itself was
     * not reposted.
     */
    var roomDeviceLiveData = MutableLiveData<Int>()

    /**
     * Gets the merged list built at the end of anlayDevics: home devices first, then a
     * "shareSetItem" separator entry and the shared devices when any exist.
     */
    var devicesLiveData = MutableLiveData<ArrayList<DevicesBean.ListBean>>()
    var deviceOnlineLiveData = MutableLiveData<String?>()
    var deviceInfoLiveData = MutableLiveData<String?>()

    //选择房间的时候刷新数据
    var currentHomeIdLiveData = MutableLiveData<HomeBean>()

    //主页获取房间失败
    var getHomeDataLiveDataFail = MutableLiveData<Int>()

    //获取房间名称
    var getRoomNameDataLiveData = MutableLiveData<Int>()

    var sceneLiveData = MutableLiveData<SceneBean?>()

    /**
     * IDs kept by the previous home-device parse; the next parse destroys the MQTT listener of
     * each ID no longer present.
     */
    var deviceIdTmpList = ArrayList<String>()
    /**
     * Same role as deviceIdTmpList, for the shared-device parse.
     */
    var deviceIdTmpShareList = ArrayList<String>()
    internal val lock = ByteArray(0)

    /**
     * Device IDs in the order last sent by sendSetDeviceSort; while non-empty, anlayDevics takes
     * each listed device's position from its index here.
     */
    var deviceSort = ArrayList<String?>()
    /**
     * Room order and room list from the previous sortRoomData call, compared with the next reply
     * to decide whether to repost rooms.
     */
    var oldOrders: List<Int> = ArrayList()
    var oldRoomList = ArrayList<RoomBean.ListBean>()

    /**
     * Cancelling the Timer drops its pending task, so the false value is not posted; calling this
     * with no timer held does nothing.
     */
    fun onStopTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Runs the reset on a daemon timer thread, which is why postValue is used. With delayTime
     * 2000, false is posted about two seconds later unless onStopTimer runs first.
     */
    fun updatePullRefreshing(delayTime: Long) {
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Same pattern as updatePullRefreshing, for pullLoadingLiveData; it also replaces the timer
     * field.
     */
    fun updatePullLoading(delayTime: Long) {
        timer = Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * The UserInfoCallback is handed this view model so the reply can be routed back here.
     */
    fun getUserInfo() {
        mvvmDataProcess!!.onUserInfo(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken, UserInfoCallback(this)
        )
    }

    /**
     * Cache is written only for status 200 when the first msg object is non-empty text with a
     * userId field. An empty first string returns before anything is posted, and any exception,
     * such as a non-String first object or malformed JSON, is caught with nothing posted.
     */
    fun anylaUserInfo(data: AmMsgRespBean) {
        try {
            if (data.status == 200 && data.getMsgObjects() != null) {
                if (!data.getMsgObjects()?.isEmpty()!!) {
                    val msgObj = data.getMsgObjects()?.get(0) as String
                    if (msgObj.isEmpty()) return
                    val msgJson = JSONObject(msgObj)
                    // Checks the field on the parsed JSON before handing the same text to Gson.
                    if (msgJson.has("userId")) {
                        val infoBean = Gson().fromJson(msgObj, userInfoBean::class.java)
                        setUserInfoCachData(infoBean)
                    }
                }
            }
            // Reached for both success and failure statuses, so observers always learn the status
            // of a reply that parsed.
            userInfoData.postValue(AmMsgRespBean(data.status))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * User ID and DB are stored directly; the remaining fields are stored under the current
     * username. Each value is built with "" + value, so a null field is stored as the text "null".
     */
    private fun setUserInfoCachData(infoBean: userInfoBean) {
        val name = mainCtrl.mCache.getUsername()
        mainCtrl.mCache.setUserId(infoBean.getUserId())
        mainCtrl.mCache.setUserDB(infoBean.getUserDB())
        mainCtrl.mCache.setUserIdType(name, "" + infoBean.getUserIdType())
        mainCtrl.mCache.setAlias(name, "" + infoBean.getAlias())
        mainCtrl.mCache.setAreaCode(name, "" + infoBean.getAreaCode())
        mainCtrl.mCache.setRegion(name, "" + infoBean.getRegion())
        mainCtrl.mCache.setEmail(name, "" + infoBean.getEmail())
        mainCtrl.mCache.setPhone(name, "" + infoBean.getPhone())
        mainCtrl.mCache.setHeadImgUrl(name, "" + infoBean.getProfilePictUrl())
    }

    /**
     * Only JSONException from anlayHomesData is caught and printed here; the reply is parsed on
     * whatever thread delivers onSuccess.
     */
    fun getHomeDataList(mHomeID: Int) {
        mvvmDataProcess!!.onGetGroupHomes(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    try {
                        anlayHomesData(mHomeID, data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    @Throws(JSONException::class)
    fun anlayHomesData(mHomeID: Int, data: AmMsgRespBean) {
        if (data.status == 200) {
            // -100 marks "no home matched"; the placeholder below carries that ID with auth
            // "owner" and position 0.
            var currentHomeID = -100
            var newCurrentHome = HomeBean(-100, "", "", "", "owner", 0)
            val lists = ArrayList<HomeBean>()
            if (data.getMsgObjects() != null) {
                if (!data.getMsgObjects()!!.isEmpty()) {
                    val msgObj = data.getMsgObjects()!![0] as String
                    // A substring test for homeID gates the parse; text without it, or no msg
                    // objects, clears the home device list and posts an empty list with the
                    // placeholder home.
                    if (msgObj.isNotEmpty() && msgObj.contains("homeID")) {
                        val jsonArray = JSONArray(msgObj)
                        val arrayLength = jsonArray.length()
                        for (i in 0 until arrayLength) {
                            val item = jsonArray[i] as JSONObject
                            if (item.has("homeID")) {
                                currentHomeID = item.getInt("homeID")
                                var chomeName = ""
                                if (item.has("homeName")) {
                                    chomeName = item.getString("homeName")
                                    // Name, DB and auth are cached in memory under keys suffixed
                                    // with the home ID, and only when the field is present.
                                    mainCtrl.mMemoryCache.set("homeName_$currentHomeID", chomeName)
                                }
                                var chomeAddress = ""
                                if (item.has("homeAddress")) {
                                    chomeAddress = item.getString("homeAddress")
                                }
                                var homeDB = ""
                                if (item.has("homeDB")) {
                                    homeDB = item.getString("homeDB")
                                    mainCtrl.mMemoryCache.set("homeDB_$currentHomeID", homeDB)
                                }
                                var auth = ""
                                if (item.has("auth")) {
                                    auth = item.getString("auth")
                                    mainCtrl.mMemoryCache.set("auth_$currentHomeID", auth)
                                }
                                // The position is the element's index in the JSON array, so
                                // elements skipped for lacking homeID still take up an index.
                                val bean = HomeBean(currentHomeID, chomeName, chomeAddress, homeDB, auth, i)
                                // If two elements share the requested ID, the later one wins.
                                if (currentHomeID == mHomeID) {
                                    newCurrentHome = bean
                                }
                                lists.add(bean)
                            }
                        }

                        // Falls back to the first parsed home only when no match was found and the
                        // list is non-empty.
                        if (newCurrentHome.homeID == -100 && lists.size > 0) {
                            newCurrentHome = lists[0]
                        }
                    }else{
                        // Only the home device list is cleared; the shared list in the account
                        // manager is left as it is.
                        mainCtrl.accountMger.deviceList.clear();
                    }
                }else{
                    mainCtrl.accountMger.deviceList.clear();
                }
            }else{
                mainCtrl.accountMger.deviceList.clear();
            }
            // Both values are posted together for every status-200 reply, list first, then the
            // chosen home.
            homeDataLiveData.postValue(lists)
            currentHomeIdLiveData.postValue(newCurrentHome)
        } else {
            getHomeDataLiveDataFail.postValue(data.status)
        }
    }

    /**
     * Uses the same room request as sendGetGroupHomeRooms but only caches room names, under
     * "roomName_" + home ID + room ID with no separator: home 12, room 3 gives "roomName_123".
     */
    fun sendGetGroupHomeRoomsName(homeID: Int, homeDB: String?) {
        mvvmDataProcess!!.onGetGroupHomeRooms(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            homeID,
            homeDB,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200 && data.getMsgObjects() != null) {
                        if (!data.getMsgObjects()!!.isEmpty()) {
                            val msgObj = data.getMsgObjects()!![0] as String
                            if (msgObj.isNotEmpty()) {
                                val msg = JSONObject(msgObj)
                                // A 200 reply whose text has no list field posts nothing, so
                                // observers hear only of replies carrying rooms or of failures.
                                if (msgObj.contains("list") && msg.has("list")) {
                                    val RoomBean = Gson().fromJson(msgObj, RoomBean::class.java)
                                    val len = RoomBean.getList().size
                                    for (i in 0 until len) {
                                        val roombean = RoomBean.getList()[i]
                                        mainCtrl.mMemoryCache.set("roomName_$homeID" + roombean.getRoomID(), roombean.getRoomName())
                                    }
                                    getRoomNameDataLiveData.postValue(data.status)
                                }
                            }
                        } else {
                            getRoomNameDataLiveData.postValue(data.status)
                        }
                    } else {
                        getRoomNameDataLiveData.postValue(data.status)
                    }
                }
            }
        )
    }

    /**
     * Same request as sendGetGroupHomeRoomsName; the callback is given the home ID so the reply
     * can be tied to its home.
     */
    fun sendGetGroupHomeRooms(homeID: Int, homeDB: String?) {
        mvvmDataProcess!!.onGetGroupHomeRooms(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            homeID,
            homeDB,
            SendGetGroupHomeRoomsCallback(this, homeID)
        )
    }

    @Throws(JSONException::class)
    fun anglyHomeRooms(homeID: Int, data: AmMsgRespBean) {
        if (data.status == 200 && data.getMsgObjects() != null) {
            if (data.getMsgObjects()!!.isNotEmpty()) {
                val msgObj = data.getMsgObjects()!![0] as String
                if (msgObj.isEmpty()) return
                val msg = JSONObject(msgObj)
                if (msgObj.contains("list") && msg.has("list")) {
                    val RoomBean = Gson().fromJson(msgObj, RoomBean::class.java)
                    sortRoomData(homeID, RoomBean)
                } else {
                    val roomDatods = ArrayList<RoomBean.ListBean>()
                    roomHomeLiveData.postValue(AmMsgRespBean(200, roomDatods))
                }
            } else {
                roomHomeLiveData.postValue(AmMsgRespBean(data.status))
            }
        } else {
            roomHomeLiveData.postValue(AmMsgRespBean(data.status))
        }
    }

    /**
     * Reposts rooms only when something changed. needUpdate becomes false only when orders exist,
     * have as many entries as oldOrders, the room count matches the last one, and every index has
     * the same order value and room name. Old orders [5,2] with names A,B and a new reply with the
     * same values posts nothing, while [2,5] reposts.
     */
    fun sortRoomData(homeID: Int, mRoomBean: RoomBean) {
        val RoomDatas = mRoomBean.getList()
        val orders = mRoomBean.getOrders()
        var needUpdate = true
        if (orders != null && orders.size == oldOrders.size && oldRoomList.size == RoomDatas.size) {
            needUpdate = false
            for (i in RoomDatas.indices) {
                // An index beyond orders is compared on room name alone.
                if (i >= orders.size || oldOrders[i] == orders[i]) {
                    if (oldRoomList[i].roomName != RoomDatas[i].roomName) {
                        needUpdate = true
                        break
                    }
                } else {
                    needUpdate = true
                    break
                }
            }
        }
        // The snapshot is replaced on every call, whether or not the list is reposted.
        oldOrders = orders ?: ArrayList()
        oldRoomList = RoomDatas
        if (needUpdate) {
            val length = RoomDatas.size
            // Without an orders array of the same length as the room list, rooms are posted in
            // reply order.
            if (orders == null || orders.size != length) {
                roomHomeLiveData.postValue(AmMsgRespBean(200, mRoomBean.list))
            } else {
                // For each ordered ID the matching room is found by scanning the list. Orders
                // [8,3] with rooms [3 Kitchen, 8 Hall] give [Hall, Kitchen]; an ID matching no
                // room adds nothing, and a repeated ID adds its room twice.
                val newlist = ArrayList<RoomBean.ListBean>()
                for (j in 0 until length) {
                    val order = orders[j]
                    for (i in 0 until length) {
                        val roomID = RoomDatas[i].roomID
                        if (order != null && order == roomID) {
                            newlist.add(RoomDatas[i])
                            break
                        }
                    }
                }
                roomHomeLiveData.postValue(AmMsgRespBean(200, newlist))
            }
            // Room names are cached only when the list changed, with the same key scheme as
            // sendGetGroupHomeRoomsName.
            for (i in RoomDatas.indices) {
                val roombean = RoomDatas[i]
                mainCtrl.mMemoryCache.set("roomName_$homeID" + roombean.roomID, roombean.roomName)
            }
        }

        //更新房间下的设备名称数量
        roomDeviceLiveData.postValue(200)
    }

    /**
     * Only the device ID is posted.
     */
    fun setDeviceOnline(deviceId: String?, i: Int) {
        deviceOnlineLiveData.postValue(deviceId)
    }

    /**
     * The message text itself is not forwarded; a null message posts nothing.
     */
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String?) {
        if (mMsg != null) {
            deviceInfoLiveData.postValue(deviceId)
        }
    }

    /**
     * The callback is given this view model; anlayDevics treats a home ID of -1 as the
     * shared-device list.
     */
    fun sendGetShareDevices() {
        mvvmDataProcess!!.onGetShareDeviceList(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            SendGetShareDevicesCallback(this)
        )
    }

    /**
     * The callback carries the home ID so the reply is parsed as that home's list.
     */
    fun sendGetDeviceList(homeID: Int, homeDB: String?) {
        mvvmDataProcess!!.onGetDeviceList(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            homeID,
            homeDB,
            DeviceListCallback(this, homeID)
        )
    }

    /**
     * Each counter is reset only when a list of its own kind is parsed, so the other kind keeps
     * its last count.
     */
    private var ipcCount = 0
    var ipcCountData = 0
    private var ipcShareCount = 0
    /**
     * For status 200, parses the device list, drops filtered entries, assigns positions, caches
     * per-device values, connects MQTT, and stores the result in the account manager. It then
     * destroys listeners for vanished IDs. On every call, including failures, it merges the stored
     * home and shared lists and posts them.
     */
    fun anlayDevics(homeID: Int, data: AmMsgRespBean) {
        // 是否是共享设备
        var shareTag = false
        if (homeID == -1) {
            ipcShareCount = 0
            shareTag = true
        } else {
            ipcCount = 0
        }

        if (data.status == 200) {
            val deviceIdList = ArrayList<String>()
            if (data.getMsgObjects() != null) {
                if (!data.getMsgObjects()!!.isEmpty() && null != data.getMsgObjects()!![0]) {
                    val msgObj = data.getMsgObjects()!![0] as String
                    if (msgObj.length > 0 && msgObj.contains("list")) {
                        val mdevicesBean = Gson().fromJson(msgObj, DevicesBean::class.java)
                        val dataList = ArrayList<DevicesBean.ListBean>()
                        val map = HashMap<String, ArrayList<DevicesBean.ListBean>>()
                        // The group cache key is the username followed directly by the home ID.
                        val groupID: String = (mainCtrl.mCache.getUsername() + homeID)
                        if (mdevicesBean != null) {
                            // Cached groups are put ahead of the devices in home lists, with
                            // position 0, isGroup set and the product ID of the group's light.
                            if (!shareTag) { //群设备
                                val item = mainCtrl.mCache.getGroupAllList(groupID)
                                if (item != null) {
                                    for (i in item.indices) {
                                        val GroupBean = item[i]
                                        val listBeans = DevicesBean.ListBean()
                                        listBeans.ID = GroupBean
                                        listBeans.position = 0
                                        listBeans.isGroup = true
                                        val gProdcutID = mainCtrl.mCache.getGroupLightProId(GroupBean)
                                        listBeans.product_id = gProdcutID
                                        dataList.add(listBeans)
                                    }
                                }
                            }
                            var IDPosition = 0
                            val list = mdevicesBean.list
                            for (i in list.indices) {
                                val bean = mdevicesBean.list[i]
                                // Entries with no MQTT data are skipped entirely, so they also
                                // miss deviceIdList and lose any earlier listener below.
                                if (bean != null && bean.getMqtt() != null) {
                                    if (shareTag) {
                                        val userAuth = bean.userAuth
                                        // In the shared list, entries whose userAuth passes
                                        // CGI.isAuthOwner are left out.
                                        if (CGI.isAuthOwner(userAuth)) continue
                                    }
                                    val productId = bean.product_id
                                    val checkHidePets = ConfigApk.isHidePets(productId)
                                    if (checkHidePets) continue
                                    if (CGI.isSweeperV2(productId) || CGI.isDML44(productId) || CGI.isCR102(productId)) continue
                                    // An empty alias is replaced by mainCtrl's default name for
                                    // the product before it is cached.
                                    if (bean.getAlias().isNullOrEmpty()) {
                                        val defaultName = mainCtrl.isDeviceDefaultName(FCI.mContext, productId)
                                        bean.alias = defaultName
                                    }
                                    val deviceId = bean.ID
                                    deviceIdList.add(deviceId)
                                    // With a saved order, a listed device gets its index plus one
                                    // (deviceSort [b, a] gives b 1, a 2) and an unlisted one keeps
                                    // its parsed position; without one, kept devices are numbered
                                    // 0, 1, 2 in reply order.
                                    if (deviceSort.size > 0) {
                                        if (deviceSort.contains(bean.ID)) {
                                            bean.position = deviceSort.indexOf(bean.ID) + 1
                                        }
                                    } else {
                                        bean.position = IDPosition
                                    }
                                    ++IDPosition
                                    // Alias and product ID are cached under both the numeric and
                                    // the string ID so either form can be looked up.
                                    mainCtrl.mMemoryCache.set("alias_" + bean.getDevIdInt(), bean.alias)
                                    mainCtrl.mMemoryCache.set("alias_" + bean.ID, bean.alias)
                                    mainCtrl.mMemoryCache.set("productId_" + bean.getDevIdInt(), productId)
                                    mainCtrl.mMemoryCache.set("productId_" + bean.ID, productId)
                                    mainCtrl.mMemoryCache.set("devIdInt_" + bean.ID, bean.getDevIdInt().toString())
                                    mainCtrl.mMemoryCache.set("userAuth_" + bean.getDevIdInt(), bean.userAuth)
                                    mainCtrl.mMemoryCache.set("deviceId_" + bean.getDevIdInt(), bean.ID)
                                    mainCtrl.mCache.setArmOrDisarmNotify(bean.getDevIdInt(), bean.getHmodePushEn())
                                    if (!bean.isGroup) {
                                        NativeSendMsg.getInstance().mqttConnectDevice(bean)
                                    }
                                    if (shareTag) {
                                        bean.setShare(true)
                                        if (CGI.isIPC(productId)) ++ipcShareCount
                                    } else {
                                        // Home devices are grouped by room ID, as a string key,
                                        // for roomDevicesMap.
                                        bean.setShare(false)
                                        var roomID = bean.getRoomID()
                                        var roomList = map[roomID.toString()]
                                        if (null == roomList) roomList = ArrayList()
                                        roomList.add(bean)
                                        map[roomID.toString()] = roomList
                                        if (CGI.isIPC(productId)) ++ipcCount
                                    }
                                    dataList.add(bean)
                                }
                            }
                        }
                        // For home lists, cached groups count here, so the list is cleared only
                        // when there are neither groups nor kept devices.
                        if (dataList.size == 0) { //设备清空
                            if (shareTag) {
                                mainCtrl.accountMger.clearDeviceShareList()
                            } else {
                                mainCtrl.accountMger.clearDeviceList()
                            }
                        } else { //排序
                            // After sorting, a home list also replaces roomDevicesMap and asks for
                            // the saved device order using the cached user ID.
                            sortList(dataList)
                            if (shareTag) { //添加共享设备
                                mainCtrl.accountMger.deviceShareList = dataList
                            } else {
                                mainCtrl.accountMger.deviceList = dataList
                                mainCtrl.accountMger.roomDevicesMap = map
                                val userId = mainCtrl.mCache.userId
                                sendGetDeviceSort(userId, homeID)
                            }
                        }
                    } else { //设备清空
                        // Text without a list field clears the matching account list.
                        if (shareTag) {
                            mainCtrl.accountMger.clearDeviceShareList()
                        } else {
                            mainCtrl.accountMger.clearDeviceList()
                        }
                    }
                }
            }
            // 注销已不在列表中的设备的Mqtt侦听
            if (shareTag) {
                // If the reply had no msg objects, deviceIdList is empty here and every previously
                // tracked listener is destroyed.
                for (id in deviceIdTmpShareList) {
                    if (!deviceIdList.contains(id)) NativeAgent.getInstance().destroyMqtt(id)
                }
                deviceIdTmpShareList = deviceIdList
            } else {
                for (id in deviceIdTmpList) {
                    if (!deviceIdList.contains(id)) NativeAgent.getInstance().destroyMqtt(id)
                }
                deviceIdTmpList = deviceIdList
            }
        }

        /**
         * 添加一个分享设备 条目 用于显示文本内容
         * 拼接共享设备集合
         */

        val deviceList = mainCtrl.accountMger.deviceList
        // Built on every call, so even a failed reply reposts the lists currently held by the
        // account manager.
        val result = ArrayList<DevicesBean.ListBean>()
        result.addAll(deviceList)
        val shareList = mainCtrl.accountMger.deviceShareList
        if (shareList.size > 0) {
            val shareItem = DevicesBean.ListBean()
            // The "shareSetItem" entry carries only this ID and marks where shared devices begin;
            // sendSetDeviceSort skips it.
            shareItem.ID = "shareSetItem"
            result.add(shareItem)
            result.addAll(shareList)
        }
        // 统计含有ipc和ipc share这个的
        ipcCountData = ipcCount + ipcShareCount
        devicesLiveData.postValue(result)
        // A device list arriving before a pull delay ends cancels the pending reset of the pull
        // flags.
        onStopTimer()
    }

    /**
     * Order comes from SortListComparator; lists of zero or one entry are left as they are.
     */
    fun sortList(devs: ArrayList<DevicesBean.ListBean>) {
        if (devs.size > 1) {
            devs.sortWith(SortListComparator())
        }
    }

    /**
     * Rebuilds deviceSort from the list's non-null IDs, excluding the separator, and stores them
     * as {"value": [ids]} under DCHomeDevices. The list [a, shareSetItem, s1] sends ["a", "s1"].
     * When no IDs remain, deviceSort is left empty and nothing is sent, so later parses fall back
     * to numbering in reply order.
     */
    fun sendSetDeviceSort(userID: String, homeID: Int, list: List<DevicesBean.ListBean>) {
        val key = "DCHomeDevices"
        val valueObj = JSONObject()
        val value = JSONArray()
        deviceSort.clear()
        for (i in list.indices) if (null != list[i].getID() && list[i].getID() != "shareSetItem") {
            value.put(list[i].getID())
            deviceSort.add(list[i].getID())
        }
        if (deviceSort.size == 0) return
        valueObj.put("value", value)
        mvvmDataProcess!!.sendSetAppData(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            userID,
            homeID,
            key,
            valueObj,
            SendSetDeviceSortCallback()
        )
    }

    /**
     * Reads the same DCHomeDevices key that sendSetDeviceSort writes; the callback is given this
     * view model.
     */
    fun sendGetDeviceSort(userID: String, homeID: Int) {
        val key = "DCHomeDevices"
        mvvmDataProcess!!.sendGetAppData(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            userID,
            homeID,
            key,
            SendGetDeviceSortCallback(this)
        )
    }

    /***
     *获取产品信息
     */
    private fun getProductConfig(cid: Int, timeTag: Int, lang: String) {
        // timeTag is the config time stored for cid, or 0 after getAllProductEventAndConfig resets
        // it.
        mvvmDataProcess.getProductCompanyAll(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            cid,
            timeTag,
            lang,
            ProductConfigCallback(this, cid)
        )
    }

    /**
     * 获取产品事件和配置
     */
    fun getAllProductEventAndConfig() {
        // The stored config time is reused unless the app version or phone language changed since
        // the last call. In that case the new version and language are saved, the config time for
        // the company cid is reset to 0 and 0 is sent.
        val mPhoneLanguage = FCI.getLanguage()
        val lastLanguage: String = mainCtrl.mCache.getPhoneLang()
        val language = FCI.getLanguage()
        var time: Int
        val cid = ConfigApk.CompanyCid
        time = mainCtrl.mCache.getConfigTime(cid)
        // 比较手机版本 来判断是否更新
        val lastVersion: String? = mainCtrl.mCache.getApkVersion()
        val curversion = FCI.getAppVersion()
        // 版本号不一致则置空参数
        if (lastVersion == null || lastVersion != curversion || lastLanguage != language) {
            mainCtrl.mCache.setApkVersion(curversion)
            mainCtrl.mCache.setPhoneLang(language)
            // 设置时间重置0
            mainCtrl.mCache.setConfigTime(cid, 0)
            time = 0
        }
        getProductConfig(cid, time, mPhoneLanguage)
    }

    /**
     * 注册app推送
     */
    fun setAppPushToken(uuid: String?) {
        // Nothing is sent when no push token is cached or it is empty; the token is read from the
        // cache again for the request.
        val pushToken = mainCtrl.mCache.getPushToken()
        val curversion = FCI.getAppVersion()
        if (pushToken != null && pushToken.length > 0) {
            mvvmDataProcess!!.setAppPushToken(
                mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                uuid,
                mainCtrl.mCache.getPushToken(),
                curversion,
                SetAppPushTokenCallback()
            )
        }
    }

    /**
     * 注销app推送
     */
    fun sendLogOut(uuid: String?) {
        // The uuid is passed straight through with the current credentials.
        mvvmDataProcess!!.onSendLogOut(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            uuid,
            SendLogOutCallback()
        )
    }

    fun sendGetSceneConfig(context: Context) {
        val language = FCI.getLanguage()
        // Requested in the current phone language for the company cid; the callback is given the
        // context as well as this view model.
        mvvmDataProcess!!.onGetSceneConfig(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            language,
            ConfigApk.CompanyCid,
            SendGetSceneConfigCallback(this, context)
        )
    }

    @Throws(JSONException::class)
    internal fun sceneAnayla(context: Context,bean: SceneBean, str: String, valueMsg: String) {
        val TriggerValue = JSONObject(valueMsg)
        val ValueCounters = TriggerValue.keys()
        while (ValueCounters.hasNext()) {
            val Counters = ValueCounters.next()
            // getString returns a nested object as its JSON text, which is why each value is
            // parsed again.
            val ValueList = TriggerValue.getString(Counters)
            val ValueListObjects = JSONObject(ValueList)
            val ValueListKey = ValueListObjects.keys()
            val listbean = SceneBean.Bean()
            while (ValueListKey.hasNext()) {
                val key = ValueListKey.next()
                val keyValue = ValueListObjects.getString(key)
                if (key == "list") {
                    val keyValueObject = JSONArray(keyValue)
                    val len = keyValueObject.length()
                    val keylistbean = ArrayList<SceneBean.Bean.ListBean>()
                    val cmdTypeList = ArrayList<Int>()
                    for (i in 0 until len) {
                        val keyValues = keyValueObject.getString(i)
                        val nameSidJson = JSONObject(keyValues)
                        val nameSidList = nameSidJson.keys()
                        val sidKeyListbeanList = SceneBean.Bean.ListBean()
                        while (nameSidList.hasNext()) {
                            val nameListKeys = nameSidList.next()
                            if (nameListKeys == "name") {
                                sidKeyListbeanList.name = nameSidJson.getString(nameListKeys)
                            } else if (nameListKeys == "sid") {
                                sidKeyListbeanList.sid = nameSidJson.getInt(nameListKeys)
                            } else if (nameListKeys == "cmd") {
                                sidKeyListbeanList.cmd = nameSidJson.getString(nameListKeys)
                            } else if (nameListKeys == "parms") {
                                sidKeyListbeanList.parms = nameSidJson.getString(nameListKeys)
                            } else if (nameListKeys == "cmdType") {
                                val cmdType = nameSidJson.getInt(nameListKeys)
                                sidKeyListbeanList.cmdType = cmdType
                                // Collects each cmdType once, in first-seen order, for the action
                                // or trigger registration below.
                                if (!cmdTypeList.contains(cmdType)) cmdTypeList.add(cmdType)
                            }
                        }
                        // Each entry's sid is cached per company cid and top-level key, with its
                        // cmdType and its name.
                        mainCtrl.mCache.setCmdTypeSidName(ConfigApk.CompanyCid, Counters, sidKeyListbeanList.sid, sidKeyListbeanList.cmdType)
                        mainCtrl.mCache.setdTypeSidName(ConfigApk.CompanyCid, Counters, sidKeyListbeanList.sid, sidKeyListbeanList.name)
                        mainCtrl.mCache.setCmdTypeSidName(ConfigApk.CompanyCid, Counters, sidKeyListbeanList.sid, sidKeyListbeanList.cmdType)
                        keylistbean.add(sidKeyListbeanList)
                    }
                    // Only "action" and "trigger" register cmdType lists; any other str still
                    // parses and caches entries but stores no bean.
                    if (str == "action") {
                        LOG.d("action setActionCmdTypeList:$Counters cmdTypeList:${cmdTypeList.size}")
                        mainCtrl.setActionCmdTypeList(Counters, cmdTypeList)
                    } else if (str == "trigger") {
                        LOG.d("trigger setTrigerCmdTypeList:$Counters cmdTypeList:${cmdTypeList.size}")
                        mainCtrl.setTrigerCmdTypeList(Counters, cmdTypeList)
                    }
                    listbean.list = keylistbean
                } else if (key == "pids") {
                    val keyValueObject = JSONArray(keyValue)
                    val len = keyValueObject.length()
                    val pidsArray = ArrayList<Int>()
                    for (i in 0 until len) {
                        pidsArray.add(keyValueObject.getInt(i))
                    }
                    listbean.pids = pidsArray
                }
            }
            if (str == "action") {
                bean.actionBeanMap[Counters] = listbean
            } else if (str == "trigger") {
                bean.triggerBeanMap[Counters] = listbean
            }
            // The same bean is handed to mainCtrl after each top-level key, so it grows as the
            // loop runs.
            mainCtrl.setSceneBean(bean)
        }
    }

    /**
     * 获取APP提醒
     */
    fun getAppNotification() {
        // Only current credentials and an AppNotificationCallback are passed.
        mvvmDataProcess!!.onAppNotification(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            AppNotificationCallback()
        )
    }

    /**
     * Starts true; stopThread3C is the only code here that changes it.
     */
    var isRun3C = true // 3c线程是否运行

    fun stopThread3C() {
        isRun3C = false
    }

    /**
     * Each call starts a new thread; a null userName gives the uuid "3cData_null".
     */
    fun sendGetDevice_3c(userName: String?) {
        val uuid: String = "3cData_${userName}"
        thread(
            block = SendGetDevice3cTask(this, uuid)
        )
    }

    fun send3cgGetAuth() {
        // The cached user ID is converted with toInt(), so a non-numeric ID throws
        // NumberFormatException on the caller's thread before any request is made.
        mvvmDataProcess?.send3cgGetAuth(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            mainCtrl.mCache.userId.toInt(),
            Send3cgGetAuthCallback(this)
        )
    }
}

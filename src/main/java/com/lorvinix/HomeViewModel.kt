/*
 * Backs the home screen. It asks mvvmDataProcess for the user profile, the homes, the rooms of a
 * home, owned and shared devices, the saved device order and the scene configuration. Each reply
 * is parsed in its callback and published with postValue on MutableLiveData fields, so results can
 * arrive from any thread. Parsed values are also written to mainCtrl.mCache, mainCtrl.mMemoryCache
 * and mainCtrl.accountMger for later calls to read. anlayDevics chains sendGetDeviceSort, whose
 * reply reorders the stored owned list. State kept between replies (oldOrders, oldRoomList, the
 * device id lists, deviceSort, the IPC counters) decides whether rooms are republished, which MQTT
 * sessions are destroyed and how devices are ordered.
 */
package com.lorvinix

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.ConfigAPK
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.analysis.DevicesBean.ListBean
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
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every request reads amDomain, amPort and amToken from mainCtrl.mCache at call time, so those
 * must be set before any request method runs.
 */
class HomeViewModel: BaseViewModel() {
    val LOG = LogCtrl.getLog()
    /**
     * One request helper shared by all calls. It is given this view model as its owner.
     */
    val mvvmDataProcess = MvvmDataProcess(this)
    //var
    val userInfoData = MutableLiveData<AmMsgRespBean>()
    /**
     * Posted false by updatePullRefreshing after its delay; updatePullLoading does the same for
     * pullLoadingLiveData.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Holds only the most recently created timer. onStopTimer cancels that one, and anlayDevics
     * calls onStopTimer at the end of every device reply.
     */
    private var timer: Timer? = null
    /**
     * Gets the full home list built by anlayHomesData, in server array order.
     */
    var homeDataLiveData = MutableLiveData<ArrayList<HomeBean>>()
    var roomHomeLiveData = MutableLiveData<AmMsgRespBean>()
    var roomDeviceLiveData = MutableLiveData<Int>()
    var devicesLiveData =  MutableLiveData<ArrayList<ListBean>>()
    var deviceOnlineLiveData = MutableLiveData<String>()
    var deviceInfoLiveData = MutableLiveData<String>()
    /**
     * Gets the single HomeBean that anlayHomesData chose as current, or its placeholder with id
     * -100.
     */
    var currentHomeIdLiveData = MutableLiveData<HomeBean>()
    /**
     * Gets the non-200 status of a homes request.
     */
    var getHomeDataLiveDataFail = MutableLiveData<Int>()
    var getRoomNameDataLiveData = MutableLiveData<Int>()
    /**
     * Gets ipcCount + ipcShareCount after each device reply.
     */
    var ipcCountDataLiveData = MutableLiveData<Int>()
    /**
     * Counts of IPC product ids among owned and shared devices. Each counter is reset only when a
     * reply of its own kind is parsed.
     */
    private var ipcCount = 0
    private var ipcShareCount = 0
    var sceneLiveData = MutableLiveData<SceneBean>()
    /**
     * Device ids in saved display order. sendGetDeviceSort's reply and sendSetDeviceSort replace
     * it, and sortList reads it.
     */
    var deviceSort =  ArrayList<String>()
    //func
    fun onStopTimer(){
        // Setting the field to null lets the next updatePull* call create a fresh timer.
        timer?.cancel()
        timer = null
    }
    fun updatePullRefreshing(delayTime:Long){
        // Timer(true) runs its task on a daemon thread. That is why the task uses postValue rather
        // than setValue.
        timer =  Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        },delayTime)
    }

    fun updatePullLoading(delayTime:Long){
        // Same pattern as updatePullRefreshing, but it resets the loading flag instead.
        timer =  Timer(true)
        timer?.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        },delayTime)
    }

    //方法
    fun getUserInfo(){
        // Only AmMsgRespBean replies reach anylaUserInfo. Any other message type is dropped, and
        // userInfoData gets nothing.
        mvvmDataProcess.onUserInfo(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,object :
            MvvmRequestCallback{
            override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                if (msg is AmMsgRespBean){
                    anylaUserInfo(msg )
                }
            }
        })

    }

    /**
     * Caches the profile and posts an AmMsgRespBean carrying only the status, for 200 and non-200
     * alike; the profile itself is not posted. An exception, such as msgObjects[0] not being a
     * String or the text not being JSON, is caught, and then nothing is posted.
     */
    fun anylaUserInfo(data: AmMsgRespBean){
        try {
            if (data.status == 200){
                if (data.msgObjects != null && data.msgObjects.isNotEmpty()){
                    val msg = data.msgObjects[0] as String
                    // An empty payload returns before the post, so observers see no update in that
                    // case.
                    if (msg.isEmpty()){
                        return
                    }

                    val jsonObj = JSONObject(msg)
                    // Only a payload that has a userId key is mapped with Gson and cached.
                    // Otherwise the status is still posted.
                    if (jsonObj.has("userId")){
                        val infoBean = Gson().fromJson(msg, userInfoBean::class.java)
                        setUserInfoCachData(infoBean)
                    }
                }
            }
            userInfoData.postValue(AmMsgRespBean(data.status))
        }
        catch (e:Exception){

        }

    }

    /**
     * Per-user fields are stored under the current username. Concatenating with "" turns a null
     * field into the text "null" rather than null.
     */
    private fun setUserInfoCachData(userInfoBean: userInfoBean){
        val name = mainCtrl.mCache.username
        mainCtrl.mCache.userId = userInfoBean.userId
        mainCtrl.mCache.userDB = userInfoBean.userDB
        mainCtrl.mCache.setUserIdType(name,""+userInfoBean.userIdType)
        mainCtrl.mCache.setAlias(name,""+userInfoBean.alias)
        mainCtrl.mCache.setAreaCode(name,""+userInfoBean.areaCode)
        mainCtrl.mCache.setRegion(name,""+userInfoBean.region)
        mainCtrl.mCache.setEmail(name,""+userInfoBean.email)
        mainCtrl.mCache.setPhone(name,""+userInfoBean.phone)
        mainCtrl.mCache.setHeadImgUrl(name,""+userInfoBean.profilePictUrl)
    }

    /**
     * mHomeID is the home to select as current. It is carried through to anlayHomesData unchanged.
     */
    fun getHomeDataList(mHomeID:Int){

        mvvmDataProcess.onGetGroupHomes(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,object :
            MvvmRequestCallback{
            override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                if (msg is AmMsgRespBean){
                    anlayHomesData(mHomeID,msg )
                }
            }
        })
    }

    /**
     * On status 200, builds one HomeBean per array entry that has homeID, passing the entry's
     * array index as the last argument, and caches name, DB and auth by home id. The current home
     * is the entry matching mHomeID, otherwise the first entry. Example: ids [5, 9] with mHomeID 9
     * selects 9; with mHomeID 3 it selects 5. Other statuses go only to getHomeDataLiveDataFail.
     */
    fun anlayHomesData(mHomeID:Int,data: AmMsgRespBean){
        if (data.status == 200){
            // -100 marks that no home is chosen yet. With no homes parsed, this placeholder is
            // what currentHomeIdLiveData receives.
            var currentHome = HomeBean(-100,"","","","owner",0)
            var homeList  = ArrayList<HomeBean>()
            if (data.msgObjects != null && data.msgObjects.isNotEmpty()){
                val msg = data.msgObjects[0] as String
                // The text check skips JSON parsing when no homeID appears. In that case, and when
                // msgObjects is empty, accountMger's device list is cleared and an empty home list
                // is posted.
                if (msg.isNotEmpty() && msg.contains("homeID")) {
                    val home_array = JSONArray(msg)
                    val len = home_array.length()
                    for (i in 0 until len) {
                        val jsonObj = home_array[i] as JSONObject
                        if (jsonObj.has("homeID")){
                            val homeID = jsonObj.getInt("homeID")
                            var homeName = ""
                            if (jsonObj.has("homeName")) {
                                homeName = jsonObj.getString("homeName")
                                // Cached as homeName_<id>, for example homeName_5, next to homeDB_
                                // and auth_ keys for the same id.
                                mainCtrl.mMemoryCache.set("homeName_" + homeID, homeName)
                            }
                            var homeAddress = ""
                            if (jsonObj.has("homeAddress")) {
                                homeAddress = jsonObj.getString("homeAddress")
                            }

                            var homeDB = ""
                            if (jsonObj.has("homeDB")) {
                                homeDB = jsonObj.getString("homeDB")
                                mainCtrl.mMemoryCache.set("homeDB_" + homeID, homeDB)
                            }

                            var auth = ""
                            if (jsonObj.has("auth")) {
                                auth = jsonObj.getString("auth")
                                mainCtrl.mMemoryCache.set("auth_" + homeID, auth)
                            }

                            val homeBean = HomeBean(homeID, homeName,homeAddress,homeDB,auth,i)
                            // If mHomeID appears more than once, the later match replaces the
                            // earlier one.
                            if (homeID == mHomeID){
                                currentHome = homeBean
                            }
                            homeList.add(homeBean)
                        }
                    }
                    if (currentHome.homeID == -100 && homeList.size > 0){
                        currentHome = homeList[0]
                    }
                } else {
                    mainCtrl.accountMger.deviceList.clear()
                }
            } else {
                mainCtrl.accountMger.deviceList.clear()
            }
            homeDataLiveData.postValue(homeList)
            currentHomeIdLiveData.postValue(currentHome)
        } else{
            getHomeDataLiveDataFail.postValue(data.status)
        }

    }

    /**
     * Only refreshes cached room names; it does not touch roomHomeLiveData or the change tracking
     * in sortRoomData. It posts 200 on success and nothing on failure or when there is no list.
     */
    fun sendGetGroupHomeRoomsName(homeID:Int,homeDB: String?){
        mvvmDataProcess.onGetGroupHomeRooms(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,homeID,
            homeDB,object : MvvmRequestCallback{
                override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                    if (msg is AmMsgRespBean && msg.status == 200 && msg.msgObjects != null && msg.msgObjects.size > 0){
                        val roomMsg = msg.msgObjects[0] as String
                        // The text check avoids building a JSONObject for payloads that cannot
                        // contain a list.
                        if (roomMsg.isEmpty() || !roomMsg.contains("list")){
                            return
                        }
                        val jsonObj =JSONObject(roomMsg)
                        if (jsonObj.has("list")) {
                            val mRoomBean = Gson().fromJson(roomMsg, RoomBean::class.java)
                            val size = mRoomBean.list.size
                            for (i in 0 until size) {
                                val item = mRoomBean.list[i]
                                // The key joins the ids as text, for example home 4 and room 17
                                // give roomName_417.
                                mainCtrl.mMemoryCache.set("roomName_" + homeID + item.roomID, item.roomName)
                            }
                            getRoomNameDataLiveData.postValue(200)
                        }
                    }
                }
            })
    }

    fun sendGetGroupHomeRooms(homeID:Int,homeDB: String?){
        mvvmDataProcess.onGetGroupHomeRooms(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,homeID,
            homeDB,object : MvvmRequestCallback{
                override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                    // Any AmMsgRespBean reply is passed to anglyHomeRooms, which also handles
                    // non-200 statuses.
                    if (msg is AmMsgRespBean){
                        anglyHomeRooms(homeID,msg)
                    }
                }
            })
    }

    /**
     * Orders and rooms from the previous reply. sortRoomData compares a new reply against them to
     * skip republishing unchanged rooms. They are not kept per home, so the comparison is against
     * whichever home replied last.
     */
    var oldOrders : List<Int> = ArrayList()
    var oldRoomList = ArrayList<RoomBean.ListBean>()
    /**
     * Status 200 with a list goes to sortRoomData. A 200 payload without a list posts 200 with an
     * empty list, and an empty payload returns with no post. Any other status, or missing
     * msgObjects, posts only the status.
     */
    fun anglyHomeRooms(homeID:Int,data: AmMsgRespBean){
        if (data.status == 200 && data.msgObjects != null && data.msgObjects.size > 0){
            val msg = data.msgObjects[0] as String
            if (msg.isEmpty()){
                return
            }
            val jsonObj =JSONObject(msg)
            if (msg.contains("list") && jsonObj.has("list")) {
                val mRoomBean = Gson().fromJson(msg,
                    RoomBean::class.java)
                sortRoomData(homeID,mRoomBean)
            } else {
                val roomBeans = ArrayList<RoomBean>()
                roomHomeLiveData.postValue(AmMsgRespBean(200,roomBeans))
            }
            return
        }
        roomHomeLiveData.postValue(AmMsgRespBean(data.status))
    }

    /**
     * needUpdateRoom stays false only when orders, oldOrders and both room lists match in size
     * and, index by index, the order id and room name equal the previous reply. Example: old
     * orders [3,1] and new orders [1,3] differ at index 0, so rooms are republished. The new reply
     * then becomes the baseline. roomDeviceLiveData gets 200 whether or not rooms changed.
     */
    fun sortRoomData(homeID: Int,mRoomBean: RoomBean){
        val list = mRoomBean.list
        val orders = mRoomBean.orders
        var needUpdateRoom = false
        // A null orders list, or any size mismatch, goes straight to republishing.
        if (null != orders && orders.size == oldOrders.size && oldRoomList.size == list?.size){
            val size = list?.size
            for (i in 0 until size!!){
                val curOrder  =oldOrders[i]
                val newOrder = orders[i]
                if (null == newOrder){
                    needUpdateRoom = true
                    break
                }

                if (curOrder == newOrder){
                    val oldName = oldRoomList[i]?.roomName
                    val newName = list[i]?.roomName
                    if (oldName != newName){
                        needUpdateRoom = true
                        break
                    }
                } else {
                    needUpdateRoom = true
                    break
                }
            }
        } else {
            needUpdateRoom = true
        }
        oldOrders = orders
        oldRoomList = list
        if (needUpdateRoom){
            val size = list?.size
            // When the orders and rooms counts differ, rooms are posted in server order, unsorted.
            if (orders.size != size){
                roomHomeLiveData.postValue(AmMsgRespBean(200,mRoomBean.list!!))
            } else {
                // Rebuilds the list in orders sequence by matching room ids. Example: orders [7,2]
                // with rooms [2,7] yields [7,2]. An order id with no matching room is skipped, so
                // the result can be shorter than the input.
                var tempRoomList = ArrayList<RoomBean.ListBean>()
                for ( i in 0 until size!!){
                    val orderId = orders[i]
                    for (j in 0 until size){
                        val roomId = list[j]?.roomID
                        if (orderId == roomId){
                            tempRoomList.add(list[j])
                            break
                        }
                    }
                }
                roomHomeLiveData.postValue(AmMsgRespBean(200,tempRoomList))
            }

            // Room names are cached only when rooms are republished, under the same roomName_ key
            // as in sendGetGroupHomeRoomsName.
            for (i in 0 until size!!){
                val roomBean = list[i]
                mainCtrl.mMemoryCache.set("roomName_" + homeID + roomBean.roomID, roomBean.roomName)
            }

        }
        roomDeviceLiveData.postValue(200)
    }

    //监听
    fun setDeviceOnline(deviceId: String?, status: Int) {
        deviceOnlineLiveData.postValue(deviceId)
    }

    /**
     * Reacts to two status codes named by their log tags. For IOT_STATE_LOGINED, the language call
     * is posted on mainCtrl.mHanler 500 ms later, with lan defaulting to 2 and switching to
     * ConfigAPK.CompanyCid for en-US or zh-CN. Other codes do nothing.
     */
    fun setServerP2p(status: Int, msg: String?) {
        thread {
            if (status == 30107){
                mainCtrl.mHanler.postDelayed({
                    LOG.d( "IOT_STATE_LOGINED")
                    var lan = 2
                    val lang = mainCtrl.mCache.phoneLang
                    if ("en-US".equals(lang) || "zh-CN".equals(lang)) {
                        lan = ConfigAPK.CompanyCid
                    }
                    NativeAgent.getInstance().setLanguageForCompany(ConfigAPK.CompanyCid, lan)
                },500)
            }
            if (status == 30115){
                LOG.d( "IOT_STATE_LOGIN_OTHERDEVICE")
                // Only sets the flag. Nothing in this class reads it.
                mainCtrl.relogin = true
            }
        }

    }

    /**
     * The device id is posted only when a message body is present, and the body itself is not
     * forwarded.
     */
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String?) {

        if ( null != mMsg) {
            deviceInfoLiveData.postValue(deviceId)
        }

    }

    fun sendGetShareDevices(context: Context?){
        mvvmDataProcess.onGetShareDeviceList(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,object : MvvmRequestCallback{
            override fun onMvvmCallback(status: Int, middleContext: Context?, msg: Any?) {
                if (msg is AmMsgRespBean){
                    // -1 is the marker that makes anlayDevics treat the reply as the shared-device
                    // list.
                    val homeId = -1
                    anlayDevics(context,homeId,msg)
                }
            }
        })
    }

    fun sendGetDeviceList(context: Context?,homeId:Int,homeDB:String?){
        mvvmDataProcess.onGetDeviceList(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,homeId,homeDB,object : MvvmRequestCallback{
            override fun onMvvmCallback(status: Int, middleContext: Context?, msg: Any?) {
                if (msg is AmMsgRespBean){
                    // The outer context, not the callback's middleContext, is passed on;
                    // anlayDevics needs it to name devices that have no alias.
                    anlayDevics(context,homeId,msg)
                }
            }
        })
    }


    /**
     * Ids connected during the previous successful owned pass, and in the next field the previous
     * shared pass. Ids missing from the next pass of the same kind get their MQTT session
     * destroyed.
     */
    var deviceIdTmpList = ArrayList<String>()
    var deviceIdTmpShareList = ArrayList<String>()
    /**
     * Parses one home's devices, or the shared devices when homeID is -1. Owned lists start with
     * cached group entries. Every kept device has an mqtt block, is cached by id, gets a position
     * in arrival order, connects through NativeSendMsg unless it is a group, and may count as an
     * IPC. Results are stored in accountMger. At the end, owned and shared lists are posted
     * together, even when the status is not 200.
     */
    fun anlayDevics(context: Context?,homeID:Int, data: AmMsgRespBean){
        var mIsShare = false
        // Only this kind's counter is reset, so the other kind's last count stays in the posted
        // sum.
        if (homeID == -1){
            mIsShare= true
            ipcShareCount = 0
        } else {
            ipcCount = 0
        }
        if (data.status == 200){
            val mDeviceBeanList = ArrayList<String>()
            val currentDevices =  ArrayList<ListBean>()
            if (data.msgObjects != null && data.msgObjects.size > 0) {
                val msg = data.msgObjects[0] as String
                if (msg.isNotEmpty() && msg.contains("list")) {
                    val mDevices = Gson().fromJson(msg, DevicesBean::class.java)
                    val roomDevicesMap= HashMap<String,ArrayList<ListBean>>()
                    val key = mainCtrl.mCache.username + homeID
                    if (null != mDevices) {
                        // Groups are prepended only to owned lists, with position 0 and no server
                        // connection. Their ids are not added to mDeviceBeanList, so they never
                        // reach destroyMqtt.
                        if (!mIsShare){
                            val groupList: List<String>? = mainCtrl.mCache.getGroupAllList(key)
                            if (groupList != null){
                                val size = groupList.size
                                for (i in 0 until size){
                                    val gID = groupList[i]
                                    val lb =ListBean()
                                    lb.id = gID
                                    lb.isGroup = true
                                    lb.position = 0
                                    lb.product_id= mainCtrl.mCache.getGroupLightProId(gID)
                                    currentDevices.add(lb)
                                }

                            }
                        }

                        var mPos = 0
                        for (i in 0 until mDevices.list!!.size) {
                            val bean: ListBean? = mDevices.list!![i]
                            if (bean == null) {
                                continue
                            }
                            // A device without an mqtt block is dropped entirely: it is not
                            // cached, not connected and not listed.
                            if (null == bean.mqtt) {
                                continue
                            }

                            if (mIsShare) { //共享设备
                                // Entries whose userAuth CGI.isAuthOwner accepts are left out of
                                // the shared list.
                                if (CGI.isAuthOwner(bean.userAuth)) {
                                    continue
                                }
                            }

                            val productId = bean.product_id
                            val boiAlias = bean.alias
                            // A missing or empty alias is replaced by a name derived from the
                            // product id. context must be non-null here, or the !! throws.
                            if (null == boiAlias || boiAlias.isEmpty()) {
                                bean.alias = mainCtrl.isDeviceDefaultName(context!!,productId)
                            }

                            // Alias and product id are cached under both the numeric id and the
                            // string id, so either form can be looked up.
                            mainCtrl.mMemoryCache.set("alias_" +bean.getDevIdInt(),  bean.alias)
                            mainCtrl.mMemoryCache.set("alias_" +bean.id, bean.alias)

                            mainCtrl.mMemoryCache.set("productId_" +bean.getDevIdInt(),  productId)
                            mainCtrl.mMemoryCache.set("productId_" + bean.id, productId)

                            mainCtrl.mMemoryCache.set("devIdInt_" +bean.id, "" +bean.getDevIdInt())
                            mainCtrl.mMemoryCache.set("userAuth_" +bean.getDevIdInt(),  bean.userAuth)
                            mainCtrl.mMemoryCache.set("deviceId_" +bean.getDevIdInt(),  bean.id)
                            mainCtrl.mCache.setArmOrDisarmNotify(bean.getDevIdInt(),bean.hmodePushEn)
                            mDeviceBeanList.add(bean.id)
                            // The 0-based index among kept devices. Groups also hold 0, and
                            // sortList may overwrite these values.
                            bean.position = mPos
                            mPos++
                            if (!bean.isGroup) {
                                NativeSendMsg.getInstance().onDeviceConnectServer(productId, mainCtrl.mCache.userDB,mainCtrl.mCache.userId,bean.id, bean.getDevIdInt(), bean.mqtt.ip,
                                    bean.mqtt.port, bean.mqtt.token)
                            }
                            if (mIsShare){
                                bean.setShare(true)
                                if (CGI.isIPC(productId)){
                                    ipcShareCount++
                                }
                            } else{
                                bean.setShare(false)
                                // Owned devices are also grouped by room, keyed by the room id as
                                // text, for setRoomDevicesMap.
                                var roomID = bean.roomID
                                var beans = roomDevicesMap[roomID.toString()]
                                if (beans == null){
                                    beans = ArrayList<ListBean>()
                                }
                                beans.add(bean)
                                roomDevicesMap[roomID.toString()] = beans
                                if (CGI.isIPC(productId)){
                                    ipcCount++
                                }
                            }
                            currentDevices.add(bean)
                        }
                    }
                    // An empty result clears this kind's stored list instead of storing an empty
                    // one.
                    if (currentDevices.size == 0) {
                        if (mIsShare){
                            mainCtrl.accountMger.clearDeviceShareList()
                        } else {
                            mainCtrl.accountMger.clearDeviceList()
                        }

                    } else {
                        // Sorts with the deviceSort from earlier fetches. sendGetDeviceSort then
                        // refreshes deviceSort and re-sorts accountMger's list when its reply
                        // arrives.
                        sortList(currentDevices)
                        if (mIsShare){
                            mainCtrl.accountMger.setDeviceShareList(currentDevices)
                        } else {
                            mainCtrl.accountMger.setDeviceList(currentDevices)
                            mainCtrl.accountMger.setRoomDevicesMap(roomDevicesMap)
                            val userId = mainCtrl.mCache.userId
                            sendGetDeviceSort(userId,homeID)

                        }

                    }

                } else {
                    if (mIsShare){
                        mainCtrl.accountMger.clearDeviceShareList()
                    } else {
                        mainCtrl.accountMger.clearDeviceList()
                    }
                }
            }

            // Runs for every 200 reply. When the payload had no list, mDeviceBeanList is empty, so
            // every id connected in the previous pass of this kind is destroyed.
            if (mIsShare) {
                val oldList = deviceIdTmpShareList.size
                for (i in 0 until oldList) {
                    val deviceId = deviceIdTmpShareList[i]!!
                    if (!mDeviceBeanList.contains(deviceId)) {
                        NativeAgent.getInstance().destroyMqtt(deviceId)
                    }
                }
                // Becomes the baseline for the next pass of the same kind.
                deviceIdTmpShareList = mDeviceBeanList
            } else {
                val oldList = deviceIdTmpList.size
                for (i in 0 until oldList) {
                    val deviceId = deviceIdTmpList[i]!!
                    if (!mDeviceBeanList.contains(deviceId)) {
                        NativeAgent.getInstance().destroyMqtt(deviceId);
                    }
                }
                deviceIdTmpList = mDeviceBeanList
            }
        }
        // The posted list holds owned devices, then a placeholder with id shareSetItem only if
        // shared devices exist, then the shared devices. Example: 2 owned and 1 shared give 4
        // entries.
        var devices = ArrayList<ListBean>()
        val size = mainCtrl.accountMger.getDeviceList()!!.size
        for (i in 0 until size){
            devices.add(mainCtrl.accountMger.getDeviceList()!![i])
        }

        var shareDevices = mainCtrl.accountMger.deviceShareList
        val shareSize = shareDevices.size
        if (shareSize > 0){
            val bean = ListBean()
            bean.id = "shareSetItem"
            devices.add(bean)
            for (i in 0 until shareSize){
                devices.add(shareDevices[i])
            }
        }
        devicesLiveData.postValue(devices)
        ipcCountDataLiveData.postValue(ipcCount+ipcShareCount)
        // Ends any pending pull-indicator reset, so it will not post false later.
        onStopTimer()
    }

   /**
    * Sorts in place. With a saved order, each device's position becomes its deviceSort index plus
    * one, and unknown ids get 0, so they sort first; sortBy is stable. Example: deviceSort [b,a]
    * with devices [a,c,b] gives a=2, c=0, b=1, sorted as [c,b,a]. If an id appears twice in
    * deviceSort, the later index wins. With no saved order, existing positions are kept.
    */
   fun sortList( devs: ArrayList<ListBean>){
       if (deviceSort.size > 0){
           val size = devs.size
           for (i in 0 until size){
               devs[i].position = 0
               for (j in 0 until deviceSort.size){
                   if (devs[i]?.id == deviceSort[j]){
                       devs[i].position = j+1
                   }
               }
           }
       }
       if (devs.size > 1){
           devs.sortBy { it.position }
       }
     }


    /**
     * Skips null ids and the shareSetItem placeholder, and replaces deviceSort locally before
     * sending. If no ids remain, deviceSort is left empty and nothing is sent. Otherwise it sends
     * {"value":[ids]} under DCHomeDevices and ignores the reply.
     */
    fun sendSetDeviceSort(userID:String,homeID:Int,list: List<ListBean>){
        val data = JSONObject()
        val array = JSONArray()
        deviceSort.clear()
        for (i in 0 until list.size){
            if (list[i].id != null && list[i].id != "shareSetItem") {
                array.put(list[i].id)
                deviceSort.add(list[i].id)
            }
        }
        if (deviceSort.size == 0){
            return
        }
        data.put("value",array)
        mvvmDataProcess.sendSetAppData(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,userID,homeID
            ,"DCHomeDevices",data,object :MvvmRequestCallback{
                override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                }
            })
    }

    /**
     * Reads DCHomeDevices for this user and home. On a value array, it replaces deviceSort,
     * re-sorts accountMger.deviceList and stores it back. Any other reply leaves deviceSort
     * unchanged.
     */
    fun sendGetDeviceSort(userID:String,homeID:Int){
        mvvmDataProcess.sendGetAppData(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,userID,
            homeID,"DCHomeDevices",object :MvvmRequestCallback{
                override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                    if (msg is AmMsgRespBean){
                        if (msg.status == 200 && msg.msgObjects != null && msg.msgObjects.size > 0){
                            val msg = msg.msgObjects[0] as String
                            if (msg.isEmpty() || !msg.contains("value")){
                                return
                            }
                            val jsonObj =JSONObject(msg)
                            if (jsonObj.has("value")) {
                                val array =  jsonObj.getJSONArray("value")
                                deviceSort.clear()
                                val size = array.length()
                                for (i in 0 until size){
                                    // Elements are converted with toString, so numeric ids become
                                    // their decimal text and still match string device ids.
                                    deviceSort.add(array[i].toString())
                                }
                                //这时再次刷新
                                val devices = mainCtrl.accountMger.deviceList
                                sortList(devices)
                                mainCtrl.accountMger.setDeviceList(devices)
                            }
                        }
                    }
                }
            })
    }

    /**
     * configTime is the stored update time for cityCode. The reply's updatetime must be numeric
     * text because it is stored with toInt. The whole payload then goes to the static
     * MvvmDataProcess helpers with onDownloadFileCallback.
     */
    private fun getProductConfig(cityCode:Int,configTime:Int,lang:String){
        mvvmDataProcess.getProductCompanyAll(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,cityCode,configTime,lang, object : MvvmRequestCallback{
            override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                if (msg is AmMsgRespBean){
                    if (msg.status == 200 && msg.msgObjects != null && msg.msgObjects.size > 0){
                        val msg = msg.msgObjects[0] as String
                        if (msg.isEmpty() || !msg.contains("updatetime")){
                            return
                        }
                        val jsonObj =JSONObject(msg)
                        if (jsonObj.has("updatetime")) {
                            val updatetime = jsonObj.getString("updatetime")
                            if (updatetime.isNotEmpty()) {
                                mainCtrl.mCache.setConfigTime(cityCode, updatetime.toInt())
                            }
                        }
                        // Runs whenever the payload text contains updatetime, even if that value
                        // was empty and nothing was stored.
                        MvvmDataProcess.getProductCompanyAll(MvvmDataProcess.onDownloadFileCallback,msg)
                        MvvmDataProcess.getProductCompanyEvent(MvvmDataProcess.onDownloadFileCallback,msg)

                    }
                }
            }
        })
    }

    fun getAllProductEventAndConfig( activity: Activity?) {
        val  language = FCI.getLanguageZhEn()
        val phoneLang: String = mainCtrl.mCache.phoneLang
        val sysLanguage = FCI.getLanguage()
        val cityCode: Int = ConfigAPK.CompanyCid
        var timeVersion = mainCtrl.mCache.getConfigTime(cityCode)
        // When the system language differs from the cached phoneLang, the cache is updated and
        // this cid's config time is reset to 0, so the request carries 0.
        if (phoneLang != sysLanguage) {
            mainCtrl.mCache.phoneLang = sysLanguage
            mainCtrl.mCache.setConfigTime(cityCode,0)
            timeVersion = 0
        }

        getProductConfig(cityCode,timeVersion,language)
    }

    fun setAppPushToken(uuid:String?){
        val mPushToken = mainCtrl.mCache.pushToken
        val appVersion = FCI.getAppVersion()
        // Sends only when a non-empty push token is cached. The reply is ignored.
        if (mPushToken != null && mPushToken.isNotEmpty()) {
            mvvmDataProcess.setAppPushToken(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,uuid,mainCtrl.mCache.pushToken,appVersion,
                object :MvvmRequestCallback{
                    override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                    }
                })
        }
    }

    fun sendLogOut(uuid:String?){
        // The logout reply is ignored, and no cached state is changed here.
        mvvmDataProcess.onSendLogOut(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,uuid,
            object :MvvmRequestCallback{
                override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                }
            })
    }

    /**
     * The payload text must contain both action and trigger, or nothing is posted. Each section's
     * JSON string is parsed by sceneAnayla into the same SceneBean, which is then posted once.
     */
    fun sendGetSceneConfig(context: Context){
        val language = FCI.getLanguage()
        mvvmDataProcess.onGetSceneConfig(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,
            language,ConfigAPK.CompanyCid,object:MvvmRequestCallback{
                override fun onMvvmCallback(status: Int, middleContext: Context?, msg: Any?) {
                    // A fresh SceneBean per reply, so results from earlier replies are not carried
                    // over.
                    var sceneBean = SceneBean()
                    if (msg is AmMsgRespBean){
                        if (msg.status == 200 && msg.msgObjects != null && msg.msgObjects.size > 0) {
                            val msg = msg.msgObjects[0] as String
                            if (msg.isEmpty() || !msg.contains("action") || !msg.contains("trigger")){
                                return
                            }
                            val jsonObj =JSONObject(msg)

                            if (msg.contains("action")) {
                                val actionObj = jsonObj.getString("action")
                                sceneAnayla(context,sceneBean,"action",actionObj)
                            }
                            if (msg.contains("trigger")) {
                                val triggerObj = jsonObj.getString("trigger")
                                sceneAnayla(context,sceneBean,"trigger",triggerObj)
                            }
                            sceneLiveData.postValue(sceneBean)

                        }
                    }
                }
            })
    }
    /**
     * 场景解析
     */
    private fun sceneAnayla(context: Context?, sceneBean: SceneBean,key:String?,valueMsg:String?){
        // valueMsg is an object keyed by id. Each value is an object with optional list and pids.
        // List entries fill ListBean fields, and each sid's name and cmdType are cached per id;
        // pids become an Int list. key chooses the bean map and the mainCtrl cmd-type setter; any
        // other key fills no map.
        val jsonObj = JSONObject(valueMsg)
        val keys = jsonObj.keys()
        while (keys.hasNext()) {
            val key1 = keys.next()
            val jsonCmd = jsonObj.getString(key1)
            val jsonPids = JSONObject(jsonCmd)
            val keys2 = jsonPids.keys()
            val bean = SceneBean.Bean()
            while (keys2.hasNext()) {
                val key2 = keys2.next()
                val jsonBean = jsonPids.getString(key2)
                if ("list" == key2) {
                    val jsonArray = JSONArray(jsonBean)
                    val listSize = jsonArray.length()
                    val beanList = ArrayList<SceneBean.Bean.ListBean>()
                    // Keeps distinct cmdType values in first-seen order, so cmdTypes 2, 5, 2 give
                    // [2, 5].
                    val cmdTypeList =  ArrayList<Int>()
                    for (m in 0 until listSize) {
                        val jsonObject = jsonArray.getString(m)
                        val jsonOBJ = JSONObject(jsonObject)
                        val listKeys = jsonOBJ.keys()
                        val listBean = SceneBean.Bean.ListBean()
                        // Keys other than name, sid, cmd, parms and cmdType are ignored.
                        while (listKeys.hasNext()) {
                            val listKET = listKeys.next()
                            if ("name" == listKET) {
                                listBean.name = jsonOBJ.getString(listKET)
                            } else if ("sid" == listKET) {
                                listBean.sid = jsonOBJ.getInt(listKET)
                            } else if ("cmd" == listKET) {
                                listBean.cmd = jsonOBJ.getString(listKET)
                            } else if ("parms" == listKET) {
                                listBean.parms = jsonOBJ.getString(listKET)
                            } else if ("cmdType" == listKET) {
                                val cmdType = jsonOBJ.getInt(listKET)
                                listBean.cmdType = cmdType
                                if (!cmdTypeList.contains(cmdType)){
                                    cmdTypeList.add(cmdType)
                                }
                            }
                        }
                        // Cached even when the entry lacked sid or cmdType, using whatever the
                        // ListBean holds for those fields.
                        mainCtrl.mCache.setCmdTypeSidName(ConfigAPK.CompanyCid,key1,listBean.sid,listBean.cmdType)

                        mainCtrl.mCache.setdTypeSidName(ConfigAPK.CompanyCid,key1,listBean.sid,listBean.name)
                        mainCtrl.mCache.setCmdTypeSidName(ConfigAPK.CompanyCid,key1,listBean.sid,listBean.cmdType)
                        beanList.add(listBean)

                    }
                    if (key == "action"){
                        LOG.d("action setActionCmdTypeList:$key1 cmdTypeList:${cmdTypeList.size}")
                        mainCtrl.setActionCmdTypeList(key1,cmdTypeList)
                    }else if (key == "trigger"){
                        LOG.d("trigger setTrigerCmdTypeList:$key1 cmdTypeList:${cmdTypeList.size}")
                        mainCtrl.setTrigerCmdTypeList(key1,cmdTypeList)
                    }
                    bean.list = beanList

                } else if ("pids" == key2) {

                    val pidsArray = JSONArray(jsonBean)
                    val pidsSize = pidsArray.length()
                    val pidsList = ArrayList<Int>()
                    for (j in 0 until pidsSize) {
                        pidsList.add(pidsArray.getInt(j))
                    }
                    bean.pids = pidsList
                }
            }
            // A repeated id replaces the earlier Bean in the map.
            if (key == "action"){
                sceneBean.actionBeanMap[key1] = bean
            } else if (key == "trigger"){
                sceneBean.triggerBeanMap[key1] = bean
            }
            // Called after each id, passing the same SceneBean as it is being filled.
            mainCtrl.setSceneBean(sceneBean)
        }
    }

    fun getAppNotification(){
        mvvmDataProcess.onAppNotification(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,object :MvvmRequestCallback{
            override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
            }
        })
    }
    /**
     * Checked once when sendGetDevice_3c's thread starts. stopThread3C has no effect on a request
     * that is already sent.
     */
    var isRun3C = true
    fun stopThread3C(){
        isRun3C = false
    }
    fun sendGetDevice_3c(userName:String?){
        val key3c = "3cData_"+userName
        // Issues at most one auth request per call, on a new thread, and only while isRun3C is
        // true.
        thread {
            if (isRun3C) {
                send3cgGetAuth()
            }
        }
    }

    fun send3cgGetAuth(){
        // userId must hold a numeric string, because toInt throws otherwise.
        mvvmDataProcess.send3cgGetAuth(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,mainCtrl.mCache.userId.toInt(),object :MvvmRequestCallback{
                override fun onMvvmCallback(status: Int, context: Context?, msg: Any?) {
                    if (msg is AmMsgRespBean){
                        if (msg.status == 200 && msg.msgObjects != null && msg.msgObjects.size > 0) {
                            val msg = msg.msgObjects[0] as String
                            if (msg.isEmpty() || !msg.contains("userId_3C")){
                                return
                            }
                            val contentJsonObject = JSONObject(msg)
                            // Caches userId_3C only when the reply contains it. Any other reply
                            // leaves the memory cache unchanged.
                            if (contentJsonObject.has("userId_3C")) {
                                mainCtrl.mMemoryCache.set("userId_3C", contentJsonObject.getString("userId_3C"))
                            }
                        }
                    }
                }
            })
    }

}

/*
 * Loads, edits and orders a home's rooms and the devices in them. Each send or get method makes
 * one MvvmDataProcess request, using the domain, port and token cached in mainCtrl.mCache. It then
 * turns the reply into a value on one of the LiveData fields the view observes. Many replies are
 * parsed on new threads, so most results go out through postValue. Room and device order is kept
 * in two places: locally as each bean's position field, which the drag-sort methods renumber, and
 * on the server, as a rooms order or as per-room app data that is read back into RoomDeviceSort.
 */
package com.main.roomset.viewModel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.google.gson.Gson
import com.main.home.mode.HomeBean
import com.main.home.mode.RoomBean
import com.main.home.mode.RoomSetDeviceBean
import com.main.mainCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RoomManageViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    /**
     * Built with this view model and used for every server request below.
     */
    internal val mvvmDataProcess = MvvmDataProcess(this)

    /**
     * Gets the deleted room's list position on success and -1 on any other status (see
     * setDelRoom).
     */
    val delRoomLiveData = MutableLiveData<Int>()
    val addRoomLiveData = MutableLiveData<AmMsgRespBean>()
    var roomManageLiveData = MutableLiveData<AmMsgRespBean>()
    /**
     * Gets the room list that onCancleDragSort has put back into saved-position order.
     */
    var defRoomListLiveData = MutableLiveData<ArrayList<RoomBean.ListBean>>()
    var changeRoomNameLiveData = MutableLiveData<AmMsgRespBean>()
    var roomsOrderLiveData = MutableLiveData<AmMsgRespBean>()
    var devicesOrderLiveData = MutableLiveData<AmMsgRespBean>()
    /**
     * Gets the raw response status from sendAddDevIdIntToRoom.
     */
    var addDeviceToRoomLiveData = MutableLiveData<Int>()
    var addDeviceIdToRoomLiveData = MutableLiveData<String?>()
    var delDeviceToRoomLiveData = MutableLiveData<String>()

    var devicesLiveData = MutableLiveData<ArrayList<DevicesBean.ListBean>>()
    /**
     * getNoRoomDevices fills this and roomDevicesLiveData together; sendGetRoomSort also posts
     * roomDevicesLiveData again.
     */
    var noRoomDevicesLiveData = MutableLiveData<ArrayList<RoomSetDeviceBean>>()
    var defDeivcesListLiveData = MutableLiveData<ArrayList<RoomSetDeviceBean>>()
    var roomDevicesLiveData: MutableLiveData<ArrayList<RoomSetDeviceBean>> = MutableLiveData()
    /**
     * Gets the home picked by anlayHomesData; homeDataLiveDataFail gets the status when the homes
     * reply is not 200.
     */
    var currentHomeIdLiveData = MutableLiveData<HomeBean>()
    var homeDataLiveDataFail = MutableLiveData<Int>()
    val addDeviceToRoomLiveDataStatus = MutableLiveData<Int>()
    val userInfoData = MutableLiveData<Int>()

    /**
     * Device IDs in the saved order for the room last read by sendGetRoomSort; each successful
     * read replaces the whole list.
     */
    var RoomDeviceSort = ArrayList<String>()

    /**
     * Only a SUCCESS reply is parsed. Any other status posts nothing, so roomManageLiveData keeps
     * its previous value.
     */
    fun sendGetGroupHomeRooms(homeID: Int, homeDB: String?) {
        mvvmDataProcess.onGetGroupHomeRooms(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                if (bean.status == AmApiUrlReq.SUCCESS) {
                    thread(start = true) {
                        anglyGroupHomeRooms(bean)
                    }

                }
            }
        })

    }

    /**
     * Unlike the rooms request, every reply goes to anlayDevics, which checks the status itself.
     */
    fun sendGetDeviceList(homeID: Int, homeDB: String?) {
        mvvmDataProcess.onGetDeviceList(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                anlayDevics(bean)
            }
        })
    }

    /**
     * Works on its own thread. On status 200 it clears the stored device list first. If the first
     * message object is JSON text containing "list", it parses it into DevicesBean and files each
     * device that has mqtt under its room. The stored list is posted whatever the status was.
     */
    fun anlayDevics(bean: AmMsgRespBean) {
        thread(start = true) {

            if (bean.status == 200) {
                mainCtrl.accountMger.clearDeviceList()
                if (bean.msgObjects == null || bean.msgObjects.isEmpty()) {
                } else {
                    // The first message object is taken as JSON text; only that first entry is
                    // read.
                    val jsonString: String = bean.msgObjects[0] as String
                    if (jsonString.isNotEmpty() && jsonString.contains("list")) {
                        val devicesBean = Gson().fromJson(jsonString, DevicesBean::class.java)
                        if (devicesBean != null) {
                            run {
                                // position is the index in the full server list, skipped devices
                                // included. For example, if index 1 has no mqtt, the device at
                                // index 3 still gets position 3.
                                for (i in 0 until devicesBean.list.size) {
                                    val device = devicesBean.list[i]
                                    if (device != null && device.mqtt != null) {
                                        device.position = i
                                        val roomID = device.roomID
                                        // The room map is keyed by roomID as text; room 7 uses the
                                        // key "7". Each device is appended to the list already
                                        // held under that key.
                                        val deviceList = mainCtrl.accountMger.getRoomDevices(roomID.toString() + "")
                                        deviceList.add(device)
                                        mainCtrl.accountMger.setRoomDevicesMap(roomID.toString() + "", deviceList)
                                    }
                                }
                            }
                            // The whole parsed list is stored, including devices skipped above
                            // because mqtt was null.
                            mainCtrl.accountMger.setDeviceList(devicesBean.list)
                        }
                    }
                }
            }
            LOG.d("deviceLis size: " + mainCtrl.accountMger.deviceList.size)

            // On a non-200 reply this posts the previous stored list unchanged. On 200 with no
            // message objects it posts the list that was just cleared.
            devicesLiveData.postValue(mainCtrl.accountMger.deviceList)
        }

    }

    /**
     * Builds the ordered room list. An empty message array posts a bean holding only the status.
     * An empty JSON string returns without posting anything. A JSONException from malformed text
     * is caught at the end, and then nothing is posted.
     */
    fun anglyGroupHomeRooms(bean: AmMsgRespBean) {
        try {
            if (bean.msgObjects == null || bean.msgObjects.isEmpty()) {
                roomManageLiveData.postValue(AmMsgRespBean(bean.status))
                return
            }
            val roomJsonData = bean.msgObjects.get(0) as String
            if (roomJsonData.isNullOrEmpty()) {
                return
            }
            // The text check runs first, so the JSONObject parse happens only when "list" appears
            // somewhere in the string.
            if (roomJsonData.contains("list")) {
                val jsonObject = JSONObject(roomJsonData)
                if (jsonObject.has("list")) {
                    val roomList = Gson().fromJson(roomJsonData, RoomBean::class.java)
                    val list = ArrayList<RoomBean.ListBean>()
                    val tempList = roomList.list
                    val orders = roomList.orders
                    // When orders and rooms have the same count, rooms follow the order list, and
                    // each room's position is its index in orders. For example, orders [5,2] with
                    // rooms [2,5] gives [room 5 at position 0, room 2 at position 1]. A room whose
                    // ID is missing from orders is left out.
                    if (orders.size == tempList.size) {
                        run {
                            for (j in 0 until orders.size) {
                                val i = orders[j]
                                for (def in tempList) {
                                    val roomID = def.roomID
                                    if (i != null && i == roomID) {
                                        def.position = j
                                        list.add(def)
                                    }
                                }
                            }
                        }
                    } else {
                        // When the counts differ, rooms keep the server's listing order, with
                        // positions 0 to n-1.
                        run {
                            for (i in 0 until tempList.size) {
                                val def = tempList[i]
                                def.position = i
                                list.add(def)
                            }
                        }
                    }
                    // The reply status is replaced with SUCCESS and the ordered list is attached
                    // as its payload.
                    val msgRespBean = AmMsgRespBean(AmApiUrlReq.SUCCESS, list)
                    roomManageLiveData.postValue(msgRespBean)
                } else {
                    roomManageLiveData.postValue(AmMsgRespBean(bean.status))
                }
            } else {
                roomManageLiveData.postValue(AmMsgRespBean(bean.status))
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * Undoes an unsaved drag by sorting on position, which still holds the last loaded or saved
     * order. The caller's list is rewritten in place, and that same instance is posted.
     */
    fun onCancleDragSort(roomBeanList: ArrayList<RoomBean.ListBean>) {
        thread(start = true) {
            // sortedWith is stable, so rooms with equal positions keep their current relative
            // order.
            val newList = roomBeanList.sortedWith(Comparator<RoomBean.ListBean> { roomData1, roomData2 ->
                roomData1.position.compareTo(roomData2.position)

            })
            roomBeanList.clear()
            roomBeanList.addAll(newList)
            defRoomListLiveData.postValue(roomBeanList)
        }
    }

    /**
     * Renumbers positions to the current on-screen order, then sends the room IDs in that order.
     * Positions change before the server answers, so a failed save leaves the local positions as
     * dragged.
     */
    fun onDragSort(homeID: Int, homeDB: String?, roomBeanList: ArrayList<RoomBean.ListBean>) {
        thread(start = true) {
            val size = roomBeanList.size
            val intList = ArrayList<Int>()
            for (i in 0 until size) {
                roomBeanList[i].position = i
                intList.add(roomBeanList[i].getRoomID())
            }
            mvvmDataProcess.onSetGroupRoomsOrder(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, intList, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(bean: AmMsgRespBean) {
                    // The reply is posted whatever its status, so the observer must check it.
                    roomsOrderLiveData.postValue(bean)
                }
            })
        }
    }

    /**
     * Device counterpart of onCancleDragSort: sorts in place by position and posts the same list
     * instance to defDeivcesListLiveData.
     */
    fun onCancleDeviceDragSort(roomBeanList: ArrayList<RoomSetDeviceBean>) {
        thread(start = true) {
            val newList = roomBeanList.sortedWith(Comparator<RoomSetDeviceBean> { roomData1, roomData2 ->
                roomData1.position.compareTo(roomData2.position)

            })
            roomBeanList.clear()
            roomBeanList.addAll(newList)
            defDeivcesListLiveData.postValue(roomBeanList)
        }
    }

    /**
     * Renumbers positions to the current order and saves the device IDs in that order
     * (sendSetRoomSort).
     */
    fun onDeviceDragSort(homeID: Int, roomID: Int, deviceBeanList: ArrayList<RoomSetDeviceBean>) {
        thread(start = true) {
            val size = deviceBeanList.size
            val intList = ArrayList<String>()
            for (i in 0 until size) {
                deviceBeanList[i].position = i
                intList.add((deviceBeanList[i].ID))
            }
            // With an empty list, sendSetRoomSort returns at once, so no request is made and
            // devicesOrderLiveData gets nothing.
            sendSetRoomSort(mainCtrl.mCache.userId, homeID, roomID, intList)
        }
    }

    /**
     * Deletes a single room by wrapping its ID in a one-element list. position is not sent to the
     * server; it only comes back on delRoomLiveData so the view knows which row to remove.
     */
    fun setDelRoom(homeID: Int, homeDB: String?, roomID: Int, position: Int) {
        val roomIDList = ArrayList<Int>()
        roomIDList.add(roomID)
        mvvmDataProcess.onDelGroupHomeRooms(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, roomIDList, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                if (bean.status == AmApiUrlReq.SUCCESS)
                    delRoomLiveData.postValue(position)
                else delRoomLiveData.postValue(-1)
            }
        })
    }

    /**
     * The name goes out as a one-element list, and the full reply is posted whatever its status.
     */
    fun sendAddHomeRoomData(homeID: Int, homeDB: String?, roomName: String) {
        val roomNameS = ArrayList<String>()
        roomNameS.add(roomName)
        mvvmDataProcess.onAddGroupHomeRoom(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, roomNameS, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                addRoomLiveData.postValue(bean)
            }
        })
    }

    /**
     * The full reply is posted whatever its status.
     */
    fun sendChangeRoomName(homeID: Int, homeDB: String?, roomID: Int, roomName: String) {
        mvvmDataProcess.onChangeRoomName(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, roomID, roomName, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                changeRoomNameLiveData.postValue(bean)
            }
        })
    }

    /**
     * Splits the stored device list into devices whose roomID equals roomID and all others;
     * devices assigned to other rooms also land in the second list. Only product_id, ID and alias
     * are copied into each new RoomSetDeviceBean, so position keeps the bean's default. An empty
     * stored list posts two empty lists.
     */
    fun getNoRoomDevices(roomID: Int) {
        thread(start = true) {
            val allDeviceList = mainCtrl.accountMger.deviceList
            val roomDeviceList = ArrayList<RoomSetDeviceBean>()
            val noInRoomDeviceList = ArrayList<RoomSetDeviceBean>()
            for (i in 0 until allDeviceList.size) {
                val deviceBean = allDeviceList.get(i)
                val abean = RoomSetDeviceBean()
                abean.product_id = deviceBean.product_id
                abean.ID = deviceBean.ID
                abean.alias = deviceBean.alias
                if (deviceBean.roomID == roomID) {
                    roomDeviceList.add(abean)
                } else {
                    noInRoomDeviceList.add(abean)
                }
            }
            // Both lists are posted from the same thread, the list of other devices first.
            noRoomDevicesLiveData.postValue(noInRoomDeviceList)
            roomDevicesLiveData.postValue(roomDeviceList)
        }
    }

    /**
     * addDeviceIdToRoomLiveData gets the device ID only on success, while
     * addDeviceToRoomLiveDataStatus always gets the status so failures can be reported. The ID is
     * set, not posted, on the main thread the reply arrives on, so two quick replies each reach the
     * observer instead of the later one replacing the earlier.
     */
    fun sendAddDeviceToRoom(homeID: Int, homeDB: String?, roomID: Int, deviceId: String?, position: Int) {
        mvvmDataProcess.onAddDeviceToRoom(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, roomID, deviceId, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                if (bean.status == AmApiUrlReq.SUCCESS) {
                    addDeviceIdToRoomLiveData.value = deviceId
                }
                addDeviceToRoomLiveDataStatus.postValue(bean.status)
            }
        })
    }

    fun sendAddDevIdIntToRoom(homeID: Int, homeDB: String?, roomID: Int, devIdInt: Int, position: Int) {
        mvvmDataProcess.onAddDevIdIntToRoom(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, roomID, devIdInt, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                // Unlike sendAddDeviceToRoom, this posts the response status, not the device ID, to
                // addDeviceToRoomLiveData.
                addDeviceToRoomLiveData.postValue(bean.status)
            }
        })
    }

    fun sendDelDeviceToRoom(homeID: Int, homeDB: String?, roomID: Int, deviceId: String, position: Int) {
        // This calls onAddDeviceToRoom with the given roomID; the device ID is set on success only,
        // as in sendAddDeviceToRoom.
        mvvmDataProcess.onAddDeviceToRoom(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, homeID, homeDB, roomID, deviceId, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                if (bean.status == AmApiUrlReq.SUCCESS) {
                    // A failed reply posts nothing here, so the observer sees no change.
                    delDeviceToRoomLiveData.value = deviceId
                }
            }
        })
    }

    /**
     * Fetches every home, then on a new thread picks the one matching mHomeID.
     */
    fun getHomeDataList(mHomeID: Int) {
        mvvmDataProcess.onGetGroupHomes(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                thread(start = true) {
                    anlayHomesData(mHomeID, bean)
                }
            }
        })
    }

    /**
     * Picks the home to show. For example, with homes [10, 20], mHomeID 20 gives home 20, while
     * mHomeID 30 falls back to home 10, the first one. If the reply has no message objects, the
     * default bean with homeID 0 and auth "owner" is posted. An empty JSON string returns without
     * posting anything.
     */
    fun anlayHomesData(mHomeID: Int, bean: AmMsgRespBean) {
        if (bean.status == 200) {
            var bestBean = HomeBean(0, "", "", "", "owner", 0)
            val beanList = ArrayList<HomeBean>()
            if (bean.msgObjects == null || bean.msgObjects.isEmpty()) {

            } else {
                val jsonString: String = bean.msgObjects[0] as String
                if (jsonString.isNullOrEmpty()) {
                    return
                }
                if (jsonString.contains("homeID")) {
                    // The top-level JSON is read as an array of home objects, and entries without
                    // homeID are skipped.
                    val infoArrays = JSONArray(jsonString)
                    for (i in 0 until infoArrays.length()) {
                        val infoObject = infoArrays.get(i) as JSONObject
                        if (infoObject.has("homeID")) {
                            val homeID: Int = infoObject.getInt("homeID")
                            var homeName: String = ""
                            if (infoObject.has("homeName")) {
                                homeName = infoObject.getString("homeName")
                                // The name and DB are cached by home ID, as in "homeName_10", only
                                // when the field is present, so an absent field leaves any earlier
                                // cached value in place.
                                mainCtrl.mMemoryCache.set("homeName_" + homeID, homeName)
                            }
                            var homeAddress: String = ""
                            if (infoObject.has("homeAddress")) {
                                homeAddress = infoObject.getString("homeAddress")
                            }
                            var homeDB: String = ""
                            if (infoObject.has("homeDB")) {
                                homeDB = infoObject.getString("homeDB")
                                mainCtrl.mMemoryCache.set("homeDB_" + homeID, homeDB)
                            }
                            var auth: String = ""
                            if (infoObject.has("auth")) {
                                auth = infoObject.getString("auth")
                            }
                            val mewbean = HomeBean(homeID, homeName, homeAddress, homeDB, auth, i)
                            if (homeID == mHomeID) {
                                bestBean = mewbean
                            }
                            beanList.add(mewbean)
                        }
                    }
                    // homeID 0 here means no entry matched mHomeID.
                    if (bestBean.homeID == 0 && beanList.size > 0) {
                        bestBean = beanList.get(0)
                    }
                }
            }
            currentHomeIdLiveData.postValue(bestBean)
        } else {
            homeDataLiveDataFail.postValue(bean.status)
        }
    }


    fun sendSetDeviceAlias(id: String?, alias: String) {
        mvvmDataProcess.onSetDeviceAlias(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, id, alias, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                // Only the status is posted, to userInfoData.
                userInfoData.postValue(bean.status)
            }
        })
    }

    /**
     * 先关灯，一秒后再开灯
     */
    fun sendOffOnLight(productId: String?, deviceId: String?) {
        // Runs on its own thread so the one-second sleep does not block the caller. Both commands
        // use "value_set" and 0.
        thread(start = true) {
            BaseCtrl.sendLightModeSet(productId, deviceId, Config.LightMode.bulb_mode_scene_off,
                    "value_set", 0)
            SystemClock.sleep(1000)
            BaseCtrl.sendLightModeSet(productId, deviceId, Config.LightMode.bulb_mode_scene_on,
                    "value_set", 0)
        }
    }

    //设置房间排序
    @Throws(JSONException::class)
    fun sendSetRoomSort(userID: String, homeID: Int, roomID: Int, deviceIds: ArrayList<String>) {
        // With no IDs nothing is sent, so any order saved earlier stays on the server.
        if (deviceIds.size == 0)
            return
        val value = JSONObject()
        val deivcesArrays = JSONArray()
        for (i in 0 until deviceIds.size) {
            deivcesArrays.put(deviceIds.get(i))
        }
        // The body takes the form {"value":["a","b"]}, which is the shape sendGetRoomSort reads
        // back.
        value.put("value", deivcesArrays)
        // The order is stored as app data under the key DCRoom_<roomID> as {"value": [ids]}, so
        // one order is kept per user, home and room.
        mvvmDataProcess.sendSetAppData(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, userID, homeID, "DCRoom_" + roomID, value, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                devicesOrderLiveData.postValue(bean)
            }
        })
    }

    /***
     * 拿到房间排序
     */
    fun sendGetRoomSort(userID: String, homeID: Int, roomID: Int) {
        // Reads back the DCRoom_<roomID> app data written by sendSetRoomSort for the same room.
        mvvmDataProcess.sendGetAppData(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, userID, homeID, "DCRoom_" + roomID, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(bean: AmMsgRespBean) {
                // Parsing runs off the callback thread. A non-200 status, an empty reply or a
                // missing "value" leaves RoomDeviceSort unchanged.
                thread(start = true) {
                    try {
                        if (bean.status == 200) {
                            if (bean.msgObjects == null || bean.msgObjects.isEmpty()) {
                            } else {
                                val jsonString: String = bean.msgObjects[0] as String
                                val result = JSONObject(jsonString)
                                if (jsonString.contains("value")) {
                                    if (result.has("value")) {
                                        // getString returns the stored array as JSON text, such as
                                        // ["a","b"], which is then parsed back into a JSONArray.
                                        val deviceSort = result.getString("value")
                                        val deivcesIDs = JSONArray(deviceSort)
                                        // Cleared first, so a second read (the room screen shown
                                        // again) holds only the order saved last.
                                        RoomDeviceSort.clear()
                                        for (i in 0 until deivcesIDs.length()) {
                                            val id = deivcesIDs.getString(i)
                                            if (id != null) {
                                                // The list is filled on a worker thread.
                                                RoomDeviceSort.add(id)
                                            }
                                        }
                                        // A room list already shown is sent again, so its
                                        // observer sorts it by this order.
                                        roomDevicesLiveData.value?.let { roomDevicesLiveData.postValue(it) }
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        // A parse failure is only logged, and RoomDeviceSort keeps whatever the
                        // loop had added before the failure.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}

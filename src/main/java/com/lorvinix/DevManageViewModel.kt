/*
 * Fetches device-sharing data through one MvvmDataProcess instance and publishes the results as
 * LiveData for the UI to observe. Each request reads the domain, port and token from
 * mainCtrl.mCache. Each request passes an anonymous callback whose onSuccess parses the first
 * msgObjects entry as JSON with Gson, filters or reduces it, and posts the result with postValue,
 * which works from any thread. The list queries post an AmMsgRespBean that carries a status and,
 * on success, a list. The delete, alias and auth requests post only the status code, and the room
 * lookup posts one room name.
 */
package com.lorvinix

import androidx.lifecycle.MutableLiveData
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.google.gson.Gson
import com.main.home.mode.RoomBean
import com.main.mainCtrl
import com.main.my.share.mode.ShareDevicesBean
import com.main.my.share.mode.ShareUserBean
import org.json.JSONException
import org.json.JSONObject
import kotlin.concurrent.thread

class DevManageViewModel : BaseViewModel() {

    private val LOG = LogCtrl.getLog()

    /**
     * Built with this view model as its argument, and every request below goes through this single
     * instance.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)


    /**
     * Both sendGetDeviceShare and sendGetDeviceShare_3c post here, so an observer sees whichever
     * response arrived last.
     */
    val deviceListData = MutableLiveData<AmMsgRespBean>()

    /**
     * A non-200 status is posted alone. A 200 with null or empty msgObjects, or with an empty
     * first string, posts nothing, so observers keep their previous value. A 200 whose text lacks
     * a top-level list key posts a bare 200 with no list.
     */
    fun sendGetDeviceShare() {
        mvvmDataProcess.onGetShareDevicesList(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        if (!data.msgObjects.isNullOrEmpty()) {
                            val result = data.msgObjects[0] as String
                            if (result.isEmpty()) return
                            // The substring test runs first, so a JSONObject is built only when
                            // the text mentions list; has() then confirms that list is a top-level
                            // key and not just text inside a value.
                            if (result.contains("list") && JSONObject(result).has("list")) {
                                val bean =
                                    Gson().fromJson(result, ShareDevicesBean::class.java)
                                bean?.let {
                                    val list: ArrayList<ShareDevicesBean.ListBean> = ArrayList()
                                    // Example: the entries {owner, home 0}, {member, home 5} and
                                    // {member, home 0} keep the first two and drop the third.
                                    for (i in it.list.indices) {
                                        val userAuth = it.list[i].userAuth
                                        val homeID = it.list[i].homeID
                                        // keep owned devices and devices assigned to a home
                                        if (userAuth == "owner" || homeID != 0) {
                                            list.add(it.list[i])

                                        }
                                    }


                                    // The status stays 200 even when filtering leaves the list
                                    // empty, so observers must check the list size as well as the
                                    // status.
                                    deviceListData.postValue(
                                        AmMsgRespBean(
                                            200,
                                            list
                                        )
                                    )
                                } ?: run {

                                    // Reached when Gson returns null for the parsed text; a 200 is
                                    // posted with no list.
                                    deviceListData.postValue(AmMsgRespBean(200))
                                }

                            } else {

                                deviceListData.postValue(AmMsgRespBean(200))
                            }
                        }
                    } else {

                        deviceListData.postValue(AmMsgRespBean(data.status))
                    }
                }

            }
        )
    }


    /**
     * Follows the same flow as sendGetDeviceShare but calls a different endpoint and also keeps
     * repairman entries. Example: {repairman, home 0} is kept here but dropped there.
     */
    fun sendGetDeviceShare_3c() {
        mvvmDataProcess.onGetShareDevicesList_3c(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        if (!data.msgObjects.isNullOrEmpty()) {
                            val result = data.msgObjects[0] as String
                            if (result.isEmpty()) return
                            if (result.contains("list") && JSONObject(result).has("list")) {
                                val bean =
                                    Gson().fromJson(result, ShareDevicesBean::class.java)
                                bean?.let {
                                    val list: ArrayList<ShareDevicesBean.ListBean> = ArrayList()
                                    for (i in it.list.indices) {
                                        val userAuth = it.list[i].userAuth
                                        val homeID = it.list[i].homeID
                                        // keep owned or repair devices and devices assigned to a home
                                        if (userAuth == "owner" || userAuth == "repairman" || homeID != 0) {
                                            list.add(it.list[i])
                                        }




                                    }


                                    deviceListData.postValue(
                                        AmMsgRespBean(
                                            200,
                                            list
                                        )
                                    )
                                } ?: run {

                                    deviceListData.postValue(AmMsgRespBean(200))
                                }

                            } else {

                                deviceListData.postValue(AmMsgRespBean(200))
                            }
                        }
                    } else {

                        deviceListData.postValue(AmMsgRespBean(data.status))
                    }
                }

            }
        )
    }


    /**
     * Receives the raw response unchanged, so observers interpret status and payload themselves.
     */
    val deviceShareData = MutableLiveData<AmMsgRespBean>()
    fun sendSetDeviceShare(
        devIdInt: Int,
        memberCountryCode: String,
        memberName: String,
        devAlias: String,
        auth: String
    ) {
        // The sharer's own user DB and id come from the cache. Only the device, the member's
        // country code and name, the alias and the auth level come from the arguments.
        mvvmDataProcess.sendSetDeviceShare(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            devIdInt,
            mainCtrl.mCache.userDB,
            mainCtrl.mCache.userId.toInt(),
            memberCountryCode,
            memberName,
            devAlias,
            auth,

            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    deviceShareData.postValue(data)
                }
            })
    }


    val shareUsersListData = MutableLiveData<AmMsgRespBean>()

    /**
     * Unlike the device list, an empty first string or text without list posts 400 here, so the UI
     * always gets a result for those cases. Text that mentions list but has no top-level list key
     * posts nothing.
     */
    fun sendGetDeviceShareUser(devIdInt: Int) {
        mvvmDataProcess.sendGetDeviceShareUser(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            devIdInt,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        if (!data.msgObjects.isNullOrEmpty()) {
                            val result = data.msgObjects[0] as String
                            if (result.isEmpty()) {

                                shareUsersListData.postValue(AmMsgRespBean(400))
                                return
                            }
                            if (result.contains("list")) {
                                if (JSONObject(result).has("list")) {
                                    val bean =
                                        Gson().fromJson(result, ShareUserBean::class.java)
                                    bean?.let {

                                        // The user list is forwarded as Gson parsed it, without
                                        // filtering.
                                        shareUsersListData.postValue(AmMsgRespBean(200, it.list))
                                    }
                                }
                            } else {

                                shareUsersListData.postValue(AmMsgRespBean(400))
                            }
                        }
                    } else {

                        shareUsersListData.postValue(AmMsgRespBean(data.status))

                    }
                }
            })
    }

    /**
     * Holds only the status code of the delete call.
     */
    var deleteUserData = MutableLiveData<Int>()

    fun sendDelShareUser(devIdInt: Int, userId: Int, userDB: String) {
        mvvmDataProcess.sendDelShareUser(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            devIdInt,
            userId,
            userDB,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    deleteUserData.postValue(data.status)

                }
            })

    }

    /**
     * Shared by sendChangeShareUserAlias and sendChangeShareUserAuth, so an observer cannot tell
     * which change produced a given status.
     */
    var changeUserInfoData = MutableLiveData<Int>()
    fun sendChangeShareUserAlias(devIdInt: Int, userId: Int, userDB: String, alias: String) {
        mvvmDataProcess.sendChangeShareUserAlias(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            devIdInt,
            userId,
            userDB,
            alias,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    changeUserInfoData.postValue(data.status)

                }
            })
    }

    fun sendChangeShareUserAuth(devIdInt: Int, userId: Int, userDB: String, auth: String) {
        mvvmDataProcess.sendChangeShareUserAuth(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            devIdInt,
            userId,
            userDB,
            auth,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    changeUserInfoData.postValue(data.status)

                }
            })
    }

    var roomNameLiveData = MutableLiveData<String>()
    /**
     * Only a response equal to AmApiUrlReq.SUCCESS is parsed. Any other status posts nothing to
     * roomNameLiveData.
     */
    fun sendGetGroupHomeRooms(homeID: Int, homeDB: String, roomID: Int) {
        mvvmDataProcess.onGetGroupHomeRooms(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            homeID,
            homeDB,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == AmApiUrlReq.SUCCESS) {
                        // Parsing runs on a new plain thread, off the thread that delivered the
                        // callback; postValue hands the result back to LiveData.
                        thread{
                            anglyGroupHomeRooms(data, roomID)
                        }
                    }
                }

            }
        )
    }
    /**
     * Scans the parsed room list for roomID and posts the name of the first match. If no room
     * matches, the list is empty, or msgObjects is empty, nothing is posted. Example: with roomID
     * 3 and room ids [1, 3, 3], only the first room with id 3 has its name posted.
     */
    fun anglyGroupHomeRooms(data: AmMsgRespBean, roomID: Int){
         try {
            if (!data.msgObjects.isNullOrEmpty()) {
                val result = data.msgObjects[0] as String
                if (result.isEmpty()) return
                if (result.contains("list") && JSONObject(result).has("list")) {
                    val bean =
                        Gson().fromJson(result, RoomBean::class.java)
                  bean.list.forEach{
                      if (it.roomID == roomID){

                          roomNameLiveData.postValue(it.roomName)

                          // Leaves the whole function, not just the lambda, so later rooms with
                          // the same id are never posted.
                          return@anglyGroupHomeRooms
                      }
                  }

                }
            }

        } catch (e: JSONException) {
        }
    }

}

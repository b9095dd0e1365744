/*
 * Backs the family-management screens. The request methods read the domain, port and token from
 * mainCtrl.mCache, pass them with their arguments to the matching MvvmDataProcess call, and on
 * success put the response, or a value derived from it, into their own MutableLiveData. The home
 * list and the group-home details are parsed here before they are published. The home list is read
 * from a JSON array string, and the group-home members are read with Gson and reordered so the
 * owner comes first. Coordinates are turned into a short address on a worker thread with the
 * platform Geocoder.
 */
package com.main.my.familyset.viewModel

import android.content.Context
import android.location.Geocoder
import androidx.lifecycle.MutableLiveData
import com.am.AmApiUrlReq
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.google.gson.Gson
import com.main.home.mode.AddHomesBean
import com.main.home.mode.HomeBean
import com.main.home.mode.homeMemberBean
import com.main.mainCtrl
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.Locale
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Request callbacks that assign .value rely on MvvmDataProcess calling onSuccess on the main
 * thread, because LiveData.setValue requires it; the callbacks and worker threads that use
 * postValue do not need that.
 */
class FamilyManageViewModel: BaseViewModel() {

    private val LOG = LogCtrl.getLog();
    /**
     * Created with this view model as its owner, and shared by every request method below.
     */
    internal val mvvmDataProcess = MvvmDataProcess(this);
    var homeDataLiveData = MutableLiveData<ArrayList<HomeBean>>();
    var sethomeDataLiveData = MutableLiveData<AmMsgRespBean>();
    var addRoomDataLiveData = MutableLiveData<ArrayList<AddHomesBean>>();
    /**
     * Filled only by addDefRoomData and not exposed outside the class.
     */
    private val addDefRoomDataLiveData = MutableLiveData<List<String>>();
    var addMemberDataLiveData = MutableLiveData<AmMsgRespBean>();
    var delHomeDataLiveData = MutableLiveData<AmMsgRespBean>();
    var homeRoomsDataLiveData = MutableLiveData<AmMsgRespBean>();
    var removeMemberDataLiveData = MutableLiveData<AmMsgRespBean>();
    var changeMemberDataLiveData = MutableLiveData<AmMsgRespBean>();
    /**
     * Receives the result of sendChangeHomeName.
     */
    var changeRoomNameLiveData = MutableLiveData<AmMsgRespBean>();
    /**
     * Receives the address that was sent, not the server response, once the change succeeds.
     */
    var changeRoomNameAddressLiveData = MutableLiveData<String>();
    /**
     * Shared by setChangeMemberName and setUpdateMemberAuth, so an observer cannot tell from this
     * LiveData which of the two calls answered.
     */
    var changeHomeNameDataLiveData = MutableLiveData<AmMsgRespBean>();
    /**
     * Carries the response status whenever the home-list response is not 200.
     */
    var getHomeDataLiveDataFail = MutableLiveData<Int>()
    /**
     * Converts the array to a list and stores it as mainCtrl's default room data.
     */
    fun getDefRoomDataList(roomDatalist: Array<String>?) {
        mainCtrl.setDefRoomData(roomDatalist?.toMutableList() as ArrayList<String>)
    }

    fun getHomeDataList() {
        mvvmDataProcess.onGetGroupHomes(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort, mainCtrl.mCache.amToken, object :MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                anlayHomesData(data)
            }

        })
    }
    /**
     * Only status 200 publishes a list. For example, a first message of
     * [{"homeID":3,"homeName":"A"},{"name":"x"}] yields one HomeBean(3,"A","","","",0). A null or
     * empty first message returns without posting anything, and a message with no "homeID" text
     * posts an empty list.
     */
    fun anlayHomesData(data:AmMsgRespBean){
        if (data.status == 200){
            val homesList = arrayListOf<HomeBean>()
            if (data.msgObjects != null && !data.msgObjects.isNullOrEmpty()){
                val msg =data.msgObjects[0] as String
                if (msg.isNullOrEmpty()){
                    return
                }
//                根据key查找对应的值
                if (msg.contains("homeID")){
                    val array = JSONArray(msg)
                    for (i in 0 until array.length()){
                        val objects = array.get(i) as JSONObject
                        if (objects.has("homeID")){
                            val hId = objects.getInt("homeID")
                            // Missing optional keys become empty strings rather than failing the
                            // parse.
                            val hName=if (objects.has("homeName"))objects.getString("homeName") else ""
                            val hAddress=if (objects.has("homeAddress"))objects.getString("homeAddress") else ""
                            val hDB =if (objects.has("homeDB"))objects.getString("homeDB") else ""
                            val hAuth =if (objects.has("auth"))objects.getString("auth") else ""
                            // The last argument is the index in the JSON array, so entries without
                            // homeID leave gaps in these positions.
                            homesList.add(HomeBean(hId, hName, hAddress, hDB, hAuth, i))
                        }
                    }


                }
            }
            // postValue is used, so this parsing may run off the main thread.
            homeDataLiveData.postValue(homesList)
        }else{
            getHomeDataLiveDataFail.postValue(data.status)
        }
    }

    /**
     * Appends to mainCtrl.defRoomData in place, so the stored list itself changes, and then
     * publishes that same list. Uses setValue, so it must be called on the main thread.
     */
    fun addDefRoomData(name:String){
        val list = mainCtrl.defRoomData
        list.add(name)
        addDefRoomDataLiveData.value = list
    }

    /**
     * A null list returns without sending anything. Otherwise only the names of checked entries
     * are sent: [("Kitchen",true),("Bath",false)] sends ["Kitchen"].
     */
    fun sendSetHome(name: String, addr: String, roomDataList: ArrayList<AddHomesBean>?) {
        if (roomDataList == null){
            return
        }
        thread {
            val rooms = arrayListOf<String>()
            for (i in 0 until roomDataList.size){
                if (roomDataList[i].check){
                    rooms.add(roomDataList[i].homeName)
                }
            }
            mvvmDataProcess.onSetHome(mainCtrl.mCache.amDomain,
                    mainCtrl.mCache.amPort,
                    mainCtrl.mCache.amToken,
                    name,
                    addr,
                    rooms, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    sethomeDataLiveData.value = data
                }
            })
        }
    }

    /**
     * Wraps every name as a checked AddHomesBean. A null list throws at !!, and an empty list
     * gives the range 0..-1, which is empty, so an empty list is posted.
     */
    fun getRoomDataList(room:ArrayList<String>?) {
        val data = arrayListOf<AddHomesBean>()
        for (i in 0 ..room!!.size-1){
            data.add(AddHomesBean(room[i],true))
        }
        addRoomDataLiveData.value = data
    }

    fun getGroupHome(homeID: Int, homeDB: String?) {
        mvvmDataProcess.onGroupHome(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                homeID,
                homeDB,
                object : MvvmRequestCallback<AmMsgRespBean>{
                    override fun onSuccess(data: AmMsgRespBean) {
                        onGroupHomeAngly(data)
                    }

                })
    }

    /**
     * A 200 response with no messages posts a bare 200 bean, and an empty first message posts
     * nothing. Any other status posts a bean holding only that status.
     */
    private fun onGroupHomeAngly(data:AmMsgRespBean){
        when(data.status){
            200 ->{
                if (data.msgObjects ==null || data.msgObjects.isNullOrEmpty()){
                    homeRoomsDataLiveData.postValue(AmMsgRespBean(200))
                    return
                }
                val msg =data.msgObjects[0] as String
                if (msg.isNullOrEmpty()){
                    return
                }
                // Gson parsing and reordering run on a worker thread, so the result is posted with
                // postValue. A parse exception is caught and nothing is posted.
                thread {
                    try {
                        val gson = Gson()
                        val bean = gson.fromJson<homeMemberBean>(msg, homeMemberBean::class.java)
                        val members = bean.members
                        // 把 owner 换到成员列表第一位
                        for (i in 0 until members.size){
                            val member = members[i]
                            if (member.memberAuth=="owner"){
                                members[i] = members[0]
                                members[0] =member
                                break
                            }
                        }
                        // The parsed bean is wrapped with AmApiUrlReq.SUCCESS as its status, not
                        // with the original response status.
                        homeRoomsDataLiveData.postValue(AmMsgRespBean(AmApiUrlReq.SUCCESS, bean))
                    }catch (e:Exception){
                    }

                }

            }
            else ->{
                    homeRoomsDataLiveData.postValue(AmMsgRespBean((data.status)))

            }
        }


    }

    fun sendDelGroupHome(homeID: Int, homeDB: String?) {
        mvvmDataProcess.onDelGroupHome(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                homeID,
                homeDB, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                delHomeDataLiveData.value = data
            }
        })
    }

    /**
     * The call below passes homeName before name, which is not the order of this method's
     * parameters.
     */
    fun sendAddMember(homeID: Int,
                      homeDB: String?,
                      name: String,
                      homeName: String?,
                      countryCode: String?,
                      memberName: String,
                      memberAuth: String) {
        mvvmDataProcess.onGroupAddMember(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,
                homeID,
                homeDB,
                homeName,
                name,
                countryCode,
                memberName,
                memberAuth, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                addMemberDataLiveData.value = data
            }
        })
    }

    /**
     * Passes the member's DB, ID and account together with the home's ID and DB, so the server can
     * identify both the member and the home.
     */
    fun sendRemoveMember(memberDB: String?, memberID: Int, homeID: Int, homeDB: String?,memberAccount:String) {
        mvvmDataProcess.onRemoveGroupMember(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                memberDB,
                memberID,
                homeID,
                homeDB,
                memberAccount,
                 object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                removeMemberDataLiveData.value = data
            }
        })
    }

    fun sendChangeHomeName(homeID: Int, homeDB: String?, homeName: String) {
        mvvmDataProcess.onChangeHomeName(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken, homeID, homeDB, homeName, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                changeRoomNameLiveData.value =data
            }

        })
    }

    fun sendChangeHomeAddress(homeID: Int, homeDB: String?, address: String) {
        mvvmDataProcess.onChangeHomeAddress(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken, homeID, homeDB, address, object : MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                changeRoomNameAddressLiveData.value =address
            }
        })
    }

    fun setChangeMemberName(homeID: Int, homeDB: String?, memberDB: String?, memberID: Int, memberAccount: String?, alias: String?) {
        mvvmDataProcess.onChangeMemberName(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                homeID,
                homeDB,
                memberDB,
                memberID,
                memberAccount,
                alias, object : MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                changeHomeNameDataLiveData.value =data
            }
        })
    }

    fun setUpdateMemberAuth(homeID: Int, homeDB: String?, memberDB: String?, memberID: Int, memberAccount: String?, memberAuth: String?) {
        mvvmDataProcess.onChangeMemberAuth(mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                homeID,
                homeDB,
                memberDB,
                memberID,
                memberAccount,
                memberAuth,
                 object : MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                changeHomeNameDataLiveData.value = data
            }
        })
    }

    /**
     * Forwards the key and coordinates to MvvmDataProcess.sendGoogleAddress.
     */
    fun sendGoogleAddress(app_key: String, latitude: Double, longitude: Double) {
        mvvmDataProcess.sendGoogleAddress(app_key,latitude,longitude, object : MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {

            }
        })
    }

    /**
     * Receives the text built by getAddress, or an empty string when no usable address is found.
     */
    var mAddressLiveData = MutableLiveData<String>()
    //经纬度生成地址
    fun getAddress(cxt: Context, latitude: Double, longitude: Double){
        thread {
            // Geocoder lookups block, which is why this runs inside thread and publishes with
            // postValue.
            val geocoder = Geocoder(cxt, Locale.getDefault())
            try {
                val fromLocation = geocoder.getFromLocation(latitude, longitude, 1)
                val addressLine = fromLocation[0].getAddressLine(0)
                // If the address line contains no space, indexOf returns -1 and substring throws.
                // The catch below then posts "".
                val indexOf = addressLine.indexOf(" ")
                val substring = addressLine.substring(0, indexOf)
                val countryName = fromLocation[0].countryName
                // 有国家将国家拿出来
                if (substring.contains(countryName)){
                    val adminArea = fromLocation[0].adminArea
                    // 去除国家
                    var replace = substring.replace(countryName, "")
                    //去除adminArea
                    val replace1 = replace.replace(adminArea, "")
                    mAddressLiveData.postValue(replace1)
                }else{
                    //没有国家时用locality和thoroughfare拼接地址
                    val locality = fromLocation[0].locality
                    val thoroughfare = fromLocation[0].thoroughfare
                    val senddata ="$locality$thoroughfare"
                    // The address is published only when both parts are non-null, neither is the
                    // literal text "null", and thoroughfare does not contain "Unnamed". Otherwise
                    // an empty string is posted.
                    if ((locality!=null  && locality != "null")&& (thoroughfare!=null && thoroughfare !="null") && !thoroughfare.contains("Unnamed")){
                        mAddressLiveData.postValue(senddata)
                    }else{
                        mAddressLiveData.postValue("")
                    }
                }
            }catch (e:Exception){
                // Any failure, including an empty result list from the Geocoder, ends here and
                // posts an empty string.
                e.printStackTrace()
                mAddressLiveData.postValue("")
            }
        }

    }
}

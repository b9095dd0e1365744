package com.am

import com.base.LogCtrl
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import org.json.JSONArray
import org.json.JSONObject

// Builds and sends the HTTP requests for group homes, their rooms, the room order,
// members and device accounts.
object AmApiUrlReq {
    val LOG = LogCtrl.getLog()
    private var HTTPS: String? = null
    private var AM_group_home: String? = null
    private var AM_group_home_rooms: String? = null
    private var AM_group_room_order: String? = null
    private var AM_group_room: String? = null
    private var AM_group_home_members: String? = null
    private var AM_group_member: String? = null
    private var AM_user_device_account: String? = null
    // Add a Group with its Rooms
    fun onSetGroupHomes(
                        amIP: String?,
                        amPort: Int?,
                        token: String?,
                        homeName: String?,
                        homeAddress: String?,
                        roomNameList: ArrayList<String>,
                        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            // The callback is never called when amIP is null or empty, or when building the
            // request throws, so callers must not wait on it in those cases.
            val url = AM_group_homes_URL(amIP?:"", amPort)
            // The token travels as a request header, while the home data travels in the JSON body.
            val header = listOf("token" to token)
            val jsonObj = JSONObject()
            jsonObj.put("homeName", homeName)
            jsonObj.put("homeAddress", homeAddress)
            val roomjsonArray = JSONArray()
            // Each room name becomes its own object in the "rooms" array, in list order. An empty
            // list sends an empty array.
            for (i in 0 until roomNameList.size) {
                val jsonObj2 = JSONObject()
                jsonObj2.put("roomName", roomNameList[i])
                roomjsonArray.put(jsonObj2)
            }
            jsonObj.put("rooms", roomjsonArray)
            // The request runs asynchronously. A success passes the response body as a string, and
            // a failure passes only the error message, which may be null.
            url.httpPost(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Delete Groups
    fun onDelGroupHomes(
                        amIP: String?,
                        amPort: Int?,
                        token: String?,
                        homeID: Int,
                        homeDB: String?,
                        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_homes_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val jsonObj = JSONObject()
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            // The delete request carries a JSON body that names the group by homeID and homeDB,
            // not by a path or a query.
            url.httpDelete(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Group
    private fun AM_group_home_URL(amIP: String, amPort: Int?): String {
        // Because amPort is nullable, the URL is built as scheme, then host, then ":" and the
        // port, then the path.
        return HTTPS + amIP + ":" + amPort + AM_group_home
    }
    // Get Group
    fun onGetGroupHome(
        amIP: String?,
        amPort: Int?,
        token: String?,
        homeID: Int,
        homeDB: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_URL(amIP?:"", amPort)
            // A GET request sends no body, so homeDB and homeID are passed as headers next to the
            // token.
            val header = listOf("token" to token, "homeDB" to homeDB, "homeID" to homeID)
            url.httpGet(header).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Set Group
    fun onSetGroupHome(
        amIP: String?,
        amPort: Int?,
        token: String?,
        homeID: Int,
        homeDB: String?,
        homeName: String?,
        homeAddress: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val jsonObj = JSONObject()
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            // Empty or null values are left out of the body rather than sent, so only the fields
            // that were given are included in the update.
            if (!homeName.isNullOrEmpty()) {
                jsonObj.put("homeName", homeName)
            }
            if (!homeAddress.isNullOrEmpty()) {
                jsonObj.put("homeAddress", homeAddress)
            }
            url.httpPut(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Set Group Name
    fun onSetGroupHomeName(
                            amIP: String?,
                            amPort: Int?,
                            token: String?,
                            homeID: Int,
                            homeDB: String?,
                            homeName: String?,
                            amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val jsonObj = JSONObject()
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            // Unlike onSetGroupHome, the name is always put, even when it is null or empty.
            // JSONObject.put with a null value removes the key, so a null name leaves the key out.
            jsonObj.put("homeName", homeName)
            url.httpPut(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Set Group Address
    fun onSetGroupHomeAddress(
        amIP: String?,
        amPort: Int?,
        token: String?,
        homeID: Int,
        homeDB: String?,
        homeAddress: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val jsonObj = JSONObject()
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            // The address is always put here, so a null address leaves the key out of the body.
            jsonObj.put("homeAddress", homeAddress)
            // The full request body is written to the debug log.
            LOG.d("onSetGroupHomeAddress:" + jsonObj.toString())
            url.httpPut(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Rooms of Group
    private fun AM_group_home_rooms_URL(amIP: String, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_group_home_rooms
    }
    // Get Rooms of Group
    fun onGetGroupHomeRooms(
                            amIP: String?,
                            amPort: Int?,
                            token: String?,
                            homeID: Int,
                            homeDB: String?,
                            amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_rooms_URL(amIP?:"", amPort)
            // The homeDB and homeID header values take the same form as in onGetGroupHome.
            val header = listOf("token" to token, "homeDB" to homeDB, "homeID" to homeID)
            url.httpGet(header).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Add Rooms of Group
    fun onAddGroupHomeRooms(
                            amIP: String?,
                            amPort: Int?,
                            token: String?,
                            homeID: Int,
                            homeDB: String?,
                            roomNameList: ArrayList<String>?,
                            amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_rooms_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            val jsonObj = JSONObject()
            // roomNameList must not be null. The !! throws, the surrounding catch swallows the
            // exception, and no request or callback follows.
            for (i in 0 until roomNameList!!.size) {
                jsonObj.put("roomName", roomNameList[i])
            }
            // The body carries a single "room" object, not an array.
            requestObj.put("room", jsonObj)
            url.httpPost(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Del Rooms of Group
    fun onDelGroupHomeRooms(
                            amIP: String?,
                            amPort: Int?,
                            token: String?,
                            homeID: Int,
                            homeDB: String?,
                            roomIDList: ArrayList<Int>,
                            amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_rooms_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            // The IDs keep the list order in "roomIDs", and an empty list still sends the request.
            val roomsID = JSONArray()
            for (i in 0 until roomIDList.size) {
                roomsID.put(roomIDList[i])
            }
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            requestObj.put("roomIDs", roomsID)
            url.httpDelete(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Rooms Order of Group Set
    private fun AM_group_room_order_URL(amIP: String, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_group_room_order
    }
    // Set Rooms Order of Group
    fun onSetGroupRoomsOrder(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        roomIDList: ArrayList<Int>,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            // amPort is a non-null Int here, unlike the other senders, so the URL always carries a
            // numeric port.
            val url = AM_group_room_order_URL(amIP?:"", amPort)
            val header = listOf("token" to amToken)
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            val jsonArray = JSONArray()
            // The order of roomIDList is the order sent as "orders". For example, [3, 1, 2] is
            // sent as "orders":[3,1,2].
            for (i in 0 until roomIDList.size) {
                jsonArray.put(roomIDList[i])
            }
            requestObj.put("orders", jsonArray)
            // The request body is logged before it is sent.
            LOG.d("onSetGroupRoomsOrder send: " + requestObj.toString())
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Room Set
    private fun AM_group_room_URL(amIP: String, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_group_room
    }
    // Set Room
    fun onSetGroupRoom(
        amIP: String?,
        amPort: Int?,
        token: String?,
        homeID: Int,
        homeDB: String?,
        roomID: Int,
        roomName: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_room_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            // roomID together with homeID and homeDB identifies the room to rename.
            requestObj.put("roomID", roomID)
            requestObj.put("roomName", roomName)
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Members of User in Group Set
    private fun AM_group_home_members_URL(amIP: String, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_group_home_members
    }
    // Add Member of User in Group
    fun onSetGroupHomeMembers(
        amIP: String?,
        amPort: Int?,
        token: String?,
        homeID: Int,
        homeDB: String?,
        homeName: String?,
        name: String?,
        memberCountryCode: String?,
        memberName: String?,
        memberAuth: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_members_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            // The member fields are nested under "member", while homeDB and homeID stay at the top
            // level.
            val jsonObj = JSONObject()
            jsonObj.put("homeName", homeName)
            jsonObj.put("name", name)
            jsonObj.put("memberCountryCode", memberCountryCode)
            jsonObj.put("memberName", memberName)
            jsonObj.put("memberAuth", memberAuth)
            requestObj.put("member", jsonObj)
            // The whole body, including the member's name and country code, is written to the
            // debug log.
            LOG.d("onSetGroupHomeMembers send data:" + requestObj)
            url.httpPost(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Del Member of User in Group
    fun onDelGroupHomeMembers(
                            amIP: String?,
                            amPort: Int?,
                            token: String?,
                            memberDB: String?,
                            memberID: Int,
                            homeID: Int,
                            homeDB: String?,
                            memberAccount: String?,
                            amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_home_members_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val jsonObj = JSONObject()
            // The delete body is flat: memberDB, memberID, homeDB, homeID and memberAccount all
            // sit at the top level, with no nested "member" object.
            jsonObj.put("memberDB", memberDB)
            jsonObj.put("memberID", memberID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("homeID", homeID)
            jsonObj.put("memberAccount", memberAccount)
            url.httpDelete(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // Member of User in Group Set
    private fun AM_group_member_URL(amIP: String, amPort: Int?): String {
        return HTTPS+amIP + ":" + amPort + AM_group_member
    }
    // Set Member of User in Group
    fun onSetGroupMember(
        amIP: String?,
        amPort: Int?,
        token: String?,
        homeID: Int,
        homeDB: String?,
        memberDB: String?,
        memberID: Int,
        name: String?,
        memberAccount: String?,
        memberAuth: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_member_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            val jsonObj = JSONObject()
            // Name and auth are included only when they are non-empty. memberAccount, memberDB and
            // memberID are always sent so that the member can be identified.
            if (!name.isNullOrEmpty()) {
                jsonObj.put("name", name)
            }
            jsonObj.put("memberAccount", memberAccount)
            if (!memberAuth.isNullOrEmpty()) {
                jsonObj.put("memberAuth", memberAuth)
            }
            jsonObj.put("memberDB", memberDB)
            jsonObj.put("memberID", memberID)
            requestObj.put("member", jsonObj)
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }// Set Member of User Name
    /**
     * This sends the same nested "member" shape as onSetGroupMember, with the name always
     * included.
     */
    fun onSetGroupMemberName(
                            amIP: String?,
                            amPort: Int?,
                            token: String?,
                            homeID: Int,
                            homeDB: String?,
                            memberDB: String?,
                            memberID: Int,
                            memberAccount: String?,
                            name: String?,
                            amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_member_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val requestObj = JSONObject()
            requestObj.put("homeID", homeID)
            requestObj.put("homeDB", homeDB)
            val jsonObj = JSONObject()
            jsonObj.put("name", name)
            jsonObj.put("memberDB", memberDB)
            jsonObj.put("memberID", memberID)
            jsonObj.put("memberAccount", memberAccount)
            requestObj.put("member", jsonObj)
            // The request body is logged before the PUT is sent.
            LOG.d("onSetGroupMemberName status: " + requestObj.toString())
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }// Set Member of User Auth
    /**
     * This sends the same shape as onSetGroupMember, with memberAuth always included and no name.
     */
    fun onSetGroupMemberAuth(
                            amIP: String?,
                            amPort: Int?,
                            token: String?,
                            homeID: Int,
                            homeDB: String?,
                            memberDB: String?,
                            memberID: Int,
                            memberAccount: String?,
                            memberAuth: String?,
                            amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_member_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val requestObj = JSONObject()
            requestObj.put("homeID", homeID)
            requestObj.put("homeDB", homeDB)
            val jsonObj = JSONObject()
            jsonObj.put("memberAccount", memberAccount)
            jsonObj.put("memberAuth", memberAuth)
            jsonObj.put("memberDB", memberDB)
            jsonObj.put("memberID", memberID)
            requestObj.put("member", jsonObj)
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        } catch (e: Exception) {
        }
    }
    // User Device Account
    private fun AM_user_device_account_URL(amIP: String, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_account
    }

}

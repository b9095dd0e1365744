package com.am

import com.base.LogCtrl
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import com.github.kittinunf.result.Result
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds endpoint URLs for the device and device-share calls and sends each request asynchronously
 * with Fuel. Results reach the caller only through AmCallBack, and some failure paths never call
 * it at all.
 */
class AmApiUrlReq {
    companion object {
        private val LOG = LogCtrl.getLog()

        /**
         * The scheme prefix is read from resources once, when the companion is first used. Every
         * URL below is this prefix, then the host, ":", the port and a path from resources.
         */
        private var HTTPS = getString(R.string.https)

        //----------------------------------- Device --------------------------------------------
        //獲取使用者所有的設備列表
        private var AM_user_device_list_all = getString(R.string.AM_user_device_list_all)
        //獲取使用者 被別人分享 的設備列表
        private var AM_user_device_list_shared = getString(R.string.AM_user_device_list_share)
        private var AM_user_device_list = getString(R.string.AM_user_device_list)
        //取得 ID對應的裝置是否綁定
        private var AM_user_device_isbind = getString(R.string.AM_user_device_isbind)
        private var AM_user_device_info = getString(R.string.AM_user_device_info)
        private var AM_user_device_order = getString(R.string.AM_user_device_order)
        private var AM_user_device_fwinfo = getString(R.string.AM_user_device_fwinfo)
        //-----------------------------device share --------------------------------
        private var AM_user_device_share = getString(R.string.AM_user_device_share)
        private var AM_user_device_share_3c = getString(R.string.AM_user_device_share_3c)
        private var AM_user_shared_device = getString(R.string.AM_user_shared_device)
        private var AM_user_shared_owner = getString(R.string.AM_user_shared_owner)
        private var AM_user_device_share_users = getString(R.string.AM_user_device_share_users)
    }

    private fun AM_user_device_list_all_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_list_all
    }
    private fun AM_user_device_list_share_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_list_shared
    }
    private fun AM_user_device_list_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_list
    }
    /**
     * This builder has the same name as the companion string AM_user_device_isbind. Inside the
     * body that name refers to the string, and in call position it refers to this function.
     */
    private fun AM_user_device_isbind(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_isbind
    }
    /**
     * This builder is shared by onSetDeviceAlias. Like AM_user_device_isbind, it has the same name
     * as its companion string.
     */
    private fun AM_user_device_info(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_info
    }
    private fun AM_user_device_order_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_order
    }
    private fun AM_user_device_fwinfo_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_fwinfo
    }
    private fun AM_user_device_share_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_share
    }
    private fun AM_user_device_share_ccc_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_share_3c
    }
    private fun AM_user_shared_device_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_shared_device
    }
    private fun AM_user_shared_owner_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_shared_owner
    }
    private fun AM_user_device_share_users_URL(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_share_users
    }

    //----------------------------------- Device --------------------------------------------
    fun onAddDeviceAccount(
        amIP: String?,
        amPort: Int?,
        token: String?,
        deviceID: String?,
        homeID: Int,
        homeDB: String?,
        roomID: Int,
        amCallBack: AmCallBack) {
        // Any exception thrown while building or sending the request is swallowed. In that case
        // the callback is never invoked, so callers must not wait for it.
        try {
            // A null or empty host returns without a request or a callback.
            if(amIP.isNullOrEmpty()) return
            // The token is sent as a query parameter. The device fields go in the JSON body.
            val parameters = listOf(
                "token" to token
            )
            val jsonObj = JSONObject()
            jsonObj.put("ID", deviceID)
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("roomID", roomID)
            LOG.d("onAddDeviceAccount send data:" + jsonObj.toString())
            // This endpoint is shared by add (POST), delete (DELETE) and move-to-room (PUT). Only
            // the HTTP method and the body tell the server which operation is meant.
            AM_user_device_account_URL(amIP, amPort)
                .httpPost(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onAddDeviceAccountResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Only the "status" field of the JSON body decides the outcome, not the HTTP status code. If
     * "status" is missing, no callback fires at all.
     */
    private fun onAddDeviceAccountResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onAddDeviceAccountResponse data:" + data.toString())
                // A body that is not JSON throws inside the fold. The swallowing try in
                // onAddDeviceAccount has already returned by then, so it does not catch this.
                val jsonObj = JSONObject(data)
                if (jsonObj.has("status")) {
                    val status = jsonObj.getInt("status")
                    if(status == 200) amCallBack.onDeviceAdd()
                    else {
                        // A Class object stands in for the source of the error. Any()::class.java
                        // is simply java.lang.Object.
                        val c: Class<*> = Any()::class.java
                        amCallBack.onError(c, "onAddDeviceAccountResponse status[$status]: ")
                    }
                }
            }, { error ->

            })
        }
    }

    /**
     * Removes a list of devices from the account. An empty list still sends {"list":[]}.
     */
    fun onDelDeviceAccount(
        amIP: String?,
        amPort: Int?,
        token: String?,
        deviceIDs: ArrayList<String>,
        amCallBack: AmCallBack
    ) {
        try {
            if(amIP.isNullOrEmpty()) return
            val parameters = listOf(
                "token" to token
            )
            val jsonArray = JSONArray()
            deviceIDs.forEach { devID ->
                jsonArray.put(devID)
            }
            val jsonObj = JSONObject()
            jsonObj.put("list", jsonArray)
            AM_user_device_account_URL(amIP, amPort)
                .httpDelete(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onDelDeviceAccountResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Unlike the add response, this calls getInt("status") without a has() check. A body without
     * "status" therefore throws a JSONException.
     */
    private fun onDelDeviceAccountResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onDelDeviceAccountResponse data:" + data.toString())
                val jsonObj = JSONObject(data)
                val status = jsonObj.getInt("status")
                if(status == 200) amCallBack.onDevicesDelFromAccount()
                else {
                    val c: Class<*> = Any()::class.java
                    // The error text carries the tag "ariesDeviceBackgroundControl", not this
                    // method's name. Keep that in mind when searching the logs.
                    amCallBack.onError(c, "ariesDeviceBackgroundControl status[$status]: ")
                }
            }, { error ->

            })
        }
    }

    fun onAddDeviceToRoom(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        roomID: Int,
        deviceId: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken
            )
            val jsonObj = JSONObject()
            jsonObj.put("ID", deviceId)
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("roomID", roomID)
            AM_user_device_account_URL(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onAddDeviceToRoomResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * onDeviceAdd fires for any successful HTTP result. The "status" value is read but not
     * checked, and it is only used so that a body without it throws. Transport errors are logged
     * only, and the caller gets no callback.
     */
    private fun onAddDeviceToRoomResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, _, result ->
            result.fold({ data ->
                LOG.d("changeDeviceRoom: " + data.toString())
                val jsonObj = JSONObject(data)
                val status = jsonObj.getInt("status")
                amCallBack.onDeviceAdd()
            }, { error ->
                LOG.e("error:" + error.response.toString())
            })
        }
    }

    /**
     * Same as onAddDeviceToRoom, except the device is identified by the integer devIdInt instead
     * of the string "ID".
     */
    fun onAddDevIdIntToRoom(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        roomID: Int,
        devIdInt: Int,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken
            )
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt", devIdInt)
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("roomID", roomID)
            AM_user_device_account_URL(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onAddDevIdIntToRoomResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Same handling as onAddDeviceToRoomResponse: the status value is ignored and errors are only
     * logged.
     */
    private fun onAddDevIdIntToRoomResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, _, result ->
            result.fold({ data ->
                LOG.d("onAddDevIdIntToRoomResponse: " + data.toString())
                val jsonObj = JSONObject(data)
                val status = jsonObj.getInt("status")
                amCallBack.onDeviceAdd()
            }, { error ->
                LOG.e("error:" + error.response.toString())
            })
        }
    }

    fun onGetDeviceListAll(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf("token" to amToken)
            AM_user_device_list_all_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetDeviceListAllResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Passes the raw response bytes on with a fixed code of 200. On error, the response object is
     * passed as the extra argument to onError.
     */
    private fun onGetDeviceListAllResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { request, response, result ->
            result.fold({ data ->
                LOG.d("onGetDeviceListAllResponse status: $response.data")
                amCallBack.responseData(this::class, "onGetDeviceListAllResponse", response.data, 200, Any())
            }, { error ->
                LOG.e("onGetDeviceListAllResponse error: " + response.toString())
                var data = error.response.toString()

                amCallBack.onError(this::class, "onGetDeviceListAllResponse error[$data]: ", error.response)
            })
        }
    }

    fun sendShareDeviceList(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        amCallBack: AmCallBack) {
        try {
            // The host parameter is named amDomain here, but it is used exactly like amIP
            // elsewhere.
            if(amDomain.isNullOrEmpty()) return
            val parameters = listOf("token" to amToken)
            AM_user_device_list_share_URL(amDomain, amPort)
                .httpGet(parameters)
                .responseString(sendShareDeviceListResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Data is forwarded only when the HTTP status is 200. Any other success status, and every
     * error, ends with no callback.
     */
    private fun sendShareDeviceListResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("deviceListShare status: ${response.statusCode} ")
                if (response.statusCode == 200) {
                    amCallBack.responseData(this::class, "sendShareDeviceListResponse", response.data, 200, Any())
                }
            },{ error ->
            })
        }
    }

    /**
     * homeDB and homeID go in the query string together with the token. A null homeDB is passed to
     * Fuel as it is.
     */
    fun onGetDeviceList(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken,
                "homeDB" to homeDB,
                "homeID" to homeID
            )
            AM_user_device_list_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetDeviceListResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onGetDeviceListResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { request, response, result ->
            result.fold({ data ->
                LOG.d("onGetDeviceList status: " + response.toString())
                amCallBack.responseData(this::class, "onGetDeviceListResponse", response.data, 200, Any())
            },{ error ->
                LOG.e("onGetDeviceList error: " + response.toString())
                amCallBack.onError(this::class, "onGetDeviceListResponse error[]: ", error.response)
            })
        }
    }

    /**
     * deviceID goes in the query string. The server's reply is forwarded as raw bytes, unparsed.
     */
    fun onGetDeviceIsbind(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        deviceID: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken,
                "deviceID" to deviceID
            )
            AM_user_device_isbind(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetDeviceIsbindResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onGetDeviceIsbindResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onGetDeviceIsbindResponse status: " + response.toString())
                amCallBack.responseData(this::class, "onGetDeviceIsbindResponse", response.data, 200, Any())
            },{ error ->
                LOG.e("onGetDeviceIsbindResponse error: " + response.toString())
                amCallBack.onError(this::class, "onGetDeviceIsbindResponse", error.response)
            })
        }
    }

    /**
     * Sends a PUT to the device-info path with the device ID and new alias in the body. A null
     * alias is omitted by JSONObject.put, since put with null removes the key.
     */
    fun onSetDeviceAlias(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        id: String?,
        alias: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken
            )
            val jsonObj = JSONObject()
            jsonObj.put("ID", id)
            jsonObj.put("alias", alias)
            AM_user_device_info(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onSetDeviceAliasResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onSetDeviceAliasResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("changeDeviceAlias status:" + response.toString())
                amCallBack.responseData(this::class, "onSetDeviceAliasResponse", response.data, 200, Any())
            },{ error ->
                LOG.e("changeDeviceAlias error:" + response.toString())
                amCallBack.onError(this::class, "onSetDeviceAliasResponse",error.response)
            })
        }
    }

    /**
     * The order of entries in "orders" follows the order of deviceIDList. The caller's list order
     * is the order the server is asked to store.
     */
    fun onSetGroupDevicesOrder(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        homeID: Int,
        homeDB: String?,
        roomID: Int,
        deviceIDList: ArrayList<String>,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken
            )
            val jsonObj = JSONObject()
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("roomID", roomID)
            val orderArray = JSONArray()
            for(index in deviceIDList.indices){
                orderArray.put(deviceIDList[index])
            }
            jsonObj.put("orders", orderArray)
            LOG.d("onSetGroupDevicesOrder: " + jsonObj.toString())
            AM_user_device_order_URL(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onSetGroupDevicesOrderResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * On success, onSuccess is called with a placeholder object and no response data is passed on.
     */
    private fun onSetGroupDevicesOrderResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onSetGroupDevicesOrderResponse: $response")
                amCallBack.onSuccess(Any())
            }, { error ->
                LOG.e("error:" + error.response.toString())
                amCallBack.onError(this::class, "onSetGroupDevicesOrderResponse", error.response)
            })
        }
    }

    /**
     * Downloads from an absolute URL with no token or host check. The response is read as bytes
     * rather than a string.
     */
    fun onSendDownloadFile(
        headPicUrl: String,
        fileName: String?,
        amCallBack: AmCallBack) {
        try {
            // An empty or malformed URL makes Fuel fail. The failure reaches the callback's error
            // branch or the swallowing catch, depending on where it happens.
            headPicUrl.httpGet()
                .response(onSendDownloadFileResponse(fileName, amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onSendDownloadFileResponse(fileName: String?, amCallBack: AmCallBack): (Request, Response, Result<ByteArray, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ file ->
                LOG.d("onSendDownloadFileResponse status:" + response.toString())
                // fileName is asserted non-null here. A null name throws inside the response
                // handler, after the download has already completed.
                amCallBack.responseFile(this::class, "onSendDownloadFileResponse", response.body().toStream(), 200, fileName!!)
            },{ error ->
                LOG.e("onSendDownloadFileResponse error:" + error.toString())
                // On failure, the response headers are passed to onError instead of the error
                // body.
                amCallBack.onError(this::class, "onSendDownloadFileResponse", response.headers)
            })
        }
    }

    /**
     * This overload sends only token and deviceID. The overload below adds firmware version fields
     * to the same endpoint.
     */
    fun onSendGetFwInfo(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        deviceID: Int,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty()) return
            val parameters = listOf(
                "token" to amToken,
                "deviceID" to deviceID
            )
            AM_user_device_fwinfo_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onSendGetFwInfoResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onSendGetFwInfoResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onSendGetFwInfoResponse: $data")
                amCallBack.responseData(this::class, "onSendGetFwInfoResponse", response.data, 200, Any())
            },{ error ->
                amCallBack.onError(this::class, "onSendGetFwInfoResponse", error.response)
            })
        }
    }

    /**
     * The version strings go in the query string under the short keys "wifi", "mcu", "g_v" and
     * "g_m". gsmVersion maps to "g_v" and gmVersion maps to "g_m".
     */
    fun onSendGetFwInfo(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        deviceID: Int,
        wifiVersion: String?,
        mcuVersion: String?,
        gsmVersion: String?,
        gmVersion: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty()) return
            val parameters = listOf(
                "token" to amToken,
                "deviceID" to deviceID,
                "wifi" to wifiVersion,
                "mcu" to mcuVersion,
                "g_v" to gsmVersion,
                "g_m" to gmVersion
            )
            AM_user_device_fwinfo_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onSendGetFwInfoWithVersionsResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * The error branch logs at debug level, not error level, unlike the other handlers.
     */
    private fun onSendGetFwInfoWithVersionsResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onSendGetFwInfoWithVersionsResponse: " + response.toString())
                amCallBack.responseData(this::class, "onSendGetFwInfoWithVersionsResponse", response.data, 200, Any())
            },{ error ->
                LOG.d("onSendGetFwInfoWithVersionsResponse: " + response.toString())
                amCallBack.onError(this::class, "onSendGetFwInfoWithVersionsResponse", error.response)
            })
        }
    }
    //----------------------------------- Device Share --------------------------------------------
    fun onGetShareDevicesList(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken
            )
            AM_user_device_share_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetShareDevicesListResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onGetShareDevicesListResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { request, response, result ->
            result.fold({ data ->
                LOG.d("onGetShareDevicesListResponse status: " + response.toString())
                amCallBack.responseData(this::class, "onGetShareDevicesListResponse", response.data, 200, Any())
            },{ error ->
                LOG.e("onGetShareDevicesListResponse error: " + response.toString())
                amCallBack.onError(this::class, "onGetShareDevicesListResponse error[]", error.response)
            })
        }
    }

    fun onGetShareDevicesList_3c(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken
            )
            AM_user_device_share_ccc_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetShareDevicesList3cResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * On error, only the response headers reach onError. The FuelError itself is discarded.
     */
    private fun onGetShareDevicesList3cResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onGetShareDevicesList3cResponse status: $data")
                amCallBack.responseData(this::class, "onGetShareDevicesList3cResponse", response.data, 200, Any())
            },{ _ ->
                amCallBack.onError(this::class, "onGetShareDevicesList3cResponse", response.headers)
            })
        }
    }

    /**
     * Creates a share: owner, member identity and auth go in the POST body, and the token goes in
     * the query string. It uses the same path as onGetShareDevicesList, which sends a GET.
     */
    fun onSendSetDeviceShare(
        amIP: String?,
        amPort: Int,
        token: String?,
        devIdInt: Int,
        ownerDB: String?,
        ownerID: Int,
        memberCountryCode: String?,
        memberName: String?,
        usernick: String?,
        auth: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty()) return
            val parameters = listOf(
                "token" to token
            )
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt", devIdInt)
            jsonObj.put("ownerDB", ownerDB)
            jsonObj.put("ownerID", ownerID)
            jsonObj.put("memberCountryCode", memberCountryCode)
            jsonObj.put("memberName", memberName)
            jsonObj.put("usernick", usernick)
            jsonObj.put("auth", auth)
            LOG.d("onSendSetDeviceShare status: " + jsonObj.toString())
            AM_user_device_share_URL(amIP, amPort)
                .httpPost(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onSendSetDeviceShareResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onSendSetDeviceShareResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onSendSetDeviceShareResponse status:" + response.toString())
                amCallBack.responseData(this::class, "onSendSetDeviceShareResponse", response.data, 200, Any())
            },{ error ->
                LOG.e("onSendSetDeviceShareResponse error:" + response.toString())
                amCallBack.onError(this::class, "onSendSetDeviceShareResponse", error.response)
            })
        }
    }

    fun onGetUserSharedDevice(amIP: String?, amPort: Int, amToken: String?,
                              amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty()) return
            val parameters = listOf(
                "token" to amToken
            )
            AM_user_shared_device_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetUserSharedDeviceResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onGetUserSharedDeviceResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onGetUserSharedDeviceResponse status: " + response.toString())
                amCallBack.responseData(this::class, "onGetUserSharedDeviceResponse", response.data, 200, Any())
            },{ error ->
                amCallBack.onError(this::class, "onGetUserSharedDeviceResponse err", response.headers)
            })
        }
    }

    /**
     * The JSON keys are the lowercase "ownerid" and "name", unlike the "ownerID" key used in
     * onSendSetDeviceShare. Keep the server's spelling.
     */
    fun onSetShareAlias(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        ownerId: Int,
        nikeName: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            val parameters = listOf(
                "token" to amToken
            )
            val jsonObj = JSONObject()
            jsonObj.put("ownerid", ownerId)
            jsonObj.put("name", nikeName)
            LOG.d("sendChangeShareUserAlias data: " + jsonObj.toString())
            AM_user_shared_owner_URL(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onSetShareAliasResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onSetShareAliasResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("sendChangeShareUserAlias status: " + response.toString())
                amCallBack.responseData(this::class, "onSetShareAliasResponse", response.data, 200, Any())
            },{ error ->
                amCallBack.onError(this::class, "onSetShareAliasResponse error", response.headers)
            })
        }
    }

    /**
     * devIdInt is sent as a query parameter for a GET. On failure, the caller receives the
     * headers, not an error body.
     */
    fun onGetDeviceShareUser(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        devIdInt: Int,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty()) return
            val parameters = listOf(
                "token" to amToken,
                "devIdInt" to devIdInt
            )
            AM_user_device_share_users_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetDeviceShareUserResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onGetDeviceShareUserResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onGetDeviceShareUserResponse status: " + response.toString())
                amCallBack.responseData(this::class, "onGetDeviceShareUserResponse", response.data, 200, Any())
            },{ error ->
                LOG.e("onGetDeviceShareUserResponse error: " + response.toString())
                amCallBack.onError(this::class, "onGetDeviceShareUserResponse error", response.headers)
            })
        }
    }
}

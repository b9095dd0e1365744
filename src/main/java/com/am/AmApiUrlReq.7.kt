package com.am

import com.base.LogCtrl
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import org.json.JSONObject

class AmApiUrlReq {
    companion object {
        internal val LOG: LogCtrl = LogCtrl.getLog()
        /**
         * These prefixes and paths are lateinit and are never assigned in this class. Each one
         * must be set before the matching request is made.
         */
        private lateinit var HTTPS: String
        private lateinit var AM_Message_bookmark: String
        private lateinit var AM_device_status: String
        private lateinit var AM_User_app_data: String
        private lateinit var AM_GoogleAddress: String
        private lateinit var AM_product_brochure_list: String
        private lateinit var AM_device_map_current: String
        private lateinit var AM_device_map: String
        private lateinit var AM_device_records_clean: String
        private lateinit var AM_3C_user_subaccount_list: String
        private lateinit var AM_3C_user_subaccount: String
        private lateinit var AM_3C_user_subaccount_bind: String
        private lateinit var AM_3C_user_subaccount_password: String
        private lateinit var AM_3C_user_subaccount_roles: String
    }

    /**
     * 获取关联模板信息
     */
    fun sendGetAssocTemplates(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        lang: String?,
        amCallBack: AmCallBack
    ) {
        // All request methods follow one pattern. When the domain is null or empty, they return
        // without a callback. Any exception thrown while building the request is swallowed, also
        // with no callback, so the caller may wait forever.
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf(
                "token" to amToken,
                "lang" to lang
            )
            // Fuel sends the list as query parameters. A null token or lang is passed to Fuel as
            // it is.
            AM_Smart_assoc_setting_templates_URL(amDomain, amPort, lang).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 云端设备收藏接口
     */
    //消息收藏夹 - 设置是否收藏
    private fun AM_Message_bookmark_URL(amIP: String, amPort: Int?): String {
        // Every URL is built as HTTPS + host + ":" + port + path. For example, host "a.b" and port
        // 443 give HTTPS + "a.b:443" + the path. A lateinit field that is never assigned throws on
        // first access, and the caller's catch block absorbs it silently.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_Message_bookmark)
    }

    fun onSetBookMark(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        id: Int,
        enable: Int,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            val json = JSONObject()
            json.put("id", id)
            json.put("enable", enable)
            LOG.d("onSetBookMark status: ".plus(json.toString()))
            // The token travels in the query string, and the fields go in a UTF-8 JSON body sent
            // with PUT.
            AM_Message_bookmark_URL(amDomain, amPort).httpPut(data)
                .jsonBody(json.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    private fun AM_device_status_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_device_status)
    }


    //判断是否为购买设备
    fun onGetCloudBuy(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        devIdInt: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf(
                "token" to amToken,
                "devIdInt" to devIdInt
            )
            AM_device_status_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 云端app自定义数据
     */
    private fun AM_User_app_data_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_User_app_data)
    }

    fun sendGetAppData(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        key: String,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf(
                "token" to amToken,
                "key" to key
            )
            AM_User_app_data_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    fun sendSetAppData(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        key: String,
        appData: JSONObject,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            // The caller's appData is changed in place. A "key" already in it is overwritten with
            // the plain key, not the user/home-scoped form.
            appData.put("key", key)
            LOG.e("sendSetAppData : ".plus(appData.toString()))
            AM_User_app_data_URL(amIP, amPort).httpPost(data)
                .jsonBody(appData.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    fun sendGetAppData(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        userID: String,
        homeID: Int,
        key: String,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            // The stored key is scoped per user and home. For example, key "layout", userID "u1"
            // and homeID 3 become "layout_u1_3". The matching sendSetAppData must build the same
            // string, or reads will miss what was written.
            val key1 = StringBuilder().append(key).append("_").append(userID).append("_").append(homeID).toString()
            val data = listOf(
                "token" to amToken,
                "key" to key1
            )
            AM_User_app_data_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    fun sendSetAppData(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        userID: String,
        homeID: Int,
        key: String,
        appData: JSONObject,
        amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            LOG.d("sendSetAppData : ".plus(appData.toString()))
            // The key is written into the caller's JSONObject, so the passed object is changed in
            // place. The log line above runs before this put, so it shows the body without the
            // composed key.
            appData.put("key", StringBuilder().append(key).append("_").append(userID).append("_").append(homeID).toString())
            AM_User_app_data_URL(amIP, amPort).httpPost(data)
                .jsonBody(appData.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 调用GoogleApi的http请求
     */
    fun sendGoogleAddress(
        appKey: String,
        latitude: Double,
        longitude: Double,
        amCallBack: AmCallBack
    ) {
        try {
            // This is a full URL used as-is, with no HTTPS, host or port prefix, unlike every
            // other request here.
            val url1 = AM_GoogleAddress
            val data = listOf(
                "latlng" to latitude.toString().plus(",").plus(longitude),
                "language" to "EN",
                "key" to appKey
            )
            // The API key is filtered out of the logged parameters. Only latlng and language are
            // written.
            LOG.d("sendGoogleAddress data ".plus(data.filter { it.first != "key" }))
            url1.httpGet(data).responseString { _, response, result ->
                amCallBack.onResponse(response.statusCode, result.component1())
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 获取可选配件信息
     */
    private fun AM_product_brochure_list_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_product_brochure_list)
    }

    fun sendOptionalAccess(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        region: String,
        language: String,
        appid: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf(
                "token" to amToken,
                "region" to region,
                "lang" to language,
                "appid" to appid
            )
            LOG.d("sendOptionalAccess data ".plus(data.filter { it.first != "token" }))
            AM_product_brochure_list_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }


    /**
     * 获取扫地机最新地图信息
     */
    private fun AM_device_map_current_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_device_map_current)
    }

    fun sendGetSweeperCurrentMap(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        devId: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf(
                "token" to amToken,
                "devUUID" to devId
            )
            LOG.d("sendGetSweeperCurrentMap data ".plus(data.filter { it.first != "token" }))
            AM_device_map_current_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 扫地机地图
     */
    private fun AM_device_map_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_device_map)
    }

    fun onGetSweeperMap(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        devIdInt: Int,
        mapid: Int,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf(
                "token" to amToken,
                "devIdInt" to devIdInt,
                "mapid" to mapid
            )
            LOG.d("onGetSweeperMap data ".plus(data.filter { it.first != "token" }))
            AM_device_map_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 扫地机清扫记录
     */
    private fun AM_device_records_clean_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_device_records_clean)
    }

    fun sendGetSweeperRecords(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        devIdInt: Int,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf(
                "token" to amToken,
                "devIdInt" to devIdInt
            )
            LOG.d("sendGetSweeperRecords data ".plus(data.filter { it.first != "token" }))
            AM_device_records_clean_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 状态为200时, 若返回数据带有 error 字段, 则以该字段的值作为状态回调
     */
    internal fun onResponseStatus(status: Int, mData: String?, amCallBack: AmCallBack) {
        // Only HTTP 200 is inspected for a body error. Any other status goes to onResponseStatus
        // with no body, so callers never see the payload of a failed request.
        if (status == 200) {
            LOG.d("onResponseStatus status: ".plus(status).plus(" mData: ").plus(mData))
            // The substring test is a cheap pre-filter that skips JSON parsing for most bodies. A
            // body that merely contains the text "error" is still parsed, and is forwarded
            // unchanged when it has no top-level "error" key.
            if (mData != null && mData.contains("error")) {
                // A 200 body containing "error" that is not a JSON object makes this constructor
                // throw. Nothing here catches it, so the exception reaches the caller of
                // onResponseStatus.
                val json = JSONObject(mData)
                if (json.has("error")) {
                    // The server's "error" value replaces the HTTP status as the callback code,
                    // with the full body passed along. getInt throws if that value is not numeric.
                    amCallBack.onResponse(json.getInt("error"), mData)
                } else {
                    amCallBack.onResponse(status, mData)
                }
            } else {
                amCallBack.onResponse(status, mData)
            }
        } else {
            amCallBack.onResponseStatus(status)
        }
    }

    /**
     * 第三方授权 拉取子账户
     */
    private fun AM_3C_user_subaccount_list_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount_list)
    }

    fun get3cAccountList(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            // The filter leaves an empty list because token is the only parameter, so only "[]" is
            // logged.
            LOG.d("get3cAccountList data ".plus(data.filter { it.first != "token" }))
            AM_3C_user_subaccount_list_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 第三方授权 创建新的子账户并授权
     */
    private fun AM_3C_user_subaccount_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount)
    }

    fun send3cAccountPost(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        name: String?,
        pwd: String?,
        auth: String?,
        countryCode: String?,
        passwordAuth: Int,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            val json = JSONObject()
            json.put("name", name)
            json.put("password", pwd)
            json.put("auth", auth)
            json.put("countryCode", countryCode)
            val json1 = JSONObject()
            // The role flag is nested as {"roles":{"passwordAuth":n}} and is not a top-level
            // field.
            json1.put("passwordAuth", passwordAuth)
            json.put("roles", json1)
            // The body is deep-copied through its string form so the password can be removed for
            // logging only. The request still sends the original json with the password.
            val logJson = JSONObject(json.toString())
            logJson.remove("password")
            LOG.d("get3cAccountPost data: ".plus(logJson.toString()))
            AM_3C_user_subaccount_URL(amDomain, amPort).httpPost(data)
                .jsonBody(json.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 第三方授权 创建并绑定子账户
     */
    private fun AM_3C_user_subaccount_bind_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount_bind)
    }

    fun send3cAccountBindPost(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        name: String?,
        countryCode: String?,
        passwordAuth: Int,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            val json = JSONObject()
            json.put("name", name)
            json.put("countryCode", countryCode)
            val json1 = JSONObject()
            json1.put("passwordAuth", passwordAuth)
            json.put("roles", json1)
            // This body carries no password, so it is logged in full.
            LOG.d("send3cAccountBindPost data: ".plus(json.toString()))
            AM_3C_user_subaccount_bind_URL(amDomain, amPort).httpPost(data)
                .jsonBody(json.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 第三方授权 子账户修改密码
     */
    private fun AM_3C_user_subaccount_password_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount_password)
    }

    fun sendSet3cPwd(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        userid: Int,
        newPwd: String?,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            val json = JSONObject()
            json.put("subuser", userid)
            json.put("password", newPwd)
            // This uses the same copy-then-remove step as send3cAccountPost, so the new password
            // never reaches the log.
            val logJson = JSONObject(json.toString())
            logJson.remove("password")
            LOG.d("get3cAccountPost data: ".plus(logJson.toString()))
            AM_3C_user_subaccount_password_URL(amDomain, amPort).httpPut(data)
                .jsonBody(json.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 第三方授权 设置角色权限
     * 功能说明
     * 设置子账户是否具备 用户名/密码 登录告波器权限
     */
    private fun AM_3C_user_subaccount_roles_URL(amIP: String, amPort: Int?): String {
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount_roles)
    }

    fun set3cAccountAuth(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        ownerId: Int,
        subuser: Int,
        passwordAuth: Int,
        amCallBack: AmCallBack
    ) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            val json = JSONObject()
            json.put("subuser", subuser)
            json.put("owneruser", ownerId)
            // The right name is fixed, so this call only ever sets passwordAuth, and rightval
            // holds its value.
            json.put("rightname", "passwordAuth")
            json.put("rightval", passwordAuth)
            LOG.d("get3cAccountPost data: ".plus(json.toString()))
            AM_3C_user_subaccount_roles_URL(amDomain, amPort).httpPut(data)
                .jsonBody(json.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 第三方授权 删除子账户
     */
    fun set3cDelAccount(amDomain: String?, amPort: Int, amToken: String?, subuser: Int, amCallBack: AmCallBack) {
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            val json = JSONObject()
            json.put("subuser", subuser)
            LOG.d("set3cDelAccount data: ".plus(json.toString()))
            // DELETE carries a JSON body with subuser. It uses the same path as creating a
            // sub-account, with the HTTP method telling the two apart.
            AM_3C_user_subaccount_URL(amDomain, amPort).httpDelete(data)
                .jsonBody(json.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }
}

package com.am

import com.base.LogCtrl
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import org.json.JSONArray
import org.json.JSONObject

// Builds and sends the device share, alarm, notification, email, product and push token
// requests to the AM server.
class AmApiUrlReq {
    companion object {
        val LOG = LogCtrl.getLog()

        /**
         * HTTPS and the path fields are lateinit and nothing in this class assigns them, so they
         * must be set before any URL is built; reading one earlier throws
         * UninitializedPropertyAccessException, which the surrounding catch swallows without
         * calling amCallBack.
         */
        private lateinit var HTTPS: String

        // 删除警报信息 For Del Cloud Alarm
        private lateinit var AM_message_list_alarm_device: String

        // 获取警报列表 For On Message Alarm
        private lateinit var AM_message_list_alarm_index: String

        // 读取用户推送通知设置 For On App Notification
        private lateinit var AM_user_config: String

        private lateinit var AM_message_list_home: String

        // 获取邮箱列表信息
        private lateinit var AM_user_email_list: String

        // 设置 邮箱通知
        private lateinit var AM_user_email: String

        // 设置 单个设备报警 设置
        private lateinit var AM_user_device_account_alarmEn: String

        private lateinit var AM_user_device_account_hmodeEn: String

        private lateinit var AM_user_email_code: String

        // 获取设备事件列表 For Get Product Event
        private lateinit var AM_product_event: String

        // 获取某公司所有产品 For Get Product Company All
        private lateinit var AM_product_company_all: String

        // 获取产品配置 For Get Product Config
        private lateinit var AM_product_config: String

        // 设置用户推送Token
        private lateinit var AM_user_pushtoken: String
    }

    // 删除分享设备用户 For Delete Device Share User
    fun sendDelShareUser(amIP: String?, amPort: Int, token: String?, devIdInt: Int, userId: Int,
                         userDB: String?, amCallBack: AmCallBack) {
        // Only exceptions thrown while building or queuing the request are swallowed here; network
        // and HTTP failures arrive later through result.fold and go to amCallBack.onFailure as the
        // error's string.
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // The token travels as a query parameter; a null token is passed on to Fuel as it
            // stands rather than being dropped here.
            val param = listOf("token" to token)
            val data = JSONObject()
            data.put("devIdInt", devIdInt)
            // JSONObject.put with a null value removes the key, so a null userDB sends a body with
            // no memberDB field rather than a null one; the same applies to every nullable String
            // put into a body in this class.
            data.put("memberDB", userDB)
            data.put("memberID", userId)
            LOG.d("sendDelShareUser data: ${data.toString()}")
            // With an empty amIP the method returns before any request is made, so amCallBack is
            // never called and a caller waiting on it gets no answer; the same holds for every
            // sender in this class.
            AM_user_device_share_URL(amIP, amPort).httpDelete(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 修改分享设备用户 For Change Share Device User Alias
    fun sendChangeShareUserAlias(amIP: String?, amPort: Int, token: String?, devIdInt: Int, userId: Int,
                                 userDB: String?, alias: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to token)
            val data = JSONObject()
            data.put("devIdInt", devIdInt)
            data.put("memberDB", userDB)
            data.put("memberID", userId)
            data.put("usernick", alias)
            LOG.d("sendChangeShareUserAlias data: ${data.toString()}")
            // Alias changes and auth changes go to the same share URL with PUT; the server can
            // tell them apart only by whether the body carries usernick or auth.
            AM_user_device_share_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 修改分享设备用户 For Change Share Device User Auth
    fun sendChangeShareUserAuth(amIP: String?, amPort: Int, token: String?, devIdInt: Int, userId: Int,
                                userDB: String?, auth: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to token)
            val data = JSONObject()
            data.put("devIdInt", devIdInt)
            data.put("memberDB", userDB)
            data.put("memberID", userId)
            data.put("auth", auth)
            LOG.d("sendChangeShareUserAuth data: ${data.toString()}")
            AM_user_device_share_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 删除警报信息 For Del Cloud Alarm
    private fun AM_message_list_alarm_device_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_message_list_alarm_device}"
    }

    fun onDelCloudAlarm(amIP: String?, amPort: Int, token: String?, alarmIDs: ArrayList<Int>,
                        amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to token)
            val data = JSONObject()
            val array = JSONArray()
            // The IDs are copied in list order, duplicates included; an empty list still sends
            // {"list": []}.
            for (item in alarmIDs) {
                array.put(item)
            }
            data.put("list", array)
            LOG.d("onDelCloudAlarm data: ${data.toString()}")
            AM_message_list_alarm_device_URL(amIP, amPort).httpDelete(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取警报列表 For On Message Alarm
    private fun AM_message_list_alarm_index_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_message_list_alarm_index"
    }

    fun onMessageAlarm(amIP: String?, amPort: Int, amToken: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)

            // The response is read with responseString, so the callback receives the raw body text
            // and parsing is left to the caller.
            AM_message_list_alarm_index_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 读取用户推送通知设置 For On App Notification
    private fun AM_user_config_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_user_config}"
    }

    fun onAppNotification(amIP: String?, amPort: Int, amToken: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)

            AM_user_config_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 设置用户推送通知设置 For On App Set Notification
    fun onAppSetNotification(amIP: String?, amPort: Int, amToken: String?, msgPushEn: String?,
                             emailEn: String?, notifyEn: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            data.put("msgPushEn", msgPushEn)
            data.put("emailEn", emailEn)
            data.put("notifyEn", notifyEn)
            LOG.d("onAppSetNotification data: ${data.toString()}")

            AM_user_config_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    private fun AM_message_list_home_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_message_list_home}"
    }

    fun onGetMessageNotification(amIP: String?, amPort: Int, amToken: String?, lastId: Int,
                                 pageSize: Int, random: Int, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // Fuel encodes these Int values as query strings, e.g. lastId 0, pageSize 20, random 7
            // become lastId=0&pageSize=20&random=7 after the token.
            val param = listOf("token" to amToken, "lastId" to lastId,
                    "pageSize" to pageSize, "random" to random)

            AM_message_list_home_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取邮箱列表信息
    private fun AM_user_email_list_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_user_email_list}"
    }

    fun getUserEmailList(amIP: String?, amPort: Int, amToken: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)

            AM_user_email_list_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 设置邮箱信息
    private fun AM_user_email_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_user_email}"
    }

    fun setUserEmail(amIP: String?, amPort: Int, amToken: String?, email: String?,
                     code: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // The verification code goes in the query string, while the email address goes in the
            // JSON body.
            val param = listOf("token" to amToken, "code" to code)
            val data = JSONObject()
            data.put("email", email)
            LOG.d("setUserEmail status: ${data.toString()}")

            // One email URL serves three operations by method: POST adds an address with its code,
            // PUT changes its push flag, and DELETE removes it.
            AM_user_email_URL(amIP, amPort).httpPost(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 设置邮箱推送信息
    fun setEmailPush(amIP: String?, amPort: Int, amToken: String?, email: String?,
                     enable: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            data.put("email", email)
            data.put("en", enable)
            LOG.d("setEmailPush msg: ${data.toString()}")

            // The enable value is sent under the key "en", not "enable".
            AM_user_email_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 删除指定邮箱信息
    fun delUserEmail(amIP: String?, amPort: Int, amToken: String?, email: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            data.put("email", email)
            LOG.d("delUserEmail status: ${data.toString()}")

            AM_user_email_URL(amIP, amPort).httpDelete(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 设置 单个设备报警 设置
    private fun AM_user_device_account_alarmEn_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_user_device_account_alarmEn}"
    }

    fun setDeviceAlarm(amIP: String?, amPort: Int, amToken: String?, devIdInt: Int,
                       enable: Int, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            data.put("devIdInt", devIdInt)
            // Both the alarm and the hmode setters send the switch under the key "pushEn"; only
            // the URL differs between them.
            data.put("pushEn", enable)
            LOG.d("setDeviceAlarm msg: ${data.toString()}")

            AM_user_device_account_alarmEn_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    private fun AM_user_device_account_hmodeEn_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_user_device_account_hmodeEn}"
    }

    fun setDeviceHmodeEn(amIP: String?, amPort: Int, amToken: String?, devIdInt: Int,
                         enable: Int, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            data.put("devIdInt", devIdInt)
            // The key is "pushEn" here as well, matching setDeviceAlarm, although the value
            // enables hmode.
            data.put("pushEn", enable)
            LOG.d("setDeviceHmode msg: ${data.toString()}")

            AM_user_device_account_hmodeEn_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    private fun AM_user_email_code_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_user_email_code"
    }


    fun sendGetEmailCode(amIP: String?, amPort: Int, amToken: String?,
                         email: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // The email is sent as a query parameter here instead of in a JSON body, since this is
            // a GET.
            val param = listOf("token" to amToken, "email" to email)

            AM_user_email_code_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取设备事件列表 For Get Product Event
    private fun AM_product_event_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_product_event"
    }

    fun getProductEvent(amIP: String?, amPort: Int, amToken: String?, productid: Int,
                        tagTime: Int, lang: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // tagTime is sent under the upper-case key "TAG"; getProductCompanyAll and
            // getProductConfig use the same key.
            val param = listOf("token" to amToken, "productid" to productid,
                    "TAG" to tagTime, "lang" to lang)

            AM_product_event_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取某公司所有产品 For Get Product Company All
    private fun AM_product_company_all_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_product_company_all"
    }

    fun getProductCompanyAll(amIP: String?, amPort: Int, amToken: String?, cid: Int,
                             tagTime: Int, lang: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // This request is keyed by cid, where the product event and config requests use
            // productid.
            val param = listOf("token" to amToken, "cid" to cid,
                    "TAG" to tagTime, "lang" to lang)

            AM_product_company_all_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取产品配置 For Get Product Config
    private fun AM_product_config_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_product_config"
    }

    fun getProductConfig(amIP: String?, amPort: Int, amToken: String?, productid: Int,
                         tagTime: Int, lang: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken, "productid" to productid,
                    "TAG" to tagTime, "lang" to lang)

            AM_product_config_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }

    private fun AM_user_pushtoken_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_user_pushtoken"
    }

    fun setAppPushToken(amIP: String?, amPort: Int, amToken: String?, uuid: String?, pushToken: String?,
                        appVer: String?, amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            // The push token is sent under the short key "pushT".
            data.put("pushT", pushToken)
            data.put("uuid", uuid)
            data.put("appVer", appVer)
            LOG.d("setAppPushToken msg: ${data.toString()}")

            AM_user_pushtoken_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.toString()) })
                    }
        } catch (e: Exception) {
        }
    }
}

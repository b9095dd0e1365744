package com.am

import com.base.LogCtrl
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import org.json.JSONObject

/**
 * Each public call returns at once, and the result arrives later through the handler passed to
 * Fuel's asynchronous responseString. An empty or null host makes a call return silently, and the
 * callback is never invoked.
 */
class AmApiUrlReq {
    private fun AM_CVS_DEVICES_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_DEVICES
    }
    /**
     * Requests the device order list with the token as a query parameter. Any exception thrown
     * while building or sending the request is caught and dropped, so the caller gets no callback
     * in that case.
     */
    fun GetCloudDeviceOrder(amIP: String?, amPort:Int, amToken: String?, amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_DEVICES_URL(amIP, amPort)
            // Fuel encodes these pairs into the query string of the GET request.
            var parameters = listOf("token" to amToken)
            Url.httpGet(parameters).responseString(
                    GetCloudDeviceOrderHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    private fun AM_CVS_PLANS_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_PLANS
    }
    /**
     * Same flow as GetCloudDeviceOrder, but lang is also sent as a query parameter.
     */
    fun GetCloudPlans(amIP: String?, amPort:Int, amToken: String?, lang:String?, amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_PLANS_URL(amIP, amPort)
            var parameters = listOf("token" to amToken, "lang" to lang)
            Url.httpGet(parameters).responseString(
                    GetCloudPlansHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    private fun AM_CVS_ORDERS_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_ORDERS
    }
    /**
     * Fetches every order. It shares the token and lang query shape with GetCloudPlans but uses
     * the orders path.
     */
    fun GetCloudAllOrder(amIP: String?, amPort:Int, amToken: String?, lang: String?, amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_ORDERS_URL(amIP, amPort)
            var parameters = listOf("token" to amToken, "lang" to lang)
            Url.httpGet(parameters).responseString(
                    GetCloudAllOrderHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    private fun AM_CVS_ORDER_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_ORDER
    }
    /**
     * This is the only method here without a try/catch, so an exception thrown while building or
     * sending the request reaches the caller. It is also the only DELETE request here that carries
     * a JSON body instead of putting the id in the query.
     */
    fun sendDelCouldOrders(amDomain: String?, amPort: Int, amToken: String?,
                           orderId: Int, amCallBack: AmCallBack) {
        if (amDomain.isNullOrEmpty())
            return
        val amUrl: String = AM_CVS_ORDER_URL(amDomain, amPort)
        var parameters = listOf("token" to amToken)
        var jsonObj = JSONObject()
        jsonObj.put("orderId", orderId)

        // The token goes in the query string, while orderId goes in the body as {"orderId": n}.
        amUrl
                .httpDelete(parameters)
                .jsonBody(jsonObj.toString())
                .responseString(SendDelCouldOrdersHandler(amCallBack))
    }

    /**
     * Creates an order. Query parameters carry the token and lang, and the remaining fields go in
     * a JSON body.
     */
    fun sendPostOrder(amIP: String?, amPort:Int, amToken: String?, planName:String?, deviceId:Int,
                      deviceName:String?, discountId: Int, payMethod:Int, planId:Int, lang: String?,
                      amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_ORDER_URL(amIP, amPort)
            var parameters = listOf("token" to amToken, "lang" to lang)
            var jsonObj = JSONObject()
            // The key is "PlanName" with a capital P, unlike the other camelCase keys. Keep it
            // exactly as is, because the server reads keys by name.
            jsonObj.put("PlanName",planName)
            jsonObj.put("deviceId",deviceId)
            jsonObj.put("deviceName",deviceName)
            jsonObj.put("discountId",discountId)
            jsonObj.put("payMethod",payMethod)
            jsonObj.put("planId",planId)
            LOG.d("setUserEmail status: " + jsonObj.toString())

            // Posts to the same order path that sendPutOrder and sendDelCouldOrders use. Only the
            // HTTP verb tells the three operations apart.
            Url.httpPost(parameters)
                    .jsonBody(jsonObj.toString())
                    .responseString(SendPostOrderHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * Updates the payment method of an existing order by sending orderId and payMethod in a PUT
     * body.
     */
    fun sendPutOrder(amIP: String?, amPort:Int, amToken: String?, orderId: Int, payMethod:Int,
                     amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_ORDER_URL(amIP, amPort)
            var parameters = listOf("token" to amToken)
            var jsonObj = JSONObject()
            jsonObj.put("orderId",orderId)
            jsonObj.put("payMethod",payMethod)
            LOG.d("setUserEmail status: " + jsonObj.toString())

            Url.httpPut(parameters)
                    .jsonBody(jsonObj.toString())
                    .responseString(SendPutOrderHandler(amCallBack))
        }catch (e: Exception){}
    }

    private fun AM_CVS_ORDER_PAY_CHECK_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_ORDER_PAY_CHECK
    }

    /**
     * Checks payment state. orderId is sent in the query string here, not in a body.
     */
    fun sendGetPayStatus(amIP: String?, amPort:Int, amToken: String?, orderId: Int,
                         amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_ORDER_PAY_CHECK_URL(amIP, amPort)
            var parameters = listOf("token" to amToken, "orderId" to orderId)

            Url.httpGet(parameters).responseString(
                    SendGetPayStatusHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    private fun AM_Smart_scene_config_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_scene_config
    }
    /**
     * Requests scene configuration. The cid value is sent as a query parameter next to token and
     * lang.
     */
    fun sendGetSceneConfig(amDomain: String?, amPort: Int, amToken: String?,lang:String?, cid:Int,
                           amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_config_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken, "lang" to lang, "cid" to cid)

            Url.httpGet(parameters).responseString(
                    SendGetSceneConfigHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    private fun AM_Smart_scene_setting_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_scene_setting
    }
    /**
     * One scene-setting path serves four operations: GET, PUT, POST and DELETE. GET and DELETE
     * pick the scene by the sceneId query parameter.
     */
    fun sendGetSceneSetting(amDomain: String?, amPort: Int, amToken: String?,
                            sceneId: String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken, "sceneId" to sceneId)

            Url.httpGet(parameters).responseString(
                    SendGetSceneSettingHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * The msg string is sent as the JSON body as it is, with no parsing or validation here. The
     * caller must supply valid JSON.
     */
    fun sendPutSceneSetting(amDomain: String?, amPort: Int, amToken: String?,
                            msg : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)
            LOG.d("sendPutSceneSetting msg: " + msg)
            Url.httpPut(parameters)
                    .jsonBody(msg)
                    .responseString(SendPutSceneSettingHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * Creates a scene. Like the PUT variant, it sends the caller's JSON string as the body without
     * checking it.
     */
    fun sendPostSceneSetting(amDomain: String?, amPort: Int, amToken: String?,
                             msg : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            Url.httpPost(parameters)
                    .jsonBody(msg)
                    .responseString(SendPostSceneSettingHandler(amCallBack))
        }catch (e: Exception){}
    }

    private fun AM_Smart_scene_setting_all_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_scene_setting_all
    }
    /**
     * Lists all scenes for one home. The homeID argument is sent as the "homeId" query key.
     */
    fun sendGetSceneSettingAll(amDomain: String?, amPort: Int, amToken: String?,
                               homeID: Int, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_all_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken, "homeId" to homeID)

            Url.httpGet(parameters).responseString(
                    SendGetSceneSettingAllHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * A null sceneId is still passed through to the query parameter list. Only the host is checked
     * before sending.
     */
    fun sendDeleteSceneSetting(amDomain: String?, amPort: Int, amToken: String?, sceneId: String?,
                               amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken, "sceneId" to sceneId)

            Url.httpDelete(parameters).responseString(
                    SendDeleteSceneSettingHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    private fun AM_Smart_assoc_setting_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_assoc_setting
    }
    /**
     * Association settings reuse one path for GET, PUT, POST and DELETE, keyed by assocId for GET
     * and DELETE.
     */
    fun sendGetAssocSetting(amDomain: String?, amPort: Int, amToken: String?,
                            assocId: String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken, "assocId" to assocId)

            Url.httpGet(parameters).responseString(
                    SendGetAssocSettingHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * The body is the caller's JSON string, forwarded unchanged.
     */
    fun sendPutAssocSetting(amDomain: String?, amPort: Int, amToken: String?,
                            body : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            Url.httpPut(parameters)
                    .jsonBody(body)
                    .responseString(SendPutAssocSettingHandler(amCallBack))
        }catch (e: Exception){}
    }

    private fun AM_Smart_assoc_setting_enable_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_assoc_enable_setting
    }

    /**
     * Toggles an association through its own enable path rather than the general
     * association-setting path. The body is logged before it is sent.
     */
    fun sendPutAssocSettingEnable(amDomain: String?, amPort: Int, amToken: String?,
                            body : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_enable_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            LOG.d("sendPutAssocSettingEnable msg: " + body)
            Url.httpPut(parameters)
                    .jsonBody(body)
                    .responseString(SendPutAssocSettingEnableHandler(amCallBack))

        }catch (e: Exception){}
    }

    fun sendPostAssocSetting(amDomain: String?, amPort: Int, amToken: String?,
                             msg : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            Url.httpPost(parameters)
                    .jsonBody(msg)
                    .responseString(SendPostAssocSettingHandler(amCallBack))
        }catch (e: Exception){}
    }

    private fun AM_Smart_assoc_setting_all_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_assoc_setting_all
    }
    /**
     * Lists all associations for a home, sent under the "homeId" query key.
     */
    fun sendGetAssocSettingAll(amDomain: String?, amPort: Int, amToken: String?,
                               homeID: Int, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_all_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken, "homeId" to homeID)

            Url.httpGet(parameters).responseString(
                    SendGetAssocSettingAllHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Deletes an association by assocId in the query. Only the host is checked before sending.
     */
    fun sendDeleteAssocSetting(amDomain: String?, amPort: Int, amToken: String?, assocId: String?,
                               amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken, "assocId" to assocId)

            Url.httpDelete(parameters).responseString(
                    SendDeleteAssocSettingHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    private fun AM_Smart_device_exec_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_device_exec
    }
    /**
     * Sends a device control command as a PUT to the device exec path, with the caller's JSON
     * string as the body.
     */
    fun sendCtrlSet(amDomain: String?, amPort: Int, amToken: String?,
                    body : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_device_exec_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            Url.httpPut(parameters)
                    .jsonBody(body)
                    .responseString(SendCtrlSetHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * The URL is built without lang. The language reaches the server only through the query
     * parameters added in sendGetSceneTemplates.
     */
    private fun AM_Smart_scene_setting_templates_URL(amIP: String, amPort:Int?, lang:String?): String{
        var url = HTTPS + amIP + ":" + amPort + AM_Smart_scene_setting_templates
        return url
    }
    fun sendGetSceneTemplates(amDomain: String?, amPort: Int, amToken: String?,
                              lang:String?, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_templates_URL(amDomain, amPort, lang)
            var parameters = listOf("token" to amToken, "lang" to lang)

            Url.httpGet(parameters).responseString(
                    SendGetSceneTemplatesHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    private fun AM_Smart_assoc_setting_templates_URL(amIP: String, amPort:Int?, lang:String?): String{
        var url = HTTPS + amIP + ":" + amPort + AM_Smart_assoc_setting_templates
        return url
    }

    /**
     * These values are shared by every instance and start as null. They are private vars, so
     * anything that sets them must happen inside this class.
     */
    companion object {
        private val LOG = LogCtrl.getLog()
        /**
         * This prefix comes first in every URL built above.
         */
        private var HTTPS: String? = null

        private var AM_CVS_DEVICES: String? = null
        private var AM_CVS_PLANS: String? = null
        private var AM_CVS_ORDERS: String? = null
        private var AM_CVS_ORDER: String? = null
        private var AM_CVS_ORDER_PAY_CHECK: String? = null

        private var AM_Smart_scene_config: String? = null
        private var AM_Smart_scene_setting: String? = null
        private var AM_Smart_scene_setting_all: String? = null
        private var AM_Smart_assoc_setting: String? = null
        private var AM_Smart_assoc_enable_setting: String? = null
        private var AM_Smart_assoc_setting_all: String? = null
        private var AM_Smart_device_exec: String? = null
        private var AM_Smart_scene_setting_templates: String? = null
        private var AM_Smart_assoc_setting_templates: String? = null

    }


}

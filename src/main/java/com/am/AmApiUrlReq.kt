/*
 * Builds the HTTP requests for a remote account, home, device, message, cloud-plan and sweeper-map
 * service, plus a few outside URLs, and routes each reply into an AmCallBack. Most public methods
 * return at once on an empty host. They then join the mutable HTTPS prefix, the host, ":", the
 * port and a path field into a URL, put the token and plain values into Fuel parameters, add a
 * JSON body where needed, and queue the request without waiting. Replies come back by three
 * routes: named handler objects; onResponseStatus, which turns an "error" field inside a 200 body
 * into the code; or a direct onResponse with the raw status and body. An early return or a caught
 * exception ends a call with no callback at all, and because each builder reads HTTPS at call
 * time, setHTTPS affects every later request.
 */
package com.am

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import com.base.LogCtrl
import com.base.jninative.CMCache
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import com.github.kittinunf.result.Result
import java.io.ByteArrayOutputStream
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared table of server result codes and endpoint paths, then the requests built on them. Every
 * member is a top-level property or function of this object, so every caller reads the same values.
 */
object AmApiUrlReq{
    /**
     * Shared logger for the whole object. Builders log outgoing bodies through it, and a few first
     * drop the token, the Google key or the password from what they log.
     */
    val LOG:LogCtrl = LogCtrl.getLog()

    /**
     * Declared var, like most codes here, so an assignment changes it for every reader.
     * onResponseStatus and the handlers in this object test the literal 200, not this field, so
     * reassigning it does not change their branching.
     */
    var SUCCESS = 200

    /**
     * Holds the same 404 as ERROR_HTTP_CODE_NOT_FOUND, so a comparison against either name matches
     * the same reply.
     */
    var ERROR_dataError: Int = 404
    /**
     * 无法联接服务器
     */
    var ERROR_HTTP_CODE_UNREACHABLE: Int = -1
    /**
     * http服务器无错
     */
    var ERROR_HTTP_CODE_OK: Int = 200
    /**
     * 区域请求错误
     */
    var ERROR_HTTP_REGION: Int = 316

    /**
     * 参数错误
     */
    var ERROR_HTTP_BAD_REQUEST: Int = 400

    /**
     * Standard HTTP 401. When Fuel reports a failed request with this status, the error branches
     * below pass it unchanged to the callback's onResponseStatus.
     */
    var ERROR_HTTP_UNAUTHORIZED: Int = 401

    /**
     * 当前请求的用户token 和 accesstoken 无法获取相应的用户信息
     */
    var ERROR_HTTP_FORBIDDEN: Int = 403

    /**
     * http服务器返回404
     */
    var ERROR_HTTP_CODE_NOT_FOUND: Int = 404

    /**
     * 请求实体过大
     */
    var ERROR_HTTP_REQUEST_ENTITY_TOO_LARGE: Int = 413
    /**
     * 用户名已存在
     */
    var ERROR_USERNAME_ALREAD_EXIST: Int = 461

    /**
     * 用户名不存在
     */
    var ERROR_USERNAME_NOT_EXIST: Int = 462

    /**
     * 验证码无效或过期
     */
    var ERROR_CODE_NOT_VALID: Int = 463

    /**
     * 用户名或密码错误
     */
    var ERROR_USERNAME_PASSWORD: Int = 464

    /**
     * token无效或过期
     */
    var ERROR_TOKEN_INVALID: Int = 465

    /**
     * 用户名非法
     */
    var ERROR_USERNAME_INVALID: Int = 466

    /**
     * 获取验证码过于频繁
     */
    var ERROR_GET_CODE_OVER_FREQUENCY: Int = 471

    /**
     * 绑定请求的已经绑定过并且已确认
     */
    var ERROR_BIND_ALREAD_EXIST: Int = 472

    /**
     * 绑定请求的绑定方式已经存在 如已经绑定SMS的请求 再次绑定SMS 返回该错误
     */
    var ERROR_BIND_TYPE: Int = 473

    /**
     * 重复操作
     */
    var ERROR_INVALID_REPEAT_OPERATION: Int = 474

    /**
     * 没有相关权限
     */
    val ERROR_AUTH_NO_HAVE: Int = 476

    /**
     * 服务器内部错误
     */
    var ERROR_INTERNAL_SERVER_OPERATION: Int = 500

    /**
     * DB操作错误
     */
    var ERROR_INTERNAL_DB_OPERATION: Int = 601



    /**
     * 未知的支付方式
     */
    val ERROR_PRIVATE_CVS_UNKNOWN_PAYMENT: Int = 10000

    /**
     * One of the ERROR_PRIVATE_CVS codes in the 10000 range. It is declared val, so unlike the var
     * HTTP codes above it cannot be reassigned at run time.
     */
    val ERROR_PRIVATE_CVS_ORDER_NO_FREE: Int = 10002

    /**
     * Next CVS code after ERROR_PRIVATE_CVS_ORDER_NO_FREE. If a 200 reply carries it in an "error"
     * field, onResponseStatus hands it to onResponse as the code.
     */
    val ERROR_PRIVATE_CVS_TRADE: Int = 10003

    /**
     * 错误的房间id
     */
    val ERROR_PRIVATE_GROUP_WRONG_ROOM_ID: Int = 11000
    /**
     * 错误的家庭权限 仅owner的家庭可以操作
     */
    val ERROR_PRIVATE_HOME_PERMISSION_ERROR: Int = 11001
    /**
     * 自己分享
     */
    val ERROR_PRIVATE_SHARE_SELF: Int = 12000
    /**
     * 无操作权限
     */
    val ERROR_PRIVATE_SHARE_NO_PERMISSION: Int = 12001
    /**
     * 错误的deviceId
     */
    val ERROR_PRIVATE_SHARE_WRONG_DEVICEID: Int = 12002
    /**
     * 与目标用户设备不同区域
     */
    val ERROR_PRIVATE_SHARE_DIFFERENT_ZONE: Int = 12003
    /**
     * 与目标用户是同家庭设备请从家庭移除 使用家庭权限操作
     */
    val ERROR_PRIVATE_SHARE_SHARED_BY_HOME: Int = 12004
    /**
     * 是自己设备
     */
    val ERROR_PRIVATE_SHARE_OWNER_ADD: Int = 12005
    /**
     * 该email已经被其他用户绑定
     */
    val ERROR_USER_BIND_EMAIL_EXIST: Int = 13000

    /**
     * Sits one above ERROR_USER_BIND_EMAIL_EXIST in the 13000 group, as the phone-named
     * counterpart of that email code.
     */
    val ERROR_USER_BIND_PHONE_EXIST: Int = 13001

    /**
     * Only code in the 14000 range here. It is val, so it stays fixed for the life of the process.
     */
    val ERROR_SCENE_NOT_EXIST: Int = 14000

    /**
     * 参数为空
     */
    val ERROR_PRIVATE_PARM_EMPTY: Int = 20000


    /**
     * Scheme prefix for building full URLs; the region server address held elsewhere in this
     * object already carries its own scheme. Every URL below is this prefix, then the host, ":",
     * the port and a path field; a null host or port goes in as the text "null" instead of failing.
     */
    private var HTTPS:String = "https://"
    /**
     * URL 获取地区服务器
     */
    private var AM_searchServerIp = "https://query.iot.example:12082"
    /**
     * URL 查询地区
     */
    private var AM_server_zone = "/v2/server/zone"
    /**
     * URL 获取验证码
     */
    private var AM_user_regist_code = "/v2/user/regist/code"
    /**
     * Used by onUserBindCode for a GET that carries the token together with name, region, lang and
     * countryCode in the query string.
     */
    private var AM_user_bind_code = "/v2/user/bind/code"
    /**
     * URL 绑定
     */
    private var AM_user_bind = "/v2/user/bind"
    /**
     * URL 验证码（重置密码/绑定语音）
     */
    private var AM_user_reset_code = "/v2/user/reset/code"
    /**
     * URL 注册用户
     */
    private var AM_user_account = "/v2/user/account"
    /**
     * 立即删除用户
     */
    private var AM_delete_user_account = "/v2/user/account/now"

    /**
     * URL 获取手机登录验证码
     */
    private var AM_user_login_code = "/v2/user/login/code"
    /**
     * 获取删除账号验证码
     */
    private var AM_user_delete_code = "/v2/user/delete/now/code"
    /**
     * URL 手机验证码登录
     */
    private var AM_user_code_login = "/v2/user/code/login"
    /**
     * URL 用户登录
     */
    private var AM_user_login = "/v2/user/login"

    /**
     * URL 用户密码
     */
    private var AM_user_password = "/v2/user/password"
    /**
     * URL 用户登出
     */
    private var AM_user_logout = "/v2/user/logout"
    /**
     * Shared by two builders: onGetUserInfo reads it with GET and onSetUserInfo writes the alias
     * with PUT, so one path serves both read and write.
     */
    private var AM_user_info = "/v2/user/info"
    /**
     * Target of onSetUserPhoto, which PUTs the picture as a Base64 JPEG string under the key
     * image.
     */
    private var AM_user_photo = "/v2/user/photo"
    /**
     * One path for three verbs: GET lists homes, POST creates a home with its rooms, and DELETE
     * removes a home named by homeID and homeDB.
     */
    private var AM_group_homes = "/v2/group/homes"
    /**
     * Single-home path: GET reads one home, and PUT changes its name, its address or both.
     */
    private var AM_group_home = "/v2/group/home"
    /**
     * Rooms of one home: GET lists them, POST adds a room object, and DELETE removes a list of
     * room IDs.
     */
    private var AM_group_home_rooms = "/v2/group/home/rooms"
    /**
     * Takes a PUT whose orders array gives the room IDs in display order.
     */
    private var AM_group_room_order = "/v2/group/room/order"
    /**
     * Takes a PUT that renames one room identified by homeDB, homeID and roomID.
     */
    private var AM_group_room = "/v2/group/room"
    /**
     * POST adds a member with the member fields nested under member. DELETE removes one using a
     * flat body.
     */
    private var AM_group_home_members = "/v2/group/home/members"
    /**
     * Receives the PUTs from onSetGroupMember, onSetGroupMemberName and onSetGroupMemberAuth,
     * which differ only in which member fields they send.
     */
    private var AM_group_member = "/v2/group/member"
    /**
     * Device account path: POST adds a device, DELETE removes a list of IDs, and two PUT variants
     * move a device into a room by string ID or by devIdInt.
     */
    private var AM_user_device_account = "/v2/user/device/account"
    /**
     * URL 获取设备列表
     */
    private var AM_user_device_list_all = "/v2/user/device/list/all"
    /**
     * URL 获取共享设备列表
     */
    private var AM_user_device_list_shared = "/v2/user/device/list/shared"
    /**
     * URL 获取设备列表
     */
    private var AM_user_device_list = "/v2/user/device/list"
    /**
     * URL 设备是否已绑定
     */
    private var AM_user_device_isbind = "/v2/user/device/isbind"
    /**
     * URL 获取设备信息
     */
    private var AM_user_device_info = "/v2/user/device/info"

    /**
     * Receives the PUT from onSetGroupDevicesOrder, with device IDs in the order given.
     */
    private var AM_user_device_order = "/v2/user/device/order"

    /**
     * Used by both onSendGetFwInfo overloads. The longer one adds the wifi, mcu, g_v and g_m
     * values to the query.
     */
    private var AM_user_device_fwinfo = "/v2/user/device/fwinfo"

    /**
     * Share path for several verbs: GET lists shares, POST shares a device, DELETE removes a share
     * user, and two PUTs change a share user's nickname or auth.
     */
    private var AM_user_device_share = "/v2/user/device/share"

    /**
     * GET-only share list used by onGetShareDevicesList_3c. The field name ends in 3c while the
     * builder name ends in ccc.
     */
    private var AM_user_device_share_3c = "/v2/user/device/share/ccc"

    /**
     * GET only, from onGetUserSharedDevice, with just the token.
     */
    private var AM_user_shared_device = "/v2/user/shared/device"

    /**
     * PUT from onSetShareAlias, which sends ownerid and name.
     */
    private var AM_user_shared_owner = "/v2/user/shared/owner"

    /**
     * GET from onGetDeviceShareUser, with devIdInt in the query string.
     */
    private var AM_user_device_share_users = "/v2/user/device/share/users"

        // 删除警报信息 For Del Cloud Alarm
    private var AM_message_list_alarm_device = "/v2/message/list/alarm/device"

        // 获取警报列表 For On Message Alarm
    private var AM_message_list_alarm_index = "/v2/message/list/alarm/index"

        // 读取用户推送通知设置 For On App Notification
    private var AM_user_config = "/v2/user/config"

    /**
     * GET from onGetMessageNotification, which pages with lastId, pageSize and random in the
     * query.
     */
    private var AM_message_list_home = "/v2/message/list/home"

        // 获取邮箱列表信息
    private var AM_user_email_list = "/v2/user/email/list"

        // 设置 邮箱通知
    private var AM_user_email = "/v2/user/email"

        // 设置 单个设备报警 设置
    private var AM_user_device_account_alarmEn = "/v2/user/device/account/alarmEn"

    /**
     * Written by setDeviceHmodeEn, whose body uses the key pushEn just like the alarm switch
     * above.
     */
    private var AM_user_device_account_hmodeEn = "/v2/user/device/account/hmodeEn"

    /**
     * GET from sendGetEmailCode, with the target email in the query string next to the token.
     */
    private var AM_user_email_code  = "/v2/user/email/code"

    /**
     * Ends in a slash, so the built URL is this path followed directly by the query Fuel appends.
     */
    private var AM_product_event  = "/v2/product/event/"

        // 获取某公司所有产品 For Get Product Company All
    private var AM_product_company_all  = "/v2/product/company/all/"

        // 获取产品配置 For Get Product Config
    private var AM_product_config  = "/v2/product/config/"

        // 设置用户推送Token
    private var AM_user_pushtoken  = "/v2/user/account/pushtoken"

    ///////////////////////////////////////////////////////////////////////////
    // Cloud
    ///////////////////////////////////////////////////////////////////////////
    private var AM_CVS_DEVICES  = "/v2/cvs/devices"

    /**
     * GET from GetCloudPlans, with token and lang.
     */
    private var AM_CVS_PLANS  = "/v2/cvs/plans"

    /**
     * GET from GetCloudAllOrder, with token and lang.
     */
    private var AM_CVS_ORDERS  = "/v2/cvs/orders"

    /**
     * Single-order path used by three verbs: DELETE by orderId, POST to create an order, and PUT
     * to change its payMethod.
     */
    private var AM_CVS_ORDER  = "/v2/cvs/order"

    /**
     * GET from sendGetPayStatus, with orderId in the query.
     */
    private var AM_CVS_ORDER_PAY_CHECK  = "/v2/cvs/order/pay/check"

    ///////////////////////////////////////////////////////////////////////////
    // Smart
    ///////////////////////////////////////////////////////////////////////////
    private var AM_Smart_scene_config  = "/v2/smart/scene/configs"

    /**
     * One scene path for four verbs. GET and DELETE take sceneId in the query, while PUT and POST
     * send the caller's JSON text as the body.
     */
    private var AM_Smart_scene_setting  = "/v2/smart/scene/setting"

    /**
     * GET from sendGetSceneSettingAll, which sends the home under the query key homeId.
     */
    private var AM_Smart_scene_setting_all  = "/v2/smart/scene/setting/all"

    /**
     * Association path for four verbs, mirroring the scene path: GET and DELETE by assocId, and
     * PUT and POST with caller JSON.
     */
    private var AM_Smart_assoc_setting  = "/v2/smart/assoc/setting"

    /**
     * PUT from sendPutAssocSettingEnable, with the caller's JSON body.
     */
    private var AM_Smart_assoc_enable_setting  = "/v2/smart/assoc/setting/enable"

    /**
     * GET from sendGetAssocSettingAll, with homeId in the query.
     */
    private var AM_Smart_assoc_setting_all  = "/v2/smart/assoc/setting/all"

    /**
     * PUT from sendCtrlSet. The body is whatever JSON text the caller passes.
     */
    private var AM_Smart_device_exec  = "/v2/smart/device/exec"

    /**
     * GET from sendGetSceneTemplates, with token and lang.
     */
    private var AM_Smart_scene_setting_templates  = "/v2/smart/scene/setting/templates"

    /**
     * GET from sendGetAssocTemplates, whose reply bypasses onResponseStatus.
     */
    private var AM_Smart_assoc_setting_templates  = "/v2/smart/assoc/setting/templates"
    ///////////////////////////////////////////////////////////////////////////
    // Message
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 消息书签
     */
    private var AM_Message_bookmark = "/v2/message/bookmark"

    ///////////////////////////////////////////////////////////////////////////
    // CVS
    ///////////////////////////////////////////////////////////////////////////

    private var AM_device_status  = "/v2/cvs/device/status"


    ///////////////////////////////////////////////////////////////////////////
    // App Data
    ///////////////////////////////////////////////////////////////////////////
    private var AM_User_app_data  = "/v2/user/app/data"


    ///////////////////////////////////////////////////////////////////////////
    // HttpUrl
    ///////////////////////////////////////////////////////////////////////////

    private var AM_GoogleAddress  = "https://maps.googleapis.com/maps/api/geocode/json"


    ///////////////////////////////////////////////////////////////////////////
    // Product
    ///////////////////////////////////////////////////////////////////////////


    private var AM_product_brochure_list  = "/v1/product/brochure/list/"



    ///////////////////////////////////////////////////////////////////////////
    // RV
    ///////////////////////////////////////////////////////////////////////////

    private var AM_device_map_current  = "/v2/device/map/current"

    /**
     * GET from onGetSweeperMap, with devIdInt and mapid.
     */
    private var AM_device_map  = "/v2/device/map"

    /**
     * GET from sendGetSweeperRecords, with devIdInt.
     */
    private var AM_device_records_clean  = "/v2/device/records/clean"


    ///////////////////////////////////////////////////////////////////////////
    //              Cloud 3.0
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 子账号列表
     */
    private var AM_3C_user_subaccount_list  = "/v2/user/subaccount/list"

    /**
     * 注册子账号
     */
    private var AM_3C_user_subaccount  = "/v2/user/subaccount"

    /**
     * 绑定设备(子账号请注意权限)
     */
    private var AM_3C_user_subaccount_bind  = "/v2/user/subaccount/bind"


    /**
     * 子账号重置密码
     */
    private var AM_3C_user_subaccount_password  = "/v2/user/subaccount/password"

    /**
     * 子账号设置权限
     */
    private var AM_3C_user_subaccount_roles  = "/v2/user/subaccount/roles"

    /**
     * GET from sendWechatQRCodeGet, with only the token.
     */
    private var AM_WX_SUB_QRCOUDE  = "/v2/wx/sub/qrcode"

    /**
     * GET from sendWechatUsersGet, with only the token.
     */
    private var AM_WX_SUB_USERS  = "/v2/wx/sub/users"

    /**
     * PUT toggles one user by id and en. DELETE removes one user by id.
     */
    private var AM_WX_SUB_USER  = "/v2/wx/sub/user"

    /**
     * PUT from sendWeChatDeviceEnablePut, which sends devIdInt and pushEn.
     */
    private var AM_USER_DEVICE_ACCOUNT_WXPUSHEN =    "/v2/user/device/account/wxPushEn"






    ///////////////////////////////////////////////////////////////////////////
    //              AM laser sweeper
    ///////////////////////////////////////////////////////////////////////////


    private var AM_LASER_SWEEP_MAP                  = "/v2/rv/map/current"
    /**
     * GET from onGetProductSkills, with only the token.
     */
    private var AM_PRODUCT_SKILLS                   = "/v2/product/skills"
    /**
     * GET from sendGetLaserSweeperRecords, with devIdInt.
     */
    private var AM_laser_sweeper_records_clean      = "/v2/rv/cleanRecords"
    /**
     * GET from sendGetLaserAllMap, with devIdInt.
     */
    private var AM_laser_sweeper_cmap_all           = "/v2/rv/cmap/all"
    /**
     * GET from sendGetLaserCleanPathCurrent, with both devUUID and devIdInt.
     */
    private var AM_laser_sweeper_cleanpath_current  = "/v2/rv/cleanpath/current"
    /**
     * DELETE from sendDeleteLaserMap, with body devIdInt and mapid.
     */
    private var AM_laser_sweeper_delete_map         = "/v2/rv/cmap"
    /**
     * PUT from sendModifyMapName, with body devIdInt, mapid and name.
     */
    private var AM_laser_sweeper_modify_map_name    = "/v2/rv/cmap/name"
    /**
     * PUT from sendBookMarkMap, with body devIdInt, mapid, mark and oldMapid.
     */
    private var AM_laser_sweeper_bookmark_map       = "/v2/rv/cmap/mark"
    /**
     * GET from getLaserDeviceAudios, with only the token.
     */
    private var AM_laser_sweeper_audios             = "/v2/rv/device/audios"

    // Shared static URL settings and the request builders for server zone, codes,
    // login, logout, account, user info and group homes, each sending its call
    // through the Fuel HTTP client with a response handler.
    fun setHTTPS(https: String) {
        HTTPS = https
    }

    /**
     * Uses the given server only when the host is non-empty and the port is not 0. Host h with
     * port 8443 yields HTTPS + "h:8443" + "/v2/server/zone". A null or empty host, or port 0,
     * falls back to the fixed search address plus the same path.
     */
    private fun AM_serverZone_URL (ip: String?, port: Int) : String =
        if(ip.isNullOrEmpty().not() && port != 0) {
            "${HTTPS}"+"${ip}:${port}"+ AM_server_zone
        } else {
            // The fallback address carries its own scheme and skips HTTPS, so setHTTPS never
            // changes this URL.
            AM_searchServerIp+ AM_server_zone
        }

    /**
     * 지역(국가)별 서버존 주소 조회 API
     *
     */
    fun onServerZone(ip: String?, port: Int, token: String?, region: String?, callback: AmCallBack) {
        // A var because the test-service branch below replaces the whole list.
        var params: List<Pair<String, String?>>
        try {
            // Read on every call, so a change of the cached test flag affects the next request
            // without any reset here.
            val isTestService = CMCache.getCache().getTestService()
            // Normal case: token and region travel in the query string of the GET.
            params = listOf(Pair("token", token), Pair("region", region))
            // Test mode replaces the list outright, so the request carries only region TS and no
            // token.
            if (isTestService) params = listOf(Pair("region", "TS"))
            // OnServerZoneResponse receives the reply along with callback. Nothing is returned,
            // and an exception while building the request is swallowed below without a callback.
            AM_serverZone_URL(ip, port).httpGet(params)
                    .responseString(OnServerZoneResponse(callback))
        } catch (e: Exception) {
        }
    }

    /**
     * Sends a bare GET with no parameters to a fixed public address, so no host check applies.
     * GetGoogleHttpHandler gets the reply together with callback.
     */
    fun getGoogleHttp(callback: AmCallBack) {
        try {
            "https://www.google.com".httpGet()
                    .responseString(GetGoogleHttpHandler(callback))
        } catch (e: Exception) {
        }
    }

    /**
     * Built with templates, so a null port becomes the text null. onUserRegistCode checks only
     * that ip is non-empty before calling it.
     */
    private fun AM_user_regist_code_URL (ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_regist_code
    /**
     * 회원 가입 코드 발송
     *
     */
    fun onUserRegistCode(ip: String?, port: Int?, name: String?, region: String?, lang: String?, countryCode: String?, callback: AmCallBack) {
        var params: List<Pair<String, String?>>
        try {
            // Both guards return before any request and without calling callback, so an empty ip
            // or name gets no reply at all.
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            // The four values go into the query string of the GET. None of the last three is
            // checked.
            params = listOf(Pair("name", name), Pair("region", region), Pair("lang", lang), Pair("countryCode", countryCode))
            // Read again here, so the test choice follows the cache at the time of this call.
            val isTestService = CMCache.getCache().getTestService()
            // Test mode keeps name, lang and countryCode and replaces only region with TS.
            // onServerZone, by contrast, drops everything but region.
            if (isTestService) params = listOf(Pair("name", name), Pair("region", "TS"), Pair("lang", lang), Pair("countryCode", countryCode))
            // Logs the URL, which is then built a second time for the request. Both builds read
            // HTTPS, so they match unless setHTTPS runs in between.
            LOG.d("URL = ${AM_user_regist_code_URL(ip, port)}")
            // The registration-code GET is queued here. UserRegistCodeResponseHandler gets the
            // reply.
            AM_user_regist_code_URL(ip, port).httpGet(params)
                    .responseString(UserRegistCodeResponseHandler(callback))

        } catch (e: Exception) {
        }
    }

    /**
     * Same template pattern as the registration-code URL, pointed at the bind-code path.
     */
    private fun AM_user_bind_code_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_bind_code
    /**
     * 바인드 코드 발송
     *
     */
    fun onUserBindCode(ip: String?, port: Int?, token: String?, name: String?, region: String?, lang: String?, countryCode: String?, callback: AmCallBack) {
        try {
            // Returns silently on an empty ip or name, so no request and no callback follow.
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            // Unlike the registration-code request, this one carries the token, and region is
            // never swapped for test mode.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token), Pair("name", name), Pair("region", region), Pair("lang", lang), Pair("countryCode", countryCode))

            // UserBindCodeResponseHandler receives the reply along with callback.
            AM_user_bind_code_URL(ip, port).httpGet(params)
                    .responseString(UserBindCodeResponseHandler(callback))

        } catch (e: Exception) {
        }
    }

    /**
     * Bind-verification URL. onUserBind passes its port as a non-null Int.
     */
    private fun AM_user_bind_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_bind
    /**
     * 바인드 코드 검증
     *
     */
    fun onUserBind(ip: String?, port: Int, token: String?, countryCode: String?, code: String?, name: String?, callback: AmCallBack) {
        try {
            // Returns without a request or a callback when ip or name is empty.
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            // Only the token is a parameter. Because a JSON body is set below, Fuel appends the
            // parameters to the URL instead of form-encoding them into the body.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            // The body carries name, code and countryCode. A null code or countryCode is left out,
            // since JSONObject.put with a null value removes the key.
            val data = JSONObject().apply {
                put("name", name)
                put("code", code)
                put("countryCode",countryCode)
            }
            // The verification code is kept out of this log line.
            LOG.d("onUserBind : name = $name, countryCode = $countryCode")
            // UserBindResponseHandler receives the POST reply.
            AM_user_bind_URL(ip, port).httpPost(params)
                    .jsonBody(data.toString())
                    .responseString(UserBindResponseHandler(callback))

        } catch (e: Exception) {
        }

    }

    /**
     * Reset-code URL. A null port appears in it as the text null.
     */
    private fun AM_user_reset_code_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_reset_code
    /**
     * 회원 인증 코드 재발송
     *
     */
    fun onUserResetCode(ip: String?, port: Int?, name: String?, region: String?, lang: String?, countryCode: String?, callback: AmCallBack) {
        try {
            // Same silent early return on an empty ip or name as the other code requests.
            if(ip.isNullOrEmpty()) return
            if (name.isNullOrEmpty()) return
            // Same four query values as the registration code, but without the test-mode swap of
            // region.
            val params: List<Pair<String, String?>> = listOf(Pair("name", name), Pair("region", region), Pair("lang", lang), Pair("countryCode", countryCode))

            // UserResetCodeResponseHandler gets the reply along with callback.
            AM_user_reset_code_URL(ip, port).httpGet(params)
                    .responseString(UserResetCodeResponseHandler(callback))

        } catch (e: Exception) {
        }
    }

    /**
     * Account URL, used for creating the account with POST.
     */
    private fun AM_user_account_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_account
    /**
     * Separate path for deleting the account immediately, used by onAccountStop.
     */
    private fun AM_delete_user_account_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_delete_user_account
    /**
     * 회원 계정 및 기기 생성
     *
     */
    fun onUserAccount(ip: String?, port: Int?, name: String?, code: String?, password: String?, uuid: String?, app:String?, pushToken: String?, osVer: String?, appVer: String?, phoneBrand: String?, callback: AmCallBack) {
        try {
            // Only the ip is checked. Name, code and password may be null or empty and are sent as
            // given.
            if(ip.isNullOrEmpty()) return
            // JSONObject.put with a null value drops the key, so null arguments are left out of
            // the body instead of being sent as JSON null.
            val data = JSONObject().apply {
                put("name", name)
                put("code", code)
                put("password", password)
                put("uuid", uuid)
                // os is the fixed string android for every account created here.
                put("os", "android")
                put("appid", app)
                put("pushtoken", pushToken)
                put("osversion", osVer)
                put("appversion", appVer)
                put("phonebrand", phoneBrand)
            }
            // A POST with no parameters, so this request carries no token.
            // UserAccountResponseHandler gets the reply.
            AM_user_account_URL(ip, port).httpPost()
                    .jsonBody(data.toString())
                    .responseString(UserAccountResponseHandler(callback))

        } catch (e: Exception) {
        }
    }

    /**
     * 회원 탈퇴
     *
     */
    fun onAccountStop(ip: String?, port: Int, token: String?, code: String?, callback: AmCallBack) {
        try {
            // Returns before any request when ip is empty. The code is not checked.
            if(ip.isNullOrEmpty()) return
            // The token goes in the query string, and the code travels in the JSON body.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            val data = JSONObject().apply {
                put("code", code)
            }
            // Fuel sends the JSON body even on a DELETE. OnAccountStopHandler receives the reply.
            AM_delete_user_account_URL(ip, port).httpDelete(params)
                    .jsonBody(data.toString())
                    .responseString(OnAccountStopHandler(callback))

        } catch (e: Exception) {
        }

    }

    /**
     * Login-code URL, built by the same template as the other account builders.
     */
    private fun AM_user_Login_code_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_login_code
    /**
     * 로그인용 코드 발송
     *
     */
    fun onUserLoginCode(ip: String?, port: Int, name: String, region: String?, lang: String?, countryCode: String?, callback: AmCallBack) {
        try {
            // Only ip is checked. name is a non-null String by type, and no empty check follows.
            if(ip.isNullOrEmpty()) return
            // Same name, region, lang and countryCode query as the other code requests, with no
            // token.
            val params: List<Pair<String, String?>> = listOf(Pair("name", name), Pair("region", region), Pair("lang", lang), Pair("countryCode", countryCode))
            // UserLoginCodeResponseHandler receives the reply.
            AM_user_Login_code_URL(ip, port).httpGet(params)
                    .responseString(UserLoginCodeResponseHandler(callback))
        } catch (e: Exception) {
        }
    }

    /**
     * URL for requesting the account-deletion code.
     */
    private fun AM_user_delete_code_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_delete_code
    /**
     * 회원 탈퇴 코드 발송
     *
     */
    fun onGetDeleteCode(ip: String?, port: Int, token: String?, callback: AmCallBack) {
        try {
            // An empty ip or token ends the call with no request and no callback.
            if(ip.isNullOrEmpty()) return
            if (token.isNullOrEmpty()) return

            // The token is the only query value.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            // OnGetDeleteCodeResponse receives the reply along with callback.
            AM_user_delete_code_URL(ip, port).httpGet(params)
                    .responseString(OnGetDeleteCodeResponse(callback))
        }catch (e: Exception) {}
    }

    /**
     * URL for logging in with a verification code.
     */
    private fun AM_user_code_login_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_code_login
    /**
     * 로그인용 코드 검증
     *
     */
    fun onUserCodeLogin(ip: String?, port: Int,
                        countryCode: String?, name: String, code: String?,
                        osVer: String?, app: String?, appVer: String?, phoneBrand: String?,
                        pushToken:String, uuid: String?,
                        callback: AmCallBack) {
        try {
            // Only ip is checked; every other value goes out as given.
            if(ip.isNullOrEmpty()) return
            // All ten values travel as query parameters of a GET, with os fixed to android.
            val params: List<Pair<String, String?>> = listOf(Pair("countryCode", countryCode),
                    Pair("name", name),
                    Pair("code", code),
                    Pair("os", "android"),
                    Pair("osVer", osVer),
                    Pair("app", app),
                    Pair("appVer", appVer),
                    Pair("phoneBrand", phoneBrand),
                    Pair("pushToken", pushToken),
                    Pair("uuid", uuid))

            // UserCodeLoginResponseHandler receives the reply.
            AM_user_code_login_URL(ip, port).httpGet(params)
                    .responseString(UserCodeLoginResponseHandler(callback))
        } catch (e: Exception) {
        }
    }

    /**
     * Password-login URL.
     */
    private fun AM_user_login_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_login
    /**
     * 회원 로그인
     *
     */
    fun onUserLogin(ip: String?, port: Int?, countryCode: String?, name: String?, password: String?,
                    osVer: String?, app: String?, appVer: String?, phoneBrand: String?,
                    pushToken:String?, uuid: String?, lang: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            // An empty name ends the call before any request, so no callback follows.
            if (name.isNullOrEmpty()) return
            // Every field, password included, is a query parameter of the GET. lang is added here,
            // which the code-login request does not send.
            val params: List<Pair<String, String?>> = listOf(Pair("countryCode", countryCode),
                                Pair("name", name),
                                Pair("password", password),
                                Pair("os", "android"),
                                Pair("osVer", osVer),
                                Pair("app", app),
                                Pair("appVer", appVer),
                                Pair("phoneBrand", phoneBrand),
                                Pair("pushToken", pushToken),
                                Pair("uuid", uuid),
                                Pair("lang", lang)
                            )

            // UserLoginResponseHandler receives the reply.
            AM_user_login_URL(ip, port).httpGet(params)
                    .responseString(UserLoginResponseHandler(callback))

        } catch (e: Exception) {
        }
    }

    /**
     * URL for changing the password.
     */
    private fun AM_user_password_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_password
    /**
     * 회원 비밀번호 변경
     *
     */
    fun onUserPassword(ip: String?, port: Int?, name: String?, code: String?, password: String?, callback: AmCallBack) {
        try {
            // Only ip is checked. The PUT carries no token, so name, code and password in the body
            // are the only account values sent.
            if(ip.isNullOrEmpty()) return
            // Any null among name, code and password is dropped from the body.
            val data = JSONObject().apply {
                put("name", name)
                put("code", code)
                put("password", password)
            }
            // UserPasswordResponseHandler receives the PUT reply.
            AM_user_password_URL(ip, port).httpPut()
                    .jsonBody(data.toString())
                    .responseString(UserPasswordResponseHandler(callback))

        } catch (e: Exception) {
        }
    }

    /**
     * Logout URL.
     */
    private fun AM_user_logout_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_logout
    /**
     * 회원 로그아웃
     *
     */
    fun onUserLogout(ip: String?, port: Int?, token: String?, uuid:String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            // token and uuid both go in the query string of the GET.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token), Pair("uuid", uuid))
            // UserLogoutResponseHandler receives the reply.
            AM_user_logout_URL(ip, port).httpGet(params)
                    .responseString(UserLogoutResponseHandler(callback))
        } catch (e: Exception) {
        }
    }

    /**
     * User-info read URL.
     */
    private fun AM_user_info_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_info
    /**
     * 회원 정보 조회
     *
     */
    fun onGetUserInfo(ip: String?, port: Int?, token: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            // The token is the only query value.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            // AmApiUrlReqOnGetUserInfo receives the reply along with callback.
            AM_user_info_URL(ip, port).httpGet(params)
                    .responseString(AmApiUrlReqOnGetUserInfo(callback))
        } catch (e: Exception) {
        }
    }

    /**
     * Builds the same URL as AM_user_info_URL. Reading and writing the user info differ only in
     * the HTTP method.
     */
    private fun AM_set_user_info_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_info
    /**
     * 회원 정보 변경(회원명)
     *
     */
    fun onSetUserInfo(ip: String?, port: Int?, token: String?, alias: String, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            // alias is a non-null String, so the body always holds it, even when it is empty.
            val data = JSONObject().apply {
                put("alias", alias)
            }
            // The token goes in the query string beside the JSON body.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            val url = AM_set_user_info_URL(ip, port)
            // OnSetUserInfoResponse receives the PUT reply.
            url.httpPut(params)
                    .jsonBody(data.toString())
                    .responseString(OnSetUserInfoResponse(callback))

        } catch (e: Exception) {
        }
    }

    /**
     * Photo upload URL.
     */
    private fun AM_user_photo_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_user_photo
    /**
     * 회원 정보 변경(사진)
     *
     */
    fun onSetUserPhoto(contxt: Context, ip: String?, port: Int?, token: String?, uri: Uri, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            // Collects the compressed JPEG bytes in memory before encoding.
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Loads the whole image from the content resolver. A null bitmap ends the call without
            // a callback, and an unreadable uri throws into the catch below, also without one.
            val bitmap = MediaStore.Images.Media.getBitmap(contxt.contentResolver, uri) ?: return
            // Re-encodes as JPEG at quality 20 out of 100. The upload size therefore depends on
            // this setting, not on the original file's format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            // Closing a ByteArrayOutputStream has no effect on its contents, and the bytes were
            // already copied out above.
            byteArrayOutputStream.close()
            // Flag 0 is Base64.DEFAULT, which inserts line breaks into the output, so the image
            // string sent below contains newline characters.
            val encoded = Base64.encodeToString(byteArray, 0)
            val data = JSONObject().apply {
                put("image", encoded)
            }

            // Token in the query, image in the body.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            // SetUserPhotoResponseHandler receives the PUT reply.
            AM_user_photo_URL(ip, port).httpPut(params)
                    .jsonBody(data.toString())
                    .responseString(SetUserPhotoResponseHandler(callback))
        } catch (e: Exception) {
        }
    }

    /**
     * One URL for listing, creating and deleting homes.
     */
    private fun AM_group_homes_URL(ip: String?, port: Int?) : String =  "$HTTPS"+"$ip:$port"+ AM_group_homes
    /**
     * 가정 목록 조회
     *
     */
    fun onGetGroupHomes(ip: String?, port: Int?, token: String?, callback: AmCallBack) {
        try {
            if(ip.isNullOrEmpty()) return
            // The token is the only query value.
            val params: List<Pair<String, String?>> = listOf(Pair("token", token))
            // AmApiUrlReqOnGetGroupHomes receives the reply.
            AM_group_homes_URL(ip, port).httpGet(params)
                    .responseString(AmApiUrlReqOnGetGroupHomes(callback))

        } catch (e: Exception) {
        }
    }


    // Builds and sends the HTTP requests for group homes, their rooms, the room order,
    // members and device accounts.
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
            // An empty host ends the call with no request and no callback.
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_homes_URL(amIP?:"", amPort)
            // The list is named header, but it is passed to httpPost as Fuel parameters, so the
            // token travels in the query string, not in an HTTP header.
            val header = listOf("token" to token)
            val jsonObj = JSONObject()
            jsonObj.put("homeName", homeName)
            jsonObj.put("homeAddress", homeAddress)
            // Each name becomes an object with one key. ["Kitchen", "Bed"] yields rooms
            // [{"roomName":"Kitchen"},{"roomName":"Bed"}], and an empty list yields an empty
            // array.
            val roomjsonArray = JSONArray()
            for (i in 0 until roomNameList.size) {
                val jsonObj2 = JSONObject()
                jsonObj2.put("roomName", roomNameList[i])
                roomjsonArray.put(jsonObj2)
            }
            // rooms is present in the body whether or not the list has entries.
            jsonObj.put("rooms", roomjsonArray)
            // The request runs asynchronously. A success passes the response body on with code 200,
            // and a failure passes only the status code.
            url.httpPost(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // Same silent return on an empty host as the other home calls.
            if (amIP.isNullOrEmpty()) return
            val url = AM_group_homes_URL(amIP?:"", amPort)
            val header = listOf("token" to token)
            val jsonObj = JSONObject()
            // The home to delete is named by homeID and homeDB in the body; the token is in the
            // query string.
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            // DELETE with a JSON body. A success body goes through onResponseStatus with 200, so
            // an error field inside it still reaches the callback as a code.
            url.httpDelete(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        } catch (e: Exception) {
        }
    }
    // Group
    private fun AM_group_home_URL(amIP: String, amPort: Int?): String {
        // Plain concatenation, so a null amPort appears in the URL as the text null.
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
            // For a GET, every value goes in the query string, so Fuel turns the Int homeID into
            // text: homeID 7 becomes homeID=7.
            val header = listOf("token" to token, "homeDB" to homeDB, "homeID" to homeID)
            // Success bodies go through onResponseStatus with 200, and failures pass only the
            // status code.
            url.httpGet(header).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // homeID and homeDB are sent every time, to pick the home.
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            // Only non-empty values are added, so the server gets just the fields being changed.
            // With both empty, the body holds only homeID and homeDB.
            if (!homeName.isNullOrEmpty()) {
                jsonObj.put("homeName", homeName)
            }
            if (!homeAddress.isNullOrEmpty()) {
                jsonObj.put("homeAddress", homeAddress)
            }
            // PUT to the single-home path, with the same reply routing as the read.
            url.httpPut(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // Unlike onSetGroupHome, the name is sent even when it is empty. A null name is
            // dropped by put, leaving only homeID and homeDB.
            jsonObj.put("homeName", homeName)
            // PUT to the single-home path that onSetGroupHome also uses.
            url.httpPut(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // Sent without an emptiness check, like the name in onSetGroupHomeName. A null address
            // drops the key.
            jsonObj.put("homeAddress", homeAddress)
            // The body is logged before sending. It holds no token.
            LOG.d("onSetGroupHomeAddress:" + jsonObj.toString())
            url.httpPut(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        } catch (e: Exception) {
        }
    }
    // Rooms of Group
    private fun AM_group_home_rooms_URL(amIP: String, amPort: Int?): String {
        // Rooms URL shared by GET, POST and DELETE.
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
            // homeDB and homeID select the home in the query string of the GET.
            val header = listOf("token" to token, "homeDB" to homeDB, "homeID" to homeID)
            // Success goes through onResponseStatus with 200, and failure passes only the status
            // code.
            url.httpGet(header).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // homeDB and homeID go at the top level, and the room object goes under the key room.
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            val jsonObj = JSONObject()
            // roomNameList!! throws on a null list, and the catch below then ends the call with no
            // request and no callback.
            for (i in 0 until roomNameList!!.size) {
                jsonObj.put("roomName", roomNameList[i])
            }
            requestObj.put("room", jsonObj)
            // POST to the rooms path. Reply routing matches the other home calls.
            url.httpPost(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            val roomsID = JSONArray()
            // Room IDs are copied in list order, so [3, 8] becomes "roomIDs":[3,8]. An empty list
            // sends an empty array.
            for (i in 0 until roomIDList.size) {
                roomsID.put(roomIDList[i])
            }
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            requestObj.put("roomIDs", roomsID)
            // DELETE with the ID list in the body and the token in the query.
            url.httpDelete(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            val url = AM_group_room_order_URL(amIP?:"", amPort)
            val header = listOf("token" to amToken)
            val requestObj = JSONObject()
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            val jsonArray = JSONArray()
            // The array keeps the order of roomIDList, and that order is what this call sets: [5,
            // 2, 9] becomes "orders":[5,2,9].
            for (i in 0 until roomIDList.size) {
                jsonArray.put(roomIDList[i])
            }
            requestObj.put("orders", jsonArray)
            // Logs the full request body before sending.
            LOG.d("onSetGroupRoomsOrder send: " + requestObj.toString())
            // PUT on the order path. Reply handling matches the other group calls.
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // roomID picks the room inside the home named by homeDB and homeID. roomName is the
            // new name and is dropped from the body if null.
            requestObj.put("roomID", roomID)
            requestObj.put("roomName", roomName)
            // PUT on the single-room path.
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        } catch (e: Exception) {
        }
    }
    // Members of User in Group Set
    private fun AM_group_home_members_URL(amIP: String, amPort: Int?): String {
        // Members URL: POST adds a member and DELETE removes one.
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
            // homeDB and homeID stay at the top level, while the member's details nest under
            // member.
            requestObj.put("homeDB", homeDB)
            requestObj.put("homeID", homeID)
            val jsonObj = JSONObject()
            // homeName and name travel inside the member object along with the member's country
            // code, name and auth. Null values are dropped.
            jsonObj.put("homeName", homeName)
            jsonObj.put("name", name)
            jsonObj.put("memberCountryCode", memberCountryCode)
            jsonObj.put("memberName", memberName)
            jsonObj.put("memberAuth", memberAuth)
            requestObj.put("member", jsonObj)
            // Logs the whole nested body before sending.
            LOG.d("onSetGroupHomeMembers send data:" + requestObj)
            // POST to the members path.
            url.httpPost(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // Unlike the add request, this body is flat: member and home identifiers sit side by
            // side with no nested member object.
            val jsonObj = JSONObject()
            jsonObj.put("memberDB", memberDB)
            jsonObj.put("memberID", memberID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("homeID", homeID)
            jsonObj.put("memberAccount", memberAccount)
            // DELETE to the same members path that the add request POSTs to.
            url.httpDelete(header).jsonBody(jsonObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        } catch (e: Exception) {
        }
    }
    // Member of User in Group Set
    private fun AM_group_member_URL(amIP: String, amPort: Int?): String {
        // Single-member URL shared by the three member PUT calls.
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
            // name and memberAuth are added only when non-empty. memberAccount, memberDB and
            // memberID are sent in every case to name the member.
            if (!name.isNullOrEmpty()) {
                jsonObj.put("name", name)
            }
            jsonObj.put("memberAccount", memberAccount)
            if (!memberAuth.isNullOrEmpty()) {
                jsonObj.put("memberAuth", memberAuth)
            }
            jsonObj.put("memberDB", memberDB)
            jsonObj.put("memberID", memberID)
            // The member object sits under member, beside homeDB and homeID.
            requestObj.put("member", jsonObj)
            // PUT on the single-member path.
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        } catch (e: Exception) {
        }
    }// Set Member of User Name
    /**
     * Writes only the member's name. Unlike onSetGroupMember, the name is sent even when empty,
     * and null drops the key.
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
            // The name sits in the member object with the three identifying fields.
            jsonObj.put("name", name)
            jsonObj.put("memberDB", memberDB)
            jsonObj.put("memberID", memberID)
            jsonObj.put("memberAccount", memberAccount)
            requestObj.put("member", jsonObj)
            // Logs the full body before sending.
            LOG.d("onSetGroupMemberName status: " + requestObj.toString())
            // PUT on the single-member path.
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        } catch (e: Exception) {
        }
    }// Set Member of User Auth
    /**
     * Writes only the member's auth. memberAuth is sent as given, and null drops the key.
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
            // The new auth value goes into the nested member object.
            jsonObj.put("memberAuth", memberAuth)
            jsonObj.put("memberDB", memberDB)
            jsonObj.put("memberID", memberID)
            requestObj.put("member", jsonObj)
            // PUT on the single-member path.
            url.httpPut(header).jsonBody(requestObj.toString()).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        } catch (e: Exception) {
        }
    }
    // User Device Account
    private fun AM_user_device_account_URL(amIP: String, amPort: Int?): String {
        // Device account URL. It takes a non-null host, which the callers' empty checks have
        // already smart-cast.
        return HTTPS + amIP + ":" + amPort + AM_user_device_account
    }

    /**
     * The device-list builders below take a nullable host, which would appear as the text null.
     * Their callers return first on null or empty.
     */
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
     * This builder has the same name as the path string AM_user_device_isbind. Inside the
     * body that name refers to the string, and in call position it refers to this function.
     */
    private fun AM_user_device_isbind(amIP: String?, amPort: Int?): String {
        return HTTPS + amIP + ":" + amPort + AM_user_device_isbind
    }
    /**
     * This builder is shared by onSetDeviceAlias. Like AM_user_device_isbind, it has the same name
     * as its path string.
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
        try {
            // Returns with no request and no callback on an empty host.
            if(amIP.isNullOrEmpty()) return
            val parameters = listOf(
                "token" to token
            )
            val jsonObj = JSONObject()
            // The device goes under ID, together with the home and room it is placed in. A null
            // deviceID or homeDB drops that key.
            jsonObj.put("ID", deviceID)
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("roomID", roomID)
            // Logs the body before sending.
            LOG.d("onAddDeviceAccount send data:" + jsonObj.toString())
            // Charsets.UTF_8 is passed to jsonBody explicitly. The reply goes to the handler built
            // by onAddDeviceAccountResponse.
            AM_user_device_account_URL(amIP, amPort)
                .httpPost(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onAddDeviceAccountResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Returns a Fuel response lambda that captures amCallBack.
     */
    private fun onAddDeviceAccountResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onAddDeviceAccountResponse data:" + data.toString())
                // The body must be a JSON object; otherwise the constructor throws a JSONException
                // inside this lambda.
                val jsonObj = JSONObject(data)
                // A body with no status key reaches no callback, since this check has no else
                // branch.
                if (jsonObj.has("status")) {
                    val status = jsonObj.getInt("status")
                    // Status 200 goes on through onResponseStatus, which may still replace it with
                    // an error field from the body. Any other value, such as 473, goes straight to
                    // the callback's onResponseStatus.
                    if(status == 200) onResponseStatus(200, data, amCallBack)
                    else {
                        amCallBack.onResponseStatus(status)
                    }
                }
            }, { error ->
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Removes devices from the account by sending their IDs as a JSON list in a DELETE.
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
            // Keeps the order of deviceIDs, so ["a", "b"] becomes "list":["a","b"]. An empty list
            // sends an empty array.
            deviceIDs.forEach { devID ->
                jsonArray.put(devID)
            }
            val jsonObj = JSONObject()
            jsonObj.put("list", jsonArray)
            // DELETE on the device account path, with the reply read by
            // onDelDeviceAccountResponse.
            AM_user_device_account_URL(amIP, amPort)
                .httpDelete(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onDelDeviceAccountResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Builds the reply lambda for device removal, capturing amCallBack.
     */
    private fun onDelDeviceAccountResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onDelDeviceAccountResponse data:" + data.toString())
                val jsonObj = JSONObject(data)
                // getInt throws when status is missing, whereas onAddDeviceAccountResponse first
                // checks has("status").
                val status = jsonObj.getInt("status")
                if(status == 200) onResponseStatus(200, data, amCallBack)
                else {
                    amCallBack.onResponseStatus(status)
                }
            }, { error ->
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Moves a device identified by its string ID into a room, using a PUT on the same device
     * account path that the add request POSTs to.
     */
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
            // The device goes under ID, together with the target home and room.
            jsonObj.put("ID", deviceId)
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("roomID", roomID)
            // PUT on the device account path, with the reply read by onAddDeviceToRoomResponse.
            AM_user_device_account_URL(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onAddDeviceToRoomResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * The body goes on with code 200 when the "status" value is 200; any other value is passed on as
     * the code, and a body without it throws. Transport errors are logged and their status code is
     * passed on.
     */
    private fun onAddDeviceToRoomResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, _, result ->
            result.fold({ data ->
                LOG.d("changeDeviceRoom: " + data.toString())
                val jsonObj = JSONObject(data)
                val status = jsonObj.getInt("status")
                if(status == 200) onResponseStatus(200, data, amCallBack)
                else {
                    amCallBack.onResponseStatus(status)
                }
            }, { error ->
                LOG.e("error:" + error.response.toString())
                // Fuel sets a status of -1 when no response arrived, which equals
                // ERROR_HTTP_CODE_UNREACHABLE.
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Same PUT as onAddDeviceToRoom, but the device is named by the integer devIdInt instead of
     * the string ID.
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
            // devIdInt replaces the ID key used by onAddDeviceToRoom.
            jsonObj.put("devIdInt", devIdInt)
            jsonObj.put("homeID", homeID)
            jsonObj.put("homeDB", homeDB)
            jsonObj.put("roomID", roomID)
            // PUT on the device account path, with the reply read by onAddDevIdIntToRoomResponse.
            AM_user_device_account_URL(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onAddDevIdIntToRoomResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Same handling as onAddDeviceToRoomResponse: a non-200 status value is passed on as the code,
     * and errors are logged and their status code passed on.
     */
    private fun onAddDevIdIntToRoomResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, _, result ->
            result.fold({ data ->
                LOG.d("onAddDevIdIntToRoomResponse: " + data.toString())
                val jsonObj = JSONObject(data)
                val status = jsonObj.getInt("status")
                if(status == 200) onResponseStatus(200, data, amCallBack)
                else {
                    amCallBack.onResponseStatus(status)
                }
            }, { error ->
                LOG.e("error:" + error.response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Lists all of the user's devices with a token-only GET.
     */
    fun onGetDeviceListAll(
        amIP: String?,
        amPort: Int,
        amToken: String?,
        amCallBack: AmCallBack) {
        try {
            if(amIP.isNullOrEmpty())return
            // The token is the only query value.
            val parameters = listOf("token" to amToken)
            // The reply goes to onGetDeviceListAllResponse.
            AM_user_device_list_all_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetDeviceListAllResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Passes the body on with a fixed code of 200. On error, only the status code of the error
     * response is passed on.
     */
    private fun onGetDeviceListAllResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { request, response, result ->
            result.fold({ data ->
                LOG.d("onGetDeviceListAllResponse status: $response.data")
                onResponseStatus(200, data, amCallBack)
            }, { error ->
                LOG.e("onGetDeviceListAllResponse error: " + response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Fetches the shared device list. The host parameter is named amDomain here but is used
     * exactly like amIP elsewhere.
     */
    fun sendShareDeviceList(
        amDomain: String?,
        amPort: Int,
        amToken: String?,
        amCallBack: AmCallBack) {
        try {
            if(amDomain.isNullOrEmpty()) return
            val parameters = listOf("token" to amToken)
            // GET on the shared list path, with the reply read by sendShareDeviceListResponse.
            AM_user_device_list_share_URL(amDomain, amPort)
                .httpGet(parameters)
                .responseString(sendShareDeviceListResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Data is forwarded only when the HTTP status is 200. Any other success status, and every
     * error, passes only the status code.
     */
    private fun sendShareDeviceListResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("deviceListShare status: ${response.statusCode} ")
                if (response.statusCode == 200) {
                    onResponseStatus(200, data, amCallBack)
                } else {
                    amCallBack.onResponseStatus(response.statusCode)
                }
            },{ error ->
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Lists the devices of one home. homeDB and homeID join the token in the query string.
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
            // GET on the device list path.
            AM_user_device_list_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetDeviceListResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Success passes the body on with a fixed 200, whatever the actual success status was.
     */
    private fun onGetDeviceListResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { request, response, result ->
            result.fold({ data ->
                LOG.d("onGetDeviceList status: " + response.toString())
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                LOG.e("onGetDeviceList error: " + response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * deviceID goes in the query string. The server's reply text is forwarded to the callback.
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
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                LOG.e("onGetDeviceIsbindResponse error: " + response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Renames a device with a PUT of ID and alias to the device info path.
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
            // A null alias drops the key, leaving only ID in the body.
            jsonObj.put("alias", alias)
            // Uses the builder named like the device-info path field.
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
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                LOG.e("changeDeviceAlias error:" + response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Sets the order of devices inside one room.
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
            // The device IDs keep the list order, so ["d1", "d2"] becomes "orders":["d1","d2"].
            for(index in deviceIDList.indices){
                orderArray.put(deviceIDList[index])
            }
            jsonObj.put("orders", orderArray)
            // Logs the body before sending.
            LOG.d("onSetGroupDevicesOrder: " + jsonObj.toString())
            // PUT on the device order path, with the reply read by onSetGroupDevicesOrderResponse.
            AM_user_device_order_URL(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onSetGroupDevicesOrderResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * On success, the reply body is passed on with code 200.
     */
    private fun onSetGroupDevicesOrderResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onSetGroupDevicesOrderResponse: $response")
                onResponseStatus(200, data, amCallBack)
            }, { error ->
                LOG.e("error:" + error.response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Downloads a file from a full URL given by the caller. No host check or HTTPS prefix is
     * applied.
     */
    fun onSendDownloadFile(
        headPicUrl: String,
        fileName: String?,
        amCallBack: AmCallBack) {
        try {
            // fileName!! throws on null before the request is sent, and the catch then ends the
            // call with no callback. response() hands the raw bytes, not a string, to
            // AmApiUrlReqOnSendDownloadFile.
            headPicUrl.httpGet()
                .response(AmApiUrlReqOnSendDownloadFile(fileName!!, amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Requests firmware info for one device by its integer ID.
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
            // GET on the firmware path, with the reply read by onSendGetFwInfoResponse.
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
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Overload of onSendGetFwInfo, chosen by its longer argument list. It also sends four version
     * strings.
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
            // The versions go under the short keys wifi, mcu, g_v and g_m.
            val parameters = listOf(
                "token" to amToken,
                "deviceID" to deviceID,
                "wifi" to wifiVersion,
                "mcu" to mcuVersion,
                "g_v" to gsmVersion,
                "g_m" to gmVersion
            )
            // Same path as the short overload, but the reply is read by
            // onSendGetFwInfoWithVersionsResponse.
            AM_user_device_fwinfo_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onSendGetFwInfoWithVersionsResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    private fun onSendGetFwInfoWithVersionsResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onSendGetFwInfoWithVersionsResponse: " + response.toString())
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                LOG.d("onSendGetFwInfoWithVersionsResponse: " + response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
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
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                LOG.e("onGetShareDevicesListResponse error: " + response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
            })
        }
    }

    /**
     * Same token-only GET as onGetShareDevicesList, but against the share/ccc path.
     */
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
            // The reply goes to onGetShareDevicesList3cResponse.
            AM_user_device_share_ccc_URL(amIP, amPort)
                .httpGet(parameters)
                .responseString(onGetShareDevicesList3cResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * On error, only the status code reaches the callback. The FuelError itself is discarded.
     */
    private fun onGetShareDevicesList3cResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onGetShareDevicesList3cResponse status: $data")
                onResponseStatus(200, data, amCallBack)
            },{ _ ->
                amCallBack.onResponseStatus(response.statusCode)
            })
        }
    }

    /**
     * Shares a device with another user, identified by country code and name.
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
            // The body names the device by devIdInt, the owner by ownerDB and ownerID, and the
            // target by memberCountryCode and memberName, plus a nickname and an auth value.
            jsonObj.put("devIdInt", devIdInt)
            jsonObj.put("ownerDB", ownerDB)
            jsonObj.put("ownerID", ownerID)
            jsonObj.put("memberCountryCode", memberCountryCode)
            jsonObj.put("memberName", memberName)
            jsonObj.put("usernick", usernick)
            jsonObj.put("auth", auth)
            // Logs the whole body before sending.
            LOG.d("onSendSetDeviceShare status: " + jsonObj.toString())
            // POST on the share path, with the reply read by onSendSetDeviceShareResponse.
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
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                LOG.e("onSendSetDeviceShareResponse error:" + response.toString())
                amCallBack.onResponseStatus(error.response.statusCode)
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

    /**
     * On failure, this handler reads the status from the outer response parameter rather than from
     * the error object.
     */
    private fun onGetUserSharedDeviceResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("onGetUserSharedDeviceResponse status: " + response.toString())
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                amCallBack.onResponseStatus(response.statusCode)
            })
        }
    }

    /**
     * Renames a share owner.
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
            // The key ownerid is lowercase in the body, and name carries nikeName as the parameter
            // is spelled.
            jsonObj.put("ownerid", ownerId)
            jsonObj.put("name", nikeName)
            LOG.d("sendChangeShareUserAlias data: " + jsonObj.toString())
            // PUT on the shared-owner path.
            AM_user_shared_owner_URL(amIP, amPort)
                .httpPut(parameters)
                .jsonBody(jsonObj.toString(), Charsets.UTF_8)
                .responseString(onSetShareAliasResponse(amCallBack))
        } catch (e: Exception) {

        }
    }

    /**
     * Like onGetUserSharedDeviceResponse, the failure code comes from the response parameter.
     */
    private fun onSetShareAliasResponse(amCallBack: AmCallBack): (Request, Response, Result<String, FuelError>) -> Unit {
        return { _, response, result ->
            result.fold({ data ->
                LOG.d("sendChangeShareUserAlias status: " + response.toString())
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                amCallBack.onResponseStatus(response.statusCode)
            })
        }
    }

    /**
     * devIdInt is sent as a query parameter for a GET. On failure, the caller receives the
     * status code, not an error body.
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
                onResponseStatus(200, data, amCallBack)
            },{ error ->
                LOG.e("onGetDeviceShareUserResponse error: " + response.toString())
                amCallBack.onResponseStatus(response.statusCode)
            })
        }
    }

    // Builds and sends the device share, alarm, notification, email, product and push token
    // requests to the AM server.
    // 删除分享设备用户 For Delete Device Share User
    fun sendDelShareUser(amIP: String?, amPort: Int, token: String?, devIdInt: Int, userId: Int,
                         userDB: String?, amCallBack: AmCallBack) {
        // Only exceptions thrown while building or queuing the request are swallowed here; network
        // and HTTP failures arrive later through result.fold and go to amCallBack.onResponseStatus
        // with the status code.
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to token)
            val data = JSONObject()
            // The share user is named by memberDB and memberID, taken from the userDB and userId
            // arguments, and the device by devIdInt.
            data.put("devIdInt", devIdInt)
            data.put("memberDB", userDB)
            data.put("memberID", userId)
            LOG.d("sendDelShareUser data: ${data.toString()}")
            // DELETE on the same share path that onSendSetDeviceShare POSTs to.
            AM_user_device_share_URL(amIP, amPort).httpDelete(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // The new nickname goes under usernick, the key onSendSetDeviceShare uses for the
            // initial nickname.
            data.put("usernick", alias)
            LOG.d("sendChangeShareUserAlias data: ${data.toString()}")
            // PUT on the share path. Success passes through onResponseStatus with 200.
            AM_user_device_share_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // The new value goes under auth, the same key onSendSetDeviceShare uses.
            data.put("auth", auth)
            LOG.d("sendChangeShareUserAuth data: ${data.toString()}")
            // PUT on the share path, the same one the nickname change uses.
            AM_user_device_share_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 删除警报信息 For Del Cloud Alarm
    private fun AM_message_list_alarm_device_URL(amIP: String?, amPort: Int?): String {
        // Template form of the same HTTPS + host + ":" + port + path joining.
        return "$HTTPS$amIP:$amPort${AM_message_list_alarm_device}"
    }

    /**
     * Deletes alarm messages by ID.
     */
    fun onDelCloudAlarm(amIP: String?, amPort: Int, token: String?, alarmIDs: ArrayList<Int>,
                        amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to token)
            val data = JSONObject()
            val array = JSONArray()
            // IDs keep their order, so [11, 12] becomes "list":[11,12].
            for (item in alarmIDs) {
                array.put(item)
            }
            data.put("list", array)
            LOG.d("onDelCloudAlarm data: ${data.toString()}")
            // DELETE here. onGetAlarmHistory POSTs to this same path to read alarms.
            AM_message_list_alarm_device_URL(amIP, amPort).httpDelete(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取警报列表 For On Message Alarm
    private fun AM_message_list_alarm_index_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_message_list_alarm_index"
    }

    /**
     * Reads the alarm index with a token-only GET.
     */
    fun onMessageAlarm(amIP: String?, amPort: Int, amToken: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)

            // Success goes through onResponseStatus with 200, and failure passes only the status
            // code.
            AM_message_list_alarm_index_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 读取用户推送通知设置 For On App Notification
    private fun AM_user_config_URL(amIP: String?, amPort: Int?): String {
        // Config URL, read here and also written by onAppSetNotification and
        // onSetWeChatNotification.
        return "$HTTPS$amIP:$amPort${AM_user_config}"
    }

    /**
     * Reads the user's push settings with a token-only GET.
     */
    fun onAppNotification(amIP: String?, amPort: Int, amToken: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)

            // GET on the config path.
            AM_user_config_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // All three switches are strings and are sent together. A null one is dropped from the
            // body.
            data.put("msgPushEn", msgPushEn)
            data.put("emailEn", emailEn)
            data.put("notifyEn", notifyEn)
            LOG.d("onAppSetNotification data: ${data.toString()}")

            // PUT on the same config path the read uses.
            AM_user_config_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    private fun AM_message_list_home_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_message_list_home}"
    }

    /**
     * Pages through home messages.
     */
    fun onGetMessageNotification(amIP: String?, amPort: Int, amToken: String?, lastId: Int,
                                 pageSize: Int, random: Int, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // The paging values go in the query string with the token, so lastId 0 and pageSize 20
            // become lastId=0&pageSize=20.
            val param = listOf("token" to amToken, "lastId" to lastId,
                    "pageSize" to pageSize, "random" to random)

            // GET on the home message path.
            AM_message_list_home_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取邮箱列表信息
    private fun AM_user_email_list_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_user_email_list}"
    }

    /**
     * Lists the user's email addresses with a token-only GET.
     */
    fun getUserEmailList(amIP: String?, amPort: Int, amToken: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)

            // GET on the email list path.
            AM_user_email_list_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 设置邮箱信息
    private fun AM_user_email_URL(amIP: String?, amPort: Int?): String {
        // Email URL, shared by POST, PUT and DELETE.
        return "$HTTPS$amIP:$amPort${AM_user_email}"
    }

    /**
     * Adds an email address confirmed by a code.
     */
    fun setUserEmail(amIP: String?, amPort: Int, amToken: String?, email: String?,
                     code: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // The code goes in the query string with the token, while the address goes in the JSON
            // body.
            val param = listOf("token" to amToken, "code" to code)
            val data = JSONObject()
            data.put("email", email)
            LOG.d("setUserEmail status: ${data.toString()}")

            // POST on the email path.
            AM_user_email_URL(amIP, amPort).httpPost(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // The switch travels under the short key en, together with the address.
            data.put("en", enable)
            LOG.d("setEmailPush msg: ${data.toString()}")

            // PUT on the same email path.
            AM_user_email_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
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
            // The address to remove is the only body field.
            data.put("email", email)
            LOG.d("delUserEmail status: ${data.toString()}")

            // DELETE on the same email path.
            AM_user_email_URL(amIP, amPort).httpDelete(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 设置 单个设备报警 设置
    private fun AM_user_device_account_alarmEn_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_user_device_account_alarmEn}"
    }

    /**
     * Turns alarm pushes for one device on or off.
     */
    fun setDeviceAlarm(amIP: String?, amPort: Int, amToken: String?, devIdInt: Int,
                       enable: Int, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            data.put("devIdInt", devIdInt)
            // The Int switch goes under pushEn, next to devIdInt.
            data.put("pushEn", enable)
            LOG.d("setDeviceAlarm msg: ${data.toString()}")

            // PUT on the alarmEn path.
            AM_user_device_account_alarmEn_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    private fun AM_user_device_account_hmodeEn_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort${AM_user_device_account_hmodeEn}"
    }

    /**
     * Sets the hmodeEn flag for one device.
     */
    fun setDeviceHmodeEn(amIP: String?, amPort: Int, amToken: String?, devIdInt: Int,
                         enable: Int, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            data.put("devIdInt", devIdInt)
            // The flag is also sent under pushEn, so only the path tells this request apart from
            // setDeviceAlarm.
            data.put("pushEn", enable)
            LOG.d("setDeviceHmode msg: ${data.toString()}")

            // PUT on the hmodeEn path.
            AM_user_device_account_hmodeEn_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    private fun AM_user_email_code_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_user_email_code"
    }


    /**
     * Requests an email verification code.
     */
    fun sendGetEmailCode(amIP: String?, amPort: Int, amToken: String?,
                         email: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // The address goes in the query string, not in a body.
            val param = listOf("token" to amToken, "email" to email)

            // GET on the email code path.
            AM_user_email_code_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取设备事件列表 For Get Product Event
    private fun AM_product_event_URL(amIP: String?, amPort: Int?): String {
        // The event path ends in a slash, so the query is appended right after it.
        return "$HTTPS$amIP:$amPort$AM_product_event"
    }

    /**
     * Reads product events for one product id.
     */
    fun getProductEvent(amIP: String?, amPort: Int, amToken: String?, productid: Int,
                        tagTime: Int, lang: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // tagTime goes under the query key TAG, with productid and lang.
            val param = listOf("token" to amToken, "productid" to productid,
                    "TAG" to tagTime, "lang" to lang)

            // GET on the product event path.
            AM_product_event_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取某公司所有产品 For Get Product Company All
    private fun AM_product_company_all_URL(amIP: String?, amPort: Int?): String {
        // Company product list URL, also ending in a slash.
        return "$HTTPS$amIP:$amPort$AM_product_company_all"
    }

    fun getProductCompanyAll(amIP: String?, amPort: Int, amToken: String?, cid: Int,
                             tagTime: Int, lang: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // cid picks the company; TAG and lang are sent as for product events.
            val param = listOf("token" to amToken, "cid" to cid,
                    "TAG" to tagTime, "lang" to lang)

            // GET on the company product path.
            AM_product_company_all_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    // 获取产品配置 For Get Product Config
    private fun AM_product_config_URL(amIP: String?, amPort: Int?): String {
        // Product config URL, also ending in a slash.
        return "$HTTPS$amIP:$amPort$AM_product_config"
    }

    fun getProductConfig(amIP: String?, amPort: Int, amToken: String?, productid: Int,
                         tagTime: Int, lang: String?, amCallBack: AmCallBack) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            // Same query shape as getProductEvent: token, productid, TAG and lang.
            val param = listOf("token" to amToken, "productid" to productid,
                    "TAG" to tagTime, "lang" to lang)

            // GET on the product config path.
            AM_product_config_URL(amIP, amPort).httpGet(param)
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    /**
     * Push token URL.
     */
    private fun AM_user_pushtoken_URL(amIP: String?, amPort: Int?): String {
        return "$HTTPS$amIP:$amPort$AM_user_pushtoken"
    }

    /**
     * Registers the device's push token with the server.
     */
    fun setAppPushToken(amIP: String?, amPort: Int, amToken: String?, uuid: String?, pushToken: String?,
                        appVer: String?, amCallBack: AmCallBack
    ) {
        try {
            if (amIP.isNullOrEmpty()) {
                return
            }
            val param = listOf("token" to amToken)
            val data = JSONObject()
            // The push token goes under the short key pushT, next to uuid and appVer.
            data.put("pushT", pushToken)
            data.put("uuid", uuid)
            data.put("appVer", appVer)
            LOG.d("setAppPushToken msg: ${data.toString()}")

            // PUT with amToken in the query string, separate from pushToken in the body.
            AM_user_pushtoken_URL(amIP, amPort).httpPut(param)
                    .jsonBody(data.toString())
                    .responseString { _, _, result ->
                        result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
                    }
        } catch (e: Exception) {
        }
    }

    /**
     * Cloud device URL.
     */
    private fun AM_CVS_DEVICES_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_DEVICES
    }
    /**
     * Reads cloud device orders with a token-only GET.
     */
    fun GetCloudDeviceOrder(amIP: String?, amPort:Int, amToken: String?, amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_DEVICES_URL(amIP, amPort)
            var parameters = listOf("token" to amToken)
            // GetCloudDeviceOrderHandler receives the reply along with amCallBack.
            Url.httpGet(parameters).responseString(
                    GetCloudDeviceOrderHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Cloud plans URL.
     */
    private fun AM_CVS_PLANS_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_PLANS
    }
    /**
     * Reads cloud plans in a given language.
     */
    fun GetCloudPlans(amIP: String?, amPort:Int, amToken: String?, lang:String?, amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_PLANS_URL(amIP, amPort)
            var parameters = listOf("token" to amToken, "lang" to lang)
            // GetCloudPlansHandler receives the reply.
            Url.httpGet(parameters).responseString(
                    GetCloudPlansHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Cloud orders list URL.
     */
    private fun AM_CVS_ORDERS_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_ORDERS
    }
    /**
     * Reads all cloud orders in a given language.
     */
    fun GetCloudAllOrder(amIP: String?, amPort:Int, amToken: String?, lang: String?, amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_ORDERS_URL(amIP, amPort)
            var parameters = listOf("token" to amToken, "lang" to lang)
            // GetCloudAllOrderHandler receives the reply.
            Url.httpGet(parameters).responseString(
                    GetCloudAllOrderHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Single-order URL, shared by delete, create and update.
     */
    private fun AM_CVS_ORDER_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_ORDER
    }
    /**
     * Deletes one cloud order.
     */
    fun sendDelCouldOrders(amDomain: String?, amPort: Int, amToken: String?,
                           orderId: Int, amCallBack: AmCallBack) {
        if (amDomain.isNullOrEmpty())
            return
        val amUrl: String = AM_CVS_ORDER_URL(amDomain, amPort)
        var parameters = listOf("token" to amToken)
        var jsonObj = JSONObject()
        // orderId is the only body field; the token goes in the query string.
        jsonObj.put("orderId", orderId)

        // DelCouldOrdersCallback receives the DELETE reply.
        amUrl
                .httpDelete(parameters)
                .jsonBody(jsonObj.toString())
                .responseString(DelCouldOrdersCallback(amCallBack))
    }

    /**
     * Creates a cloud order.
     */
    fun sendPostOrder(amIP: String?, amPort:Int, amToken: String?, planName:String?, deviceId:Int,
                      deviceName:String?, discountId: Int, payMethod:Int, planId:Int, lang: String?,
                      amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_ORDER_URL(amIP, amPort)
            // lang joins the token in the query string.
            var parameters = listOf("token" to amToken, "lang" to lang)
            var jsonObj = JSONObject()
            // The plan name goes under PlanName with a capital P, unlike the other keys. A null
            // planName or deviceName drops its key.
            jsonObj.put("PlanName",planName)
            jsonObj.put("deviceId",deviceId)
            jsonObj.put("deviceName",deviceName)
            jsonObj.put("discountId",discountId)
            jsonObj.put("payMethod",payMethod)
            jsonObj.put("planId",planId)
            LOG.d("setUserEmail status: " + jsonObj.toString())

            // SendPostOrderHandler receives the POST reply.
            Url.httpPost(parameters)
                    .jsonBody(jsonObj.toString())
                    .responseString(SendPostOrderHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * Changes the payment method of an existing order.
     */
    fun sendPutOrder(amIP: String?, amPort:Int, amToken: String?, orderId: Int, payMethod:Int,
                     amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_ORDER_URL(amIP, amPort)
            var parameters = listOf("token" to amToken)
            var jsonObj = JSONObject()
            // orderId names the order, and payMethod is the new Int value.
            jsonObj.put("orderId",orderId)
            jsonObj.put("payMethod",payMethod)
            LOG.d("setUserEmail status: " + jsonObj.toString())

            // SendPutOrderHandler receives the PUT reply.
            Url.httpPut(parameters)
                    .jsonBody(jsonObj.toString())
                    .responseString(SendPutOrderHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * Payment check URL.
     */
    private fun AM_CVS_ORDER_PAY_CHECK_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_CVS_ORDER_PAY_CHECK
    }

    /**
     * Checks the payment state of an order.
     */
    fun sendGetPayStatus(amIP: String?, amPort:Int, amToken: String?, orderId: Int,
                         amCallBack: AmCallBack){
        try {
            if (amIP.isNullOrEmpty())
                return
            val Url = AM_CVS_ORDER_PAY_CHECK_URL(amIP, amPort)
            // orderId goes in the query string of the GET.
            var parameters = listOf("token" to amToken, "orderId" to orderId)

            // SendGetPayStatusHandler receives the reply.
            Url.httpGet(parameters).responseString(
                    SendGetPayStatusHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Scene config URL.
     */
    private fun AM_Smart_scene_config_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_scene_config
    }
    /**
     * Reads the scene configuration for a company id and a language.
     */
    fun sendGetSceneConfig(amDomain: String?, amPort: Int, amToken: String?,lang:String?, cid:Int,
                           amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_config_URL(amDomain, amPort)
            // lang and cid go in the query string with the token.
            var parameters = listOf("token" to amToken, "lang" to lang, "cid" to cid)

            // SendGetSceneConfigHandler receives the reply.
            Url.httpGet(parameters).responseString(
                    SendGetSceneConfigHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Scene setting URL, used by four methods.
     */
    private fun AM_Smart_scene_setting_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_scene_setting
    }
    /**
     * Reads one scene by sceneId.
     */
    fun sendGetSceneSetting(amDomain: String?, amPort: Int, amToken: String?,
                            sceneId: String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_URL(amDomain, amPort)
            // sceneId is a non-null String and goes in the query string.
            var parameters = listOf("token" to amToken, "sceneId" to sceneId)

            // SendGetSceneSettingHandler receives the reply.
            Url.httpGet(parameters).responseString(
                    SendGetSceneSettingHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Updates a scene from JSON text the caller has already built.
     */
    fun sendPutSceneSetting(amDomain: String?, amPort: Int, amToken: String?,
                            msg : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)
            // The caller's text is logged in full.
            LOG.d("sendPutSceneSetting msg: " + msg)
            // The text is sent as given, since jsonBody does not check that it is valid JSON.
            // SendPutSceneSettingHandler receives the reply.
            Url.httpPut(parameters)
                    .jsonBody(msg)
                    .responseString(SendPutSceneSettingHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * Creates a scene from caller JSON text.
     */
    fun sendPostSceneSetting(amDomain: String?, amPort: Int, amToken: String?,
                             msg : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            // SendPostSceneSettingHandler receives the POST reply.
            Url.httpPost(parameters)
                    .jsonBody(msg)
                    .responseString(SendPostSceneSettingHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * All-scenes URL.
     */
    private fun AM_Smart_scene_setting_all_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_scene_setting_all
    }
    /**
     * Lists every scene of one home.
     */
    fun sendGetSceneSettingAll(amDomain: String?, amPort: Int, amToken: String?,
                               homeID: Int, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_all_URL(amDomain, amPort)
            // The query key is homeId with a lowercase d, although the argument is homeID.
            var parameters = listOf("token" to amToken, "homeId" to homeID)

            // SendGetSceneSettingAllHandler receives the reply.
            Url.httpGet(parameters).responseString(
                    SendGetSceneSettingAllHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Deletes a scene by sceneId, with no JSON body.
     */
    fun sendDeleteSceneSetting(amDomain: String?, amPort: Int, amToken: String?, sceneId: String?,
                               amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_URL(amDomain, amPort)
            // A null sceneId is accepted here, unlike the non-null one in sendGetSceneSetting.
            var parameters = listOf("token" to amToken, "sceneId" to sceneId)

            // DeleteSceneSettingCallback receives the reply.
            Url.httpDelete(parameters).responseString(
                    DeleteSceneSettingCallback(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Association setting URL, used by four methods.
     */
    private fun AM_Smart_assoc_setting_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_assoc_setting
    }
    /**
     * Reads one association by assocId.
     */
    fun sendGetAssocSetting(amDomain: String?, amPort: Int, amToken: String?,
                            assocId: String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_URL(amDomain, amPort)
            // assocId goes in the query string with the token.
            var parameters = listOf("token" to amToken, "assocId" to assocId)

            // GetAssocSettingCallback receives the reply.
            Url.httpGet(parameters).responseString(
                    GetAssocSettingCallback(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Updates an association from caller JSON text.
     */
    fun sendPutAssocSetting(amDomain: String?, amPort: Int, amToken: String?,
                            body : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            // SendPutAssocSettingHandler receives the PUT reply.
            Url.httpPut(parameters)
                    .jsonBody(body)
                    .responseString(SendPutAssocSettingHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * Association enable URL.
     */
    private fun AM_Smart_assoc_setting_enable_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_assoc_enable_setting
    }

    /**
     * Switches an association on or off, using caller JSON text.
     */
    fun sendPutAssocSettingEnable(amDomain: String?, amPort: Int, amToken: String?,
                            body : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_enable_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            // The caller's body is logged in full.
            LOG.d("sendPutAssocSettingEnable msg: " + body)
            // SendPutAssocSettingEnableHandler receives the PUT reply.
            Url.httpPut(parameters)
                    .jsonBody(body)
                    .responseString(SendPutAssocSettingEnableHandler(amCallBack))

        }catch (e: Exception){}
    }

    /**
     * Creates an association from caller JSON text.
     */
    fun sendPostAssocSetting(amDomain: String?, amPort: Int, amToken: String?,
                             msg : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            // SendPostAssocSettingHandler receives the POST reply.
            Url.httpPost(parameters)
                    .jsonBody(msg)
                    .responseString(SendPostAssocSettingHandler(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * All-associations URL.
     */
    private fun AM_Smart_assoc_setting_all_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_assoc_setting_all
    }
    /**
     * Lists every association of one home.
     */
    fun sendGetAssocSettingAll(amDomain: String?, amPort: Int, amToken: String?,
                               homeID: Int, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_all_URL(amDomain, amPort)
            // As with scenes, the home goes under the query key homeId.
            var parameters = listOf("token" to amToken, "homeId" to homeID)

            // GetAssocSettingAllCallback receives the reply.
            Url.httpGet(parameters).responseString(
                    GetAssocSettingAllCallback(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Deletes an association by assocId, with no JSON body.
     */
    fun sendDeleteAssocSetting(amDomain: String?, amPort: Int, amToken: String?, assocId: String?,
                               amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_assoc_setting_URL(amDomain, amPort)
            // assocId goes in the query string with the token.
            var parameters = listOf("token" to amToken, "assocId" to assocId)

            // DeleteAssocSettingCallback receives the reply.
            Url.httpDelete(parameters).responseString(
                    DeleteAssocSettingCallback(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * Device exec URL.
     */
    private fun AM_Smart_device_exec_URL(amIP: String, amPort:Int?): String{
        return HTTPS + amIP + ":" +  amPort + AM_Smart_device_exec
    }
    /**
     * Sends a device control request to the smart exec path, with caller JSON.
     */
    fun sendCtrlSet(amDomain: String?, amPort: Int, amToken: String?,
                    body : String, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_device_exec_URL(amDomain, amPort)
            var parameters = listOf("token" to amToken)

            // CtrlSetCallback receives the PUT reply.
            Url.httpPut(parameters)
                    .jsonBody(body)
                    .responseString(CtrlSetCallback(amCallBack))
        }catch (e: Exception){}
    }

    /**
     * lang is accepted but not placed in the URL. sendGetSceneTemplates passes it as a query
     * parameter instead.
     */
    private fun AM_Smart_scene_setting_templates_URL(amIP: String, amPort:Int?, lang:String?): String{
        var url = HTTPS + amIP + ":" + amPort + AM_Smart_scene_setting_templates
        return url
    }
    /**
     * Reads scene templates in a given language.
     */
    fun sendGetSceneTemplates(amDomain: String?, amPort: Int, amToken: String?,
                              lang:String?, amCallBack: AmCallBack){
        try {
            if (amDomain.isNullOrEmpty())
                return
            val Url = AM_Smart_scene_setting_templates_URL(amDomain, amPort, lang)
            // lang reaches the server only through this parameter list.
            var parameters = listOf("token" to amToken, "lang" to lang)

            // SendGetSceneTemplatesHandler receives the reply.
            Url.httpGet(parameters).responseString(
                    SendGetSceneTemplatesHandler(
                            amCallBack
                    )
            )
        }catch (e: Exception){}
    }

    /**
     * As with the scene-template builder, lang is accepted here but the URL does not include it.
     */
    private fun AM_Smart_assoc_setting_templates_URL(amIP: String, amPort:Int?, lang:String?): String{
        var url = HTTPS + amIP + ":" + amPort + AM_Smart_assoc_setting_templates
        return url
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
        // Returns with no request and no callback on an empty host.
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            // token and lang are the query values.
            val data = listOf(
                "token" to amToken,
                "lang" to lang
            )
            // The reply goes straight to onResponse with the HTTP status and the body, skipping
            // onResponseStatus. On failure component1() is null, so a 500 arrives as
            // onResponse(500, null).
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
        // 443 give HTTPS + "a.b:443" + the path.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_Message_bookmark)
    }

    /**
     * Marks or unmarks one cloud message as a bookmark.
     */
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
            // id names the message, and enable is the Int switch.
            json.put("id", id)
            json.put("enable", enable)
            LOG.d("onSetBookMark status: ".plus(json.toString()))
            // PUT on the bookmark path. The raw status and body go to onResponse.
            AM_Message_bookmark_URL(amDomain, amPort).httpPut(data)
                .jsonBody(json.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * Device status URL.
     */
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
        // Returns with no request and no callback on an empty host.
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            // devIdInt is a String here, unlike the Int used by most device calls, and goes in the
            // query string as given.
            val data = listOf(
                "token" to amToken,
                "devIdInt" to devIdInt
            )
            // The raw status and body go to onResponse, without error-field mapping.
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
        // App data URL, shared by both read and both write overloads.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_User_app_data)
    }

    /**
     * Reads one app data entry by key.
     */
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
            // The raw status and body go to onResponse.
            AM_User_app_data_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * Stores app data under a plain key.
     */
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
            // put writes into the caller's appData object, so after this call the caller's object
            // holds the key too.
            appData.put("key", key)
            // Logged at error level, after the key has been added.
            LOG.e("sendSetAppData : ".plus(appData.toString()))
            // POST with the token in the query string. The raw status and body go to onResponse.
            AM_User_app_data_URL(amIP, amPort).httpPost(data)
                .jsonBody(appData.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * Overload that scopes the key to a user and a home.
     */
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
            // The stored key joins the parts with underscores: key "layout", userID "42" and
            // homeID 7 give "layout_42_7".
            val key1 = StringBuilder().append(key).append("_").append(userID).append("_").append(homeID).toString()
            val data = listOf(
                "token" to amToken,
                "key" to key1
            )
            // GET with the composite key. The raw status and body go to onResponse.
            AM_User_app_data_URL(amDomain, amPort).httpGet(data)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * Write overload with the same user-and-home scoping as the read above.
     */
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
            // Logged before the key is added, so the logged data lacks it.
            LOG.d("sendSetAppData : ".plus(appData.toString()))
            // Builds the same key as the read overload does for the same three values. The key is
            // written into the caller's appData object.
            appData.put("key", StringBuilder().append(key).append("_").append(userID).append("_").append(homeID).toString())
            // POST on the app data path.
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
            // Full outside URL; HTTPS and the host settings do not apply.
            val url1 = AM_GoogleAddress
            // The coordinates are joined as text, so latitude 37.5 and longitude 127.0 give latlng
            // "37.5,127.0". The language is fixed to EN.
            val data = listOf(
                "latlng" to latitude.toString().plus(",").plus(longitude),
                "language" to "EN",
                "key" to appKey
            )
            // The key pair is filtered out before logging.
            LOG.d("sendGoogleAddress data ".plus(data.filter { it.first != "key" }))
            // The raw status and body go to onResponse.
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
        // Brochure list URL, ending in a slash.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_product_brochure_list)
    }

    /**
     * Reads optional accessory info for a region, a language and an app id.
     */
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
            // region and language are non-null Strings, while appid may be null.
            val data = listOf(
                "token" to amToken,
                "region" to region,
                "lang" to language,
                "appid" to appid
            )
            // The token pair is filtered out before logging, so only region, lang and appid
            // appear.
            LOG.d("sendOptionalAccess data ".plus(data.filter { it.first != "token" }))
            // The raw status and body go to onResponse.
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
        // Current sweeper map URL.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_device_map_current)
    }

    /**
     * Reads the latest sweeper map for one device.
     */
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
            // The device goes under devUUID, taken from devId.
            val data = listOf(
                "token" to amToken,
                "devUUID" to devId
            )
            LOG.d("sendGetSweeperCurrentMap data ".plus(data.filter { it.first != "token" }))
            // The raw status and body go to onResponse.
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
        // Sweeper map URL.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_device_map)
    }

    /**
     * Reads one sweeper map by device and map id.
     */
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
            // Both the device and the map id go in the query string.
            val data = listOf(
                "token" to amToken,
                "devIdInt" to devIdInt,
                "mapid" to mapid
            )
            LOG.d("onGetSweeperMap data ".plus(data.filter { it.first != "token" }))
            // The raw status and body go to onResponse.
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
        // Sweeper cleaning records URL.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_device_records_clean)
    }

    /**
     * Reads cleaning records for one device.
     */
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
            // devIdInt is the only value besides the token.
            val data = listOf(
                "token" to amToken,
                "devIdInt" to devIdInt
            )
            LOG.d("sendGetSweeperRecords data ".plus(data.filter { it.first != "token" }))
            // The raw status and body go to onResponse.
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
        // Only 200 goes through the body check. Any other status reaches the callback's
        // onResponseStatus with no body.
        if (status == 200) {
            LOG.d("onResponseStatus status: ".plus(status).plus(" mData: ").plus(mData))
            // The text test filters before parsing: a body without the word error is passed on
            // untouched, and parsing happens only when the word appears somewhere.
            if (mData != null && mData.contains("error")) {
                // The body must then be a JSON object. Text that contains error but is not one
                // makes the constructor throw, and no callback is made here.
                val json = JSONObject(mData)
                // A body like {"msg":"no error"} passes the text test but has no error key, so it
                // is delivered with 200.
                if (json.has("error")) {
                    // A body {"error":465,...} is delivered as onResponse(465, body), so callers
                    // can compare the code with constants such as ERROR_TOKEN_INVALID. The
                    // original 200 is not passed on.
                    amCallBack.onResponse(json.getInt("error"), mData)
                } else {
                    amCallBack.onResponse(status, mData)
                }
            } else {
                amCallBack.onResponse(status, mData)
            }
        } else {
            // Non-200 values come from callers that already have only a code, so no body is
            // forwarded.
            amCallBack.onResponseStatus(status)
        }
    }

    /**
     * 第三方授权 拉取子账户
     */
    private fun AM_3C_user_subaccount_list_URL(amIP: String, amPort: Int?): String {
        // Subaccount list URL.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount_list)
    }

    /**
     * Lists subaccounts with a token-only GET.
     */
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
            // The filter removes the only pair, so the log shows an empty list.
            LOG.d("get3cAccountList data ".plus(data.filter { it.first != "token" }))
            // The raw status and body go to onResponse.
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
        // Subaccount URL, shared by create (POST), delete (DELETE) and auth read (GET).
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount)
    }

    /**
     * Creates a subaccount with a password and one role flag.
     */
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
            // roles is a nested object holding only passwordAuth, so passwordAuth 1 gives
            // "roles":{"passwordAuth":1}.
            val json1 = JSONObject()
            json1.put("passwordAuth", passwordAuth)
            json.put("roles", json1)
            // The copy is made by parsing the text again, so removing the password from it leaves
            // the request body intact.
            val logJson = JSONObject(json.toString())
            logJson.remove("password")
            LOG.d("get3cAccountPost data: ".plus(logJson.toString()))
            // POST with the full body, password included. The raw status and body go to
            // onResponse.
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
        // Subaccount bind URL.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount_bind)
    }

    /**
     * Binds an existing account as a subaccount.
     */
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
            // Same nested roles object as the create request, but no password is sent.
            val json1 = JSONObject()
            json1.put("passwordAuth", passwordAuth)
            json.put("roles", json1)
            // The whole body is logged, since it holds no password.
            LOG.d("send3cAccountBindPost data: ".plus(json.toString()))
            // The raw status and body go to onResponse.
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
        // Subaccount password URL.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount_password)
    }

    /**
     * Sets a new password for one subaccount.
     */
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
            // The subaccount goes under subuser, taken from userid.
            json.put("subuser", userid)
            json.put("password", newPwd)
            // The password is removed from a separately parsed copy, which is used for logging
            // only.
            val logJson = JSONObject(json.toString())
            logJson.remove("password")
            LOG.d("get3cAccountPost data: ".plus(logJson.toString()))
            // PUT with the password in the body. The raw status and body go to onResponse.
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
        // Subaccount roles URL.
        return HTTPS.plus(amIP).plus(":").plus(amPort).plus(AM_3C_user_subaccount_roles)
    }

    /**
     * Sets the passwordAuth right of one subaccount.
     */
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
            // The right's name is fixed to passwordAuth, so this method sets only that one right.
            // rightval carries the Int passed in.
            json.put("rightname", "passwordAuth")
            json.put("rightval", passwordAuth)
            LOG.d("get3cAccountPost data: ".plus(json.toString()))
            // The raw status and body go to onResponse.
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
        // Returns with no request and no callback on an empty host.
        try {
            if (amDomain.isNullOrEmpty()) {
                return
            }
            val data = listOf("token" to amToken)
            val json = JSONObject()
            // subuser is the only body field.
            json.put("subuser", subuser)
            LOG.d("set3cDelAccount data: ".plus(json.toString()))
            // DELETE on the same subaccount path that send3cAccountPost POSTs to.
            AM_3C_user_subaccount_URL(amDomain, amPort).httpDelete(data)
                .jsonBody(json.toString(), Charsets.UTF_8)
                .responseString { _, response, result ->
                    amCallBack.onResponse(response.statusCode, result.component1())
                }
        } catch (e: Exception) {
        }
    }

    /**
     * 获取子账号权限
     */
    fun send3cgGetAuth(amDomain:String?, amPort: Int, amToken:String?, userId:Int, amCallBack: AmCallBack){
        // Reads the rights of one subaccount.
        try{
            // Same empty-host check as elsewhere, written without isNullOrEmpty.
            if(amDomain==null||amDomain.isEmpty())return
            // subuser goes in the query string of a GET on the subaccount path.
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"subuser" to userId)
            // Success bodies go through onResponseStatus with 200, and failures pass only the
            // status code.
            AM_3C_user_subaccount_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :Exception){

        }

    }
    //告警信息
    fun onGetAlarmHistory(amDomain:String?,amPort:Int, amToken:String?,justVideo:Int,devIdInt:Int,offset:Int,pageSize:Int,random:Int,bTime:Int,
                          eTime:Int,gLevel:Int,justMark:Int,evetList:ArrayList<Int>,amCallBack:AmCallBack){
        try {
            if(amDomain == null ||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            // Filters that are zero or empty are left out, so the body grows only with the filters
            // in use.
            val jsonObj = JSONObject()
            // devIdInt, offset, pageSize and random are sent as numbers in every request.
            jsonObj.put("devIdInt",devIdInt)
            jsonObj.put("offset",offset)
            jsonObj.put("pageSize",pageSize)
            jsonObj.put("random",random)
            // Any positive justMark is sent as the string "1", so 3 becomes "justMark":"1".
            if(justMark>0)jsonObj.put("justMark", "1")
            // justVideo keeps its own value, but as a string, so 2 becomes "2".
            if(justVideo>0)jsonObj.put("justVideo", justVideo.toString())
            // Both times are sent together, as strings, once either is nonzero: bTime 0 and eTime
            // 100 give "bTime":"0","eTime":"100".
            if(bTime!=0||eTime!=0){
                jsonObj.put("bTime", bTime.toString())
                jsonObj.put("eTime", eTime.toString())
            }
            // gLevel is sent as a string, and only when positive.
            if(gLevel>0)jsonObj.put("gLevel", gLevel.toString())
            val jsonArray = JSONArray()
            // eventList is added only when the list has entries, keeping their order.
            if(evetList.size>0){
                for(i in evetList.indices){
                    jsonArray.put(evetList[i])
                }
                jsonObj.put("eventList", jsonArray)
            }
            LOG.d("jsonObj:${jsonObj.toString()}")
            // POST to the alarm device path, the same path onDelCloudAlarm sends a DELETE to.
            AM_message_list_alarm_device_URL(amDomain,amPort).httpPost(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e:Exception){
        }

    }

    ///////////wx_qrcode
    private fun AM_WX_SUB_QRCOUDE_URL(amIP:String,amPort:Int?): String = HTTPS+amIP+":"+amPort+ AM_WX_SUB_QRCOUDE
    /**
     * 获取微信二维码
     */
    fun sendWechatQRCodeGet(amDomain: String?,amPort: Int, amToken:String?,amCallBack: AmCallBack) {
        // Returns with no request and no callback on an empty host.
        try{
            if(amDomain==null||amDomain.isEmpty())return
            // The token is the only query value.
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            // Success goes through onResponseStatus with 200, and failure passes only the status
            // code.
            AM_WX_SUB_QRCOUDE_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :Exception){

        }

    }

    ///////////wechatusers
    private fun AM_WX_SUB_USERS_URL(amIP:String,amPort:Int?): String = HTTPS+amIP+":"+amPort+ AM_WX_SUB_USERS
    /**
     * 微信用户获取
     */
    fun sendWechatUsersGet(amDomain: String?,amPort: Int,amToken:String?,amCallBack: AmCallBack) {
        // Returns silently on an empty host.
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            // GET on the WeChat users path, with the same reply routing.
            AM_WX_SUB_USERS_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    ///////////setwechat
    private fun AM_WX_SUB_USER_URL(amIP:String,amPort:Int?): String = HTTPS+amIP+":"+amPort+ AM_WX_SUB_USER
    /**
     * 微信用户设置
     */
    fun setWechatUserPut(amDomain: String?,amPort: Int,amToken:String?,userId:Int,enable:Int,amCallBack: AmCallBack) {
        // Returns silently on an empty host.
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            // id picks the user, and en is the Int switch.
            jsonObj.put("id",userId)
            jsonObj.put("en",enable)
            // PUT on the single WeChat user path.
            AM_WX_SUB_USER_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    /**
     * 微信用户删除
     */
    fun sendWechatUserDel(amDomain: String?,amPort: Int,amToken:String?,userId:Int,amCallBack: AmCallBack) {
        // Returns silently on an empty host.
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("id",userId)
            // DELETE with only id in the body, on the same path the toggle uses.
            AM_WX_SUB_USER_URL(amDomain,amPort).httpDelete(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }
    /////////////WX_pushpen
    private fun AM_USER_DEVICE_ACCOUNT_WXPUSHEN_URL(amIP:String, amPort:Int?): String = HTTPS+amIP+":"+amPort+ AM_USER_DEVICE_ACCOUNT_WXPUSHEN
    /**
     * 微信设备开启
     */
    fun sendWeChatDeviceEnablePut(amDomain: String?, amPort: Int, amToken:String?,devIdInt:Int,enable:Int, amCallBack: AmCallBack) {
        // Returns silently on an empty host.
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            // The switch goes under pushEn, as in setDeviceAlarm, but on the wxPushEn path.
            jsonObj.put("pushEn",enable)
            // PUT on the wxPushEn path.
            AM_USER_DEVICE_ACCOUNT_WXPUSHEN_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    /////////////notification_wechat

    fun onSetWeChatNotification(amDomain:String?,amPort:Int,amToken:String?,wxPushEn:String?,amCallBack:AmCallBack) {
        // Returns silently on an empty host.
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            // Only wxPushEn is sent, to the same config path where onAppSetNotification writes
            // three other switches.
            jsonObj.put("wxPushEn",wxPushEn)
            LOG.d("onSetWeChatNotification data: ${jsonObj.toString()}")
            // PUT on the config path.
            AM_user_config_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    //////////////get server laser map
    private fun AM_LASER_SWEEP_MAP_URL(amIP: String, amPort: Int?): String =
        "$HTTPS$amIP:$amPort$AM_LASER_SWEEP_MAP"
    /**
     * 从服务器获取地图信息
     */
    fun onLaserMapFromSever(amDomain: String?, amPort: Int, amToken: String?,devIdInt: Int,deviceId:String?, amCallBack: AmCallBack){
        // Returns silently on an empty host.
        try{
            if(amDomain == null||amDomain.isEmpty())return
            // The device is sent both as devIdInt and as devUUID.
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"devIdInt" to devIdInt,"devUUID" to deviceId)
            // GET on the laser map path.
            AM_LASER_SWEEP_MAP_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }
     //////////// get server Product Skills
    private fun AM_PRODUCT_SKILLS_URL(amIP: String, amPort: Int?): String =
        "$HTTPS$amIP:$amPort$AM_PRODUCT_SKILLS"
    /**
     * 从服务器获取产品技能
     */
    fun onGetProductSkills(amDomain: String?, amPort: Int, amToken: String?, amCallBack: AmCallBack){
        // Returns silently on an empty host.
        try{
            if(amDomain == null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            // Token-only GET on the product skills path.
            AM_PRODUCT_SKILLS_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :Exception){

        }
    }


    /*
    *获取扫地机清扫记录
     */
    private fun AM_laser_sweeper_records_clean_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_records_clean"
    /**
     * Reads laser sweeper cleaning records for one device.
     */
    fun sendGetLaserSweeperRecords(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"devIdInt" to devIdInt)
            // Logs only devIdInt, not the token.
            LOG.d("sendGetLaserSweeperRecords data devIdInt=$devIdInt")
            // Success goes through onResponseStatus with 200, and failure passes only the status
            // code.
            AM_laser_sweeper_records_clean_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){
        }
    }
    /**
     * 获取清扫记录historical map
     */
    fun getCleanRecordMap(record_URL:String?,filePath:String?,fileName:String?, amCallBack: AmCallBack) {
        // Only a null or empty URL is rejected, and without a callback. The URL is used as given,
        // with no HTTPS prefix.
        if(record_URL==null||record_URL.isEmpty())return
        // GetCleanRecordMapHandler writes the bytes to filePath/fileName and passes that path on.
        record_URL.httpGet().response(GetCleanRecordMapHandler(filePath, fileName, amCallBack))
    }
    /**
     * URL for all saved laser maps.
     */
    private fun AM_laser_sweeper_cmap_all_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_cmap_all"

    /**
     * Reads every saved map of one device.
     */
    fun sendGetLaserAllMap(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"devIdInt" to devIdInt)
            LOG.d("sendGetLaserAllMap data devIdInt=$devIdInt")
            // GET on the all-maps path.
            AM_laser_sweeper_cmap_all_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){
        }
    }

    /**
     * URL for the current cleaning path.
     */
    private fun AM_laser_sweeper_cleanpath_current_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_cleanpath_current"
    fun sendGetLaserCleanPathCurrent(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,deviceId:String?,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            // The device is sent as both devUUID and devIdInt, as in onLaserMapFromSever.
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"devUUID" to deviceId,"devIdInt" to devIdInt)
            LOG.d("sendGetLaserCleanPathCurrent data devUUID=$deviceId devIdInt=$devIdInt")
            // GET on the current clean path.
            AM_laser_sweeper_cleanpath_current_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }
    /**
     * URL for deleting a saved map.
     */
    private fun AM_laser_sweeper_delete_map_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_delete_map"
    fun sendDeleteLaserMap(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,mapId:Int,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            // mapid is lowercase in the body, like the other map requests.
            jsonObj.put("mapid",mapId)
            LOG.d("sendDeleteLaserMap : "+jsonObj.toString())
            // DELETE with the JSON body.
            AM_laser_sweeper_delete_map_URL(amDomain,amPort).httpDelete(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    /**
     * URL for renaming a saved map.
     */
    private fun AM_laser_sweeper_modify_map_name_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_modify_map_name"
    fun sendModifyMapName(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,mapId :Int,mapName:String?,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            jsonObj.put("mapid",mapId)
            // The new name goes under name. A null mapName drops the key.
            jsonObj.put("name",mapName)
            LOG.d("sendModifyMapName : "+jsonObj)
            // PUT on the map name path.
            AM_laser_sweeper_modify_map_name_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){

        }
    }


    /**
     * URL for bookmarking a map.
     */
    private fun AM_laser_sweeper_bookmark_map_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_bookmark_map"
    fun sendBookMarkMap(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,mapId :Int,mark:Int,oldMapid:Int,amCallBack: AmCallBack){
        try {
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            jsonObj.put("mapid",mapId)
            // mark and oldMapid travel with the map being bookmarked, and all four values are
            // Ints.
            jsonObj.put("mark",mark)
            jsonObj.put("oldMapid",oldMapid)
            LOG.d("sendBookMarkMap : $jsonObj")
            // PUT on the map mark path.
            AM_laser_sweeper_bookmark_map_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){
        }
    }

    /**
     * URL for the device audio list.
     */
    private fun AM_laser_sweeper_audios_URL(amIP: String,amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_audios"
    /**
     * Reads the available audio list with a token-only GET.
     */
    fun getLaserDeviceAudios(amDomain: String?,amPort:Int,amToken:String?,amCallBack: AmCallBack) {
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            // Success goes through onResponseStatus with 200, and failure passes only the status
            // code.
            AM_laser_sweeper_audios_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ onResponseStatus(200, it, amCallBack) }, { amCallBack.onResponseStatus(it.response.statusCode) })
            }
        }catch (e :java.lang.Exception){
        }

    }
}

package com.am

import com.base.LogCtrl

/**
 * Shared table of server result codes and endpoint paths. Every member is a top-level property of
 * this object, so every caller reads the same values.
 */
object AmApiUrlReq{
    private val LOG:LogCtrl = LogCtrl.getLog()

    /**
     * Declared var, so any caller can reassign it at runtime, and every later comparison against
     * SUCCESS sees the new value.
     */
    var SUCCESS = 200

    /**
     * Holds the same number as ERROR_HTTP_CODE_NOT_FOUND (404), so a code comparison cannot tell
     * the two apart.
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
     * HTTP 401; the token problems that have their own codes are ERROR_HTTP_FORBIDDEN (403) and
     * ERROR_TOKEN_INVALID (465).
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
     * Codes from 10000 up belong to the cloud-storage (CVS) order and payment flow, next to
     * ERROR_PRIVATE_CVS_UNKNOWN_PAYMENT.
     */
    val ERROR_PRIVATE_CVS_ORDER_NO_FREE: Int = 10002

    /**
     * CVS payment-flow failure; 10001 has no constant here.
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
     * Counterpart of ERROR_USER_BIND_EMAIL_EXIST (13000), for a phone number already bound to
     * another user.
     */
    val ERROR_USER_BIND_PHONE_EXIST: Int = 13001

    /**
     * Codes in the 14000 range relate to the scene paths in the Smart section below.
     */
    val ERROR_SCENE_NOT_EXIST: Int = 14000

    /**
     * 参数为空
     */
    val ERROR_PRIVATE_PARM_EMPTY: Int = 20000


    /**
     * Scheme prefix for building full URLs; the region server address held elsewhere in this
     * object already carries its own scheme.
     */
    var HTTPS:String = "https://"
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
     * Path for the code request that precedes AM_user_bind; its neighbour AM_user_reset_code
     * covers password reset and voice binding.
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
     * The paths from here down are relative and carry no host. A caller must join each one to a
     * server base URL, so only AM_searchServerIp and AM_GoogleAddress work on their own.
     */
    private var AM_user_info = "/v2/user/info"
    private var AM_user_photo = "/v2/user/photo"
    private var AM_group_homes = "/v2/group/homes"
    private var AM_group_home = "/v2/group/home"
    private var AM_group_home_rooms = "/v2/group/home/rooms"
    private var AM_group_room_order = "/v2/group/room/order"
    private var AM_group_room = "/v2/group/room"
    private var AM_group_home_members = "/v2/group/home/members"
    private var AM_group_member = "/v2/group/member"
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
     * Device paths share the /v2/user/device prefix; the order path sits beside the group
     * room-order path above.
     */
    private var AM_user_device_order = "/v2/user/device/order"

    private var AM_user_device_fwinfo = "/v2/user/device/fwinfo"

    private var AM_user_device_share = "/v2/user/device/share"

    /**
     * Sharing variant used with the Cloud 3.0 sub-account paths; its final segment is "ccc", not
     * "3c".
     */
    private var AM_user_device_share_3c = "/v2/user/device/share/ccc"

    private var AM_user_shared_device = "/v2/user/shared/device"

    private var AM_user_shared_owner = "/v2/user/shared/owner"

    private var AM_user_device_share_users = "/v2/user/device/share/users"

    private var AM_message_list_alarm_device = "/v2/message/list/alarm/device"

    private var AM_message_list_alarm_index = "/v2/message/list/alarm/index"

    private var AM_user_config = "/v2/user/config"

    private var AM_message_list_home = "/v2/message/list/home"

    private var AM_user_email_list = "/v2/user/email/list"

    private var AM_user_email = "/v2/user/email"

    private var AM_user_device_account_alarmEn = "/v2/user/device/account/alarmEn"

    private var AM_user_device_account_hmodeEn = "/v2/user/device/account/hmodeEn"

    private var AM_user_email_code  = "/v2/user/email/code"

    /**
     * This path and the two after it end with "/", so a caller appends an id straight after them.
     * Adding another "/" would give a double slash.
     */
    private var AM_product_event  = "/v2/product/event/"

    private var AM_product_company_all  = "/v2/product/company/all/"

    private var AM_product_config  = "/v2/product/config/"

    private var AM_user_pushtoken  = "/v2/user/account/pushtoken"

    ///////////////////////////////////////////////////////////////////////////
    // Cloud
    ///////////////////////////////////////////////////////////////////////////
    private var AM_CVS_DEVICES  = "/v2/cvs/devices"

    /**
     * The CVS paths run plans, then orders, then a single order, then a pay check, matching the
     * 10000-range payment codes.
     */
    private var AM_CVS_PLANS  = "/v2/cvs/plans"

    private var AM_CVS_ORDERS  = "/v2/cvs/orders"

    private var AM_CVS_ORDER  = "/v2/cvs/order"

    private var AM_CVS_ORDER_PAY_CHECK  = "/v2/cvs/order/pay/check"

    ///////////////////////////////////////////////////////////////////////////
    // Smart
    ///////////////////////////////////////////////////////////////////////////
    private var AM_Smart_scene_config  = "/v2/smart/scene/configs"

    /**
     * The scene and association settings each have a single, an "all" and a "templates" form; keep
     * the three in sync when renaming.
     */
    private var AM_Smart_scene_setting  = "/v2/smart/scene/setting"

    private var AM_Smart_scene_setting_all  = "/v2/smart/scene/setting/all"

    private var AM_Smart_assoc_setting  = "/v2/smart/assoc/setting"

    private var AM_Smart_assoc_enable_setting  = "/v2/smart/assoc/setting/enable"

    private var AM_Smart_assoc_setting_all  = "/v2/smart/assoc/setting/all"

    private var AM_Smart_device_exec  = "/v2/smart/device/exec"

    private var AM_Smart_scene_setting_templates  = "/v2/smart/scene/setting/templates"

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
     * Older device map path; the laser sweeper section further down uses /v2/rv paths for its
     * maps.
     */
    private var AM_device_map  = "/v2/device/map"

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
     * Spelled "qrcode" in the path but "QRCOUDE" in the name; refer to the name as written.
     */
    private var AM_WX_SUB_QRCOUDE  = "/v2/wx/sub/qrcode"

    private var AM_WX_SUB_USERS  = "/v2/wx/sub/users"

    private var AM_WX_SUB_USER  = "/v2/wx/sub/user"

    /**
     * Per-device push switch, alongside the alarmEn and hmodeEn paths under
     * /v2/user/device/account.
     */
    private var AM_USER_DEVICE_ACCOUNT_WXPUSHEN =    "/v2/user/device/account/wxPushEn"






    ///////////////////////////////////////////////////////////////////////////
    //              AM laser sweeper
    ///////////////////////////////////////////////////////////////////////////


    private var AM_LASER_SWEEP_MAP                  = "/v2/rv/map/current"
    /**
     * Only path in the laser sweeper group that sits under /v2/product rather than /v2/rv.
     */
    private var AM_PRODUCT_SKILLS                   = "/v2/product/skills"
    private var AM_laser_sweeper_records_clean      = "/v2/rv/cleanRecords"
    private var AM_laser_sweeper_cmap_all           = "/v2/rv/cmap/all"
    private var AM_laser_sweeper_cleanpath_current  = "/v2/rv/cleanpath/current"
    /**
     * The delete, rename and mark paths share the /v2/rv/cmap prefix with
     * AM_laser_sweeper_cmap_all.
     */
    private var AM_laser_sweeper_delete_map         = "/v2/rv/cmap"
    private var AM_laser_sweeper_modify_map_name    = "/v2/rv/cmap/name"
    private var AM_laser_sweeper_bookmark_map       = "/v2/rv/cmap/mark"
    private var AM_laser_sweeper_audios             = "/v2/rv/device/audios"
}

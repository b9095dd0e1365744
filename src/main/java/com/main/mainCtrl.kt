/*
 * Acts as one process-wide helper that gives access to the shared caches, builds device command
 * messages and maps codes to display text. Most send methods return early on an empty device id.
 * They put their fields into a Bundle or a nested JSONObject under an outer "m"/"req" envelope,
 * then pass the string to NativeSendMsg with the product and device ids. Read helpers take client
 * ids and device-reported values from the memory cache, using keys made by appending a suffix to
 * the device id. Server discovery starts in onCheckServerZone, which posts to the cached backup
 * server and hands a 200 answer to dealResponse. That method stores every endpoint in the cache,
 * sets isInitP2PServer to "1" and starts the native P2P and relay servers, so later zone checks do
 * nothing; the remaining methods show dialogs, move the soft keyboard and turn weekday lists into
 * a bit mask or a label.
 */
package com.main

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.AlarmSosDialog
import com.am.AmApiUrlReq
import com.am.AmCallBack
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.alarm.AlarmBean
import com.base.alarm.UncloseDoorBean
import com.base.analysis.DevicesMger
import com.base.baseCtrl.BaseCtrl
import com.base.jninative.CMCache
import com.base.jninative.Cache
import com.base.jninative.MemoryCache
import com.base.jninative.NativeAgent
import com.base.jninative.NativeSendMsg
import com.base.utils.BcpMessage
import com.base.utils.Config
import com.base.utils.Config.CatId
import com.base.utils.Config.SweeperId
import com.base.utils.Config.SweeperMode
import com.base.utils.Config.SweeperSuction
import com.base.utils.Config.SweeperSwitchGo
import com.base.utils.FCI
import com.base.utils.acMger
import com.google.gson.Gson
import com.login.activity.SeviceTermsActivity
import com.login.mode.ServerBean
import com.main.smart.mode.SceneBean
import com.module.main.R
import com.alralix.StatusBarUtils
import com.alralix.UnclosedDoorDialog
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * Kotlin object, so every field below is one shared instance for the whole process; a value set
 * from one screen is what every other caller reads.
 */
object mainCtrl {
    private val LOG = LogCtrl.getLog()
    /**
     * Delegates to CMCache on each call rather than keeping a reference, so every access gets
     * whatever instance CMCache returns at that moment.
     */
    fun getMCache(): Cache {
        return CMCache.getCache()
    }

    fun getMMemoryCache(): MemoryCache {
        return CMCache.getMemoryCache()
    }

    fun getAccountMger(): DevicesMger {
        return acMger.getAcMger()
    }

    // Most callers read these as properties; Java and some Kotlin call the functions above.
    val mCache: Cache @JvmName("mCacheProperty") get() = getMCache()
    val mMemoryCache: MemoryCache @JvmName("mMemoryCacheProperty") get() = getMMemoryCache()
    val accountMger: DevicesMger @JvmName("accountMgerProperty") get() = getAccountMger()
    val defRoomData: ArrayList<String> @JvmName("defRoomDataProperty") get() = getDefRoomData()

    /**
     * Stores the scene under one fixed key, so only one scene is held at a time and a later call
     * replaces the earlier one.
     */
    fun setSceneBean(sceneBean: SceneBean?) {
        getMCache().putBean("SceneBeanLang", sceneBean)
    }

    /**
     * Reads back what setSceneBean stored. When nothing is there it returns a new SceneBean that
     * is not written to the cache, so edits to that fallback are lost unless passed to
     * setSceneBean; a value of another type under the key makes the cast throw ClassCastException.
     */
    val sceneBean: SceneBean get() {
        val bean = getMCache().getBean("SceneBeanLang")
        return if (null != bean) bean as SceneBean else SceneBean()
    }

    /**
     * Trigger and action lists share one cache but use different key prefixes followed by the key,
     * so key "5" is stored as "trigger_cmdType5". A null key in the action variants becomes the
     * text "null" in the key.
     */
    fun setTrigerCmdTypeList(key: String, cmdTypeList: ArrayList<Int>) {
        getMCache().putBean("trigger_cmdType$key", cmdTypeList)
    }

    fun setActionCmdTypeList(key: String?, cmdTypeList: ArrayList<Int>) {
        getMCache().putBean("action_cmdType$key", cmdTypeList)
    }

    /**
     * Returns a new empty list when nothing is stored, so callers can iterate without a null
     * check. The cast is unchecked, so element types are not verified here.
     */
    fun getTrigerCmdTypeList(key: String?): ArrayList<Int> {
        val bean = getMCache().getBean("trigger_cmdType$key")
        return if (null != bean) bean as ArrayList<Int> else ArrayList<Int>()
    }

    fun getActionCmdTypeList(key: String?): ArrayList<Int> {
        val bean = getMCache().getBean("action_cmdType$key")
        return if (null != bean) bean as ArrayList<Int> else ArrayList<Int>()
    }

    /**
     * Asks the device for all of its data points with the body
     * {"m":{"req":{"a":"dp_get","type":"all"}}}, sent as raw JSON rather than through BcpMessage.
     * Any exception is caught and printed, so callers get no failure signal.
     */
    fun sendGetDeviceDp(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val m = JSONObject()
            val obj = JSONObject()
            m.put("a", "dp_get")
            m.put("type", "all")
            obj.put("req", m)
            val objc = JSONObject()
            objc.put("m", obj)
            val msgBody = objc.toString()
            LOG.d(" msgbody: " + msgBody)
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Records the last colour resource passed to setBarColor; callers can read it to reapply the
     * same colour.
     */
    var barColor: Int = R.color.C8_color
    /**
     * The field is updated first. The window is then made transparent, the colour is applied, and
     * setStatusBarBlack runs last.
     */
    fun setBarColor(context: Activity, barColor: Int) {
        this.barColor = barColor
        StatusBarUtils.setTransparent(context)
        StatusBarUtils.setWindowStatusBarColor(context, barColor)
        StatusBarUtils.setStatusBarBlack(context)
    }

    /**
     * String flag: "0" until dealResponse has handled a parsed server answer, "1" after that.
     * onCheckServerZone queries the server only while it is "0".
     */
    var isInitP2PServer: String = "0"

    /**
     * Returns a client id per device, kept in the memory cache under deviceId + "clientId". The
     * first call creates "android_" followed by a random number from 0 to 999999, and later calls
     * return that same value. A null deviceId is concatenated as "null", so every null id shares
     * one entry.
     */
    fun getClientId(deviceId: String?): String? {
        var clientId: String? = getMMemoryCache().get(deviceId + "clientId")
        if (clientId.isNullOrEmpty()) {
            clientId = "android_" + (Math.random() * 1000000).toInt()
            getMMemoryCache().set(deviceId + "clientId", clientId)
        }
        return clientId
    }

    /**
     * Uses the same lookup and creation as getClientId, then removes the "android_" prefix and
     * parses the rest, so "android_48213" gives 48213. Both methods share the cache entry, so this
     * number always matches the device's client id.
     */
    fun getRand(deviceId: String?): Int {
        var clientId: String? = getMMemoryCache().get(deviceId + "clientId")
        if (clientId.isNullOrEmpty()) {
            clientId = "android_" + (Math.random() * 1000000).toInt()
            getMMemoryCache().set(deviceId + "clientId", clientId)
        }
        return clientId.replace("android_", "").toInt()
    }

    /**
     * Sends a host_conf action with status in the "ta" field; BcpMessage.buildActionMessage turns
     * the Bundle into the message string.
     */
    fun onSetHostConfTamper(productId: String?, deviceId: String?, status: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val msgBody = Bundle()
        msgBody.putString("a", "host_conf")
        msgBody.putInt("ta", status)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, BcpMessage.buildActionMessage(msgBody))
    }

    /**
     * Maps a server error code to a localized message. The when takes the first matching branch,
     * and any code not listed returns an empty string, which callers can test before showing
     * anything. Several codes share one text; for example, all three "already bound" codes give
     * the AccountBoundAlready string.
     */
    fun isCheckErrorCode(cxt: Context, code: Int): String {
        when (code) {
            AmApiUrlReq.ERROR_dataError -> {//请求数据异常
                return cxt.resources.getString(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
            }

            AmApiUrlReq.ERROR_HTTP_BAD_REQUEST -> {//参数错误
                return cxt.resources.getString(R.string.SmartHome_HTTP_BadRequest)
            }

            AmApiUrlReq.ERROR_USERNAME_ALREAD_EXIST -> {//账号已注册
                return cxt.resources.getString(R.string.SmartHome_Login_Signup_PhoneorEmailRegistered)
            }

            AmApiUrlReq.ERROR_USERNAME_NOT_EXIST -> {//账号不存在
                return cxt.resources.getString(R.string.SmartHome_Login_Signin_AccountNotRegistered)
            }

            AmApiUrlReq.ERROR_CODE_NOT_VALID -> {// 错误的验证码
                return cxt.resources.getString(R.string.SmartHome_Login_CodeError)
            }

            AmApiUrlReq.ERROR_USERNAME_PASSWORD -> {//用户名密码错误
                return cxt.resources.getString(R.string.SmartHome_Login_Signin_PasswordError)
            }

            AmApiUrlReq.ERROR_TOKEN_INVALID -> {//登录过期
                return cxt.resources.getString(R.string.SH_Account_LogExpired)
            }

            AmApiUrlReq.ERROR_USERNAME_INVALID -> {//账号未注册
                return cxt.resources.getString(R.string.SmartHome_Login_Signin_AccountNotRegistered)
            }

            AmApiUrlReq.ERROR_dataError -> {//数据异常
                return cxt.resources.getString(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
            }

            AmApiUrlReq.ERROR_GET_CODE_OVER_FREQUENCY -> {//多次发送验证码
                return cxt.resources.getString(R.string.SmartHome_HTTP_MultipleCodeRequest)
            }

            AmApiUrlReq.ERROR_BIND_ALREAD_EXIST -> {//已绑定当前账号
                return cxt.resources.getString(R.string.SmartHome_Me_Account_Bind_AccountBoundAlready)
            }

            AmApiUrlReq.ERROR_INTERNAL_SERVER_OPERATION -> {//Server端问题
                return cxt.resources.getString(R.string.SmartHome_HTTP_ServerErorr)
            }

            AmApiUrlReq.ERROR_INTERNAL_DB_OPERATION -> {//DB端问题
                return cxt.resources.getString(R.string.SmartHome_HTTP_ServerBusy)
            }

            AmApiUrlReq.ERROR_HTTP_CODE_UNREACHABLE -> {
                return cxt.resources.getString(R.string.SmartHome_Me_HomeManagement_Settings_LocatingFailNetworkError)
            }

            AmApiUrlReq.ERROR_PRIVATE_SHARE_SHARED_BY_HOME -> {
                return cxt.resources.getString(R.string.SmartHome_Me_HomeManagement_Settings_AddMembers_FamilyMember)
            }

            AmApiUrlReq.ERROR_USER_BIND_EMAIL_EXIST -> {
                return cxt.resources.getString(R.string.SmartHome_Me_Account_Bind_AccountBoundAlready)
            }

            AmApiUrlReq.ERROR_USER_BIND_PHONE_EXIST -> {
                return cxt.resources.getString(R.string.SmartHome_Me_Account_Bind_AccountBoundAlready)
            }

            AmApiUrlReq.ERROR_AUTH_NO_HAVE -> {//分享账号无权限找回密码
                // Returns fixed text rather than a string resource, so it reads the same in every
                // app language.
                return "分享账号无权限找回密码，请联系管理员！"
            }

            AmApiUrlReq.ERROR_PRIVATE_SHARE_DIFFERENT_ZONE -> {//share不在同一zone错误
                return cxt.resources.getString(R.string.SH_ShareDeviceLimitation_2)
            }

            else -> {
                return ""
            }
        }
    }

    /**
     * Turns the cat-box error data point into a string resource id. BaseCtrl.getAllError reduces
     * the raw cached value to one status, which is compared in order. When nothing matches it
     * returns -1, which is not a valid resource id, so callers must check for it before calling
     * getString.
     */
    fun getErrorTxt(deviceId: String?): Int {
        val value = getErrorStatus(deviceId)
        val errStatus = BaseCtrl.getAllError(value)
        if (Config.CatStatus.ERROR_Working == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip21
        } else if (Config.CatStatus.ERROR_NO_RUBBISH == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip19
        } else if (Config.CatStatus.ERROR_ele_clean == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip6
        } else if (Config.CatStatus.ERROR_ele_heat == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip7
        } else if (Config.CatStatus.ERROR_ele_door == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip8
        } else if (Config.CatStatus.ERROR_ele_parts == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip9
        } else if (Config.CatStatus.ERROR_ele_air == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip10
        } else if (Config.CatStatus.ERROR_ele_chouAir == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip11
        } else if (Config.CatStatus.ERROR_ele_battery == errStatus) {
            return R.string.SH_LitterBox_Notification_Tip14
        }
        return -1
    }

    var resultAddress: String = ""
    /**
     * Applies a server-zone answer. Gson parses it into a ServerBean, and each endpoint section
     * that is present writes into the cache. Domain and IP are stored only when non-null, but the
     * port is stored whenever its section exists, even if it is 0. Absent sections leave earlier
     * cached values in place. Malformed JSON makes Gson throw, and nothing here catches it.
     */
    fun dealResponse(response: String?) {
        // 使用Gson将JSON字符串转换为ServerBean对象
        if (null == response) return
        val serverBean: ServerBean? = Gson().fromJson(response, ServerBean::class.java)
        if (null != serverBean) {
            if (null != serverBean.getBackup()) {
                serverBean.getBackup().getDomain()?.let { getMCache().setBackupDomain(it) }
                serverBean.getBackup().getIp()?.let { getMCache().setBackupIP(it) }
                getMCache().setBackupPort(serverBean.getBackup().getPort())
            }
            if (null != serverBean.getAm()) {
                serverBean.getAm().getDomain()?.let { getMCache().setAmDomain(it) }
                serverBean.getAm().getIp()?.let { getMCache().setAmIP(it) }
                getMCache().setAmPort(serverBean.getAm().getPort())
            }
            if (null != serverBean.getMqtt()) {
                serverBean.getMqtt().getDomain()?.let { getMCache().setMqttDomain(it) }
                serverBean.getMqtt().getIp()?.let { getMCache().setMqttIP(it) }
                getMCache().setMqttPort(serverBean.getMqtt().getPort())
            }
            // Relay and P2P values are kept in locals because they are also handed to the native
            // layer at the end. If a section is missing, its IP stays null and its port 0, and the
            // native init calls receive exactly those values.
            var p2pIP: String? = null
            var p2pPort = 0
            var relayIp: String? = null
            var relayPort = 0
            if (null != serverBean.getRelay()) {
                serverBean.getRelay().getDomain()?.let { getMCache().setRelayDomain(it) }
                relayIp = serverBean.getRelay().getIp()
                relayIp?.let { getMCache().setRelayIP(it) }
                relayPort = serverBean.getRelay().getPort()
                getMCache().setRelayPort(relayPort)
            }
            if (null != serverBean.getP2p()) {
                serverBean.getP2p().getDomain()?.let { getMCache().setP2pDomain(it) }
                p2pIP = serverBean.getP2p().getIp()
                p2pIP?.let { getMCache().setP2pIP(it) }
                p2pPort = serverBean.getP2p().getPort()
                getMCache().setP2pPort(p2pPort)
            }
            // Resource is the only section with fallbacks: a null domain becomes
            // "resource.example" and a port of 0 becomes 12080, so the cache gets non-empty values
            // whenever the section is present.
            if (null != serverBean.getResource()) {
                getMCache()
                    .setResourceDomain(if (serverBean.getResource().getDomain() != null) serverBean.getResource().getDomain() else "resource.example")
                serverBean.getResource().getIp()?.let { getMCache().setResourceIP(it) }
                getMCache()
                    .setResourcePort(if (serverBean.getResource().getPort() != 0) serverBean.getResource().getPort() else 12080)
            }
            if (null != serverBean.getRegion()) {
                getMCache().setRegion(serverBean.getRegion())
            }
            // The flag is set for any parsed non-null bean, before the native calls run, so later
            // onCheckServerZone calls skip the query from this point on.
            isInitP2PServer = "1"
            // The P2P server is initialized before the relay server, each with the values captured
            // above.
            NativeAgent.getInstance().P2PInitServer(p2pIP, p2pPort)
            NativeAgent.getInstance().P2PInitRelayServer(relayIp, relayPort)
        }
    }

    val devIdIntStatusHashMap = HashMap<String, String>()
    /**
     * Converts dp to pixels, rounding half up by adding 0.5 before truncating: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so 28 px. As a member extension it can be called only where
     * mainCtrl is in scope, for example inside with(mainCtrl).
     */
    fun View.dp2px(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp.toFloat() * density + 0.5f).toInt()
    }

    /**
     * Holds the list reference given to setDefRoomData. getDefRoomData and defRoomData return that
     * same object, so a change made through any holder is seen by all of them.
     */
    var addRoomData = ArrayList<String>()

    fun setDefRoomData(data: ArrayList<String>) {
        this.addRoomData = data
    }

    fun getDefRoomData(): ArrayList<String> {
        return this.addRoomData
    }

    var isChangeAddress = false

    /**
     * Hides the keyboard only when the activity has a focused view attached to a window, because
     * hideSoftInputFromWindow needs that view's window token. HIDE_NOT_ALWAYS leaves a keyboard
     * open if it was shown with a forced request.
     */
    fun hideSoftKeyboard(activity: Activity?) {
        val imi = activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity!!.currentFocus != null && activity.currentFocus!!.windowToken != null) imi.hideSoftInputFromWindow(
            activity.currentFocus!!.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Builds the access-point setup message
     * {"m":{"req":{"lg","tz","qs":{"d","u","p","i"},"nc":{"p","s"},"ai","a":"dev_conf"}}}, with
     * the search server fields inside "qs" and rand in "ai". Null arguments drop out, because
     * org.json removes a key when put is given null.
     */
    fun getSetApWiFiMsg(
        wifiWay: Int, userId: String?, searchServerUrl: String?,
        searchServerIp: String?, searchServerPort: String?, ssid: String?,
        pwd: String?, tzone: String?, language: String?, rand: Int
    ): String {
        val mJsonObj = JSONObject()
        val mJsonObjM = JSONObject()
        val mJsonObjReq = JSONObject()
        val mJsonObjQs = JSONObject()
        try {
            mJsonObjQs.put("d", searchServerUrl)
            mJsonObjQs.put("u", userId)
            mJsonObjQs.put("p", searchServerPort)
            mJsonObjQs.put("i", searchServerIp)
            mJsonObjReq.put("lg", language)
            mJsonObjReq.put("tz", tzone)
            mJsonObjReq.put("qs", mJsonObjQs)
            // Adds the credentials only when wifiWay is not Config.ApSet.ONE_SET and an SSID is
            // given; otherwise "nc" is left out instead of being sent empty.
            if (wifiWay != Config.ApSet.ONE_SET && !ssid.isNullOrEmpty()) {
                val mJsonObjNc = JSONObject()
                mJsonObjNc.put("p", pwd)
                mJsonObjNc.put("s", ssid)
                mJsonObjReq.put("nc", mJsonObjNc)
            }
            mJsonObjReq.put("ai", rand)
            mJsonObjReq.put("a", "dev_conf")
            mJsonObjM.put("req", mJsonObjReq)
            mJsonObj.put("m", mJsonObjM)
        } catch (e: Exception) {
        }
        // Exceptions during building are swallowed, so the result is whatever was assembled up to
        // that point, which can be just {}.
        return mJsonObj.toString()
    }

    /**
     * Builds the same message as getSetApWiFiMsg but never includes the "nc" credentials section,
     * whatever the caller's state.
     */
    fun getSetApWiFiGsmMsg(userId: String?, searchServerUrl: String?, searchServerIp: String?, searchServerPort: String?, tzone: String?, language: String?, rand: Int): String {
        val mJsonObj = JSONObject()
        val mJsonObjM = JSONObject()
        val mJsonObjReq = JSONObject()
        val mJsonObjQs = JSONObject()
        try {
            mJsonObjQs.put("d", searchServerUrl)
            mJsonObjQs.put("u", userId)
            mJsonObjQs.put("p", searchServerPort)
            mJsonObjQs.put("i", searchServerIp)
            mJsonObjReq.put("lg", language)
            mJsonObjReq.put("tz", tzone)
            mJsonObjReq.put("qs", mJsonObjQs)
            mJsonObjReq.put("ai", rand)
            mJsonObjReq.put("a", "dev_conf")
            mJsonObjM.put("req", mJsonObjReq)
            mJsonObj.put("m", mJsonObjM)
        } catch (e: Exception) {
        }
        return mJsonObj.toString()
    }

    /**
     * Each access builds a new string, here {"m":{"req":{"a":"uid_get"}}}. exitApMsg and
     * gsmStateMsgTcp below follow the same pattern with "exit_ap" and "gsm_state".
     */
    val getDeviceIdMsgTcp: String get() {
        val mJsonObj = JSONObject()
        val mJsonObjM = JSONObject()
        val mJsonObjReq = JSONObject()
        try {
            mJsonObjReq.put("a", "uid_get")
            mJsonObjM.put("req", mJsonObjReq)
            mJsonObj.put("m", mJsonObjM)
        } catch (e: Exception) {
        }
        return mJsonObj.toString()
    }

    val exitApMsg: String get() {
        val mJsonObj = JSONObject()
        val mJsonObjM = JSONObject()
        val mJsonObjReq = JSONObject()
        try {
            mJsonObjReq.put("a", "exit_ap")
            mJsonObjM.put("req", mJsonObjReq)
            mJsonObj.put("m", mJsonObjM)
        } catch (e: Exception) {
        }
        return mJsonObj.toString()
    }

    val gsmStateMsgTcp: String get() {
        val mJsonObj = JSONObject()
        val mJsonObjM = JSONObject()
        val mJsonObjReq = JSONObject()
        try {
            mJsonObjReq.put("a", "gsm_state")
            mJsonObjM.put("req", mJsonObjReq)
            mJsonObj.put("m", mJsonObjM)
        } catch (e: Exception) {
        }
        return mJsonObj.toString()
    }

    /**
     * Sends the caller's light action with "mo" fixed to Config.LightMode.bulb_mode_wc, x in "wh",
     * y in "wv" and rand in "rand". No range check is done on the values.
     */
    fun sendCoolHeatSet(productId: String?, deviceId: String, x: Int, y: Int, action: String?, rand: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val msgBody = Bundle()
        msgBody.putString(
            "a",
            action
        )
        msgBody.putInt("rand", rand)
        msgBody.putInt("mo", Config.LightMode.bulb_mode_wc)
        msgBody.putInt("wh", x)
        msgBody.putInt("wv", y)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, BcpMessage.buildActionMessage(msgBody))
    }

    /**
     * Uses the same envelope with "mo" set to bulb_mode_rgb. The three colour components and the
     * caller's ph and pv are copied unchanged into keys of the same names.
     */
    fun sendLightModeRgbSet(productId: String?, deviceId: String?, rv: Int, gv: Int, bv: Int, ph: Int, pv: Int, action: String?, rand: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val msgBody = Bundle()
        msgBody.putString(
            "a",
            action
        )
        msgBody.putInt("rand", rand)
        msgBody.putInt("mo", Config.LightMode.bulb_mode_rgb)
        msgBody.putInt("rv", rv)
        msgBody.putInt("gv", gv)
        msgBody.putInt("bv", bv)
        msgBody.putInt("ph", ph)
        msgBody.putInt("pv", pv)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, BcpMessage.buildActionMessage(msgBody))
    }

    /**
     * Sends ptz_ctrl with the direction in "d" and the enable flag in "en"; the body is logged
     * after it has been passed to NativeSendMsg.
     */
    fun sendPtzCtrl(productId: String?, deviceId: String?, dir: Int, enable: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val msgBody = Bundle()
        msgBody.putString("a", "ptz_ctrl")
        msgBody.putInt("d", dir)
        msgBody.putInt("en", enable)
        val msgBodys: String = BcpMessage.buildActionMessage(msgBody)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBodys)
        LOG.d("msgbody:${msgBodys}")
    }

    /**
     * Sets only "lr" in rgb mode and leaves the colour fields out of the message.
     */
    fun sendLightModeRgbBrightSet(productId: String?, deviceId: String?, lr: Int, action: String?, rand: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val msgBody = Bundle()
        msgBody.putString(
            "a",
            action
        )
        msgBody.putInt("rand", rand)
        msgBody.putInt("mo", Config.LightMode.bulb_mode_rgb)
        msgBody.putInt("lr", lr)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, BcpMessage.buildActionMessage(msgBody))
    }

    /**
     * Builds a host_conf message with "ge" set to status but does not send it; the caller picks
     * the device and the transport.
     */
    fun onGetHostConfGPRSMsg(status: Int): String {
        val msgBody = Bundle()
        msgBody.putString("a", "host_conf")
        msgBody.putInt("ge", status)
        return BcpMessage.buildActionMessage(msgBody)
    }

    fun sendSetPrivMode(productId: String?, deviceId: String?, mode: Int) {
        // getClientId runs before the empty-id check, so a client id entry is created even when
        // the method then returns without sending. Its return value is not used.
        getClientId(deviceId)
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val msgBody = Bundle()
        msgBody.putString("a", "priv_mode")
        msgBody.putInt("s", mode)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, BcpMessage.buildActionMessage(msgBody))
    }

    /**
     * Sends brightness in "lc" with "mo" set to bulb_mode_wc. This method has no device-id check
     * of its own and passes deviceId straight to NativeSendMsg.
     */
    fun sendBrightnessSet(productId: String?, deviceId: String, brightnessDateValue: Int, action: String?, rand: Int) {
        val msgBody = Bundle()
        msgBody.putString("a", action)
        msgBody.putInt("rand", rand)
        msgBody.putInt("mo", Config.LightMode.bulb_mode_wc)
        msgBody.putInt("lc", brightnessDateValue)
        NativeSendMsg.getInstance()
            .SendMessage(productId, deviceId, BcpMessage.buildActionMessage(msgBody))
    }

    /**
     * Reads a code request response. On status 200, the first msgObjects entry must be a JSON
     * string; {"code":"ab12"} yields an HTTP_OK bean with expireAt 0 and code "ab12". An empty
     * string, a missing "code" key or any other status returns a bean that carries only the
     * original status. Malformed JSON makes JSONObject throw out of this method.
     */
    fun analyzExpireAtCode(data: AmMsgRespBean): AmMsgRespBean {
        if (data.status == 200) {
            val content = data.msgObjects[0] as String
            if (content.isEmpty()) {
                return AmMsgRespBean(data.status)
            }
            //解析json
            val jsonObject = JSONObject(content)
            var expireAt = 0L
            var code: String? = null
            if (jsonObject.has("expireAt")) {
                expireAt = jsonObject.getLong("expireAt")
            }
            if (jsonObject.has("code")) {
                code = jsonObject.getString("code")
            }
            code?.let {
                return AmMsgRespBean(HttpURLConnection.HTTP_OK, expireAt, it)
            }
        }
        return AmMsgRespBean(data.status)
    }

    /**
     * Sends host_stat for the current user. "nick" falls back to the username when no alias is
     * cached, "uID" is added only when the stored user id is numeric, and "src" is 0.
     */
    fun onSetHostStatus(productId: String?, deviceId: String?, mode: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val username = getMCache().getUsername()
        val nickName = getMCache().getAlias(username)
        // Dividing the millisecond clock by 1000 gives Unix seconds, which are cut to Int for
        // "time".
        val nowTime = System.currentTimeMillis() / 1000
        val msgBody = Bundle()
        msgBody.putString("a", "host_stat")
        msgBody.putString("usr", username)
        msgBody.putString("nick", if (nickName.isNullOrEmpty()) username else nickName)
        if (FCI.isNumeric(getMCache().getUserId())) {
            val uID = getMCache().getUserId().toInt()
            msgBody.putInt("uID", uID)
        }
        msgBody.putInt("src", 0)
        msgBody.putString("mode", mode)
        msgBody.putInt("time", nowTime.toInt())
        NativeSendMsg.getInstance().SendMessage(
            productId, deviceId,
            BcpMessage.buildActionMessage(msgBody)
        )
    }

    /**
     * Shows the SOS alarm only for a non-null bean, and then ie must be non-null too, because ie!!
     * throws otherwise. name and time may be null and are passed on as they are.
     */
    fun onShowAlarmOv300SosDialog(activity: Activity, alarmBean: AlarmBean?, status: Int) {
        val name = alarmBean?.name
        val time = alarmBean?.time
        val ie = alarmBean?.ie
        if (alarmBean != null) {
            val dcID = alarmBean.dcID
            val productId = alarmBean.productId
            AlarmSosDialog.getInstance().showAlarm(activity, name, time, ie!!, dcID, productId, status)
        }
    }

    /**
     * Handles two message types. "door_open_list" shows the unclosed-door dialog with one name per
     * entry, and "door_close_msg" with status "0" dismisses it. Any other type, or a null bean,
     * does nothing.
     */
    fun onShowOv300UncloseDoorDialog(activity: Activity, uncloseDoorBean: UncloseDoorBean?) {
        val typeStatus = uncloseDoorBean?.msgType
        if ("door_open_list" == typeStatus) {
            val list = ArrayList<String>()
            val doorBeanArrayList = uncloseDoorBean?.doorBeanArrayList
            if (null != doorBeanArrayList && doorBeanArrayList.size > 0) {
                for (i in 0 until doorBeanArrayList.size) {
                    var deviceName = doorBeanArrayList[i].deviceName
                    val deviceIndex = doorBeanArrayList[i].deviceIndex
                    // An entry with a null or empty name gets the configured type name for "32"
                    // plus a space and its index, so index 3 ends in " 3".
                    if (null == deviceName || deviceName.isEmpty()) {
                        deviceName = getMCache().getConfigTypeName(ConfigApk.CompanyCid, "32") + " $deviceIndex"
                    }
                    list.add(deviceName)
                }
                // The dialog is shown only when the list had at least one entry, so an empty
                // open-list message leaves any dialog already shown as it is.
                UnclosedDoorDialog.getInstance().showDialog(activity, list)
            }
        } else if ("door_close_msg" == typeStatus) {
            if (uncloseDoorBean?.status == "0") {
                UnclosedDoorDialog.getInstance().sendDialogDismiss()
            }
        }
    }

    /**
     * Encodes weekdays, 0 for Sunday through 6 for Saturday, as a bit mask in which day n adds
     * 2^n. Shortcuts: an empty list gives 0, any seven-element list gives 127 without looking at
     * its values, [0, 6] gives 65, and a five-element list starting with 1 and ending with 5 gives
     * 62. Other lists are summed, so [1, 3] gives 2 + 8 = 10. Values outside 0..6 add nothing, and
     * a repeated day is added twice.
     */
    fun getCheckWeek(dataWeek: ArrayList<Int>): Int {
        var week = 0
        if (dataWeek.size == 0) {//仅仅执行一次
            week = 0
        } else if (dataWeek.size == 7) {//每天
            week = 127
        } else if (dataWeek.size == 2 && dataWeek[0] == 0 && dataWeek[1] == 6) {//双休日
            week = 65
        } else if (dataWeek.size == 5 && dataWeek[0] == 1 && dataWeek[4] == 5) {//工作日 1 2 3 4 5
            week = 62
        } else {
            for (i in dataWeek) {
                val wdi = i
                when (wdi) {
                    0 -> {
                        week += 1 //周日
                    }

                    1 -> {
                        week += 2 //周一
                    }

                    2 -> {
                        week += 4 //周二
                    }

                    3 -> {
                        week += 8 //周三
                    }

                    4 -> {
                        week += 16 //周四
                    }

                    5 -> {
                        week += 32 //周五
                    }

                    6 -> {
                        week += 64 //周六
                    }
                }
            }
        }
        return week
    }

    /**
     * Builds the repeat label using the same shortcuts as getCheckWeek: an empty list gives "",
     * seven elements the every-day text, [0, 6] the weekend text and the 1-to-5 case the weekday
     * text. Other lists join short day names, each after a space.
     */
    fun getCheckWeekText(cxt: Context, dataWeek: ArrayList<Int>): String {
        var week = ""
        if (dataWeek.size == 0) {  //仅仅执行一次
            week = ""
        } else if (dataWeek.size == 7) {//每天
            week = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryDay)
        } else if (dataWeek.size == 2 && dataWeek[0] == 0 && dataWeek[1] == 6) {//双休日
            week = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekend)
        } else if (dataWeek.size == 5 && dataWeek[0] == 1 && dataWeek[4] == 5) {//工作日 1 2 3 4 5
            week = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_EveryWeekday)
        } else {
            for (i in dataWeek) {
                val wdi = i
                when (wdi) {
                    0 -> {
                        // Sunday assigns instead of appending, so with 0 first the label starts
                        // with no space: [0, 2] gives the Sunday text, a space, then the Tuesday
                        // text. A list without 0, such as [1, 3], starts with a space.
                        week = cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sun) //周日
                    }

                    1 -> {
                        week += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Mon) //周一
                    }

                    2 -> {
                        week += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Tue) //周二
                    }

                    3 -> {
                        week += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Wed) //周三
                    }

                    4 -> {
                        week += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Thu) //周四
                    }

                    5 -> {
                        week += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Fri) //周五
                    }

                    6 -> {
                        week += " " + cxt.getString(R.string.SH_Led_Set_Timer_Repeat_More2D_Sat) //周六
                    }
                }
            }
        }
        return week
    }

    /**
     * Makes the field focusable and requests focus before calling showSoftInput, because the input
     * method shows only for a view that has focus; flag 0 means no extra show flags.
     */
    fun showInputTips(et_text: EditText) {
        et_text.setFocusable(true)
        et_text.setFocusableInTouchMode(true)
        et_text.requestFocus()
        val inputManager: InputMethodManager =
            et_text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(et_text, 0)
    }

    //默认设备名称
    fun isDeviceDefaultName(cxt: Context, productId: String?): String {
        // Picks a default device name, matching either the product id itself or the type cached
        // for it by getProIdMaps, and the first matching branch wins. For example, "13" or "14"
        // gives the cleaner name. A null id returns "" early, and an id not listed also returns
        // "".
        var monType: String = ""
        if (null == productId) return ""
        val deviceTypeCache = getMCache().getProIdMaps(productId)
        if (productId == "7" || deviceTypeCache == "7") {
            monType = cxt.getString(R.string.SH_IPC_Sets_DefaultName) // 摄像机
        } else if (productId == "3" || productId == "19" || deviceTypeCache == "3" || deviceTypeCache == "19") {
            monType = cxt.getString(R.string.SH_OV300_Set_DeviceNameDefualt) // 默认名称
        } else if (productId == "5" || deviceTypeCache == "5") {
            monType = cxt.getString(R.string.SH_OV400_Set_DeviceNameDefualt) // 默认名称
        } else if (productId == "6" || deviceTypeCache == "6" || productId == "9" || deviceTypeCache == "9"
            || productId == "11" || deviceTypeCache == "11" || productId == "12" || deviceTypeCache == "12"
            || productId == "10" || deviceTypeCache == "10" || productId == "2" || deviceTypeCache == "2"
            || productId == "8" || deviceTypeCache == "8"
        ) { //灯泡
            monType = cxt.getString(R.string.SH_Led_Set_DefaultName)
        } else if (productId == "13" || deviceTypeCache == "13" || productId == "14" || deviceTypeCache == "14") { //扫地机
            monType = cxt.getString(R.string.SH_Cleaner_DeviceName)
        } else if (productId == "18" || deviceTypeCache == "18") { //猫砂盆
            monType = cxt.getString(R.string.SH_LitterBox_DeviceName)
        } else if (productId == "17" || deviceTypeCache == "17") { //默认饮水机
            monType = cxt.getString(R.string.SH_WaterDispenser_DeviceName)
        } else if (productId == "16" || deviceTypeCache == "16") { //默认喂食器
            monType = cxt.getString(R.string.SH_FoodFeeder_DeviceName)
        }
        return monType
    }

    /**
     * Shared by all sweeper setters. It builds
     * {"m":{"req":{"a":"dp_set","dp":{deviceAction:value}}}}, so each message sets exactly one
     * data point, then logs the body and sends it as raw JSON. Exceptions are printed and not
     * rethrown.
     */
    private fun sendSetSweeper(productId: String?, deviceId: String?, deviceAction: String, value: Int) {
        if (TextUtils.isEmpty(deviceId)) return
        try {
            val bodyObject = JSONObject()
            val mObject = JSONObject()
            bodyObject.put("a", "dp_set")
            val dpObject = JSONObject()
            dpObject.put(deviceAction, value)
            bodyObject.put("dp", dpObject)
            mObject.put("req", bodyObject)
            val objectRoot = JSONObject()
            objectRoot.put("m", mObject)
            val msgBody = objectRoot.toString()
            LOG.e(" msgbody: " + msgBody)
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * status must be a decimal integer string. toInt runs before sendSetSweeper, outside its try
     * block, so "abc" throws NumberFormatException to the caller; sendSetClean behaves the same
     * way.
     */
    fun sendSetMode(productId: String?, deviceId: String?, status: String) {
        sendSetSweeper(productId, deviceId, SweeperId.mode, status.toInt())
    }

    fun sendSetClean(productId: String?, deviceId: String?, status: String) {
        sendSetSweeper(productId, deviceId, SweeperId.switch_go, status.toInt())
    }

    /**
     * This setter and the ones below each wrap sendSetSweeper with a fixed data point id and a
     * Config value turned into an Int; they differ only in those two arguments.
     */
    fun sendSetModeSmart(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.mode, SweeperMode.smart.toInt())
    }

    fun sendSetModeEdge(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.mode, SweeperMode.wall_follow.toInt())
    }

    fun sendSetModeSpot(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.mode, SweeperMode.spiral.toInt())
    }

    fun sendSetModeRandom(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.mode, SweeperMode.random.toInt())
    }

    fun sendSetCleanOn(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.switch_go, SweeperSwitchGo.on.toInt())
    }

    fun sendSetCleanOff(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.switch_go, SweeperSwitchGo.off.toInt())
    }

    fun sendSetSuctionSmall(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.suction, SweeperSuction.small.toInt())
    }

    fun sendSetSuctionStrength(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.suction, SweeperSuction.normal.toInt())
    }

    fun sendSetSuctionStrong(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.suction, SweeperSuction.strong.toInt())
    }

    fun sendSetSuctionMax(productId: String?, deviceId: String?) {
        sendSetSweeper(productId, deviceId, SweeperId.suction, SweeperSuction.max.toInt())
    }

    /**
     * Reads the last reported value of a data point from the memory cache under deviceId +
     * "dp_report_dp_" + the id. The getters below use the same key pattern for other sweeper and
     * cat-box ids and only read; they never write.
     */
    fun getSuctionStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + SweeperId.suction)
    }

    fun getSwitchGoStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + SweeperId.switch_go)
    }

    fun getWorkMode(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + SweeperId.mode)
    }

    fun getWorkStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + SweeperId.work_status)
    }

    fun getBattyValue(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + SweeperId.residual_electricity)
    }

    fun getCleanStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.cleanCat)
    }

    fun getBackageStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.backage)
    }

    fun getRubbishCount(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.rubbishCount)
    }

    fun getErrorStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.error)
    }

    /**
     * Queries the server zone only while isInitP2PServer is "0", posting to the cached backup IP
     * and port with the AM token. Only an HTTP 200 answer is passed to dealResponse, which sets
     * the flag to "1"; any other result leaves it at "0", so the next call tries again.
     */
    fun onCheckServerZone() {
        if (isInitP2PServer == "0") {
            val postUrl = getMCache().getBackupIP()
            val postPort = getMCache().getBackupPort()
            val accessToken = getMCache().getAmToken()
            AmApiUrlReq.onServerZone(postUrl, postPort, accessToken, "", object : AmCallBack {
                override fun onResponse(code: Int, data: String?) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        dealResponse(data)
                    }
                }

                // Status-only callbacks are ignored, so a failed request changes nothing here.
                override fun onResponseStatus(code: Int) {
                }
            })
        }
    }

    /**
     * Shows a centred, full-width agreement dialog tied to the given checkbox: cancel unchecks it
     * and ok checks it, and each then dismisses the dialog. Tapping msg2_tv opens
     * SeviceTermsActivity with the "AgreePrivacy_tage" extra but leaves the dialog open, so the
     * user comes back to the same choice.
     */
    fun showAgreeDialog(context: FragmentActivity, checkbox: CheckBox) {
        val dialog = Dialog(context, R.style.dialog)//dialog
        val v = View.inflate(context, R.layout.dialog_argee, null)//layout
        dialog.setContentView(v)
        // The !! relies on the dialog having a window, which it has when created from an activity
        // context as it is here.
        val window: Window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val msg2Tv: TextView = v.findViewById(R.id.msg2_tv)
        val msg1Tv: TextView = v.findViewById(R.id.msg1_tv)
        val cancelTv: TextView = v.findViewById(R.id.custom_dialog_cancel)
        val okTv: TextView = v.findViewById(R.id.custom_dialog_ok)
        cancelTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkbox.isChecked = false
                dialog.dismiss()
            }
        })
        okTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkbox.isChecked = true
                dialog.dismiss()
            }
        })
        msg2Tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, SeviceTermsActivity::class.java)
                intent.putExtra("AgreePrivacy_tage", "SevicePrivacy")
                context.startActivity(intent)
            }
        })
        dialog.show()
    }
}

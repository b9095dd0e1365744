/*
 * Collects helpers in one Kotlin object for several device families: litter boxes, water
 * dispensers, feeders, robot sweepers and grouped light bulbs. The read helpers look up state
 * strings in a shared memory cache under keys built from the device id plus a suffix, most often
 * "dp_report_dp_" and a data-point id. They then decode those strings as bitmasks, version text,
 * hex-packed schedules or second counts. The send helpers build a JSON or Bundle payload and pass
 * it to NativeSendMsg or FCI.sendLaserMsgForGid, returning nothing to the caller. The state they
 * share is that memory cache, the group light configuration held in the Cache object, and one
 * SimpleDateFormat that getDeviceTime reconfigures on every call.
 */
package com.base.baseCtrl

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesMger
import com.base.jninative.CMCache
import com.base.jninative.Cache
import com.base.jninative.MemoryCache
import com.base.jninative.NativeSendMsg
import com.base.utils.BcpMessage
import com.base.utils.Config
import com.base.utils.Config.CatId
import com.base.utils.Config.CatStatus
import com.base.utils.Config.SweepV600Id
import com.base.utils.Config.WaterError
import com.base.utils.Config.WaterId
import com.base.utils.Config.WaterWorkMode
import com.base.utils.FCI
import com.base.utils.acMger
import com.daldavia.GroupLightBulbConf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Being a Kotlin object, every member is reached through one process-wide instance and no
 * per-device state is kept here; everything device-specific is passed in or read from the caches
 * at call time.
 */
object BaseCtrl {

    /**
     * Logger for request bodies and decoded times, obtained once when the object is first
     * initialized.
     */
    private val LOG = LogCtrl.getLog()


    /**
     * These accessors look up the cache and account manager on every call instead of keeping
     * references, so each helper uses whatever CMCache and acMger return at that moment.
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

    /**
     * Single-bit role flags tested against the integer stored under a user's openAuth key.
     * OWNER_DATA is bit 0 and GENERAL_DATA is bit 4, so a stored 5 has the owner and repairman
     * bits set.
     */
    val OWNER_DATA = 0x0001
    val ADMIN_DATA = 0x0002
    val REPAIRMAN_DATA = 0x0004
    val MANUFACTURER_DATA = 0x0008
    val GENERAL_DATA = 0x0010


    /**
     * Each value is the five-bit mask 0x1f with exactly one role bit cleared, in the same order as
     * the flags above: 0x1e lacks bit 0, 0x1d bit 1, 0x1b bit 2, 0x17 bit 3 and 0x0f bit 4.
     * AND-ing an auth value with one of them turns off that role and keeps the others; for
     * example, 0x07 and 0x1d gives 0x05.
     */
    val OWNER_DATA_OFF = 0x001e
    val ADMIN_DATA_OFF = 0x001d
    val REPAIRMAN_DATA_OFF = 0x001b
    val MANUFACTURER_DATA_OFF = 0x0017
    val GENERAL_DATA_OFF = 0x000f

    /**
     * 获取当前最高优先级的错误显示
     */
    fun getErrorWarning(status: String): Int {
        // The status must be a numeric string; anything else, including an empty string, skips
        // every check and yields -1. The bits are tested in a fixed order and the first one found
        // set wins, so the order of the if blocks is the display priority.
        if (FCI.isNumeric(status)) {
            val parseInt = Integer.parseInt(status)
            // Kotlin's infix and binds tighter than >, so this reads (parseInt and ERROR_TOP_DOOR)
            // > 0. Top-door comes first, so a status with both the top-door and clean bits set
            // reports only top-door.
            if (parseInt and CatStatus.ERROR_TOP_DOOR > 0) {
                return CatStatus.ERROR_TOP_DOOR
            }
            if (parseInt and CatStatus.ERROR_ele_clean > 0) {
                return CatStatus.ERROR_ele_clean
            }
            if (parseInt and CatStatus.ERROR_ele_heat > 0) {
                return CatStatus.ERROR_ele_heat
            }
            if (parseInt and CatStatus.ERROR_ele_door > 0) {
                return CatStatus.ERROR_ele_door
            }
            if (parseInt and CatStatus.ERROR_ele_parts > 0) {
                return CatStatus.ERROR_ele_parts
            }
            if (parseInt and CatStatus.ERROR_ele_air > 0) {
                return CatStatus.ERROR_ele_air
            }
            if (parseInt and CatStatus.ERROR_ele_chouAir > 0) {
                return CatStatus.ERROR_ele_chouAir
            }
            if (parseInt and CatStatus.ERROR_ele_battery > 0) {
                return CatStatus.ERROR_ele_battery
            }
        }
        // -1 means no listed bit is set or the status was not numeric; callers compare against it
        // to decide whether any warning applies.
        return -1
    }

    /**
     * 获取当前最高优先级的错误显示
     */
    fun getDeviceError(status: String): Int {
        // Uses the same first-set-bit priority scan as getErrorWarning but ignores the top-door
        // and battery bits. A status carrying only those bits therefore gives -1 here, while
        // getErrorWarning would report them.
        if (FCI.isNumeric(status)) {
            val parseInt = Integer.parseInt(status)
            if (parseInt and CatStatus.ERROR_ele_clean > 0) {
                return CatStatus.ERROR_ele_clean
            }
            if (parseInt and CatStatus.ERROR_ele_heat > 0) {
                return CatStatus.ERROR_ele_heat
            }
            if (parseInt and CatStatus.ERROR_ele_door > 0) {
                return CatStatus.ERROR_ele_door
            }
            if (parseInt and CatStatus.ERROR_ele_parts > 0) {
                return CatStatus.ERROR_ele_parts
            }
            if (parseInt and CatStatus.ERROR_ele_air > 0) {
                return CatStatus.ERROR_ele_air
            }
            if (parseInt and CatStatus.ERROR_ele_chouAir > 0) return CatStatus.ERROR_ele_chouAir
        }
        return -1
    }

    /**
     * 获取当前最高优先级的错误显示
     */
    fun getWaterWarning(status: String): Int {
        // Only the PUMP bit is examined; any other water error bits in the status are ignored and
        // give -1.
        if (FCI.isNumeric(status)) {
            val parseInt = Integer.parseInt(status)
            if (parseInt and WaterError.PUMP > 0) {
                return WaterError.PUMP
            }
        }
        return -1
    }

    /**
     * 获取水箱缺水状态
     */
    fun getWaterLack(status: String): Boolean {
        // Returns true only when the status is numeric and has the NOWATER bit set; non-numeric or
        // empty input counts as not lacking water.
        return if (FCI.isNumeric(status)) {
            val parseInt = Integer.parseInt(status)
            if (parseInt and WaterError.NOWATER > 0) return true
            false
        } else {
            false
        }
    }

    fun getWaterErrorStatus(deviceId: String?): String {
        // Reported data points are stored under deviceId + "dp_report_dp_" + data-point id. A null
        // deviceId is concatenated as the text "null", so the lookup uses a key beginning with
        // "null".
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + WaterId.Error)
    }

    fun getCleanStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.cleanCat)
    }

    fun getAirStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.air)
    }

    fun getBackageStatus(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.backage)
    }

    /**
     * 是否正在工作
     */
    fun isWorkingCat(deviceId: String?): Boolean {
        // The litter box counts as working while cleaning or bagging is either starting or
        // running; air purification is not considered. Each getter call rereads the cache, so the
        // four comparisons can see different values if the cache changes between them.
        if (getCleanStatus(deviceId) == (CatStatus.cleanCatCleanStarting) ||
            getCleanStatus(deviceId) == (CatStatus.cleanCatCleaning) ||
            getBackageStatus(deviceId) == (CatStatus.backageStarting) ||
            getBackageStatus(deviceId) == (CatStatus.backaging)
        ) {
            return true
        }
        return false
    }


    /**
     * 获取当前最高优先级的错误显示
     */
    fun getAllError(status: String): Int {
        // Merges device errors with the working flag. The result of getErrorWarning wins, and
        // ERROR_Working is consulted only when that result is -1 or otherwise non-positive. For
        // example, a status with only the working bit gives ERROR_Working, and one with the heat
        // bit added gives ERROR_ele_heat.
        var ALLERROR = -1
        if (FCI.isNumeric(status)) {
            val parseInt = Integer.parseInt(status)
            ALLERROR = getErrorWarning(status)
            if (ALLERROR <= 0) {
                if (parseInt and CatStatus.ERROR_Working > 0) {
                    ALLERROR = CatStatus.ERROR_Working
                }
            }
        }
        return ALLERROR
    }


    fun hideSoftKeyboard(activity: Activity?) {
        // The activity must not be null, because the !! throws otherwise. The keyboard is hidden
        // only when some view has focus and is attached to a window, since hideSoftInputFromWindow
        // needs that view's window token.
        val imm = activity!!.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity.currentFocus != null && activity.currentFocus!!.windowToken != null) {
            imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Focus is enabled and requested before showSoftInput because the input method attaches only
     * to a focused view. Flags 0 asks for the keyboard without the implicit or forced variants.
     */
    fun showInputTips(et_text: EditText) {
        et_text.isFocusable = true
        et_text.isFocusableInTouchMode = true
        et_text.requestFocus()
        val inputManager = et_text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(et_text, 0)
    }


    /**
     * Builds a FirmwareUpdataInfo from an update-check response and the versions currently
     * installed. Only the first element of msgObjects is read, and it must be a JSON string. A
     * null or empty list, or an empty string, returns the default object; malformed JSON throws
     * JSONException to the caller because nothing here catches it.
     */
    fun onFwUpdate(
        data: AmMsgRespBean,
        wifiVersion: String,
        mcuVersion: String,
        gsmVersion: String
    ): FirmwareUpdataInfo {
        val upinfo = FirmwareUpdataInfo()
        val msgObjects = data.msgObjects
        if (msgObjects != null) {
            if (msgObjects.isNotEmpty()) {
                // The cast requires the first element to be a String; any other type throws
                // ClassCastException.
                var body = msgObjects[0] as String
                if (body.isEmpty()) return upinfo
                var j = JSONObject(body)
                // The top-level fields are optional and are copied only when present, so absent
                // ones keep the defaults of FirmwareUpdataInfo.
                if (j.has("force")) upinfo.force = j.getInt("force")
                if (j.has("code")) upinfo.code = j.getInt("code")
                if (j.has("fwCount")) upinfo.fwCount = j.getInt("fwCount")
                if (j.has("fwList")) {
                    val array: JSONArray = j.getJSONArray("fwList")
                    val siz = array.length()
                    for (i in 0 until siz) {
                        // Each fwList element is read with getString and parsed again as an
                        // object, so an element that is not JSON object text throws here.
                        body = array.getString(i)
                        j = JSONObject(body)
                        val it = j.keys()
                        val info = FirmwareUpdataInfo.UpdataInfo()
                        while (it.hasNext()) {
                            val key = "" + it.next()
                            // Keys are matched by exact name. Unknown keys are ignored and missing
                            // ones keep the UpdataInfo defaults, so version or url can remain
                            // unset.
                            when (key) {
                                "version" -> info.version = j.getString(key)
                                "url" -> info.url = j.getString(key)
                                "chipIndex" -> info.chipIndex = j.getInt(key)
                                "chipname" -> info.chipname = j.getString(key)
                                "versionCode" -> info.versionCode = j.getInt(key)
                                "md5" -> info.md5 = j.getString(key)
                                "size" -> info.size = j.getInt(key)
                            }
                        }
                        val chipname = info.chipname
                        // When an entry names no chip, chipIndex 0 is treated as wifi and 1 as
                        // mcu. Any other index leaves the name empty, so the entry matches none of
                        // the chip branches below and is only stored in fwList.
                        if (chipname == null || chipname.isEmpty()) {
                            if (info.chipIndex == 0) {
                                info.chipname = "wifi"
                            } else if (info.chipIndex == 1) {
                                info.chipname = "mcu"
                            }
                        }
                        // Wi-Fi uses plain inequality, so any different server version, older or
                        // newer, marks an update. Only this branch also copies versionCode, md5
                        // and size to the top-level fields. If several wifi entries qualify, the
                        // last one overwrites the values of the earlier ones.
                        if (info.chipname == "wifi" && wifiVersion != info.version) {
                            upinfo.haveUpdateFlag = true
                            upinfo.toWifiHave = true
                            upinfo.toWifiVer = info.version
                            upinfo.toWifiChipname = info.chipname
                            upinfo.toWifiUrl = info.url
                            upinfo.toVersionCode = info.versionCode
                            upinfo.toMd5 = info.md5
                            upinfo.toSize = info.size
                        }
                        // MCU and GSM count as updatable only when the installed version compares
                        // lower than the offered one. They use two different FCI helpers:
                        // compareFWVersion here and compareVersion for GSM.
                        if (info.chipname == "mcu" && FCI.compareFWVersion(mcuVersion, info.version) < 0) {
                            upinfo.haveUpdateFlag = true
                            upinfo.toMcuHave = true
                            upinfo.toMcuVer = info.version
                            upinfo.toMcuChipname = info.chipname
                            upinfo.toMcuUrl = info.url
                        }
                        if (info.chipname == "gsm" && FCI.compareVersion(gsmVersion, info.version) < 0) {
                            upinfo.haveUpdateFlag = true
                            upinfo.toGsmHave = true
                            upinfo.toGsmVer = info.version
                            upinfo.toGsmChipname = info.chipname
                            upinfo.toGsmUrl = info.url
                        }
                        // Entries are appended whether or not they triggered an update, so fwList
                        // follows the server list in its original order.
                        upinfo.fwList.add(info)
                    }
                }
            }
        }
        return upinfo
    }

    /**
     * 获取mcu版本
     */
    fun getMcuVersion(deviceId: String?): String {
        // Every lowercase and uppercase v is removed, not just a leading one; for example,
        // "V1.0.5" becomes "1.0.5". The Wi-Fi and GSM getters below apply the same normalisation
        // before their values are compared with server versions.
        var mcuver = getMMemoryCache().get(deviceId + "m_v")
        mcuver = if (mcuver.contains("v")) mcuver.replace("v", "") else mcuver
        mcuver = if (mcuver.contains("V")) mcuver.replace("V", "") else mcuver
        return mcuver
    }

    /**
     * 获取wifi版本
     */
    fun getWifiVersion(deviceId: String?): String {
        var wifiver = getMMemoryCache().get(deviceId + "w_v")
        wifiver = if (wifiver.contains("v")) wifiver.replace("v", "") else wifiver
        wifiver = if (wifiver.contains("V")) wifiver.replace("V", "") else wifiver
        return wifiver
    }


    /**
     * 获取gsm类型
     */
    fun getGsmType(deviceId: String?): String {
        val gsmType = getMMemoryCache().get(deviceId + "g_m")
        return gsmType
    }

    /**
     * 获取gsm版本
     */
    fun getGsmVersion(deviceId: String?): String {
        var gsmver = getMMemoryCache().get(deviceId + "g_v")
        gsmver = if (gsmver.contains("v")) gsmver.replace("v", "") else gsmver
        gsmver = if (gsmver.contains("V")) gsmver.replace("V", "") else gsmver
        return gsmver
    }

    /**
     * 是否更新UI
     */
    fun isUpdateUi(): Boolean {
        // Only the exact value "1" means the home list is already up to date. A missing value, "0"
        // or any other value returns true, so a fresh cache asks for an update.
        val string = getMMemoryCache().get("UpDate_home_UI_View")
        return string == null || string != "1"
    }

    //是否更新UI 首页设备列表更新时使用
    fun setUpdateUi() {
        // setUpdateUi stores "0", which makes isUpdateUi return true; setUpdateUiFinsh stores "1",
        // which makes it return false until the next setUpdateUi.
        getMMemoryCache().set("UpDate_home_UI_View", "0")
    }

    fun setUpdateUiFinsh() {
        getMMemoryCache().set("UpDate_home_UI_View", "1")
    }

    fun isHomeOwner(homeID: Int): Boolean {
        // Each home's role is read from the key "auth_" plus the home id. The three checks differ
        // only in the exact string they expect, so a home with no stored role matches none of
        // them.
        val status = getMMemoryCache().get("auth_$homeID")
        return status != null && status == "owner"
    }

    fun isHomeAdmin(homeID: Int): Boolean {
        val status = getMMemoryCache().get("auth_$homeID")
        return status != null && status == "admin"
    }

    fun isHomeGeneral(homeID: Int): Boolean {
        val status = getMMemoryCache().get("auth_$homeID")
        return status != null && status == "general"
    }

    /*************************************新设备*******************************************/

    fun getSweeperConfig(productId: String?, deviceId: String?) {

        // Asks the device for all of its data points; a null or empty device id sends nothing. The
        // payload is built by BcpMessage from a Bundle holding "a" and "type", whereas
        // sendGetDeviceDp writes the same two fields into JSON by hand.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bd = Bundle()
        bd.putString("a", "dp_get")
        bd.putString("type", "all")
        val msgBody = BcpMessage.buildActionMessage(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * 打开猫粮清洁
     */
    fun sendClean(productId: String?, deviceId: String?) {
        // The three litter-box actions differ only in which data point they set to 1 through
        // sendSetCat.
        sendSetCat(productId, deviceId, CatId.cleanCat, 1)
    }

    /**
     * 打开空气净化
     */
    fun sendPurify(productId: String?, deviceId: String?) {
        sendSetCat(productId, deviceId, CatId.air, 1)
    }

    /**
     * 打包垃圾盒
     */
    fun sendPack(productId: String?, deviceId: String?) {
        sendSetCat(productId, deviceId, CatId.backage, 1)
    }


    /**
     * One formatter is shared by every caller of getDeviceTime. Each call sets its time zone just
     * before formatting, so the zone in effect is always the one from the most recent call.
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    val sdf = SimpleDateFormat("HH:mm", Locale.US)


    /**
     * Sends {"m":{"req":{"a":"dp_set","dp":{cmdName:status}}}}; unlike sendSetWater, it carries no
     * time field. A JSON error is printed and the message is dropped.
     */
    private fun sendSetCat(productId: String?, deviceId: String?, cmdName: String, status: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", "dp_set")
            val sta = JSONObject()
            sta.put(cmdName, status)
            req.put("dp", sta)
            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * These five checks compare an already-fetched role string exactly. Null, or any other
     * spelling including a different letter case, is false for all of them.
     */
    fun isOwner_3C(auth: String?): Boolean {
        return auth != null && auth == "owner"
    }

    fun isAdminUser_3C(auth: String?): Boolean {
        return auth != null && auth == "admin"
    }

    fun isAuthSetUpUser_3C(auth: String?): Boolean {
        return auth != null && auth == "repairman"
    }

    fun isAuthMakeUser_3C(auth: String?): Boolean {
        return auth != null && auth == "manufacturer"
    }

    fun isAuthGeneralUser_3C(auth: String?): Boolean {
        return auth != null && auth == "general"
    }

    fun getOpenAuth_3C(userName: String?): Int {
        // A user's open-auth bits are stored under "3cData_" + userName + "openAuth", and a null
        // userName becomes the text "null" in that key. Non-numeric or missing values count as 0,
        // meaning no role bit is open.
        val s = "3cData_$userName"
        val openAuth = getMMemoryCache().get(s + "openAuth")
        if (FCI.isNumeric(openAuth)) {
            return Integer.parseInt(openAuth)
        }
        return 0
    }

    fun isOpenOwner_3C(userName: String?): Boolean {
        val s = "3cData_$userName"
        val openAuth = getMMemoryCache().get(s + "openAuth")
        LOG.d("status openAuth: $s" + "openAuth" + " == openAuth" + openAuth)
        if (FCI.isNumeric(openAuth)) {
            val authData = Integer.parseInt(openAuth)
            // Only the OWNER_DATA bit matters here: a stored "6" (admin and repairman bits)
            // returns false, while "7" returns true.
            if (authData and OWNER_DATA > 0) {
                return true
            }
        }
        return false
    }

    fun isOpenRepairman_3C(userName: String?): Boolean {
        val s = "3cData_$userName"
        val openAuth = getMMemoryCache().get(s + "openAuth")
        if (FCI.isNumeric(openAuth)) {
            val authData = Integer.parseInt(openAuth)
            // Only bit 2 is tested, so a stored "4" or "5" returns true and "3" returns false.
            if (authData and REPAIRMAN_DATA > 0) {
                return true
            }
        }
        return false
    }


    /**
     * 根据登录的账号的认证信息和授权人信息、授权信息进行判断是否多次授权
     *
     * @param username
     * @return
     */
    fun isCtrlAuth_3C(username: String?): Boolean {
        // A null username is rejected before any cache read. The logged-in user's role comes from
        // the key formed by the cached userId plus "Auth", and that role decides which open-auth
        // bits are required.
        if (username == null) {
            return false
        }
        val auth = getMMemoryCache().get(getMCache().userId.toString() + "Auth")
        // For a general user the owner bit is read for the cached username, not the one passed in,
        // so in this branch the argument matters only for the null check.
        if (isAuthGeneralUser_3C(auth)) {
            if (isOpenOwner_3C(getMCache().username)) return true
            return false
        } else if (isAuthMakeUser_3C(auth)) {
            // A manufacturer needs both the owner and repairman bits open on the given username.
            // For example, openAuth 5 passes, while 1 or 4 alone fails.
            return if (!isOpenOwner_3C(username) || !isOpenRepairman_3C(username)) false else true
        } else if (isAuthSetUpUser_3C(auth)) {
            if (isOpenOwner_3C(username)) {
                return true
            }
            return false
        } else if (isOwner_3C(auth)) {
            return true
        }
        return false
    }

    fun getDeviceTime(timeZone: String?): String {
        // A null or empty zone id falls back to the device's default zone; otherwise
        // TimeZone.getTimeZone is used, which returns GMT for an id it does not recognise. The
        // result is the current wall-clock time in that zone as HH:mm, for example "07:05".
        var tz: TimeZone = TimeZone.getDefault()
        if (!(timeZone == null || timeZone.length <= 0)) {
            tz = TimeZone.getTimeZone(timeZone)
        }
        val curDate = System.currentTimeMillis()
        val da: Date = Date(curDate)
        sdf.timeZone = tz
        return sdf.format(da)
    }

    /**
     * 判断猫厕所是否打扰
     */
    fun isCatDisturb(deviceId: String?): Boolean {
        // Do-not-disturb applies only when the first two characters of the packed sleep data point
        // are "01". In that case FCI.getCheckTimeBetween checks the current time in the device's
        // stored zone against the begin and end times.
        if (getSleepTimeEnable(deviceId) == "01") {
            val sleepStime = getSleepBeginTime(deviceId)
            val sleepEtime = getSleepEndTime(deviceId)
            val tz = getMMemoryCache().get(deviceId + "tz")
            val timeZone = getDeviceTime(tz)
            val isTimeBetween = FCI.getCheckTimeBetween(sleepStime, sleepEtime, timeZone)
            LOG.d("isCatDisturb tz: $tz time:$timeZone")
            return isTimeBetween
        }
        return false
    }

    /**
     * 获取猫厕所勿扰开启状态
     */
    fun getSleepTimeEnable(deviceId: String?): String {
        // Returns the first two characters of the packed value, or "00" when the value is missing
        // or 10 characters or shorter. The begin and end times require exactly 20 characters, so a
        // value of 11 to 19 characters can report enabled while both times fall back to their
        // defaults.
        var sta = "00"

        // 0A 00 01070000 04 101001340400
        val ens = getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.sleepEable)
        if (ens != null && ens.isNotEmpty() && ens.length > 10) {
            sta = ens.substring(0, 2)
        }
        return sta
    }

    /**
     * 获取猫厕所静音开始时间
     */
    fun getSleepBeginTime(deviceId: String?): String {
        // Defaults to 20:00 unless the value is exactly 20 characters long. Characters 10-11 hold
        // the hour and 12-13 the minute, copied as they stand without range checks.
        var beginTime = "20:00"
        val ens = getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.sleepEable)
        if (ens != null && ens.isNotEmpty() && ens.length == 20) {
            val shour = ens.substring(10, 12)
            val sminute = ens.substring(12, 14)
            beginTime = "$shour:$sminute"
            LOG.e("beginTime: $beginTime")
        }
        return beginTime
    }

    /**
     * 获取猫厕所静音结束时间
     */
    fun getSleepEndTime(deviceId: String?): String {
        // The end time is not stored directly: characters 16-19 are a hex duration in minutes,
        // which is added to the begin time taken from characters 10-13. The default of 08:00
        // applies unless the value is exactly 20 characters long.
        var endTime = "08:00"
        val ens = getMMemoryCache().get(deviceId + "dp_report_dp_" + CatId.sleepEable)
        if (ens != null && ens.isNotEmpty() && ens.length == 20) {
            val time = ens.substring(16, 20)
            // toLong(16) throws NumberFormatException on non-hex characters, and nothing in this
            // method catches it.
            val dec_num = time.toLong(16) //将16进制的字符串转换为10进制数字
            LOG.e("dec_num :$dec_num")
            val shour = ens.substring(10, 12)
            val sminute = ens.substring(12, 14)
            val m: Long = 60
            var hour = dec_num / m
            var sm = dec_num % m
            // Worked example: a begin time of 22:30 and a duration of "00F0" (240 minutes) give
            // hour 4 and sm 0. Adding the begin time gives hour 26 and sm 30, with no minute
            // carry; 26 then wraps to 2, so the result is "02:30".
            hour += Integer.parseInt(shour)
            sm += Integer.parseInt(sminute).toLong()
            hour += sm / 60
            // A single subtraction wraps sums from 24 to 47 into the range 0 to 23.
            if (hour >= 24) {
                hour -= 24
            }
            sm %= 60
            var dec_time = hour.toString() + ""
            // Hour and minute are zero-padded to two digits, so the end time has the same HH:mm
            // shape as the begin time.
            dec_time = if (hour < 10) {
                "0" + hour.toString() + ""
            } else dec_time
            var smin = sm.toString() + ""
            smin = if (sm < 10) {
                "0" + sm.toString()
            } else smin
            endTime = "$dec_time:$smin"
        }
        return endTime

    }


    /*************************************开示漏水机消息逻辑*******************************************/


    /**
     * 获取漏水机工作模式
     */
    fun getWaterWorkMode(deviceId: String?): String {
        // The water-dispenser getters return the cached string as stored and do not pass it
        // through returnValue, unlike the sweeper getters.
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + WaterId.WorkMode)
    }

    /**
     * 获取漏水机间隔时间
     */
    fun getwaterTime(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + WaterId.WaterTime)
    }

    /**
     * 获取漏水机滤芯时间
     */
    fun getWaterFilterTime(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + WaterId.PartsTime)
    }

    fun getWaterHigh(deviceId: String?): String {
        return getMMemoryCache().get(deviceId + "dp_report_dp_" + WaterId.WaterHigh)
    }

    /**
     * 设置漏水器的间隔时间
     */
    fun sendWaterInteractionTime(productId: String?, deviceId: String?, time: String?) {
        // time is a String?, so this call resolves to the String overload of sendSetWater and the
        // value is sent as a JSON string. sendResetFilter passes an Int literal and gets the
        // integer overload instead.
        sendSetWater(productId, deviceId, WaterId.WaterTime, time)
    }

    /**
     * 设置漏水器为普通模式
     */
    fun sendWaterOrdinary(productId: String?, deviceId: String?) {
        sendSetWater(productId, deviceId, WaterId.WorkMode, WaterWorkMode.general)
    }

    /**
     * 设置漏水器为节能模式
     */
    fun sendWaterSection(productId: String?, deviceId: String?) {
        sendSetWater(productId, deviceId, WaterId.WorkMode, WaterWorkMode.save)
    }

    /**
     * 设置漏水器为感应模式
     */
    fun sendWaterInduction(productId: String?, deviceId: String?) {
        sendSetWater(productId, deviceId, WaterId.WorkMode, WaterWorkMode.reaction)
    }


    /**
     * Integer overload that sends {"m":{"req":{"a":"dp_set","dp":{cmdName:status},"time":<epoch
     * seconds>}}}. Kotlin chooses between the two sendSetWater overloads by the static type of the
     * last argument.
     */
    private fun sendSetWater(productId: String?, deviceId: String?, cmdName: String, status: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", "dp_set")
            val sta = JSONObject()
            sta.put(cmdName, status)
            req.put("dp", sta)
            // Seconds since the epoch, truncated by integer division and taken at the moment the
            // message is built.
            req.put("time", System.currentTimeMillis() / 1000)
            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds the same message as the Int overload but stores the value as a string. A null value
     * makes JSONObject.put remove the key, so dp is sent as an empty object.
     */
    private fun sendSetWater(productId: String?, deviceId: String?, cmdName: String, value: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", "dp_set")
            val sta = JSONObject()
            sta.put(cmdName, value)
            req.put("dp", sta)
            req.put("time", System.currentTimeMillis() / 1000)
            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //发送重置滤芯时间
    fun sendResetFilter(productId: String?, deviceId: String?) {
        // Resolves to the Int overload of sendSetWater, so the data point receives the number 30
        // rather than a string.
        sendSetWater(productId, deviceId, WaterId.PartsTimeSet, 30)
    }


    //发送获取设备信息设备信息
    fun sendGetDeviceDp(productId: String?, deviceId: String?) {
        // Requests all data points using the same m/req envelope as the other hand-built senders;
        // the body is logged before it is sent.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", "dp_get")
            req.put("type", "all")

            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            LOG.d(" msgbody: $msgBody")
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /*************************************开示喂食机消息逻辑*******************************************/


    /**
     * ctrl_u8_dec：（多星期）1 星期天；2星期一；4星期二；8星期三；16星期四；32星期五；64星期六
     */

    fun getWeekList(ctrl_u8_dec: Int): ArrayList<Int> {
        // Expands a seven-bit weekday mask into day indexes 0 (Sunday) to 6 (Saturday), in
        // ascending order; bits above 6 are ignored. For example, 34 is binary 0100010, so bits 1
        // and 5 give [1, 5], and 0 gives an empty list.
        val list = ArrayList<Int>()
        if (ctrl_u8_dec and 0x01 == 1) //星期日
        {
            list.add(0)
        }
        // shr and and are infix calls of equal precedence, evaluated left to right and both
        // binding tighter than ==, so this reads ((ctrl_u8_dec shr 1) and 1) == 1.
        if (ctrl_u8_dec shr (1) and 0x01 == 1) //星期一
        {
            list.add(1)
        }
        if (ctrl_u8_dec shr (2) and 0x01 == 1) {
            list.add(2)
        }
        if (ctrl_u8_dec shr (3) and 0x01 == 1) {
            list.add(3)
        }
        if (ctrl_u8_dec shr (4) and 0x01 == 1) {
            list.add(4)
        }
        if (ctrl_u8_dec shr (5) and 0x01 == 1) {
            list.add(5)
        }
        if (ctrl_u8_dec shr (6) and 0x01 == 1) { //星期六
            list.add(6)
        }
        return list
    }

    /**
     * 发送获取喂食机计划数据
     */
    fun sendGetFeedPlan(productId: String?, deviceId: String?) {
        // Both feeder entry points delegate to private senders: this one sends only the action
        // name, while sendNowFeed adds the weight under "val".
        sendFeed(productId, deviceId, "get_plan")
    }

    /**
     * 立即喂食
     */
    fun sendNowFeed(productId: String?, deviceId: String?, weight: Int) {
        sendSetFeed(productId, deviceId, "feed", weight)
    }


    /**
     * Turns a feeder plan array into beans, one per element and in the same order. Each element is
     * converted to text and parsed again, so it must be a JSON object; any other element throws
     * JSONException, which is not caught here.
     */
    fun getFeedPlanList(planArray: JSONArray): ArrayList<PlanBean.FeedResBean> {
        val list = ArrayList<PlanBean.FeedResBean>()
        val siz = planArray.length()
        for (i in 0 until siz) {
            val jobj = planArray[i]
            val obj = JSONObject(jobj.toString())
            val it = obj.keys()
            val feedResBean = PlanBean.FeedResBean()
            while (it.hasNext()) {
                val key = "" + it.next()
                when (key) {
                    "val" -> feedResBean.wt = obj.getInt(key)
                    "w" -> {
                        // The raw mask is kept in w and also expanded through getWeekList, so
                        // weeks always matches the w read from the same element.
                        val w = obj.getInt(key)
                        feedResBean.w = w
                        feedResBean.weeks = getWeekList(w)
                    }
                    "t" -> feedResBean.t = obj.getInt(key)
                    "dis" -> feedResBean.dis = obj.getInt(key)
                }
            }
            list.add(feedResBean)
        }
        return list
    }

    /**
     * 开启和关闭是否执行计划
     */
    fun sendSetOnOffPlanFeed(productId: String?, deviceId: String?, dis: Int, t: Int) {
        // Turns one plan entry, identified by t, on or off. The dis value is sent as given, and an
        // empty device id sends nothing.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }

        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", "onoff_plan")
            req.put("t", t)
            req.put("dis", dis)
            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            LOG.d(" msgbody: $msgBody")
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 发送获取喂食机计划数据
     */
    private fun sendFeed(productId: String?, deviceId: String?, action: String) {
        // Shared builder for feeder actions that take no parameter, producing
        // {"m":{"req":{"a":action}}}.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", action)

            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            LOG.d(" msgbody: $msgBody")
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Adds the integer under "val", the same key that getFeedPlanList reads back into wt.
     */
    private fun sendSetFeed(productId: String?, deviceId: String?, action: String, value: Int) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", action)
            req.put("val", value)
            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            LOG.d(" msgbody: $msgBody")
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置喂食计划
     */
    fun sendSetPlanFeed(productId: String?, deviceId: String?, week: Int, plan: List<PlanBean.FeedResBean>) {
        // Sends the whole plan in one set_plan request under "p". Every entry receives the same
        // week mask from the week argument, and each bean's own w and weeks are not sent. An empty
        // list sends an empty array.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", "set_plan")
            val pa = JSONArray()
            plan.forEach { bean ->
                val sta = JSONObject()
                sta.put("val", bean.wt)
                sta.put("t", bean.t)
                sta.put("w", week)
                sta.put("dis", bean.dis)
                pa.put(sta)
            }
            req.put("p", pa)
            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            LOG.d(" msgbody: $msgBody")
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Temporary plan variant: entries go under "tmp" instead of "p" and carry only val and t, with
     * no week mask or dis.
     */
    fun sendSetTempPlanFeed(productId: String?, deviceId: String?, plan: List<PlanBean.FeedResBean>) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val req = JSONObject()
            val js = JSONObject()
            req.put("a", "set_plan")
            val pa = JSONArray()
            plan.forEach { bean ->
                val sta = JSONObject()
                sta.put("val", bean.wt)
                sta.put("t", bean.t)
                pa.put(sta)
            }
            req.put("tmp", pa)
            val m = JSONObject()
            m.put("req", req)
            js.put("m", m)
            val msgBody = js.toString()
            LOG.d(" msgbody: $msgBody")
            NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /*************************************开示扫地机消息逻辑*******************************************/


    /**
     * 获取扫地机WIFI信息
     */
    fun getSweeperV2WiFiInfo(productId: String?, deviceId: String?) {
        // Sweeper requests share one envelope: a dInfo block with userId "android_app" and
        // FCI.CURRENT_TIME_STAMP, a data object, and an infoType number that selects the request.
        // The text is sent through FCI.sendLaserMsgForGid on the COMM_RAW data point with argument
        // 7, as every raw sweeper request in this object is.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("data", JSONObject())
            filedATT.put("infoType", 21019)

            val msgBodyATT = filedATT.toString()
            LOG.d(" getSweeperV2WiFiInfo===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取版本信息
     */
    fun getSweeperVersionInfo(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            // 获取设备版本信息
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("infoType", 21018)

            val msgBodyATT = filedATT.toString()
            LOG.d(" getSweeperVersionInfo===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取设备语音包版本
     */
    fun getSweeperVoicePackageInfo(productId: String?, deviceId: String?) {
        // Unlike the neighbouring requests, this one sends no dInfo block. data carries only the
        // cmd string, and infoType 21027 is shared with setSweeperVoicePackage, which sends a
        // different cmd.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            // 获取设备语音包版本信息
            val filedATT = JSONObject()
            val msdData = JSONObject()
            msdData.put("cmd", "getVoicePackageInfo")
            filedATT.put("data", msdData)
            filedATT.put("infoType", 21027)

            val msgBodyATT = filedATT.toString()
            LOG.d(" getSweeperVoicePackageInfo===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置语音包
     */
    fun setSweeperVoicePackage(productId: String?, deviceId: String?, voicUrl: String?, id: String?, md5sum: String?) {
        // The id, download URL and md5sum are passed through without checks; any that are null are
        // left out by JSONObject.put.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val filedData = JSONObject()
            val filedDatadInfo = JSONObject()
            // 设置语音包
            filedData.put("cmd", "downloadAndApply")
            filedData.put("id", id)
            filedData.put("downUrl", voicUrl)
            filedData.put("md5sum", md5sum)
            filedDatadInfo.put("userId", "android_app")
            filedDatadInfo.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("data", filedData)
            filedATT.put("dInfo", filedDatadInfo)
            filedATT.put("infoType", 21027)
            val msgBodyATT = filedATT.toString()
            LOG.d(" setSweeperVoicePackage===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取耗材信息
     */
    fun getSweeperV2ConsumableInfo(productId: String?, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("data", JSONObject())
            filedATT.put("infoType", 21015)
            val msgBodyATT = filedATT.toString()
            LOG.d(" getSweeperV2ConsumableInfo===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置耗材信息
     */
    fun setSweeperV2ConsumableInfo(productId: String?, deviceId: String?, Consumable: String) {
        // Resets one consumable by using its name as a data key with value 0; for example,
        // Consumable "filter" gives data {"filter":0}.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            val dataATT = JSONObject()

            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)

            filedATT.put("dInfo", dInfoATT)
            dataATT.put(Consumable, 0)
            filedATT.put("data", dataATT)
            filedATT.put("infoType", 21016)

            val msgBodyATT = filedATT.toString()
            LOG.d(" getSweeperV2ConsumableInfo===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Rewrites the whole do-not-disturb timer list. Existing entries from value are kept only if
     * their active flag is true, and one new entry with the given start and end times is appended
     * last.
     */
    fun setSweeperV2DonotDisturb(
        productId: String?,
        deviceId: String?,
        startTime: Long,
        endTime: Long,
        unlock: Boolean?,
        value: JSONArray
    ) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            //21001请求体
            val setFiledATT = JSONObject()
            val filedDataATT = JSONObject()
            val filedDatadInfoATT = JSONObject()
            val filedDatadInfoATTTimerValue = JSONObject()
            // The new entry repeats on all seven days, 0 through 6, has no clean areas and is
            // created with active set to false.
            val fs = arrayListOf(0, 1, 2, 3, 4, 5, 6)
            val cleanArray = JSONArray()
            val periodArray = JSONArray(fs)
            filedDatadInfoATT.put("userId", "android_app")
            filedDatadInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)// 时间戳
            setFiledATT.put("dInfo", filedDatadInfoATT)
            setFiledATT.put("infoType", 21001)
            filedDataATT.put("timeZoneSec", FCI.isTimeZoneToSecond())
            filedDatadInfoATTTimerValue.put("startTime", startTime)
            filedDatadInfoATTTimerValue.put("endTime", endTime)
            filedDatadInfoATTTimerValue.put("active", false)
            filedDatadInfoATTTimerValue.put("unlock", unlock)
            filedDatadInfoATTTimerValue.put("period", periodArray)
            filedDatadInfoATTTimerValue.put("cleanAreas", cleanArray)

            val dataArray = JSONArray()
            if (value.length() > 0) {
                val valueLen = value.length()
                for (j1 in 0 until valueLen) {
                    val jo = value.getJSONObject(j1)
                    // getBoolean throws when an entry lacks a boolean "active", and the catch at
                    // the end then drops the whole request.
                    if (jo.getBoolean("active"))//保留已开启的数据
                    {
                        dataArray.put(jo)
                    }
                }
            }
            dataArray.put(filedDatadInfoATTTimerValue)
            filedDataATT.put("value", dataArray)// value
            setFiledATT.put("data", filedDataATT)
            val msgBodyATT = setFiledATT.toString()
            LOG.d(" setSweeperV2DonotDisturb===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取定时模式数据返回(勿扰)
     */
    fun getSweeperV2DistrubTimerInfo(productId: String?, deviceId: String?) {
        // Only sends the request for the current timer list; any reply is handled elsewhere.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            //请求勿扰定时响应
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("data", "{}")
            filedATT.put("infoType", 21002)
            val msgBodyATT = filedATT.toString()
            LOG.d(" getSweeperV2DistrubTimerInfo===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置定时模式数据
     */
    fun setSweeperV2Timer(
        productId: String?,
        deviceId: String?,
        startTime: String?,
        period: ArrayList<Int>,
        unlock: Boolean?,
        workNoisy: String?,
        waterPump: Int?,
        value: JSONArray?,
        addFlag: Boolean
    ) {
        // Sends the full timer list with infoType 21001. When addFlag is true, a new active entry
        // built from the arguments is appended to value in place, so the caller's JSONArray gains
        // it too. When addFlag is false, value is sent unchanged.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            //21001请求体
            val setFiledATT = JSONObject()
            val filedDataATT = JSONObject()
            val filedDatadInfoATT = JSONObject()
            val filedDatadInfoATTTimerValue = JSONObject()
            val cleanArray = JSONArray()
            var periodArray = JSONArray()
            var startTimes: Long
            // A non-empty period means a repeating timer: startTime must be non-null (the !!
            // otherwise throws and the catch sends nothing), it is converted by
            // FCI.isTimeToSecond, and the day list goes out as period. An empty period means a
            // one-shot timer, converted by FCI.startTimetoTimeStamp and sent with an empty period.
            if (!period.isEmpty()) {
                // 非单次
                startTimes = FCI.isTimeToSecond(startTime!!)
                // 将list转换为数组JSONArray为json数组类型
                periodArray = JSONArray(period)
            } else {
                // 单次
                startTimes = FCI.startTimetoTimeStamp(startTime)
            }

            filedDatadInfoATT.put("userId", "android_app")
            filedDatadInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)// 时间戳
            setFiledATT.put("dInfo", filedDatadInfoATT)
            setFiledATT.put("infoType", 21001)
            filedDataATT.put("timeZoneSec", FCI.isTimeZoneToSecond())
            if (addFlag) {
                // 添加
                val cleanMode = if (workNoisy == "mop") 1 else 6
                // workNoisy "mop" maps to cleanMode 1, and every other value, including null, maps
                // to 6; workNoisy itself is also sent.
                filedDatadInfoATTTimerValue.put("startTime", startTimes)
                filedDatadInfoATTTimerValue.put("endTime", 0)
                filedDatadInfoATTTimerValue.put("active", true)
                filedDatadInfoATTTimerValue.put("unlock", unlock)
                filedDatadInfoATTTimerValue.put("period", periodArray)
                filedDatadInfoATTTimerValue.put("workNoisy", workNoisy)
                filedDatadInfoATTTimerValue.put("waterPump", waterPump)
                filedDatadInfoATTTimerValue.put("cleanMode", cleanMode)
                filedDatadInfoATTTimerValue.put("cleanAreas", cleanArray)
                // If value is null, the new entry is built but never attached, and the request
                // carries no value list.
                value?.put(filedDatadInfoATTTimerValue)
            }
            filedDataATT.put("value", value)// value

            setFiledATT.put("data", filedDataATT)
            val msgBodyATT = setFiledATT.toString()
            LOG.d(" setSweeperV2Timer===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 发送开启1个定时任务
     */
    fun setSweeperV2TimerSwitch(productId: String?, deviceId: String?, value: JSONArray?) {
        // Sends a caller-prepared timer list unchanged with infoType 21001, the same type the
        // timer and do-not-disturb setters use. Nothing is filtered or appended.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val setFiledATT = JSONObject()
            val filedDataATT = JSONObject()
            val filedDatadInfoATT = JSONObject()
            filedDatadInfoATT.put("userId", "android_app")
            filedDatadInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)// 时间戳
            setFiledATT.put("dInfo", filedDatadInfoATT)
            setFiledATT.put("infoType", 21001)
            filedDataATT.put("timeZoneSec", FCI.isTimeZoneToSecond())
            filedDataATT.put("value", value)// value
            setFiledATT.put("data", filedDataATT)

            val msgBodyATT = setFiledATT.toString()
            LOG.d(" setSweeperV2TimerSwitch===: $msgBodyATT")

            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取局部扫地数据
     */
    fun setSweeperV2GetPath(
        productId: String?,
        deviceId: String?,
        startPos: Int

    ) {
        // Requests path data starting at startPos, with mask 0; startPos is sent exactly as given.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            // 局部扫地数据请求
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            val dataATT = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("infoType", 21011)
            dataATT.put("startPos", startPos)
            dataATT.put("mask", 0)
            filedATT.put("data", dataATT)
            val msgBodyATT = filedATT.toString()
            LOG.d("setSweeperV2GetPath===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 获取设备信息
     */
    fun getSweeperV2DeviceStatus(productId: String?, deviceId: String?) {
        // Requests the device status with an empty data object and infoType 20001.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("data", JSONObject())
            filedATT.put("infoType", 20001)

            val msgBodyATT = filedATT.toString()
            LOG.d(" getSweeperV2DeviceStatus===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendSweepWhereYouMean(productId: String?, deviceId: String?, mapId: Int?, extraAreas: JSONArray?) {
        // The cmds array keeps the 21023 entry before the 21005 entry, and the outer message is
        // typed 30000. cleanId is always empty here. extraAreas is not checked for emptiness,
        // unlike in sendLaserAreaClean.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            // 组合指令：21023 设置区域 + 21005 开始清扫
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()

            val a21023 = JSONObject()
            val data21023 = JSONObject()

            val a21005 = JSONObject()
            val data21005 = JSONObject()

            val dataArray = JSONObject()
            val valueArray = JSONArray()

            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)

            data21023.put("mapId", mapId)
            data21023.put("cleanId", JSONArray())
            data21023.put("extraAreas", extraAreas)

            a21023.put("infoType", 21023)
            a21023.put("data", data21023)

            data21005.put("mode", "reAppointClean")
            data21005.put("cleanMode", "sweepOnly")

            a21005.put("infoType", 21005)
            a21005.put("data", data21005)

            valueArray.put(a21023)
            valueArray.put(a21005)

            dataArray.put("cmds", valueArray)
            filedATT.put("data", dataArray)
            filedATT.put("infoType", 30000)
            val msgBodyATT = filedATT.toString()
            LOG.d(" sendSweepWhereYouMean===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 找到你期望的房间发送选择房间发送清扫指令给扫地机
     */
    fun sendLaserSelectRoomClean(productId: String?, deviceId: String?, mapId: Int?, segmentId: JSONArray?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            // 组合指令：21023 设置区域 + 21005 开始清扫
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()

            val a21023 = JSONObject()
            val data21023 = JSONObject()

            val a21005 = JSONObject()
            val data21005 = JSONObject()

            val dataArray = JSONObject()
            val valueArray = JSONArray()
            val cleanId = JSONArray()
            // cleanId begins with -2, followed by the segment ids in order; for example, segmentId
            // [3, 5] gives cleanId [-2, 3, 5]. segmentId is also sent unchanged as a separate
            // field.
            cleanId.put(-2)
            // An empty segment list returns before anything is sent. A null list throws at !!, and
            // the catch absorbs it, so nothing is sent in that case either.
            if (segmentId!!.length() == 0) {
                return
            }
            val segMentIdLen = segmentId.length()
            for (i in 0 until segMentIdLen) {
                cleanId.put(segmentId[i])
            }

            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)

            data21023.put("mapId", mapId)
            data21023.put("cleanId", cleanId)
            data21023.put("extraAreas", JSONArray())
            data21023.put("segmentId", segmentId)

            a21023.put("infoType", 21023)
            a21023.put("data", data21023)

            // Unlike the area-clean variants, this 21005 entry sets only mode, with no cleanMode.
            data21005.put("mode", "reAppointClean")

            a21005.put("infoType", 21005)
            a21005.put("data", data21005)

            valueArray.put(a21023)
            valueArray.put(a21005)

            dataArray.put("cmds", valueArray)
            filedATT.put("data", dataArray)
            filedATT.put("infoType", 30000)

            val msgBodyATT = filedATT.toString()
            LOG.d(" sendLaserSelectRoomClean===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置自定义模式清扫模式
     */
    fun sendLaserSetCustomModeClean(
        productId: String?,
        deviceId: String?,
        mapId: Int?,
        autoAreaValue: JSONArray?,
        valueArray: JSONArray?
    ) {
        // Sends the map id, auto-area values and room values together in one 21003 request,
        // passing both arrays through untouched; null arrays are left out by JSONObject.put.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()

            val data = JSONObject()

            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)

            data.put("mapId", mapId)
            data.put("autoAreaValue", autoAreaValue)
            data.put("value", valueArray)

            filedATT.put("data", data)
            filedATT.put("infoType", 21003)

            val msgBodyATT = filedATT.toString()
            LOG.d(" sendLaserSetCustomModeClean===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 自定义模式激活
     */
    fun sendLaserCustomModeActivationAutoareaValue(
        productId: String?,
        deviceId: String?,
        mapId: Int?,
        segmentId: JSONArray?
    ) {
        // Sends a single 21023 request that is not wrapped in a 30000 command list. cleanId starts
        // with -3 instead of -2 and is followed by the segment ids; for example, [4] gives [-3,
        // 4]. An empty or null segmentId sends nothing.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()

            val data = JSONObject()

            val cleanId = JSONArray()
            cleanId.put(-3)
            if (segmentId!!.length() == 0) {
                return
            }
            val segMentIdLen = segmentId.length()
            for (i in 0 until segMentIdLen) {
                cleanId.put(segmentId[i])
            }
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)

            data.put("mapId", mapId)
            data.put("cleanId", cleanId)
            data.put("segmentId", segmentId)

            filedATT.put("data", data)
            filedATT.put("infoType", 21023)

            val msgBodyATT = filedATT.toString()
            LOG.d(" sendLaserCustomModeActivationAutoareaValue===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 自定义模式清洁开始
     */
    fun sendLaserCustomModeCleanStart(
        productId: String?,
        deviceId: String?
    ) {
        // Sends only the 21005 request, with mode reAppointClean and cleanMode sweepOnly, the same
        // content as the second entry of the combined area-clean messages.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()

            val data = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)

            data.put("mode", "reAppointClean")
            data.put("cleanMode", "sweepOnly")

            filedATT.put("data", data)
            filedATT.put("infoType", 21005)

            val msgBodyATT = filedATT.toString()
            LOG.d(" sendLaserCustomModeCleanStart===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 发送扫地机升级命令
     */
    fun sendLaserFirmwareUpdate(
        productId: String?,
        deviceId: String?,
        url: String?,
        force: String?,
        md5: String?,
        size: Int?,
        newVersion: String?,
        versionCode: Int?
    ) {
        // Requests a firmware download with infoType 21021. The device id is repeated as a
        // top-level "sn" field, and url, md5, size and newVersion go into data as downUrl, md5,
        // file_size and version.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            val dataATT = JSONObject()

            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("sn", deviceId)
            dataATT.put("downUrl", url)
            dataATT.put("md5", md5)
            dataATT.put("file_size", size)
            dataATT.put("version", newVersion)
            filedATT.put("data", dataATT)

            filedATT.put("infoType", 21021)

            val msgBodyATT = filedATT.toString()
            LOG.d(" sendLaserFirmwareUpdate===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 扫地机区域清扫 自由区域
     */
    fun sendLaserAreaClean(productId: String?, deviceId: String?, mapId: Int?, extraAreas: JSONArray?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }

        try {
            // 组合指令：21023 设置区域 + 21005 开始清扫
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()

            val a21023 = JSONObject()
            val data21023 = JSONObject()

            val a21005 = JSONObject()
            val data21005 = JSONObject()

            val dataArray = JSONObject()
            val valueArray = JSONArray()
            // Builds the same two-command message as sendSweepWhereYouMean, but an empty
            // extraAreas list returns without sending. A null one throws at !! and is caught, so
            // nothing is sent.
            if (extraAreas!!.length() == 0) {
                return
            }

            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)

            data21023.put("mapId", mapId)
            data21023.put("cleanId", JSONArray())
            data21023.put("extraAreas", extraAreas)

            a21023.put("infoType", 21023)
            a21023.put("data", data21023)

            data21005.put("mode", "reAppointClean")
            data21005.put("cleanMode", "sweepOnly")

            a21005.put("infoType", 21005)
            a21005.put("data", data21005)

            valueArray.put(a21023)
            valueArray.put(a21005)

            dataArray.put("cmds", valueArray)
            filedATT.put("data", dataArray)
            filedATT.put("infoType", 30000)

            val msgBodyATT = filedATT.toString()
            LOG.d(" sendLaserAreaClean===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设备寻找机器人
     */
    fun sendLaserFindRobot(productId: String?, deviceId: String?) {
        // The single data-point senders from here on skip the empty-deviceId check. Each passes
        // its value straight to FCI.sendLaserMsgForGid with that data point's id and a numeric
        // argument of 1, 2 or 3 that is copied as it stands.
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.SEEK_ROBOOT,
            1,
            "1"
        )
    }

    /**
     * 发送尘杯主吸状态加强
     */
    fun sendLaserAutoBoost(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.AUTO_BOOST,
            1,
            value
        )
    }

    /**
     * 发送远程控制
     */
    fun sendLaserRemoteMode(productId: String?, deviceId: String?, dir: Int) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.REMOTE_CTTL,
            2,
            dir.toString()
        )
    }

    /**
     * 发送尘杯後清扫次數
     */
    fun sendLaserDustCollectionFrequency(productId: String?, deviceId: String?, times: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.DUST_COLLECTION_NUM,
            2,
            times
        )
    }

    /**
     * 发送清理一次
     */
    fun sendLaserManualDustCollection(productId: String?, deviceId: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.DUST_COLLECTION,
            1,
            "1"
        )
    }

    /**
     * 发送语言声量调整
     */
    fun sendLaserVolue(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.VOLUME,
            3,
            value
        )
    }

    /**
     * 发送清洁开关
     */
    fun sendLaserClean(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.CLEAN_SWITCH,
            1,
            value
        )
    }

    /**
     * 发送充电开关
     */
    fun sendLaserCharge(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.CHARGE_SWITCH,
            1,
            value
        )
    }

    /**
     * 发送继续清洁开关
     */
    fun sendLaserContinueClean(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.PAUSE_SWITCH,
            1,
            value
        )
    }

    /**
     * 获取扫地机勿扰模式是否激活
     */
    fun getLaserDistrubTimeEnable(deviceId: String?): String {
        // Reads the flag stored under deviceId + "unlockactivefalse": "true" maps to "01", and
        // anything else, including a missing value, maps to "00". This is the same encoding
        // getSleepTimeEnable uses for the litter box.
        var s = "00"
        val en = getMMemoryCache().get(deviceId + "unlockactivefalse")
        if (en != null && en.isNotEmpty()) {
            when (en) {
                "true" -> s = "01"
                "false" -> s = "00"
            }
        }
        return s
    }

    /**
     * 获取扫地机静音开始时间
     */
    fun getLaserDistrubBeginTime(deviceId: String?): String {
        // The cached value is a count of seconds: hours are seconds/3600 and minutes are
        // (seconds/60)%60. For example, 79200 gives 22 and 0, returned as "22:00". A missing or
        // empty value keeps the default of 20:00.
        var stime = "20:00"
        val val1 = getMMemoryCache().get(deviceId + "startTimedistrub")

        if (val1 != null && val1.isNotEmpty()) {
            // The value must be an integer string; anything else throws NumberFormatException,
            // which this method does not catch.
            val start = Integer.parseInt(val1)

            var h = start / 60 / 60
            val i = start / 60 % 60

            var hh = "0"
            var ii = "0"

            // A part outside the clock range keeps its initial "0", so 90000 seconds (hour 25,
            // minute 0) returns "0:00".
            if (h in 0..9) {
                hh = "0$h"
            } else if (h in 10..23) {
                hh = "$h"
            }
            if (i in 0..9) {
                ii = "0$i"
            } else if (i in 10..59) {
                ii = "$i"
            }
            stime = "$hh:$ii"
        }
        return stime

    }

    /**
     * 获取扫地机静音结束时间
     */
    fun getLaserDistrubEndTime(deviceId: String?): String {
        // Uses the same seconds-to-HH:mm conversion as the begin time, reading deviceId +
        // "endTimedistrub" with a default of 08:00; for example, 30600 gives "08:30".
        var etime = "08:00"
        val val1 = getMMemoryCache().get(deviceId + "endTimedistrub")

        if (val1 != null && val1.isNotEmpty()) {
            val start = Integer.parseInt(val1)

            var h = start / 60 / 60
            val i = start / 60 % 60

            var hh = "0"
            var ii = "0"

            if (h in 0..9) {
                hh = "0$h"
            } else if (h in 10..23) {
                hh = "$h"
            }
            if (i in 0..9) {
                ii = "0$i"
            } else if (i in 10..59) {
                ii = "$i"
            }
            etime = "$hh:$ii"
        }


        return etime
    }

    /**
     * 获取扫地机吸力
     */
    fun getLaserSuctionStatus(deviceId: String?): String {
        // Each sweeper getter reads its data point from the memory cache and passes it through
        // returnValue, so a missing or empty value comes back as "-1" rather than null or an empty
        // string.
        val value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.FAN_MODE)
        return returnValue(value)
    }

    /**
     * 获取扫地机水量
     */
    fun getLaserWaterStatus(deviceId: String?): String {
        val value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.WATER_MODE)
        return returnValue(value)
    }

    //自动增压
    fun getLaserAutoBoostStatus(deviceId: String?): String {
        val value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.AUTO_BOOST)
        return returnValue(value)
    }

    /**
     * 手动集尘频率
     */
    fun getLaserDustCollectionFrequency(deviceId: String?): String {
        val value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.DUST_COLLECTION_NUM)
        return returnValue(value)
    }

    /**
     * 当前音量
     */
    fun getLaserVolueVlue(deviceId: String?): String {
        val value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.VOLUME)
        return returnValue(value)
    }


    /**
     * 滤网数据
     */
    fun getLaserFilterValue(deviceId: String?): String {
        // The consumable values are stored under plain suffixes (filter, sideBrush, mainBrush)
        // rather than the dp_report_dp_ form.
        val val1 = getMMemoryCache().get(deviceId + "filter")
        return returnValue(val1)
    }


    /**
     * 边刷数据
     */
    fun getLaserSideBrushValue(deviceId: String?): String {
        val val1 = getMMemoryCache().get(deviceId + "sideBrush")
        return returnValue(val1)
    }


    /**
     * 主刷数据
     */
    fun getLaserMainBrushValue(deviceId: String?): String {
        val val1 = getMMemoryCache().get(deviceId + "mainBrush")
        return returnValue(val1)
    }


    /**
     * 电池电量
     */
    fun getLaserBattery(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.BATTERY)
        return returnValue(value)
    }

    /**
     * 当前清扫时间（分钟）
     */
    fun getLaserCurrentCleanTime(deviceId: String?): String {
        // Stored seconds become whole minutes by integer division; for example, 150 gives "2". A
        // non-numeric or missing value yields "0", never "-1", because the formatted number is
        // never empty.
        var vue = 0
        val value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.CUR_CLEAN_TIME)
        if (FCI.isNumeric(value)) {
            vue = Integer.parseInt(value) / 60
        }
        return returnValue(vue.toString())
    }

    /**
     * 当前区域面积
     */
    fun getLaserCurrentCleanArea(deviceId: String?): String {
        val value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.CUR_CLEAN_AREA)
        return returnValue(value)
    }

    /**
     * 清洗开始停止
     */
    fun getLaserSwitchCleanStatus(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.CLEAN_SWITCH)
        return returnValue(value)
    }


    /**
     * 是否按下暂停按钮
     */
    fun getLaserSwitchPauseStatus(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.PAUSE_SWITCH)
        return returnValue(value)
    }


    /**
     * 拖布是否安装
     */
    fun getLaserMopInstalledStatus(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.MOP_INSTALLED)
        return returnValue(value)
    }


    /**
     * 充电开关状态
     */
    fun getLaserChargeSwitchStatus(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.CHARGE_SWITCH)
        return returnValue(value)
    }


    /**
     * 机器人当前状态
     */
    fun getLaserCurrentStatus(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.ROBOT_STATE)
        return returnValue(value)
    }


    /**
     * 按下暂停按钮
     */
    fun getLaserContinueClean(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.PAUSE_SWITCH)
        return returnValue(value)
    }


    /**
     * 清洁模式
     */
    fun getLaserCleanMode(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.CLEAN_MODE)
        return returnValue(value)
    }


    /**
     * 是否开启深度清洁
     */
    fun getLaserDeepCleanSwitch(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.SET_DEPTH_CLEAN)
        return returnValue(value)
    }


    /**
     * 自定义模式清扫开关
     */
    fun getLaserCustomModeSwitch(deviceId: String?): String {
        var value = getMMemoryCache().get(deviceId + "dp_report_dp_" + SweepV600Id.CUSTOM_MOSE_CLEAN)
        return returnValue(value)
    }

    /**
     * 扫地机吸力设置
     */
    fun sendLaserSuction(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.FAN_MODE,
            2,
            value
        )
    }


    /**
     * 扫地机水量设置
     */
    fun sendLaserWater(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.WATER_MODE,
            2,
            value
        )
    }

    /**
     * 深度清洁设置
     */
    fun sendLaserDeepCleanSwitch(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.SET_DEPTH_CLEAN,
            1,
            value
        )
    }


    /**
     * 自定义模式清扫开关
     */
    fun sendLaserCustomModeSwitch(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.CUSTOM_MOSE_CLEAN,
            1,
            value
        )
    }

    /**
     * 扫地机清扫模式设置
     */
    fun sendLaserPoseClean(productId: String?, deviceId: String?, value: String?) {
        FCI.sendLaserMsgForGid(
            productId,
            deviceId,
            SweepV600Id.CLEAN_MODE,
            2,
            value
        )
    }

    /**
     * Normalises cache reads: null or empty becomes "-1", and any other string is returned
     * unchanged.
     */
    private fun returnValue(value: String?): String {
        if (value != null && value.isNotEmpty()) {
            return value
        }
        return "-1"
    }


    /*************************************开示灯增加间隔配置之后的控制逻辑*******************************************/


    /**
     * 模式设置
     */
    fun sendLightModeSetGroup(productId: String?, deviceId: String?, mode: Int, action: String, rand: Int) {
        // Every group setter follows the same pattern. It updates the cached group configuration
        // if one exists and writes it back, then sends the per-bulb command to each member id from
        // getGroupLightDevIds. Each member's product id is looked up under "productId_" + id.
        val configif = getMCache().getGroupLightConfig(deviceId)
        if (configif != null) {
            // The cached config must be a GroupLightBulbConf; any other type throws
            // ClassCastException here, on the caller's thread, before any command is sent.
            val config = configif as GroupLightBulbConf
            // The scene-on and scene-off values go into the on field; every other mode goes into
            // mo.
            if (mode == Config.LightMode.bulb_mode_scene_on) {
                config.on = mode
            } else if (mode == Config.LightMode.bulb_mode_scene_off) {
                config.on = mode
            } else {
                config.mo = mode
            }
            // The group config is saved before any member is contacted, so it reflects the request
            // even if some individual sends fail.
            getMCache().setGroupLightConfig(deviceId,config)
        }
        val list = getMCache().getGroupLightDevIds(deviceId)
        // 在子线程中逐个下发到组内设备
        thread {
            // This loop runs on a new background thread started by thread {}, so the method
            // returns before any member is contacted. The member list was read before the thread
            // started.
            if (list != null && list.size > 0) {
                val len = list.size
                for (i in 0 until len) {
                    sendLightModeSet(
                        getMMemoryCache().get("productId_" + list[i]),
                        list[i],
                        mode,
                        action,
                        rand
                    )
                }
            }
        }
    }

    /**
     * 模式设置
     */
    fun sendLightStaticModeSetGroup(productId: String?, deviceId: String?, mode: Int, action: String, rand: Int) {
        val configif = getMCache().getGroupLightConfig(deviceId)
        if (configif != null) {
            val config = configif as GroupLightBulbConf
            config.mo = mode
            // The brightness stored in the config and sent to every member is the mode's default
            // from Config.getLightDefaultBrightnessWithMode, not a value supplied by the caller.
            config.ls = Config.getLightDefaultBrightnessWithMode(mode)
            getMCache().setGroupLightConfig(deviceId,config)
        }
        val list = getMCache().getGroupLightDevIds(deviceId)
        // 在子线程中逐个下发到组内设备
        thread {
            if (list != null && list.size > 0) {
                val len = list.size
                for (i in 0 until len) {
                    sendLightStaticModeSet(
                        getMMemoryCache().get("productId_" + list[i]),
                        list[i],
                        mode,
                        action,
                        rand,
                        Config.getLightDefaultBrightnessWithMode(mode)
                    )
                }
            }
        }
    }

    /**
     * 控制灯白光 白光亮度1-255
     */
    fun sendBrightnessSetGroup(productId: String?, deviceId: String?, progress: Int, action: String, rand: Int) {
        // This setter starts no thread: members are contacted one by one on the caller's thread,
        // and sendBrightnessSet has no empty-id check. The cached mode is set to bulb_mode_wc,
        // matching what each bulb is sent.
        val configif = getMCache().getGroupLightConfig(deviceId)
        if (configif != null) {
            val config = configif as GroupLightBulbConf
            config.lc = progress
            config.mo = Config.LightMode.bulb_mode_wc
            getMCache().setGroupLightConfig(deviceId,config)
        }
        val list = getMCache().getGroupLightDevIds(deviceId)
        if (list != null && list.size > 0) {
            val len = list.size
            for (i in 0 until len) {
                sendBrightnessSet(
                    getMMemoryCache().get("productId_" + list[i]),
                    list?.get(i),
                    progress,
                    action,
                    rand
                )
            }
        }
    }

    /**
     * 控制灯单色呼吸 渐变速度1-255
     */
    fun sendLightModeRgbBrightSetGroup(productId: String?, deviceId: String?, progress: Int, action: String, rand: Int) {
        // Stores the value as lr, switches the cached mode to bulb_mode_rgb, then sends to the
        // members on the caller's thread.
        val configif = getMCache().getGroupLightConfig(deviceId)
        if (configif != null) {
            val config = configif as GroupLightBulbConf
            config.lr = progress
            config.mo = Config.LightMode.bulb_mode_rgb
            getMCache().setGroupLightConfig(deviceId,config)
        }
        val list = getMCache().getGroupLightDevIds(deviceId)
        if (list != null && list.size > 0) {
            val len = list.size
            for (i in 0 until len) {
                sendLightModeRgbBrightSet(
                    getMMemoryCache().get("productId_" + list[i]),
                    list?.get(i),
                    progress,
                    action,
                    rand
                )
            }
        }
    }

    /**
     * 控制静态场景调节灯速度 1-255
     */
    fun sendLightStaticModeRgbBrightSetGroup(
        productId: String?,
        deviceId: String?,
        progress: Int,
        action: String,
        rand: Int,
        modeId: Int
    ) {

        // The caller picks the mode: modeId is stored as mo and sent to each bulb together with
        // the speed value ls.
        val configif = getMCache().getGroupLightConfig(deviceId)
        if (configif != null) {
            val config = configif as GroupLightBulbConf
            config.ls = progress
            config.mo = modeId
            getMCache().setGroupLightConfig(deviceId,config)
        }
        val list = getMCache().getGroupLightDevIds(deviceId)
        if (list != null && list.size > 0) {
            val len = list.size
            for (i in 0 until len) {
                sendLightStaticModeRgbBrightSet(
                    getMMemoryCache().get("productId_" + list[i]),
                    list?.get(i),
                    progress,
                    action,
                    rand,
                    modeId
                )
            }
        }
    }


    /**
     * 控制灯色温
     */
    fun sendCoolHeatSetGroup(productId: String?, deviceId: String?, x: Int, y: Int, action: String, rand: Int) {
        // x and y are stored as wh and wv with mode bulb_mode_wc, and sent unchanged to each
        // member.
        val configif = getMCache().getGroupLightConfig(deviceId)
        if (configif != null) {
            val config = configif as GroupLightBulbConf
            config.wh = x
            config.wv = y
            config.mo = Config.LightMode.bulb_mode_wc
            getMCache().setGroupLightConfig(deviceId,config)
        }
        val list = getMCache().getGroupLightDevIds(deviceId)
        if (list != null && list.size > 0) {
            val len = list.size
            for (i in 0 until len) {
                sendCoolHeatSet(
                    getMMemoryCache().get("productId_" + list[i]),
                    list?.get(i),
                    x,
                    y,
                    action,
                    rand
                )
            }
        }
    }

    /**
     * 发送灯模式设置
     * 可以只设置颜色值 亮度值
     * 可以只设置渐变值 闪烁值
     */
    fun sendLightModeRgbSetGroup(
        productId: String?,
        deviceId: String?,
        colorRed: Int,
        colorGreen: Int,
        colorBlue: Int,
        x: Int,
        y: Int,
        action: String,
        rand: Int
    ) {
        // All five colour and position values are written to the config with mode bulb_mode_rgb
        // before the loop starts, and every member receives the same values.
        val configif = getMCache().getGroupLightConfig(deviceId)
        if (configif != null) {
            val config = configif as GroupLightBulbConf
            config.rv = colorRed
            config.gv = colorGreen
            config.bv = colorBlue
            config.ph = x
            config.pv = y
            config.mo = Config.LightMode.bulb_mode_rgb
            getMCache().setGroupLightConfig(deviceId,config)
        }
        val list = getMCache().getGroupLightDevIds(deviceId)
        if (list != null && list.size > 0) {
            val len = list.size
            for (i in 0 until len) {
                sendLightModeRgbSet(
                    getMMemoryCache().get("productId_" + list[i]),
                    list?.get(i),
                    colorRed,
                    colorGreen,
                    colorBlue,
                    x,
                    y,
                    action,
                    rand
                )
            }
        }
    }

    /**
     * 静态场景灯光控制时长
     */
    fun sendStaticSceneTimeConfGroup(productId: String?, deviceId: String?, mode: Int, duration: Int) {
        // Saves the duration and mode, then on a background thread sends two messages to each
        // member in turn: a scene_conf with only the mode, then one with the duration and run set
        // to 1. Both messages for one bulb go out before the next bulb's.
        val configif = getMCache().getGroupLightConfig(deviceId)
        if (configif != null) {
            val config = configif as GroupLightBulbConf
            config.duration = duration
            config.mo = mode
            getMCache().setGroupLightConfig(deviceId,config)
        }
        val list = getMCache().getGroupLightDevIds(deviceId)
        // 在子线程中逐个下发到组内设备
        thread {
            if (list != null && list.size > 0) {
                val len = list.size
                for (i in 0 until len) {
                    getStaticSceneTimeConf(
                        getMMemoryCache().get("productId_" + list[i]),
                        list[i],
                        mode
                    )
                    sendStaticSceneTimeConf(
                        getMMemoryCache().get("productId_" + list[i]),
                        list[i],
                        mode,
                        duration
                    )
                }
            }
        }
    }

    //静态场景灯光控制时长
    fun sendStaticSceneTimeConf(productId: String?, deviceId: String?, mode: Int, duration: Int) {
        // Sends scene_conf with the mode, duration and run 1, built by BcpMessage. There is no
        // empty-id check, unlike the senders that use buildActionMessageLight.
        val bd = Bundle()
        bd.putString("a", "scene_conf")
        bd.putInt("mo", mode)
        bd.putInt("duration", duration)
        bd.putInt("run", 1)
        val msgBody = BcpMessage.buildActionMessage(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * 发送灯模式设置
     * 可以只设置颜色值 亮度值
     * 可以只设置渐变值 闪烁值
     */
    fun sendLightModeRgbSet(
        productId: String?,
        deviceId: String?,
        rv: Int,
        gv: Int,
        bv: Int,
        ph: Int,
        pv: Int,
        action: String?,
        rand: Int
    ) {
        // The caller's action string becomes the "a" field and rand is passed through untouched;
        // the mode is always bulb_mode_rgb, whatever the caller intends.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bd = Bundle()
        bd.putString("a", action)
        bd.putInt("rand", rand)
        bd.putInt("mo", Config.LightMode.bulb_mode_rgb)
        bd.putInt("rv", rv)
        bd.putInt("gv", gv)
        bd.putInt("bv", bv)
        bd.putInt("ph", ph)
        bd.putInt("pv", pv)
        val msgBody = buildActionMessageLight(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * 发送灯模式设置
     * 可以只设置色温值 冷暖值
     */
    fun sendCoolHeatSet(productId: String?, deviceId: String?, x: Int, y: Int, action: String?, rand: Int) {
        // Built with BcpMessage rather than buildActionMessageLight, and sent without an empty-id
        // check; the mode is fixed to bulb_mode_wc.
        val bd = Bundle()
        bd.putString("a", action)
        bd.putInt("rand", rand)
        bd.putInt("mo", Config.LightMode.bulb_mode_wc)
        bd.putInt("wh", x)
        bd.putInt("wv", y)
        val msgBody = BcpMessage.buildActionMessage(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)

    }

    /**
     * 控制静态场景调节灯速度 1-255
     */
    fun sendLightStaticModeRgbBrightSet(
        productId: String?,
        deviceId: String?,
        ls: Int,
        action: String?,
        rand: Int,
        modeLight: Int
    ) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        val bd = Bundle()
        bd.putString("a", action)
        bd.putInt("rand", rand)
        bd.putInt("mo", modeLight)
        bd.putInt("ls", ls)
        val msgBody = buildActionMessageLight(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * Copies every Bundle entry into a req object and wraps it as {"m":{"req":{...}}}. If a put
     * throws, the exception is printed and whatever was built so far, possibly just "{}", is
     * returned and still sent by the caller.
     */
    private fun buildActionMessageLight(b: Bundle): String {
        val root = JSONObject()
        val m = JSONObject()
        try {
            val req = JSONObject()
            for (key in b.keySet()) {
                req.put(key, b[key])
            }
            m.put("req", req)
            root.put("m", m)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val msgBody = root.toString()
        return msgBody
    }


    fun getStaticSceneTimeConf(productId: String?, deviceId: String?, mode: Int) {
        // Sends scene_conf with only the mode, without duration or run;
        // sendStaticSceneTimeConfGroup sends it to each bulb right before the full configuration.
        val bd = Bundle()
        bd.putString("a", "scene_conf")
        bd.putInt("mo", mode)

        val msgBody = BcpMessage.buildActionMessage(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * 发送灯光亮度设置
     */
    fun sendBrightnessSet(productId: String?, deviceId: String?, lc: Int, action: String?, rand: Int) {
        // mo 模式， lc 灯白光亮度, rand 是用户的rand
        val bd = Bundle()
        // Sends the fixed mode bulb_mode_wc with brightness lc, built by BcpMessage and sent
        // without an empty-id check.
        bd.putString("a", action)
        bd.putInt("rand", rand)
        bd.putInt("mo", Config.LightMode.bulb_mode_wc)
        bd.putInt("lc", lc)
        val msgBody = BcpMessage.buildActionMessage(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * 发送灯静态场景
     */
    fun sendLightStaticModeSet(productId: String?, deviceId: String?, mode: Int, action: String?, rand: Int, ls: Int) {
        // mo 模式， ls 灯速度, rand 是用户的rand
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        // Sends the caller's mode with speed ls; the group variant passes the mode's default
        // brightness as ls.
        val bd = Bundle()
        bd.putString("a", action)
        bd.putInt("rand", rand)
        bd.putInt("mo", mode)
        bd.putInt("ls", ls)
        val msgBody = buildActionMessageLight(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * 发送灯光模式设置
     */
    fun sendLightModeSet(productId: String?, deviceId: String?, mode: Int, action: String?, rand: Int) {
        // mo 模式， rand 是用户的rand
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        // Sends only action, rand and mode, with no level field.
        val bd = Bundle()
        bd.putString("a", action)
        bd.putInt("rand", rand)
        bd.putInt("mo", mode)
        val msgBody = buildActionMessageLight(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }

    /**
     * 发送灯光单色呼吸模式RGB亮度设置
     */
    fun sendLightModeRgbBrightSet(productId: String?, deviceId: String?, lr: Int, action: String?, rand: Int) {
        // mo 模式， lr 灯亮度, rand 是用户的rand
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        // Sends the fixed mode bulb_mode_rgb with value lr, the same field that
        // sendLightModeRgbBrightSetGroup caches.
        val bd = Bundle()
        bd.putString("a", action)
        bd.putInt("rand", rand)
        bd.putInt("mo", Config.LightMode.bulb_mode_rgb)
        bd.putInt("lr", lr)
        val msgBody = buildActionMessageLight(bd)
        NativeSendMsg.getInstance().SendMessage(productId, deviceId, msgBody)
    }


    //获取扫地机区域信息
    fun getSweeperV2Area(productId: String?, deviceId: String?) {
        // Requests area information with infoType 21004; the userId inside data is a fixed string,
        // separate from the one in dInfo.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            val dataATT = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("infoType", 21004)
            dataATT.put("userId", "1502")
            filedATT.put("data", dataATT)
            val msgBodyATT = filedATT.toString()
            LOG.d("getSweeperV2Area===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //区域参数操作配置
    fun sendLaserAutoAreaOperate(
        productId: String?,
        deviceId: String?, autoAreaId: Int?,
        operate: String?, extra: JSONObject?
    ) {
        // Performs an operation on one auto area, with infoType 21030. autoAreaId, operate and
        // extra go into data unchanged, and null values are left out by JSONObject.put.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()

            val data = JSONObject()

            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)

            data.put("autoAreaId", autoAreaId)
            data.put("operate", operate)
            data.put("extra", extra)
            filedATT.put("data", data)

            //接口编号
            filedATT.put("infoType", 21030)
            val msgBodyATT = filedATT.toString()
            LOG.d(" sendLaserAutoAreaOperate===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    //扫地机房间信息操作
    fun setLaserRoomName(
        productId: String?, deviceId: String?, mapId: Int?,
        autoAreaValue: JSONArray?, value: JSONArray?
    ) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            // 上传房间信息值
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            val filedData = JSONObject()

            val value1 = JSONArray()

            // An empty autoAreaValue returns without sending, and a null one throws at !! and is
            // caught. value must be non-null for the same reason, and an empty value is replaced
            // by a fresh empty array.
            if (autoAreaValue!!.length() == 0) return
            val roomValue = if (value!!.length() == 0) value1 else value

            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("infoType", 21003)

            //房间参数
            filedData.put("mapId", mapId)
            // Unlike sendLaserSetCustomModeClean, which also uses 21003, this request adds the
            // device id as sn and a userId of "0" inside data.
            filedData.put("sn", deviceId)
            filedData.put("userId", "0")
            filedData.put("value", roomValue)

            filedData.put("autoAreaValue", autoAreaValue)
            filedATT.put("data", filedData)

            val msgBodyATT = filedATT.toString()
            LOG.d("setLaserRoomName===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //扫地机禁区操作
    fun setLaserBanZone(productId: String?, deviceId: String?, mapId: Int?, value: JSONArray?) {
        // Also uses infoType 21003, but carries only the map id and the zone list; the list is not
        // checked, so an empty one is sent as given.
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            val filedData = JSONObject()
            //设置禁区请求
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("infoType", 21003)
            filedData.put("mapId", mapId)

            filedData.put("value", value)
            filedATT.put("data", filedData)

            val msgBodyATT = filedATT.toString()
            LOG.d("setLaserBanZone===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the robot to restore a map from downUrl, with infoType 21025.
     */
    fun setLaserRestorMap(productId: String?, deviceId: String?, downUrl: String?, md5: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            return
        }
        try {
            val filedATT = JSONObject()
            val dInfoATT = JSONObject()
            val filedData = JSONObject()
            dInfoATT.put("userId", "android_app")
            dInfoATT.put("ts", FCI.CURRENT_TIME_STAMP)
            filedATT.put("dInfo", dInfoATT)
            filedATT.put("infoType", 21025)
            // A null url or md5 returns after the envelope is built, so nothing is sent; empty
            // strings are not rejected.
            if(downUrl == null || md5 ==null)return
            filedData.put("downUrl", downUrl)
            filedData.put("md5", md5)
            filedATT.put("data", filedData)

            val msgBodyATT = filedATT.toString()
            LOG.d("setLaserRestorMap===: $msgBodyATT")
            FCI.sendLaserMsgForGid(
                productId,
                deviceId,
                SweepV600Id.COMM_RAW,
                7,
                msgBodyATT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 扫地机纯拖布模式切换
     */
    fun sendLaserMop(productId: String?, deviceId: String?, value: String?) {
        // Sends the mop-only value unchecked on ONLY_MOP with argument 1, skipping the empty-id
        // check like the other single data-point senders.
        FCI.sendLaserMsgForGid (
            productId,
            deviceId,
            SweepV600Id.ONLY_MOP,
            1,
            value)
    }
    /**
     * 自定义模式激活信息
     */
    fun getLaserAutoAreaValue(deviceId: String?): String {
        // Auto-area values are read from deviceId + "autoAreaValue" and returned as the stored
        // text, or "-1" when missing or empty.
        val value = getMMemoryCache().get(deviceId + "autoAreaValue")

        return returnValue(value)
    }

}

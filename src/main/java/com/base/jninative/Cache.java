/*
 * Persists app settings, account fields, server endpoints and per-device or per-product UI and
 * config values in one private SharedPreferences file named CACHE. Each public accessor builds a
 * key, often a fixed prefix joined to an id, and passes it to one of three private typed
 * setValue/getValue pairs (String, int, boolean). Those helpers open the file on every call and
 * write with a synchronous commit. Lists are stored as Gson JSON strings, and Serializable objects
 * as Base64 text through putBean/getBean, all in the same file. A key must be read with the same
 * type it was written with, because the typed getters of SharedPreferences do not convert between
 * types.
 */
package com.base.jninative;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class Cache {

    /**
     * Name of the preferences file used by every read, write and removal in this class; changing
     * it would leave values already stored out of reach.
     */
    private static final String PREFS_FILE = "CACHE";
    private static final String SAVED_USERNAME = "SAVED_USER";
    private static final String SAVED_PASSWORD = "SAVED_PASS";

    private static final String SAVED_PUSH = "SAVED_PUSH";
    private static final String IS_HEAD_SERVICE = "IS_HEAD_SERVICE";
    private static final String AP_CURSSID_CACHE = "AP_CURSSID_CACHE";
    /**
     * Lowercase constants like this one are key prefixes: accessors append an id, so
     * getAlias("x1") reads the key "aliasx1".
     */
    private static final String alias = "alias";
    private static final String email = "email";
    private static final String phone = "phone";
    private static final String headImgUrl = "headImgUrl";
    private static final String UserId = "UserId";
    private static final String UserIdType = "UserIdType";
    private static final String AreaCode = "AreaCode";
    private static final String Region = "Region";
    //SettingDeviceTime缓存KEY前缀
    private static final String SETTING_DEVICETIME = "SETTING_DEVICETIME";
    // h5缓存
    private static final String FEEDBACK_WEB_CACHE = "FEEDBACK_WEB_CACHE";
    private static final String DEVICE_FEEDBACK_WEB_CACHE = "DEVICE_FEEDBACK_WEB_CACHE";
    private static final String ABOUT_WEB_CACHE = "ABOUT_WEB_CACHE";
    private static final String WIFI_HELP_WEB_CACHE = "WIFI_HELP_WEB_CACHE";
    private static final String AP_WEB_CACHE = "AP_WEB_CACHE";
    private static final String REMEMBER_PASSWORD = "REMEMBER_PASS";
    private static final String TEST_SERVICE = "TEST_SERVICE";

    private static final String DEVICE_NAME = "DEVICE_NAME";

    /**
     * Holds the same text as the literal key used by getDeviceCount/setDeviceCount, so either can
     * be used to refer to that stored int.
     */
    public static final String DeviceCount = "DeviceCount";

    private static final String RV_600_ISONLYMOP = "RV_600_ISONLYMOP";//sn是否只有拖地功能

    private static final String isIpcMultch = "isIpcMultch";

    private static final String LOG_LEVEL = "LOG_LEVEL";

    private static final String homeID = "homeID";
    //用户DB库
    private static final String userDB = "userDB";
    //家庭DB库
    private static final String homeDB = "homeDB";

    private static final String ArmOrDisarm = "ArmOrDisarm";

    private static final String rescuePop = "resetTime";

    private static final String backupDomain = "backupDomain";

    private static final String backupIP = "backupIP";

    private static final String backupPort = "backupPort";

    private static final String amDomain = "amDomain";

    private static final String amPort = "amPort";

    private static final String amIP = "amIP";

    private static final String AmToken = "AmToken";

    private static final String relayDomain = "relayDomain";

    private static final String relayIP = "relayIP";

    private static final String relayPort = "relayPort";

    private static final String p2pIP = "p2pIP";

    private static final String p2pPort = "p2pPort";

    private static final String p2pDomain = "p2pDomain";

    private static final String expireAt = "expireAt";

    private static final String mqttDomain = "mqttDomain";

    /**
     * The stored key text begins with a space; since this is the persisted name, altering it would
     * stop reads of values saved under it.
     */
    private static final String mqttIP = " mqttIP";

    private static final String mqttPort = "mqttPort";

    private static final String resourceDomain = "resourceDomain";

    private static final String resourceIP = "resourceIP";

    private static final String resourcePort = "resourcePort";

    private static final String amRegion = "amRegion";

    private static final String notifiTime = "notifiTime";
    private static final String AccountImageUri = "SAVED_ACCOUNTIMAGEURI";

    /**
     * Kept for the life of the object and passed to every helper, so it must be non-null before
     * any accessor is called.
     */
    private final Context mContext;

    public void setIpcMultch(boolean ipcMultch) {
        setValue(mContext, isIpcMultch, ipcMultch);
    }

    public boolean getIpcMultch() {
        return getValue(mContext, isIpcMultch, false);
    }

    /**
     * The request code is appended to the prefix, e.g. requestCode 7 gives the key "ArmOrDisarm7";
     * the value is stored as an int.
     */
    public void setArmOrDisarmNotify(int requestCode, int armOrdisarm) {
        setValue(mContext, ArmOrDisarm + requestCode, armOrdisarm);
    }

    public int getArmOrDisarmNotify(int requestCode) {
        // Returns 1 when nothing was saved for this request code.
        return getValue(mContext, ArmOrDisarm + requestCode, 1);
    }

    public void setHomeID(String sid, int homeId) {
        setValue(mContext, homeID + sid, homeId);
    }

    public int getHomeID(String sid) {
        // Returns 0 when no home id was saved for this sid, so 0 stands for "unset" to callers.
        return getValue(mContext, homeID + sid, 0);
    }

    public void setHomeDB(int homeId, String homeName) {
        // The int comes first in the concatenation, so homeId 5 produces the key "5homeDB", a
        // suffix form unlike the prefix keys elsewhere.
        setValue(mContext, homeId + homeDB, homeName);
    }

    public String getHomeDB(int homeId) {
        return getValue(mContext, homeId + homeDB, "");
    }

    public void setHomeAuth(int homeId, String authority) {
        // Same int-first pattern: homeId 5 gives the key "5auth".
        setValue(mContext, homeId + "auth", authority);
    }

    public String getHomeAuth(int homeId) {
        return getValue(mContext, homeId + "auth", "");
    }

    public Cache(final Context context) {
        mContext = context;

    }

    public String getApkVersion() {
        // Returns an empty string, not null, when no version was saved.
        return getValue(mContext, "ApkVersion", "");
    }

    public void setApkVersion(String apkVersion) {
        setValue(mContext, "ApkVersion", apkVersion);
    }

    public final String getLogLevel() {
        // The level is kept as a string, and "2" is returned when none was saved.
        return getValue(mContext, LOG_LEVEL, "2");
    }

    public final void setLogLevel(String level) {
        setValue(mContext, LOG_LEVEL, level);
    }

    public final String getUsername() {
        // Returns null when no username was stored, so callers must check before use.
        return getValue(mContext, SAVED_USERNAME, null);
    }

    public final void setUsername(final String username) {
        setValue(mContext, SAVED_USERNAME, username);
    }

    public final void setHeadService(String device, String _device) {
        // Stored per device under IS_HEAD_SERVICE + device; getIsHeadService reads the same key
        // and returns null if absent.
        setValue(mContext, IS_HEAD_SERVICE + device, _device);
    }

    public final void setApCurssidCache(String device, String _device) {
        setValue(mContext, AP_CURSSID_CACHE + device, _device);
    }

    public final String getApCurssidCache(String device) {
        // Null when no value was saved for this device.
        return getValue(mContext, AP_CURSSID_CACHE + device, null);
    }

    public final void setFeedbackWebCache(Boolean isSuccess) {
        setValue(mContext, FEEDBACK_WEB_CACHE, isSuccess);
    }

    public final Boolean getFeedbackWebCache() {
        // The Boolean result is autoboxed from the primitive read, so it is never null; false when
        // unset.
        return getValue(mContext, FEEDBACK_WEB_CACHE, false);
    }

    public final void setDeviceFeedbackWebCache(Boolean isSuccess) {
        setValue(mContext, DEVICE_FEEDBACK_WEB_CACHE, isSuccess);
    }

    public final Boolean getDeviceFeedbackWebCache() {
        return getValue(mContext, DEVICE_FEEDBACK_WEB_CACHE, false);
    }

    public final void setAboutWebCache(Boolean isSuccess) {
        setValue(mContext, ABOUT_WEB_CACHE, isSuccess);
    }

    public final Boolean getAboutWebCache() {
        return getValue(mContext, ABOUT_WEB_CACHE, false);
    }

    public final void setWifiHelpWebCache(Boolean isSuccess) {
        setValue(mContext, WIFI_HELP_WEB_CACHE, isSuccess);
    }

    public final Boolean getWifiHelpWebCache() {
        return getValue(mContext, WIFI_HELP_WEB_CACHE, false);
    }

    public final void setApWebCache(Boolean isSuccess) {
        setValue(mContext, AP_WEB_CACHE, isSuccess);
    }

    public final Boolean getApWebCache() {
        return getValue(mContext, AP_WEB_CACHE, false);
    }

    public final void setLaserOnlyMop(String sid, boolean connect) {
        // Stored as a boolean under the prefix plus sid, e.g. sid "A1" gives "RV_600_ISONLYMOPA1".
        setValue(mContext, RV_600_ISONLYMOP + sid, connect);
    }

    public final boolean getLaserOnlyMop(String sid) {
        return getValue(mContext, RV_600_ISONLYMOP + sid, false);
    }


    public final String getIsHeadService(String device) {
        return getValue(mContext, IS_HEAD_SERVICE + device, null);
    }

    public final String getAlias(final String sinWord) {
        // The read defaults to null so the check below can turn a missing alias into an empty
        // string.
        String alia = getValue(mContext, alias + sinWord, null);
        if (alia == null) {

            // Callers of getAlias therefore never receive null, unlike getEmail or getPhone.
            alia = "";
        }
        return alia;
    }

    public final void setAlias(final String sinWord, final String newAlias) {
        setValue(mContext, alias + sinWord, newAlias);
    }

    public final String getEmail(final String sinWord) {
        // Returns null when unset, with no empty-string fallback.
        return getValue(mContext, email + sinWord, null);
    }

    public final void setEmail(final String sinWord, final String newEmail) {
        setValue(mContext, email + sinWord, newEmail);
    }


    public final String getPhone(final String sinWord) {
        return getValue(mContext, phone + sinWord, null);
    }

    public final void setPhone(final String sinWord, final String newPhone) {
        setValue(mContext, phone + sinWord, newPhone);
    }


    public final String getHeadImgUrl(final String sinWord) {
        return getValue(mContext, headImgUrl + sinWord, null);
    }

    public final void setHeadImgUrl(final String sinWord, final String newHeadImgUrl) {
        setValue(mContext, headImgUrl + sinWord, newHeadImgUrl);
    }

    public final String getUserId() {
        // A single global key with no suffix, unlike the per-user fields above; null when unset.
        return getValue(mContext, UserId, null);
    }

    public final void setUserId(final String newUserId) {
        setValue(mContext, UserId, newUserId);
    }

    public void setUserDB(String udb) {
        setValue(mContext, userDB, udb);
    }

    public final String getUserDB() {
        // Empty string when no user database name was saved.
        return getValue(mContext, userDB, "");
    }

    public final String getUserIdType(final String sinWord) {
        return getValue(mContext, UserIdType + sinWord, null);
    }

    public final void setUserIdType(final String sinWord, final String newUserIdType) {
        setValue(mContext, UserIdType + sinWord, newUserIdType);
    }

    public final String getAreaCode(final String sinWord) {
        return getValue(mContext, AreaCode + sinWord, null);
    }

    public final void setAreaCode(final String sinWord, final String newAreaCode) {
        setValue(mContext, AreaCode + sinWord, newAreaCode);
    }

    public final String getRegion(final String sinWord) {
        // Keyed as "Region" plus the argument; this is a different stored value from the
        // no-argument getRegion, which uses the amRegion key.
        return getValue(mContext, Region + sinWord, null);
    }

    public final void setRegion(final String sinWord, final String newRegion) {
        setValue(mContext, Region + sinWord, newRegion);
    }

    //隐私协议标识
    public final boolean isAgreePrivacy() {
        // Literal key "Privacy"; false until setAgreePrivacy(true) has been committed.
        return getValue(mContext, "Privacy", false);
    }

    public final void setAgreePrivacy(final boolean Agree) {
        setValue(mContext, "Privacy", Agree);
    }

    //所有权限许可标识
    public final boolean isPermission() {
        // Literal key "Permission"; false until set.
        return getValue(mContext, "Permission", false);
    }

    public final void setPermission(final boolean Agree) {
        setValue(mContext, "Permission", Agree);
    }


    public final String getPassword() {
        // Null when no password was saved.
        return getValue(mContext, SAVED_PASSWORD, null);
    }

    public final void setPassword(final String password) {
        setValue(mContext, SAVED_PASSWORD, password);
    }

    /**
     * String writer shared by most setters. It opens the file, stages the value and commits
     * synchronously, so the call blocks until the write finishes.
     */
    private static void setValue(Context context, String key, String value) {
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_FILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);

            // commit returns false when the write could not be persisted; the error is logged
            // here.
            if (!editor.commit()) {
                Log.e("Cache", "key: " + key);
                // This exception is caught by the catch block just below, so a failed String write
                // is only visible in the log and the caller returns normally.
                throw new NullPointerException("setValue() Failed to set key["
                        + key + "] with value[" + value + "]");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public entry point for deleting any key by its full name, e.g. a key built with one of the
     * prefixes above.
     */
    public final void removeValue(String token) {
        removeValue(mContext, token);
    }

    /**
     * Deletes one key with a synchronous commit; like the String writer, it swallows every
     * exception, so removing a missing key or a failed commit never reaches the caller.
     */
    private static void removeValue(Context context, String key) {
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_FILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);

            if (!editor.commit()) {
                Log.e("Cache", "key: " + key);
                throw new NullPointerException("setValue() Failed to set key[" + key);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns defaultValue when the key is absent; if the key holds a non-String value,
     * SharedPreferences throws ClassCastException, and nothing here catches it.
     */
    private static String getValue(Context context, String key,
                                   String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }


    /**
     * Unlike the String writer there is no try block, so a false commit result throws
     * NullPointerException out to the calling setter.
     */
    private static void setValue(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);

        if (!editor.commit()) {
            throw new NullPointerException("MainApplication.setValue() Failed to set key["
                    + key + "] with value[" + value + "]");
        }
    }

    /**
     * Throws ClassCastException if the key was last written as a String or boolean.
     */
    private static int getValue(Context context, String key, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    /**
     * Boolean writer; a false commit result also propagates as NullPointerException to the caller.
     */
    private static void setValue(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);

        if (!editor.commit()) {
            throw new NullPointerException("MainApplication.setValue() Failed to set key["
                    + key + "] with value[" + value + "]");
        }
    }

    /**
     * Returns defaultValue when absent; the key must have been written as a boolean.
     */
    private static boolean getValue(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }


    public void setPushToken(String newPushToken) {
        setValue(mContext, SAVED_PUSH, newPushToken);
    }

    public final String getPushToken() {
        // Empty string, not null, when no push token is stored.
        return getValue(mContext, SAVED_PUSH, "");
    }

    public int getDeviceCount() {
        // Uses the same text as the DeviceCount constant; 0 when unset.
        return getValue(mContext, "DeviceCount", 0);
    }

    public void setDeviceCount(int count) {
        setValue(mContext, "DeviceCount", count);
    }


    public String getBackupDomain() {

        // Null when no backup domain has been saved.
        return getValue(mContext, backupDomain, null);
    }

    public void setBackupDomain(String Domain) {
        setValue(mContext, backupDomain, Domain);
    }

    public String getBackupIP() {
        return getValue(mContext, backupIP, null);
    }

    public void setBackupIP(String Backup_IP) {
        setValue(mContext, backupIP, Backup_IP);
    }

    public int getBackupPort() {
        // Port 0 is returned when unset, so callers can treat 0 as "no port stored".
        return getValue(mContext, backupPort, 0);
    }

    public void setBackupPort(int Port) {
        setValue(mContext, backupPort, Port);
    }

    /** Address of the device's own hotspot that AP set-up connects to (TCP 20000); def when unset. */
    public String getDeviceApIP(String def) {
        // The caller supplies the fallback, so the default lives at each call site rather than
        // here.
        return getValue(mContext, "deviceApIP", def);
    }

    public void setDeviceApIP(String ip) {
        setValue(mContext, "deviceApIP", ip);
    }


    /**
     * Only this getter and setAmDomain synchronize on the Cache instance; every other accessor
     * runs without a lock.
     */
    public synchronized String getAmDomain() {
        return getValue(mContext, amDomain, null);
    }

    public synchronized void setAmDomain(String Domain) {
        setValue(mContext, amDomain, Domain);
    }

    public int getAmPort() {
        // 0 when no port has been saved.
        return getValue(mContext, amPort, 0);

    }

    public void setAmPort(int Port) {
        setValue(mContext, amPort, Port);
    }


    public void setAmIP(String IP) {
        setValue(mContext, amIP, IP);
    }

    public final String getAmIP() {
        // Null when no address has been saved.
        return getValue(mContext, amIP, null);
    }

    public void setAmToken(String token) {
        setValue(mContext, AmToken, token);
    }

    public String getAmToken() {
        // Null when no token has been stored.
        return getValue(mContext, AmToken, null);
    }

    public String getRelayDomain() {
        return getValue(mContext, relayDomain, null);
    }

    public void setRelayDomain(String Domain) {
        setValue(mContext, relayDomain, Domain);
    }


    public void setRelayIP(String IP) {
        setValue(mContext, relayIP, IP);
    }

    public String getRelayIP() {
        return getValue(mContext, relayIP, null);
    }

    public void setRelayPort(int Port) {
        setValue(mContext, relayPort, Port);
    }

    public int getRelayPort() {
        return getValue(mContext, relayPort, 0);
    }


    public void setP2pIP(String IP) {
        setValue(mContext, p2pIP, IP);
    }

    public String getP2pIP() {
        return getValue(mContext, p2pIP, null);
    }

    public void setP2pPort(int Port) {
        setValue(mContext, p2pPort, Port);
    }

    public int getP2pPort() {
        return getValue(mContext, p2pPort, 0);
    }


    public String getP2pDomain() {
        return getValue(mContext, p2pDomain, null);
    }

    public void setP2pDomain(String Domain) {
        setValue(mContext, p2pDomain, Domain);
    }

    public void setAmExpireAt(String expire) {
        setValue(mContext, expireAt, expire);
    }

    public String getAmExpireAt() {
        // The expiry is kept as text exactly as passed in; null when unset.
        return getValue(mContext, expireAt, null);
    }

    public String getMqttDomain() {
        return getValue(mContext, mqttDomain, null);
    }

    public void setMqttDomain(String Domain) {
        setValue(mContext, mqttDomain, Domain);
    }

    public void setMqttIP(String IP) {
        // Writes under the mqttIP key, whose text starts with a space; getMqttIP reads the same
        // key.
        setValue(mContext, mqttIP, IP);
    }

    public String getMqttIP() {
        return getValue(mContext, mqttIP, null);
    }

    public void setMqttPort(int Port) {
        setValue(mContext, mqttPort, Port);
    }

    public int getMqttPort() {
        // 0 when unset, matching the other port getters.
        return getValue(mContext, mqttPort, 0);
    }


    public String getResourceDomain() {

        return getValue(mContext, resourceDomain, null);
    }

    public void setResourceDomain(String Domain) {
        setValue(mContext, resourceDomain, Domain);
    }

    public void setResourceIP(String IP) {
        setValue(mContext, resourceIP, IP);
    }

    public String getResourceIP() {
        return getValue(mContext, resourceIP, null);
    }

    public void setResourcePort(int Port) {
        setValue(mContext, resourcePort, Port);
    }

    public int getResourcePort() {
        return getValue(mContext, resourcePort, 0);
    }

    public String getRegion() {
        // Reads the amRegion key, separate from the per-user Region + sinWord keys used by
        // getRegion(String).
        return getValue(mContext, amRegion, null);
    }

    public void setRegion(String Region) {
        setValue(mContext, amRegion, Region);
    }

    /**********************************************告警通知*************************************/
    public void setEventNotifiTime(int productId, String eventName, int time) {
        // Key is prefix, product id and event name joined with no separator, e.g. productId 10 and
        // "motion" give "notifiTime10motion"; 0 when unset.
        setValue(mContext, notifiTime + productId + eventName, time);
    }

    public int getEventNotifiTime(int productId, String eventName) {
        return getValue(mContext, notifiTime + productId + eventName, 0);
    }

    public void setEventLangsName(int productId, String eventName, String lang, String title) {
        // The lang argument is the last key part: productId 10, event "motion", lang "tran" gives
        // "productid10eventIdmotiontran", which getEventLangsName reads, while lang "title" gives
        // the key getEventLangsTitle reads.
        setValue(mContext, "productid" + productId + "eventId" + eventName + lang, title);
    }

    public String getEventLangsName(int productId, String eventName) {
        // The suffix is fixed to "tran", so this only finds names written by setEventLangsName
        // with lang "tran".
        return getValue(mContext, "productid" + productId + "eventId" + eventName + "tran", "");
    }

    public void setTypeLangsName(int productId, String dType, String title) {
        // Here the "tran" suffix is built in, so setter and getter always agree on the key.
        setValue(mContext, "productid" + productId + "dtype" + dType + "tran", title);
    }

    public String getTypeLangsName(int productId, String dType) {
        return getValue(mContext, "productid" + productId + "dtype" + dType + "tran", "");
    }

    public String getEventLangsTitle(int productId, String eventName) {
        // Finds only values written through setEventLangsName with lang "title"; empty string
        // otherwise.
        return getValue(mContext, "productid" + productId + "eventId" + eventName + "title", "");
    }

    public void setConfigTime(int productId, int time) {
        // productId 10 gives the int key "Configproductid10"; the class and type keys below extend
        // this prefix and hold strings.
        setValue(mContext, "Configproductid" + productId, time);
    }

    public int getConfigTime(int productId) {
        // 0 when no config time was stored for the product.
        return getValue(mContext, "Configproductid" + productId, 0);
    }

    public void setConfigClassName(int productId, String cid, String name) {
        setValue(mContext, "Configproductid" + productId + "classid" + cid, name);
    }

    public String getConfigClassName(int productId, String cid) {
        return getValue(mContext, "Configproductid" + productId + "classid" + cid, "");
    }

    public void setConfigTypeName(int productId, String pid, String title) {
        setValue(mContext, "Configproductid" + productId + "typeid" + pid, title);
    }

    public String getConfigTypeName(int productId, String pid) {
        return getValue(mContext, "Configproductid" + productId + "typeid" + pid, "");
    }

    public void setAlveLorGuideUi(String deviceSid, boolean show) {
        setValue(mContext, "AlveLorGuideUi" + deviceSid, show);
    }

    public void setAlveLorGuardUi(String deviceSid, boolean show) {
        setValue(mContext, "AlveLorGuardUi" + deviceSid, show);
    }

    public boolean getAlveLorGuardUi(String deviceSid) {
        return getValue(mContext, "AlveLorGuardUi" + deviceSid, false);
    }

    public boolean getAlveLorGuideUi(String deviceSid) {
        return getValue(mContext, "AlveLorGuideUi" + deviceSid, false);
    }

    //配网引导页面
    public void setGuideUi(String sid, boolean show) {
        setValue(mContext, "GuideUi" + sid, show);
    }

    public boolean getGuideUi(String sid) {
        return getValue(mContext, "GuideUi" + sid, false);
    }

    //区域联动引导界面
    public void setAlveLorRegionalGuideUi(String devId, boolean show) {
        setValue(mContext, "AlveLorRegionalGuideUi" + devId, show);
    }

    public boolean getAlveLorRegionalGuideUi(String sid) {
        return getValue(mContext, "AlveLorRegionalGuideUi" + sid, false);
    }

    public String getPhoneLang() {
        return getValue(mContext, "PhoneLang", "");
    }

    public void setPhoneLang(String lang) {
        setValue(mContext, "PhoneLang", lang);
    }

    public void setConfigTypeToPid(String ptype, List types) {
        // Gson turns the raw list into a JSON array string; getConfigPidFromType reads it back as
        // a List of String.
        String pids = new Gson().toJson(types);
        setValue(mContext, "Configpid" + ptype, pids);
    }

    public List<String> getConfigPidFromType(String ptype) {
        String types = getValue(mContext, "Configpid" + ptype, "");
        java.lang.reflect.Type type = new TypeToken<List<String>>() {
        }.getType();
        // When nothing was saved the stored text is empty, and Gson returns null for empty input,
        // so callers get null rather than an empty list.
        List<String> data = new Gson().fromJson(types, type);
        return data;
    }

    public void setConfigPidToType(int pid, String type) {
        // Reverse of the list mapping above: one pid maps to one type string, read back by
        // getConfigTypeFromPid.
        setValue(mContext, "Configtype" + pid, type);
    }

    public void setProIdMaps(String ptype, String proId) {
        // Stored under "ProId_" + ptype, e.g. ptype "lamp" gives "ProId_lamp"; empty string when
        // unset.
        setValue(mContext, "ProId_" + ptype, proId);
    }

    public String getProIdMaps(String ptype) {
        return getValue(mContext, "ProId_" + ptype, "");
    }

    public String getConfigTypeFromPid(int pid) {
        return getValue(mContext, "Configtype" + pid, "");
    }

    public void setParmIdLangsName(int productId, String requestId, String title) {
        // productId 10 and requestId "r1" give "Configproductid10parmIdtranr1".
        setValue(mContext, "Configproductid" + productId + "parmIdtran" + requestId, title);
    }

    public String getParmIdLangsName(int productId, String requesId) {
        return getValue(mContext, "Configproductid" + productId + "parmIdtran" + requesId, "");
    }

    public void setParmIdkeynameName(int productId, String requestId, String title) {
        setValue(mContext, "Configproductid" + productId + "parmIdkeyname" + requestId, title);
    }

    public String getParmIdkeynameName(int productId, String requesId) {
        return getValue(mContext, "Configproductid" + productId + "parmIdkeyname" + requesId, "");
    }

    public void setdTypeSidName(int companyId, String dType, int sid, String title) {
        // companyId 3, dType "A" and sid 12 give "ConfigcompanyCid3TypeSidNameA12"; the sid int is
        // appended directly.
        setValue(mContext, "ConfigcompanyCid" + companyId + "TypeSidName" + dType + sid, title);
    }

    public String getdTypeSidName(int companyId, String dType, int sid) {
        return getValue(mContext, "ConfigcompanyCid" + companyId + "TypeSidName" + dType + sid, "");
    }

    public void setCmdTypeSidName(int companyId, String dType, int sid, int cmd) {
        // Stored as an int under a "CmdType" key parallel to the name key above.
        setValue(mContext, "ConfigcompanyCid" + companyId + "CmdType" + dType + sid, cmd);
    }

    public int getCmdTypeSidName(int companyId, String dType, int sid) {
        // Returns -1 when unset, so a stored command 0 can be told apart from a missing one.
        return getValue(mContext, "ConfigcompanyCid" + companyId + "CmdType" + dType + sid, -1);
    }
    //服务器切换
    public void setTestService( boolean isTest) {
       // Boolean flag under TEST_SERVICE; false when never set.
       setValue(mContext, TEST_SERVICE, isTest);
    }

    public boolean getTestService() {
        return getValue(mContext, TEST_SERVICE, false);
    }

    public void putBean(String key, Object obj) {
        // A null obj fails this instanceof test, so null also ends in the IllegalArgumentException
        // below.
        if (obj instanceof Serializable) {
            try {
                // Java serialization writes the whole object graph into memory, so every
                // referenced field must itself be serializable or writeObject throws.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                // Base64 turns the serialized bytes into text that putString can hold.
                String temp = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));
                // The commit result is not inspected, so a failed write returns normally, just as
                // an IOException does after printing its trace.
                mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putString(key, temp).commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }
    }

    public Object getBean(String key) {
        Object bean = null;
        try {

            // Reads the text written by putBean; an empty default marks a missing key.
            String temp = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString(key, "");
            // A missing or empty value yields null without attempting to decode.
            if (temp.equals("")) {
                return null;
            }
            // Reverses the Base64 step of putBean to recover the serialized bytes.
            byte[] mobileBytes = android.util.Base64.decode(temp.getBytes(), android.util.Base64.NO_PADDING);
            ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The caller must cast the result; any failure here, such as bad Base64 or a class
            // that cannot be loaded, is caught below and null is returned.
            bean = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**********************************************户外灯配置*************************************/
    public void setGroupLightIdName(String groupId, String title) {
        // Group display name, one of the four per-group keys that removeLightGroupCache deletes.
        setValue(mContext, "GroupLightIdName" + groupId, title);
    }

    public String getGroupLightIdName(String groupId) {
        return getValue(mContext, "GroupLightIdName" + groupId, "");
    }

    public void setGroupLightProId(String groupId, String title) {
        // Product id for the group, kept as a string under "GroupLightProId" + groupId.
        setValue(mContext, "GroupLightProId" + groupId, title);
    }

    public String getGroupLightProId(String groupId) {
        return getValue(mContext, "GroupLightProId" + groupId, "");
    }


    public void setGroupLightDevIds(String groupId, List names) {
        // The device id list is stored as a JSON array under "GroupLight" + groupId.
        String dids = new Gson().toJson(names);
        setValue(mContext, "GroupLight" + groupId, dids);
    }

    public List<String> getGroupLightDevIds(String groupId) {
        String sids = getValue(mContext, "GroupLight" + groupId, "");
        java.lang.reflect.Type type = new TypeToken<List<String>>() {
        }.getType();
        // Null when the group has no stored list, since Gson returns null for the empty default.
        List<String> value = new Gson().fromJson(sids, type);
        return value;
    }

    public void setGroupAllList(String productId, List sids) {
        // All group ids for one product, stored as JSON under "AllGroupId" + productId;
        // removeLightGroupCache does not touch this list.
        String dids = new Gson().toJson(sids);
        setValue(mContext, "AllGroupId" + productId, dids);
    }


    public List<String> getGroupAllList(String productId) {
        String sids = getValue(mContext, "AllGroupId" + productId, "");
        java.lang.reflect.Type type = new TypeToken<List<String>>() {
        }.getType();
        // Null rather than an empty list when nothing was saved for the product.
        List<String> value = new Gson().fromJson(sids, type);
        return value;
    }


    public void setGroupLightConfig(String groupId, Object group) {
        // Goes through putBean, so group must be Serializable or this throws
        // IllegalArgumentException.
        putBean("GroupLightConfig" + groupId, group);
    }

    public Object getGroupLightConfig(String groupId) {
        // Returns the deserialized object, or null if absent or unreadable; the caller casts it.
        return getBean("GroupLightConfig" + groupId);
    }

    /**
     * Clears the four keys written by the group-light setters for one group; it does not remove
     * the group id from the AllGroupId list.
     */
    public final void removeLightGroupCache(final String groupId) {

        // Each removal commits on its own and swallows failures, so an interrupted sequence can
        // leave only some of the four keys deleted.
        removeValue(mContext, "GroupLightIdName" + groupId);
        removeValue(mContext, "GroupLightProId" + groupId);
        removeValue(mContext, "GroupLight" + groupId);
        removeValue(mContext, "GroupLightConfig" + groupId);
    }
}

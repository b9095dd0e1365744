/*
 * Checks whether runtime permissions are held, asks the system for missing ones, and also checks
 * rationale, GPS provider state and grant results. The onRequest* methods pass their permissions
 * through noHasSelfPermissions, which drops any already held or absent on this SDK per
 * permissionExists, and call requestPermissions only if something remains. Each grant check goes
 * through hasSelfPermission, which takes an AppOps-aware path for one manufacturer on API 23+ and
 * a plain PermissionChecker path otherwise. The answers arrive later in the activity's
 * onRequestPermissionsResult under the request code used.
 */
package com.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * 权限判断，跳转工具类
 */
public final class PermissionUtils {

    /**
     * ACTION_MANAGE_OVERLAY_PERMISSION AppOp 权限RequestCode
     */
    public final static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 11;

    /**
     * Permission 请求 RequestCode
     */
    public final static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 10;

    /**
    * 是否开启 指定权限
    * */
    public static boolean isPermissionOpen(Context mContext,String mPermission){
        // Only PERMISSION_GRANTED counts; unlike hasSelfPermissions this ignores
        // MIN_SDK_PERMISSION_MAP and AppOps.
        return ContextCompat.checkSelfPermission(mContext, mPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This overload always requests with code MY_PERMISSIONS_REQUEST_READ_CONTACTS (10), and
     * unlike onRequestSdPermissions it has no SDK guard.
     */
    public static void onRequestPermissions(Activity mActivity,String mPermission){
        // The list holds the permission only when it exists on this SDK and is not yet held;
        // otherwise it is empty and no dialog appears.
        ArrayList<String> mArrayList = noHasSelfPermissions(mActivity,mPermission);
        if(mArrayList.size()>0){
            requestPermissions(mActivity,mArrayList.toArray(new String[mArrayList.size()]),MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * 动态申请权限
     * @param requestCode  requestCode
     */
    public static void onRequestPermissions(Activity mActivity,String mPermission , int requestCode){
        ArrayList<String> mArrayList = noHasSelfPermissions(mActivity,mPermission);
        if(mArrayList.size()>0){
            requestPermissions(mActivity,mArrayList.toArray(new String[mArrayList.size()]),requestCode);
        }
    }

    /**
     * 是否开启 读写 权限
     * */
    public static boolean isPermissionSDOpen(Context mContext){
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否开启wifi 权限
     */
    public static boolean isPermissionWifiOpen(Context mContext){
        // All three must be granted, so a missing ACCESS_FINE_LOCATION makes this false even when
        // INTERNET and ACCESS_WIFI_STATE are held.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 动态申请SD卡读写权限
     * @param requestCode  requestCode
     */
    public static void onRequestSdPermissions(Activity mActivity,int requestCode){
        // Below API 23 permissions are granted at install, so there is nothing to request at
        // runtime.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)return;
        ArrayList<String> mArrayList = noHasSelfPermissions(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
        if(mArrayList.size()>0){
            requestPermissions(mActivity,mArrayList.toArray(new String[mArrayList.size()]),requestCode);
        }
    }

    /**
     * 动态申请权限
     * @param mActivity  mActivity
     */
    public static void onRequestPermissions(Activity mActivity){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)return;
        // One call covers every missing permission in a single request; already granted ones drop
        // out, so repeated calls ask only for what is still missing.
        ArrayList<String> mArrayList = noHasSelfPermissions(mActivity,Manifest.permission.USE_FINGERPRINT,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.VIBRATE
                ,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE
                ,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE
                ,Manifest.permission.CHANGE_NETWORK_STATE,Manifest.permission.INTERNET,Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,Manifest.permission.DISABLE_KEYGUARD,Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WAKE_LOCK);
        if(mArrayList.size()>0){
            requestPermissions(mActivity,mArrayList.toArray(new String[mArrayList.size()]),MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * Meant for the grantResults of onRequestPermissionsResult: {GRANTED, DENIED} returns false at
     * the second entry, and an empty array also returns false.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Minimum SDK version at which each listed permission exists
    private static final SimpleArrayMap<String, Integer> MIN_SDK_PERMISSION_MAP;
    static {
        // Keys must match full permission names exactly; capacity 8 fits the eight entries put
        // below.
        MIN_SDK_PERMISSION_MAP = new SimpleArrayMap<>(8);
        MIN_SDK_PERMISSION_MAP.put("com.android.voicemail.permission.ADD_VOICEMAIL", 14);
        MIN_SDK_PERMISSION_MAP.put("android.permission.BODY_SENSORS", 20);
        MIN_SDK_PERMISSION_MAP.put("android.permission.READ_CALL_LOG", 16);
        MIN_SDK_PERMISSION_MAP.put("android.permission.READ_EXTERNAL_STORAGE", 16);
        MIN_SDK_PERMISSION_MAP.put("android.permission.USE_SIP", 9);
        MIN_SDK_PERMISSION_MAP.put("android.permission.WRITE_CALL_LOG", 16);
        MIN_SDK_PERMISSION_MAP.put("android.permission.SYSTEM_ALERT_WINDOW", 23);
        MIN_SDK_PERMISSION_MAP.put("android.permission.WRITE_SETTINGS", 23);
    }

    /**
     * Returns false only for a listed permission whose minimum API exceeds the running SDK.
     * Example: SYSTEM_ALERT_WINDOW maps to 23, so on SDK 22 this is false and on 23 it is true.
     */
    private static boolean permissionExists(String permission) {
        // Check if the permission could potentially be missing on this device
        Integer minVersion = MIN_SDK_PERMISSION_MAP.get(permission);
        if (minVersion == null) {
            // Permission exists on all platforms.
            return true;
        } else {
            // Check against the current SDK version
            return Build.VERSION.SDK_INT >= minVersion;
        }
    }

    /**
     * True when every permission is absent on this SDK or held; stops at the first failure, and no
     * arguments yields true. Example: on SDK 22, SYSTEM_ALERT_WINDOW counts as satisfied without a
     * grant check.
     */
    public static boolean hasSelfPermissions(Context context, String... perms) {
        boolean allSelfPermission = true;
        for (String permission : perms) {
            if ((!permissionExists(permission) || hasSelfPermission(context, permission))) {
                //do nothing
            }else{
                allSelfPermission = false;
                break;
            }
        }
        return allSelfPermission;
    }
    /**
     * Returns a new list, in argument order, of each permission that exists here but is not held;
     * a permission passed twice appears twice.
     */
    public static ArrayList<String> noHasSelfPermissions(Context context, String... perms) {
        ArrayList<String> noSelfPermission = new ArrayList<>();
        noSelfPermission.clear();
        for (String permission : perms) {
            if ((!permissionExists(permission) || hasSelfPermission(context, permission))) {
                //do nothing
            }else{
                noSelfPermission.add(permission);
            }
        }
        return noSelfPermission;
    }
    /**
     * && binds tighter than ?:, so the AppOps path runs only when SDK is at least 23 and
     * Build.MANUFACTURER matches ignoring case.
     */
    private static boolean hasSelfPermission(Context context, String permission) {
        // On Xiaomi devices the AppOps state is checked as well
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ?  hasSelfPermissionForXiaomi(context, permission) : hasSelfPermissionImpl(context, permission);
    }
    private static boolean hasSelfPermissionForXiaomi(Context context, String permission) {
        String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
        // A null op means the permission has no app-op, so it is reported as held.
        if (permissionToOp == null) {
            // in case of normal permissions(e.g. INTERNET)
            return true;
        }
        // Both the app-op mode must be MODE_ALLOWED and the PermissionChecker grant must pass; no
        // exception is caught on this path.
        int noteOp = AppOpsManagerCompat.noteOp(context, permissionToOp, android.os.Process.myUid(), context.getPackageName());
        return (noteOp == AppOpsManagerCompat.MODE_ALLOWED) && (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED);
    }
    private static boolean hasSelfPermissionImpl(Context context, String permission) {
        try {
            // PERMISSION_DENIED_APP_OP also counts as not held, since only PERMISSION_GRANTED
            // passes.
            return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        } catch (RuntimeException t) {
            // A failing check reads as not held, so noHasSelfPermissions will list it for a
            // request.
            return false;
        }
    }

    /**
     * True as soon as any permission needs a rationale; none, or an empty list, gives false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... perms) {
        for (String permission : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... perms) {
        for (String permission : perms) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The outcome reaches the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 返回gps是否处于打开状态
     */
    public static boolean checkGpsIsOpen(Activity mActivity){
        // This reads whether the GPS provider is switched on, not whether a location permission is
        // granted.
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        return  locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 是否开启 定位权限
     * */
    public static boolean isLocationPermission(Activity mActivity){
        // gpsIsOpen holds the ACCESS_FINE_LOCATION grant state; the provider itself is checked by
        // checkGpsIsOpen.
        boolean gpsIsOpen = isPermissionOpen(mActivity,Manifest.permission.ACCESS_FINE_LOCATION);
        if(!gpsIsOpen){
            // The request is asynchronous, so this call still returns false; the answer arrives
            // later under request code 10.
            PermissionUtils.onRequestPermissions(mActivity,Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return gpsIsOpen;
    }
}

/*
 * Picks one vendor push channel for the device and reports each token it obtains, tagged with a
 * SYS_* code, to one static callback. initPush stores that callback in mCallBack, classifies the
 * ROM with getPhoneOs, starts registration with the matching vendor SDK, and then also requests a
 * Firebase token on every path, so one device can report two tokens. The public onXxxNewToken
 * methods forward a token to mCallBack only after initPush has set it; vivo registration goes
 * through onVivoNewToken. openPhonePush and stopPhonePush use the same ROM order as getPhoneOs to
 * resume or pause the vendor channel.
 */
package com.melvirex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;

import com.base.LogCtrl;
import com.base.utils.OSRom;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.vivo.push.ups.CodeResult;
import com.vivo.push.ups.TokenResult;
import com.vivo.push.ups.UPSRegisterCallback;
import com.vivo.push.ups.UPSTurnCallback;
import com.vivo.push.ups.VUpsManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Locale;

public class PushApp {

    /**
     * Channel codes passed as the first argument of onPushCallBack.onToken; getPhoneOs returns one
     * of them, with SYS_FCM as the fallback when no ROM check matches.
     */
    public static final int SYS_FCM = 0;
    public static final int SYS_HUAWEI = 1;
    public static final int SYS_XIAOM = 2;
    public static final int SYS_VIVO = 3;
    public static final int SYS_OPPO = 4;
    public static final int SYS_SMSN = 5;
    private static final LogCtrl LOG = LogCtrl.getLog();

    /** vivo*/
    private static final String VIVO_app_ID = "YOUR_VIVO_APP_ID";
    /**
     * Vendor credentials read by the registration helpers below; the OPPO registration receives
     * only the key and secret, not an app id.
     */
    private static final String VIVO_appKey = "YOUR_VIVO_APP_KEY";
    private static final String VIVO_appSecret = "YOUR_VIVO_APP_SECRET";
    /** oppo*/
    private static final String OPPO_app_ID = "YOUR_OPPO_APP_ID";
    private static final String OPPO_appKey = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_appSecret = "YOUR_OPPO_APP_SECRET";
    /** 小米*/
    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    /** HMS*/
    private static final String HUAWEI_appID = "YOUR_HUAWEI_APP_ID";




    /**
     * Stays null until initPush runs, so a token forwarded earlier is discarded; a later initPush
     * call replaces it.
     */
    private static onPushCallBack mCallBack;
    /**
     * Each forwarder only tags the token with its channel code; the Huawei, OPPO and FCM paths
     * call the callback given to initPush directly, which is the same object that initPush stores
     * here.
     */
    public static void onHuaWeiNewToken(String token){
        if(mCallBack!=null){
            mCallBack.onToken(SYS_HUAWEI,token);
        }
    }
    public static void onVivoNewToken(String token){
        if(mCallBack!=null){
            mCallBack.onToken(SYS_VIVO,token);
        }
    }
    public static void onXiaoMiNewToken(String token){
        if(mCallBack!=null){
            mCallBack.onToken(SYS_XIAOM,token);
        }
    }

    public static void onFcmNewToken(String token){
        if(mCallBack!=null){
            mCallBack.onToken(SYS_FCM,token);
        }
    }
    /**
     * Returns the language code of the configuration locale, or "en" when context is null.
     * Examples: zh_TW gives lang "zh" and country "tw", so "cn" is returned; zh_CN keeps "zh";
     * fr_FR returns "fr".
     */
    public static String getLanguage(Context context) {
        if (context == null) {
            return "en";
        }

        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = config.locale;

        String lang = sysLocale.getLanguage();
        // Lower-casing lets the check below match a country of "CN" as well as "cn".
        String country = sysLocale.getCountry().toLowerCase();
        if (TextUtils.equals("zh",lang)) {
            if (!TextUtils.equals("cn",country)) {
                lang = "cn";
            }
        }
        return lang;
    }
    /**
     * The callback must be non-null, because getFcmToken, getHuaWeiToken and getOppoRegister call
     * it without a null check.
     */
    public static void initPush(Context context,onPushCallBack callBack) {
        mCallBack = callBack;
        int pushType = getPhoneOs(context);

        // Firebase is initialised before the branch because getFcmToken runs afterwards whatever
        // pushType is.
        FirebaseApp.initializeApp(context);
        if(pushType==SYS_HUAWEI){
            getHuaWeiToken(context,HUAWEI_appID,callBack);
        }else if(pushType==SYS_XIAOM){
            //检查是不检查的进程是否是主进程  如果是则执行初始化后的相关操作
            if (shouldInit(context)){
                getXiaoMiToken(context,XIAOMI_APP_ID,XIAOMI_APP_KEY);
            }
        }else if(pushType==SYS_OPPO) {
            getOppoRegister(context,OPPO_appKey,OPPO_appSecret,callBack);
        }else if (pushType==SYS_VIVO){
            getVivoRegister(context);
        }else if(pushType==SYS_SMSN){
            // Smartisan uses FCM only
        }else {
            // Fallback when no ROM check matched: Huawei, OPPO and vivo registration are all
            // tried, and any one that succeeds reports its token alongside the FCM one.
            getHuaWeiToken(context,HUAWEI_appID,callBack);
            getOppoRegister(context,OPPO_appKey,OPPO_appSecret,callBack);
            getVivoRegister(context);
        }
        // Runs for every pushType, so the callback normally sees an FCM token in addition to any
        // vendor token.
        getFcmToken(callBack);
    }


    /**
     * Uses the same priority as getPhoneOs, so it resumes the channel that initPush registered;
     * devices classed SYS_FCM or SYS_SMSN fall through with no action.
     */
    public static void openPhonePush(Context context) {
        if(isHaveOppoPush(context)){
            setOppoResumePush();
        } else if(OSRom.isVivo()){
            setVivoturnOnPush(context);
        } else if(OSRom.isMiui()){
            setXiaoMiResumePushPush(context);
        }else if(OSRom.isEmui()){
            setHuaWeiTurnOnPush(context);
        }
    }

    /**
     * Mirrors openPhonePush with the same order, pausing or turning off the same vendor channel.
     */
    public static void stopPhonePush(Context context) {
        if(isHaveOppoPush(context)){
            setOppoPausePush();
        } else if(OSRom.isVivo()){
            setVivoturnOffPush(context);
        } else if(OSRom.isMiui()){
            setXiaoMiPausePush(context);
        }else if(OSRom.isEmui()){
            setHuaWeiTurnOffPush(context);
        }
    }
    /**
     * Order matters: the OPPO support check wins over every ROM test, then vivo, MIUI, EMUI and
     * Smartisan are tested in turn, so a device that passes isHaveOppoPush is classed SYS_OPPO
     * even if a later test would also match.
     */
    private static int getPhoneOs(Context context){
        int type = SYS_FCM;
        if(isHaveOppoPush(context)){
            type = SYS_OPPO;
        } else if(OSRom.isVivo()){
            type=SYS_VIVO;
        } else if(OSRom.isMiui()){
            type=SYS_XIAOM;
        }else if(OSRom.isEmui()){
            type=SYS_HUAWEI;
        }else if(OSRom.isSmartisan()){
            type=SYS_SMSN;
        }
        return type;
    }

    /**
     * The listener fires later, asynchronously; a failed task or a null result produces no
     * callback, and any exception thrown by callBack.onToken is swallowed by the catch.
     */
    private static void getFcmToken(onPushCallBack callBack){
        FirebaseMessaging mFirebaseMessaging = FirebaseMessaging.getInstance();
        mFirebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                try {
                    if(task==null || !task.isSuccessful()
                            || task.getResult() == null)
                        return;
                    String token = task.getResult();
                    callBack.onToken(SYS_FCM,token);
                }catch (Exception ignore) {}
            }
        });
    }

    /** 获取華為Push token*/
    private static void getHuaWeiToken(final Context context, final String appId, final onPushCallBack callBack) {
        // getToken blocks, so it runs on a new thread and the callback is invoked off the calling
        // thread. The app id is read from the AGConnect config key client/app_id and requested
        // with scope "HCM"; only ApiException is caught, and it is logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appid = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appid, "HCM");
                    callBack.onToken(SYS_HUAWEI, token);
                } catch (ApiException e) {
                    LogCtrl.e( "HUAWEI", "get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * The result is only logged, so callers of openPhonePush get no success or failure back.
     */
    private static void setHuaWeiTurnOnPush(Context context) {
        HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new com.huawei.hmf.tasks.OnCompleteListener<Void>() {

            @Override
            public void onComplete(com.huawei.hmf.tasks.Task<Void> task) {
                if (task.isSuccessful()) {
                    LOG.d("HUAWEI turnOnPush Complete");
                } else {
                    LOG.e( "HUAWEI turnOnPush failed: cause=" + task.getException().getMessage());
                }
            }
        });
    }

    private static void setHuaWeiTurnOffPush(Context context) {
        HmsMessaging.getInstance(context).turnOffPush().addOnCompleteListener(new com.huawei.hmf.tasks.OnCompleteListener<Void>() {

            @Override
            public void onComplete(com.huawei.hmf.tasks.Task<Void> task) {
                if (task.isSuccessful()) {
                    LOG.d("HUAWEI turnOffPush Complete");
                } else {
                    LOG.e("HUAWEI turnOffPush  failed: cause =" + task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Returns true only when an entry in the running-process list has this process's pid and a
     * name equal to the package name, which is the app's default process; a process with any other
     * name gets false, and Xiaomi registration is skipped there.
     */
    private static   boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfos) {
            if (runningAppProcessInfo.pid == myPid && mainProcessName.equals(runningAppProcessInfo.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * No token comes back from this call; this class hands Xiaomi tokens to mCallBack only through
     * onXiaoMiNewToken.
     */
    private static void getXiaoMiToken(Context context, String appID, String appKey) {
        MiPushClient.registerPush(context, appID, appKey);
    }

    private static void setXiaoMiResumePushPush(Context context) {
        MiPushClient.resumePush(context, null);
    }

    private static void setXiaoMiPausePush(Context context) {
        MiPushClient.pausePush(context, null);
    }


    /**
     * Return code 0 means success, and the token then reaches mCallBack through onVivoNewToken;
     * any other code is only logged, so no vivo token is reported.
     */
    private static void getVivoRegister(Context context) {
        VUpsManager.getInstance().registerToken(context, VIVO_app_ID, VIVO_appKey, VIVO_appSecret,new UPSRegisterCallback() {
            @Override
            public void onResult(TokenResult tokenResult) {
                if (0 == tokenResult.getReturnCode()) {
                    onVivoNewToken(tokenResult.getToken());
                } else {
                    LOG.e("Vivo 注册失败");
                }
            }
        });
    }

    private static void setVivoturnOnPush(Context context) {
        VUpsManager.getInstance().turnOnPush(context, new UPSTurnCallback() {
            @Override
            public void onResult(CodeResult codeResult) {
                LOG.d("vivo 初始化成功");
            }
        });
    }

    /**
     * Only a non-zero return code is logged; success is silent.
     */
    private static void setVivoturnOffPush(Context context) {
        VUpsManager.getInstance().turnOffPush(context, new UPSTurnCallback() {
            @Override
            public void onResult(CodeResult codeResult) {
                if (0 != codeResult.getReturnCode()) {
                    LOG.e("vivo 关闭失败");
                }
            }
        });
    }

    /**
     * Unlike the other helpers this is an instance method, so it needs a PushApp object; only a
     * failure code is logged.
     */
    public  void VivoUnregister(Context context) {
        VUpsManager.getInstance().unRegisterToken(context, new UPSRegisterCallback() {
            @Override
            public void onResult(TokenResult tokenResult) {
                if (0 != tokenResult.getReturnCode()) {
                    LOG.e( "vivo 解注册失败");
                }
            }
        });
    }


    /**
     * Calls HeytapPushManager.init before asking whether push is supported, so getPhoneOs,
     * openPhonePush and stopPhonePush each initialise the OPPO SDK while classifying the device.
     */
    private static boolean isHaveOppoPush(Context context) {
        HeytapPushManager.init(context, true);
        return HeytapPushManager.isSupportPush(context);
    }

    private static void setOppoUnRegister() {
        HeytapPushManager.unRegister();
    }

    private static void setOppoReRegister() {
        HeytapPushManager.getRegister();
    }

    private static void setOppoPausePush() {
        HeytapPushManager.pausePush();
    }

    private static void setOppoResumePush() {
        HeytapPushManager.resumePush();
    }

    /**
     * Initialises the SDK, requests notification permission, then registers; only onRegister with
     * responseCode 0 reports the registerID to callBack as the SYS_OPPO token. The other callbacks
     * only log, and an exception during setup is printed and swallowed, leaving no OPPO token.
     */
    private static void getOppoRegister(Context context,String appKey,String appSecret, final onPushCallBack callBack) {
        try {
            HeytapPushManager.init(context, true);
            HeytapPushManager.requestNotificationPermission();
            HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    if (responseCode == 0) {
                        LOG.d("SYS_OPPO getOppoRegister注册成功 registerId:" + registerID +"");
                        callBack.onToken(SYS_OPPO, registerID);
                    } else {
                        LOG.e("SYS_OPPO getOppoRegister 注册失败 code=" + responseCode + ",msg=" + registerID);
                    }
                }

                @Override
                public void onUnRegister(int responseCode) {
                    if (responseCode == 0) {
                        LOG.d("SYS_OPPO Oppo 注销成功 code=" + responseCode);
                    } else {
                        LOG.d("SYS_OPPO Oppo 注销失败 code=" + responseCode);
                    }
                }

                @Override
                public void onGetPushStatus(final int code, int status) {
                    // Status counts as normal only when both code and status are 0; anything else
                    // is logged as an error but changes nothing.
                    if (code == 0 && status == 0) {
                        LOG.d("SYS_OPPO Oppo Push状态正常 code=" + code + ",status=" + status);
                    } else {
                        LOG.d("SYS_OPPO Oppo Push状态错误 code=" + code +",status=" + status);
                    }
                }

                @Override
                public void onGetNotificationStatus(final int code, final int status) {
                    if (code == 0 && status == 0) {
                        LOG.d("SYS_OPPO Oppo 通知状态正常 code=" + code + ",status=" + status);
                    } else {
                        LOG.d("SYS_OPPO Oppo 通知状态错误 code=" + code + ",status=" + status);
                    }
                }

                @Override
                public void onSetPushTime(final int code, final String result) {
                    LOG.d("SYS_OPPO Oppo SetPushTime code=" + code + ",result:" + result);
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

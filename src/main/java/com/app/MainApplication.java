/*
 * Starts the app's shared services when the process is created. It sets up native libraries and
 * caches, registers event-bus observers for alarm and token events, and starts MQTT client
 * initialization on a background thread. It then loads the light mode lists and, unless the
 * test-service flag is set, requests the server zone. Alarm events arriving on the bus pass
 * several filters before becoming a single system notification. Push tokens reported by the push
 * library are cached with a prefix naming their source type, and once a type 0 token has been
 * seen, isFcmTokenFlags blocks every other type.
 */
package com.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Observer;
import androidx.multidex.MultiDexApplication;

import com.am.AmApiUrlReq;
import com.am.AmCallBack;
import com.base.ConfigApk;
import com.base.LogCtrl;
import com.base.alarm.AlarmBean;
import com.base.baseCtrl.BaseCtrl;
import com.base.jninative.CMCache;
import com.base.jninative.MemoryCache;
import com.base.jninative.NativeAgent;
import com.base.task.StartModuleActivity;
import com.base.utils.Config;
import com.base.utils.FCI;
import com.welnevio.FuelHelper;
import com.draletro.lightCtrl;
import com.alvovia.LiveEventBus;
import com.main.mainCtrl;
import com.melvirex.PushApp;

public class MainApplication extends MultiDexApplication {

    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Set once a type 0 push token has been stored; while it is true, tokens of types 1 to 4 are
     * ignored. Only onCreate resets it in this class.
     */
    private boolean isFcmTokenFlags = false;

    @Override
    public void onCreate() {
        super.onCreate();
        FCI.SetContext(getApplicationContext());
        NativeAgent.LoadLibraries();

        CMCache.initCacheManager(this);
        isFcmTokenFlags = false;

        LiveEventBus.config()
                .supportBroadcast(this)
                .lifecycleObserverAlwaysActive(false);
        // Both observers are registered with observeForever and are never removed, so they stay
        // live for the whole process whatever the lifecycle.
        LiveEventBus.get("key_alarm_event", AlarmBean.class).observeForever(alarmEventObserver);
        LiveEventBus.get("key_app_event", String.class).observeForever(appTokenEventObserver);

        FuelHelper.INSTANCE.initFuel("https://www.smarthome.example");

        // MQTT
        NativeAgent na = NativeAgent.getInstance();
        // The native callback is registered here, on the main thread, before the thread below
        // starts initializing the MQTT client.
        na.NativeSetCallBack();

        //  MQTT
        Thread mqtt = new Thread() {
            @Override
            public void run() {
                NativeAgent.getInstance().initMqttClientAgent(); // 初始化mqtt client
            }
        };
        // onCreate does not wait for this thread, so everything after this point runs while the
        // MQTT client may still be initializing.
        mqtt.start();

        StartModuleActivity.init();

        // Replaces the default channel name in ConfigApk with the localized string resource.
        ConfigApk.Notifi_channel_name = getString(R.string.SH_Me_Set_Message_PushNotification);

        lightCtrl.INSTANCE.initStaticModeList(getApplicationContext());
        lightCtrl.INSTANCE.initModeLightList(getApplicationContext());


        //  域名
        String ip = CMCache.getCache().getBackupDomain();
        int port = CMCache.getCache().getBackupPort();
        String token = CMCache.getCache().getAmToken();

        //  测试服务器切换
        if (!CMCache.getCache().getTestService()) {
            // Passes the cached backup domain, port and token.
            AmApiUrlReq.INSTANCE.onServerZone(ip, port, token, "", new AmCallBack() {
                @Override
                public void onResponse(int status, String result) {
                    // A 200 response is handed to mainCtrl for processing; any other status clears
                    // the cached backup IP.
                    if (status == 200) {

                        mainCtrl.INSTANCE.dealResponse(result);

                    } else {
                        //  域名失效必须清楚
                        CMCache.getCache().setBackupIP(null);

                    }
                }
                @Override
                public void onResponseStatus(int status) {
                }
            });
        }

        //  获取token 推送token
        if (BaseCtrl.INSTANCE.getMCache().isAgreePrivacy()) {
            // Without privacy consent no token is requested here; a later post on "key_app_event"
            // triggers getAppToken through appTokenEventObserver instead.
            getAppToken();
        }
    }

    /**
     * Ignores the posted string and requests the push token again, so every post on
     * "key_app_event" re-runs push registration.
     */
    private final Observer<String> appTokenEventObserver = new Observer<String>() {
        @Override
        public void onChanged(String token) {
            //  获取token 推送token
            getAppToken();
        }
    };

    /**
     * Runs each alarm event from the bus through several checks and shows at most one notification
     * for it; a failed check returns silently.
     */
    private final Observer<AlarmBean> alarmEventObserver = new Observer<AlarmBean>() {
        @Override
        public void onChanged(AlarmBean alarmBean) {

            //  关闭信息推送
            if (MemoryCache.getInstance().get("msgPushEn").equals("0"))
                return;

            Context context = getApplicationContext();

            String packPushToken = CMCache.getCache().getPushToken();

            if (context != null) {

                String pkName = FCI.getPackageName();
                // Tokens stored by getAppToken are always prefix + "_" + package name + "_" +
                // token, so they are longer than the package name; a local notification is shown
                // only when the cache holds no token of that form.
                if ((packPushToken == null) || (packPushToken.length() <= pkName.length())) {
                    String name = alarmBean.getName();
                    String time = alarmBean.getTime();

                    //  关闭 布撤防提示信息显示
                    if ((CMCache.getCache().getArmOrDisarmNotify(alarmBean.getDcID()) == 0)
                            && ((alarmBean.getIE() == Config.EventEnum.INSTANCE.getEVENT_DISARM()) || (alarmBean.getIE() == Config.EventEnum.INSTANCE.getEVENT_ARM()) || (alarmBean.getIE() == Config.EventEnum.INSTANCE.getEVENT_HOME()))) {
                        // The per-dcID setting 0 suppresses only the three EVENT_ values checked
                        // above; other events for that dcID still pass.
                        return;
                    }

                    //  产品18的部分事件不推送
                    if (("18".equals(alarmBean.getProductId())) &&
                            ((alarmBean.getIE() == Config.CatEvent.INSTANCE.getCleanDone()) ||
                                    (alarmBean.getIE() == Config.CatEvent.INSTANCE.getBackageDone()) ||
                                    (alarmBean.getIE() == Config.CatEvent.INSTANCE.getPurityDone()) ||
                                    (alarmBean.getIE() == Config.CatEvent.INSTANCE.getCatCame()))) {
                        // Only these four CatEvent values are dropped, and only for product "18";
                        // the constant is compared first, so a null product id just fails the
                        // test.
                        return;
                    }

                    // Both name and time must be non-null; getAlarmMsgEven leaves time null when
                    // the timestamp is below 100000, so such events never notify.
                    if ((name != null) && (time != null)) {
                        showNotification(name,time,context);
                    }
                }
            }
        }
    };

    /**
     *  获取推送token
     */
    private void getAppToken() {
        //  注册推送通知事件
        PushApp.openPhonePush(getApplicationContext());
        // The callback can run several times, once per push source that reports a token. Each
        // token is stored as prefix + "_" + package + "_" + token; for example, type 3 with
        // package p and token abc stores "VI_p_abc". Types outside 0 to 4 are only logged.
        PushApp.initPush(this, (type, token) -> {
            if ((token != null) && (!TextUtils.isEmpty(token))) {

                String packName = FCI.getPackageName();

                //    google 推送Token优先级最高
                if (type == 0) {
                    // Type 0 is stored unconditionally and overwrites any token saved earlier from
                    // another type.
                    token = "FM_" + packName + "_" + token;
                    CMCache.getCache().setPushToken(token);
                    isFcmTokenFlags = true;
                }

                // Once a type 0 token has been stored, later tokens of other types no longer
                // replace it.
                if (!isFcmTokenFlags) {
                    //   华为推送Token
                    if (type == 1) {
                        token = "HW_" + packName + "_" + token;
                        CMCache.getCache().setPushToken(token);
                    }
                    //  Oppo推送Token
                    else if (type == 4) {
                        token = "OP_" + packName + "_" + token;
                        CMCache.getCache().setPushToken(token);
                    }
                    //  vivo推送Token
                    else if (type == 3) {
                        token = "VI_" + packName + "_" + token;
                        CMCache.getCache().setPushToken(token);
                    }
                    //  小米推送Token
                    else if (type == 2) {
                        token = "MI_" + packName + "_" + token;
                        CMCache.getCache().setPushToken(token);
                    }
                }

                // Logs the cached token, which may come from an earlier callback if this type was
                // skipped.
                LOG.d("PushTokentoken : " + type + " Token:" + CMCache.getCache().getPushToken());
            }
        });

    }

    /**
     * Builds and posts the alarm notification; tapping it opens com.main.MainActivity in this
     * package.
     */
    protected void showNotification(String name, String info, Context activity) {

        // A fixed ID means each new alarm replaces the notification already shown instead of
        // stacking.
        int notificationID = 1;
        Context mContext = activity;

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

        //点击信息跳转
        Intent i = new Intent();
        i.setClassName(getPackageName(), "com.main.MainActivity");
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, which is refreshed
        // with this intent each time.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 100, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder;


        // From Android 8 (API 26) the builder needs a channel id; older versions use the
        // constructor without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(mContext, ConfigApk.Notifi_channel_id);
        } else {
            mBuilder = new NotificationCompat.Builder(mContext);
        }

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
        mBuilder.setWhen(System.currentTimeMillis());


        mBuilder.setAutoCancel(true);    //用户点击就自动消失
        mBuilder.setOngoing(false);  //不是正在进行的   true为正在进行   效果和.setAutoCancel() 相反

        mBuilder.setContentTitle(name);
        mBuilder.setContentText(info);

        Notification notification = mBuilder.build();
        // Adds the default sound to whatever defaults the built notification already carries.
        notification.defaults |= Notification.DEFAULT_SOUND;

        notificationManager.notify(notificationID, notification);

    }
}

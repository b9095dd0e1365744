// Stand-in for a push SDK whose service cannot be had here: the members the app calls only; no push server
// answers, so token requests fail and switches report failure.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) { }

    public static boolean isSupportPush(Context context) { return false; }

    public static void requestNotificationPermission() { }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(-1, "no push service");
    }

    public static void unRegister() { }

    public static void getRegister() { }

    public static void pausePush() { }

    public static void resumePush() { }
}

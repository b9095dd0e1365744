// Stand-in for a push SDK whose service cannot be had here: the members the app calls only; no push server
// answers, so token requests fail and switches report failure.
package com.vivo.push.ups;

import android.content.Context;

public class VUpsManager {
    /** The code every call reports: the push service is not present. */
    private static final int NO_SERVICE = -1;

    public static VUpsManager getInstance() { return new VUpsManager(); }

    public void registerToken(Context context, String appId, String appKey, String appSecret, UPSRegisterCallback callback) {
        callback.onResult(new TokenResult(NO_SERVICE, null));
    }

    public void unRegisterToken(Context context, UPSRegisterCallback callback) {
        callback.onResult(new TokenResult(NO_SERVICE, null));
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) { callback.onResult(new CodeResult(NO_SERVICE)); }

    public void turnOffPush(Context context, UPSTurnCallback callback) { callback.onResult(new CodeResult(NO_SERVICE)); }
}

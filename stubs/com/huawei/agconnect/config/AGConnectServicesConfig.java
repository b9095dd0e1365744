// Stand-in for a push SDK whose service cannot be had here: the members the app calls only; no push server
// answers, so token requests fail and switches report failure.
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    public static AGConnectServicesConfig fromContext(Context context) { return new AGConnectServicesConfig(); }

    public String getString(String path) { return null; }
}

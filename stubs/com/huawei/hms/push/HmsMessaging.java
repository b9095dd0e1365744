// Stand-in for a push SDK whose service cannot be had here: the members the app calls only; no push server
// answers, so token requests fail and switches report failure.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    public static HmsMessaging getInstance(Context context) { return new HmsMessaging(); }

    public Task<Void> turnOnPush() { return new Task<>(); }

    public Task<Void> turnOffPush() { return new Task<>(); }
}

// Stand-in for the outside event bus library (LiveEventBus core): small working replacement, members the app calls only.
package com.alvovia.core;

import android.content.Context;

/**
 * Settings of the event bus, shared by every key. Each setter returns this config so calls chain.
 */
public class Config {
    private Context context;
    private boolean alwaysActive = true;

    /**
     * Lets values sent with broadcast() reach this process's bus through a broadcast receiver
     * registered on the application context.
     */
    public Config supportBroadcast(Context context) {
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
            LiveEventBusCore.get().registerReceiver(this.context);
        }
        return this;
    }

    /**
     * true: observers bound to a lifecycle get values while the owner is created (until destroyed);
     * false: only while it is started or resumed.
     */
    public Config lifecycleObserverAlwaysActive(boolean active) {
        this.alwaysActive = active;
        return this;
    }

    Context getContext() {
        return context;
    }

    boolean isAlwaysActive() {
        return alwaysActive;
    }
}

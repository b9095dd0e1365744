/*
 * Receives system broadcasts. For connectivity changes, it records whether an active network is
 * connected or connecting in the static mConnected flag that other code can read.
 */
package com.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.base.LogCtrl;

public class BroadcastMonitor extends BroadcastReceiver{
    private static final LogCtrl LOG=LogCtrl.getLog();
    /**
     * Assumed connected until the first connectivity broadcast arrives.
     */
    public static boolean mConnected=true;
    /**
     * Set to false after the first connectivity broadcast. It is static, so it is shared by every
     * receiver instance in the process.
     */
    private static boolean isFirst=true;


    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.d("intent="+intent);
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if(action==null)
            return;

        if(action.equals(Intent.ACTION_SHUTDOWN)){

        }else if(action.equals(Intent.ACTION_USER_PRESENT)){

        }else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A missing active network counts as disconnected, and a network that is still
            // connecting counts as connected.
            boolean connected = networkInfo != null && networkInfo.isConnectedOrConnecting();
            // the first broadcast only records the state without logging
            if (isFirst) {
                isFirst = false;
                mConnected = connected;
            }else{
                mConnected = connected;
                LOG.i("Network is connected="+connected);
            }
        }else if(action.equals(Intent.ACTION_SCREEN_OFF)){
        }
    }

}

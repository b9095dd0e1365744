package com.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's id: made once, then kept in preferences, so every call returns the same value.
 */
public class GetUUID {
    private static String sID = null;

    public static synchronized String id(Context context) {
        if (sID == null) {
            SharedPreferences sp = context.getSharedPreferences("app_uuid", Context.MODE_PRIVATE);
            sID = sp.getString("uuid", null);
            if (sID == null) {
                sID = UUID.randomUUID().toString();
                sp.edit().putString("uuid", sID).apply();
            }
        }
        return sID;
    }
}

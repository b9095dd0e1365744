package com.base.utils;

import android.os.Build;

/**
 * The phone's ROM, told by its maker; it picks the push service and is sent at login.
 */
public class OSRom {

    private static String maker() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(java.util.Locale.US);
    }

    public static boolean isMiui() {
        return maker().contains("xiaomi") || maker().contains("redmi");
    }

    public static boolean isEmui() {
        return maker().contains("huawei") || maker().contains("honor");
    }

    public static boolean isVivo() {
        return maker().contains("vivo");
    }

    public static boolean isSmartisan() {
        return maker().contains("smartisan");
    }

    public static String getName() {
        if (isMiui()) return "MIUI";
        if (isEmui()) return "EMUI";
        if (isVivo()) return "VIVO";
        if (isSmartisan()) return "SMARTISAN";
        if (maker().contains("oppo")) return "OPPO";
        return "ANDROID";
    }
}

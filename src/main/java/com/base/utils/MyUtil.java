package com.base.utils;

import android.content.Context;

public class MyUtil {

    /**
     * Despite the name, takes a count of dp and returns pixels: callers use the result as a row
     * height in layout params (50 at density 3 gives 150).
     */
    public static float pixelToDp(Context context, int value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 录像时长 (seconds) as HH:mm:ss, e.g. 75 gives "00:01:15".
     */
    public static String num2time(int num) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", num / 3600, num / 60 % 60, num % 60);
    }

    /**
     * Seconds as mm:ss, e.g. 75 gives "01:15".
     */
    public static String num2time2(int num) {
        return String.format(java.util.Locale.US, "%02d:%02d", num / 60, num % 60);
    }

    /**
     * Four bytes, lowest first (the device's little-endian int): b[0] = value & 0xFF.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * The inverse of intToByteArray: b[0] is the lowest byte.
     */
    public static int byteArrayToInt(byte[] b) {
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }
}

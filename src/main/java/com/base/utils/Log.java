/*
 * Wraps android.util.Log with a numeric level gate: each instance method writes only when the
 * static LOG_LEVEL is at least that method's level. Instances tag their output with
 * "DreamCatcher/" plus a short class name. The getLog factories derive that name from a string, a
 * Class or the calling frame, and static overloads take an explicit tag without the prefix.
 */
package com.base.utils;

import java.util.Calendar;

public class Log {
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 3;
    private static final int DEBUG = 4;
    private static final int VERBOSE = 5;

    /**
     * A higher value means more output. With 3, i, w and e are written while d and v are dropped,
     * and 0 silences everything. It is public and static, so changing it affects every logger at
     * once.
     */
    public static int LOG_LEVEL = 5;
    private final String TAG;
    public static String substringAfterLastDot(String text) {
        return getSubstringAfter(text, '.');
    }
    public static String getSubstringAfter(String text, char sp) {
        // lastIndexOf returns -1 when sp is absent, so substring(0) keeps the whole text;
        // "com.base.utils.Log" gives "Log".
        int i = text.lastIndexOf(sp);
        text = text.substring(i + 1);
        text = text.trim();
        return text;
    }
    public static Log getLog(String className) {
        return new Log(className);
    }

    public static Log getLog(Class<?> targetClass) {
        // Uses getName, so a nested class yields Outer$Inner after the last dot.
        return new Log(shortClassName(targetClass));
    }

    public static Log getLog() {
        RuntimeException runtimeException = new RuntimeException();
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        // Frame 0 is getLog itself, since the exception is created here, so frame 1 is the method
        // that called getLog. Nested classes keep their $ part.
        StackTraceElement stackTraceElement = stackTrace[1];
        String className = stackTraceElement.getClassName();
        String simpleClassName = substringAfterLastDot(className);
        return getLog(simpleClassName);
    }

    private Log(String className) {
        TAG = "DreamCatcher/" + className;
    }

    public void v(String msg) {
        if (LOG_LEVEL >= VERBOSE) {
            android.util.Log.v(TAG, msg);
        }
        Calendar c=Calendar.getInstance();
        c.set(Calendar.YEAR,2018);
        c.set(Calendar.MONTH,5);
        int maxDay=c.getActualMaximum(Calendar.DATE);
        System.out.println("2018年6月有"+maxDay+"天");

    }

    public void v(String msg, Throwable throwable) {
        if (LOG_LEVEL >= VERBOSE) {
            android.util.Log.v(TAG, msg, throwable);
        }
    }

    public void d(String msg) {
        if (LOG_LEVEL >= DEBUG) {
            android.util.Log.d(TAG, msg);
        }
    }

    public void d(String msg, Throwable throwable) {
        if (LOG_LEVEL >= DEBUG) {
            android.util.Log.d(TAG, msg, throwable);
        }
    }

    public void i(String msg) {
        if (LOG_LEVEL >= INFO) {
            android.util.Log.i(TAG, msg);
        }
    }

    public void i(String msg, Throwable throwable) {
        if (LOG_LEVEL >= INFO) {
            android.util.Log.i(TAG, msg, throwable);
        }
    }

    public void w(String msg) {
        if (LOG_LEVEL >= WARN) {
            android.util.Log.w(TAG, msg);
        }
    }

    public void w(String msg, Throwable throwable) {
        if (LOG_LEVEL >= WARN) {
            android.util.Log.w(TAG, msg, throwable);
        }
    }

    public void e(String msg) {
        if (LOG_LEVEL >= ERROR) {
            android.util.Log.e(TAG, msg);
        }
    }

    public void e(String msg, Throwable throwable) {
        if (LOG_LEVEL >= ERROR) {
            android.util.Log.e(TAG, msg, throwable);
        }
    }

    /**
     * These static overloads use the given tag as is, without the prefix, but obey the same
     * LOG_LEVEL gate.
     */
    public static void e(String tag,String msg) {
        if (LOG_LEVEL >= ERROR) {
            android.util.Log.e(tag, msg);
        }
    }
    public static void w(String tag,String msg) {
        if (LOG_LEVEL >= WARN) {
            android.util.Log.w(tag, msg);
        }
    }
    public static void i(String tag,String msg) {
        if (LOG_LEVEL >= INFO) {
            android.util.Log.i(tag, msg);
        }
    }
    public static void d(String tag,String msg) {
        if (LOG_LEVEL >= DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }
    public static void v(String tag,String msg) {
        if (LOG_LEVEL >= VERBOSE) {
            android.util.Log.v(tag, msg);
        }
    }
    private static String shortClassName(Class<?> clazz) {
        String name = clazz.getName();
        return substringAfterLastDot(name);
    }
}

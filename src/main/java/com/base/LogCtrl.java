/*
 * Wraps android.util.Log behind one global threshold: each method writes only when LOG_LEVEL is at
 * least its own level, from ERROR 1 to VERBOSE 5. Instance methods log under a
 * "SmartHome/"-prefixed tag fixed at creation, while the static overloads take a caller-supplied
 * tag without the prefix.
 */
package com.base;

import android.util.Log;

public class LogCtrl {
    private static final int ERROR = 1, WARN = 2, INFO = 3, DEBUG = 4, VERBOSE = 5;
    /**
     * Defaults to VERBOSE, so every level is written; lowering it to 2 keeps only WARN and ERROR,
     * and 0 silences everything.
     */
    public static  int LOG_LEVEL = VERBOSE;
    private final String TAG;

    /**
     * 获取日志Tag
     * @param clazz 类
     */
    public static LogCtrl getLog(Class<?> clazz) {
        return new LogCtrl(shortClassName(clazz));
    }

    public static LogCtrl getLog() {
        // Stack frame 1 is the method that called getLog(), so the tag comes from the caller's
        // class. A field initializer in com.app.MainApplication gives "MainApplication", and an
        // anonymous inner class gives a name such as "MainApplication$1".
        String className = new RuntimeException().getStackTrace()[1].getClassName();
        className = className.substring(className.lastIndexOf('.')+1).trim();
        return getLog(className);
    }

    /**
     * 获取日志Tag
     * @param tag tag
     */
    public static LogCtrl getLog(String tag) {
        return new LogCtrl(tag);
    }

    private LogCtrl(String tag) {
        this.TAG = "SmartHome/"+tag;
    }

    public void v(String msg) {
        if(LOG_LEVEL>=VERBOSE) {
            Log.v(TAG, msg);
        }
    }

    public void v(String msg, Throwable tr) {
        if(LOG_LEVEL>=VERBOSE) {
            Log.v(TAG, msg, tr);
        }
    }

    public void d(String msg) {
        if(LOG_LEVEL>=DEBUG) {
            Log.d(TAG, msg);
        }
    }
    public void d(String msg, Throwable tr) {
        if(LOG_LEVEL>=DEBUG) {
            Log.d(TAG, msg, tr);
        }
    }
    public void i(String msg) {
        if(LOG_LEVEL>=INFO) {
            Log.i(TAG, msg);
        }
    }
    public void i(String msg, Throwable tr) {
        if(LOG_LEVEL>=INFO) {
            Log.i(TAG, msg, tr);
        }
    }
    public void w(String msg) {
        if(LOG_LEVEL>=WARN) {
            Log.w(TAG, msg);
        }
    }
    public void w(String msg, Throwable tr) {
        if(LOG_LEVEL>=WARN) {
            Log.w(TAG, msg, tr);
        }
    }
    public void e(String msg) {
        if(LOG_LEVEL>=ERROR) {
            Log.e(TAG, msg);
        }
    }
    public void e(String msg, Throwable tr) {
        if(LOG_LEVEL>=ERROR) {
            Log.e(TAG, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if(LOG_LEVEL>=ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(LOG_LEVEL>=WARN) {
            Log.w(tag, msg);
        }
    }
    public static void i(String tag, String msg) {
        if(LOG_LEVEL>=INFO) {
            Log.i(tag, msg);
        }
    }
    public static void d(String tag, String msg) {
        if(LOG_LEVEL>=DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if(LOG_LEVEL>=VERBOSE) {
            Log.v(tag, msg);
        }
    }

    /**
     * Keeps the text after the last dot; a class in the default package has no dot, so lastIndexOf
     * gives -1 and the whole name is kept.
     */
    private static String shortClassName(Class<?> clazz) {
        String className = clazz.getName();
        return className.substring(className.lastIndexOf('.')+1).trim();
    }
}

/*
 * Shows toasts at the default position, centred, or near the top with a vertical offset, from
 * literal text or a string resource id. The two-argument overloads forward with duration 0, which
 * is Toast.LENGTH_SHORT, to the three-argument methods that do the work. Those are static
 * synchronized, so they share the class lock, and each catches any Exception and prints its stack
 * trace instead of rethrowing.
 */
package com.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 弹窗工具类
 */
public class ToastUtil {

    public static final String TAG = "ToastUtil";

    /**
     * 显示Toast 提示.
     */
    public static void showToast(Context context, String text) {
        // Call the three-argument overload with Toast.LENGTH_LONG for a longer display.
        showToast(context, text, 0);
    }
    public static void showToast(Context context, int resId) {
        showToast(context, resId, 0);
        }

    /**
     * 居中显示Toast 提示.
     */
    public static void showToastCenter(Context context, String text) {
        showToastCenter(context, text, 0);
    }
    public static void showToastCenter(Context context, int resId) {
        showToastCenter(context, resId, 0);
    }

    /**
     * 显示Toast 提示.
     */
    public static synchronized void showToast(Context context, String text, int duration) {
        try {
            // Calling makeText from a thread without a Looper throws; the catch only prints it, so
            // the caller gets no sign that nothing was shown.
            Toast.makeText(context, text, duration).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *  居中显示Toast 提示.
     *
     */
    public static synchronized void showToastCenter(Context context, String text, int duration) {
        try {
            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     *  居中显示Toast 提示.
     *
     */
    public static synchronized void showToastCenter(Context context, int resId, int duration) {
        try {
            Toast toast = Toast.makeText(context, resId, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *  顶部显示Toast 提示.
     *
     */
    public static synchronized void showToastTop(Context context, String text, int topHeight) {
        try {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // topHeight is the y offset in pixels below the top edge; duration is fixed at
            // LENGTH_SHORT.
            toast.setGravity(Gravity.TOP, 0, topHeight);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     *  顶部显示Toast 提示.
     *
     */
    public static synchronized void showToastTop(Context context, int resId, int topHeight) {
        try {
            Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, topHeight);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 显示Toast 提示.
     */

    public static synchronized void showToast(Context context, int resId, int duration) {
        try {
            // An unknown resId makes makeText throw Resources.NotFoundException, which is caught
            // and printed here.
            Toast.makeText(context, resId, duration).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

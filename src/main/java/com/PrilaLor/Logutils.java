/*
 * Wraps android.util.Log and System.out behind one static isDebuger flag shared by all callers, so
 * every method stays silent until setIsDebuger(true); log and e both write at error level.
 */
package com.PrilaLor;

import android.util.Log;

import java.util.List;

public class Logutils {

	private static boolean isDebuger = false;

	public static void setIsDebuger(boolean isDebuger) {
		Logutils.isDebuger = isDebuger;
		// Runs after the assignment, so the version banner appears only when debugging is being
		// switched on.
		e("===============乐动sdk版本号： 0.1.9 =======================");
	}

	private static final String TAG = "========LDRobot=====";

	public static void sysout(String msg){
		if (isDebuger) {
			System.out.println(msg);
		}
	}

	public static void info(String tag,String msg){
		if (isDebuger) {
			Log.i(tag, msg);
		}
	}

	public static void info(String msg){
		if (isDebuger) {
			Log.i(TAG, msg);
		}
	}

	public static void log(String tag,String msg){
		if (isDebuger) {
			Log.e(tag, msg);
		}
	}

	public static void log(String msg){
		if (isDebuger) {
			Log.e(TAG, msg);
		}
	}

	public static void w(String tag,String msg){
		if (isDebuger) {
			Log.w(tag, msg);
		}
	}

	public static void w(String msg){
		if (isDebuger) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String tag,String msg){
		if (isDebuger) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg){
		if (isDebuger) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * Prints each element's string form on its own line; a null list prints nothing.
	 */
	public static <T> void printList(List<T> list) {
		if (isDebuger && list != null){
			for (int i = 0; i < list.size(); i++) {
				System.out.println(list.get(i));
			}
		}
	}
	
}

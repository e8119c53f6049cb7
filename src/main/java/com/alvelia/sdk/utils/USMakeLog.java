package com.alvelia.sdk.utils;

import android.util.Log;

/**
 * <h1>接入日志工具</h1>
 */
public class USMakeLog {

	/**
	 * 日志总标记
	 */
	private static final String PREFIX = "Alvelia.";

	/**
	 * 是否输出调试日志
	 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(PREFIX + tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(PREFIX + tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(PREFIX + tag, String.valueOf(msg));
	}
}

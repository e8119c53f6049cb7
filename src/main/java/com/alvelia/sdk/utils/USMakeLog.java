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

	public static void d(String tag, String msg) {
		Log.d(PREFIX + tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(PREFIX + tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(PREFIX + tag, String.valueOf(msg));
	}
}

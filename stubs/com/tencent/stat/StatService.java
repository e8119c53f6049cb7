/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: Tencent MTA's
 * StatService (usage statistics). Nothing is reported anywhere; every call is a no-op.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static boolean startStatService(Context context, String appKey, String sdkVersion)
			throws MtaSDkException {
		return true;
	}

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

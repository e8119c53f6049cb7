/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: the game's hook giving extra data to a crash report.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
	String OnCrashExtMessageNotify();

	byte[] OnCrashExtDataNotify();
}

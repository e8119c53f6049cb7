/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: the static entry points the game calls.
 * login(platform) signs in at once and reports to the listener given to setUserListener;
 * the open_id comes from the platform and an id kept per install, the tokens are new each login.
 * getLoginRecord gives the last login (or a failed ret), logout forgets it.
 * recharge never takes money: it always answers unpaid. The lifecycle calls only log that they came.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.security.MessageDigest;
import java.util.UUID;

public class YSDKApi {
	/** Lifecycle calls are logged under this tag: there is no host app here for them to reach. */
	private static final String TAG = "YSDKApi";
	/** eFlag values of the real SDK that callers test for. */
	private static final int FLAG_SUCC = 0;
	private static final int FLAG_ERROR = -1;
	private static final int FLAG_TOKEN_INVALID = 3100;

	private static Context appContext;
	private static String installId;
	private static UserListener userListener;
	private static UserLoginRet loginRecord;

	public static void onCreate(Activity activity) {
		appContext = activity.getApplicationContext();
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	/** No platform wakes the game up here, so there is nothing to read from the intent. */
	public static void handleIntent(Intent intent) {
		Log.d(TAG, "handleIntent");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	/** No crash reports are made here, so the listener is never asked. */
	public static void setBuglyListener(BuglyListener listener) {
	}

	public static void login(ePlatform platform) {
		UserLoginRet ret = new UserLoginRet();
		ret.platform = platform.val();
		if (platform == ePlatform.None) {
			ret.ret = BaseRet.RET_FAIL;
			ret.flag = FLAG_ERROR;
			ret.msg = "no platform to sign in with";
		} else {
			String name = platform.name().toLowerCase(java.util.Locale.ROOT);
			ret.ret = BaseRet.RET_SUCC;
			ret.flag = FLAG_SUCC;
			ret.msg = "success";
			ret.open_id = hash(name + ":" + getInstallId()).substring(0, 32).toUpperCase();
			String session = ret.open_id + ":" + System.currentTimeMillis() + ":" + UUID.randomUUID();
			String accessToken = hash("access:" + session).substring(0, 32).toUpperCase();
			// WeChat logins have no pay token: callers pay with the access token there
			String payToken = platform == ePlatform.QQ ? hash("pay:" + session).substring(0, 32).toUpperCase() : "";
			ret.setTokens(accessToken, payToken);
			ret.pf = "desktop_m_" + name + "-android-" + ret.open_id;
			ret.pf_key = hash("pf:" + ret.pf + ":" + session).substring(0, 32);
			synchronized (YSDKApi.class) {
				loginRecord = ret;
			}
		}
		UserListener listener = userListener;
		if (listener != null) {
			listener.OnLoginNotify(copy(ret, new UserLoginRet()));
		}
	}

	/** Fills ret with the last login and returns its flag; with none, ret says the login is gone. */
	public static int getLoginRecord(UserLoginRet ret) {
		UserLoginRet last;
		synchronized (YSDKApi.class) {
			last = loginRecord;
		}
		if (last == null) {
			ret.ret = BaseRet.RET_FAIL;
			ret.flag = FLAG_TOKEN_INVALID;
			ret.msg = "no login record";
			ret.platform = ePlatform.None.val();
			ret.open_id = "";
			ret.pf = "";
			ret.pf_key = "";
			ret.setTokens("", "");
		} else {
			copy(last, ret);
		}
		return ret.flag;
	}

	public static void logout() {
		synchronized (YSDKApi.class) {
			loginRecord = null;
		}
	}

	/** There is no billing host behind this stand-in: the answer is always unpaid. */
	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
			String ysdkExtInfo, PayListener listener) {
		PayRet ret = new PayRet();
		ret.ysdkExtInfo = ysdkExtInfo == null ? "" : ysdkExtInfo;
		ret.ret = BaseRet.RET_FAIL;
		ret.payState = 2; // error: not paid
		UserLoginRet login = new UserLoginRet();
		if (getLoginRecord(login) != FLAG_SUCC) {
			ret.flag = FLAG_TOKEN_INVALID;
			ret.msg = "not logged in, not paid";
		} else {
			ret.platform = login.platform;
			ret.flag = FLAG_ERROR;
			ret.msg = "no billing host, not paid";
		}
		if (listener != null) {
			listener.OnPayNotify(ret);
		}
	}

	private static UserLoginRet copy(UserLoginRet from, UserLoginRet to) {
		to.ret = from.ret;
		to.flag = from.flag;
		to.msg = from.msg;
		to.platform = from.platform;
		to.open_id = from.open_id;
		to.pf = from.pf;
		to.pf_key = from.pf_key;
		to.setTokens(from.getAccessToken(), from.getPayToken());
		return to;
	}

	/** A random id made once per install (kept in the app's preferences), or once per run without a context. */
	private static synchronized String getInstallId() {
		if (installId == null) {
			SharedPreferences sp = appContext == null ? null
					: appContext.getSharedPreferences("ysdk_stand_in", Context.MODE_PRIVATE);
			installId = sp == null ? null : sp.getString("install_id", null);
			if (installId == null) {
				installId = UUID.randomUUID().toString();
				if (sp != null) {
					sp.edit().putString("install_id", installId).commit();
				}
			}
		}
		return installId;
	}

	private static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

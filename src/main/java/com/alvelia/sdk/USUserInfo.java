package com.alvelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.alvelia.sdk.utils.USMakeLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <h1>接入用户信息</h1>
 * <p>保存初始化时得到的游戏信息（gameid、platformid、ditchid、key、SdkVersion、uid）
 * 以及游戏通过setParams/setSingleParam设置的自定义参数，自定义参数优先。</p>
 * <p>gameid 即平台ID；key 取自 AndroidManifest 中 application 的 meta-data ALVELIA_KEY。
 * uid 默认取设备标识，游戏可用 setSingleParam("uid", ...) 改为账号ID。</p>
 */
class USUserInfo {

	/**
	 * 调试标记
	 */
	private static final String TAG = USUserInfo.class.getSimpleName();

	/**
	 * 接入sdk版本号
	 */
	static final String SDK_VERSION = "2.0.0";

	private static final String META_KEY = "ALVELIA_KEY";
	private static final String PREFS_NAME = "alvelia_sdk";

	private static Context mContext = null;

	/**
	 * 初始化时得到的信息
	 */
	private static Map<String, String> baseInfo = new HashMap<String, String>();

	/**
	 * 游戏设置的自定义参数
	 */
	private static Map<String, String> userInfo = new HashMap<String, String>();

	/**
	 * 设置上下文及平台、渠道信息
	 * @param context 当前上下文
	 * @param platform 平台ID
	 * @param ditch 渠道ID
	 */
	static synchronized void setContext(Context context, String platform, String ditch) {
		mContext = context;
		baseInfo.clear();
		String pid = platform == null ? "" : platform;
		baseInfo.put("platformid", pid);
		baseInfo.put("ditchid", ditch == null ? "" : ditch);
		baseInfo.put("gameid", pid);
		baseInfo.put("key", readMeta(context, META_KEY));
		baseInfo.put("SdkVersion", SDK_VERSION);
		baseInfo.put("uid", deviceId(context));
		USMakeLog.d(TAG, "set context: platformid=" + pid + " ditchid=" + ditch);
	}

	/**
	 * 批量设置自定义参数
	 * @param info 自定义参数 key-value 对
	 */
	static synchronized void setUserInfo(Map<String, String> info) {
		if (info == null) {
			return;
		}
		for (Map.Entry<String, String> entry : info.entrySet()) {
			setSingleParam(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 设置单个自定义参数
	 * @param key 参数名
	 * @param value 参数值
	 */
	static synchronized void setSingleParam(String key, String value) {
		if (key == null) {
			return;
		}
		userInfo.put(key, value == null ? "" : value);
	}

	/**
	 * 取得参数值
	 * @param key 参数名
	 * @return 参数值，不存在时返回空串
	 */
	static synchronized String output(String key) {
		String value = userInfo.get(key);
		if (value == null) {
			value = baseInfo.get(key);
		}
		return value == null ? "" : value;
	}

	/**
	 * 取得参数值，并以name为参数名放入请求参数
	 * @param params 请求参数
	 * @param name 请求中的参数名
	 * @param key 参数名
	 * @return 参数值，不存在时返回空串
	 */
	static synchronized String output(Map<String, String> params, String name, String key) {
		String value = output(key);
		params.put(name, value);
		return value;
	}

	/**
	 * 清除游戏设置的自定义参数，保留初始化信息
	 */
	static synchronized void resetInfo() {
		userInfo.clear();
		USMakeLog.d(TAG, "user info reset");
	}

	private static String readMeta(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			if (meta != null && meta.get(name) != null) {
				return meta.get(name).toString().trim();
			}
		} catch (Exception e) {
			USMakeLog.e(TAG, "read meta-data " + name + " fail: " + e.toString());
		}
		return "";
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时用保存在本地的随机ID
	 */
	private static String deviceId(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			USMakeLog.e(TAG, "get ANDROID_ID fail: " + e.toString());
		}
		if (id != null && !id.trim().equals("")) {
			return id.trim();
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		id = sp.getString("uid", "");
		if (id.equals("")) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("uid", id).commit();
		}
		return id;
	}
}

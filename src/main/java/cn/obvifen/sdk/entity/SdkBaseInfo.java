package cn.obvifen.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;

//游戏登录时服务器下发的基础信息，由 GameLoginRespResult 存入 csdkbaseinfo
public class SdkBaseInfo {

	/** 第三方帐号登录时为 true */
	public static boolean isThirdPartyAccount = false;

	private static String get(Context cxt, String key) {
		SharedPreferences sp = cxt.getSharedPreferences("csdkbaseinfo", 0);
		return sp.getString(key, "");
	}

	public static String getServQQ(Context cxt) {
		return get(cxt, "a");
	}

	public static String getServEmail(Context cxt) {
		return get(cxt, "b");
	}

	public static String getServTel(Context cxt) {
		return get(cxt, "c");
	}

	public static String getBbsUrl(Context cxt) {
		return get(cxt, "d");
	}

	public static String getBackPwdSms(Context cxt) {
		return get(cxt, "e");
	}

	public static String getBackPwdSpNumber(Context cxt) {
		return get(cxt, "f");
	}

	public static String getUserAgreementUrl(Context cxt) {
		return get(cxt, "g");
	}
}

package cn.obvifen.sdk;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 判断当前系统是否为小米 MIUI
 */
public class JudgeMIUI {

	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

	public static boolean isMIUI() {
		if (!isEmpty(getSystemProperty(KEY_MIUI_VERSION_CODE))
				|| !isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME))
				|| !isEmpty(getSystemProperty(KEY_MIUI_INTERNAL_STORAGE))) {
			return true;
		}
		String manufacturer = Build.MANUFACTURER;
		return manufacturer != null && manufacturer.equalsIgnoreCase("Xiaomi");
	}

	private static boolean isEmpty(String value) {
		return value == null || value.equals("");
	}

	// 读取系统属性
	private static String getSystemProperty(String key) {
		String value = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			value = (String) (get.invoke(c, key, ""));
		} catch (Exception e) {
			Log.e("JudgeMIUI", "getSystemProperty " + key + " : " + e);
		}
		return value;
	}

}

package com.tencent.tmgp.bztxzhs.utils;

import android.content.Context;

/**
 * 按名称取资源id (资源随宿主游戏打包，不使用 R)
 */
public class ResUtil {

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return getResId(context, name, "anim");
	}

	public static int getStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

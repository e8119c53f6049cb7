package com.tencent.tmgp.bztxzhs.utils;

import android.content.Context;

public class DimensionUtil {

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}

package com.tencent.tmgp.bztxzhs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class VcodeUtil {

	/** 服务器要求输入验证码时为 true */
	public static boolean SHOW_VCODE = false;

	/** base64 图片数据转 Bitmap */
	public static Bitmap string2Bitmap(String data) {
		if (data == null || "".equals(data)) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

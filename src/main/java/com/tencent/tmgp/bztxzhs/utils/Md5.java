package com.tencent.tmgp.bztxzhs.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Md5 {

	/** 32位小写 md5 */
	public static String md5Digest(String src) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(src.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 32位大写 md5 */
	public static String md5Digest1(String src) {
		return md5Digest(src).toUpperCase();
	}

	/** 参数按键名排序拼成 k=v&k=v，末尾接 key 取 md5 */
	public static String buildSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(e.getKey()).append("=").append(e.getValue());
		}
		sb.append(key);
		return md5Digest(sb.toString());
	}
}

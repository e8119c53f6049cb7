package com.tencent.tmgp.bztxzhs.utils;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

public class JsonUtil {

	/** 只有响应里带有该实体的短名时才解析，否则返回 null */
	public static JsonParseInterface parseJSonObject(Class<? extends JsonParseInterface> c, String rsp) {
		JSONObject json = toJson(rsp);
		if (json == null) {
			return null;
		}
		try {
			JsonParseInterface obj = c.newInstance();
			if (!json.has(obj.getShortName())) {
				return null;
			}
			obj.parseJson(json);
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 不检查短名，由实体自己取所需字段；响应不是 JSON 时返回 null */
	public static JsonParseInterface parseJSonObjectNotShortName(Class<? extends JsonParseInterface> c, String rsp) {
		JSONObject json = toJson(rsp);
		if (json == null) {
			return null;
		}
		try {
			JsonParseInterface obj = c.newInstance();
			obj.parseJson(json);
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JSONObject toJson(String rsp) {
		if (rsp == null || "".equals(rsp.trim())) {
			return null;
		}
		try {
			return new JSONObject(rsp);
		} catch (Exception e) {
			Logger.print_red("JsonUtil", "not json: " + rsp);
			return null;
		}
	}
}

package cn.obvifen.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

//请求时的运行信息
public class DevRun implements JsonParseInterface {

	@Override
	public String getShortName() {
		return "DevRun";
	}

	@Override
	public JSONObject buildJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("a", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}

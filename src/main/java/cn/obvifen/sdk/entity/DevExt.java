package cn.obvifen.sdk.entity;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

//设备的扩展信息：机型、系统、屏幕、网络
public class DevExt implements JsonParseInterface {

	private Context cxt;

	public DevExt(Context cxt) {
		this.cxt = cxt;
	}

	@Override
	public String getShortName() {
		return "DevExt";
	}

	@Override
	public JSONObject buildJson() {
		JSONObject json = new JSONObject();
		ObvifenBaseInfo info = ObvifenBaseInfo.getInstance();
		DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
		try {
			json.put("a", info.getDevType());
			json.put("b", info.getSystemVersion());
			json.put("c", dm.widthPixels + "x" + dm.heightPixels);
			json.put("d", info.getNetworkType(cxt));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}

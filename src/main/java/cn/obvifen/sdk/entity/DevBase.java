package cn.obvifen.sdk.entity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

//设备与游戏的基础信息，随每个请求发送
public class DevBase implements JsonParseInterface {

	//sdk 界面与支付方式的开关，0 为关
	public static class DevEnv {
		public static int LOGO = 1;      // 显示 logo
		public static int LOGO_BAR = 0;  // 1 标题，0 logo 条
		public static int ORI = 0;       // 1 横版
		public static int ALI_PAY = 1;
		public static int TENCENT_PAY = 1;
		public static int UNION_PAY = 0;
	}

	private Context cxt;

	public DevBase(Context cxt) {
		this.cxt = cxt;
	}

	@Override
	public String getShortName() {
		return "DevBase";
	}

	@Override
	public JSONObject buildJson() {
		JSONObject json = new JSONObject();
		ObvifenBaseInfo info = ObvifenBaseInfo.getInstance();
		try {
			json.put("a", info.getGameId());
			json.put("b", info.getChannelId());
			json.put("c", info.getSdkVersion(cxt));
			json.put("d", cxt.getPackageName());
			json.put("e", info.getDeviceId(cxt));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void parseJson(JSONObject json) {
	}
}

/*
 * Describes one carrier billing point: item id and name, pay code, quota, price and trans id.
 * buildJson and parseJson both use the keys a to f, so output from buildJson parses back into the
 * same fields. The fields are public, so callers can also read them directly.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomPay implements JsonParseInterface {

	private final String _propsId = "a";
	private final String _propsName = "b";
	private final String _payCode = "c";
	private final String _supportQuota = "d";
	private final String _money = "e";
	private final String _transId = "f";

	public String propsId = ""; // 道具id
	public String propsName = ""; // 道具名称
	public String payCode = ""; // 消费的计费点
	/**
	 * Integer.MIN_VALUE marks a quota that was not supplied, which keeps it apart from a real
	 * quota of 0.
	 */
	public int supportQuota = Integer.MIN_VALUE; // 该计费点下支持的限额
	public double money = 0.0; // 计费价格
	public String transId = ""; // 计费点transId

	public TelecomPay() {

	}

	@Override
	public JSONObject buildJson() {
		JSONObject main = null;
		try {
			main = new JSONObject();
			main.put(_propsId, propsId);
			main.put(_propsName, propsName);
			main.put(_payCode, payCode);
			main.put(_supportQuota, supportQuota);
			main.put(_money, money);
			main.put(_transId, transId);
		} catch (JSONException e) {
			e.printStackTrace();
			main = null;
		}
		return main;
	}

	@Override
	public void parseJson(JSONObject json) {
		// Each missing key resets its field to the same default used at construction. For example,
		// parsing an object without key d sets supportQuota back to MIN_VALUE.
		if (json != null) {
			propsId = json.optString(_propsId, "");
			propsName = json.optString(_propsName, "");
			payCode = json.optString(_payCode, "");
			supportQuota = json.optInt(_supportQuota, Integer.MIN_VALUE);
			money = json.optDouble(_money, 0.0);
			transId = json.optString(_transId, "");
		}
	}

	@Override
	public String getShortName() {
		return "TelecomPay";
	}

	public String toString() {
		return "propsId=" + propsId + ",propsName=" + propsName + ",payCode="
				+ payCode + ",supportQuota=" + supportQuota + ",money="
				+ money + ",transId="+transId+"\n";
	}
}

/*
 * Reads a charge response: an order id plus one payment string per channel, each under a
 * single-letter key from a to h. parseJson fills the fields and the getters expose them. buildJson
 * yields null and there are no setters, so the object gets its values from incoming JSON.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值返回类ChargeResp
 * 
 */
public class ChargeResp implements JsonParseInterface {
	private String orderId;
	private String alipayConfigStr;
	private String tenpayToken;
	private String tenpayReqStr;
	private String weixinPayInfo;
	private String unionPayTn;
	private String yeePayCardPaystr;
	private String yeeFastPayStr;

	/**
	 * These letters must match the keys in the incoming JSON. A field whose key is absent is
	 * treated like a JSON null when parsed.
	 */
	private final String _orderId = "a";
	private final String _alipayConfigStr = "b";
	private final String _tenpayToken = "c";
	private final String _tenpayReqStr = "d";
	private final String _weixinPayInfo = "e";
	private final String _unionPayTn = "f";
	private final String _yeePayCardPaystr = "g";
	private final String _yeeFastPayStr = "h";

	public ChargeResp() {
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAlipayConfigStr() {
		return alipayConfigStr;
	}

	public String getTenpayToken() {
		return tenpayToken;
	}

	public String getTenpayReqStr() {
		return tenpayReqStr;
	}

	public String getWeixinPayInfo() {
		return weixinPayInfo;
	}

	public String getUnionPayTn() {
		return unionPayTn;
	}

	public String getYeePayCardPaystr() {
		return yeePayCardPaystr;
	}

	public String getYeeFastPayStr() {
		return yeeFastPayStr;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null json leaves every field as it was, which is null on a fresh instance.
		if (json != null) {
			try {

				// An absent or JSON-null order id becomes an empty string. Each channel field
				// below becomes null in that case instead, so callers must test those fields for
				// null.
				orderId = json.isNull(_orderId) ? "" : json
						.getString(_orderId);
				alipayConfigStr = json.isNull(_alipayConfigStr) ? null : json
						.getString(_alipayConfigStr);
				tenpayToken = json.isNull(_tenpayToken) ? null : json
						.getString(_tenpayToken);
				tenpayReqStr = json.isNull(_tenpayReqStr) ? null : json
						.getString(_tenpayReqStr);
				weixinPayInfo = json.isNull(_weixinPayInfo) ? null : json
						.getString(_weixinPayInfo);
				unionPayTn = json.isNull(_unionPayTn) ? null : json
						.getString(_unionPayTn);
				yeePayCardPaystr = json.isNull(_yeePayCardPaystr) ? null : json
						.getString(_yeePayCardPaystr);
				yeeFastPayStr = json.isNull(_yeeFastPayStr) ? null : json
						.getString(_yeeFastPayStr);
			} catch (JSONException e) {
				// Fields assigned before the failing key keep their new values, and later ones
				// keep their old values.
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getShortName() {
		return "ChargeResp";
	}

}

/*
 * Carries the outcome of a payment: payment method id, order id, status code, and the network
 * acknowledgement code and description. Setters fill it, and buildJson writes the five values
 * under keys a through e. It never parses input, and toString gives a one-line summary of all five
 * fields.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值成功结果接口返回类
 */
public class ChargeResult implements JsonParseInterface {
	public static final String _paymentId = "a";
	public static final String _orderId = "b";
	public static final String _statusCode = "c";
	public static final String _resultCode = "d";
	public static final String _desc = "e";
	private int paymentId; // 支付方式Id
	private String orderId; // 订单号
	private String statusCode; // 状态码StatusCode
	private String resultCode; // 网络ACK返回码resultCode
	private String desc; // 网络ACK返回描述desc

	public ChargeResult() {
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject main = null;
		try {
			main = new JSONObject();
			// paymentId is a primitive int, so an unset value is written as 0. Unset strings are
			// null, which org.json's put stores as no entry at all.
			main.put(_paymentId, paymentId);
			main.put(_orderId, orderId);
			main.put(_statusCode, statusCode);
			main.put(_resultCode, resultCode);
			main.put(_desc, desc);
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure the caller gets null, not a partly filled object.
			main = null;
		}
		return main;
	}

	@Override
	public void parseJson(JSONObject json) {
	}

	@Override
	public String getShortName() {
		return "ChargeResult";
	}

	@Override
	public String toString() {
		return "(paymentId=" + paymentId + ",orderId=" + orderId
				+ ",statusCode=" + statusCode
				+ ",resultCode=" + resultCode 
				+ ",desc=" + desc 
				+ ")";
	}
}

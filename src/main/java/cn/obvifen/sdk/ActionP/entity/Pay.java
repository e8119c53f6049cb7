/*
 * Carries a prop purchase: role and server names with their ids, amount, payment method id and
 * callback info. buildJson writes these under keys a through g. Values come in through setters,
 * and getPaymentId is the one read accessor; parseJson does nothing.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 购买道具支付接口
 * 
 */
public class Pay implements JsonParseInterface{
	
	public static final String _role = "a";
	public static final String _roleId = "b";
	public static final String _server = "c";
	public static final String _serverId = "d";
	public static final String _money = "e";
	public static final String _paymentId = "f";
	public static final String _callBackInfo = "g";
	private String role;
	private String roleId;
	private String server;
	private String serverId;

	private String uid;
	private String channel_id;
	private String plat_user_name;
	private String game_id;
	/**
	 * The amount is a double, so a fractional price such as 6.5 is sent as given.
	 */
	private double money;
	private int paymentId;
	private String callBackInfo;

	public Pay(){
		
	}
	
	public void setRole(String role) {
		this.role = role;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}
	
	public int getPaymentId(){
		return paymentId;
	}
	@Override
	public JSONObject buildJson() {
		JSONObject main = null;
		try {
			main = new JSONObject();
			main.put(_role, role);
			main.put(_roleId, roleId);
			main.put(_server, server);
			main.put(_serverId, serverId);
			// String fields left unset are null, and put leaves them out of the object. money and
			// paymentId are primitives, so they are always present, as 0 when unset.
			main.put(_money, money);
			main.put(_paymentId, paymentId);
			main.put(_callBackInfo, callBackInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			main = null;
		}
		return main;
	}

	@Override
	public void parseJson(JSONObject json) {
	}

	@Override
	public String getShortName() {
		return "Pay";
	}
}

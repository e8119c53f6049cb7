/*
 * Builds the request for the available charge methods of one server and role, written under short
 * keys. Server id, role id and charge source are always written. Price and telecom item id appear
 * only when they hold a usable value. It also implements Serializable, and parsing does nothing.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取充值方式json结构
 */

public class ChargeStyle implements JsonParseInterface, Serializable {
	public static final String _serverId = "a";
	public static final String _roleId = "b";
	public static final String _customizedPrice = "d";
	public static final String _telecomPayPropsId = "e";
	public static final String _chargeSource = "f";

	/**
	 * 服务器id
	 */
	private String serverId;
	/**
	 * 角色id
	 */
	private String roleId;

	/**
	 * 厂商自定义价格
	 */
	private double customizedPrice = 0;
	
	/**
	 * 电信支付项目Id
	 */
	private String telecomPayPropsId = "";

	/**
	 * Defaults to 0 and is always sent, so an unset source reaches the JSON as 0.
	 */
	private int chargeSource = 0;

	public ChargeStyle() {
	}

	/**
	 * 服务器id
	 * 
	 * @param - String serverId
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * 角色id
	 * 
	 * @param - String roleId
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * 厂商自定义价格，大于0时才会写入json
	 * 
	 * @param double customizedPrice
	 */
	public void setCustomizedPrice(double customizedPrice) {
		this.customizedPrice = customizedPrice;
	}

	public void setTelecomPayPropsId(String telecomPayPropsId) {
		this.telecomPayPropsId = telecomPayPropsId;
	}

	/**
	 * 充值来源
	 * 
	 * @param int chargeSource 
	 */
	public void setChargeSource(int chargeSource) {
		this.chargeSource = chargeSource;
	}

	@Override
	public JSONObject buildJson() {
		JSONObject main = null;
		try {
			main = new JSONObject();
			main.put(_serverId, serverId);
			main.put(_roleId, roleId);
			// Only a positive price is sent. With the default 0 or a negative value, key d is
			// omitted; for example, 12.5 is written but 0 is not.
			if (customizedPrice > 0) {
				main.put(_customizedPrice, customizedPrice);
			}
			// Both null and empty ids are skipped, so the default empty string sends nothing under
			// key e.
			if (telecomPayPropsId != null && !"".equals(telecomPayPropsId)) {
				main.put(_telecomPayPropsId, telecomPayPropsId);
			}
			main.put(_chargeSource, chargeSource);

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
		return "ChargeStyle";
	}

	@Override
	public String toString() {
		return "ChargeStyle [serverId=" + serverId + ", roleId=" + roleId + "]";
	}
}

/*
 * Holds an account and password pair and writes them into a JSON object under the one-letter keys
 * a and b. Nothing is read back, because parsing does nothing.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值单次接口
 * 
 */
public class Charge implements JsonParseInterface {
	public static final String _account = "a";
	public static final String _password = "b";
	private String account;
	private String password;

	public Charge() {
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public JSONObject buildJson() {
		// When any put fails, the method returns null rather than a partly filled object.
		JSONObject main = null;
		try {
			main = new JSONObject();
			main.put(_account, account);
			main.put(_password, password);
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
		return "Charge";
	}
}

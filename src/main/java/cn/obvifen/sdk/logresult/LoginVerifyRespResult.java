/*
 * Extracts the verification code under key "a" of the nested "LoginVerifyCode" object. Building
 * JSON is not supported and returns null.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

public class LoginVerifyRespResult implements JsonParseInterface{

	private final String Short_Name = "LoginVerifyCode";
	public String vcode = "";
	
	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		JSONObject myJason = (JSONObject) jason.opt(getShortName());
		if(myJason!=null){
			// A missing key yields an empty string, so vcode is never null after a successful
			// parse.
			vcode = myJason.optString("a","");
		}
	}

	@Override
	public String getShortName() {
		return Short_Name;
	}

}

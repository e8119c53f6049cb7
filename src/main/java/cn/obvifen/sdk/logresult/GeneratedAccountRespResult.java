/*
 * Reads the generated account string from the "GenerateAccountResp" object nested in a response
 * JSON. It only parses; buildJson returns null.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

public class GeneratedAccountRespResult implements JsonParseInterface{
	
	private static final String _Generate_Account_Resp_Jason_Name = "GenerateAccountResp";
	public static final String _generatedAccount = "a";
	
	public String generatedAccount = "";
	
	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		// The nested value is cast to JSONObject, so a non-object value under that key throws
		// ClassCastException. A missing key leaves generatedAccount unchanged.
		JSONObject myJason = (JSONObject) jason.opt(getShortName());
		if(myJason!=null){
			generatedAccount = myJason.optString(_generatedAccount,"");
		}
	}

	@Override
	public String getShortName() {
		return _Generate_Account_Resp_Jason_Name;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

}

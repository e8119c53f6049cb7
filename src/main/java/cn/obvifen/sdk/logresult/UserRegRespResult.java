/*
 * Parses the nested "UserRegResp" object into price, timestamp and signature fields. Unlike the
 * login variant, it sets no shared flag and logs nothing, and buildJson returns null.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

public class UserRegRespResult implements JsonParseInterface{

	private final String _User_Reg_Resp_Jason_Name = "UserRegResp";
	private final String _supportSmsPrices = "a";
	private final String _timestamp = "b";
	private final String _sign = "c";

	public String supportSmsPrices = "";
	public long timestamp = 0;
	public String sign = "";

	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		// A non-object value under the key makes the cast throw ClassCastException. A missing key
		// leaves all fields as they were.
		JSONObject myJason = (JSONObject) jason.opt(getShortName());
		if(myJason!=null){
			supportSmsPrices = myJason.optString(_supportSmsPrices,"");
			timestamp = myJason.optLong(_timestamp,0);
			sign = myJason.optString(_sign,"");

		}
	}
	public String getShortName() {
		return _User_Reg_Resp_Jason_Name;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

}

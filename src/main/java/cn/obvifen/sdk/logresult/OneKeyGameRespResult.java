/*
 * Parses the nested "OneKeyGameResp" object into password, account, price list, timestamp and
 * signature fields, and logs the timestamp and signature. The single-letter keys come from the
 * private constants. Serialisation is not supported.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.JsonParseInterface;

import com.tencent.tmgp.bztxzhs.utils.Logger;

import org.json.JSONObject;

public class OneKeyGameRespResult implements JsonParseInterface{

	private static final String _One_Key_Game_Resp_Jason_Name = "OneKeyGameResp";
	
	private final String _password = "a";
	private final String _userAccount = "b";
	private final String _supportSmsPrices = "c";
	private final String _timestamp = "d";
	private final String _sign = "e";
	

		public String password = "";
		public String userAccount = "";
		public String supportSmsPrices = "";
		public long timestamp = 0;
		public String sign = "";
		
		
		@Override
		public void parseJson(JSONObject jason) {
			if(jason==null)return;
			// If the nested object is absent, every field keeps its previous value, which for a
			// fresh instance is an empty string or zero.
			JSONObject myJason = (JSONObject) jason.opt(getShortName());
			if(myJason!=null){
				userAccount = myJason.optString(_userAccount,"");
				password = myJason.optString(_password,"");
				supportSmsPrices = myJason.optString(_supportSmsPrices,"");
				// optLong falls back to 0 when the key is missing or not numeric; for example
				// "d":"abc" gives 0.
				timestamp = myJason.optLong(_timestamp,0);
				sign = myJason.optString(_sign,"");
				Logger.print_red("OneKeyGameRespResult -"
						+" ,timestamp="+timestamp+",sign="+sign);
			}
		}
		public String getShortName() {
			return _One_Key_Game_Resp_Jason_Name;
		}

		@Override
		public JSONObject buildJson() {
			return null;
		}
	
	

}

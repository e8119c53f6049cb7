/*
 * Parses the nested "UserLoginResp" object into price, timestamp, signature and verify-code
 * fields. It also sets the static VcodeUtil.SHOW_VCODE flag from whether a verify code came back,
 * so any code reading that flag sees the result of the last login response parsed.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.JsonParseInterface;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.VcodeUtil;

import org.json.JSONObject;

public class UserLoginRespResult implements JsonParseInterface{

	private final String _User_Login_Resp_Jason_Name = "UserLoginResp";
	private final String _supportSmsPrices = "a";
	private final String _timestamp = "b";
	private final String _sign = "c";
	private final String _verifyCode = "e";

	public String supportSmsPrices = "";
	public long timestamp = 0;
	public String sign = "";
	public String verifyCode = "";

	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		JSONObject myJason = (JSONObject) jason.opt(getShortName());
		if(myJason!=null){
			supportSmsPrices = myJason.optString(_supportSmsPrices,"");
			timestamp = myJason.optLong(_timestamp,0);
			sign = myJason.optString(_sign,"");
			verifyCode = myJason.optString(_verifyCode,"");
			// With the "" default, optString cannot return null here, so the flag is true only for
			// a non-empty code. An absent nested object leaves the flag untouched.
			if(verifyCode!=null && !verifyCode.equals("")){
				VcodeUtil.SHOW_VCODE = true;
			}
			else{
				VcodeUtil.SHOW_VCODE = false;
			}
			Logger.print_red("UserLoginRespResult - "+",supportSmsPrices="+supportSmsPrices
					+",timestamp="+timestamp+",sign="+sign);


		}
	}
	public String getShortName() {
		return _User_Login_Resp_Jason_Name;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

}

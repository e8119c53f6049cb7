/*
 * Parses a login verification response in three steps on the same JSON: common Result fields, then
 * the nested verification code, then the Session data.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.Result;
import cn.obvifen.sdk.entity.Session;

import org.json.JSONObject;

public class LoginVerifyResult extends Result{
	
	public LoginVerifyRespResult accVerifyRespResult = new LoginVerifyRespResult();
	public Session session = new Session();
	
	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		super.parseJson(jason);
		accVerifyRespResult.parseJson(jason);
		session.parseJson(jason);
	}

}

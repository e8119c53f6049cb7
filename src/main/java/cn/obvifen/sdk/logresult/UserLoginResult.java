/*
 * Parses a login response from one JSON object: common Result fields, then UserLoginResp, which
 * also updates the verify-code flag, then Session.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.Result;
import cn.obvifen.sdk.entity.Session;

import org.json.JSONObject;

public class UserLoginResult extends Result{

	public Session session = new Session();
	public UserLoginRespResult UserLoginResp = new UserLoginRespResult();
	
	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		super.parseJson(jason);
		UserLoginResp.parseJson(jason);
		session.parseJson(jason);
	}

}

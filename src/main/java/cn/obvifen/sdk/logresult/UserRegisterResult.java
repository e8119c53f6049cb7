/*
 * Parses a registration response: common Result fields, then the nested UserRegResp object, then
 * Session, each read from the same top-level JSON.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.Result;
import cn.obvifen.sdk.entity.Session;

import org.json.JSONObject;

public class UserRegisterResult extends Result{

	public Session session = new Session();
	public UserRegRespResult UserRegResp = new UserRegRespResult();
	
	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		super.parseJson(jason);
		UserRegResp.parseJson(jason);
		session.parseJson(jason);
	}

}

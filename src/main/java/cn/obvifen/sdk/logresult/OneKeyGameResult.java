/*
 * Parses a one-key game response: common Result fields first, then the nested OneKeyGameResp
 * object, then Session, all from the same top-level JSON.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.Result;
import cn.obvifen.sdk.entity.Session;

import org.json.JSONObject;

public class OneKeyGameResult extends Result{

	public Session session = new Session();
	public OneKeyGameRespResult OneKeyGameResp = new OneKeyGameRespResult();
	
	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		super.parseJson(jason);
		OneKeyGameResp.parseJson(jason);
		session.parseJson(jason);
	}
	
}

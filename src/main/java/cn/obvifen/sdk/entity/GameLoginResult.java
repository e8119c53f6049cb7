/*
 * Parses one login reply twice: Result reads its "Result" object, and GameLoginResp reads its
 * "GameLoginResp" object.
 */
package cn.obvifen.sdk.entity;

import org.json.JSONObject;

//获取登录结果的实体类
public class GameLoginResult extends Result{
	
	public GameLoginRespResult GameLoginResp = new GameLoginRespResult() ;	
	
	public void parseJson(JSONObject json) {
		if(json == null)return;
		
		super.parseJson(json);
		GameLoginResp.parseJson(json);
	}

}

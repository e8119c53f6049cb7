/*
 * Parses the common Result fields, then passes the same JSON to GeneratedAccountRespResult, which
 * reads its own nested object.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.Result;

import org.json.JSONObject;

public class GeneratedAccountResult extends Result{

	public GeneratedAccountRespResult GenerateAccountResp = new GeneratedAccountRespResult();
	
	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		super.parseJson(jason);
		GenerateAccountResp.parseJson(jason);
	}

}

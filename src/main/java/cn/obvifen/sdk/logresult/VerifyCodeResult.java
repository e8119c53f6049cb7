/*
 * Adds nothing to Result: a non-null JSON is parsed only for the common Result fields.
 */
package cn.obvifen.sdk.logresult;

import cn.obvifen.sdk.entity.Result;

import org.json.JSONObject;

public class VerifyCodeResult extends Result{

	@Override
	public void parseJson(JSONObject jason) {
		if(jason==null)return;
		super.parseJson(jason);
	}
}

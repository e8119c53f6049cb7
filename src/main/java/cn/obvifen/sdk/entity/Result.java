/*
 * Holds the outcome code and description read from the "Result" object of a server reply;
 * GameLoginResult extends it.
 */
package cn.obvifen.sdk.entity;

import org.json.JSONObject;

//用于接收回来的结果的实体
public class Result implements JsonParseInterface{
	
	public static final int IS_OK = 0;
	
	private final String _Result_Jason_Name = "Result";
		
	private final String _resultCode = "a";
	private final String _resultDesc = "b";
	
	/**
	 * Stays Integer.MIN_VALUE when the reply has no "Result" object or no "a" key, so it then
	 * never equals IS_OK.
	 */
	public int resultCode = Integer.MIN_VALUE;
	public String resultDesc = "";


	@Override
	public JSONObject buildJson() {

		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		if(json == null)return;
		
		JSONObject myJason = (JSONObject)(json.opt(this.getShortName()))  ;
		if(myJason == null)return ;
		
		this.resultCode  = myJason.optInt(_resultCode, Integer.MIN_VALUE);
    	this.resultDesc = myJason.optString(_resultDesc, "");    	    

	}

	@Override
	public String getShortName() {

		return _Result_Jason_Name;
	}

}

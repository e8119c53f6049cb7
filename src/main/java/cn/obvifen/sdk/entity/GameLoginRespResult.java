/*
 * Reads the settings in the "GameLoginResp" object of a server reply into public fields and copies
 * most of them into the "csdkbaseinfo" preferences. parseJson reads each value by a one-letter
 * key. It falls back to "" or Integer.MIN_VALUE when a key is absent, then writes the same keys
 * through Req.context. buildJson yields null, so nothing is turned back into JSON. GameLoginResult
 * holds an instance and passes it the whole reply.
 */
package cn.obvifen.sdk.entity;

import android.content.SharedPreferences;

import cn.obvifen.sdk.login.utils.Req;

import com.tencent.tmgp.bztxzhs.utils.DevUtil;
import com.tencent.tmgp.bztxzhs.utils.Logger;

import org.json.JSONObject;

//响应游戏登录的 返回实体
public class GameLoginRespResult implements JsonParseInterface{
	
	/**
	 * Name of the nested object this class reads; getShortName returns it, and parseJson looks it
	 * up in the top-level reply.
	 */
	private final String _Game_Login_Result_Resp_Jason_Name = "GameLoginResp";
	/**
	 * Each one-letter key serves as both the JSON field name and the preference key, so stored
	 * names match the names in the reply.
	 */
	private final String _servQQ = "a";
	private final String _servEmail = "b";
	private final String _servTel = "c";
	private final String _bbsUrl = "d";
	private final String _backPwdSms = "e";
	private final String _backPwdSpNumber = "f";
	private final String _userAgreementUrl = "g";
	private final String _showMoregame = "h";	
	private final String _chargeTel = "m";
	private final String _chargeQQ = "n";
	private final String _chargeEmail = "o";
	private final String _qqLoginConfig = "i";
	private final String _sinaLoginConfig = "j";
	private final String _smsReportTimeout = "r";
	private final String _canUseTelecomChargePaymentIds = "s";
	private final String _smsAllTimeout = "t";
	private final String _firstIMSIFromServer = "u";	

	public String canUseTelecomChargePaymentIds = "";
	public String chargeTel = "";
	public String chargeQQ = "";
	public String chargeEmail = "";
	
	public String servQQ = "";
	public String servEmail = "";
	public String servTel = "";
	public String bbsUrl = "";
	public String backPwdSms = "";	
	public String backPwdSpNumber = "";	
	public String userAgreementUrl = "";
	/**
	 * Integer.MIN_VALUE marks "not sent"; any int the server does send, including 0, replaces it.
	 */
	public int showMoregame = Integer.MIN_VALUE;
	public String firstIMSIFromServer = "";
	

	
	
	@Override
	public String getShortName() {
		return _Game_Login_Result_Resp_Jason_Name;
	}
	
	@Override
	public JSONObject buildJson() {
		return null;
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if(json == null)return;
		
		// If the reply lacks this nested object, the fields keep their previous values and nothing
		// is stored; a non-object value under the key makes the cast throw ClassCastException.
		JSONObject myJason = (JSONObject)(json.opt(this.getShortName()))  ;
		if(myJason == null)return ;
		
		// Each absent key resets its field to the fallback: {"GameLoginResp":{"a":"123","h":1}}
		// leaves servQQ "123", showMoregame 1 and every other string "".
		this.servQQ  = myJason.optString(_servQQ, "");
    	this.servEmail = myJason.optString(_servEmail, "");    	
    	this.servTel = myJason.optString(_servTel, "");    	
    	this.bbsUrl  = myJason.optString(_bbsUrl, "");
    	
    	//	m = 运营商支持的渠道的电话、
		//  n = 运营商支持的渠道的QQ、		
		//  o = 运营商支持的渠道的电子邮箱
    	this.chargeTel = myJason.optString(_chargeTel, "");
    	this.chargeQQ = myJason.optString(_chargeQQ, "");
    	this.chargeEmail = myJason .optString(_chargeEmail, "");
    	
    	
		this.backPwdSms = myJason.optString(_backPwdSms, "");  //存放 短信内容 
		this.backPwdSpNumber = myJason.optString(_backPwdSpNumber, "");		
		this.userAgreementUrl = myJason.optString(_userAgreementUrl, "");
		this.showMoregame = myJason.optInt(_showMoregame,Integer.MIN_VALUE);     
		this.firstIMSIFromServer = myJason.optString(_firstIMSIFromServer, "");
		// The IMSI value goes to DevUtil and is not among the values written to the editor below.
		DevUtil.saveFirstIMSIFromServer(firstIMSIFromServer);
		
		this.canUseTelecomChargePaymentIds = myJason.optString(_canUseTelecomChargePaymentIds, "");		
		Logger.print_red("canUseTelecomChargePaymentIds=" + canUseTelecomChargePaymentIds);

		// The fields are already set by this point, so a missing context or preferences object
		// skips only the storing.
		if(Req.context == null)return;
    	SharedPreferences sp = Req.context.getSharedPreferences("csdkbaseinfo", 0);
    	if (sp == null )return;
    	Logger.print_red("-------更新SDKBaseInfo-------");
    	// Every field is written unconditionally, so a key missing from the reply overwrites the
    	// stored value with "" or Integer.MIN_VALUE.
    	SharedPreferences.Editor editor = sp.edit();
		editor.putString(_servQQ, servQQ );
		editor.putString(_servEmail, servEmail );
		editor.putString(_servTel, servTel );
		editor.putString(_bbsUrl, bbsUrl );
		editor.putString(_backPwdSms, backPwdSms );
		editor.putString(_backPwdSpNumber, backPwdSpNumber );
		editor.putString(_userAgreementUrl, userAgreementUrl );
		editor.putInt(_showMoregame, showMoregame );
		editor.putString(_chargeTel, chargeTel );
		editor.putString(_chargeQQ, chargeQQ );
		editor.putString(_chargeEmail, chargeEmail );
		editor.putString(_canUseTelecomChargePaymentIds, canUseTelecomChargePaymentIds );
    	
		// commit() writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();


	}	
	
	public static GameLoginRespResult _default(){
		return new GameLoginRespResult();
	}

}

/*
 * Builds the JSON request bodies for account operations such as login, registration, verification
 * codes, password change and phone binding, from one shared instance. Every body holds the device
 * base and runtime blocks. Game login, registration and one-key game also add the extended device
 * block, while the calls tied to an existing user add the last session under "Session". Operation
 * data sits under a fixed key, either as an object built here or from an entity's buildJson. JSON
 * errors are printed, not thrown, so callers can get an incomplete object.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.DevExt;
import cn.obvifen.sdk.entity.DevRun;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.logentity.BindUnbindMobileInfo;
import cn.obvifen.sdk.logentity.GameLogin;
import cn.obvifen.sdk.logentity.UpdatePwd;
import cn.obvifen.sdk.logentity.UserReg;
import cn.obvifen.sdk.logentity.VerifyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJasonFactory {

	/**
	 * Created on the first getInstance call and never replaced, so the first Context decides what
	 * the device entities are built from.
	 */
	private static RequestJasonFactory rqJsonFactory=null;
	private DevBase devBase=null;
	private DevRun devRun;
	private DevExt devExt;

	private Context cxt = null;
	
	
	private RequestJasonFactory(Context c){
		cxt = c;
		
		devBase = new DevBase(cxt);
		devRun = new DevRun();
		devExt = new DevExt(cxt);
	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances; any Context passed after
	 * the first is ignored.
	 */
	public static synchronized RequestJasonFactory getInstance(Context c){
		if(rqJsonFactory==null){
			rqJsonFactory = new RequestJasonFactory(c);
		}
		return rqJsonFactory;
	}
	
	public JSONObject getGameLoginRequestJSON(GameLogin gameLogin){
		JSONObject j = null;
		try {
			j = new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put(devExt.getShortName(), devExt.buildJson());

			// A null gameLogin leaves only the three device blocks in the body.
			if(gameLogin != null){
				j.put("GameLogin", gameLogin.buildJson());
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
	/**
	 * 拿系统生成的用户帐号
	 */
	public JSONObject getGeneratedAccountRequestJSON(){
		// Holds only the two device blocks, with no session, extended block or user data.
		JSONObject j = null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
	/**
	 * 登陆
	 */
	public JSONObject getLoginRequestJSON(String username,String pwd,int login_type,String v_code){
		JSONObject j=null;
		try{
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			
			// Credentials are nested under "UserLogin" with the one-letter keys a, b and c, plus d
			// when a code is given; login_type is stored as a number.
			JSONObject acctJason = new JSONObject();
			acctJason.put("a", username);
			acctJason.put("b", pwd);
			acctJason.put("c", login_type);
			// The code is added only when it has non-whitespace text: null, "" and "   " all leave
			// d out, while " 1234 " is stored as given, untrimmed.
			if(v_code!=null && !v_code.trim().equals("")){
				acctJason.put("d", v_code);
			}
			j.put("UserLogin", acctJason);
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		return j;
	}
	
	/**
	 * 用户注册
	 */
	public JSONObject getRegisterRequestJSON(String username,String pwd,String generatedUsername){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put(devExt.getShortName(), devExt.buildJson());
			// No session is added here; the body is the three device blocks plus the registration
			// entity built from the three arguments.
			j.put("UserReg", new UserReg(username,pwd,generatedUsername).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
	/**
	 *  自动游戏
	 */
	public JSONObject getOneKeyGameRequestJSON(){
		// Same body as registration without the "UserReg" entry.
		JSONObject j = null;
		try {
			j = new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put(devExt.getShortName(), devExt.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
    /**
     * 请求验证码
     */
	public JSONObject getVerifyCodeRequestJSON(String userAccount,String mobilePhone){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
			// Account and phone go through VerifyInfo, so the keys inside "VerifyCode" are
			// whatever its buildJson writes.
			j.put("VerifyCode", new VerifyInfo(userAccount,mobilePhone).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
	/**
	 * 验证用户
	 */
	public JSONObject getValidUserRequestJSON(){
		// Device blocks plus session only; getAccountVerifyJSON builds the same content.
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
	/**
	 * 修改密码
	 */
	public JSONObject getModifyPasswordRequestJSON(String userAccount,String oldPwd,String newPwd){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
			j.put("UpdatePwd", new UpdatePwd(userAccount, oldPwd, newPwd).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
	/**
	 * 绑定解绑定
	 */
	public JSONObject getBindUnbindRequestJSON(String userAccount,String mobilePhone,String verifyCode,int operType){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
			// operType is passed unchanged to BindUnbindMobileInfo, so this one builder serves
			// both binding and unbinding.
			j.put("BindInfo", new BindUnbindMobileInfo(userAccount, mobilePhone,verifyCode,operType).buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
	public JSONObject getAccountVerifyJSON(){
		// Created before the try, and a failed put still returns the object with the keys added so
		// far.
		JSONObject j=new JSONObject();
		try {
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
}

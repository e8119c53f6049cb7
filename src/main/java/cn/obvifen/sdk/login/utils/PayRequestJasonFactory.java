/*
 * Builds the JSON request bodies for payment calls from one shared instance that is created on
 * first use. Each builder starts from a fresh JSONObject holding the device base and runtime
 * blocks plus the last session under the key "Session". It then adds one or two optional payment
 * entities, each under its own short name. The device entities are created once in the constructor
 * and reused, so every call runs their buildJson again. A JSONException is printed rather than
 * thrown, and whatever was already put is still returned.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.ActionP.entity.Charge;
import cn.obvifen.sdk.ActionP.entity.ChargeStyle;
import cn.obvifen.sdk.ActionP.entity.Pay;
import cn.obvifen.sdk.ActionP.entity.TelecomPay;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.DevExt;
import cn.obvifen.sdk.entity.DevRun;
import cn.obvifen.sdk.entity.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestJasonFactory {
	
	/**
	 * Set by the first getInstance call and kept in a static field, so one instance serves all
	 * later callers.
	 */
	private static PayRequestJasonFactory rqJsonFactory=null;
	
	private DevBase devBase;
	private DevRun devRun;
	private DevExt devExt;

	private Context cxt = null;
	
	/**
	 * Private, so instances come only from getInstance, and the Context passed first is the one
	 * the device entities are built with.
	 */
	private PayRequestJasonFactory(Context c){
		
		cxt = c;
		
		devBase = new DevBase(cxt);
		devRun = new DevRun();
		devExt = new DevExt(cxt);
	}
	
	/**
	 * Synchronized so two threads making the first call cannot create two instances; later calls
	 * return the stored object and ignore their Context argument.
	 */
	public static synchronized PayRequestJasonFactory getInstance(Context c){
		if(rqJsonFactory==null){
			rqJsonFactory = new PayRequestJasonFactory(c);
		}
		return rqJsonFactory;
	}
	
	public JSONObject getPaylistRequestJSON(ChargeStyle chs){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
			
			// A null style is skipped, leaving only the device and session data in the body.
			if(chs!=null){
				j.put(chs.getShortName(), chs.buildJson());
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		return j;
	}
	
	public JSONObject getChargeRequestJSON(Pay pay){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
			
			if(pay!=null){
				j.put(pay.getShortName(), pay.buildJson());
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		}	
		return j; 
	}
	
	public JSONObject getChargeCardRequestJSON(Pay pay,Charge charge){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
			
			// Pay and charge are checked separately, so either can be left out; with both null the
			// body holds only the common part.
			if(pay!=null){
				j.put(pay.getShortName(), pay.buildJson());
			}
			if(charge!=null){
				j.put(charge.getShortName(), charge.buildJson());
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		}	
		return j; 
	}
	
	public JSONObject getYysChargeRequestJSON(Pay pay,TelecomPay yysPay){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
			
			if(pay!=null){
				j.put(pay.getShortName(), pay.buildJson());
			}
			
			if(yysPay!=null){
				j.put(yysPay.getShortName(), yysPay.buildJson());
			}
			
		}
		catch(JSONException e){
			e.printStackTrace();
		}	
		return j;
	}
	
	/**
	 * Produces the same shape as getChargeRequestJSON: the common part plus the optional Pay
	 * entry.
	 */
	public JSONObject getWeixinChargeRequestJSON(Pay pay){
		JSONObject j=null;
		try {
			j=new JSONObject();
			j.put(devBase.getShortName(), devBase.buildJson());
			j.put(devRun.getShortName(), devRun.buildJson());
			j.put("Session", Session.getLastSessionAsJason());
			
			if(pay!=null){
				j.put(pay.getShortName(), pay.buildJson());
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		}	
		return j; 
	}
}

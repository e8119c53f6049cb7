/*
 * Stores the login session from a server reply in the "csdksession" preferences and reads it back.
 * parseJson takes the "Session" object and copies keys "a" through "g" into preferences, keeping
 * no fields in the instance. The static getters, getLastSessionAsJason and clear all work on that
 * same preferences file. Strings use "" and ints use Integer.MIN_VALUE to mean absent, and
 * writing, reading and clearing all follow that rule. parseJson and getLastSessionAsJason go
 * through Req.context, while the other static methods take a Context argument.
 */
package cn.obvifen.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obvifen.sdk.login.utils.Req;

import com.tencent.tmgp.bztxzhs.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

//Session 实体
public class Session implements JsonParseInterface{

	public static final String _Session_Jason_Name = "Session";


	@Override
	public JSONObject buildJson() {
		// Returns an empty object; the stored session is available as JSON from
		// getLastSessionAsJason, not from here.
		JSONObject  json = new JSONObject();
		
		return json;
	}

	@Override
	public String getShortName() {

		return _Session_Jason_Name;
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if(json == null)return;
		
		JSONObject myJason = (JSONObject)(json.opt(this.getShortName()))  ;
		if(myJason == null)return ;
		
		// Without Req.context the reply is ignored and the previously stored session stays in
		// place.
		if(Req.context == null)return;
		SharedPreferences sp = Req.context.getSharedPreferences("csdksession", 0);
		if(sp == null)return;
		Logger.print_red("-------更新SDK Session-------");
		String userAccount = myJason.optString("a", "").toString() ;
		String sessionId = myJason.optString("b", "").toString();
		int userId   = myJason.optInt("c", Integer.MIN_VALUE );
		String mobilePhone = myJason.optString("d", "").toString() ;
		int isVip = myJason.optInt("e", Integer.MIN_VALUE );
		String email = myJason.optString("f", "").toString() ;
		String external = myJason.optString("g", "").toString() ;
		
		// All seven keys are overwritten, so a key missing from the reply is stored as "" or
		// Integer.MIN_VALUE and reads back as absent.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("a", userAccount );
		editor.putString("b", sessionId );
		editor.putInt("c", userId );
		editor.putString("d", mobilePhone );
		editor.putInt("e", isVip );
		editor.putString("f", email );
		editor.putString("g", external );
		
		editor.commit();
		
	}	
	
	/**
	 * Rebuilds the session object from preferences and leaves out each key that holds its absent
	 * marker. For example, stored a="u1" and c=MIN_VALUE, with the rest empty, gives {"a":"u1"}.
	 * With no context it returns {}.
	 */
	public static JSONObject getLastSessionAsJason(){
		JSONObject json = new JSONObject();	
		if(Req.context == null)return json;
		SharedPreferences sp = Req.context.getSharedPreferences("csdksession", 0);
		if(sp == null)return json;	
		
		String userAccount = sp.getString("a", "");
		String sessionId = sp.getString("b","");
		int userId = sp.getInt("c", Integer.MIN_VALUE);
		String mobilePhone = sp.getString("d", "");
		int isVip = sp.getInt("e", Integer.MIN_VALUE);
		String email = sp.getString("f", "");
		String external = sp.getString("g", "");
		Logger.print_red("-------取出SDK Session-------");
		try {
			if(userAccount.equals("")== false)json.put("a", userAccount);
			if(sessionId.equals("")== false)json.put("b", sessionId);			
			if(userId != Integer.MIN_VALUE)json.put("c", userId);
			if(mobilePhone.equals("") == false) json.put("d", mobilePhone);
			if(isVip != Integer.MIN_VALUE)json.put("e",isVip );
			if(email.equals("") == false)json.put("f", email);
			if(external.equals("")== false)json.put("g", external);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return json;	
	}
	
	public static String getUserAccount(Context context) {
		String temp = "";
		if(context == null)return temp;
		SharedPreferences sp = context.getSharedPreferences("csdksession", 0);
		if(sp == null)return temp;
		return sp.getString("a", "");
	}	
	
	public static String getSessionId(Context context) {
		String temp = "";
		if(context == null)return temp;
		SharedPreferences sp = context.getSharedPreferences("csdksession", 0);
		if(sp == null)return temp;
		return sp.getString("b", "");
	}	
	
	/**
	 * Integer.MIN_VALUE here means either no Context or no stored id.
	 */
	public static int getUserId(Context context) {
		int temp = Integer.MIN_VALUE;
		if(context == null)return temp;
		SharedPreferences sp = context.getSharedPreferences("csdksession", 0);
		if(sp == null)return temp;
		return sp.getInt("c", Integer.MIN_VALUE);
	}		
	
	public static String getMobilePhone(Context context) {
		String temp = "";
		if(context == null)return temp;
		SharedPreferences sp = context.getSharedPreferences("csdksession", 0);
		if(sp == null)return temp;
		return sp.getString("d", "");
	}	
	
	public static int isVIP(Context context) {
		int temp = Integer.MIN_VALUE;
		if(context == null)return temp;
		SharedPreferences sp = context.getSharedPreferences("csdksession", 0);
		if(sp == null)return temp;
		return sp.getInt("e", Integer.MIN_VALUE);
	}		
	
	public static String getEmail(Context context) {
		String temp = "";
		if(context == null)return temp;
		SharedPreferences sp = context.getSharedPreferences("csdksession", 0);
		if(sp == null)return temp;
		return sp.getString("f", "");
	}	
	
	/**
	 * Writes the absent markers rather than removing the keys, so afterwards the getters return ""
	 * or Integer.MIN_VALUE and getLastSessionAsJason returns {}.
	 */
	public static void clear(Context context){
		if(context == null)return ;
		SharedPreferences sp = context.getSharedPreferences("csdksession", 0);
		if(sp == null)return ;
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("a", "");
		editor.putString("b", "");
		editor.putInt("c", Integer.MIN_VALUE);
		editor.putString("d", "");
		editor.putInt("e", Integer.MIN_VALUE);
		editor.putString("f", "");
		editor.putString("g", "");
		editor.commit();
	}

}

/*
 * Posts login parameters to the login endpoint on the running thread and acts on the reply code.
 * Any code other than 1000 shows msg_cn as a Toast on the main thread and logs the user out. On
 * success, the fields of the nested content JSON are saved to the "qdazzleinfo" SharedPreferences
 * and to both the local account list and the account database, with an optional password and
 * unique_id. Global login info is then set and LoginActivity is notified. A JSONException is only
 * printed and no callback fires.
 */
package cn.obvifen.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import cn.obvifen.ysdk.YsdkManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestTask implements Runnable{
	private final Map params;
	private final Context context;
	
	/**
	 * The context is used from the worker thread for preferences, the database, the main looper
	 * and the Toast.
	 */
	LoginRequestTask(Map params,Context context){
		this.params=params;
		this.context=context;
	}
	
	@Override
	public void run() {
		String returndata = HttpReq.doRequestTimeout("http://sdk.user.sdkvendor.example/api/qysdk_login.php", params, 10);
		try {
			// 返回数据含密码和票据，不写入日志
			Log.e("ysdkloginre", "ysdkloginre");
			final JSONObject json=new JSONObject(returndata);
			if(json.getInt("code") != 1000 ){
				final String errmsg=json.getString("msg_cn");
				//切换到主线程弹Toast
				new Handler(context.getMainLooper()).post(new Runnable() { 
					@Override
					public void run() {
						Log.e("ysdkloginrerror2", "ysdkloginrerror2");
						Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
						YsdkManager.getInstance()._Qdlogout();
					} 
				});
				// Returning here keeps the success fields from being read when the reply carries
				// an error code.
				return;
			}
			String content=json.getString("content");
			// All six keys must be present; if one is missing, getString throws, nothing is stored
			// and no success notice is sent.
			JSONObject contentjson=new JSONObject(content);
			String usernameString=contentjson.getString("plat_user_name");
			String passwordString=contentjson.getString("password");
			String timeString=contentjson.getString("time");
			String ticketString=contentjson.getString("ticket");
			String uidString=contentjson.getString("uid");
			String auidString=contentjson.getString("auid");
			//保存登录参数
			SharedPreferences sp=context.getSharedPreferences("qdazzleinfo", context.MODE_PRIVATE);
			// commit() writes synchronously, which is acceptable because this runs off the main
			// thread.
			sp.edit().putString("plat_user_name", usernameString).
									  putString("time", timeString).
									  putString("ticket", ticketString).
									  putString("uid", uidString).
									  commit();
			// When "pwd" is present it is saved to the preferences and used as the account
			// password; without it, both account records get an empty password.
			if (contentjson.has("pwd")){
				String pwdString=contentjson.getString("pwd");
				//保存密码
				sp.edit().putString("pwd",pwdString).commit();
				//保存-更新LocalAccount
				DBHelper dbHelper=DBHelper.getInstance(context);
				DBHelper.SDK_ACCOUNT s_acct=new DBHelper.SDK_ACCOUNT();
				s_acct.auto_login =0;
				s_acct.user_name=usernameString;
				s_acct.user_password=pwdString;
				s_acct.is_valid=AccountHelper.ACCOUNT_VALID;
				s_acct.user_id =uidString;
				AccountHelper.Local_Account local_acct=new AccountHelper.Local_Account();
				local_acct.username=usernameString;
				local_acct.password=pwdString;
				local_acct.isValid=AccountHelper.ACCOUNT_VALID;
				// The local account list is updated on every login, but a database row is only
				// inserted when isAccountPresent is false, so an existing row stays as it is.
				AccountHelper.updateLocalAccounts(local_acct);
				if(!dbHelper.isAccountPresent(s_acct))
					dbHelper.insertNewAccount(s_acct);
			}else {
				//无密码时保存-更新LocalAccount
				DBHelper dbHelper=DBHelper.getInstance(context);
				DBHelper.SDK_ACCOUNT s_acct=new DBHelper.SDK_ACCOUNT();
				s_acct.auto_login =0;
				s_acct.user_name=usernameString;
				s_acct.user_password="";
				s_acct.is_valid=AccountHelper.ACCOUNT_VALID;
				s_acct.user_id =uidString;
				AccountHelper.Local_Account local_acct=new AccountHelper.Local_Account();
				local_acct.username=usernameString;
				local_acct.password="";
				local_acct.isValid=AccountHelper.ACCOUNT_VALID;
				AccountHelper.updateLocalAccounts(local_acct);
				if(!dbHelper.isAccountPresent(s_acct))
					dbHelper.insertNewAccount(s_acct);
			}
			// unique_id is optional; when it is absent, any value stored earlier stays in the
			// preferences.
			if(contentjson.has("unique_id")){
				String unique_idString=contentjson.getString("unique_id");
				sp.edit().putString("unique_id",unique_idString).commit();
			}
			//保存全局变量
			ObvifenBaseInfo.getInstance().SetLoginAuMess(usernameString, passwordString, "0");
			QdLoginResultObvifen loginResult=new QdLoginResultObvifen(uidString,usernameString,ticketString,timeString, "0","0");
			//通知登录成功
			LoginActivity.staticnotifyLoginSuccess(loginResult,context);
		} catch (JSONException e) {e.printStackTrace();}	
	}

}

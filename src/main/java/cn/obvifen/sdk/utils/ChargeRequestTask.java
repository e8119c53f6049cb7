/*
 * Sends the charge parameters to the charge endpoint and blocks the running thread, passing 10 as
 * the timeout argument. Only a reply whose code is 1000 goes further: its nested content JSON
 * supplies the order fields, and the task then starts payment through QdSdkManager on the UI
 * thread. When the pay callback reports status 0, the role bundle is copied, the price is added as
 * "count", and a pay event is reported. Any other reply code ends silently, and a JSONException is
 * only printed.
 */
package cn.obvifen.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.obvifen.sdk.ActionP.QdPayCallback;
import cn.obvifen.sdk.ActionP.entity.PayCallbackInfo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.RoleStatis;
import cn.obvifen.sdk.login.utils.HttpReq;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ChargeRequestTask implements Runnable{
	private final Map params;
	private final Context context;
	private final String price;
	private final String rid;
	private final String platformUserid;
	private final int amountt ;
	private final Bundle rolemsg;
	/**
	 * price must be a decimal integer string because it is parsed with Integer.parseInt; a
	 * NumberFormatException is not caught by the JSONException handler.
	 */
	ChargeRequestTask(Map params,String price,Context context,String platformUserid,String rid, int amountt ,Bundle rolemsg){
		this.params=params;
		this.price=price;
		this.context=context;
		this.platformUserid=platformUserid;
		this.rid=rid;
		this.amountt=amountt;
		this.rolemsg=rolemsg;
	}
	@Override
	public void run() {
		String returndata = HttpReq.doRequestTimeout("http://sdk.user.sdkvendor.example/api/qysdk_charge.php", params, 10);
		try {
			Log.e("ysdkpayre", "ysdkpayre:"+returndata);
			JSONObject json=new JSONObject(returndata);
			int code = json.getInt("code");
			// content holds a JSON string that is parsed a second time; every key read below, ext2
			// included, must exist, or getString throws and payment never starts.
			if(code == 1000 ){
				String content=json.getString("content");
				JSONObject contentjson=new JSONObject(content);
				final String usernameString=contentjson.getString("plat_user_name");
				final String uid=contentjson.getString("uid");
				final String  money=contentjson.getString("money");
				final String itemdescString=contentjson.getString("item_desc");
				final String orderString=contentjson.getString("order");
				final String extString=contentjson.getString("ext");
				String ext2String=contentjson.getString("ext2");
				final String feedback_urlString=contentjson.getString("feedback_url");
				final int priceInt=Integer.parseInt(price);
				Log.e("ysdkpayre2", "ysdkpayre2:");
				((Activity) context).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						QdSdkManager.getInstance().pay(context,"1", usernameString,platformUserid, rid, "", priceInt, amountt, false, itemdescString, orderString, feedback_urlString, extString,
								new QdPayCallback(){
									public void onPayFinish(PayCallbackInfo payinfo) {
										Log.e("payfinish", "payfinish");
										// A nonzero statusCode returns without reporting anything,
										// so only successful payments reach rolestatis.
										if(payinfo.statusCode != 0){											
											Log.e("paycallbackerror", "paycallbackerror");
											return;
										}else{
											Log.e("payinfostate0", "payinfostate0");
											// The new Bundle copies rolemsg, so adding "count"
											// leaves the caller's bundle unchanged; the count is
											// the original price string, for example "6".
											Bundle payMessbundle = new Bundle(rolemsg);
											payMessbundle.putString("count", price + "");
											QdSdkManager.getInstance().rolestatis(context, payMessbundle, RoleStatis.AC_USER_PAY);
										}
								}
							});
					}
				});
			}
		} catch (JSONException e) {e.printStackTrace();}
	}
}

/*
 * Sends the SDK's account and payment requests to the server and turns the replies into result
 * objects. Each request method follows one path: a factory builds the request JSON from the
 * arguments, the URL comes from a RequestURL.RID constant, GetDataImpl posts the JSON text, and
 * JsonUtil parses the reply string into the matching result class. Account calls use
 * RequestJasonFactory with getUrl(), while payment calls use PayRequestJasonFactory with
 * getPayUrl(). Every call reads the static context stored through getInstance, and since the
 * constructor is private, getInstance is the only way to get an object to call them on. URLGet is
 * a separate plain HTTP GET that returns a reply body line by line.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

import cn.obvifen.sdk.ActionP.entity.Charge;
import cn.obvifen.sdk.ActionP.entity.ChargeStyle;
import cn.obvifen.sdk.ActionP.entity.Pay;
import cn.obvifen.sdk.ActionP.entity.TelecomPay;
import cn.obvifen.sdk.ActionP.entity.YysChargeResult;
import cn.obvifen.sdk.config.RequestURL;
import cn.obvifen.sdk.entity.GameLoginResult;
import cn.obvifen.sdk.entity.Result;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.logentity.GameLogin;
import cn.obvifen.sdk.logresult.BindUnbindPhoneResult;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;
import cn.obvifen.sdk.logresult.LoginVerifyResult;
import cn.obvifen.sdk.logresult.ModifyPasswordResult;
import cn.obvifen.sdk.logresult.OneKeyGameResult;
import cn.obvifen.sdk.logresult.UserLoginResult;
import cn.obvifen.sdk.logresult.UserRegisterResult;
import cn.obvifen.sdk.logresult.VerifyCodeResult;

import com.tencent.tmgp.bztxzhs.utils.GetDataImpl;
import com.tencent.tmgp.bztxzhs.utils.JsonUtil;
import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class Req {

	/**
	 * Cached instance handed out by getInstance; it is replaced whenever it or the stored context
	 * is null.
	 */
	private static Req r=null;
	/**
	 * Static and public, so it is shared by every Req; each constructor call overwrites it, and it
	 * is passed to every factory and network helper used below.
	 */
	public static Context context = null;
	
	private Req(Context c){
		context = c;
	}
	
	
	/**
	 * Returns the cached Req, building a new one only when none exists or the stored context is
	 * null; otherwise the argument c is ignored. For example, getInstance(a) then getInstance(b)
	 * both return the first object still holding a, but getInstance(null) followed by
	 * getInstance(b) builds a second object, because the stored context was null. Being
	 * synchronized keeps two threads from both building an instance on first use.
	 */
	public static synchronized Req getInstance(Context c){
		if(r==null || context==null){
			r = new Req(c);
		}
		return r;
	}
	
	/**
	 * Asks the server to validate the current user; returns null when no reply comes back,
	 * otherwise whatever JsonUtil parses from the reply.
	 */
	public Result doValidUser(){
		//生成请求对象JSON
		JSONObject j=RequestJasonFactory.getInstance(context).getValidUserRequestJSON();
		Logger.print_red("Request_Jason", j.toString());
		
		//请求
		Result rsp_result=null;
		String url = RequestURL.RID.VALID_USER.getUrl();
		Logger.print_red("Request_Url", url);
		// doRequest posts the JSON text and returns the reply string, which may be null; the check
		// below leaves the result null in that case.
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		
		if(rsp!=null){
			Logger.print_red("Response_Jason_String", rsp);
			rsp_result=(Result) JsonUtil.parseJSonObjectNotShortName(Result.class, rsp);
		}
		
		return rsp_result;
	}
	
	/**
	 * 游戏登陆注册
	 */
	public GameLoginResult doGameLogin(GameLogin gameLogin){
		//生成请求对象JSON
		JSONObject j = RequestJasonFactory.getInstance(context).getGameLoginRequestJSON(gameLogin);
		Logger.print_red("doGameLogin() - Request_Jason", j.toString());
		
		//请求
		GameLoginResult rsp_result = null;
		String url = RequestURL.RID.GAME_LOGIN.getUrl();
		Logger.print_red("doGameLogin() - Request_Url", url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		
		// A null reply skips parsing and logging, so callers must be ready for a null
		// GameLoginResult.
		if(rsp!=null){
			Logger.print_red("doGameLogin() - Response_Jason_String", rsp);
			rsp_result = (GameLoginResult) JsonUtil.parseJSonObjectNotShortName(GameLoginResult.class, rsp);
		}
		
		return rsp_result;
	}
	
	/**登陆*/
	public UserLoginResult doUserLogin(String username,String pwd,int login_type,String v_code ){
		//生成请求对象JSON
		JSONObject j = RequestJasonFactory.getInstance(context).getLoginRequestJSON(username, pwd,login_type,v_code);
		// Only the number of fields in the request is logged, not the JSON itself, so the
		// username, password and code it is built from stay out of the log; doModifyPassword does
		// the same.
		Logger.print_red("doUserLogin() - Request_Jason", "fields: " + j.length());
		
		//请求
		UserLoginResult rsp_result = null;
		String url = RequestURL.RID.USER_LOGIN.getUrl();
		Logger.print_red("doUserLogin() - Request_Url", url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());

		if(rsp!=null){
			Logger.print_red("doUserLogin() - Response_Jason_String", rsp);
			rsp_result = (UserLoginResult) JsonUtil.parseJSonObjectNotShortName(UserLoginResult.class, rsp);
		}

		return rsp_result;
	}

	/**获取系统生成的账号*/
	public GeneratedAccountResult doGeneratedAccount(){
		//生成请求对象JSON 
		JSONObject j = RequestJasonFactory.getInstance(context).getGeneratedAccountRequestJSON();
		Logger.print_red("doGeneratedAccount() - Request_Jason", j.toString());
		
		//请求
		GeneratedAccountResult rsp_result = null;
		// The factory builds this request without arguments; the result is null when the server
		// gives no reply.
		String url = RequestURL.RID.GET_GENERATED_ACCOUNT.getUrl();
		Logger.print_red("doGeneratedAccount() - Request_Url", url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		
		if(rsp!=null){
			Logger.print_red("doGeneratedAccount() - Response_Jason_String", rsp);
			rsp_result = (GeneratedAccountResult) JsonUtil.parseJSonObjectNotShortName(GeneratedAccountResult.class, rsp);
		}
		
		return rsp_result;
	}
	
	/**用户的注册*/
	public UserRegisterResult doUserRegister(String username,String pwd,String g_username){
		//生成请求对象JSON
		JSONObject j = RequestJasonFactory.getInstance(context).getRegisterRequestJSON(username,pwd,g_username);
		Logger.print_red("doUserRegister() - Request_Jason", j.toString());
		
		// The reply is logged and parsed here without a preceding check, unlike the other account
		// calls.
		String url=RequestURL.RID.USER_REGISTER.getUrl();
		Logger.print_red("doUserRegister() - Request_Url", url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		
		Logger.print_red("doUserRegister() - Response_Jason_String", rsp);
		
		UserRegisterResult grr =(UserRegisterResult) JsonUtil.parseJSonObjectNotShortName(UserRegisterResult.class, rsp);
		return grr;
	}
	
	/**一键游戏*/
	public OneKeyGameResult doOneKeyGame(){
		JSONObject j = RequestJasonFactory.getInstance(context).getOneKeyGameRequestJSON();
		Logger.print_red("doOneKeyGame() - Request_Jason", j.toString());
		
		//请求
		OneKeyGameResult rsp_result = null;
		// Same build, post and parse path as doGameLogin but against the ONE_KEY_GAME URL; null
		// when there is no reply.
		String url = RequestURL.RID.ONE_KEY_GAME.getUrl();
		Logger.print_red("doOneKeyGame() - Request_Url", url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		
		if(rsp!=null){
			Logger.print_red("doOneKeyGame() - Response_Jason_String", rsp);
			rsp_result = (OneKeyGameResult) JsonUtil.parseJSonObjectNotShortName(OneKeyGameResult.class, rsp);
		}
		return rsp_result;
	}
	
	/**向服务器请求验证码*/
	public VerifyCodeResult doVerifyCode(String uerAccount,String mobilePhone){
		//生成请求对象JSON
		JSONObject j = RequestJasonFactory.getInstance(context).getVerifyCodeRequestJSON(uerAccount, mobilePhone);
		Logger.print_red("doVerifyCode() - Request_Jason", j.toString());
		
		//请求
		VerifyCodeResult rsp_result = null;
		// The account and phone number go into the request JSON; the returned VerifyCodeResult is
		// null when no reply arrives.
		String url = RequestURL.RID.GET_VERIFY_CODE.getUrl();
		Logger.print_red("doVerifyCode() - Request_Url", url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		
		if(rsp!=null){
			Logger.print_red("doVerifyCode() - Response_Jason_String", rsp);
			rsp_result = (VerifyCodeResult) JsonUtil.parseJSonObjectNotShortName(VerifyCodeResult.class, rsp);
		}
		
		return rsp_result;
	}
	
	/**向服务器请求验证码 账号验证*/
	public LoginVerifyResult doGetAccountVerify(){
		// Unlike the methods around it, this one logs neither request, URL nor reply; it still
		// returns null when no reply arrives.
		JSONObject j = RequestJasonFactory.getInstance(context).getAccountVerifyJSON();
		String url = RequestURL.RID.GET_ACCOUNT_VERIFY_CODE.getUrl();
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		LoginVerifyResult lvr = null;
		if(rsp!=null){
			lvr =(LoginVerifyResult) JsonUtil.parseJSonObjectNotShortName(LoginVerifyResult.class, rsp);
		}
		return lvr;
	}
	
	/**修改密码*/
	public ModifyPasswordResult doModifyPassword(String userAccount,String oldPwd,String newPwd){
		//生成请求对象JSON
		JSONObject j = RequestJasonFactory.getInstance(context).getModifyPasswordRequestJSON(userAccount, oldPwd, newPwd);
		Logger.print_red("doModifyPassword() - Request_Jason", "fields: " + j.length());
		
		//请求
		ModifyPasswordResult rsp_result=null;
		String url = RequestURL.RID.MODIFY_PASSWORD.getUrl();
		Logger.print_red("doModifyPassword() - Request_Url", url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		
		if(rsp!=null){
			Logger.print_red("doModifyPassword() - Response_Jason_String", rsp);
			rsp_result = (ModifyPasswordResult) JsonUtil.parseJSonObjectNotShortName(ModifyPasswordResult.class, rsp);
		}
		
		return rsp_result;
	}
	
	/**
	 * 绑定或解绑定手机
	 * @param userAccount    用户账号信息
	 * @param mobilePhone     手机号码
	 * @param verifyCode     验证码
	 * @param operType       操作类型
	 */
	public BindUnbindPhoneResult doBindUnbindPhone(String userAccount,String mobilePhone,String verifyCode,int operType){
		//生成请求对象JSON
		JSONObject j = RequestJasonFactory.getInstance(context).getBindUnbindRequestJSON(userAccount, mobilePhone, verifyCode, operType);
		Logger.print_red("doBindUnbindPhone() - Request_Jason", j.toString());
		
		//请求
		BindUnbindPhoneResult rsp_result=null;
		// One URL serves both binding and unbinding, so the operType placed in the request JSON is
		// what tells the two operations apart.
		String url = RequestURL.RID.BIND_UNBIND_PHONE.getUrl();
		Logger.print_red("doBindUnbindPhone() - Request_Url", url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		
		if(rsp!=null){
			Logger.print_red("doBindUnbindPhone() - Response_Jason_String", rsp);
			rsp_result = (BindUnbindPhoneResult) JsonUtil.parseJSonObjectNotShortName(BindUnbindPhoneResult.class, rsp);
		}
		
		return rsp_result;
	}
	
	
	
	/**
	 * Fetches the payment options for chs from the pay server and returns the raw reply text,
	 * leaving its interpretation to the caller.
	 */
	public String doPaymentList(ChargeStyle chs){
		//生成请求对象JSON
		JSONObject j=PayRequestJasonFactory.getInstance(context).getPaylistRequestJSON(chs);
		String url = RequestURL.RID.GET_PAYLIST.getPayUrl();
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		JsonUtil.parseJSonObject(Session.class, rsp);
		return rsp;
	}
	
	/**
	 * Posts a charge request for pay to the GET_CHARGE pay URL and returns the raw reply string,
	 * which may be null.
	 */
	public String doCharge(Pay pay){
		//生成请求对象JSON
		JSONObject j=PayRequestJasonFactory.getInstance(context).getChargeRequestJSON(pay);
		String url = RequestURL.RID.GET_CHARGE.getPayUrl();
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		JsonUtil.parseJSonObject(Session.class, rsp);
		return rsp;
	}
	
	/**
	 * Uses the same GET_CHARGE endpoint as doCharge, but the request JSON is built from both pay
	 * and the card details in chg.
	 */
	public String doChargeCard(Pay pay,Charge chg){
		//生成请求对象JSON
		JSONObject j=PayRequestJasonFactory.getInstance(context).getChargeCardRequestJSON(pay, chg);
		String url = RequestURL.RID.GET_CHARGE.getPayUrl();
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		JsonUtil.parseJSonObject(Session.class, rsp);
		return rsp;
	}
	
	/**
	 * Returns a YysChargeResult filled by its own parseJson from the reply, or null when the reply
	 * is null, empty or not valid JSON; a JSONException is printed and then swallowed.
	 */
	public YysChargeResult doYysCharge(Pay pay,TelecomPay yysPay){
		//生成请求对象JSON
		JSONObject j = PayRequestJasonFactory.getInstance(context).getYysChargeRequestJSON(pay, yysPay);
		Logger.print_red("doYysCharge() Request Jason -" + j.toString());
		
		String url = RequestURL.RID.GET_CHARGE.getPayUrl();
		Logger.print_red("doYysCharge() Request_Url - " + url);
		String rsp = GetDataImpl.getInstance(context).doRequest(url,j.toString());
		JsonUtil.parseJSonObject(Session.class, rsp);
		// Empty replies are rejected before parsing because new JSONObject("") throws a
		// JSONException.
		if(rsp!=null && !"".equals(rsp)){
			Logger.print_red("doYysCharge() Response Jason -" + rsp);
			try {
				JSONObject grjson = new JSONObject(rsp);
				if(grjson!=null){

					YysChargeResult ycr = new YysChargeResult();
					ycr.parseJson(grjson);
					return ycr;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	
	/**
	 * Downloads httpUrl with a GET and returns the body as a list of lines without their line
	 * terminators. Returns null for a null or empty URL, when NetworkImpl gives no client, for any
	 * status other than 200, and on protocol or I/O errors; a 200 reply with an empty body gives
	 * an empty list.
	 */
	public List<String> URLGet(String httpUrl) {
		List<String> sl = null;
		if(httpUrl==null || httpUrl.length()==0){
			return null;
		}
		else{
			sl = new ArrayList<String>();
			HttpClient httpClient = NetworkImpl.getHttpClient(context);
			if(httpClient==null){
				return null;
			}
			else{
				HttpGet request = new HttpGet(httpUrl);
				HttpResponse response;
				try {
					response = httpClient.execute(request);					
					if(response.getStatusLine().getStatusCode()==200)
					{ 
						// InputStreamReader without an explicit charset decodes the body with the
						// platform default charset.
						BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));									
						while (true){
							// readLine returns null at end of stream; that final null is still
							// logged before the loop breaks, so the log shows one more entry than
							// the list holds.
							String line = in.readLine();
							Logger.print_red("----lx----" + line);
							if (line != null) {
								sl.add(line);
							} else {
								break;
							}
						}
						in.close();
					}
					else{
						return null;
					}
				} catch (ClientProtocolException e) {
					return null;
				} catch (IOException e) {
					return null;
				}
			}
		}
		return sl;
	}
	
	
	
	private class MyHostnameVerifier implements HostnameVerifier{
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true; 
		} 
	}
	
	private class MyTrustManager implements X509TrustManager{

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
		
	}
	
}

/*
 * Provides a phone-based registration screen where the user enters a user name, password, mobile
 * number and SMS code, then requests a code or confirms registration. Both buttons go through
 * doBindCodeRequest, which validates the fields, builds the request map from ObvifenBaseInfo and
 * posts it with HttpReq on an SdkAsyncTask. A code request starts a countdown driven by a Timer
 * whose ticks reach the send button through the handler. A successful registration stores the
 * returned authenticate value and calls RegisterSuccess. RegisterSuccess logs in with the same
 * credentials, saves the account locally and in the database, then completes login or routes to
 * real-name verification according to LoginSwitchManage.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.LoginSwitchManage;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BBRegister extends BaseView{
	private EditText bb_user_txt;
	private EditText bb_password_txt;
	private EditText bb_mobile_txt;
	private EditText bb_mess_code;
	
	private TextView registsure;
	private TextView registcancle;
	private Button SendMess;
	
	String generatedAccount;
	SdkAsyncTask<String> registerAsyncTask = null;
	SdkAsyncTask<String> registerPhoneAsyncTask;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	
	Context mContext;
	IActivityManager activityMgr;
	
	DBHelper dbHelper;
	
	Timer timer;
	/**
	 * Time of the last tap seen by onClick, used for the 1500 ms tap debounce.
	 */
	private long lastTime = 0;
	private LoginActivity ownerActivity;
	SdkAsyncTask<String> loginSyncTask = null;
	/**
	 * Authenticate value from the registration response; RegisterSuccess passes it to
	 * CalculForSign, so it must be set before that call.
	 */
	private int save_intauthenticate = 0;
	public BBRegister(Context context, IActivityManager activityMgr){
		super(context, ResUtil.getLayoutId(context, "register_bb_mobile"));
		mContext = context;
		this.activityMgr = activityMgr;
		// The manager must be the LoginActivity; it is also the owner activity of the async tasks
		// and is the activity finished once login completes.
		ownerActivity = (LoginActivity) activityMgr;
		
		dbHelper=DBHelper.getInstance(mContext);
		
		initButton();
		initView();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postInvalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private void initButton(){
		SendMess = (Button) findViewById(ResUtil.getId(mContext, "bb_code_send"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		
		registsure = (TextView) findViewById(ResUtil.getId(mContext, "bb_register_confirm"));
		registsure.setOnClickListener(this);
		registcancle = (TextView) findViewById(ResUtil.getId(mContext, "bb_register_cancle"));
		registcancle.setOnClickListener(this);	
	}
	
	private void initView(){
		bb_user_txt = (EditText) findViewById(ResUtil.getId(mContext, "bb_mobile_name"));
		bb_password_txt = (EditText) findViewById(ResUtil.getId(mContext, "bb_mobile_password"));
		bb_mobile_txt = (EditText) findViewById(ResUtil.getId(mContext, "bb_mobile_number"));
		bb_mess_code = (EditText) findViewById(ResUtil.getId(mContext, "bb_register_code"));
		
	}
	
	@Override
	public void onClick(View v) {
		// A tap within 1500 ms of the previous one is dropped, and lastTime is still updated, so
		// steady fast tapping stays locked. After an accepted tap at t, taps at t+1000 and t+2000
		// are both dropped, because each is only 1000 ms after the one before.
		long nowTime = System.currentTimeMillis();
		if(nowTime - lastTime <1500){
			lastTime = nowTime;
		}else{
			lastTime = nowTime;
			int vid = v.getId();
			if(vid == ResUtil.getId(mContext, "bb_register_confirm")){
				// Action 1 submits the registration with the entered code; the send button below
				// uses action 0 to only request a code.
				doBindCodeRequest(1);
			}else if(vid == ResUtil.getId(mContext, "bb_register_cancle")){
				activityMgr.NewpopViewFromStack();
			}else if(vid == ResUtil.getId(mContext, "bb_code_send")){
				doBindCodeRequest(0);
			}
			
		}

	}
	
	@Override
	public void stopSyncTask(boolean stop) {
		// Cancels whichever of these two task fields has been created; null fields are skipped.
		if(registerAsyncTask != null) registerAsyncTask.cancel(stop); 
		if(getAccountAsyncTask != null) getAccountAsyncTask.cancel(stop);
	}

	/**
	 * Bound to the looper of the thread that built this view, so countdown ticks from the timer
	 * thread update the button there. A positive value is the seconds left, shown with two digits
	 * (7 becomes 07); zero or less restores the button and stops the timer.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what >0){
				SendMess.setText(String.format("请%02d秒后重试", msg.what));
			}else{
				SendMess.setText("重新获取");
				SendMess.setEnabled(true);
				timer.cancel();
			}
		}
	};
	
	public void doBindCodeRequest(int action) {
		String username = bb_user_txt.getText().toString().trim();
		String password = bb_password_txt.getText().toString().trim();
		String mobile = bb_mobile_txt.getText().toString().trim();
		String code = bb_mess_code.getText().toString().trim();

		// The checks run in a fixed order and stop at the first failure, each with its own toast:
		// user name, password, phone number, then the code, which is required only for action 1.
		String user_rst = Checker.checkUsername(username, getContext());
		if (user_rst.equals(Checker.IS_OK)) {
			String pass_rst = Checker.checkPassword(password, getContext());
			if (pass_rst.equals(Checker.IS_OK)) {
				String mobile_format = Checker.checkPhoneNumber(mobile, mContext);
				if(mobile_format.equals(Checker.IS_OK)){
					if((action == 1) && (code == null || code.equals(""))){
						Toast.makeText(mContext, TipMessSingle.five_codenil, Toast.LENGTH_SHORT).show();
					}
					else{ 
						if(!NetworkImpl.isNetworkConnected(getContext())){
							Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
						}else{
							// Action 0 builds a code-request map and action 1 a registration map
							// that includes the code; both go through the same HttpReq call, and a
							// null map shows a parameter error.
							Map<String, String> tempMap = null;
							if(action == 0){
								tempMap = ObvifenBaseInfo.getInstance().BBregisterGetCode(getContext(), username, password, mobile);
							}else{
								tempMap =ObvifenBaseInfo.getInstance().BBregister(getContext(), username, password, mobile, code);
							}
							if (tempMap == null) {
								Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
							}else{
								final Map<String, String> regMap = tempMap;
								
								registerPhoneAsyncTask = new SdkAsyncTask<String>(){
									@Override
									protected String doInBackground() {
										return HttpReq.doBBregister(regMap);
									}

									@Override
									protected void onPostExecute(String rst) {
										// A null response becomes an empty string and takes the
										// network-error branch.
										if(rst == null) rst = "";
										if(rst != null && !rst.equals("")){
											try {
												JSONObject json = new JSONObject(rst);
												int code = json.getInt("status_code");
												// Status 1000 means success, and its content field
												// is a JSON string that must be parsed a second
												// time; any other status shows the top-level msg_cn
												// text.
												if(code == 1000){
													if(action == 0){
														String msg = json.getString("content");
														JSONObject jsonmsg = new JSONObject(msg);
														String msg_cn = jsonmsg.optString("msg_cn");
														if(msg_cn != null && !msg_cn.equals("")){
															Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
														}
														else{
															Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
														}
														
														// Disables sending and starts the countdown: the
														// task fires at once and then every 1000 ms, posting
														// 55, 54 ... 0, so the button stays disabled for
														// about 55 seconds before the handler re-enables it.
														SendMess.setEnabled(false);
														timer = new Timer();		
														TimerTask timerTask = new TimerTask(){
															int i = 55;
															
															@Override
															public void run() {
																Message msg = new Message();
																msg.what= i--;
																handler.sendMessage(msg);
																
															}
														};
														timer.schedule(timerTask, 0, 1000);
														
													}else if(action == 1){
														String msg = json.getString("content");
														JSONObject msgjson = new JSONObject(msg);
														// optInt yields 0 when authenticate is absent. The
														// value is kept for RegisterSuccess, which then logs
														// in with the user name and password the user typed.
														int intauthenticate = msgjson.optInt("authenticate");
														save_intauthenticate = intauthenticate;
														String uid = msgjson.optString("uid");
														
														RegisterSuccess(uid, username, password);
													}
												}else{
													String msg = json.getString("msg_cn").trim();
													Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
												}
											} catch (JSONException e) {
												Log.d("BindPhone", "registed phone returns error msg");
												e.printStackTrace();
											}
										}else{
											Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
										}
									}
									@Override
									public void onCancelled() {}
									
									@Override
									public Activity getOwnerActivity() { return ownerActivity;}
								};
								registerPhoneAsyncTask.execute();		
							}
						}
						
					}
					
				}else{
					Toast.makeText(mContext, TipMessSingle.five_mobilenil, Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getContext(), TipMessSingle.five_passnil, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getContext(), TipMessSingle.four_usernil, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Logs in with the credentials just registered; the login response, not the uid argument,
	 * supplies the user id stored below.
	 */
	private void RegisterSuccess(String uid, String platformuid, String pass){
		final String uname = platformuid;
		final String upass = pass;
		// buildParams returns null for input it cannot use, which is reported as a parameter
		// error.
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(getContext(), uname, upass, "login");
		if(params == null){
			Toast.makeText(getContext(),"传入参数有误...", Toast.LENGTH_LONG).show();
		}else{
			loginSyncTask = new SdkAsyncTask<String>(){
				@Override
				protected String doInBackground() {
					return HttpReq.doRequestObvifen(params);
				}
				@Override
				public void onPostExecute(String rst) {
					if(rst == null ) {rst = "";}
					
					// With the open_log setting equal to "1", the request parameters and raw
					// response are uploaded before parsing.
					if(QdSdkManager.open_log.equals("1")){
			    		//用于日志验证
			            QdUploadLogManager.Upload(getContext(), params.toString(), rst, "login");
			    	} 
					if(rst != null && !"".equals(rst)){
						try {
							JSONObject json = new JSONObject(rst);
							// Code 0 means success, and the message field is itself a JSON string
							// holding the uid, ticket, time and switch flags.
							int code = json.getInt("code");
							String msg = json.getString("message");
							
							if(code == 0){
								if(msg != null && !msg.equals("")){
									JSONObject msgjson = new JSONObject(msg);
									if(msgjson != null ) {
										String user_id = msgjson.optString("uid");
										String token = msgjson.optString("ticket");
										String time = msgjson.optString("time");
										int need_bind_flag = msgjson.optInt("need_bind");
										String cmCert = msgjson.optString("cm");
										CommMessage.setCmCert(cmCert);
										int canchange = msgjson.optInt("change_authenticate_table");
										int bind_to_real = msgjson.optInt("pass_authenticate");
										// Switches are cleared before recomputing, so flags from
										// an earlier login cannot affect the routing below;
										// CalculForSign combines the server flags with
										// save_intauthenticate from registration.
										LoginSwitchManage.getInstance().clearSwitch();
										//计算各种开关的值
										LoginSwitchManage.getInstance().CalculForSign(need_bind_flag, 1, cmCert, save_intauthenticate, canchange, bind_to_real);
										
										try {
											String apuid = msgjson.optString("auid");
											CommMessage.SetApuId(apuid);
										} catch (Exception e) {
											Log.e("SdkApuid","SdkApuid is null");
											e.printStackTrace();
										}
										
										final String user_name_ = uname;
										final String user_password_ = upass;
										
										// The account is saved as valid with auto-login on, both
										// in AccountHelper's local list and in the database, where
										// an existing row is updated instead of being inserted
										// again.
										int is_auto = 1;
										
										//保存帐号到数据库（该帐号已验证）
										DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
										s_acct.auto_login = is_auto;
										s_acct.user_name = user_name_;
										s_acct.user_password = user_password_;
										s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
										s_acct.user_id = user_id;
										
										
										AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
										local_acct.username = user_name_;
										local_acct.password = user_password_;
										local_acct.isValid = AccountHelper.ACCOUNT_VALID;
										AccountHelper.updateLocalAccounts(local_acct);
														

										if(dbHelper.isAccountPresent(s_acct)){
											dbHelper.updateAccount(s_acct);
										}else{
											dbHelper.insertNewAccount(s_acct);
										}
										
										CommMessage.GetSwitchCode(mContext,ownerActivity);	
										QdLoginResultObvifen loginResult = new QdLoginResultObvifen(user_id, uname, 
												token, time, "0", new StringBuilder().append(need_bind_flag).toString());
											
										//绑定、实名都关闭
										if(LoginSwitchManage.getInstance().result_bind_equal_real){
											ownerActivity.notifyLoginSuccess(loginResult);
											ownerActivity.finish();
										}
										//绑定、实名有一个是打开的
										else{
											// A non-zero result_authenticate records the
											// credentials and the type "register" for the
											// verification flow. Value 3 pushes CCRealView inside
											// this activity, so login is not reported yet; any
											// other non-zero value hands over to
											// RealCerterActivity and closes this one, and zero
											// reports success directly.
											CommMessage.GetSelectsign(mContext, ownerActivity); 
											//如果实名开关是打开的
											if(LoginSwitchManage.getInstance().result_authenticate != 0){
												CommMessage.SetHaverReal(true);
												CommMessage.setRealType("register");
												ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, new StringBuilder().append(LoginSwitchManage.getInstance().result_authenticate).toString());
												//如果实名是强制的
												if(LoginSwitchManage.getInstance().result_authenticate == 3){
													activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
												}
												//如果实名是选择的
												else{
													RealCerterActivity.start(mContext,null);
													ownerActivity.finish();
												}											
											}else{
												//如果实名的开关是关闭的
												ownerActivity.notifyLoginSuccess(loginResult);
												ownerActivity.finish();
											}
										}
									}
								}
							}else{
								// Failure codes carry their text in msg_cn; if that field is
								// missing, the JSONException is only printed.
								String msg_cn = json.getString("msg_cn");
								Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// An empty response shows the network error string from resources through
						// the activity manager.
						activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
					}
				}
				
				@Override
				public void onCancelled() {}
				
				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}
			};
			loginSyncTask.execute();
		}		
		
	}
	
	
}

/*
 * Runs a username-and-password registration screen. One debounced onClick handles the agreement
 * toggle, the agreement link, the switch to mobile registration, confirm and cancel. Confirm
 * checks the inputs and the network, builds the request parameters and starts an async request.
 * Its result handler parses the JSON reply and saves the account to the database and to the local
 * account list. It then recomputes the switch flags and moves on to a phone-binding view,
 * real-name certification or a login-success callback. The owner LoginActivity and the activity
 * manager drive each of these moves, and stopSyncTask cancels any running task.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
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
import cn.obvifen.sdk.login.ProtocolView;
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
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view placed on the login activity's view stack, with the login activity also acting as its
 * activity manager.
 */
public class RegisterNormalPrev extends BaseView {

	public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;
	public static final int REGISTER_VIEW_HEIGHT_IN_DIP = LayoutParams.WRAP_CONTENT;
	private Button MobileRegistBtn;
	
	private EditText  normal_username_input,normal_password_input;
	
	SdkAsyncTask<String> registerAsyncTask = null;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	private TextView registsure,registcancle;
	
	private Button agree_agreemrnt;
	String generatedAccount;
	private TextView agree_agreemrnt_message;
	
	Context mContext;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	/**
	 * Time in milliseconds of the last click, accepted or rejected, used by the 1500 ms debounce
	 * in onClick.
	 */
	private long lastTime = 0;
	/**
	 * Agreement state: it starts as agreed, the agreement toggle flips it, and registration is
	 * refused while it is false.
	 */
	private boolean isagree = true;
	DBHelper dbHelper;
	public RegisterNormalPrev(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_registered_normalprev"));
		mContext = context;
		this.activityMgr = activityMgr;
		// The cast requires activityMgr to be a LoginActivity; any other IActivityManager throws
		// ClassCastException here.
		ownerActivity = (LoginActivity) activityMgr;
		dbHelper = DBHelper.getInstance(mContext);
		// Both init methods look up views in the layout passed to the super constructor, so they
		// must run after it.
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

	private void initButton() {
		
		agree_agreemrnt = (Button) findViewById(ResUtil.getId(mContext,"obvifen_login_agree_sign"));
		agree_agreemrnt.setOnClickListener(this);
		
		agree_agreemrnt_message = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_agreement"));
		agree_agreemrnt_message.setOnClickListener(this);
		
		MobileRegistBtn = (Button) findViewById(ResUtil.getId(mContext,"obvifen_mobile_regist1"));
		MobileRegistBtn.setOnClickListener(this);

		registsure = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_login_confirm_me"));
		registsure.setOnClickListener(this);
		registcancle = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_login_cancle_me"));
		registcancle.setOnClickListener(this);

	}

	private void initView() {
		normal_username_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_normal_regist_user"));
		// 横屏时不使用全屏输入界面
		normal_username_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

	
		normal_password_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_normal_regist_mess"));
		normal_password_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * Checks agreement, then username, then password, then connectivity, and stops with a toast at
	 * the first failure. Only after that does it build the parameters and start the request. The
	 * trimmed inputs are final because the async callback stores them.
	 */
	private void startToRegister() {
		if(!isagree) {
			Toast.makeText(getContext(), TipMessSingle.four_noragree, Toast.LENGTH_LONG).show();
		} else {
			final String uname = normal_username_input.getText().toString().trim();
			final String upass = normal_password_input.getText().toString().trim();

			String user_rst = Checker.checkUsername(uname, getContext());		
			if (!user_rst.equals(Checker.IS_OK)) {
				Toast.makeText(getContext(), TipMessSingle.four_usernil, Toast.LENGTH_LONG).show();
				return;
			}
			
			
			String pass_rst = Checker.checkPassword(upass, getContext());
			if (!pass_rst.equals(Checker.IS_OK)) {
				Toast.makeText(getContext(), TipMessSingle.four_passnil, Toast.LENGTH_LONG).show();
				return;
			}
			
			if (!NetworkImpl.isNetworkConnected(getContext())) {
				Toast.makeText(getContext(), TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
				return;
			}
			final Map<String, String> regMap = ObvifenBaseInfo.getInstance().buildParams(getContext(), uname, upass, "register");
			// A null parameter map means no request can be built, so nothing is sent.
			if(regMap == null) {
				Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
				return;
			}
		
			registerAsyncTask = new SdkAsyncTask<String>(){
				
				@Override
				protected String doInBackground() {
					// Runs off the UI thread; the raw reply string, possibly null, goes to
					// onPostExecute.
					String rst = HttpReq.doRequestObvifen(regMap);
					return rst;
				}

				//回调函数获得注册返回的结果
				@Override
				protected void onPostExecute(String rst) {
					// A null reply becomes an empty string, so the log upload gets a string and
					// the empty case reaches the network-error toast below.
					if(rst == null){
                         rst = "";
                    }
	                if(QdSdkManager.open_log.equals("1")){
						QdUploadLogManager.Upload(RegisterNormalPrev.this.getContext(), regMap.toString(), rst, "register");
					}
					
					// The waiting dialog is dismissed before any branch, so it closes on success,
					// on error codes and on JSON parse failures alike.
					activityMgr.cancelWaitingDialog();
					if (rst != null && !rst.equals("")) {
						try {
							JSONObject json = new JSONObject(rst);
							// Code 0 means success, with the payload as a nested JSON string in
							// message. Code -1 carries its text in msg_cn, and any other code gets
							// a generic retry toast. A missing code, message or msg_cn key throws
							// JSONException, which is only printed.
							int code = json.getInt("code");
							String msg = json.getString("message");
							if (code==0) {
								if (msg!=null&&!msg.equals("")) {
									JSONObject msgjson = new JSONObject(msg);
									if (msgjson!=null) {
										CommMessage.getRegisterWW(mContext);
									String	user_id = msgjson.optString("uid");	
									String	token = msgjson.optString("ticket");
									String	time = msgjson.optString("time");
									int	need_bind_flag = msgjson.optInt("need_bind");
									//实体认证
									String cmCert = msgjson.optString("cm");
									CommMessage.setCmCert(cmCert);
									int intauthenticate = msgjson.optInt("authenticate");
									int canchange = msgjson.optInt("change_authenticate_table");
									int bind_to_real = msgjson.optInt("pass_authenticate");
									// Flags are cleared before being recomputed from this reply,
									// so values from an earlier login do not carry over into the
									// routing below.
									LoginSwitchManage.getInstance().clearSwitch();
									//切换码
									LoginSwitchManage.getInstance().CalculForSign(need_bind_flag, 0, cmCert, intauthenticate, canchange, bind_to_real);
									//apuid
									try{
										CommMessage.SetApuId(msgjson.optString("auid"));
										}
										catch(Exception e){
											Log.e("SdkApuid","SdkApuid is null");
											e.printStackTrace();
										}
									
									DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
									s_acct.auto_login = 1;
									s_acct.user_name = uname;
									s_acct.user_password = upass;
									s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
									s_acct.user_id = user_id;
								
									//update the old account, and insert the new account
									if(dbHelper.isAccountPresent(s_acct)) {
										dbHelper.updateAccount(s_acct);
									} else {
										dbHelper.insertNewAccount(s_acct);
									}
									
								
									AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
									local_acct.username = uname;
									local_acct.password = upass;
									local_acct.isValid = AccountHelper.ACCOUNT_VALID;
									AccountHelper.updateLocalAccounts(local_acct);
									AccountHelper.updateLocalAccounts(new AccountHelper.Local_Account(uname, upass, AccountHelper.ACCOUNT_VALID, System.currentTimeMillis()));
								
									//更新开关值
									CommMessage.GetSwitchCode(mContext, ownerActivity);
									
									QdLoginResultObvifen loginResult = new QdLoginResultObvifen(
											user_id, uname, token, time, "0",need_bind_flag+"");
									//判断是否需要绑定
										if(LoginSwitchManage.getInstance().result_need_bind == 1){
											//是否实名
											if(LoginSwitchManage.getInstance().result_authenticate != 0){
												CommMessage.SetHaverReal(true);
												CommMessage.setRealType("register");
												ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, LoginSwitchManage.getInstance().result_authenticate+"");								
												}
											activityMgr.pushViewToStack(new BindPhoneViewMain(mContext, activityMgr, true,loginResult));
											}
										else if(LoginSwitchManage.getInstance().result_need_bind == 2){
											//是否实名
											if(LoginSwitchManage.getInstance().result_authenticate != 0){
												CommMessage.SetHaverReal(true);
												CommMessage.setRealType("register");
												ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, LoginSwitchManage.getInstance().result_authenticate+"");								
												}
											activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr,uname,upass));
											}
									  else{
											//获取切换码
											CommMessage.GetSelectsign(mContext, ownerActivity);
											
											//判断是否需要实名登录
											if(LoginSwitchManage.getInstance().result_authenticate != 0){
												CommMessage.SetHaverReal(true);
												CommMessage.setRealType("register");
												ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass, LoginSwitchManage.getInstance().result_authenticate+"");
												
												// An authenticate result of 3 pushes
												// CCBindPhoneView. Any other nonzero value closes
												// the login activity and opens RealCerterActivity;
												// for example, 1 ends in certification. A result of
												// 0 skips to notifyLoginSuccess.
												if(3 == LoginSwitchManage.getInstance().result_authenticate){
													activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr,uname,upass));
												}
												else{
													ownerActivity.finish();
													RealCerterActivity.start(mContext, null);
												}
											}else{
												// The login result callback runs before the activity
												// is finished.
												ownerActivity.notifyLoginSuccess(loginResult);
												ownerActivity.finish();
											}
									}
										 
									   }
								             }
								} else if (code==-1) {
									String msg_cn = json.getString("msg_cn");
									Toast.makeText(RegisterNormalPrev.this.getContext(), msg_cn, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(mContext, "注册失败，请重试...", Toast.LENGTH_LONG).show();
								}
								
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();

				}
					
			 }

				@Override
				protected void onCancelled() {
					
				}	
				
				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}

			};
			
				// The task starts first and the waiting dialog is shown right after it;
				// onPostExecute dismisses the dialog.
				registerAsyncTask.execute();
				activityMgr.showWaitingDialog();
			}
	}

	@Override
	public void onClick(View v) {
		long nowTime = System.currentTimeMillis();
		// A click within 1500 ms of the previous one is ignored, and an ignored click also resets
		// the timer. For example, taps at T, T+1000 and T+2000 ms handle only the first tap,
		// because each later gap is 1000 ms.
		if(nowTime - lastTime < 1500) {
			lastTime = nowTime;
			return;
		}
		lastTime = nowTime;
		int vid = v.getId();
		// Ids are looked up by resource name on each click, so these names must match the ones
		// used in initButton.
		if(vid == ResUtil.getId(mContext,"obvifen_login_agree_sign")) {
			// The background follows the state before the flip: unchecked turns to ok_select and
			// checked turns to ok_normal, and then isagree is inverted.
			if(!isagree) {
				agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext,"ok_select"));
			} else {
				agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext,"ok_normal"));
			}
			isagree = !isagree;
		} else if (vid == ResUtil.getId(mContext,"obvifen_agreement")){
			
			String url = "http://sdk.user.example/api/protocol/register_protocol.html";
			ProtocolView.start(mContext, url, "");
			
		} else  if (vid == ResUtil.getId(mContext,"obvifen_mobile_regist1")) {
			// The current view is popped before the mobile registration view is pushed, so the new
			// screen replaces this one instead of stacking on top of it.
			activityMgr.popViewFromStack();
			activityMgr.pushViewToStack(new RegisterMobilePrev(mContext, activityMgr));
		}
		else  if (vid == ResUtil.getId(mContext,"obvifen_login_confirm_me")) {
			startToRegister();
		}else  if (vid == ResUtil.getId(mContext,"obvifen_login_cancle_me")) {
			activityMgr.NewpopViewFromStack();
		}
	}

	@Override
	public void stopSyncTask(boolean stop) {
		// Either task may still be null if no request was started, so each is checked before the
		// stop flag is passed to cancel.
		if (registerAsyncTask != null) {
			registerAsyncTask.cancel(stop);
		}
		if (getAccountAsyncTask != null) {
			getAccountAsyncTask.cancel(stop);
		}
	}

}

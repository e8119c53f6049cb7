/*
 * A phone-binding screen shown inside the login activity: the user enters a phone number, requests
 * a verification code, then submits that code to bind the phone to the account passed to the
 * constructor. Both requests go through doBindCodeRequest, which validates input, builds the
 * request parameters and runs an SdkAsyncTask. The response then decides between a resend
 * countdown, a fresh login, real-name verification or another view. The cancel and close buttons
 * share one decision chain driven by LoginSwitchManage flags and the stored auth info; it usually
 * ends in a background login via StartLogin and finishing the owner activity.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.LoginSwitchManage;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CCBindPhoneView extends BaseView {
	private EditText bind_phone_input;
	private EditText bind_code_input;
	private TextView confirmBtn;
	private TextView cancleBtn;
	private Button SendMess;
	String bind_acount = "";
	/**
	 * Verification code copied from the code field when confirm is clicked; it is only used when
	 * building parameters for action 1.
	 */
	String ucode = "";
	/**
	 * Each call to StartLogin or doBindCodeRequest replaces the task held in these fields.
	 */
	SdkAsyncTask<String> loginSyncTask = null;
	SdkAsyncTask<String> bindPhoneAsyncTask = null;
	Context mContext;
	private TextView toReal;
	private Button closebtn;
	/**
	 * Credentials from the constructor; doBindCodeRequest refuses to send unless both are
	 * non-empty, and they are reused to log in again after cancel or a successful bind.
	 */
	String username, password;
	Handler handler;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	LayoutInflater inflater;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Schedules a redraw once the view is attached.
		postInvalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public CCBindPhoneView(Context context, IActivityManager activityMgr, String platformname, String platpassword) {
		// The layout and every view id are resolved by resource name at runtime through ResUtil,
		// not through generated constants.
		super(context, ResUtil.getLayoutId(context, "nomust_mobile_bind"));
		mContext = context;
		username = platformname;
		password = platpassword;
		// The Handler is created on the constructing thread, so handleMessage runs there rather
		// than on the Timer's background thread; all countdown updates to SendMess go through it.
		handler = new Handler(){
			@Override
		      public void handleMessage(Message msg) {
		          super.handleMessage(msg);
		          // msg.what carries the seconds left: 7 is formatted as "07" in the countdown
		          // text, and 0 restores the resend text, re-enables the button and stops the
		          // timer.
		          if (msg.what > 0){
		        	  SendMess.setText(String.format("请%02d秒后重试", msg.what));
		          } 
		          else {
		        	  SendMess.setText("重新获取");
		        	  SendMess.setEnabled(true);
		        	  timer.cancel();
		          }
		      }
		};
		
		this.activityMgr = activityMgr;
		// The cast requires activityMgr to be a LoginActivity; any other IActivityManager throws
		// ClassCastException here.
		ownerActivity = (LoginActivity) activityMgr;
		inflater = LayoutInflater.from(getContext());
		initView();
    }

	private void initView() {
		bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext,"cc_mobile_breadline"));
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening the full-screen extract editor,
		// for example in landscape.
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_code_input = (EditText) findViewById(ResUtil.getId(mContext,"cc_code_mreadline"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		confirmBtn = (TextView) findViewById(ResUtil.getId(mContext,"cc_mobile_confirm"));
		confirmBtn.setOnClickListener(this);
		cancleBtn = (TextView) findViewById(ResUtil.getId(mContext,"cc_mobile_cancle"));
		cancleBtn.setOnClickListener(this);
		SendMess = (Button) findViewById(ResUtil.getId(mContext,"cc_mobile_send_message"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		toReal = (TextView)findViewById(ResUtil.getId(mContext,"replace_to_pre"));
		toReal.setOnClickListener(this);
		// The link to the real-name view is only shown when this switch is on.
		if(!LoginSwitchManage.getInstance().result_change_to_real){
			toReal.setVisibility(View.GONE);
		}
		closebtn =(Button) findViewById(ResUtil.getId(mContext,"cancle_new_mobile_cc"));
		closebtn.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// Ids are resolved by name each time, so they are not compile-time constants; this is why
		// an if chain is used instead of a switch.
		int vid = v.getId();
		
		if(vid==(ResUtil.getId(mContext,"cc_mobile_send_message"))){
			// Action 0 asks the server to send a code; action 1 submits the code in ucode.
			doBindCodeRequest(0);
		}else if(vid==(ResUtil.getId(mContext,"cc_mobile_confirm"))){
			// ucode must be set before the call, because doBindCodeRequest reads the field when it
			// builds the submit parameters.
			ucode = bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);
		}else if(vid==(ResUtil.getId(mContext,"cc_mobile_cancle"))){
			// Flag 1 shows a toast and closes, flag 2 opens real-name verification, and any other
			// value falls through to the auth-info check below.
			if(LoginSwitchManage.getInstance().result_ccbind_cancle_sing==1){
				Toast.makeText(mContext, TipMessSingle.eight_mrcanclenil,Toast.LENGTH_LONG).show();
				ownerActivity.finish();
			}else if(LoginSwitchManage.getInstance().result_ccbind_cancle_sing==2){
				RealCerterActivity.start(mContext, null);
				ownerActivity.finish();
			}else{
				// With real-name info present, authenticate "1" or "2" sends the user to
				// RealCerterActivity; otherwise the stored credentials are used to log in. Every
				// branch finishes the owner activity, including the empty-credential toasts.
				Map<String,String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
				if(CommMessage.getHaveReal() && MessReal != null && !MessReal.isEmpty()){
					String authensign=MessReal.get("authenticate");
					if(authensign.equals("1")||authensign.equals("2")){
						RealCerterActivity.start(mContext, null);
						ownerActivity.finish();
					}else{
						if (username != null&&!username.equals("")) {
							if(password != null&&!password.equals("")){
								// clearLogMap runs before the new login; finish is called right
								// after the login task starts, so the login completes in the
								// background.
								ObvifenBaseInfo.getInstance().clearLogMap();
								StartLogin(username, password);
								ownerActivity.finish();
							 }else{
								 Toast.makeText(mContext, TipMessSingle.eight_passnil,Toast.LENGTH_LONG).show();
							    	ownerActivity.finish();
							 }
						}else{
						 Toast.makeText(mContext, TipMessSingle.eight_usernil,Toast.LENGTH_LONG).show();
					    	ownerActivity.finish();
						}
					}
				}else{
					if (username != null&&!username.equals("")) {
						if(password != null&&!password.equals("")){
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(username, password);
							ownerActivity.finish();
						 }else{
							 Toast.makeText(mContext, TipMessSingle.eight_passnil,Toast.LENGTH_LONG).show();
						    	ownerActivity.finish();
						 }
					}else{
					 Toast.makeText(mContext, TipMessSingle.eight_usernil,Toast.LENGTH_LONG).show();
				    	ownerActivity.finish();
					}
				}
			}
		}else if (vid == (ResUtil.getId(mContext, "replace_to_pre"))) {
			// Pushes a real-name view onto the stack above this one.
			activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
		} else if(vid==(ResUtil.getId(mContext,"cancle_new_mobile_cc"))){
			// The close button repeats the cancel button's decision chain exactly.
			if(LoginSwitchManage.getInstance().result_ccbind_cancle_sing==1){
				Toast.makeText(mContext, TipMessSingle.eight_mrcanclenil,Toast.LENGTH_LONG).show();
				ownerActivity.finish();
			}else if(LoginSwitchManage.getInstance().result_ccbind_cancle_sing==2){
				RealCerterActivity.start(mContext, null);
				ownerActivity.finish();
			}else{
				Map<String,String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
				if(CommMessage.getHaveReal() && MessReal != null && !MessReal.isEmpty()){
					String authensign=MessReal.get("authenticate");
					if(authensign.equals("1")||authensign.equals("2")){
						RealCerterActivity.start(mContext, null);
						ownerActivity.finish();
					}else{
						if (username != null&&!username.equals("")) {
							if(password != null&&!password.equals("")){
								ObvifenBaseInfo.getInstance().clearLogMap();
								StartLogin(username, password);
								ownerActivity.finish();
							 }else{
								 Toast.makeText(mContext, TipMessSingle.eight_passnil,Toast.LENGTH_LONG).show();
							    	ownerActivity.finish();
							 }
						}else{
						 Toast.makeText(mContext, TipMessSingle.eight_usernil,Toast.LENGTH_LONG).show();
					    	ownerActivity.finish();
						}
					}
				}else{
					if (username != null&&!username.equals("")) {
						if(password != null&&!password.equals("")){
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(username, password);
							ownerActivity.finish();
						 }else{
							 Toast.makeText(mContext, TipMessSingle.eight_passnil,Toast.LENGTH_LONG).show();
						    	ownerActivity.finish();
						 }
					}else{
					 Toast.makeText(mContext, TipMessSingle.eight_usernil,Toast.LENGTH_LONG).show();
				    	ownerActivity.finish();
					}
				}
			}
		}
	}
	
	/**
	 * Created anew for each successful code request and cancelled by the handler when the
	 * countdown reaches 0.
	 */
	Timer timer ;
	/**
	 * Checks run in order: username, password, phone format, network. The first failure shows a
	 * toast and returns before any request is made.
	 */
	public void doBindCodeRequest(final int action) {
		final String uname = username;
		final String uphone = bind_phone_input.getText().toString().trim();
		final String upass = password;
		
		if (uname == null||uname.equals("")) {
			Toast.makeText(mContext, TipMessSingle.eight_usernil,Toast.LENGTH_LONG).show();
		 	return;
		}

		if (upass == null||upass.equals("")) {
			Toast.makeText(mContext, TipMessSingle.eight_passnil,Toast.LENGTH_LONG).show();
		 	return;
		}
		
		// Any result other than Checker.IS_OK counts as an invalid number.
		String mobile_format = Checker.checkPhoneNumber(uphone, mContext);
		if(!mobile_format.equals(Checker.IS_OK)){
		 	Toast.makeText(mContext, TipMessSingle.eight_mobilenil,Toast.LENGTH_LONG).show();
		 	return;
		}
		
		if (!NetworkImpl.isNetworkConnected(getContext())) {
		 	Toast.makeText(mContext, TipMessSingle.ten_networkerr,Toast.LENGTH_LONG).show();
		 	return;
		}
		final String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
		Map<String,String> tempMap = null; 
		if(action == 0){
			tempMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(getContext(),uname,uphone, upass, mac);
		}else{
			tempMap = ObvifenBaseInfo.getInstance().buildsendBindParamsMain(getContext(),uname,uphone, upass, mac, ucode);
		}
		// A null map means the parameters could not be built, so no task is started.
		if(tempMap == null){
		    Toast.makeText(mContext, "传入参数有误...",Toast.LENGTH_SHORT).show();
		    return;
		}
		final Map<String,String> regMap = tempMap;


		bindPhoneAsyncTask = new SdkAsyncTask<String>(){


			@Override
			protected String doInBackground() {

				// The HTTP call runs in doInBackground; onPostExecute handles the response and
				// updates the views.
				return HttpReq.doBindPhoneRequest(regMap);
			}

			@Override
			protected void onPostExecute(String rst) {

				// The waiting dialog shown after execute() is dismissed first, whatever the
				// outcome.
				activityMgr.cancelWaitingDialog();
				if(rst==null){
					rst = "";
				}
				//加日志打印
				if(QdSdkManager.open_log.equals("1")){
					// When open_log is "1", the described request parameters and the raw response
					// are uploaded under the "fill_user" tag.
					QdUploadLogManager.Upload(CCBindPhoneView.this.getContext(),BindPhoneViewNew.describeParams(regMap, upass),rst,"fill_user");
				}
				// An empty body, which includes a null result mapped to "" above, is reported as a
				// network error.
				if (rst != null&&!rst.equals("")) {
					try {
						JSONObject json = new JSONObject(rst);
						// Code 0 is success, and message is then either "bind_success" (after a
						// submit) or a nested JSON string (after a code request). Any other code
						// shows the top-level msg_cn.
						int code = json.getInt("code");
						String msg = json.getString("message").trim();

						if (code == 0) {
							if(msg.equals("bind_success")){
								Toast.makeText(mContext, TipMessSingle.eight_success,Toast.LENGTH_LONG).show();
								CommMessage.GetSelectsign(mContext, ownerActivity);
								// When a bind counts as real-name, the code only logs in and
								// finishes; with empty credentials it shows a toast and the
								// activity stays open.
								if(LoginSwitchManage.getInstance().result_bind_equal_real){
									if (username != null&&!username.equals("")&&password != null&&!password.equals("")) {
										StartLogin(username, password);
										ownerActivity.finish();
									}else{
										Toast.makeText(mContext, "账号信息为空",Toast.LENGTH_LONG).show();
									}

								}else{
									Map<String,String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
									if(CommMessage.getHaveReal() && MessReal != null && !MessReal.isEmpty()){
										String authensign=MessReal.get("authenticate");
										// authenticate "3" updates the switch state and shows the
										// real-name view in this activity, returning before finish
										// so the activity stays open. Other values open
										// RealCerterActivity and then finish below.
										if(authensign.equals("3")){
											LoginSwitchManage.getInstance().CalculForSign(0, 1, "0", 3, 1, 0);
											activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
											return;
										}else{
											RealCerterActivity.start(mContext, null);
										}
									}else{
											ObvifenBaseInfo.getInstance().clearLogMap();
											StartLogin(username, password);
									}
									// Resolves to the task's getOwnerActivity override, that is,
									// ownerActivity.
									getOwnerActivity().finish();
								}
							}else{
								// After a code request, message is parsed again as JSON; its
								// msg_cn is shown if present, otherwise a fixed text about the
								// code's validity.
								JSONObject msgjson = new JSONObject(msg);
								String msg_cn = msgjson.optString("msg_cn");
								if(msg_cn!=null && !msg_cn.equals("")){
									Toast.makeText(mContext, msg_cn,Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(mContext, "获取成功，验证码有效时间为1小时",Toast.LENGTH_LONG).show();
								}
								// The send button stays disabled until the handler sees a
								// countdown value of 0.
								SendMess.setEnabled(false);
								timer = new Timer();
								TimerTask timerTask = new TimerTask() {
									
									// Each tick posts i and then decrements it, so values 55 down
									// to 0 are sent: 56 messages, about 55 seconds apart from
									// start to finish.
									int i = 55;
									@Override
									public void run() {
										Message msg = new Message();
										msg.what =(i--);
										handler.sendMessage(msg);
									}
								};
								// No initial delay and a 1000 ms period, so the first value
								// appears at once.
								timer.schedule(timerTask, 0, 1000);
							}

						}else {
							String msg_cn = json.getString("msg_cn");
							Toast.makeText(mContext, msg_cn,Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing key is only logged; the user gets no toast
						// and the button state is left unchanged.
						Log.d("BindPhone","Server returns error msg");
						e.printStackTrace();
					}
				}else{
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,Toast. LENGTH_LONG).show();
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
		bindPhoneAsyncTask.execute();
		// The dialog is shown after the task starts and is dismissed in onPostExecute.
		activityMgr.showWaitingDialog();

	}
	
	/**
	 * Builds "login" parameters, posts them, and on code 0 reads uid, ticket, time and auid from
	 * the nested message JSON before reporting login success. No waiting dialog is shown for this
	 * request.
	 */
	private void StartLogin (String platformuid , String pass) {
		final String uname = platformuid;
		final String upass = pass;
		final Map<String,String> params = ObvifenBaseInfo.getInstance().buildParams(mContext,uname, upass, "login");

		if(params == null){
		    Toast.makeText(mContext, "传入参数有误...",Toast.LENGTH_LONG).show();
		    return;
		}

		loginSyncTask = new SdkAsyncTask<String>(){


			@Override
			protected String doInBackground() {

				return HttpReq.doRequestObvifen(params);
			}

			@Override
			protected void onPostExecute(String rst) {

				if(rst==null){
					rst = "";
				}
				// An empty or null response is reported with a fixed no-connection toast.
				if (rst != null && !"".equals(rst)) {

					try {
						JSONObject json = new JSONObject(rst);
						int code = json.getInt("code");
						String msg = json.getString("message");
						if (code == 0) {
							CommMessage.GetSelectsign(mContext, ownerActivity);
							String user_id = "";
							String token = "";
							String time = "";
							String need_bind_flag="";
							if(msg!=null && !msg.equals("")){
								JSONObject msgjson = new JSONObject(msg);
								if(msgjson!=null){
									 user_id =  msgjson.optString("uid");
									 token = msgjson.optString("ticket");
									 time = msgjson.optString("time");
									 // Any exception while storing auid is only logged, so the
									 // login result is still delivered.
									 try {
										 String apuid = msgjson.optString("auid");
										 CommMessage.SetApuId(apuid);
									 }catch (Exception ex){
										 Log.e("SdkApuid","SdkApuid is null");
										 ex.printStackTrace();
									 }
									 // need_bind_flag is always the empty string here, and "0" is
									 // passed as a constant.
									 QdLoginResultObvifen loginResult = new QdLoginResultObvifen(user_id,uname, token,time,"0",need_bind_flag);
									 // Success is reported through a static LoginActivity method
									 // with mContext, because callers finish ownerActivity right
									 // after starting this task.
									 LoginActivity.staticnotifyLoginSuccess(loginResult, mContext);
								}
							}
						}else {
							// A non-zero code shows the server's msg_cn; a missing msg_cn throws
							// JSONException, which is only printed.
							String msg_cn = json.getString("msg_cn");
							Toast.makeText(mContext, msg_cn,Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(mContext, "当前网络无连接",Toast.LENGTH_LONG).show();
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

		loginSyncTask.execute();

	}

}

/*
 * Shows a form that binds a phone number to a platform account, then opens real-name verification
 * or closes the login activity. The send-code button and the confirm button both go through
 * doBindCodeRequest. It builds a parameter map, posts it off the UI thread and parses the JSON
 * reply in onPostExecute. A successful code request starts a Timer whose ticks reach the
 * constructor's Handler, which counts the send button down and re-enables it at zero. The account
 * name and password come from the constructor and are sent with every request. describeParams
 * masks the password's MD5 digest before a request is uploaded to the log.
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
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Md5;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneViewNew extends BaseView {
	
	private Button confirmBtn = null;
	private Button cancleBtn = null;
	/**
	 * Send-code button. It is disabled while the countdown runs and re-enabled by the handler when
	 * the count reaches zero.
	 */
	private Button SendMess= null;
	private EditText bind_user_name_input = null;//填写账号
	private EditText bind_phone_input = null;//填写手机号
	private EditText bind_code_input = null;//填写手机验证码
	
	/**
	 * A new Timer is created on each successful code request, and the handler cancels it at zero.
	 */
	Timer timer;
	
	String bind_acount = "";
	/**
	 * Verification code read from the input on confirm, before doBindCodeRequest(1) builds the
	 * bind parameters from it.
	 */
	String ucode = "";
	
	SdkAsyncTask<String> bindPhoneAsyncTask = null;
	
	 Context mContext;
	 /**
	  * Account name and password sent with every request. The request uses these values, not the
	  * text shown in the name field.
	  */
	 String username;
	 String password;
	
	 Handler handler;
	 IActivityManager activityMgr; //view的Activity管理接口
	 private LoginActivity ownerActivity;
	 LayoutInflater inflater;
     DBHelper dbHelper;
					
	public BindPhoneViewNew(Context context, IActivityManager activityMgr, String platformname,String platpassword){
		super(context,ResUtil.getLayoutId(context, "obvifen_bindphone_new"));
		this.mContext = context;
		this.username = platformname;
		this.password = platpassword;
		
		// Receives countdown ticks from the Timer thread, with msg.what carrying the seconds left.
		// For example, 7 shows 请07秒后重试, and 0 restores the button and stops the timer. Handler()
		// binds to the constructing thread's Looper, so the constructor must run on a thread that
		// has one.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if (msg.what > 0)
					SendMess.setText(String.format("请%02d秒后重试", msg.what));
				else {
					SendMess.setText("重新获取");
					SendMess.setEnabled(true);
					timer.cancel();
				}
				
			}
		};
		
		this.activityMgr = activityMgr;
		// activityMgr must be a LoginActivity, or this cast throws ClassCastException.
		this.ownerActivity = (LoginActivity) activityMgr;

		this.inflater = LayoutInflater.from(getContext());
		this.dbHelper = DBHelper.getInstance(getContext());
		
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
	
	private void initView() {
		bind_user_name_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_user"));
		bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_user_name_input.setText(username);
		bind_user_name_input.setEnabled(false);
		
		bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_mobile"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);	
		
		bind_code_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_mess"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		confirmBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_confirm"));
		confirmBtn.setOnClickListener(this);
		cancleBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_cancle"));
		cancleBtn.setOnClickListener(this);
		SendMess = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_send_message"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);//开始默认可以发送短信
		//初始化填写账号信息，优先填写本地平台账号
		if (DBHelper.getInstance(mContext).getAllAccounts().size() > 0)
	    {
			// If any local account is stored, the first one replaces the constructor's name in the
			// field. The field stays read-only either way.
			bind_user_name_input.setText(DBHelper.getInstance(mContext).getAllAccounts().get(0).user_name);	
			bind_user_name_input.setEnabled(false);
	    }

	}
	

	
	@Override
	public void onClick(View v) {
		
		int vid = v.getId();
		
		// Ids are resolved by name at runtime through ResUtil, so each branch compares against a
		// lookup rather than a constant.
		if (vid == ResUtil.getId(mContext, "obvifen_bindmobile_send_message"))
		{	
			doBindCodeRequest(0);
		}
		else if (vid == ResUtil.getId(mContext, "obvifen_bindmobile_confirm")) {
			ucode = bind_code_input.getText().toString().trim();	
			doBindCodeRequest(1);			
		}
		else if (vid == ResUtil.getId(mContext, "obvifen_bindmobile_cancle"))
		{
			//跳转都到实名制
			CommMessage.GetSelectsign(mContext,ownerActivity);
			// Real-name verification opens only when CommMessage reports it is wanted and the
			// login auth map is non-empty. Otherwise the flag is cleared. Either way the login
			// activity finishes.
			Map<String,String> MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
			if(CommMessage.getHaveReal()&&MessReal != null && !MessReal.isEmpty()){
				RealCerterActivity.start(mContext,null);
				ownerActivity.finish();
			}else{
				CommMessage.SetHaverReal(false);
				ownerActivity.finish();
			}
		}
	}
	
	//isSendBCode  0:send code  otherwise:bind account
	public void doBindCodeRequest(final int isSendBCode)
	{
		
		String uname = username;
		String uphone = bind_phone_input.getText().toString().trim();
		String upass = password;
		
		// Validation stops the request with a toast before any network work. An empty phone is
		// rejected here, but its format is not checked.
		if (uname == null || uname.equals("")) {
			Toast.makeText(mContext, "账号不合法", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (uphone == null || uphone.equals("")) {
			Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
			return;
		}
		
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
			return;
		}
		
		
		//收集参数
		String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
		Map<String, String> tempMap;
		//进行发送信息请求
		if (isSendBCode==0)
		{
			 tempMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(getContext(), uname,uphone,upass,mac);
		}
		else
		{
			//进行绑定手机号请求
			 tempMap = ObvifenBaseInfo.getInstance().buildsendBindParamsMain(getContext(), uname,uphone,upass,mac,ucode);
		}
		
		// Either builder may return null, which aborts with a toast before any task is created.
		if (tempMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Copied into a final local so the anonymous task can read it.
		final Map<String,String> regMap = tempMap;
		
		bindPhoneAsyncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				// Runs off the UI thread, and the raw response string is handled in onPostExecute.
				return HttpReq.doBindPhoneRequest(regMap);
			}

			@Override
			protected void onPostExecute(String rst) {
				
				// Dismisses the dialog shown right after execute, before any early return below.
				activityMgr.cancelWaitingDialog();
				
				if (rst == null)
					rst = "";
				
					if (QdSdkManager.open_log.equals("1")){
		            	// The upload happens only when open_log is "1". The parameter text comes
		            	// from describeParams, so the password digest is masked.
		            	QdUploadLogManager.Upload(BindPhoneViewNew.this.getContext(), describeParams(regMap, password), rst, "fill_user");          		
		        	}
				
				if (rst == null || rst.equals("")) {
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(BindPhoneViewNew.this.getContext(),
							ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
					return;
				}
				
				// Stays -2 if parsing fails before code is read. A missing code or message key
				// throws JSONException, which is only logged, so the user sees no toast.
				int rstCode = -2;
				try {
					JSONObject json = new JSONObject(rst);
					rstCode = json.getInt("code");
					String msg = json.getString("message").trim();
					
					if (rstCode == 0) {
						
							// When code is 0, the message bind_success marks a finished bind, and
							// any other success message is treated as a sent code.
							if (msg.equals("bind_success"))
							{
								Toast.makeText(mContext,"绑定成功", Toast.LENGTH_LONG).show();
								
								//启动实名制
								CommMessage.GetSelectsign(mContext,ownerActivity);
								Map<String,String> MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
								if(CommMessage.getHaveReal()&&MessReal != null && !MessReal.isEmpty()){
									RealCerterActivity.start(mContext,null);
									getOwnerActivity().finish();
								}else{
									CommMessage.SetHaverReal(false);
									getOwnerActivity().finish();
								}
							}
							else
							{
								Toast.makeText(mContext,"获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
								SendMess.setEnabled(false);
								//显示计时
								 timer = new Timer();
							     TimerTask timerTask = new TimerTask()
							     {
							    	 int i = 55;
									@Override
									public void run() {
										Message msg = new Message();
										msg.what = i--;
										handler.sendMessage(msg);
									}
							     };
							     
							     timer .schedule(timerTask, 0,1000);
							}
					
					} else {
						
						// Known server messages map to specific toasts, and anything else falls
						// back to a generic retry message.
						if (msg.equals("unvalid code"))
						{
							Toast.makeText(mContext,"验证码无效", Toast.LENGTH_LONG).show();
						}
						else if (msg.equals("already_bind_three_accounts"))
						{
							Toast.makeText(mContext,"同一手机号最多绑定3个账号，请检查", Toast.LENGTH_LONG).show();
						}
						 else if (msg.equals("user_invaild"))
						{
							Toast.makeText(mContext,"账号无效", Toast.LENGTH_LONG).show();
						}
						 else if (msg.equals("password_fault"))
							{
								Toast.makeText(mContext,"密码错误", Toast.LENGTH_LONG).show();
							}
						 else if (msg.equals("already_bind"))
						 {
							 Toast.makeText(mContext,"不允许账号重复绑定", Toast.LENGTH_LONG).show();
						 }
						 else
						{
							Toast.makeText(mContext, "操作失败，请重试...", Toast.LENGTH_LONG).show();
						}	
					
					}
					
					
					
					
				} catch (JSONException e) {
					Log.d("BindPhone", "Server returns error msg");
					e.printStackTrace();
					
				}
				

			}

			@Override
			protected void onCancelled() {
				
			}

			@Override
			public Activity getOwnerActivity() {
				// Returns the LoginActivity captured by the view, which the bind-success branch
				// finishes.
				return ownerActivity;
			}
		};
		
		// The task starts before the waiting dialog is shown, and onPostExecute cancels that
		// dialog.
		bindPhoneAsyncTask.execute();
		activityMgr.showWaitingDialog();
	}	
	
	/**
	 * Returns the map's text form with every value equal to the MD5 of password replaced by
	 * ******. A null or empty password masks nothing. The loop edits a LinkedHashMap copy, so the
	 * caller's map keeps its values and the entry order is preserved.
	 */
	static String describeParams(Map<String, String> params, String password) {
		Map<String, String> copy = new LinkedHashMap<String, String>(params);
		for (Map.Entry<String, String> entry : copy.entrySet()) {
			if (password != null && !password.equals("") && Md5.md5Digest(password).equals(entry.getValue())) {
				entry.setValue("******");
			}
		}
		return copy.toString();
	}
	
	
	}

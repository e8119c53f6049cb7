/*
 * Builds the phone-binding screen shown inside the login activity: an account name and password
 * are prefilled from saved accounts, the user enters a phone number, asks for a verification code
 * and then submits it to bind the phone. doBindCodeRequest serves both steps, with action 0 for
 * the code request and action 1 for the confirm. Its async callback either starts a 55-second
 * resend countdown, driven by a Timer posting to the Handler, or finishes the binding. When
 * binding is mandatory, a finished binding then goes on to the real-name flow or reports login
 * success. A dropdown PopupWindow lists saved accounts merged from the database and local account
 * files. Its delete buttons stash the chosen account in static fields before opening
 * DeleteUserDialog, and the static deleteUser later removes that account using those fields.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.DeleteUserDialog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.AccountHelper.Local_Account;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.DBHelper.SDK_ACCOUNT;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.LoginSwitchManage;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneViewMain extends BaseView implements AdapterView.OnItemClickListener {
	/**
	 * Static so the static deleteUser can read and rewrite it; initView reassigns it on every
	 * construction, so it refers to the field of the most recently built view.
	 */
	private static EditText bind_user_name_input;
	private EditText bind_phone_input;
	private EditText bind_code_input;
	private static EditText bind_password;
	private int width;
	private RelativeLayout downImgLayout;
	private ImageView passImg;
	private Button acctDownIV;
	private TextView confirmBtn;
	private TextView cancleBtn;
	private Button eyeImg;
	String bind_acount = "";
	private Button SendMess;
	private DeleteUserDialog deleteDialog;
	public static String savepoint;
	/**
	 * Filled by a list row's delete button just before DeleteUserDialog opens; deleteUser matches
	 * rows and marks storage invalid by this name.
	 */
	public static String staticusername;
	public static String staticpassword;
	public static String staticdeleteusername;
	/**
	 * 1 when the pressed delete button belonged to row 1, otherwise 0; deleteUser uses it to
	 * choose which remaining row becomes the shown account.
	 */
	private static int currentpostion=0;
	Timer t;
	String BindUserName;
	String BindUserPassowrd;
	String ucode = "";
	Activity ownerActivity;
	SdkAsyncTask<String> bindPhoneAsyncTask = null;
	private ArrayList<Account> acctArray = new ArrayList<Account>();
	private ArrayList<SDK_ACCOUNT> db_valid_accts = new ArrayList<SDK_ACCOUNT>();
	ArrayList<Local_Account> local_valid_accts = new ArrayList<Local_Account>();
	private AccountShowAdatper  adapter = null;
	private PopupWindow popupWindow = null;
	private ListView popListView = null;
    /**
     * The most recently constructed instance, assigned in the constructor right after initView.
     */
    public static BindPhoneViewMain Viewtext;
	Context mContext;
	/**
	 * When true, the account fields stay locked, cancel clears the log map, and a successful bind
	 * continues to the real-name or finish path instead of popping this view.
	 */
	private boolean isMustBind;
	QdLoginResultObvifen loginResultSucc; //必须绑定手机并且进行实名时，保存传入过来的 QdLoginResultObvifen
	/**
	 * Receives one message per second from the countdown TimerTask, with msg.what holding the
	 * seconds left. For example, what=55 shows the retry text with 55. what=0 restores the send
	 * button, cancels the timer and, unless binding is mandatory, unlocks the account fields that
	 * the code request locked.
	 */
	Handler handler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what>0){
				SendMess.setText( String.format("请%02d秒后重试", msg.what));
				
			}else{
				SendMess.setText("重新获取");
				SendMess.setEnabled( true );
				// Cancelling here stops the task, so its counter is not sent below zero.
				t.cancel();
				if(!isMustBind){
					bind_user_name_input.setEnabled(true);
					bind_password.setEnabled(true);
				}
			}

		}
	};
	IActivityManager activityMgr;
	LayoutInflater inflater;
	DBHelper dbHelper;

	/**
	 * activityMgr is cast to LoginActivity, so it must be one or construction throws. initView
	 * must run before initAccount, because initAccount writes into the EditTexts that initView
	 * looks up.
	 */
	public BindPhoneViewMain(Context context, IActivityManager activityMgr, boolean mustBind, QdLoginResultObvifen result) {
		super(context, ResUtil.getLayoutId(context, "obvifen_bindphone_main"));
		if(mustBind)
			Toast.makeText(context, TipMessSingle.seven_in, Toast.LENGTH_LONG).show();
		mContext = context;
		isMustBind = mustBind;
		loginResultSucc = result;
        
		this.activityMgr = activityMgr;
		ownerActivity = (LoginActivity)this.activityMgr;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(mContext);

		initView();
	    Viewtext = this;
		savepoint = "0";
		// Failures while reading saved accounts are only printed, leaving the fields as initView
		// set them.
		try {
			initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses what to prefill by priority: the first valid database account, otherwise the last
	 * entry of the valid local-account list, otherwise the newest old-SDK account if it has both a
	 * name and a password.
	 */
	private void initAccount() {
		db_valid_accts = dbHelper.getAllValidAccounts();
		// 2. 读取旧版本的账号
		boolean has_local_valid_accounts = false;
		local_valid_accts = AccountHelper
		.getLocalAccountsAsArrayList(true);
		Local_Account temp = null;
		if (local_valid_accts.size() > 0) {
			has_local_valid_accounts = true;
		}
		// 2.2 读取旧版的最新一个账号文件
		Local_Account account = AccountHelper
		.getLastestLoginAccountFromOldSdk();

		if( db_valid_accts.size()>0 ){
			SDK_ACCOUNT acc = db_valid_accts.get(0);
			bind_user_name_input.setText( acc.user_name );
			bind_password.setText( acc.user_password );
		} else if (has_local_valid_accounts) {
			temp = local_valid_accts.get(local_valid_accts.size() - 1);
			bind_user_name_input.setText( temp.username );
			bind_password.setText( temp.password );
		} else if ((account.username == null || "".equals(account.username))
				|| (account.password == null || "".equals(account.password))) {
			// 3.1 未读取到账号，将EditText置空
			bind_user_name_input.setText("");
			bind_password.setText("");
		} else
		{
			//3.2只获得历史账号，则更改账号龄=ACCOUNT_VALID
			account.last_login_time = System.currentTimeMillis();
			account.isValid = AccountHelper.ACCOUNT_VALID;
			AccountHelper.updateLocalAccounts(account);
			bind_user_name_input.setText( account.username) ;
			bind_password.setText( account.password );
		}  
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.postInvalidate();  
		updateAccount();
		
	}
	/**
	 * Unlike initAccount, an account the user picked (LoginView.chooseCurrentUser, set in
	 * onItemClick) wins over stored accounts, and the old-SDK file is not consulted. If no source
	 * has an account, the fields are left unchanged.
	 */
	private void updateAccount(){
		db_valid_accts = dbHelper.getAllValidAccounts();
		  if(LoginView.chooseCurrentUser){
			bind_user_name_input.setText(CommMessage.getCurrentUserName());
			bind_password.setText(CommMessage.getCurrentPassword());	
		}else if( db_valid_accts.size()>0 ){
			SDK_ACCOUNT acc = db_valid_accts.get(0);
			bind_user_name_input.setText( acc.user_name );
			bind_password.setText( acc.user_password );
		}else{
			local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			Local_Account temp;
			if(local_valid_accts.size() > 0){
				temp = local_valid_accts.get(local_valid_accts.size() - 1);
				bind_user_name_input.setText( temp.username );
				bind_password.setText( temp.password);
			}
			
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	@SuppressWarnings("deprecation")
	private void initView() {
		bind_user_name_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_main_user"));
		bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_mobile_main"));
		bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_code_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_mess_main"));
		bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		bind_password = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_mobile_login_password_main"));
		bind_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		confirmBtn = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_confirm_main"));
		confirmBtn.setOnClickListener(this);
		cancleBtn = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_cancle_main"));
		cancleBtn.setOnClickListener(this);
		SendMess = (Button) findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_send_message_main"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		acctDownIV = (Button) findViewById( ResUtil.getId(mContext, "obvifen_login_down") );
		acctDownIV.setOnClickListener( this );
		downImgLayout = (RelativeLayout) findViewById(ResUtil.getId(mContext, "obvifen_login_down_container"));

		//密码小眼睛
		passImg = (ImageView)findViewById( ResUtil.getId(mContext, "obvifen_mobile_regist") );
		bind_password.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));
		eyeImg = (Button)findViewById(ResUtil.getId(mContext, "obvifen_bindmobile_eye_img"));
		eyeImg.setSelected(false);
		bind_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		// The button's selected state records whether the password is visible; each click swaps
		// the icon and the input type together so the two stay in step.
		eyeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(eyeImg.isSelected() == true){
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_off"));
					bind_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT  );
					return ;
				}
				eyeImg.setSelected(true);
				eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_on"));
				bind_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		});
		// In mandatory mode the account cannot be edited and comes from the first of all database
		// accounts, not only valid ones. setMessBind(true) set here is reset to false after a
		// successful bind.
		if(isMustBind){
			bind_user_name_input.setEnabled( false );
			bind_password.setEnabled( false );
			bind_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			if( DBHelper.getInstance(mContext).getAllAccounts().size()>0){
				bind_user_name_input.setText(DBHelper.getInstance(mContext).getAllAccounts().get(0).user_name);
				bind_password.setText( DBHelper.getInstance(mContext).getAllAccounts().get(0).user_password);	
			}

			((LoginActivity)ownerActivity).setMessBind(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Resource ids are resolved by name through ResUtil, so the clicked view is matched by
		// comparing ids at run time.
		int vid = v.getId();
		if (vid == ResUtil.getId(mContext, "obvifen_bindmobile_send_message_main")) {//发送验证码
			doBindCodeRequest(0);
		} else if (vid == ResUtil.getId(mContext, "obvifen_bindmobile_confirm_main")) {//确认绑定
			// The code field is read only for confirm; a code request leaves ucode as it was and
			// its parameter builder does not take it.
			ucode = bind_code_input.getText().toString().trim();
			doBindCodeRequest(1);
		}else if (vid == ResUtil.getId(mContext, "obvifen_bindmobile_cancle_main")) {//点击返回 
			if(isMustBind ){
				ObvifenBaseInfo.getInstance().clearLogMap();
				Toast.makeText(mContext, TipMessSingle.seven_cancle, Toast.LENGTH_LONG ).show();
			}
			// Cancel always pops this view; in mandatory mode it first clears the log map and
			// shows a notice.
			activityMgr.NewpopViewFromStack();
		}else if (vid == ResUtil.getId(mContext, "obvifen_login_down")) {
			// The list is rebuilt before each toggle so it reflects current storage. If the popup
			// is already open or no accounts exist, it is dismissed instead of shown.
			popupWindowInit();
			if(popupWindow.isShowing() || acctArray.size() == 0){
				popupWindow.dismiss();
				return;
			}
			popupWindowShow();
		}
	}

	/**
	 * Rebuilds acctArray from valid database accounts, then appends each valid local account whose
	 * name is not already in the database list. For example, database {a,b} and local {b,c} give
	 * a, b, c. The adapter, ListView and PopupWindow are created once and reused.
	 */
	private void popupWindowInit(){
		width = findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout")).getWidth();
		acctArray.clear();
		db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		boolean flag = false;
		// The arrow container is clickable when either source has at least one account.
		if( db_valid_accts.size()>0 ){
			flag = true;
			downImgLayout.setClickable(true);
			for(int index = 0; index < db_valid_accts.size(); index++){
				SDK_ACCOUNT obj = db_valid_accts.get(index);
				acctArray.add(new Account(obj.user_name, obj.user_password, 1));
			}
		}else{
			downImgLayout.setClickable(false);
		}
		if(local_valid_accts.size() > 0){
			downImgLayout.setClickable(true);
			for(int index = 0; index < local_valid_accts.size(); index++){
				Local_Account obj = local_valid_accts.get(index);
				int db_index;
				for (db_index = 0; db_index < db_valid_accts.size(); db_index++) {
					SDK_ACCOUNT db_obj = db_valid_accts.get(db_index);
					if (db_obj.user_name.equals(obj.username)) {
						break;
					}
				}
				// db_index reaching the list size means the inner loop found no database account
				// with this name.
				if (db_index == db_valid_accts.size()) {
					acctArray.add(new Account(obj.username, obj.password, 1));
				}

			}
		}else if(flag == false){
			downImgLayout.setClickable(false);
		}
		if(adapter == null){
			adapter = new AccountShowAdatper(acctArray);
		} else {
			adapter.setAdapterObj(acctArray);
		}
		if(popListView == null){
			popListView = new ListView(mContext);
		}
		popListView.setDivider(getResources().getDrawable( ResUtil.getDrawableId(mContext, "obvifen_img_line") ));
		popListView.setCacheColorHint(0xFFEFEEE8);
		popListView.setOnItemClickListener( this );
		popListView.setAdapter(adapter);

		if(popupWindow == null){
			// The width is taken from the username row only when the popup is first created; later
			// calls update this.width but not the existing popup.
			popupWindow = new PopupWindow(popListView, this.width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext,"obvifen_input_down")));
		// Restores the plain arrow icon that popupWindowShow switched to its selected form.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if( acctDownIV!=null )
					acctDownIV.setBackgroundResource( ResUtil.getDrawableId(mContext, "obvifen_arrow_down") );
			}
		} );
	}
	private void popupWindowShow(){
		View view = ( (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout")) );
		if( acctDownIV!=null )
			acctDownIV.setBackgroundResource( ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel") );
		// Anchors the list directly under the username row, raised by 2 pixels.
		popupWindow.showAsDropDown(view, 0, -2);
	}
	/**
	 * Validates in order: non-empty name, non-empty password, phone format per Checker, and a
	 * connected network. The first failure shows a toast and returns without sending any request.
	 * Action 0 builds request-code parameters; any other value builds confirm parameters including
	 * ucode. A null map aborts.
	 */
	public void doBindCodeRequest(int action){
		BindUserName = bind_user_name_input.getText().toString().trim();
		BindUserPassowrd = bind_password.getText().toString().trim();
		final String uphone = bind_phone_input.getText().toString().trim();
		if(BindUserName == null ||
				BindUserName.equals("")){
			Toast.makeText(mContext, TipMessSingle.three_usernil, Toast.LENGTH_LONG).show();
			return;
		} else if(BindUserPassowrd == null ||
				BindUserPassowrd.equals("")){
			Toast.makeText(mContext, TipMessSingle.three_passnil, Toast.LENGTH_LONG).show();
			return;
		}
		String mobile_format = Checker.checkPhoneNumber(uphone,mContext);//检查手机号
		if( !mobile_format.equals(Checker.IS_OK) ){
			Toast.makeText(mContext, TipMessSingle.three_mobilenil, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!NetworkImpl.isNetworkConnected( getContext() )){
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
		//		向服务器发送绑定手机请求		
		final Map<String,String> tempMap;
		if(action == 0){
			tempMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(getContext(), BindUserName, uphone, BindUserPassowrd, mac);
		} else {
			tempMap = ObvifenBaseInfo.getInstance().buildsendBindParamsMain(getContext(), BindUserName, uphone, BindUserPassowrd, mac, ucode);
		}
		if(tempMap == null){
			Toast.makeText(mContext, "传入参数有误...", 0).show();
			return;
		}
		final Map<String,String> regMap = tempMap;

		// The waiting dialog is shown after execute and dismissed first in onPostExecute, so every
		// outcome, including a JSON failure, closes it.
		bindPhoneAsyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				String rst = HttpReq.doBindPhoneMainRequest(regMap);
				return rst;
			}

			@Override
			protected void onPostExecute(String rst) {
				activityMgr.cancelWaitingDialog();
				if(rst == null){
					// A null result becomes an empty string so the log upload gets text; the next
					// check then reports it as a network error.
					rst = "";
				}
				if(QdSdkManager.open_log.equals("1")){
					QdUploadLogManager.Upload(BindPhoneViewMain.this.getContext(), BindPhoneViewNew.describeParams(regMap, BindUserPassowrd), rst, "fill_user");
				}
				if(rst == null || rst.equals("") ){
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}

				// Code 0 with message "bind_success" means the confirm step bound the phone. Code
				// 0 with any other message is the code-request reply, and message is itself parsed
				// as JSON to read msg_cn. A non-zero code shows the top-level msg_cn. A missing
				// key throws JSONException, which is only logged.
				try {
					JSONObject json = new JSONObject(rst);
					int code = json.getInt("code");
					String msg = json.getString("message").trim();
					Log.e("testSDKnew===", "returnMessage:" + msg);
					if(code==0) {
						if( msg.equals("bind_success") ) { //绑定成功
							Toast.makeText(mContext, TipMessSingle.three_success, Toast.LENGTH_LONG).show();
							((LoginActivity)ownerActivity).setMessBind(false);
							
							if(isMustBind){
							
							CommMessage.GetSelectsign(mContext, (LoginActivity)ownerActivity);
							//*进行实名*//
							
							if( LoginSwitchManage.getInstance().result_bind_equal_real){//实名 等于 绑定时，不调用实名流程，直接notify成功,finish；
								if(loginResultSucc != null)
									((LoginActivity)ownerActivity).notifyLoginSuccess(loginResultSucc);
								((LoginActivity)ownerActivity).finish();
							}else{
								//绑定成功之后 去做实名
								Map<String ,String> MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();	
								// The real-name step runs only when CommMessage.getHaveReal() is
								// true and login returned authentication data. authenticate "3"
								// pushes CCRealView and returns before finish. Any other value
								// starts RealCerterActivity, and then the login activity finishes.
								if(CommMessage.getHaveReal() && MessReal != null && !MessReal.isEmpty()){
									if(MessReal.get("authenticate").equals("3")){
										LoginSwitchManage.getInstance().CalculForSign(0, 1,"0",3, 1,0);
										activityMgr.pushViewToStack(
												new CCRealView(mContext,activityMgr) );
										return;
									}
									//启动新的防沉迷界面
									RealCerterActivity.start(mContext, null);
								}else{
									if(loginResultSucc != null)
										((LoginActivity)ownerActivity).notifyLoginSuccess(loginResultSucc);
								}
								((LoginActivity)ownerActivity).finish();
							}		
				        }else{
				        	// Outside mandatory mode a successful bind just returns to the
				        	// previous view.
				        	activityMgr.NewpopViewFromStack();
				        }
						} else {
							JSONObject msgjson = new JSONObject(msg);
							String msg_cn = msgjson.optString("msg_cn");
							
							if(msg_cn != null && !msg_cn.equals("")){
								Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
							} else{
								Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
							}
							// After a code is sent, the account fields and the send button stay
							// locked until the countdown ends; in mandatory mode the fields stay
							// locked afterwards too.
							bind_user_name_input.setEnabled( false );
							bind_password.setEnabled( false );
							SendMess.setEnabled( false );
							// t is replaced on each code request, and the Handler cancels
							// whichever timer is current when the count reaches zero.
							t = new Timer();
							TimerTask tt = new TimerTask() {
								// Sends 55, 54, down to 0, one second apart starting immediately,
								// so the button re-enables after about 55 seconds.
								int i = 55;
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = i--;
									handler.sendMessage( msg );
								}
							};
							t.schedule(tt, 0, 1000);
						}
					} else {
						String msg_cn = json.getString("msg_cn");
						Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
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
				return ownerActivity;
			}

		};
		bindPhoneAsyncTask.execute();
		activityMgr.showWaitingDialog();
	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Fills the fields and records the choice in LoginView.chooseCurrentUser and CommMessage,
		// so updateAccount keeps this account on the next attach.
		Account account = acctArray.get(position);
		String username = account.user_name;
		String passwd = account.user_password;
		bind_user_name_input.setText(username);
		bind_password.setText(passwd);
		LoginView.chooseCurrentUser = true;
		CommMessage.setCurrentUserName(username);
		CommMessage.setCurrentPassword(passwd);
		popupWindow.dismiss();
	}    
	/**
	 * One dropdown row; popupWindowInit creates every entry with is_valid 1.
	 */
	private class Account{
		Account(String user, String passwd, int isValid){
			user_name = user;
			is_valid = isValid;
			user_password = passwd;
		}
		String user_name; 
		String user_password;
		int is_valid;
	}
	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		TextView account;
		RelativeLayout delete;
	}
/**
 * Removes the first row named staticusername from acctArray, the same list the adapter shows. If
 * that account is in the name field, a replacement is chosen. With one row left after removal, the
 * fields and current-user state are cleared and the method returns early. Otherwise it shows row
 * 1, or row 0 when the deleted row was row 1. For example, deleting row 1 of a,b,c leaves a,c and
 * fills a.
 */
public static void deleteUser(BindPhoneViewMain ViewContext){


if(ViewContext != null && ViewContext.acctArray != null){

    // Carries the deleted name with valid flag 0 for AccountHelper.updateLocalAccounts.
    Local_Account accs = new Local_Account(staticusername, staticpassword, 0);
for (int i = 0; i < ViewContext.acctArray.size(); i++) {
	if (ViewContext.acctArray.get(i).user_name.equals(staticusername)) {
		ViewContext.acctArray.remove(i);
		break;
	}
}
   
if( bind_user_name_input.getText().toString().trim().
		equals(accs.username) ){
	
	if(!ViewContext.acctArray.isEmpty()){
	
		if( ViewContext.acctArray.size()==1){
			
			bind_user_name_input.setText("");
			bind_password.setText("");
			LoginView.editclear();
			ViewContext.dbHelper.setAccountInvalid(staticusername);

			AccountHelper.updateLocalAccounts(accs);
			ViewContext.popupWindow.dismiss();
			ViewContext.adapter.notifyDataSetChanged();
			CommMessage.setCurrentUserName("");
			CommMessage.setCurrentPassword("");
			return;
		}
		Account acc = ViewContext.acctArray.get(1);
    if(currentpostion==1){
	acc = ViewContext.acctArray.get(0);
    }
		String username = acc.user_name;
		String passString = acc.user_password;
		bind_user_name_input.setText( username );
		bind_password.setText( passString );
	}else{
		bind_user_name_input.setText("");
		bind_password.setText("");
	}
}
	
	// Common tail: the database and local records are marked for this name, the popup closes, the
	// list refreshes, and CommMessage takes whatever the fields now hold.
	ViewContext.dbHelper.setAccountInvalid(staticusername);

	AccountHelper.updateLocalAccounts(accs);
	ViewContext.popupWindow.dismiss();
	ViewContext.adapter.notifyDataSetChanged();
	CommMessage.setCurrentUserName(bind_user_name_input.getText().toString());
	CommMessage.setCurrentPassword(bind_password.getText().toString());
}


}
	
	/**
	 * Keeps a reference to the list passed in rather than a copy, so removals from acctArray in
	 * deleteUser appear after notifyDataSetChanged.
	 */
	public class AccountShowAdatper extends BaseAdapter {
		
		ArrayList<Account> array;
		public AccountShowAdatper(ArrayList<Account> data){
			array = data; 
		}
		public void setAdapterObj(ArrayList<Account> data) {
			array = data;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int index) {
			return array.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup arg2) {
			ViewHolder holder;
			final int pos = position;
			String curUser = array.get(position).user_name;
			if( contentView == null){
				contentView = inflater.inflate( ResUtil.getLayoutId(mContext, "obvifen_account_list_item"), null);
				holder = new ViewHolder();
				holder .account = (TextView)contentView.findViewById( ResUtil.getId(mContext, "obvifen_account_name") );
				holder.delete = (RelativeLayout)contentView.findViewById( ResUtil.getId(mContext, "obvifen_account_dele") );
				contentView.setTag(holder); 
			} else {
				holder = (ViewHolder)contentView.getTag();
			}
			
			holder.account.setText( curUser );
			// 将用户名和选中的位置放在tag中供删除使用
			final String userandpassPP = curUser+","+pos;
			
			holder.delete.setTag(userandpassPP);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(arg0!=null){
						
						String userpass = arg0.getTag().toString();
						
						String username= "";
						String password = "";
						String pointsave = "0";
						String[] sourceStrArray = userpass.split(",");
						for (int i = 0; i < sourceStrArray.length; i++) {
							if(i==0){
								username = sourceStrArray[i];
							}else if(i==1){
							  password = sourceStrArray[i];}
							else if(i==2){
								pointsave = sourceStrArray[i];
							}
						}
						BindPhoneViewMain.staticdeleteusername = username;
						BindPhoneViewMain.savepoint=pointsave;
						BindPhoneViewMain.staticusername = username;
						BindPhoneViewMain.staticpassword = password;
						Log.e("findpassbindadapter","findpassbindadapter="+BindPhoneViewMain.staticpassword);
					}
					deleteDialog = new DeleteUserDialog(
							(LoginActivity)activityMgr, 2);
					deleteDialog.show();
					// Records whether this was row 1, which deleteUser uses to pick row 0 as the
					// replacement instead of row 1.
					if(position == 1 ){
                        currentpostion=1;
					}else{
						currentpostion=0;
					}
				}
			});
			return contentView;
		}
	}
	
}

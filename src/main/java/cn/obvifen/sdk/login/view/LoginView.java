/*
 * Builds and runs the SDK's account login screen. It looks up its widgets by resource name and
 * fills in the username and password from saved accounts: the database, a local account store, an
 * older account store, or shared preferences. It may log in automatically while it is being
 * constructed. Login and quick registration each send their parameters on a background task. On
 * success the account is saved to both stores, and the flags that LoginSwitchManage computes
 * choose the next step: a phone-binding or real-name view, RealCerterActivity, or a success report
 * to the owning LoginActivity, which is then finished. A drop-down popup lists saved accounts
 * merged from both stores. A row's delete button puts that account into static fields, which the
 * static deleteUser reads later. Static fields hold the most recently built instance and its two
 * EditTexts, so each new instance replaces what other code reaches through them.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.config.Global;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.login.AutoLoginDialog;
import cn.obvifen.sdk.login.DeleteUserDialog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.Req;
import cn.obvifen.sdk.logresult.LoginVerifyResult;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.LoginSwitchManage;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;
import com.tencent.tmgp.bztxzhs.utils.VcodeUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends BaseView implements AdapterView.OnItemClickListener {
	/**
	 * Size constants for this view in dip; the height is the WRAP_CONTENT sentinel, not a real
	 * size.
	 */
	public static final int LOGIN_VIEW_WIDHT_IN_DIP=440;
	public static final int LOGIN_VIEW_HEIGHT_IN_DIP=-2;// LayoutParams.WRAP_CONTENT
	
	public static boolean auto_cancel=false;
	/**
	 * The constructor sets this to the most recently constructed instance, so static code can pass
	 * it to deleteUser.
	 */
	public static  LoginView Viewtext;
	/**
	 * startOneKeyLogin's background task writes the device-check response here as JSON text.
	 */
	public static String testmess="";
	/**
	 * This field and staticpassword hold the account a list row's delete button picked; deleteUser
	 * uses them to find, invalidate and clear that account.
	 */
	public static String staticusername;
	public static String staticpassword;
	/**
	 * Becomes true once the user picks a row in the account popup.
	 */
	public static  Boolean chooseCurrentUser=false;
	/**
	 * Adapter position, as text, of the account last picked for deletion; the constructor resets
	 * it to "0".
	 */
	public static String savepoint;
	/**
	 * Set to 1 when the delete button pressed was on row 1, otherwise 0; deleteUser uses it to
	 * choose which remaining account to show.
	 */
	private static int currentpostion=0;   
	public static String staticdeleteusername;
	AsyncTask<Integer,Integer,Integer> autoSyncTask;
	SdkAsyncTask<String> bbregisterTask;
	/**
	 * Held in fields so stopSyncTask can cancel the login and quick-register requests; the
	 * device-check task in bbregisterTask is not cancelled there.
	 */
	SdkAsyncTask<String> loginSyncTask;
	SdkAsyncTask<String> onekeySyncTask;
	AutoLoginDialog autoDialog;
	DeleteUserDialog deleteDialog;
	/**
	 * These three are created on the first drop-down click and then reused; popupWindowInit only
	 * refreshes their data.
	 */
	private PopupWindow popupWindow = null;
	private ListView popListView = null;
	private AccountShowAdatper adapter = null;
	/**
	 * Merged list of saved accounts shown in the popup; popupWindowInit rebuilds it on every
	 * click, and deleteUser removes entries from it.
	 */
	public ArrayList<Account> acctArray = new ArrayList<Account>(); //data&view : ues in accountAdapter, used to control views
	/**
	 * Snapshots of the two account stores, reloaded by updateAccount, initAccount and
	 * popupWindowInit.
	 */
	ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
	ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
	
	//controls in login view
	private ImageView logoImg, userImg, vcodeIconImg, passImg, vcodeImg;
	private Button acctDownIV,qqBtn,sinaBtn,eyeImg;
	private RelativeLayout  downPassword;
	/**
	 * Static so the static deleteUser and editclear can write to them; each constructor call
	 * rebinds them to the new layout's fields.
	 */
	public static EditText usernameEt;
	public static EditText passwordEt;
	private EditText vcodeEt;
	ImageView loginSubmitBt,onekeyBt;
	private ImageView loginlogo;
	Button regBt;
	//控件
	private RelativeLayout  contactInfoLayout, thirdPartyLayout;
	private LinearLayout   QdServiceEntrance;
	private TextView qqTv, hotlineTv;
	TextView contactTv1;
	LinearLayout contactTv1LL;
	TextView contactTv2, bindTv ;
	private TextView forgetpasswordnew;
	private TextView zhuceTv;
	
	private String vcodeStr = "";
	private RelativeLayout downImgLayout;
	/**
	 * Blocks a second quick registration while one is in progress; it is cleared when the flow
	 * hands off to a register view or when the quick-register response arrives.
	 */
	private boolean ingQuickRegister = false;
	/**
	 * Time of the last accepted login or quick-register tap. onClick ignores either button within
	 * 2000 ms of it, so the two buttons share one window.
	 */
	private long ts = 0;
	private ImageView RealBtn;
	private TextView mainbindphone;
	
	Context mContext;
	IActivityManager activityMgr;
	
	/**
	 * The same object as activityMgr, cast; the constructor throws ClassCastException if
	 * activityMgr is not a LoginActivity.
	 */
	private LoginActivity ownerActivity;
	
	/**
	 * Width of the user input row at the moment the popup is built; used as the popup width.
	 */
	private int width; // 控件宽度
	LayoutInflater inflater;
	DBHelper dbHelper ;

	public LoginView(Context context, IActivityManager activityMgr) {
		// Passes the layout id, resolved by name, to BaseView before any findViewById call below.
		super(context, ResUtil.getLayoutId(context, "obvifen_login_view"));
		Viewtext=this;
		this.mContext  = context;
		this.activityMgr = activityMgr;
		this.ownerActivity = (LoginActivity)activityMgr;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(getContext());
		mContext=context;
		// Clears the delete position left by an earlier instance, since savepoint is static.
		savepoint="0";
		// initView must run first, because initAccount writes to the EditTexts and the
		// quick-register button that initView looks up.
		initView();
		// Errors while reading saved accounts or starting auto-login are caught here so the view
		// is still built.
		try {
			initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 延时2秒上传登录日志
			 if(CommMessage.OpenLoginSwitch){
				 ownerActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Timer timer = new Timer(); 
				        TimerTask timerTask = new TimerTask() { 
				            @Override 
				            public void run() { 
				            	this.cancel();  
				                UploadLoginLog(); 
				            } 
				        }; 
				       timer.schedule(timerTask, 2000);
						
					}
					 
				 });

			 }
		// Runs after initAccount, so on the very first visit the saved preference credentials
		// overwrite whatever initAccount filled in.
		judgeIsFirst();
	}
	/*
	 * 首次进入登录界面时填入保存的帐号密码
	 * */private void judgeIsFirst(){
		SharedPreferences sp = mContext.getSharedPreferences("qdazzleinfo",Context.MODE_PRIVATE);
		boolean firstIn = sp.getBoolean("firstInLoginView", true);
		// firstInLoginView defaults to true and is committed as false after the first fill, so
		// later calls from updateAccount change nothing; missing keys fill in empty strings.
		if(firstIn){
			usernameEt.setText(sp.getString("plat_user_name", ""));
			passwordEt.setText(sp.getString("pwd", ""));
			sp.edit().putBoolean("firstInLoginView", false).commit();
			Log.e("loginviewjudgefirst", "loginviewjudgefirst:"+sp.getString("plat_user_name", ""));
		}
	 }
	 
	 /**
	  * Does nothing when offline or when LoginHeartParams returns null. Otherwise it posts the
	  * params on a new thread with a timeout argument of 10 and only logs the reply.
	  */
	 private void UploadLoginLog() {
		if (NetworkImpl.isNetworkConnected(mContext)) {
			final Map<String, String> params = ObvifenBaseInfo
					.getInstance().LoginHeartParams(mContext);
			if (params == null) {
				Log.e("loging log", "UploadLoginLog ====== 请求数据为空");
				return;
			} else {
				new Thread(new Runnable() {
					public void run() {
						String returndata = HttpReq.doRequestTimeout(
								"http://sdk.user.login-service.example/api/log.php",
								params, 10);
						Log.e("UploadLoginLog",
								"UploadLoginLog:" + returndata);

					}

				}).start();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() { 
		updateAccount();
		activityMgr.showTitleBar(false);
		activityMgr.showLogoBar(View.GONE);
		
		if(DevBase.DevEnv.LOGO == 0){      // off logo
			logoImg.setVisibility(View.GONE); // hide logo image
			if(DevBase.DevEnv.LOGO_BAR == 1){   // title
				activityMgr.showLogoBar(View.VISIBLE);
				activityMgr.showTitleBar(true);
			}else if(DevBase.DevEnv.LOGO_BAR == 0){  // logo bar
				activityMgr.showLogoBar(View.GONE);
				activityMgr.showTitleBar(false);
			}
		}else{                           // on logo
			logoImg.setVisibility(View.VISIBLE); // show logo image
		}
		
		// With QQ_LOGIN_ENABLE or SINA_LOGIN_ENABLE set, the third-party row replaces the contact
		// info block, and each button is shown only if its own flag is set.
		if(Global.QQ_LOGIN_ENABLE || Global.SINA_LOGIN_ENABLE){
			thirdPartyLayout.setVisibility(View.VISIBLE);
			contactTv1LL.setVisibility(View.GONE);
			contactTv2.setVisibility(View.VISIBLE);
			contactInfoLayout.setVisibility(View.GONE);
			
			if(Global.QQ_LOGIN_ENABLE){
				qqBtn.setVisibility(View.VISIBLE);
			}else{
				qqBtn.setVisibility(View.GONE);
			}
			if(Global.SINA_LOGIN_ENABLE){
				sinaBtn.setVisibility(View.VISIBLE);
			}else{
				sinaBtn.setVisibility(View.GONE);
			}
		}else {
			thirdPartyLayout.setVisibility(View.GONE);
			contactTv1LL.setVisibility(View.GONE);
			contactTv2.setVisibility(View.GONE);     
			contactInfoLayout.setVisibility(View.VISIBLE);
		}
		
		// Runs after the branches above, so in this orientation it hides both contact links
		// whatever those branches chose.
		if(DevBase.DevEnv.ORI == 1){ //横版
			contactTv1LL.setVisibility(View.GONE); //隐藏客服中心
			contactTv2.setVisibility(View.GONE);
		}


		postInvalidate();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activityMgr.showTitleBar(false);
		activityMgr.showLogoBar(View.VISIBLE);
		super.onDetachedFromWindow();
	}

	
	/**
	 * Finds every widget by resource name through ResUtil and wires its listeners. Most clickable
	 * controls go to this view's onClick, which dispatches on the view id; the eye toggle has its
	 * own listener.
	 */
	private void initView(){
		logoImg = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_logo_img"));
		loginlogo=(ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_logo_main"));
		if(!ObvifenBaseInfo.getInstance().logosign()){
			loginlogo.setVisibility(View.GONE);
		}
		userImg = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_user_img"));
		usernameEt = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_login_username_et"));	
		usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);	
        
		passImg = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_pass_img"));	
	    passwordEt = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_login_password_et"));
		passwordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));
		passwordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		eyeImg=(Button)findViewById(ResUtil.getId(mContext, "obvifen_login_eye_img"));
		eyeImg.setSelected(false);
		// The password starts masked. The eye button uses its selected state to remember which
		// input type is active and switches between the masked and visible types.
		passwordEt.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		eyeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(eyeImg.isSelected()){
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext
							, "obvifen_eye_off"));
					passwordEt.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext
							, "obvifen_eye_on"));
					passwordEt.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		
		contactInfoLayout = (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_login_info_layout"));	
		
		loginSubmitBt = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_submit_bt"));
		loginSubmitBt.setOnClickListener(this);
		//注册
		zhuceTv=(TextView)findViewById(ResUtil.getId(mContext, "new_user_zhuce"));
	    zhuceTv.setOnClickListener(this);
	    //忘记密码
	    forgetpasswordnew=(TextView)findViewById(ResUtil.getId(mContext, "find_main_password"));
	    forgetpasswordnew.setOnClickListener(this);
	    
	    QdServiceEntrance= (LinearLayout)findViewById(ResUtil.getId(mContext, "qdservice_entrance"));	
	    QdServiceEntrance.setOnClickListener(this);
	    // The in-app service entrance stays visible only when the service SDK reports status 1.
	    if(QdSdkManager.getInstance().serviceSDK.getStatus()!=1){
	    	QdServiceEntrance.setVisibility(View.GONE);
	    }
		
		   

		contactTv1LL = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_login_contactus_tv1_layout"));	    
		contactTv1 = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_login_contactus_tv1"));	
		contactTv1.setOnClickListener(this);
		contactTv2 = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_login_contactus_tv2"));
		contactTv2.setOnClickListener(this);
		
		thirdPartyLayout = (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_login_thirdparty_layout"));
		
		qqTv = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_login_qq_tv"));
		qqTv.setText("");
		hotlineTv = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_login_hotline_tv"));
		hotlineTv.setText("");
		// The QQ and hotline texts stay empty unless a non-empty value is configured. When one is,
		// every "x" in the resource template is replaced: a template "Service: x" with value "123"
		// becomes "Service: 123".
		String servQQ = SdkBaseInfo.getServQQ(mContext);
		String servTel = SdkBaseInfo.getServTel(mContext);
		if(servQQ!=null && !"".equals(servQQ)){
			qqTv.setText(ResourceUtil.getStringFromRes(
					getContext(), ResUtil.getStringId(mContext, "obvifen_qq") )
					.replace("x", servQQ));
		}
		if(servTel!=null && !"".equals(servTel)){
			hotlineTv.setText(ResourceUtil.getStringFromRes(
					getContext(), ResUtil.getStringId(mContext, "obvifen_hotline") )
					.replace("x", servTel));
		}
		onekeyBt = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_yijian_zhuce"));
		onekeyBt.setOnClickListener(this);
		downImgLayout = (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_login_down_container"));
		acctDownIV = (Button)findViewById(ResUtil.getId(mContext, "obvifen_login_down"));		
		acctDownIV.setOnClickListener(this);
		 
		qqBtn = (Button)findViewById(ResUtil.getId(mContext, "obvifen_qq_btn"));
		qqBtn.setOnClickListener(this);
		
		sinaBtn = (Button)findViewById(ResUtil.getId(mContext, "obvifen_sina_btn"));
        sinaBtn.setOnClickListener(this);
		vcodeImg = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_vcode_img"));
		vcodeImg.setOnClickListener(this);
		vcodeIconImg = (ImageView)findViewById(ResUtil.getId(mContext, "obvifen_login_vcode_icon_img"));
		vcodeEt = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_login_vcode_et"));
	    vcodeEt.setOnFocusChangeListener(new EtOnFocusChangeListener(vcodeIconImg));
	    vcodeEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		

		// The spinner stays hidden until a captcha fetch starts in getVocde.
		vcodePro = (ProgressBar)findViewById(ResUtil.getId(mContext, "obvifen_login_vcode_progress"));
		vcodePro.setVisibility(View.GONE); 
		
		mainbindphone=(TextView)findViewById(ResUtil.getId(mContext, "bind_phone_main_view"));
		mainbindphone.setOnClickListener(this);
		
		//实名制
		RealBtn=(ImageView)findViewById(ResUtil.getId(mContext, "real_main_btn"));
		RealBtn.setOnClickListener(this);
		

		
	}

	/**
	 * Fills in credentials by priority and never logs in. First choice is the first valid database
	 * account; otherwise the last entry of the local list. A non-empty current user in CommMessage
	 * then overrides both, and the one-time preference fill runs last.
	 */
	private void updateAccount(){
		db_valid_accts = dbHelper.getAllValidAccounts();
		if(db_valid_accts.size()>0){ //有本地帐号记录
			DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(0);
			usernameEt.setText(acc.user_name);  //设置默认显示帐号密码
			passwordEt.setText(acc.user_password);
		}else{ //检测Local_account 有无已注册帐号。
			local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			if(local_valid_accts.size()>0){
				AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size()-1);
				usernameEt.setText(temp.username);
				passwordEt.setText(temp.password);
			}
		}
		//当前选中的帐号优先显示
		if(!CommMessage.getCurrentUserName().equals("")){
			usernameEt.setText(CommMessage.getCurrentUserName());
			passwordEt.setText(CommMessage.getCurrentPassword());
		}
		
		judgeIsFirst();
	}

	/**
	 * Uses the same store priority as updateAccount, with two additions: it may start an
	 * auto-login, and when both stores are empty it moves an account from the older SDK store into
	 * the local store.
	 */
	private void initAccount(){
		db_valid_accts = dbHelper.getAllValidAccounts();
		//登录时优先检查本地数据库中获取的帐号，满足条件时自动登录
		if(db_valid_accts.size()>0){ //有本地帐号记录
			DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(0);
			usernameEt.setText(acc.user_name);  //设置默认显示帐号密码
			passwordEt.setText(acc.user_password);
			
			// Auto-login needs a non-blank stored name and password, no account switch in
			// progress, and permission from CommMessage; for example, a stored name "  " fails the
			// trim check and only fills the field.
			if(!"".equals(acc.user_name.trim()) && !LoginActivity.isChangingAccount && !"".equals(acc.user_password.trim()) && CommMessage.getcanAutoLogin()){
				startLogin();
			}
		}else{ //检测Local_account 有无已注册帐号。
			local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
			if(local_valid_accts.size()>0){
				AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size()-1);
				usernameEt.setText(temp.username);
				passwordEt.setText(temp.password);
			}else{ //检测旧版本SDk可用帐号；
				// An old account counts only when both its username and password are non-null and
				// non-empty. It is stamped with the current time and marked valid before it is
				// saved locally.
				AccountHelper.Local_Account old_acct = AccountHelper.getLastestLoginAccountFromOldSdk();
				if(old_acct.username!=null && !"".equals(old_acct.username)
						&& old_acct.password!=null && !"".equals(old_acct.password)){
					old_acct.last_login_time = System.currentTimeMillis();
					old_acct.isValid = AccountHelper.ACCOUNT_VALID;
					AccountHelper.updateLocalAccounts(old_acct);
					//set acct info
					usernameEt.setText(old_acct.username);
					passwordEt.setText(old_acct.password);
				}else{
					// 无可用帐号匹配
					usernameEt.setText("");
					passwordEt.setText("");
					//一键注册按钮请求焦点
					onekeyBt.setOnClickListener(this);
					onekeyBt.setFocusable(true);
					onekeyBt.setFocusableInTouchMode(true);
					onekeyBt.requestFocus();
					onekeyBt.requestFocusFromTouch();
				}
			}
		}
		
	}
	
	
	/**
	 * Checks the trimmed input, then runs the login request on a SdkAsyncTask while a waiting
	 * dialog is shown; onPostExecute parses the reply and chooses the next screen.
	 */
	private void startLogin(){
		String uname = usernameEt.getText().toString().trim();
		String upass = passwordEt.getText().toString().trim();
		
		// Each empty field stops the method before any network call, with its own toast; the
		// trimmed values are what is sent and later stored.
		if(uname == null || uname.equals("")) {
			Toast.makeText(mContext, TipMessSingle.one_usernil, Toast.LENGTH_LONG).show();
			return ;
		}
		if(upass == null || upass.equals("")) {
			Toast.makeText(mContext, TipMessSingle.one_passnil, Toast.LENGTH_LONG).show();
			return;
		}

	  	if(!NetworkImpl.isNetworkConnected(getContext())) {
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return ;
		}
		
		// The same builder serves login and quick registration; here it gets the entered
		// credentials and the "login" action, and a null result stops with a toast.
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(getContext(), uname, upass, "login");
		if(params == null){
			Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}

  		loginSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doRequestObvifen(params);
			}

			@Override
			protected void onPostExecute(String rst) {
				activityMgr.cancelWaitingDialog();

				// A null reply becomes "" so the optional log upload and the network-error check
				// below work on one value.
				if(rst == null){
					rst = "";
				}
				if(QdSdkManager.open_log.equals("1")){
					QdUploadLogManager.Upload(LoginView.this.getContext(), params.toString(), rst, "login");
				}

				if("".equals(rst)){
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
				}else{
					try{
						JSONObject json = new JSONObject(rst);
						// Code 0 means success; any other code shows the server's msg_cn text. On
						// success the message field is itself a JSON string holding uid, ticket,
						// time and the binding and real-name flags.
						int code = json.getInt("code");
						String msg = json.getString("message");
						if(code!=0){  //code!=0 login error
							String msg_cn = json.getString("msg_cn");
							Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
						}else {
							String user_id,bind_flag="";
							// An empty message on success returns here, leaving the screen open
							// with nothing saved.
							if(msg==null || msg.equals("")) return;
							JSONObject msgjson = new JSONObject(msg);

							user_id = msgjson.optString("uid");
							String token = msgjson.optString("ticket");
							String time = msgjson.optString("time");

							// 绑定手机与实名认证相关开关
							int need_bind_flag = msgjson.optInt("need_bind");
							int havebind=msgjson.optInt("bind_cellphone");
							String cmCert=msgjson.optString("cm");
					         CommMessage.setCmCert(cmCert);
					         int intauthenticate=msgjson.optInt("authenticate");
					         int canchange=msgjson.optInt("change_authenticate_table");
					         int bind_to_real=msgjson.optInt("pass_authenticate");
					         
					         LoginSwitchManage.getInstance().clearSwitch();
					         LoginSwitchManage.getInstance().CalculForSign(need_bind_flag, havebind, cmCert, intauthenticate, canchange,bind_to_real);
					         
					         // A failure to store auid is only logged; the login continues.
					         try{
					        	 CommMessage.SetApuId(msgjson.optString("auid"));
					         }catch(Exception ex){
					        	 Log.e("SdkApuid", "SdkApuid is null");
					        	 ex.printStackTrace();
					         }
							// The entered credentials are saved as a valid account in the local
							// store and either updated or inserted in the database, depending on
							// isAccountPresent.
							DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
							s_acct.auto_login = 1;
							s_acct.user_name = uname;
							s_acct.user_password = upass;
							s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
							s_acct.user_id = user_id;
							//update Local_account
							AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
							local_acct.username = uname;
							local_acct.password = upass;
							local_acct.isValid = AccountHelper.ACCOUNT_VALID;
							AccountHelper.updateLocalAccounts(local_acct);
							if(dbHelper.isAccountPresent(s_acct)){
								dbHelper.updateAccount(s_acct);
							}else{
								dbHelper.insertNewAccount(s_acct);
							}
							

							CommMessage.GetSwitchCode(mContext,ownerActivity);
							// bind_flag is still empty at this point; need_bind is passed as text.
							QdLoginResultObvifen loginResult = new QdLoginResultObvifen(user_id, uname, token,time,bind_flag,String.valueOf(need_bind_flag));
							// result_need_bind 1 opens the main binding view carrying loginResult,
							// and 2 opens CCBindPhoneView with the credentials. Any other value
							// goes to the real-name check: authenticate 0 finishes the login at
							// once; 3 opens binding or the real-name view depending on
							// result_already_bind; any other non-zero value closes the activity
							// and starts RealCerterActivity.
							if(LoginSwitchManage.getInstance().result_need_bind==1){
								// Any non-zero authenticate value records a pending real-name step
								// tagged "login", with the credentials kept for that step.
								if(LoginSwitchManage.getInstance().result_authenticate!=0){
									CommMessage.SetHaverReal(true);
									CommMessage.setRealType("login");
									ObvifenBaseInfo.getInstance().SetLoginAuMess(uname,upass,String.valueOf(LoginSwitchManage.getInstance().result_authenticate) );

								}
								activityMgr.pushViewToStack(new BindPhoneViewMain(mContext, activityMgr, true, loginResult));

							}else if(LoginSwitchManage.getInstance().result_need_bind==2){
								if(LoginSwitchManage.getInstance().result_authenticate!=0){
									CommMessage.SetHaverReal(true);
									CommMessage.setRealType("login");
									ObvifenBaseInfo.getInstance().SetLoginAuMess(uname,upass,String.valueOf(LoginSwitchManage.getInstance().result_authenticate) );

								}
								activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr, uname, upass));
							}else{
								
								CommMessage.GetSelectsign(mContext, ownerActivity);
								if(LoginSwitchManage.getInstance().result_authenticate != 0){
									CommMessage.SetHaverReal(true);
									CommMessage.setRealType("login");
									ObvifenBaseInfo.getInstance().SetLoginAuMess(uname,upass,String.valueOf(LoginSwitchManage.getInstance().result_authenticate) );
                                    if(LoginSwitchManage.getInstance().result_authenticate==3){
                                    	if(!LoginSwitchManage.getInstance().result_already_bind){
                                    		activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr, uname, upass));
                                       }else{
                                    	   activityMgr.pushViewToStack(new CCRealView(mContext, activityMgr));
                                       }
                                    }else{
                                    	ownerActivity.finish();
					    				RealCerterActivity.start(mContext,null);
                                    }
								}else{                      //登陆后不需要任何验证，登陆成功

								   // Success is reported before the activity finishes. The entered
								   // fields then become CommMessage's current user, so
								   // updateAccount shows them first on the next attach.
								   ownerActivity.notifyLoginSuccess(loginResult);
								   ownerActivity.finish();
								   CommMessage.setCurrentUserName(usernameEt.getText().toString());
								   CommMessage.setCurrentPassword(passwordEt.getText().toString());
								   Log.e("havalogin", "havalogin");
								}
							}
					
						} 
					}catch(JSONException e){
						e.printStackTrace();
					}
					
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
		// The waiting dialog is shown right after the task starts, and onPostExecute cancels it
		// when the reply arrives.
		loginSyncTask.execute();
		
		activityMgr.showWaitingDialog();
		
	}
		
	/*
	 * 启动快速注册
	 * */
	private void startOneKeyLogin(){
		 // Only one quick registration may run at a time. Register way "1" opens BBRegister at
		 // once; otherwise a device check on a background task decides the route.
		 if(ingQuickRegister){
			Toast.makeText(mContext, "已经在注册中，请稍等", Toast.LENGTH_LONG).show();
			return;
		 }  
		ingQuickRegister = true;
		// 注册方式为"1"时直接进入注册界面，否则先查询设备
		if(CommMessage.getRegisterWay().equals("1")){
			ingQuickRegister = false;
			activityMgr.pushViewToStack(new BBRegister(getContext(), activityMgr));
			return;
		}
         else{
        	 activityMgr.showWaitingDialog();
			  bbregisterTask = new SdkAsyncTask<String>() {
				@Override
				protected String doInBackground() {
					Map<String,String> regMap=ObvifenBaseInfo.getInstance().RegisterWparams(mContext);
					String data;
					// Missing params return "", which onPostExecute treats like any other result
					// that is not "0" and opens BBRegister.
					if(regMap==null){
						ingQuickRegister = false;
						Log.e("sdkll", "startOneKeyLogin 请求数据为空");
						return "";
					}else{
						String returndata = HttpReq.doRequestTimeout("http://sdk.user.login-service.example/api/check_device.php",
											regMap, 3);
	                    activityMgr.cancelWaitingDialog();
	    				try {
	    					JSONObject json = new JSONObject(returndata);
	    					testmess=json.toString();
	    					// status_code 1000 allows direct quick registration and stores way
	    					// "0". 1010 stores way "1", so later taps skip this check. Any other
	    					// code or an unparsable reply also gives "1", but the stored way is
	    					// left unchanged.
	    					int code = json.getInt("status_code");
	    					if(code==1000){
	    						Log.e("sdkll", "查询成功，不需强制绑定手机号");
		    				    CommMessage.setRegisterWay("0");
		    				    data = "0"; // 直接注册
	    					}else if(code==1010){
	    						Log.e("sdkll", "查询成功，需要强制绑定手机号");
		    				    CommMessage.setRegisterWay("1");
	    						data = "1";  // 强制绑定
	    					}else{
	    						String message = json.getString("msg_cn");
	    						Log.e("sdkll", "startOneKeyLogin message:" + message);
	    						data = "1";
	    					}
	    						
	    				} catch (JSONException e) {
	    					Log.e("sdkll", "getRegisterWW return string is:" + returndata);
	    					e.printStackTrace();
	    					data = "1";
	    				}
					}
					return data;
				}

				@Override
				protected void onPostExecute(String rst) {
					// Only "0" keeps ingQuickRegister set and moves on to the speed-register
					// request; startquickregister's onPostExecute clears the flag.
					if(rst.equals("0")){
						startquickregister();
					}else{
						ingQuickRegister = false;
						activityMgr.pushViewToStack(new BBRegister(mContext, activityMgr));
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
			bbregisterTask.execute();
		}
	}
	/**
	 * Asks the server to create an account, sending the speed_register action with empty
	 * credentials. The server returns a username and password, which are saved and routed like a
	 * normal login but tagged "register".
	 */
	private void startquickregister(){	
			    final Map<String, String> regMap = ObvifenBaseInfo.getInstance().buildParams(getContext(), "", "", "speed_register");
							// A null params map returns here without sending any request.
							if(regMap==null) return;
							
								onekeySyncTask = new SdkAsyncTask<String>() {
									@Override
									protected String doInBackground() {
										String rstCode = HttpReq.doRequestObvifen(regMap);
										return rstCode;
									}
					
									@Override
									protected void onPostExecute(String rst) {
										// The flag is cleared before anything else, so a failed or
										// malformed reply still lets the user try again.
										ingQuickRegister = false;
										if(rst == null){
											rst = "";
										}
										if(QdSdkManager.open_log.equals("1")){
											QdUploadLogManager.Upload(LoginView.this.getContext(), regMap.toString(), rst, "speed_register");
										}
										activityMgr.cancelWaitingDialog();
					
										String user_id, token, time,uname,upass;
										if(rst==null || rst.equals("")) {
											Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
											return;
										}
										try {
											JSONObject json = new JSONObject(rst);
											if(json!=null){
												int code = json.getInt("code");
												String msg = json.getString("message");
												if(code!=0) {
													String msg_cn = json.getString("msg_cn");
													Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
												}else {
													if(msg==null || msg.equals("")) return;
													JSONObject msgjson = new JSONObject(msg);
													if(msgjson!=null){
														CommMessage.getRegisterWW(mContext);
														user_id = msgjson.optString("uid");
														token = msgjson.optString("ticket");
														time = msgjson.optString("time");
														// The server-issued plat_user_name and pwd become
														// the new account's credentials; setYuanUP and
														// setAcctsInfo also receive them.
														uname=msgjson.optString("plat_user_name");
									                    upass=msgjson.optString("pwd");
									                    int need_bind_flag=msgjson.optInt("need_bind");
									                    
													         String cmCert=msgjson.optString("cm");
													         CommMessage.setCmCert(cmCert);
									                         int intauthenticate=msgjson.optInt("authenticate");
									                         ObvifenBaseInfo.getInstance().setYuanUP(uname,upass);
									                         int canchange=msgjson.optInt("change_authenticate_table");
													         int bind_to_real=msgjson.optInt("pass_authenticate");
													         LoginSwitchManage.getInstance().clearSwitch();
													         // The bound-phone value is fixed at 0 here, unlike
													         // login, which reads bind_cellphone from the reply.
													         LoginSwitchManage.getInstance().CalculForSign(need_bind_flag, 0, cmCert, intauthenticate, canchange,bind_to_real);
													         
													         try{
													        	 CommMessage.SetApuId(msgjson.optString("auid"));
													         }catch(Exception ex){
													        	 Log.e("SdkApuid", "SdkApuid is null");
													        	 ex.printStackTrace();
													         }

															DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
															s_acct.auto_login = 1;
															s_acct.user_name = uname;
															s_acct.user_password = upass;
															s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
															s_acct.user_id = user_id;
															//update Local_account
															AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
															local_acct.username = uname;
															local_acct.password = upass;
															local_acct.isValid = AccountHelper.ACCOUNT_VALID;
															AccountHelper.updateLocalAccounts(local_acct);
															ObvifenBaseInfo.setAcctsInfo(uname,user_id,upass);
															if(dbHelper.isAccountPresent(s_acct)){
																dbHelper.updateAccount(s_acct);
																
															}else{
																dbHelper.insertNewAccount(s_acct);
															}
															
															// A second local-store update passes a Local_Account
															// built with the current time.
															AccountHelper.Local_Account temp = new AccountHelper.Local_Account(uname,upass,
																	AccountHelper.ACCOUNT_VALID,System.currentTimeMillis());
															AccountHelper.updateLocalAccounts(temp);
													
															CommMessage.GetSwitchCode(mContext,ownerActivity);
															// The bind flag is "0" here, where login passes an
															// empty string.
															QdLoginResultObvifen loginResult = new QdLoginResultObvifen(user_id, uname, token,time,"0",String.valueOf(need_bind_flag));
					
															if(LoginSwitchManage.getInstance().result_need_bind==1){
																if(LoginSwitchManage.getInstance().result_authenticate!=0){
																	CommMessage.SetHaverReal(true);
																	CommMessage.setRealType("register");
																    ObvifenBaseInfo.getInstance().SetLoginAuMess(uname,upass,String.valueOf(LoginSwitchManage.getInstance().result_authenticate));

																}
																activityMgr.pushViewToStack(new BindPhoneViewMain(mContext, activityMgr, true, loginResult));
					
															}else if(LoginSwitchManage.getInstance().result_need_bind==2){
																if(LoginSwitchManage.getInstance().result_authenticate!=0){
																	CommMessage.SetHaverReal(true);
																	CommMessage.setRealType("register");
																    ObvifenBaseInfo.getInstance().SetLoginAuMess(uname,upass,String.valueOf(LoginSwitchManage.getInstance().result_authenticate));

																}
																activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr, uname, upass));

															}else{
																
																CommMessage.GetSelectsign(mContext, ownerActivity);
																if(LoginSwitchManage.getInstance().result_authenticate != 0){
																	CommMessage.SetHaverReal(true);
																	CommMessage.setRealType("register");
																
																	 ObvifenBaseInfo.getInstance().SetLoginAuMess(uname,upass,String.valueOf(LoginSwitchManage.getInstance().result_authenticate) );

																	 // Unlike login, authenticate 3 always opens
																	 // CCBindPhoneView here without checking
																	 // result_already_bind, and success does not set
																	 // CommMessage's current user.
																	 if(LoginSwitchManage.getInstance().result_authenticate==3){
																		activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr, uname, upass));
																	 }else{
																		 ownerActivity.finish();
																		 RealCerterActivity.start(mContext,null);
																	 }

																}else{                      //不需要任何验证，登陆成功
																	   ownerActivity.notifyLoginSuccess(loginResult);
																	   ownerActivity.finish();
																}
															}
															
													}
												}
											}
											
										} catch (JSONException e) {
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
								onekeySyncTask.execute();

	}

	@Override
	public void stopSyncTask(boolean stop){
		if(loginSyncTask != null){
			loginSyncTask.cancel(stop);
		}
		if(onekeySyncTask != null){
			onekeySyncTask.cancel(stop);
		}
	}
	
	@Override
	public void onClick(View v){
		int vid = v.getId();
		long cts = System.currentTimeMillis();
		
		if(vid == ResUtil.getId(mContext, "obvifen_login_submit_bt")){
			if(cts-ts>2000){
				ts = cts;
				startLogin();
			}
		}else if (vid == ResUtil.getId(mContext, "obvifen_yijian_zhuce")){
			if(cts - ts > 2000){
				ts = cts;
				startOneKeyLogin();
			}
           
		}else if(vid == ResUtil.getId(mContext, "new_user_zhuce")){
			activityMgr.pushViewToStack(new RegisterMobilePrev(getContext(),activityMgr));   //点击注册

			
		}else if(vid == ResUtil.getId(mContext, "obvifen_login_contactus_tv1")){
            //客服中心
			activityMgr.pushViewToStack(new CustomerServicesView(getContext(), ownerActivity));
			
		}else if(vid == ResUtil.getId(mContext, "obvifen_login_contactus_tv2")){
            //客服中心
			activityMgr.pushViewToStack(new CustomerServicesView(getContext(), ownerActivity));
			
			
		}else if(vid == ResUtil.getId(mContext, "obvifen_login_down")){
			
 				// The popup is rebuilt from both stores on every click. It is dismissed if it is
 				// already showing or the merged list is empty; otherwise it is shown.
 				popupWindowInit();
				if(popupWindow.isShowing() || acctArray.size() == 0){
					popupWindow.dismiss();
				}else {
					popupWindowShow();
				}
			
		}else if(vid == ResUtil.getId(mContext, "obvifen_login_vcode_img")){
			getVocde();
		}else if(vid==ResUtil.getId(mContext, "bind_phone_main_view")){                               //绑定手机界面
			// Opened from here with false and no login result, unlike the post-login route that
			// passes a result.
			activityMgr.pushViewToStack(new BindPhoneViewMain(getContext(), activityMgr, false, null));       //绑定手机View
		}else if(vid==ResUtil.getId(mContext, "find_main_password")){                          //忘记密码界面
		    activityMgr.pushViewToStack(new FindPassMain(getContext(),activityMgr));           //找回密码View
		}else if(vid==ResUtil.getId(mContext, "real_main_btn")){                               //实名认证界面
			activityMgr.pushViewToStack(new RealMainView(getContext(), activityMgr)); 
		}else if(vid == ResUtil.getId(mContext, "qdservice_entrance")){
			QdSdkManager.getInstance().serviceSDK.startChatPage(getContext());
		}
	}

	private ProgressBar vcodePro;

	/**
	 * Shows the spinner and fetches a captcha through Req on a SdkAsyncTask. Result code 0 with a
	 * non-empty vcode is decoded by VcodeUtil into a bitmap used as the image background. Other
	 * codes show an error toast, and a null result or empty vcode only hides the spinner.
	 */
	private void getVocde(){
		Logger.e("vcode img clicked");
		vcodePro.setVisibility(View.VISIBLE);
		SdkAsyncTask<LoginVerifyResult> vcode = new SdkAsyncTask<LoginVerifyResult>(){

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}

			@Override
			protected LoginVerifyResult doInBackground() {
				return Req.getInstance(mContext).doGetAccountVerify();
			}

			@Override
			protected void onPostExecute(LoginVerifyResult rst) {
				Logger.e("result is error");
				vcodePro.setVisibility(View.GONE);
				if(rst == null){return;}
				
				
				
				if(rst.resultCode == 0){
					if(rst.accVerifyRespResult.vcode == null || rst.accVerifyRespResult.vcode.equals("")){
						return;
					}
					Bitmap bmp = VcodeUtil.string2Bitmap(rst.accVerifyRespResult.vcode);

					vcodeImg.setBackgroundDrawable(new BitmapDrawable(bmp));
				}else{//error
					//show error
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
							ResUtil.getStringId(mContext, "obvifen_login_vcode_error")));
				}
			}

			@Override
			protected void onCancelled() {			
			}
			
		};
		vcode.execute();
		
	}
	
	/**
	 * Rebuilds acctArray from both stores: all valid database accounts first, then each local
	 * account whose username matches no database account. For example, database [a, b] and local
	 * [b, c] give [a, b, c]. The down arrow's container is clickable only when either store has
	 * accounts.
	 */
	private void popupWindowInit() {		
		// 设置popwindow宽度与usernamePassword的宽度一致
		width = findViewById(ResUtil
				.getId(mContext, "obvifen_login_user_layout")).getWidth();

		boolean db_display = false;
		acctArray.clear();
		db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		
		if (db_valid_accts.size() > 0) {
			db_display = true;
			downImgLayout.setClickable(true);
			for (int index = 0; index < db_valid_accts.size(); index++) {
				DBHelper.SDK_ACCOUNT obj = db_valid_accts
						.get(index);
				acctArray
						.add(new Account(obj.user_name, obj.user_password, 1));
			}
		}else downImgLayout.setClickable(false);
		
		if (local_valid_accts.size() > 0) {
			downImgLayout.setClickable(true);
			for (int index = 0; index < local_valid_accts.size(); index++) {
				AccountHelper.Local_Account obj = local_valid_accts
						.get(index);
				int db_index;
				// Linear search through the database list; db_index reaching the list size means
				// no name matched, so the local account is added.
				for (db_index = 0; db_index < db_valid_accts.size(); db_index++) {
					DBHelper.SDK_ACCOUNT db_obj = db_valid_accts.get(db_index);
					if (db_obj.user_name.equals(obj.username)) {
						break;
					}
				}
				if (db_index == db_valid_accts.size()) {
					acctArray.add(new Account(obj.username, obj.password, 1));
				}
			}
		}else if(!db_display) downImgLayout.setClickable(false);
		
		// The adapter, list view and popup are created once and reused; later calls only point the
		// adapter at the rebuilt acctArray.
		if(adapter == null){
			adapter = new AccountShowAdatper(acctArray);
		}else{
			adapter.setAdapterObj(acctArray);
		}

		if(popListView == null){
			popListView = new ListView(mContext);
		}
		popListView.setDivider(getResources().getDrawable(  
                ResUtil.getDrawableId(mContext, "obvifen_img_line"))); //列表（listview）的分割线
		popListView.setCacheColorHint(0xffefeee8);
		popListView.setOnItemClickListener(this);
		popListView.setAdapter(adapter);
		

		// 声明一个弹出框
		if(popupWindow == null){
			popupWindow = new PopupWindow(popListView, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		
		// 设置弹出窗口的focusable属性
		popupWindow.setFocusable(true);
		// 点击PopupWindow之外的地方，PopupWindow会消失
		popupWindow.setOutsideTouchable(true);
		// 背景图片
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "obvifen_input_down")));
		// Restores the plain arrow whenever the popup closes, whether by a row pick, an outside
		// touch or a deletion.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				if(acctDownIV != null){
					acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext,
							"obvifen_arrow_down"));
				}
			}			
		});
		
	}

	/**
	 * 弹出内容框
	 */

	public void popupWindowShow() {
		// Anchors the popup under the user input row, 2 px higher, and switches the arrow to its
		// selected drawable. popupWindowInit must have run first, because it creates popupWindow.
		View v = (RelativeLayout) findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout"));

		if (acctDownIV != null) {
			acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel"));
		}
		popupWindow.showAsDropDown(v, 0, -2);
	}

	
	/**
	 * Removes the account named in staticusername from the given view's list and marks it invalid
	 * in the database. It also writes a Local_Account built with 0 to the local store, then closes
	 * the popup and refreshes it. Nothing happens if the view or its list is null.
	 */
	public static void deleteUser(LoginView ViewContext) {
		if(ViewContext!=null&&ViewContext.acctArray!=null){
			Log.e("deleteuser", "deleteuser"+staticusername+",savepoint"+savepoint);
		    // Built before the removal and reused by both persist paths below.
		    AccountHelper.Local_Account accs = new AccountHelper.Local_Account(staticusername, staticpassword, 0);
		    for (int i = 0; i < ViewContext.acctArray.size(); i++) {
		    	// Removes only the first row with that name.
		    	if (ViewContext.acctArray.get(i).user_name.equals(staticusername)) {
		    		ViewContext.acctArray.remove(i);
		    		break;
		    	}
		    }
		    // An empty list clears the fields and then runs the shared persist steps below.
		    // Exactly one remaining account also clears the fields, but resets the current user to
		    // empty and returns early.
		    if (ViewContext.acctArray.isEmpty()) {
		    	usernameEt.setText("");
		    	passwordEt.setText("");
		    } else if (ViewContext.acctArray.size() == 1) {
		    	usernameEt.setText("");
		    	passwordEt.setText("");
		        
		        
		        ViewContext.dbHelper.setAccountInvalid(staticusername);
		        AccountHelper.updateLocalAccounts(accs);
		        // Assumes the popup and adapter exist, which they do after the first drop-down
		        // click.
		        ViewContext.popupWindow.dismiss();
		        ViewContext.adapter.notifyDataSetChanged();
		        CommMessage.setCurrentUserName("");
		        CommMessage.setCurrentPassword("");
		        return;
		      }else {
		    	  // With two or more left, row 1 is shown unless the deleted row was row 1, in
		    	  // which case row 0 is shown. For example, [a, b, c] minus a at row 0 leaves [b,
		    	  // c] and shows c; minus b at row 1 leaves [a, c] and shows a.
		    	  Account acc = ViewContext.acctArray.get(1);
		    	  if (currentpostion == 1) {
		    		  acc = ViewContext.acctArray.get(0);
		    	  }
		    	  String username = acc.user_name;
		    	  String password = acc.user_password;
		    	  usernameEt.setText(username);
		    	  passwordEt.setText(password);
		      }
		    
		      ViewContext.dbHelper.setAccountInvalid(staticusername);
		      AccountHelper.updateLocalAccounts(accs);
		      ViewContext.popupWindow.dismiss();
		      ViewContext.adapter.notifyDataSetChanged();
		      CommMessage.setCurrentUserName(usernameEt.getText().toString());
		      CommMessage.setCurrentPassword(passwordEt.getText().toString());
		}
	    
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Account account = (Account) this.acctArray.get(position);
		String username = account.user_name;
		String passwd = account.user_password;
		
		usernameEt.setText(username);
		passwordEt.setText(passwd);
		CommMessage.setCurrentUserName(username);
		CommMessage.setCurrentPassword(passwd);
		chooseCurrentUser = true;
		
		popupWindow.dismiss();
		
	}

	/**
	 * Clears the fields of the most recently built instance, since both EditTexts are static.
	 */
	public static void editclear(){
		usernameEt.setText("");
		passwordEt.setText("");
	}
	
	/**
	 * One popup row. popupWindowInit always builds it with is_valid 1.
	 */
	class Account {
		String user_name = "";
		String user_password = "";
	    int is_valid = 0;
	    
	    public Account(String user,String passwd, int isValid){
	    	user_name = user;
	    	user_password = passwd;
	    	is_valid = isValid;
	    }

	}

	/**
	 * Keeps a reference to the list it is given, not a copy, so edits to acctArray appear after
	 * notifyDataSetChanged.
	 */
	public class AccountShowAdatper extends BaseAdapter {
		ArrayList<Account> array = null;

		public AccountShowAdatper(ArrayList<Account> array) {
			this.array = array;
		}

		public void setAdapterObj(ArrayList<Account> array) {
			this.array = array;
		}

		public int getCount() {

			return this.array.size();

		}

		public Object getItem(int position) {

			return this.array.get(position);

		}

		public long getItemId(int position) {

			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int pos=position;
			String curUser = array.get(position).user_name;
			final String curPasswd = array.get(position).user_password;
			ViewHolder holder = null;
			
			if (convertView == null) {
				convertView = inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_account_list_item"), null);    //获得一个列表的view
				holder = new ViewHolder();
				holder.account = (TextView) convertView.findViewById(ResUtil.getId(mContext, "obvifen_account_name"));   //用户名
				holder.delete = (RelativeLayout) convertView.findViewById(ResUtil.getId(mContext, "obvifen_account_dele"));   //删除帧
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.account.setText(curUser);
			String userandpassPP=curUser+","+curPasswd+","+pos;
			holder.delete.setTag(userandpassPP);
			holder.delete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if(v!=null){
						String userpass=v.getTag().toString();
						String username="";
						String passowrd="";
						String pointsave="0";
						// Fields are taken by index from the comma split: 0 is the name, 1 the
						// password, 2 the position, and a missing field keeps its default;
						// "bob,pw,2" sets staticusername to "bob" and savepoint to "2".
						String[] sourceStrArray = userpass.split(",");
						for (int i = 0; i < sourceStrArray.length; i++) {
							if(i==0){
								username=sourceStrArray[i];
							}else if(i==1){
								passowrd=sourceStrArray[i];
							}else if(i==2){
								pointsave=sourceStrArray[i];
							}
						}
						staticdeleteusername=username;
						savepoint=pointsave;
						staticusername=username;
						staticpassword=passowrd;
						Log.e("deleteuserpointsave", "deleteuserpointsave"+savepoint);
					}

					Log.e("deleteuseradapter", "deleteuseradapter");
					// The dialog opens first; currentpostion then records whether this row's
					// position, captured when the row was bound, was 1.
					deleteDialog = new DeleteUserDialog((LoginActivity) activityMgr,0);
					deleteDialog.show();
					if(position==1){
						currentpostion=1;
					}else{
						currentpostion=0;
					}
				}

			});
			
			return convertView;
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	private class ViewHolder {

		TextView account;
		RelativeLayout delete;
	}

	

	
}

/*
 * Shows a password-reset form with user name, phone, verification code and new password, placed on
 * the login activity's view stack. The constructor sets up a countdown handler and helpers, then
 * initView binds the widgets and initAccount fills in the user name from stored accounts. The send
 * and confirm buttons both call doBindCodeRequest, which checks the input, runs
 * HttpReq.doResetPassword on an SdkAsyncTask and parses the JSON reply. A successful reset saves
 * the account and pops the view; any other code-0 reply starts a Timer whose ticks the handler
 * turns into countdown text. The account drop-down, its item clicks and the static deleteUser
 * share the current account through static fields.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its buttons, which register it with setOnClickListener(this),
 * and as the item-click listener for the account drop-down list.
 */
public class FindPassMain extends BaseView implements AdapterView.OnItemClickListener {
     /**
      * Name taken from the last delete click in the drop-down; written by the row listener and not
      * read anywhere in this class.
      */
     public static String  staticdeleteusername;
     /**
      * Points to the most recently constructed instance, a static handle that can be passed to
      * deleteUser.
      */
     public static FindPassMain Viewtext;
	 Context mContext;
	 Handler handler;
	IActivityManager activityMgr;
	 LayoutInflater inflater;
	 DBHelper dbHelper;
	 private LoginActivity ownerActivity;
	/**
	 * Static so that deleteUser and the handler can reach it; each new instance overwrites it in
	 * initView.
	 */
	private static EditText user_name_input;
	
	/**
	 * Account name parsed from a delete tag; deleteUser matches, removes and invalidates this
	 * name.
	 */
	public static String  staticusername;  
	/**
	 * Password of the account shown in the user name field; kept in step by initAccount,
	 * updateAccount, onItemClick and deleteUser.
	 */
	public static String  staticpassword="";  
  /**
   * Password copy that deleteUser passes to CommMessage as the current password after a removal.
   */
  private static  String  temppass;  
  private EditText new_password;
	private EditText phone_input;                              
	private EditText code_input;
	private Button SendMess;
	private TextView  confirmBtn;
	private TextView  cancleBtn;
	/**
	 * A new Timer is created on each successful code send and cancelled by the handler when the
	 * countdown reaches zero.
	 */
	Timer timer;  
	String bind_acount = "";
	/**
	 * Code typed by the user; it is read only on a confirm click, just before doBindCodeRequest(1)
	 * sends it.
	 */
	String ucode = "";
	SdkAsyncTask<String> bindPhoneAsyncTask = null;
	
	private RelativeLayout downImgLayout;
	private Button acctDownIV;   // 有多个账号下拉箭头标识按钮
	/**
	 * Merged account list that backs the drop-down; popupWindowInit rebuilds it and deleteUser
	 * removes entries from it.
	 */
	private ArrayList<Account> acctArray = new ArrayList<Account>();
	private ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts =  new ArrayList<DBHelper.SDK_ACCOUNT>();
	ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();
	private AccountShowAdatper adapter = null; 	   // 适配器
	private PopupWindow popupWindow = null; 
	private ListView popListView = null;
	private int width;
	private DeleteUserDialog deleteDialog;
	/**
	 * Set to 1 when delete is pressed on the second row and to 0 for any other row; deleteUser
	 * uses it to choose which remaining account to show.
	 */
	private static int currentpostion=0; 
	
	/**
	 * Drop-down entry; every Account this class creates has is_valid set to 1.
	 */
	private class Account {
		String user_name;   // 用户名
		String user_password;  // 密码
		int is_valid;           // 该账号是否有效
		public Account (String user, String passwd, int isValid) {
			user_name = user;
			user_password = passwd;
			is_valid = isValid;
		}
	}
    /**
     * Holds the third comma field of a delete tag, or "0" when the tag has fewer fields; the
     * constructor resets it to "0".
     */
    public static String savepoint;
	
	/**
	 * Holds a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private class ViewHolder{
		//声明布局中需要的各个控件
		TextView account;
		RelativeLayout delete;
	}
	
	/**
	 * setAdapterObj only swaps the backing list, and popupWindowInit sets the adapter on the
	 * ListView again afterwards.
	 */
	public class AccountShowAdatper extends BaseAdapter{
		ArrayList<Account> array;
		
		public AccountShowAdatper (ArrayList<Account> array) {
			this.array = array;
		}
		
		public void setAdapterObj (ArrayList<Account> array) {
			this.array = array;
		}
		
		
		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			final int pos = position;
			String curUser = array.get(position).user_name;
			if(convertView==null){
				//更新listview的item的布局文件
				convertView = inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_account_list_item"),  null);
				holder = new ViewHolder();
				holder.account = (TextView) convertView.findViewById(ResUtil.getId(mContext, "obvifen_account_name"));
				holder.delete = (RelativeLayout) convertView.findViewById(ResUtil.getId(mContext, "obvifen_account_dele"));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
		
			holder.account.setText(curUser);
			
			// The tag has the form "name,position", for example "user01,1" for the second row; the
			// delete listener splits it again on commas.
			String userandpassPP=curUser+","+pos;
 
			
			holder.delete.setTag(userandpassPP);
			holder.delete.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) 
			        {
			            if(v!=null)
			            {
						String userpass=v.getTag().toString();
						String username="", passowrd="", pointsave="0";
						// Field 0 goes to username, field 1 to passowrd (here the position text)
						// and field 2 to pointsave; a name that contains a comma shifts these
						// fields.
						String[] sourceStrArray = userpass.split(",");

						for (int i = 0; i < sourceStrArray.length; i++) {
							if(i==0)
								username=sourceStrArray[i];
								else
									if(i==1)
										passowrd=sourceStrArray[i];
									else if(i==2)
									{
										pointsave=sourceStrArray[i];
									}
						}
						// Stored in static fields so that the static deleteUser can see which
						// account is being removed.
						staticdeleteusername=username;
						savepoint=pointsave;
						staticusername=username;
						staticpassword=passowrd;
			            }
			        	// The cast requires activityMgr to be a LoginActivity; any other type
			        	// throws ClassCastException.
			        	deleteDialog = new DeleteUserDialog((LoginActivity)activityMgr, 1);
						deleteDialog.show();
						
						// Only position 1 sets currentpostion to 1; every other row sets it to 0.
						if(position==1)
							currentpostion=1;
						else
							currentpostion=0;
			        }
			  });
		
			return convertView;
		}
	}



	/**
	 * initView must run before initAccount, because initAccount writes into user_name_input. The
	 * cast on ownerActivity also requires activityMgr to be a LoginActivity.
	 */
	public FindPassMain(Context context, IActivityManager activityMgr)    
	{
		super(context, ResUtil.getLayoutId(context, "obvifen_find_password_main"));
		mContext = context;
		// new Handler() binds to the constructing thread's Looper, so ticks sent from the Timer
		// thread update the button on that thread. msg.what holds the seconds left: 42 shows the
		// countdown text with "42", and 0 re-enables the button, cancels the timer and unlocks the
		// user name.
		handler = new Handler()  
        {  
            @Override  
            public void handleMessage(Message msg)  
            {  
                super.handleMessage(msg);  
                if (msg.what > 0)  
                {  
                    SendMess.setText(String.format("请%02d秒后重试", msg.what));  
                }  
                else {  
                    SendMess.setText("重新获取");  
                    SendMess.setEnabled(true);  
                    timer.cancel();  
                    user_name_input.setEnabled(true);  
                }  
            }  
        };

        this.activityMgr = activityMgr;
        this.ownerActivity = (LoginActivity)activityMgr;
        
        inflater = LayoutInflater.from(getContext());
        dbHelper = DBHelper.getInstance(getContext());
        
        initView();
        savepoint="0";
        Viewtext=this;
        
        // Failures while loading stored accounts are only printed, so the view still opens,
        // possibly with an empty user name.
        try {
			initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * The fill order is the first valid DB account, then the last local account, then the latest
	 * login from the older store. An account from the older store is also timestamped, marked
	 * valid and saved to the local list so that later lookups find it. Its username is read
	 * directly, so that lookup must return an object.
	 */
	private void initAccount() {
    	db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		AccountHelper.Local_Account account = AccountHelper.getLastestLoginAccountFromOldSdk();
		if(db_valid_accts.size() > 0) {
			DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(0);
			user_name_input.setText(acc.user_name);
			staticpassword = acc.user_password;
		} else if (local_valid_accts.size() > 0) {
			AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size()-1);
			user_name_input.setText(temp.username);
			staticpassword = temp.password;
			
		} else if (account.username !=null && !"".equals(account.username)) {
			account.last_login_time = System.currentTimeMillis();
			account.isValid = AccountHelper.ACCOUNT_VALID;
			AccountHelper.updateLocalAccounts(account);
			
			user_name_input.setText(account.username);
			staticpassword = account.password;
						
		} else {
			user_name_input.setText("");
			staticpassword ="";
			
		}
    }
	/**
	 * The shown account is refreshed every time the view is attached, including when it comes back
	 * into view.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		super.postInvalidate();
		updateAccount();
    }
	
	/**
	 * If LoginView.chooseCurrentUser is set, the account picked earlier through CommMessage wins.
	 * Otherwise the DB-then-local order of initAccount applies, without the older-store step, and
	 * the field is left unchanged when both sources are empty.
	 */
	private void updateAccount() {

		db_valid_accts = dbHelper.getAllValidAccounts();
    		if(LoginView.chooseCurrentUser){
    			user_name_input.setText(CommMessage.getCurrentUserName());
    			staticpassword = CommMessage.getCurrentPassword();
    			temppass=CommMessage.getCurrentPassword();

    		} else {
    			if (db_valid_accts.size() > 0) {
    				DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(0);
    				user_name_input.setText(acc.user_name);
    				staticpassword = acc.user_password;
    				temppass=acc.user_password;
    			} else {
    				local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);

    				if (local_valid_accts.size() > 0) {
    					AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size()-1);
    					user_name_input.setText(temp.username);
        				staticpassword = temp.password;
        				temppass=temp.password;
    				}
    			}
    			
    		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
	}

	/**
	 * Views are resolved by resource name through ResUtil, so the layout must contain these ids or
	 * the calls below throw NullPointerException. IME_FLAG_NO_EXTRACT_UI keeps the full-screen
	 * landscape editor from covering the form.
	 */
	private void initView() {
		user_name_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_usser"));
		user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		phone_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_phone"));
		phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		code_input = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_mess"));
		code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		new_password = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_password"));
		new_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		confirmBtn = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_confirm"));
		confirmBtn.setOnClickListener(this);
		
		cancleBtn = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_cancle"));
		cancleBtn.setOnClickListener(this);
		
		SendMess = (Button) findViewById(ResUtil.getId(mContext, "obvifen_findpass_main_send_mess"));
		SendMess.setOnClickListener(this);
		SendMess.setClickable(true);
		
		acctDownIV = (Button)findViewById(ResUtil.getId(mContext, "obvifen_login_down"));
		acctDownIV.setOnClickListener(this);
		
		downImgLayout = (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_login_down_container"));
	}

	/**
	 * The clicked id is compared against ids that are resolved by name on every click.
	 */
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == ResUtil.getId(mContext, "obvifen_findpass_main_send_mess")){  
			doBindCodeRequest(0);
		} else if(vid == ResUtil.getId(mContext, "obvifen_findpass_main_confirm")){
			ucode = code_input.getText().toString().trim();
		    // The code is read only on confirm; a send request builds its parameters without it.
		    doBindCodeRequest(1);
		}else if(vid == ResUtil.getId(mContext, "obvifen_findpass_main_cancle")){
			activityMgr.NewpopViewFromStack();
		}else if(vid == ResUtil.getId(mContext, "obvifen_login_down")){
			//弹出选择账号登录空间
			popupWindowInit();
			
			// popupWindowInit runs first, so popupWindow exists here. A click dismisses the popup
			// when it is already showing or when there are no accounts.
			if(popupWindow.isShowing()||acctArray.size()==0){
				popupWindow.dismiss();
			}else{
				popupWindowShow();
			}
		}
	}	
	/**
	 * The arrow switches to its selected image, and the dismiss listener set in popupWindowInit
	 * restores it.
	 */
	private void popupWindowShow() {
		// 下拉菜单弹出的位置
		View view = (RelativeLayout) findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout"));
		
		if (acctDownIV != null) { 
			acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel"));
		}
		
		// Anchored below the user row and moved up by 2 pixels.
		popupWindow.showAsDropDown(view, 0, -2);
	}

	/**
	 * The list is built from all valid DB accounts first, then local accounts whose name is not
	 * among them. For example, DB [a,b] and local [b,c] give [a,b,c]. The width comes from the
	 * user row, which reports 0 if it has not been laid out yet.
	 */
	private void popupWindowInit() {
		width = (this.findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout"))).getWidth();
		acctArray.clear();
		db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
		boolean flag = false;
		if (db_valid_accts.size() > 0) {
			flag = true;
			downImgLayout.setClickable(true);
			for (int index = 0; index < db_valid_accts.size(); index ++) {
				DBHelper.SDK_ACCOUNT obj = db_valid_accts.get(index);
				acctArray.add(new Account(obj.user_name, obj.user_password, 1));		
			}
		}else {
			downImgLayout.setClickable(false);
		}
		if (local_valid_accts.size() > 0) {
			downImgLayout.setClickable(true);
			for (int index = 0; index < local_valid_accts.size(); index ++) {
				AccountHelper.Local_Account obj = local_valid_accts.get(index);
				int db_index;
				// Linear search: db_index ends equal to the size only when no DB account has this
				// name.
				for (db_index = 0; db_index < db_valid_accts.size(); db_index ++) {
					DBHelper.SDK_ACCOUNT db_obj = db_valid_accts.get(db_index);
					if (db_obj.user_name.equals(obj.username)) break;
				}
				if (db_index == db_valid_accts.size())
					acctArray.add(new Account(obj.username, obj.password, 1));
				
			}
			
		}else {
			if (!flag) {
				downImgLayout.setClickable(false);
			}
		}

		// The adapter, list view and popup are created once and reused on later openings, so the
		// popup keeps its first width.
		if (adapter == null) {
			adapter = new AccountShowAdatper(acctArray);
		} else {
			adapter.setAdapterObj(acctArray);
		}
		
		if (popListView == null) {
			popListView = new ListView(mContext);
		}
		popListView.setDivider(this.getResources().getDrawable(
				ResUtil.getDrawableId(mContext, "obvifen_img_line")));
		popListView.setCacheColorHint(0xffefeee8);
		popListView.setOnItemClickListener(this); 
		popListView.setAdapter(adapter);
		if (popupWindow == null) {
			// -2 is ViewGroup.LayoutParams.WRAP_CONTENT. The final true makes the popup focusable,
			// so it takes touches and the back key.
			popupWindow = new PopupWindow(popListView, width, -2, true);
		}
		popupWindow.setFocusable(true); // 菜单可获得焦点
		popupWindow.setOutsideTouchable(true); // 使外部可点击
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				ResUtil.getDrawableId(mContext, "obvifen_input_down"))); // 设置弹出背景

		// 设置监听菜单消失时处理事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (acctDownIV != null){
					acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext,
							"obvifen_arrow_down"));
				}
			}
		});
	}

	/**发送手机验证码(action=0),提交(action=1)*/
	public void doBindCodeRequest(final int action) {
		// Checks run in order: name, phone, new password (only for submit), then network. The
		// first one that fails shows a toast and nothing is sent.
		final String uname = user_name_input.getText().toString().trim();
		final String upassword = new_password.getText().toString().trim();
		final String uphone = phone_input.getText().toString().trim();
		if (uname == null || uname.equals("")) {  
			Toast.makeText(mContext, TipMessSingle.two_usernil, Toast.LENGTH_LONG).show();
		} else if (uphone == null || uphone.equals("")) {
			Toast.makeText(mContext, TipMessSingle.two_mobilenil, Toast.LENGTH_LONG).show();
		} else if (action == 1 && (upassword == null || upassword.equals(""))) {
			Toast.makeText(mContext, TipMessSingle.two_passnil, Toast.LENGTH_LONG).show();
		}else if(!NetworkImpl.isNetworkConnected(getContext()))
		{
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
		}
		 else {
			// Both requests carry the MAC address. Action 0 sends name and phone only; action 1
			// also sends the new password and ucode.
			String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
			final Map<String, String> regMap;
			if (action == 0) {
				regMap = ObvifenBaseInfo.getInstance().buildgetFindPassParamsMain(getContext(), uname, uphone, mac);
			} else {
				regMap = ObvifenBaseInfo.getInstance().buildSendPassParamsMain(getContext(), uname, uphone, upassword, mac, ucode);
			}
			// A null map ends the call with a short toast before any task is started.
			if (regMap == null) {
				Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// 调用http通讯
				bindPhoneAsyncTask = new SdkAsyncTask<String>() {
					@Override
					protected String doInBackground() {
						// Runs off the UI thread and returns the raw response text, or null.
						return HttpReq.doResetPassword(regMap);
					}

					@Override
					protected void onPostExecute(String rst) {
						// 解析结果
						activityMgr.cancelWaitingDialog();
						// The waiting dialog is closed first, so every outcome dismisses it. A
						// null result becomes "" so the log upload and the empty check can handle
						// it.
						if(rst==null)  rst="";
					 	// Request and response are uploaded only when QdSdkManager.open_log is
					 	// "1".
					 	if(QdSdkManager.open_log.equals("1"))
						{
							QdUploadLogManager.Upload(getContext(), regMap.toString(), rst, "fill_user");
							}
		
							if(rst!=null&&!rst.equals(""))
							{
							try {
								JSONObject json = new JSONObject(rst);
							    // The reply must contain an integer "code" and a string "message";
							    // a missing key throws JSONException, which is only logged and
							    // leaves the form unchanged.
							    int  code = json.getInt("code") ;
								String msg=json.getString("message").trim();
								// A code of 0 with message "reset_password_success" means the
								// reset succeeded; a code of 0 with any other message is treated
								// as a successful code send.
								if (code == 0) {
								  if(msg.equals("reset_password_success"))
								  {
									Toast.makeText(mContext, TipMessSingle.two_success, Toast.LENGTH_LONG).show();
									// 成功,记录帐号信息,并切换到登录界面
									DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
									// The existing DB row supplies user_id. The new password is
									// saved with auto_login 1 to the local list and to the DB
									// (updating the row if present, otherwise inserting one), then
									// the view is popped off the stack.
									DBHelper.SDK_ACCOUNT acct_tmp = dbHelper.getAccountByName(uname);
									s_acct.auto_login = 1;
									s_acct.user_name = uname;
									s_acct.user_password = upassword;
									s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
									s_acct.user_id = acct_tmp.user_id;
									AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
									local_acct.username = uname;
									local_acct.password = upassword;
									local_acct.isValid = AccountHelper.ACCOUNT_VALID;
									AccountHelper.updateLocalAccounts(local_acct);
									if (dbHelper.isAccountPresent(s_acct))	dbHelper.updateAccount(s_acct);
									else dbHelper.insertNewAccount(s_acct);
									activityMgr.NewpopViewFromStack();
								  }else
								  {
									// The message itself is parsed as JSON to get msg_cn; plain
									// text throws JSONException and skips the countdown below.
									String msg_cn=new JSONObject(msg).optString("msg_cn");
									if(msg_cn!=null&&!msg_cn.equals(""))
										Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
									  else {
											Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
										}
									  // The user name and send button stay locked while the code
									  // is pending, until the handler sees 0.
									  user_name_input.setEnabled(false);
					                  SendMess.setEnabled(false);
					                  timer = new Timer(); 
								        // The task fires at once and then every 1000 ms, sending
								        // 55, 54, and so on. The tick carrying 0 arrives about 55
								        // seconds later and makes the handler restore the button.
								        TimerTask task=new TimerTask(){  
		                                int i=55; // 倒计时秒数
		                                 public void run(){   
		                                   Message msg = new Message();  
		                                   msg.what =i--;     
		                                   handler.sendMessage(msg);    
		                                    }  
	                                    };
	                                   timer.schedule(task, 0, 1000);
								  }
										
								} else {
									// Error replies must contain msg_cn; without it, getString
									// throws and the error is only logged.
									String msg_cn = json.getString("msg_cn");
									Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								Log.d("BindPhone", "Server returns error msg");
								e.printStackTrace();
							}
						}	
							else{
								// 无返回结果
								Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
							}
							
					}

					@Override
					protected void onCancelled() {
					}

					@Override
					public Activity getOwnerActivity() {
						// Gives the task the LoginActivity that owns this view.
						return ownerActivity;
					}
				};
				
				bindPhoneAsyncTask.execute();
				// Shown after the task starts and closed in onPostExecute.
				activityMgr.showWaitingDialog();
			}
		}
	}


	/**
	 * Shows the chosen account and sets LoginView.chooseCurrentUser so that updateAccount keeps
	 * this choice on re-attach; CommMessage records it for other views.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取选择的账号名称和登录密码
		Account account = acctArray.get(position);
		String username = account.user_name;
		staticpassword = account.user_password;
		user_name_input.setText(username);
		temppass=account.user_password;
	
		LoginView.chooseCurrentUser = true;
		CommMessage.setCurrentUserName(username);
		CommMessage.setCurrentPassword(staticpassword);
		popupWindow.dismiss();
	}
    
    /**
     * Removes the first entry named staticusername, marks it invalid in the DB and saves it to the
     * local list with validity 0. It uses the static user_name_input, and it needs popupWindow and
     * adapter to exist, which means the drop-down must have been opened at least once.
     */
    public static   void deleteUser(   FindPassMain  ViewContext)
    {
    	if(ViewContext==null||ViewContext.acctArray==null)
    		return;
    	// Carries the deleted name and password with 0 as the validity value; updateLocalAccounts
    	// stores this entry below.
    	AccountHelper.Local_Account  accs=new AccountHelper.Local_Account(staticusername, staticpassword,0);
    	
    	  for (int i = 0; i < ViewContext.acctArray.size(); i++) {
    		  if (ViewContext.acctArray.get(i).user_name.equals(staticusername)) {
    			  ViewContext.acctArray.remove(i);
    			  break;
    		  }
    	  }
    	
    		CharSequence cs = user_name_input.getText();
    		// The shown account changes only when the deleted name is the one currently in the
    		// field.
    		if(cs.toString().trim().equals(accs.username))
    		{
    			if(!ViewContext.acctArray.isEmpty())
    			{
    				// If a single account remains, the field and the CommMessage account are
    				// cleared as well, and the method returns early.
    				if(ViewContext.acctArray.size()==1)
    				{
    					user_name_input.setText("");
    					temppass="";

    					LoginView.editclear();
    					ViewContext.dbHelper.setAccountInvalid(staticusername);//设置大数据库此帐号无效
    					AccountHelper.updateLocalAccounts(accs);
    					ViewContext.popupWindow.dismiss();
    					ViewContext.adapter.notifyDataSetChanged();
    					CommMessage.setCurrentUserName("");
    					CommMessage.setCurrentPassword("");
    					return;
    				}
    			   // With two or more accounts left, the second one is shown, or the first when
    			   // the deleted row was position 1. For example, deleting b at row 1 from [a,b,c]
    			   // leaves [a,c] and shows a; deleting a at row 0 leaves [b,c] and shows c.
    			   Account acc=ViewContext.acctArray.get(1);
    			   if(currentpostion==1)
    				   acc=ViewContext.acctArray.get(0);
    					
    				String username = acc.user_name;

    				staticpassword = acc.user_password;
    				
    				user_name_input.setText(username);
    				temppass=acc.user_password;
    					
    			}else{
    				
    				user_name_input.setText("");
    				staticpassword ="";
    				temppass="";
    				
    			}
    		}
    		
    		ViewContext.dbHelper.setAccountInvalid(staticusername);//设置大数据库此帐号无效
    		AccountHelper.updateLocalAccounts(accs);
    		ViewContext.popupWindow.dismiss();
    		ViewContext.adapter.notifyDataSetChanged();
    		// CommMessage takes whatever the field now shows, together with temppass, which may be
    		// empty.
    		CommMessage.setCurrentUserName(user_name_input.getText().toString());
    		CommMessage.setCurrentPassword(temppass);
    }

}

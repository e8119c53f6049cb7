/*
 * A password-change screen that collects a username, the old password, a new password and its
 * confirmation, checks them locally, then sends a change request in the background. On a success
 * code from the server it stores the new password in the local account list and the account
 * database. The constructor records the host manager and starting username, then initView wires
 * the widgets. onClick throttles the submit button and calls startModify, which builds the request
 * and runs an SdkAsyncTask whose onPostExecute handles the reply. Attaching and detaching show and
 * clear the host's title bar, and stopSyncTask cancels the pending task and dismisses the waiting
 * dialog.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.ManagementCenterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;

import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordView extends BaseView{
	private EditText usernameEt,oldPasswordEt,newPasswordEt,confPasswordEt;
	private Button modifyBt,cancelBt;
	private ImageView userImg,passOldImg,passNewImg,passConfImg,eyeImg;
	
	private IActivityManager activityMgr;
	DBHelper dbHelper;
	
	private String currentUsername = "";
	Context mContext;
	Activity ownerActivity = null;
	
	//whether the username can be changed
	boolean canChangeAccount = false;
	
	
	/**
	 * Holds the most recent request task so stopSyncTask can cancel it; each accepted submit
	 * replaces it.
	 */
	SdkAsyncTask<String> syncTask;
	//time of the last submit, used to filter repeated clicks
	private long ts = 0;
	public ModifyPasswordView(Context context, IActivityManager actMgr,String cUsername,boolean canChangeAcct) {
		super(context, ResUtil.getLayoutId(context, "obvifen_modify_password_view"));
		mContext = context;
		this.activityMgr = actMgr;
		// ownerActivity is set only when the manager is one of these two activities; otherwise it
		// stays null and getOwnerActivity returns null.
		if (actMgr instanceof LoginActivity) {
			ownerActivity = (LoginActivity) actMgr;
		} else if (actMgr instanceof ManagementCenterActivity) {
			ownerActivity = (ManagementCenterActivity) actMgr;
		}
		currentUsername = cUsername;
		canChangeAccount = canChangeAcct;
		// Fetched before initView and kept for the success path in onPostExecute.
		dbHelper = DBHelper.getInstance(getContext());
		initView();
	}
	private void initView(){
		userImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_user_img"));
		usernameEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_modify_username"));
		usernameEt.setText(currentUsername);
		usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// When the account is fixed, the field is disabled and its icon is kept selected so it
		// looks filled in.
		if(!canChangeAccount){
			usernameEt.setEnabled(false);
			userImg.setSelected(true);
		}
		
		passOldImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_pass1_img"));
		oldPasswordEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_modify_old_password_et"));
		oldPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passOldImg));
		oldPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		passNewImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_pass2_img"));
		newPasswordEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_modify_new_password_et"));
		newPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passNewImg));
		newPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// The eye toggle changes only the new-password field; the old and confirmation fields keep
		// their layout input type.
		eyeImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_eye_img"));
		eyeImg.setSelected(false);
		eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_off"));
		eyeImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The selected state tracks visibility: it starts false with the closed-eye image,
				// and each click flips the image and the input type together.
				if(eyeImg.isSelected()){
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_off"));
					newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_on"));
					newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		
		passConfImg = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_modify_pass3_img"));
		confPasswordEt = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_modify_confirm_password_et"));
		confPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passConfImg));
		confPasswordEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		modifyBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_modify_submit_bt"));
		// Both buttons share this view's onClick, which tells them apart by resource id.
		modifyBt.setOnClickListener(ModifyPasswordView.this);
		cancelBt = (Button) findViewById(ResUtil.getId(mContext, "obvifen_modify_cancel_bt"));
		cancelBt.setOnClickListener(ModifyPasswordView.this);
	}
	/**
	 * The title is set here and cleared in onDetachedFromWindow, so the host shows it only while
	 * this view is attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(0, 
				ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_modify_password_title")));
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}
	/**
	 * Checks run in this order: username, old password, new password, match, network. The first
	 * failure shows a toast and returns before any request; e.g. new "abc123" with confirm
	 * "abc124" passes both password checks but stops at the match test.
	 */
	private void startModify(){
		// Values are trimmed, so the trimmed new password is what gets sent and stored.
		String uname = usernameEt.getText().toString().trim();
		String oldpass = oldPasswordEt.getText().toString().trim();
		String newpass = newPasswordEt.getText().toString().trim();
		String confpass = confPasswordEt.getText().toString().trim();
		
		String user_rst = Checker.checkUsername(uname,getContext());
		if(!user_rst.equals(Checker.IS_OK)){
			activityMgr.showToastMsg(user_rst);
			return;
		}
		String pass_rst = Checker.checkPassword(oldpass,getContext());
		if(!pass_rst.equals(Checker.IS_OK)){
			activityMgr.showToastMsg(pass_rst);
			return;
		}
		pass_rst = Checker.checkPassword(newpass,getContext());
		if(!pass_rst.equals(Checker.IS_OK)){
			activityMgr.showToastMsg(pass_rst);
			return;
		}
		if(!newpass.equals(confpass)){
			activityMgr.showToastMsg(
					ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_password_match_error")));
			return;
		}
		if(!NetworkImpl.isNetworkConnected(getContext())){
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
			return;
		}

		final Map<String, String> regMap = 
				ObvifenBaseInfo.getInstance().buildModifyPwdParams(uname,oldpass,newpass,"change_pass");
		// A null parameter map aborts silently, before any waiting dialog is shown.
		if(regMap == null)
			return;

		syncTask = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				String rst = HttpReq.doRequestObvifen(regMap);
				return rst;
			}

			@Override
			protected void onPostExecute(String rst) {

				// The waiting dialog is dismissed first, whatever the outcome.
				activityMgr.cancelWaitingDialog();
				// A null reply becomes "" so the log upload gets a string and the branch below
				// treats it as a network error.
				if(rst == null ) {
					rst = "";
				}

				// Request and reply are uploaded only when the log flag is exactly "1".
				if(QdSdkManager.open_log.equals("1")){
					QdUploadLogManager.Upload(getContext(), regMap.toString(), rst, "change_pass");
				}
				if(!rst.equals("")) {
					try {
						JSONObject json = new JSONObject(rst);
						int code = json.getInt("code");
						String msg = json.getString("message");
						// Code 0 means success: the new record keeps the user_id of the stored row
						// with the same name and is marked for auto-login.
						if(code == 0) {
							DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
							DBHelper.SDK_ACCOUNT acct_tmp = dbHelper.getAccountByName(uname);
							s_acct.auto_login = 1;
							s_acct.user_name = uname;
							s_acct.user_password = newpass;
							s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
							s_acct.user_id = acct_tmp.user_id;
							AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();
							local_acct.username = uname;
							local_acct.password = newpass;
							local_acct.isValid = AccountHelper.ACCOUNT_VALID;
							// The in-memory account list is updated before the database row.
							AccountHelper.updateLocalAccounts(local_acct);
							//update
							
							if(dbHelper.isAccountPresent(s_acct)) {
								dbHelper.updateAccount(s_acct);
							} else
								dbHelper.insertNewAccount(s_acct);
							
							activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_modify_password_ok")));
							activityMgr.popViewFromStackWithUpdatedContent();
						} else {
							// Any nonzero code shows the server's message as a long toast.
							Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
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

		// The task starts before the waiting dialog is shown; onPostExecute or stopSyncTask
		// dismisses it.
		syncTask.execute();
		activityMgr.showWaitingDialog();

	}
	@Override
	public void stopSyncTask(boolean stop) {
		if(syncTask != null) {
			syncTask.cancel(stop);
		}
		activityMgr.cancelWaitingDialog();
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Submits within 2000 ms of the last accepted one are ignored, and ts moves only on
		// acceptance; e.g. accepted at 10000, a click at 11500 (gap 1500) is dropped and one at
		// 12001 is accepted. With ts at 0 the first click always passes.
		long cts = System.currentTimeMillis();
		if(vid == ResUtil.getId(mContext, "obvifen_modify_submit_bt")){
			if(cts - ts > 2000){
				ts = cts;
				startModify();
			}
		} else if(vid == ResUtil.getId(mContext, "obvifen_modify_cancel_bt")){
			// Cancel leaves the screen without sending anything.
			activityMgr.popViewFromStackWithUpdatedContent();
		}
	}
}

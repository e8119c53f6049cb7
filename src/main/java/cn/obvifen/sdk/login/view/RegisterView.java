/*
 * Collects a user name, password and confirmation, checks them locally, then sends a registration
 * request on a background task. The server's JSON reply becomes either a saved account plus a
 * login-success notice to the owning LoginActivity, or a toast. initView looks up every widget by
 * resource name through ResUtil. Clicks on the submit button, terms link and eye icon all go
 * through onClick. The activity manager it is given supplies the title bar, toasts, waiting dialog
 * and view stack, and the host calls stopSyncTask to cancel a request still in flight.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.AccountHelper.Local_Account;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.DBHelper.SDK_ACCOUNT;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterView extends BaseView {
	public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;
	public static final int REGISTER_VIEW_HEIGHT_IN_DIP = LayoutParams.WRAP_CONTENT;
	/**
	 * Static, so the show/hide state of the password is shared by every RegisterView instance and
	 * outlives any one of them; each tap on the eye icon flips it, and true goes with a masked
	 * field.
	 */
	private static boolean display_flag = true;
	String generatedAccount;
	/**
	 * Holds the running registration request so stopSyncTask can cancel it; it stays null until
	 * the first submit that passes every check.
	 */
	SdkAsyncTask<String> registerAsyncTask = null;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	private CheckBox obvifen_reg_cb;
	private Button reg_submit_btn;
	private TextView reg_protocal_txt;
	private LinearLayout obvifen_reg_terms_layout;
	private EditText reg_user_name_input, reg_passwd_input,
			reg_confirm_passwd_input;
	private ImageView userImg, passImg, cpassImg;
	Context mContext;
	private ImageView reg_img_display;
	IActivityManager activityMgr;
	private LoginActivity ownerActivity;
	DBHelper dbHelper;

	public RegisterView(Context context, IActivityManager activityMgr,
			int width, int height) {
		super(context, ResUtil.getLayoutId(context, "obvifen_register_view"));
		mContext = context;
		this.activityMgr = activityMgr;
		// The cast requires the manager to be a LoginActivity; any other implementation throws
		// ClassCastException here. ownerActivity later receives the login result and is returned
		// as the owner of the async task.
		this.ownerActivity = (LoginActivity) activityMgr;
		// Obtained once here and reused by the register callback to save the new account.
		dbHelper = DBHelper.getInstance(this.getContext());
		initView();
	}

	/**
	 * Shows the title bar with the registration title when the view enters the window;
	 * onDetachedFromWindow hides it and clears the text, so the next view starts from a hidden,
	 * empty title.
	 */
	protected void onAttachedToWindow() {
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil
				.getStringFromRes(getContext(), ResUtil.getStringId(mContext,
						"obvifen_reg_title")));
		super.onAttachedToWindow();
		postInvalidate();
	}

	protected void onDetachedFromWindow() {
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	private void initView() {

		reg_user_name_input = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_reg_user_input"));
		userImg = (ImageView) findViewById(ResUtil.getId(mContext,
				"obvifen_reg_img_usericon"));
		// Each input gets a focus listener tied to its own icon, and IME_FLAG_NO_EXTRACT_UI stops
		// the keyboard from replacing the form with a full-screen edit box in landscape.
		reg_user_name_input
				.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		reg_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		reg_passwd_input = (EditText) findViewById(ResUtil.getId(mContext,
				"obvifen_reg_passwd_input"));
		passImg = (ImageView) findViewById(ResUtil.getId(mContext,
				"obvifen_reg_pass_icon"));
		reg_passwd_input
				.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));
		reg_passwd_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		reg_confirm_passwd_input = (EditText) findViewById(ResUtil.getId(
				mContext, "obvifen_reg_cpasswd_input"));
		cpassImg = (ImageView) findViewById(ResUtil.getId(mContext,
				"obvifen_reg_cpass_icon"));
		reg_confirm_passwd_input
				.setOnFocusChangeListener(new EtOnFocusChangeListener(cpassImg));
		reg_confirm_passwd_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		obvifen_reg_terms_layout = (LinearLayout) findViewById(ResUtil.getId(
				mContext, "obvifen_reg_terms_layout"));

		// The terms row is shown only when a user agreement URL is configured; a null or empty URL
		// hides it, so the link that opens TermsView cannot be tapped.
		String userAgreementUrl = SdkBaseInfo.getUserAgreementUrl(mContext);
		if (userAgreementUrl == null || "".equals(userAgreementUrl)) {
			obvifen_reg_terms_layout.setVisibility(View.GONE);
		} else {
			obvifen_reg_terms_layout.setVisibility(View.VISIBLE);
		}

		reg_protocal_txt = (TextView) findViewById(ResUtil.getId(mContext,
				"obvifen_reg_txt_protocal"));
		reg_protocal_txt.setOnClickListener(this);
		reg_protocal_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		reg_submit_btn = (Button) this.findViewById(ResUtil.getId(mContext,
				"obvifen_reg_submit_bt"));
		reg_submit_btn.setOnClickListener(this);

		reg_img_display = (ImageView) this.findViewById(ResUtil.getId(mContext,
				"obvifen_reg_img_see"));
		reg_img_display.setOnClickListener(this);

		obvifen_reg_cb = (CheckBox) this.findViewById(ResUtil.getId(mContext,
				"obvifen_reg_cb_sele"));
		// The agreement checkbox gates submission: unchecking makes the submit button unclickable
		// and swaps in the disabled drawable, and checking restores clickability and the normal
		// drawable.
		obvifen_reg_cb
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onCheckedChanged(CompoundButton btnView,
							boolean isChecked) {
						if (isChecked) {
							reg_submit_btn.setClickable(true);
							reg_submit_btn
									.setBackgroundDrawable(getResources()
											.getDrawable(
													ResUtil
															.getDrawableId(
																	mContext,
																	"obvifen_login_bt_s")));
							// Setting a background drawable can apply that drawable's own padding,
							// so padding is zeroed after each swap to keep the button text where
							// it was.
							reg_submit_btn.setPadding(0, 0, 0, 0);
						} else {
							reg_submit_btn.setClickable(false);
							reg_submit_btn
									.setBackgroundDrawable(getResources()
											.getDrawable(
													ResUtil
															.getDrawableId(
																	mContext,
																	"obvifen_btn_res_no")));
							reg_submit_btn.setPadding(0, 0, 0, 0);
						}
					}
				});
	}

	/**
	 * Checks run in a fixed order: user name, then password, then the confirmation match, then
	 * network. The first failure stops with one toast, so each tap shows at most one message.
	 * Checker returns Checker.IS_OK on success and otherwise the text that is shown.
	 */
	private void startToRegister() {

		// All three fields are trimmed, so "  abc " is checked and sent as "abc".
		String uname = reg_user_name_input.getText().toString().trim();
		String upass = reg_passwd_input.getText().toString().trim();
		String cpass = reg_confirm_passwd_input.getText().toString().trim();

		String user_rst = Checker.checkUsername(uname, getContext());
		if (user_rst.equals(Checker.IS_OK)) {
			String pass_rst = Checker.checkPassword(upass, getContext());
			if (pass_rst.equals(Checker.IS_OK)) {
				if (cpass != null && upass.equals(cpass)) {
					// The network is checked only after the input checks pass, so input errors are
					// still reported while offline.
					if (!NetworkImpl.isNetworkConnected(getContext())) {// 判断网络可用
						activityMgr.showToastMsg(ResourceUtil
								.getStringFromRes(getContext(), ResUtil
										.getStringId(mContext,
												"obvifen_no_netwrok_connected")));
						return;
					}

					// buildParams turns the name, password and the "register" action into request
					// parameters; a null result ends here with a fixed toast and no request.
					final Map<String, String> regMap = ObvifenBaseInfo.getInstance().buildParams(getContext(), uname, upass, "register");
					if(regMap == null){
						Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
						return;
					}

					registerAsyncTask = new SdkAsyncTask<String>() {
						@Override
						protected String doInBackground() {
							// Runs off the main thread; a null return from doRequest is turned
							// into an empty reply by onPostExecute.
							return HttpReq.doRequest(regMap);
						}

						@Override
						protected void onPostExecute(String rst) {
							if (rst == null) {
								rst = "";
							}
							// When QdSdkManager.open_log is "1", the request parameters and the
							// raw reply are uploaded together under the "register" tag before
							// parsing.
							if (QdSdkManager.open_log.equals("1")) {
								QdUploadLogManager.Upload(getContext(), regMap.toString(), rst, "register");
							}
							
							// The waiting dialog is dismissed before parsing, so every outcome
							// below, including a JSON error, leaves it closed.
							activityMgr.cancelWaitingDialog();
							if (rst != null && !rst.equals("")) {
								
								try {
									JSONObject json = new JSONObject(rst);
									// The reply must be an object with an integer "code" and a
									// string "message"; a missing key throws JSONException, which
									// is only printed, so no toast appears.
									int code = json.getInt("code");
									String msg = json.getString("message");
									
									if(code == 0){
										if (msg != null && !msg.equals("")) {
											// On code 0 the message is itself a JSON string
											// carrying uid, ticket and time; optString yields ""
											// for any absent field instead of throwing.
											JSONObject msgjson = new JSONObject(msg);
											if (msgjson != null) {
												// 注册 成功
												String user_id = msgjson
														.optString("uid");
												String token = msgjson
														.optString("ticket");
												String time = msgjson
														.optString("time");
												// 将注册信息存入本地数据库
												SDK_ACCOUNT s_acct = new SDK_ACCOUNT();
												s_acct.auto_login = 1;
												s_acct.user_name = uname;
												s_acct.user_password = upass;
												s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
												s_acct.user_id = user_id;
												if (dbHelper
														.isAccountPresent(s_acct)) {
													dbHelper.updateAccount(s_acct);
												} else {
													dbHelper.insertNewAccount(s_acct);
												}
												
												//将账号信息保存到本地
												Local_Account local_acct = new Local_Account();
												local_acct.username = uname;
												local_acct.password = upass;
												local_acct.isValid = AccountHelper.ACCOUNT_VALID;
												AccountHelper.updateLocalAccounts(local_acct);
												
												AccountHelper.updateLocalAccounts(new Local_Account(
														uname, upass, 
														AccountHelper.ACCOUNT_VALID, System.currentTimeMillis()));
												
												// The uid, name, ticket and time are wrapped into
												// the result reported to the LoginActivity as a
												// login success.
												QdLoginResultObvifen loginResult = new QdLoginResultObvifen(user_id, uname, token, time, "0", "0");
												ownerActivity.notifyLoginSuccess(loginResult);
										}
									}
									}else if(code == -1){
										if (msg.equals("simple_plat_user_name")) {
											Toast.makeText(getContext(), "用户名已注册，请修改用户名重新注册...", Toast.LENGTH_LONG).show();
										}else{
											Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
										}
									}else{
										// Any code other than 0 or -1 gets a generic failure
										// toast.
										Toast.makeText(getContext(), "注册失败，请重试...", Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								// An empty reply, including one that was null, is reported as a
								// network error.
								activityMgr.showToastMsg(ResourceUtil
										.getStringFromRes(
												getContext(),
												ResUtil.getStringId(mContext,
														"obvifen_netwrok_error")));
							}
						}

						@Override
						public Activity getOwnerActivity() {
							return ownerActivity;
						}

						@Override
						protected void onCancelled() {

						}
					};

					// The task is started and the waiting dialog is then shown; onPostExecute
					// closes it when the reply arrives.
					registerAsyncTask.execute();
					activityMgr.showWaitingDialog();

				} else {
					// 两次输入的密码不匹配
					activityMgr.showToastMsg(ResourceUtil
							.getStringFromRes(
									getContext(),
									ResUtil.getStringId(mContext,
											"obvifen_password_match_error")));
				}
			} else {
				// 密码 不合法
				activityMgr.showToastMsg(pass_rst);
			}
		} else {
			// 用户名 不合法
			activityMgr.showToastMsg(user_rst);
		}
	}
	
	/**
	 * Time of the last click seen by onClick, used to drop rapid repeats.
	 */
	private long lastTime = 0l;

	@Override
	public void onClick(View v) {
		long nowTime = System.currentTimeMillis();
		// A click within 1500 ms of the previous one is dropped, and the drop still moves lastTime
		// forward: taps at 0, 1000 and 2000 ms act only once, and the next accepted tap is at 3500
		// ms or later.
		if(nowTime - lastTime < 1500){
			lastTime = nowTime;
			return;
		}
		lastTime = nowTime;
		
		int vid = v.getId();
		// Ids are resolved by name on each click, matching the lookups in initView; the terms link
		// pushes a fresh TermsView onto the manager's stack.
		if (vid == ResUtil.getId(mContext, "obvifen_reg_submit_bt")) {
			startToRegister();
		} else if (vid == ResUtil.getId(mContext, "obvifen_reg_txt_protocal")) {
			activityMgr.pushViewToStack(new TermsView(getContext(),
					activityMgr));
		} else if (vid == ResUtil.getId(mContext, "obvifen_reg_img_see")) {
			// With display_flag false the field switches to masked text and the eye-off icon;
			// otherwise it shows plain text and the eye-on icon. Only the password field changes;
			// the confirmation field is left as it is.
			if (display_flag == false) {
				display_flag = true;
				reg_img_display.setBackgroundDrawable(getResources()
						.getDrawable(
								ResUtil.getDrawableId(mContext,
										"obvifen_eye_off")));
				reg_passwd_input
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				display_flag = false;
				reg_img_display.setBackgroundDrawable(getResources()
						.getDrawable(
								ResUtil.getDrawableId(mContext,
										"obvifen_eye_on")));
				reg_passwd_input
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
		}
	}

	/**
	 * Cancels whichever tasks exist, and the null checks cover a view that never submitted; the
	 * stop flag is passed to cancel unchanged.
	 */
	@Override
	public void stopSyncTask(boolean stop) {
		if (registerAsyncTask != null)
			registerAsyncTask.cancel(stop);
		if (getAccountAsyncTask != null)
			getAccountAsyncTask.cancel(stop);
	}
}

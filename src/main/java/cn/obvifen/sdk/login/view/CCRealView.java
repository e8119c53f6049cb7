/*
 * Shows a real-name form (name and ID number) inside the login activity and sends it to the server
 * in two stages, then logs the user back in and closes the activity. Confirm runs
 * doBindCodeRequest, which checks the inputs and the network. While isFirstCommit is true it calls
 * checkoutRealSign; that pre-check may show a TeenagerConfirmDialog before calling
 * CommitPeopleMessae. Once a pre-check reply has code 1000, later confirms go straight to
 * CommitPeopleMessae. A successful commit runs doWhenPassRequest, which replays the stored login
 * credentials through StartLogin and finishes the activity; cancel and close either finish at once
 * when real-name is mandatory or log in with stored credentials first.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.RealView.TeenagerConfirmDialog;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.utils.HttpReq;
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
 * CC实名
 * */
public class CCRealView extends BaseView {

	private Button closebtn;

	/**
	 * Context used for resource id lookups, toasts and clipboard access throughout the view.
	 */
	Context mContext;
	/**
	 * Host manager, used here only to push the bind-phone view onto its stack.
	 */
	IActivityManager activityMgr;

	String bind_acount = "";
	String ucode = "";

	SdkAsyncTask<String> loginSyncTask = null;
	SdkAsyncTask<String> RealSyncTask = null;

	private TextView ok_btn;
	private TextView cancle_btn;
	private EditText real_people_name;
	private EditText real_people_sign;
	private EditText li_peoplename;
	private EditText li_peoplesign;
	/**
	 * Same object as activityMgr, cast in the constructor; the cast throws ClassCastException if
	 * the manager is not a LoginActivity.
	 */
	private LoginActivity ownerActivity;
	/**
	 * True until a pre-check reply carries code 1000; after that, confirm skips checkoutRealSign
	 * and commits directly.
	 */
	private boolean isFirstCommit = true;

	ClipboardManager clisign;
	
	private TextView replace_bind;
	
	public CCRealView(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context, "nomust_real_view"));
		mContext = context;
		this.activityMgr = activityMgr;
		ownerActivity = (LoginActivity) activityMgr;
		clisign = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Must run after super() has inflated the layout, because initView looks every widget up
		// with findViewById.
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
		real_people_name = (EditText) findViewById(ResUtil.getId(mContext,
				"cc_name_real_line"));
		real_people_name.setImeOptions(268435456);
		real_people_sign = (EditText) findViewById(ResUtil.getId(mContext,
				"cc_real_people_sign"));
		real_people_sign.setImeOptions(268435456);
		
		li_peoplename = (EditText) findViewById(ResUtil.getId(mContext,
				"cc_real_user_copy"));
		// Runs on every focus gain, not only the first, so each tap into this field shows the
		// toast and overwrites the clipboard again.
		li_peoplename.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG)
							.show();
					// Puts a fixed name string on the clipboard under the label "label"; nothing
					// typed by the user is copied.
					ClipData clipData = ClipData.newPlainText("label", "张三");
					clisign.setPrimaryClip(clipData);
				}
			}
		});

		li_peoplesign = (EditText) findViewById(ResUtil.getId(mContext,
				"cc_real_people_copy"));
		li_peoplesign.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG)
							.show();
					ClipData clipData = ClipData.newPlainText("label",
							"110101199001010000");
					clisign.setPrimaryClip(clipData);
				}
			}
		});

		ok_btn = (TextView) findViewById(ResUtil.getId(mContext,
				"cc_real_confirm"));
		// All clickable widgets share this view as listener; onClick tells them apart by resource
		// id.
		ok_btn.setOnClickListener(this);

		cancle_btn = (TextView) findViewById(ResUtil.getId(mContext,
				"cc_real_cancle"));
		cancle_btn.setOnClickListener(this);
		
		replace_bind=(TextView)findViewById(ResUtil.getId(mContext, "replace_to_mb"));
		replace_bind.setOnClickListener(this);
		// The switch-to-bind link stays visible only when the LoginSwitchManage flag is set;
		// otherwise it is removed from the layout.
		if(!LoginSwitchManage.getInstance().resule_change_to_bind)
		{
			replace_bind.setVisibility(View.GONE);
		}

		closebtn = (Button) findViewById(ResUtil.getId(mContext,
				"cancle_new_real_cc"));
		closebtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int vid = v.getId();

		if (vid == ResUtil.getId(mContext, "cc_real_confirm")) {
			doBindCodeRequest();

		}

		else if(vid==ResUtil.getId(mContext, "cc_real_cancle")){
			// Cancel clears the has-real flag before either branch, so it is cleared even when the
			// activity is simply finished.
			CommMessage.SetHaverReal(false);
			if(LoginSwitchManage.getInstance().result_must_ccreal)
			{
				Toast.makeText(mContext,
						TipMessSingle.nine_cancle,
						Toast.LENGTH_LONG).show();
				ownerActivity.finish();
			}
			else
			{
				Map<String, String> MessReal = ObvifenBaseInfo.getInstance()
						.GetLoginAuMess();
				if (MessReal != null) {
					String username=MessReal.get("plat_user_name");
					String password=MessReal.get("password");
					// These empty-value checks only warn; StartLogin is still called with a null
					// or empty username or password.
					if(username==null||username.equals(""))
					{
						Toast.makeText(mContext,
								TipMessSingle.nine_usernil,
								Toast.LENGTH_LONG).show();
					}
					if(password==null||password.equals(""))
					{
						Toast.makeText(mContext,
								TipMessSingle.nine_passnil,
								Toast.LENGTH_LONG).show();
					}
					// The map is cleared after username and password have been read into locals,
					// so the login below still gets them.
					ObvifenBaseInfo.getInstance().clearLogMap();
					StartLogin(username,
							password);
					ownerActivity.finish();
				}
				else
				{
					Toast.makeText(mContext, "信息为空",
							Toast.LENGTH_LONG).show();
					ObvifenBaseInfo.getInstance().clearLogMap();
					ownerActivity.finish();
				}
			}
		}
		
				
		else if (vid == ResUtil.getId(mContext, "replace_to_mb")) {
			// Opens the bind-phone view with the original credentials, layered over this view
			// instead of replacing it.
			String username=ObvifenBaseInfo.getInstance().getYuanpfusername();
			String password=ObvifenBaseInfo.getInstance().getYuanpassword();
			activityMgr.pushViewToStack(new CCBindPhoneView(mContext, activityMgr,username,password));
		}
		else if (vid == ResUtil.getId(mContext, "cancle_new_real_cc")) {
			
			// The close button repeats the cancel branch step for step.
			CommMessage.SetHaverReal(false);
			if(LoginSwitchManage.getInstance().result_must_ccreal)
			{
				Toast.makeText(mContext,
						TipMessSingle.nine_cancle,
						Toast.LENGTH_LONG).show();
				ownerActivity.finish();
			}
			else
			{
				Map<String, String> MessReal = ObvifenBaseInfo.getInstance()
						.GetLoginAuMess();
				if (MessReal != null) {
					String username=MessReal.get("plat_user_name");
					String password=MessReal.get("password");
					if(username==null||username.equals(""))
					{
						Toast.makeText(mContext,
								TipMessSingle.nine_usernil,
								Toast.LENGTH_LONG).show();
					}
					if(password==null||password.equals(""))
					{
						Toast.makeText(mContext,
								TipMessSingle.nine_passnil,
								Toast.LENGTH_LONG).show();
					}
					ObvifenBaseInfo.getInstance().clearLogMap();
					StartLogin(username,
							password);
					ownerActivity.finish();
				}
				else
				{
					Toast.makeText(mContext, "信息为空",
							Toast.LENGTH_LONG).show();
					ObvifenBaseInfo.getInstance().clearLogMap();
					ownerActivity.finish();
				}
			}
			
		}
		
		
	}

	/** 实名认证前置接口 */
	public void checkoutRealSign(final String username, final String password,
			final String peoplename, final String peoplesign, final String type) {
		// Builds the pre-check request; a null map means the inputs were rejected, and nothing is
		// sent.
		final Map<String, String> regMap = ObvifenBaseInfo.getInstance()
				.checkouRealParams(mContext, peoplename, peoplesign, username,
						password, type);
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}

		SdkAsyncTask<String> CheckoutAsync = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {

				return HttpReq.doRealRequest(regMap);
			}

			@Override
			protected void onPostExecute(String rst) {
				// Null is turned into "" so the single check below routes both null and empty
				// replies to the network-error toast.
				if (rst == null) {
					rst = "";
				}

				if (rst != null && !"".equals(rst)) {
					try {
						JSONObject json = new JSONObject(rst);
						// getInt throws if "code" is missing; the catch below only logs, so the
						// user then sees no message.
						int code = json.getInt("code");

						if (code == 1000) {

							String cmCert = json.optString("idcard_status");
							// Cleared on any code-1000 reply, even if the user later dismisses the
							// dialog without committing, so the next confirm commits directly.
							isFirstCommit = false;
							// Status "2" asks the user to confirm first: the negative button only
							// closes the dialog, the positive one closes it and commits. Any other
							// status commits at once.
							if (cmCert.equals("2")) {

								final TeenagerConfirmDialog.Builder builder = new TeenagerConfirmDialog.Builder(
										ownerActivity);

								builder.setNegativeButton(
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												arg0.dismiss();
											}
										});
								builder.setPositiveButton(
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												arg0.dismiss();
												CommitPeopleMessae(username,
														password, peoplename,
														peoplesign, type);
											}
										});
								// Shown through runOnUiThread, which runs it immediately when
								// already on the UI thread.
								ownerActivity.runOnUiThread(new Runnable() {
									public void run() {

										builder.create().show();
									}
								});
							} else {
								CommitPeopleMessae(username, password,
										peoplename, peoplesign, type);
							}
						} else {
							// On a non-1000 code the server's msg_cn is shown; if that key is
							// absent the JSONException is logged and nothing is shown.
							String msg_cn = json.getString("msg_cn");
							Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG)
									.show();
						}
					} catch (JSONException e) {
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,
							Toast.LENGTH_LONG).show();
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
		CheckoutAsync.execute();

	}

	/** 提交实名信息 */
	public void CommitPeopleMessae(final String username,
			final String password, final String peoplename,
			final String peoplesign, final String type) {
		// Built by getRealRequestMap rather than the pre-check builder, but sent through the same
		// HttpReq.doRealRequest call.
		final Map<String, String> regMap = ObvifenBaseInfo.getInstance()
				.getRealRequestMap(mContext, peoplename, peoplesign, username,
						password, type);
		if (regMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();

		} else {
			RealSyncTask = new SdkAsyncTask<String>() {
				@Override
				protected String doInBackground() {
					return HttpReq.doRealRequest(regMap);
				}

				@Override
				protected void onPostExecute(String rst) {
					Log.e("test", String.valueOf(rst));
					if (rst == null) {
						rst = "";
					}
					if (rst != null && !"".equals(rst)) {
						try {
							JSONObject json = new JSONObject(rst);
							int code = json.getInt("code");

							if (code == 1000) {
								Toast.makeText(mContext,
										TipMessSingle.nine_success,
										Toast.LENGTH_SHORT).show();
								// On success the has-real flag is cleared and the reply's "cm"
								// value is stored before the re-login in doWhenPassRequest.
								CommMessage.SetHaverReal(false);

								String cmcert = json.optString("cm");
								CommMessage.setCmCert(cmcert);
								doWhenPassRequest();
							} else {

								String msg_cn = json.getString("msg_cn");
								Toast.makeText(mContext, msg_cn,
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							Log.d("BindPhone",
									"registed phone returns error msg");
							e.printStackTrace();
						}

					} else {
						Toast.makeText(mContext, TipMessSingle.ten_networkerr,
								Toast.LENGTH_SHORT).show();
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
			RealSyncTask.execute();
		}
	}

	public void doBindCodeRequest() {

		// Inputs are trimmed, so a name or ID made only of spaces counts as empty.
		String peoplename = real_people_name.getText().toString().trim();
		String peoplesign = real_people_sign.getText().toString().trim();
		String resource = CommMessage.getRealType();
		// Checks run in order name, ID, network; the first failure shows its toast and stops, so
		// no request is made.
		if (peoplename == null || peoplename.equals("")) {

			Toast.makeText(mContext, TipMessSingle.nine_namenil,
					Toast.LENGTH_SHORT).show();
		} else {
			if (peoplesign == null || peoplesign.equals("")) {
				Toast.makeText(mContext, TipMessSingle.nine_numbernil,
						Toast.LENGTH_SHORT).show();
			} else {

				if (!NetworkImpl.isNetworkConnected(getContext())) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,
							Toast.LENGTH_SHORT).show();
				} else {

					String username = ObvifenBaseInfo.getInstance()
							.getYuanpfusername();
					String password = ObvifenBaseInfo.getInstance()
							.getYuanpassword();

					// Example: first confirm → checkoutRealSign; its reply has code 1000 with
					// status "1" → commit; a retry after a failed commit goes straight to
					// CommitPeopleMessae.
					if (isFirstCommit) {
						checkoutRealSign(username, password, peoplename,
								peoplesign, resource);
					} else {
						CommitPeopleMessae(username, password, peoplename,
								peoplesign, resource);
					}
				}
			}
		}
	}

	/** 提交姓名和身份证成功后的请求 */
	private void doWhenPassRequest() {

		// With no stored login map the activity is finished without logging in again.
		Map<String, String> MessReal = ObvifenBaseInfo.getInstance()
				.GetLoginAuMess();
		if (MessReal != null) {
			String username = MessReal.get("plat_user_name");
			String password = MessReal.get("password");

			CommMessage.SetOpenReal(false);
			ObvifenBaseInfo.getInstance().clearLogMap();
			StartLogin(username, password);
		}
		ownerActivity.finish();

	}

	/** 登录 */
	private void StartLogin(final String platformuid, final String pass) {

		// The open-real flag is reset first and set to true again only after a successful reply
		// with a non-empty message.
		CommMessage.SetOpenReal(false);

		final Map<String, String> params = ObvifenBaseInfo.getInstance()
				.buildParams(mContext, platformuid, pass,
						"login");

		if (params == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}

		loginSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doRequestObvifen(params);
			}

			@Override
			protected void onPostExecute(String rst) {
				if (rst == null) {
					rst = "";
				}

				if (rst != null && !"".equals(rst)) {
					try {
						JSONObject json = new JSONObject(rst);
						int code = json.getInt("code");
						String msg = json.getString("message");
						// This login call treats code 0 as success, unlike the real-name calls,
						// which expect 1000.
						if (0 == code) {

							CommMessage.GetSelectsign(mContext, ownerActivity);
							String need_bind_flag = "";

							if (msg != null && !msg.equals("")) {

								// The "message" field holds a JSON document as a string, so it is
								// parsed a second time to get uid, ticket, time and auid.
								JSONObject msgjson = new JSONObject(msg);
								if (msgjson != null) {
									String user_id = msgjson.optString("uid");
									String token = msgjson.optString("ticket");
									String time = msgjson.optString("time");

									CommMessage.SetOpenReal(true);

									try {
										String apuid = msgjson
												.optString("auid");
										/** 获取apuid */
										CommMessage.SetApuId(apuid);
									} catch (Exception ex) {
										Log.e("SdkApuid", "SdkApuid is null");
										ex.printStackTrace();
									}
									
									
									
									// Passes "0" and an empty need_bind_flag, since this path
									// never sets a bind flag.
									QdLoginResultObvifen loginResult = new QdLoginResultObvifen(
											user_id, platformuid, token, time,
											"0", need_bind_flag);
									LoginActivity
											.staticnotifyLoginSuccess(
													loginResult, mContext);

								}
							}
						} else {
							String msg_cn = json.getString("msg_cn");
							Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,
							Toast.LENGTH_SHORT).show();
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

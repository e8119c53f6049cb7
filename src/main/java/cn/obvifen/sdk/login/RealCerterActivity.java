/*
 * Shows a real-name form with a name field and an ID-number field, checks both locally, then sends
 * them to the server and, on success, resumes the flow that opened the form. start stores the
 * launching context and an optional callback in static fields, and every other method reads those,
 * so start must run first. The flow type held by CommMessage ('login', 'register' or 'charge')
 * decides which stored map supplies the account credentials and what happens after a success or a
 * cancel. That outcome is a replayed login, a resumed payment, or, when a callback is present,
 * code 13 with the stored cert. The first submit goes through checkoutRealSign, which may ask for
 * confirmation; later submits go straight to CommitPeopleMessae.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.RealView.TeenagerConfirmDialog;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealCerterActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Set only by start and used for resources, toasts and system services throughout; it is the
	 * launching context, not necessarily this activity.
	 */
	static Context mContext = null;
	/**
	 * When non-null the form runs in game mode: submit uses the stored game account, and both
	 * success and cancel report code 13 to it instead of resuming login or payment. Being static,
	 * it keeps its value until the next start call overwrites it.
	 */
	private static QdLoginCallbackObvifen callback = null;
	
	/**
	 * Sample fields: gaining focus copies a fixed sample value to the clipboard and shows a toast.
	 */
	private EditText LIusername;
	private EditText LIpeople;
	/**
	 * Fields the user actually fills in, holding the name and the ID number.
	 */
	private EditText EDusername;
	private EditText EDpeople;
	private TextView OkBtn;
	private TextView CancleBtn;
	ClipboardManager clisign;
	/**
	 * Each holds the most recent submit or replayed-login task and is replaced on every call.
	 */
	SdkAsyncTask<String> RealSyncTask = null;
    SdkAsyncTask<String> loginSyncTask = null;
    /**
     * Cleared after the first pre-check response with code 1000, so later confirms skip
     * checkoutRealSign and its dialog and call CommitPeopleMessae directly.
     */
    private boolean isFirstCommit = true;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and view ids are looked up by name through ResUtil against mContext, so mContext
		// must already be set by start.
		this.setContentView(ResUtil.getLayoutId(mContext,"obvifen_real_view"));
		clisign=(ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);  
		initView();
		// Touching outside the window does not close it; the form ends only through gotoBack.
		this.setFinishOnTouchOutside(false);
	}
	
	private void initView(){
		EDusername = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_real_line"));
		EDpeople = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_real_prople"));
		LIusername = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_real_user_readline"));
		// Focusing the sample fields copies their sample value to the clipboard
		LIusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
	    			Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();
	    			ClipData clipData=ClipData.newPlainText("label","张三"); 
	    			clisign.setPrimaryClip(clipData);
	    		}
			}
		});
		LIpeople = (EditText) findViewById(ResUtil.getId(mContext, "obvifen_real_people_readline"));
		LIpeople.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
	    			Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();
	    			ClipData clipData=ClipData.newPlainText("label","110101199001011237");
	    			clisign.setPrimaryClip(clipData);
	    		}
			}
		});
		OkBtn = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_real_confirm"));
		OkBtn.setOnClickListener(this);
		CancleBtn = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_real_cancle"));
		CancleBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click and compared with the clicked view.
		if (v.getId() == ResUtil.getId(mContext, "obvifen_real_confirm")) {
			startRealRequest();
		} else if (v.getId() == ResUtil.getId(mContext, "obvifen_real_cancle")) {
			// In game mode, cancel still reports code 13 with the currently stored cert value,
			// then closes.
			if(callback != null){
				String antisign = CommMessage.getCmCert();
				callback.callback(13, antisign, null);
				gotoBack();
			} else {
				String Realtype = CommMessage.getRealType();
				// Login and register cancels run the same steps, driven by the stored authenticate
				// flag: '1' drops the saved login data and closes, '2' replays the saved login
				// without verification, and any other value just closes.
				if (Realtype.equals("login")) {
					CommMessage.SetHaverReal(false);
					Map<String, String> MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
					if (MessReal == null) {
						Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
						ObvifenBaseInfo.getInstance().clearLogMap();
						gotoBack();
					} else {
						String autosign = MessReal.get("authenticate");
						// A missing flag becomes an empty string so it falls through to the plain
						// close branch.
						if (autosign == null) {
							autosign = "";
						}
						if(autosign.equals("1")){
							ObvifenBaseInfo.getInstance().clearLogMap();
							Toast.makeText(mContext, TipMessSingle.nine_cancle, Toast.LENGTH_LONG)
							.show();
							gotoBack();
						}else if(autosign.equals("2")){
							String username = MessReal.get("plat_user_name");
							String password = MessReal.get("password");
							if(username == null || username.equals("")){
								Toast.makeText(mContext, TipMessSingle.nine_usernil, Toast.LENGTH_LONG)
								.show();
							}
							if(password == null || password.equals("")){
								Toast.makeText(mContext, TipMessSingle.nine_passnil, Toast.LENGTH_LONG)
								.show();
							}
							// Flags and the saved map are cleared before the replay; StartLogin
							// works only from the credentials already copied into these locals.
							CommMessage.SetOpenReal(false);
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(username, password);
							gotoBack();
						}else{
							gotoBack();
						}
					}
				}else if(Realtype.equals("register")){
					CommMessage.SetHaverReal(false);
					Map<String, String> MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
					if (MessReal == null) {
						Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
						ObvifenBaseInfo.getInstance().clearLogMap();
						gotoBack();
					} else {
						String autosign = MessReal.get("authenticate");
						if (autosign == null) {
							autosign = "";
						}
						if(autosign.equals("1")){
							ObvifenBaseInfo.getInstance().clearLogMap();
							Toast.makeText(mContext, TipMessSingle.nine_cancle, Toast.LENGTH_LONG)
							.show();
							gotoBack();
						}else if(autosign.equals("2")){
							String username = MessReal.get("plat_user_name");
							String password = MessReal.get("password");
							if(username == null || username.equals("")){
								Toast.makeText(mContext, TipMessSingle.nine_usernil, Toast.LENGTH_LONG)
								.show();
							}
							if(password == null || password.equals("")){
								Toast.makeText(mContext, TipMessSingle.nine_passnil, Toast.LENGTH_LONG)
								.show();
							}
							CommMessage.SetOpenReal(false);
							ObvifenBaseInfo.getInstance().clearLogMap();
							StartLogin(username, password);
							gotoBack();
						}else{
							gotoBack();
						}
					}
				}else if(Realtype.equals("charge")){
					// Charge cancel: authenticate '1' resumes the pending payment with the stored
					// order fields, any other value shows a cancel toast and closes. With no
					// stored pay map the form stays open.
					Map<String, String> MessReal = ObvifenBaseInfo.getInstance()
							.GetPayAuMess();
					if (MessReal != null) {
						String authenticate = MessReal.get("authenticate");
						if(authenticate != null && authenticate.equals("1")){
							String propsId = MessReal.get("propsId");
							String gamename = MessReal.get("gamename");
							String money = MessReal.get("money");
							String title = MessReal.get("title");
							String item_desc = MessReal.get("item_desc");
							String ext = MessReal.get("ext");
							// money is stored as a string and parsed to an int, for example "600"
							// becomes 600.
							int intmoney = Integer.parseInt(money);
							QdSdkManager.getInstance().RealAfterPay(propsId, gamename, intmoney, title, item_desc, ext);
							gotoBack();
						}else{
							Toast.makeText(mContext, TipMessSingle.nine_cancle, Toast.LENGTH_LONG)
							.show();
							gotoBack();
						}
					}
				}else{
					gotoBack();
				}
			}
		}
	}
	/**
	 * Pre-check used only on the first submit. It sends the map from checkouRealParams and reads
	 * idcard_status: '2' opens a TeenagerConfirmDialog whose positive button calls
	 * CommitPeopleMessae, while any other status submits at once. A null map, an empty response, a
	 * code other than 1000 or unparsable JSON each end the attempt with a toast or log and leave
	 * the form open.
	 */
	public void checkoutRealSign(final String username, final String password, final String peoplename, final String peoplesign, final String type) {
		Map<String, String> checktempMap = ObvifenBaseInfo.getInstance().checkouRealParams(mContext, peoplename, peoplesign, username, password, type);
		if(checktempMap == null){
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
		}else{
			final Map<String, String> regMap = checktempMap;
			SdkAsyncTask<String> CheckoutAsync = new SdkAsyncTask<String>()  {
				@Override
				protected String doInBackground() {
					return HttpReq.doRealRequest(regMap);
				}
				@Override
				protected void onPostExecute(String rst) {
					// A null result is treated like an empty one and reported as a network error.
					if(rst == null){
						rst = "";
					}
					if (rst != null && !rst.equals("")) {
						try {
							JSONObject json = new JSONObject(rst);
							if (json.getInt("code") == 1000) {
								String cmCert = json.optString("idcard_status");
								// Set before the status branch, so even if the dialog is dismissed
								// with its negative button, the next confirm skips the pre-check.
								isFirstCommit = false;
								if (cmCert.equals("2")) {
									TeenagerConfirmDialog.Builder builder = new TeenagerConfirmDialog.Builder(RealCerterActivity.this);
									builder.setNegativeButton(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.setPositiveButton(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											CommitPeopleMessae(username, password, peoplename, peoplesign, type);
										}
									});
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											builder.create().show();
										}
									});
								} else {
									CommitPeopleMessae(username, password, peoplename, peoplesign, type);
								}
							} else {
								String msg_cn = json.getString("msg_cn");
								Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG)
								.show();
							}
						} catch (JSONException e) {
							Log.d("BindPhone", "registed phone returns error msg");
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
						.show();
					}
				}
				@Override
				protected void onCancelled() {
				}
				@Override
				public Activity getOwnerActivity() {
					return RealCerterActivity.this;
				}
			};
			CheckoutAsync.execute();
		}
	}
	/**
	 * Sends the full submission built by getRealRequestMap. On code 1000 it shows success, clears
	 * the pending-real flag, stores the returned cm value as the cert and hands off to
	 * doWhenPassRequest. Any other code shows msg_cn and keeps the form open for another try.
	 */
	public void CommitPeopleMessae(final String username, final String password,
			final String peoplename, final String peoplesign, final String type) {
		Map<String, String> tempMap = ObvifenBaseInfo.getInstance().getRealRequestMap(mContext, peoplename, peoplesign, username, password, type);
		if(tempMap == null){
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
		}else{
			final Map<String, String> regMap = tempMap;
			RealSyncTask = new SdkAsyncTask<String>()  {
			@Override
				protected String doInBackground() {
					return HttpReq.doRealRequest(regMap);
				}
				@Override
				protected void onPostExecute(String rst) {
					Log.e("test", String.valueOf(rst));
					if(rst == null){
						rst = "";
					}
					if (rst != null && !rst.equals("")) {
						try {
							JSONObject json = new JSONObject(rst);
							if (json.getInt("code") == 1000) {
								Toast.makeText(mContext, TipMessSingle.nine_success, Toast.LENGTH_SHORT)
								.show();
								CommMessage.SetHaverReal(false);
								// optString yields an empty string when cm is absent, so the
								// stored cert is replaced in either case.
								CommMessage.setCmCert(json.optString("cm"));
								doWhenPassRequest();
							} else {
								String msg_cn = json.getString("msg_cn");
								Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG)
								.show();
					        }
				        } catch(JSONException e1) {
				        	Log.d("BindPhone", "registed phone returns error msg");
				        	e1.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
						.show();
					}
				}
				@Override
				protected void onCancelled() {
				}
				@Override
				public Activity getOwnerActivity() {
					return RealCerterActivity.this;
				}
			};
			RealSyncTask.execute();
		}
	}
	/**
	 * Reads and trims both inputs, then picks the credentials by flow type: the login map for
	 * login and register, the pay map for charge, and the stored game account in callback mode.
	 * Missing credentials or no network connection stop the submit with a toast before any request
	 * is made.
	 */
	public void startRealRequest() {
		String RealUsername = EDusername.getText().toString().trim();
		String RealPeopleSign = EDpeople.getText().toString().trim();
		boolean isuserok = false;
		boolean ispeook = false;
		String username = "";
		String password = "";
		String resource = CommMessage.getRealType();
		// A callback overrides whatever flow type CommMessage holds.
		if (callback != null) {
			resource = "gameReal";
		}
		isuserok = Checker.checkPUsername(RealUsername);
		ispeook = Checker.checkPPeopleSign(RealPeopleSign);
		// The name is checked before the ID number, so only the first failure is reported.
		if (!isuserok) {
			Toast.makeText(mContext, TipMessSingle.nine_namenil, Toast.LENGTH_LONG)
		    .show();
		} else if (!ispeook) {
			Toast.makeText(mContext, TipMessSingle.nine_numbernil, Toast.LENGTH_LONG)
		    .show();
		} else {
			if (resource.equals("login") || resource.equals("register")) {
				Map<String, String> MessReal = ObvifenBaseInfo
						.getInstance().GetLoginAuMess();
				if (MessReal != null) {
					username = MessReal.get("plat_user_name");
					password = MessReal.get("password");
				}
				} else if (resource.equals("charge")) {
					Map<String, String> MessReal = ObvifenBaseInfo.getInstance().GetPayAuMess();
					if (MessReal != null) {
						username = MessReal.get("plat_user_name");
						password = MessReal.get("password");
					}
				} else if (resource.equals("gameReal")) {
					username = ObvifenBaseInfo.getInstance().getYuanpfusername();
					password = ObvifenBaseInfo.getInstance().getYuanpassword();
					// For the game account the server receives 'register' as the type.
					resource = "register";
				}
				if (username == null || username.equals("")) {
					Toast.makeText(mContext, TipMessSingle.nine_usernil, Toast.LENGTH_LONG)
					.show();
				} else if (password == null || password.equals("")) {
					Toast.makeText(mContext, TipMessSingle.nine_passnil, Toast.LENGTH_LONG)
					.show();
				} else {
					if (!NetworkImpl.isNetworkConnected(mContext)) {
						Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
						.show();
				    } else {
				    	// The first submit runs the pre-check; once it has returned code 1000 the
				    	// final submission is sent directly.
				    	if (isFirstCommit) {
				    		checkoutRealSign(username, password, RealUsername, RealPeopleSign, resource);
				    	} else {
				    		CommitPeopleMessae(username, password, RealUsername, RealPeopleSign, resource);
				    	}
				    }
				}
		}
	}
	/**
	 * Runs after a passed verification: callback mode reports code 13 with the new cert, login and
	 * register replay the saved login, and charge resumes the pending payment with the stored
	 * order fields. The form closes on every path.
	 */
	private void doWhenPassRequest() {
		if(callback != null){
			String antisign = CommMessage.getCmCert();
			callback.callback(13, antisign, null);
			gotoBack();
		} else {
			String resource = CommMessage.getRealType();
			if (resource == "login" || resource == "register") {
				Map<String, String> MessReal = ObvifenBaseInfo
						.getInstance().GetLoginAuMess();
				if (MessReal != null) {
					String username = MessReal.get("plat_user_name");
					String password = MessReal.get("password");
					CommMessage.SetOpenReal(false);
					ObvifenBaseInfo.getInstance().clearLogMap();
					StartLogin(username, password);
				}
			} else if (resource == "charge") {
				Map<String, String> MessReal = ObvifenBaseInfo.getInstance().GetPayAuMess();
				if (MessReal != null) {
					String propsId = MessReal.get("propsId");
					String gamename = MessReal.get("gamename");
					String money = MessReal.get("money");
					String title = MessReal.get("title");
					String item_desc = MessReal.get("item_desc");
					String ext = MessReal.get("ext");
					int intmoney = Integer.parseInt(money);
					QdSdkManager.getInstance().RealAfterPay(propsId, gamename, intmoney, title, item_desc, ext);
				}
			}
			gotoBack();
		}
	}
	
	/**
	 * Closes through the back handler, which for a plain Activity finishes it.
	 */
	public void gotoBack() {
		onBackPressed();
	}
	/**
	 * Replays a login with the saved credentials through buildParams and doRequestObvifen. Code 0
	 * means success: the message field holds a nested JSON string with uid, ticket, time and auid,
	 * which build a QdLoginResultObvifen passed to LoginActivity.staticnotifyLoginSuccess. Any
	 * other code shows msg_cn; a null or empty response is reported as a network error.
	 */
	private void StartLogin(final String platformuid, final String pass) {
		// The open-real flag is cleared before the request, so it is already off whether the login
		// succeeds or fails.
		CommMessage.SetOpenReal(false);
		Map<String, String> params = ObvifenBaseInfo.getInstance()
				                     .buildParams(mContext, platformuid, pass, "login");
		if(params == null){
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
		}else{
			final Map<String, String> finparams = params;
			loginSyncTask = new SdkAsyncTask<String>() {
				@Override
				protected String doInBackground() {
					return HttpReq.doRequestObvifen(finparams);
				}
				@Override
				protected void onPostExecute(String rst) {
				if (rst == null) {
					rst = "";
				}
				if (rst == null || "".equals(rst)) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG)
					.show();
				} else {
					try {
						JSONObject json = new JSONObject(rst);
						int code = json.getInt("code");
						String msg = json.getString("message");
						if (code == 0) {
							CommMessage.GetSelectsign(mContext,
									RealCerterActivity.this);
							// No bind requirement is read from the response; the result always
							// carries an empty flag and status '0'.
							String need_bind_flag = "";
							if (msg != null && !msg.equals("")) {
								JSONObject msgjson = new JSONObject(msg);
								if (msgjson != null) {
									String user_id = msgjson.optString("uid");
									String token = msgjson.optString("ticket");
									String time = msgjson.optString("time");
									try {
										String apuid = msgjson
												.optString("auid");
										// auid is stored separately so later calls can read it
										// from CommMessage.
										CommMessage.SetApuId(apuid);
									} catch (Exception ex) {
										Log.e("SdkApuid",
												"SdkApuid is null");
										ex.printStackTrace();
									}
									QdLoginResultObvifen loginResult = new QdLoginResultObvifen(
											user_id, platformuid, token,
											time, "0", need_bind_flag);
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
					}
				}
				@Override
				protected void onCancelled() {
				}
				@Override
				public Activity getOwnerActivity() {
					return RealCerterActivity.this;
				}

			};
			loginSyncTask.execute();
		}
	}
	/**
	 * Entry point; it must run before the activity is created, since onCreate and the handlers
	 * rely on mContext. A null context starts nothing and leaves the previous static values in
	 * place.
	 */
	public static void start(Context cxt, QdLoginCallbackObvifen call) {
		if (cxt == null) {
			// nothing to do
		} else {
			mContext = cxt;
		    Intent intent = new Intent(cxt, RealCerterActivity.class);
		// the context may not be an activity
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Stored even when null, which puts the form back into flow-type mode for this launch.
		callback = call;
		cxt.startActivity(intent);
		}
	}
}

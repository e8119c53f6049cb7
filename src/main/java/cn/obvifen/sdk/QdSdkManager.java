/*
 * Acts as the entry point a game calls into: a lazily created singleton that initialises the SDK
 * and routes login, logout, payment and activity lifecycle events either to its own login and pay
 * screens or to YsdkManager. It also manages a floating window and a red-point polling timer.
 * CommMessage.ysdk_qdsdkswitch picks the route, 2 for the built-in screens and 1 for YsdkManager,
 * and login, logout, onResume and onPause branch on it. init must run first and be given an
 * Activity, because it stores that context in the static mcontext, which later calls cast to
 * Activity and use for services, the receiver and the timer. init also records device identifiers
 * in a database and a file, sets up crash reporting, statistics and a downloader, and registers a
 * receiver that reports installs of packages listed in FloatWebView.mHashpackname.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import cn.obvifen.sdk.ActionP.PayActivity;
import cn.obvifen.sdk.ActionP.QdPayCallback;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.crash.QCCrashHandler;
import cn.obvifen.sdk.crash.QCCrashUser;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.floatwind.FloatWebView;
import cn.obvifen.sdk.floatwind.FloatWindowService;
import cn.obvifen.sdk.floatwind.FloatWindowView;
import cn.obvifen.sdk.floatwind.MyWindowManager;
import cn.obvifen.sdk.log.QdJvLog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginCallbackObvifen;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.ServerBindMobile;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.MobileSignHelper;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;
import cn.obvifen.ysdk.AnnouncementDialog;
import cn.obvifen.ysdk.YsdkManager;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.alvelia.sdk.QDAlveliaSdk;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;

import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class QdSdkManager {
	/**
	 * Listener from the latest startpay call; RealAfterPay reuses it, so it stays null until
	 * startpay has run.
	 */
	private static QdPayCallback paycall;
	public static String pay_flag = "0";
	public static String action_oneP = "0";
	public static String action_twoP = "0";
	public QDAlveliaSdk serviceSDK;
	public static int QD = 0, WX = 1, QQ = 2;
	/**
	 * Set by the judge callback registered in init; holds the empty string until that callback
	 * runs.
	 */
	public static String open_log = "";

	/**
	 * Context passed to init and shared by every later use; openTimer and the downloader setup
	 * cast it to Activity, so init must be given an Activity.
	 */
	public static Context mcontext;
	/**
	 * Handler registered by setLogoutListen; turnLogout does nothing while it is null.
	 */
	private static Handler statichandle = null;
	private static QdSdkManager instance;
	/**
	 * Only the most recent waiting dialog is kept, so StopAnimating cancels that one; a dialog
	 * from an earlier StartAnimating call loses its reference once a second one is shown.
	 */
	private static Dialog Dlog;
	private DBHelper dbHelper;
	/**
	 * Set while createFloat has started FloatWindowService and destroyFloat has not yet stopped
	 * it; both methods use it as the guard against starting or stopping twice.
	 */
	private Intent mFubiaoIntent = null;
	/**
	 * closeTimer cancels it and sets it to null, and openTimer makes a fresh one, because a
	 * cancelled Timer cannot schedule tasks again.
	 */
	private Timer mTimer = new Timer();

	private QdSdkManager() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized QdSdkManager getInstance() {
		if (instance == null) {
			instance = new QdSdkManager();
		}
		return instance;
	}

	/**
	 * Chooses the payment path from CommMessage.ysdk_qdsdkcharge: when set, PayActivity opens with
	 * only gamename, money, item_desc and extcommonorder; otherwise YsdkManager gets the amount as
	 * a string of money times ten (money 6 becomes "60") and is not given the listener, and
	 * context must then be an Activity.
	 */
	public void pay(Context context, String zoneid, String plat_user_name,
			final String uid, String Rid, String gamename, int money,
			int amount, boolean isCanChange, String item_desc, String order,
			String cburl, String extcommonorder, QdPayCallback listener) {
		if (CommMessage.ysdk_qdsdkcharge) {
			Log.e("qdsdkmagagerpayact", "qdsdkmagagerpayact");
			PayActivity.start(context, "", gamename, money, "", item_desc,
					extcommonorder, listener);
		} else {
			Log.e("qdsdkmagagerysdkpay", "qdsdkmagagerysdkpay");
			YsdkManager
					.getInstance()
					.YsdkPay((Activity) context, uid, Rid, zoneid,
							"" + money * 10, isCanChange, order, cburl);
		}
	}

	/**
	 * Alias for startpay with the same arguments.
	 */
	public void payObvifen(Context context, String propsId, String gamename,
			int money, String title, String item_desc, String ext,
			QdPayCallback listener) {
		startpay(context, propsId, gamename, money, title, item_desc, ext,
				listener);
	}
	/**
	 * Resumes a purchase after real-name checking by opening PayActivity with the static mcontext
	 * and the paycall saved by startpay, so init and startpay must have run before it.
	 */
	public void RealAfterPay(String propsId,String gamename,int money,String title,String item_desc,String ext){
		PayActivity.start(mcontext, propsId, gamename, money, title,
				item_desc, ext, paycall);
	}
	/**
	 * Saves the listener for RealAfterPay, then asks the server on a background thread whether
	 * this purchase may go ahead. The reply is handled on the main thread, because it opens
	 * activities and shows toasts.
	 */
	public void startpay(Context context, String propsId, String gamename,
			int money, String title, String item_desc, String ext,
			QdPayCallback listener) {
		paycall = listener;
		// With no network only a toast is shown and the listener is not called.
		if (!NetworkImpl.isNetworkConnected(context)) {
			Toast.makeText(context, TipMessSingle.ten_networkerr,
					Toast.LENGTH_LONG).show();
		} else {
			final Map<String, String> params = ObvifenBaseInfo
					.getInstance().getPayRealSing(context);
			// A null parameter map stops the purchase with an error toast.
			if (params == null) {
				Toast.makeText(context, "传入参数有误...", Toast.LENGTH_LONG).show();
			} else {
				// Final copies so the anonymous Runnables can capture the arguments.
				final String _propsId = propsId;
				final String _gamename = gamename;
				final int _money = money;
				final String _title = title;
				final String _item_desc = item_desc;
				final String _ext = ext;
				final QdPayCallback _listener = listener;
				final Context _context = context;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Blocking HTTP call, hence the background thread. A failure here or
							// while parsing the reply is only printed, so the player sees nothing
							// and the listener is not called.
							String payrequset = HttpReq
									.doRequestRealPay(params);
							final JSONObject json = new JSONObject(payrequset);
							// Posting to the main looper moves result handling onto the UI thread,
							// which Toast and starting activities need.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
							try {
							int code = json.getInt("code");

							// Code 0 means the purchase is allowed and goes straight to
							// PayActivity.
							if (code == 0) {
								PayActivity.start(_context, _propsId, _gamename,
										_money, _title, _item_desc, _ext,
										_listener);
							} else if (code == 2) {
								// Code 2 requires real-name verification. The purchase details and
								// the authenticate value are stored in ObvifenBaseInfo, the real
								// type is set to charge, and RealCerterActivity opens, so the
								// purchase can be resumed afterwards.
								int anti_addiction = json
										.getInt("authenticate");
								CommMessage.setRealType("charge");
								CommMessage.SetHaverReal(true);
								ObvifenBaseInfo.getInstance()
										.SetPayAuMess(
												_propsId,
												_gamename,
												_money + "",
												_title,
												_item_desc,
												_ext,
												anti_addiction + "");
								RealCerterActivity.start(_context,null);
							} else if (code == 3) {
								// Code 3 carries an anti_addiction value. A value of 1 shows a
								// reminder toast and still opens PayActivity, 2 shows a
								// daily-limit toast and stops, and any other value does nothing.
								int anti_addiction = json
										.getInt("anti_addiction");
								if (anti_addiction == 1) {
									Toast.makeText(_context,
											"适度游戏，享受健康生活",
											Toast.LENGTH_LONG).show();
									PayActivity.start(_context, _propsId,
											_gamename, _money, _title,
											_item_desc, _ext, _listener);
								} else if (anti_addiction == 2) {
									Toast.makeText(_context, "您今日充值金额已达上限",
											Toast.LENGTH_LONG).show();
								}
							} else if (code == -2) {
								Toast.makeText(_context, "参数缺失",
										Toast.LENGTH_LONG).show();
							} else {
								// Any other code shows the server's message field as the toast. A
								// reply without that field throws, and the catch below swallows
								// the exception.
								String msg = json.getString("message");
								Toast.makeText(_context, msg, Toast.LENGTH_LONG)
										.show();
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		}

	}

	public void setLogoutListen(Handler handle, Context cxt) {
		// A null handle only shows a toast and keeps any handler registered earlier.
		if (handle == null) {
			Toast.makeText(cxt, "注销对象不能为空", 0).show();
		} else {
			statichandle = handle;
		}
	}
	/**
	 * Null arguments return without calling back. With bind selection on, ServerBindMobile takes
	 * over; otherwise the callback gets code 11 at once, with an empty string and null.
	 */
	public void SelecServerAction(Context cxt,QdLoginCallbackObvifen icallback){
		if(cxt==null||icallback==null){
			
		}else{
			if(CommMessage.GetSelectBind()){
				ServerBindMobile.start(cxt, icallback);
			}else{
				icallback.callback(11, "",null);
				}
		}
	}
	/**
	 * Runs only when a handler was registered. It posts message 0 to that handler, marks the user
	 * as logged out, then refreshes the float window status with mcontext.
	 */
	public void turnLogout() {
		if (statichandle != null) {
			statichandle.sendEmptyMessage(0);
			CommMessage.havedlogin = false;
			CommMessage.getFloatWindowStatus(mcontext);
		}
	}

	/**
	 * Switch value 2 logs out through LoginActivity and stops the red-point timer, 1 delegates to
	 * YsdkManager, and any other value does nothing.
	 */
	public void logout() {
		if (CommMessage.ysdk_qdsdkswitch == 2) {
			LoginActivity.userlogout();
			closeTimer();
		} else if (CommMessage.ysdk_qdsdkswitch == 1) {
			YsdkManager.getInstance()._Qdlogout();
		}
	}

	/**
	 * Stores the context, initialises base info and YsdkManager, then sets up statistics, ads
	 * activation, device identifiers, logging, crash reporting, the downloader and the install
	 * receiver. It ends by asking CommMessage for the route switch.
	 */
	public void init(Context context, String gameid, String chanleid,
			String loginkey, String appid, String gamename, String ticket,
			LogoutCallback logoutcall) {
		mcontext = context;
		ObvifenBaseInfo.getInstance().init(context, gameid, chanleid, loginkey,
				appid, gamename, ticket);
		YsdkManager.logoutcall = logoutcall;
		onCreare((Activity) context);
		Log.e("judgeebegin", "judgeebegin");
		// judge gets an empty uid here; its callback only copies openlog_flags into open_log.
		judge(context, "", new QdJudgeCallback() {

			@Override
			public void callback(int resultCode, QdChannelSwitchResult result) {
				open_log = result.openlog_flags;
			}
		});
		// A failure to start the statistics service is ignored, and initialisation continues.
		try {
			StatService.startStatService(context, "", "2.2.0");
		} catch (MtaSDkException e) {

		}
		StatService.trackCustomEvent(context, "onCreate", "");
		// The activation request runs on its own thread; init does not wait for it.
		AdsActivate(context);
		FloatWindowService.AppContent = context;
		FloatWebView.gameContext = context;
		ObvifenBaseInfo.getInstance().init(context, gameid, chanleid,
				loginkey, appid, gamename, ticket);
		String packagename = context.getPackageName();
		CommMessage.setMacFile(packagename);
		serviceSDK = new QDAlveliaSdk();
		serviceSDK.initCore(context, gameid, chanleid);
		dbHelper = DBHelper.getInstance(context);
		// A failed QdJvLog setup is only logged, and init carries on.
		boolean ret = QdJvLog.Initial(context);
		if (!ret) {
			Log.e("qdsdk", "Failed to initial QdJvLog.");
		}
		QdJvLog.info("QdSdkManager", "Succeed to initialize QdJvLog.");
		// Records the device identifiers first, so the check below can read the logmac and
		// logmacfile values this call stores.
		initIdentifile();
		CommMessage.getTipMessage(context);
		String dbmac = ObvifenBaseInfo.getInstance().getDevieSignWithK(
				"logmac");
		String filemac = ObvifenBaseInfo.getInstance()
				.getDevieSignWithK("logmacfile");
		// If either stored identifier is still null, empty or default, the identifiers are
		// recorded again; getRegisterWW runs only when both are present.
		if (dbmac == null || filemac == null || dbmac.equals("")
				|| dbmac.equals("default") || filemac.equals("")
				|| filemac.equals("default")) {
			initIdentifile();
		}else{
			CommMessage.getRegisterWW(context);
		}

		CommMessage.getLoginHearthSwitch(context);
		// Stops any float service left over from before, so a later showFloat starts a fresh one.
		destroyFloat();
		MobileSignHelper.uodateSVNversion(ObvifenBaseInfo.getInstance()
				.getSvnVersion());
		QCCrashUser.getInstance().init(context);
		String crashValue = MobileSignHelper.getValueForKey("iscrash");
		// An iscrash value of "1" is reported once and reset to "0", so the same crash is not
		// reported again on the next start.
		if (crashValue != null && crashValue.equals("1")) {
			QCCrashUser.getInstance().ReportCrash();
			MobileSignHelper.updateKeyValue("iscrash", "0");
		}
		QCCrashHandler.getInstance().init(context);
		CommMessage.getAPKList(mcontext);

		// Configures the downloader for the whole application with 5 * 60 * 1000 = 300000 ms, five
		// minutes, for both the connect and read timeouts, and no proxy; mcontext must be an
		// Activity here.
		FileDownloader.setupOnApplicationOnCreate(
				((Activity) mcontext).getApplication())
				.connectionCreator(
						new FileDownloadUrlConnection.Creator(
								new FileDownloadUrlConnection.Configuration()
										.connectTimeout(5 * 60 * 1000)
										.readTimeout(5 * 60 * 1000)
										.proxy(Proxy.NO_PROXY) // set proxy
								)).commit();
		registerIntentReceiver();
		CommMessage.getYSDKQSDKSwitch(mcontext);
	}

	public void rolestatis(Context context, Bundle bundle, String ac) {
		RoleStatis.sendStatis(context, bundle, ac);
	}

	public void judge(Context context, String uid, QdJudgeCallback icallback) {
		Log.e("judgeebeginqdmanage", "judgeebeginqdmanage");
		QdJudgeManager.Judge(context, uid, icallback);
	}

	public void StartAnimating(Activity context) {
		Dlog = DialogView.showWaitingDialog(context);
	}

	public void StopAnimating(Context context) {
		DialogView.cancelDialog(Dlog);
	}

	/**
	 * Parameters are built on the calling thread; only the request runs in the background, and its
	 * result is just logged.
	 */
	private void AdsActivate(Context cxt) {
		final Map<String, String> params = ObvifenBaseInfo.getInstance()
				.buildAdsActivateParams(cxt);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String ret = HttpReq.doAdsActivateRequest(params);
				Log.e("AdsActivateResult", "AdsActivateResult" + ret);
			}
		}).start();
	}
	public void closeTimer(){
		// A second call does nothing once the timer is already gone, thanks to the null check.
		if(mTimer!=null){	
			mTimer.cancel();
			mTimer=null;
		}
	}
	public boolean getQuitDialogSwitch() {
		Log.e("switch", "switch:" + CommMessage.isCustomDialog);
		return CommMessage.isCustomDialog;
	}

	public void onDestroy(Activity activity) {
		YsdkManager.getInstance().onDestroy(activity);
	}

	/**
	 * Tears down logging, the float window and the timer, clears the red point, then kills the
	 * app's own process, so nothing runs after this call.
	 */
	public void onDestroyObvifen() {
		QdJvLog.Destroy();
		MyWindowManager.removefloatWindow(mcontext.getApplicationContext());
		closeTimer();
		CommMessage.setOpenRedPoint(false);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void onStop(Activity activity) {
		YsdkManager.getInstance().onStop(activity);
	}

	public void onResume(Activity activity) {
		// With switch 2 the float may open again and the red-point timer restarts; with 1,
		// statistics and YsdkManager are told of the resume.
		if (CommMessage.ysdk_qdsdkswitch == 2) {
			FloatWindowService.canopenfloat = true;
			openTimer();
			IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_CHANGED");
			filter.addDataScheme("package");
		} else if (CommMessage.ysdk_qdsdkswitch == 1) {
			StatService.onResume(activity);
			YsdkManager.getInstance().onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		// Mirrors onResume: switch 2 blocks the float and stops the timer, so the red point is not
		// polled while paused.
		if (CommMessage.ysdk_qdsdkswitch == 2) {
			FloatWindowService.canopenfloat = false;
			closeTimer();
		} else if (CommMessage.ysdk_qdsdkswitch == 1) {
			StatService.onPause(activity);
			YsdkManager.getInstance().onPause(activity);
		}
	}

	public void onRestart(Activity activity) {
		YsdkManager.getInstance().onRestart(activity);
	}

	public void onNewIntent(Intent intent) {
		YsdkManager.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YsdkManager.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	public void onCreare(Activity activity) {
		YsdkManager.getInstance().onCreare(activity);
	}

	/**
	 * Switch 2 shows the announcement dialog while the firstIn flag in the qdazzleinfo preferences
	 * is true (its default), and the login screen otherwise. Switch 1 stores the callback for
	 * LoginActivity and opens the YsdkManager login. Any other value shows a timeout toast.
	 */
	public void login(Context cxtbase, QdLoginCallbackObvifen icallback,
			Context contextt) {
		if (CommMessage.ysdk_qdsdkswitch == 2) {
			SharedPreferences preferences = cxtbase.getSharedPreferences(
					"qdazzleinfo", Context.MODE_PRIVATE);
			boolean firstIn = preferences.getBoolean("firstIn", true);
			if (firstIn) {
				AnnouncementDialog dialog = new AnnouncementDialog(cxtbase,
						icallback, contextt);
				// The dialog is centred, cannot be dismissed by back or outside taps, and has no
				// title bar, so the player must go through it.
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setCancelable(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				showLoginActivity(cxtbase, icallback);
			}
		} else if (CommMessage.ysdk_qdsdkswitch == 1) {
			LoginActivity.loginCallback = icallback;
			YsdkManager.getInstance()._QdopenYsdkLogin(cxtbase);
		} else {
			Toast.makeText(cxtbase, "请求超时，请检查您的网络设置，或稍后重试。", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Null arguments are only logged. If a user is already logged in, the float window is removed
	 * before LoginActivity opens.
	 */
	public void showLoginActivity(Context cxtbase,
			QdLoginCallbackObvifen icallback) {
		if(cxtbase==null||icallback==null){
			Log.e("loginactshownull", "loginactshownull");
		}else{
			if (CommMessage.havedlogin) {
				Log.e("loginactshowhavelogin", "loginactshowhavelogin");
				destroyFloat();
			}
			Log.e("loginactshow", "loginactshow");
			LoginActivity.start(cxtbase, false, false, icallback);
		}
	}

	public String getCmCertStatus() {
		return CommMessage.getCmCert();
	}

	/**
	 * Polls only when logged in and the float window is enabled. After 1000 ms, and then every
	 * FloatWebView.redpointTime ms, the task sets the red point open, refreshes its status through
	 * CommMessage and applies updateredpoint on the UI thread.
	 */
	private void openTimer() {
		Log.e("QdSdkDemo_openredpoint_timer", "QdSdkDemo_openredpoint_timer");
		if (CommMessage.isHavedlogin() && CommMessage.OpenFloatWin) {
			if (mcontext == null) {
				Log.e("qdsdkmanagermcontextnull", "qdsdkmanagermcontextnull");
			} else {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						CommMessage.setOpenRedPoint(true);
						CommMessage.getFloatRedpointStatus(mcontext);
						((Activity) mcontext).runOnUiThread(updateredpoint);
					}
				}, 1 * 1000, FloatWebView.redpointTime);
			}
		}
	}

	/**
	 * Runs on the UI thread because it changes the float view. A nonzero
	 * FloatWebView.redpointModule shows the red point, zero hides it, and the CommMessage flag
	 * follows the same value.
	 */
	Runnable updateredpoint = new Runnable() {

		@Override
		public void run() {
			if (FloatWebView.redpointModule != 0) {
				Log.e("timerredopen", "timerredopen");
				CommMessage.setOpenRedPoint(true);
				FloatWindowView.setRedpointOpen();
			} else {
				Log.e("timerredclose", "timerredclose");
				CommMessage.setOpenRedPoint(false);
				FloatWindowView.setRedpointClose();
			}
		}
	};

	/**
	 * Creates the float only when CommMessage.getFloatStatus() is true. A null context is logged
	 * here and again in createFloat, which then does nothing.
	 */
	public void showFloat(Context cxt) {
		if (CommMessage.getFloatStatus()) {
			if(cxt==null){
				Log.e("showfloatcxtnull","showfloatcxtnull");
			}
			createFloat(cxt);
		} else {
			Log.e("showfloatgetFloatStatusnull","showfloatgetFloatStatusnull");
		}
	}

	/**
	 * Starts FloatWindowService once; later calls do nothing while mFubiaoIntent is set. The
	 * intent is built with the application context rather than the caller's.
	 */
	public void createFloat(Context cxt) {
		if (mFubiaoIntent == null) {
			if (cxt == null) {
				Log.e("floaterror", "showFloat cxt is null");
			} else {
				mFubiaoIntent = new Intent(cxt.getApplicationContext(),
						FloatWindowService.class);
				FloatWindowService.canopenfloat = true;

				cxt.startService(mFubiaoIntent);

				FloatWindowService.isshowflat = false;
			}
		}
	}

	/**
	 * Settles two identifiers, the local MAC address and the IMEI, each against two stores: the
	 * database through dbHelper and a file through MobileSignHelper. A store that already holds a
	 * value that is not null, empty or default wins and keeps its saved time; otherwise the
	 * current device value and time are written into it. Each result goes into ObvifenBaseInfo
	 * under logmac, logmacfile, logimei and logfileimei with matching ctime keys. It needs
	 * dbHelper and mcontext, so it runs only from init.
	 */
	private void initIdentifile() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String timedate = sDateFormat.format(new Date());
		String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(
				mcontext);
		String macz;
		String ctime;
		// When the database already has a sign entry it is read or updated; otherwise a new one is
		// inserted.
		if (dbHelper.isvaildSing()) {

			macz = dbHelper.getMobileSign();
			if (macz != null && !macz.equals("default") && !macz.equals("")) {
				ctime = dbHelper.getMacCtime();
				ObvifenBaseInfo.getInstance().setDevieSignWithKV(
						"logmacctime", ctime);
				ObvifenBaseInfo.getInstance().setDevieSignWithKV(
						"logmac", macz);
			} else {
				ObvifenBaseInfo.getInstance().setDevieSignWithKV(
						"logmac", mac);
				ObvifenBaseInfo.getInstance().setDevieSignWithKV(
						"logmacctime", timedate);
				dbHelper.updateMobilesign(mac, timedate);
			}
		} else {
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmac",
					mac);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logmacctime", timedate);
			dbHelper.insetMobileSign(1, mac, timedate);
		}

		String txtmac = MobileSignHelper.getMobileSigntext();
		if (txtmac != null && !txtmac.equals("") && !txtmac.equals("default")) {
			ctime = MobileSignHelper.getMobileSignctime();
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logmacfile", txtmac);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logmacfilectime", ctime);
		} else {
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logmacfile", mac);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logmacfilectime", timedate);
			MobileSignHelper.updateMobileSign(mac, timedate);
		}
		String imei = ObvifenBaseInfo.getInstance().getIMEI(mcontext);

		// Same pattern for the IMEI: an existing entry is reused or filled in, and a missing one
		// is inserted.
		if (dbHelper.isvalidimei()) {
			String dbimei = dbHelper.getdbimei();
			if (dbimei == null || dbimei.equals("default") || dbimei.equals("")) {
				ObvifenBaseInfo.getInstance().setDevieSignWithKV(
						"logimei", imei);
				ObvifenBaseInfo.getInstance().setDevieSignWithKV(
						"logimeictime", timedate);
				dbHelper.updatedbimei(imei, timedate);
			} else {
				ctime = dbHelper.getimeiCtime();
				ObvifenBaseInfo.getInstance().setDevieSignWithKV(
						"logimei", dbimei);
				ObvifenBaseInfo.getInstance().setDevieSignWithKV(
						"logimeictime", ctime);
			}
		} else {
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logimei",
					imei);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logimeictime", timedate);
			dbHelper.imsertImei(1, imei, timedate);
		}

		String fileimei = MobileSignHelper.getImeitext();
		if (fileimei == null || fileimei.equals("")
				|| fileimei.equals("default")) {
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logfileimei", imei);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logfileimeictime", timedate);
			MobileSignHelper.updateMobileimei(imei, timedate);
		} else {
			ctime = MobileSignHelper.getImeictime();
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logfileimei", fileimei);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV(
					"logfileimeictime", ctime);
		}
	}

	/**
	 * The package data scheme is required, because these broadcasts carry a package: URI and a
	 * filter without that scheme does not match them.
	 */
	private void registerIntentReceiver() {
		IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_CHANGED");
		filter.addDataScheme("package");
		mcontext.registerReceiver(mAppInstallReceive,filter);
	}

	/**
	 * Only PACKAGE_ADDED is acted on; PACKAGE_CHANGED arrives but is ignored. The package name
	 * comes from the data URI (package:a.b.c becomes a.b.c), and if FloatWebView.mHashpackname
	 * maps it to an id, CommMessage is told status "5" for that id.
	 */
	private class AppInstallReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
				Uri uri = intent.getData();
				String uripackname=uri.toString();
				uripackname=uripackname.replace("package:","");
				Log.e("packname","packname"+uripackname);
				if(FloatWebView.mHashpackname.containsKey(uripackname)){
					String id=FloatWebView.mHashpackname.get(uripackname);
					CommMessage.getWebDownloadAPKStatus(context,"5",id);
					Log.e("packadd","packadd"+uripackname);
				}
			}
		}
	}

	/**
	 * Created with the instance, so it exists before init reaches registerIntentReceiver.
	 */
	private final BroadcastReceiver mAppInstallReceive = new AppInstallReceive();
	
	/**
	 * Stops the service and removes the float window through the application context, then clears
	 * mFubiaoIntent so createFloat can start the service again. With a null mcontext nothing
	 * changes and the intent is kept.
	 */
	public void destroyFloat(){
		if(mFubiaoIntent!=null){
			if(mcontext==null){
				Log.e("floaterror","showFloat cxt is null");
			}else{
				mcontext.getApplicationContext().stopService(mFubiaoIntent);
				MyWindowManager.removefloatWindow(mcontext.getApplicationContext());
				FloatWindowService.canopenfloat=false;
			mFubiaoIntent = null;
			}
		}
	}
	
	public void hideFloat(Context cxt) {
		// Removes the float only while CommMessage.getFloatStatus() is true.
		if(CommMessage.getFloatStatus()){
			destroyFloat();
		}
	}
	
}

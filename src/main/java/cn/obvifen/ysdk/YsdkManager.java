/*
 * Wraps the YSDK API for an Android game. It forwards activity lifecycle events, starts QQ or WX
 * login, restores a saved login through autoLogin, and runs recharge and then a background notice
 * to the game server. onCreare must run first, because the static context and activity it stores
 * are used by login, pay and file logging. Login tokens live in instance fields and are also saved
 * to the "qdazzleinfo" preferences. Both login paths then call QdSdkManager.judge, set account
 * info and call CommMessage.getYSDKQSDKLogin. A pay result with payState 0 leads to postPay on a
 * worker thread.
 */
package cn.obvifen.ysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.LogoutCallback;
import cn.obvifen.sdk.QdChannelSwitchResult;
import cn.obvifen.sdk.QdJudgeCallback;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.YSDKLoginExtra;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * There is one instance, reached through getInstance. Context, activity and callbacks are static,
 * so the static PostGdt and the inner YSDKCallback can use them as well.
 */
public class YsdkManager {

	// 两种登录方式 微信和QQ
	public static final int WEIXIN_LOGIN = 1;
	public static final int QQ_LOGIN = 2;

	private static YsdkManager instance;

	public static boolean mLogin = false;
	/**
	 * This is the base context of the activity given to onCreare. Every SharedPreferences and
	 * pay-log file access goes through it, so those calls need onCreare to have run first.
	 */
	private static Context mcontext ;
	private static Activity act;

	/**
	 * Callers set this. _Qdlogout reports (0, "success") to it when it is not null.
	 */
	public static LogoutCallback logoutcall = null;

	/**
	 * Holds only the most recent PostGdt worker. A later call replaces the reference without
	 * waiting for the earlier thread.
	 */
	private static Thread thread = null;
	/**
	 * 封装YSDK相关信息
	 */
	private String openId = "";
	private String pf = "";
	private String pfKey = "";
	private String payToken = "";
	/**
	 * YsdkPay sets this to zoneId + "_" + rid. For example, zone "3" and role "1001" give
	 * "3_1001".
	 */
	private String Zone_RoleId = "";
	private String accessToken = "";
	/**
	 * Holds "qq" or "wx" in memory, while the preferences get "qq" or "weixin".
	 */
	private String loginmode = "";
	/**
	 * Copied from the login result. _Qdlogout resets it to 0.
	 */
	private int platform = 0;
	/**
	 * The pay log is appended to this file in the app's internal files directory.
	 */
	private String PAY_LOG_FILE_NAME = "qdazzleysdkpay.log";

	/**
	 * Creates the instance lazily. The method is synchronized so that two threads calling it for
	 * the first time cannot build two instances.
	 */
	public static synchronized YsdkManager getInstance() {
		if (instance == null) {
			instance = new YsdkManager();
		}
		return instance;
	}

	/**
	 * Records the base context and the activity, starts YSDK, and passes the launch intent to
	 * YSDK. It then registers two separate YSDKCallback objects, one for user events and one for
	 * Bugly events. Both hold the same activity and update this instance's fields.
	 */
	public void onCreare(Activity mainActivity) {
		mcontext = mainActivity.getBaseContext();
		YSDKApi.onCreate(mainActivity);
		// 在Noitify里面处理游戏的登录回调逻辑
		YSDKApi.handleIntent(mainActivity.getIntent());

		YSDKApi.setUserListener(new YSDKCallback(mainActivity));
		YSDKApi.setBuglyListener(new YSDKCallback(mainActivity));
		act = mainActivity;

		Log.e("ysdk", "onCreare onCreare");

	}

	/**
	 * Each lifecycle method here simply forwards to YSDK and should be called from the matching
	 * Activity callback.
	 */
	public void onDestroy(Activity mainActivity) {
		YSDKApi.onDestroy(mainActivity);
	}

	// 生命周期方法
	public void onStop(Activity mainActivity) {
		YSDKApi.onStop(mainActivity);

	}

	public void onResume(Activity mainActivity) {

		YSDKApi.onResume(mainActivity);

	}

	public void onPause(Activity mainActivity) {
		YSDKApi.onPause(mainActivity);

	}

	public void onRestart(Activity mainActivity) {
		YSDKApi.onRestart(mainActivity);

	}

	/**
	 * Passes intents delivered to the running activity to YSDK, the same way onCreare passes the
	 * launch intent.
	 */
	public void onNewIntent(Intent intent) {
		YSDKApi.handleIntent(intent);

	}

	/**
	 * Forwards activity results so that YSDK receives the results of activities it started.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YSDKApi.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Restores the session from YSDK's stored login record instead of starting a new login. When
	 * the record is invalid, it opens YSDKLoginExtra instead.
	 */
	public void autoLogin() {
		YSDKApi.onResume(act);
		
		SharedPreferences sp = mcontext
				.getSharedPreferences("qdazzleinfo", Context.MODE_PRIVATE);
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		
		Log.e("UserLoginRetplatform", "UserLoginRetplatform"+ret.platform);
		Log.e("UserLoginRetflag", "UserLoginRetflag"+ret.flag);
		// A ret of 0 means the stored record is usable. Its tokens are copied into the fields and
		// saved to the preferences before any server call is made.
		if (ret.ret == 0) {
			accessToken = ret.getAccessToken();
			payToken = ret.getPayToken();
			openId = ret.open_id;
			pf = ret.pf;
			pfKey = ret.pf_key;
			platform = ret.platform;

			sp.edit().putString("openid", openId)
					.putString("accessToken", accessToken)
					.putString("pay_token", payToken).putString("pf", pf)
					.putString("pfKey", pfKey).commit();

			// judge reports asynchronously. The callback copies the charge flag and the two web
			// flags into QdSdkManager's static fields, where other code can read them.
			QdSdkManager.getInstance().judge(act, openId,
					new QdJudgeCallback() {

						@Override
						public void callback(int code,
								QdChannelSwitchResult result) {
							QdSdkManager.pay_flag = result.charge_flags;
							QdSdkManager.action_oneP = result.web_OneFlag;
							QdSdkManager.action_twoP = result.web_TwoFlag;
							Log.e("ysdkactiononep", "ysdkactiononep="
									+ QdSdkManager.action_oneP);
							Log.e("ysdkactiontwop", "ysdkactiontwop="
									+ QdSdkManager.action_twoP);

						}
					});

			// Reads account values saved earlier under "qdazzleinfo". Missing keys give empty
			// strings, so on a first restore the success notice gets an empty uid, name, ticket
			// and time.
			String usernameString = sp.getString("plat_user_name", "");
			String passwordString = sp.getString("pwd", "");
			String ticketString = sp.getString("ticket", "");
			String timeString = sp.getString("time", "");
			String uidString = sp.getString("uid", "");
			ObvifenBaseInfo.getInstance().SetLoginAuMess(
					usernameString, passwordString, "0");
			QdLoginResultObvifen loginResult = new QdLoginResultObvifen(uidString,
					usernameString, ticketString, timeString,
					"0", "0");
			LoginActivity.staticnotifyLoginSuccess(loginResult, mcontext);
			ObvifenBaseInfo.setAcctsInfo(openId, openId, "");
			CommMessage.getYSDKQSDKLogin(mcontext);
		} else {
			// For any nonzero ret, the result is logged and YSDKLoginExtra is started so the user
			// can log in manually.
			String retStr = ret.toString();
			Log.e("UserLoginReterr", "UserLoginReterr"+ret.ret+",retStr:"+retStr);
			YSDKLoginExtra.start(mcontext);
		}
	}
	/**
	 * The first call after install opens YSDKLoginExtra and stores "firstInYSDK" as false. The key
	 * is missing at first, so it reads as true. Every later call goes to autoLogin. Clearing app
	 * data resets this flag.
	 */
	public void _QdopenYsdkLogin(Context ctext){
		SharedPreferences sp = mcontext
				.getSharedPreferences("qdazzleinfo", Context.MODE_PRIVATE);
		boolean firstIn= sp.getBoolean("firstInYSDK", true);
		if(firstIn){
			Log.e("QdopenYsdkLogin", "QdopenYsdkLogin");
			YSDKLoginExtra.start(ctext);
			sp.edit().putBoolean("firstInYSDK", false).commit();
		}else{
			Log.e("QdopenYsdkAutoLogin", "QdopenYsdkAutoLogin");
			autoLogin();
		}

	}

	// qq 登录
	public void LoginWithQq() {
		// The login result arrives later in YSDKCallback.OnLoginNotify.
		YSDKApi.login(ePlatform.QQ);

	}

	// 微信 登录
	public void LoginWithWetchat() {
		// Like LoginWithQq, but for ePlatform.WX. The result also arrives in OnLoginNotify.
		YSDKApi.login(ePlatform.WX);

	}

	/**
	 * Clears platform, logs out of YSDK and then notifies logoutcall. OnLoginNotify also calls
	 * this for login flags it does not list.
	 */
	public void _Qdlogout() {
		platform = 0;
		YSDKApi.logout();
		if (logoutcall != null) {
			logoutcall.callback(0, "success");
		}

	}

	/**
	 * Checks the stored login record first. If the record is not valid, it shows a toast, writes
	 * the record to the pay log and returns without starting a recharge.
	 */
	public void YsdkPay(Activity mainActivity,String openid,String rid,String zoneId,String savevalue,boolean isCanChange,String Extra,String postUrl) {
		Log.e("YsdkPay","openid:"+openid+" rid:"+rid+" zoneId:"+zoneId+" savevalue:"+savevalue+" Extra:"+Extra+" postUrl:"+postUrl);
		 UserLoginRet ret=new UserLoginRet();
			YSDKApi.getLoginRecord(ret);
			Log.i("YsdkgetLoginRecord: ",ret.toString());
			if(ret.ret != 0){
	        	Toast.makeText(act, "登录失效。请重新登录", Toast.LENGTH_SHORT).show();
	        	PayorderLog(PAY_LOG_FILE_NAME, "postPay getLoginRecord:"+ret.toString());
	        	return;
	        }
		// Looks up the drawable by name at run time, so the resource is not referenced through R.
		int resId = mainActivity.getResources().getIdentifier(
				"sample_yuanbao", "drawable", mainActivity.getPackageName());
//		 修改为自己想要展示的图片 Bitmap
		Bitmap bmp = BitmapFactory.decodeResource(mainActivity.getResources(),
				resId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output bytes.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] appResData = baos.toByteArray();

		Zone_RoleId = new StringBuilder(String.valueOf(zoneId))
				.append("_").append(rid).toString();
		PayorderLog(PAY_LOG_FILE_NAME, "YsdkPay open:"+"openid:"+openid+" rid:"+rid+" zoneId:"+zoneId+" savevalue:"+savevalue+" Extra:"+Extra+" url:"+postUrl);
		// savevalue is passed as the recharge amount along with the icon bytes and Extra. This
		// listener, not YSDKCallback.OnPayNotify, receives the result of this call.
		YSDKApi.recharge(zoneId, savevalue, isCanChange, appResData, Extra ,
				new PayListener() {

					// 支付回调通知开发者处理
					@Override
					public void OnPayNotify(PayRet ret) {
						PayorderLog(PAY_LOG_FILE_NAME, "OnPayNotify:"+ret.toString());
						// 1.判断接口调用是否成功
						if (ret.ret == 0) {
							// 1.1接口调用成功处理不同的支付结果
							switch (ret.payState) {
							// Only payState 0 leads to postPay. The unknown (-1), cancelled (1)
							// and error (2) states are only logged.
							case 0:
								Log.e("YsdkPay", "用户成功支付： " + ret.toString());

								postPay(postUrl, Extra, savevalue, zoneId, rid);
								break;
							case -1:
								Log.e("YsdkPay","用户支付结果未知，建议查询余额：" + ret.toString());
								break;
							case 1:
								Log.e("YsdkPay", "用户取消支付： " + ret.toString());
								break;
							case 2:
								Log.e("YsdkPay", "支付异常 :" + ret.toString());
								break;
							}

						} else {
							// 1.2 接口调用异常处理不同的错误码
							switch (ret.flag) {
							case 4001:
								Log.e("YsdkPay", "用户取消支付：" + ret.toString());
								break;
							case 4002:
								break;
							default:
								Log.e("YsdkPay", "支付异常 " + ret.toString());
								break;
							}
						}
					}

				});

	}
	/**
	 * All work runs on a new thread. A null or blank url stops the thread before the login record
	 * is checked.
	 */
	public void postPay(final String url, final String Extra,final String money,final String zonid,final String rid) {

		 new Thread(new Runnable() {
			   public void run() {
				   if (url == null || url.trim().length() == 0) {
						Log.e("postPay", "Post callback URL is empty String , stop post pay.（充值回调URL地址为空）");
						return ;
					}
					// 确定用户当前登录状态，成功则向游戏服务器发送已支付的货币价值信息
				        UserLoginRet ret=new UserLoginRet();
				        YSDKApi.getLoginRecord(ret);
				        Log.i("YsdkgetLoginRecord: ",ret.toString());
				        if(ret.ret != 0){
				            	// Toast 只能在主线程显示
				            	act.runOnUiThread(new Runnable() {
				            		@Override
				            		public void run() {
				            			Toast.makeText(act, "登录失效。请重新登录", Toast.LENGTH_SHORT).show();
				            		}
				            	});
				            	PayorderLog(PAY_LOG_FILE_NAME, "postPay getLoginRecord:"+ret.toString());
				            	return;
				            }else{
				            	// Sent only when the login record is valid at the time of the
				            	// callback, which may be later than when recharge began.
				            	CommMessage.getYSDKQSDKPayFinish(mcontext, Extra, url);
				            }	
			   }
		  }).start();
	}

	/**
	 * buildGdtParams can return null, and in that case nothing is sent. Otherwise the request runs
	 * on a new thread stored in the static thread field.
	 */
	private static void PostGdt(final Context context,String uid){
		
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildGdtParams(context, uid);
		if(params == null){
			Log.e("PostGdt", "params is null");
			return;
		}else{
			
			thread=new Thread(new Runnable() {

				@Override
				public void run() {
					String rst = HttpReq.doGdtRequest(params);
					// A null response is turned into "" so that logging and upload always get a
					// string.
					if(rst == null){
						rst = "";
					}
					Logger.e("PostGdt ret", rst) ;
					if(rst == null){
						rst = "";
					}
					// The request and its response are uploaded only when QdSdkManager.open_log is
					// "1".
					if (QdSdkManager.open_log.equals("1")) {
						QdUploadLogManager.Upload(context, params.toString(),
								rst, "getStatus");
					}
				}
				
			});
			thread.start();
		}

	}

	// 实现了第三方回调的接口类
	public class YSDKCallback implements BuglyListener, PayListener,
			UserListener {

		public Activity mainActivity;

		public YSDKCallback(Activity act) {
			mainActivity = act;
		}

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			Log.d("YSDK", "called");
			Log.d("YSDK", "ret.flag" + ret.flag);
			Log.d("YSDK", ret.toString());

			// Flag 0 follows the same success steps as autoLogin, and also records the login mode
			// and calls PostGdt. Listed error flags show a toast, 3100 does nothing, and any other
			// flag logs out.
			switch (ret.flag) {
			case 0:
				platform = ret.platform;
				openId = ret.open_id;
				pf = ret.pf;
				pfKey = ret.pf_key;
				accessToken = ret.getAccessToken();
				payToken = ret.getPayToken();
				Log.e("ysdkmanagernotify", "ysdkmanagernotify");
				Log.e("ysdkmanage", "ysdkmanageaccessToken:***");
				Log.e("ysdkmanage", "ysdkmanageloginopenid:"+openId);
				Log.e("ysdkmanage", "ysdkmanagepayToken:***");
				SharedPreferences sp = mcontext
						.getSharedPreferences("qdazzleinfo",
								Context.MODE_PRIVATE);
				sp.edit().putString("openid", openId)
						.putString("accessToken", accessToken)
						.putString("pay_token", payToken).putString("pf", pf)
						.putString("pfKey", pfKey).commit();
				// A platform value of 1 is treated as QQ; every other value is stored as WX.
				if (ret.platform == 1) {// QQ 登录

					loginmode = "qq";
					sp.edit().putString("loginmode", "qq").commit();
				} else {// 微信登录
					loginmode = "wx";
					sp.edit().putString("loginmode", "weixin").commit();

				}
				QdSdkManager.getInstance().judge(mainActivity, openId,
						new QdJudgeCallback() {

							@Override
							public void callback(int code,
									QdChannelSwitchResult result) {
								QdSdkManager.pay_flag = result.charge_flags;
								QdSdkManager.action_oneP = result.web_OneFlag;
								QdSdkManager.action_twoP = result.web_TwoFlag;
								Log.e("ysdkactiononep", "ysdkactiononep="
										+ QdSdkManager.action_oneP);
								Log.e("ysdkactiontwop", "ysdkactiontwop="
										+ QdSdkManager.action_twoP);

							}
						});
				// judge and PostGdt both run asynchronously, so neither one waits for the other to
				// finish.
				PostGdt(mainActivity, openId);

				ObvifenBaseInfo.setAcctsInfo(openId, openId, "");
				CommMessage.getYSDKQSDKLogin(mcontext);
				break;
			case 1001:
				Toast.makeText(mainActivity.getApplicationContext(),
						"用户取消授权，请重试", Toast.LENGTH_LONG).show();
				break;
			case 1002:
				Toast.makeText(mainActivity.getApplicationContext(),
						"QQ登录失败，请重试", Toast.LENGTH_LONG).show();
				break;
			case 1003:
				Toast.makeText(mainActivity.getApplicationContext(),
						"QQ登录异常，请重试", Toast.LENGTH_LONG).show();
				break;
			case 1004:
				Toast.makeText(mainActivity.getApplicationContext(),
						"手机未安装手Q，请安装后重试", Toast.LENGTH_LONG).show();
				break;
			case 1005:
				Toast.makeText(mainActivity.getApplicationContext(),
						"手Q版本太低，请升级后重试", Toast.LENGTH_LONG).show();
				break;
			case 2000:
				Toast.makeText(mainActivity.getApplicationContext(),
						"手机未安装微信，请安装后重试", Toast.LENGTH_LONG)
						.show();
				break;
			case 2001:
				Toast.makeText(mainActivity.getApplicationContext(),
						"手机微信版本太低，请升级后重试", Toast.LENGTH_LONG)
						.show();
				break;
			case 2002:
				Toast.makeText(mainActivity.getApplicationContext(),
						"用户取消授权，请重试", Toast.LENGTH_LONG).show();
				break;
			case 2003:
				Toast.makeText(mainActivity.getApplicationContext(),
						"用户拒绝授权，请重试", Toast.LENGTH_LONG).show();
				break;
			case 2004:
				Toast.makeText(mainActivity.getApplicationContext(),
						"微信登录失败，请重试", Toast.LENGTH_LONG).show();
				break;
			case 3100:
				break;
			case 3101:
				Toast.makeText(mainActivity.getApplicationContext(),
						"您的账号没有进行实名验证，请实名认证后重试", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				// 其他情况是授权失败
				_Qdlogout();
				break;
			}

		}

		/**
		 * 平台主动拉起游戏时接收平台请求信息，如果是游戏业务跳转，在此处监听并做相应处理
		 */
		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			if (3302 != ret.flag && ret.flag != 3303) {
				int flag = ret.flag;
			}

		}

		/**
		 * 用户关系链回调通知。请注意在你使用用户关系链功能时，需要先切换结算环境/登录环境。微信切为微信，Q互联切为Q互联。
		 * 切换环境请参考sdk文档
		 */
		@Override
		public void OnRelationNotify(UserRelationRet relationRet) {
			// 获取关系链后处理游戏的逻辑
			String result = "";
			result = new StringBuilder(String.valueOf(result)).append("flag:")
					.append(relationRet.flag).append("\n").toString();
			result = new StringBuilder(String.valueOf(result)).append("msg:")
					.append(relationRet.msg).append("\n").toString();
			result = new StringBuilder(String.valueOf(result))
					.append("platform:").append(relationRet.platform)
					.append("\n").toString();
			if (relationRet.persons != null && relationRet.persons.size() > 0) {
				PersonInfo info = (PersonInfo) relationRet.persons.firstElement();
				String s = "nick_name: " + info.nickName + "\n";
				String s1 = "open_id: " + info.openId + "\n";
				String s2 = "userId: " + info.userId + "\n";
				String s3 = "gender: " + info.gender + "\n";
				String s4 = "picture_small: " + info.pictureSmall + "\n";
				String s5 = "picture_middle: " + info.pictureMiddle + "\n";
				String s6 = "picture_large: " + info.pictureLarge + "\n";
				String s7 = "provice: " + info.province + "\n";
				String s8 = "city: " + info.city + "\n";
				String s9 = "country: " + info.country + "\n";
				result = new StringBuilder(String.valueOf(result))
						.append("UserInfoResponse json: \n" + s + s1 + s2 + s3
								+ s4 + s5 + s6 + s7 + s8 + s9).toString();

			} else {
				result = new StringBuilder(String.valueOf(result))
						.append("relationRet.persons is bad").toString();
			}
		}

		/*********** 以下是关于bugly的一些回调接口，可以不用关注 *******************/

		@Override
		public String OnCrashExtMessageNotify() {
			// Bugly attaches this string, stamped with the current time, to crash reports.
			Date nowTime = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			return "new Upload extra crashing message for bugly on "
					+ sdf.format(nowTime);

		}

		@Override
		public byte[] OnCrashExtDataNotify() {
			// Returning null adds no extra binary data to crash reports.
			return null;

		}

		/**
		 * onCreare registers this class only for user and Bugly events. Recharge results from
		 * YsdkPay go to the listener that YsdkPay creates.
		 */
		@Override
		public void OnPayNotify(PayRet ret) {
			if (ret.ret == 0) {
				// 1.1接口调用成功处理不同的支付结果
				switch (ret.payState) {
				case 0:
					Log.e("YsdkPay", "用户成功支付： " + ret.toString());
					break;
				case -1:
					Log.e("YsdkPay", "用户支付结果未知，建议查询余额：" + ret.toString());
					break;
				case 1:
					Log.e("YsdkPay", "用户取消支付： " + ret.toString());
					break;
				case 2:
					Log.e("YsdkPay", "支付异常 :" + ret.toString());
					break;
				}

			} else {
				// 1.2 接口调用异常处理不同的错误码
				switch (ret.flag) {
				case 4001:
					Log.e("YsdkPay", "用户取消支付：" + ret.toString());
					break;
				default:
					break;
				}
			}

		}
	}
	/**
	 * Adds a timestamp in front of each line. Any exception is printed and not passed on, so pay
	 * logging never interrupts the pay flow.
	 */
	private void PayorderLog(String filename,String log){
		SimpleDateFormat sDateFormat  = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date  = sDateFormat.format(new java.util.Date());
		try {
			writeFileSdcardFile(filename,date + " : " + log+ "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The file is opened in append mode under getFilesDir, which needs no storage permission.
	 * Errors are caught and printed inside this method.
	 */
	private void writeFileSdcardFile(String fileName,String write_str) throws IOException{
		   try{
	    	   File file = new File(mcontext.getFilesDir(),fileName);
		       BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
		       bw.write(write_str);
		       bw.flush();
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
      }
}

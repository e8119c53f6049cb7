/*
 * Holds process-wide SDK state in static fields and runs the network calls that fill them. The
 * state covers login flags, current credentials, real-name and phone-bind flags, pay channel
 * flags, float window settings and quit dialog settings. Each fetch method checks connectivity
 * with NetworkImpl, builds a parameter map from the ObvifenBaseInfo singleton, posts it through
 * HttpReq on a worker thread or SdkAsyncTask, and copies fields of the JSON reply into these
 * statics. Tip texts are cached in a file under external storage and replaced only when the server
 * reports a higher version. getYSDKQSDKSwitch can start getFloatWindowStatus and getQuitView, and
 * the pay method chains several requests in nested threads.
 */
package cn.obvifen.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.floatwind.FloatWebView;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.QdLoginCallbackObvifen;
import cn.obvifen.sdk.login.utils.HttpReq;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the values live for the whole process and every caller sees the same
 * copy.
 */
@SuppressWarnings("deprecation")
public class CommMessage {

	/**
	 * Filled from the pay_channel object by GetSwitchCode. Both start at 1, and only a weixin
	 * value of 2 turns the pay flag on.
	 */
	public static int weixinpay = 1;
	public static int zhifubaopay = 1;

	private static String _apuid = "";
	/**
	 * Stays empty until SetApuId is called, which sets it to "android".
	 */
	private static String _system = ""; // 请求的数据来自安卓或者苹果
	private static boolean _wecatwpay = false;
	/**
	 * Defaults to true until SetOpenReal changes it.
	 */
	private static boolean isopenReal = true; // 是否开启实名认证
	private static boolean haveReal = false; // 是否实名认证过
	private static String realtype = ""; // 实名认证类型
	private static boolean selectbind = false;
	/**
	 * Holds "0" or "1" once getRegisterWW succeeds; any other reply leaves the previous value.
	 */
	private static String registW = "0";

	private static String cmCert = "";

	/**
	 * Written by getFloatWindowStatus and getYSDKQSDKSwitch from worker threads, and read through
	 * getFloatStatus.
	 */
	public static boolean OpenFloatWin = false; // 是否开启浮标
	private static boolean OpenRedPoint = true; // 是否开启红点
	/**
	 * Bare default file names; setMacFile replaces both with package-prefixed names.
	 */
	private static String Devicemacfile = "signalmess.log";
	private static String Tipmessfile = "message.log"; // 提示信息缓存文件
	/**
	 * Consumed by getcanAutoLogin, so only the first caller gets true.
	 */
	private static boolean canAutoLogin = true; // 只允许自动登录一次

	/**
	 * Read by getFloatRedpointStatus when it builds the red point request.
	 */
	private static String currentUserName = "";
	private static String currentPassword = "";
	/**
	 * Directory paths relative to the external storage root; getMacFile and getTipFile append the
	 * current file names to them.
	 */
	private static final String docdir = "/Android/data/code/systemMess/";
	private static final String tipdir = "/Android/data/code/TipMess/";

	public static boolean havedlogin = false;

	public static boolean isHavedlogin() {
		return havedlogin;
	}

	public static void setHavedlogin(boolean havedlogin) {
		CommMessage.havedlogin = havedlogin;
	}

	public static QdLoginCallbackObvifen loginCallback = null;
	public static boolean isChangingAccount = true;

	// quitdialog
	public static String quitimgurl = "";
	/**
	 * Set by getQuitView from logout_activity_info.website.
	 */
	public static String quitwebsite = "";
	/**
	 * Local file Glide downloads for the quit dialog image; stays null until getQuitView succeeds.
	 */
	public static File sQuitDialogImageFile;
	/**
	 * Replaced by the app_id value in a getQuitView reply; defaults to 1.
	 */
	public static int apid = 1;
	/**
	 * Float window image file, downloaded by getFloatWindowStatus only when the image switch is 1.
	 */
	public static File sFloatFile;
	/**
	 * Set to true or false by getQuitView only for a status of 1 or 0.
	 */
	public static boolean isCustomDialog = false; // 是否自定义对话框

	public static String getCurrentUserName() {
		return currentUserName;
	}

	public static void setCurrentUserName(String currentUserName) {
		CommMessage.currentUserName = currentUserName;
	}

	public static String getCurrentPassword() {
		return currentPassword;
	}

	public static void setCurrentPassword(String currentPassword) {
		CommMessage.currentPassword = currentPassword;
	}

	public static boolean getFloatStatus() {// 获得是否显示浮标状态
		return OpenFloatWin;
	}

	public static boolean isOpenRedPoint() {
		return OpenRedPoint;
	}

	public static void setOpenRedPoint(boolean openRedPoint) {
		OpenRedPoint = openRedPoint;
	}

	/**
	 * Returns true on the first call and clears the flag, so each later call returns false. For
	 * example, the first call gives true and the second gives false.
	 */
	public static boolean getcanAutoLogin() {
		boolean canlog = true;
		if (canAutoLogin) {
			canAutoLogin = false;
		} else {
			canlog = false;
		}
		return canlog;
	}

	/**
	 * With "com.x" the names become "com.x_signalmess.log" and "com.x_message.log". A null or
	 * empty name keeps the current names.
	 */
	public static void setMacFile(String packagename) {
		if (packagename != null && !packagename.equals("")) {
			Devicemacfile = packagename + "_" + "signalmess" + ".log";
			Tipmessfile = packagename + "_" + "message" + ".log";
		}
	}

	/**
	 * Returns a path relative to the storage root, such as
	 * "/Android/data/code/systemMess/com.x_signalmess.log". The literal fallback is used only if
	 * the file name was set to null or empty.
	 */
	public static String getMacFile() {
		String path = "/Android/data/code/systemMess/signalmess.log";
		if (Devicemacfile != null && !Devicemacfile.equals("")) {
			path = docdir + Devicemacfile;
		}
		return path;
	}

	/**
	 * Built the same way as getMacFile, but from tipdir and Tipmessfile. Callers prefix the result
	 * with the external storage directory.
	 */
	public static String getTipFile() {
		String path = "/Android/data/code/TipMess/message.log";
		if (Tipmessfile != null && !Tipmessfile.equals("")) {
			path = tipdir + Tipmessfile;
		}
		return path;
	}

	public static void setRegisterWay(String way) {
		registW = way;
	}

	/**
	 * Maps null to "" so callers can compare the result without a null check.
	 */
	public static String getRegisterWay() {
		if (registW == null) {
			return "";
		} else {
			return registW;
		}

	}

	public static void SetHaverReal(boolean issign) {
		haveReal = issign;
	}

	public static boolean getHaveReal() {
		return haveReal;
	}

	public static void SetSelectBind(boolean type) {
		selectbind = type;
	}

	public static boolean GetSelectBind() {
		return selectbind;
	}

	public static void SetOpenReal(boolean issign) {
		isopenReal = issign;
	}

	public static boolean getRealSign() {
		return isopenReal;
	}

	public static void setRealType(String type) {
		realtype = type;
	}

	public static String getRealType() {
		if (realtype == null) {
			return "";
		} else {
			return realtype;
		}

	}

	public static void SetApuId(String apuid) {
		if (_apuid != null) {
			_apuid = apuid;
		}
		// GetSystemType returns "" until this has run.
		_system = "android";
	}

	public static String GetApuid() {
		if (_apuid != null) {
			return _apuid;
		}
		return "";
	}

	public static String GetSystemType() {
		if (_system != null) {
			return _system;
		}
		return "";
	}

	public static boolean GetPayFlag() {
		return _wecatwpay;
	}

	public static void SetPayFlag(boolean flag) {
		_wecatwpay = flag;
	}

	/**
	 * Fetches pay channel settings asynchronously. Nothing is sent when offline or when the
	 * parameter map is null; each case shows a toast.
	 */
	public static void GetSwitchCode(final Context mcontext, final LoginActivity ownerActivity) {
		if (!NetworkImpl.isNetworkConnected(mcontext)) {
			Toast.makeText(mcontext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		} else {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().GetPayList(mcontext);
			if (params == null) {
				Toast.makeText(mcontext, "请求 conf参数有无，请重试", Toast.LENGTH_LONG).show();
				return;
			}
			Log.e("paylistparam", "paylistparam" + params.toString());

			// The request runs in doInBackground with a timeout argument of 10, and onPostExecute
			// parses the returned string.
			SdkAsyncTask<String> loginSyncTask = new SdkAsyncTask<String>() {

				@Override
				protected String doInBackground() {

					String paylisturl = "http://sdk.gamesdk.example/api/android_pay_channel.php";
					String rst = HttpReq.doRequestTimeout(paylisturl, params, 10);
					return rst;

				}

				@Override
				protected void onCancelled() {

				}

				@Override
				protected void onPostExecute(String rst) {
					Log.e("paylistre", "paylistre" + rst);

					// Folding null into "" lets one emptiness check send both cases to clearing
					// the pay flag.
					if (rst == null) {
						rst = "";

					}

					if (rst == null || "".equals(rst)) {

						SetPayFlag(false);

					} else {
						try {
							JSONObject json = new JSONObject(rst);

							int sflag = json.getInt("code");
							// Only code 1000 updates the channel values. Any other code shows
							// msg_cn and keeps the previous values, and so does a JSON error.
							if (sflag == 1000) {
								String payliststring = json.getString("pay_channel");
								JSONObject paylistjson = new JSONObject(payliststring);
								int weixincode = paylistjson.getInt("weixin");
								int zhifubaocode = paylistjson.getInt("zhifubao");
								weixinpay = weixincode;
								zhifubaopay = zhifubaocode;
								// For example, weixin=2 and zhifubao=1 sets the pay flag to true,
								// while weixin=1 sets it to false whatever zhifubao is.
								if (weixinpay == 2) {
									SetPayFlag(true);

								} else {
									SetPayFlag(false);

								}
							} else {
								String mess = json.getString("msg_cn");
								Toast.makeText(mcontext, mess, Toast.LENGTH_LONG).show();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}

			};
			loginSyncTask.execute();
		}

	}

	/**
	 * Runs the pay request on the caller's thread and returns its result, or null when offline or
	 * when the parameter map is null. ext is passed to PayRequestParam before desc.
	 */
	public static String GetPayUrl(Context mcontext, String ac, int money, String desc, String ext) {
		String payurl = null;
		if (!NetworkImpl.isNetworkConnected(mcontext)) {
			Toast.makeText(mcontext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return null;
		} else {
			Map<String, String> params = ObvifenBaseInfo.getInstance().PayRequestParam(mcontext, ac, money, ext,
					desc);
			if (params == null) {
				Toast.makeText(mcontext, "请求 conf参数有无，请重试", Toast.LENGTH_LONG).show();
				return null;
			}
			payurl = HttpReq.doPayRequestObvifen(params);

		}
		return payurl;

	}

	/**
	 * Updates selectbind from the server's bind_phone value. A null or empty reply shows a toast
	 * and leaves the flag unchanged.
	 */
	public static void GetSelectsign(final Context mcontext, final Activity ownerActivity) {
		if (!NetworkImpl.isNetworkConnected(mcontext)) {
			Toast.makeText(mcontext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
		} else {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().SelectServer(mcontext);
			if (params == null) {
				Toast.makeText(mcontext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
			} else {
				SdkAsyncTask<String> loginSyncTask = new SdkAsyncTask<String>() {

					@Override
					protected String doInBackground() {

						String rst = HttpReq.SelectSRequsetBind(params);

						return rst;
					}

					@Override
					protected void onCancelled() {

					}

					@Override
					protected void onPostExecute(String rst) {
						if (rst == null) {
							rst = "";
						}
						if (rst == null || "".equals(rst)) {
							Toast.makeText(mcontext, "SELECT SERVER BIND ERR", Toast.LENGTH_LONG).show();
						}

						else {
							try {
								JSONObject json = new JSONObject(rst);
								int code = json.getInt("code");
								// Read before the code check, so a reply without message throws
								// and leaves selectbind unchanged even when code is 0.
								String mess = json.getString("message");
								if (code == 0) {
									// optInt gives 0 when bind_phone is missing, so a missing key
									// sets selectbind to false.
									int bind_flag = json.optInt("bind_phone");
									if (bind_flag == 1) {
										SetSelectBind(true);
									} else {
										SetSelectBind(false);
									}
								} else {
									Toast.makeText(mcontext, mess, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public Activity getOwnerActivity() {
						return ownerActivity;
					}

				};
				loginSyncTask.execute();
			}
		}

	}

	public static void setCmCert(String newCmCert) {
		cmCert = newCmCert;
	}

	public static String getCmCert() {
		return cmCert;
	}

	/**
	 * Queries whether phone binding is required and stores the answer through setRegisterWay. When
	 * offline it does nothing and shows no toast.
	 */
	public static void getRegisterWW(final Context mcontext) {

		if (NetworkImpl.isNetworkConnected(mcontext)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().RegisterWparams(mcontext);
			if (params == null) {
				Toast.makeText(mcontext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
				return;
			}
			new Thread(new Runnable() {

				public void run() {
					String returndata = HttpReq.dogetRegisterW(params);
					try {
						JSONObject json = new JSONObject(returndata);
						int code = json.getInt("status_code");
						// A status_code of 1000 stores "0" and 1010 stores "1"; any other code
						// only logs, leaving registW unchanged.
						if (code == 1000) {
							Log.e("sdkll", "查询成功，不需强制绑定手机号");
							setRegisterWay("0");
						} else if (code == 1010) {
							Log.e("sdkll", "查询成功，需要强制绑定手机号");
							setRegisterWay("1");
						} else {
							Log.e("CommgetRegisterWW", "getRegisterWW error:" + returndata);

						}
					} catch (JSONException e) {
						Log.e("sdkll", "getRegisterWW return string is:" + returndata);
						e.printStackTrace();
					}
				}
			}).start();

		}

	}

	/**
	 * Fetches tip texts, keeps the cached file in step with the server, and then applies the texts
	 * through readTip.
	 */
	public static void getTipMessage(final Context mcontext) {
		if (!NetworkImpl.isNetworkConnected(mcontext)) {
			Toast.makeText(mcontext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		} else {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().GetTipParams(mcontext);
			if (params == null) {
				Toast.makeText(mcontext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
				return;
			}

			new Thread(new Runnable() {

				public void run() {
					String tipurl = "http://sdk.gamesdk.example/api/client_notice.php";
					String returndata = HttpReq.doRequestTimeout(tipurl, params, 10);
					String fileMessin = "";
					try {
						JSONObject json = new JSONObject(returndata);
						String fileMessAll = json.toString();
						// The server reply must carry an integer version; without one the
						// JSONException path runs and no tips are applied.
						int outversion = json.getInt("version");
						File filesign = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
								+ getTipFile());
						if (filesign.exists()) {
							// getFileMess returns fileMessAll when the file can't be read, so
							// inversion then equals outversion and the file is not rewritten.
							fileMessin = getFileMess(getTipFile(), fileMessAll);
							int inversion = new JSONObject(fileMessin).getInt("version");
							// Only a strictly higher server version replaces the cache. For
							// example, server 5 against file 3 rewrites the file and applies the
							// server text; server 3 against file 5 applies the cached text.
							if (outversion > inversion) {
								WriteM_MD(getTipFile(), fileMessAll);
								fileMessin = fileMessAll;
							}
							readTip(fileMessin);

						} else {
							WriteM_MD(getTipFile(), fileMessAll);
							readTip(fileMessAll);
						}

					} catch (JSONException e) {
						Log.e("sdkll", "getTipMessage return string is:" + returndata);
						e.printStackTrace();
					}
				}

			}).start();
		}

	}

	/**
	 * Writes mess as UTF-8 to the storage root plus filename, creating missing parent directories
	 * and replacing any existing content. When storage is not mounted it only logs, and every
	 * exception is logged rather than thrown.
	 */
	public static void WriteM_MD(String filename, String mess) {
		try {
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				Logger.print_red("Sd Card is not present");
			} else {

				File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filename);
				File parent = file.getParentFile();
				if (!parent.exists()) {
					boolean isok = parent.mkdirs();
					Log.e("create", "parent.mkdirs() = " + isok);
				}

				FileOutputStream writer = new FileOutputStream(file);
				StringBuffer sb = new StringBuffer();
				sb.append(mess);
				writer.write(sb.toString().getBytes("utf-8"));
				writer.close();
			}
		} catch (Exception e) {
			Logger.print_red(e.getLocalizedMessage());

		}
	}

	/**
	 * Returns the file's lines joined with their line breaks removed, or faultMess when opening or
	 * reading fails, including when the file is missing.
	 */
	public static String getFileMess(String filename, String faultMess) {
		String filemess = faultMess;
		File filesign = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filename);
		try {
			BufferedReader br = new BufferedReader(new FileReader(filesign));
			String temp = null;
			StringBuffer sb = new StringBuffer();
			temp = br.readLine();
			while (temp != null) {
				sb.append(temp);
				temp = br.readLine();
			}
			filemess = sb.toString();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filemess;
	}

	/**
	 * Parses the notice value as a nested JSON object and copies entries, keyed by number strings,
	 * into TipMessSingle fields in order. A missing key throws at that point: fields assigned
	 * before it keep their new text and later ones keep their old text.
	 */
	public static void readTip(String Mess) {
		try {
			JSONObject json = new JSONObject(Mess);
			String Notice = json.getString("notice");
			JSONObject Noticejson = new JSONObject(Notice);
			// sdk first login login mess
			TipMessSingle.one_usernil = Noticejson.getString("2018");
			TipMessSingle.one_passnil = Noticejson.getString("2029");
			// sdk login login mess
			TipMessSingle.two_mobilenil = Noticejson.getString("2006");
			TipMessSingle.two_passnil = Noticejson.getString("2028");
			TipMessSingle.two_usernil = Noticejson.getString("2054");
			TipMessSingle.two_success = Noticejson.getString("2052");
			// sdk login register mess
			TipMessSingle.three_usernil = Noticejson.getString("2016");
			TipMessSingle.three_passnil = Noticejson.getString("2027");
			TipMessSingle.three_mobilenil = Noticejson.getString("2005");
			TipMessSingle.three_success = Noticejson.getString("2055");
			// sdk login tourist login mess
			TipMessSingle.four_usernil = Noticejson.getString("2019");
			TipMessSingle.four_passnil = Noticejson.getString("2032");
			TipMessSingle.four_noragree = Noticejson.getString("2057");
			// sdk login forget mess
			TipMessSingle.five_mobilenil = Noticejson.getString("2004");
			TipMessSingle.five_passnil = Noticejson.getString("2026");
			TipMessSingle.five_codenil = Noticejson.getString("2012");
			// sdk login regphonecode mess
			TipMessSingle.six_namenil = Noticejson.getString("2037");
			TipMessSingle.six_numbernil = Noticejson.getString("2040");
			TipMessSingle.six_success = Noticejson.getString("2056");
			// sdk login regphonecodelogin mess
			TipMessSingle.seven_in = Noticejson.getString("2048");
			TipMessSingle.seven_cancle = Noticejson.getString("2049");
			TipMessSingle.seven_usernil = Noticejson.getString("2043");
			TipMessSingle.seven_passnil = Noticejson.getString("2025");
			TipMessSingle.seven_mobilenil = Noticejson.getString("2003");
			TipMessSingle.seven_success = Noticejson.getString("2010");
			// sdk touristupgrade mess
			TipMessSingle.eight_usernil = Noticejson.getString("2015");
			TipMessSingle.eight_passnil = Noticejson.getString("2024");
			TipMessSingle.eight_mobilenil = Noticejson.getString("2002");
			TipMessSingle.eight_mrcanclenil = Noticejson.getString("2050");
			TipMessSingle.eight_success = Noticejson.getString("2053");
			// sdk touristupgrade reg mess
			TipMessSingle.nine_cancle = Noticejson.getString("2051");
			TipMessSingle.nine_namenil = Noticejson.getString("2036");
			TipMessSingle.nine_numbernil = Noticejson.getString("2039");
			TipMessSingle.nine_usernil = Noticejson.getString("2014");
			TipMessSingle.nine_passnil = Noticejson.getString("2023");
			TipMessSingle.nine_success = Noticejson.getString("2052");
			// sdk network getErr mess
			TipMessSingle.ten_networkerr = json.getString("2046");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the float window switch and, when enabled, its image. When offline it does nothing;
	 * a null parameter map shows a toast.
	 */
	public static void getFloatWindowStatus(final Context mcontext) {
		if (NetworkImpl.isNetworkConnected(mcontext)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().FloatStatusparams(mcontext);
			if (params == null) {
				Toast.makeText(mcontext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
				return;
			}

			new Thread(new Runnable() {

				public void run() {
					String loadurl = "http://sdk.gamesdk.example/api/check_floatwin_status.php";
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);
					Log.e("Commfloatstate", "Commfloatstate:" + returndata);
					try {
						JSONObject json = new JSONObject(returndata);
						int code = json.getInt("code");
						if (code == 1000) {
							String content = json.getString("content");
							JSONObject contentjson = new JSONObject(content);
							int status = contentjson.getInt("floatwin_status");
							int imgswitch = contentjson.getInt("floatwin_img_switch");
							// Status 1 opens the float window; any other status closes it. A reply
							// code other than 1000 opens it as well.
							if (status == 1) {
								OpenFloatWin = true;
								if (imgswitch == 1) {
									String floaturl = contentjson.getString("floatwin_img");
									FutureTarget<File> futureTarget = Glide.with(mcontext).load(floaturl)
											.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
									// Blocks this worker thread for up to 25 seconds, since
									// Glide's FutureTarget.get must not run on the main thread. On
									// timeout OpenFloatWin is already true and sFloatFile keeps
									// its previous value.
									sFloatFile = futureTarget.get(25, TimeUnit.SECONDS);

								}

							} else {

								OpenFloatWin = false;
							}

						} else {
							OpenFloatWin = true;
						}

					} catch (JSONException e) {
						Log.e("sdkll", "getFloatWindowStatus return string is:" + returndata);
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (TimeoutException e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	/**
	 * Reads red point settings into FloatWebView statics, using currentUserName as it stands when
	 * this is called.
	 */
	public static void getFloatRedpointStatus(final Context mcontext) {
		if (NetworkImpl.isNetworkConnected(mcontext)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildRedpointParams(mcontext,
					currentUserName);
			new Thread(new Runnable() {

				public void run() {
					String loadurl = "http://sdk.gamesdk.example/api/check_floatwin_red.php";
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);
					Log.e("CommMessage_data", "CommMessage_data=" + returndata);

					try {
						JSONObject json = new JSONObject(returndata);
						int code = json.getInt("code");
						if (code == 1000) {
							String content = json.getString("content");
							JSONObject contentjson = new JSONObject(content);
							int tempTime = contentjson.getInt("floatwin_interval");
							// Only intervals above 300 are taken; for example, 600 sets
							// redpointTime to 600000 and 120 leaves it unchanged. Values above
							// 2147483 overflow int when multiplied by 1000.
							if (tempTime > 5 * 60) {
								FloatWebView.redpointTime = tempTime * 1000;
							}

							int tempmodule = contentjson.getInt("floatwin_module");
							// floatwin_module is stored even when the interval was rejected.
							FloatWebView.redpointModule = tempmodule;

						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}).start();

		}
	}

	/**
	 * Sends state and id to the server. The reply is only logged and parsed, and nothing is
	 * stored.
	 */
	public static void getWebDownloadAPKStatus(final Context mcontext, final String state, final String id) {
		if (NetworkImpl.isNetworkConnected(mcontext)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildWebDownAPKParams(mcontext,
					state, id);

			new Thread(new Runnable() {

				public void run() {
					String loadurl = "http://sdk.gamesdk.example/api/check_floatwin_game.php";
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);

					try {
						Log.e("webdownreturndate", "webdownreturndate:" + returndata);
						JSONObject json = new JSONObject(returndata);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}).start();

		}
	}

	/**
	 * Posts to the same endpoint as getWebDownloadAPKStatus with list parameters. The parsed reply
	 * is discarded.
	 */
	public static void getAPKList(final Context mcontext) {
		if (NetworkImpl.isNetworkConnected(mcontext)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildApkListParams(mcontext);

			new Thread(new Runnable() {

				public void run() {
					String loadurl = "http://sdk.gamesdk.example/api/check_floatwin_game.php";
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);

					try {
						JSONObject json = new JSONObject(returndata);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}).start();

		}
	}

	/**
	 * Fetches the quit dialog settings and image into static fields.
	 */
	public static void getQuitView(final Context mcontext) {
		if (NetworkImpl.isNetworkConnected(mcontext)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildQuitViewParams(mcontext);

			new Thread(new Runnable() {

				public void run() {
					String loadurl = "http://sdk.gamesdk.example/api/check_floatwin_logout_interface.php";
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);

					try {
						Log.e("quitviewre", "quitviewre:" + returndata);
						JSONObject json = new JSONObject(returndata);
						int fcode = json.getInt("code");
						if (fcode == 1000) {
							String content = json.getString("content");
							JSONObject contentjson = new JSONObject(content);
							int status = contentjson.getInt("logout_interface_status");

							// Status 0 clears isCustomDialog. Any nonzero status still reads the
							// URLs and image, but only 1 sets isCustomDialog to true.
							if (status == 0) {
								isCustomDialog = false;
							} else {
								if (status == 1) {
									isCustomDialog = true;
								}
								// Shared HttpReq static, so the quit reply overwrites any bbsurl
								// set elsewhere.
								HttpReq.bbsurl = contentjson.getString("bbsurl");
								Log.e("quitviewbbsurl", "quitviewbbsurl:" + contentjson.getString("bbsurl"));
								apid = contentjson.getInt("app_id");
								String logoutinfo = contentjson.getString("logout_activity_info");
								JSONObject logoutinfojson = new JSONObject(logoutinfo);
								quitwebsite = logoutinfojson.getString("website");
								String quiturl = logoutinfojson.getString("android_img_url");

								{
									FutureTarget<File> futureTarget = Glide.with(mcontext).load(quiturl)
											.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
									// Blocking download, as in getFloatWindowStatus. A timeout
									// leaves sQuitDialogImageFile unchanged while the other fields
									// are already updated.
									sQuitDialogImageFile = futureTarget.get(25, TimeUnit.SECONDS);

								}

							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					} catch (TimeoutException e1) {
						e1.printStackTrace();
					}

				}
			}).start();

		}
	}

	public static String ysdk_qdsdkannouncement;

	/**
	 * Stays 0 until getYSDKQSDKSwitch gets a 1000 reply; then it is 1 for status 0 and 2 for any
	 * other status.
	 */
	public static int ysdk_qdsdkswitch = 0;
	public static boolean ysdk_qdsdkcharge = false;

	/**
	 * Chooses the login mode from the server switch. The reply key is spelled conetents, and that
	 * spelling must match the server.
	 */
	public static void getYSDKQSDKSwitch(final Context mcontext) {
		if (NetworkImpl.isNetworkConnected(mcontext)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildYsdkQdsdkParams(mcontext,
					"switch_qysdk");
			new Thread(new Runnable() {

				public void run() {
					String loadurl = "http://sdk.gamesdk.example/api/client_ini_switch.php";
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);
					try {
						Log.e("ysdkswitchre", "ysdkswitchre:" + returndata);
						SharedPreferences sharepre = mcontext.getSharedPreferences("qdazzleinfo", Activity.MODE_PRIVATE);
						JSONObject json = new JSONObject(returndata);
						int status = json.getInt("code");
						if (status == 1000) {
							String content = json.getString("conetents");
							JSONObject contentjson = new JSONObject(content);
							String switch_qysdk = contentjson.getString("switch_qysdk");

							JSONObject switch_qysdkjson = new JSONObject(switch_qysdk);
							int status1 = switch_qysdkjson.getInt("status");
							// Status 0 selects mode 1 and turns the float window off. Otherwise
							// mode 2 is stored and the float and quit fetches start, each on its
							// own thread.
							if (status1 == 0) {// 0:YSDK，1:QYSDK

								Log.e("ysdkswitchmode", "ysdkswitchmode" + "ysdk");
								ysdk_qdsdkswitch = 1;
								OpenFloatWin = false;
							} else {
								Log.e("ysdkswitchmode", "ysdkswitchmode" + "qdsdk");
								ysdk_qdsdkswitch = 2;
								getFloatWindowStatus(mcontext);
								getQuitView(mcontext);
							}
							// getString throws when announcement is missing, so the previous
							// announcement stays and the mode chosen above remains.
							String fisrtAnnouncement = switch_qysdkjson.getString("announcement");
							if (fisrtAnnouncement != null) {
								ysdk_qdsdkannouncement = fisrtAnnouncement;

							}

						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}).start();

		}
	}

	/**
	 * Posts login parameters and, on code 1000, stores uid and token in HttpReq statics. params
	 * must be non-null, because toString runs on it before any thread starts.
	 */
	public static void getYSDKQSDKLogin(final Context context) {
		if (NetworkImpl.isNetworkConnected(context)) {

			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildYsdkQdsdkLoginParams(context);
			Log.e("ysdkcommloginparams", "ysdkcommloginparams" + params.toString());
			new Thread(new Runnable() {
				private String post_url = "http://sdk.gamesdk.example/api/user_login_ysdk.php";

				public void run() {

					String loadurl = post_url;
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);

					try {

						JSONObject json = new JSONObject(returndata);
						int status = json.getInt("code");
						if (status == 1000) {
							Log.e("ysdklogin_out_re", "ysdklogin_out_re:" + returndata);
							HttpReq._uid = json.getString("uid");
							HttpReq.obvifenToken = json.getString("token");
							HttpReq._uid = json.getString("uid");
							// Started only after uid and token are stored, so LoginRequestTask
							// sees them. It runs alongside the service-info thread below.
							new Thread(new LoginRequestTask(params, context)).start();

							new Thread(new Runnable() {

								public void run() {
									String loadurl = "http://sdk.gamesdk.example/api/client_show_service.php";
									// Builds a fresh map for this call instead of reusing params.
									Map<String, String> params1 = ObvifenBaseInfo.getInstance()
											.buildYsdkQdsdkLoginParams(context);
									String returndata = HttpReq.doRequestTimeout(loadurl, params1, 10);
									Log.e("loginycenterre",
											"loginycenterre:" + returndata + "postURL:" + "phone=" + HttpReq.phone
													+ ";" + "uid=" + HttpReq._uid);
									try {

										JSONObject json = new JSONObject(returndata);
										int status = json.getInt("code");
										if (status == 1000) {
											String contetnstring = json.getString("conetents");
											JSONObject json1 = new JSONObject(contetnstring);
											int status1 = json1.getInt("contact_us");
											String cs = json1.getString("custom_service");
											// The custom_service text is kept in a shared HttpReq
											// static; contact_us is read but not stored.
											HttpReq._cs = cs;

										}

									} catch (JSONException e1) {
										e1.printStackTrace();
									}

								}
							}).start();

						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}

			}).start();

		}
	}

	/**
	 * Pay flow in three nested steps. The pay parameters go first to the login endpoint, which
	 * stores uid and token on code 1000. The same parameters then go to pay_order, and a 1000
	 * reply there stores the order id. Finally two result requests run side by side.
	 */
	public static void getYSDKQSDKPay(final Context context, final String order, final String money,
			final String itemdesc, final String commonid, final String ditchid, final String platformUserid,
			final String price, final String extraa, final String exchange, final String moneyname, final String rid,
			final String rolename, final String sid, final String servername, final int amountt, final Bundle rolemsg) {
		if (NetworkImpl.isNetworkConnected(context)) {

			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildYsdkQdsdkPayParams(context,
					order, money, itemdesc, commonid, ditchid, platformUserid, price, extraa, exchange, moneyname, rid,
					rolename, sid, servername);
			Log.e("ysdkcommpayparams", "ysdkcommpayparams" + params.toString());
			new Thread(new Runnable() {
				private String post_url1 = "http://sdk.gamesdk.example/api/user_login_ysdk.php";

				public void run() {

					String loadurl = post_url1;
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);

					try {

						JSONObject json = new JSONObject(returndata);
						int status = json.getInt("code");
						if (status == 1000) {
							Log.e("ysdkpayre", "ysdkpayre:" + returndata);
							HttpReq._uid = json.getString("uid");
							HttpReq.obvifenToken = json.getString("token");
							HttpReq._uid = json.getString("uid");
							new Thread(new Runnable() {
								private String post_url = "http://sdk.gamesdk.example/api/pay_order.php";

								public void run() {

									String loadurl = post_url;
									String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);

									try {
										Log.e("ysdkpayre", "ysdkpayre:" + returndata);
										JSONObject json = new JSONObject(returndata);
										int status = json.getInt("code");
										if (status == 1000) {
											HttpReq._orderID = json.getString("orderid");
											// This thread reads the shared HttpReq._orderID when
											// it builds its parameters, so it reports whatever
											// order id is stored at that moment.
											new Thread(new Runnable() {

												public void run() {

													String loadurl_finish = "http://admin.gamesdk.example/api/android_paycallback.php";

													ObvifenBaseInfo infoPayFinish = ObvifenBaseInfo
															.getInstance();
													Map<String, String> params_finish = infoPayFinish
															.buildPayResultParams1(context, HttpReq._orderID, price);
													String returndata = HttpReq.doRequestTimeout(loadurl_finish,
															params_finish, 10);

													try {
														Log.e("ysdkpayre", "ysdkpayre:" + returndata);
														JSONObject json = new JSONObject(returndata);
														int status = json.getInt("code");
														if (status == 1000) {

														} else

														{
															Toast.makeText(context, "支付验签失败", Toast.LENGTH_LONG).show();
														}
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
												}
											}).start();
											// Runs on the order thread at the same time as the
											// callback thread above, using the same order id and
											// price.
											Map<String, String> params_finish = ObvifenBaseInfo.getInstance()
													.buildPayFinishParams(context, HttpReq._orderID, price);
											String ysdkpay = HttpReq.QdSdkPayFinishObvifen(params_finish);
											try {
												JSONObject json1 = new JSONObject(ysdkpay);
												int status1 = json1.getInt("code");
												String msgstring = json1.getString("msg_en");
												// This endpoint uses 0 as its success code; any
												// other code shows msg_en.
												if (status1 == 0) {

												} else

												{

													Toast.makeText(context, msgstring, Toast.LENGTH_LONG).show();
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}

										} else

										{
											Toast.makeText(context, "创建订单失败", Toast.LENGTH_LONG).show();
										}

									} catch (JSONException e1) {
										e1.printStackTrace();
									}

								}
							}).start();

						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}

			}).start();

		}
	}

	/**
	 * Posts finish parameters to the URL the caller supplies and, on code 1000, shows msg_en as a
	 * short toast.
	 */
	public static void getYSDKQSDKPayFinish(final Context context, final String orderString, final String posturl) {
		if (NetworkImpl.isNetworkConnected(context)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance().buildYsdkQdsdkFinishParams(context,
					orderString);
			Log.e("ysdkpayfinishparams", "ysdkpayfinishparams" + params.toString());
			new Thread(new Runnable() {
				public void run() {

					String loadurl = posturl;
					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);

					try {
						Log.e("ysdkpayfire", "ysdkpayfire:" + returndata);
						JSONObject json = new JSONObject(returndata);
						int status = json.getInt("code");
						if (status == 1000) {
							String msgcn = json.getString("msg_en");
							Toast.makeText(context, msgcn, Toast.LENGTH_SHORT).show();

						}

					} catch (JSONException e1) {

						e1.printStackTrace();
					}

				}
			}).start();

		}
	}

	/**
	 * Returns the app's external files directory when storage is mounted read-write or read-only,
	 * and the internal files directory otherwise. The path ends with a slash, or the result is ""
	 * for a null context or a null directory.
	 */
	public static String GetSdcardRootPath(Context sm_context) {
		if (sm_context == null) {
			return "";
		}
		String ret;
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			File dir = sm_context.getFilesDir();
			if (dir == null) {
				return "";
			}
			ret = dir.getAbsolutePath();

		} else {
			File exDir = sm_context.getExternalFilesDir(null);
			if (exDir == null) {
				return "";
			}
			ret = exDir.getAbsolutePath();
		}
		// Appends a slash only when one is missing, so callers can concatenate file names
		// directly.
		if (!ret.endsWith("/")) {
			ret = ret + (char) 0x002F;
		}
		return ret;
	}

	/**
	 * Builds a multipart/form-data POST by hand: one part for each non-null parameter, then the
	 * file part with the file bytes, then the closing boundary. The response is only logged,
	 * exceptions are printed, and the connection is always disconnected in finally.
	 */
	public static void DoFilePostRequest(Map<String, String> params, File uploadFile, String loadurl, String boundary,
			String inputFName, String inputFValue) {

		String urlStr = loadurl;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			// HttpURLConnection timeouts are in milliseconds: 5 seconds to connect and 30 seconds
			// to read.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			OutputStream out = new DataOutputStream(conn.getOutputStream());

			// common params convert
			if (params != null) {
				StringBuffer strBuf = new StringBuffer();
				Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String inputName = entry.getKey();
					String inputValue = entry.getValue();
					// Entries with null values are skipped, so they send no part at all.
					if (inputValue == null) {
						continue;
					}
					// Each part starts with CRLF, then "--" and the boundary. The boundary must
					// not appear inside any value or in the file bytes.
					strBuf.append("\r\n").append("--").append(boundary).append("\r\n");
					strBuf.append("Content-Disposition: form-data; name=\"").append(inputName).append("\"\r\n\r\n");
					strBuf.append(inputValue);
				}
				out.write(strBuf.toString().getBytes());
			}

			// file params convert
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("\r\n").append("--").append(boundary).append("\r\n");
			strBuf.append("Content-Disposition: form-data; name=\"").append(inputFName).append("\"; filename=\"")
					.append(inputFValue).append("\"\r\n");
			strBuf.append("Content-Type:txt/plain\r\n\r\n");
			out.write(strBuf.toString().getBytes());

			// The file is copied in chunks of up to 1024 bytes, writing only the count each read
			// returns.
			DataInputStream in = new DataInputStream(new FileInputStream(uploadFile));
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = in.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
			}
			in.close();

			// The closing delimiter has the boundary followed by "--", which ends the multipart
			// body.
			byte[] endData = ("\r\n--" + boundary + "--\r\n").getBytes();
			out.write(endData);
			out.flush();
			out.close();

			// read response
			StringBuffer resultBuf = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				resultBuf.append(line).append("\n");
			}
			// return body
			String result = resultBuf.toString();
			Log.e("CrashSign", "return crash sign is:" + result);
			reader.close();
		} // try
		catch (Exception e) {
			e.printStackTrace();
		} // catch
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		} // finally

	}

	/**
	 * Set by getLoginHearthSwitch; stays false until a reply enables it.
	 */
	public static boolean OpenLoginSwitch = false;// 是否开启登录table功能

	/**
	 * Reads the open_login_table switch from the same endpoint getYSDKQSDKSwitch uses. When
	 * offline it does nothing; a null parameter map shows a toast.
	 */
	public static void getLoginHearthSwitch(final Context mcontext) {
		if (NetworkImpl.isNetworkConnected(mcontext)) {
			final Map<String, String> params = ObvifenBaseInfo.getInstance()
					.LoginHeartSwitchParams(mcontext);
			if (params == null) {
				Toast.makeText(mcontext, "请求数据为空，请重试", Toast.LENGTH_LONG).show();
				return;
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					String loadurl = "http://sdk.gamesdk.example/api/client_ini_switch.php";

					String returndata = HttpReq.doRequestTimeout(loadurl, params, 10);

					Log.e("getLoginHearthSwitch", "getLoginHearthSwitch:" + returndata);
					try {
						JSONObject json = new JSONObject(returndata);
						int code = json.getInt("code");
						if (code == 1000) {
							String content = json.getString("conetents");
							JSONObject contentObject = new JSONObject(content);

							String slogintable = contentObject.getString("open_login_table");

							JSONObject slogintableObject = new JSONObject(slogintable);

							int status = slogintableObject.getInt("status");
							// Status 1 turns the switch on, and any other status or reply code
							// turns it off. A JSON error leaves the previous value.
							if (status == 1) {
								OpenLoginSwitch = true;
							} else {
								OpenLoginSwitch = false;
							}

						} else {
							OpenLoginSwitch = false;
						}

					} catch (JSONException e) {
						Log.e("sdkll", "getLoginHearthSwitch return string is:" + returndata);
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

}

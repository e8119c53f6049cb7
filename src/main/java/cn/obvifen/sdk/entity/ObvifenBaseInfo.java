/*
 * Builds the key/value maps that each SDK request sends for login, registration, real-name checks,
 * payment, role statistics, logs, the floating window and other calls, all from one process-wide
 * instance. init stores the game id, channel id, game name and signing key (login_key) in static
 * fields. buildParams, setAcctsInfo and several payment builders record the current account in
 * further statics, and later builders read those statics or fall back to the first valid account
 * from DBHelper. Most builders start from one of two common-parameter helpers, add their own
 * fields, sign the map so far with Md5.buildSign and login_key, then append device identifiers
 * outside the signed set. The device helpers read the MAC, IMEI, serial, Android ID, network type
 * and model through Android services and mostly substitute "default" when a value cannot be read.
 */
package cn.obvifen.sdk.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.obvifen.sdk.floatwind.FloatWebView;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Md5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 基础数据接口
 */
public class ObvifenBaseInfo {

	/**
	 * Created lazily by getInstance; the constructor is private, so that call is the only way to
	 * get an instance.
	 */
	private static ObvifenBaseInfo instance = null; // 单例模式
	private static String plat_user_name = ""; // 登陆用户名
	/**
	 * Usually the MD5 digest of the current password, written by buildParams,
	 * buildModifyPwdParams, buildBindEmailParams and ResetPassword; setAcctsInfo stores its
	 * argument unchanged. buildsendBindParams sends this field as it stands.
	 */
	private static String password; // 登陆密码
	private static String local_ticket;

	/**
	 * Instance maps that init replaces with new empty HashMaps, which drops any earlier login,
	 * real-name or payment data.
	 */
	private Map<String, String> LoginAuMap;
	private Map<String, String> RealCertMap;
	private Map<String, String> PayAuMap;
	/**
	 * Plain, unhashed username and password, set by buildParams, setYuanUP and ResetPassword.
	 * SetPayAuMess, getFloatParams, getQuitbbsParams, GetPayList and SelectServer read these
	 * rather than plat_user_name and password.
	 */
	private static String yuanpfusername; // 登陆用户名
	private static String yuanpassword; // 用户真实密码

	private static String action; // 记录action

	private static String game_id; // 游戏id
	private static String app_id; // 请求id
	/**
	 * Sent only by buildQuitViewParams; every other builder sends the value from getSdkVersion
	 * instead.
	 */
	private static String sdk_verion_s = "2.0.1.1"; // sdk version字符串
	private static String channel_id;
	/**
	 * Set by setAcctsInfo and emptied by clear. buildUploadLogParamsObvifen and
	 * buildUploadLogParams replace an empty value with "default" and keep it.
	 */
	private static String user_id; // 用户id
	private static String game_name; // 游戏名字
	/**
	 * Public signing key. When it is null or empty, most builders return null; the real-name,
	 * phone-code, binding and password-reset builders instead return the map without a "ticket"
	 * entry.
	 */
	public static String login_key; // 请求签名key
	/**
	 * False until init runs; logosign reports it.
	 */
	private boolean openlogo;

	/**
	 * Device-sign values that arrive through setDevieSignWithKV. They start empty, init does not
	 * reset them, and addCommParamObvifen replaces empty ones with fallback values.
	 */
	private String logmactime = "";
	private String logfilectime = "";
	private String logimei = "";
	private String logfileimei = "";
	private String logimeictime = "";
	private String logfileimeictime = "";

	/**
	 * Sent as "svn_version" by both common-parameter helpers and returned by getSvnVersion.
	 */
	private static final String OBVIFEN_SDK_ANDROID_SVN_VERSION = "1"; // svn version

	public static boolean isObvifenLogin = true;

	public static boolean isObvifenCharge = false;

	/**
	 * Per-channel version strings that only GetPayList sends, each under its own request key.
	 */
	private String wenxinpay_version = "1";
	private String zhifubao_version = "1";
	private String caifutong_version = "1";
	private String yinliang_version = "1";
	private String shenzhoufu_version = "1";

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * static fields below are shared no matter which reference is used.
	 */
	public static ObvifenBaseInfo getInstance() {
		if (instance == null) {
			instance = new ObvifenBaseInfo();
		}

		return instance;
	}

	private ObvifenBaseInfo() {

	}

	public void init(Context ctx, String gameid, String channelid, String loginkey, String appid, String gamename,
			String ticket) {
		// The key is also written to the "qdz_sdk" preferences with commit(), which writes
		// synchronously, so the key is on disk before init returns.
		SharedPreferences sp = ctx.getSharedPreferences("qdz_sdk", Context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		editor.putString("login_key", loginkey);
		editor.commit();
		login_key = loginkey;
		Log.e("initloginkey", "initloginkey");
		// These statics feed every builder: game_id and channel_id go into every common-parameter
		// set, and game_name is sent as "app_name".
		game_id = gameid;// 游戏id
		channel_id = channelid;// 渠道id
		local_ticket = ticket;// 本地临时票据
		game_name = gamename; // 游戏名
		app_id = appid;// 请求id
		this.LoginAuMap = new HashMap<String, String>(); // 清空登陆鉴权数据
		this.RealCertMap = new HashMap<String, String>(); // 清空实名认证数据
		this.PayAuMap = new HashMap<String, String>();// 清空支付鉴权数据

		// Only the two MAC sign strings are reset here; the IMEI and time sign fields keep
		// whatever setDevieSignWithKV stored earlier.
		this.mobilemacsign = "";
		this.mobilemacfile = "";

		openlogo = true;
	}

	/**
	 * Returns the flag that init sets to true.
	 */
	public boolean logosign() {
		return openlogo;
	}

	/**
	 * MAC values received through setDevieSignWithKV under "logmac" and "logmacfile", sent as
	 * log_mac and log_mac_file.
	 */
	private String mobilemacsign = "";
	private String mobilemacfile = "";

	// mac地址获取结果
	public void setDevieSignWithKV(String key, String value) {
		// Null or empty keys and values are ignored, so a stored value cannot be cleared back to
		// "" through this setter.
		if (key == null || value == null || key.equals("") || value.equals("")) {
			return;
		}

		// Key to field: "logmacctime"→logmactime, "logmacfilectime"→logfilectime,
		// "logmac"→mobilemacsign, "logmacfile"→mobilemacfile; the IMEI keys map to fields of the
		// same name. Any other key is silently dropped.
		if (key.equals("logmacctime")) {
			logmactime = value;
		} else if (key.equals("logmacfilectime")) {
			logfilectime = value;
		} else if (key.equals("logmac")) {
			mobilemacsign = value;
		} else if (key.equals("logmacfile")) {
			mobilemacfile = value;
		} else if (key.equals("logimei")) {
			logimei = value;
		} else if (key.equals("logfileimei")) {
			logfileimei = value;
		} else if (key.equals("logimeictime")) {
			logimeictime = value;
		} else if (key.equals("logfileimeictime")) {
			logfileimeictime = value;
		}

	}

	/**
	 * Reads back the same eight keys that setDevieSignWithKV accepts; a null, empty or unknown key
	 * yields "".
	 */
	public String getDevieSignWithK(String key) {
		String value = "";
		if (key == null || key.equals("")) {
			return value;
		}

		if (key.equals("logmacctime")) {
			value = logmactime;
		} else if (key.equals("logmacfilectime")) {
			value = logfilectime;
		} else if (key.equals("logmac")) {
			value = mobilemacsign;
		} else if (key.equals("logmacfile")) {
			value = mobilemacfile;
		} else if (key.equals("logimei")) {
			value = logimei;
		} else if (key.equals("logfileimei")) {
			value = logfileimei;
		} else if (key.equals("logimeictime")) {
			value = logimeictime;
		} else if (key.equals("logfileimeictime")) {
			value = logfileimeictime;
		}

		if(value == null){
			return "";
		}
		return value;
	}

	/**
	 * Creates the map on demand if init has not run yet; a later call overwrites the same three
	 * keys.
	 */
	public void SetLoginAuMess(String pfusername, String password, String authenticate) {
		if (LoginAuMap == null) {
			LoginAuMap = new HashMap<String, String>();
		}
		LoginAuMap.put("plat_user_name", pfusername);
		LoginAuMap.put("password", password);
		LoginAuMap.put("authenticate", authenticate);
	}

	/**
	 * Returns the field itself, not a copy, so callers see and cause changes; it is null before
	 * init or SetLoginAuMess.
	 */
	public Map<String, String> GetLoginAuMess() {
		return LoginAuMap;
	}

	/**
	 * Empties the map but keeps the same object, so references handed out by GetLoginAuMess see
	 * the emptied map.
	 */
	public void clearLogMap() {
		if (LoginAuMap != null) {
			LoginAuMap.clear();
		}
	}

	/*-------------------------------------------------------------------------------------------------------*/
	/* 支付鉴权参数 */
	public void SetPayAuMess(String propsId, String gamename, String money, String title, String item, String ext,
			String authenticate) {
		// Creates the map on demand if init has not run yet.
		if (PayAuMap == null) {
			PayAuMap = new HashMap<String, String>();
		}
		// The credentials come from yuanpfusername and yuanpassword, set earlier by setYuanUP or
		// buildParams, not from the parameters; they are null if neither has run.
		PayAuMap.put("plat_user_name", yuanpfusername);
		PayAuMap.put("password", yuanpassword);
		PayAuMap.put("authenticate", authenticate);
		PayAuMap.put("propsId", propsId);
		PayAuMap.put("gamename", gamename);
		PayAuMap.put("money", money);
		PayAuMap.put("title", title);
		PayAuMap.put("item_desc", item);
		PayAuMap.put("ext", ext);
	}

	/**
	 * A null argument leaves that field unchanged; an empty string is stored as given.
	 */
	public void setYuanUP(String usernmae, String passwor) {
		if (usernmae != null) {
			yuanpfusername = usernmae;
		}
		if (passwor != null) {
			yuanpassword = passwor;
		}
	}

	/**
	 * Returns the live map, or null before init or SetPayAuMess.
	 */
	public Map<String, String> GetPayAuMess() {
		return PayAuMap;
	}

	public void clearPayMap() {
		if (PayAuMap != null) {
			PayAuMap.clear();
		}
	}

	/* 清除用户全局变量数据 */
	public void clear() {
		// Resets only these three statics; yuanpfusername, yuanpassword, login_key and the maps
		// keep their values.
		plat_user_name = "";
		password = "";
		user_id = "";
	}

	/* 通用参数 */
	private void addCommParamObvifen(Map<String, String> reg, Context mContext) {
		// Fills the shared request fields used by most builders: ids, versions, MAC, package, OS,
		// network, model and the eight device-sign values. Does nothing when reg is null.
		if (reg != null) {
			reg.put("game_id", game_id);
			reg.put("channel_id", channel_id);
			reg.put("sdk_version", getSdkVersion(mContext));
			reg.put("svn_version", OBVIFEN_SDK_ANDROID_SVN_VERSION);
			// app_ver joins versionName and versionCode, for example "1.2" and 5 give "1.2.5"; if
			// the lookup throws, "" is sent.
			String version = "";
			try {
				PackageManager packageManager = mContext.getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
				version = packInfo.versionName + "." + packInfo.versionCode;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			reg.put("app_ver", version);
			// getLocalMacAddress may return "default" when no address can be read.
			reg.put("mac", getLocalMacAddress(mContext));
			if (mContext != null) {
				reg.put("package_name", mContext.getPackageName());
			}
			reg.put("system_version", getSystemVersion());
			reg.put("app_name", game_name);
			reg.put("system_type", "android");
			reg.put("network_type", getNetworkType(mContext));
			reg.put("device_type", getDevType());

			// An empty or "default" MAC sign value is replaced by "02:00:00:00:00:00", so the
			// server always gets a MAC-shaped value.
			if (mobilemacsign != null && !mobilemacsign.equals("") && !mobilemacsign.equals("default")) {
				reg.put("log_mac", mobilemacsign);
			} else {
				reg.put("log_mac", "02:00:00:00:00:00");
			}

			if (mobilemacfile != null && !mobilemacfile.equals("") && !mobilemacfile.equals("default")) {
				reg.put("log_mac_file", mobilemacfile);
			} else {
				reg.put("log_mac_file", "02:00:00:00:00:00");
			}

			// Empty time values are sent as "0".
			if (logmactime != null && !logmactime.equals("")) {
				reg.put("log_mac_ctime", logmactime);
			} else {
				reg.put("log_mac_ctime", "0");
			}

			if (logfilectime != null && !logfilectime.equals("")) {
				reg.put("log_macfile_ctime", logfilectime);
			} else {
				reg.put("log_macfile_ctime", "0");
			}

			// The IMEI sign values reject the same values as the MAC ones plus
			// "02:00:00:00:00:00", and fall back to fifteen zeros.
			if (logimei != null && !logimei.equals("") && !logimei.equals("default") && !logimei.equals("02:00:00:00:00:00")) {
				reg.put("log_imei", logimei);
			} else {
				reg.put("log_imei", "000000000000000");
			}

			if (logfileimei != null && !logfileimei.equals("") && !logfileimei.equals("default") && !logfileimei.equals("02:00:00:00:00:00")) {
				reg.put("log_imei_file", logfileimei);
			} else {
				reg.put("log_imei_file", "000000000000000");
			}

			if (logimeictime != null && !logimeictime.equals("")) {
				reg.put("log_imei_ctime", logimeictime);
			} else {
				reg.put("log_imei_ctime", "0");
			}

			if (logfileimeictime != null && !logfileimeictime.equals("")) {
				reg.put("log_imeifile_ctime", logfileimeictime);
			} else {
				reg.put("log_imeifile_ctime", "0");
			}
		}
	}

	/* 构建请求参数 */
	public Map<String, String> buildParams(Context mContext, String username, String passwd, String ac) {
		// Builds the account request for login, register or speed_register and records the account
		// for later builders. The signature covers everything put before buildSign; imei,
		// serialnumber and client_uid are appended afterwards.
		Map<String, String> reg = null;
		// "speed_register" is let through with an empty username or password; any other action
		// needs ac, username and passwd all non-empty or the method returns null.
		if (ac == null || ac.equals("") || username == null || username.equals("") || passwd == null || passwd.equals("")) {
			if (!ac.equals("speed_register")) {
				return null;
			}

		}
		// These statics change before the login_key check, so even a null return switches the
		// current account used by the payment and role builders.
		action = ac; // 标识本次请求类型
		plat_user_name = username;
		// password keeps the MD5 digest sent to the server, while yuanpassword and yuanpfusername
		// keep the plain values for builders that hash again themselves.
		password = Md5.md5Digest(passwd);

		yuanpassword = passwd;
		yuanpfusername = username;

		reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("ac", ac);
		// Speed registration sends no credentials; every other action sends the name and the
		// digest.
		if (!ac.equals("speed_register")) {
			reg.put("plat_user_name", plat_user_name);
			reg.put("password", password);
		}

		// When the real-name sign is off, "0" is sent and SetOpenReal(true) is called after it is
		// read.
		if (CommMessage.getRealSign()) {
			reg.put("openreal", "1");
		} else {
			reg.put("openreal", "0");
			CommMessage.SetOpenReal(true);
		}

		// "register" and "speed_register" add reg_mac; an action ending in "login" (for example
		// "quick_login") overwrites the common "mac" entry with the same lookup; any other action
		// also adds reg_mac.
		if (ac.equals("register")) {
			reg.put("reg_mac", getLocalMacAddress(mContext));
		} else if (ac.endsWith("login")) {
			reg.put("mac", getLocalMacAddress(mContext));
		} else if (ac.equals("speed_register")) {
			reg.put("reg_mac", getLocalMacAddress(mContext));
		}else{
			reg.put("reg_mac", getLocalMacAddress(mContext));
		}
		
		// auid is put before signing, so it is covered by the ticket.
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}

		// The ticket is computed from the map as it stands; the three device entries put after it
		// are outside the signature.
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
			reg.put("serialnumber", getSerialNumber());
			reg.put("client_uid",getDeviceId(mContext));
		}

		return reg;
	}

	/* 构建选择区服参数 */
	public Map<String, String> SelectServer(Context mContext) {
		// Select-server request: common parameters plus the plain username from yuanpfusername.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		reg.put("plat_user_name", yuanpfusername);
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	public Map<String, String> SwitchPayParams(Context mContext, String ac) {
		// The first valid stored account is loaded up front, whether or not it is needed below.
		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);

		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("ac", ac);
		// Uses the current plat_user_name when set; otherwise it takes the first stored account,
		// writes its name into plat_user_name as a side effect, and returns null if there is no
		// stored account.
		if (plat_user_name != null && !plat_user_name.equals("")) {
			reg.put("plat_user_name", plat_user_name);
			// getAccountByName's result is dereferenced directly for user_id.
			reg.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		} else {
			if (accts == null) {
				return null;
			}
			reg.put("plat_user_name", plat_user_name = accts.user_name);
			reg.put("uid", accts.user_id);
		}

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
			reg.put("serialnumber", getSerialNumber());
			reg.put("client_uid",getDeviceId(mContext));
		}

		return reg;
	}

	/* 构建支付参数 */
	public Map<String, String> payRequestParamObvifen(Context mContext, String ac, int money, String ext, String item_desc) {
		// Payment request with the same account selection as SwitchPayParams; the amount is sent
		// in units of one hundredth of the money argument.
		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);

		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("ac", ac);
		if (plat_user_name != null && !plat_user_name.equals("")) {
			reg.put("plat_user_name", plat_user_name);
			reg.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		} else {
			if (accts == null) {
				return null;
			}
			reg.put("plat_user_name", plat_user_name = accts.user_name);
			reg.put("uid", accts.user_id);
		}

		reg.put("ext", ext);
		// int arithmetic: money 6 is sent as "600".
		reg.put("money", String.valueOf(money * 100));
		reg.put("item_desc", item_desc);

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建提示接口参数 */
	public Map<String, String> GetTipParams(Context mContext) {
		// Tip request: signed common parameters only.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建悬浮窗接口参数 */
	public Map<String, String> getFloatParams(Context mContext) {
		// Floating-window request: plain username, the module from FloatWebView.redpointModule as
		// a string, and the MD5 of the plain password.
		Map<String, String> reg = new HashMap<String, String>();

		addCommParamObvifen(reg, mContext);

		reg.put("plat_user_name", yuanpfusername);
		reg.put("floatwin_module", FloatWebView.redpointModule + "");

		// This local password shadows the static field; the static one is not changed.
		String password = Md5.md5Digest(yuanpassword);
		reg.put("password", password);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建退出论坛参数 */
	public Map<String, String> getQuitbbsParams(Context mContext) {
		// LinkedHashMap keeps the insertion order plat_user_name, password, time for the map
		// handed to buildSign and for the later entries. No common parameters are added.
		LinkedHashMap<String, String> reg = new LinkedHashMap<String, String>();
		reg.put("plat_user_name", yuanpfusername);
		String password = Md5.md5Digest(yuanpassword);
		reg.put("password", password);
		Calendar calendar = Calendar.getInstance();
		// Current time in milliseconds from the epoch, sent as a decimal string.
		long ntime = calendar.getTimeInMillis();
		String strtime = "" + ntime;
		reg.put("time", strtime);

		Log.e("quitmap", "quitmap" + reg.keySet().toString());

		// login_key must be non-empty to proceed, even though the signature here does not use it.
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String temp_login_key = "BBS_SIGN_KEY_PLACEHOLDER";
			// Signed with the fixed string in temp_login_key rather than login_key.
			String keysign = Md5.buildSign(reg, temp_login_key);
			reg.put("ticket", keysign);
			// sdk_app_id comes from CommMessage.apid and is added after signing.
			reg.put("sdk_app_id", CommMessage.apid + "");
		}

		return reg;
	}

	/* 获取渠道列表参数 */
	public Map<String, String> GetPayList(Context mContext) {
		// Payment-channel list request: the five channel versions plus the plain username. It does
		// not return null for a missing account.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("weixin_version", wenxinpay_version);
		reg.put("zhifubao_version", zhifubao_version);
		reg.put("yinlian_version", yinliang_version);
		reg.put("caifutong_version", caifutong_version);
		reg.put("shenzhoufu_version", shenzhoufu_version);
		reg.put("plat_user_name", yuanpfusername);

		// uid comes from the DB account of yuanpfusername when set, otherwise from the first
		// stored account; with neither, no uid is sent.
		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);
		if (yuanpfusername != null && !yuanpfusername.equals("")) {
			reg.put("uid", DBHelper.getInstance(mContext).getAccountByName(yuanpfusername).user_id);
		} else if (accts != null) {
			reg.put("uid", accts.user_id);
		}

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建悬浮窗状态参数 */
	public Map<String, String> FloatStatusparams(Context mContext) {
		// Floating-window status request: signed common parameters only.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建登录心跳开关参数 */
	public Map<String, String> LoginHeartSwitchParams(Context mContext) {
		// Sends "open_login_table" under the key "action"; LoginHeartParams sends the same value
		// under "ac".
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		reg.put("action", "open_login_table");

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建登录心跳参数 */
	public Map<String, String> LoginHeartParams(Context mContext) {
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		reg.put("ac", "open_login_table");

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	
	/* 通过网页请求下载apk参数 */
	public Map<String, String> buildWebDownAPKParams(Context context, String state, String id) {
		// Web-triggered download request with the caller's state and id, both inside the
		// signature.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, context);
		reg.put("state", state);
		reg.put("id", id);
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(context));
		}

		return reg;
	}


	/* 获取本地游戏列表参数 */
	public Map<String, String> buildApkListParams(Context context) {
		// Signs the common parameters first, then appends imei, the "action" value and the
		// installed-app list, none of which are covered by the ticket.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, context);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(context));
			reg.put("action", "check_game_status"); // 推荐游戏接口

			/* java主动获取本地游戏列表 */
			List<Map<String, String>> arrHashMaps = new ArrayList<Map<String, String>>();

			List<AppsItemInfo> appslist_ = new ArrayList<AppsItemInfo>();
			// One entry per launcher activity, so a package with two launcher activities appears
			// twice in the list.
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
			for (int i = 0; i < apps.size(); i++) {
				try {
					String packageName = apps.get(i).activityInfo.packageName;
					CharSequence name = apps.get(i).activityInfo.loadLabel(context.getPackageManager());
					PackageManager packageManager = context.getPackageManager();
					PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
					String versionName = packInfo.versionName;
					// Each value is wrapped in double quotes so the string replacements below
					// produce JSON-style text.
					String dmarkappname = '"' + name.toString() + '"';
					String dmarkpackname = '"' + packageName + '"';
					String dmarkappver = '"' + versionName + '"';

					// System apps are skipped; a package whose info can't be loaded is skipped
					// after its stack trace is printed.
					if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) { // 如果是系统应用，过滤不显示
					} else {
						Map<String, String> mapList = new HashMap<String, String>();
						mapList.put("app_name", dmarkappname); // 应用名字
						mapList.put("pack_name", dmarkpackname); // 包名
						mapList.put("app_version", dmarkappver);
						arrHashMaps.add(mapList);
					}

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Turns the list's toString into JSON-style text: [{app_name="Foo", pack_name="a.b",
			// app_version="1.0"}] becomes {"applist":[{"app_name":"Foo", "pack_name":"a.b",
			// "app_version":"1.0"}]}, with keys in HashMap iteration order.
			String strArrHashMaps = "{" + '"' + "applist" + '"' + ":" + arrHashMaps.toString().replaceAll("app_name=", '"' + "app_name" + '"' + ":")
					.replaceAll("pack_name=", '"' + "pack_name" + '"' + ":").replaceAll("app_version=", '"' + "app_version" + '"' + ":") + "}";

			Log.e("json", "json:" + strArrHashMaps);

			reg.put("app_list", strArrHashMaps); // 推荐游戏接口

			return reg;
		}

	}

	/* 关闭悬浮窗接口参数 */
	public Map<String, String> buildQuitViewParams(Context context) {
		// Close-floating-window request: only game_id, the fixed sdk_verion_s and system_type are
		// signed, with no common parameters and no imei.
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("game_id", game_id);
		reg.put("sdk_version", sdk_verion_s);
		reg.put("system_type", "android");

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		}

		return reg;
	}

	/* 构建红点参数 */
	public Map<String, String> buildRedpointParams(Context context, String pfusername) {
		// Red-point request for the given username.
		Map<String, String> reg = new HashMap<String, String>();

		addCommParamObvifen(reg, context);

		reg.put("plat_user_name", pfusername);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(context));
		}

		return reg;
	}

	/*-------------------------------------------------------------------------------*/
	/* 黑板注册获取短信验证码参数 */
	public Map<String, String> BBregisterGetCode(Context mContext, String pfusername, String pfpassword, String phone) {
		// Requests an SMS code for phone registration; the password is sent as an MD5 digest, with
		// code_type "2" and reg_mac all inside the signature.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("request_ac", "get_register_code");
		reg.put("plat_user_name", pfusername);

		String md5password = Md5.md5Digest(pfpassword);

		reg.put("password", md5password);
		reg.put("action", "phone_register");
		reg.put("code_type", "2");

		reg.put("cellphone", phone);
		reg.put("reg_mac", getLocalMacAddress(mContext));
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/**
	 * Signed common parameters plus device_mac from the same MAC lookup as "mac".
	 */
	public Map<String, String> RegisterWparams(Context mContext) {
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("device_mac", getLocalMacAddress(mContext));
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 黑板注册参数 */
	public Map<String, String> BBregister(Context mContext, String pfusername, String pfpassword, String phone, String code) {
		// Submits the phone registration with the received code, using "request_ac"
		// "user_register".
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		reg.put("plat_user_name", pfusername);

		String md5password = Md5.md5Digest(pfpassword);
		reg.put("password", md5password);
		reg.put("reg_mac", getLocalMacAddress(mContext));
		reg.put("request_ac", "user_register");

		reg.put("code", code);

		reg.put("cellphone", phone);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/*----------------------------------------------------------------------------------*/
	/* 提交渠道信息 */
	public Map<String, String> buildChannelSwitchParamsObvifen(Context mContext, String user_id) {
		// The user_id parameter shadows the static field, so replacing an empty value with
		// "default" affects only this request.
		Map<String, String> payParam = new HashMap<String, String>();
		addCommParamObvifen(payParam, mContext);

		if (user_id == null || user_id.equals("")) {
			user_id = "default";
		}

		payParam.put("ac", "getStatus");

		if (user_id != null && !user_id.equals("")) {
			payParam.put("uid", user_id);
		}

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			payParam.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(payParam, login_key);
			payParam.put("ticket", keysign);
			payParam.put("imei", getIMEI(mContext));
			payParam.put("serialnumber", getSerialNumber());
			payParam.put("client_uid", getDeviceId(mContext));
		}
		return payParam;
	}

	/* 上传日志 */
	public Map<String, String> buildUploadLogParamsObvifen(Context mContext, String interface_msg, String interface_retmsg, String interface_type) {
		// Unlike buildChannelSwitchParamsObvifen, this writes "default" into the static user_id,
		// which then stays for later requests.
		Map<String, String> Params = new HashMap<String, String>();

		addCommParamObvifen(Params, mContext);
		if (user_id == null || user_id.equals("")) {
			user_id = "default";
		}

		Params.put("ac", "send_sdk_log");

		if (user_id != null && !user_id.equals("")) {
			Params.put("uid", user_id);
		}

		Params.put("interface_msg", interface_msg);
		Params.put("interface_retmsg", interface_retmsg);
		Params.put("interface_type", interface_type);
		Params.put("sdk_type", "qdazzlesdk");

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			Params.put("auid",CommMessage.GetApuid()); //上传账号口令
		}

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(Params, login_key);
			Params.put("ticket", keysign);
			Params.put("imei", getIMEI(mContext));
			Params.put("serialnumber", getSerialNumber());
			Params.put("client_uid",getDeviceId(mContext));
		}

		return Params;
	}

	/* 获取实名列表参数 */
	public Map<String, String> getPayRealSing(Context mContext) {
		// Real-name list request for the static plat_user_name, which may be "" after clear.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("plat_user_name", plat_user_name);
		
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
			reg.put("serialnumber", getSerialNumber());
			reg.put("client_uid",getDeviceId(mContext));
		}

		return reg;

	}

	/* 实名认证请求参数 */
	public Map<String, String> getRealRequestMap(Context mContext, String peoplename, String peoplesign, String pusernmae, String ppassword, String sourec) {
		// Real-name submission (ac "authenticate"). With no login_key the map is returned unsigned
		// rather than null; imei is added either way.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		reg.put("reg_mac", getLocalMacAddress(mContext));
		reg.put("reg_game_id", game_id);
		reg.put("ac", "authenticate");
		reg.put("plat_user_name", pusernmae);
		reg.put("password", Md5.md5Digest(ppassword));
		reg.put("source", sourec);
		reg.put("real_name", peoplename); // 名字
		reg.put("idcard", peoplesign); // 身份证号
		
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);
			Log.e("test===", keysign);
			reg.put("ticket", keysign);
		}
		reg.put("imei", getIMEI(mContext));
		return reg;
	}

	/* 实名认证查询参数 */
	public Map<String, String> checkouRealParams(Context mContext, String peoplename, String peoplesign, String pusernmae, String ppassword, String sourec) {
		// Same fields as getRealRequestMap, with ac "check_idcard".
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		reg.put("reg_mac", getLocalMacAddress(mContext));
		reg.put("reg_game_id", game_id);
		reg.put("ac", "check_idcard");
		reg.put("plat_user_name", pusernmae);
		reg.put("password", Md5.md5Digest(ppassword));
		reg.put("source", sourec);
		reg.put("real_name", peoplename); // 名字
		reg.put("idcard", peoplesign); // 身份证号
		
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);
			Log.e("test===", keysign);
			reg.put("ticket", keysign);
		}
		reg.put("imei", getIMEI(mContext));
		return reg;
	}

	/*-----------------------------------------------------------------------------------------*/
	/*
	 * 获取手机注册验证码请求参数
	 */
	public Map<String, String> getRegistedMobileParams(Context mContext, String uphone, String mac) {
		// Requests a phone-registration code; reg_mac is the caller's value rather than a fresh
		// lookup.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("reg_mac", mac);
		reg.put("reg_game_id", game_id);
		reg.put("phone", uphone);
		reg.put("action", "phone_register");
		reg.put("ac", "get_code");

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);
			Log.e("test===", keysign);
			reg.put("ticket", keysign);
		}
		reg.put("imei", getIMEI(mContext));
		return reg;
	}

	/* 提交手机验证码请求参数 */
	public Map<String, String> sendRegistedMobileParams(Context mContext, String uphone, String upassword, String umess, String mac) {
		// Submits phone registration; code is put before signing and so is covered, while imei,
		// client_uid and serialnumber are not.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("reg_mac", mac);
		reg.put("reg_game_id", game_id);
		reg.put("phone", uphone);
		reg.put("ac", "phone_register");
		String Mpassword = Md5.md5Digest(upassword);
		reg.put("password", Mpassword);

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		reg.put("code", umess); // 验证码
		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);

			reg.put("ticket", keysign);
		}
		reg.put("imei", getIMEI(mContext));
		reg.put("client_uid",getDeviceId(mContext));
		reg.put("serialnumber",getSerialNumber());

		return reg;
	}

	/* 请求账号绑定接口 */
	public Map<String, String> buildgetBindParamsMain(Context mContext, String username, String userphone, String pass, String mac) {
		// Requests a code for account binding ("action" "bind_account", "ac" "get_code") with the
		// MD5 of the given password.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("reg_mac", mac);
		reg.put("reg_game_id", game_id);
		reg.put("phone", userphone);
		reg.put("plat_user_name", username);
		String Mpassword = Md5.md5Digest(pass);
		reg.put("password", Mpassword);
		reg.put("action", "bind_account");
		reg.put("ac", "get_code");

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);

			reg.put("ticket", keysign);
		}
		reg.put("imei", getIMEI(mContext));

		return reg;
	}

	/* 发送手机验证码 */
	public Map<String, String> buildsendBindParamsMain(Context mContext, String username, String userphone, String pass, String mac, String code) {
		// Submits the binding code; auid is put before signing, so its position among the puts
		// does not change what is signed.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("reg_mac", mac);
		reg.put("reg_game_id", game_id);
		reg.put("phone", userphone);
		reg.put("plat_user_name", username);
		String Mpassword = Md5.md5Digest(pass);
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		reg.put("password", Mpassword);
		reg.put("ac", "bind_account");
		reg.put("code", code);

		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		}
		reg.put("imei", getIMEI(mContext));
		return reg;
	}

	/* 请求找回密码 */
	public Map<String, String> buildgetFindPassParamsMain(Context mContext, String username, String userphone, String mac) {
		// Requests a password-reset code; no password is sent.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("reg_mac", mac);
		reg.put("reg_game_id", game_id);
		reg.put("phone", userphone);
		reg.put("plat_user_name", username);
		reg.put("action", "reset_password");
		reg.put("ac", "get_code");
		
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		}
		reg.put("imei", getIMEI(mContext));
		return reg;
	}

	/* 发送修改新密码 */
	public Map<String, String> buildSendPassParamsMain(Context mContext, String username, String userphone, String pass, String mac, String code) {
		// Submits the new password's MD5 with the reset code.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);
		reg.put("reg_mac", mac);
		
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		String Mpassword = Md5.md5Digest(pass);
		reg.put("password", Mpassword);
		reg.put("reg_game_id", game_id);
		reg.put("phone", userphone);
		reg.put("plat_user_name", username);
		reg.put("ac", "reset_password");
		reg.put("code", code);

		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		}
		reg.put("imei", getIMEI(mContext));
		return reg;
	}

	/*-----------------------------------------------------------------------------------------*/
	/* 构建角色接口参数 */
	public Map<String, String> buildRoleStatisParamsObvifen(Context mContext) {
		// Role statistics request with no ticket. getAccountByName is looked up by the static
		// plat_user_name and its result dereferenced directly.
		Map<String, String> RoleParams = new HashMap<String, String>();
		addCommParamObvifen(RoleParams, mContext);
		RoleParams.put("userName", plat_user_name);

		RoleParams.put("userId", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			RoleParams.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		RoleParams.put("imei", getIMEI(mContext));

		return RoleParams;
	}

	/* 构建请求角色接口基础参数 */
	public Map<String, String> buildRoleBasicMessage(Context mContext) {
		// Adds CamelCase duplicates of several common fields; both SystemVersion and SdkVersion
		// are filled from getSdkVersion.
		Map<String, String> RoleMessage = new HashMap<String, String>();
		addCommParamObvifen(RoleMessage, mContext);

		RoleMessage.put("SystemVersion", getSdkVersion(mContext));
		RoleMessage.put("SdkVersion", getSdkVersion(mContext));
		RoleMessage.put("GameId", game_id);
		RoleMessage.put("DitchId", channel_id);
		RoleMessage.put("UserName", plat_user_name);
		RoleMessage.put("MobileModel", getDevType());

		RoleMessage.put("UserId", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			RoleMessage.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		// When CommMessage supplies a system type it replaces the "android" put by the common
		// parameters.
		if (CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != ""){
			RoleMessage.put("system_type", CommMessage.GetSystemType());
		}
		
		RoleMessage.put("imei", getIMEI(mContext));

		return RoleMessage;
	}

	/* 构建普通支付参数 */
	public Map<String, String> buildCommonPayParams(int money, String item_desc, String ext, String action, Context mContext) {
		// Common parameters are gathered before the action check, so an empty action still reads
		// device info before returning null.
		Map<String, String> params = new HashMap<String, String>();
		addCommParamObvifen(params, mContext);

		if (action == null || "".equals(action)) {
			return null;
		}

		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);

		params.put("ac", action);
		if (plat_user_name != null && !plat_user_name.equals("")) {
			params.put("plat_user_name", plat_user_name);
			params.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		} else {
			// Same fallback as SwitchPayParams: the first stored account, copied into
			// plat_user_name, or null when none exists.
			if (accts == null) {
				return null;
			}
			params.put("plat_user_name", plat_user_name = accts.user_name);
			params.put("uid", accts.user_id);
		}

		params.put("money", String.valueOf(money * 100));
		params.put("item_desc", item_desc);
		params.put("ext", ext);

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			params.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(params, login_key);
			params.put("ticket", keysign);
			params.put("imei", getIMEI(mContext));
		}

		return params;
	}

	/* 构建充值卡支付参数 */
	public Map<String, String> buildCardPayParams(Context mContext, String cardNum, String cardCode, String cardMoney, String cardType, int money, String item_desc, String ext) {
		// Prepaid-card charge; the card number, password, type and face value are all inside the
		// signature, and the DB account is looked up by the static plat_user_name.
		Map<String, String> payParam = new HashMap<String, String>();
		addCommParamObvifen(payParam, mContext);

		payParam.put("ac", "szf_charge");
		payParam.put("plat_user_name", plat_user_name);
		payParam.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		payParam.put("money", String.valueOf(money * 100));
		payParam.put("item_desc", item_desc);
		payParam.put("ext", ext);
		payParam.put("cardMoney", cardMoney);
		payParam.put("sn", cardNum);
		payParam.put("card_pwd", cardCode);
		payParam.put("card_type", cardType);

		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			payParam.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		
		if (ObvifenBaseInfo.login_key == null || "".equals(ObvifenBaseInfo.login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(payParam, ObvifenBaseInfo.login_key);
			payParam.put("ticket", keysign);
			payParam.put("imei", getIMEI(mContext));
		}
		return payParam;
	}

	public String getGameId() { // 获取游戏ID
		return game_id;
	}

	public String getChannelId() { // 获取渠道id
		return channel_id;
	}

	/**
	 * String concatenation turns a null ANDROID_ID into "null"; only an empty value becomes
	 * "000000000".
	 */
	public String getAndroidId(Context mContext) { // 获取AndroidID
		String AndroidID = "";
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		AndroidID = AndroidID + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (AndroidID.equals("")) {
			AndroidID = "000000000";
		}
		return AndroidID;
	}

	public String getYuanpassword() {
		return yuanpassword;
	}

	public String getYuanpfusername() {
		return yuanpfusername;
	}

	public String getSvnVersion() { // 获取SvnVersion
		String svnversion = OBVIFEN_SDK_ANDROID_SVN_VERSION;
		return svnversion;
	}

	/* 重置用户密码 */
	public void ResetPassword(String pass) {
		// Empty or null input is ignored; otherwise the plain value and its MD5 digest are both
		// stored.
		if (pass == null || pass.equals("")) {
			return;
		}
		yuanpassword = pass;
		password = Md5.md5Digest(pass);
	}

	/* 获取手机Ip地址 */
	public static String getIPAddress(Context context) {
		// Mobile connections return the first non-loopback IPv4 address of any interface; Wi-Fi
		// converts WifiInfo's int address. Any other connection type, no connection or no match
		// yields null.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
				try {
					Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
					while (en.hasMoreElements()) {
						NetworkInterface intf = en.nextElement();
						Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
						while (enumIpAddr.hasMoreElements()) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}

			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// WifiInfo packs the address as an int with the first octet in the low byte.
				return intIP2StringIP(wifiInfo.getIpAddress());
			}
		} else {
			// 当前无网络连接
			return null;
		}
		return null;
	}

	/**
	 * 将得到的int类型的IP转换为String类型
	 */
	public static String intIP2StringIP(int ip) {
		// Reads the low byte first: 0x0100A8C0 gives 192.168.0.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/* 构建设备基本信息参数 */
	public void addDeviceMess(Map<String, String> reg, Context mContext) {
		// Public subset of the common fields, without app_ver, app_name or the device-sign values.
		if (reg != null) {
			reg.put("game_id", game_id); // 游戏id
			reg.put("channel_id", channel_id);
			reg.put("sdk_version", getSdkVersion(mContext));
			reg.put("mac", getLocalMacAddress(mContext));
			reg.put("svn_version", OBVIFEN_SDK_ANDROID_SVN_VERSION);
			if (mContext != null) {
				reg.put("package_name", mContext.getPackageName());
			}
			reg.put("system_version", getSystemVersion());
			reg.put("system_type", "android");
			reg.put("network_type", getNetworkType(mContext));
			reg.put("device_type", getDevType());
		}
	}

	// 获取所有非系统应用程序
	public static List<PackageInfo> getAllApps(Context context) {
		// Keeps packages whose flags lack FLAG_SYSTEM.
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> packlist = pManager.getInstalledPackages(0);
		for (int i = 0; i < packlist.size(); i++) {
			PackageInfo pak = (PackageInfo) packlist.get(i);
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				apps.add(pak);
			}
		}
		return apps;
	}

	/* app激活参数，相当于注册设备 */
	public Map<String, String> buildAdsActivateParams1(Context context) {
		// Device activation map with no ticket; the IMEI lookup runs twice and is sent as both
		// "device" and "imei".
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, context);
		reg.put("reg_mac", getLocalMacAddress(context));
		reg.put("device", getIMEI(context));
		reg.put("serialnumber",getSerialNumber());
		reg.put("client_uid",getDeviceId(context));
		
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		reg.put("imei", getIMEI(context));
		return reg;
	}

	/**
	 * Password change without common parameters. old_pwd and new_pwd are sent as MD5 digests, and
	 * the new digest also replaces the static password before the login_key check.
	 */
	public Map<String, String> buildModifyPwdParams(String username, String old_pwd, String new_pwd, String ac) {
		Map<String, String> reg = null;

		if (ac == null || ac.equals("")) {
			return null;
		}
		action = ac; // 记录本次请求类型
		reg = new HashMap<String, String>();
		reg.put("ac", ac);
		password = Md5.md5Digest(new_pwd);
		reg.put("username", username);
		reg.put("game_id", game_id);
		reg.put("old_pwd", Md5.md5Digest(old_pwd));
		reg.put("new_pwd", password);
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		if (CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != ""){
			reg.put("system_type", CommMessage.GetSystemType());
		}
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		}
		return reg;
	}

	/**
	 * Email binding; like buildModifyPwdParams it overwrites the static password with the MD5 of
	 * pwd.
	 */
	public Map<String, String> buildBindEmailParams(String username, String pwd, String email, String ac) {
		Map<String, String> reg = null;
		if (ac == null || ac.equals("")) {
			return null;
		}
		action = ac; // 记录本次请求类型
		reg = new HashMap<String, String>();
		reg.put("ac", ac);
		password = Md5.md5Digest(pwd);
		reg.put("username", username);
		reg.put("game_id", game_id);
		reg.put("password", password);
		reg.put("email", email);
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		if (CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != ""){
			reg.put("system_type", CommMessage.GetSystemType());
		}
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		}
		return reg;
	}

	/**
	 * plat_user_name and password come from the statics, so the password is sent in whatever form
	 * was last stored there.
	 */
	public Map<String, String> buildsendBindParams(String username, String userphone, String mac, String code) {
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("ac", "bind_account");
		reg.put("code", code);
		reg.put("phone", userphone);
		reg.put("plat_user_name", plat_user_name);
		reg.put("password", password);
		reg.put("reg_mac", mac);
		reg.put("game_id", game_id);
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		if (CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != ""){
			reg.put("system_type", CommMessage.GetSystemType());
		}
		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		}
		return reg;
	}

	/**
	 * Binding code request with code_type "1" and no common parameters.
	 */
	public Map<String, String> buildgetBindParams(String username, String userphone, String mac) {
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("ac", "get_code");
		reg.put("action", "bind_account");
		reg.put("phone", userphone);
		reg.put("code_type", "1");
		reg.put("reg_mac", mac);
		reg.put("game_id", game_id);
		if (CommMessage.GetApuid() != null && CommMessage.GetApuid() != ""){
			reg.put("auid",CommMessage.GetApuid()); //上传账号口令
		}
		if (CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != ""){
			reg.put("system_type", CommMessage.GetSystemType());
		}
		if (login_key != null && !"".equals(login_key)) {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
		}
		return reg;
	}

	/**
	 * Builds its own field set instead of a common helper; app_ver here is versionName alone, not
	 * name plus code, and stays absent if the lookup throws.
	 */
	public Map<String, String> buildUploadLogParams(Context mContext, String interface_msg, String interface_retmsg, String interface_type) {
		Map<String, String> Params = new HashMap<String, String>();

		if (user_id == null || user_id.equals("")) {
			user_id = "default";
		}

		Params.put("ac", "send_sdk_log");
		Params.put("game_id", game_id);

		if (user_id != null && !user_id.equals("")) {
			Params.put("uid", user_id);
		}

		Params.put("channel_id", channel_id);
		Params.put("mac", getLocalMacAddress(mContext));
		Params.put("device_type", getDevType());

		Params.put("system_version", getSystemVersion());
		Params.put("network_type", getNetworkType(mContext));
		Params.put("sdk_version", getSdkVersion(mContext));

		Params.put("interface_msg", interface_msg);
		Params.put("interface_retmsg", interface_retmsg);
		Params.put("interface_type", interface_type);
		Params.put("sdk_type", "qdazzlesdk");
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			String version = info.versionName;

			Params.put("app_ver", version);
		} catch (Exception e) {
			e.printStackTrace();

		}

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(Params, login_key);
			Params.put("ticket", keysign);
			Params.put("imei", getIMEI(mContext));
			Params.put("serialnumber", getSerialNumber());
			Params.put("client_uid",getDeviceId(mContext));
		}

		return Params;
	}

	/**
	 * Account fields come from the "qdazzleinfo" preferences, defaulting to "", with no_user_pay
	 * fixed to "1".
	 */
	public Map<String, String> PayRequestParam(Context mContext, String ac, int money, String ext, String item_desc) {
		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);

		Map<String, String> reg = new HashMap<String, String>();
		addCommParam(reg, mContext);
		reg.put("ac", ac);

		SharedPreferences sp = mContext.getSharedPreferences("qdazzleinfo", Context.MODE_PRIVATE);
		reg.put("plat_user_name", sp.getString("plat_user_name", ""));
		reg.put("uid", sp.getString("uid", ""));
		String no_user_pay = "1";

		reg.put("no_user_pay", no_user_pay);

		reg.put("ext", ext);
		reg.put("money", String.valueOf(money * 100));
		reg.put("item_desc", item_desc);
		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/**
	 * user_id, or "default" when empty, is sent as both uid and plat_user_name.
	 */
	public Map<String, String> buildChannelSwitchParams(Context mContext, String user_id) {
		Map<String, String> payParam = new HashMap<String, String>();
		addCommParam(payParam, mContext);
		if (user_id == null || user_id.equals("")) {
			user_id = "default";
		}
		payParam.put("ac", "getStatus");
		payParam.put("uid", user_id);
		payParam.put("plat_user_name", user_id);

		Log.e("judgeeloginkey", "judgeeloginkey=" + (login_key != null && !login_key.equals("")));

		if (login_key == null || login_key.equals("")) {
			Log.e("judgeeloginkeynull", "judgeeloginkeynull");
			return null;
		} else {
			Log.e("judgeeloginkey", "judgeeloginkey");
			String keysign = Md5.buildSign(payParam, login_key);
			payParam.put("ticket", keysign);
			payParam.put("imei", getIMEI(mContext));
			payParam.put("serialnumber", getSerialNumber());
			payParam.put("client_uid", getDeviceId(mContext));
		}
		return payParam;
	}

	/**
	 * Unsigned. userId is "ysdk" followed by the 16 characters at indexes 8 to 23 of
	 * Md5.md5Digest1 applied to the lowercased username.
	 */
	public Map<String, String> buildRoleStatisParams(Context mContext) {
		Map<String, String> RoleParams = new HashMap<String, String>();
		addCommParam(RoleParams, mContext);
		RoleParams.put("userName", plat_user_name);
		String smallplat = plat_user_name.toLowerCase();
		String shortuid = Md5.md5Digest1(smallplat).substring(8, 24);
		RoleParams.put("userId", "ysdk" + shortuid);
		return RoleParams;
	}

	/* 构建YSDK登录参数 */
	public Map<String, String> buildYSDKLoginMess(Context mContext, String openid) {
		// Login request carrying the given openid, signed over the common parameters.
		Map<String, String> RoleParams = new HashMap<String, String>();

		addCommParam(RoleParams, mContext);

		RoleParams.put("openid", openid);

		if (login_key == null || login_key.equals("")) {
			return null;
		} else {
			String keysign = Md5.buildSign(RoleParams, login_key);
			RoleParams.put("ticket", keysign);
			RoleParams.put("imei", getIMEI(mContext));
		}

		return RoleParams;
	}

	/* 构建YSDK/QDSDK开关参数 */
	public Map<String, String> buildYsdkQdsdkParams(Context mContext, String action) {
		// Switch request; the caller's action string is signed with the common parameters.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParamObvifen(reg, mContext);

		reg.put("action", action);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建YSDK登录后的QDSDK登录参数 */
	public Map<String, String> buildYsdkQdsdkLoginParams(Context mContext) {
		// Common parameters plus the stored login values from addYsdkLoginParam, all signed.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParam(reg, mContext);
		addYsdkLoginParam(reg, mContext);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建YSDK登录后的QDSDK下单参数 */
	public Map<String, String> buildYsdkQdsdkPayParams(Context mContext, String order, String money, String itemdesc,
			String commonid, String ditchid, String platformUserid, String price, String extraa, String exchange,
			String moneyname, String rid, String rolename, String sid, String servername) {
		// Order fields are passed through as given strings; money is not scaled here, unlike the
		// int-based payment builders.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParam(reg, mContext);
		addYsdkLoginParam(reg, mContext);

		reg.put("order", order);
		reg.put("money", money);
		reg.put("item_desc", itemdesc);
		reg.put("common_id", commonid);
		reg.put("ditch_id", ditchid);
		reg.put("platform_user_id", platformUserid);
		reg.put("price", price);
		reg.put("ext", extraa);
		reg.put("exchange", exchange);
		reg.put("money_name", moneyname);
		reg.put("role_id", rid);
		reg.put("role_name", rolename);
		reg.put("server_id", sid);
		reg.put("server_name", servername);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建YSDK充值完成后通知游戏的参数 */
	public Map<String, String> buildYsdkQdsdkFinishParams(Context mContext, String order) {
		// Completion notice for the given order, with the stored login values.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParam(reg, mContext);
		addYsdkLoginParam(reg, mContext);

		reg.put("order", order);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建充值结果回调参数 */
	public Map<String, String> buildPayResultParams1(Context mContext, String orderid, String price) {
		// uid comes from the static HttpReq._uid.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParam(reg, mContext);
		addYsdkLoginParam(reg, mContext);

		reg.put("orderid", orderid);
		reg.put("price", price);
		reg.put("uid", HttpReq._uid);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* 构建充值完成参数 */
	public Map<String, String> buildPayFinishParams(Context mContext, String orderid, String price) {
		// Sends ac "pay_finish" with uid and token taken from HttpReq's statics.
		Map<String, String> reg = new HashMap<String, String>();
		addCommParam(reg, mContext);

		reg.put("ac", "pay_finish");
		reg.put("orderid", orderid);
		reg.put("price", price);
		reg.put("uid", HttpReq._uid);
		reg.put("token", HttpReq.obvifenToken);

		if (login_key == null || "".equals(login_key)) {
			return null;
		} else {
			String keysign = Md5.buildSign(reg, login_key);
			reg.put("ticket", keysign);
			reg.put("imei", getIMEI(mContext));
		}

		return reg;
	}

	/* YSDK登录信息参数 */
	private void addYsdkLoginParam(Map<String, String> reg, Context mContext) {
		// Preference keys differ from request keys (accessToken→access_token, pfKey→pf_key,
		// loginmode→login_mode); missing entries are sent as "".
		SharedPreferences sp = mContext.getSharedPreferences("qdazzleinfo", Context.MODE_PRIVATE);
		reg.put("openid", sp.getString("openid", ""));
		reg.put("access_token", sp.getString("accessToken", ""));
		reg.put("pay_token", sp.getString("pay_token", ""));
		reg.put("pf", sp.getString("pf", ""));
		reg.put("pf_key", sp.getString("pfKey", ""));
		reg.put("login_mode", sp.getString("loginmode", ""));
	}

	/* 构建统计参数 */
	public Map<String, String> buildStatisticsParams(Context mContext, String process, String status, String remark) {
		// Never returns null for lack of an account: with no current or stored account, empty name
		// and uid are sent. remark is added after signing, outside the ticket.
		DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);

		Map<String, String> params = new HashMap<String, String>();
		addCommParam(params, mContext);
		params.put("ac", "statistics");

		if (plat_user_name != null && !plat_user_name.equals("")) {
			params.put("plat_user_name", plat_user_name);
			params.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
		} else if (accts != null) {
			params.put("plat_user_name", accts.user_name);
			params.put("uid", accts.user_id);
		} else {
			params.put("plat_user_name", "");
			params.put("uid", "");
		}

		params.put("process", process);
		params.put("status", status);

		if (login_key == null || login_key.equals("")) {
			return null;
		} else {
			String keysign = Md5.buildSign(params, login_key);
			params.put("ticket", keysign);
			params.put("imei", getIMEI(mContext));
			params.put("serialnumber", getSerialNumber());
			params.put("client_uid", getDeviceId(mContext));

			params.put("remark", remark);
		}

		return params;
	}

	/* 构建广点通参数 */
	public Map<String, String> buildGdtParams(Context mContext, String user_id) {
		Map<String, String> payParam = new HashMap<String, String>();
		addCommParam(payParam, mContext);
		if (user_id == null || user_id.equals("")) {
			user_id = "default";
		}
		payParam.put("ac", "getStatus");
		payParam.put("uid", user_id);

		try {
			// Each "key=value" line of the ysdkconf.ini asset is added after ac and uid, so a file
			// key with the same name replaces them and the common fields.
			InputStreamReader inputReader = new InputStreamReader(mContext.getResources().getAssets().open("ysdkconf.ini"));
			BufferedReader bufReader = new BufferedReader(inputReader);

			while (true) {
				String line = bufReader.readLine();
				if (line == null) {
					break;
				}
				// Lines starting with ";" are comments.
				if (line.matches("^;.*")) { // ”；”开头的参数表示注释
					continue;
				}
				// Requires at least one character on each side of "="; the split is at the first
				// "=", so "a = b=c" gives key "a" and value "b=c".
				if (line.matches("^.+=.+$")) { // 必须是”key=value“这样的形式，才解析
					int i = line.indexOf("=");
					String key = line.substring(0, i).trim();
					String value = line.substring(i + 1).trim();
					payParam.put(key, value);
				}
			}
			bufReader.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable asset aborts the whole build with a RuntimeException.
			throw new RuntimeException("IO Exception:" + e);
		}

		if (login_key == null || login_key.equals("")) {
			return null;
		} else {
			String keysign = Md5.buildSign(payParam, login_key);
			payParam.put("ticket", keysign);
			payParam.put("imei", getIMEI(mContext));
			payParam.put("serialnumber", getSerialNumber());
			payParam.put("client_uid", getDeviceId(mContext));
		}

		return payParam;
	}

	/* 通用参数 */
	private void addCommParam(Map<String, String> reg, Context mContext) {
		// Like addCommParamObvifen, but without svn_version and the eight device-sign fields.
		if (reg != null) {
			reg.put("game_id", game_id);
			reg.put("channel_id", channel_id);
			reg.put("sdk_version", getSdkVersion(mContext));

			String version = "";
			try {
				PackageManager packageManager = mContext.getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
				version = packInfo.versionName + "." + packInfo.versionCode;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			reg.put("app_ver", version);
			reg.put("mac", getLocalMacAddress(mContext));

			if (mContext != null) {
				reg.put("package_name", mContext.getPackageName());
			}

			reg.put("system_version", getSystemVersion());
			reg.put("app_name", game_name);
			reg.put("system_type", "android");
			reg.put("network_type", getNetworkType(mContext));
			reg.put("device_type", getDevType());
		}
	}

	/* 构建activate参数 */
	public Map<String, String> buildAdsActivateParams(Context context) {
		// Minimal unsigned activation map with no common parameters.
		Map<String, String> reg = new HashMap<String, String>();
		reg.put("reg_mac", getLocalMacAddress(context));
		reg.put("game_id", game_id);
		reg.put("channel_id", channel_id);
		reg.put("device", getIMEI(context));
		return reg;
	}

	/*
	 * 获取个人账号成功信息，设置uid,password, plat_user_name
	 */
	public static void setAcctsInfo(String username, String userid, String passwd) {
		// Static, so callable without an instance; passwd is stored as given, with no hashing.
		plat_user_name = username;
		user_id = userid;
		password = passwd;
	}

	// 获取本地mac地址
	public String getLocalMacAddress(Context mContext) {
		// Uses WifiInfo's address unless it is null, empty, "02:00:00:00:00:00",
		// "00:00:00:00:00:00" or ":::::"; then it tries getMACAddress, and "default" if that gives
		// nothing.
		String Mac = "default";
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Log.e("TESTMAC", "mac:" + info.getMacAddress());
		if (info.getMacAddress() == null || info.getMacAddress().equals("") || info.getMacAddress().equals("02:00:00:00:00:00")
				|| info.getMacAddress().equals("00:00:00:00:00:00") || info.getMacAddress().equals(":::::")) {
			// getMACAddress may be called up to three times here, each time scanning the
			// interfaces again.
			if (getMACAddress() == null || getMACAddress().equals("")) {
				Mac = "default";
			} else {
				Mac = getMACAddress();
			}
		} else {
			Mac = info.getMacAddress();
		}
		return Mac;
	}

	// 解决获取不到mac
	public String getMACAddress() {
		// Scans network interfaces in order and keeps the first one with a hardware address; any
		// exception ends the scan and returns the last value assigned.
		String macaddress = "default";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				byte[] mac = intf.getHardwareAddress();
				if (mac != null) {
					StringBuilder buf = new StringBuilder();
					// Each byte becomes two upper-case hex digits and a colon, for example 0x0A,
					// 0xAB gives "0A:AB:", then the trailing colon is removed.
					for (int idx = 0; idx < mac.length; idx++)
						buf.append(String.format("%02X:", mac[idx]));
					if (buf.length() >= 0)
						buf.deleteCharAt(buf.length() - 1);
					macaddress = buf.toString();
					Log.e("getMACAddress", macaddress);
					if (!macaddress.equals("")) {
						break;
					}
				}
			}
		} catch (Exception e) {

		}
		return macaddress;
	}

	// 获取系统版本
	public String getSystemVersion() {
		// "default" when the release string is null or empty.
		if (Build.VERSION.RELEASE == null || Build.VERSION.RELEASE.equals("")) {
			return "default";
		} else {
			return Build.VERSION.RELEASE;
		}
	}

	// 获取机型
	public String getDevType() {
		// "default" when the model string is null or empty.
		if (Build.MODEL == null || Build.MODEL.equals("")) {
			return "default";
		} else {
			return Build.MODEL;
		}
	}

	/*
	 * 获取设备序列号
	 */
	private String getSerialNumber() {
	    // Reads the "ro.serialno" property through reflection on android.os.SystemProperties with
	    // "unknown" as its default; "default" is returned only if reflection fails or yields null.
	    String serialnumber = null;
	    try {
	        Class<?> c = Class.forName("android.os.SystemProperties");
	        Method get = c.getMethod("get", String.class, String.class);
	        serialnumber = (String)(get.invoke(c, "ro.serialno", "unknown"));
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    if (serialnumber == null) {
	    	serialnumber = "default";
	    }
	    return serialnumber;
	}
	
	// 获取IMEI号
	public String getIMEI(Context mContext) {
		// A SecurityException, such as a missing phone-state permission, or a null or empty id
		// gives "default".
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		try {
			deviceId = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			return "default";
		}
		if (deviceId == null || deviceId.equals("")) {
			return "default";
		} else {
			return deviceId;
		}

	}

	// 获取sdk版本信息
	public String getSdkVersion(Context mContext) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			String versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1.0.0.1";
	}
	
	
	/**
     * 得到全局唯一UUID
     */
    public String getDeviceId(Context mContext) {
        // Combines three identifiers into a UUID; if phone access throws SecurityException, both
        // phone parts become "".
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        try {
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (SecurityException e) {
            tmDevice = tmSerial = "";
        }
        // Concatenation with "" means a null id becomes "null" instead of failing.
        androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The Android ID hash forms the high 64 bits; the device-id hash shifted left 32 bits,
        // ORed with the SIM serial hash, forms the low 64 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String constantUuid = deviceUuid.toString();
    	if (constantUuid == null || constantUuid.equals("")) {
            return "default";
        } else {
            return constantUuid;
        }
    }
	

	// 获取网络类型
	public String getNetworkType(Context mContext) {
		// Maps the active connection to "wifi", "2g", "3g", "4g" or "3G", or to the subtype name,
		// falling back to "default".
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
		String network = "default";
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			network = "default";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			network = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = info.getSubtype();
			// Known mobile subtypes map to lower-case labels; LTE alone counts as "4g".
			if (subType == TelephonyManager.NETWORK_TYPE_GPRS
					|| subType == TelephonyManager.NETWORK_TYPE_EDGE
					|| subType == TelephonyManager.NETWORK_TYPE_CDMA
					|| subType == TelephonyManager.NETWORK_TYPE_1xRTT
					|| subType == TelephonyManager.NETWORK_TYPE_IDEN) {
				network = "2g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
					|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| subType == TelephonyManager.NETWORK_TYPE_HSPA
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
					|| subType == TelephonyManager.NETWORK_TYPE_EHRPD
					|| subType == TelephonyManager.NETWORK_TYPE_HSUPA
					|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B
					|| subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
				network = "3g";
			} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {// LTE是3g到4g的过渡，是3.9G的全球标准
				network = "4g";
			} else {
				// Unlisted subtypes fall back to the subtype name: "TD-SCDMA", "WCDMA" or
				// "CDMA2000" give upper-case "3G", any other name is returned as is, and an empty
				// name gives "default".
				String _strSubTypeName = info.getSubtypeName();
				if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA") || _strSubTypeName.equalsIgnoreCase("WCDMA")
						|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
					network = "3G";
				} else {
					network = _strSubTypeName;
				}
				if (network == null || network.equals("")) {
					network = "default";
				}
			}
		}
		Log.e("getNetworkType", "" + network);
		return network;
	}

	/**
	 * Holder for an app's label, package name and version string.
	 */
	private class AppsItemInfo {
		private String label;
		private String packageName;

		public String getSdkversionString() {
			return sdkversionString;
		}

		public void setSdkversionString(String sdkversionString) {
			this.sdkversionString = sdkversionString;
		}

		private String sdkversionString;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
	}

	/**
	 * The first entry of DBHelper's valid accounts, or null when there are none.
	 */
	private DBHelper.SDK_ACCOUNT getFirstAccountData(Context mContext) {
		ArrayList<DBHelper.SDK_ACCOUNT> accts_array = DBHelper.getInstance(mContext).getAllValidAccounts();

		return accts_array.size() > 0 ? accts_array.get(0) : null;
	}
	
	/**
	 * The current account name, which may be "" after clear or may have been filled from the first
	 * stored account by a payment builder.
	 */
	public String getUserName()
	{
		return plat_user_name;
	}
}

/*
 * Runs the WX sign-in flow for the user module and reports each outcome to the game's UserListener
 * and to StatManager. An interactive login sends a SendAuth request through IWXAPI. The intent
 * that comes back is parsed by handleIntent into pendingLoginRet. Local, auto and launch logins
 * check the stored record or that pending result, then send LoginRequest or CodeLoginRequest
 * through RequestManager. The public entry points only post messages to two Handlers built in
 * init, so init must run first, and the work runs on the loopers those Handlers wrap.
 * LoginCallback and RelationCallback handle the replies: they save the record to the loginRecord
 * field and WXLoginDb, report stats and notify the listener.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.timertask.TimerTask2;
import com.tencent.ysdk.framework.timertask.TimerTaskManager;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.util.BundleUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.realName.RealNameApi;
import com.tencent.ysdk.module.realName.RealNameCallback;
import com.tencent.ysdk.module.stat.StatManager;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.UserInfo;
import com.tencent.ysdk.module.user.impl.UserModuleApi;
import com.tencent.ysdk.module.user.impl.wx.db.WXLoginDb;
import com.tencent.ysdk.module.user.impl.wx.request.CodeLoginRequest;
import com.tencent.ysdk.module.user.impl.wx.request.LoginRequest;
import com.tencent.ysdk.module.user.impl.wx.request.LoginResponse;
import com.tencent.ysdk.module.user.impl.wx.request.UserInfoRequest;
import com.tencent.ysdk.module.user.impl.wx.request.UserInfoResponse;
import com.tencent.ysdk.framework.verification.VerificationManager;

import java.util.HashMap;
import java.util.Map;

public class WXUserModule extends BaseModule implements UserModuleApi
{
	public static final String LOG_TAG = "YSDK_USER_WX";
	/**
	 * Stays null unless init finds a non-empty app id; checkWXEnv and loginAsync call it directly.
	 */
	private IWXAPI wxApi = null;
	/**
	 * In-memory copy of the stored login, loaded lazily by validateLoginRecord and cleared by
	 * logout. validateLoginRecord rewrites its ret, flag and msg in place, so every caller shares
	 * one object.
	 */
	private WXLoginRet loginRecord = null;
	/**
	 * Result parsed from the latest WX intent. launchLoginAsync uses it once and clears it, and
	 * getLoginRet exposes it until then.
	 */
	private WXLoginRet pendingLoginRet = null;
	/**
	 * Set by handleLoginIntent and never reset in this class. It makes launchLoginAsync report
	 * loginType 1 instead of 6 or 8.
	 */
	private boolean loginIntentReceived = false;
	private Handler loginHandler;
	private Handler accountHandler;
	/**
	 * Receives login and relation results for the game; notifications are logged and dropped while
	 * it is null.
	 */
	private UserListener userListener;

	public WXUserModule()
	{
		moduleName = "user_wx";
	}

	/**
	 * Builds the WakeupRet for an "onReq" callback from the intent extras. A missing or empty
	 * string field is left unset on the result. It also replaces pendingLoginRet with a record
	 * that carries only the open id.
	 */
	private WakeupRet handleReqIntent(int flag, String errMsg, Bundle data)
	{
		Logger2.info("YSDK_USER_WX", "handleOnReqIntent errCode: " + flag);

		String mediaTagName = data.getString("wx_mediaTagName");
		String messageExt = data.getString("messageExt");
		String openId = data.getString("wx_openId");
		String country = data.getString("country");
		String lang = data.getString("lang");

		WakeupRet baseRet = new WakeupRet();
		baseRet.ret = 0;
		baseRet.platform = 2;
		// A missing open id becomes "" here, so later code can read it without a null check.
		baseRet.open_id = (openId == null ? "" : openId);
		baseRet.flag = flag;

		WXLoginRet ret = new WXLoginRet();
		ret.open_id = (openId == null ? "" : openId);

		if (!StringUtil.isEmpty(mediaTagName))
		{
			Logger2.info("YSDK_USER_WX", "handleWXCallback mediaTagName : " + mediaTagName);
			baseRet.media_tag_name = mediaTagName;
		} else {
			Logger2.info("YSDK_USER_WX", "handleWXCallback mediaTagName null or empty");
		}
		if (!StringUtil.isEmpty(messageExt))
		{
			Logger2.info("YSDK_USER_WX", "handleWXCallback messageExt : " + messageExt);
			baseRet.message_ext = messageExt;
		}

		if (!StringUtil.isEmpty(country))
		{
			Logger2.info("YSDK_USER_WX", "handleWXCallback country : " + country);
			baseRet.country = country;
		}

		if (!StringUtil.isEmpty(lang))
		{
			Logger2.info("YSDK_USER_WX", "handleWXCallback lang : " + lang);
			baseRet.lang = lang;
		}

		// Every extra is copied into ext_info, including the wx_ keys already read above.
		baseRet.ext_info = BundleUtil.toMap(data);
		pendingLoginRet = ret;

		return baseRet;
	}

	/**
	 * Only ticket 0 goes through StatManager.report; every other ticket is reported as failed. A
	 * null extraData is replaced by a new map so the ticket can be added.
	 */
	private void reportUserInfoStat(int ticket, int flag, String msg, String openId, Map<String, String> extraData, long time)
	{
		if (extraData == null) {
			extraData = new HashMap();
		}
		extraData.put("ticket", "" + ticket);

		switch (ticket)
		{
		case 0:
			StatManager.report("YSDK_User_UserInfo_WX", flag, msg, 2, openId, extraData, time, true, 100);
			break;
		default:
			StatManager.reportFailed("YSDK_User_UserInfo_WX", flag, msg, 2, openId, extraData, time, true);
		}
	}

	/**
	 * Maps loginType to a stat event name. For example, 10 gives "YSDK_User_Login_TimerLogin_WX";
	 * 4 and unknown types fall back to the first-login event. The ticket, user type, channels and
	 * offer id go into extraData inside a try block.
	 */
	protected void reportLoginStat(int loginType, WXLoginRet ret, Map<String, String> extraData, long time, boolean callBackEvent)
	{
		String statEvent = "";
		switch (loginType)
		{
		case 1:
			statEvent = "YSDK_User_Login_FirstLogin_WX";
			break;
		case 2:
		case 3:
		case 5:
			statEvent = "YSDK_User_Login_LocalLogin_WX";
			break;
		case 6:
		case 7:
		case 8:
			statEvent = "YSDK_User_Login_LauncherLogin_WX";
			break;
		case 9:
		case 10:
		case 11:
			statEvent = "YSDK_User_Login_TimerLogin_WX";
			break;
		case 4:
		default:
			statEvent = "YSDK_User_Login_FirstLogin_WX";
		}

		if (extraData == null)
		{
			extraData = new HashMap();
		}
		// If any lookup throws, the keys already added stay in the map and the report below still
		// runs.
		try
		{
			extraData.put("ticket", "" + loginType);
			extraData.put("isFirst", String.valueOf(ret.getUserType()));
			extraData.put("channel", PlatformContext.getInstance().getChannel());
			extraData.put("regChannel", ret.getRegChannel());
			extraData.put("offerid", PlatformContext.getInstance().getOfferId());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		StatManager.report(statEvent, ret.flag, ret.msg, 2, ret.open_id, extraData, time, callBackEvent);
	}

	/**
	 * Resends the stored tokens for a new login. The outcome arrives later in LoginCallback under
	 * the given loginType.
	 */
	private void refreshWXToken(int loginType, WXLoginRet ret)
	{
		Logger2.info("YSDK_USER_WX", "refreshWXToken");

		// at most one refresh request per minute
		if (System.currentTimeMillis() / 1000L - this.lastRefreshTime < 60L)
		{
			Logger2.info("YSDK_USER_WX", "a refreshWXToken send less than one minute, this one is abandoned");
		}
		else
		{
			// The timestamp is taken before sending, so a request that later fails still blocks
			// refreshes for the next 60 seconds.
			this.lastRefreshTime = (System.currentTimeMillis() / 1000L);

			LoginState state = new LoginState();
			state.startTime = System.currentTimeMillis();
			state.loginType = loginType;
			state.loginRet = ret;

			RequestCallback callback = new LoginCallback(state);
			LoginRequest data = new LoginRequest(state.loginType, ret.open_id, ret.accessToken, ret.refreshToken, ret.getRegChannel(), 0, callback);

			RequestManager.getInstance().send(data);
		}
	}

	/**
	 * Runs on looper 1 and dispatches the record-based work: what 2 is local or auto login, 3 is
	 * launch login, 4 is a user-info query.
	 */
	private class AccountHandler extends Handler
	{
		public AccountHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 2:
				// arg1 is 1 when loginWithLocalRecord was called with autoLogin true.
				if (msg.arg1 > 0)
				{
					Logger2.warn("YSDK_USER_WX", "localLoginAsync is auto!!!");
					WXUserModule.this.autoLoginAsync();
				}
				else
				{
					Logger2.warn("YSDK_USER_WX", "localLoginAsync is not auto!!!");
					WXUserModule.this.localLoginAsync();
				}
				break;
			case 3:
				WXUserModule.this.launchLoginAsync();
				break;
			case 4:
				// Any obj that is not a UserRelationListener is treated as no listener, so the
				// result goes to the game's UserListener instead.
				if ((msg.obj != null) && ((msg.obj instanceof UserRelationListener)))
				{
					WXUserModule.this.queryUserInfoAsync((UserRelationListener)msg.obj);
				}
				else
				{
					Logger2.warn("YSDK_USER_WX", "queryUserInfoAsync listener is null");

					WXUserModule.this.queryUserInfoAsync(null);
				}
				break;
			}
		}
	}

	private class RelationCallback
			implements RequestCallback
	{
		private WXUserModule.RelationState relationState;

		public RelationCallback(WXUserModule.RelationState state)
		{
			this.relationState = state;
		}

		@Override
		public void onResponse(Object data)
		{
			// The request layer is expected to deliver a UserInfoResponse here; any other type
			// fails the cast.
			onRelationResponse((UserInfoResponse)data);
		}

		/**
		 * Turns the reply into a UserRelationRet in one of three ways: the server person, a
		 * failure, or a fallback to the person cached in WXLoginDb for the four listed retCodes.
		 */
		public void onRelationResponse(UserInfoResponse response)
		{
			Logger2.info("YSDK_USER_WX", response.toString());

			UserRelationRet ret = new UserRelationRet();
			ret.info_type = 1;
			ret.platform = 2;
			if (response.ret == 0)
			{
				// A success reply with no person is still a failure, reported with flag 3201 and
				// ticket 4.
				if (response.person != null)
				{
					ret.ret = 0;
					ret.flag = 0;
					ret.msg = "wx query user info succ!";

					ret.persons.add(response.person);

					WXUserModule.this.reportUserInfoStat(0, ret.flag, ret.msg, this.relationState.openId, null, System.currentTimeMillis());
				}
				else
				{
					ret.ret = 1;
					ret.flag = 3201;
					ret.msg = response.toString();

					WXUserModule.this.reportUserInfoStat(4, ret.flag, ret.msg, this.relationState.openId, null, System.currentTimeMillis());
				}
			}
			else if ((100000 != response.retCode) && (100101 != response.retCode) && (100102 != response.retCode) && (-65 != response.retCode))
			{
				ret.ret = 1;
				ret.flag = 100105;
				ret.msg = response.toString();

				WXUserModule.this.reportUserInfoStat(4, ret.flag, ret.msg, this.relationState.openId, null, System.currentTimeMillis());
			}
			else
			{
				// The cache lookup uses the open id captured when the request was sent, not the
				// current record.
				UserInfo person = WXLoginDb.getUserInfo(this.relationState.openId);
				if ((person != null) && (!StringUtil.isEmpty(person.openId)))
				{
					ret.ret = 0;
					ret.flag = 0;
					ret.msg = "wx query user info succ from local cache!";

					ret.persons.add(person);

					WXUserModule.this.reportUserInfoStat(1, ret.flag, ret.msg, this.relationState.openId, null, System.currentTimeMillis());
				}
				else
				{
					ret.ret = 1;
					ret.flag = 100105;
					ret.msg = ("wx query user info from local cache failed!" + response.toString());

					WXUserModule.this.reportUserInfoStat(2, ret.flag, ret.msg, this.relationState.openId, null, System.currentTimeMillis());
				}
			}
			// A per-call listener takes precedence; exactly one of it or the game listener is
			// notified.
			if (this.relationState.listener != null)
			{
				Logger2.info("notify relation to :" + this.relationState.listener.toString());
				this.relationState.listener.OnRelationNotify(ret);
			}
			else
			{
				WXUserModule.this.notifyGameRelation(ret);
			}
		}
	}

	private class RelationState
	{
		public long startTime = 0L;
		public String openId = "";
		public UserRelationListener listener = null;
	}

	/**
	 * Continues a login that the server held back for real-name registration. It reaches the
	 * pending state through the LoginCallback it was given.
	 */
	private class RealNameRegisterCallback
			implements RealNameCallback
	{
		private WXUserModule.LoginCallback loginState = null;

		public RealNameRegisterCallback(WXUserModule.LoginCallback loginAuthcallback)
		{
			this.loginState = loginAuthcallback;
		}

		@Override
		public void onRegisterRealName(BaseRet ret)
		{
			Logger2.info("YSDK_USER_WX", "OnRegisterRealNameNotify:" + ret.toString());
			// On success, the original login result is marked successful, then saved, reported and
			// delivered. On failure, a new result with flag 3101 is delivered and nothing is
			// saved, so the stored record is left as it was.
			if (ret.ret == 0)
			{
				this.loginState.loginState.loginRet.ret = 0;
				this.loginState.loginState.loginRet.flag = 0;
				this.loginState.loginState.loginRet.msg += "OnRegisterRealNameNotify";
				WXUserModule.this.saveLoginRecord(this.loginState.loginState.loginRet);
				WXUserModule.this.reportLoginStat(this.loginState.loginState.loginType, this.loginState.loginState.loginRet, null, this.loginState.loginState.startTime, true);
				WXUserModule.this.notifyGameLogin(this.loginState.loginState.loginRet, this.loginState.loginState.loginType);

			}
			else
			{
				WXLoginRet loginRet = new WXLoginRet();
				loginRet.ret = 1;
				loginRet.flag = 3101;
				loginRet.msg = ("RegisterRealName failed," + ret.msg);
				loginRet.open_id = this.loginState.loginState.loginRet.open_id;

				WXUserModule.this.reportLoginStat(this.loginState.loginState.loginType, loginRet, null, this.loginState.loginState.startTime, true);
				WXUserModule.this.notifyGameLogin(loginRet, this.loginState.loginState.loginType);
			}
		}
	}

	/**
	 * Handles replies to LoginRequest and CodeLoginRequest for one LoginState.
	 */
	private class LoginCallback
			implements RequestCallback
	{
		private WXUserModule.LoginState loginState;

		public LoginCallback(WXUserModule.LoginState state)
		{
			this.loginState = state;
		}

		@Override
		public void onResponse(Object data)
		{
			onLoginResponse((LoginResponse)data);
		}

		/**
		 * Four outcomes, in this order: success, retCode 1200 (real-name needed), a silent timer
		 * retry, or a generic failure.
		 */
		public void onLoginResponse(LoginResponse response)
		{
			Logger2.info("YSDK_USER_WX", "loginType:" + this.loginState.loginType);
			Logger2.info("YSDK_USER_WX", response.toString());

			if (response.ret == 0)
			{
				// fromLoginResponse writes into the state's loginRet. For local and auto logins
				// this is the same object as loginRecord.
				this.loginState.loginRet.fromLoginResponse(response);
				WXUserModule.this.saveLoginRecord(this.loginState.loginRet);
				WXUserModule.this.reportLoginStat(this.loginState.loginType, this.loginState.loginRet, null, this.loginState.startTime, true);
				WXUserModule.this.notifyGameLogin(this.loginState.loginRet, this.loginState.loginType);
			}
			else if (1200 == response.retCode)
			{
				this.loginState.loginRet.fromLoginResponse(response);
				// Only loginType 1 or 6, the two code-login types, show the registration page.
				// Other types save and deliver the result as if it had succeeded.
				if ((6 == this.loginState.loginType) || (1 == this.loginState.loginType))
				{
					WXUserModule.RealNameRegisterCallback callback = new WXUserModule.RealNameRegisterCallback(this);
					Logger2.info("YSDK_USER_WX", "showRegisterPage");
					RealNameApi.getInstance().showRegisterPage(ePlatform.WX, this.loginState.loginRet.open_id, this.loginState.loginRet.accessToken, this.loginState.loginRet.registerKey, callback);
				}
				else
				{
					Logger2.info("YSDK_USER_WX", "need register real name but not first login:" + this.loginState.loginType);
					WXUserModule.this.saveLoginRecord(this.loginState.loginRet);
					WXUserModule.this.reportLoginStat(this.loginState.loginType, this.loginState.loginRet, null, this.loginState.startTime, true);
					WXUserModule.this.notifyGameLogin(this.loginState.loginRet, this.loginState.loginType);
				}
			}
			else if (((9 == this.loginState.loginType) || (10 == this.loginState.loginType)) && ((100000 == response.retCode)
					|| (100101 == response.retCode) || (100102 == response.retCode) || (-65 == response.retCode)))
			{
				TimerTask2 tt = TimerTaskManager.getInstance().getTask("YSDKAutoLogin");
				if (tt != null) {
					tt.start();
				}
			}
			else
			{
				// Generic failures build a new result with flag 100105 and are not saved, so the
				// previously stored record survives.
				WXLoginRet result = new WXLoginRet();
				result.ret = 1;
				result.flag = 100105;
				result.msg = response.msg;
				result.open_id = response.openId;
				WXUserModule.this.reportLoginStat(this.loginState.loginType, result, null, this.loginState.startTime, true);
				WXUserModule.this.notifyGameLogin(result, this.loginState.loginType);
			}
		}
	}

	/**
	 * Per-request context passed from a sender to LoginCallback and, when needed, on to
	 * RealNameRegisterCallback.
	 */
	protected class LoginState
	{
		public long startTime;
		public WXLoginRet loginRet = new WXLoginRet();
		public String extraC = "";
		public String extraD = "";
		public String extraE = "";

		public int loginType = 0;


		protected LoginState() {}
	}

	/**
	 * Runs on looper 0 and handles only what 1, the interactive WX login.
	 */
	private class LoginHandler extends Handler
	{
		public LoginHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				Logger2.info("YSDK_USER_WX", "loginAsync");

				WXUserModule.this.loginAsync();
				break;
			}
		}
	}

	/**
	 * Updates both the in-memory record and WXLoginDb, so later validateLoginRecord calls see the
	 * new tokens.
	 */
	private void saveLoginRecord(WXLoginRet ret)
	{
		Logger2.info("YSDK_USER_WX", "save WXUserLoginRet To DB");

		loginRecord = ret;

		WXLoginDb.save(ret);
	}

	/**
	 * Converts a WX result for the listener. It adds the access token as type 3 and the refresh
	 * token as type 4, each with its expiry. A null input skips the tokens.
	 */
	private UserLoginRet toUserLoginRet(WXLoginRet loginRet)
	{
		Logger2.info("YSDK_USER_WX", "WXUserLoginRet2UserLoginRet");

		UserLoginRet result = new UserLoginRet(loginRet);
		result.platform = 2;

		if (loginRet != null)
		{
			UserToken token = new UserToken();
			token.type = 3;
			token.value = loginRet.accessToken;
			token.expiration = loginRet.accessTokenExpiration;
			result.token.add(token);

			token = new UserToken();
			token.type = 4;
			token.value = loginRet.refreshToken;
			token.expiration = loginRet.refreshTokenExpiration;
			result.token.add(token);

			// When validateLoginRecord has flagged the access token (102002), the caller gets flag
			// 3102 right away. A refresh of the stored record is then started with loginType 3,
			// and its result arrives later as a second login notification.
			if (102002 == loginRet.flag)
			{
				Logger2.info("YSDK_USER_WX", "getWXUserLoginRet, access token expired, ysdk auto refresh");

				result.flag = 3102;
				result.msg = (loginRet.msg + "ysdk Login_CheckingToken now");

				refreshWXToken(3, this.loginRecord);
			}
		}
		return result;
	}

	/**
	 * A null result is replaced by a failure with flag -1, so the listener always gets an object.
	 */
	private void notifyGameRelation(UserRelationRet ret)
	{
		if (ret == null)
		{
			ret = new UserRelationRet();
			ret.ret = 1;
			ret.flag = -1;
			ret.msg = "notify game relation ret is null";
		}
		Logger2.info("YSDK_USER_WX", "notifyGameRelation:" + ret.toString());
		if ((this.userListener == null) || (ret == null))
		{
			Logger2.warn("YSDK_USER_WX", "mWXUserListener not set");
		}
		else
		{
			this.userListener.OnRelationNotify(ret);
			Logger2.info("YSDK_USER_WX", "mWXUserListener.OnRelationNotify");
		}
	}

	/**
	 * Sets the result's login type from the internal loginType: 2, 3 and 5 give 1; 9, 10 and 11
	 * give 2; 1, 6, 7 and 8 give 0; other values leave it unchanged. For example, the auto-login
	 * failure path passes 11, which gives setLoginType(2).
	 */
	public void notifyGameLogin(WXLoginRet ret, int loginType)
	{
		if (ret == null)
		{
			ret = new WXLoginRet();
			ret.ret = 1;
			ret.flag = 2004;
			ret.msg = "notify game login ret is null";
		}
		switch (loginType)
		{
		case 2:
		case 3:
		case 5:
			ret.setLoginType(1);
			break;
		case 9:
		case 10:
		case 11:
			ret.setLoginType(2);
			break;
		case 1:
		case 6:
		case 7:
		case 8:
			ret.setLoginType(0);
		}
		Logger2.info("YSDK_USER_WX", "notifyGameLogin:" + ret.toString());
		if (this.userListener != null)
		{
			// toUserLoginRet may start a token refresh as a side effect of this notification.
			UserLoginRet userRet = toUserLoginRet(ret);
			this.userListener.OnLoginNotify(userRet);

			Logger2.info("YSDK_USER_WX", "mWXUserListener.OnLoginNotify");
		}
		else
		{
			Logger2.warn("YSDK_USER_WX", "mWXUserListener not set");
		}
	}

	private long lastRefreshTime = 0L;

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean bool = false;

		return bool;
	}

	@Override
	protected void onModuleInit()
	{
		WXModuleConfig.init();
	}

	/**
	 * Returns 0 when the WX app is usable, 2000 when it is not installed, and 2001 when it is
	 * installed without API support. Installation is checked first.
	 */
	private int checkWXEnv()
	{
		Logger2.info("YSDK_USER_WX", "checkWXEnv");

		int result = 0;
		if (!this.wxApi.isWXAppInstalled())
		{
			Logger2.info("weixin not install");
			result = 2000;
		}
		else if (!this.wxApi.isWXAppSupportAPI())
		{
			Logger2.info("weixin not support api");
			result = 2001;
		}
		return result;
	}

	/**
	 * On success this only sends the auth request. The reply comes back as an intent, which
	 * handleIntent routes to handleLoginIntent by matching wx_transaction against the transaction
	 * set below.
	 */
	private void loginAsync()
	{
		Logger2.info("YSDK_USER_WX", "loginAsync");

		VerificationManager.check();

		int checkRet = checkWXEnv();
		WXLoginRet loginResult = new WXLoginRet();
		loginResult.platform = 2;

		Logger2.info("YSDK_USER_WX", "code :" + checkRet);
		long startTime;
		switch (checkRet)
		{
		case 2000:
			loginResult.ret = 1;
			loginResult.flag = 2000;
			loginResult.msg = "Weixin NOT Installed";

			// Each early failure is delivered and reported as loginType 1, the first-login type.
			notifyGameLogin(loginResult, 1);
			startTime = System.currentTimeMillis();
			reportLoginStat(1, loginResult, null, startTime, true);
			break;
		case 2001:
			loginResult.ret = 1;
			loginResult.flag = 2001;
			loginResult.msg = "Weixin API NOT Support";

			notifyGameLogin(loginResult, 1);
			startTime = System.currentTimeMillis();
			reportLoginStat(1, loginResult, null, startTime, true);
			break;
		default:
			SendAuth.Req WxApiReq = new SendAuth.Req();
			WxApiReq.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
			WxApiReq.state = "none";
			WxApiReq.transaction = "YSDKAuthLogin";
			Logger2.info("YSDK_USER_WX", "wexin sendReq");

			boolean ret = this.wxApi.sendReq(WxApiReq);
			Logger2.info("YSDK_USER_WX", "lauchWXPlatForm wx SendReqRet: " + ret);
			// A false return from sendReq means no callback will come, so the failure is reported
			// here.
			if (!ret)
			{
				loginResult.ret = 1;
				loginResult.flag = 2004;
				loginResult.msg = "Weixin login fail, sendReq false";


				notifyGameLogin(loginResult, 1);
				startTime = System.currentTimeMillis();
				reportLoginStat(1, loginResult, null, startTime, true);
			}
			break;
		}
	}

	private WXLoginRet readLastLoginRecord()
	{
		Logger2.info("YSDK_USER_WX", "read Last WXUserLoginRet Form DB");

		return WXLoginDb.load();
	}

	/**
	 * Loads the record if needed, then classifies it by expiry times in seconds. A refresh token
	 * within 86400 seconds of expiry gives flag 3100; otherwise an access token within 1800
	 * seconds gives flag 102002; otherwise the record counts as a success. For example,
	 * accessTokenExpiration 10000 and a current time of 8300 gives 8300 > 8200, so flag 102002.
	 */
	private WXLoginRet validateLoginRecord()
	{
		Logger2.info("YSDK_USER_WX", "getWXUserLoginRet");

		if (this.loginRecord == null)
		{
			this.loginRecord = readLastLoginRecord();
		}
		long curTime = System.currentTimeMillis() / 1000L;
		// The refresh check comes first, so an expiring refresh token outranks an expiring access
		// token.
		if (curTime > this.loginRecord.refreshTokenExpiration - 86400L)
		{
			// Both branches set flag 3100; only the message differs, depending on whether a
			// refresh token is stored.
			if (!StringUtil.isEmpty(this.loginRecord.refreshToken))
			{
				Logger2.info("YSDK_USER_WX", "UserLoginRet flag：102003;wx refresh token expired！");
				this.loginRecord.ret = 1;
				this.loginRecord.flag = 3100;
				this.loginRecord.msg = "wx refresh token expired!";
			}
			else
			{
				Logger2.info("YSDK_USER_WX", "UserLoginRet flag：3100;get login ret failed, on login recrod in db! ");
				this.loginRecord.ret = 1;
				this.loginRecord.flag = 3100;
				this.loginRecord.msg = "get login ret failed, on login recrod in db!";
			}
		}
		else if (curTime > this.loginRecord.accessTokenExpiration - 1800L)
		{
			this.loginRecord.ret = 1;
			this.loginRecord.flag = 102002;
			this.loginRecord.msg = "wx access token expired！";
		}
		else
		{
			this.loginRecord.ret = 0;
			this.loginRecord.flag = 0;
			this.loginRecord.msg = "wx login succ！";
		}
		return this.loginRecord;
	}

	/**
	 * Timer-driven login: a valid record is verified with loginType 9, an expiring access token is
	 * refreshed with 10, and anything else fails with 11. A refresh dropped by the 60-second limit
	 * in refreshWXToken produces no notification.
	 */
	public void autoLoginAsync()
	{
		Logger2.info("YSDK_USER_WX", "autoLoginAsync");

		WXLoginRet loginRet = validateLoginRecord();
		if ((loginRet != null) && (loginRet.ret == 0))
		{
			Logger2.info("YSDK_USER_WX", "REQUEST_TICKET_AUTO_LOGIN");
			LoginState state = new LoginState();
			state.startTime = System.currentTimeMillis();
			state.loginType = 9;
			state.loginRet = loginRet;

			RequestCallback callback = new LoginCallback(state);
			LoginRequest data = new LoginRequest(state.loginType, loginRet.open_id, loginRet.accessToken, loginRet.refreshToken, loginRet.getRegChannel(), 1, callback);

			RequestManager.getInstance().send(data);
		}
		else if ((loginRet != null) && (102002 == loginRet.flag))
		{
			refreshWXToken(10, loginRet);
		}
		else
		{
			WXLoginRet loginResult = new WXLoginRet();
			loginResult.platform = 2;
			loginResult.ret = 1;
			loginResult.flag = 3100;
			loginResult.msg = "wx local token invalid";
			notifyGameLogin(loginResult, 11);
			reportLoginStat(11, loginResult, null, System.currentTimeMillis(), true);
		}
	}

	/**
	 * Uses the intent result once. With both tokens it logs in by token (loginType 7). With only a
	 * code it exchanges the code (1 after a login intent, otherwise 6). Otherwise it reports
	 * failure (1 or 8).
	 */
	private void launchLoginAsync()
	{
		Logger2.info("YSDK_USER_WX", "launchLoginAsync");

		WXLoginRet ret = this.pendingLoginRet;
		if ((ret != null) && (!StringUtil.isEmpty(ret.accessToken)) && (!StringUtil.isEmpty(ret.refreshToken)))
		{
			Logger2.info("YSDK_USER_WX", "REQUEST_TICKET_WAKEUP_TOKEN_LOGIN");
			LoginState state = new LoginState();
			state.loginRet = ret;
			state.startTime = System.currentTimeMillis();
			state.loginType = 7;

			RequestCallback callback = new LoginCallback(state);
			LoginRequest data = new LoginRequest(state.loginType, ret.open_id, ret.accessToken, ret.refreshToken, ret.getRegChannel(), 0, callback);

			RequestManager.getInstance().send(data);
		}
		else if ((ret != null) && (!StringUtil.isEmpty(ret.code)))
		{
			Logger2.info("YSDK_USER_WX", "REQUEST_TICKET_WAKEUP_CODE_LOGIN");
			LoginState state = new LoginState();
			state.startTime = System.currentTimeMillis();
			if (this.loginIntentReceived)
			{
				state.loginType = 1;
			}
			else
			{
				state.loginType = 6;
			}
			state.loginRet = ret;

			RequestCallback callback = new LoginCallback(state);
			CodeLoginRequest data = new CodeLoginRequest("", ret.code, state.loginType, callback);

			RequestManager.getInstance().send(data);
		}
		else
		{
			Logger2.info("YSDK_USER_WX", "wake up login failed, token is not good!");

			ret = new WXLoginRet();
			ret.ret = 1;
			ret.platform = 2;
			ret.msg = "wake up login failed, token is not good!";
			int loginType;
			if (this.loginIntentReceived) {
				loginType = 1;
			} else {
				loginType = 8;
			}
			notifyGameLogin(ret, loginType);
			reportLoginStat(loginType, ret, null, System.currentTimeMillis(), true);
		}
		// Cleared on every path, so calling this again without a new intent takes the failure
		// branch.
		this.pendingLoginRet = null;
	}

	/**
	 * Same decision as autoLoginAsync, with loginTypes 2 for verify, 3 for refresh and 5 for
	 * failure, which are reported under the local-login event.
	 */
	public void localLoginAsync()
	{
		Logger2.info("YSDK_USER_WX", "localLoginAsync");

		WXLoginRet loginRet = validateLoginRecord();
		if ((loginRet != null) && (0 == loginRet.ret))
		{
			Logger2.info("YSDK_USER_WX", "REQUEST_TICKET_CHECK_TOKEN");

			LoginState state = new LoginState();
			state.startTime = System.currentTimeMillis();
			state.loginType = 2;
			state.loginRet = loginRet;
			RequestCallback callback = new LoginCallback(state);

			LoginRequest data = new LoginRequest(state.loginType, loginRet.open_id, loginRet.accessToken, loginRet.refreshToken, loginRet.getRegChannel(), 1, callback);

			RequestManager.getInstance().send(data);
		}
		else if ((loginRet != null) && (102002 == loginRet.flag))
		{
			refreshWXToken(3, loginRet);
		}
		else
		{
			WXLoginRet loginResult = new WXLoginRet();
			loginResult.platform = 2;
			loginResult.ret = 1;
			loginResult.flag = 3100;
			loginResult.msg = "wx local token invalid";
			notifyGameLogin(loginResult, 5);
			reportLoginStat(5, loginResult, null, System.currentTimeMillis(), true);
		}
	}

	/**
	 * Runs on looper 1. It fetches the user's profile with the stored access token, or fails right
	 * away with flag 3100 when validateLoginRecord reports anything but success.
	 */
	private void queryUserInfoAsync(UserRelationListener listener)
	{
		Logger2.info("YSDK_USER_WX", "queryUserInfoAsync");

		WXUserModule.RelationState state = new WXUserModule.RelationState();
		state.startTime = System.currentTimeMillis();
		state.listener = listener;

		WXLoginRet loginRecord = validateLoginRecord();
		if (loginRecord.ret == 0)
		{
			state.openId = loginRecord.open_id;
			RequestCallback callback = new WXUserModule.RelationCallback(state);

			UserInfoRequest data = new UserInfoRequest(loginRecord.open_id, loginRecord.accessToken, callback);

			RequestManager.getInstance().send(data);
		}
		else
		{
			Logger2.info("YSDK_USER_WX", "get local wechat record failed");

			UserRelationRet ret = new UserRelationRet();
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "get local wechat record failed";
			ret.info_type = 1;
			ret.platform = 2;
			if (listener != null)
			{
				Logger2.info("notify relation to :" + listener.toString());
				listener.OnRelationNotify(ret);
			}
			else
			{
				notifyGameRelation(ret);
			}
			reportUserInfoStat(0, ret.flag, ret.msg, loginRecord.open_id, null, System.currentTimeMillis());
		}
	}

	/**
	 * Must run before login, queryUserInfo and the loginWith* calls, because it creates wxApi and
	 * both Handlers they use. With an empty app id wxApi stays null.
	 */
	@Override
	public void init()
	{
		Logger2.info("YSDK_USER_WX", "WXUserModule init start");

		String appId = PlatformContext.getInstance().getAppId();
		if (!StringUtil.isEmpty(appId))
		{
			this.wxApi = WXAPIFactory.createWXAPI(PlatformContext.getInstance().getContext(), appId);
			this.wxApi.registerApp(appId);
		}
		else
		{
			Logger2.error("appid may be null");
		}
		Logger2.info("YSDK_USER_WX", "WeixinSDKVersionName: android 2.1.3");
		Logger2.info("YSDK_USER_WX", "WeixinSDKVersionCode: 570490883");
		Logger2.info("YSDK_USER_WX", "WeixinClient: " + PlatformContext.getInstance().getClientName(ePlatform.WX));

		Looper loginLooper = PlatformContext.getInstance().getLooper(0);
		this.loginHandler = new LoginHandler(loginLooper);

		Looper messageLooper = PlatformContext.getInstance().getLooper(1);
		this.accountHandler = new AccountHandler(messageLooper);

		// Preloads and classifies the stored record so later getLoginRecord calls start from
		// memory.
		this.loginRecord = validateLoginRecord();

		Logger2.info("YSDK_USER_WX", "WXUserModule init start");
	}

	/**
	 * Returns at once; the outcome reaches the game through UserListener.OnLoginNotify.
	 */
	@Override
	public void login()
	{
		Logger2.info("YSDK_DOCTOR", "WX OK-login");

		Message msg = new Message();
		msg.what = 1;
		this.loginHandler.sendMessage(msg);
	}

	/**
	 * Local only: clears every stored WX record and both in-memory results. It sends no network
	 * request.
	 */
	@Override
	public void logout()
	{
		Logger2.info("YSDK_USER_WX", "logout");

		int userNum = WXLoginDb.clear();
		this.loginRecord = null;
		this.pendingLoginRet = null;

		Logger2.info("logoutAsync userNum:" + userNum);
	}

	@Override
	public Object getWXApi()
	{
		return this.wxApi;
	}

	@Override
	public void setUserListener(UserListener listener)
	{
		Logger2.info("YSDK_DOCTOR", "WX OK-setUserListener");

		this.userListener = listener;
	}

	/**
	 * A null listener sends the result to the game's UserListener instead.
	 */
	@Override
	public void queryUserInfo(UserRelationListener listener)
	{
		Logger2.info("YSDK_USER_WX", "WX OK-queryUserInfo");

		Message msg = this.accountHandler.obtainMessage(4);
		msg.obj = listener;
		this.accountHandler.sendMessage(msg);
	}

	@Override
	public void loginWithLocalRecord(boolean autoLogin)
	{
		Logger2.info("YSDK_DOCTOR", "WX OK-loginWithLocalRecord");

		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = (autoLogin ? 1 : 0);

		this.accountHandler.sendMessage(msg);
	}

	/**
	 * Depends on pendingLoginRet, so it gives a useful result only after handleIntent has parsed a
	 * WX intent.
	 */
	@Override
	public void loginWithLaunchRecord()
	{
		Logger2.info("YSDK_DOCTOR", "WX OK-loginWithLaunchRecord");

		Message msg = new Message();
		msg.what = 3;

		this.accountHandler.sendMessage(msg);
	}

	/**
	 * Runs on the caller's thread, unlike the posted calls. Its conversion may also start a token
	 * refresh.
	 */
	@Override
	public UserLoginRet getLoginRecord()
	{
		Logger2.info("YSDK_USER_WX", "WX OK-getLoginRecord");

		WXLoginRet loginRet = validateLoginRecord();
		return toUserLoginRet(loginRet);
	}

	/**
	 * Returns null once launchLoginAsync or logout has cleared the pending result.
	 */
	@Override
	public UserLoginRet getLoginRet()
	{
		return this.pendingLoginRet;
	}

	/**
	 * The returned WakeupRet always carries ret 0 and flag 103002. The real outcome is in
	 * pendingLoginRet: errCode -5 gives 2001, -2 gives 2002, -4 gives 2003, 0 gives success with
	 * the code, and anything else gives 2004.
	 */
	private WakeupRet handleLoginIntent(int flag, String msg, Bundle data)
	{
		String openId = "";
		String code = "";

		Logger2.info("YSDK_USER_WX", "handleLoginIntent errCode: " + flag);

		this.loginIntentReceived = true;

		openId = data.getString("wx_openId");
		code = data.getString("wx_code");

		WakeupRet baseRet = new WakeupRet();
		baseRet.ret = 0;
		baseRet.platform = 2;
		baseRet.open_id = (openId == null ? "" : openId);
		baseRet.flag = 103002;

		WXLoginRet ret = new WXLoginRet();
		ret.open_id = (openId == null ? "" : openId);
		ret.code = (code == null ? "" : code);

		switch (flag)
		{
		case -5:
			ret.ret = 1;
			ret.flag = 2001;
			ret.msg = ("login api unsupport:;errCode: " + flag + ";errMsg: " + msg);
			break;
		case -2:
			ret.ret = 1;
			ret.flag = 2002;
			ret.msg = ("user cancle this login:;errCode: " + flag + ";errMsg: " + msg);
			break;
		case -4:
			ret.ret = 1;
			ret.flag = 2003;
			ret.msg = ("user deny this login:;errCode: " + flag + ";errMsg: " + msg);
			break;
		case 0:
			ret.ret = 0;
			ret.flag = 0;
			ret.msg = ("wc code:" + code);
			break;
		default:
			ret.ret = 1;
			ret.flag = 2004;
			ret.msg = ("login failed:;errCode: " + flag + ";errMsg: " + msg);
		}

		this.pendingLoginRet = ret;
		return baseRet;
	}

	/**
	 * Copies the intent extras into a new Bundle, then routes on wx_callback. "onReq" goes to
	 * handleReqIntent, the "YSDKAuthLogin" transaction goes to handleLoginIntent, and anything
	 * else returns null.
	 */
	@Override
	public WakeupRet handleIntent(Intent intent)
	{
		WakeupRet result = null;

		Logger2.info("YSDK_DOCTOR", "WX handleIntent");
		Bundle data = new Bundle();
		try
		{
			if ((intent == null) || (intent.getExtras() == null))
			{
				Logger2.warn("YSDK_USER_WX", "WX handleIntent Bundle EMPTY");
				return result;
			}
			data.putAll(intent.getExtras());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (data.containsKey("wx_callback"))
		{
			String wxCallbackFlag = data.getString("wx_callback");
			String transaction = data.getString("wx_transaction");
			// Bundle.getInt returns 0 for a missing key, so an absent wx_errCode is handled as a
			// success code.
			int errCode = data.getInt("wx_errCode");
			String errStr = data.getString("wx_errStr");

			Logger2.info("YSDK_USER_WX", "handleWXCallback flag: " + errCode);
			Logger2.info("YSDK_USER_WX", "handleWXCallback wxCallbackFlag: " + wxCallbackFlag);
			Logger2.info("YSDK_USER_WX", "handleWXCallback transaction: " + transaction);

			if ("onReq".equals(wxCallbackFlag))
			{
				result = handleReqIntent(errCode, errStr, data);
			}
			else if ("YSDKAuthLogin".equals(transaction))
			{
				result = handleLoginIntent(errCode, errStr, data);
			}
		}
		return result;
	}
}

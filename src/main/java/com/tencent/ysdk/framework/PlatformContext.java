/*
 * Lazily created process-wide singleton holding SDK state: the current activity, the application
 * context, app IDs read from config, and flags for init, X5, test environment and debug. onCreate
 * must run before the getters return real values; until then the context is null and the IDs are
 * empty. On its first successful pass onCreate runs a one-time init sequence, times each stage and
 * reports those timings along with the hotfix result. Later calls skip that sequence but still add
 * a duration task and rerun the checks. The lifecycle methods forward to UserApi and IconApi.
 * onStop removes the "YSDKDuration" timer task, and onCreate and onRestart add a new DurationTask.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.framework.common.PlatformConfig;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.framework.hotfix.FixInfo;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.hotfix.impl.HotfixManager;
import com.tencent.ysdk.framework.timertask.TimerTaskManager;
import com.tencent.ysdk.framework.verification.VerificationManager;
import com.tencent.ysdk.jni.NativeBridge;
import com.tencent.ysdk.libware.apk.ApkUtil;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.thread.ThreadManager;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.ad.AdManager;
import com.tencent.ysdk.module.cloud.CloudSettingApi;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.stat.StatManager;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.DurationTask;

import java.util.HashMap;
import java.util.Map;

public class PlatformContext {
	
	/**
	 * volatile is required by the double-checked locking in getInstance, so other threads never
	 * see a partly built instance.
	 */
	private static volatile PlatformContext	instance							= null;
	
	/**
	 * Set only after initX5Environment returns without throwing, so a failed attempt is tried
	 * again on the next onCreate.
	 */
	private boolean							x5Initialized					= false;
	
	/**
	 * Set only near the end of the one-time block, after module init and the cloud settings pull.
	 * If an earlier step throws, the next onCreate repeats the whole block.
	 */
	private boolean							initialized						= false;
	
	private boolean							testEnvironment					= false;
	
	/**
	 * Assigned only in initTestEnvironment, so it stays false unless YSDK_URL contains "test".
	 */
	private boolean							debugEnabled					= false;
	
	private Activity						currentActivity					= null;

	private Context							appContext						= null;

	private String							qqAppId							= "";
	private String							wxAppId							= "";
	private String							offerId							= "";
	/**
	 * Seconds since the epoch, not milliseconds, written by onPause2.
	 */
	private long							lastPauseTime					= 0;

	private PlatformContext() {
		// 引用Fix类，使其提前加载
		Class<Fix> fixClass = Fix.class;
	}

	public static PlatformContext getInstance() {
		// The outer check skips the lock once the instance exists. The inner check stops two
		// threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (PlatformContext.class) {
				if (instance == null) {
					instance = new PlatformContext();
				}
			}
		}
		return instance;
	}

	/**
	 * 用来初始化测试环境
	 */
	private void initTestEnvironment() {
		String host = com.tencent.ysdk.framework.config.Config.readConfig("YSDK_URL", "");
		// For example, a YSDK_URL containing "test" turns on the test environment. An empty URL,
		// or one without that substring, leaves both flags unchanged.
		if (!StringUtil.isEmpty(host) && host.contains("test")) {
			// 打印YSDK配置
			Config.printAllConfig();
			testEnvironment = true;
			com.tencent.ysdk.framework.verification.VerificationManager.initTestEnvironment(host);
			// 读取调试开关
			if (debugEnabled == false) {
				debugEnabled = com.tencent.ysdk.framework.config.Config.isSwitchEnabled("YSDK_DEBUG", false);
			}
		}
	}

	/**
	 * 初始化YSDK 获取YSDK的版本信息
	 */
	public void onCreate(Activity activity) {
		Logger2.info("YSDK_DOCTOR", "onCreate start");

		// The activity and app context are refreshed on every call, even when init has already
		// run.
		currentActivity = activity;
		Logger2.info("YSDK", currentActivity.toString());
		appContext = activity.getApplicationContext();

		if (!initialized) {
			// YSDK初始化耗时统计字段(埋点上报)
			Map<String, String> stringMap = new HashMap<String, String>();
			// Each stage stores endTime minus startTime and then moves startTime forward, so
			// init_time_1 to 6 are consecutive stage durations. Example: a baseline of 1000, entry
			// at 1200 and version checks ending at 1230 give init_time_1 "200" and init_time_2
			// "30". init_time_7 is the total since the baseline.
			long startTime = HotfixManager.startTime;
			long endTime = System.currentTimeMillis();
			// 1.验证冷启动时长
			stringMap.put("init_time_1", String.valueOf(endTime - startTime));
			startTime = endTime;

			// 读取YSDK的配置信息
			Config.init();

			qqAppId = Config.readConfig("QQ_APP_ID", "");
			wxAppId = Config.readConfig("WX_APP_ID", "");
			offerId = Config.readConfig("OFFER_ID", "");

			initTestEnvironment();

			// 打印YSDK的版本信息
			Logger2.info("YSDK", "YSDK Origion Version:" + HotfixManager.getVersion());
			Logger2.info("YSDK", "YSDK Origion Tag:" + HotfixManager.getTag());
			Logger2.info("YSDK", "YSDK Version:" + getSdkVersion());
			Logger2.info("YSDK", "YSDK TAG:" + getSdkTag());
			Logger2.info("YSDK", "YSDK SO:" + NativeBridge.getVersion());

			VerificationManager.checkSdkVersion();

			endTime = System.currentTimeMillis();
			// 2.验证YSDK的version 等信息
			stringMap.put("init_time_2", String.valueOf(endTime - startTime));
			startTime = endTime;

			// isSwitchEnabled, getSdkChannel, getSdkIndex, getSdkKey and getPlatformConfig all
			// delegate to SdkInfoManager and depend on this init.
			SdkInfoManager.getInstance().init(activity);

			endTime = System.currentTimeMillis();
			// 3.验证SdkInfoManager初始化
			stringMap.put("init_time_3", String.valueOf(endTime - startTime));
			startTime = endTime;

			// 初始化YSDK 配置管理
			ConfigManager.getInstance().init();
			endTime = System.currentTimeMillis();
			// 4.验证初始化 配置管理
			stringMap.put("init_time_4", String.valueOf(endTime - startTime));
			startTime = endTime;

			ModuleManager.getInstance().init(activity);
			ModuleManager.getInstance().initModules();
			endTime = System.currentTimeMillis();
			// 5.验证初始化 模块管理
			stringMap.put("init_time_5", String.valueOf(endTime - startTime));
			startTime = endTime;

			CloudSettingApi.pullCloudSettings(0);
			initialized = true;

			endTime = System.currentTimeMillis();
			// 6.验证拉取同步配置+设置系统状态
			stringMap.put("init_time_6", String.valueOf(endTime - startTime));
			// 7.验证冷启动结束
			stringMap.put("init_time_7", String.valueOf(System.currentTimeMillis() - HotfixManager.startTime));

			// 测速结束 开始上报各项耗时
			UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
			// Both events use the platform and open_id from the saved login record, and both are
			// timed against HotfixManager.startTime.
			StatManager.reportEvent("YSDK_System_Init", 0, userLoginRet.msg, userLoginRet.platform, userLoginRet.open_id,
					stringMap, HotfixManager.startTime, true);

			// 上报Fix的结果
			StatManager.reportEvent("YSDK_System_Fix", HotfixManager.getInstance().getPatchState(), "fix result",
					userLoginRet.platform, userLoginRet.open_id, HotfixManager.getInstance().getResultMap(),
					HotfixManager.startTime, true);

			AdManager.getInstance().init();

		} else {
			Logger2.info("YSDK", "YSDK has been initialized:");
		}

		// 无论是否已初始化都要启动计时任务
		TimerTaskManager.getInstance().addTask(new DurationTask());

		if (isDebugEnabled()) {
			VerificationManager.checkDebugConfig();
		}

		VerificationManager.checkEnvironment();

		// Any Exception from the X5 setup is only logged. x5Initialized then stays false and
		// onCreate still completes.
		try {
			// 初始化X5内核
			if (!x5Initialized) {
				QbSdk.initX5Environment(currentActivity, null);
				x5Initialized = true;
				Logger2.info("YSDK_DOCTOR", "TBS X5 init");			
			}
		} catch (Exception e) {
			Logger2.log("TBS init err");
		}
		Log.d("YSDK", "onCreate end");
	}

	public void handleIntent2(Intent intent) {
		Logger2.info("YSDK_DOCTOR", "handleIntent");
		UserApi.getInstance().handleIntent(intent);
	}

	/**
	 * 检查对平台应用是否安装
	 */
	public boolean isPlatformInstalled(ePlatform platform) {
		// Returns false when appContext is null, for example before onCreate, and for any platform
		// other than WX, QQ or MyApp.
		boolean installed = false;
		Context appContext = getAppContext();
		if (appContext != null) {
			if (platform == ePlatform.WX) {
				installed = ApkUtil.isInstalled(appContext, "com.tencent.mm");
			} else if (platform == ePlatform.QQ) {
				installed = ApkUtil.isInstalled(appContext, "com.tencent.mobileqq");
			} else if (platform == ePlatform.MyApp) {
				installed = ApkUtil.isInstalled(appContext, "com.tencent.android.qqdownloader");
			}
		}
		return installed;
	}

	/** 校验YSDK功能是否启用 */
	public boolean isSwitchEnabled(String switchKey) {
		return SdkInfoManager.getInstance().isSwitchEnabled(switchKey);
	}

	/**
	 * 获取SdkVersion
	 */

	public String getSdkVersion() {
		// When FixInfo has no version, the version reported by HotfixManager is used instead.
		String version = FixInfo.getYSDKVersion();
		if (StringUtil.isEmpty(version)) {
			Logger2.error("YSDK", "YSDK VERSION IS BAD");
			version = HotfixManager.getVersion();
		}
		return version;
	}

	/**
	 * 获取平台应用的版本
	 */
	public String getPlatformAppVersion(ePlatform ePlatform) {
		// Returns an empty string both for a null context and for a platform outside the three it
		// checks.
		Context appContext = getAppContext();
		if (appContext == null) {
			return "";
		}
		if (ePlatform == ePlatform.WX) {
			return ApkUtil.getVersionName(appContext, "com.tencent.mm");
		} else if (ePlatform == ePlatform.QQ) {
			return ApkUtil.getVersionName(appContext,
					"com.tencent.mobileqq");
		} else if (ePlatform == ePlatform.MyApp) {
			return ApkUtil.getVersionName(appContext,
					"com.tencent.android.qqdownloader");
		}
		return "";
	}

	public void onPause2(Activity activity) {
		Logger2.info("YSDK_DOCTOR", "onPause:" + activity.toString());
		// Stored in seconds because the milliseconds are divided by 1000.
		lastPauseTime = System.currentTimeMillis() / 1000;
		UserApi.getInstance().onPause(activity);
		IconApi.getInstance().onPause(activity);
	}

	public String getSdkTag() {
		// When FixInfo has no tag, this falls back to HotfixManager.getVersion(), not getTag().
		String version = FixInfo.getYSDKTag();
		if (StringUtil.isEmpty(version)) {
			Logger2.error("YSDK", "YSDK TAG IS BAD");
			version = HotfixManager.getVersion();
		}
		return version;
	}

	public void onStop(Activity activity) {
		Logger2.info("YSDK_DOCTOR", "onStop:" + activity.toString());

		// Stops the duration task added by onCreate or onRestart; onRestart adds a new one.
		TimerTaskManager.getInstance().removeTask("YSDKDuration");
	}

	public void onRestart(Activity activity) {
		Logger2.info("YSDK_DOCTOR", "onRestart:" + activity.toString());

		TimerTaskManager.getInstance().addTask(new DurationTask());
	}

	public boolean isTestEnvironment() {
		return testEnvironment;
	}

	public void onResume2(Activity activity) {
		Logger2.info("YSDK_DOCTOR", "onResume:" + activity.toString());
		UserApi.getInstance().onResume(activity);
		IconApi.getInstance().onResume(activity);
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void onDestroy2(Activity activity) {
		Logger2.info("YSDK_DOCTOR", "YSDK onDestroy:" + activity.toString());

		// The reference is cleared only when the destroyed activity equals the current one.
		// Destroying any other activity leaves it in place.
		if (getCurrentActivity() != null && getCurrentActivity().equals(activity)) {
			currentActivity = null;
		}
		IconApi.getInstance().onDestroy(activity);
	}

	/**
	 * Only logs. The request and result codes are not passed to any module here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger2.info("YSDK_DOCTOR", "onActivityResult");
	}

	/**
	 * 获取ApplicationContext
	 */
	public Context getAppContext() {
		return appContext;
	}

	public Looper getThreadLooper(int desiredType) {
		// The looper comes from ThreadManager; desiredType is passed through unchanged.
		return ThreadManager.getInstance().getLooper(desiredType);
	}

	public String getSdkChannel() {
		return SdkInfoManager.getInstance().getChannel();
	}

	public int getSdkIndex() {
		return SdkInfoManager.getInstance().getIndex();
	}

	public String getSdkKey() {
		return SdkInfoManager.getInstance().getKey();
	}

	public String getOfferId() {
		return offerId;
	}

	public long getLastPauseTime() {
		return lastPauseTime;
	}
    
	public String getQqAppId() { 
		return qqAppId;
	}

	public String getWxAppId() {
		return wxAppId;
	}

	public PlatformConfig getPlatformConfig() {
		return SdkInfoManager.getInstance().getPlatformConfig();
	}

}

package cn.obvifen.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.login.QdLoginCallbackObvifen;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.YSDKLoginExtra;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The YSDK login and pay path (CommMessage.ysdk_qdsdkswitch 1), from QdSdkDemo against the YSDK stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class YsdkLoginPayTest {

	private StandInServer server;

	@Before
	public void ysdkMode() {
		server = Demo.server();
		server.setSwitch("switch_qysdk", "0"); // 0: YSDK
		server.setSwitch("charge_switch", "0"); // judge: pay through YSDK
		YSDKApi.logout(); // the stand-in's login record is static: start signed out
	}

	@After
	public void qdsdkModeAgain() {
		server.setSwitch("switch_qysdk", "1");
		CommMessage.ysdk_qdsdkswitch = 2;
	}

	private QdSdkDemo startInYsdkMode() {
		QdSdkDemo demo = Demo.start();
		Demo.waitFor("the YSDK switch", () -> CommMessage.ysdk_qdsdkswitch == 1);
		return demo;
	}

	private int count(String what) {
		int n = 0;
		for (String r : server.requests()) {
			n += r.contains(what) ? 1 : 0;
		}
		return n;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("qdazzleinfo", Context.MODE_PRIVATE);
	}

	private static UserLoginRet record() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret;
	}

	@Test
	public void demoLoginButtonQqAndWechatSignInAndLogInAtTheServer() {
		QdSdkDemo demo = startInYsdkMode();
		int before = count("/api/user_login_ysdk.php");
		int shows = count("/api/client_show_service.php");
		int judges = count("/api/channel_conf_switch.php");
		int reports = count("/ads/client_report.php");

		Demo.click(demo, "testLoginModuleBtn");
		YSDKLoginExtra extra = Demo.nextActivity();
		Demo.click(extra, "qd_login_by_qq_btn");
		assertTrue(extra.isFinishing());

		UserLoginRet qq = record();
		assertEquals(0, qq.ret);
		assertEquals(1, qq.platform);
		SharedPreferences sp = prefs();
		assertEquals(qq.open_id, sp.getString("openid", null));
		assertEquals(qq.getPayToken(), sp.getString("pay_token", null));
		assertEquals("qq", sp.getString("loginmode", null));
		// judge, the ads report and the server login (user_login_ysdk.php, then client_show_service.php)
		Demo.waitFor("the server login's uid and token", () -> count("/api/user_login_ysdk.php") == before + 1
				&& server.account("ysdk_" + qq.open_id).get("uid").equals(HttpReq._uid)
				&& server.account("ysdk_" + qq.open_id).get("token").equals(HttpReq.obvifenToken));
		Demo.waitFor("client_show_service.php", () -> count("/api/client_show_service.php") > shows
				&& "客服QQ 123450000".equals(HttpReq._cs));
		Demo.waitFor("judge and the ads report", () -> count("/api/channel_conf_switch.php") > judges
				&& count("/ads/client_report.php") > reports);

		Demo.click(demo, "testLoginModuleBtn");
		extra = Demo.nextActivity();
		Demo.click(extra, "qd_login_by_wx_btn");
		UserLoginRet wx = record();
		assertEquals(2, wx.platform);
		assertEquals(wx.open_id, prefs().getString("openid", null));
		assertEquals("weixin", prefs().getString("loginmode", null));
		Demo.waitFor("the WeChat account's server login", () -> count("/api/user_login_ysdk.php") == before + 2
				&& server.account("ysdk_" + wx.open_id).get("uid").equals(HttpReq._uid));
	}

	@Test
	public void failedLoginFlagsShowTheCodesOwnMessages() {
		QdSdkDemo demo = startInYsdkMode();
		YsdkManager.YSDKCallback listener = YsdkManager.getInstance().new YSDKCallback(demo);
		int[] flags = { 1001, 1002, 1004, 2000, 2003, 2004, 3101 };
		String[] messages = { "用户取消授权，请重试", "QQ登录失败，请重试", "手机未安装手Q，请安装后重试", "手机未安装微信，请安装后重试",
				"用户拒绝授权，请重试", "微信登录失败，请重试", "您的账号没有进行实名验证，请实名认证后重试" };
		for (int i = 0; i < flags.length; i++) {
			UserLoginRet ret = new UserLoginRet();
			ret.ret = 1;
			ret.flag = flags[i];
			listener.OnLoginNotify(ret);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", prefs().getString("openid", ""));

		// another flag: the stand-in's own failure (no platform) ends in _Qdlogout
		List<String> logouts = new ArrayList<String>();
		YsdkManager.logoutcall = (state, des) -> logouts.add(state + " " + des);
		YSDKApi.login(ePlatform.None);
		assertEquals("[0 success]", logouts.toString());
		assertEquals("", prefs().getString("openid", ""));
	}

	@Test
	public void loginOpensTheChoiceFirstThenLogsInAgainFromTheLoginRecord() {
		QdSdkDemo demo = startInYsdkMode();
		List<QdLoginResultObvifen> users = new ArrayList<QdLoginResultObvifen>();
		List<String> states = new ArrayList<String>();
		QdLoginCallbackObvifen callback = (state, des, user) -> {
			states.add(state + " " + des);
			users.add(user);
		};

		int logins = count("/api/user_login_ysdk.php");
		QdSdkManager.getInstance().login(demo.getBaseContext(), callback, demo);
		YSDKLoginExtra extra = Demo.nextActivity();
		Demo.click(extra, "qd_login_by_qq_btn");
		String openid = record().open_id;
		// the server login (user_login_ysdk.php, then qysdk_login.php) hands the game its user
		Demo.waitFor("the game's user", () -> states.size() == 1);
		assertEquals("0 success", states.get(0));
		assertEquals("ysdk_" + openid, users.get(0).userName);
		assertEquals(server.account("ysdk_" + openid).get("uid"), users.get(0).userId);
		assertEquals(logins + 1, count("/api/user_login_ysdk.php"));

		QdSdkManager.getInstance().login(demo.getBaseContext(), callback, demo);
		Demo.idle();
		assertNull("autoLogin opened the choice again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("0 success", states.get(1));
		assertEquals("ysdk_" + openid, users.get(1).userName);
		assertEquals(users.get(0).userId, users.get(1).userId);
		Demo.waitFor("the server login again", () -> count("/api/user_login_ysdk.php") == logins + 2);

		// with the login record gone (logout), the choice opens again
		QdSdkManager.getInstance().logout();
		QdSdkManager.getInstance().login(demo.getBaseContext(), callback, demo);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(YSDKLoginExtra.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logoutAndLifecycleCallsReachTheYsdk() {
		ActivityController<QdSdkDemo> controller = Robolectric.buildActivity(QdSdkDemo.class).setup();
		QdSdkDemo demo = controller.get();
		Demo.waitFor("the YSDK switch", () -> CommMessage.ysdk_qdsdkswitch == 1);
		YSDKApi.login(ePlatform.QQ);
		assertEquals(0, record().ret);

		ShadowLog.clear();
		controller.pause().stop().restart().start().resume();
		QdSdkManager.getInstance().onStop(demo);
		QdSdkManager.getInstance().onRestart(demo);
		QdSdkManager.getInstance().onActivityResult(1, 0, null);
		controller.newIntent(new Intent());
		QdSdkManager.getInstance().onDestroy(demo);
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YSDKApi")) {
			calls.add(item.msg);
		}
		assertEquals("[onPause, onResume, onStop, onRestart, onActivityResult, handleIntent, onDestroy]", calls.toString());

		List<String> logouts = new ArrayList<String>();
		YsdkManager.logoutcall = (state, des) -> logouts.add(state + " " + des);
		Demo.click(demo, "logoutBtn");
		assertEquals("[0 success]", logouts.toString());
		assertEquals(1, record().ret); // the YSDK forgot the login
		assertEquals(View.VISIBLE, Demo.view(demo, "testLoginModuleBtn").getVisibility());
	}

	@Test
	public void ysdkPayAsksTheYsdkWhichAnswersUnpaidAndPostPayReachesTheServer() throws Exception {
		int judges = count("/api/channel_conf_switch.php");
		QdSdkDemo demo = startInYsdkMode();
		Demo.waitFor("judge's charge switch", () -> count("/api/channel_conf_switch.php") > judges && !CommMessage.ysdk_qdsdkcharge);
		File log = new File(demo.getBaseContext().getFilesDir(), "qdazzleysdkpay.log");

		// signed out: the code's own message, no recharge
		Demo.click(demo, "paymentBtnOneF");
		assertEquals("登录失效。请重新登录", ShadowToast.getTextOfLatestToast());

		Demo.click(demo, "testLoginModuleBtn");
		YSDKLoginExtra extra = Demo.nextActivity();
		Demo.click(extra, "qd_login_by_qq_btn");
		ShadowToast.reset();
		Demo.click(demo, "paymentBtnOneF"); // QdSdkManager.pay(..., money 10, order "124dasdasd", cburl "")
		String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(written, written.contains("YsdkPay open:openid:123 rid:123 zoneId:1 savevalue:100"));
		assertTrue(written, written.contains("OnPayNotify:PayRet{ret=1, flag=-1, msg=no billing host, not paid"));
		assertTrue(written, written.contains("ysdkExtInfo=124dasdasd"));
		// the picture it hands the recharge is decoded as a bitmap: an image file, not a shape
		assertEquals(64, BitmapFactory.decodeResource(demo.getResources(), ResUtil.getDrawableId(demo, "sample_yuanbao")).getWidth());
		assertNull(ShadowToast.getTextOfLatestToast());

		// postPay (what OnPayNotify calls once paid) posts the order to the game's callback URL
		int before = count("/api/pay_feedback.php");
		YsdkManager.getInstance().postPay("http://sdk.user.vendor.example/api/pay_feedback.php", "124dasdasd", "100", "1", "123");
		Demo.waitFor("the pay callback", () -> count("/api/pay_feedback.php") == before + 1);
		// with no login the code's own message and no post
		YSDKApi.logout();
		YsdkManager.getInstance().postPay("http://sdk.user.vendor.example/api/pay_feedback.php", "124dasdasd", "100", "1", "123");
		Demo.waitFor("the code's message", () -> "登录失效。请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, count("/api/pay_feedback.php"));
	}
}

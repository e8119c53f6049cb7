package com.alvelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;

import com.alvelia.sdk.utils.USJSLinker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

/** The customer-service SDK as QdSdkManager.init starts it (QdSdkManager.serviceSDK), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QDAlveliaSdkTest {

	private static QDAlveliaSdk sdk() {
		return QdSdkManager.getInstance().serviceSDK;
	}

	/** Starts the demo with the stand-in's customer-service switch on and waits until the SDK has it. */
	private static QdSdkDemo startOn(StandInServer server) {
		server.setSwitch("alvelia_status", "1");
		USCheckStatus.setStatus(false); // forget the last test's answer: the wait is for this start's own
		QdSdkDemo demo = Demo.start();
		Demo.waitFor("the switch", () -> sdk().getStatus() == 1);
		return demo;
	}

	private static Object field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static WebView page(USWebview w) {
		return Demo.view(w, "alvelia_webview_page");
	}

	@Test
	public void switchIsAskedAtInitAndFollowsTheStandIn() throws Exception {
		StandInServer server = Demo.server();
		// as in a fresh process, before initCore has had its answer
		Field ready = USCheckStatus.class.getDeclaredField("isReady");
		ready.setAccessible(true);
		ready.set(null, false);
		Context app = RuntimeEnvironment.getApplication();
		QDAlveliaSdk own = new QDAlveliaSdk();
		assertEquals(2, own.getStatus());
		own.startChatPage(app);
		assertEquals("功能初始化中，请稍后再试~", ShadowToast.getTextOfLatestToast());

		AtomicInteger heard = new AtomicInteger();
		own.setSwitchListener(heard::incrementAndGet);
		server.setSwitch("alvelia_status", "0");
		int before = server.requests().size();
		Demo.start();
		Demo.waitFor("the switch answer", () -> heard.get() == 1);
		assertEquals(0, sdk().getStatus());
		assertTrue(server.requests().subList(before, server.requests().size()).contains("sdk.support.example /api/status.php"));
		assertEquals("1001", USUserInfo.output("gameid"));
		assertEquals("1111", USUserInfo.output("ditchid"));

		server.setSwitch("alvelia_status", "1");
		Demo.start();
		Demo.waitFor("the switch answer", () -> heard.get() == 2);
		assertEquals(1, sdk().getStatus());

		// offline, the check gives up after its tries and the game still hears
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Demo.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3, heard.get());
	}

	@Test
	public void pagesOpenTheWebviewOnTheStandInsPages() throws Exception {
		QdSdkDemo demo = startOn(Demo.server());
		String[][] pages = { { "chat", "在线客服" }, { "ques", "我要提问" }, { "svip", "SVIP专区" } };
		Runnable[] open = { () -> sdk().startChatPage(demo), () -> sdk().startQuesPage(demo), () -> sdk().startSVIPPage(demo) };
		for (int i = 0; i < pages.length; i++) {
			open[i].run();
			USWebview w = Demo.nextActivity();
			String url = shadowOf(page(w)).getLastLoadedUrl();
			assertTrue(url, url.startsWith("http://sdk.support.example/h5/" + pages[i][0] + ".php?gameid=1001&pid=1001&ditchid=1111&uid="));
			String html = get(url);
			assertTrue(html, html.contains("<title>" + pages[i][1] + "</title>"));
			Demo.click(w, "alvelia_btn_close");
			assertTrue(w.isFinishing());
		}
	}

	@Test
	public void pagesShowTheCodesMessagesInstead() throws Exception {
		QdSdkDemo demo = startOn(Demo.server());
		sdk().setOn(false);
		sdk().startChatPage(demo);
		assertEquals("功能未开放，请稍后再试~", ShadowToast.getTextOfLatestToast());
		sdk().startSVIPPage(demo);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		sdk().setOn(true);
		sdk().setSingleParam("uid", "");
		sdk().startQuesPage(demo);
		assertEquals("功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		sdk().logout();
	}

	@Test
	public void chatViewShowsTheStandInsServiceNumber() throws Exception {
		StandInServer server = Demo.server();
		server.setSwitch("alvelia_qq", "800077001");
		server.setSwitch("alvelia_qq_type", "1");
		QdSdkDemo demo = startOn(server);
		Demo.waitFor("the service number", () -> "800077001".equals(field(USChatDialog.class, "serviceNumber")));

		sdk().startChatView(demo);
		USChatDialog d = Demo.nextActivity();
		assertEquals("800077001", ((TextView) Demo.view(d, "alvelia_chat_number")).getText().toString());
		Demo.click(d, "alvelia_dialog_confirm");
		Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, qq.getAction());
		assertTrue(qq.getDataString(), qq.getDataString().startsWith("http://crm2.qq.com/") && qq.getDataString().endsWith("uin=800077001"));
		assertTrue(d.isFinishing());

		// type 0: a QQ session, which needs the QQ app
		server.setSwitch("alvelia_qq_type", "0");
		sdk().startChatView(demo);
		Demo.waitFor("the service type", () -> Boolean.FALSE.equals(field(USChatDialog.class, "isMKQQ")));
		d = Demo.nextActivity();
		Demo.click(d, "alvelia_chat_number");
		assertEquals("未安装手机QQ，无法打开会话", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enterServerShowsTheEntranceWithTheStandInsUnreadCount() throws Exception {
		StandInServer server = Demo.server();
		QdSdkDemo demo = startOn(server);
		sdk().setOn(false);
		int before = server.requests().size();
		sdk().enterServer(demo);
		Demo.idle();
		assertFalse(server.requests().subList(before, server.requests().size()).toString().contains("get_msg"));

		sdk().setOn(true);
		server.setSwitch("alvelia_msg_num", "3");
		AtomicInteger heard = new AtomicInteger();
		sdk().setMessageListener(heard::incrementAndGet);
		sdk().enterServer(demo);
		Demo.waitFor("the unread count", () -> heard.get() == 1);
		assertEquals(3, sdk().getMsgNum());
		View entrance = entrance(demo);
		TextView redot = (TextView) ((ViewGroup) entrance).getChildAt(1);
		assertEquals("3", redot.getText().toString());
		assertEquals(View.VISIBLE, redot.getVisibility());
		sdk().setOn(false);
		assertEquals(0, sdk().getMsgNum());
		sdk().setOn(true);

		// reading the question page clears them
		server.setSwitch("alvelia_msg_num", "0");
		entrance.performClick();
		USWebview w = Demo.nextActivity();
		assertTrue(shadowOf(page(w)).getLastLoadedUrl().startsWith("http://sdk.support.example/h5/ques.php"));
		w.onBackPressed();
		Demo.waitFor("the unread count", () -> heard.get() == 2);
		assertEquals(0, sdk().getMsgNum());
		assertEquals(View.GONE, redot.getVisibility());
		sdk().logout();
	}

	/** The view the SDK's entrance popup shows (the one with the 客服 icon). */
	private static View entrance(QdSdkDemo demo) {
		WindowManager wm = (WindowManager) demo.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = Shadow.extract(wm);
		for (View root : shadow.getViews()) {
			ArrayList<View> found = new ArrayList<View>();
			root.findViewsWithText(found, "客服", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			if (!found.isEmpty()) {
				return (View) found.get(0).getParent();
			}
		}
		throw new AssertionError("no entrance shown");
	}

	@Test
	public void questionPageUploadsTheGameLog() throws Exception {
		StandInServer server = Demo.server();
		QdSdkDemo demo = startOn(server);
		File log = new File(demo.getFilesDir(), "game-upload.log");
		try (FileOutputStream out = new FileOutputStream(log)) {
			out.write("player 1 entered\nerror 42\n".getBytes(StandardCharsets.UTF_8));
		}
		sdk().startQuesPage(demo, log.getPath());
		USWebview w = Demo.nextActivity();
		USJSLinker js = (USJSLinker) shadowOf(page(w)).getJavascriptInterface("ObvifenClientService");

		assertEquals("SUCCESS", js.ObvifenJSLinker("getLogFiles"));
		List<String> uploads = server.uploads();
		String last = uploads.get(uploads.size() - 1);
		assertTrue(last, last.startsWith("uploadfile game-upload.log.gzip "));
		assertEquals(new File(log.getPath() + ".gzip").length(), Long.parseLong(last.split(" ")[2]));

		assertTrue(log.delete());
		new File(log.getPath() + ".gzip").delete();
		assertEquals("FAIL", js.ObvifenJSLinker("getLogFiles"));
	}
}

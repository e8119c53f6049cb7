package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.floatwind.FloatWindowActivityDetail;
import cn.obvifen.sdk.utils.CommMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {

	/**
	 * Each test is a new app process on a device, but Robolectric keeps Glide (and its cache in the last test's folder)
	 * and the request manager that background loads use, whose engine waits on any load the last test left unfinished.
	 */
	@Before
	public void newProcess() throws Exception {
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		Field app = RequestManagerRetriever.class.getDeclaredField("applicationManager");
		app.setAccessible(true);
		app.set(RequestManagerRetriever.get(), null);
	}

	@Test
	public void quitDialogSwitchFollowsTheServer() {
		StandInServer server = Demo.server();
		try {
			server.setSwitch("logout_interface_status", "1");
			Demo.start();
			Demo.waitFor("the quit dialog switch on", () -> QdSdkManager.getInstance().getQuitDialogSwitch());
			server.setSwitch("logout_interface_status", "0");
			Demo.start();
			Demo.waitFor("the quit dialog switch off", () -> !QdSdkManager.getInstance().getQuitDialogSwitch());
		} finally {
			server.setSwitch("logout_interface_status", "0");
		}
	}

	@Test
	public void quitDialogShowsTheServersImageAndItsButtonsAct() {
		// the SDK's crash handler passes a crash on to the one before it; on a device there always is one
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
		StandInServer server = Demo.server();
		server.setSwitch("logout_interface_status", "1");
		QdSdkDemo demo;
		try {
			demo = Demo.start();
			Demo.waitFor("the quit image", () -> CommMessage.sQuitDialogImageFile != null && CommMessage.sQuitDialogImageFile.exists()
					&& QdSdkManager.getInstance().getQuitDialogSwitch());
		} finally {
			server.setSwitch("logout_interface_status", "0");
		}
		Demo.login(demo, "quituser1", "pass1234");

		QuitDialog dialog = new QuitDialog(demo, ResUtil.getStyleId(demo, "obvifen_download_dialog"));
		dialog.show();
		ImageView image = (ImageView) dialog.findViewById(ResUtil.getId(demo, "obvifen_backpress_image"));
		Demo.waitFor("the image loaded by Glide", () -> image.getDrawable() != null);

		image.performClick();
		FloatWindowActivityDetail detail = Demo.nextActivity();
		WebView web = Demo.view(detail, "float_activitydetail_webview");
		assertEquals(server.getSwitch("logout_website"), shadowOf(web).getLastLoadedUrl());
		// a home press and return keeps the page the user went on to
		String next = server.getSwitch("logout_website") + "#next";
		web.loadUrl(next);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(detail);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(detail);
		assertEquals(next, shadowOf(web).getLastLoadedUrl());

		dialog.findViewById(ResUtil.getId(demo, "obvifen_backpress_bbs")).performClick();
		Intent forum = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, forum.getAction());
		String url = forum.getData().toString();
		assertTrue(url, url.startsWith(server.getSwitch("bbsurl") + "&"));
		assertTrue(url, url.contains("plat_user_name=quituser1") && url.contains("&password="));

		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		dialog.findViewById(ResUtil.getId(demo, "obvifen_backpress_quit")).performClick();
		assertTrue("quit ends the game's process", ShadowProcess.wasKilled(Process.myPid()));
	}
}

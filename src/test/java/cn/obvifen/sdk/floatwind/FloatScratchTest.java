package cn.obvifen.sdk.floatwind;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.utils.CommMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatScratchTest {
	@Test
	public void scratch() throws Exception {
		ShadowLog.stream = System.out;
		StandInServer server = Demo.server();
		server.addAccount("floatuser1", "pass1234");
		System.out.println(System.currentTimeMillis()+" START");
		QdSdkDemo demo = Demo.start();
		System.out.println(System.currentTimeMillis()+" STARTED");
		Demo.waitFor("switch", () -> CommMessage.ysdk_qdsdkswitch == 2);
		demo.getSharedPreferences("qdazzleinfo", Context.MODE_PRIVATE).edit().putBoolean("firstIn", false).commit();
		Demo.click(demo, "testLoginModuleBtn2");
		Activity login = Demo.nextActivity();
		System.out.println(System.currentTimeMillis() + " NEXT " + login);
		Demo.type(login, "obvifen_login_username_et", "floatuser1");
		Demo.type(login, "obvifen_login_password_et", "pass1234");
		Demo.click(login, "obvifen_login_submit_bt");
		Demo.waitFor("login", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
		System.out.println("LOGGED IN; float status " + CommMessage.getFloatStatus());
		android.content.Intent si = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		System.out.println(System.currentTimeMillis() + " SERVICE " + si);
		org.robolectric.Robolectric.buildService(FloatWindowService.class, si).create().startCommand(0, 1);
		Demo.waitFor("float", () -> MyWindowManager.isWindowShowing());
		android.view.WindowManager wm = (android.view.WindowManager) demo.getSystemService(Context.WINDOW_SERVICE);
		org.robolectric.shadows.ShadowWindowManagerImpl swm = org.robolectric.shadow.api.Shadow.extract(wm);
		System.out.println(System.currentTimeMillis() + " VIEWS " + swm.getViews());
		View ball = swm.getViews().get(swm.getViews().size()-1);
		long t = android.os.SystemClock.uptimeMillis();
		ball.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		ball.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		Activity page = Demo.nextActivity();
		System.out.println(System.currentTimeMillis() + " PAGE " + page + " showing " + MyWindowManager.isWindowShowing());
		android.webkit.WebView web = Demo.view(page, "float_show_view");
		System.out.println(System.currentTimeMillis() + " URL " + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
		System.out.println(System.currentTimeMillis() + " REQ " + server.requests());
	}
}

package cn.obvifen.sdk.floatwind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.utils.CommMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

	private static final String PWD = "pass1234";
	private ServiceController<FloatWindowService> service;

	@Before
	public void newProcess() {
		Demo.newProcess();
	}

	@After
	public void stopFloat() {
		QdSdkManager.getInstance().hideFloat(QdSdkManager.mcontext);
		if (service != null) {
			service.destroy(); // what Android does on stopService
		}
		FloatWindowView.moveaction = 3; // the last ball's slide thread ends, and posts no slide into the next test
		Demo.idle();
	}

	@Test
	public void ballShowsAfterLoginOpensItsPageAndComesBackWhenThePageCloses() {
		QdSdkDemo demo = Demo.start();
		Demo.login(demo, "floatball1", PWD);
		startService();
		FloatWindowView ball = ball();

		tap(ball);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the ball opened no page", opened);
		ActivityController<FloatWebView> pageController = Robolectric.buildActivity(FloatWebView.class, opened).setup();
		FloatWebView page = pageController.get();
		assertNull("the ball hides while its page shows", shownBall());
		String url = shadowOf((WebView) Demo.view(page, "float_show_view")).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://sdk.user.floatsdk.example/floatwin/index.php?"));
		assertTrue(url, url.contains("plat_user_name=floatball1"));

		((FloatWebView.FloatJsInterface) shadowOf((WebView) Demo.view(page, "float_show_view"))
				.getJavascriptInterface("Cfloatwindow")).finish(); // the page's closeFloat()
		Demo.waitFor("the page to close", () -> page.isFinishing());
		pageController.pause().stop().destroy();
		Demo.waitFor("the ball to come back", () -> shownBall() != null);

		QdSdkManager.getInstance().hideFloat(demo);
		Demo.idle();
		assertNull(shownBall());
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(FloatWindowService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void redPointFollowsTheServerAfterResume() {
		StandInServer server = Demo.server();
		ActivityController<QdSdkDemo> game = Robolectric.buildActivity(QdSdkDemo.class).setup();
		Demo.login(game.get(), "floatball2", PWD);
		startService();
		ball();
		try {
			server.setSwitch("floatwin_module", "1");
			resumeUntil(game, () -> FloatWebView.redpointModule == 1);
			game.pause().resume(); // the timer's first tick shows the last answer
			Demo.waitFor("the red point", () -> redPoint() == View.VISIBLE);

			server.setSwitch("floatwin_module", "0");
			resumeUntil(game, () -> FloatWebView.redpointModule == 0);
			game.pause().resume();
			Demo.waitFor("no red point", () -> redPoint() == View.INVISIBLE);
		} finally {
			server.setSwitch("floatwin_module", "0");
			game.pause();
		}
	}

	@Test
	public void noBallWhenTheServerSwitchesItOff() {
		StandInServer server = Demo.server();
		server.setSwitch("floatwin_status", "0");
		try {
			QdSdkDemo demo = Demo.start();
			Demo.waitFor("the float switch", () -> !CommMessage.getFloatStatus());
			Demo.login(demo, "floatball3", PWD);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		} finally {
			server.setSwitch("floatwin_status", "1");
		}
	}

	private static void resumeUntil(ActivityController<QdSdkDemo> game, java.util.concurrent.Callable<Boolean> cond) {
		game.pause().resume();
		Demo.waitFor("the red point answer", cond);
	}

	/** Android starting the service showFloat asked for. */
	private void startService() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("showFloat started no service", started);
		assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);
		// the ball's slide to the edge (an AsyncTask) runs whole within one pass of the main looper, as it does on a
		// device, instead of leaving window updates queued for after the ball is gone
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static FloatWindowView ball() {
		Demo.waitFor("the float ball", () -> shownBall() != null);
		return shownBall();
	}

	/** The float ball among the windows added to the window manager, or null. */
	private static FloatWindowView shownBall() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl shadow = Shadow.extract(wm);
		for (View v : shadow.getViews()) {
			if (v instanceof FloatWindowView) {
				return (FloatWindowView) v;
			}
		}
		return null;
	}

	/** The visibility of the shown ball's red point (-1 when no ball shows). */
	private static int redPoint() {
		FloatWindowView ball = shownBall();
		return ball == null ? -1 : Demo.view(ball, "badgeview").getVisibility();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		Demo.idle();
	}
}

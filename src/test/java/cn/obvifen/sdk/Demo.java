package cn.obvifen.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.obvifen.sdk.floatwind.MyWindowManager;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Test helper: drives the demo game screen as a player would, against the stand-in server. */
public final class Demo {

	private Demo() {
	}

	public static StandInServer server() {
		return StandInServer.start();
	}

	/** Starts the stand-in and QdSdkDemo (which runs QdSdkManager.init). */
	public static QdSdkDemo start() {
		newProcess();
		server();
		QdSdkDemo demo = Robolectric.buildActivity(QdSdkDemo.class).setup().get();
		idle();
		return demo;
	}

	/**
	 * Each test is a new app process on a device, but Robolectric keeps static fields: forget the last test's float
	 * ball and window manager (an ended test's float timer may still have posted the ball).
	 */
	public static void newProcess() {
		try {
			for (String name : new String[] { "mWindowManager", "floatWindow" }) {
				Field f = MyWindowManager.class.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Activity a, String id) {
		View v = a.findViewById(ResUtil.getId(a, id));
		assertNotNull("no view " + id, v);
		return (T) v;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(View root, String id) {
		View v = root.findViewById(ResUtil.getId(root.getContext(), id));
		assertNotNull("no view " + id, v);
		return (T) v;
	}

	public static void click(Activity a, String id) {
		view(a, id).performClick();
		idle();
	}

	public static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets background threads (HTTP requests) finish, running the main looper meanwhile, until cond holds. */
	public static void waitFor(String what, Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (cond.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting for " + what);
	}

	/** The next Activity that was asked to start, built and set up; fails if none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T nextActivity() {
		final Intent[] next = new Intent[1];
		waitFor("an activity to start", () -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		try {
			Class<T> c = (Class<T>) Class.forName(next[0].getComponent().getClassName());
			T a = Robolectric.buildActivity(c, next[0]).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The demo's second login button: accepts the first-run notice if it shows, returns the login screen. */
	public static cn.obvifen.sdk.login.LoginActivity openLogin(QdSdkDemo demo) {
		click(demo, "testLoginModuleBtn2");
		android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (notice instanceof cn.obvifen.ysdk.AnnouncementDialog && notice.isShowing()) {
			notice.findViewById(ResUtil.getId(demo, "btn")).performClick();
			idle();
		}
		return nextActivity();
	}

	/** Logs in through the demo's second login button as a new stand-in account; waits for the demo's logged-in screen. */
	public static void login(QdSdkDemo demo, String user, String pwd) {
		server().addAccount(user, pwd);
		cn.obvifen.sdk.utils.CommMessage.getcanAutoLogin(); // uses up the one auto-login, so a saved account of another test stays out
		cn.obvifen.sdk.login.LoginActivity login = openLogin(demo);
		cn.obvifen.sdk.login.view.LoginViewTest.submit(login, user, pwd);
		waitFor("login", () -> view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
	}
}

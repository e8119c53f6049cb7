package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.ActionP.PayActivity;
import cn.obvifen.sdk.RealView.TeenagerConfirmDialog;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.view.LoginViewTest;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * RealCerterActivity as the pay check opens it: demo paymentBtnOne → payObvifen → startpay, whose
 * background thread asks /api/charge_authenticate.php and, on code 2, calls RealCerterActivity.start and
 * then parks in Looper.loop() (as on a device; the test never needs that thread again).
 */
@RunWith(RobolectricTestRunner.class)
public class RealCerterActivityTest {

	private static final String PWD = "pw123456";

	@Test
	public void payCheckOpensRealNameAndSubmittingItOpensPay() {
		StandInServer server = Demo.server();
		String name = account(server, "rpay");
		RealCerterActivity real = openFromPay(server, name);
		Demo.type(real, "obvifen_real_line", "李四");
		Demo.type(real, "obvifen_real_prople", "110101199001011237");
		Demo.click(real, "obvifen_real_confirm");
		Demo.waitFor("the stand-in to record the check", () -> "1".equals(server.account(name).get("real")));
		assertEquals(PayActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(real.isFinishing());
		assertEquals("李四", server.account(name).get("real_name"));
	}

	@Test
	public void minorIdAsksForConfirmationThenSubmits() {
		StandInServer server = Demo.server();
		String name = account(server, "rteen");
		RealCerterActivity real = openFromPay(server, name);
		Demo.type(real, "obvifen_real_line", "王小明");
		Demo.type(real, "obvifen_real_prople", "110101201501010019");
		Demo.click(real, "obvifen_real_confirm");
		Demo.waitFor("the under-age dialog", () -> ShadowDialog.getLatestDialog() instanceof TeenagerConfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(ResUtil.getId(real, "teenager_confirm_message"));
		assertTrue(message.getText().toString().contains("未成年"));
		assertEquals("nothing recorded before the player confirms", "0", server.account(name).get("real"));

		dialog.findViewById(ResUtil.getId(real, "teenager_confirm_yes")).performClick();
		Demo.waitFor("the stand-in to record the check", () -> "1".equals(server.account(name).get("real")));
		assertFalse(dialog.isShowing());
		assertEquals("1", server.account(name).get("minor"));
		assertEquals(PayActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void emptyOrTooLongFieldsGetTheCodesMessageAndARefusalShowsTheServersMessage() {
		StandInServer server = Demo.server();
		String name = account(server, "rerr");
		RealCerterActivity real = openFromPay(server, name);
		int before = count(server, "/api/authenticate.php");
		Demo.type(real, "obvifen_real_line", "");
		Demo.type(real, "obvifen_real_prople", "110101199001011237");
		Demo.click(real, "obvifen_real_confirm");
		assertEquals(TipMessSingle.nine_namenil, ShadowToast.getTextOfLatestToast());

		Demo.type(real, "obvifen_real_line", "李四");
		Demo.type(real, "obvifen_real_prople", "1101011990010112370");
		Demo.click(real, "obvifen_real_confirm");
		assertEquals(TipMessSingle.nine_numbernil, ShadowToast.getTextOfLatestToast());
		assertEquals("no request for fields the code refuses", before, count(server, "/api/authenticate.php"));

		Demo.type(real, "obvifen_real_prople", "11010119900101123");
		Demo.click(real, "obvifen_real_confirm");
		Demo.waitFor("the stand-in's refusal", () -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(real.isFinishing());
		assertEquals("0", server.account(name).get("real"));
	}

	private static String account(StandInServer server, String prefix) {
		String name = prefix + System.nanoTime() % 100000000;
		server.addAccount(name, PWD);
		return name;
	}

	/** Logs in through the demo and presses its pay button with charge_real on (off again once the check answered). */
	private static RealCerterActivity openFromPay(StandInServer server, String name) {
		QdSdkDemo demo = Demo.start();
		login(demo, name, PWD);
		server.setSwitch("charge_real", "1");
		try {
			Demo.click(demo, "paymentBtnOne");
			return Demo.nextActivity();
		} finally {
			server.setSwitch("charge_real", "0");
		}
	}

	/** How many requests the stand-in has served whose "host path ac" contains what. */
	static int count(StandInServer server, String what) {
		int n = 0;
		for (String r : server.requests()) {
			if (r.contains(what)) {
				n++;
			}
		}
		return n;
	}

	static Intent nextIntent() {
		final Intent[] next = new Intent[1];
		Demo.waitFor("an activity to start", () -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/**
	 * Demo.openLogin, with the accounts other tests of the run left remembered forgotten first, so that
	 * LoginView's one-time auto-login (of the first remembered account) doesn't race the test's own login.
	 */
	static LoginActivity openLogin(QdSdkDemo demo) {
		DBHelper db = DBHelper.getInstance(demo);
		for (DBHelper.SDK_ACCOUNT a : db.getAllValidAccounts()) {
			db.setAccountInvalid(a.user_name);
		}
		return Demo.openLogin(demo);
	}

	/** Logs in through the demo's login screen and waits for the demo's login callback. */
	static void login(QdSdkDemo demo, String user, String pwd) {
		LoginActivity login = openLogin(demo);
		LoginViewTest.submit(login, user, pwd);
		Demo.waitFor("login", () -> login.isFinishing() && Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
	}
}

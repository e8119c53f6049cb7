package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.RealView.TeenagerConfirmDialog;
import cn.obvifen.sdk.login.view.CCBindPhoneView;
import cn.obvifen.sdk.login.view.CCRealView;
import cn.obvifen.sdk.login.view.LoginViewTest;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * CCRealView as login reaches it: with the stand-in's authenticate and change_authenticate_table on, an
 * account without a phone gets CCBindPhoneView after login, whose replace_to_pre offers CCRealView instead.
 */
@RunWith(RobolectricTestRunner.class)
public class RealCCViewTest {

	@Test
	public void submittingAfterLoginRecordsTheAccountAndFinishesTheLogin() {
		StandInServer server = Demo.server();
		String name = account(server, "rcc");
		QdSdkDemo demo = Demo.start();
		LoginActivity login = openCCReal(server, demo, name);
		int logins = RealCerterActivityTest.count(server, "user_center.php login");

		Demo.type(login, "cc_name_real_line", "孙七");
		Demo.type(login, "cc_real_people_sign", "110101199001011237");
		Demo.click(login, "cc_real_confirm");
		Demo.waitFor("the stand-in to record the check", () -> "1".equals(server.account(name).get("real")));
		Demo.waitFor("the login to go on", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
		assertTrue(login.isFinishing());
		assertEquals("the code logs in again once checked", logins + 1, RealCerterActivityTest.count(server, "user_center.php login"));
	}

	@Test
	public void emptyNameRefusalAndMinorConfirmation() {
		StandInServer server = Demo.server();
		String name = account(server, "rccerr");
		QdSdkDemo demo = Demo.start();
		LoginActivity login = openCCReal(server, demo, name);
		int before = RealCerterActivityTest.count(server, "/api/authenticate.php");

		Demo.type(login, "cc_name_real_line", "");
		Demo.type(login, "cc_real_people_sign", "110101199001011237");
		Demo.click(login, "cc_real_confirm");
		assertEquals(TipMessSingle.nine_namenil, ShadowToast.getTextOfLatestToast());
		assertEquals("no request for a field the code refuses", before, RealCerterActivityTest.count(server, "/api/authenticate.php"));

		Demo.type(login, "cc_name_real_line", "孙7");
		Demo.click(login, "cc_real_confirm");
		Demo.waitFor("the stand-in's refusal", () -> "请输入正确的姓名".equals(ShadowToast.getTextOfLatestToast()));

		Demo.type(login, "cc_name_real_line", "孙小七");
		Demo.type(login, "cc_real_people_sign", "110101201501010019");
		Demo.click(login, "cc_real_confirm");
		Demo.waitFor("the under-age dialog", () -> ShadowDialog.getLatestDialog() instanceof TeenagerConfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0", server.account(name).get("real"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResUtil.getId(login, "teenager_confirm_yes")).performClick();
		Demo.waitFor("the stand-in to record the check", () -> "1".equals(server.account(name).get("real")));
		assertEquals("1", server.account(name).get("minor"));
		Demo.waitFor("the login to go on", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
	}

	private static String account(StandInServer server, String prefix) {
		String name = prefix + System.nanoTime() % 100000000;
		server.addAccount(name, "pw123456");
		return name;
	}

	/** Logs in with the real-name switches on (turned off again once the answer is in), then replace_to_pre. */
	private static LoginActivity openCCReal(StandInServer server, QdSdkDemo demo, String name) {
		LoginActivity login = RealCerterActivityTest.openLogin(demo);
		server.setSwitch("authenticate", "1");
		server.setSwitch("change_authenticate_table", "1");
		try {
			LoginViewTest.submit(login, name, "pw123456");
			Demo.waitFor("the bind-phone screen", () -> shown(login) instanceof CCBindPhoneView);
		} finally {
			server.setSwitch("authenticate", "0");
			server.setSwitch("change_authenticate_table", "0");
		}
		Demo.click(login, "replace_to_pre");
		assertTrue(shown(login) instanceof CCRealView);
		return login;
	}

	private static Object shown(LoginActivity login) {
		return ((ViewGroup) Demo.view(login, "obvifen_login_content")).getChildAt(0);
	}
}

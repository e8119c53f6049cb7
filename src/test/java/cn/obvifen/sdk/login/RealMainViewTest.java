package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.RealView.TeenagerConfirmDialog;
import cn.obvifen.sdk.login.view.LoginView;
import cn.obvifen.sdk.login.view.RealMainView;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** RealMainView, the real-name form LoginView's real_main_btn pushes (account, password, name, ID number). */
@RunWith(RobolectricTestRunner.class)
public class RealMainViewTest {

	@Test
	public void submittingFromTheLoginScreenRecordsTheAccountAndGoesBackToLogin() {
		StandInServer server = Demo.server();
		String name = "rmain" + System.nanoTime() % 100000000;
		server.addAccount(name, "pw123456");
		LoginActivity login = openRealMain();

		fill(login, name, "pw123456", "赵六", "11010119850305123X");
		Demo.click(login, "obvifen_real_main_confirm");
		Demo.waitFor("the stand-in to record the check", () -> "1".equals(server.account(name).get("real")));
		Demo.waitFor("the form to close", () -> shown(login) instanceof LoginView);
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("赵六", server.account(name).get("real_name"));
	}

	@Test
	public void emptyFieldsRefusalsAndADeclinedMinorRecordNothing() {
		StandInServer server = Demo.server();
		String name = "rmerr" + System.nanoTime() % 100000000;
		server.addAccount(name, "pw123456");
		LoginActivity login = openRealMain();
		int before = RealCerterActivityTest.count(server, "/api/authenticate.php");

		fill(login, "", "pw123456", "赵六", "11010119850305123X");
		Demo.click(login, "obvifen_real_main_confirm");
		assertEquals(TipMessSingle.one_usernil, ShadowToast.getTextOfLatestToast());
		fill(login, name, "pw123456", "", "11010119850305123X");
		Demo.click(login, "obvifen_real_main_confirm");
		assertEquals(TipMessSingle.six_namenil, ShadowToast.getTextOfLatestToast());
		assertEquals("no request for fields the code refuses", before, RealCerterActivityTest.count(server, "/api/authenticate.php"));

		fill(login, name, "wrongpass", "赵六", "11010119850305123X");
		Demo.click(login, "obvifen_real_main_confirm");
		Demo.waitFor("the stand-in's refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		fill(login, name, "pw123456", "赵小六", "110101201501010019");
		Demo.click(login, "obvifen_real_main_confirm");
		Demo.waitFor("the under-age dialog", () -> ShadowDialog.getLatestDialog() instanceof TeenagerConfirmDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResUtil.getId(login, "teenager_confirm_no")).performClick();
		Demo.idle();
		assertFalse(dialog.isShowing());
		assertTrue(shown(login) instanceof RealMainView);
		assertEquals("0", server.account(name).get("real"));
	}

	/** The demo's login screen, then its real_main_btn. */
	private static LoginActivity openRealMain() {
		QdSdkDemo demo = Demo.start();
		LoginActivity login = RealCerterActivityTest.openLogin(demo);
		Demo.click(login, "real_main_btn");
		assertTrue(shown(login) instanceof RealMainView);
		return login;
	}

	private static void fill(LoginActivity login, String user, String pwd, String realName, String id) {
		Demo.type(login, "obvifen_usernmae_main_line", user);
		Demo.type(login, "obvifen_password_main_line", pwd);
		Demo.type(login, "obvifen_real_main_line", realName);
		Demo.type(login, "obvifen_real_main_prople", id);
	}

	private static Object shown(LoginActivity login) {
		return ((ViewGroup) Demo.view(login, "obvifen_login_content")).getChildAt(0);
	}
}

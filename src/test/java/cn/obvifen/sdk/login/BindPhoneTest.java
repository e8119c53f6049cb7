package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.view.BindPhoneViewMain;
import cn.obvifen.sdk.login.view.CCBindPhoneView;
import cn.obvifen.sdk.login.view.LoginView;
import cn.obvifen.sdk.login.view.LoginViewTest;
import cn.obvifen.sdk.utils.CommMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Phone binding from the login screen's link and after a login the server asks to bind. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

	private final StandInServer server = Demo.server();

	/** The login screen; auto-login (once per process) is spent so an account left by another test is not logged in. */
	private static LoginActivity loginScreen(QdSdkDemo demo) {
		CommMessage.getcanAutoLogin();
		return Demo.openLogin(demo);
	}

	private static View page(LoginActivity la) {
		ViewGroup content = Demo.view(la, "obvifen_login_content");
		return content.getChildAt(0);
	}

	private static void toastHas(String text) {
		Demo.waitFor("a toast with " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
	}

	/** Requests a code for the phone, enters what the stand-in sent and confirms. */
	private void bind(LoginActivity la, String phoneId, String sendId, String codeId, String confirmId, String phone) {
		Demo.type(la, phoneId, phone);
		Demo.click(la, sendId);
		Demo.waitFor("a code for " + phone, () -> server.lastCode(phone) != null);
		toastHas("验证码已发送"); // the screen's own answer, before a later toast is awaited
		Demo.type(la, codeId, server.lastCode(phone));
		Demo.click(la, confirmId);
	}

	@Test
	public void loginScreenLinkBindsThePhoneAfterRefusingAWrongCode() {
		server.addAccount("bindlink01", "pass1234");
		LoginActivity la = loginScreen(Demo.start());
		Demo.click(la, "bind_phone_main_view");
		assertTrue(page(la) instanceof BindPhoneViewMain);
		Demo.type(la, "obvifen_bindmobile_main_user", "bindlink01");
		Demo.type(la, "obvifen_mobile_login_password_main", "pass1234");

		Demo.click(la, "obvifen_bindmobile_send_message_main"); // no phone: the code's own message, nothing sent
		assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());

		Demo.type(la, "obvifen_bindmobile_mobile_main", "13905210001");
		Demo.click(la, "obvifen_bindmobile_send_message_main");
		toastHas("验证码已发送");
		String code = server.lastCode("13905210001");
		Demo.type(la, "obvifen_bindmobile_mess_main", code.equals("000000") ? "111111" : "000000");
		Demo.click(la, "obvifen_bindmobile_confirm_main");
		toastHas("验证码无效");
		assertEquals("", server.account("bindlink01").get("phone"));

		Demo.type(la, "obvifen_bindmobile_mess_main", code);
		Demo.click(la, "obvifen_bindmobile_confirm_main");
		Demo.waitFor("the binding", () -> "13905210001".equals(server.account("bindlink01").get("phone")));
		toastHas("绑定成功");
		Demo.waitFor("back on the login page", () -> page(la) instanceof LoginView);
	}

	@Test
	public void loginThatMustBindShowsTheBindPageAndReportsTheLoginOnceBound() {
		server.addAccount("bindmust01", "pass1234");
		server.setSwitch("need_bind", "1");
		try {
			QdSdkDemo demo = Demo.start();
			LoginActivity la = loginScreen(demo);
			LoginViewTest.submit(la, "bindmust01", "pass1234");
			Demo.waitFor("the bind page", () -> page(la) instanceof BindPhoneViewMain);
			TextView user = Demo.view(la, "obvifen_bindmobile_main_user");
			assertEquals("bindmust01", user.getText().toString());
			assertFalse(user.isEnabled());

			bind(la, "obvifen_bindmobile_mobile_main", "obvifen_bindmobile_send_message_main",
					"obvifen_bindmobile_mess_main", "obvifen_bindmobile_confirm_main", "13905210002");
			Demo.waitFor("the login screen to close", la::isFinishing);
			assertEquals("13905210002", server.account("bindmust01").get("phone"));
			toastHas("Demo: [bindmust01] 登录成功");
			assertEquals(View.VISIBLE, Demo.view(demo, "obvifen_demo_pay").getVisibility());
		} finally {
			server.setSwitch("need_bind", "0");
		}
	}

	@Test
	public void loginAskingToBindShowsTheSwitchableBindPageThenLogsInAgain() {
		server.addAccount("bindcc0001", "pass1234");
		server.setSwitch("need_bind", "2");
		try {
			QdSdkDemo demo = Demo.start();
			LoginActivity la = loginScreen(demo);
			LoginViewTest.submit(la, "bindcc0001", "pass1234");
			Demo.waitFor("the bind page", () -> page(la) instanceof CCBindPhoneView);
			int logins = count("user_center.php login");

			bind(la, "cc_mobile_breadline", "cc_mobile_send_message", "cc_code_mreadline", "cc_mobile_confirm", "13905210003");
			Demo.waitFor("the login screen to close", la::isFinishing);
			assertEquals("13905210003", server.account("bindcc0001").get("phone"));
			toastHas("Demo: [bindcc0001] 登录成功");
			assertEquals(logins + 1, count("user_center.php login"));
		} finally {
			server.setSwitch("need_bind", "0");
		}
	}

	private int count(String request) {
		int n = 0;
		for (String r : server.requests()) {
			if (r.endsWith(request)) {
				n++;
			}
		}
		return n;
	}
}

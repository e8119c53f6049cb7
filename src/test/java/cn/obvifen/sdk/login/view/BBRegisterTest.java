package cn.obvifen.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BBRegisterTest {

	@Test
	public void oneKeyRegisterGetsAnAccountFromTheStandInThatLogsInAgainLater() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = Demo.start();
		LoginViewTest.autoLogin(false);
		CommMessage.setRegisterWay("");
		CommMessage.setCurrentUserName(""); // no account of an earlier test chosen in this process
		LoginActivity login = Demo.openLogin(demo);
		Demo.click(login, "obvifen_yijian_zhuce");
		Demo.waitFor("the demo's pay panel", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
		String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
		assertTrue(toast, toast.matches("Demo: \\[qd\\d{6}\\] 登录成功 "));
		String name = toast.substring(7, 15);
		assertTrue(server.account(name) != null);

		ShadowToast.reset();
		LoginActivity again = Demo.openLogin(demo);
		assertEquals("the new account is offered", name, LoginViewTest.text(again, "obvifen_login_username_et"));
		Demo.click(again, "obvifen_login_submit_bt");
		Demo.waitFor("the second login", again::isFinishing);
		assertTrue(ShadowToast.showedToast("Demo: [" + name + "] 登录成功 "));
	}

	@Test
	public void whenTheStandInAsksForAPhoneOneKeyRegisterTakesNamePasswordPhoneAndCode() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = Demo.start();
		LoginViewTest.autoLogin(false);
		CommMessage.setRegisterWay("");
		server.setSwitch("force_bind_register", "1");
		try {
			String name = LoginViewTest.unique("bb");
			String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
			LoginActivity login = Demo.openLogin(demo);
			Demo.click(login, "obvifen_yijian_zhuce");
			Demo.waitFor("the register page", () -> login.findViewById(ResUtil.getId(login, "bb_mobile_name")) != null);

			String taken = LoginViewTest.unique("bt");
			server.addAccount(taken, "other123");
			Demo.type(login, "bb_mobile_name", taken);
			Demo.type(login, "bb_mobile_password", "pw123456");
			Demo.type(login, "bb_mobile_number", phone);
			Demo.click(login, "bb_code_send");
			Demo.waitFor("the refusal", () -> "账号已存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
			LoginViewTest.pause(); // a second tap within 1.5 s is dropped

			Demo.type(login, "bb_mobile_name", name);
			Demo.click(login, "bb_code_send");
			Demo.waitFor("the code", () -> server.lastCode(phone) != null);
			LoginViewTest.pause(); // a second tap within 1.5 s is dropped

			Demo.type(login, "bb_register_code", server.lastCode(phone));
			Demo.click(login, "bb_register_confirm");
			Demo.waitFor("the demo's pay panel", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
			assertTrue(ShadowToast.showedToast("Demo: [" + name + "] 登录成功 "));
			assertEquals(phone, server.account(name).get("phone"));
		} finally {
			server.setSwitch("force_bind_register", "0");
			CommMessage.setRegisterWay("");
		}
	}
}

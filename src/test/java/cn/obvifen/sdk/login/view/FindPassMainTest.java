package cn.obvifen.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FindPassMainTest {

	@Test
	public void aCodeToTheBoundPhoneSetsANewPasswordThatLogsInWhileTheOldFails() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = Demo.start();
		LoginViewTest.autoLogin(false);
		String name = LoginViewTest.unique("fp");
		String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		server.addAccount(name, "old12345", phone);
		LoginActivity login = Demo.openLogin(demo);
		Demo.click(login, "find_main_password");

		Demo.type(login, "obvifen_findpass_main_usser", name);
		Demo.type(login, "obvifen_findpass_main_phone", "13500000000");
		Demo.click(login, "obvifen_findpass_main_send_mess");
		Demo.waitFor("the refusal", () -> "手机号与账号绑定的手机号不一致".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		Demo.type(login, "obvifen_findpass_main_phone", phone);
		Demo.click(login, "obvifen_findpass_main_confirm");
		assertEquals(TipMessSingle.two_passnil, ShadowToast.getTextOfLatestToast());
		Demo.click(login, "obvifen_findpass_main_send_mess");
		Demo.waitFor("the code", () -> server.lastCode(phone) != null);
		Demo.waitFor("the sent notice", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送至"));
		Demo.type(login, "obvifen_findpass_main_mess", server.lastCode(phone));
		Demo.type(login, "obvifen_findpass_main_password", "new12345");
		Demo.click(login, "obvifen_findpass_main_confirm");
		Demo.waitFor("the change", () -> TipMessSingle.two_success.equals(ShadowToast.getTextOfLatestToast()));
		Demo.waitFor("the login page again", () -> login.findViewById(
				ResUtil.getId(login, "obvifen_login_submit_bt")) != null);

		LoginViewTest.submit(login, name, "old12345");
		Demo.waitFor("the old password's refusal", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		LoginViewTest.pause();
		LoginViewTest.submit(login, name, "new12345");
		Demo.waitFor("login with the new password", login::isFinishing);
		assertTrue(ShadowToast.showedToast("Demo: [" + name + "] 登录成功 "));
	}
}

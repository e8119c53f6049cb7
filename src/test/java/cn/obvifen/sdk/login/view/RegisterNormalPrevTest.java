package cn.obvifen.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterNormalPrevTest {

	@Test
	public void registeringByNameAndPasswordLogsInAndTheAccountLogsInAgainLater() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = Demo.start();
		LoginViewTest.autoLogin(false);
		CommMessage.setRegisterWay("");
		String name = LoginViewTest.unique("rn");
		LoginActivity login = Demo.openLogin(demo);
		Demo.click(login, "new_user_zhuce");
		Demo.click(login, "obvifen_normal_regist1"); // the stand-in's device check lets it register without a phone
		Demo.waitFor("the name and password page", () -> login.findViewById(
				ResUtil.getId(login, "obvifen_normal_regist_user")) != null);

		Demo.type(login, "obvifen_normal_regist_user", "ab");
		Demo.type(login, "obvifen_normal_regist_mess", "pw123456");
		Demo.click(login, "obvifen_login_confirm_me");
		assertEquals(TipMessSingle.four_usernil, ShadowToast.getTextOfLatestToast());
		LoginViewTest.pause(); // a second tap within 1.5 s is dropped
		String taken = LoginViewTest.unique("rt");
		server.addAccount(taken, "other123");
		Demo.type(login, "obvifen_normal_regist_user", taken);
		Demo.click(login, "obvifen_login_confirm_me");
		Demo.waitFor("the refusal", () -> "账号已存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		LoginViewTest.pause();

		Demo.type(login, "obvifen_normal_regist_user", name);
		Demo.click(login, "obvifen_login_confirm_me");
		Demo.waitFor("the demo's pay panel", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast("Demo: [" + name + "] 登录成功 "));
		assertTrue(server.account(name) != null);

		ShadowToast.reset();
		LoginActivity again = Demo.openLogin(demo);
		LoginViewTest.submit(again, name, "pw123456");
		Demo.waitFor("the second login", again::isFinishing);
		assertTrue(ShadowToast.showedToast("Demo: [" + name + "] 登录成功 "));
	}
}

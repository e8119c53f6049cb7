package cn.obvifen.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.ProtocolView;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterMobilePrevTest {

	@Test
	public void registeringByPhoneAndCodeCreatesTheAccountAndLogsItIn() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = Demo.start();
		LoginViewTest.autoLogin(false);
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		LoginActivity login = Demo.openLogin(demo);
		Demo.click(login, "new_user_zhuce");

		Demo.type(login, "obvifen_mobile_regist_user", phone);
		Demo.click(login, "obvifen_mobile_send_message");
		Demo.waitFor("the code", () -> server.lastCode(phone) != null);
		Demo.waitFor("the sent notice", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送至"));

		Demo.type(login, "obvifen_mobile_regist_mess", server.lastCode(phone));
		Demo.type(login, "obvifen_mobile_login_password", "pw123456");
		Demo.click(login, "obvifen_login_confirm_me");
		Demo.waitFor("the demo's pay panel", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast("Demo: [" + phone + "] 登录成功 "));
		assertEquals(Md5.md5Digest("pw123456"), server.account(phone).get("pwd"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongCodeIsRefusedAndAnUncheckedAgreementStopsTheRequest() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = Demo.start();
		LoginViewTest.autoLogin(false);
		String phone = "138" + String.format("%08d", System.nanoTime() % 100000000L);
		LoginActivity login = Demo.openLogin(demo);
		Demo.click(login, "new_user_zhuce");

		Demo.type(login, "obvifen_mobile_regist_user", phone);
		Demo.type(login, "obvifen_mobile_regist_mess", "000000");
		Demo.type(login, "obvifen_mobile_login_password", "pw123456");
		Demo.click(login, "obvifen_login_confirm_me");
		Demo.waitFor("the refusal", () -> "验证码无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, server.account(phone));

		Demo.click(login, "obvifen_login_agree_sign");
		Demo.click(login, "obvifen_mobile_send_message");
		assertEquals(TipMessSingle.four_noragree, ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.lastCode(phone));
	}

	@Test
	public void theAgreementLinkOpensTheProtocolPage() {
		Demo.server();
		QdSdkDemo demo = Demo.start();
		LoginViewTest.autoLogin(false);
		LoginActivity login = Demo.openLogin(demo);
		Demo.click(login, "new_user_zhuce");
		Demo.click(login, "obvifen_agreement");

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProtocolView.class.getName(), next.getComponent().getClassName());
		ProtocolView page = Robolectric.buildActivity(ProtocolView.class, next).setup().get();
		WebView web = Demo.view(page, "obvifen_protocol_web");
		assertEquals("http://sdk.user.platform.example/api/protocol/register_protocol.html", shadowOf(web).getLastLoadedUrl());
		Demo.click(page, "obvifen_protocol_back");
		assertTrue(page.isFinishing());
	}
}

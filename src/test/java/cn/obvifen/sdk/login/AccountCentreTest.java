package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.view.AccountManagementView;
import cn.obvifen.sdk.login.view.CustomerServicesView;
import cn.obvifen.sdk.login.view.LoginView;
import cn.obvifen.sdk.login.view.LoginViewTest;
import cn.obvifen.sdk.login.view.ModifyPasswordView;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account centre a game opens, and the customer-service page. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

	private static View page(android.app.Activity a, String contentId) {
		ViewGroup content = Demo.view(a, contentId);
		return content.getChildAt(0);
	}

	/** Fills the modify page and taps 确认修改. */
	private static void modify(android.app.Activity a, String oldPwd, String newPwd, String confirm) {
		Demo.type(a, "obvifen_modify_old_password_et", oldPwd);
		Demo.type(a, "obvifen_modify_new_password_et", newPwd);
		Demo.type(a, "obvifen_modify_confirm_password_et", confirm);
		Demo.click(a, "obvifen_modify_submit_bt");
	}

	/** A modify page takes one tap per 2 s: going back and in again gives a fresh page. */
	private static void reopenModify(android.app.Activity a) {
		Demo.click(a, "obvifen_modify_cancel_bt");
		assertTrue(page(a, "obvifen_m_content") instanceof AccountManagementView);
		Demo.click(a, "obvifen_mc_modify_go");
	}

	@Test
	public void centreOpenedByTheGameShowsTheAccountPageItsModifyPageAndTheServicePage() {
		QdSdkDemo demo = Demo.start();
		Demo.login(demo, "ivy4040", "Fern7171");
		ManagementCenterActivity.openUserManagementCenterFromButton(demo);
		ManagementCenterActivity mc = Demo.nextActivity();
		assertTrue(page(mc, "obvifen_m_content") instanceof AccountManagementView);
		assertEquals(View.VISIBLE, Demo.view(mc, "obvifen_menu_items").getVisibility());
		assertTrue(Demo.view(mc, "obvifen_menu_acct").isSelected());
		assertEquals(View.VISIBLE, Demo.view(mc, "obvifen_mc_acct_operation_layout").getVisibility());
		assertEquals(View.VISIBLE, Demo.view(mc, "obvifen_mc_bind_layout").getVisibility()); // no phone on record
		assertEquals(View.GONE, Demo.view(mc, "obvifen_mc_unbind_layout").getVisibility());

		Demo.click(mc, "obvifen_mc_modify_go");
		assertTrue(page(mc, "obvifen_m_content") instanceof ModifyPasswordView);
		assertEquals("ivy4040", ((TextView) Demo.view(mc, "obvifen_modify_username")).getText().toString());
		assertFalse(Demo.view(mc, "obvifen_modify_username").isEnabled());
		modify(mc, "Fern7171", "Moss2929", "Moss2930");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		reopenModify(mc);
		modify(mc, "Wrong000", "Moss2929", "Moss2929");
		Demo.waitFor("the stand-in's refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		reopenModify(mc);
		modify(mc, "Fern7171", "Moss2929", "Moss2929");
		Demo.waitFor("the change", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page(mc, "obvifen_m_content") instanceof AccountManagementView);
		assertEquals(Md5.md5Digest("Moss2929"), Demo.server().account("ivy4040").get("pwd"));

		Demo.click(mc, "obvifen_menu_serv");
		assertTrue(page(mc, "obvifen_m_content") instanceof CustomerServicesView);
		assertTrue(Demo.view(mc, "obvifen_menu_serv").isSelected());
		assertEquals(View.VISIBLE, Demo.view(mc, "obvifen_s_4").getVisibility()); // the copyright row, logo builds

		ShadowToast.reset();
		LoginViewTest.submit(Demo.openLogin(demo), "ivy4040", "Moss2929");
		Demo.waitFor("the game's callback", () -> ShadowToast.showedToast("Demo: [ivy4040] 登录成功 "));
		LoginViewTest.submit(Demo.openLogin(demo), "ivy4040", "Fern7171");
		Demo.waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginScreenContactLinkOpensTheServicePageAndBackReturns() {
		CommMessage.getcanAutoLogin(); // auto-login (once per process) spent: no account left by another test logs in
		LoginActivity la = Demo.openLogin(Demo.start());
		Demo.click(la, "obvifen_login_contactus_tv1");
		assertTrue(page(la, "obvifen_login_content") instanceof CustomerServicesView);
		la.onBackPressed();
		assertTrue(page(la, "obvifen_login_content") instanceof LoginView);
	}
}

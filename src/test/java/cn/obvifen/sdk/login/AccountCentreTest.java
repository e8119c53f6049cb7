package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.view.AccountManagementView;
import cn.obvifen.sdk.login.view.CustomerServicesView;
import cn.obvifen.sdk.login.view.LoginView;
import cn.obvifen.sdk.login.view.ModifyPasswordView;
import cn.obvifen.sdk.utils.CommMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account centre a game opens, and the customer-service page. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

	private static View page(android.app.Activity a, String contentId) {
		ViewGroup content = Demo.view(a, contentId);
		return content.getChildAt(0);
	}

	@Test
	public void centreOpenedByTheGameShowsTheAccountPageItsModifyPageAndTheServicePage() {
		QdSdkDemo demo = Demo.start();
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
		assertFalse(Demo.view(mc, "obvifen_modify_username").isEnabled());
		Demo.click(mc, "obvifen_modify_cancel_bt");
		assertTrue(page(mc, "obvifen_m_content") instanceof AccountManagementView);

		Demo.click(mc, "obvifen_menu_serv");
		assertTrue(page(mc, "obvifen_m_content") instanceof CustomerServicesView);
		assertTrue(Demo.view(mc, "obvifen_menu_serv").isSelected());
		assertEquals(View.VISIBLE, Demo.view(mc, "obvifen_s_4").getVisibility()); // the copyright row, logo builds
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

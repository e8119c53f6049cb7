package com.obteria.yyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import cn.obvifen.sdk.Demo;

import com.obteria.yyb.bean.PaymentInfo;
import com.obteria.yyb.bean.YSUser;
import com.obteria.yyb.listener.InitCallBackListener;
import com.obteria.yyb.listener.UserCallBackListener;
import com.obteria.yyb.present.InitPresent;
import com.obteria.yyb.present.LoginPresent;
import com.obteria.yyb.present.PayPresent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The com.obteria.yyb SDK driven by the README's example calls, against the stand-in server and the YSDK/billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YybSdkTest {

	private final StandInServer server = Demo.server();
	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Object[]> answers = new ArrayList<Object[]>();

	/** README: YSDK reports the login to the game's listener; on success the game signs in with LoginPresent. */
	private void readmeUserListener() {
		YSDKApi.setUserListener(new UserListener() {
			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				if (ret.ret == BaseRet.RET_SUCC) {
					new LoginPresent(new UserCallBackListener() {
						@Override
						public void onLoginCallBack(int code, YSUser user) {
							answers.add(new Object[] { code, user });
						}
					}).ysLogin(game);
				}
			}

			@Override
			public void OnWakeupNotify(WakeupRet ret) {
			}

			@Override
			public void OnRelationNotify(UserRelationRet relationRet) {
			}
		});
	}

	private YSUser loginWith(String button) {
		readmeUserListener();
		new LoginDialog(game, android.R.style.Theme_Dialog).findViewById(id(button)).performClick();
		Demo.waitFor("the login answer", () -> !answers.isEmpty());
		assertEquals(YSUser.LOGIN_SUCCESS, answers.get(0)[0]);
		return (YSUser) answers.remove(0)[1];
	}

	private int id(String id) {
		return com.obteria.yyb.tools.YSTool.getResId(game, id);
	}

	private void init() {
		new InitPresent(new InitCallBackListener() {
			@Override
			public void callback(int code, String msg) {
				answers.add(new Object[] { code, msg });
			}
		}).init(game);
		Demo.waitFor("the init answer", () -> !answers.isEmpty());
	}

	@Test
	public void initAnswersFromTheStandInAndFailsOnABadSign() {
		init();
		assertEquals(1, answers.get(0)[0]);
		assertEquals("初始化成功", answers.remove(0)[1]);
		assertTrue(Wan3456.isInit);
		assertTrue(server.requests().contains("api.gamesdk.example /v3/game/init"));

		String key = server.getSwitch("app_key");
		server.setSwitch("app_key", "ANOTHER_APP_KEY"); // the server no longer accepts the client's sign
		try {
			init();
		} finally {
			server.setSwitch("app_key", key);
		}
		assertEquals(0, answers.get(0)[0]);
		assertEquals("初始化失败", answers.get(0)[1]);
		assertFalse(Wan3456.isInit);
	}

	@Test
	public void loginDialogButtonsCallYsdkLogin() {
		final List<UserLoginRet> rets = new ArrayList<UserLoginRet>();
		YSDKApi.setUserListener(new UserListener() {
			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				rets.add(ret);
			}

			@Override
			public void OnWakeupNotify(WakeupRet ret) {
			}

			@Override
			public void OnRelationNotify(UserRelationRet relationRet) {
			}
		});
		String[] buttons = { "yssdk_tologin_qq", "yssdk_tologin_wx" };
		for (int i = 0; i < buttons.length; i++) {
			LoginDialog dialog = new LoginDialog(game, android.R.style.Theme_Dialog);
			assertTrue(dialog.isShowing());
			dialog.findViewById(id(buttons[i])).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(i + 1, rets.size());
			assertEquals(BaseRet.RET_SUCC, rets.get(i).ret);
		}
		assertEquals(ePlatform.QQ.val(), rets.get(0).platform);
		assertEquals(ePlatform.WX.val(), rets.get(1).platform);
	}

	@Test
	public void ysLoginSendsTheLoginRecordAndAnswersTheUser() {
		YSUser user = loginWith("yssdk_tologin_wx");
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		Map<String, String> account = server.account("yyb_" + ret.open_id);
		assertNotNull(account);
		assertEquals("wechat", account.get("account_type"));
		assertEquals(account.get("uid"), user.getUid());
		assertEquals(account.get("time"), String.valueOf(user.getTstamp()));
		assertEquals(account.get("token"), Wan3456.getInstance().token);

		// no YSDK login record: the server's refusal reaches the game
		YSDKApi.logout();
		new LoginPresent(new UserCallBackListener() {
			@Override
			public void onLoginCallBack(int code, YSUser u) {
				answers.add(new Object[] { code, u });
			}
		}).ysLogin(game);
		Demo.waitFor("the login answer", () -> !answers.isEmpty());
		assertEquals(YSUser.LOGIN_FAIL, answers.get(0)[0]);
		assertEquals("缺少open_id", ((YSUser) answers.get(0)[1]).getMsg());
	}

	private PaymentInfo payment() {
		PaymentInfo info = new PaymentInfo();
		info.setAmount(6);
		info.setServerId(3);
		info.setGameRole("yyb_role");
		info.setExtraInfo("cp-order-6");
		return info;
	}

	private String newOrder(List<String> before) {
		Demo.waitFor("a new order", () -> server.orderIds().size() > before.size());
		List<String> ids = server.orderIds();
		ids.removeAll(before);
		return ids.get(ids.size() - 1);
	}

	@Test
	public void payAsksForAnOrderAndThePayListAndOpensThePayScreen() {
		loginWith("yssdk_tologin_qq");
		List<String> before = server.orderIds();
		// the official YSDK recharge (switch off): the stand-in answers unpaid, no pay screen
		new PayPresent().getPayOrderId(game, payment());
		String official = newOrder(before);
		assertEquals("yyb", server.order(official).get("channel"));
		assertFalse(server.isPaid(official));

		server.setSwitch("yyb_switch_pay", "1");
		try {
			new PayPresent().getPayOrderId(game, payment());
			YSPayActivity pay = Demo.nextActivity();
			assertTrue(server.requests().contains("api.gamesdk.example /v3/pay/ysdkpaylist"));
			assertEquals("元宝 x 60", Demo.<TextView>view(pay, "wan3456_pay_yb").getText().toString());
			assertEquals("￥6.00", Demo.<TextView>view(pay, "wan3456_pay_money").getText().toString());
			// the stand-in's list: alipay, wechat, unionpay
			assertEquals(3, Demo.<GridView>view(pay, "wan3456_pay_gridview").getAdapter().getCount());
			assertNull("one pay screen, none for the official recharge", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			server.setSwitch("yyb_switch_pay", "0");
		}
	}

	@Test
	public void payWaysReachTheBillingStandInsAndEndUnpaid() {
		loginWith("yssdk_tologin_qq");
		String list = server.getSwitch("yyb_pay_list");
		server.setSwitch("yyb_pay_list", "zwxpay:微信,wftpay:威富通,card:点卡,alipay:支付宝");
		server.setSwitch("yyb_switch_pay", "1");
		ActivityController<YSPayActivity> controller;
		try {
			new PayPresent().getPayOrderId(game, payment());
			Intent[] next = new Intent[1];
			Demo.waitFor("the pay screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			controller = Robolectric.buildActivity(YSPayActivity.class, next[0]).setup();
		} finally {
			server.setSwitch("yyb_pay_list", list);
			server.setSwitch("yyb_switch_pay", "0");
		}
		YSPayActivity pay = controller.get();
		GridView grid = Demo.view(pay, "wan3456_pay_gridview");
		assertEquals("card is not a pay way of this SDK", 3, grid.getAdapter().getCount());

		// zwxpay: ulopay's H5 page, whose order check on return answers unpaid; wftpay: SwiftPass's H5 pay,
		// after which YSPayActivity.onResume shows its "充值完成" text whatever happened
		String[] expect = { "充值失败，请返回游戏重新支付！", "充值完成,请返回游戏重新支付！" };
		Dialog d = null;
		for (int i = 0; i < 2; i++) {
			String order = payWith(grid, i);
			controller.pause().resume(); // back from the plug-in's page
			Demo.idle();
			d = ShadowDialog.getLatestDialog();
			assertEquals(expect[i], ((TextView) d.findViewById(id("wan3456_paystatic_mes"))).getText().toString());
			assertFalse(server.isPaid(order));
		}
		controller.pause().resume();
		Demo.idle();
		assertSame("coming back once more shows no second pay result", d, ShadowDialog.getLatestDialog());

		// alipay: the stand-in's cashier page in a browser
		String order = payWith(grid, 2);
		Intent[] view = new Intent[1];
		Demo.waitFor("the cashier page", () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("http://api.gamesdk.example/pay/cashier.php?orderid=" + order, view[0].getDataString());
		assertFalse(server.isPaid(order));

		d.findViewById(id("wan3456_paystatic_ok")).performClick();
		assertTrue(pay.isFinishing());
	}

	/** Clicks a pay way and waits for its order's answer; returns the order id. */
	private String payWith(GridView grid, int position) {
		List<String> before = server.orderIds();
		grid.performItemClick(null, position, position);
		Dialog loading = ShadowDialog.getLatestDialog();
		Demo.waitFor("the order answer", () -> !loading.isShowing());
		return newOrder(before);
	}
}

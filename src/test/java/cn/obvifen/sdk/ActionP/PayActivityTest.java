package cn.obvifen.sdk.ActionP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvifen.sdk.ActionP.ali.AlipayView;
import cn.obvifen.sdk.ActionP.weixin.WeixinView;
import cn.obvifen.sdk.ActionP.utils.PayUtil;
import cn.obvifen.sdk.ActionP.view.PayHelpView;
import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.utils.CommMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** PayActivity as the demo's pay buttons open it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Test
	public void payButtonChecksThePlayerThenListsTheStandInsPayWaysWithTheLastOneOpen() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = PayFlow.loggedIn(server, "pl");
		PayUtil.putLastPaymentId(demo, 2); // as an earlier Alipay pay leaves it
		int before = server.requests().size();

		Demo.click(demo, "paymentBtnOne");
		PayActivity pay = Demo.nextActivity();

		assertTrue(server.requests().subList(before, server.requests().size()).contains("sdk.user.vendor.example /api/charge_authenticate.php"));
		assertEquals("充值", ((TextView) Demo.view(pay, "obvifen_pay_title")).getText().toString());
		List<String> ways = names(pay);
		assertEquals("[微信, 支付宝]", ways.toString());
		assertTrue("the last pay way is open", pay.mCurrentView instanceof AlipayView);
		assertEquals("1元", ((TextView) Demo.view(pay, "obvifen_paydetail_money")).getText().toString());

		PayFlow.choose(pay, "微信");
		assertTrue(pay.mCurrentView instanceof WeixinView);
	}

	@Test
	public void aPayWayTheStandInTurnsOffIsLeftOutAndHelpShowsWhenTheLastOneIsGone() {
		StandInServer server = Demo.server();
		server.setSwitch("pay_weixin", "0");
		try {
			QdSdkDemo demo = PayFlow.loggedIn(server, "ph");
			PayUtil.putLastPaymentId(demo, 1); // the last pay was WeChat
			Demo.click(demo, "paymentBtnOne");
			PayActivity pay = Demo.nextActivity();

			assertEquals("[支付宝]", names(pay).toString());
			assertTrue("the last pay way is not offered: help", pay.mCurrentView instanceof PayHelpView);
			assertEquals(View.VISIBLE, Demo.view(pay, "obvifen_pay_help").getVisibility());
		} finally {
			server.setSwitch("pay_weixin", "1");
		}
	}

	@Test
	public void secondPayButtonOpensPayWithoutTheCheckWhenTheChargeSwitchIsOn() {
		StandInServer server = Demo.server();
		server.setSwitch("charge_switch", "1");
		try {
			QdSdkDemo demo = PayFlow.loggedIn(server, "pf");
			Demo.waitFor("init's channel switch", () -> CommMessage.ysdk_qdsdkcharge);
			int before = server.requests().size();

			Demo.click(demo, "paymentBtnOneF");
			PayActivity pay = Demo.nextActivity();

			assertEquals("[微信, 支付宝]", names(pay).toString());
			assertEquals("10元", ((TextView) Demo.view(pay, "obvifen_paydetail_money")).getText().toString());
			assertFalse(server.requests().subList(before, server.requests().size()).toString().contains("charge_authenticate"));
		} finally {
			server.setSwitch("charge_switch", "0");
			CommMessage.ysdk_qdsdkcharge = false;
		}
	}

	private static List<String> names(PayActivity pay) {
		ListView list = Demo.view(pay, "obvifen_paylist");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView tv = Demo.view(list.getAdapter().getView(i, null, list), "obvifen_pay_paylist_tv");
			names.add(tv.getText().toString());
		}
		return names;
	}
}

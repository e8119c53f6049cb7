package cn.obvifen.sdk.ActionP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import cn.obvifen.sdk.ActionP.view.SuccessDialog;
import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Each pay way PayActivity lists asks the stand-in for an order; billing answers unpaid unless the test marks the order paid. */
@RunWith(RobolectricTestRunner.class)
public class PayWaysTest {

	@Test
	public void alipayOrdersAtTheStandInStaysUnpaidAndTheGameHearsSoOnBack() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = PayFlow.loggedIn(server, "pa");
		Demo.click(demo, "paymentBtnOne");
		PayActivity pay = Demo.nextActivity();
		PayFlow.choose(pay, "支付宝");
		List<String> before = server.orderIds();

		Demo.click(pay, "obvifen_paydetail_confirm");
		Demo.waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		Map<String, String> order = newOrder(server, before);
		assertEquals("alipay", order.get("channel"));
		assertEquals("100", order.get("money")); // 1 yuan, in fen
		assertEquals("元宝", order.get("item_desc"));
		assertEquals("6185fad94325b6715f2e9bdf1b5e28e3", order.get("ext"));
		assertEquals("unpaid", order.get("status"));
		assertFalse(pay.isFinishing());

		pay.onBackPressed();
		assertEquals("PayCallbackInfo(statusCode: -1  money: 0  desc: 支付失败)", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void wechatWebPayCompletesOnlyAfterTheTestMarksTheOrderPaid() throws Exception {
		StandInServer server = Demo.server();
		QdSdkDemo demo = PayFlow.loggedIn(server, "pw");
		Demo.click(demo, "paymentBtnOne");
		PayActivity pay = Demo.nextActivity();
		PayFlow.choose(pay, "微信");
		List<String> before = server.orderIds();

		Demo.click(pay, "obvifen_paydetail_confirm");
		WebViewActivity web = Demo.nextActivity();
		Map<String, String> order = newOrder(server, before);
		assertEquals("weixin", order.get("channel"));
		assertEquals("充值", ((TextView) Demo.view(web, "obvifen_pay_title")).getText().toString());

		String page = PayFlow.runPage(web);
		assertTrue(page, page.contains("未支付"));
		assertFalse("an unpaid page reports nothing", web.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof SuccessDialog);

		server.markPaid(order.get("id"));
		page = PayFlow.runPage(web);
		assertTrue(page, page.contains("已支付"));
		assertTrue(web.isFinishing());
		Dialog success = ShadowDialog.getLatestDialog();
		assertTrue(success instanceof SuccessDialog && success.isShowing());
		TextView des = success.findViewById(ResUtil.getId(pay, "obvifen_paysuccess_des"));
		assertTrue(des.getText().toString().startsWith("支付成功，道具稍后到账"));

		success.findViewById(ResUtil.getId(pay, "obvifen_paysuccess_comfirm")).performClick();
		Demo.idle();
		assertEquals("PayCallbackInfo(statusCode: 0  money: 1  desc: 支付成功)", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	private static Map<String, String> newOrder(StandInServer server, List<String> before) {
		List<String> ids = server.orderIds();
		ids.removeAll(before);
		assertEquals("one new order " + ids, 1, ids.size());
		Map<String, String> order = server.order(ids.get(0));
		assertNotNull(order);
		return order;
	}
}

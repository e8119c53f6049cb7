package cn.obvifen.sdk.ActionP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.TipMessSingle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The pay check payObvifen runs before PayActivity (QdSdkManager.startpay): the answers other than "go" and "real name". */
@RunWith(RobolectricTestRunner.class)
public class PayCheckTest {

	@Test
	public void aMinorIsWarnedAndMayPayUnlessTheDailyLimitIsReached() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = PayFlow.loggedIn(server, "pm");
		String name = ObvifenBaseInfo.getInstance().getUserName();
		// the player's real-name record (an ID of a child), made as the real-name screen makes it
		HttpReq.doRealRequest(ObvifenBaseInfo.getInstance().getRealRequestMap(demo, "王小明", "110101201501010019", name, PayFlow.PWD, "charge"));
		assertEquals("1", server.account(name).get("minor"));

		Demo.click(demo, "paymentBtnOne");
		Demo.waitFor("the warning", () -> "适度游戏，享受健康生活".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Demo.nextActivity() instanceof PayActivity);

		server.setSwitch("minor_pay_limit", "1");
		try {
			Demo.click(demo, "paymentBtnOne");
			Demo.waitFor("the limit", () -> "您今日充值金额已达上限".equals(ShadowToast.getTextOfLatestToast()));
			assertNull("no pay screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			server.setSwitch("minor_pay_limit", "0");
		}
	}

	@Test
	public void payBeforeLoginGetsTheMissingParameterMessageAndNoNetworkTheNetworkMessage() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = Demo.start();
		ObvifenBaseInfo.getInstance().clear(); // nobody logged in (another test's login lives on in the singleton)
		QdSdkManager.getInstance().payObvifen(demo, "0", "仙剑奇缘", 1, "充值", "元宝", "ext", null);
		Demo.waitFor("the stand-in's refusal", () -> "参数缺失".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = checks(server);
		Demo.click(demo, "paymentBtnOne");
		assertEquals(TipMessSingle.ten_networkerr, ShadowToast.getTextOfLatestToast());
		assertEquals("nothing sent", before, checks(server));
	}

	private static int checks(StandInServer server) {
		int n = 0;
		for (String r : server.requests()) {
			n += r.contains("/api/charge_authenticate.php") ? 1 : 0;
		}
		return n;
	}
}

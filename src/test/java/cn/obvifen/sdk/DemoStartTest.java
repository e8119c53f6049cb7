package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

	@Test
	public void demoStartsRunsInitAgainstTheServerAndOffersLogin() {
		StandInServer server = Demo.server();
		int before = server.requests().size();
		QdSdkDemo demo = Demo.start();

		Button login = Demo.view(demo, "testLoginModuleBtn");
		assertEquals("登录", login.getText().toString());
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(View.GONE, Demo.view(demo, "obvifen_demo_pay").getVisibility());
		Demo.waitFor("init's notice and switch requests", () -> {
			String all = server.requests().subList(before, server.requests().size()).toString();
			return all.contains("client_notice.php") && all.contains("client_ini_switch.php");
		});
		assertTrue(server.requests().size() > before);
	}
}

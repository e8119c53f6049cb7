package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoleStatisTest {

	@Test
	public void loginAndTheRoleButtonReportTheRoleToTheServer() {
		StandInServer server = Demo.server();
		QdSdkDemo demo = Demo.start();
		Demo.login(demo, "roleuser1", "pass1234");

		Demo.waitFor("the role sent on login", () -> server.role("roleuser1") != null);
		Map<String, String> role = server.role("roleuser1");
		assertEquals("sad", role.get(RoleStatis.ROLE_NAME));
		assertEquals(RoleStatis.AC_CREATE_ROLE, role.get("ac"));
		assertEquals(server.account("roleuser1").get("uid"), role.get("userId"));

		Demo.click(demo, "openMBtn");
		Demo.waitFor("the demo's role", () -> "不二彩羽".equals(server.role("roleuser1").get(RoleStatis.ROLE_NAME)));
		role = server.role("roleuser1");
		assertEquals("2184", role.get(RoleStatis.SEVER_ID));
		assertEquals("倾国倾城84", role.get(RoleStatis.SEVER_NAME));
		assertEquals("12184000001077", role.get(RoleStatis.ROLE_ID));
		assertEquals("48", role.get(RoleStatis.ROLE_LEVEL));
	}
}

package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.obvifen.sdk.floatwind.FloatWindowService;
import cn.obvifen.sdk.utils.CommMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void logoutButtonRunsTheLogoutListenerWhichTakesTheFloatAwayAndOffersLogin() {
		QdSdkDemo demo = Demo.start();
		Demo.login(demo, "logoutuser1", "pass1234");
		Application app = RuntimeEnvironment.getApplication();
		assertNotNull("the float ball was asked for", shadowOf(app).getNextStartedService());

		Demo.click(demo, "logoutBtn");

		Intent stopped = shadowOf(app).getNextStoppedService(); // the listener's hideFloat
		assertNotNull("the logout listener did not take the float away", stopped);
		assertEquals(FloatWindowService.class.getName(), stopped.getComponent().getClassName());
		assertFalse(CommMessage.isHavedlogin());
		assertEquals(View.VISIBLE, Demo.view(demo, "testLoginModuleBtn").getVisibility());
		assertEquals(View.GONE, Demo.view(demo, "obvifen_demo_pay").getVisibility());
	}
}

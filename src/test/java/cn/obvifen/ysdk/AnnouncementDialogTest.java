package cn.obvifen.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementDialogTest {

	@Test
	public void firstRunShowsTheNoticeWhoseButtonOpensLoginAndLaterLoginGoesStraightThere() {
		StandInServer server = Demo.server();
		String text = "公告：本服将于今晚维护";
		server.setSwitch("announcement", text);
		QdSdkDemo demo;
		try {
			demo = Demo.start();
			Demo.waitFor("init's switch request", () -> text.equals(CommMessage.ysdk_qdsdkannouncement));
		} finally {
			server.setSwitch("announcement", "");
		}
		Demo.click(demo, "testLoginModuleBtn2");
		assertEquals(2, CommMessage.ysdk_qdsdkswitch);

		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof AnnouncementDialog);
		assertTrue(notice.isShowing());
		assertEquals(text, ((TextView) notice.findViewById(ResUtil.getId(demo, "content"))).getText().toString());
		TextView btn = notice.findViewById(ResUtil.getId(demo, "btn"));
		assertFalse("the button waits for the countdown", btn.isEnabled());
		Demo.waitFor("the countdown to end", btn::isEnabled);
		btn.performClick();
		Demo.idle();
		assertFalse(notice.isShowing());
		LoginActivity login = Demo.nextActivity();
		assertNotNull(Demo.view(login, "obvifen_login_username_et"));

		Demo.click(demo, "testLoginModuleBtn2");
		assertTrue("no second notice", ShadowDialog.getLatestDialog() == notice);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}

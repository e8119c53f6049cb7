package cn.obvifen.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.login.view.LoginViewTest;
import cn.obvifen.sdk.utils.CommMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** QdSdkManager.SelecServerAction, the bind a game asks for when its player picks a server. */
@RunWith(RobolectricTestRunner.class)
public class BindServerMobileTest {

	@Test
	public void bindSwitchOnOpensTheBindScreenWhoseBindingAnswers11ThenTheNextCallAnswersAtOnce() {
		StandInServer server = Demo.server();
		server.addAccount("bindsel001", "pass1234");
		server.setSwitch("select_server_bind", "1");
		try {
			QdSdkDemo demo = Demo.start();
			CommMessage.getcanAutoLogin(); // auto-login (once per process) spent: no account left by another test logs in
			LoginActivity la = Demo.openLogin(demo);
			LoginViewTest.submit(la, "bindsel001", "pass1234");
			Demo.waitFor("the login", la::isFinishing);
			Demo.waitFor("the login's bind check", CommMessage::GetSelectBind);

			List<Integer> answers = new ArrayList<Integer>();
			QdSdkManager.getInstance().SelecServerAction(demo, (state, des, user) -> answers.add(state));
			ServerBindMobile screen = Demo.nextActivity();
			assertEquals("bindsel001", ((TextView) Demo.view(screen, "obvifen_bindmobile_main_user")).getText().toString());
			Demo.type(screen, "obvifen_bindmobile_mobile_main", "13905210004");
			Demo.click(screen, "obvifen_bindmobile_send_message_main");
			Demo.waitFor("a code", () -> server.lastCode("13905210004") != null);
			Demo.type(screen, "obvifen_bindmobile_mess_main", server.lastCode("13905210004"));
			Demo.click(screen, "obvifen_bindmobile_confirm_main");
			Demo.waitFor("the game's callback", () -> answers.contains(11));
			assertEquals("13905210004", server.account("bindsel001").get("phone"));
			assertTrue(screen.isFinishing());

			// bound now: the server's check says no bind, and the game's next call is answered at once
			Demo.waitFor("the bind check after binding", () -> !CommMessage.GetSelectBind());
			QdSdkManager.getInstance().SelecServerAction(demo, (state, des, user) -> answers.add(state));
			assertEquals(List.of(11, 11), answers);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			server.setSwitch("select_server_bind", "0");
		}
	}
}

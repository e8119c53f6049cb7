package cn.obvifen.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.login.DeleteUserDialog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

	private StandInServer server;
	private QdSdkDemo demo;

	@Before
	public void setUp() {
		server = Demo.server();
		demo = Demo.start();
		autoLogin(false); // a saved account of another test must not log itself in here
	}

	@Test
	public void loginIsCheckedByTheStandInAndTheGameGetsTheUser() {
		String name = unique("lv");
		server.addAccount(name, "pw123456");
		// a device whose user has denied the phone-state permission
		shadowOf((TelephonyManager) demo.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		LoginActivity login = Demo.openLogin(demo);
		submit(login, name, "pw123456");

		Demo.waitFor("the demo's pay panel", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast("Demo: [" + name + "] 登录成功 "));
		assertTrue(login.isFinishing());
		assertTrue(server.requests().contains("sdk.user.vendor.example /api/user_center.php login"));
	}

	@Test
	public void emptyFieldsGetTheCodesMessageAndAWrongPasswordTheStandIns() {
		String name = unique("lw");
		server.addAccount(name, "pw123456");
		LoginActivity login = Demo.openLogin(demo);
		long before = logins(server);

		submit(login, "", "pw123456");
		assertEquals(TipMessSingle.one_usernil, ShadowToast.getTextOfLatestToast());
		pause(); // the login button takes one tap per 2 s
		submit(login, name, "");
		assertEquals(TipMessSingle.one_passnil, ShadowToast.getTextOfLatestToast());
		assertEquals("nothing was sent", before, logins(server));

		pause();
		submit(login, name, "wrong999");
		Demo.waitFor("the refusal", () -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		assertEquals(View.GONE, Demo.view(demo, "obvifen_demo_pay").getVisibility());
	}

	@Test
	public void leavingTheLoginScreenTellsTheGameUserQuit() {
		LoginActivity login = Demo.openLogin(demo);
		Demo.click(login, "new_user_zhuce"); // a page on the stack: back returns to the login page first
		login.onBackPressed();
		Demo.idle();
		assertFalse(login.isFinishing());
		login.onBackPressed();
		Demo.idle();
		assertTrue(login.isFinishing());
		assertTrue(ShadowToast.showedToast("Demo: 退出登录模块"));
	}

	@Test
	public void captchaPictureComesFromTheStandInAndTheEyeShowsThePassword() {
		LoginActivity login = Demo.openLogin(demo);
		ImageView vcode = Demo.view(login, "obvifen_login_vcode_img");
		String before = server.lastVcode();
		vcode.performClick();
		Demo.waitFor("the picture code", () -> vcode.getBackground() instanceof BitmapDrawable);
		assertNotEquals(before, server.lastVcode());
		assertEquals(24 * server.lastVcode().length() + 6, ((BitmapDrawable) vcode.getBackground()).getBitmap().getWidth());

		EditText pwd = Demo.view(login, "obvifen_login_password_et");
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		Demo.click(login, "obvifen_login_eye_img");
		assertFalse("the first tap shows the password", pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		Demo.click(login, "obvifen_login_eye_img");
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void fieldIconsLightUpWithTheirFieldAndShapeOnlyButtonsCarryAWord() {
		LoginActivity login = Demo.openLogin(demo);
		View user = Demo.view(login, "obvifen_login_user_img"), pass = Demo.view(login, "obvifen_login_pass_img");
		Demo.view(login, "obvifen_login_password_et").requestFocus();
		int userIdle = color(user), passLit = color(pass);
		Demo.view(login, "obvifen_login_username_et").requestFocus();
		assertNotEquals(userIdle, color(user));
		assertNotEquals(passLit, color(pass));
		assertNotEquals("each kind of field has its own icon", userIdle, color(pass));

		assertEquals("展开", text(login, "obvifen_login_down"));
		assertEquals("显示", text(login, "obvifen_login_eye_img"));
	}

	private static int color(View icon) {
		return ((GradientDrawable) icon.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	@Test
	public void savedAccountsDropDownPicksOneAndDeleteRemovesIt() {
		String name = unique("ld");
		server.addAccount(name, "pw123456");
		submit(Demo.openLogin(demo), name, "pw123456");
		Demo.waitFor("login", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
		Demo.click(demo, "testLoginSwitch"); // the demo saves a local account "cekongs"

		LoginActivity login = Demo.openLogin(demo);
		Demo.click(login, "obvifen_login_down");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView();
		List<String> names = names(list);
		assertTrue(names.toString(), names.contains(name) && names.contains("cekongs"));

		int at = names.indexOf("cekongs");
		list.performItemClick(null, at, at);
		assertEquals("cekongs", text(login, "obvifen_login_username_et"));
		assertFalse(pop.isShowing());

		Demo.click(login, "obvifen_login_down");
		at = names(list).indexOf(name);
		list.getAdapter().getView(at, null, list).findViewById(ResUtil.getId(login, "obvifen_account_dele")).performClick();
		DeleteUserDialog dialog = (DeleteUserDialog) ShadowDialog.getLatestDialog();
		assertEquals(name, ((TextView) dialog.findViewById(ResUtil.getId(login, "obvifen_delete_user"))).getText().toString());
		dialog.findViewById(ResUtil.getId(login, "obvifen_delete_confirm_btn")).performClick();
		Demo.idle();
		assertFalse(dialog.isShowing());
		assertFalse(pop.isShowing());
		assertFalse("the deleted account leaves the list at once", names(list).contains(name));

		Demo.click(login, "obvifen_login_down");
		names = names(list);
		assertFalse(names.toString(), names.contains(name));
		assertTrue(names.contains("cekongs"));
		assertTrue(DBHelper.getInstance(login).getAccountByName(name).is_valid == 0);
	}

	@Test
	public void aSavedAccountLogsInByItselfWhenTheLoginScreenOpens() {
		String name = unique("la");
		server.addAccount(name, "pw123456");
		submit(Demo.openLogin(demo), name, "pw123456");
		Demo.waitFor("login", () -> Demo.view(demo, "obvifen_demo_pay").getVisibility() == View.VISIBLE);
		ShadowToast.reset();

		autoLogin(true);
		LoginActivity again = Demo.openLogin(demo);
		Demo.waitFor("the saved account's login", again::isFinishing);
		assertTrue(ShadowToast.showedToast("Demo: [" + name + "] 登录成功 "));
	}

	// ------------------------------------------------------------------

	static String unique(String prefix) {
		return prefix + (System.nanoTime() % 100000000L);
	}

	public static void submit(LoginActivity login, String name, String pwd) {
		Demo.type(login, "obvifen_login_username_et", name);
		Demo.type(login, "obvifen_login_password_et", pwd);
		Demo.click(login, "obvifen_login_submit_bt");
	}

	static long logins(StandInServer server) {
		return server.requests().stream().filter(r -> r.endsWith("/api/user_center.php login")).count();
	}

	static void pause() {
		try {
			Thread.sleep(2100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static String text(LoginActivity a, String id) {
		return ((TextView) Demo.view(a, id)).getText().toString();
	}

	static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			l.add(((TextView) Demo.view(row, "obvifen_account_name")).getText().toString());
		}
		return l;
	}

	/** CommMessage lets a saved account log itself in once per process. */
	static void autoLogin(boolean allowed) {
		try {
			Field f = CommMessage.class.getDeclaredField("canAutoLogin");
			f.setAccessible(true);
			f.setBoolean(null, allowed);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}

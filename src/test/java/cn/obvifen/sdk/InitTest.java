package cn.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.MobileSignHelper;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.StandInServer;

/** What QdSdkManager.init starts in the background, against the stand-in and the device's files. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

	private final StandInServer server = Demo.server();

	/** A device with an SD card. */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void noticesAreKeptOnTheDeviceAndReplacedOnlyByANewerVersion() throws Exception {
		String text = server.getSwitch("notice.2018"), version = server.getSwitch("notice_version");
		try {
			server.setSwitch("notice.2018", "请输入账号（一）");
			Demo.start();
			Demo.waitFor("the notices", () -> TipMessSingle.one_usernil.equals("请输入账号（一）"));
			File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/code/TipMess/"
					+ RuntimeEnvironment.getApplication().getPackageName() + "_message.log");
			assertTrue(read(file).contains("请输入账号（一）"));

			server.setSwitch("notice.2018", "请输入账号（二）");
			TipMessSingle.one_usernil = "";
			Demo.start();
			Demo.waitFor("the notices", () -> !TipMessSingle.one_usernil.isEmpty());
			assertEquals("the same version keeps the saved notices", "请输入账号（一）", TipMessSingle.one_usernil);

			server.setSwitch("notice_version", String.valueOf(Integer.parseInt(version) + 1));
			Demo.start();
			Demo.waitFor("the newer notices", () -> TipMessSingle.one_usernil.equals("请输入账号（二）"));
			assertTrue(read(file).contains("请输入账号（二）"));
		} finally {
			server.setSwitch("notice.2018", text);
			server.setSwitch("notice_version", version);
			TipMessSingle.one_usernil = text;
		}
	}

	@Test
	public void switchesAndJudgeFollowTheServer() {
		try {
			server.setSwitch("open_login_table", "1");
			server.setSwitch("announcement", "开服公告");
			server.setSwitch("charge_switch", "1");
			server.setSwitch("charge_weixin", "0");
			server.setSwitch("open_log", "1");
			int before = server.requests().size();
			Demo.start();
			Demo.waitFor("the switches", () -> CommMessage.OpenLoginSwitch && "开服公告".equals(CommMessage.ysdk_qdsdkannouncement));
			Demo.waitFor("judge", () -> CommMessage.ysdk_qdsdkcharge && "1".equals(QdSdkManager.open_log));
			Demo.waitFor("judge's answer logged", () -> server.requests().subList(before, server.requests().size())
					.contains("sdk.user.vendor.example /api/log.php send_sdk_log"));

			QdChannelSwitchResult on = judge();
			assertEquals("1", on.charge_flags);
			assertEquals("1", on.web_OneFlag);
			assertEquals("0", on.web_TwoFlag);

			server.setSwitch("charge_switch", "0");
			QdChannelSwitchResult off = judge();
			assertEquals("0", off.charge_flags);
			assertEquals("0", off.web_OneFlag);
			assertEquals(false, CommMessage.ysdk_qdsdkcharge);
		} finally {
			server.setSwitch("open_login_table", "0");
			server.setSwitch("announcement", "");
			server.setSwitch("charge_switch", "0");
			server.setSwitch("charge_weixin", "1");
			server.setSwitch("open_log", "0");
			judge();
			Demo.start();
			Demo.waitFor("the switches back", () -> !CommMessage.OpenLoginSwitch && "0".equals(QdSdkManager.open_log));
		}
	}

	@Test
	public void deviceSignLogAndActivationUseTheDevice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("a4:50:46:12:34:56");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000011");
		// the sign an earlier install left on the SD card
		File signs = new File(Environment.getExternalStorageDirectory(), "/Android/data/code/systemMess/"
				+ app.getPackageName() + "_signalmess.log");
		signs.getParentFile().mkdirs();
		Files.write(signs.toPath(), "{\"devicemac\":\"a4:50:46:00:00:01\",\"macctime\":\"2020-01-01 10:00:00\"}".getBytes(StandardCharsets.UTF_8));
		int before = server.requests().size();

		Demo.start();

		assertEquals("the SD card's sign is kept", "a4:50:46:00:00:01", ObvifenBaseInfo.getInstance().getDevieSignWithK("logmacfile"));
		JSONObject saved = new JSONObject(read(signs));
		assertEquals("a4:50:46:00:00:01", saved.getString("devicemac"));
		assertEquals("860000000000011", saved.getString("deviceimei"));
		assertEquals("860000000000011", ObvifenBaseInfo.getInstance().getDevieSignWithK("logfileimei"));
		File log = new File(app.getExternalFilesDir(null), "obvifen/obvifen_sdk.log");
		assertTrue(read(log).contains("Succeed to initialize QdJvLog."));
		Demo.waitFor("the AD activation and, the device having its sign, the register way", () -> {
			List<String> asked = server.requests().subList(before, server.requests().size());
			return asked.contains("sdk.user.vendor.example /ads/activate.php") && asked.contains("sdk.user.vendor.example /api/check_device.php");
		});
	}

	@Test
	public void crashIsSavedAndReportedOnTheNextStart() throws Exception {
		List<Throwable> passedOn = new CopyOnWriteArrayList<Throwable>();
		// the SDK's crash handler passes a crash on to the one before it; on a device there always is one
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			passedOn.add(e);
			e.printStackTrace();
		});
		Demo.start();
		Thread game = new Thread(() -> {
			throw new IllegalStateException("boom in the game");
		});
		game.start();
		game.join();
		assertTrue("passed on", passedOn.stream().anyMatch(e -> "boom in the game".equals(e.getMessage())));
		assertEquals("1", MobileSignHelper.getValueForKey("iscrash"));
		int uploads = server.uploads().size();

		Demo.start();

		Demo.waitFor("the crash report", () -> server.uploads().subList(uploads, server.uploads().size()).stream()
				.anyMatch(u -> u.startsWith("uploadfile qdcrash.log.gzip ")));
		assertEquals("0", MobileSignHelper.getValueForKey("iscrash"));
	}

	private QdChannelSwitchResult judge() {
		AtomicReference<QdChannelSwitchResult> got = new AtomicReference<QdChannelSwitchResult>();
		QdSdkManager.getInstance().judge(RuntimeEnvironment.getApplication(), "", (code, result) -> got.set(result));
		Demo.waitFor("judge's answer", () -> got.get() != null);
		return got.get();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}

/*
 * Stand-in for the maker's servers (not the real service): one in-process HTTP server on
 * 127.0.0.1:80 that answers the paths the SDK requests; stubs/hosts maps the host names the
 * code names to 127.0.0.1 (the test JVM gets -Djdk.net.hosts.file=stubs/hosts).
 * Every answer is worked out from the request, in the format its caller parses: accounts,
 * phone codes, real-name records, roles and pay orders live in memory; switches and notices
 * come from SETTINGS below (tests change them with setSwitch); pay orders stay unpaid unless
 * a test calls markPaid(orderId). Requests carrying a `ticket` (Md5.buildSign of the params
 * with the login key) are checked, and a bad sign is refused in the caller's error format.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.bztxzhs.utils.Aes;
import com.tencent.tmgp.bztxzhs.utils.Md5;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

	private static final String STOP_PATH = "/__standin/stop";
	/** Params put after the ticket was computed (ObvifenBaseInfo adds them once signed). */
	private static final Set<String> UNSIGNED = new HashSet<String>(Arrays.asList(
			"ticket", "imei", "serialnumber", "client_uid", "remark", "sdk_app_id", "app_list"));
	/** /api/ paths whose callers send no ticket. */
	private static final Set<String> NO_TICKET = new HashSet<String>(Arrays.asList(
			"/web/support/api/index.php", "/ads/activate.php", "/api/status.php", "/api/post.php"));
	/** Paths answering {status_code,...}; paths answering {code:0,message,...}; the rest {code:1000,...}. */
	private static final Set<String> STATUS_CODE = new HashSet<String>(Arrays.asList(
			"/api/check_device.php", "/api/user_register.php"));
	private static final Set<String> CODE_ZERO = new HashSet<String>(Arrays.asList(
			"/api/user_center.php", "/api/phone_api.php", "/api/check_bind_phone.php", "/api/channel_conf_switch.php",
			"/api/charge.php", "/api/charge_authenticate.php", "/api/pay_finish.php", "/api/statistics.php",
			"/api/statis_role.php", "/api/log.php", "/ads/client_report.php", "/report_vendorsdk.php"));

	/** Notice texts by code (client_notice.php), the same wording as TipMessSingle's defaults. */
	private static final String[] NOTICES = {
			"2018", "用户名不能为空，请输入正确的用户名", "2029", "密码不能为空", "2006", "手机号码不能为空，请输入11位手机号码",
			"2028", "密码不能为空", "2054", "游戏账号不能为空", "2052", "修改密码成功", "2016", "账号不合法", "2027", "密码不合法",
			"2005", "手机号不合法", "2055", "绑定成功", "2019", "用户名不合法", "2032", "密码不合法", "2057", "您未同意示例用户协议",
			"2004", "手机号码不合法，请输入11位手机号码", "2026", "密码不合法", "2012", "短信验证码不能为空，请输入正确的4~6位数字短信验证码",
			"2037", "根据国家相关法律规定，请登记您的身份信息", "2040", "根据国家相关法律规定，请登记您的身份信息", "2056", "实名认证成功",
			"2048", "为了您的账号安全，建议您进行手机绑定，绑定后可通过手机号找回密码。", "2049", "为了维护您的账号安全，请先完成手机绑定",
			"2043", "账号不能为空", "2025", "密码不能为空", "2003", "手机号码不能为空，请输入11位手机号码", "2010", "绑定成功",
			"2015", "用户名不能为空，请输入正确的用户名", "2024", "密码不能为空", "2002", "手机号码不能为空，请输入11位手机号码",
			"2050", "根据国家规定，为保障您的合法权益，保护账号安全，请您绑定手机", "2053", "绑定成功",
			"2051", "根据国家相关法律规定，请登记您的身份信息", "2036", "根据国家相关法律规定，请登记您的身份信息",
			"2039", "根据国家相关法律规定，请登记您的身份信息", "2014", "用户名不能为空，请输入正确的用户名", "2023", "密码不能为空",
			"2046", "目前网络状况不佳，请检查网络" };

	private static StandInServer instance;

	private final HttpServer server;
	private final Random random = new Random();
	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	private final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, String> codes = new HashMap<String, String>(); // phone -> sms code
	private final Map<String, String> vcodes = new HashMap<String, String>(); // device -> picture code
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Map<String, String>> roles = new LinkedHashMap<String, Map<String, String>>();
	private final Set<String> devices = new HashSet<String>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> uploads = new ArrayList<String>();
	private String lastVcode = "";
	private int nextUid = 10001, nextOrder = 1;

	private StandInServer() throws IOException {
		String[] defaults = {
				"login_key", "LOGIN_KEY_PLACEHOLDER", // QdSdkDemo.LoginKey
				"bbs_key", "BBS_SIGN_KEY_PLACEHOLDER", // ObvifenBaseInfo.getQuitbbsParams
				"app_key", "APP_KEY_PLACEHOLDER", // com.obteria.yyb DesTool sign key (the manifest's appKey)
				"alvelia_key", "ALVELIA_KEY_PLACEHOLDER", // com.alvelia.sdk sign key (the client's ALVELIA_KEY meta-data)
				"need_bind", "0", "authenticate", "0", "change_authenticate_table", "0", "pass_authenticate", "0",
				"force_bind_register", "0", "select_server_bind", "0", "charge_real", "0", "minor_pay_limit", "0",
				"switch_qysdk", "1", "announcement", "", "open_login_table", "0",
				"floatwin_status", "1", "floatwin_img_switch", "0", "floatwin_interval", "600", "floatwin_module", "0",
				"logout_interface_status", "0", "bbsurl", "http://bbs.test.vendor.example?index.php&m=wap&c=Login&a=apirun",
				"logout_website", "http://bbs.test.vendor.example/", "app_id", "1",
				"notice_version", "1", "pay_weixin", "1", "pay_zhifubao", "1",
				"charge_switch", "0", "reyun_switch", "0", "web_pay", "0", "open_log", "0", "charge_alipay", "1", "charge_weixin", "1",
				"contact_us", "1", "custom_service", "客服QQ 123450000",
				"alvelia_status", "1", "alvelia_qq", "123450000", "alvelia_qq_type", "0", "alvelia_msg_num", "0",
				"yyb_switch_pay", "0", "yyb_pay_list", "alipay:支付宝,wechat:微信支付,unionpay:银联支付" };
		for (int i = 0; i < defaults.length; i += 2) {
			settings.put(defaults[i], defaults[i + 1]);
		}
		for (int i = 0; i < NOTICES.length; i += 2) {
			settings.put("notice." + NOTICES[i], NOTICES[i + 1]);
		}
		server = bind();
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts the server once per class loader and returns it (a server left by another loader is stopped). */
	public static synchronized StandInServer start() {
		if (instance == null) {
			try {
				instance = new StandInServer();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:80", e);
			}
			instance.server.start();
		}
		return instance;
	}

	public void stop() {
		synchronized (StandInServer.class) {
			server.stop(0);
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static HttpServer bind() throws IOException {
		InetSocketAddress addr = new InetSocketAddress("127.0.0.1", 80);
		for (int i = 0; ; i++) {
			try {
				return HttpServer.create(addr, 0);
			} catch (BindException e) {
				if (i == 50) {
					throw e;
				}
				if (i == 0) { // most likely a stand-in of another class loader (another Robolectric sandbox)
					try {
						HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + STOP_PATH).openConnection();
						c.getResponseCode();
						c.disconnect();
					} catch (IOException ignored) {
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	// ------------------------------------------------------------------ test hooks

	/** The last SMS code issued for this phone (null if none is pending). */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The last picture code issued by /json/account_verify_code. */
	public synchronized String lastVcode() {
		return lastVcode;
	}

	public synchronized void setSwitch(String key, String value) {
		settings.put(key, value);
	}

	public synchronized String getSwitch(String key) {
		return settings.get(key);
	}

	public synchronized void markPaid(String orderId) {
		Map<String, String> o = orders.get(orderId);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		o.put("status", "paid");
	}

	public synchronized boolean isPaid(String orderId) {
		Map<String, String> o = orders.get(orderId);
		return o != null && "paid".equals(o.get("status"));
	}

	/** A copy of the order (id, user, uid, money, item_desc, ext, channel, status), or null. */
	public synchronized Map<String, String> order(String orderId) {
		Map<String, String> o = orders.get(orderId);
		return o == null ? null : new LinkedHashMap<String, String>(o);
	}

	public synchronized List<String> orderIds() {
		return new ArrayList<String>(orders.keySet());
	}

	/** A copy of the account (name, pwd = md5, uid, phone, real, minor, real_name, idcard, ...), or null. */
	public synchronized Map<String, String> account(String name) {
		Map<String, String> a = accounts.get(name);
		return a == null ? null : new LinkedHashMap<String, String>(a);
	}

	/** Creates an account with this plain password and returns its uid. */
	public synchronized String addAccount(String name, String password) {
		return newAccount(name, Md5.md5Digest(password), "").get("uid");
	}

	/** Creates an account with this plain password, bound to this phone, and returns its uid. */
	public synchronized String addAccount(String name, String password, String phone) {
		return newAccount(name, Md5.md5Digest(password), phone).get("uid");
	}

	/** The last role reported for this user name (statis_role.php / web/support/api/index.php), or null. */
	public synchronized Map<String, String> role(String userName) {
		Map<String, String> r = roles.get(userName);
		return r == null ? null : new LinkedHashMap<String, String>(r);
	}

	/** "host path ac" of every request served, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** "field filename size" of every file uploaded. */
	public synchronized List<String> uploads() {
		return new ArrayList<String>(uploads);
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			byte[] body = readAll(ex.getRequestBody());
			String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			List<String[]> files = new ArrayList<String[]>();
			if (path.startsWith("/json/") || path.startsWith("/v3/")) {
				// binary (gzip + AES) or JSON bodies: read by jsonApi / v3
			} else if (ctype.startsWith("application/x-www-form-urlencoded")) {
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			} else if (ctype.startsWith("multipart/form-data")) {
				p.putAll(multipart(body, ctype, files));
			}
			requests.add(host + " " + path + (p.containsKey("ac") ? " " + p.get("ac") : ""));
			if (STOP_PATH.equals(path)) {
				reply(ex, 200, "text/plain", "stopping".getBytes(StandardCharsets.UTF_8));
				new Thread(this::stop).start();
				return;
			}
			Object out;
			synchronized (this) {
				out = route(host, path, p, body, files);
			}
			if (out == null) {
				reply(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"msg_cn\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[] && path.startsWith("/img/")) {
				reply(ex, 200, "image/png", (byte[]) out);
			} else if (out instanceof byte[]) {
				reply(ex, 200, "application/octet-stream", (byte[]) out);
			} else if (out.toString().startsWith("<")) {
				reply(ex, 200, "text/html; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private Object route(String host, String path, Map<String, String> p, byte[] body, List<String[]> files) throws Exception {
		if (path.startsWith("/json/")) {
			return jsonApi(path.substring(6), body);
		}
		if (path.startsWith("/v3/")) {
			return v3(path, p, body);
		}
		if ((path.startsWith("/api/") || path.startsWith("/ads/") || path.equals("/report_vendorsdk.php")
				|| path.startsWith("/web/")) && !path.startsWith("/api/protocol/") && !NO_TICKET.contains(path)) {
			if (!p.containsKey("ticket")) {
				return fail(path, "ticket_missing", "缺少签名参数");
			}
			if (!signOk(p, settings.get("login_key"))) {
				return fail(path, "sign_error", "签名错误");
			}
		}
		String ac = p.containsKey("ac") ? p.get("ac") : "";
		switch (path) {
			case "/api/user_center.php":
				return userCenter(ac, p);
			case "/api/phone_api.php":
				return phoneApi(ac, p);
			case "/api/user_register.php":
				return userRegister(p);
			case "/api/authenticate.php":
				return authenticate(ac, p);
			case "/api/check_device.php": {
				devices.add(p.get("device_mac"));
				boolean force = on("force_bind_register");
				return obj("status_code", force ? 1010 : 1000, "msg_cn", force ? "注册需绑定手机号" : "查询成功");
			}
			case "/api/check_bind_phone.php": {
				Map<String, String> a = accounts.get(p.get("plat_user_name"));
				if (a == null) {
					return obj("code", 1, "message", "账号不存在", "msg_cn", "账号不存在");
				}
				return obj("code", 0, "message", "ok", "bind_phone", on("select_server_bind") && a.get("phone").isEmpty() ? 1 : 0);
			}
			case "/api/charge_authenticate.php":
				return chargeAuthenticate(p);
			case "/api/charge.php":
				return charge(ac, p);
			case "/api/pay_finish.php": {
				Map<String, String> o = orders.get(p.get("orderid"));
				if (o == null) {
					return obj("code", 2, "message", "order not found", "msg_en", "order not found");
				}
				boolean paid = "paid".equals(o.get("status"));
				return obj("code", paid ? 0 : 1, "message", o.get("status"), "msg_en", paid ? "order paid" : "order unpaid");
			}
			case "/api/channel_conf_switch.php":
				return obj("code", 0, "message", obj("charge_switch", settings.get("charge_switch"),
						"reyun_switch", settings.get("reyun_switch"), "web_pay", settings.get("web_pay"),
						"open_log", settings.get("open_log"), "charge_switch_list",
						obj("alipay", settings.get("charge_alipay"), "weixin", settings.get("charge_weixin"))));
			case "/api/statistics.php":
			case "/api/log.php":
			case "/ads/client_report.php":
				return obj("code", 0, "message", "ok");
			case "/api/statis_role.php":
			case "/web/support/api/index.php": {
				String user = p.containsKey("userName") ? p.get("userName") : p.get("UserName");
				if (user == null || user.isEmpty()) {
					return obj("code", -2, "message", "userName missing", "msg_cn", "缺少账号");
				}
				Map<String, String> r = new LinkedHashMap<String, String>(p);
				r.remove("ticket");
				roles.put(user, r);
				return obj("code", 0, "message", "ok");
			}
			case "/ads/activate.php": {
				boolean first = devices.add("device:" + p.get("device"));
				return obj("code", 0, "message", first ? "activated" : "already activated", "first", first ? 1 : 0);
			}
			case "/api/client_ini_switch.php": {
				JSONObject all = obj("switch_qysdk", obj("status", num("switch_qysdk"), "announcement", settings.get("announcement")),
						"open_login_table", obj("status", num("open_login_table")));
				String action = p.get("action");
				if (!all.has(action)) {
					return obj("code", 1001, "msg_cn", "未知开关", "msg_en", "unknown switch " + action);
				}
				return obj("code", 1000, "conetents", obj(action, all.get(action)));
			}
			case "/api/client_notice.php": {
				JSONObject notice = new JSONObject();
				for (int i = 0; i < NOTICES.length; i += 2) {
					notice.put(NOTICES[i], settings.get("notice." + NOTICES[i]));
				}
				return obj("code", 1000, "version", num("notice_version"), "notice", notice, "2046", settings.get("notice.2046"));
			}
			case "/api/android_pay_channel.php":
				return obj("code", 1000, "pay_channel", obj("weixin", num("pay_weixin"), "zhifubao", num("pay_zhifubao")));
			case "/api/check_floatwin_status.php":
				return obj("code", 1000, "content", obj("floatwin_status", num("floatwin_status"),
						"floatwin_img_switch", num("floatwin_img_switch"), "floatwin_img", "http://sdk.gamesdk.example/img/float.png"));
			case "/api/check_floatwin_red.php":
				return obj("code", 1000, "content", obj("floatwin_interval", num("floatwin_interval"),
						"floatwin_module", num("floatwin_module"), "plat_user_name", p.get("plat_user_name")));
			case "/api/check_floatwin_game.php":
				if ("check_game_status".equals(p.get("action"))) {
					String list = p.containsKey("app_list") ? p.get("app_list") : "{\"applist\":[]}";
					return obj("code", 1000, "content", obj("installed", new JSONObject(list).optJSONArray("applist").length(), "games", new JSONArray()));
				}
				return obj("code", 1000, "content", obj("id", p.get("id"), "state", p.get("state")));
			case "/api/check_floatwin_logout_interface.php":
				return obj("code", 1000, "content", obj("logout_interface_status", num("logout_interface_status"),
						"bbsurl", settings.get("bbsurl"), "app_id", num("app_id"), "logout_activity_info",
						obj("website", settings.get("logout_website"), "android_img_url", "http://sdk.gamesdk.example/img/quit.png")));
			case "/api/client_show_service.php":
				return obj("code", 1000, "conetents", obj("contact_us", num("contact_us"), "custom_service", settings.get("custom_service")));
			case "/api/user_login_ysdk.php": {
				Map<String, String> a = openidAccount(p.get("openid"), "ysdk_");
				if (a == null) {
					return obj("code", 1001, "msg_cn", "缺少openid", "msg_en", "openid missing");
				}
				return obj("code", 1000, "uid", a.get("uid"), "token", newToken(a));
			}
			case "/api/pay_order.php": {
				Map<String, String> a = openidAccount(p.get("openid"), "ysdk_");
				Integer money = money(p.get("money"));
				if (a == null || money == null) {
					return obj("code", 1001, "msg_cn", a == null ? "缺少openid" : "金额不正确", "msg_en", "bad order");
				}
				Map<String, String> o = newOrder(a, money, p.get("item_desc"), p.get("ext"), "ysdk");
				o.put("cp_order", String.valueOf(p.get("order")));
				return obj("code", 1000, "orderid", o.get("id"));
			}
			case "/api/android_paycallback.php":
			case "/api/pay_feedback.php": {
				String id = p.containsKey("orderid") ? p.get("orderid") : p.get("order");
				Map<String, String> o = orders.get(id);
				if (o == null) {
					return obj("code", 1003, "msg_cn", "订单不存在", "msg_en", "order not found");
				}
				boolean paid = "paid".equals(o.get("status"));
				return obj("code", paid ? 1000 : 1002, "msg_cn", paid ? "订单已支付" : "订单未支付", "msg_en", paid ? "order paid" : "order unpaid");
			}
			case "/api/qysdk_login.php":
				return qysdkLogin(p);
			case "/api/qysdk_charge.php": {
				Map<String, String> a = p.containsKey("openid") ? openidAccount(p.get("openid"), "ysdk_") : accounts.get(p.get("plat_user_name"));
				Integer money = money(p.get("money"));
				if (a == null || money == null) {
					return obj("code", 1001, "msg_cn", a == null ? "账号不存在" : "金额不正确");
				}
				Map<String, String> o = newOrder(a, money, p.get("item_desc"), p.get("ext"), "qysdk");
				return obj("code", 1000, "content", obj("plat_user_name", a.get("name"), "uid", a.get("uid"),
						"money", String.valueOf(money), "item_desc", o.get("item_desc"), "order", o.get("id"),
						"ext", o.get("ext"), "ext2", "", "feedback_url", "http://sdk.user.vendor.example/api/pay_feedback.php"));
			}
			case "/report_vendorsdk.php": {
				if (files.isEmpty()) {
					return obj("code", 1, "message", "no file");
				}
				uploads.addAll(joinFiles(files));
				return obj("code", 0, "message", "received", "size", Integer.parseInt(files.get(0)[2]));
			}
			case "/api/status.php":
			case "/api/post.php":
				return alvelia(path, ac, p, files);
			case "/h5/ques.php":
			case "/h5/svip.php":
			case "/h5/chat.php": {
				String sign = md5(p.get("gameid") + p.get("pid") + p.get("ditchid") + p.get("uid") + p.get("time") + settings.get("alvelia_key"));
				if (!sign.equals(p.get("sign"))) {
					return page("签名错误", "页面签名不正确");
				}
				String title = path.contains("ques") ? "我要提问" : path.contains("svip") ? "SVIP专区" : "在线客服";
				return page(title, "游戏 " + p.get("gameid") + "，用户 " + p.get("uid") + "，未读消息 " + settings.get("alvelia_msg_num") + " 条");
			}
			case "/api/protocol/register_protocol.html":
				return page("用户注册协议", "注册即表示您同意遵守本游戏平台的用户协议与隐私政策。（" + host + "）");
			case "/floatwin/index.php": {
				Map<String, String> a = accounts.get(p.get("plat_user_name"));
				return page("用户中心", a == null ? "未登录" : "账号 " + a.get("name") + "，UID " + a.get("uid")
						+ "，手机 " + (a.get("phone").isEmpty() ? "未绑定" : mask(a.get("phone"))) + "，实名 " + ("1".equals(a.get("real")) ? "已认证" : "未认证"));
			}
			case "/pay/cashier.php": {
				Map<String, String> o = orders.get(p.get("orderid"));
				return o == null ? page("收银台", "订单不存在") : page("收银台", "订单 " + o.get("id") + "，金额 " + yuan(o.get("money"))
						+ " 元，" + o.get("item_desc") + "，状态：" + ("paid".equals(o.get("status")) ? "已支付" : "未支付"))
						// a paid order's page reports to the SDK's web pay screen (WebViewActivity's js object obvifenPay)
						.replace("</body>", "paid".equals(o.get("status")) ? "<script>window.obvifenPay && obvifenPay.callback('success')</script></body>" : "</body>");
			}
			case "/img/float.png":
				return png("", 0xFF3399FF);
			case "/img/quit.png":
				return png("", 0xFFFF9933);
			case "/": {
				if (!host.startsWith("bbs.")) {
					return null;
				}
				String user = p.get("plat_user_name");
				String sign = p.get("ticket");
				boolean ok = false;
				if (sign != null) {
					Map<String, String> m = new LinkedHashMap<String, String>(p);
					m.keySet().removeAll(Arrays.asList("ticket", "sdk_app_id", "index.php", "m", "c", "a"));
					ok = sign.equals(Md5.buildSign(m, settings.get("bbs_key")));
				}
				return page("游戏论坛", ok && accounts.containsKey(user) ? "欢迎 " + user + " 进入论坛" : "游客浏览论坛");
			}
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------ accounts (user_center.php, phone_api.php, ...)

	private Object userCenter(String ac, Map<String, String> p) throws Exception {
		switch (ac) {
			case "login": {
				Map<String, String> a = accounts.get(p.get("plat_user_name"));
				if (a == null) {
					return obj("code", 1, "message", "账号不存在", "msg_cn", "账号不存在");
				}
				if (!a.get("pwd").equals(p.get("password"))) {
					return obj("code", 2, "message", "密码错误", "msg_cn", "密码错误");
				}
				return obj("code", 0, "message", loginMessage(a, p), "msg_cn", "登录成功");
			}
			case "register": {
				String name = p.get("plat_user_name");
				if (name == null || !name.matches("[A-Za-z0-9]{6,20}") || p.get("password") == null) {
					return obj("code", -1, "message", "账号不合法", "msg_cn", "账号不合法"); // callers show msg_cn for code -1
				}
				if (accounts.containsKey(name)) {
					return obj("code", -1, "message", "账号已存在", "msg_cn", "账号已存在");
				}
				return obj("code", 0, "message", loginMessage(newAccount(name, p.get("password"), ""), p), "msg_cn", "注册成功");
			}
			case "speed_register": {
				String name;
				do {
					name = "qd" + (100000 + random.nextInt(900000));
				} while (accounts.containsKey(name));
				StringBuilder pwd = new StringBuilder();
				for (int i = 0; i < 8; i++) {
					pwd.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
				}
				JSONObject msg = loginMessage(newAccount(name, Md5.md5Digest(pwd.toString()), ""), p);
				msg.put("pwd", pwd.toString());
				return obj("code", 0, "message", msg, "msg_cn", "注册成功");
			}
			case "change_pass": {
				Map<String, String> a = accounts.get(p.get("username"));
				if (a == null) {
					return obj("code", 1, "message", "账号不存在", "msg_cn", "账号不存在");
				}
				if (!a.get("pwd").equals(p.get("old_pwd"))) {
					return obj("code", 2, "message", "原密码错误", "msg_cn", "原密码错误");
				}
				if (p.get("new_pwd") == null || p.get("new_pwd").isEmpty()) {
					return obj("code", 5, "message", "新密码不合法", "msg_cn", "新密码不合法");
				}
				a.put("pwd", p.get("new_pwd"));
				return obj("code", 0, "message", obj("uid", a.get("uid")), "msg_cn", "修改密码成功");
			}
			default:
				return obj("code", -3, "message", "unknown ac " + ac, "msg_cn", "未知请求");
		}
	}

	private JSONObject loginMessage(Map<String, String> a, Map<String, String> p) throws Exception {
		String token = newToken(a);
		boolean bound = !a.get("phone").isEmpty(), real = "1".equals(a.get("real"));
		return obj("uid", a.get("uid"), "plat_user_name", a.get("name"), "ticket", token, "time", a.get("time"),
				"auid", a.get("auid"), "need_bind", bound ? 0 : num("need_bind"), "bind_cellphone", bound ? 1 : 0,
				"cm", real ? "1" : "0", "authenticate", "0".equals(p.get("openreal")) ? 0 : num("authenticate"),
				"change_authenticate_table", num("change_authenticate_table"), "pass_authenticate", num("pass_authenticate"));
	}

	private Object phoneApi(String ac, Map<String, String> p) throws Exception {
		String phone = p.get("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return obj("code", 4, "message", "phone_invalid", "msg_cn", "手机号码不合法，请输入11位手机号码");
		}
		String action = "get_code".equals(ac) ? String.valueOf(p.get("action")) : ac;
		Map<String, String> a = accounts.get(p.get("plat_user_name"));
		switch (action) {
			case "phone_register":
				if (accounts.containsKey(phone)) {
					return obj("code", 3, "message", "already_register", "msg_cn", "该手机号已注册");
				}
				break;
			case "bind_account":
				if (a == null) {
					return obj("code", 1, "message", "user_invaild", "msg_cn", "账号无效");
				}
				if (!a.get("pwd").equals(p.get("password"))) {
					return obj("code", 2, "message", "password_fault", "msg_cn", "密码错误");
				}
				if (!a.get("phone").isEmpty()) {
					return obj("code", 7, "message", "already_bind", "msg_cn", "不允许账号重复绑定");
				}
				if (boundTo(phone) >= 3) {
					return obj("code", 8, "message", "already_bind_three_accounts", "msg_cn", "同一手机号最多绑定3个账号");
				}
				break;
			case "reset_password":
				if (a == null) {
					return obj("code", 1, "message", "user_invaild", "msg_cn", "账号无效");
				}
				if (!phone.equals(a.get("phone"))) {
					return obj("code", 5, "message", "phone_not_match", "msg_cn", "手机号与账号绑定的手机号不一致");
				}
				break;
			default:
				return obj("code", -3, "message", "unknown action " + action, "msg_cn", "未知请求");
		}
		if ("get_code".equals(ac)) {
			issueCode(phone);
			return obj("code", 0, "message", obj("type", "get_code_success", "msg_cn", "验证码已发送至" + mask(phone) + "，有效时间为1小时"));
		}
		if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
			return obj("code", 6, "message", "unvalid code", "msg_cn", "验证码无效");
		}
		if (empty(p.get("password"))) {
			return obj("code", 9, "message", "password_invalid", "msg_cn", "密码不合法");
		}
		codes.remove(phone);
		switch (action) {
			case "phone_register": {
				Map<String, String> n = newAccount(phone, p.get("password"), phone);
				return obj("code", 0, "message", obj("type", "register_success", "uid", n.get("uid"), "plat_user_name", phone,
						"authenticate", num("authenticate")));
			}
			case "bind_account":
				a.put("phone", phone);
				return obj("code", 0, "message", "bind_success", "msg_cn", "绑定成功");
			default:
				a.put("pwd", p.get("password"));
				return obj("code", 0, "message", "reset_password_success", "msg_cn", "修改密码成功");
		}
	}

	private Object userRegister(Map<String, String> p) throws Exception {
		String name = p.get("plat_user_name"), phone = p.get("cellphone");
		if (name == null || !name.matches("[A-Za-z0-9]{6,20}")) {
			return obj("status_code", 1004, "msg_cn", "账号不合法");
		}
		if (accounts.containsKey(name)) {
			return obj("status_code", 1003, "msg_cn", "账号已存在");
		}
		if (phone == null || !phone.matches("1\\d{10}")) {
			return obj("status_code", 1005, "msg_cn", "手机号码不合法，请输入11位手机号码");
		}
		if (boundTo(phone) >= 3) {
			return obj("status_code", 1008, "msg_cn", "同一手机号最多绑定3个账号");
		}
		if ("get_register_code".equals(p.get("request_ac"))) {
			issueCode(phone);
			return obj("status_code", 1000, "content", obj("msg_cn", "验证码已发送至" + mask(phone) + "，有效时间为1小时"));
		}
		if (!"user_register".equals(p.get("request_ac"))) {
			return obj("status_code", 1009, "msg_cn", "未知请求");
		}
		if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
			return obj("status_code", 1006, "msg_cn", "验证码无效");
		}
		if (empty(p.get("password"))) {
			return obj("status_code", 1007, "msg_cn", "密码不合法");
		}
		codes.remove(phone);
		Map<String, String> a = newAccount(name, p.get("password"), phone);
		return obj("status_code", 1000, "content", obj("uid", a.get("uid"), "authenticate", num("authenticate")));
	}

	private Object authenticate(String ac, Map<String, String> p) throws Exception {
		Map<String, String> a = accounts.get(p.get("plat_user_name"));
		if (a == null || !a.get("pwd").equals(p.get("password"))) {
			return obj("code", 1001, "msg_cn", "账号或密码错误");
		}
		String name = p.get("real_name"), id = p.get("idcard");
		if (name == null || !name.trim().matches("[^\\d\\s]{2,15}")) {
			return obj("code", 1003, "msg_cn", "请输入正确的姓名");
		}
		int age = age(id);
		if (age < 0) {
			return obj("code", 1004, "msg_cn", "身份证号码格式不正确");
		}
		String status = age < 18 ? "2" : "1";
		if ("check_idcard".equals(ac)) {
			return obj("code", 1000, "idcard_status", status, "msg_cn", age < 18 ? "该身份信息为未成年人" : "身份信息有效");
		}
		if (!"authenticate".equals(ac)) {
			return obj("code", 1009, "msg_cn", "未知请求");
		}
		a.put("real", "1");
		a.put("minor", age < 18 ? "1" : "0");
		a.put("real_name", name.trim());
		a.put("idcard", id.toUpperCase());
		return obj("code", 1000, "cm", "1", "idcard_status", status, "msg_cn", "实名认证成功");
	}

	private Object chargeAuthenticate(Map<String, String> p) throws Exception {
		String name = p.get("plat_user_name");
		if (name == null || name.isEmpty()) {
			return obj("code", -2, "message", "参数缺失");
		}
		Map<String, String> a = accounts.get(name);
		if (a == null) {
			return obj("code", -1, "message", "账号不存在");
		}
		if ("1".equals(a.get("minor"))) {
			return obj("code", 3, "anti_addiction", on("minor_pay_limit") ? 2 : 1, "message", "未成年人充值受限");
		}
		if (!"1".equals(a.get("real")) && on("charge_real")) {
			return obj("code", 2, "authenticate", Math.max(1, num("authenticate")), "message", "充值前请先实名认证");
		}
		return obj("code", 0, "message", "ok");
	}

	private Object qysdkLogin(Map<String, String> p) throws Exception {
		String openid = p.get("openid");
		boolean created = openid != null && !openid.isEmpty() && !accounts.containsKey("ysdk_" + openid);
		String pwd = null;
		if (created) {
			pwd = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8);
			newAccount("ysdk_" + openid, Md5.md5Digest(pwd), "").put("openid", openid);
		}
		Map<String, String> a = openid == null || openid.isEmpty() ? null : accounts.get("ysdk_" + openid);
		if (a == null) {
			return obj("code", 1001, "msg_cn", "缺少openid");
		}
		JSONObject c = obj("plat_user_name", a.get("name"), "password", a.get("pwd"), "ticket", newToken(a),
				"time", a.get("time"), "uid", a.get("uid"), "auid", a.get("auid"), "unique_id", openid);
		if (pwd != null) {
			c.put("pwd", pwd);
		}
		return obj("code", 1000, "content", c);
	}

	// ------------------------------------------------------------------ pay (charge.php)

	private Object charge(String ac, Map<String, String> p) throws Exception {
		Map<String, String> a = accounts.get(p.get("plat_user_name"));
		if (a == null || (p.get("uid") != null && !p.get("uid").isEmpty() && !p.get("uid").equals(a.get("uid")))) {
			return obj("code", 2, "message", "user_invaild", "msg_cn", "账号无效");
		}
		Integer money = money(p.get("money"));
		if (money == null) {
			return obj("code", 3, "message", "money_invalid", "msg_cn", "金额不正确");
		}
		if (!ac.endsWith("_charge")) {
			return obj("code", -3, "message", "unknown ac " + ac, "msg_cn", "未知支付方式");
		}
		String channel = ac.substring(0, ac.length() - "_charge".length());
		Map<String, String> o = newOrder(a, money, p.get("item_desc"), p.get("ext"), channel);
		String id = o.get("id");
		Object msg;
		if (channel.equals("alipay")) {
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@vendor.example\"&out_trade_no=\"" + id
					+ "\"&subject=\"" + o.get("item_desc") + "\"&body=\"" + o.get("item_desc") + "\"&total_fee=\"" + yuan(o.get("money"))
					+ "\"&notify_url=\"http://admin.gamesdk.example/api/android_paycallback.php\"&service=\"mobile.securitypay.pay\""
					+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			msg = info + "&sign=\"" + md5(info + settings.get("login_key")) + "\"&sign_type=\"MD5\"";
		} else {
			msg = obj("url", "http://sdk.user.vendor.example/pay/cashier.php?orderid=" + id, "orderid", id);
		}
		return obj("code", 0, "message", msg, "orderid", id, "msg_cn", "下单成功");
	}

	// ------------------------------------------------------------------ customer service (sdk.support.example)

	private Object alvelia(String path, String ac, Map<String, String> p, List<String[]> files) throws Exception {
		if ("file".equals(ac)) {
			if (files.isEmpty()) {
				return obj("status", "0", "msg", "no file");
			}
			uploads.addAll(joinFiles(files));
			return obj("status", "1", "msg", "ok", "size", Integer.parseInt(files.get(0)[2]));
		}
		String sign = md5(p.get("gameid") + p.get("pid") + p.get("ditchid") + settings.get("alvelia_key"));
		if (!sign.equals(p.get("sign"))) {
			return obj("status", "0", "msg", "sign error");
		}
		if (path.equals("/api/status.php")) {
			return obj("status", settings.get("alvelia_status"));
		}
		if ("get_qq".equals(ac)) {
			return obj("qq", settings.get("alvelia_qq"), "type", settings.get("alvelia_qq_type"));
		}
		if ("get_msg".equals(ac)) {
			return obj("num", settings.get("alvelia_msg_num"), "uid", p.get("uid"));
		}
		return obj("status", "0", "msg", "unknown ac " + ac);
	}

	// ------------------------------------------------------------------ com.obteria.yyb (api.gamesdk.example/v3)

	private Object v3(String path, Map<String, String> q, byte[] body) throws Exception {
		String text = new String(body, StandardCharsets.UTF_8);
		String key = settings.get("app_key");
		if (key == null || key.length() < 8) {
			return obj("errno", 0, "msg", "appKey not configured");
		}
		if (!desSign(md5(text), key).equals(q.get("sign"))) {
			return obj("errno", 0, "msg", "sign error");
		}
		JSONObject js = new JSONObject(text.isEmpty() ? "{}" : text);
		if (path.equals("/v3/game/init")) {
			return obj("errno", 1, "msg", "初始化成功", "data", obj("sdk_version", js.optString("sdk_version")));
		}
		if (path.equals("/v3/user/ysdklogin")) {
			Map<String, String> a = openidAccount(js.optString("open_id"), "yyb_");
			if (a == null) {
				return obj("errno", 0, "msg", "缺少open_id");
			}
			a.put("account_type", js.optString("account_type"));
			String token = newToken(a);
			return obj("errno", 1, "msg", "登录成功", "data", obj("userid", a.get("uid"), "tstamp", Integer.parseInt(a.get("time")),
					"sign", md5(a.get("uid") + a.get("time") + key), "token", token));
		}
		Map<String, String> a = null;
		for (Map<String, String> x : accounts.values()) {
			if (x.get("token").equals(js.optString("token")) && !x.get("token").isEmpty()) {
				a = x;
			}
		}
		if (path.equals("/v3/pay/ysdkpayresult")) {
			Map<String, String> o = orders.get(js.optString("order_id"));
			if (o == null) {
				return obj("errno", 0, "msg", "订单不存在");
			}
			return obj("errno", 1, "msg", "ok", "data", obj("order_id", o.get("id"), "is_pay_success", "paid".equals(o.get("status"))));
		}
		if (a == null) {
			return obj("errno", 0, "msg", "token无效，请重新登录");
		}
		if (path.equals("/v3/pay/ysdkpaylist")) {
			JSONArray list = new JSONArray();
			for (String item : settings.get("yyb_pay_list").split(",")) {
				String[] kv = item.split(":", 2);
				list.put(obj("pay_type", kv[0], "pay_name", kv[1], "desc", kv[1], "status", "1"));
			}
			return obj("errno", 1, "msg", "ok", "data", obj("discount", 100, "pay_list", list)); // 100: no discount
		}
		Integer money = money(String.valueOf(js.optDouble("money", 0) * 100)); // yuan -> fen
		if (money == null) {
			return obj("errno", 0, "msg", "金额不正确");
		}
		if (path.equals("/v3/pay/ysdkpayinit")) {
			Map<String, String> o = newOrder(a, money, js.optString("role_name"), js.optString("extra_info"), "yyb");
			return obj("errno", 1, "msg", "ok", "data", obj("order_id", o.get("id"), "is_pay_success", false, "switch", on("yyb_switch_pay")));
		}
		if (path.equals("/v3/pay/ysdkpayorder")) {
			String type = js.optString("pay_type");
			Map<String, String> o = newOrder(a, money, js.optString("role_name"), js.optString("extra_info"), type);
			String id = o.get("id");
			JSONObject d = obj("pay_type", type, "order_id", id);
			if (type.equals("zwxpay")) {
				d.put("zwx_prepay_id", "zwx" + md5(id).substring(0, 16));
				d.put("zwx_prepay_url", "http://api.gamesdk.example/pay/cashier.php?orderid=" + id);
			} else if (type.equals("wftpay")) {
				d.put("wft_token_id", "wft" + md5(id + key).substring(0, 16));
			} else {
				d.put("pay_url", "http://api.gamesdk.example/pay/cashier.php?orderid=" + id);
			}
			return obj("errno", 1, "msg", "下单成功", "data", d);
		}
		return null;
	}

	private static String desSign(String data, String key) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
		return hex(c.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	// ------------------------------------------------------------------ JSON protocol of Req (/json/*: gzip(AES(json)))

	private Object jsonApi(String rid, byte[] body) throws Exception {
		JSONObject req;
		try {
			req = new JSONObject(new String(Aes.Decrypt(readAll(new GZIPInputStream(new ByteArrayInputStream(body)))), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return sealed(obj("Result", obj("a", -1, "b", "bad request")));
		}
		JSONObject dev = req.optJSONObject("DevBase"), session = req.optJSONObject("Session");
		String device = dev == null ? "" : dev.optString("e");
		if (rid.equals("account_verify_code")) {
			String code = String.valueOf(1000 + random.nextInt(9000));
			vcodes.put(device, code);
			lastVcode = code;
			return sealed(obj("Result", obj("a", 0, "b", "ok"),
					"LoginVerifyCode", obj("a", Base64.getEncoder().encodeToString(png(code, 0xFF333333)))));
		}
		if (rid.equals("charge")) {
			JSONObject pay = req.optJSONObject("Pay");
			Map<String, String> a = session == null ? null : accounts.get(session.optString("a"));
			if (pay == null || a == null || pay.optInt("e", 0) <= 0) {
				return sealed(obj("Result", obj("a", 1, "b", a == null ? "user invalid" : "pay invalid")));
			}
			Map<String, String> o = newOrder(a, pay.optInt("e"), pay.optString("a"), pay.optString("g"), "payment" + pay.optInt("f"));
			return sealed(obj("Result", obj("a", 0, "b", "order recorded"), "ChargeResult", obj("a", pay.optInt("f"),
					"b", o.get("id"), "c", o.get("status"), "d", "0", "e", "order recorded, " + o.get("status"))));
		}
		return sealed(obj("Result", obj("a", -1, "b", "unsupported request " + rid)));
	}

	private static byte[] sealed(JSONObject json) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(Aes.Encrypt(json.toString().getBytes(StandardCharsets.UTF_8)));
		gz.close();
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ helpers

	private Map<String, String> newAccount(String name, String pwdMd5, String phone) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("name", name);
		a.put("pwd", pwdMd5 == null ? "" : pwdMd5);
		a.put("uid", String.valueOf(nextUid++));
		a.put("phone", phone);
		a.put("real", "0");
		a.put("minor", "0");
		a.put("token", "");
		a.put("time", "");
		a.put("auid", "");
		accounts.put(name, a);
		return a;
	}

	private Map<String, String> openidAccount(String openid, String prefix) {
		if (openid == null || openid.isEmpty()) {
			return null;
		}
		Map<String, String> a = accounts.get(prefix + openid);
		if (a == null) {
			a = newAccount(prefix + openid, "", "");
			a.put("openid", openid);
		}
		return a;
	}

	private String newToken(Map<String, String> a) {
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		a.put("time", time);
		a.put("token", md5(a.get("uid") + time + settings.get("login_key")));
		a.put("auid", md5(a.get("name") + time).substring(0, 16));
		return a.get("token");
	}

	private Map<String, String> newOrder(Map<String, String> a, int money, String item, String ext, String channel) {
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("id", String.format("SI%tY%<tm%<td%05d", Calendar.getInstance(), nextOrder++));
		o.put("user", a.get("name"));
		o.put("uid", a.get("uid"));
		o.put("money", String.valueOf(money));
		o.put("item_desc", item == null ? "" : item);
		o.put("ext", ext == null ? "" : ext);
		o.put("channel", channel);
		o.put("status", "unpaid");
		orders.put(o.get("id"), o);
		return o;
	}

	private void issueCode(String phone) {
		codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
	}

	private int boundTo(String phone) {
		int n = 0;
		for (Map<String, String> a : accounts.values()) {
			if (phone.equals(a.get("phone"))) {
				n++;
			}
		}
		return n;
	}

	/** Age in years from an 18-character ID number (17 digits + digit or X, valid birth date); -1 if not valid. */
	private static int age(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return -1;
		}
		int y = Integer.parseInt(id.substring(6, 10)), m = Integer.parseInt(id.substring(10, 12)), d = Integer.parseInt(id.substring(12, 14));
		Calendar now = Calendar.getInstance(), birth = Calendar.getInstance();
		birth.setLenient(false);
		birth.clear();
		try {
			birth.set(y, m - 1, d);
			birth.getTimeInMillis();
		} catch (Exception e) {
			return -1;
		}
		if (y < 1900 || birth.after(now)) {
			return -1;
		}
		int age = now.get(Calendar.YEAR) - y;
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}

	/** Accepts the ticket if it is the sign of all params, or of those signed before ObvifenBaseInfo added the rest. */
	private static boolean signOk(Map<String, String> p, String key) {
		String t = p.get("ticket");
		Map<String, String> m = new HashMap<String, String>(p);
		m.remove("ticket");
		if (t.equals(Md5.buildSign(m, key))) {
			return true;
		}
		m.keySet().removeAll(UNSIGNED);
		if (t.equals(Md5.buildSign(m, key))) {
			return true;
		}
		m.remove("action");
		return t.equals(Md5.buildSign(m, key));
	}

	/** A refusal in the error format the path's caller parses. */
	private static JSONObject fail(String path, String message, String msgCn) throws Exception {
		if (STATUS_CODE.contains(path)) {
			return obj("status_code", 1002, "msg_cn", msgCn);
		}
		if (CODE_ZERO.contains(path)) {
			return obj("code", -1, "message", message, "msg_cn", msgCn);
		}
		return obj("code", 1002, "msg_cn", msgCn, "msg_en", message);
	}

	private boolean on(String key) {
		return "1".equals(settings.get(key));
	}

	private int num(String key) {
		try {
			return Integer.parseInt(settings.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static Integer money(String s) {
		try {
			int v = (int) Math.round(Double.parseDouble(s.trim()));
			return v > 0 ? v : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String yuan(String fen) {
		return String.format("%.2f", Integer.parseInt(fen) / 100.0);
	}

	private static String mask(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	private static String md5(String s) {
		return Md5.md5Digest(s);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return o;
	}

	private static String page(String title, String text) {
		String t = title.replace("&", "&amp;").replace("<", "&lt;"), b = text.replace("&", "&amp;").replace("<", "&lt;");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1><p>" + b + "</p></body></html>";
	}

	/** A PNG: the digits of text drawn in a 3x5 pixel font (scaled), or a plain disc when text is empty. */
	private static byte[] png(String text, int color) throws IOException {
		String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
				"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
		int s = 6, w = text.isEmpty() ? 48 : text.length() * 4 * s + s, h = text.isEmpty() ? 48 : 7 * s;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean ink;
				if (text.isEmpty()) {
					ink = (x - 24) * (x - 24) + (y - 24) * (y - 24) < 22 * 22;
				} else {
					int cx = (x - s) / s, cy = y / s - 1, ch = cx / 4, col = cx % 4;
					ink = x >= s && ch < text.length() && col < 3 && cy >= 0 && cy < 5
							&& font[text.charAt(ch) - '0'].charAt(cy * 3 + col) == '1';
				}
				img.setRGB(x, y, ink ? color : (text.isEmpty() ? 0 : 0xFFFFFFFF));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static List<String> joinFiles(List<String[]> files) {
		List<String> l = new ArrayList<String>();
		for (String[] f : files) {
			l.add(f[0] + " " + f[1] + " " + f[2]);
		}
		return l;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Fields of a multipart body; each file goes to files as {field, filename, size}. */
	private static Map<String, String> multipart(byte[] body, String ctype, List<String[]> files) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
		if (!b.find()) {
			return m;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
			if (part.startsWith("\r\n")) {
				part = part.substring(2);
			}
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			if (file.find()) {
				files.add(new String[] { name.group(1), file.group(1), String.valueOf(data.length()) });
			} else {
				m.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}

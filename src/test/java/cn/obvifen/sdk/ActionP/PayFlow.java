package cn.obvifen.sdk.ActionP;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvifen.sdk.Demo;
import cn.obvifen.sdk.QdSdkDemo;
import cn.obvifen.sdk.utils.CommMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** Steps the pay tests share: a player logged in through the demo, a pay way chosen, a web pay page "run". */
final class PayFlow {

	static final String PWD = "pw123456";

	private PayFlow() {
	}

	/** Starts the demo and logs a new stand-in account in through its login screen; waits for the pay ways. */
	static QdSdkDemo loggedIn(StandInServer server, String prefix) {
		QdSdkDemo demo = Demo.start();
		Demo.login(demo, prefix + System.nanoTime() % 100000000, PWD);
		int weixin = Integer.parseInt(server.getSwitch("pay_weixin")), zhifubao = Integer.parseInt(server.getSwitch("pay_zhifubao"));
		Demo.waitFor("the pay ways", () -> CommMessage.weixinpay == weixin && CommMessage.zhifubaopay == zhifubao);
		return demo;
	}

	/** Taps the pay way with this name in PayActivity's list. */
	static void choose(PayActivity pay, String name) {
		ListView list = Demo.view(pay, "obvifen_paylist");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) Demo.view(item, "obvifen_pay_paylist_tv")).getText().toString())) {
				list.performItemClick(item, i, i);
				Demo.idle();
				return;
			}
		}
		throw new AssertionError("no pay way " + name);
	}

	/**
	 * Plays the browser for a web pay screen: fetches the page its WebView loaded and makes the page's
	 * calls to the screen's js object (obvifenPay.callback('...')), which Robolectric's WebView cannot run.
	 * Returns the page text.
	 */
	static String runPage(WebViewActivity web) throws Exception {
		WebView wv = Demo.view(web, "obvifen_pay_wv");
		String url = shadowOf(wv).getLastLoadedUrl();
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		String html = out.toString(StandardCharsets.UTF_8.name());
		Matcher m = Pattern.compile(WebViewActivity.JS_OBJECT + "\\.callback\\('([^']*)'\\)").matcher(html);
		while (m.find()) {
			((PayCbJsInterface) shadowOf(wv).getJavascriptInterface(WebViewActivity.JS_OBJECT)).callback(m.group(1));
		}
		Demo.idle();
		return html;
	}
}

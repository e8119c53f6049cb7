package cn.obvifen.sdk.ActionP;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

/**
 * 网页支付/协议页面
 * 网页支付时，页面通过 js 对象 PayCbJsInterface 回调支付结果，结果经 handler 交回发起支付的界面
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_WHAT = "what";
	/**
	 * 网页里回调支付结果的 js 对象名：window.obvifenPay.callback(result)
	 */
	public static final String JS_OBJECT = "obvifenPay";

	private static Handler payHandler;

	private WebView webView;
	private TextView titleTv;
	private View backIv;
	private View webBar;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_pay_web_activity"));

		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_URL);
		String title = intent.getStringExtra(EXTRA_TITLE);
		int what = intent.getIntExtra(EXTRA_WHAT, 0);

		titleTv = (TextView) findViewById(ResUtil.getId(this, "obvifen_pay_title"));
		if (titleTv != null) {
			titleTv.setText(title == null ? "" : title);
		}
		backIv = findViewById(ResUtil.getId(this, "obvifen_pay_back"));
		if (backIv != null) {
			backIv.setOnClickListener(this);
		}
		webBar = findViewById(ResUtil.getId(this, "obvifen_pay_web_bar"));

		webView = (WebView) findViewById(ResUtil.getId(this, "obvifen_pay_wv"));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (payHandler != null) {
			webView.addJavascriptInterface(new PayCbJsInterface(this, payHandler, what), JS_OBJECT);
		}
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (webBar instanceof ProgressBar) {
					((ProgressBar) webBar).setProgress(newProgress);
					webBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "obvifen_pay_back")) {
			finish();
		}
	}

	/**
	 * 启动网页
	 * 
	 * @param context
	 * @param handler 接收支付结果的 handler，为 null 时只显示网页
	 * @param what 回调消息的 what
	 * @param url
	 * @param title
	 */
	public static void start(Context context, Handler handler, int what, String url, String title) {
		payHandler = handler;
		Intent intent = new Intent();
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_WHAT, what);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}
}

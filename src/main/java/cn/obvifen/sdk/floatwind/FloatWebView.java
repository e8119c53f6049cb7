package cn.obvifen.sdk.floatwind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.util.HashMap;

/**
 * 浮标点开后的网页（转盘/个人中心）
 * 关闭时浮标重新显示；网页通过 js 对象 Cfloatwindow 调用本页的功能
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class FloatWebView extends Activity implements View.OnClickListener {

	private static final String URL = "url";
	private static final String RequestString = "source";

	/**
	 * 游戏的 Context
	 */
	public static Context gameContext = null;
	/**
	 * 红点状态的刷新间隔（毫秒）
	 */
	public static int redpointTime = 5 * 60 * 1000;
	/**
	 * 红点模式：0 默认不显示，其它默认显示
	 */
	public static int redpointModule = 0;
	/**
	 * 包名 -> 游戏 id，安装完成时上报（QdSdkManager 读取）
	 */
	public static HashMap<String, String> mHashpackname = new HashMap<String, String>();

	private WebView webView;
	private View defaultshow;
	private View leftView;
	private View rightView;
	private String url;
	private String requestSource;
	/** 网页要求隐藏浮标时，关闭后不再显示浮标 */
	private boolean hideFloat = false;
	private Handler uhandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "float_layview"));
		int animId = ResUtil.getAnimId(this, "float_pushin");
		overridePendingTransition(animId, 0);
		uhandle = new Handler(Looper.getMainLooper());

		webView = (WebView) findViewById(ResUtil.getId(this, "float_show_view"));
		defaultshow = findViewById(ResUtil.getId(this, "float_default_show"));
		leftView = findViewById(ResUtil.getId(this, "float_left"));
		rightView = findViewById(ResUtil.getId(this, "float_right"));
		if (leftView != null) {
			leftView.setOnClickListener(this);
		}
		if (rightView != null) {
			rightView.setOnClickListener(this);
		}

		Intent intent = getIntent();
		url = intent.getStringExtra(URL);
		requestSource = intent.getStringExtra(RequestString);
		initView();
	}

	private void initView() {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.addJavascriptInterface(new FloatJsInterface(), "Cfloatwindow");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				String host = Uri.parse(newUrl).getHost();
				String startHost = FloatWebView.this.url == null ? null : Uri.parse(FloatWebView.this.url).getHost();
				if (host != null && host.equalsIgnoreCase(startHost)) {
					return false;
				}
				new FloatJsInterface().openBrowser(newUrl);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (defaultshow != null) {
					defaultshow.setVisibility(View.GONE);
				}
				webView.loadUrl("javascript:function closeFloat(){"
						+ "Cfloatwindow.finish();"
						+ "}");
				webView.loadUrl("javascript:function changeUser(){"
						+ "Cfloatwindow.changeuser();"
						+ "}");
				webView.loadUrl("javascript:function HiddenFloatWin(){"
						+ "Cfloatwindow.hiddenfloatwindow();"
						+ "}");
				webView.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){"
						+ "Cfloatwindow.downloadfile(downurl,filetype);"
						+ "}");
				webView.loadUrl("javascript:function openBrowserWithUrl(url){"
						+ "Cfloatwindow.openBrowser(url);"
						+ "}");
				webView.loadUrl("javascript:function copyPackageNumber(number){"
						+ "Cfloatwindow.copyPackageNumber(number);"
						+ "}");
				webView.loadUrl("javascript:function switchRedPoint(signs){"
						+ "Cfloatwindow.switchRedPoint(signs);"
						+ "}");
			}
		});

		String finalUrl = url;
		if (requestSource != null && !requestSource.equals("")) {
			finalUrl += "?" + requestSource;
		}
		if (finalUrl != null) {
			webView.loadUrl(finalUrl);
		}
	}

	/**
	 * 网页调用的方法
	 */
	public class FloatJsInterface {

		@JavascriptInterface
		public void finish() {
			closeOnUi();
		}

		@JavascriptInterface
		public void changeuser() {
			uhandle.post(new Runnable() {
				@Override
				public void run() {
					FloatWebView.this.finish();
					QdSdkManager.getInstance().logout();
				}
			});
		}

		@JavascriptInterface
		public void hiddenfloatwindow() {
			hideFloat = true;
			closeOnUi();
		}

		@JavascriptInterface
		public void downloadfile(String downurl, String filetype) {
			download(downurl);
		}

		@JavascriptInterface
		public void openBrowser(String browserUrl) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Log.e("FloatWebView", "openBrowser failed: " + browserUrl);
			}
		}

		@JavascriptInterface
		public void copyPackageNumber(final String number) {
			uhandle.post(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setPrimaryClip(ClipData.newPlainText("number", number));
					Toast.makeText(FloatWebView.this, "已复制", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public void switchRedPoint(String signs) {
			try {
				redpointModule = Integer.parseInt(signs);
			} catch (NumberFormatException e) {
				return;
			}
			uhandle.post(new Runnable() {
				@Override
				public void run() {
					if (redpointModule != 0) {
						CommMessage.setOpenRedPoint(true);
						FloatWindowView.setRedpointOpen();
					} else {
						CommMessage.setOpenRedPoint(false);
						FloatWindowView.setRedpointClose();
					}
				}
			});
		}
	}

	private void closeOnUi() {
		uhandle.post(new Runnable() {
			@Override
			public void run() {
				FloatWebView.this.finish();
			}
		});
	}

	private void download(String downurl) {
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downurl));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			String fileName = downurl.substring(downurl.lastIndexOf("/") + 1);
			request.setDestinationInExternalPublicDir("/download/", fileName);
			DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			downloadManager.enqueue(request);
			uhandle.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(FloatWebView.this, "已加入下载，请注意查看", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Log.e("FloatWebView", "download failed: " + downurl);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == ResUtil.getId(this, "float_left") || vid == ResUtil.getId(this, "float_right")) {
			finish();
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
	public void finish() {
		super.finish();
		overridePendingTransition(0, ResUtil.getAnimId(this, "float_pushout"));
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		// 关闭网页后浮标重新显示
		FloatWindowService.isshowflat = false;
		if (hideFloat) {
			QdSdkManager.getInstance().hideFloat(gameContext);
		} else {
			FloatWindowService.canopenfloat = true;
		}
		super.onDestroy();
	}

	public static void start(Context context, String url, String source) {
		Intent intent = new Intent();
		intent.putExtra(URL, url);
		intent.putExtra(RequestString, source);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, FloatWebView.class);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}

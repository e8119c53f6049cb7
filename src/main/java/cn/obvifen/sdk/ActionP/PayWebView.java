package cn.obvifen.sdk.ActionP;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvifen.sdk.FileUtils;
import cn.obvifen.sdk.baseview.DialogView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.io.File;

public class PayWebView extends Activity implements View.OnClickListener {
	private static String URL = "url";
	private static String TITLE = "title";
	private Button backIv; // 返回
	private TextView titleTv;
	WebView webView;
	String url;
	private Dialog dialog;

	private LinearLayout qdazzlequestionWebbar;

	private static Context staticCon;

	private boolean isfirstlogin = true;
	private String urlsign = "";

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "obvifen_newweb_pay_activity"));

		backIv = (Button) findViewById(ResUtil.getId(this, "obvifen_newpay_back"));
		backIv.setOnClickListener(this);

		webView = (WebView) findViewById(ResUtil.getId(this, "obvifen_new_pay_wv"));
		Intent intent = getIntent();
		url = intent.getStringExtra(URL);

		initView();

		// Canceling the waiting dialog, for example with back before the page finishes, closes the
		// activity.
		dialog = DialogView.showWaitingDialog(this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// A second PayWebView overwrites this; JSInterface.finish closes whichever instance is
		// stored here and then clears it.
		paucont = this;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initView() {
		// Caching and DOM and database storage are off while JavaScript is on, so each load
		// fetches the page fresh and page scripts can reach the bridge.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// 允许JS自动打开窗口 (window.open)
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(0);

		webView.loadUrl(url);

		// Exposed to page scripts as WEB_CLOSE_OBECT; its finish() closes the activity through
		// paucont.
		webView.addJavascriptInterface(new JSInterface(), "WEB_CLOSE_OBECT");
		// 为WebView设置一个WebViewClient对象,可以让点击后的新页面在WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("test==", url);
				// URLs with this prefix go to whichever app handles them through ACTION_VIEW, and
				// returning true keeps the WebView from loading them itself; other URLs get the
				// default handling.
				if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			} // end shouldOverrideUrlLoading

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("haha", "shenmea");
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page load the waiting dialog is dismissed and a global doCallback
				// function is defined on the page; it steps back one history entry and then calls
				// the bridge's finish().
				DialogView.cancelDialog(dialog);
				webView.loadUrl("javascript:function doCallback(){window.history.go(-1);WEB_CLOSE_OBECT.finish();}");
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			// Each overload first answers any pending upload callback with null so the earlier
			// request is not left waiting, then stores the new one and opens a GET_CONTENT chooser
			// whose result arrives under FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.i("UPFILE", "in openFile Uri Callback");
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
				i1.addCategory(Intent.CATEGORY_OPENABLE);
				i1.setType("*/*");
				PayWebView.this.startActivityForResult(Intent.createChooser(i1, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				Log.i("UPFILE", "in openFile Uri Callback has accept Type" + acceptType);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}

				mUploadMessage = uploadMsg;

				Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
				i1.addCategory(Intent.CATEGORY_OPENABLE);
				i1.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				PayWebView.this.startActivityForResult(Intent.createChooser(i1, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.i("UPFILE", "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}

				mUploadMessage = uploadMsg;

				Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
				i1.addCategory(Intent.CATEGORY_OPENABLE);
				i1.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				PayWebView.this.startActivityForResult(Intent.createChooser(i1, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

		});
	}

	/**
	 * Request code for the file chooser, matched in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private ValueCallback<Uri> mUploadMessage;

	public class JSInterface {
		@JavascriptInterface
		public void finish() {
			Log.e("cloasepay", "yes");
			// Runs on the WebView's JavaScript thread; clearing paucont makes a repeated call do
			// nothing.
			if(paucont!=null){
				paucont.finish();
				paucont=null;
			}
		}
	}
	public static PayWebView paucont;
	@Override
	public void onBackPressed() {
		// Back closes the page at once instead of stepping back through WebView history.
		finish();
	}

	public static void start(Context context, String url, String title) {
		// Only the URL travels in the intent; NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent();
		staticCon = context;
		intent.putExtra(URL, url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PayWebView.class);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Without a pending upload callback there is nothing to answer, so the result is ignored.
		if (null == mUploadMessage)
			return;

		if (requestCode == FILECHOOSER_RESULTCODE) {
			// A canceled chooser or missing intent yields null, which is still delivered so the
			// page's file input is released.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if (result == null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			} else {
				Log.i("UPFILE", "onActivityResult" + result.toString());
				String path = FileUtils.getPath(this, result);
				if (TextUtils.isEmpty(path)) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else {
					Uri uri = Uri.fromFile(new File(path));
					Log.i("UPFILE", "onActivityResult after parser uri:" + uri.toString());
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		if (v.getId() == ResUtil.getId(this, "obvifen_newpay_back")) {
			onBackPressed();
		}
	}
}

/*
 * Shows a web page whose address comes from the launching intent's "custombrowserurl" extra.
 * onCreate inflates the layout and finds each view by resource name through ResUtil, then
 * initWebView configures the WebView and loads the page. The chrome client drives the top progress
 * bar. The three title buttons go back in the WebView's history, reload the page or close the
 * activity, and the back key also steps back through page history first.
 */
package cn.obvifen.sdk.floatwind;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

public class FloatWindowActivityDetail extends Activity implements View.OnClickListener
{
	private WebView mWebView;
	private TextView mTitleBack;
	private TextView mTitleRefresh;
	private TextView mTitleClose;

	private ProgressBar mProgressBar; // 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "float_webview_activitydetail"));
		
		mWebView = (WebView) findViewById(ResUtil.getId(this, "float_activitydetail_webview"));
		mTitleBack = (TextView) findViewById(ResUtil.getId(this, "float_activitydetail_back"));
		mTitleRefresh = (TextView) findViewById(ResUtil.getId(this, "float_activitydetail_refresh"));
		mTitleClose = (TextView) findViewById(ResUtil.getId(this, "float_activitydetail_close"));

		mProgressBar = (ProgressBar) findViewById(ResUtil.getId(this,
				"float_activitydetail_progressbar")); // 顶部进度条
		// This must run after mProgressBar is assigned, because the chrome client set up inside
		// uses that field on every progress callback.
		initWebView();
	}

	private void initWebView()
	{
		String url = this.getIntent().getStringExtra("custombrowserurl");
		
		// LOAD_NO_CACHE is replaced by the LOAD_DEFAULT call further down before loadUrl runs, so
		// the page loads with the default cache policy.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.getSettings().setDatabaseEnabled(false);
		mWebView.getSettings().setDomStorageEnabled(false);

		// 支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 允许JS自动打开窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置可以支持缩放
		mWebView.getSettings().setSupportZoom(true);
		// 使用宽视口
		mWebView.getSettings().setUseWideViewPort(true);
		// 自适应屏幕
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上

		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap for the app cache kept in the app's
		// private "obvifen_cache" directory.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCacheDir = this.getApplicationContext().getDir("obvifen_cache", MODE_PRIVATE).getPath();
		mWebView.getSettings().setAppCachePath(appCacheDir);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.loadUrl(url);

		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every link is loaded into this same WebView, and returning true marks the load
				// as handled here, so no other app is asked to open it.
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		mWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int newProgress)
			{
				// A value of 100 hides the bar. Any lower value, such as 40, shows it again and
				// sets it to 40, so the bar reappears on each new page load.
				if (newProgress == 100)
				{
					mProgressBar.setVisibility(View.GONE);
				}
				else
				{ // 加载中
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
		});

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The listeners are set again on every resume. All three share this activity as the
		// handler.
		mTitleBack.setOnClickListener(this);
		mTitleRefresh.setOnClickListener(this);
		mTitleClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The IDs are looked up by name at runtime, so they are not compile-time constants and are
		// compared with if/else rather than a switch.
		if (v.getId() == ResUtil.getId(this, "float_activitydetail_back"))
		{
			mWebView.goBack();
		}
		else if (v.getId() == ResUtil.getId(this, "float_activitydetail_refresh"))
		{
			mWebView.reload();
		}
		else if (v.getId() == ResUtil.getId(this, "float_activitydetail_close"))
		{
			finish();
		}
	}

	// 让WebView支持回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		// Back first steps through page history. Only when none is left does the default handling
		// run, which normally finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			mWebView.goBack();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}

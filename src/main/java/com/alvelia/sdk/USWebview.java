/*
 * An Android activity that shows one web page in an embedded WebView, with close, back, forward
 * and reload buttons. The static start method stores the URL, log file path and two flags in
 * static fields and launches the activity only when the user info "uid" is non-empty; onCreate
 * reads those fields, so start must run first. Links with the home page's host load in place, and
 * other links go to an external viewer. A waiting dialog covers loading until the page finishes or
 * a timer fires after progress passes 80. File pickers requested by the page go through a system
 * content chooser, and the picked file is returned through a stored callback.
 */
package com.alvelia.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvelia.sdk.utils.USFileUtil;
import com.alvelia.sdk.utils.USJSLinker;
import com.alvelia.sdk.utils.USMakeLog;
import com.alvelia.sdk.utils.USResUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class USWebview extends Activity implements android.view.View.OnClickListener{
	
	private static String TAG = USWebview.class.getSimpleName();
	/**
	 * Static so that start can pass values to the instance the system creates; each call to start
	 * overwrites them, and onCreate reads whatever was set last.
	 */
	private static boolean fromQuesPage = false;
	private static boolean multiplePages = false;
	private static String homePage = null;
	private static String filePath = null;
	/**
	 * Caller's context kept from start and also used by onCreate to resolve the animation ids.
	 */
	private static Context mContext;
	/**
	 * Request code that onActivityResult checks to recognise the chooser's reply.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * At most one upload callback is kept; it is cleared after every reply so the next chooser
	 * starts fresh.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private WebView webView;
	private LinearLayout webError;
	private Dialog dialog;
	private Button closeBtn;
	private Button backBtn;
	private Button forwardBtn;
	private Button reloadBtn;
	/**
	 * Replaced rather than reused after each cancel, because a cancelled Timer cannot schedule
	 * again.
	 */
	private Timer mTimer;

	/**
	 * With an empty uid only a toast is shown, but homePage and both flags are still overwritten;
	 * filePath changes only on a real launch.
	 */
	static void start(Context context, String urlToLoad, String logfilepath, boolean QP, boolean MP) {
		mContext = context;
		homePage = urlToLoad;
		fromQuesPage = QP;
		multiplePages = MP;
		if(USUserInfo.output("uid").equals("")){
			USMakeLog.e(TAG, "uid is empty, check it out and try again");
			Toast.makeText(mContext, "功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
		} else {
			USMakeLog.d(TAG, "start");
			filePath = logfilepath;
			Intent intent = new Intent();
			// Needed because the caller's context need not be an Activity, and starting an
			// activity from another context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, USWebview.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(USResUtil.getLayoutId(this, "alvelia_webview"));
		overridePendingTransition(USResUtil.getAnimId(mContext, "alvelia_in_from_right"), USResUtil.getAnimId(mContext, "alvelia_out_to_right"));
				
		// Created before the first load so onProgressChanged always has a timer to cancel.
		mTimer = new Timer();
		dialog = USLodeDialog.showWaitingDialog(this, new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		closeBtn = (Button) findViewById(USResUtil.getId(this, "alvelia_btn_close"));
		closeBtn.setOnClickListener(this);
		
		backBtn = (Button) findViewById(USResUtil.getId(this, "alvelia_btn_back"));
		backBtn.setOnClickListener(this);
		
		forwardBtn = (Button) findViewById(USResUtil.getId(this, "alvelia_btn_forward"));
		forwardBtn.setOnClickListener(this);
		
		reloadBtn = (Button) findViewById(USResUtil.getId(this, "alvelia_btn_reload"));
		reloadBtn.setOnClickListener(this);

		// Single-page mode grays out back and forward and makes them unclickable.
		if (false == multiplePages) {
			backBtn.setBackground(getResources().getDrawable(USResUtil.getDrawableId(this, "alvelia_backward_gray")));
			backBtn.setClickable(false);
			forwardBtn.setBackground(getResources().getDrawable(USResUtil.getDrawableId(this, "alvelia_forward_gray")));
			forwardBtn.setClickable(false);
		}
		
		webError = (LinearLayout) findViewById(USResUtil.getId(this, "alvelia_webview_error"));
		webError.setVisibility(View.GONE);
		
		webView = (WebView) findViewById(USResUtil.getId(this, "alvelia_webview_page"));
		setWebview();
		// Loaded only after the clients are set, so the first page already gets the dialog, error
		// and link handling.
		webView.loadUrl(homePage);
	}

	@SuppressLint("AddJavascriptInterface") 
	private void setWebview() {		
		
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(true);
		
		//database storage
		webView.getSettings().setDatabaseEnabled(false);
		
		//support JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		
		//app cache
		webView.getSettings().setAppCacheEnabled(false);
		
		//localstorage
		webView.getSettings().setDomStorageEnabled(false);
		
		//fit width
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//cache mode
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		// Pages can call the USJSLinker object from JavaScript under this name; it is given the
		// log file path passed to start.
		webView.addJavascriptInterface(new USJSLinker(this,filePath), "ObvifenClientService");

		webView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				if (dialog.isShowing()){
					dialog.show();
				}
				
				// Clears the error panel left by an earlier failed load whenever a new page
				// begins.
				webError.setVisibility(View.GONE);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri target = Uri.parse(url);
				Uri home = Uri.parse(homePage);
				boolean sameSite = TextUtils.equals(home.getHost(), target.getHost())
						&& (home.getHost() != null || TextUtils.equals(home.getScheme(), target.getScheme()));
				if (sameSite) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, target));
					} catch (ActivityNotFoundException e) {
						USMakeLog.e(TAG, "no activity to open link");
					}
				}
				// Returning true stops the WebView from loading the link itself; in-place loads go
				// through loadUrl above.
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
								
				if (dialog.isShowing()){
					// Hidden, not dismissed; onBackPressed dismisses it when the activity closes.
					dialog.hide();
				}			
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {				
				USMakeLog.d(TAG, "load error");						
				// Shows the error panel over the page; onPageStarted hides it again on the next
				// load.
				webError.setVisibility(View.VISIBLE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				if (newProgress > 80) {
					long delay = 500;
					// Example: progress 85 gives 500 + 5 * 100 = 1000 ms, while 90 or above gives
					// 500 ms.
					delay = newProgress < 90 ? delay + (90 - newProgress) * 100 : delay;

					// Each update above 80 drops the pending task, so the dialog hides only after
					// the last update's delay.
					mTimer.cancel();
					mTimer = new Timer();					
					TimerTask task = new TimerTask() {
						
						public void run() {							
							// TimerTask runs on the timer's own thread, and dialogs may only be
							// touched on the UI thread.
							runOnUiThread(new Runnable() {
								
								public void run(){
									USMakeLog.d(TAG, "stop loading dialog on timer");
									if (dialog.isShowing()){
										dialog.hide();
									}
								}
								
							});
							
						}
						
					};
					mTimer.schedule(task, delay);
				}
			}
			
			// File chooser callbacks, picked up by the WebView through their signatures
			public void openFileChooser(ValueCallback<Uri> uploadMsg)
			{
				USMakeLog.i(TAG, "openFile Uri Callback");
				// An earlier request still waiting gets null so the page does not hang on it.
				if(mUploadMessage != null)mUploadMessage.onReceiveValue(null);
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
			}
			
			public void openFileChooser(ValueCallback uploadMsg, String acceptType)
			{
				USMakeLog.i(TAG, "openFile Uri Callback has accept Type"+acceptType);
				if(mUploadMessage != null)mUploadMessage.onReceiveValue(null);
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// An empty or null accept type falls back to any file type.
				i.setType(TextUtils.isEmpty(acceptType)?"*/*":acceptType);
				startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
			{
				// The capture value is only logged; the chooser ignores it.
				USMakeLog.i(TAG, "openFile Uri Callback has accept Type "+acceptType+" has capture"+capture);
				if(mUploadMessage != null)mUploadMessage.onReceiveValue(null);
				mUploadMessage = uploadMsg; 
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType)?"*/*":acceptType);
				startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
			}
			
		});
	}

	// Quit or Back
	public void onBackPressed() {		
		// Does not call the superclass; it finishes directly, stops the timer and dismisses the
		// dialog so neither outlives the activity.
		finish();
		mTimer.cancel();
		if (dialog != null){
			dialog.dismiss();
		}
		USMakeLog.d(TAG, "closed");
		// Only when launched with the QP flag set is the message status refreshed on close.
		if (fromQuesPage){
			USMessage.updateStatus();
		}
	}

	// Activity Stop
	public void onStop(){
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);	
		if(requestCode==FILECHOOSER_RESULTCODE && mUploadMessage != null)
		{
			// A cancelled chooser or a reply without data counts as no file.
			Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
			if (result == null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}else{
				USMakeLog.i(TAG, "openFile onActivityResult"+ result.toString());	
				// The content URI from the chooser is turned into a file path; an empty path also
				// reports no file.
				String path = USFileUtil.getPath(this, result);
				if (TextUtils.isEmpty(path)) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}else{
					// The page receives a file URI built from that path rather than the chooser's
					// URI.
					result = Uri.fromFile(new File(path));
					USMakeLog.i(TAG, "openFile onActivityResult after parser uri:"+ result.toString());
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}				
			}		
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by resource name on each click; close clears history and then closes
		// the same way as the back key.
		if (v.getId()==USResUtil.getId(this, "alvelia_btn_close")){
			webView.clearHistory();
			onBackPressed();
		} else if (v.getId()==USResUtil.getId(this, "alvelia_btn_back")){
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (v.getId()==USResUtil.getId(this, "alvelia_btn_forward")){
			if (webView.canGoForward()) {
				webView.goForward();
			}
		} else if (v.getId()==USResUtil.getId(this, "alvelia_btn_reload")){
			webView.reload();
		}
	}

}

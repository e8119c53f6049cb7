/*
 * Hosts a full-screen in-app web page for a game SDK, opened with a base URL plus query parameters
 * built from a map. start records the launching context in a static field, and onCreate and the
 * download listener later reuse it, so start must run before the activity is created. initView
 * sets up the WebView, then loads the page and listens to it. A shared canDestroy flag decides
 * when the page can be left. Back, close, reload and history navigation only work once a page has
 * finished loading or five seconds have passed since the first page started. Page-started events
 * for itunes.apple.com URLs do not clear the flag.
 */
package com.tencent.tmgp.bztxzhs.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.obvifen.sdk.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class OpenWebView extends Activity implements View.OnClickListener{
	
	private LinearLayout TopLayout,MainLayout,Alllayout;
	private Button closeBtn,rushBtn,backwardBtn,forwardBtn;
	WebView webView;
	String url;
	private ImageView defaultshow;
	/**
	 * Gate for leaving or navigating the page. Page start resets it to false. Page finish, or
	 * hidedialogR five seconds after the first page start, sets it to true.
	 */
	private boolean canDestroy = false;
	
	/**
	 * Makes the five-second unlock timer start only on the first page start, not on each redirect
	 * or navigation.
	 */
	private boolean firenter = true;
	String requestSource = "";
	private boolean isfirstlogin = true;
	/**
	 * Intent extra keys shared by start (writer) and onCreate (reader). Both sides must use the
	 * same strings.
	 */
	private static String URL = "url";
	private static String RequestString = "source";
	/**
	 * Set only in start. onCreate, onBackPressed and the download listener read it, so it must be
	 * non-null before this activity is created.
	 */
	private static Context staticCon;
	public static Context gameContext = null;
	private Handler uhandle;
	
	ClipboardManager clisign;
	
	/**
	 * Posted through uhandle so the flag is changed on the main thread, where the click and back
	 * handlers read it.
	 */
	Runnable hidedialogR = new Runnable() {
		@Override
		public void run() {
			canDestroy = true;
		}
	};
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(ResUtil.getLayoutId(this, "com_web_layview"));
	    //设置动画
		int animId = ResUtil.getAnimId(staticCon, "float_pushin");  
	    // The enter animation is looked up through staticCon, not this, so it depends on start
	    // having run first.
	    overridePendingTransition(animId, 0);
	    
	    TopLayout = (LinearLayout) findViewById(ResUtil.getId(this, "web_top"));
	    MainLayout = (LinearLayout) findViewById(ResUtil.getId(this, "web_main"));
	    Alllayout = (LinearLayout) findViewById(ResUtil.getId(this, "all_web_layout"));
	    defaultshow = (ImageView) findViewById(ResUtil.getId(this, "web_default_show"));
	    closeBtn = (Button) findViewById(ResUtil.getId(this, "close_web_btn"));
	    rushBtn = (Button) findViewById(ResUtil.getId(this, "rush_web_btn"));
	    backwardBtn = (Button) findViewById(ResUtil.getId(this, "backward_web_btn"));
	    forwardBtn = (Button) findViewById(ResUtil.getId(this, "forward_web_btn"));
	    
	    closeBtn.setOnClickListener(this);
	    rushBtn.setOnClickListener(this);
	    backwardBtn.setOnClickListener(this);
	    forwardBtn.setOnClickListener(this);
	    
	    webView = (WebView) findViewById(ResUtil.getId(this, "web_show_view"));
	    Intent intent = getIntent();
	    // Both extras may be null if the activity was not launched via start. A null source is
	    // treated as "no query" in initView.
	    this.url = intent.getStringExtra(URL);
	    this.requestSource = intent.getStringExtra(RequestString);
	    initView();
	    uhandle = new Handler();
	    // Created after initView, so the WebView callbacks must not reach uhandle before onCreate
	    // returns. Page events arrive later on the main thread, so uhandle is set by then.
	    clisign = (ClipboardManager) OpenWebView.staticCon.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	/**
	 * Blocking GET with a 5-second connect timeout. Returns the decoded bitmap on HTTP 200,
	 * otherwise null. It performs network I/O, so it must not be called on the main thread.
	 */
	public Bitmap getBitmap(String path) throws IOException {
		URL url = new URL(path);  
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
        conn.setConnectTimeout(5000);  
        conn.setRequestMethod("GET");  
        if(conn.getResponseCode() == 200){  
        	InputStream inputStream = conn.getInputStream();
        	Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;  
        }  
        return null;  
    } 

	public void initView() {
		
		// The cache mode set here is replaced by LOAD_DEFAULT further down, before any page is
		// loaded, so LOAD_DEFAULT is what applies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDatabaseEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDownloadListener(new QCDownloadListener());
		
		// 8 MB limit (1024*1024*8) for the application cache, stored in the app-private
		// "obvifen_cache" directory.
		webView.getSettings().setAppCacheMaxSize(1024*1024*8);
		String appCacheDir = this.getApplicationContext().getDir("obvifen_cache", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setAppCachePath(appCacheDir);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		
		//增加拼接的来源参数
		String finalUrl = url;
		if (requestSource != null && !requestSource.equals(""))
			finalUrl+="?"+requestSource;
		webView.loadUrl(finalUrl);
		
		// The page load was already issued above, but the clients are attached in the same
		// main-thread call, before any page callback can be delivered.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String allurl = url;
				// Any link whose URL contains itunes.apple.com is swallowed and loading stops.
				// Other URLs get the default handling.
				if (allurl.indexOf("itunes.apple.com") != -1) {
					view.stopLoading();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) { 
				// Each new page locks the buttons again until it finishes. Only the first page
				// start schedules the five-second fallback unlock.
				canDestroy = false;
				String allurl = url;
				if (allurl.indexOf("itunes.apple.com") == -1) {
					super.onPageStarted(view, url, favicon);
					if (firenter) {
						firenter = false;
						Thread uthread = new Thread() {
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								uhandle.post(hidedialogR);
							}
						};
						uthread.start();
					}
				}
			}
			@Override
		    public void onPageFinished(WebView view, String url)  { 
		        super.onPageFinished(view, url); 		        
		        // Unlocks the buttons and hides the placeholder image shown while loading.
		        canDestroy = true;
		        defaultshow.setVisibility(View.GONE);
		        // Each loadUrl with a javascript: URL defines a global page function that forwards
		        // its arguments to a method on the page-side object Cfloatwindow. These are
		        // re-injected after every finished page, because a new page loses them.
		        webView.loadUrl("javascript:function closeFloat(){"
		        				+"Cfloatwindow.finish();"
		        				+"}");
		        webView.loadUrl("javascript:function changeUser(){"
	        				+"Cfloatwindow.changeuser();"
	        				+"}");
		        webView.loadUrl("javascript:function contactQQ(qqnumber){"
		        			   +"Cfloatwindow.openmqq(qqnumber);"
		        			   +"}");
		        webView.loadUrl("javascript:function contactmobile(number){"
		        			   +"Cfloatwindow.contactmobile(number);"
		        			   +"}");
		        webView.loadUrl("javascript:function HiddenFloatWin(){"
		        			   +"Cfloatwindow.hiddenfloatwindow();"
		        			   +"}");
		        webView.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){"
				        		+"Cfloatwindow.downloadfile(downurl,filetype);"
				        		+"}");
		        webView.loadUrl("javascript:function ResetUserPaasword(username,password){"
		        				+"Cfloatwindow.resetpassword(username,password);"
		        				+"}");
		        webView.loadUrl("javascript:function FloatBindMobile(username){"
		        				+"Cfloatwindow.BindMobile(username);"
		        				+"}");
		        webView.loadUrl("javascript:function openBrowserWithUrl(url){"
		        				+"Cfloatwindow.openBrowser(url);"
		        				+"}");
		        webView.loadUrl("javascript:function copyPackageNumber(number){"
		        				+"Cfloatwindow.copyPackageNumber(number);"
		        				+"}");
		        webView.loadUrl("javascript:function spaceRedPoint(signs){"
		        				+"Cfloatwindow.spaceRedPoint(signs);"
		        				+"}");
		        webView.loadUrl("javascript:function switchRedPoint(signs){"
		        				+"Cfloatwindow.switchRedPoint(signs);"
		        				+"}");
		    } 
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			// These overloads carry no @Override because their signatures are not in the public
			// WebChromeClient API. All three share mUploadMessage with onActivityResult.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.i("UPFILE","in openFile Uri Callback");
				// Any earlier pending callback is answered with null first, so the page is not
				// left waiting when a second chooser opens.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				OpenWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				Log.i("UPFILE","in openFile Uri Callback has accept Type"+acceptType);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType)?"*/*":acceptType);
				OpenWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			// The capture hint is only logged and does not change the chooser intent.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.i("UPFILE","in openFile Uri Callback has accept Type"+acceptType +"has capture"+capture);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType)?"*/*":acceptType);
				OpenWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}
			
		});

	}
	
	@Override
	public void onBackPressed() {
		// Back does nothing while the page is locked, unless the network is down, so the user is
		// never stuck on a page that cannot load.
		if (!NetworkImpl.isNetworkConnected(OpenWebView.staticCon) || canDestroy) {
			webView.destroy();
			finish();
		}
	}
	
	/**
	 * The params map becomes the query string via getMaptoUrlR. NEW_TASK lets a non-Activity
	 * context start this screen. If launching throws, the exception message is shown as a toast.
	 */
	public static void start(Context context,String url,Map<String, String> params) {
		String reusetString = getMaptoUrlR(params);
		Intent intent = new Intent();
		// Stored before the launch, because onCreate of the new activity reads it.
		staticCon = context;
		intent.putExtra(URL, url);
		intent.putExtra(RequestString, reusetString);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, OpenWebView.class);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Joins entries as key=value with "&" in the map's iteration order, without URL-encoding. For
	 * example, {a=1, b=2} gives "a=1&b=2". A null map, or one with only null entries, gives "".
	 */
	private static String getMaptoUrlR(Map<String, String> params){
		String finalString = "";
		try {
			if (params != null) {
				StringBuffer buffer = new StringBuffer();
				for (Iterator<?> iter = params.entrySet().iterator(); iter.hasNext();) {
					Map.Entry<?, ?> element = (Map.Entry<?, ?>) iter.next();
					// Entries with a null key or value are skipped and logged instead of being
					// appended.
					if(element.getValue() !=null && element.getKey() !=null ){
						buffer.append(element.getKey().toString());
						buffer.append("=");
						buffer.append(element.getValue().toString());
						buffer.append("&");
					}else{
						Logger.e("tag", "elenment is null");
					}
					
				}
				// Drops the trailing "&" left by the last appended pair. For example, "a=1&b=2&"
				// becomes "a=1&b=2".
				if (buffer.length() > 0) {
					buffer = buffer.deleteCharAt(buffer.length() - 1);
				}
				
				if (buffer != null) {
					finalString = buffer.toString();
				}
	        }
		}catch (Exception ex) {
        	ex.printStackTrace();
        }
		return finalString;
	}

	/**
	 * The single pending upload callback. It is set by openFileChooser and cleared after each
	 * answer in onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;  
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)  {  
	    super.onActivityResult(requestCode, resultCode, intent);  
	    if(requestCode==FILECHOOSER_RESULTCODE)  
	    {  
	    	// A result with no pending callback is ignored.
	    	if (null == mUploadMessage||mUploadMessage == null)  {
				return;
			}
	    	// A cancelled chooser or missing data counts as "no file" and is answered with null.
	    	Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			if(result == null)  
			{  
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}  
			else  
			{
				Log.i("UPFILE", "onActivityResult"+result.toString());
				String fileAbsoluteTmpPath =  FileUtils.getPath(this, result);
				if (TextUtils.isEmpty(fileAbsoluteTmpPath)) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}else{
					Uri uri = Uri.fromFile(new File(fileAbsoluteTmpPath));
					Log.i("UPFILE", "onActivityResult after parser uri:"+uri.toString());
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
				}				
			}  
	    }  
	} 
	
	
	/**
	 * Hands every WebView download to the system DownloadManager, over Wi-Fi or mobile data, with
	 * a completion notification.
	 */
	private class QCDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,  
                String contentDisposition, String mimetype,  
                long contentLength) {  
			 DownloadManager.Request request = new DownloadManager.Request(  
			                Uri.parse(url));  
			 request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  
			 request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  
			 String fileName = url.substring(url.lastIndexOf("/") + 1);  
			 request.setDestinationInExternalPublicDir("/download/", fileName);  
			 request.setVisibleInDownloadsUi(true);
			 request.setTitle("游戏下载中");  
			 DownloadManager downloadManager = (DownloadManager) OpenWebView.staticCon.getSystemService(Context.DOWNLOAD_SERVICE);  
			 downloadManager.enqueue(request);  
			 url.endsWith(".apk");
			 Toast.makeText(OpenWebView.staticCon, "已加入下载，请注意查看", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Taps are ignored while the page is locked. The view id is compared against resource ids
		// resolved by name at click time.
		if (canDestroy) {
			if (vid == ResUtil.getId(getBaseContext(), "close_web_btn")) {
				webView.destroy();
				finish();
			} else if (vid == ResUtil.getId(getBaseContext(), "rush_web_btn"))
				webView.reload();
			else if (vid == ResUtil.getId(getBaseContext(), "backward_web_btn"))
				webView.goBack();
			else if (vid == ResUtil.getId(getBaseContext(), "forward_web_btn"))
				webView.goForward();
		}
	}
	
	@Override  
    public void onDestroy() {  
        super.onDestroy();  
    }  
  
    @Override  
    public void finish() {  
        super.finish();
    }  
}

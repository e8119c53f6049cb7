/*
 * Drives an embedded browser view: it configures the WebView, writes login cookies, loads pages
 * and routes page events. The constructor registers the controller as the view's presenter, and
 * init then applies settings and installs the chrome client, which creates the JS bridge that
 * resume and getJsBridge rely on. loadUrl2 shows the view, writes session cookies for matching
 * hosts, loads the URL and arms a one-shot history clear that PageViewClient performs on the next
 * history update. File picking takes two steps: JsChromeClient stores the page's pending callback
 * and starts a chooser, and handleActivityResult later answers that callback with the selected
 * Uris or null.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.verification.VerificationManager;
import com.tencent.ysdk.framework.web.browser.BrowserContract.BrowserListener;
import com.tencent.ysdk.framework.web.browser.BrowserContract.BrowserView;
import com.tencent.ysdk.framework.web.browser.BrowserManager.BrowserCallback;
import com.tencent.ysdk.framework.web.jsbridge.BaseJsBridgeProxy;
import com.tencent.ysdk.framework.web.jsbridge.YYBJsBridgeProxy;
import com.tencent.ysdk.framework.web.router.UrlRouter;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class WebBrowserController
  implements BrowserListener
{
  /**
   * Notified with onClose when destroy runs; when it is null, destroy skips it.
   */
  private BrowserCallback listener;
  /**
   * Set by loadUrl2 and consumed by PageViewClient.doUpdateVisitedHistory, which clears the
   * WebView history once and resets the flag, so pages visited before the load drop out of back
   * navigation.
   */
  private boolean clearHistoryPending;
  private final BrowserView container;
	private Context context;
	private YYBJsBridgeProxy jsBridge;
	/**
	 * Pending single-Uri upload callback from openFileChooser; set by openFileChooser2, then
	 * answered and cleared by handleActivityResult.
	 */
	protected ValueCallback fileCallback;
	/**
	 * Pending Uri-array callback from onShowFileChooser; handleActivityResult answers it only when
	 * fileCallback is null, because it checks fileCallback first.
	 */
	protected ValueCallback filePathCallback;
  
  public WebBrowserController(BrowserView container)
  {
    this.container = container;
    this.context = container.getContext();
    // Registering as presenter lets the view reach this controller's BrowserListener methods, such
    // as init and destroy.
    container.setPresenter(this);
  }
  
  /**
   * Builds a cookie string, and a domain forces the path to the root. For example, ("pf", "1",
   * "d") gives "pf=1; path=/; domain=d", while a null domain gives just "pf=1".
   */
  private static String buildCookie(String paramString1, String paramString2, String paramString3)
  {
    String str2 = paramString1 + "=" + paramString2;
    if (paramString3 != null)
    {
      str2 = str2 + "; path=/";
      str2 = str2 + "; domain=" + paramString3;
    }
    return str2;
  }
  
  /**
   * Writes the logged-in user's identity cookies for the URL before it loads. It returns without
   * writing cookies when the URL is empty, has no host, or has a host outside the hard-coded
   * domain suffix; in the last two cases the cookie manager has already been set to accept
   * cookies.
   */
  private void syncCookies(Context paramContext, String paramString)
  {
    if (StringUtil.isEmpty(paramString))
    {
      return;
    }
    // createInstance has to come before the CookieSyncManager.getInstance().sync() call at the
    // end.
    CookieSyncManager.createInstance(paramContext);
    CookieManager localCookieManager = CookieManager.getInstance();
    localCookieManager.setAcceptCookie(true);
    localCookieManager.setAcceptThirdPartyCookies(this.container.getWebView(), true);
    Uri localUri = Uri.parse(paramString);
    if (localUri.getHost() == null) {
      return;
    }
    // The host is lower-cased before the suffix match, so any letter case of a subdomain passes,
    // but the bare domain without a leading dot does not.
    if (!localUri.getHost().toLowerCase().endsWith(".qq.com"))
    {
      Logger2.info("host is not qq.com");
      return;
    }
    String str1 = paramContext.getPackageName();
    UserLoginRet localUserLoginRet = UserApi.getInstance().getLoginRecord();
    String str2;
    String str3;
    // Platforms 1 and 2 each select their own login type and app id; any other value falls back to
    // the same pair as platform 1.
    if (1 == localUserLoginRet.platform)
    {
      str2 = "MOBILEQ";
      str3 = PlatformContext.getInstance().getMobileQqAppId();
    }
    else if (2 == localUserLoginRet.platform)
    {
      str2 = "WX";
      str3 = PlatformContext.getInstance().getWxAppId();
    }
    else
    {
      str2 = "MOBILEQ";
      str3 = PlatformContext.getInstance().getMobileQqAppId();
    }
    // Each cookie is scoped to the shared parent domain with path /, so pages on any matching
    // subdomain receive it; sync then flushes the cookies before loadUrl2 loads the page.
    localCookieManager.setCookie(paramString, buildCookie("pf", String.valueOf(localUserLoginRet.platform), ".qq.com"));
    localCookieManager.setCookie(paramString, buildCookie("logintype", str2, ".qq.com"));
    localCookieManager.setCookie(paramString, buildCookie("openid", localUserLoginRet.open_id, ".qq.com"));
    localCookieManager.setCookie(paramString, buildCookie("access_token", localUserLoginRet.getAccessToken(), ".qq.com"));
    localCookieManager.setCookie(paramString, buildCookie("pkg_name", str1, ".qq.com"));
    localCookieManager.setCookie(paramString, buildCookie("appid", str3, ".qq.com"));
    CookieSyncManager.getInstance().sync();
  }
  
  private void markClearHistory()
  {
    this.clearHistoryPending = true;
  }
  
  @Override
  public void init()
  {
    // resume needs init to have run first, because setupChromeClient is what creates jsBridge.
    configureSettings();
    setupChromeClient();
  }

  /**
   * Completes a chooser request started by openFileChooser2, whose result goes to the
   * PlatformContext activity, so that activity must pass its result here. Only the chooser's
   * request code is handled, and other codes fall through untouched. Whichever callback is
   * answered is then cleared.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data)
  {
  	Logger2.info(BrowserManager.TAG, "onActivityResult");
  	try
  	{
  		// Must match the request code passed to startActivityForResult in openFileChooser2.
  		int REQUEST_FILE_CHOOSE = 51426;
  		if (requestCode != REQUEST_FILE_CHOOSE)
  		{
  		}
  		else if (resultCode == Activity.RESULT_OK)
  		{
  			if (data != null)    
  			{
	  			if (fileCallback != null)
	  			{
		  			fileCallback.onReceiveValue(data.getData());
		        fileCallback = null;
	  			}
	        else if (filePathCallback != null)
	        {
	        	Uri[] uris = null;
	        	try
	        	{
	        		// A single pick arrives as the data string, and multiple picks arrive as clip
	        		// data, which is read only on API 16 and up. If neither is present, uris stays
	        		// null and the page receives null. An exception while reading is caught, and
	        		// whatever uris holds at that point is delivered.
	        		if (data.getDataString() != null)
	        		{
	        			uris = new Uri[] { Uri.parse(data.getDataString()) };
	        		}
	        		else
	        		{
	        			if (Build.VERSION.SDK_INT >= 16)
	        			{
			              if (data.getClipData() != null)
			              {
			                // handle multiple-selected files manually
			                final int numSelectedFiles = data.getClipData().getItemCount();
			                uris = new Uri[numSelectedFiles];

			                for (int i = 0; i < numSelectedFiles; i++)
			                {
			                  uris[i] = data.getClipData().getItemAt(i).getUri();
			                }
			              }
	        			}
	        		}
	        	}
	        	catch (Exception e)
	        	{
	        		
	        	}
	          filePathCallback.onReceiveValue(uris);
	          filePathCallback = null;
	        }
  			}
  		}
  		else
  		{
  			// A cancelled or otherwise non-OK result answers the pending callback with null, so
  			// the page is not left waiting.
  			if (fileCallback != null)
  			{
	  			fileCallback.onReceiveValue(null);
	        fileCallback = null;
  			}
        else if (filePathCallback != null)
        {
          filePathCallback.onReceiveValue(null);
          filePathCallback = null;
        }
  		}
  	}
  	catch (Exception e)
  	{
  		e.printStackTrace();
  	}
	}

  public void setListener(BrowserCallback listener)
  {
    this.listener = listener;
  }
  
  public void loadUrl2(final String url)
  {
    this.container.show();
    String tempUrl = "";
    tempUrl = url;
    if (!(tempUrl.startsWith("http")))
    {
    	Logger2.info("bad url:" + tempUrl);
    	tempUrl = "http://" + tempUrl;
    	Logger2.info("good url:" + tempUrl);
    }
    syncCookies(this.container.getWebView().getContext(), tempUrl);
    if (PlatformContext.getInstance().isDebugEnabled()) {
      Logger2.info(tempUrl);
    }
    this.container.getWebView().loadUrl(tempUrl);
    markClearHistory();
  }
  
  @Override
  public void destroy()
  {
    try
    {
      // An exception from the listener is caught so that BrowserManager.onBrowserDestroyed still
      // runs.
      if (this.listener != null) {
        this.listener.onClose();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    BrowserManager.onBrowserDestroyed();
  }
  
  private class DownloadHandler
    implements DownloadListener
  {
    private DownloadHandler() {}
    
    /**
     * The WebView does not download anything itself: the URL goes out in an ACTION_VIEW intent
     * started from the WebView's context.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      intent.setFlags(268435456);
      WebBrowserController.this.container.getWebView().getContext().startActivity(intent);
    }
  }

  /**
   * Applies WebView settings, installs the page and download clients and sets the user agent; init
   * calls it.
   */
  public void configureSettings()
  {
    WebSettings settings = this.container.getWebView().getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setAllowFileAccess(false);
    settings.setDatabaseEnabled(true);
    settings.setDatabasePath(this.container.getWebView().getContext().getApplicationContext().getDir("database", 0).getPath());
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);
    // The cache limit is 8388608 bytes (8 × 1024 × 1024). The cache and database directories come
    // from the application context.
    settings.setAppCacheMaxSize(8388608L);
    settings.setAppCachePath(this.container.getWebView().getContext().getApplicationContext().getCacheDir().getAbsolutePath());
    settings.setAppCacheEnabled(true);
    
    this.container.getWebView().setWebViewClient(new PageViewClient());
    this.container.getWebView().setDownloadListener(new DownloadHandler());

    // Remote debugging is changed only above API 19. It is enabled only when the config switch is
    // on, which also turns on web debugging in VerificationManager; otherwise it is set off
    // explicitly.
    if (Build.VERSION.SDK_INT > 19)
    {
    	boolean isDebug = false;
    	
			isDebug = Config.isSwitchEnabled("YSDK_ICON_WEBVIEW_DEBUG", false);
			if (isDebug)
			{
		    this.container.getWebView().setWebContentsDebuggingEnabled(true);
		    VerificationManager.enableWebDebug();
			}
			else
			{
				this.container.getWebView().setWebContentsDebuggingEnabled(false);
			}
    }

    this.container.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    this.container.getWebView().getSettings().setAppCacheEnabled(true);
    this.container.getWebView().getSettings().setAllowFileAccess(false);
    // The suffix is joined directly after the existing agent, so agent "A" gives
    // "AYSDKVersion/<sdk>/GameIcon/<icon>/JVersion/1.1.0", and an empty agent leaves only the
    // suffix.
    String origUA = this.container.getWebView().getSettings().getUserAgentString();
    String append = "YSDKVersion/" + PlatformContext.getInstance().getVersion() + "/GameIcon/" + IconApi.getInstance().getIconVersion() + "/JVersion/1.1.0";
    if (!StringUtil.isEmpty(origUA)) {
    	append = origUA + append;
    }
    this.container.getWebView().getSettings().setUserAgentString(append);
  }
  
  /**
   * Handles page-side events: console messages can carry bridge commands, alerts are confirmed
   * without any UI, and file chooser requests go to openFileChooser2. Its jsBridge and context
   * fields shadow the outer ones, but setupChromeClient fills them from those same values.
   */
  final class JsChromeClient extends WebChromeClient {
  	public BaseJsBridgeProxy jsBridge = null;
  	public Context context;
  	
  	public JsChromeClient(BaseJsBridgeProxy jsBridge, Context context) {
      this.jsBridge = jsBridge;
      this.context = context;
    }
    
  	/**
  	 * A callback still pending from an earlier request is answered with null before it is
  	 * replaced. Each caller passes null for one of the two callbacks, so only one kind is pending
  	 * afterwards. The chooser starts on the PlatformContext activity with request code 51426,
  	 * which handleActivityResult matches.
  	 */
  	protected void openFileChooser2(ValueCallback uploadMsg, ValueCallback uploadFileMsgs, boolean capture)
  	{
  		try {
        Logger2.info(BrowserManager.TAG, "Open File for Select");
        
        if (fileCallback != null)
				{
  				fileCallback.onReceiveValue(null);
				}
				fileCallback = uploadMsg;
        if (filePathCallback != null)
        {
          filePathCallback.onReceiveValue(null);
        }
        filePathCallback = uploadFileMsgs;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent intent = Intent.createChooser(i, "");
        PlatformContext.getInstance().getActivity().startActivityForResult(intent, 51426);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
  	}

  	public boolean handleJsCommand(String url)
  	{
  		boolean result = false;
  		if ((StringUtil.isEmpty(url)) || (url.startsWith("http")) || (url.startsWith("https")))
  		{
      }
      else if (url.startsWith("jsb://"))
      {
      	if (jsBridge != null) {
      		jsBridge.invoke(url);
        }
      	result = true;
      }
  		else if ((url.equals("about:blank;")) || (url.equals("about:blank")))
  		{
  			if (Build.VERSION.SDK_INT >= 11)
  			{
  	  	}
  			else
  			{
          result = true;
  			}
      }
  		return result;
  	}
  	
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm)
    {
      if (null == cm)
      {
    	   return false;
      }
      handleJsCommand(cm.message());
      return super.onConsoleMessage(cm);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
    	// Confirming at once and returning true suppresses the alert dialog and lets the script
    	// continue.
    	result.confirm();
    	return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
      return super.onJsPrompt(view, url, message, defaultValue, result);
    }

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser2(uploadMsg, null, false);
		}

		@Override
		public boolean onShowFileChooser(WebView arg0, ValueCallback<Uri[]> arg1, FileChooserParams arg2) {
			openFileChooser2(null, arg1, false);
			// Returning true tells the WebView that arg1 will be answered later, either by
			// handleActivityResult or by a following chooser request.
			return true;
		}
  }
  
  public void setupChromeClient()
  {
  	// The bridge is created before the chrome client because the client receives it; resume and
  	// getJsBridge also read this field.
  	jsBridge = new YYBJsBridgeProxy(this.container.getWebView(), context);
    if (Build.VERSION.SDK_INT >= 11)
    {
    	this.container.getWebView().setWebChromeClient(new JsChromeClient(jsBridge, context));
    	// On API 11 and up these named interfaces are removed. Both branches install the same
    	// chrome client.
    	this.container.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
    	this.container.getWebView().removeJavascriptInterface("accessibility");
    	this.container.getWebView().removeJavascriptInterface("accessibilityTraversal");
    }
    else
    {
	   	this.container.getWebView().setWebChromeClient(new JsChromeClient(jsBridge, context));
		}
  }
  
  public void resume()
  {
  	// Requires init to have run, since jsBridge is created in setupChromeClient.
  	jsBridge.onResume();
  }
  
  public YYBJsBridgeProxy getJsBridge()
  {
  	return jsBridge;
  }
  
  private class PageViewClient extends WebViewClient
  {
    private PageViewClient() {}
    
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
      super.doUpdateVisitedHistory(view, url, isReload);
      // Only the first history update after loadUrl2 clears history. The flag is reset first, so
      // later navigations keep their entries.
      if (clearHistoryPending)
      {
        clearHistoryPending = false;
        container.getWebView().clearHistory();
      }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      // Shows the error page and passes the failing URL to the container, just as
      // shouldOverrideUrlLoading passes each URL.
      container.showErrorPage(true);
      container.handleUrl(view, failingUrl);
      super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
   	@Override
   	public boolean shouldOverrideUrlLoading(WebView view, String url)
   	{
   		container.handleUrl(view, url);
  		boolean result = false;
  		if ((StringUtil.isEmpty(url)) || (url.startsWith("http")) || (url.startsWith("https"))) //使用webView自身的预计加载处理
  		{
        result = false;
      }
      else if (url.startsWith("jsb://"))
      {
      	if (jsBridge != null) {
      		jsBridge.invoke(url);
        }
      	result = true;
      }
  		else if ((url.equals("about:blank;")) || (url.equals("about:blank")))
  		{
  			if (Build.VERSION.SDK_INT >= 11)
  			{
  	      result = false;
  	  	}
  			else
  			{
          result = true;
  			}
      }
  		else
  		{
  			UrlRouter.route(context, url);
  			result = true;
  		}
  		return result;
  	}
  }
}

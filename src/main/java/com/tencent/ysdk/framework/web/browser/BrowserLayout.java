/*
 * A RelativeLayout that shows an embedded WebView browser panel in its own window added through
 * the WindowManager. The constructor inflates the layout and turns the requested percentages into
 * pixel sizes. show() then adds or updates the window and sizes the content container for the
 * display mode. The back key, the close button or a tap outside the container all end in
 * destroyWebView. That teardown relies on setPresenter and show() having run first, because it
 * uses the presenter and the windowManager field they set.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.web.browser.BrowserContract.BrowserListener;
import com.tencent.ysdk.framework.web.browser.BrowserContract.BrowserView;
import com.tencent.ysdk.framework.web.browser.BrowserManager.DisplayMode;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.ui.res.ResourceUtil2;

import java.lang.reflect.Field;

public class BrowserLayout extends RelativeLayout
  implements View.OnClickListener, BrowserView
{
	private Button closeButton;
	private RelativeLayout contentContainer;
  private int contentHeight;
  private DisplayMode displayMode;
  private int panelHeight;
  private int panelWidth;
  private BrowserListener presenter;
  private int screenWidth;
  private WindowManager windowManager;
  private Context context;
  public WebView webView;
  private int statusBarHeight;
  private ErrorPageView errorPage;

  /**
   * width and height are percentages of the screen, with 0 meaning the orientation default.
   * initViews must run before setSize so the child views exist.
   */
  public BrowserLayout(Context context, int width, int height)
  {
    super(context);
    this.context = context;
    initViews();
    setSize(width, height);
  }

  /**
   * Reads the system status_bar_height dimension and reports 0 when the Activity window is
   * fullscreen. Any exception, such as the context not being an Activity, is logged and the value
   * read so far is returned.
   */
  private int getStatusBarHeight()
  {
    int statusBarHeight = 0;
    try
    {
    	Resources resources = getContext().getResources();
    	int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    	statusBarHeight = resources.getDimensionPixelSize(resourceId);
    	WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
    	if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
    	{
        statusBarHeight = 0;
      }
      Logger2.debug("Browser", "status_bar_height:" + statusBarHeight);
    }
    catch (Exception e)
    {
    	Logger2.error("Browser", e.toString());
    }
    return statusBarHeight;
  }

  private int getScreenWidth()
  {
    return getResources().getDisplayMetrics().widthPixels;
  }
  
  private int getScreenHeight()
  {
    return getResources().getDisplayMetrics().heightPixels;
  }

  private WindowManager getWindowManager()
  {
    if (windowManager == null) {
        windowManager = (WindowManager)PlatformContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
    }
    return windowManager;
  }

  @Override
  public WebView getWebView()
  {
    return webView;
  }

  /**
   * Example for a 1080x1920 portrait screen with a 72 px status bar: contentHeight is 1848, and
   * the defaults 90/70 give panelWidth 972 and panelHeight 1293. The defaults replace both values
   * if either one is zero.
   */
  public void setSize(int displayWidth, int displayHeight)
  {
    this.screenWidth = getScreenWidth();
    this.statusBarHeight = getStatusBarHeight();
    this.contentHeight = getScreenHeight() - this.statusBarHeight;

    if (displayWidth == 0 || displayHeight == 0)
    {
    	if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    	{
    		displayWidth = 90;
    		displayHeight = 70;
    	}
    	else
    	{
        displayWidth = 70;
        displayHeight = 85;
    	}
    }

    // Multiplying before dividing keeps integer precision, and the result is truncated toward
    // zero.
    this.panelWidth = (this.screenWidth * displayWidth / 100);
    this.panelHeight = (this.contentHeight * displayHeight / 100);
  }
  
  @Override
  public void handleUrl(WebView view, String url)
  {
  	this.errorPage.setCurrentUrl(view, url);
  }

  /**
   * The presenter is initialised as soon as it is attached.
   */
  public void setPresenter(BrowserListener presenter)
  {
    this.presenter = presenter;
    presenter.init();
  }
  
  public void setDisplayMode(DisplayMode mode)
  {
  	displayMode = mode;
  }
  
  @Override
  public void showErrorPage(boolean show)
  {
  	// INVISIBLE (4) keeps the WebView's layout space while the error page is shown. GONE (8)
  	// removes the error page entirely when it is hidden.
  	if (this.webView != null) {
  		this.webView.setVisibility(show ? 4 : 0);
    }
    if (this.errorPage != null) {
      this.errorPage.setVisibility(show ? 0 : 8);
    }
  }
  
  @Override
  public void show()
  {
  	this.windowManager = getWindowManager();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);

    // First let's config the layout size.
    if (DisplayMode.FLOAT_MENU == displayMode)
    {
    	params.width = this.panelWidth;
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      // Lets touches outside the side panel pass to the windows behind it, so the app stays
      // usable. The close button is hidden in this mode.
      params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      this.closeButton.setVisibility(View.GONE);
    }
    else
    {
    	// Full screen mode contains a close button
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;

      this.closeButton.setVisibility(View.VISIBLE);
    }

    params.format = PixelFormat.TRANSLUCENT;
    // A repeated show() on an attached layout updates the existing window instead of adding it a
    // second time.
    if (getParent() == null) {
      this.windowManager.addView(this, params);
    } else {
      this.windowManager.updateViewLayout(this, params);
    }
    
    // Second let's config the content container size.
    RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams)this.contentContainer.getLayoutParams();
    webViewLayoutParams.width = this.panelWidth;
    webViewLayoutParams.height = this.panelHeight;

    // A full-height panel sits below the status bar; otherwise it is centered vertically.
    if (this.panelHeight == this.contentHeight)
    {
      webViewLayoutParams.topMargin = this.statusBarHeight;
    }
    else
    {
      webViewLayoutParams.addRule(15);
    }
    this.contentContainer.setLayoutParams(webViewLayoutParams);

    // Focus is requested so that dispatchKeyEvent receives the back key.
    setVisibility(View.VISIBLE);
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
  }

  public void initViews()
  {
    LayoutInflater.from(this.context).inflate(ResourceUtil2.getLayoutId("com_tencent_ysdk_icon_sample"), this);
    this.contentContainer = ((RelativeLayout)findViewById(ResourceUtil2.getId("com_tencent_ysdk_icon_h5_container")));
    this.errorPage = ((ErrorPageView)findViewById(ResourceUtil2.getId("com_tencent_ysdk_icon_errorpage")));
    this.closeButton = ((Button)findViewById(ResourceUtil2.getId("com_tencent_ysdk_icon_h5_xx")));
    this.closeButton.setOnClickListener(this);
    setOnClickListener(this);
    this.contentContainer.setOnClickListener(this);
    this.webView = ((WebView)findViewById(ResourceUtil2.getId("com_tencent_ysdk_icon_webView")));
  }

  // Clears the static config callback of the platform BrowserFrame via reflection before the WebView is destroyed.
  public void destroyWebView()
  {
    // webView is set to null at the end of teardown, so a second call does nothing.
    if (null != this.webView)
    {
    	this.webView.stopLoading();
    	this.webView.clearHistory();
      // Below API 16 the static field is reached through WebView's mWebViewCore and then
      // mBrowserFrame. Missing fields are ignored and teardown continues.
      if (Build.VERSION.SDK_INT < 16)
      {
      	Field field0;
      	try
      	{
	        field0 = WebView.class.getDeclaredField("mWebViewCore");
	        Field field1 = field0.getType().getDeclaredField("mBrowserFrame");
	        Field field2 = field1.getType().getDeclaredField("sConfigCallback");
	        field2.setAccessible(true);
	        // The field is static, so the target object passed is null.
	        field2.set(null, null);
      	}
      	catch (NoSuchFieldException e)
      	{
      		field0 = null;
      	}
      	catch (IllegalAccessException e)
      	{
      		field0 = null;
      	}
      }
      else
      {
      	try
      	{
      		// Any lookup or access failure is swallowed, and teardown still proceeds.
      		Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");
      		Field sConfigCallback = browserFrameClass.getDeclaredField("sConfigCallback");
	        if (null != sConfigCallback)
	        {
	            sConfigCallback.setAccessible(true);
	            sConfigCallback.set(null, null);
	        }
	      }
	      catch (NoSuchFieldException e)
	      {
	      }
	      catch (ClassNotFoundException e)
	      {
	      }
	      catch (IllegalAccessException e)
	      {
	      }
      }
    	// The presenter is told first, then the window is removed, and only then is the WebView
    	// destroyed.
    	this.presenter.destroy();
    	this.windowManager.removeView(this);
    	this.webView.destroy();
    	this.webView = null;
    }
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
  	// Acts only on the down event of the back key. Back steps through the WebView history and
  	// closes the browser once there is nothing to go back to; other keys go to the default
  	// handling.
  	if ((event.getKeyCode() == 4) && (event.getAction() == 0))
  	{
  		if (this.webView.canGoBack()) {
  			this.webView.goBack();
      } else {
    	  this.destroyWebView();
      }
      return true;
  	}
    return super.dispatchKeyEvent(event);
  }
  
  @Override
  public void onClick(View view)
  {
    if (view == this.closeButton)
    {
    	// setAlpha needs API 11, so on older releases a close-button click only returns without
    	// closing. The alpha change dims the button just before teardown.
    	if (Build.VERSION.SDK_INT > 10)
    	{
    		this.closeButton.setAlpha(0.6F);
    		destroyWebView();
    	}
      return;
    }
    // The container has its own listener, so its clicks arrive here and are ignored. A click on
    // this layout outside the container closes the browser.
    if (view != this.contentContainer)
    {
    	this.destroyWebView();
    }
  }
}

/*
 * Shows a forum page in a WebView, with a progress bar that tracks page loads. The constructor
 * takes the WebView and progress bar out of an inflated layout and passes both to
 * setMainViewAsWebView. When the device is online it then loads the URL from SdkBaseInfo.
 * Attaching to the window shows the title bar with the forum title through IActivityManager.
 * Detaching hides the title bar, wipes WebView cache data and destroys the WebView, so it cannot
 * load again afterwards.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.SdkBaseInfo;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;

public class BBSView extends BaseView{
	
	Context mContext;
	LayoutInflater inflater;
	public LinearLayout v;
	public WebView webview;
	public ProgressBar progressBar;
	IActivityManager activityMgr;
	@Override
	public void onClick(View v) {
	}

	
	@Override
	protected void onDetachedFromWindow() {
		Logger.print_red("BBSView onDetachedFromWindow() called");
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE,"");
		webview.clearCache(true);
		// After clearing the cache, delete the WebView database files through the app context;
		// destroy comes last because the WebView must not be used after it.
		getContext().deleteDatabase("webview.db"); 
        getContext().deleteDatabase("webviewCache.db");
        webview.destroy();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onAttachedToWindow() {
		//显示标题栏
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_m_title_bbs")));
		super.onAttachedToWindow();
	}
	
	
	public BBSView(Context context,IActivityManager activityMgr) {
		super(context);
		this.mContext = context;
		this.activityMgr =activityMgr;
		this.inflater = LayoutInflater.from(getContext());
		this.v = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_bbs_view"),null);
			
		webview=(WebView) v.findViewById(ResUtil.getId(mContext, "obvifen_bbs_webview"));
		webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		progressBar=(ProgressBar) v.findViewById(ResUtil.getId(mContext, "obvifen_bbs_pbar"));
		// Detach the WebView and progress bar from the inflated layout, since Android throws when
		// a view that still has a parent is added elsewhere.
		v.removeAllViews();
		
		WebSettings ws = webview.getSettings();  
        ws.setJavaScriptEnabled(true);  

        webview.requestFocus();  
        // Loading each link in this same WebView and returning true keeps navigation inside the
        // view.
        webview.setWebViewClient(new WebViewClient(){  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) 

            {  
                view.loadUrl(url);  
                return true;  
            }   
        });  

        webview.setWebChromeClient(new WebChromeClient(){  

            @Override  
            public void onProgressChanged(WebView view, int progress) 
            
            {  
            	
            	// The bar becomes visible again on each update, so a later navigation shows it
            	// even after an earlier load hid it at 100.
            	progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);  
                
                if(progress==100)
                {
                	progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);  
            }  

        });  
        setMainViewAsWebView(progressBar, webview);
        String bbsUrl = SdkBaseInfo.getBbsUrl(mContext);
		
        // When offline, only a toast appears and nothing loads; when online but the URL is null or
        // empty, the WebView stays blank.
        if (!NetworkImpl.isNetworkConnected(getContext())) 
		{	
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(mContext, "obvifen_no_netwrok_connected")));
        }
        else if (bbsUrl!=null&&!"".equals(bbsUrl)) 
        {
        	webview.loadUrl(bbsUrl);
		}
	}

}

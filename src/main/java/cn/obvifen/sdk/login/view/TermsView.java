/*
 * Shows the user agreement in a WebView built in code and set as the main view, loading the
 * configured URL with caching off and JavaScript on. A waiting dialog is shown just before loading
 * and is closed when progress reaches 100, or by stopSyncTask. Leaving the window clears the
 * cache, deletes the WebView databases and destroys the WebView, so each visit needs a new
 * instance; RegisterView creates one per tap.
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

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.SdkBaseInfo;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;

public class TermsView extends BaseView {
	IActivityManager activityMgr;
	WebView webview;
	Context mContext;
	LayoutInflater inflater;
	LinearLayout lineshadow;

	public TermsView(Context context, IActivityManager activityMgr) {
		super(context);
		this.mContext = context;
		this.activityMgr = activityMgr;
		inflater = LayoutInflater.from(context);
		lineshadow = (LinearLayout) inflater.inflate(
				ResUtil.getLayoutId(mContext, "obvifen_line_and_shadow"), null);
		webview = new WebView(this.getContext());
		webview.setBackgroundColor(Color.parseColor("#fff2ebdc"));
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);
		// Loading the URL in this WebView and returning true keeps every followed link inside the
		// view rather than handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only full progress closes the dialog shown before loadUrl; lower values are
				// ignored.
				if (newProgress == 100) {
					TermsView.this.activityMgr.cancelWaitingDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		setMainViewAsWebView(webview);
		String userAgreementUrl = SdkBaseInfo.getUserAgreementUrl(mContext);
		
		// 判断网络可用
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
					getContext(),
					ResUtil.getStringId(mContext,
							"obvifen_no_netwrok_connected")));
			return;
		}else{
			if(userAgreementUrl != null && !"".equals(userAgreementUrl)){
				activityMgr.showWaitingDialog();
				webview.loadUrl(userAgreementUrl);
			}
			
		}
	}

	@Override
	protected void onAttachedToWindow() {

		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil
				.getStringFromRes(getContext(), ResUtil.getStringId(mContext,
						"obvifen_terms_title")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		Logger.print_red("BBSView onDetachedFromWindow() called");
		// The cache and databases are cleared before destroy, because the WebView cannot be used
		// after it is destroyed.
		webview.clearCache(true);
		this.getContext().deleteDatabase("webview.db");
		this.getContext().deleteDatabase("webviewCache.db");
		webview.destroy();
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void stopSyncTask(boolean stop) {
		// TermsView has no task of its own, so stopping only closes a waiting dialog that may
		// still be open while the page loads.
		activityMgr.cancelWaitingDialog();
	}

}

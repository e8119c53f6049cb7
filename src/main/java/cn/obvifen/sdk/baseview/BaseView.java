/*
 * Wraps one content view, held in mainView, in a LinearLayout that subclasses build on. Each
 * constructor picks a layout: an inflated resource, a given view, a header above a list, or a
 * sized resource centred vertically. The context-only constructor adds nothing, so a
 * setMainViewAsWebView overload must follow to install a WebView. Subclasses supply onClick, and
 * stopSyncTask is an empty hook they may override.
 */
package cn.obvifen.sdk.baseview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.tmgp.bztxzhs.utils.DimensionUtil;
import com.tencent.tmgp.bztxzhs.utils.Logger;

public abstract class BaseView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Set only by the two layout-id constructors; null otherwise.
	 */
	LayoutInflater inflater;
	/**
	 * The content child; stays null after the context-only constructor until a
	 * setMainViewAsWebView call.
	 */
	public View mainView;
	public String viewId;
	
	public BaseView(Context context) {
		super(context);
	}
	
	
	/**
	 * 列表及网页页面用到 ：：自己画一个进度条
	 * 将父布局的方向设置为垂直，并加入进度条和webview
	 * @param pbar
	 * @param webview
	 */
	public void setMainViewAsWebView(ProgressBar pbar,WebView webview){
		
		setOrientation(LinearLayout.VERTICAL);
		
		// Added first so the bar sits above the WebView, full width and 2 dp tall; each call adds
		// new children, so a second call stacks another bar and WebView.
		addView(pbar,new LayoutParams(
				LayoutParams.FILL_PARENT, DimensionUtil.dip2px(getContext(), 2)));
		
		mainView = webview;
		addView(mainView);

	}
	
	

	/**
	 * 网页页面用到
	 * 将父布局的方向设置为垂直，并加入webview
	 * @param webview
	 */
	public void setMainViewAsWebView(WebView webview){
		
		setOrientation(LinearLayout.VERTICAL);
		mainView = webview;
		addView(mainView);
	}
	
	
	/**
	 * 自制标题栏和页面用到 ：：共用同一个widget
	 * @param context
	 * @param header
	 * @param listview
	 */
	public BaseView(Context context,View header,View listview){
		super(context);
		
		setOrientation(LinearLayout.VERTICAL);
		
		// The header keeps its own height and comes first; the list below is given the remaining
		// space.
		addView(header,new LayoutParams(
                 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mainView = listview;
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
		addView(mainView,new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

	}
	
	/**
	 * No orientation is set, so LinearLayout's default horizontal orientation applies, with v as
	 * the one full-size child.
	 */
	public BaseView(Context context,View v){
		super(context);
		mainView = v;
		mainView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		addView(mainView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 默认的用法，使用指定的layout文件
	 * @param context
	 * @param LayoutId
	 */
	public BaseView(Context context, int LayoutId) {
		super(context);
		inflater = LayoutInflater.from(context);
		// Inflating with a null parent drops the root's layout_ attributes, which is why
		// match-parent params are set next.
		mainView = inflater.inflate(LayoutId, null);
		mainView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mainView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	

	public BaseView(Context context, int LayoutId,int width_in_px,int height_in_px,int view_page) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(LayoutId, null);
		mainView.setLayoutParams(new LayoutParams(width_in_px, height_in_px));
		
        // UNSPECIFIED specs let the view report its natural size, whatever width_in_px and
        // height_in_px ask for.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mainView.measure(w, h);
        int vheight = mainView.getMeasuredHeight();
        int width = mainView.getMeasuredWidth();
        
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int scrHeight = dm.heightPixels;
        
        Logger.e("real view data", width_in_px+"   .....   "+height_in_px);
        Logger.e("measure data", width+"   :   "+vheight);
        // 视图比屏幕矮时，通过顶部内边距使其垂直居中
        if (scrHeight > vheight) {
			// view_page 0 centres by measured height, 1 by requested height; e.g. screen 1920 and
			// measured 800 give top padding (1920-800)/2 = 560. Other values, or a view no shorter
			// than the screen, get no padding.
			if(view_page == 0){
				setPadding(0, (scrHeight-vheight)/2, 0, 0);
			}else if(view_page == 1){
				setPadding(0, (scrHeight-height_in_px)/2, 0, 0);
			}
		}
        Logger.print_red("loginView - width="+width+",height="+vheight);
		
		addView(mainView);
	}

    public void stopSyncTask(boolean newProgress) {

    }
}

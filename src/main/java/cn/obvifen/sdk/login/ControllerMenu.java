/*
 * Builds a floating menu as a horizontally scrollable strip of four items (account, bind, bbs and
 * services) and attaches it to a WindowManager as an overlay. init inflates the layout and swaps
 * in the non-logo icons when DevBase.DevEnv.LOGO is 0. It then calls doMeasure, which hides the
 * bind and bbs items based on account and settings state and stores the measured size in height
 * and width. addToWindow must come before setWMParams and removeFromWindow, because both act on
 * the view already added to wm. Clicking an item opens ManagementCenterActivity with an extra that
 * selects its page.
 */
package cn.obvifen.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.entity.Session;

import com.tencent.tmgp.bztxzhs.utils.DimensionUtil;
import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;

/**
 * 悬浮菜单视图
 */
public class ControllerMenu extends HorizontalScrollView implements View.OnClickListener
{

	TextView acctTxt, servicesTxt, bindTxt, bbsTxt;
	ImageView acctImg, bindImg, servicesImg, bbsImg, acctImgNonlogo, bindImgNonlogo, servicesImgNonlogo, bbsImgNonlogo;
	LinearLayout acctImgNonlogoLL, servicesImgNonlogoLL;
	/**
	 * 绑定和论坛按钮按条件显示
	 * */
	LinearLayout acctView, servicesView, bindView, bbsView;
	public LinearLayout mainView;
	/**
	 * The measured size of mainView in pixels with no constraints, refreshed on each doMeasure
	 * call.
	 */
	public int height;
	public int width;
	/**
	 * The fixed height given to mainView in init, converted to pixels with DimensionUtil.dip2px.
	 */
	public static int ControllerMenuHeightInDip = 40; //单位dip
	/**
	 * Filled in by addToWindow and replaced by setWMParams, so getWMParams returns whichever
	 * object was applied last.
	 */
	private WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	WindowManager wm;
	Context mContext;

	public ControllerMenu(Context context, WindowManager wm)
	{
		super(context);
		mContext = context;
		this.wm = wm;

		init();
	}

	public ControllerMenu(Context context, WindowManager wm, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		this.wm = wm;

		init();
	}

	private void init()
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mainView = (LinearLayout) inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_dragon_menu"), null);
		acctView = (LinearLayout) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account"));
		acctView.setOnClickListener(this);
		acctImg = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account_img"));
		acctTxt = (TextView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account_text"));
		acctImgNonlogo = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account_img_nonlogo"));
		acctImgNonlogoLL = (LinearLayout) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_account_img_nonlogo_ll"));

		bindView = (LinearLayout) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bind"));
		bindView.setOnClickListener(this);
		bindImg = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bind_img"));
		bindTxt = (TextView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bind_text"));
		bindImgNonlogo = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bind_img_nonlogo"));

		bbsView = (LinearLayout) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bbs"));
		bbsView.setOnClickListener(this);
		bbsImg = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bbs_img"));
		bbsTxt = (TextView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bbs_text"));
		bbsImgNonlogo = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_bbs_img_nonlogo"));

		servicesView = (LinearLayout) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services"));
		servicesView.setOnClickListener(this);
		servicesImg = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services_img"));
		servicesTxt = (TextView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services_text"));
		servicesImgNonlogo = (ImageView) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services_img_nonlogo"));
		servicesImgNonlogoLL = (LinearLayout) mainView.findViewById(ResUtil.getId(mContext, "obvifen_dragon_item_services_img_nonlogo_ll"));

		// LOGO 0 hides each item's normal image and label and shows its non-logo image instead.
		// For any other value, the layout's default visibility is kept.
		if (DevBase.DevEnv.LOGO == 0)
		{
			acctImg.setVisibility(View.GONE);
			acctTxt.setVisibility(View.GONE);
			acctImgNonlogoLL.setVisibility(View.VISIBLE);
			acctImgNonlogo.setVisibility(View.VISIBLE);
			
			bindImg.setVisibility(View.GONE);
			bindTxt.setVisibility(View.GONE);
			bindImgNonlogo.setVisibility(View.VISIBLE);
			
			bbsImg.setVisibility(View.GONE);
			bbsTxt.setVisibility(View.GONE);
			bbsImgNonlogo.setVisibility(View.VISIBLE);
			
			servicesImg.setVisibility(View.GONE);
			servicesTxt.setVisibility(View.GONE);
			servicesImgNonlogoLL.setVisibility(View.VISIBLE);
			servicesImgNonlogo.setVisibility(View.VISIBLE);
			
		}
		
		addView(mainView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtil.dip2px(getContext(), ControllerMenuHeightInDip)));

		// Runs once at construction. Because doMeasure is public, it can be called again to
		// refresh bind and bbs visibility and the stored size after account data changes.
		doMeasure();

	}

	public void doMeasure()
	{
		Logger.print_red("doMeasure() is done");
		//第三方账号或已绑定手机时去掉绑定按钮
		if (SdkBaseInfo.isThirdPartyAccount)
		{
			bindView.setVisibility(View.GONE);
		}
		else
		{
			// The bind item shows only when the stored phone number is null or blank after
			// trimming; for example, "  " counts as unbound.
			if (Session.getMobilePhone(mContext) != null && !"".equals(Session.getMobilePhone(mContext).trim()))
			{
				//已绑定
				bindView.setVisibility(View.GONE);
			}
			else
			{
				//未绑定
				bindView.setVisibility(View.VISIBLE);
			}
		}

		// An empty or all-blank URL hides the bbs item.
		String bbsUrl = SdkBaseInfo.getBbsUrl(mContext).trim();
		//没有论坛地址就去掉这个按钮
		if (bbsUrl != null && !"".equals(bbsUrl))
		{
			bbsView.setVisibility(View.VISIBLE);
		}
		else
		{
			bbsView.setVisibility(View.GONE);
		}

		// UNSPECIFIED lets mainView report its natural size regardless of screen width, which can
		// exceed the visible width and is why the strip scrolls.
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		mainView.measure(widthSpec, heightSpec);
		height = mainView.getMeasuredHeight();
		width = mainView.getMeasuredWidth();

		setHorizontalScrollBarEnabled(true);

		
		Logger.print_red("Dragon Menu height = " + height);
		Logger.print_red("Dragon Menu width = " + width);
	}

	/**
	 * With LEFT|TOP gravity, startX and startY are the overlay's pixel offsets from the top-left
	 * of the screen.
	 */
	public void addToWindow(int startX, int startY)
	{

		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;

		params.type = 2002;//2002是WindowManager.LayoutParams.TYPE_PHONE
		// NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
		// touches outside the menu through to other windows.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.format = 1;

		params.x = startX;
		params.y = startY;

		wm.addView(this, params);
	}

	public void removeFromWindow()
	{
		wm.removeView(this);
	}

	public WindowManager.LayoutParams getWMParams()
	{
		return params;
	}

	/**
	 * Replaces the stored params and applies them at once, so the view must already be attached
	 * through addToWindow.
	 */
	public void setWMParams(WindowManager.LayoutParams params)
	{
		this.params = params;
		wm.updateViewLayout(this, params);
	}

	@Override
	public void onClick(View v)
	{
		// NEW_TASK is set because getContext() may not be an Activity.
		Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A view id other than the four items starts the activity without a mc_view_id extra.
		int id = v.getId();
		//根据点击的按钮决定管理中心显示哪个界面
		if (id == ResUtil.getId(mContext, "obvifen_dragon_item_bind"))
		{
			intent.putExtra("mc_view_id", 4);
		}
		else if (id == ResUtil.getId(mContext, "obvifen_dragon_item_services"))
		{
			intent.putExtra("mc_view_id", 2);
		}
		else if (id == ResUtil.getId(mContext, "obvifen_dragon_item_account"))
		{
			intent.putExtra("mc_view_id", 1);
		}
		else if (id == ResUtil.getId(mContext, "obvifen_dragon_item_bbs"))
		{
			intent.putExtra("mc_view_id", 5);
		}
		getContext().startActivity(intent);
	}

}

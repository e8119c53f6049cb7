/*
 * Shows a message-box tip as a layout with an icon, title, message text and one button, filled
 * from a MsgBoxMessage and removed through the platform context's window manager. The constructor
 * inflates the layout, looks up the child views and wires the button, so bindMessage can then copy
 * message fields into them. Binding may start a background image task and schedule an automatic
 * dismiss. A button press opens the bound URL and reports a click, or just dismisses when no URL
 * was bound.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.web.router.UrlRouter;
import com.tencent.ysdk.libware.ui.res.ResourceUtil2;
import com.tencent.ysdk.libware.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class TipsView extends RelativeLayout implements View.OnClickListener
{
	private final String layoutName = "com_tencent_ysdk_msgbox_tips_view";
	private final String iconName = "ysdk_msg_box_tips_icon";
	private final String titleName = "ysdk_msg_box_tips_title";
	private final String msgName = "ysdk_msg_box_tips_msg";
	private final String buttonName = "ysdk_msg_box_tips_button";
	ImageView iconView;
	private TextView titleView;
	private TextView msgView;
	private Button button;
	private String url;
	String imageUrl;
	private String pushId;

	public TipsView(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(
				ResourceUtil2.getLayoutId("com_tencent_ysdk_msgbox_tips_view"), this);
		initViews();
		bindListeners();
		// Reference to the hotfix marker class
		Class<Fix> hotfixClass = Fix.class;
	}

	private void bindListeners()
	{
		button.setOnClickListener(this);
	}

	private void initViews()
	{
		iconView = ((ImageView) findViewById(ResourceUtil2.getResId("ysdk_msg_box_tips_icon")));
		titleView = ((TextView) findViewById(ResourceUtil2.getResId("ysdk_msg_box_tips_title")));
		msgView = ((TextView) findViewById(ResourceUtil2.getResId("ysdk_msg_box_tips_msg")));
		button = ((Button) findViewById(ResourceUtil2.getResId("ysdk_msg_box_tips_button")));
	}

	/**
	 * Returns false without touching the window manager while the view has no parent.
	 */
	final boolean dismiss()
	{
		if (getParent() != null)
		{
			((WindowManager) PlatformContext.getInstance().getContext().getSystemService("window")).removeView(this);
			return true;
		}
		return false;
	}

	public void reportClick(int clickType)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("click_type", String.valueOf(clickType));
		// String.valueOf turns an unset pushId into the text "null" instead of failing.
		param.put("pushId", String.valueOf(pushId));
		StatsReporter.report("YSDK_MsgBox_TIP_CLICK", 0, "tips click", param);
	}

	public void bindMessage(MsgBoxMessage msg)
	{
		// Only non-empty fields replace text, so empty ones keep what the inflated layout shows.
		if (!StringUtil.isEmpty(msg.getTitle())) {
			titleView.setText(msg.getTitle());
		}
		if (!StringUtil.isEmpty(msg.getContent())) {
			msgView.setText(msg.getContent());
		}
		if (!StringUtil.isEmpty(msg.getButtonText())) {
			button.setText(msg.getButtonText());
		}
		if (!StringUtil.isEmpty(msg.getUrl())) {
			url = msg.getUrl();
		}
		if (!StringUtil.isEmpty(msg.getImageUrl()))
		{
			imageUrl = msg.getImageUrl();
			new Thread(new TipsImageTask(this)).start();
		}
		if (msg.getDelay() > 0) {
			// The delay counts seconds: 5 posts the dismiss task on this view after 5000 ms.
			postDelayed(new TipsDismissTask(this), msg.getDelay() * 1000);
		}
		pushId = msg.getPushId();
	}

	@Override
	public void onClick(View v)
	{
		// With a URL the button opens it, dismisses and reports click type 2; without one it only
		// dismisses and reports nothing.
		if (v == button)
		{
			if (!StringUtil.isEmpty(url))
			{
				UrlRouter.open(PlatformContext.getInstance().getActivity(), url);
				dismiss();
				reportClick(2);
				return;
			}
			dismiss();
		}
	}
}

/*
 * Pop-up card inflated from a layout resource, filled from a message by bindMessage and removed
 * from the window manager when closed. The constructor looks up the child views, then makes itself
 * the click handler for the close icon, the button, the inner layout and its own root. Each
 * closing click, and the key handled in dispatchKeyEvent, reports a click event with a numeric
 * click type and the message's push id. When the message has an image url, the banner is cleared
 * and a new thread runs a PopImageTask given this view and the message.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.view.KeyEvent;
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

public class PopWindowView extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Banner image; bindMessage sets it to no bitmap before starting the image task.
	 */
	ImageView bannerView;
	private Button button;
	private ImageView iconView;
	private RelativeLayout layout;
	/**
	 * Null until bindMessage runs; reportClick passes it through String.valueOf, so a click on an
	 * unbound view reports the text "null".
	 */
	private String pushId;
	private TextView titleView;
	private TextView contentView;
	/**
	 * Only set when the message has a non-empty url; read by the button click.
	 */
	private String url;

	public PopWindowView(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(ResourceUtil2.getLayoutId("com_tencent_ysdk_msgbox_popwindow_view"), this);
		initViews();
		bindListeners();
		// Reference to the hotfix marker class
		Class<Fix> hotfixClass = Fix.class;
	}

	private void bindListeners()
	{
		iconView.setOnClickListener(this);
		button.setOnClickListener(this);
		layout.setOnClickListener(this);
		setOnClickListener(this);
		// Focus lets this view receive the key events checked in dispatchKeyEvent.
		requestFocus();
	}

	private void initViews()
	{
		iconView = ((ImageView) findViewById(ResourceUtil2.getResId("com_tencent_ysdk_icon_forcepop_xx")));
		titleView = ((TextView) findViewById(ResourceUtil2.getResId("com_tencent_ysdk_icon_forcepop_title")));
		contentView = ((TextView) findViewById(ResourceUtil2.getResId("com_tencent_ysdk_icon_forcepop_content")));
		button = ((Button) findViewById(ResourceUtil2.getResId("com_tencent_ysdk_icon_forcepop_button")));
		layout = ((RelativeLayout) findViewById(ResourceUtil2.getResId("com_tencent_ysdk_icon_forcepop_layout")));
		bannerView = ((ImageView) findViewById(ResourceUtil2.getResId("com_tencent_ysdk_icon_forcepop_banner")));
	}

	private void dismiss()
	{
		// Removing only while attached makes repeated dismissals harmless.
		if (getParent() != null) {
			((WindowManager) PlatformContext.getInstance().getContext().getSystemService("window")).removeView(this);
		}
	}

	public void reportClick(int clickType)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("click_type", String.valueOf(clickType));
		param.put("pushId", String.valueOf(pushId));
		StatsReporter.report("YSDK_MsgBox_POP_CLICK", 0, "pop click", param);
	}

	public void bindMessage(MsgBoxMessage msg)
	{
		// Each empty field leaves what the inflated layout or an earlier bind put there; url
		// likewise keeps its previous value.
		if (!StringUtil.isEmpty(msg.getTitle())) {
			titleView.setText(msg.getTitle());
		}
		if (!StringUtil.isEmpty(msg.getContent())) {
			contentView.setText(msg.getContent());
		}
		if (!StringUtil.isEmpty(msg.getButtonText())) {
			button.setText(msg.getButtonText());
		}
		if (!StringUtil.isEmpty(msg.getUrl())) {
			url = msg.getUrl();
		}
		if (!StringUtil.isEmpty(msg.getImageUrl()))
		{
			bannerView.setImageBitmap(null);
			new Thread(new PopImageTask(this, msg)).start();
		}
		// Unlike the fields above, pushId is overwritten even when the message's value is empty or
		// null.
		pushId = msg.getPushId();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only this key code and action close the pop, reported as click type 4; every other key
		// event goes to default handling.
		if ((event.getKeyCode() == 4) && (event.getAction() == 0))
		{
			reportClick(4);
			dismiss();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v)
	{
		// Matched by resource id; the close icon reports type 1 after removal.
		if (v.getId() == ResourceUtil2.getResId("com_tencent_ysdk_icon_forcepop_xx"))
		{
			dismiss();
			reportClick(1);
		}
		else if (v == button)
		{
			if (!StringUtil.isEmpty(url)) {
				UrlRouter.open(PlatformContext.getInstance().getActivity(), url);
			}
			// Same attached check as dismiss; type 2 is reported whether or not a url was opened.
			if (getParent() != null) {
				((WindowManager) PlatformContext.getInstance().getContext().getSystemService("window")).removeView(this);
			}
			reportClick(2);
		}
		else if (v != layout)
		{
			dismiss();
			reportClick(3);
		}
	}
}

/*
 * Routes one message to one of four presentations by its numeric type: a long toast, a pop-up
 * overlay, a tips overlay anchored by gravity with screen width, or an in-app web page, then
 * reports a stats event naming the presentation. showMessage stores the message in a field that
 * the private show helpers read, so they only work after that field is set. Overlays are attached
 * through a window manager fetched once and cached. A listener handed to setListener is told it is
 * bound straight away.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.web.router.UrlRouter;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.ui.DisplayUtil;

public class MsgBoxDispatcher implements MsgBoxContract.MsgBox
{
	private MsgBoxContract.MsgListener listener;
	/**
	 * Last message passed to showMessage; every show helper reads it rather than taking a
	 * parameter.
	 */
	private MsgBoxMessage msg;

	public MsgBoxDispatcher()
	{
		// Reference to the hotfix marker class
		Class<Fix> hotfixClass = Fix.class;
	}

	private void showToast()
	{
		Toast.makeText(
				PlatformContext.getInstance().getActivity(),
				msg.getContent(),
				Toast.LENGTH_LONG).show();
	}

	private void showPopView()
	{
		PopWindowView popView = new PopWindowView(PlatformContext.getInstance().getContext());
		addView(popView);
		popView.bindMessage(msg);
	}

	private void showH5View()
	{
		UrlRouter.open(PlatformContext.getInstance().getActivity(), msg.getH5Url());
	}

	private void showTipsView()
	{
		TipsView tipsView = new TipsView(PlatformContext.getInstance().getContext());
		addView(tipsView, WindowManager.LayoutParams.WRAP_CONTENT, DisplayUtil.getScreenWidth(tipsView.getContext()));
		tipsView.bindMessage(msg);
	}

	/**
	 * Filled on first use by getWindowManager and reused by both addView overloads.
	 */
	private WindowManager windowManager;

	private WindowManager getWindowManager()
	{
		if (windowManager == null) {
			windowManager = (WindowManager) PlatformContext.getInstance().getContext().getSystemService("window");
		}
		return windowManager;
	}

	/**
	 * A view that already has a parent is skipped, so calling this twice with the same view adds
	 * it only once.
	 */
	public void addView(View view)
	{
		windowManager = getWindowManager();
		if (view.getParent() == null)
		{
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
			params.height = -2;
			params.width = -2;
			params.format = -3;
			windowManager.addView(view, params);
		}
	}

	/**
	 * Same as addView(View) but with caller-chosen size; the flags keep the overlay from taking
	 * focus and let touches outside it pass on. showTipsView passes wrap-content height and the
	 * screen width.
	 */
	public void addView(View view, int height, int width)
	{
		windowManager = getWindowManager();
		if (view.getParent() == null)
		{
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
			params.height = height;
			params.width = width;
			params.gravity = 49;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.format = -3;
			windowManager.addView(view, params);
		}
	}

	public void bindListener(MsgBoxContract.MsgListener listener)
	{
		this.listener = listener;
		// The listener is notified synchronously, inside the binding call.
		this.listener.onBound();
	}

	@Override
	public void showMessage(MsgBoxMessage msg)
	{
		// A null message is only logged; the previously stored message is kept.
		if (msg == null)
		{
			Logger2.warn("YSDK MSGBOX", "Msg is null please check it");
			return;
		}
		this.msg = msg;
		// Types 3, 1, 2 and 4 map to toast, pop, tips and H5; any other type shows and reports
		// nothing, though the message has already been stored.
		switch (msg.getType())
		{
		case 3:
			showToast();
			StatsReporter.report("YSDK_MsgBox_SHOW_TOAST", 0, "showToast", null);
			return;
		case 1:
			showPopView();
			StatsReporter.report("YSDK_MsgBox_POP", 0, "showPopView", null);
			return;
		case 2:
			showTipsView();
			StatsReporter.report("YSDK_MsgBox_SHOW_TIPS", 0, "showTipsView", null);
			return;
		case 4:
			showH5View();
			StatsReporter.report("YSDK_MsgBox_SHOW_H5", 0, "showH5View", null);
			return;
		}
	}

	@Override
	public void setListener(Object arg0)
	{
		// The argument is cast, so an object that is not a MsgListener throws ClassCastException
		// before anything is bound.
		bindListener((MsgBoxContract.MsgListener)arg0);
	}
}

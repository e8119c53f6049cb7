package com.alvelia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alvelia.sdk.utils.USResUtil;

/**
 * <h1>加载中对话框</h1>
 */
class USLodeDialog {

	/**
	 * 显示加载中对话框
	 * @param context 当前上下文
	 * @param listener 用户取消（返回键）时的回调
	 * @return 已显示的对话框
	 */
	static Dialog showWaitingDialog(Context context, DialogInterface.OnCancelListener listener) {
		int styleId = USResUtil.getStyleId(context, "alvelia_loading_dialog");
		Dialog dialog = styleId != 0 ? new Dialog(context, styleId) : new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int layoutId = USResUtil.getLayoutId(context, "alvelia_loading_dialog");
		View view;
		if (layoutId != 0) {
			view = LayoutInflater.from(context).inflate(layoutId, null);
			ImageView img = (ImageView) view.findViewById(USResUtil.getId(context, "alvelia_loading_img"));
			int animId = USResUtil.getAnimId(context, "alvelia_loading_anim");
			if (img != null && animId != 0) {
				Animation anim = AnimationUtils.loadAnimation(context, animId);
				img.startAnimation(anim);
			}
		} else {
			view = new ProgressBar(context);
		}
		dialog.setContentView(view);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setGravity(Gravity.CENTER);
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(listener);
		dialog.show();
		return dialog;
	}
}

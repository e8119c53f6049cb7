package com.alvelia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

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
		Dialog dialog = new Dialog(context, USResUtil.getStyleId(context, "alvelia_loading_dialog"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(context).inflate(USResUtil.getLayoutId(context, "alvelia_loading_dialog"), null);
		ImageView img = (ImageView) view.findViewById(USResUtil.getId(context, "alvelia_loading_img"));
		img.startAnimation(AnimationUtils.loadAnimation(context, USResUtil.getAnimId(context, "alvelia_loading_anim")));
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(listener);
		dialog.show();
		return dialog;
	}
}

/*
 * Builds and shows a spinning waiting dialog from resources looked up by name through ResUtil, and
 * dismisses it again. Both overloads show the dialog before returning it, so the caller keeps the
 * returned Dialog and later hands it to cancelDialog. They differ only in whether the user can
 * cancel it.
 */
package cn.obvifen.sdk.baseview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

public class DialogView {
	
	/**
	 * dialog的等待框，可取消
	 * @param context
	 * @param listener 点击取消的回调
	 * @return
	 */
	public static Dialog showWaitingDialog(Context context,
			DialogInterface.OnCancelListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(
				ResUtil.getLayoutId(context, "obvifen_waiting_dialog"), null);
		// Only this inner layout, not the inflated root, becomes the dialog content.
		LinearLayout layout = (LinearLayout) v
				.findViewById(ResUtil.getId(context,
						"obvifen_waiting_dialog_layout"));
		ImageView imageView = (ImageView)v.findViewById(ResUtil.getId(context, "obvifen_waiting_img"));
		imageView.startAnimation(AnimationUtils.loadAnimation(context,ResUtil.getAnimId(context, "obvifen_waiting_anim")));
		final Dialog waitingDialog = new Dialog(context, ResUtil.getStyleId(
				context, "obvifen_waiting_dialog"));
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Cancelable, so the back key closes the dialog and fires listener; a null listener just
		// means no callback.
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(listener);
		waitingDialog.show();
		return waitingDialog;
	}
	

	public static Dialog showWaitingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(
				ResUtil.getLayoutId(context, "obvifen_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(ResUtil.getId(context,
						"obvifen_waiting_dialog_layout"));
		ImageView imageView = (ImageView)v.findViewById(ResUtil.getId(context, "obvifen_waiting_img"));
		imageView.startAnimation(AnimationUtils.loadAnimation(context,ResUtil.getAnimId(context, "obvifen_waiting_anim")));
		final Dialog waitingDialog = new Dialog(context, ResUtil.getStyleId(
				context, "obvifen_waiting_dialog"));
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Not cancelable and with no listener, the back key does nothing, so the caller must close
		// it with cancelDialog.
		waitingDialog.setCancelable(false);

		waitingDialog.show();
		return waitingDialog;
	}
	/**
	 * Does nothing for a null dialog or one already hidden, so repeated calls are harmless.
	 */
	public static void cancelDialog(Dialog dialog){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

}

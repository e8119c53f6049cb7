/*
 * Builds a non-cancelable dialog warning that the entered ID number belongs to a minor and asking
 * whether to submit it anyway. The Builder collects optional positive and negative DialogInterface
 * listeners. create() then inflates the layout under a named style and renders a fixed HTML
 * message. It also wires the yes and no buttons to forward clicks with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. A listener still null when create() runs leaves its button
 * with no handler.
 */
package cn.obvifen.sdk.RealView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

/**
 * 未成年确认提示
 *
 */

public
class TeenagerConfirmDialog extends Dialog{

	public TeenagerConfirmDialog(Context context) {
		super(context);
	}

	public TeenagerConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder{
		
		private Context context;
		/**
		 * Read through the builder at click time by the handlers create() installs, not copied
		 * into them.
		 */
		DialogInterface.OnClickListener  positiveButtonClickListener , negativeButtonClickListener;

		public Builder( Context  context) {
			this.context = context;
		}
		
		public Builder setPositiveButton( DialogInterface.OnClickListener listener){
			positiveButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(DialogInterface.OnClickListener listener){
			negativeButtonClickListener = listener;
			return this;
		}
		
		
		public TeenagerConfirmDialog create(){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Style, layout, text view and buttons are all found by resource name through ResUtil.
			final TeenagerConfirmDialog dialog = new TeenagerConfirmDialog(context, ResUtil.getStyleId(context, "TeenagerConfirmDialog"));
			View layout = inflater.inflate(ResUtil.getLayoutId(context, "obvifen_teenager_confirm_layout"), null);
			
			TextView tipmess = (TextView) layout.findViewById(ResUtil.getId(context,"teenager_confirm_message"));
			String tipstr = "您填写的身份证号为未成年，根据文化部门规定将受到防沉迷保护限制，<font color='#FF0000'>游戏收益和充值金额将受到限制</font>，是否确认提交？";
			// Html.fromHtml turns the font tag into a red span over the clause about restricted
			// earnings and top-ups.
			tipmess.setText(Html.fromHtml(tipstr));
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The back key cannot close the dialog, so the user has to answer with one of the
			// buttons.
			dialog.setCancelable(false);
			if(positiveButtonClickListener != null){
				   (( Button)  layout.findViewById(ResUtil.getId(context,"teenager_confirm_yes")))
				   .setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE) ;
					}
				});
				}
			if(negativeButtonClickListener != null){
				(( Button)layout.findViewById(ResUtil.getId(context,"teenager_confirm_no"))).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0){
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) ;
					}
				});
			}
			return dialog;
		}

	}
}

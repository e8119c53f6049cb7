/*
 * Shows a payment-success dialog with a transparent window, no title bar and no back-key
 * dismissal. Its text is a string resource formatted with the stored service phone number, and its
 * single confirm button runs the click listener the caller passes in.
 */
package cn.obvifen.sdk.ActionP.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.obvifen.sdk.ActionP.PayActivity;
import cn.obvifen.sdk.entity.SdkBaseInfo;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

public class SuccessDialog extends Dialog {

	private PayActivity mActivity;
	private Drawable drawable;

	public SuccessDialog(PayActivity activity, View.OnClickListener onClickListener) {
		super(activity);
		mActivity = activity;
		
		// Clears the default window background so only the inflated layout is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置Window特征
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		setContentView(ResUtil.getLayoutId(activity, "obvifen_pay_success_dialog"));
		// The back key does not dismiss this dialog, so closing it is left to the confirm
		// listener's code.
		setCancelable(false);

		TextView desTv = (TextView) findViewById(ResUtil.getId(activity,
				"obvifen_paysuccess_des"));
		Button confirmBt = (Button) findViewById(ResUtil.getId(activity,
				"obvifen_paysuccess_comfirm"));
		confirmBt.setOnClickListener(onClickListener);

		String des =  getContext().getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success"));
		// The resource string is expected to hold one format slot. When no service number is
		// stored, that slot gets an empty string.
		String servTel = SdkBaseInfo.getServTel(mActivity.getBaseContext());
		if (servTel != null) {
			des = String.format(des, servTel == null ? "" : servTel);
		}else {

			des = String.format(des, "");
		}
		desTv.setText(des);
	}

	
}

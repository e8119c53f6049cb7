/*
 * Shows a dialog with two login buttons, one for QQ and one for WX. The themed constructor sets
 * its window options, shows the dialog, then loads the layout and button ids by resource name
 * through YSTool. Each button closes the dialog and starts YSDK login for its platform. The
 * one-argument constructor does none of this: it neither shows the dialog nor sets a layout.
 */
package com.obteria.yyb;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.obteria.yyb.tools.YSTool;

public class LoginDialog extends Dialog {

	public LoginDialog(Context context) {
		super(context);
	}

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		// This must come before setContentView, which runs in initUI. Requesting a window feature
		// after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		show();
		initUI(context);

	}

	private void initUI(final Context context) {
		setContentView(YSTool.getLayoutId(context, "yssdk_yyb_login_dialog_land"));
		ImageButton qq_line = (ImageButton) findViewById(YSTool.getResId(context, "yssdk_tologin_qq"));
		ImageButton wx_line = (ImageButton) findViewById(YSTool.getResId(context, "yssdk_tologin_wx"));
		qq_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed first, so it is already gone when the SDK login flow
				// starts.
				dismiss();
				YSDKApi.login(ePlatform.QQ);
			}
		});
		wx_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				YSDKApi.login(ePlatform.WX);
			}
		});
	}
}

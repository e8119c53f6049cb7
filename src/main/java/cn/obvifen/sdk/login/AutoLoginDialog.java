/*
 * Auto-login dialog with a cancel button and a row of countdown icons. Any cancel, whether from
 * the button or otherwise, sets LoginView.auto_cancel to true. setSeconds is called once per tick
 * to move the highlight along the icons.
 */
package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.obvifen.sdk.login.view.LoginView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

public class AutoLoginDialog extends Dialog
{

	private Context mcontext;
	public View mainView;
	public Button cancelBt;
	/**
	 * The currently highlighted countdown icon; it is null until the first setSeconds call.
	 */
	public ImageView senconTx;
	
	
	
	public AutoLoginDialog(Context context)
	{
		super(context, ResUtil.getStyleId(context, "obvifen_download_dialog"));
		mcontext = context;
		mainView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "obvifen_auto_login_dialog"), null);
		mainView.setBackgroundResource(ResUtil.getDrawableId(context, "obvifen_pay_dailog_shape"));
		setContentView(mainView);
		
		cancelBt = (Button) findViewById(ResUtil.getId(context, "obvifen_autologin_cancel_btn"));
		cancelBt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// cancel() rather than dismiss(), so that the cancel listener below also runs when
				// the button is pressed.
				AutoLoginDialog.this.cancel();
			}
		});
		
		this.setOnCancelListener(new OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface arg0)
			{
				LoginView.auto_cancel = true;
			}
		});

	}
	
	/**
	 * 高亮 second_dow(4 - seconds) 倒计时图标，并恢复上一个图标
	 * */
	public void setSeconds(int seconds)
	{
		if(senconTx != null)
		{
			senconTx.setBackgroundResource(ResUtil.getDrawableId(mcontext, "obvifen_dows1"));
		}
		// For example, seconds 3 selects second_dow1 and seconds 0 selects second_dow4. A view
		// with the computed id must exist in the layout, or the next line has nothing to style.
		final String select = "second_dow" + (4-seconds);
		senconTx = (ImageView)findViewById(ResUtil.getId(mcontext, select));
		senconTx.setBackgroundResource(ResUtil.getDrawableId(mcontext, "obvifen_dows2"));
		
	}
	
}

/*
 * Confirmation dialog for deleting a saved user, shared by four screens chosen by which: 0 is
 * LoginView, 1 is FindPassMain, 2 is BindPhoneViewMain and 3 is RealMainView. The constructor
 * shows that screen's static staticdeleteusername. Confirm calls that screen's static deleteUser
 * with its Viewtext and then cancels. Every cancel, including the one after confirm, sets
 * LoginView.auto_cancel to true.
 */
package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvifen.sdk.login.view.BindPhoneViewMain;
import cn.obvifen.sdk.login.view.FindPassMain;
import cn.obvifen.sdk.login.view.LoginView;
import cn.obvifen.sdk.login.view.RealMainView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

public class DeleteUserDialog extends Dialog
{

	private Context mcontext;
	public View mainView;
	public Button cancelBt;
	public Button confireBt;
	/**
	 * Used only by setSeconds, which follows the same countdown highlighting as AutoLoginDialog.
	 */
	public ImageView senconTx;
	private TextView username;
	
	
	public DeleteUserDialog(Context context,final int which)
	{
		super(context, ResUtil.getStyleId(context, "obvifen_download_dialog"));
		mcontext = context;
		mainView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "obvifen_delete_sure"), null);
		mainView.setBackgroundResource(ResUtil.getDrawableId(context, "obvifen_pay_dailog_shape"));
		setContentView(mainView);
		
		username = (TextView)findViewById(ResUtil.getId(mcontext, "obvifen_delete_user"));
		// A which value outside 0 to 3 leaves the layout's default text, and confirm then deletes
		// nothing.
		switch (which)
		{
			case 0:
				username.setText(LoginView.staticdeleteusername);
				break;
			case 1:
				username.setText(FindPassMain.staticdeleteusername);
				break;
			case 2:
				username.setText(BindPhoneViewMain.staticdeleteusername);
				break;
			case 3:
				username.setText(RealMainView.staticdeleteusername);
				break;
		}
		
		cancelBt = (Button) findViewById(ResUtil.getId(context, "obvifen_delete_cancel_btn"));
		cancelBt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				DeleteUserDialog.this.cancel();
			}
		});
		confireBt = (Button) findViewById(ResUtil.getId(context, "obvifen_delete_confirm_btn"));
		confireBt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				if(which == 0)
				{
					Log.e("deleteuserdeleteuserdialog", "deleteuserdeleteuserdialog");
					LoginView.deleteUser(LoginView.Viewtext);
				}
				else if(which == 1)
				{
					FindPassMain.deleteUser(FindPassMain.Viewtext);
				}
				else if(which == 2)
				{
					BindPhoneViewMain.deleteUser(BindPhoneViewMain.Viewtext);
				}
				else if(which == 3)
				{
					RealMainView.deleteUser(RealMainView.Viewtext);
				}
				
				// cancel() rather than dismiss(), so the cancel listener also runs after a
				// confirmed deletion.
				DeleteUserDialog.this.cancel();
				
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
		// For example, seconds 2 selects second_dow2 and seconds 4 selects second_dow0. A view
		// with the computed id must exist in obvifen_delete_sure.
		final String select = "second_dow" + (4-seconds);
		senconTx = (ImageView)findViewById(ResUtil.getId(mcontext, select));
		senconTx.setBackgroundResource(ResUtil.getDrawableId(mcontext, "obvifen_dows2"));
		
	}
	
	

}

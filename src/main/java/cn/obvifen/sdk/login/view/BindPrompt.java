/*
 * Shows the account name passed to the constructor and offers two choices through its buttons.
 * Confirm pushes BindPhoneViewNew onto the view stack with the same username and password. Cancel
 * may open real-name verification, depending on CommMessage and the login auth data, and then
 * always closes the owning LoginActivity. Clicks are debounced through lastTime. stopSyncTask
 * cancels either async task field when it is set.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;

public class BindPrompt extends BaseView {
	
	private Button cancleBtn = null;
	private Button saftBtn = null;
	private EditText passvd_mailnumber = null;
	private TextView vd_confirm = null;
	private TextView vd_cancle = null;
	SdkAsyncTask<String> registerAsyncTask = null;
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
	private String mailNumber;
	private TextView userNumber;
	private TextView userPassword;
    private String User,Pass;
	 private long lastTime = 0;	
	 
	 Context mContext;
	 IActivityManager activityMgr; //view的Activity管理接口
	 String generatedAccount;
	 
	 private LoginActivity ownerActivity;
	 
	
	
	public BindPrompt(Context context, IActivityManager activityMgr,String username ,String password) {
		super(context, ResUtil.getLayoutId(context, "obvifen_system_sign"));
		this.mContext = context;
		this.activityMgr = activityMgr;
		// activityMgr must be a LoginActivity, or this cast throws ClassCastException; the
		// reference is kept so the cancel path can finish the activity.
		this.ownerActivity = (LoginActivity ) activityMgr;
		User = username;
		Pass = password;
		initButton();
		initView();
		
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	private void initButton() {
		saftBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_saft_bind_confirm"));
		saftBtn.setOnClickListener(this);
		cancleBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_saft_bind_cancle"));
		cancleBtn.setOnClickListener(this);	
	}
	
	private void initView() {
		userNumber = (TextView) findViewById(ResUtil.getId(mContext, "saft_bind_user_number"));
		userNumber.setText(User);	
	}

	@Override
	public void onClick(View v) {
		
		 // A click within 1500 ms of the previous one is ignored, and the ignored click still
		 // resets lastTime: taps at 0, 1000 and 2000 ms handle only the first, because 2000 − 1000
		 // is under 1500.
		 long nowTime = System.currentTimeMillis();
	        if((nowTime - lastTime) < 1500){
	            lastTime = nowTime;
	            return;
	        }
	        lastTime = nowTime;
        
		int vid = v.getId();
		String account = userNumber.getText().toString().trim();
		if(vid==ResUtil.getId(mContext, "obvifen_saft_bind_confirm"))
		{
			//确认跳转绑定界面
			activityMgr.pushViewToStack(new BindPhoneViewNew(mContext,activityMgr,User,Pass));
		}
		else if(vid==ResUtil.getId(mContext, "obvifen_saft_bind_cancle"))
		{
			//跳转都到实名制
			CommMessage.GetSelectsign(mContext,ownerActivity);
			Map<String,String> MessReal = ObvifenBaseInfo.getInstance().GetLoginAuMess();
			// RealCerterActivity starts only when getHaveReal() is true and the login auth map has
			// entries; both branches finish the LoginActivity.
			if(CommMessage.getHaveReal()&&MessReal != null && !MessReal.isEmpty()){
				RealCerterActivity.start(mContext,null);
				ownerActivity.finish();
			}else{
				CommMessage.SetHaverReal(false);
				ownerActivity.finish();
			}
		}
	}
	
	//停止网络请求任务
	@Override
	public void stopSyncTask(boolean b) {
		
		// Each task is cancelled only if it exists, with b passed straight through to cancel.
		if(registerAsyncTask!=null)
		{
			registerAsyncTask.cancel(b);
		}
		if(getAccountAsyncTask!=null)
		{
			getAccountAsyncTask.cancel(b);
		}
	}
}

package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.ManagementCenterActivity;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;

public class CustomerServicesView extends BaseView {
	
	private TextView hotlineTv;
	private TextView qqTv;
	
	LinearLayout CopyRight;
	
    Context mContext;
    
    /**
     * Each host reference stays null unless activityMgr is an instance of that class, so the
     * attach and detach hooks do nothing for other managers.
     */
    private ManagementCenterActivity MCA = null;
    private LoginActivity LA = null;

	public CustomerServicesView(Context context, IActivityManager activityMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_customer_services_view"));
		mContext = context;
		if(activityMgr instanceof ManagementCenterActivity){
			MCA = (ManagementCenterActivity)activityMgr;
		}
		if(activityMgr instanceof LoginActivity){
			LA = (LoginActivity)activityMgr;
		}
		initView();
	}
	
	@Override
	protected void onAttachedToWindow() {
		if(MCA != null){
			MCA.showTitleBar(true);
			MCA.showMenuItems(View.VISIBLE, 2);
		}
		if(LA != null){
			LA.showTitleBar(true);
			LA.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_login_contactus_tv1")));
		}
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(MCA != null){
			MCA.showTitleBar(false);
			MCA.showMenuItems(View.GONE, View.VISIBLE);
		}
		if(LA != null){
			LA.showTitleBar(false);
			LA.setTitleDesc(View.GONE, "");
		}
		super.onDetachedFromWindow();
	}

	private void initView() {
		hotlineTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_s_hotline_tv"));
		qqTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_s_qq_tv"));
		// Cleared first so that a null or empty value from SdkBaseInfo leaves its line blank.
		hotlineTv.setText("");
		qqTv.setText("");
		String servQQ = SdkBaseInfo.getServQQ(mContext);
		String servTel = SdkBaseInfo.getServTel(mContext);
		if(servTel != null && !"".equals(servTel)){
			// String.replace swaps every lowercase "x" in the resource text for the number, not
			// only the first.
			hotlineTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", servTel));
		}
		if(servQQ != null && !"".equals(servQQ)){
			qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", servQQ));
		}
		CopyRight = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_s_4"));
		if(DevBase.DevEnv.LOGO==0)
		{
			CopyRight.setVisibility(View.GONE);
		}
		else
		{
			CopyRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}

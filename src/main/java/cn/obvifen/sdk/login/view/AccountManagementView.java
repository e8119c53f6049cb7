/*
 * Shows the account management page inside the management center activity. It switches between an
 * info panel for third-party accounts and an operation panel of bind, unbind, change-phone and
 * modify-password rows. The phone-binding rows are recomputed on every attach from the phone
 * number stored in Session. Attaching and detaching also toggle the owner activity's title bar and
 * menu items, so the owner must be a ManagementCenterActivity. Clicks on the modify row or its
 * button push a password-change view onto the activity manager's stack.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.login.ManagementCenterActivity;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

/**
 * 普通帐号管理界面 
 */
public class AccountManagementView extends BaseView {
		
	Button bindBt;
	Button modifyBt;	
	Button changeBt;
	Button unbindBt;
	LinearLayout bindLayout;
	LinearLayout modifyLayout;
	LinearLayout changeLayout;
	LinearLayout unbindLayout;
	RelativeLayout infoLayout;
	LinearLayout operationLayout; 

	/**
	 * Same object as activityMgr, cast once so the view can call the activity's title-bar, menu
	 * and shadow-view methods.
	 */
	ManagementCenterActivity ownerActivity = null;	
	Context mContext;
	IActivityManager activityMgr;
	
	public AccountManagementView(Context context, IActivityManager activityMgr)
	{
		super(context, ResUtil.getLayoutId(context, "obvifen_account_manage_view"));
		mContext = context;
		this.activityMgr = activityMgr;		
		// Precondition: the manager passed in must be a ManagementCenterActivity, otherwise this
		// cast throws ClassCastException before any view is bound.
		ownerActivity = (ManagementCenterActivity)activityMgr;
		initView();
	}
	
	private void initView(){
	
		operationLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_acct_operation_layout"));
		infoLayout = (RelativeLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_acct_info_layout"));
		// The two panels are exclusive, so a third-party account sees only the info panel; the
		// operation rows below are still wired but not visible to it.
		if(SdkBaseInfo.isThirdPartyAccount){
		    infoLayout.setVisibility(View.VISIBLE);
		    operationLayout.setVisibility(View.GONE);
		}else{
		    infoLayout.setVisibility(View.GONE);
		    operationLayout.setVisibility(View.VISIBLE);
		}
		
		
		bindLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_bind_layout"));
		bindLayout.setOnClickListener(this);
		// Pressed feedback: a tint on ACTION_DOWN, cleared to a fully transparent colour on
		// ACTION_UP. Returning false leaves the event unconsumed, so the click listener set above
		// still fires.
		bindLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					bindLayout.setBackgroundColor(0xfff5f4ed);
				}else if(MotionEvent.ACTION_UP == event.getAction()){
					bindLayout.setBackgroundColor(0x0000);
				}
				return false;
			}
		});

		unbindLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_unbind_layout"));
		unbindLayout.setOnClickListener(this);
		unbindLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					unbindLayout.setBackgroundColor(0xfff5f4ed);
				}else if(MotionEvent.ACTION_UP == event.getAction()){
					unbindLayout.setBackgroundColor(0x0000);
				}
				return false;
			}
		});

		modifyLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_modify_layout"));
		modifyLayout.setOnClickListener(this);
		// Unlike the other rows, pressing this one also tells the owner activity to hide its
		// shadow view, and shows it again on release.
		modifyLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					ownerActivity.showShadowView(false);						
					modifyLayout.setBackgroundColor(0xfff5f4ed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					ownerActivity.showShadowView(true);
					modifyLayout.setBackgroundColor(0x0000);
				}
				return false;
			}
		});

		changeLayout = (LinearLayout)findViewById(ResUtil.getId(mContext, "obvifen_mc_change_layout"));
		changeLayout.setOnClickListener(this);
		changeLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					changeLayout.setBackgroundColor(0xfff5f4ed);
				}else if(MotionEvent.ACTION_UP == event.getAction()){
					changeLayout.setBackgroundColor(0x0000);
				}
				return false;
			}
		});

		modifyBt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mc_modify_go"));
		modifyBt.setOnClickListener(this);

		bindBt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mc_bind_go"));
		bindBt.setOnClickListener(this);
		
		changeBt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mc_change_go"));
		changeBt.setOnClickListener(this);

		unbindBt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mc_unbind_go"));
		unbindBt.setOnClickListener(this);

	}
	
	/**
	 * Runs on each attach, including when this view returns to the top of the stack, so the rows
	 * reflect a phone number bound or removed in the meantime.
	 */
	@Override
	protected void onAttachedToWindow() {
	    ownerActivity.showTitleBar(true);
        ownerActivity.showMenuItems(View.VISIBLE, 1);
	    
  		// A non-empty stored phone means a phone is bound, so change and unbind are offered and
  		// bind is hidden; null or empty shows only bind.
  		if(Session.getMobilePhone(mContext) != null && !"".equals(Session.getMobilePhone(mContext))){
  			bindLayout.setVisibility(View.GONE);
  			changeLayout.setVisibility(View.VISIBLE);
  			unbindLayout.setVisibility(View.VISIBLE);
  		}else {
  			bindLayout.setVisibility(View.VISIBLE);
  			changeLayout.setVisibility(View.GONE);
  			unbindLayout.setVisibility(View.GONE);
  		}
		super.onAttachedToWindow();
	}
	
	/**
	 * Reverses what onAttachedToWindow set on the owner when the view leaves the window, hiding
	 * the title bar again.
	 */
	@Override
    protected void onDetachedFromWindow() {
	    ownerActivity.showTitleBar(false);
        ownerActivity.showMenuItems(View.GONE, View.VISIBLE);
        
        super.onDetachedFromWindow();
	}
	
	@Override
	public void onClick(View v) {
		// Only the modify row and its button are matched here, and other ids fall through with no
		// action. The new view is built for the current user name held by ObvifenBaseInfo.
		int vid = v.getId();
		if(vid == ResUtil.getId(mContext, "obvifen_mc_modify_layout")
			|| vid == ResUtil.getId(mContext, "obvifen_mc_modify_go")){
			activityMgr.pushViewToStack(new ModifyPasswordView(getContext(), activityMgr, ObvifenBaseInfo.getInstance().getUserName(), false)); 
		}
	}

}

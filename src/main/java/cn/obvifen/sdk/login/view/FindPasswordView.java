/*
 * Shows a two-page screen for recovering a password, with SMS, hotline and QQ contact options
 * filled in from SdkBaseInfo values. The constructor inflates the layout and calls initView, which
 * looks up the views, hides the SMS option on devices without telephony and fills in the text. The
 * title bar is owned by the IActivityManager: attaching shows its step labels and detaching clears
 * them. leftClicked and rightClicked flip between the two pages, and tapping the send button opens
 * an SMS composer with the body and number already filled in.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.SdkBaseInfo;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;

public class FindPasswordView extends BaseView {
	private Button sendBtn;
	/**
	 * Starts empty and is only overwritten with a non-empty value, so onClick can call equals on
	 * it without a null check; the same holds for msgPhone.
	 */
	String msgContent = "";
	String msgPhone = "";
	/**
	 * Current flipper page, 1 or 2; the title-bar handlers compare against it so a repeated tap on
	 * the same side does not flip the page again.
	 */
	int currentPos = 1;
	ViewFlipper vFlipper;
	TextView hotlineTv;
	TextView sendTv,applyHotlineTv,qqTv,applyqqTv;
	TextView smsContentTv,smsNumberTv;
	TextView shortHelpTv;
	Context mContext;
	IActivityManager activityMgr;
	private LinearLayout sendLayout;
	/**
	 * '?' is replaced with the SMS body and then '!' with the number; because the body is inserted
	 * first, any '!' inside it is also replaced by the number.
	 */
	final String html ="<span><font color='#535353'>您可以使用绑定手机编辑短信</font><font color='#ff7700'>?</font><font color='#535353'>发送到  </font><font color='#ff7700'>!</font><font color='#535353'>找回密码！</font></span> ";
	public FindPasswordView(Context context, IActivityManager actMgr) {
		super(context, ResUtil.getLayoutId(context, "obvifen_find_password_view"));
		mContext = context;
		this.activityMgr = actMgr;
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		// Step 1 is highlighted on attach because the flipper starts on its first page.
		activityMgr.showTitleBar(true);
		activityMgr.showTitleSteps(View.VISIBLE, 1);
		activityMgr.setTitleStep1Content(
				ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_find_s1")));
		activityMgr.setTitleStep2Content(
				ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_find_s2")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the labels and hides the title steps and title bar so the next view starts from a
		// blank title.
		activityMgr.setTitleStep1Content("");
		activityMgr.setTitleStep2Content("");
		activityMgr.showTitleSteps(View.GONE, 0);
		activityMgr.showTitleBar(false);
		super.onDetachedFromWindow();
	}
	private void initView() {
		vFlipper = (ViewFlipper) findViewById(ResUtil.getId(mContext, "obvifen_find_view_flipper"));
		shortHelpTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_111"));
		sendBtn = (Button)findViewById(ResUtil.getId(mContext, "obvifen_find_phone_send_bt"));
		sendBtn.setOnClickListener(FindPasswordView.this);
		
		// hide the SMS option on devices without telephony
		sendLayout = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_find_1_2"));
		TelephonyManager tpManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means the device has no telephony radio, so sending an SMS is impossible
		// and its row is hidden.
		int type = tpManager.getPhoneType();
		if(type == TelephonyManager.PHONE_TYPE_NONE){
			sendLayout.setVisibility(View.GONE);
		}else{
			sendLayout.setVisibility(View.VISIBLE);
		}
		
		hotlineTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_phone_hotline_tv"));
		qqTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_phone_qq_tv"));
		
		smsContentTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_1_1_msg_content"));
		smsNumberTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_1_1_msg_phone"));
		
		applyHotlineTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_apply_hotline_tv"));
		applyqqTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_find_apply_qq_tv"));
		String servQQ = SdkBaseInfo.getServQQ(mContext);
		String servTel = SdkBaseInfo.getServTel(mContext);
		
		String backPwdSms = SdkBaseInfo.getBackPwdSms(mContext);
		String backPwdSpNumber = SdkBaseInfo.getBackPwdSpNumber(mContext);
		
		// Skipped when the value is empty, leaving the layout's default text in place.
		if(servTel != null && !"".equals(servTel)){
			// String.replace swaps every lowercase "x" in the resource text for the number, not
			// only the first one.
			hotlineTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", servTel)); 
			applyHotlineTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", servTel)); 
			
		}
		if(servQQ != null && !"".equals(servQQ)){
			qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", servQQ));
			applyqqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", servQQ));
		}
		if(backPwdSms != null && !"".equals(backPwdSms)){
			smsContentTv.setText(backPwdSms);
			msgContent = backPwdSms;
		}
		if(backPwdSpNumber != null && !"".equals(backPwdSpNumber)){
			smsNumberTv.setText(backPwdSpNumber);
			msgPhone = backPwdSpNumber;
		}
		
		// The help line appears only when both the body and the number are set and
		// DevBase.DevEnv.ORI equals 0; otherwise it stays hidden.
		if(msgContent == null || "".equals(msgContent) || msgPhone == null || "".equals(msgPhone) || DevBase.DevEnv.ORI != 0){
			shortHelpTv.setVisibility(View.GONE);
		}else{
			String showingHtml = html.replace("?", msgContent).replace("!", msgPhone);
			shortHelpTv.setVisibility(View.VISIBLE);
			shortHelpTv.setText(Html.fromHtml(showingHtml));
		}
	}
	/***
	 * title left button is clicked
	 */
	public void leftClicked(){
		if (currentPos != 1) {
			activityMgr.showTitleSteps(View.VISIBLE, 1);
			currentPos = 1;
			// Sets the animations before the page changes, because the flipper uses whichever
			// animations were set most recently.
			vFlipper.setInAnimation(getContext(), ResUtil.getAnimId(mContext, "obvifen_find_in_left_to_right"));
			vFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(mContext, "obvifen_find_out_left_to_right"));
			vFlipper.showPrevious();
		}
	}
	/***
	 * title right button is clicked
	 */
	public void rightClicked(){
		if (currentPos != 2) {
			currentPos = 2;
			activityMgr.showTitleSteps(View.VISIBLE, 2);
			vFlipper.setInAnimation(getContext(), ResUtil.getAnimId(mContext, "obvifen_find_in_right_to_left"));
			vFlipper.setOutAnimation(getContext(),ResUtil.getAnimId(mContext, "obvifen_find_out_right_to_left"));
			vFlipper.showNext();
		}
	}
	@Override
	public void onClick(View v) {
		// The listener is only attached to sendBtn, so the id check just confirms the source of
		// the click.
		if(v.getId() == ResUtil.getId(mContext, "obvifen_find_phone_send_bt")){
			// Returns quietly when either the body or the number was not configured, so an
			// incomplete SMS is never started.
			if(msgPhone.equals("") || msgContent.equals(""))
				return;
			
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + msgPhone));
			intent.putExtra("sms_body", msgContent);
			// NEW_TASK lets the view's context start the activity even when that context is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			getContext().startActivity(intent);
		}
	}

}

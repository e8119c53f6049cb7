/*
 * Base screen for a payment's details. createView inflates the layout, picks from
 * activity.chargeLists the entry whose payment id matches the one given, and takes the activity's
 * Cppayment. It then binds every widget in init and finally calls activityCreated so subclasses
 * can finish setup. Payment id 5 shows the card number and password area, while other ids hide it
 * and show the amount row. Subclasses read the user's input through getInputCardType and
 * getInputCardMoney and report errors with showfailInfo.
 */
package cn.obvifen.sdk.ActionP.view;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvifen.sdk.ActionP.ChargeAbstractView;
import cn.obvifen.sdk.ActionP.PayActivity;
import cn.obvifen.sdk.ActionP.WebViewActivity;
import cn.obvifen.sdk.ActionP.entity.ChargeListsResult;
import cn.obvifen.sdk.ActionP.entity.Cppayment;
import cn.obvifen.sdk.ActionP.utils.PayUtil;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: PayDetailView 
* @Description: 支付详细信息页面
*
 */
public abstract class PayDetailView extends ChargeAbstractView{
	
	/**
	 * Root of the inflated layout; null until createView runs.
	 */
	protected View view;
	protected PayActivity activity;
	protected Cppayment cppayment;
	protected int paymentId;
	/**
	 * Stays null when no entry in chargeLists matches paymentId, and init reads it, so the list
	 * must contain that id before createView.
	 */
	protected ChargeListsResult chargeIntem;
	
	protected LinearLayout baseInfoLayout;
	protected Button detailConfirmBt;
	protected RelativeLayout moneyLayout;
	protected LinearLayout payConfirmLayout;
	protected TextView username;
	protected TextView usernameVal;
	protected TextView detailMoney;
	protected TextView detailCardType;
	protected EditText detailCardTypeEt;
	protected ImageView cardTypeIb;
	protected TextView detailMoneyType;
	protected EditText detailMoneyTypeEt;
	protected ImageView cardMoneyIb;
	protected TextView cardNum;
	protected EditText cardNumEt;
	protected TextView cardPwd;
	protected EditText cardPwdEt;
	protected RelativeLayout obvifen_user;
	//协议
	protected LinearLayout userserviceLl; 
	protected TextView userserviceTv;
	protected TextView detailHelp;
	protected Dialog dialog;
	
	protected LinearLayout cardLayout;
	
	protected LinearLayout smsChannelLayout;
	
	protected LinearLayout smsPayInfoLayout;
	
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener(){

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			v.getId();
		}
	};
	
	/**
	 * Only stores the arguments; widgets exist only after createView.
	 */
	public PayDetailView(PayActivity activity, int paymentId){
		this.activity = activity;
		this.paymentId = paymentId;
	}
	
	@Override
	public View createView() {
		view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "obvifen_pay_paydetail_view"), null);
		// The first entry with a matching id wins because of the break.
		for(ChargeListsResult charge : activity.chargeLists){
			if(charge.getPaymentId() == paymentId){
				chargeIntem = charge;
				break;
			}
		}
		// Must already be set on the activity, since init reads its money for the amount text.
		cppayment = activity.cppayment;
		init();
		activityCreated();
		return view;
	}
	
	private void init(){
		baseInfoLayout = (LinearLayout) view.findViewById(ResUtil.getId(activity, "obvifen_pay_baseInfo"));
		moneyLayout = (RelativeLayout) view.findViewById(ResUtil.getId(activity, "obvifen_pay_money_layout"));
		cardLayout = (LinearLayout) view.findViewById(ResUtil.getId(activity, "obvifen_pay_card_layout"));
		smsChannelLayout=(LinearLayout) view.findViewById(ResUtil.getId(activity, "obvifen_sms_channel_layout"));
		smsPayInfoLayout=(LinearLayout) view.findViewById(ResUtil.getId(activity, "obvifen_sms_pay_info_layout"));
		payConfirmLayout = (LinearLayout) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_confirm_layout"));
		obvifen_user = (RelativeLayout) view.findViewById(ResUtil.getId(activity, "obvifen_pay_username"));
		// The username row is always hidden, though its text is still filled below.
		obvifen_user.setVisibility(View.GONE);
		username = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_usernameTex"));
		usernameVal = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_username"));
		usernameVal.setText(ObvifenBaseInfo.getInstance().getUserName());
		detailMoney = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_money"));
		detailCardTypeEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_cardtype"));
		// Disabled so the card type cannot be typed; the hint only prompts, and getInputCardType
		// reads whatever text the field holds.
		detailCardTypeEt.setEnabled(false);
		cardTypeIb = (ImageView) view.findViewById(ResUtil.getId(activity, "obvifen_chargecard"));
		detailCardTypeEt.setHint(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_cardtype")));
		detailMoneyTypeEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_cardmoney"));
		cardMoneyIb = (ImageView) view.findViewById(ResUtil.getId(activity, "obvifen_cardmoney"));
		detailMoneyTypeEt.setEnabled(false);
		detailMoneyTypeEt.setHint(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_cardmoneytype")));
		cardNum = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardnum"));
		cardNumEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardnumEt"));
		cardNumEt.setOnFocusChangeListener(mOnFocusChangeListener);
		cardPwd = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardpwd"));
		cardPwdEt = (EditText) view.findViewById(ResUtil.getId(activity, "obvifen_pay_cardpwdEt"));
		cardPwdEt.setOnFocusChangeListener(mOnFocusChangeListener);
		detailConfirmBt = (Button) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_confirm"));
		userserviceLl = (LinearLayout) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_userservice_ll"));
		userserviceTv =(TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_userservice_tv"));
		userserviceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		detailHelp = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paydetail_help"));
		// 支付方式5显示卡号卡密输入区域
		if(chargeIntem.getPaymentId() == 5){
			smsChannelLayout.setVisibility(View.GONE);
			smsPayInfoLayout.setVisibility(View.GONE);
			cardLayout.setVisibility(View.VISIBLE);
			payConfirmLayout.setVisibility(View.VISIBLE);
		}else{
			smsChannelLayout.setVisibility(View.GONE);
			smsPayInfoLayout.setVisibility(View.GONE);
			cardLayout.setVisibility(View.GONE);
			moneyLayout.setVisibility(View.VISIBLE);
			payConfirmLayout.setVisibility(View.VISIBLE);
		}
		// The amount is shown with the yuan suffix, for example a money value of 30 shows as
		// "30元".
		detailMoney.setText(String.valueOf(cppayment.getMoney())+"元");
		String userAgreementUrl = SdkBaseInfo.getUserAgreementUrl(activity.getBaseContext());
		// A LOGO value of 0, a null URL or an empty URL hides the agreement row.
		if (DevBase.DevEnv.LOGO==0 || userAgreementUrl== null || userAgreementUrl.length() == 0){
			//渠道包或者没有提供相应的协议
			userserviceLl.setVisibility(View.GONE);
		}
		userserviceTv.setOnClickListener(mOnClickListener);			
		//默认不显示协议
		userserviceLl.setVisibility(View.GONE);				
	}
    
    /**
     * The agreement URL is read again at click time and opened in WebViewActivity, titled with
     * cppayment's title.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    	
        @Override
        public void onClick(View v) {
        	int vid = v.getId();
            // Ids are resolved by name through ResUtil at runtime, so the comparison uses that
            // lookup rather than a constant.
            if(vid ==ResUtil.getId(activity, "obvifen_paydetail_userservice_tv")) {
            	String userAgreementUrl = SdkBaseInfo.getUserAgreementUrl(activity.getBaseContext());
            	WebViewActivity.start(activity, null, 0, userAgreementUrl, cppayment.getTitleStr());
            }
        }
    };
	
	protected String getInputCardType(){
		String card_type_str = detailCardTypeEt.getText().toString();

		// "移动" maps to "0", "联通" to "1", and anything else, including empty text, to "2".
		return card_type_str.equals("移动") ? "0" : card_type_str.equals("联通") ? "1" : "2";
	}
	
	protected String getInputCardMoney(){
		// Returns the raw field text, which can be empty.
		return detailMoneyTypeEt.getText().toString();
	}
	
	protected void showfailInfo(String des){
		PayUtil.toast(activity, des);
	}
	
	/**
	 * Opens an AmountDialogHelper bound to detailMoney when there are amounts to offer; otherwise
	 * it toasts the "amount not selected" message.
	 */
	protected void selectAmount() {
		List<String> list = new ArrayList<String>();
		if (list.size() == 0) {
			showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_amount_not_select")));
		} else {
			AmountDialogHelper dlg = new AmountDialogHelper(activity, list, detailMoney);
			dlg.show();
		}
	}
}

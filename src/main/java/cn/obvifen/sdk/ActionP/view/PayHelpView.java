/*
 * Help page for charging: createView inflates the help layout, renders the activity's helpInfo as
 * HTML in a TextView, and then calls the activityCreated hook, which does nothing here.
 */
package cn.obvifen.sdk.ActionP.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.obvifen.sdk.ActionP.ChargeAbstractView;
import cn.obvifen.sdk.ActionP.PayActivity;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

/**
 * @ClassName: PayHelpView 
 * @Description: 充值帮助页
 *
 */
public class PayHelpView extends ChargeAbstractView{
	protected PayActivity activity;
	protected TextView payHelpTv;
	
	public PayHelpView(PayActivity payActivity){
		this.activity = payActivity;
	}

	@Override
	public View createView() {
		View resource = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "obvifen_pay_help_view"), null);
		payHelpTv = (TextView) resource.findViewById(ResUtil.getId(activity, "obvifen_pay_help"));
		// A null helpInfo renders as empty text, so Html.fromHtml always gets a string.
		String content = (activity.helpInfo != null ? activity.helpInfo: "");
		payHelpTv.setText(Html.fromHtml(content));
		activityCreated();
		return resource;
	}
	
	@Override
	public void activityCreated() {
		
	}
}

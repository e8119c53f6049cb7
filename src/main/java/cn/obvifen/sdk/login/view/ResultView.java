/*
 * Shows the outcome of binding or unbinding a phone. The constructor compares the given title with
 * the two success-title strings, fills an HTML message with the phone number, and sets the
 * matching follow-up line. It adds the servTel and servQQ contact lines when they are configured.
 * The matched title appears in the title bar while the view is attached, and the confirm button
 * pops the view from the manager's stack.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.SdkBaseInfo;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;

public class ResultView extends BaseView {
	IActivityManager activityMgr;
	TextView rstTv;
	Button confirmBt;
	private Context mContext;
	TextView phoneTv ,qqTv;
	TextView line21;
	String title = "";
	/**
	 * Templates for the two success messages; the '?' sits in the highlighted #ff7700 span and is
	 * replaced by the phone number, so the number stands out from the grey text around it.
	 */
	private final String bindSucceeded = "<span><font color='#535353'>您的手机</font><font color='#ff7700'>?</font><font color='#535353'>绑定账号成功</font></span> ";
	private final String unbindSucceeded = "<span><font color='#535353'>您的账号已与手机</font><font color='#ff7700'>?</font><font color='#535353'>解除绑定</font></span> ";
	
	public ResultView(Context context, IActivityManager activityMgr,
			String tle, String acct, String phone) {
		super(context, ResUtil.getLayoutId(context, "obvifen_result_view"));
		this.activityMgr = activityMgr;
		mContext = context;
		
		confirmBt = (Button) this.findViewById(ResUtil.getId(context,
				"obvifen_result_confirm_bt"));
		confirmBt.setOnClickListener(this);

		line21 = (TextView) this.findViewById(ResUtil.getId(context,
				"obvifen_rst_line2_1"));
		
		rstTv = (TextView) this.findViewById(ResUtil.getId(context,
				"obvifen_bindunbind_rst"));
		
		phoneTv = (TextView) this.findViewById(ResUtil.getId(context,
				"obvifen_rst_phone"));
		qqTv = (TextView) this.findViewById(ResUtil.getId(context,
				"obvifen_rst_qq"));
		
		// Both contact lines start empty and stay empty unless SdkBaseInfo returns a non-empty
		// value; that value then replaces every "x" in the resource text.
		phoneTv.setText("");
		qqTv.setText("");
		/**
		 * hide serv tel or QQ
		 */
		String servQQ = SdkBaseInfo.getServQQ(mContext);
		String servTel = SdkBaseInfo.getServTel(mContext);
		
		if(servTel != null && !"".equals(servTel)){
			phoneTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x",  servTel));
		}
		
		if(servQQ != null && !"".equals(servQQ)){
			qqTv.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x",  servQQ));
		}
		
		// The title is compared case-insensitively with the bind and unbind success titles. If it
		// matches neither, title stays empty and the message and second line keep their layout
		// defaults. tle must not be null, since it is dereferenced here.
		if (tle.equalsIgnoreCase(ResourceUtil
				.getStringFromRes(
						getContext(),
						ResUtil.getStringId(context,
								"obvifen_bind_success_title")))) {
			title = tle;
			// phone must not be null, because String.replace throws on a null replacement.
			String temp1 = this.bindSucceeded.replace("?", phone);
			rstTv.setText(Html.fromHtml(temp1));
			// Passing an int makes setText treat it as a string resource id.
			line21.setText(ResUtil.getStringId(context,
					"obvifen_rst_afteryes"));
		} else if (tle.equalsIgnoreCase(ResourceUtil
				.getStringFromRes(
						getContext(),
						ResUtil.getStringId(context,
								"obvifen_unbind_success_title")))) {

			title = tle;
			String temp2 = this.unbindSucceeded.replace("?", phone);
			rstTv.setText(Html.fromHtml(temp2));
			line21.setText(ResUtil.getStringId(context,
					"obvifen_rst_afterno"));
		}

	}

	@Override
	protected void onAttachedToWindow() {
		activityMgr.showTitleBar(true);
		// title is the matched success title, or empty when none matched.
		activityMgr.setTitleDesc(View.VISIBLE, title);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(mContext,
				"obvifen_result_confirm_bt")) {
			// Confirm pops this view and asks the manager to refresh the content of the view
			// beneath it.
			activityMgr.popViewFromStackWithUpdatedContent();
		}
	}

}

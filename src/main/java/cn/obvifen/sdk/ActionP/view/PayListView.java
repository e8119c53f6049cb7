/*
 * Builds the payment-method picker for the pay screen: a list of the activity's charge options,
 * each row with an icon and a name, plus a right-hand panel for the chosen method. createView
 * inflates the layout and calls activityCreated, which binds the adapter and then preselects the
 * last-used method, or shows a help panel when none matches. A click or that preselection goes
 * through setRight, which swaps the right panel on the activity and records selectPosition so the
 * adapter redraws the highlight. Rows shrink when they would not all fit below the header.
 */
package cn.obvifen.sdk.ActionP.view;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvifen.sdk.ActionP.ali.AlipayView;
import cn.obvifen.sdk.ActionP.weixin.WeixinView;
import cn.obvifen.sdk.ActionP.ChargeAbstractView;
import cn.obvifen.sdk.ActionP.PayActivity;
import cn.obvifen.sdk.ActionP.entity.ChargeListsResult;
import cn.obvifen.sdk.ActionP.utils.PayUtil;
import cn.obvifen.sdk.entity.DevBase;

import com.tencent.tmgp.bztxzhs.utils.DimensionUtil;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;

/**
 * 选择支付方式的界面
 */
public class PayListView extends ChargeAbstractView{

	View view;

	ListView listView;
	/**
	 * Display height in pixels, measured once in the constructor; it sizes the blank filler and
	 * limits row heights.
	 */
	int screenHeigh;
	/**
	 * -1 means no row is highlighted; only setRight changes it.
	 */
	private int selectPosition = -1;
	PaymentListAdapter adapter;

	PayActivity activity;
	
	public PayListView(PayActivity activity) {
		this.activity = activity;
		
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        //屏幕高度
        screenHeigh = dm.heightPixels;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.obvifen.sdk.ActionP.ChargeAbstractView#createView()
	 */
	@Override
	public View createView() {
		view = LayoutInflater.from(activity).inflate(
				ResUtil.getLayoutId(activity, "obvifen_pay_paylist_view"), null);
		listView = (ListView) view.findViewById(ResUtil.getId(activity, "obvifen_paylist"));
		TextView blank = (TextView) view.findViewById(ResUtil.getId(activity, "obvifen_paylist_blank"));
		blank.setHeight(screenHeigh);
		
		
		// Must run after listView is found, since activityCreated sets the adapter on it.
		activityCreated();
		
		return view;
	}

	
	/*
	 * (non-Javadoc)
	 * @see cn.obvifen.sdk.ActionP.ChargeAbstractView#activityCreated()
	 */
	@Override
	public void activityCreated() {
		
		// The adapter keeps the activity's chargeLists array itself, so getCount and getItem read
		// that array directly.
		adapter = new PaymentListAdapter(activity.chargeLists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mOnItemClickListener);
		
		
		// Called after the adapter is set, because showLastCharge reads items through adapter and
		// setRight invalidates it.
		showLastCharge();
	}
	
	/**
	 * 
	 * @ClassName: PaymentListAdapter
	 * @Description: 支付方式适配器
	 */
	class PaymentListAdapter extends BaseAdapter
	{

		private ChargeListsResult[] chargeLists;
		
		public PaymentListAdapter(ChargeListsResult[] chargeLists) {
			this.chargeLists = chargeLists;
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return chargeLists.length;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return chargeLists[position];
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout payListLayout = (LinearLayout)convertView;
			if (payListLayout == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				payListLayout = (LinearLayout) inflater.inflate(ResUtil
						.getLayoutId(activity, "obvifen_pay_paylist_adaper"), null);
			}

			LinearLayout linearLayout = (LinearLayout)payListLayout.findViewById(ResUtil.getId(activity, "obvifen_pay_paylist_ll"));
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) linearLayout.getLayoutParams(); //取控件当前的布局参数
            // On a recycled row this is the height written by an earlier call; MATCH_PARENT or
            // WRAP_CONTENT give a negative value, which never triggers the shrink below.
            int height = linearParams.height;					   // 控件的高
			
            // Space above the list: 82dp, or 62dp when LOGO is 0.
            int topHeiht = DimensionUtil.dip2px(activity, 82);
            
            if(DevBase.DevEnv.LOGO == 0)
            {
            	topHeiht = DimensionUtil.dip2px(activity, 62);
            }
            // Example: screen 1920px, header 82dp at density 3 is 246px, five rows of 400px give
            // 2000 > 1674, so each row becomes (1920 - 246 - 5*24) / 5 = 310px; 8dp per row is
            // held back for spacing.
            if(chargeLists.length * height > screenHeigh - topHeiht) {	
	            int lineHeight = DimensionUtil.dip2px(activity, 8); 
	            linearParams.height = (screenHeigh - topHeiht - chargeLists.length * lineHeight) / chargeLists.length;
            }
            linearLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上
			ImageView iv = (ImageView) payListLayout.findViewById(ResUtil.getId(activity,
					"obvifen_pay_paylist_iv"));
			TextView tv = (TextView) payListLayout.findViewById(ResUtil.getId(activity,
					"obvifen_pay_paylist_tv"));
		
			
			ChargeListsResult charge = chargeLists[position];
			// The selected row gets darker text, and the first row uses its own selected
			// background.
			if (selectPosition == position ) {
				tv.setTextColor(0xff434343);
				if(position == 0)
				{
					payListLayout.setBackgroundDrawable(
							activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "obvifen_paylist_one_sel_bg")));
				}
				else {

					payListLayout.setBackgroundDrawable(
							activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "obvifen_paylist_sel_bg")));
				}
				
			}else {
					payListLayout.setBackgroundDrawable(
							activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "obvifen_paylist_bg")));
						
				tv.setTextColor(0xff8b8686);
			}
			/**
            * 1 微信支付
            * 2 支付宝支付
            */
			switch (charge.getPaymentId()) {
			// Ids other than 1 and 2 set no icon, so a recycled row keeps the icon it showed
			// before.
			case 1:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity, "obvifen_weixin_icon"));
				break;
			case 2:
				iv.setBackgroundResource(ResUtil.getDrawableId(activity, "obvifen_zhifubao"));
				break;
			}
			
			tv.setText(charge.getPaymentName());
			return payListLayout;
		}
	}
	

	/**
	 * Opens the panel for the item's payment id, then highlights the row; an unknown id replaces
	 * no panel but still moves the highlight.
	 */
	private void setRight(ChargeListsResult chargeIntem, int position)
	{
		int paymentId = chargeIntem.getPaymentId();
		switch (paymentId)
		{
		case 1 :
			// 微信支付
			WeixinView weixinView = new WeixinView(activity, paymentId);
			activity.replaceRight(weixinView);
			break;

		case 2 :
			// 支付宝支付
			AlipayView alipayView = new AlipayView(activity, paymentId);
			activity.replaceRight(alipayView);
			break;
		}
		
		
		selectPosition = position;
		// Makes the list rebind every row, so the old highlight clears and the new one shows.
		adapter.notifyDataSetInvalidated();
	}
	
	
	/**
	 * 
	 * @Description: 显示上次充值方式
	 */
	public void showLastCharge()
	{
		ChargeListsResult lastChargeList = null;
		// The last payment id is read from storage through PayUtil.
		int lastPayId = PayUtil.getLastPaymentID(activity);
		int lastPostion = -1;
		// The loop does not stop at a match, so if several entries share the id the last one wins.
		for (int i = 0; i < adapter.getCount(); i++) {
			ChargeListsResult chargeList = (ChargeListsResult) adapter.getItem(i);
			if (lastPayId == chargeList.getPaymentId()) {
				lastChargeList =  chargeList;
				lastPostion = i;
			}
		}
		
		// With no match, the right side shows the help panel and no row is highlighted.
		if (lastChargeList == null || lastPostion == -1) {
			
			PayHelpView payHelpView = new PayHelpView(activity);
			activity.replaceRight(payHelpView);
		}
		else
		{
			setRight(lastChargeList, lastPostion);
		}
	}

	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
		{
			// The item comes from the list's own adapter, the same PaymentListAdapter held in the
			// field.
			ChargeListsResult chargeIntem = (ChargeListsResult) parent.getAdapter().getItem(position);
			
			setRight(chargeIntem, position);
			
		}

	};
}

/*
 * Shows a payment screen built from a JSON list of pay methods and a PaymentInfo passed in the
 * launching Intent, then hands a tapped method to SwitchPayPresent, which reports back through the
 * SwitchPayCallBackListener methods. startPayActivity packs the extras, and onCreate parses the
 * JSON into mPayList and the discount before initView sizes the panel and fills the grid. The
 * zwxPay and wftPay callbacks start an outside payment and set a flag. The next onResume clears
 * that flag and shows the result dialog, first querying order state on the zwx path. Pressing the
 * dialog's button finishes the activity.
 */
package com.obteria.yyb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.obteria.yyb.adatper.PayGridAdapter;
import com.obteria.yyb.adatper.PayWayAdapter;
import com.obteria.yyb.bean.PaymentInfo;
import com.obteria.yyb.listener.SwitchPayCallBackListener;
import com.obteria.yyb.present.SwitchPayPresent;
import com.obteria.yyb.tools.YSTool;
import com.obteria.yyb.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YSPayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,SwitchPayCallBackListener {
	 
	/**
	 * Rows from getPayList keyed pay_name, pay_type, pay_desc, pay_status and pay_check; a grid
	 * position indexes this list directly in onItemClick.
	 */
	private List<HashMap<String, String>> mPayList;
	private PayWayAdapter mPayWayAdapter;
	private TextView pay_instruction_txt;
	private TextView pay_amount,pay_sp;
	/**
	 * Percentage read from the JSON "discount"; check divides by 100, so 80 on an amount of 30
	 * shows 24.0元. It stays 0 if parsing fails before it is read.
	 */
	public int discount;
	private HashMap<String, String> itemHashMap;
	private PaymentInfo mPaymentInfo;
	/**
	 * Result codes accepted by showPayDialog to pick the message text.
	 */
	public static int PAY_FINISH = 0,PAY_CANCLE=1;
	/**
	 * Set when a payment flow leaves this screen so the next onResume reports a result; cleared
	 * there so it reports once.
	 */
	private boolean isZWXPay;
	private boolean isWFTPay;
	/**
	 * Kept from zwxPay for the order-state query in onResume.
	 */
	private String zwx_prepay_id,zwx_prepay_url;

	/**
	 * 启动带参的Activity
	 */
	public static void startPayActivity(Context context,String data,PaymentInfo paymentInfo){
		// Extra keys must match the ones onCreate reads; PaymentInfo travels as a Serializable.
		Intent intent = new Intent(context, YSPayActivity.class);
		intent.putExtra("paymentInfo",paymentInfo);
		intent.putExtra("data",data);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mPaymentInfo = (PaymentInfo) intent.getSerializableExtra("paymentInfo");
		// Must run before initView, because the grid adapter and its discount come from this
		// parse.
		mPayList = getPayList(intent.getStringExtra("data"));
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before the query, so a later resume does not query again.
		if (isZWXPay) {
			isZWXPay=false;
			// The state arrives in a callback; only "SUCCESS", in any letter case, counts as paid,
			// and every other state, null included, shows the failure text.
			new CheckOderManager().checkState(YSPayActivity.this, zwx_prepay_url, zwx_prepay_id, new CheckOderManager.QueryPayListener() {
				@Override
				public void getPayState(String state) {
					if ("SUCCESS".equalsIgnoreCase(state)) {
						showPayDialog(PAY_FINISH);
					} else {
						showPayDialog(PAY_CANCLE);
					}
				}
			});
		} else if(isWFTPay){
			isWFTPay=false;
			// The wft path shows the finished dialog without querying any order state.
			showPayDialog(PAY_FINISH);
		}
	}

	/**
	 * 获取Activity View并渲染
	 */
	private void initView(){
		setContentView(YSTool.getLayoutId(this, "wan3456_payyyb"));
		if (ScreenUtils.isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		LinearLayout pay_lin = (LinearLayout) findViewById(YSTool.getResId(this,"wan3456_pay_line"));
		int width;
		int height;
		// Portrait uses a square panel 34% of screen width per side, so a width of 1080 gives
		// 367x367; landscape uses 80% of each dimension.
		if(ScreenUtils.isPortrait()) {
			width = (int)(0.34*ScreenUtils.getScreenWidth());
			height = (int)(0.34*ScreenUtils.getScreenWidth());
		}else{
			width = (int)(0.8*ScreenUtils.getScreenWidth());
			height = (int)(0.8*ScreenUtils.getScreenHeight());
		}
		ViewGroup.LayoutParams layoutParams = pay_lin.getLayoutParams();
		layoutParams.width=width;
		layoutParams.height=height;
		pay_lin.setLayoutParams(layoutParams);

		Button back = (Button) findViewById(YSTool.getResId(this, "wan3456_pay_exsit"));
		back.setOnClickListener(this);
		TextView ybTextView = (TextView) findViewById(YSTool.getResId(this, "wan3456_pay_yb"));
		TextView moneyTextView = (TextView) findViewById(YSTool.getResId(this, "wan3456_pay_money"));
		// Ten ingots per currency unit: an amount of 6 shows "元宝 x 60" and "￥6.00".
		ybTextView.setText("元宝 x " + (mPaymentInfo.getAmount()*10));
		moneyTextView.setText("￥" + mPaymentInfo.getAmount() + ".00");

		GridView gridView = (GridView) findViewById(YSTool.getResId(this,"wan3456_pay_gridview"));
		// A transparent selector hides the default item highlight.
		gridView.setSelector(new ColorDrawable(0));
		PayGridAdapter payGridAdapter = new PayGridAdapter(this,mPayList);
		payGridAdapter.setDiscount(discount);
		gridView.setAdapter(payGridAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==YSTool.getResId(this,"wan3456_pay_exsit")){
			finish();
		}else if(view.getId()==YSTool.getResId(this, "wan3456_pay_btn")){
			SwitchPayPresent payPresent = new SwitchPayPresent(this);
			payPresent.switchPay(YSPayActivity.this,itemHashMap.get("pay_type"), mPaymentInfo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Positions match because the adapter was built from this same mPayList.
		HashMap<String, String> map = mPayList.get(position);
		SwitchPayPresent payPresent = new SwitchPayPresent(this);
		payPresent.switchPay(YSPayActivity.this, map.get("pay_type"), mPaymentInfo);
	}
	
	private void check(HashMap<String, String> hashMap){
		pay_instruction_txt.setText(hashMap.get("pay_desc").toString());
		// The amount is cast to float before the multiply, so 30 with discount 80 gives 2400/100 =
		// 24.0.
		pay_amount.setText(String.valueOf((float) mPaymentInfo.getAmount().intValue() * discount / 100.0F) + "元");
		pay_sp.setText("商品:" + String.valueOf(mPaymentInfo.getCount()) + " " +mPaymentInfo.getItemName());
	}
	
	public List<HashMap<String, String>> getPayList(String data){
		List<HashMap<String, String>> payList = new ArrayList<>();
		JSONObject json;
		try {
			json = new JSONObject(data);
			// Both discount and pay_list are required; a missing key throws JSONException, caught
			// below, and the list keeps whatever rows were added before it.
			discount = json.getInt("discount");
			JSONArray array = json.getJSONArray("pay_list");
			for(int i = 0; i < array.length(); i ++){
				JSONObject j = array.getJSONObject(i);
				HashMap<String, String> map = new HashMap<>();
				map.put("pay_name", j.getString("pay_name"));
				map.put("pay_type", j.getString("pay_type"));
				map.put("pay_desc", j.getString("desc"));
				map.put("pay_status", j.getString("status"));
				// Marked by JSON position, before the type filter below decides whether the row is
				// kept.
				if(i == 0){
					map.put("pay_check", "yes");
				} else {
					map.put("pay_check", "no");
				}
				// Only these six types are kept and any other type is skipped, so list positions
				// can differ from JSON positions.
				if(j.getString("pay_type").equals("alipay") || j.getString("pay_type").equals("yeepay")
						|| j.getString("pay_type").equals("wftpay") || j.getString("pay_type").equals("unionpay")
						|| j.getString("pay_type").equals("zwxpay") || j.getString("pay_type").equals("wechat")){
					payList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Empty when data is invalid or pay_list has no accepted entries.
		return payList;
	}

    /**
     * 充值状态
     */
    @Override
    public void showPayDialog(int payState){
    	// Any exception while building the dialog is swallowed, leaving no dialog and the activity
    	// still open.
    	try{
		    Dialog sDialog = new AlertDialog.Builder(YSPayActivity.this).create();
	    	sDialog.show();
	    	WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    	Display d = m.getDefaultDisplay();
	    	int w = d.getWidth();
	    	// In portrait the dialog is three quarters of display width, e.g. 1080 becomes 810;
	    	// landscape keeps the default size.
	    	if(ScreenUtils.isPortrait()) {
	    		sDialog.getWindow().setLayout(w * 3 / 4, WindowManager.LayoutParams.WRAP_CONTENT);
	    	}
			// With cancel and outside touch off, the ok button is the only way out, and it also
			// finishes the activity.
			sDialog.setCancelable(false);
			sDialog.setCanceledOnTouchOutside(false);
		    sDialog.setContentView(YSTool.getLayoutId(YSPayActivity.this,"wan3456_pay_static_view"));
	    	Button ok = (Button) sDialog.findViewById(YSTool.getResId(YSPayActivity.this,"wan3456_paystatic_ok"));
	    	TextView title = (TextView)sDialog.findViewById(YSTool.getResId(YSPayActivity.this,"wan3456_paystatic_mes"));
	    	// Any other code leaves whatever title text the layout holds.
	    	if(payState==PAY_FINISH) {
				title.setText("充值完成,请返回游戏重新支付！");
			} else if(payState==PAY_CANCLE) {
                title.setText("充值失败，请返回游戏重新支付！");
            }

			ok.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					sDialog.dismiss();
					finish();
				}});
		} catch(Exception e){
		}
    }

	/**
	 * 取消支付
	 */
	@Override
	public void payCancle() {
		// Cancelling closes the screen without a result dialog.
		finish();
	}

	/**
	 * 微信支付
	 */
	@Override
	public void zwxPay(String zwx_prepay_id, String zwx_prepay_url) {
		this.zwx_prepay_id = zwx_prepay_id;
		this.zwx_prepay_url = zwx_prepay_url;
		// The flag is set after opening the view; onResume runs the state query when the user
		// comes back.
		new WebViewManager(YSPayActivity.this, true).showWeiXinView(zwx_prepay_url);
		isZWXPay = true;
	}

	@Override
	public void wftPay(String wft_token_id, String order_id) {
		RequestMsg msg = new RequestMsg();
		msg.setTokenId(wft_token_id);
		msg.setTradeType(MainApplication.PAY_WX_WAP);
		msg.setOutTradeNo(order_id);
		msg.setTradeType(MainApplication.PAY_WX_WAP);
		// The request carries the token and order id from the callback with the WX WAP trade type;
		// the flag below triggers the finished dialog on return.
		PayPlugin.unifiedH5Pay(YSPayActivity.this,msg);
		isWFTPay = true;
	}
}

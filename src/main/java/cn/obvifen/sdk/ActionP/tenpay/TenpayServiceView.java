/*
 * A payment detail view that starts a charge when its confirm button is clicked. It shows a
 * waiting dialog and requests an order from the server on a background task. On success it opens
 * the returned URL in a web view, which reports its result back through a Handler. That Handler
 * either returns a success callback to the hosting PayActivity or shows a failure message, and
 * records statistics in both cases. Clicks that come within 1.5 seconds of the last accepted click
 * are ignored.
 */
package cn.obvifen.sdk.ActionP.tenpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.obvifen.sdk.ActionP.PayActivity;
import cn.obvifen.sdk.ActionP.WebViewActivity;
import cn.obvifen.sdk.ActionP.entity.Pay;
import cn.obvifen.sdk.ActionP.entity.PayCallbackInfo;
import cn.obvifen.sdk.ActionP.view.PayDetailView;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: TenpayServiceView 
 * @Description: 财付通手机充值 
 *
 */
public class TenpayServiceView extends PayDetailView implements View.OnClickListener{
	private Pay pay;
	private String orderId;

	public TenpayServiceView(PayActivity activity, int paymentId) {
		super(activity, paymentId);
	}

	@Override
	public void activityCreated() {
		// Hooks up the confirm button; onClick only fires once this has run.
		initView();
	}
	
	public void initView() {
		detailConfirmBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		long nowtime = System.currentTimeMillis();
		// Debounce: with lasttime at 10000, a click at 11000 (gap 1000) is dropped, while one at
		// 11600 is accepted and becomes the new lasttime; the first click always passes because
		// lasttime starts at 0.
		if((nowtime - lasttime) < 1500){
			return;
		}
		lasttime = nowtime;
		int viewId = v.getId();
		if(viewId == ResUtil.getId(activity, "obvifen_paydetail_confirm")){
			// The dialog stays open until onPostExecute cancels it.
			dialog = DialogView.showWaitingDialog(activity);		
			new ChargeTask().execute();
			ObvifenBaseInfo.isObvifenCharge = true;
			//请求次数统计
    		HttpReq.doStatisticsObvifen(activity,"charge","open","tenpay");
		}else if(viewId == ResUtil.getId(activity, "obvifen_pay_chargemoney")){
			selectAmount();
		}
	}
	
	class ChargeTask extends SdkAsyncTask<String>{

		public ChargeTask() {
		}

		@Override
		protected String doInBackground() {
			// Stays null when no params are built, and onPostExecute treats null and empty alike
			// as failure.
			String ret_str = null;
			Map<String, String> params = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(),
					cppayment.getItem_desc(), cppayment.getExt(), "tenpay_charge", activity);
			if(params != null){
					ret_str = HttpReq.doPayRequestObvifen(params);
					Log.d("tenpay 订单", ret_str+"");
					if(ret_str == null){
						// An empty string lets the log upload run with a non-null result;
						// onPostExecute still counts it as failure.
						ret_str = "";
					}
					// Parameters and response are uploaded only when the log switch equals "1".
					if(QdSdkManager.open_log.equals("1")){
						//接口请求日志 参数 结果
			            QdUploadLogManager.Upload(activity, params.toString(), ret_str, "tenpay_charge");
			        }
			}
			return ret_str;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String resultstr) {
			DialogView.cancelDialog(dialog);
			if(resultstr == null || "".equals(resultstr)){
				//TODO 添加错误提示信息
				HttpReq.doStatisticsObvifen(activity,"charge","fail","tenpay");
			}else{
				try {
					JSONObject js = new JSONObject(resultstr);
					if(js != null){
						int code = js.getInt("code");
						String msg = js.getString("message");
						if(code == 0){
							// When code is 0, the message field itself holds JSON text containing
							// the url.
							JSONObject resjs = new JSONObject(msg);
							String url = resjs.getString("url");
							if (!url.startsWith("http://") && !url.startsWith("https://")) {
								url="http://"+url;
							}
							// Passes hander so the web page's result comes back to handleMessage.
							WebViewActivity.start(activity,hander,1,url,cppayment.getTitleStr());
						}else{
							Logger.e("pay error", msg+"");
							showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
							HttpReq.doStatisticsObvifen(activity, "charge", "fail", "tenpay");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response is recorded as a failure, but no message is shown to
					// the user.
					HttpReq.doStatisticsObvifen(activity, "charge", "fail", "tenpay");
				}
			}
		}
		
		@Override
		public Activity getOwnerActivity() {
			return activity;
		}
	}
	
	private long lasttime = 0;
	
	/**
	 * Only a message whose obj equals "success", ignoring case, counts as paid; any other value is
	 * reported as a failure.
	 */
	private Handler hander = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj.toString().equalsIgnoreCase("success")){
				//请求次数 充值成功
        		HttpReq.doStatisticsObvifen(activity, "charge", "success", "tenpay");
        		PayCallbackInfo cpCallbackInfo = new PayCallbackInfo();
				cpCallbackInfo.statusCode=0;
				cpCallbackInfo.money = cppayment.getMoney();
				cpCallbackInfo.desc=activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
				activity.callback(cpCallbackInfo);
			}else{
				showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
				HttpReq.doStatisticsObvifen(activity, "charge", "fail", "tenpay");
			}
		}
	};
}

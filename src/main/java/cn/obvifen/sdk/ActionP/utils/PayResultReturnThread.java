/*
 * Runs on its own thread to resubmit a payment to the server. It first saves the payment's id
 * through PayUtil as the last payment method used. It then keeps calling Req.doCharge with the Pay
 * and parsing the reply into a Result. A resultCode of 0 stops the loop; otherwise it waits one
 * minute and tries again, giving up after five failed attempts, so the retries span about five
 * minutes in all.
 */
package cn.obvifen.sdk.ActionP.utils;

import android.content.Context;

import cn.obvifen.sdk.ActionP.entity.ChargeResult;
import cn.obvifen.sdk.ActionP.entity.Pay;
import cn.obvifen.sdk.ActionP.entity.TelecomPay;
import cn.obvifen.sdk.entity.Result;
import cn.obvifen.sdk.login.utils.Req;

import com.tencent.tmgp.bztxzhs.utils.JsonUtil;

/**
* @ClassName: PayResultReturnThread 
* @Description: 如果信息丢失，再次尝试提交订单到服务器
*
 */
public class PayResultReturnThread extends Thread {
	
	private Context mContext;
	private Pay pay;
	private ChargeResult chargeResult;
	private TelecomPay telecomPay;
	
	public PayResultReturnThread(Context context, Pay pay, ChargeResult chargeResult){
		this.pay=pay;
		this.chargeResult= chargeResult;
		this.mContext = context;
	}
	
	public PayResultReturnThread(Context context,Pay pay, ChargeResult chargeResult, TelecomPay telecomPay){
		this.pay=pay;
		this.chargeResult= chargeResult;
		this.telecomPay = telecomPay;
		this.mContext = context;
	}

	@Override
	public void run() {
		String rsp = null;
		
		// 充值成功，将paymentID保存至本地，下次充值时用
		PayUtil.putLastPaymentId(mContext, pay.getPaymentId());
		boolean isSucces = false;
		int count = 0; // 一个提交1分钟， 一共5分钟
		while( !isSucces ){
			Class<Result>  c=Result.class;
			rsp = Req.getInstance(mContext).doCharge(pay);
			
			// A null Result is handled like a non-zero code: the attempt counts as failed and is
			// retried after the wait.
			Result result = (Result) JsonUtil.parseJSonObjectNotShortName(c, rsp);
			
			// 成功为0
			if(result != null && result.resultCode == 0){
				isSucces = true;
				continue;
			}
			
			// An interrupt only cuts the current wait short; the attempt is still counted and the
			// loop continues.
			try {
				Thread.sleep(60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			count++;
			// Reaching 5 ends the loop whether or not the server accepted the charge, so isSucces
			// here just means stop.
			if(count == 5){  // 5分钟
				isSucces = true;
			}
		}
	}
}

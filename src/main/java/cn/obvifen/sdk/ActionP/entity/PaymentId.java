/*
 * Defines the numeric payment method ids used in requests and lists which of them the current
 * build enables.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.DevBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器paymentId ID定义
 * @Warning：please don't modify any values
 * 
 */
public class PaymentId {
	public final static int WEIXIN_ID = 0x01;// 微信充值
	public final static int ALIPAY_ID = 0x02;// 支付宝充值
	public final static int TENPYASERVICE_ID = 0x03;// 腾讯充值
	public final static int UPPAY_ID = 0x04; // 银联支付
	public final static int CARDPAY_SZF_ID = 0x05;// 神州付手动输卡支付

	
	/**
	 * 用于在客户端获取支付ID
	 * 
	 */
	public static List<Integer> getSupportPayID() {
		// Adds an id only when its DevBase.DevEnv switch is non-zero, in the order Alipay,
		// Tencent, UnionPay. With all three switches at 0, the list is empty.
		List<Integer> payTypes = new ArrayList<Integer>();
		if (DevBase.DevEnv.ALI_PAY != 0) {
			payTypes.add(ALIPAY_ID);
		}
		if (DevBase.DevEnv.TENCENT_PAY != 0) {
			payTypes.add(TENPYASERVICE_ID);
		}
		if (DevBase.DevEnv.UNION_PAY != 0) {
			payTypes.add(UPPAY_ID);
		}
		return payTypes;
	}
}

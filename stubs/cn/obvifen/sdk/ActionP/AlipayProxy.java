/*
 * Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask), which cannot be had here.
 * Billing stand-in: it never charges and always answers unpaid (resultStatus 6001, cancelled).
 */
package cn.obvifen.sdk.ActionP;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AlipayProxy {
	public AlipayProxy(Activity activity) {
	}

	/**
	 * @param orderInfo the signed order string the pay server returned
	 * @return "execute" → the Alipay result string, here always unpaid
	 */
	public Map<String, String> pay(String orderInfo) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("execute", "resultStatus={6001};memo={unpaid: Alipay stand-in};result={}");
		return result;
	}
}

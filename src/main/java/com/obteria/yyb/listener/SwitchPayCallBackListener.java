/*
 * Callback for payment outcomes: two pay routes with their string identifiers, a cancellation, or
 * showing a dialog by state code.
 */
package com.obteria.yyb.listener;

public interface SwitchPayCallBackListener {

	void zwxPay(String zwx_prepay_id,String zwx_prepay_url);
	void wftPay(String token_id, String out_trade_no);
	void payCancle();
    void showPayDialog(int payState);
}

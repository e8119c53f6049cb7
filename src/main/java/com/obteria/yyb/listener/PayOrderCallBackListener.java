/*
 * Callback with two methods, each passing a single string: one a pay order, the other a pay list.
 */
package com.obteria.yyb.listener;

public interface PayOrderCallBackListener {


	void getPayOrder(String payOrder);

	void getPayList(String payList);

}

/*
 * Single-method callback that reports a payment outcome as an int code together with its
 * OrderInfo.
 */
package com.obteria.yyb.listener;

import com.obteria.yyb.bean.OrderInfo;

public interface PayCallBackListener {

	void callback(int code,OrderInfo orderInfo);

}

/*
 * Single-method callback that reports a result as an int code and a message string.
 */
package com.obteria.yyb.listener;

public interface InitCallBackListener {

	void callback(int code,String msg);

}

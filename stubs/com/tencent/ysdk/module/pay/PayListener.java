/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: the game's listener for a recharge result.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}

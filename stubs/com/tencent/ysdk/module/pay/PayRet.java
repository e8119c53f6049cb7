/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: a recharge result. payState: -1 unknown, 0 paid, 1 cancelled, 2 error.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

public class PayRet extends BaseRet {
	public int payState = -1;
	public String ysdkExtInfo = "";

	@Override
	public String toString() {
		return "PayRet{" + super.toString() + ", payState=" + payState + ", ysdkExtInfo=" + ysdkExtInfo + "}";
	}
}

/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: the common part of every result the SDK hands back.
 * ret is 0 (RET_SUCC) when the call worked, 1 (RET_FAIL) otherwise; flag carries the reason.
 */
package com.tencent.ysdk.framework.common;

public class BaseRet {
	public static final int RET_SUCC = 0;
	public static final int RET_FAIL = 1;

	public int ret = RET_FAIL;
	public int flag = -1;
	public String msg = "";
	public int platform = ePlatform.None.val();

	@Override
	public String toString() {
		return "ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform;
	}
}

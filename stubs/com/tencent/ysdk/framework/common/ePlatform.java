/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: the platforms a player signs in with; the numbers are the ones callers compare
 * against UserLoginRet.platform (1 = QQ, 2 = WeChat).
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	None(0), QQ(1), WX(2);

	private final int value;

	ePlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}

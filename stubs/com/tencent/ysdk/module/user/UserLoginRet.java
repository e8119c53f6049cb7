/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: a sign-in result. Tokens are kept out of toString().
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

public class UserLoginRet extends BaseRet {
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	private String accessToken = "";
	private String payToken = "";

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	public void setTokens(String accessToken, String payToken) {
		this.accessToken = accessToken == null ? "" : accessToken;
		this.payToken = payToken == null ? "" : payToken;
	}

	@Override
	public String toString() {
		return "UserLoginRet{" + super.toString() + ", open_id=" + open_id + ", pf=" + pf + "}";
	}
}

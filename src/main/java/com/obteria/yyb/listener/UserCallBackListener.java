/*
 * Single-method callback that delivers a login result code together with the YSUser.
 */
package com.obteria.yyb.listener;

import com.obteria.yyb.bean.YSUser;

public interface UserCallBackListener {

	void onLoginCallBack(int code,YSUser user);

}

/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: the game's listener for sign-in, wake-up and relation results.
 */
package com.tencent.ysdk.module.user;

public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(UserRelationRet relationRet);
}

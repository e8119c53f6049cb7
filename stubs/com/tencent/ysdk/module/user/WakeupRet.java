/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: what a platform passes when it wakes the game up.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

public class WakeupRet extends BaseRet {
}

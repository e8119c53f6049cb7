/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: the answer to a relation (profile) query.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

public class UserRelationRet extends BaseRet {
	public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}

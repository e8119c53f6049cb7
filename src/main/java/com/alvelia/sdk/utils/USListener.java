package com.alvelia.sdk.utils;

/**
 * <h1>接入回调接口</h1>
 * <p>开关状态查询完成、未读消息数变化时回调</p>
 */
public interface USListener {

	/**
	 * 回调处理函数
	 */
	void qdServiceCallFunc();
}

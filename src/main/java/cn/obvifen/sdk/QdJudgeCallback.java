package cn.obvifen.sdk;

/**
 * 渠道开关查询（getStatus）的回调
 */
public interface QdJudgeCallback {

	/**
	 * @param resultCode 服务器返回的 code，0 为成功
	 * @param result     渠道开关信息
	 */
	public void callback(int resultCode, QdChannelSwitchResult result);

}

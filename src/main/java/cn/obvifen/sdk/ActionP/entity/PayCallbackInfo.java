package cn.obvifen.sdk.ActionP.entity;

/**
 * 支付结果回调信息，通过 QdPayCallback.onPayFinish 交给游戏
 */
public class PayCallbackInfo {
	/**
	 * 状态码：0 支付成功，其它为失败或取消
	 */
	public int statusCode;
	/**
	 * 支付金额（元）
	 */
	public int money;
	/**
	 * 结果描述
	 */
	public String desc;

	@Override
	public String toString() {
		return "PayCallbackInfo(statusCode: " + statusCode + "  money: " + money + "  desc: " + desc + ")";
	}
}

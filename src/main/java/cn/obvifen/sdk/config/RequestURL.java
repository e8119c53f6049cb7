package cn.obvifen.sdk.config;

/**
 * Req 使用的接口地址（请求体为 AES 加密、gzip 压缩的 JSON）
 */
public class RequestURL {

	/** 用户中心服务器 */
	private static final String USER_HOST = "http://sdk.user.vendor.example/json/";

	/** 支付服务器 */
	private static final String PAY_HOST = "http://sdk.gamesdk.example/json/";

	/**
	 * 请求编号
	 */
	public enum RID {
		/** 校验用户 */
		VALID_USER("valid_user"),
		/** 游戏登陆注册 */
		GAME_LOGIN("game_login"),
		/** 用户登陆 */
		USER_LOGIN("user_login"),
		/** 获取系统生成的账号 */
		GET_GENERATED_ACCOUNT("generated_account"),
		/** 用户注册 */
		USER_REGISTER("user_register"),
		/** 一键游戏 */
		ONE_KEY_GAME("one_key_game"),
		/** 获取验证码 */
		GET_VERIFY_CODE("verify_code"),
		/** 获取账号验证码 */
		GET_ACCOUNT_VERIFY_CODE("account_verify_code"),
		/** 修改密码 */
		MODIFY_PASSWORD("modify_password"),
		/** 绑定、解绑手机 */
		BIND_UNBIND_PHONE("bind_unbind_phone"),
		/** 支付方式列表 */
		GET_PAYLIST("pay_list"),
		/** 充值 */
		GET_CHARGE("charge");

		private final String path;

		private RID(String path) {
			this.path = path;
		}

		/** 用户中心地址 */
		public String getUrl() {
			return USER_HOST + path;
		}

		/** 支付地址 */
		public String getPayUrl() {
			return PAY_HOST + path;
		}
	}

}

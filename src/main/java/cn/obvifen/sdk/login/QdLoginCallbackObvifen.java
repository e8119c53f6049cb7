package cn.obvifen.sdk.login;

/**
 * 登录事件回调接口
 *
 */
public interface QdLoginCallbackObvifen {
	public static final int GET_ANTI_SIGN_SUCCESS = 13;
	public static final int CAN_SELECT = 11;
	public static final int CAN_NOT_SELECT = 12;
	
	public static final int SUCCEEDED = 0;
	public static final String SUCCEEDED_DES = "success";
	public static final int USER_QUIT = -2;
	public static final String USER_QUIT_DES = "quit";

	/**
	 * 登录事件回调接口
	 * 
	 * @param status
	 *            状态码。0:登录成功,-2:用户退出, 11：可以选择 12：不可以选择 13：GET_ANTI_SIGN_SUCCESS
	 * @param statusDescription
	 *            对应的描述字串
	 * @param loginResult
	 *            登录结果，定义请查看 QdLoginResultObvifen
	 */
	public void callback(int status, String statusDescription,
			QdLoginResultObvifen loginResult);
}

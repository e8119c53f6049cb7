package cn.obvifen.sdk;

public interface QdLoginCallback {
	/**登录成功*/
	public final int SUCCEEDED = 0;
	/**用户退出游戏模块*/
	public final int USER_QUIT = -2;
	/**游戏退出应用*/
	public final int USER_EXIT = -3;
	public final int USER_CHANGE_USER = -4;
	/**成功*/
	public final String SUCCEEDED_DES = "success";
	/**用户退出游戏模块*/
	public final String USER_QUIT_DES = "quit";
	/**游戏退出应用*/
	public final String USER_EXIT_DES = "exit";

	public final String USER_CHANGE_USER_DES = "changeuser";

	public void callback(int loginState, String des,QdLoginResult user);

}

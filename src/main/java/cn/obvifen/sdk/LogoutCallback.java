package cn.obvifen.sdk;

public interface LogoutCallback {
	
	public final int SDK_LOGOUT_SUCCESS = 0;
	public final int SDK_LOGOUT_FAILE = 1;

	public final String SUCCEEDED_DES = "success";
	public final String FAILE_DES = "FAILT";

	public void callback(int loginState, String des);

}

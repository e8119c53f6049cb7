package cn.obvifen.sdk.config;

/**
 * 全局配置
 */
public class Global {

	/** 是否开启QQ登录（登录界面的第三方登录入口） */
	public static boolean QQ_LOGIN_ENABLE = false;

	/** 是否开启新浪微博登录（登录界面的第三方登录入口） */
	public static boolean SINA_LOGIN_ENABLE = false;

}

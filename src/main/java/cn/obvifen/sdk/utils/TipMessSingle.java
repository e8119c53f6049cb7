/*
 * Holds user-facing Chinese tip texts as public static fields, grouped by a word-number prefix
 * from one to ten, with suffixes naming the case. nil means empty or invalid input, success means
 * a completed action, and cancle marks a prompt on cancel. The fields are not final, so assigning
 * one at runtime changes the text for every reader. Repeated texts are separate fields, so editing
 * one leaves the others unchanged.
 */
package cn.obvifen.sdk.utils;

public class TipMessSingle {
	public static String one_usernil = "用户名不能为空，请输入正确的用户名";
	public static String one_passnil = "密码不能为空";

	/**
	 * The two_ group covers an empty phone number, password and game account, plus a successful
	 * password change.
	 */
	public static String two_mobilenil = "手机号码不能为空，请输入11位手机号码";
	public static String two_passnil = "密码不能为空";
	public static String two_usernil = "游戏账号不能为空";
	public static String two_success = "修改密码成功";
	
	/**
	 * The three_ group reports an invalid account, password or phone number, plus successful
	 * binding.
	 */
	public static String three_usernil = "账号不合法";
	public static String three_passnil = "密码不合法";
	public static String three_mobilenil = "手机号不合法";
	public static String three_success = "绑定成功";
	
	public static String four_usernil = "用户名不合法";
	public static String four_passnil = "密码不合法";
	/**
	 * This text is shown when the user has not agreed to the user agreement.
	 */
	public static String four_noragree = "您未同意示例用户协议";
	
	public static String five_mobilenil = "手机号码不合法，请输入11位手机号码";
	public static String five_passnil = "密码不合法";
	/**
	 * The verification code must be 4 to 6 digits.
	 */
	public static String five_codenil = "短信验证码不能为空，请输入正确的4~6位数字短信验证码";
	
	/**
	 * six_namenil and six_numbernil carry the same real-name registration prompt.
	 */
	public static String six_namenil = "根据国家相关法律规定，请登记您的身份信息";	
	public static String six_numbernil = "根据国家相关法律规定，请登记您的身份信息";
	public static String six_success = "实名认证成功";

	/**
	 * seven_in recommends phone binding, while seven_cancle requires binding to be finished first.
	 */
	public static String seven_in = "为了您的账号安全，建议您进行手机绑定，绑定后可通过手机号找回密码。如需了解更多手机绑定设置，请联系客服QQ123450000";
	public static String seven_cancle = "为了维护您的账号安全，请先完成手机绑定";	
	public static String seven_usernil = "账号不能为空";
	public static String seven_passnil = "密码不能为空";
	public static String seven_mobilenil = "手机号码不能为空，请输入11位手机号码";
	public static String seven_success = "绑定成功";	
	
	public static String eight_usernil = "用户名不能为空，请输入正确的用户名";
	public static String eight_passnil = "密码不能为空";
	public static String eight_mobilenil = "手机号码不能为空，请输入11位手机号码";
	/**
	 * This asks the user to bind a phone under national rules to protect the account.
	 */
	public static String eight_mrcanclenil = "根据国家规定，为保障您的合法权益，保护账号安全，请您绑定手机";
	public static String eight_success = "绑定成功";
	
	/**
	 * nine_cancle repeats the real-name prompt and adds a customer service contact.
	 */
	public static String nine_cancle ="根据国家相关法律规定，请登记您的身份信息，如有疑问请联系客服QQ123450000";
	public static String nine_namenil = "根据国家相关法律规定，请登记您的身份信息";	
	public static String nine_numbernil = "根据国家相关法律规定，请登记您的身份信息";
	public static String nine_usernil = "用户名不能为空，请输入正确的用户名";
	public static String nine_passnil = "密码不能为空";
	public static String nine_success = "实名认证成功";

	/**
	 * 网络状况
	 */
	public static String ten_networkerr ="目前网络状况不佳，请检查网络";	



}

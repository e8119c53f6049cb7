/*
 * Holds the login result values given to the constructor plus a signature derived from them, and
 * serializes all of them into one JSON string.
 */
package cn.obvifen.sdk.login;

import com.tencent.tmgp.bztxzhs.utils.Md5;

/**
 * 登录成功后会返回该实例。toString 返回一个json字串
 */
public class QdLoginResultObvifen {
	/**
	 * 该帐号的uid
	 */
	public String userId;

	/**
	 * 帐号的用户名
	 */
	public String userName;
	/**
	 * 时间戳
	 */
	public String time;
	/**
	 * 帐号的 token
	 */
	public String token;
	public String sign;
	public String isbind;
	/**
	 * 是否强制绑定
	 */
	public String ormustbind;
	public QdLoginResultObvifen(String uid,String username,String token,String time,String isbind,String ormustbind){
		this.userId = uid;
		this.userName = username;
		this.time = time;
		this.token = token; 
		this.isbind = isbind;
		this.ormustbind = ormustbind;
		// The signature is the MD5 digest of userName, token and userId joined in that order with
		// no separator; for example, "bob", "t1" and "42" give the digest of "bobt142".
		this.sign = Md5.md5Digest(userName+token+userId);
	}
	@Override
	public String toString() {
		// Field values are spliced in as they are, so a null field appears as the text null inside
		// quotes.
		return "{\"loginResult\":{\"uid\":\"" + userId
				+ "\",\"username\":\"" + userName + "\",\"token\":\""
				+ token + "\",\"time\":\""
				+ time + "\",\"isbind\":\""
				+ isbind + "\""+", \"sign\":\"" + sign + "\",\"ormustbind\":\""+ ormustbind+ "\"}}";
	}

	
}

/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: one person's profile in a relation (friends/self) query.
 */
package com.tencent.ysdk.module.user;

public class PersonInfo {
	public String nickName = "";
	public String openId = "";
	public String userId = "";
	public String gender = "";
	public String pictureSmall = "";
	public String pictureMiddle = "";
	public String pictureLarge = "";
	public String province = "";
	public String city = "";
	public String country = "";
}

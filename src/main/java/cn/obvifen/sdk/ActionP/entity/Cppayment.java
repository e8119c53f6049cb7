/*
 * Plain holder for the game's own payment parameters: item id, title, price, callback info,
 * description and ext. It has no JSON support and is used only through its getters and setters.
 */
package cn.obvifen.sdk.ActionP.entity;

/**
 * 客户自定义参数信息
 * 
 */
public class Cppayment {
	private String propsId;

	private String gameName;
	private String titleStr;
	/**
	 * Whole-number amount that stays 0 until set.
	 */
	private int money;
	private String callBackInfo;

	private String item_desc;
	private String ext;

	public String getPropsId() {
		return propsId;
	}

	public void setPropsId(String propsId) {
		this.propsId = propsId;
	}

	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		// 传入的游戏名被忽略，gameName 不会被赋值
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

}

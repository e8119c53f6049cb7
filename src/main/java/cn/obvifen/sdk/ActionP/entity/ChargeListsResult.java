/*
 * Plain holder for one charge item: game name, payment method id and name, item id, price,
 * description, pass-through ext and title. Unlike the other JSON entities here, it produces no
 * JSON, parses nothing and renders as an empty string. Its values therefore reach it only through
 * the setters and leave only through the getters.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

/**
 * 充值商品接口
 * 
 */
public class ChargeListsResult implements JsonParseInterface {
	private String gameName;
	private int paymentId; // 支付方式id
	private String paymentName;
	private String propsId; // 商品Id
	/**
	 * The price is a whole number, so a fractional amount cannot be stored here, unlike the double
	 * amount in Pay.
	 */
	private int money; // 商品价格
	private String item_desc; // 商品描述
	private String ext; // 透传字段

	private String title;
	
	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public String getPropsId() {
		return propsId;
	}

	public void setPropsId(String propsId) {
		this.propsId = propsId;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
	}

	@Override
	public String getShortName() {
		return "chargeLists";
	}

	@Override
	public String toString() {
		return "";
	}
}

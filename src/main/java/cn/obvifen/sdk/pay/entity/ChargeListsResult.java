/*
 * Holds one chargeable item: its props id, money amount, title, description, an extra string, the
 * payment method id and name, and the game name. All values are set and read through plain getters
 * and setters. getShortName reports the name required by JsonParseInterface.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONObject;

public class ChargeListsResult  implements  JsonParseInterface{

    private String  propsId; //产品项目道具id

    /**
     * Stored as an int, unlike the double amounts in Pay and TelecomPay, so any fractional amount
     * must be converted before setMoney.
     */
    private int money;
    private String title;
    private String item_desc;
    private  String ext;

    private  String  paymentName;

    private  String   gameName;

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

    public int   getPaymentId(){
        return paymentId;
    }
    public  String   getPaymentName(){
        return paymentName;
    }

    /**
     * Declared below its accessors, which Java allows; it stays 0 until setPaymentId is called.
     */
    private int   paymentId;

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

    /**
     * A fixed string, unlike the class-name style used by the other entities in this package.
     */
    @Override
    public String getShortName() {
        return "chargeLists";
    }

    @Override
    public String toString() {
        return "";
    }
}

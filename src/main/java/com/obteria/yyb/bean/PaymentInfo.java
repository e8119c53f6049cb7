package com.obteria.yyb.bean;

import java.io.Serializable;

/**
 * 游戏传入的充值信息，经 Intent 传给 YSPayActivity，所以可序列化
 */
public class PaymentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer amount;      //充值金额(元)
    private int serverId;        //服务器id
    private String gameRole;     //角色名称
    private String extraInfo;    //cp透传参数
    private int count;           //商品数量
    private String itemName;     //商品名称

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getCount() {
        return count;
    }

    public String getItemName() {
        return itemName;
    }
}

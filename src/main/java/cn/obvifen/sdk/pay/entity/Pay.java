/*
 * Describes a payment order for a role on a server: role name and id, server name and id, amount,
 * payment method id and a callback info string. The values are set through setters and written by
 * buildJson under the single-letter keys a to g. The payment id is the only value that can be read
 * back.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay implements JsonParseInterface {
    public static final String _role = "a";
    private String role;
    public static final String _roleId = "b";
    private String roleId;
    public static final String _server = "c";
    private String server;
    public static final String _serverId = "d";
    private String serverId;
    public static final String _money = "e";
    /**
     * Sent as a JSON number. A NaN or infinite amount makes put throw, so buildJson returns null.
     */
    private double money;
    public static final String _paymentId = "f";
    private int paymentId;
    public static final String _callBackInfo = "g";
    /**
     * Passed through unchanged under key "g".
     */
    private String callBackInfo;
    private String channel_id;
    private String game_id;
    private String plat_user_name;
    private String uid;

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public int getPaymentId() {
        return paymentId;
    }

    /**
     * Null string fields drop their keys. For example, if the role is never set, there is no "a"
     * entry, while the unset money and paymentId are still written as 0.
     */
    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(_role, role);
            jsonObject.put(_roleId, roleId);
            jsonObject.put(_server, server);
            jsonObject.put(_serverId, serverId);
            jsonObject.put(_money, money);
            jsonObject.put(_paymentId, paymentId);
            jsonObject.put(_callBackInfo, callBackInfo);
        } catch (JSONException e) {
            // Any JSONException discards the whole object, so callers get null rather than a
            // partial order.
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public String getShortName() {
        return "Pay";
    }

}

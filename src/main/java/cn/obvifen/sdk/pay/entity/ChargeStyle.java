/*
 * Carries the parameters of a charge request: server id, role id, an optional custom price, an
 * optional telecom props id and a charge source. buildJson writes them under one-letter keys. The
 * two optional values are left out when they hold their defaults. The class is Serializable, so
 * instances can be passed as serialized objects.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyle implements JsonParseInterface ,Serializable{
//参数

    public static final String _serverId = "a";
    private String serverId;
    public static final String _roleId = "b"; //角色id
    private String roleId;
    public static final String _customizedPrice = "d";
    /**
     * 0.0 means no custom price was given.
     */
    private double customizedPrice = 0.0;
    public static final String _telecomPayPropsId = "e";
    /**
     * Empty means no telecom props id; null is treated the same way when building JSON.
     */
    private String telecomPayPropsId = "";
    public static final String _chargeSource = "f";
    /**
     * Always sent, even when it is 0.
     */
    private int chargeSource = 0;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setCustomizedPrice(double customizedPrice) {
        this.customizedPrice = customizedPrice;
    }

    public void setTelecomPayPropsId(String telecomPayPropsId) {
        this.telecomPayPropsId = telecomPayPropsId;
    }

    public void setChargeSource(int chargeSource) {
        this.chargeSource = chargeSource;
    }
    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put(_serverId, serverId);
            jsonObject.put(_roleId, roleId);
            // Only positive prices are sent. For example, 6.0 gives "d":6.0, while 0.0 or -1.0
            // leaves out "d". An infinite price passes this test, makes put throw, and the method
            // returns null.
            if (customizedPrice > 0){
                jsonObject.put(_customizedPrice, customizedPrice);
            }
            // Both null and "" skip key "e", so a cleared id is never sent as an empty value.
            if (telecomPayPropsId != null && !"".equals(telecomPayPropsId)){
                jsonObject.put(_telecomPayPropsId, telecomPayPropsId);
            }
            jsonObject.put(_chargeSource, chargeSource);

        } catch (JSONException e) {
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
        return "ChargeStyle";
    }

    @Override
    public String toString()
    {
        // Only the server and role ids appear here; price, props id and source are not shown in
        // this text.
        return "ChargeStyle [serverId=" + serverId + ", roleId=" + roleId
                + "]";
    }

}

/*
 * Extends Result with a carrier charge outcome. After the base class parses the top level, it
 * reads an order id and a uid from the nested ChargeResp object under keys a and m.
 */
package cn.obvifen.sdk.ActionP.entity;

import cn.obvifen.sdk.entity.Result;

import org.json.JSONObject;

/****
 * 运营商计费结果
 *
 */

public class YysChargeResult extends Result {
    private final String _orderId = "a";      // 订单号
    private final String _cuccWooUid = "m";      // 沃商店用户uid

    public String orderId = "";
    public String cuccWooUid = "";//联通沃商店用户的uid

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            super.parseJson(json);
            JSONObject myJason = json.optJSONObject("ChargeResp");
            // If there is no ChargeResp object, both fields keep their previous values, which are
            // empty strings on a fresh instance.
            if(myJason!=null){
                orderId = myJason.optString(_orderId, "");
                cuccWooUid = myJason.optString(_cuccWooUid, "");
            }
        }
    }
}

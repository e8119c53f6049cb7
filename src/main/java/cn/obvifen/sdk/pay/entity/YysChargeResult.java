/*
 * Parses a charge result by letting the base Result parse the top level, then reading the order id
 * and a uid from a nested "ChargeResp" object. Both fields are never null; they default to empty
 * strings.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.Result;

import org.json.JSONObject;

public class YysChargeResult extends Result {
    private final String _orderId = "a";
    public  String orderId;
    private final String _cuccWooUid = "m";
    public  String cuccWooUid;

    public YysChargeResult(){
        orderId = "";
        cuccWooUid = "";
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {

            super.parseJson(json);
            //解析数据
            JSONObject myJason = json.optJSONObject("ChargeResp");
            if (myJason != null) {
                // optString with a "" default keeps both fields non-null even when a key is
                // absent.
                orderId = myJason.optString(_orderId, "");
                cuccWooUid = myJason.optString(_cuccWooUid, "");
            }

        }
    }

}

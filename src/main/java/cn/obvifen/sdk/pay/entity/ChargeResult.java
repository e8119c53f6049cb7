/*
 * Describes the outcome of a charge: payment id, order id, status code, result code and
 * description. buildJson writes it as a JSON object under the one-letter keys held in the public
 * constants, so a reader must use the same constants to find each value. toString gives a readable
 * form with full field names.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResult implements JsonParseInterface {

    /**
     * Each key is one letter; renaming a constant changes the wire format for every reader that
     * looks up the old letter.
     */
    public static final String _paymentId = "a";
    private int paymentId;
    public static final String _orderId = "b";
    private String orderId;
    public static final String _statusCode = "c";
    private String statusCode;

    public static final String _resultCode = "d";
    private String resultCode;

    public static final String _desc = "e";
    private String desc;

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public JSONObject buildJson() {
        // With org.json, putting a null String removes that key, so an unset orderId leaves no "b"
        // entry rather than a null one.
        JSONObject jObject = null;
        try {
            jObject = new JSONObject();
            jObject.put(_paymentId, paymentId);
            jObject.put(_orderId, orderId);
            jObject.put(_statusCode, statusCode);
            jObject.put(_resultCode, resultCode);
            jObject.put(_desc, desc);

        } catch (JSONException e) {
            e.printStackTrace();
            jObject = null;
        }
        return jObject;
    }

    @Override
    public void parseJson(JSONObject json) {

    }

    @Override
    public String getShortName() {
        return "ChargeResult";
    }

    @Override
    public String toString() {
        return "(paymentId=" + paymentId + "," +
                "orderId=" + orderId + "," +
                "statusCode=" + statusCode + "," +
                "resultCode=" + resultCode + "," +
                "desc=" + desc + ")";
    }

}

/*
 * A telecom payment item with public fields: props id and name, pay code, a signing-support flag,
 * amount and transaction id. parseJson reads these under the one-letter keys a to f, and buildJson
 * writes them back under the same keys. The constructor sets the same defaults that parseJson uses
 * for missing keys, so a fresh object matches one parsed from an empty JSON object.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomPay implements JsonParseInterface {

    public TelecomPay(){
        propsId = "";
        propsName = "";
        payCode = "";
        // Integer.MIN_VALUE stands for "not given" and differs from the 0 and 1 flag values.
        supportQuota = Integer.MIN_VALUE;
        money = 0d;
        transId = "";
    }
    public String propsId;
    public String propsName;
    public String payCode;
    public int supportQuota;
    public double money;
    public String transId;

    @Override
    public void parseJson(JSONObject json) {
        // A null argument leaves every field as it was, which for a new object means the
        // constructor defaults.
        if (json != null) {
            propsId = json.optString(_propsId, "");
            propsName = json.optString(_propsName, "");
            payCode = json.optString(_payCode, "");
            // optInt converts numeric strings. For example, "d":"1" gives 1, while "d":"x" or a
            // missing "d" gives Integer.MIN_VALUE.
            supportQuota = json.optInt(_supportQuota, Integer.MIN_VALUE);
            money = json.optDouble(_money, 0d);
            transId = json.optString(_transId, "");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("propsId=").append(propsId);
        sb.append(",propsName=").append(propsName);
        sb.append(",payCode=").append(payCode);
        sb.append(",supportQuota=").append(supportQuota);
        sb.append(",money=").append(money);
        sb.append(",transId=").append(transId);
        // The trailing newline puts each item on its own line when several are joined.
        sb.append("\n");
        return sb.toString();
    }

    /**
     * These keys are shared by parseJson and buildJson, so changing one changes both reading and
     * writing.
     */
    private final String _propsId = "a";
    private final String _propsName = "b";
    private final String _payCode = "c"; //支付代码
    private final String _supportQuota = "d"; //支持签约：0不支持1支持
    private final String _money = "e";
    private final String _transId = "f";

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put(_propsId, propsId);
            jsonObject.put(_propsName, propsName);
            jsonObject.put(_payCode, payCode);
            // An unset flag is written as Integer.MIN_VALUE, not left out.
            jsonObject.put(_supportQuota, supportQuota);
            // A NaN or infinite amount makes put throw, and the method returns null.
            jsonObject.put(_money, money);
            jsonObject.put(_transId, transId);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String getShortName() {
        return "TelecomPay";
    }

}

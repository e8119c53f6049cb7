/*
 * Parses a response with a help text under "a" and a charge list string under "b". Both are kept
 * as raw strings; nothing is built back to JSON.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyleRespResult implements JsonParseInterface{

    public static final String _helpInfo = "a";
    private String   helpInfo;
    public static final String _chargeLists = "b";
    private String   chargeLists;

    public String getHelpInfo() {
        return helpInfo;
    }

    public String getChargeLists() {
        return chargeLists;
    }



    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null ) {
            try {
                // An absent or JSON-null key yields null. A null argument or a JSONException
                // leaves the earlier values in place.
                helpInfo = json.isNull(_helpInfo) ? null : json.getString(_helpInfo);
                chargeLists = json.isNull(_chargeLists) ? null : json.getString(_chargeLists);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getShortName() {
        return "ChargeStyleResp";
    }

    @Override
    public String toString()
    {
        return "ChargeStyleRespResult [helpInfo=" + helpInfo
                + ", chargeLists=" + chargeLists + "]";
    }


}

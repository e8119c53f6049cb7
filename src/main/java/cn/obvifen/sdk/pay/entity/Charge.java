/*
 * Holds an account and a password and serializes them into a JSON object under the keys "a" and
 * "b". Parsing is a no-op, so this type is only ever written out.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Charge implements JsonParseInterface {
    public static final String _account = "a";
    public static final String _password = "b";

    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public JSONObject buildJson() {
        // Returns null instead of a partly filled object when put throws, so callers must check
        // for null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            jsonObject.put(_account, account);
            jsonObject.put(_password, password);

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

        return "Charge";
    }


}

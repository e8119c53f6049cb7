/*
 * Wraps a single integer flag into a JSON object under key "a", named "GameLogin" by getShortName.
 * buildJson returns null on a JSON error, and parseJson reads nothing.
 */
package cn.obvifen.sdk.logentity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLogin implements JsonParseInterface {

    // define Json key name
    public static final String _Game_Login_Jason_Name = "GameLogin";
    private final String _isFastPay = "a";

    /**
     * Written as given, with no range check.
     */
    public int isFastPay = 0;

    public GameLogin(int isFastPay)
    {
        this.isFastPay = isFastPay;
    }


    @Override
    public JSONObject buildJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(_isFastPay, this.isFastPay);
        }catch (JSONException e){
            e.printStackTrace();
            object = null;
        }

        return object;
    }

    @Override
    public void parseJson(JSONObject object) {
    }

    @Override
    public String getShortName() {
        return _Game_Login_Jason_Name;
    }
}

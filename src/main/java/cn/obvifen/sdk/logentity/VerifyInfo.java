/*
 * Builds the JSON for a verification-code request from an account and a phone number under keys a
 * and b; getShortName returns "VerifyCode". Both values are written even when empty, and a JSON
 * error makes buildJson return null. parseJson leaves the instance unchanged.
 */
package cn.obvifen.sdk.logentity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyInfo implements JsonParseInterface {

    // define Json key name
    public static final String _Verify_Info_Jason_Name = "VerifyCode";
    /**
     * These keys are static here, unlike the instance key fields in the sibling entities, so other
     * code can read them without an instance.
     */
    public static final String _userAccount = "a";
    public static final String _mobilePhone = "b";

    private String userAccount = "";
    private String mobilePhone = "";

    public VerifyInfo(String userAccount, String mobilePhone)
    {
        this.userAccount = userAccount;
        this.mobilePhone = mobilePhone;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(_userAccount, this.userAccount);
            object.put(_mobilePhone, this.mobilePhone);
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
        return _Verify_Info_Jason_Name;
    }
}

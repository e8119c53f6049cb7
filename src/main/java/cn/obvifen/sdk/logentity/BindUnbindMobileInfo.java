/*
 * Packs a request to bind or unbind a mobile number into a JSON object under the single-letter
 * keys a to d, for account, phone, verification code and operation type. getShortName returns the
 * fixed name "BindInfo" for this entity. parseJson does nothing, so data only goes out.
 */
package cn.obvifen.sdk.logentity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUnbindMobileInfo implements JsonParseInterface {

    // define Json key name
    public static final String _Bind_Unbind_Mobile_Info_Jason_Name = "BindInfo";
    public final String _userAccount = "a";
    public final String _mobilePhone = "b";
    public final String _verifyCode = "c";
    public final String _operType = "d";

    // define oper type
    public static final int OP_TYPE_BIND = 1;
    public static final int OP_TYPE_UNBIND = 2;

    public String userAccount = "";
    public String mobilePhone = "";
    public String verifyCode = "";
    public int operType = 0;

    public BindUnbindMobileInfo(String userAccount, String mobilePhone, String verifyCode, int operType)
    {
        this.userAccount = userAccount;
        this.mobilePhone = mobilePhone;
        this.verifyCode = verifyCode;
        this.operType = operType;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(_userAccount, this.userAccount);
            object.put(_mobilePhone, this.mobilePhone);
            object.put(_verifyCode, this.verifyCode);
            object.put(_operType, this.operType);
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
        return _Bind_Unbind_Mobile_Info_Jason_Name;
    }
}

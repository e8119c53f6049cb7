/*
 * Builds the JSON body for a password change, putting the account, old password and new password
 * under keys a, b and c. The entity name is "UpdatePwd". parseJson is empty, so instances are only
 * written out, and buildJson yields null if any put fails.
 */
package cn.obvifen.sdk.logentity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwd implements JsonParseInterface {

    // define Json key name
    public static final String _Update_Pwd_Jason_Name = "UpdatePwd";
    public final String _userAccount = "a";
    public final String _oldPassword = "b";
    public final String _newPassword = "c";


    private String userAccount = "";
    private String oldPassword = "";
    private String newPassword = "";

    /**
     * Values are stored unchanged; empty strings still produce keys with empty values.
     */
    public UpdatePwd(String userAccount, String oldpwd, String newpwd)
    {
        this.userAccount = userAccount;
        this.oldPassword = oldpwd;
        this.newPassword = newpwd;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(_userAccount, this.userAccount);
            object.put(_oldPassword, this.oldPassword);
            object.put(_newPassword, this.newPassword);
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
        return _Update_Pwd_Jason_Name;
    }
}

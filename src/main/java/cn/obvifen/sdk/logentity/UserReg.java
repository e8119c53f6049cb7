/*
 * Builds the JSON for a user registration, with account, password and generated account under keys
 * a, b and c, named "UserReg". Unlike the sibling entities, each field is added only when it is
 * non-null and non-empty, so the object may come out with fewer keys or none.
 */
package cn.obvifen.sdk.logentity;

import cn.obvifen.sdk.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReg implements JsonParseInterface {

    // define Json key name
    public static final String _User_Reg_Jason_Name = "UserReg";
    private final String _userAccount = "a";
    private final String _password = "b";
    private final String _generatedUserAccount = "c";

    private String userAccount = "";
    private String password = "";
    private String generatedUserAccount = "";

    public UserReg(String userName, String pwd, String gUserName)
    {
        this.userAccount = userName;
        this.password = pwd;
        this.generatedUserAccount = gUserName;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // For example, the inputs ("", "pw", "g1") yield {"b":"pw","c":"g1"} with no key a.
            if (userAccount != null && !"".equals(userAccount)) object.put(_userAccount, this.userAccount);
            if (password != null && !"".equals(password)) object.put(_password, this.password);
            if (generatedUserAccount != null && !"".equals(generatedUserAccount)) object.put(_generatedUserAccount, this.generatedUserAccount);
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
        return _User_Reg_Jason_Name;
    }
}

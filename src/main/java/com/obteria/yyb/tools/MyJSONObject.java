package com.obteria.yyb.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数用的 JSONObject：值为 null 时写入空字符串而不是删掉该键，
 * 保证服务器收到的参数个数固定，签名与参数一一对应。
 */
public class MyJSONObject extends JSONObject {

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        return super.put(name, value == null ? "" : value);
    }
}

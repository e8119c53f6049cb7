/*
 * Contract for entities bound to one named object inside a JSON reply.
 */
package cn.obvifen.sdk.entity;

import org.json.JSONObject;

//用于解析响应JASON包的接口 
public interface JsonParseInterface {
	 public String getShortName();
	 public JSONObject buildJson();
	 public void parseJson(JSONObject json);	 
}

/*
 * Posts a fixed set of role fields through HttpReq.doRoleMessageRequest on a new background thread
 * and logs the reply. Neither argument is read. The class also holds the key names for server
 * attributes.
 */
package cn.obvifen.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import cn.obvifen.sdk.login.utils.HttpReq;

import com.tencent.tmgp.bztxzhs.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class RoleMessage {

	/**
	 * Each call overwrites this with the newest thread, while earlier threads keep running.
	 */
	private static Thread thread = null;
	// 角色属性键名
	public static String SEVER_NAME = "severName";
	public static String SEVER_ID = "severId";

	public static void SendRoleMessage(Context mContext,
			final Bundle bundle) {

		// Every value comes from a literal, so each call sends the same map.
		final Map<String, String> Info = new HashMap<String, String>();
		Info.put("SdkVersion", "V1.0.0");
		Info.put("MobileModel", "MX4");
		Info.put("SystemVersion", "V5.1");
		Info.put("UserName", "hellotest");
		Info.put("UserId", "123456");
		Info.put("GameId", "7890");
		Info.put("DitchId", "110110");
		Info.put("CpId", "10086");
		Info.put("UserIp", "192.168.9.180");
		Info.put("Platform", "示例");
		Info.put("Area", "103");
		Info.put("UserLevel", "188");
		Info.put("UserNumber", "AAA123456");
		Info.put("RechargeMoney", "10000");
		Info.put("VipLevel", "8");

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String rst = HttpReq.doRoleMessageRequest(Info);
				// A null reply becomes an empty string so the logger always receives a non-null
				// text.
				if (rst == null) {
					rst = "";
				}
				Logger.e("doRoleMessageRequest", rst);
				if (rst != null) {
					if (rst.equals("")) {
						// 空结果暂不处理
					}
				}

			}
		});

		thread.start();

	}

}

package com.alvelia.sdk;

import com.alvelia.sdk.utils.USHttpReq;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <h1>接入链接配置</h1>
 * <p>接口地址及带用户信息的页面地址</p>
 */
class USUrlEnvSet {

	/**
	 * 客服服务器地址
	 */
	private static final String HOST = "http://sdk.support.example";

	/**
	 * 接口地址（按参数ac区分：get_qq 客服QQ号，get_msg 未读消息数，file 上传日志）
	 */
	private static final String API_URL = HOST + "/api/post.php";

	/**
	 * 开关状态接口地址
	 */
	static String getStatusUrl() {
		return HOST + "/api/status.php";
	}

	/**
	 * 客服QQ号接口地址
	 */
	static String getSerNumberUrl() {
		return API_URL;
	}

	/**
	 * 未读消息数接口地址
	 */
	static String getMsgNumUrl() {
		return API_URL;
	}

	/**
	 * 提问页面
	 */
	static String genQuesPageURL() {
		return genPageURL("/h5/ques.php");
	}

	/**
	 * SVIP页面
	 */
	static String genSVIPPageURL() {
		return genPageURL("/h5/svip.php");
	}

	/**
	 * 在线客服页面
	 */
	static String genChatPageURL() {
		return genPageURL("/h5/chat.php");
	}

	/**
	 * 生成带用户信息及签名的页面地址
	 * <p>sign = md5(gameid + pid + ditchid + uid + time + key)</p>
	 * @param path 页面路径
	 * @return 页面地址
	 */
	private static String genPageURL(String path) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String gameid = USUserInfo.output(params, "gameid", "gameid");
		String pid = USUserInfo.output(params, "pid", "platformid");
		String ditchid = USUserInfo.output(params, "ditchid", "ditchid");
		String uid = USUserInfo.output(params, "uid", "uid");
		USUserInfo.output(params, "sdkver", "SdkVersion");
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		params.put("time", time);
		params.put("sign", USHttpReq.md5(gameid + pid + ditchid + uid + time + USUserInfo.output("key")));

		StringBuilder sb = new StringBuilder(HOST).append(path);
		char sep = '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sep).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}

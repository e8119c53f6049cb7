package com.alvelia.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * <h1>接入网络请求工具</h1>
 */
public class USHttpReq {

	private static String TAG = USHttpReq.class.getSimpleName();

	/**
	 * 连接及读取超时（毫秒）
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 判断网络是否可用
	 * @param context 当前上下文
	 * @return 有可用网络时返回true
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 计算字符串的MD5（32位小写十六进制）
	 * @param str 源字符串
	 * @return MD5值，失败时返回空串
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			USMakeLog.e(TAG, "md5 error: " + e.toString());
			return "";
		}
	}

	/**
	 * 以POST表单方式请求接口
	 * @param url 接口地址
	 * @param params 请求参数
	 * @return 服务器返回的内容，失败时返回null
	 */
	public static String doRequest(String url, Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		try {
			return doRequest(url, new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (Exception e) {
			USMakeLog.e(TAG, "build request error: " + e.toString());
			return null;
		}
	}

	/**
	 * 以POST方式提交请求体（表单或multipart文件）
	 * @param url 接口地址
	 * @param entity 请求体
	 * @return 服务器返回的内容，失败时返回null
	 */
	public static String doRequest(String url, HttpEntity entity) {
		USMakeLog.d(TAG, "request: " + url);
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				USMakeLog.e(TAG, "request fail, http status " + code + ": " + url);
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			USMakeLog.e(TAG, "request error: " + e.toString());
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}

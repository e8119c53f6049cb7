/*
 * Stores device values as string entries of a single JSON object, kept in a file at the external
 * storage directory plus CommMessage.getMacFile(). Every writer goes through updattKV, which reads
 * the whole file, sets one key and rewrites the file. Every reader goes through getdattKC, which
 * parses the file and returns one key. The paired values (devicemac with macctime, deviceimei with
 * imeictime) are written as two separate read-modify-write passes.
 */
package cn.obvifen.sdk.login.utils;

import android.os.Environment;
import android.util.Log;

import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONObject;

/**
 * 保存mobilesign 到SD卡
 */
public class MobileSignHelper {

	/**
	 * 保存KV
	 * 
	 * @param key
	 * @param value
	 */
	public static void updateKeyValue(String key, String value) {
		updattKV(key, value);
	}

	/**
	 * 读取key对应的值
	 */
	public static String getValueForKey(String key) {
		return getdattKC(key);
	}

	/**
	 * 存储SVN version
	 * 
	 * @param svn_value
	 */
	public static void uodateSVNversion(String svn_value) {
		updattKV("svn_version", svn_value);
	}

	/**
	 * 保存mac值
	 * 
	 * @param loadmac
	 * @param ctime
	 */

	public static void updateMobileSign(String loadmac, String ctime) {
		// These are two separate rewrites, so if the second one fails the file holds the new value
		// alongside the old time.
		updattKV("devicemac", loadmac);
		updattKV("macctime", ctime);
	}

	/**
	 * 保存imei值
	 * 
	 * @param imei
	 * @param ctime
	 */
	public static void updateMobileimei(String imei, String ctime) {
		updattKV("deviceimei", imei);
		updattKV("imeictime", ctime);
	}

	/**
	 * 获取sd卡mobilesign值
	 */
	public static String getMobileSigntext() {
		return getdattKC("devicemac");
	}

	/**
	 * 获取sd卡的mac_value
	 */
	public static String getMobileSignctime() {
		return getdattKC("macctime");

	}

	/**
	 * 获取sd卡的imei
	 */
	public static String getImeitext() {
		return getdattKC("deviceimei");
	}

	/**
	 * 获取sd卡imei的时间
	 */
	public static String getImeictime() {
		return getdattKC("imeictime");
	}

	/**
	 * 获得
	 * 
	 * @param key
	 */
	public static String getdattKC(String key) {
		String value = "";
		String filename = CommMessage.getMacFile();
		File filesign = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + filename);

		// Returns "" when the file is missing, is not valid JSON, or lacks the key;
		// JSONObject.getString throws for an absent key, and the catch falls through to the empty
		// value. Lines are joined without newlines, which does not affect JSON parsing.
		if (filesign.exists() == false) {
			return value;
		}

		try {
			BufferedReader br = new BufferedReader(new FileReader(filesign));
			StringBuffer sb = new StringBuffer();
			String temp = br.readLine();

			while (temp != null) {
				sb.append(temp);
				temp = br.readLine();
			}
			JSONObject filejson = new JSONObject(sb.toString());
			value = filejson.getString(key);
			return value;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;

	}

	/**
	 * 记录
	 */
	public static void updattKV(String key, String value) {

		// Writing requires mounted storage, while getdattKC only checks that the file exists.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Logger.print_red("Sd Card is not present");
			return;
		}

		if (key == null || value == null) {
			return;
		}
		try {

			String filename = CommMessage.getMacFile();
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsoluteFile() + filename);
			
			File parentFile = file.getParentFile();
			if(!parentFile.exists()){
				boolean isok=parentFile.mkdirs();
				Log.e("create", "parent.mkdirs() = " + isok);
			}
			
			boolean ise=true;
			
			if (!file.exists()) {
				ise = file.createNewFile();
			}
		
			// ise stays true for an existing file; otherwise it reflects whether createNewFile
			// made one, and if it could not, nothing is written.
			if (ise) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				StringBuffer sb = new StringBuffer();
				String temp = br.readLine();

				 while (temp != null) {
						sb.append(temp);
						temp = br.readLine();
					}
				
				String filemess = sb.toString();

				// A newly created empty file is treated as an empty object, so the first write
				// produces {"key":"value"}.
				if (filemess == null||filemess.equals("")) {
					filemess = "{}";
				}
				// If the existing text is not valid JSON, the constructor throws and the file is
				// left as it was, which means every later write fails the same way.
				JSONObject filejson = new JSONObject(filemess);
				filejson.put(key, value);
				// FileOutputStream truncates the file, so the whole object, older keys included,
				// is written back as UTF-8.
				FileOutputStream writer = new FileOutputStream(file);
				StringBuffer putStrinf = new StringBuffer();
				putStrinf.append(filejson.toString());
				writer.write(putStrinf.toString().getBytes("utf-8"));
				writer.close();
			}

		} catch (Exception e) {
			Logger.print_red(e.getLocalizedMessage());
		}

	}

}

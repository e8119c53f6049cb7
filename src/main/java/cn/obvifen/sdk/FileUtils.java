package cn.obvifen.sdk;

import android.content.Context;
import android.net.Uri;

import com.alvelia.sdk.utils.USFileUtil;

/**
 * 把文件选择器返回的Uri解析为本地文件路径（与客服 sdk 同一实现）
 */
public class FileUtils {

	public static String getPath(Context context, Uri uri) {
		return USFileUtil.getPath(context, uri);
	}
}

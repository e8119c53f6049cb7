package com.alvelia.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * <h1>文件工具</h1>
 * <p>把文件选择器返回的Uri解析为本地文件路径</p>
 */
public class USFileUtil {

	private static String TAG = USFileUtil.class.getSimpleName();

	/**
	 * 获取Uri对应的本地文件路径
	 * @param context 当前上下文
	 * @param uri 文件Uri（file: 或 content:）
	 * @return 文件路径，无法解析时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			USMakeLog.e(TAG, "getPath error: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}

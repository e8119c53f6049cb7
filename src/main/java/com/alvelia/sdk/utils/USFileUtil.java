package com.alvelia.sdk.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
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
	 * @param uri 文件Uri
	 * @return 文件路径，无法解析时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		try {
			if (DocumentsContract.isDocumentUri(context, uri)) {
				String authority = uri.getAuthority();
				String docId = DocumentsContract.getDocumentId(uri);
				if ("com.android.externalstorage.documents".equals(authority)) {
					String[] split = docId.split(":");
					if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
						return Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				} else if ("com.android.providers.downloads.documents".equals(authority)) {
					if (docId.startsWith("raw:")) {
						return docId.substring(4);
					}
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} else if ("com.android.providers.media.documents".equals(authority)) {
					String[] split = docId.split(":");
					String type = split[0];
					Uri contentUri = null;
					if ("image".equals(type)) {
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(type)) {
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(type)) {
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
					if (contentUri == null || split.length < 2) {
						return null;
					}
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				return getDataColumn(context, uri, null, null);
			} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				return uri.getPath();
			}
		} catch (Exception e) {
			USMakeLog.e(TAG, "getPath error: " + e.toString());
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		final String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			USMakeLog.e(TAG, "query error: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}

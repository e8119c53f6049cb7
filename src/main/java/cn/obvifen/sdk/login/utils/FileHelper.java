/*
 * Static helpers for files under external storage: a file name from a URL, an existence check, a
 * fresh output stream, or a copy of an input stream into a new file. Every path is the external
 * storage directory plus savePath plus fileName, with savePath joined as a raw string, so it must
 * start with a separator such as "/downloads". The writers replace any existing file and return
 * null when storage is not mounted or anything throws.
 */
package cn.obvifen.sdk.login.utils;

import android.os.Environment;

import com.tencent.tmgp.bztxzhs.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileHelper {
	public static String getFileNameFromUrl(String src) {
		String url = null;
		try {
			URL mUrl = new URL(src);
			url = (new File(mUrl.getFile())).getName();
		} catch (MalformedURLException e1) {
			
		}
		return url;
	}

	public static boolean isFileSaved(String savePath, String fileName) {
		File mFile = new File(
				Environment.getExternalStorageDirectory().toString() + savePath,
				fileName);
		return mFile.exists();
	}
	
	public static OutputStream getOutputStreamFromSdcard(String savePath,
			String fileName){
		BufferedOutputStream outstream = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return outstream;
		}else{

			try {
				File file = new File(Environment.getExternalStorageDirectory()
						.toString() + savePath, fileName);
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				if (file.exists()) {
					file.delete();
				}

				file.createNewFile();
				// The caller owns this stream and must close it.
				outstream = new BufferedOutputStream(new FileOutputStream(file));
			} catch (Exception e) {
				Logger.print_red(e.getLocalizedMessage());
			}

		}
		
		return outstream;
	}

	public static File saveFileToSdcard(InputStream in, String savePath,
			String fileName) {
		File file = null;
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return file;
		}

		file = new File(Environment.getExternalStorageDirectory().toString()
				+ savePath, fileName);

		try {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();

			byte[] b = new byte[4 * 1024];// this default size of bufferedStream
											// is 8KB

			BufferedInputStream bufIn = new BufferedInputStream(in);
			BufferedOutputStream bufOut = new BufferedOutputStream(
					new FileOutputStream(file));

			// Copies in 4 KB chunks until read returns -1. On success, both streams are closed,
			// including the one the caller passed in.
			for (int len; (len = bufIn.read(b, 0, b.length)) != -1;) {
				bufOut.write(b, 0, len);
			}
			bufOut.flush();

			bufIn.close();
			bufOut.close();
		} catch (Exception e) {
			Logger.print_red(e.getLocalizedMessage());
			// After a failed copy no partial file is left behind, and null is returned.
			if (file.exists()) {
				file.delete();
			}
			file = null;
		}

		return file;
	}
}

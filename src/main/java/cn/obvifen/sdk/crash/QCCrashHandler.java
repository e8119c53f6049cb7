package cn.obvifen.sdk.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.MobileSignHelper;
import cn.obvifen.sdk.utils.CommMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写入文件并做标记，下次启动时由 QCCrashUser 上报
 */
public class QCCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "QCCrashHandler";
	private static final String CRASH_DIR = "crash/";
	private static final String CRASH_FILE = "qdcrash.log";

	private static QCCrashHandler instance = null;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private QCCrashHandler() {
	}

	public static synchronized QCCrashHandler getInstance() {
		if (instance == null) {
			instance = new QCCrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(thread, ex);
			MobileSignHelper.updateKeyValue("iscrash", "1");
		} catch (Throwable e) {
			Log.e(TAG, "save crash info failed: " + e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/** 崩溃信息文件 */
	static File getCrashFile(Context context) {
		String root = CommMessage.GetSdcardRootPath(context);
		if (root == null || root.equals("")) {
			return null;
		}
		return new File(root + CRASH_DIR + CRASH_FILE);
	}

	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		File file = getCrashFile(mContext);
		if (file == null) {
			return;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		StringBuilder sb = new StringBuilder();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sb.append("time: ").append(sDateFormat.format(new Date())).append("\n");
		sb.append("thread: ").append(thread == null ? "" : thread.getName()).append("\n");
		sb.append("game_id: ").append(ObvifenBaseInfo.getInstance().getGameId()).append("\n");
		sb.append("channel_id: ").append(ObvifenBaseInfo.getInstance().getChannelId()).append("\n");
		sb.append("user: ").append(ObvifenBaseInfo.getInstance().getUserName()).append("\n");
		sb.append("device_type: ").append(Build.MODEL).append("\n");
		sb.append("system_version: ").append(Build.VERSION.RELEASE).append("\n");

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		if (ex != null) {
			ex.printStackTrace(printWriter);
		}
		printWriter.close();
		sb.append("exception:\n").append(writer.toString()).append("\n");
		sb.append("crux:\n").append(QCCrashLogPrint.getInstance().getCrux());

		FileOutputStream fos = new FileOutputStream(file, false);
		fos.write(sb.toString().getBytes("utf-8"));
		fos.flush();
		fos.close();
		Log.e(TAG, sb.toString());
	}

}

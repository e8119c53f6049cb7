package cn.obvifen.sdk.crash;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.GZipUtils;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Md5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报上次运行留下的崩溃信息
 */
public class QCCrashUser {

	private static final String TAG = "QCCrashUser";

	private static QCCrashUser instance = null;

	private Context mContext;

	private QCCrashUser() {
	}

	public static synchronized QCCrashUser getInstance() {
		if (instance == null) {
			instance = new QCCrashUser();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
	}

	/**
	 * 压缩崩溃信息文件并上传
	 */
	public void ReportCrash() {
		if (mContext == null) {
			Log.e(TAG, "ReportCrash: context is null, call init first");
			return;
		}
		final Context context = mContext;
		new Thread(new Runnable() {

			@Override
			public void run() {
				File crashFile = QCCrashHandler.getCrashFile(context);
				if (crashFile == null || !crashFile.exists()) {
					Log.e(TAG, "no crash file");
					return;
				}
				try {
					GZipUtils.compress(crashFile);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				File gzipFile = new File(crashFile.getPath() + GZipUtils.EXT);
				if (!gzipFile.exists()) {
					return;
				}

				Map<String, String> params = new HashMap<String, String>();
				ObvifenBaseInfo.getInstance().addDeviceMess(params, context);
				params.put("ac", "crash_report");
				params.put("plat_user_name", ObvifenBaseInfo.getInstance().getUserName());
				if (CommMessage.GetApuid() != null && !CommMessage.GetApuid().equals("")) {
					params.put("auid", CommMessage.GetApuid());
				}
				if (ObvifenBaseInfo.login_key != null && !"".equals(ObvifenBaseInfo.login_key)) {
					String keysign = Md5.buildSign(params, ObvifenBaseInfo.login_key);
					params.put("ticket", keysign);
				}

				String boundary = "----QCCrash" + System.currentTimeMillis();
				CommMessage.DoFilePostRequest(params, gzipFile, HttpReq.reportrul, boundary,
						"uploadfile", gzipFile.getName());

				crashFile.delete();
				gzipFile.delete();
			}
		}).start();
	}

}

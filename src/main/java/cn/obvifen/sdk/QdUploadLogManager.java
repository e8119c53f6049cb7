package cn.obvifen.sdk;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;

import com.tencent.tmgp.bztxzhs.utils.Logger;

import java.util.Map;

/**
 * 接口请求日志上传（open_log 开关为 1 时由各调用方调用）
 */
public class QdUploadLogManager {

	/**
	 * 上传一次接口请求的参数和结果
	 *
	 * @param context          上下文
	 * @param interface_msg    请求参数
	 * @param interface_retmsg 请求结果
	 * @param interface_type   接口类型，如 login、register、getStatus
	 */
	public static void Upload(Context context, String interface_msg,
			String interface_retmsg, String interface_type) {
		if (context == null) {
			Log.e("QdUploadLogManager", "context is null");
			return;
		}
		if (interface_msg == null) {
			interface_msg = "";
		}
		if (interface_retmsg == null) {
			interface_retmsg = "";
		}
		final Map<String, String> params = ObvifenBaseInfo.getInstance()
				.buildUploadLogParamsObvifen(context, interface_msg,
						interface_retmsg, interface_type);
		if (params == null) {
			Log.e("QdUploadLogManager", "params is null");
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				String rst = HttpReq.doUploadLogRequestObvifen(params);
				if (rst == null) {
					rst = "";
				}
				Logger.e("upload log ret", rst);
			}
		}).start();
	}

}

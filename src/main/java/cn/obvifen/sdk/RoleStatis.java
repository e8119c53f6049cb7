package cn.obvifen.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.Md5;

import java.util.Map;

/**
 * 角色信息上报：游戏把区服和角色信息放进 Bundle，按上报类型发给服务器
 */
public class RoleStatis {

	// 角色属性键名
	public static final String SEVER_ID = "severId";
	public static final String SEVER_NAME = "severName";
	public static final String ROLE_ID = "roleId";
	public static final String ROLE_NAME = "roleName";
	public static final String ROLE_LEVEL = "roleLevel";

	// 上报类型
	public static final String AC_CREATE_ROLE = "createRole"; // 创建角色
	public static final String AC_USER_PAY = "userPay"; // 角色充值

	/**
	 * 上报角色信息
	 *
	 * @param context 上下文
	 * @param bundle  区服、角色信息（键名见本类常量）
	 * @param ac      上报类型
	 */
	public static void sendStatis(final Context context, Bundle bundle, String ac) {
		if (context == null || bundle == null || ac == null || ac.equals("")) {
			Log.e("RoleStatis", "params is null");
			return;
		}

		final boolean ysdk = (CommMessage.ysdk_qdsdkswitch == 1);
		final Map<String, String> params;
		try {
			if (ysdk) {
				params = ObvifenBaseInfo.getInstance().buildRoleStatisParams(context);
			} else {
				params = ObvifenBaseInfo.getInstance().buildRoleStatisParamsObvifen(context);
			}
		} catch (Exception e) {
			// 还没有登录的账号
			Log.e("RoleStatis", "no login account: " + e);
			return;
		}

		params.put("ac", ac);
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value != null) {
				params.put(key, String.valueOf(value));
			}
		}

		if (ObvifenBaseInfo.login_key == null || "".equals(ObvifenBaseInfo.login_key)) {
			Log.e("RoleStatis", "login_key is null");
			return;
		}
		String keysign = Md5.buildSign(params, ObvifenBaseInfo.login_key);
		params.put("ticket", keysign);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String rst;
				if (ysdk) {
					rst = HttpReq.doRoleStatisRequest(params);
				} else {
					rst = HttpReq.doRoleStatisRequestObvifen(params);
				}
				if (rst == null) {
					rst = "";
				}
				Logger.e("RoleStatis ret", rst);
				if (QdSdkManager.open_log.equals("1")) {
					QdUploadLogManager.Upload(context, params.toString(), rst, "statis_role");
				}
			}
		}).start();
	}

}

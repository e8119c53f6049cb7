package com.alvelia.sdk;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.alvelia.sdk.utils.USListener;
import com.alvelia.sdk.utils.USMakeLog;

import java.util.Map;

/**
 * <h1>接入sdk入口</h1>
 */
public class QDAlveliaSdk {

	/**
	 * 调试标记
	 */
	private static final String TAG = QDAlveliaSdk.class.getSimpleName();

	/**
	 * 接入已关闭标志
	 */
	public static int IS_OFF = 0;
	
	/**
	 * 接入已开启标志
	 */
	public static int IS_ON = 1;
	
	/**
	 * 接入未准备好标志
	 */
	public static int NOT_READY = 2;

	/**
	 * <p>判断接入是否就绪
	 * <p/>
	 * <p>若接入已就绪且已开启则返回true
	 * <p/>
	 * <p>否则提示用户并返回false
	 *
	 * @param ctx 调用当前方法的对象上下文
	 * @return 是否就绪
	 */
	private boolean decideNext(Context ctx) {
		boolean next = false;
		if (USCheckStatus.getReadyStatus()) {
			if (USCheckStatus.getSwitchStatus()) {
				next = true;
			} else {
				Toast.makeText(ctx, "\u529f\u80fd\u672a\u5f00\u653e\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ctx, "\u529f\u80fd\u521d\u59cb\u5316\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~", Toast.LENGTH_SHORT).show();
		}
		return next;
	}

	/**
	 * 强制开启关闭接入
	 * @param on 是否开启
	 */
	public void setOn(boolean on){
		USMakeLog.d(TAG, "setOn " + on);
		USCheckStatus.setStatus(on);
	}

	/**
	 * 初始化
	 * @param context 当前上下文
	 * @param platform 平台ID
	 * @param ditch 渠道ID
	 */
	public void init(Context context, String platform, String ditch) {
		USUserInfo.setContext(context, platform, ditch);
		USChatDialog.getServiceNumber(context);
	}

	/**
	 * 初始化，并开始查询接入开关状态
	 * @param context 当前上下文
	 * @param platform 平台ID
	 * @param ditch 渠道ID
	 */
	public void initCore(Context context, String platform, String ditch) {
		USUserInfo.setContext(context, platform, ditch);
		USCheckStatus.startChecking(context);
		USChatDialog.getServiceNumber(context);
	}

	/**
	 * 设置接入开关监听器
	 * @param listener 监听回调处理函数
	 */
	public void setSwitchListener(USListener listener) {
		USCheckStatus.setCallFunc(listener);
	}

	/**
	 * 设置消息监听器
	 * @param listener 监听回调处理函数
	 */
	public void setMessageListener(USListener listener) {
		USMessage.setCallFunc(listener);
	}

	/**
	 * 获取接入是否就绪
	 * @return 接入状态码
	 */
	public int getStatus() {
		if (!USCheckStatus.getReadyStatus()) {
			return 2;
		}
		if (USCheckStatus.getSwitchStatus()) {
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * 获取未读消息数
	 * @return 未读消息数
	 */
	public int getMsgNum() {
		if (!USCheckStatus.getSwitchStatus()) {
			return 0;
		}
		return USMessage.getMsgNum();
	}

	/**
	 * 设置自定义参数
	 * @param info 自定义参数 key-value 对
	 */
	public void setParams(Map<String, String> info) {
		USUserInfo.setUserInfo(info);
	}

	/**
	 * 设置自定义参数
	 * @param key 自定义参数 key
	 * @param value 自定义参数 value
	 */
	public void setSingleParam(String key, String value) {
		USUserInfo.setSingleParam(key, value);
	}
	
	/**
	 * 见startQuesPage(ctx, logPath)，logPath为空<br/>
	 * 
	 * @param ctx
	 *            当前上下文
	 */
	public void startQuesPage(Context ctx) {
		this.startQuesPage(ctx, "");
	}

	/**
	 * <p>
	 * 根据用户信息打开提问页面
	 * 
	 * @param ctx
	 *            当前上下文
	 * @param logPath
	 *            日志路径
	 */
	public void startQuesPage(Context ctx, String logPath) {
		boolean next = decideNext(ctx);
		if (next == true) {
			String url = USUrlEnvSet.genQuesPageURL();
			USWebview.start(ctx, url, logPath, true, true);
		}
	}
	
	/**
	 * 打开SVIP页面
	 * @param ctx 当前上下文
	 */
	public void startSVIPPage(Context ctx) {
		boolean next = decideNext(ctx);
		if (next == true) {
			String url = USUrlEnvSet.genSVIPPageURL();
			USWebview.start(ctx, url, "", false, false);
		}
	}

	public void startChatPage(Context ctx) {
		boolean next = decideNext(ctx);
		if (next == true) {
			String url = USUrlEnvSet.genChatPageURL();
			USWebview.start(ctx, url, "", false, false);
		}
	}

	/**
	 * 弹出确认对话框
	 * 
	 * @param ctx
	 *            当前上下文
	 */
	public void startChatView(Context ctx) {
		this.startChatView(ctx, true);
	}

	/**
	 * 打开客服QQ会话
	 * 
	 * @param ctx
	 *            当前上下文
	 * @param isAsk
	 *            是否先弹出确认对话框
	 */
	public void startChatView(Context ctx, boolean isAsk) {
		boolean next = decideNext(ctx);
		if (next == true) {
			USChatDialog.start(ctx, isAsk);
		}
	}

	/**
	 * 客服对话框
	 * @param ctx 当前的activity
	 */
	public void enterServer(Context ctx) {
		this.enterServer(ctx, null);
	}

	/**
	 * 客服对话框
	 * @param ctx 当前的activity
	 * @param target 锚定view,可以为空
	 */
	public void enterServer(Context ctx, View target) {
		this.enterServer(ctx, target, 0);
	}

	/**
	 * 客服对话框
	 * @param ctx 当前的activity
	 * @param target 锚定view,可以为空
	 * @param offset 偏移量
	 */
	public void enterServer(Context ctx, View target, int offset) {
		this.enterServer(ctx, target, offset, 0);
	}

	/**
	 * 客服对话框
	 * @param ctx 当前的activity
	 * @param target 锚定view,可以为空
	 * @param offset 偏移量
	 * @param direction 方向
	 */
	public void enterServer(Context ctx, View target, int offset, int direction) {
		boolean isOn = USCheckStatus.getSwitchStatus();
		if (isOn) {
			USMessage.startChecking(ctx, target, offset, direction);
		}
	}

	/**
	 * 清理接入数据
	 */
	public void logout() {
		USMessage.onDestroy();
		USUserInfo.resetInfo();
	}

	/**
	 * 退出，清理数据
	 */
	public void onDestory() {
		this.logout();
	}
}

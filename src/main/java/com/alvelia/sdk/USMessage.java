package com.alvelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvelia.sdk.utils.USHttpReq;
import com.alvelia.sdk.utils.USListener;
import com.alvelia.sdk.utils.USMakeLog;
import com.alvelia.sdk.utils.USResUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <h1>客服消息</h1>
 * <p>定时向服务器查询未读消息数，并在锚定view旁（无锚定view时在页面右上角）
 * 显示客服入口及未读消息红点，点击入口打开提问页面。</p>
 */
class USMessage {

	/**
	 * 调试标记
	 */
	private static String TAG = USMessage.class.getSimpleName();

	private static final String AC = "get_msg";

	/**
	 * 查询间隔（毫秒）
	 */
	private static final int INTERVAL = 60 * 1000;

	/**
	 * 入口位置：锚定view下方、上方、左侧、右侧
	 */
	static final int DIRECTION_BELOW = 0;
	static final int DIRECTION_ABOVE = 1;
	static final int DIRECTION_LEFT = 2;
	static final int DIRECTION_RIGHT = 3;

	private static Context mContext = null;
	private static USListener desFunc = null;
	private static int msgNum = 0;
	private static Handler handler = null;
	private static Runnable runnable = null;
	private static View anchor = null;
	private static int mOffset = 0;
	private static int mDirection = DIRECTION_BELOW;
	private static PopupWindow entrance = null;
	private static TextView redot = null;

	/**
	 * 设置回调函数，未读消息数变化时调用
	 * @param resFunc 回调函数
	 */
	static void setCallFunc(USListener resFunc) {
		USMakeLog.d(TAG, "Alvelia Message: set abstract function");
		desFunc = resFunc;
	}

	/**
	 * @return 未读消息数
	 */
	static int getMsgNum() {
		return msgNum;
	}

	/**
	 * 显示客服入口并开始定时查询未读消息数
	 * @param ctx 当前activity
	 * @param target 锚定view,可以为空
	 * @param offset 偏移量
	 * @param direction 方向
	 */
	static void startChecking(Context ctx, View target, int offset, int direction) {
		USMakeLog.d(TAG, "Alvelia Message: start checking");
		dismissEntrance();
		mContext = ctx;
		anchor = target;
		mOffset = offset;
		mDirection = direction;

		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
		runnable = new Runnable() {
			@Override
			public void run() {
				updateStatus();
				handler.postDelayed(this, INTERVAL);
			}
		};
		handler.post(new Runnable() {
			@Override
			public void run() {
				showEntrance();
			}
		});
		handler.post(runnable);
	}

	/**
	 * 以异步方式访问服务器获得未读消息数
	 */
	static void updateStatus() {
		if (mContext == null) {
			return;
		}
		if (!USHttpReq.isNetworkConnected(mContext)) {
			USMakeLog.e(TAG, "Alvelia Message: network error");
			return;
		}
		final Map<String, String> msgParams = new HashMap<String, String>();
		String _gameid = USUserInfo.output(msgParams, "gameid", "gameid");
		String _platformid = USUserInfo.output(msgParams, "pid", "platformid");
		String _ditchid = USUserInfo.output(msgParams, "ditchid", "ditchid");
		String _key = USUserInfo.output("key");
		USUserInfo.output(msgParams, "uid", "uid");
		USUserInfo.output(msgParams, "sdkver", "SdkVersion");
		msgParams.put("sign", USHttpReq.md5(_gameid + _platformid + _ditchid + _key));
		msgParams.put("ac", AC);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String ret = USHttpReq.doRequest(USUrlEnvSet.getMsgNumUrl(), msgParams);
					USMakeLog.d(TAG, "get result: " + ret);
					JSONObject json = new JSONObject(ret);
					final int num = Integer.parseInt(json.getString("num").trim());
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							setMsgNum(num);
						}
					});
				} catch (Exception e) {
					USMakeLog.e(TAG, e.toString());
				}
			}
		});
		t.start();
	}

	private static void setMsgNum(int num) {
		boolean changed = num != msgNum;
		msgNum = num;
		showRedot();
		if (changed && desFunc != null) {
			desFunc.qdServiceCallFunc();
		}
	}

	/**
	 * 停止查询并关闭入口
	 */
	static void onDestroy() {
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		runnable = null;
		dismissEntrance();
		anchor = null;
		mContext = null;
		msgNum = 0;
	}

	private static void dismissEntrance() {
		if (entrance != null) {
			try {
				entrance.dismiss();
			} catch (Exception e) {
				USMakeLog.e(TAG, e.toString());
			}
		}
		entrance = null;
		redot = null;
	}

	private static void showRedot() {
		if (redot == null) {
			return;
		}
		if (msgNum > 0) {
			redot.setText(msgNum > 99 ? "99+" : String.valueOf(msgNum));
			redot.setVisibility(View.VISIBLE);
		} else {
			redot.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示客服入口
	 */
	private static void showEntrance() {
		final Context ctx = mContext;
		if (ctx == null) {
			return;
		}
		View parent = anchor;
		if (parent == null && ctx instanceof Activity) {
			parent = ((Activity) ctx).getWindow().getDecorView();
		}
		if (parent == null || parent.getWindowToken() == null) {
			USMakeLog.e(TAG, "Alvelia Message: no window to show the entrance on");
			return;
		}

		float density = ctx.getResources().getDisplayMetrics().density;
		int size = (int) (48 * density);
		FrameLayout layout = new FrameLayout(ctx);
		ImageView icon = new ImageView(ctx);
		icon.setImageResource(USResUtil.getDrawableId(ctx, "alvelia_chat"));
		icon.setContentDescription("\u5ba2\u670d");
		layout.addView(icon, new FrameLayout.LayoutParams(size, size));

		redot = new TextView(ctx);
		redot.setTextColor(Color.WHITE);
		redot.setTextSize(10);
		redot.setGravity(Gravity.CENTER);
		redot.setBackgroundResource(USResUtil.getDrawableId(ctx, "alvelia_redot"));
		FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dotLp.gravity = Gravity.TOP | Gravity.RIGHT;
		layout.addView(redot, dotLp);
		showRedot();

		TextView word = new TextView(ctx);
		word.setText("\u5ba2\u670d");
		word.setTextColor(Color.WHITE);
		word.setTextSize(12);
		layout.addView(word, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				USWebview.start(ctx, USUrlEnvSet.genQuesPageURL(), "", true, true);
			}
		});

		entrance = new PopupWindow(layout, size, size, false);
		entrance.setOutsideTouchable(false);
		try {
			if (anchor == null) {
				entrance.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, mOffset);
			} else if (mDirection == DIRECTION_ABOVE) {
				entrance.showAsDropDown(anchor, 0, -anchor.getHeight() - size - mOffset);
			} else if (mDirection == DIRECTION_LEFT) {
				entrance.showAsDropDown(anchor, -size - mOffset, -anchor.getHeight());
			} else if (mDirection == DIRECTION_RIGHT) {
				entrance.showAsDropDown(anchor, anchor.getWidth() + mOffset, -anchor.getHeight());
			} else {
				entrance.showAsDropDown(anchor, 0, mOffset);
			}
		} catch (Exception e) {
			USMakeLog.e(TAG, "Alvelia Message: show entrance fail: " + e.toString());
			entrance = null;
			redot = null;
		}
	}
}

package cn.obvifen.sdk.floatwind;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮标服务：允许显示时（canopenfloat 且浮标网页未打开）显示浮标，否则移除浮标
 */
public class FloatWindowService extends Service {

	/**
	 * 游戏的 Context，浮标窗口挂在它上面
	 */
	public static Context AppContent;
	/**
	 * 是否允许显示浮标（游戏在前台且已开启浮标）
	 */
	public static boolean canopenfloat = false;
	/**
	 * 浮标网页是否正在显示
	 */
	public static boolean isshowflat = false;

	private Handler handler = new Handler(Looper.getMainLooper());
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				MyWindowManager.removefloatWindow(getFloatContext());
			}
		});
	}

	private Context getFloatContext() {
		return AppContent != null ? AppContent : getApplicationContext();
	}

	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			if (canopenfloat && !isshowflat && !MyWindowManager.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (canopenfloat && !isshowflat && !MyWindowManager.isWindowShowing()) {
							MyWindowManager.createfloatWindow(getFloatContext());
						}
					}
				});
			} else if ((!canopenfloat || isshowflat) && MyWindowManager.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						MyWindowManager.removefloatWindow(getFloatContext());
					}
				});
			}
		}
	}
}

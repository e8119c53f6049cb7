/*
 * Keeps at most one floating button, in a static field, and adds it to the window manager or
 * removes it. On first creation it builds window params sized from FloatWindowView and placed at
 * the top-left. The window type depends on the overlay permission and on MIUI. When
 * FloatWindowView has stored turnWindowParams before removal, the next creation reuses them so the
 * button comes back where it was.
 */
package cn.obvifen.sdk.floatwind;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import cn.obvifen.sdk.JudgeMIUI;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

@SuppressLint({ "InflateParams", "NewApi" })
public class MyWindowManager {
	public static WindowManager.LayoutParams floatWindowParams;
	// Set by FloatWindowView before it removes itself for the web panel. It is reused only while
	// floatWindowParams is also non-null.
	public static WindowManager.LayoutParams turnWindowParams = null;
	private static FloatWindowView floatWindow;
	private static ActivityManager mActivityManager;
	private static WindowManager mWindowManager;
	// Does nothing when a window already exists, so repeated calls do not stack buttons.
	public static void createfloatWindow(Context context) {
		Log.e("loginfloat", "loginfloat");
		WindowManager windowManager = getWindowManager(context);
		DisplayMetrics dm = new DisplayMetrics();
    	windowManager.getDefaultDisplay().getMetrics(dm);
		if (floatWindow == null) {
			floatWindow = new FloatWindowView(context);
			// Fresh params are built if either saved object is missing, so the restored position
			// is used only after a first window has been created.
			if (floatWindowParams == null||turnWindowParams ==null) {
				floatWindowParams = new WindowManager.LayoutParams();
				String packname = context.getPackageName();
				boolean permission = false;
				if(context.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packname) == PackageManager.PERMISSION_GRANTED) {
					permission = true;
					}else{
						permission = false;
					}
				// With the overlay permission the type is TYPE_APPLICATION. Without it, MIUI gets
				// TYPE_SYSTEM_ALERT and other systems get TYPE_TOAST.
				if(permission==true){
				floatWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				}else{
					boolean isxiaomi = JudgeMIUI.isMIUI();
					if(isxiaomi){  //小米以上手机直接显示
						floatWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					}else{
						floatWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
					}
				}
				floatWindowParams.format = PixelFormat.RGBA_8888;
				// Not focusable, so keys go to the app underneath. Touches outside the button pass
				// to windows behind it. No layout limits lets the window sit half off-screen,
				// which the edge snapping relies on.
				floatWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				// Top-left gravity makes x and y plain offsets from the screen corner, matching
				// the coordinates FloatWindowView computes.
				floatWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				floatWindowParams.width = FloatWindowView.viewWidth;
				floatWindowParams.height = FloatWindowView.viewHeight;
				floatWindowParams.x = 40;
				floatWindowParams.y = 40;
				// setParams runs before addView, but its snap only fires after a two-second delay,
				// by which time the window has been added.
				floatWindow.setParams(floatWindowParams);
				windowManager.addView(floatWindow, floatWindowParams);
			}else{
				floatWindow.setParams(turnWindowParams);
				windowManager.addView(floatWindow, turnWindowParams);
			}
		}
	}

	// Clearing the field lets the next createfloatWindow build a new view.
	public static void removefloatWindow(Context context) {
		if (floatWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(floatWindow);
			floatWindow = null;
		}
	}
	public static void setfloatWindowText(Context context){
		if (floatWindow != null) {			
			TextView percentView = (TextView) floatWindow.findViewById(ResUtil.getId(context, "percent"));
		}
	}
	public static boolean isWindowShowing() {
		return floatWindow != null;
	}
	// Caches the WindowManager from the first context passed in and returns it for all later
	// calls.
	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}
}

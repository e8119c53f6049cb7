/*
 * Shows a small draggable floating button as its own window and opens a web panel when it is
 * tapped. Touch events move the window by rewriting the shared WindowManager.LayoutParams. About
 * two seconds after a drag ends, or after setParams, a background thread posts a runnable that
 * picks the nearest screen edge and starts an AsyncTask to slide the window there. The static
 * moveaction flag links these parts: a new touch sets it to 2, and the pending snap then gives up.
 */
package cn.obvifen.sdk.floatwind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.obvifen.sdk.JudgeMIUI;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

@SuppressLint({ "InflateParams", "NewApi" })
public class FloatWindowView extends LinearLayout {
	// Filled by the constructor from the inflated layout, and read by MyWindowManager to size the
	// window, so a view must be built before these are used.
	public static int viewWidth;
	public static int viewHeight;

	
	// Static, so it holds the context of the most recently built view and is shared by the static
	// red-point methods.
	private static Context mcontext = null;
	private int screenWidth;
	private int screenHeight;
	private float xInView;
	private float yInView;
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;
	private View mDecorView;
	// 1 lets a pending snap run; 2 (set on every touch) or 3 makes the waiting snap thread return
	// without moving the window.
	public static int moveaction;

	private WindowManager windowManager;
	private WindowManager.LayoutParams mParams;
	private ImageView percentView;
	public static ImageView mRedpoint;
	// Created on the thread that builds the view, so runnableUi posted through it runs on that
	// thread.
	private Handler handler = null;

	public FloatWindowView(Context context) {
		super(context);
		mcontext = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		handler = new Handler();
		moveaction = 1;
		// Inflates into this layout itself, so the root found on the next line lives inside this
		// view.
		LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "float_window_small"), this);
		View view = findViewById(ResUtil.getId(context, "small_window_layout"));
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		percentView = (ImageView) findViewById(ResUtil.getId(context, "float_percent"));
		mRedpoint = (ImageView) findViewById(ResUtil.getId(context, "badgeview"));
		// The red badge starts hidden or shown depending on FloatWebView.redpointModule at the
		// time the view is built.
		if(FloatWebView.redpointModule ==0){   //默认消失
			mRedpoint.setVisibility(View.INVISIBLE);
			Log.e("FloatWindowViewredpoint0", "FloatWindowViewredpoint0");
		}else{    //默认出现
			mRedpoint.setVisibility(View.VISIBLE);
		}
	}

	// Starts from the framework's config_showNavigationBar resource, then lets the
	// qemu.hw.mainkeys system property override it: "1" means hardware keys and no bar, "0" forces
	// a bar. Any reflection failure keeps the resource value.
	@SuppressLint("InlinedApi") 
	public boolean hasNavBar(Context context) {
	    boolean hasNavigationBar = false;
	    Resources rs = context.getResources();
	    int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
	    if (id > 0) {
	        hasNavigationBar = rs.getBoolean(id);
	    }
	    try {
	        Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
	        Method m = systemPropertiesClass.getMethod("get", String.class);
	        String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
	        if ("1".equals(navBarOverride)) {
	            hasNavigationBar = false;
	        } else if ("0".equals(navBarOverride)) {
	            hasNavigationBar = true;
	        }
	    } catch (Exception e) {

	    }

	    return hasNavigationBar;

	}

	// Reads the framework dimension navigation_bar_height in pixels; only used to widen the snap
	// target on the right.
	private int getNavigationBarHeight() {
		Resources resources = mcontext.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}
	
	// Plain Euclidean distance, e.g. (0,0) to (3,4) gives 5.
	public static double getDistance(double x1,double y1,double x2,double y2){
		double d = (x2-x1)*(x2-x1)+(y2-y1)*(y2-y1);
		return Math.sqrt(d);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event first restores full opacity, undoing the 0.5 alpha set after a snap.
		mParams.alpha = 1;
		windowManager.updateViewLayout(this, mParams);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The offset inside the view is kept so that dragging keeps the finger at the same
			// spot on the button.
			xInView = event.getX();      //得到的是view坐标
			yInView = event.getY();
			xDownInScreen = event.getRawX();    //得到的是屏幕坐标
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			moveaction = 2;
			break;
		case MotionEvent.ACTION_MOVE:		
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// 手指移动的时候更新小悬浮窗的位置	
			updateViewPosition();
			moveaction = 2;
			break;
		case MotionEvent.ACTION_UP:
			// A tap is a press and release less than one density unit apart in pixels. With
			// density 3.0, a 2 px wobble still counts as a tap, while 3 px or more is a drag.
			double distance = getDistance(xDownInScreen,yDownInScreen,xInScreen,yInScreen);
			// 手指按下与抬起的距离小于一个密度单位时，视为触发了单击事件
			DisplayMetrics metrics = new DisplayMetrics();
			float densf= getResources().getDisplayMetrics().density;
			if (distance < densf) {
				openWebEdit();
                moveaction =2;
                CommMessage.setOpenRedPoint(false);
                mRedpoint.setVisibility(View.INVISIBLE);
				Log.e("redpointmodule", "redpointmodule="+FloatWebView.redpointModule);
			}else{
			moveaction = 1;
			// Only a drag resets moveaction to 1, which lets the delayed snap go ahead.
			FinalautoMove();
			 // 手指抬起,即发生了滑动,则小悬浮窗自动贴边
			}
			break;
		default:
			break;
		}
		return true;
	}


	// Adds 0.5 before truncating so that positive values round to the nearest pixel, e.g. 10 dp at
	// scale 2.75 gives 27.5 + 0.5, which is 28.
	public static int dip2px(float dipValue, float scale) {
		return (int) (dipValue * scale + 0.5f);
	}

	private void FinalautoMove() {
		new Thread() {
			public void run() {
				// Polls twenty times at 100 ms, about two seconds. Any touch in that time sets
				// moveaction to 2 and cancels this snap.
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(100);
						if(moveaction==2||FloatWindowService.canopenfloat==false){
							return;
						}
						if(moveaction==3){
							return;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				 // Hands the edge choice to the handler's thread, because runnableUi reads window
				 // metrics and starts an AsyncTask.
				 handler.post(runnableUi);				
			}
		}.start();
	}

	// Keeps a reference to the caller's params object, so later drags and snaps mutate the same
	// object MyWindowManager holds.
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
		String packname = mcontext.getPackageName();	
		boolean permission = false;
		if(mcontext.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packname) == PackageManager.PERMISSION_GRANTED) {
			permission = true;
			}else{
				permission = false;
			}
		// Without the overlay permission on MIUI, no initial snap is scheduled.
		if(permission==false){
			boolean isxiaomi = JudgeMIUI.isMIUI();
			if(isxiaomi){
				return;
			}
		}
		FinalautoMove();
	}

	/**
	 * 任务：自动贴边
	 */
	class autoEdgeTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... direct) {
			// Slides in 10 px steps every 5 ms. Each publishProgress makes onProgressUpdate apply
			// mParams on the UI thread, and a last exact assignment lands on the target.
			switch (direct[0]) {
			case 1:// 靠左边
				while (mParams.x > -(viewWidth / 2)) {
					mParams.x -= 10;
					publishProgress();
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mParams.x = -(viewHeight / 2);// 吸附在边缘
				publishProgress();
				break;
			case 2:// 靠右边
				boolean hasnv = hasNavBar(mcontext);
				if(hasnv == true){
					screenWidth = screenWidth + getNavigationBarHeight();
				}
				// The target leaves half the button past the right edge. With screenWidth 1080 and
				// viewWidth 100 it is 1030. When a navigation bar is detected, the bar height is
				// added to screenWidth first.
				while (mParams.x < screenWidth - viewWidth + viewWidth / 2) {
					mParams.x += 10;
					publishProgress();
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mParams.x = screenWidth - viewWidth + viewWidth / 2;// 吸附在边缘
				publishProgress();
				break;
			case 3:// X轴不动
				break;
			case 4:// Y轴底下移动
				// Moves down until half the button hangs below the bottom, e.g. 1920 - 50 = 1870
				// for a 100 px tall view.
				while (mParams.y < screenHeight - viewHeight / 2) {
					mParams.y += 10;
					publishProgress();
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mParams.y = screenHeight - viewHeight / 2;// 吸附在边缘
				publishProgress();
				break;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			windowManager.updateViewLayout(FloatWindowView.this, mParams);
		}
	}

	Runnable runnableUi= new Runnable() {  
	    @Override  
	    public void run() {      	
            //更新界面 
	    	DisplayMetrics dm = new DisplayMetrics();
	    	windowManager.getDefaultDisplay().getMetrics(dm);
	    	screenWidth = dm.widthPixels;
	    	screenHeight = dm.heightPixels;
	    	// Chooses the closest of left, right and bottom edges; ties keep the earlier choice.
	    	// With screen width 1080, view width 100 and x = 700, left is 700 and right is 280, so
	    	// it slides right unless the bottom gap is smaller still.
	    	int posihor =1;
	    	int leftd = mParams.x;
	    	int rightd = screenWidth - mParams.x -viewWidth;
	    	int bootomd = screenHeight - mParams.y -viewHeight;
	    	int minposi = leftd;
	    	if(rightd < minposi){
	    		posihor = 2;
	    		minposi = rightd;
	    	}
	    	if(bootomd <minposi){
	    		posihor = 4;
	    		minposi = bootomd;
	    	}
	    	new autoEdgeTask().execute(posihor);
	    	// The half-transparent alpha is applied with the next updateViewLayout, which comes
	    	// from the task's progress updates.
	    	mParams.alpha = 0.5f;
	    }  
	};

	
	// Positions the window's top-left corner at the finger minus the press offset. Nothing happens
	// while the finger has not left its down point.
	private void updateViewPosition() {		
		if(xDownInScreen!=xInScreen||yDownInScreen!=yInScreen){
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
		}
	}
	
	private void openWebEdit(){
		if(!NetworkImpl.isNetworkConnected(mcontext)){
			Toast.makeText(getContext(),TipMessSingle.ten_networkerr,Toast.LENGTH_LONG).show();
		}else{
		Map<String,String> params = ObvifenBaseInfo.getInstance().getFloatParams(mcontext);
		String sourceR = getMaptoUrlR(params);
		// Saves the current params so that MyWindowManager can recreate the button at the same
		// spot after the web panel closes.
		MyWindowManager.turnWindowParams = mParams;
		MyWindowManager.removefloatWindow(mcontext.getApplicationContext());
		FloatWindowService.canopenfloat = false;
		FloatWindowService.isshowflat = true;
		FloatWebView.start(mcontext, "https://sdk.user.floatsdk.example/floatwin/index.php", sourceR);
		}
	}
	// Joins entries as key=value with "&", skips entries with a null key or value, and drops the
	// trailing "&". For example, {a=1, b=2} gives "a=1&b=2" in the map's iteration order, and an
	// empty map gives "".
	private String getMaptoUrlR(Map<String, String>params) {
		String finalString="";
		try {
			StringBuffer buffer = new StringBuffer();
			Iterator iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry element = (Map.Entry) iter.next();
				if(element.getValue()!=null&&element.getKey()!=null){
					buffer.append(element.getKey().toString());
					buffer.append("=");
					buffer.append(element.getValue().toString());
					buffer.append("&");
				}else {
					Logger.e("tag","elenment is null");
				}
			}
			if (buffer.length() > 0)
				buffer = buffer.deleteCharAt(buffer.length() - 1);
				finalString = buffer.toString()==null?"":buffer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return finalString;
	}
	
	private int getStatusBarHeight() {
		// 状态栏高度固定按0处理
		return 0;

	}
	// Shows the badge only when CommMessage reports a login and a view has been built. The static
	// mRedpoint belongs to the most recent view.
	public static void setRedpointOpen() {
		if(CommMessage.isHavedlogin()){
			if(mRedpoint!=null){
				mRedpoint.setVisibility(View.VISIBLE);
				Log.e("setredpointopen", "setredpointopen");
			}
		}
	}	
   public static void setRedpointClose() {
	   if(mRedpoint!=null){
		   mRedpoint.setVisibility(View.INVISIBLE);
		   Log.e("setredpointclose", "setredpointclose");
	   }
   }
}

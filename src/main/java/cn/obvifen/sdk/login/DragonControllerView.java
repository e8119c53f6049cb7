/*
 * Shows a single draggable floating icon as a TYPE_PHONE window-manager overlay and opens or
 * closes a ControllerMenu window beside it. The icon is attached only through showDragon, which
 * needs a non-empty stored account, the static ready flag and no existing attachment. A tap
 * toggles the menu, and a drag moves the icon only while the menu is closed. The icon and the menu
 * share the icon's WindowManager.LayoutParams, which addMenuView may shift so the menu fits on
 * screen.
 */
package cn.obvifen.sdk.login;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.Session;

import com.tencent.tmgp.bztxzhs.utils.DimensionUtil;
import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;

public class DragonControllerView extends FrameLayout {
	private static DragonControllerView instance = null;

	/**
	 * The icon is never attached while this is false, even when showDragon is called.
	 */
	public static boolean DRAGON_IS_READY_TO_SHOW = false;

	Context mContext;

	private int vWidthInDip = 40;
	private int vHeightInDip = 40;
	/**
	 * Top of the visible display frame, which is the status bar height, subtracted from raw Y so
	 * touch positions match window coordinates.
	 */
	private int tool_bar_high = 0;

	private int window_width;

	private int x;
	private int y;
	/**
	 * Raw touch position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	 */
	private int orignalX;
	private int orignalY;

	ControllerMenu controllerMenu;

	// 拖动view
	ImageView dragonImg;
	FrameLayout mainView;

	WindowManager wm;
	private WindowManager.LayoutParams params = null;

	/**
	 * Touch offset inside the view at ACTION_DOWN, so dragging keeps the grabbed point under the
	 * finger.
	 */
	private int startX = 0;
	private int startY = 0;

	/**
	 * isShowing tracks whether the menu is open, and isExist whether this view is attached to the
	 * window manager.
	 */
	private boolean isShowing = false;
	private boolean isExist = false;

	public static synchronized DragonControllerView getInstance(Context cxt) {
		if (instance == null) {
			instance = new DragonControllerView(cxt);
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	private DragonControllerView(Context context) {
		super(context);
		mContext = context;
		Logger.print_red("DragonControllerView is Created.");

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		// MIN_VALUE marks an unset position, so only the first addToWindow takes the caller's
		// coordinates and later re-attachments keep the last dragged position.
		params.x = Integer.MIN_VALUE;
		params.y = Integer.MIN_VALUE;

		controllerMenu = new ControllerMenu(context, wm);
		Logger.print_red("ControllerMenu instance is Created.");
		init();
	}

	@SuppressWarnings("deprecation")
	private void initWindowWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		window_width = dm.widthPixels;
	}

	private void init() {
		initWindowWidth();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mainView = (FrameLayout) inflater.inflate(
				ResUtil.getLayoutId(mContext, "obvifen_dragon_controller"),
				null);
		dragonImg = (ImageView) mainView.findViewById(ResUtil.getId(mContext,
				"obvifen_dragon_icon"));
		if (DevBase.DevEnv.LOGO == 0)
			dragonImg.setBackgroundResource(ResUtil.getDrawableId(mContext,
					"obvifen_dragon_close"));

		// The inflated layout is added with a null parent above, so it is wrapped here to size to
		// its content.
		addView(mainView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void addToWindow(int x, int y) {
		Logger.print_red("DragonControllerView - addToWindow(" + x + "," + y + ") called");
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Logger.print_red("DragonControllerView - 1");
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		Logger.print_red("DragonControllerView - 2");
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.format = PixelFormat.RGBA_8888;
		Logger.print_red("DragonControllerView - 3");
		if (params.x == Integer.MIN_VALUE) {
			params.x = x;
		}
		if (params.y == Integer.MIN_VALUE) {
			params.y = y;
		}

		Logger.print_red("DragonControllerView - 4");
		try {
			// If addView throws, isExist stays false and a later showDragon may try again.
			wm.addView(this, params);
			isExist = true;
			Logger.print_red("isExist is now equals to true");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeControllerView() {
		// The menu is removed before the icon so neither window is left behind alone.
		if (isShowing) {
			Logger.print_red("removeControllerView()- now remove menu");
			controllerMenu.removeFromWindow();
			isShowing = false;
		}
		if (isExist) {
			Logger.print_red("removeControllerView()- now remove dragon");
			wm.removeView(this);
			isExist = false;
		}
	}

	protected void addMenuView(Context cxt) {
		controllerMenu.doMeasure();
		initWindowWidth();
		int newx = 0;
		int newy = 0;
		WindowManager.LayoutParams params = getWMParams();
		Logger.print_red("addMenuView()- 1");
		// On the right half the menu opens to the left, overlapping a quarter of the icon width.
		// With an 80 px icon, a 400 px menu and params.x 600, the result is temp = 600 - (400 -
		// 20) = 220, so the menu starts at 220.
		if (params.x > getWindow_width() / 2) {
			if (DevBase.DevEnv.LOGO != 0)
				controllerMenu.mainView.setBackgroundResource(ResUtil
						.getDrawableId(mContext, "obvifen_dragon_right"));
			int temp = params.x
					- (controllerMenu.width - (int) ((DimensionUtil.dip2px(
							getContext(), vWidthInDip) * 0.25)));
			if (temp >= 0) {
				newx = params.x
						- controllerMenu.width
						+ (int) ((DimensionUtil.dip2px(getContext(),
								vWidthInDip) * 0.25));
			} else {
				// The menu cannot fit to the left, so the icon moves right far enough for the menu
				// to start at 0, clamped so the icon stays inside the screen width.
				params.x = controllerMenu.width
						- (int) ((DimensionUtil.dip2px(getContext(),
								vWidthInDip) * 0.25));
				if (params.x > getWindow_width()
						- DimensionUtil.dip2px(getContext(), vWidthInDip)) {
					params.x = getWindow_width()
							- DimensionUtil.dip2px(getContext(), vWidthInDip);
				}
				newx = 0;
			}
		} else {
			if (DevBase.DevEnv.LOGO != 0)
				controllerMenu.mainView.setBackgroundResource(ResUtil
						.getDrawableId(mContext, "obvifen_dragon_left"));
			// On the left half the menu starts three quarters of the way across the icon. With
			// window 720, params.x 300, an 80 px icon and a 400 px menu, newx is 360 > 320, so the
			// icon moves to 720 - 400 - 60 = 260 and the menu to 320.
			params.x = params.x < 0 ? 0 : params.x;
			newx = params.x
					+ (int) (DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.75);
			int temp = getWindow_width() - controllerMenu.width;
			if (newx > temp) {
				params.x = getWindow_width()
						- controllerMenu.width
						- (int) (DimensionUtil.dip2px(getContext(), vWidthInDip) * 0.75);
				if (params.x < 0) {
					params.x = 0;
					newx = (int) (DimensionUtil.dip2px(getContext(),
							vWidthInDip) * 0.75);
				} else {
					newx = temp;
				}
			}
		}

		Logger.print_red("addMenuView()- 2");
		setWMParams(params);
		// The menu is centred vertically on the icon using the difference of their heights in dip.
		newy = params.y
				+ ((DimensionUtil.dip2px(getContext(), vHeightInDip) - DimensionUtil
						.dip2px(getContext(),
								ControllerMenu.ControllerMenuHeightInDip)) / 2);

		Logger.print_red("addMenuView()- 3");
		controllerMenu.addToWindow(newx, newy);
		Logger.print_red("addMenuView()- 4");
		isShowing = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		tool_bar_high = frame.top;
		x = (int) event.getRawX();
		y = (int) (event.getRawY() - tool_bar_high);
		// 0 --> 按下, 1 --> 释放, 2 --> 移动
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			orignalX = (int) event.getRawX();
			// 触屏点的相对位置
			orignalY = (int) (event.getRawY() - tool_bar_high);
			// 自身的相对位置
			startX = (int) event.getX();
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Movement under 5 px on both axes counts as a tap and toggles the menu; anything
			// larger was a drag.
			if (Math.abs(orignalX - x) < 5 && Math.abs(orignalY - y) < 5) {
				if (!isShowing) {
					addMenuView(getContext());
					if (DevBase.DevEnv.LOGO == 0)
						dragonImg.setBackgroundResource(ResUtil.getDrawableId(
								mContext, "obvifen_dragon_open"));
					isShowing = true;
				} else {
					controllerMenu.removeFromWindow();
					if (DevBase.DevEnv.LOGO == 0)
						dragonImg.setBackgroundResource(ResUtil.getDrawableId(
								mContext, "obvifen_dragon_close"));
					isShowing = false;
				}
				x = orignalX;
				y = orignalY;

			}
			orignalX = 0;
			orignalY = 0;
			startX = 0;
			startY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The icon is frozen while the menu is open, because the menu's position was computed
			// from the icon's position.
			if (!isShowing) {
				updatePosition();
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void updatePosition() {
		// Raw position minus the grab offset gives the window's top-left corner.
		params.x = x - startX;
		params.y = y - startY;
		wm.updateViewLayout(this, params);
	}

	public WindowManager.LayoutParams getWMParams() {
		return params;
	}

	public void setWMParams(WindowManager.LayoutParams lp) {
		params = lp;
		wm.updateViewLayout(this, params);
	}

	public synchronized void showDragon(int x, int y) {
		String username = Session.getUserAccount(mContext);
		// The account check and the isExist check stop a second attachment or an attachment before
		// login.
		if(username != null && !"".equals(username) && !isExist && DRAGON_IS_READY_TO_SHOW) {
			Logger.print_red("Dragon is going to be attached to window");
			this.addToWindow(x, y);
		}		
	}

	public synchronized void hideDragon() {
		if(isExist){
			Logger.print_red("Dragon is going to be detached from window");
			// The closed image is restored, so the next show starts with the icon in its closed
			// state.
			if (DevBase.DevEnv.LOGO == 0)
				dragonImg.setBackgroundResource(ResUtil.getDrawableId(
					mContext, "obvifen_dragon_close"));
			this.removeControllerView();
		}
	}

	public void setShow(boolean show) {
		// Only the flag changes; no menu window is added or removed here.
		isShowing = show;
	}

	public boolean isShow() {
		return isShowing;
	}

	public int getWindow_width() {
		return window_width;
	}

}

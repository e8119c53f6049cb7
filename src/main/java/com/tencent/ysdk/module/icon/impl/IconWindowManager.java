/*
 * Owns the game's floating overlay windows: a draggable icon, a side menu with a full-screen
 * click-catching overlay behind it, a full-screen FloatLayout, and an H5 browser panel. It is a
 * lazily created singleton that builds its views from the platform context and caches the screen
 * size in its constructor. showIconWindow and showFloatWindow add or update views in the
 * activity's WindowManager using params from createLayoutParams, and the hide methods detach or
 * hide them. closeAllView tears everything down and clears the singleton, so the next getInstance
 * builds fresh views and re-reads the screen size.
 */
package com.tencent.ysdk.module.icon.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.web.browser.H5Browser;
import com.tencent.ysdk.framework.web.browser.H5Browser.BrowserCallback;
import com.tencent.ysdk.framework.web.browser.H5Browser.DisplayMode;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatLayout;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatMenuView;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingIconView;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconConfigManager;

public class IconWindowManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile IconWindowManager instance;

    private Context context = null;

    // H5浏览器
    H5Browser h5Browser;

    private final String keyPkgName = "pkgname";
    private final String keyGameScreenDir = "gameScreenDir";
    private final String keyScene = "scene";
    private final String sceneId = "20180701";
    private final String keyVersion = "version";
    private final String keyYsdkVersion = "YSDKVersion";
    // icon
    private FloatingIconView iconView;
    private FloatLayout floatLayout;

    // 悬浮窗
    private FloatMenuView floatMenu;
    /**
     * Written by the show and hide methods but not read anywhere in this class.
     */
    private boolean iconVisible = false;
    private boolean floatMenuVisible = false;

    // 悬浮窗下面的全屏view
    private View overlayView;

    private WindowManager windowManager;

    // 屏幕的宽度和高度（像素）
    private int screenWidth = 0;
    private int screenHeight = 0;
    // status bar的高度
    private int statusBarHeight = 0;

    /**
     * Screen width, height and status bar height are read once here and never refreshed, so a
     * rotation keeps the old values until closeAllView resets the singleton.
     */
    private IconWindowManager() {
        context = PlatformContext.getInstance().getContext();
        iconView = new FloatingIconView(context);
        floatMenu = new FloatMenuView(context);
        floatLayout = new FloatLayout(context);

        screenWidth = com.tencent.ysdk.libware.ui.DisplayUtil.getScreenWidth(context);
        screenHeight = com.tencent.ysdk.libware.ui.DisplayUtil.getScreenHeight(context);
        statusBarHeight = com.tencent.ysdk.libware.ui.DisplayUtil.getStatusBarHeight(context);
        // 引用热修复的Fix类
        Class<Fix> fixClass = Fix.class;
    }


    public static IconWindowManager getInstance() {
        if (instance == null) {
            // The lock is the IconApi class object rather than this class, so any other code
            // locking IconApi.class shares this monitor.
            synchronized (IconApi.class) {
                if (instance == null) {
                    instance = new IconWindowManager();
                }
            }
        }
        return instance;
    }

    private void initH5Browser() {

        // 用size来控制H5窗口的大小，这里用的是0~100
        int sizeH5 = 100 - (int) (com.tencent.ysdk.libware.ui.DisplayUtil.dip2px(context, 52.0f) * 1.0f / com.tencent.ysdk.libware.ui.DisplayUtil.getDisplayWidth(PlatformContext.getInstance().getActivity())
                * 200.0f);

        // 先初始化H5
        h5Browser = H5Browser.create(
                PlatformContext.getInstance().getActivity(), sizeH5, 100);

        h5Browser.setDisplayMode(DisplayMode.FLOAT_MENU);
        h5Browser.setCallback(new FloatMenuBrowserCallback(this));
    }

    /**
     * Returns null for an empty url. Otherwise it builds a new browser on each call, so any
     * earlier h5Browser reference is replaced without being released.
     */
    public H5Browser loadUrlInH5(String url) {
        Logger2.info("YSDK MyWindowManager", "loadUrlInH5Async");
        if (StringUtil.isEmpty(url)) {
            Logger2.debug("YSDK MyWindowManager", "jumpUrl is null");
            return null;
        }
        initH5Browser();

        // 固定参数
        String param = keyVersion + "=" + IconApi.getInstance().getIconVersion() + "&" +
                keyPkgName + "=" + PlatformContext.getInstance().getContext().getPackageName() + "&" +
                keyGameScreenDir + "=" + PlatformContext.getInstance().getScreenInfo().getScreenDir() + "&" +
                keyScene + "=" + sceneId + "&" +
                keyYsdkVersion + "=" + PlatformContext.getInstance().getVersion();

        url = UrlUtil.appendQuery(url, param);
        h5Browser.loadUrl(url);
        h5Browser.show(0);
        return h5Browser;
    }

    /**
     * Adding is skipped when the view already has a parent, so repeated adds are harmless.
     * Removing a view that is not attached throws, and that exception is printed and ignored.
     */
    public void attachView(View view, boolean isAdd) {
        try {
            if (isAdd) {
                if (view.getParent() == null) {
                    getWindowManager().addView(view, view.getLayoutParams());
                }
            } else {
                getWindowManager().removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadH5Menu(boolean isLeft) {
        initH5Browser();
        h5Browser.loadMenu(isLeft);
        h5Browser.show(0);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Synchronized so that two callers cannot both see no parent and add the icon twice. It does
     * nothing when IconConfigManager forbids showing.
     */
    public synchronized void showIconWindow(String url) {
        Logger2.info("YSDK MyWindowManager", "showIconWindow");
        if (!IconConfigManager.getInstance().canShow()) {
            Logger2.info("YSDK MyWindowManager", "icon can't be showed by config ");
            return;
        }
        boolean isLeft = true;

        WindowManager.LayoutParams params = createLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // FloatLayout only receives full-screen params here. It is never added to the window
        // directly, only handed to the icon through attachFloatLayout.
        floatLayout.setLayoutParams(params);
        floatLayout.isShowing = true;

        // A fresh params object is needed because the first one is now owned by floatLayout.
        params = createLayoutParams();
        params.width = FloatingIconView.iconWidth;
        params.height = FloatingIconView.iconHeight;
        // 默认贴边的位置
        if (iconView.getPositionX() >= getScreenWidth() / 2) {
            isLeft = false;
        }
        if (isLeft) {
            params.x = 0;
        } else {
            params.x = getScreenWidth() - FloatingIconView.iconWidth;
        }
        params.y = iconView.getPositionY();
        // Not focusable and not touch-modal, so key input and touches outside the icon still reach
        // the game.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        iconView.setLayoutParams(params);
        iconView.setWindowParams(params);
        // updateViewLayout needs an attached view, so the parent check picks update or first-time
        // add. attachFloatLayout is called only on the first add.
        if (iconView.getParent() != null) {
            // 当已添加过，才会更新位置
            getWindowManager().updateViewLayout(iconView, iconView.getLayoutParams());
        } else {
            getWindowManager().addView(iconView, iconView.getLayoutParams());
            iconView.attachFloatLayout(floatLayout);
        }

        iconView.setIconUrl(url);
        iconView.updateRedPoint();
        iconView.isShowing = true;
        iconView.setVisibility(View.VISIBLE);
        iconVisible = true;
        iconView.resetState();
        // The icon is made visible and reset, then asked to hide itself after a delay of 10000.
        iconView.hideDelayed(10000);

        IconStat.report("YSDK_Icon_SHOW_ICON", 0, "showIconWindow", null);
    }

    public void updateIconRedPoint() {
        if (iconView != null && iconView.isShowing) {
            Log.d(IconRedPointHelper.TAG, "Icon notifyStateChange updateViewRed point");
            iconView.updateRedPoint();
        } else {
            Log.d(IconRedPointHelper.TAG, "Icon notifyStateChange has no Icon to be show");
        }
    }

    /**
     * Despite its name, it returns the icon's current x position, or 0 after closeAllView has
     * cleared iconView.
     */
    public int getIconWidth() {
        int ret = 0;
        if (iconView != null) {
            ret = iconView.getPositionX();
        }
        return ret;
    }


    public void hideIconWindow() {
        Logger2.info("YSDK MyWindowManager", "hideIconWindow");
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
            iconVisible = false;
        }
    }

    /**
     * The menu opens on the side where the icon is: opSide is true when the icon's x is less than
     * half the screen width. For example, x 200 on a 1080 px screen is under 540.
     */
    public void showFloatWindow() {
        Logger2.info("YSDK MyWindowManager", "showFloatWindow");
        if (!IconConfigManager.getInstance().canShow()) {
            Logger2.info("YSDK MyWindowManager", "float menu can't be showed by config ");
            return;
        }
        floatMenu.refresh();
        boolean opSide = false;
        if (getIconWidth() < getScreenWidth() >> 1) {//显示在左侧
            opSide = true;
        }
        WindowManager.LayoutParams params = createLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatMenu.setLayoutParams(params);
        floatMenu.setSide(opSide);

        // The overlay is created once and reused. Its full-screen window sits under the menu and
        // routes taps to OverlayClickListener.
        if (overlayView == null) {
            overlayView = new View(context);
            overlayView.setOnClickListener(new OverlayClickListener(this));
        }

        params = createLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayView.setLayoutParams(params);
        // The menu's parent decides whether both views are updated or both are added. The overlay
        // is added first so the menu stacks above it.
        if (floatMenu.getParent() != null) {
            // 当已添加过，才会更新位置
            getWindowManager().updateViewLayout(overlayView, overlayView.getLayoutParams());
            getWindowManager().updateViewLayout(floatMenu, floatMenu.getLayoutParams());
        } else {
            getWindowManager().addView(overlayView, overlayView.getLayoutParams());
            getWindowManager().addView(floatMenu, floatMenu.getLayoutParams());
        }
        floatMenu.isShowing = true;

        // Both views are attached by this point, so these calls find a parent and do nothing.
        attachView(floatMenu, true);
        attachView(overlayView, true);
        floatMenuVisible = true;

        IconStat.report("YSDK_Icon_FLOAT_SHOW", 0, "showFloatWindow", null);
    }

    /**
     * Removes the menu and overlay from the window rather than hiding them, so the next
     * showFloatWindow re-adds both.
     */
    public void hideFloatWindow() {
        Logger2.info("YSDK MyWindowManager", "hideFloatWindow");
        if (floatMenu != null) {
            attachView(floatMenu, false);
            floatMenuVisible = false;
        }
        if (overlayView != null) {
            attachView(overlayView, false);
        }
    }

    /**
     * Only detaches the callback and drops the reference. The browser itself is not told to close
     * here.
     */
    public void removeH5Async() {
        Logger2.info("YSDK MyWindowManager", "removeH5Async");
        if (h5Browser != null) {
            h5Browser.setCallback((BrowserCallback) null);
            h5Browser = null;
        }
    }

    /**
     * Fetched lazily from the current activity and then cached, so it stays bound to the activity
     * that was current on first use.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) PlatformContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Re-shows and refreshes the browser only when the static H5Browser.isShowing flag is set.
     */
    public void resume() {
        Logger2.info("YSDK MyWindowManager", "onResume");
        if (h5Browser != null && H5Browser.isShowing) {
            h5Browser.show(0);
            h5Browser.refresh();
        }
    }

    public void pause() {
        Logger2.info("YSDK MyWindowManager", "onPause");
    }

    /**
     * Each view is hidden and then removed with exceptions ignored, since a view may never have
     * been attached.
     */
    public void closeAllView() {
        Logger2.info("YSDK MyWindowManager", "closeAllView");
        if (h5Browser != null) {
            removeH5Async();
            h5Browser = null;
        }

        if (iconView != null) {
            iconView.setVisibility(View.GONE);
            iconView.release();
            try {
                getWindowManager().removeView(iconView);
            } catch (Exception e) {
            }
            iconView = null;
        }
        if (floatMenu != null) {
            floatMenu.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(floatMenu);
            } catch (Exception e) {
            }
            floatMenu = null;
        }
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(floatLayout);
            } catch (Exception e) {
            }
            floatLayout = null;
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(overlayView);
            } catch (Exception e) {
            }
            floatLayout = null;
        }
        // Clearing the singleton makes the next getInstance construct new views and re-read screen
        // metrics.
        instance = null;
    }

    /**
     * TYPE_APPLICATION_PANEL windows sit over the activity's window without an overlay permission.
     * Left/top gravity makes x and y absolute pixel offsets from the top-left corner.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        return layoutParams;
    }
}

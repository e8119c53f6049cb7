package com.obteria.yyb.utils;

import android.app.Application;
import android.content.Context;

/**
 * 本包工具类的静态方法不带 Context，这里取当前进程的 Application
 */
final class Utils {
    private static Application sApp;

    private Utils() {
    }

    static Context getApp() {
        if (sApp == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                sApp = (Application) activityThread.getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("application not available", e);
            }
            if (sApp == null) {
                throw new IllegalStateException("application not available");
            }
        }
        return sApp;
    }
}

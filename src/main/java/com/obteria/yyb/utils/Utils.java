package com.obteria.yyb.utils;

import android.app.Application;
import android.content.Context;

/**
 * 本包工具类的静态方法不带 Context，这里取当前进程的 Application
 */
final class Utils {

    static Context getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("application not available", e);
        }
    }
}

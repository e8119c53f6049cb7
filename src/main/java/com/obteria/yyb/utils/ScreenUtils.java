package com.obteria.yyb.utils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static boolean isLandscape() {
        return Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return Utils.getApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static DisplayMetrics getMetrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }
}

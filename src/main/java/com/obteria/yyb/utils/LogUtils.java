package com.obteria.yyb.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "yssdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}

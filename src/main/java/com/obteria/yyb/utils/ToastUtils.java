package com.obteria.yyb.utils;

import android.widget.Toast;

public class ToastUtils {

    /**
     * 短时提示(调用方都在主线程)
     */
    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}

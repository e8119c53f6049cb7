/*
 * STAND-IN for SwiftPass's (威富通) pay plug-in (com.switfpass.pay), which cannot be had.
 * Only the members com.obteria.yyb.YSPayActivity uses. The real plug-in opens its H5
 * cashier; this one opens nothing and takes no money: the order stays unpaid.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    private static final String TAG = "SwiftPassStandIn";

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Log.d(TAG, "unifiedH5Pay (stand-in, unpaid): " + msg);
    }
}

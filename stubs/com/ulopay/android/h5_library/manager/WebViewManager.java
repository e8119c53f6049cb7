/*
 * STAND-IN for ulopay's H5 pay plug-in (com.ulopay.android.h5_library), which cannot be had.
 * Only the members com.obteria.yyb.YSPayActivity uses. The real one shows the WeChat H5
 * pay page; this one shows nothing and takes no money: the order stays unpaid.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.util.Log;

public class WebViewManager {
    private static final String TAG = "UlopayStandIn";

    private final Activity mActivity;
    private final boolean mFlag;

    public WebViewManager(Activity activity, boolean flag) {
        mActivity = activity;
        mFlag = flag;
    }

    public void showWeiXinView(String prepayUrl) {
        Log.d(TAG, "showWeiXinView (stand-in, unpaid): " + prepayUrl + " flag=" + mFlag + " from " + mActivity);
    }
}

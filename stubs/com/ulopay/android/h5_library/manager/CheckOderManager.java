/*
 * STAND-IN for ulopay's H5 pay plug-in (com.ulopay.android.h5_library), which cannot be had.
 * Only the members com.obteria.yyb.YSPayActivity uses. The real one asks ulopay's server for
 * the order state; this one always answers unpaid ("NOTPAY"), on the main thread.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CheckOderManager {
    /** 微信支付交易状态：未支付 */
    public static final String STATE_NOTPAY = "NOTPAY";

    public interface QueryPayListener {
        void getPayState(String state);
    }

    public void checkState(Activity activity, String prepayUrl, String prepayId, final QueryPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPayState(STATE_NOTPAY);
            }
        });
    }
}

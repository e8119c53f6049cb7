/*
 * Shows the stored message as a short toast, with the payment activity as its context, each time
 * run() is called.
 */
package cn.obvifen.sdk.pay;

import android.widget.Toast;

import cn.obvifen.sdk.ActionP.PayActivity;

class ToastRunnable implements Runnable {
    private final String msg;
    final  PayActivity   activity;

    ToastRunnable(PayActivity activity, String msg) {
        this.activity=   activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Click handler for the payment success dialog. It closes the dialog and hands the stored callback
 * info to the listener from PayActivity._access$0() if one is set. It then finishes the activity.
 */
package cn.obvifen.sdk.pay;

import android.view.View;

import cn.obvifen.sdk.ActionP.PayActivity;

import cn.obvifen.sdk.ActionP.entity.PayCallbackInfo;

class SuccessClickListener implements View.OnClickListener {

    private final PayCallbackInfo callBack;
    final  PayActivity   activity;

    SuccessClickListener(PayActivity activity, PayCallbackInfo callBack) {
        this.activity=   activity;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        activity.successDialog.cancel();
        if (PayActivity._access$0() != null) {
            PayActivity._access$0().onPayFinish(callBack);
        }
        // The activity finishes whether or not a listener was notified, so the screen always
        // closes after the click.
        activity.finish();
    }

}

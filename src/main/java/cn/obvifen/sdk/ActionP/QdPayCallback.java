/*
 * Receives the PayCallbackInfo that PayActivity reports when a payment flow ends.
 */
package cn.obvifen.sdk.ActionP;

import cn.obvifen.sdk.ActionP.entity.PayCallbackInfo;

public interface QdPayCallback {
     public void onPayFinish(PayCallbackInfo callbackInfo);
}

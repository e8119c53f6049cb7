/*
 * Bridges a web page's JavaScript payment result to a Handler: each callback packs the result into
 * a Message with the configured what code, sends it and then finishes the hosting WebViewActivity.
 */
package cn.obvifen.sdk.ActionP;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.tencent.tmgp.bztxzhs.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

// js对象，用于网页支付结果回调
public class PayCbJsInterface {

	Handler handler;
	int what;
	WebViewActivity act;

	public PayCbJsInterface(WebViewActivity act, Handler handler, int what) {
		this.handler = handler;
		this.what = what;
		this.act = act;
	}

	@JavascriptInterface
	public void callback(String resultCode, String resultDes) {
		Logger.print_red("JS callback", "js call back executed");
		Message msg = handler.obtainMessage();
		msg.what = what;
		Bundle bundle = new Bundle();
		try {
			String des = URLDecoder.decode(resultDes, "UTF-8");
			bundle.putString("resultDes", des);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.print_red("trans code", "trans form error");
		}
		bundle.putString("resultCode", resultCode);
		msg.setData(bundle);
		handler.sendMessage(msg);
		act.finish();
	}

	@JavascriptInterface
	public void callback(String result) {
		Logger.print_red("JS callback", "js call back executed");
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = result;
		handler.sendMessage(msg);
		act.finish();
	}

}

/*
 * Builds the parameter Bundle for a friend or QZone share and posts a runnable to ThreadManager to
 * send it. Each runnable receives this sender rather than the Bundle, so it reads the bundle,
 * tencent and listener fields from here. Callers supply an already uploaded image URL, as
 * QqShareCallback does.
 */
package com.tencent.ysdk.module.share.impl;

import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.libware.apk.AppInfoUtil;
import com.tencent.ysdk.libware.thread.ThreadManager;

import java.util.ArrayList;

public class QqShareSender {

	Tencent tencent;
	/**
	 * Replaced by a new Bundle on every send call.
	 */
	Bundle bundle;
	ShareModule.QqShareListener listener;
	
	public QqShareSender(Tencent tencent, ShareModule.QqShareListener listener){
		this.tencent = tencent;
		this.listener =listener;
		// hotfix class reference
		Class<Fix> hotfix = Fix.class;
	}
	
	public void sendToFriend(final String imgPath, final String title, final String summary) {
        bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("imageUrl", imgPath);
        // The image URL also serves as targetUrl, so the shared item points at the uploaded image
        // itself.
        bundle.putString("targetUrl", imgPath);
        // The app name comes from the platform context, so that context must be available before a
        // friend share is built.
        bundle.putString("appName",
                AppInfoUtil.getAppName(PlatformContext.getInstance().getContext()));

        ThreadManager.getInstance().post(new QqFriendShareRunnable(this));
    }
	
	public void sendToQZone(final String imgPath, final String title, final String summary){
        bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
		bundle.putString("targetUrl", imgPath);
		// For QZone, imageUrl is a string list rather than a single string; here it holds just the
		// one uploaded URL.
		ArrayList<String> urlList = new ArrayList<String>();
		urlList.add(imgPath);
		bundle.putStringArrayList("imageUrl", urlList);
		
        ThreadManager.getInstance().post(new QzoneShareRunnable(this));
	}
}

/*
 * Downloads the uploaded image into the module's cache in doInBackground. When that file exists,
 * onPostExecute routes it by shareType: BBS opens the board page through bbsShareTask, while
 * WXFriend and WXTimeLine go to wxShareSender. Other types, or a missing download, send nothing.
 */
package com.tencent.ysdk.module.share.impl;

import android.os.AsyncTask;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.module.share.request.ShareUploadResponse;

import java.io.File;

class ShareImageTask extends AsyncTask {

	final ShareImageCallback owner;
	final ShareUploadResponse request;
	
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
	 * background step has finished.
	 */
	File imageFile;
	
	ShareImageTask(ShareImageCallback owner, ShareUploadResponse request) {
		this.owner = owner;
		this.request = request;
		// hotfix class reference
		Class<Fix> hotfix = Fix.class;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		imageFile = owner.module.downloadToCache(request.imageUrl);
        // The original local file is marked for deletion again here, independent of whether the
        // download succeeded.
        owner.file.deleteOnExit();
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if (imageFile != null && imageFile.exists()) {
	        if (owner.shareType == ShareRet.ShareType.BBS) {
	            owner.module.bbsShareTask.start(
	                imageFile,
	                owner.title,
	                owner.summary,
	                "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
	        } else if (owner.shareType == ShareRet.ShareType.WXFriend) {
	            owner.module.wxShareSender.sendToFriend(imageFile, owner.title, owner.summary);
	        } else if (owner.shareType == ShareRet.ShareType.WXTimeLine) {
	            owner.module.wxShareSender.sendToTimeLine(imageFile, owner.title, owner.summary);
	        }
		}		
	}
}

/*
 * Handles the upload reply for a QQFriend or QZone share. On ret 0 it passes the returned image
 * URL with the stored title and summary to the module's qqShareSender; otherwise it only logs a
 * warning. In both cases it marks the local file for deletion when the VM exits and clears the
 * module's fromScreenCap flag.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.share.request.ShareUploadResponse;

import java.io.File;

class QqShareCallback implements RequestCallback {

	final ShareModule module;
	final ShareRet.ShareType shareType;
	final String title;
	final String summary;
	
	final File file;
	
	QqShareCallback(ShareModule module, ShareRet.ShareType shareType, String title, String summary, File file) {
		this.module = module;
		this.shareType = shareType;
		this.title = title;
		this.summary = summary;	
		this.file = file;
		// hotfix class reference
		Class<Fix> hotfix = Fix.class;
	}
	
	@Override
	public void onResponse(Object obj) {
        Logger.debug(obj.toString());

        // The request is expected to deliver a ShareUploadResponse here; the cleanup below runs
        // only after this cast succeeds.
        ShareUploadResponse response = (ShareUploadResponse) obj;

        if (response.ret == 0) {
        	if(shareType == ShareRet.ShareType.QQFriend){
        		module.qqShareSender.sendToFriend(response.imageUrl, this.title, this.summary);
        	}else if(shareType == ShareRet.ShareType.QZone){
        		module.qqShareSender.sendToQZone(response.imageUrl, this.title, this.summary);
        	}	           
        } else {
            Logger.warn("share get bad response");
        }
        
        file.deleteOnExit();
        module.fromScreenCap = false;
	}
	
}

/*
 * Handles the upload reply for shares that need the image as a local file. On ret 0 it starts a
 * ShareImageTask with the response, which fetches the image and routes it by shareType, and clears
 * fromScreenCap. Otherwise it logs a warning and leaves the flag as it is. The local file is
 * marked for deletion when the VM exits in both cases.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.share.request.ShareUploadResponse;

import java.io.File;

class ShareImageCallback implements RequestCallback {

	final ShareModule module;
	final File file;
	final ShareRet.ShareType shareType;
	final String title;
	final String summary;
	
	ShareImageCallback(ShareModule module, File file, ShareRet.ShareType type, String title, String summary) {
		this.module = module;
		this.file = file;
		this.shareType = type;
		this.title = title;
		this.summary = summary;
		// hotfix class reference
		Class<Fix> hotfix = Fix.class;
	}
	
	@Override
	public void onResponse(Object obj) {
        Logger.debug(obj.toString());

        ShareUploadResponse response = (ShareUploadResponse) obj;

        if (response.ret == 0) {
            new ShareImageTask(this, response).execute();
            module.fromScreenCap = false;
        } else {
            Logger.warn("share get bad response");
        }
        
        file.deleteOnExit();
	}

}

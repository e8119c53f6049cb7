/*
 * Shares a bitmap to QQ friends, QZone, WX friend or timeline, or a BBS channel, and reports the
 * outcome. Each shareTo* call replaces shareRet with the channel, screen-cap flag and extInfo,
 * then shareImage writes the bitmap to a PNG in the app cache and queues an upload request whose
 * callback carries on the channel-specific send. Outcomes return by three routes: QqShareListener
 * (fed from onActivityResult), onWxResp, and BbsShareListener. Each route fills the shared
 * shareRet and forwards it to wrappedCallBack. init must find the share switch enabled so
 * initHelpers builds the senders, listeners and proxy; otherwise those fields stay null.
 */
package com.tencent.ysdk.module.share.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.encrypt.EncryptUtil;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.impl.IconStatReporter;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.ShareInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShareModule extends BaseModule implements ShareInterface {
	public static final String TAG = "YSDK_SHARE";

	public static final String WXSharePrefix = "WXShare";
	/**
	 * Stored by setShareCallBack; results reach the caller through wrappedCallBack, a
	 * ShareCallBackProxy built around this module.
	 */
	ShareCallBack shareCallBack;
	private Tencent qqApi;
	private IWXAPI wxApi;
	QqShareSender qqShareSender;
	WxShareSender wxShareSender;
	BbsShareTask bbsShareTask;
	ScreenCapHelper screenCapturer;

	/**
	 * Copied into each new ShareRet as isFromCap and passed to every ShareUploadRequest.
	 */
	boolean fromScreenCap = false;

	private SharePanel sharePanel;
	/**
	 * Result of the latest share; each shareTo* call replaces it, and whichever listener answers
	 * later fills in retCode and retMsg on the current object.
	 */
	ShareRet shareRet;

	private QqShareListener qqListener;
	private ShareCallBack wrappedCallBack;

	/**
	 * Receives QQ and QZone outcomes that onActivityResult routes through
	 * Tencent.onActivityResultData, maps them to ShareRet codes and forwards them to
	 * wrappedCallBack.
	 */
	class QqShareListener implements IUiListener {

		QqShareListener() {
			// hotfix class reference
			Class<Fix> hotfix = Fix.class;
		}

		@Override
		public void onCancel() {
			Logger.debug(TAG, "QQ分享回调Cancel");

			shareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
			shareRet.retMsg = "用户取消";
			if (wrappedCallBack != null) {
				wrappedCallBack.onCancel(shareRet);
			}
		}

		@Override
		public void onComplete(Object obj) {
			Logger.debug(TAG, "QQ分享回调OK ");
			// A completion arriving before any share has created shareRet is dropped.
			if (null == shareRet) {
				return;
			}

			shareRet.retCode = ShareRet.SUCCESS;
			shareRet.retMsg = "分享成功";
			if (wrappedCallBack != null) {
				wrappedCallBack.onSuccess(shareRet);
			}
		}

		@Override
		public void onError(UiError e) {
			Logger.debug(TAG, "QQ分享回调Err");
			shareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
			// Message, code and detail are joined with labels but no separators.
			shareRet.retMsg = "QQErrMsg:" + e.errorMessage + "QQErrCode:"
					+ e.errorCode + "QQErrCode:" + e.errorDetail;
			if (wrappedCallBack != null) {
				wrappedCallBack.onError(shareRet);
			}
		}

	}


	/**
	 * The cache file name is EncryptUtil.encode(url), so one URL always maps to one file, and an
	 * existing file is returned without downloading again. The body is copied in 1024-byte chunks.
	 * On any failure the partial file is deleted, yet the File object is still returned, so
	 * callers must check exists().
	 */
	File downloadToCache(String url) {
		File f = null;
		String name = EncryptUtil.encode(url);
		File parentDir = PlatformContext.getInstance().getContext().getCacheDir();
		f = new File(parentDir.toString(), name);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {

				URL temp = new URL(url);
				URLConnection connection = temp.openConnection();
				InputStream is = connection.getInputStream();
				byte[] data = new byte[1024];
				OutputStream os = new FileOutputStream(f);
				int len = 0;
				while ((len = is.read(data)) != -1) {
					os.write(data, 0, len);
				}

				os.close();
				is.close();
			} catch (Exception e1) {
				e1.printStackTrace();
				f.delete();
			}
		}
		return f;
	}

    /**
     * Trims the text, keeps at most its first 20 characters, and returns it only if all of them
     * are word characters [A-Za-z0-9_]; otherwise it returns "". Example: "  lvl_3 " becomes
     * "lvl_3", "lvl 3" becomes "" because of the space, and null or whitespace-only input becomes
     * "".
     */
    private String sanitizeExtInfo(String extInfo) {
        if (TextUtils.isEmpty(extInfo)) {
            extInfo = "";
        } else {
            String extNoBlank = extInfo.trim();
            int len = extNoBlank.length();
            if (len > 20) {
                extNoBlank = extNoBlank.substring(0, 20);
            }
            if (!extNoBlank.matches("\\w+")) {
                return "";
            }
            extInfo = extNoBlank;
        }
        return extInfo;
    }

	public ShareModule() {
		moduleName = "share";
		// hotfix class reference
		Class<Fix> hotfix = Fix.class;
	}

	/**
	 * qqListener must exist before QqShareSender is built, since the sender is handed it. Runs
	 * only from init when the share switch is on.
	 */
	private void initHelpers() {
		qqApi = com.tencent.ysdk.module.user.impl.qq.QQApiProvider.getInstance().getTencent();
		wxApi = com.tencent.ysdk.module.user.impl.wx.WXApiProvider.getInstance().getWXApi();
		qqListener = new QqShareListener();
		qqShareSender = new QqShareSender(qqApi, qqListener);
		wxShareSender = new WxShareSender(wxApi);
		bbsShareTask = new BbsShareTask(new BbsShareListener());
		screenCapturer = new ScreenCapHelper();
		wrappedCallBack = new ShareCallBackProxy(this);
	}



	/**
	 * Handed to BbsShareTask; maps BBS outcomes onto shareRet the same way QqShareListener does
	 * for QQ.
	 */
	public class BbsShareListener {

		public BbsShareListener() {
			// hotfix class reference
			Class<Fix> hotfix = Fix.class;
		}

		public void onSuccess() {
			shareRet.retCode = ShareRet.SUCCESS;
			shareRet.retMsg = "分享成功";
			if (wrappedCallBack != null) {
				wrappedCallBack.onSuccess(shareRet);
			}
		}

		public void onError2(String qqerrCode, String qqerrMsg) {
			shareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
			shareRet.retMsg = "BBSErrMsg:" + qqerrMsg + " QQErrCode:"
					+ qqerrCode;
			if (wrappedCallBack != null) {
				wrappedCallBack.onError(shareRet);
			}
		}

		public void onCancel2() {
			shareRet.retCode = ShareRet.ERR_BBS_USER_CANCEL;
			shareRet.retMsg = "用户取消";
			if (wrappedCallBack != null) {
				wrappedCallBack.onCancel(shareRet);
			}
		}

	}

	/**
	 * Reads shareType, isFromCap and extInfo from shareRet, so it must run after a shareTo* method
	 * has filled them.
	 */
	private void reportShareClick() {
		HashMap<String, String> report = new HashMap<String, String>();
		report.put("shareChannel", shareRet.shareType.name());
		report.put("isScreenCap", String.valueOf(shareRet.isFromCap));
		report.put("extInfo", shareRet.extInfo);
		IconStatReporter.report("YSDK_Icon_SHARE_CLICK", 0, "click", report);
	}

	@Override
	public void init() {
		super.init();

        // The switch defaults to enabled. When it is off, every helper stays null and
        // setScreenCapturer and startScreenCapShare return early.
        if (Config.isSwitchEnabled("YSDK_SHARE_SWITCH", true)) {
            initHelpers();
        } else {
            Logger.warn(TAG, "Share Module is closed");
        }
	}

	/**
	 * Both branches write the bitmap to the cache and queue a ShareUploadRequest. They differ only
	 * in the callback: QqShareCallback for QQFriend and QZone, ShareImageCallback for every other
	 * channel.
	 */
	private File shareImage(Bitmap bm, String title, String summary,
			String extInfo) {
		ShareRet.ShareType shareType = shareRet.shareType;
		if (shareType == ShareRet.ShareType.QQFriend
				|| shareType == ShareRet.ShareType.QZone) {
			File file = saveBitmapToCache(bm);
			QqShareCallback qqShareCallback = new QqShareCallback(this,
					shareType, title, summary, file);

			final com.tencent.ysdk.module.share.request.ShareUploadRequest request = new com.tencent.ysdk.module.share.request.ShareUploadRequest(
					file, shareRet.shareType, fromScreenCap, qqShareCallback);
			RequestManager.getInstance().addRequest(request);
		} else {
			File file = saveBitmapToCache(bm);
			ShareImageCallback shareImageCallback = new ShareImageCallback(
					this, file, shareType, title, summary);

			final com.tencent.ysdk.module.share.request.ShareUploadRequest request = new com.tencent.ysdk.module.share.request.ShareUploadRequest(
					file, shareRet.shareType, fromScreenCap, shareImageCallback);
			RequestManager.getInstance().addRequest(request);

		}
		return saveBitmapToCache(bm);
	}

	/**
	 * Creates the cache file if absent, then overwrites its contents with the bitmap as PNG; the
	 * quality argument of 100 has no effect for lossless PNG. Stream errors are only logged and
	 * the File is returned regardless, so its contents may be empty.
	 */
	public File saveBitmapToCache(Bitmap bm) {
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = formater.format(new Date(currentTime));
		String name = String.format("game{0}.png", date);
		File parentDir = PlatformContext.getInstance().getContext().getCacheDir();
		File f = new File(parentDir.toString(), name);

		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);

			if (null != fos) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return f;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // QQ share and QZone share request codes
        if (requestCode == 10103
                || requestCode == 10104) {
            // qqListener fills shareRet and forwards it, so QQ results depend on this module
            // receiving the activity result.
            Tencent.onActivityResultData(requestCode, resultCode, intent,
                    qqListener);
        }
    }

    @Override
    public void shareScreenCap(Bitmap bm, String title, String summary, String extInfo) {
        fromScreenCap = false;
        showSharePanel(bm, title, summary, fromScreenCap, sanitizeExtInfo(extInfo));
    }

    /**
     * Logs the panel-open statistic before anything is shown. One SharePanel is created lazily on
     * the current activity and reused; each call replaces its listener with one holding this
     * bitmap, text and extInfo.
     */
    public void showSharePanel(Bitmap bm, String title, String summary, boolean isFromScreenCap, String extInfo) {
        Logger.debug(TAG, "show share panel");

        HashMap<String, String> report = new HashMap<String, String>();
        report.put("isScreenCap", String.valueOf(isFromScreenCap));
        report.put("extInfo", extInfo);
        IconStatReporter.report("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", report);

        if (null == sharePanel) {
        	sharePanel = new SharePanel(PlatformContext.getInstance().getActivity());
        }
    	sharePanel.setFromScreenCap(isFromScreenCap);
    	sharePanel.setOnShareListener(new SharePanelClickListener(this, bm, title, summary, extInfo));
    	sharePanel.show();
    }

	@Override
	public void onWxResp(BaseResp resp) {
		Logger.debug(TAG, "onResp");
		// Responses whose transaction lacks WXSharePrefix are ignored, as are any arriving while
		// no share has created shareRet.
		if (resp.transaction.startsWith(WXSharePrefix) && null != shareRet) {
			// ERR_OK goes to onSuccess and ERR_USER_CANCEL to onCancel. Every other code goes to
			// onError with its own ShareRet code, and unlisted codes become ERR_WX_ERR_UNKNOWN.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				shareRet.retCode = ShareRet.SUCCESS;
				shareRet.retMsg = "分享成功";
				if (wrappedCallBack != null) {
					wrappedCallBack.onSuccess(shareRet);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				shareRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
				shareRet.retMsg = "用户取消";
				if (wrappedCallBack != null) {
					wrappedCallBack.onCancel(shareRet);
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				shareRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
				shareRet.retMsg = "认证失败";
				if (wrappedCallBack != null) {
					wrappedCallBack.onError(shareRet);
				}
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				shareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
				shareRet.retMsg = "发送失败";
				if (wrappedCallBack != null) {
					wrappedCallBack.onError(shareRet);
				}
				break;
			case BaseResp.ErrCode.ERR_COMM:
				shareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
				shareRet.retMsg = "一般未知错误";
				if (wrappedCallBack != null) {
					wrappedCallBack.onError(shareRet);
				}
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				shareRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
				shareRet.retMsg = "微信不支持";
				if (wrappedCallBack != null) {
					wrappedCallBack.onError(shareRet);
				}
				break;
			default:
				shareRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
				shareRet.retMsg = "未知错误";
				if (wrappedCallBack != null) {
					wrappedCallBack.onError(shareRet);
				}
				break;
			}
		}
	}

	@Override
	public void setShareCallBack(ShareCallBack callBack) {
		shareCallBack = callBack;
	}

	@Override
	public void setScreenCapturer(IScreenImageCapturer capturer) {
		// screenCapturer is null only when initHelpers never ran, meaning the share switch was
		// off.
		if (null == screenCapturer) {
			Logger.warn(TAG, "Share Module is closed");
			return;
		}
		screenCapturer.setCapturer(capturer);
	}

	@Override
	public void startScreenCapShare() {
        if (null == screenCapturer) {
            Logger.error(TAG, "未注册分享截屏功能，请参考Wiki以及YSDK Demo处理截屏&分享模块");
            return;
        }
        // Capturing and sharing continue inside ScreenCapShareTask, which receives this module.
        new ScreenCapShareTask(this).execute();
	}

	@Override
	public void shareToQQFriend(Bitmap bm, String title, String summary,
			String extInfo) {
		// A fresh ShareRet per call, so results from an earlier share are not reused.
		shareRet = new ShareRet();
		shareRet.extInfo = extInfo;
		shareRet.shareType = ShareRet.ShareType.QQFriend;
		shareRet.isFromCap = fromScreenCap;
		shareImage(bm, title, summary, extInfo);
		reportShareClick();
	}

	@Override
	public void shareToQZone(Bitmap bm, String title, String summary,
			String extInfo) {

        extInfo = sanitizeExtInfo(extInfo);

		shareRet = new ShareRet();
		shareRet.extInfo = extInfo;
		shareRet.shareType = ShareRet.ShareType.QZone;
		shareRet.isFromCap = fromScreenCap;
		// Here the click is reported before the upload is queued; either order works, because
		// reportShareClick only reads shareRet.
		reportShareClick();
		shareImage(bm, title, summary, extInfo);
	}

	@Override
	public void shareToWxFriend(Bitmap bm, String title, String summary,
			String extInfo) {

        extInfo = sanitizeExtInfo(extInfo);

		shareRet = new ShareRet();
		shareRet.extInfo = extInfo;
		shareRet.shareType = ShareRet.ShareType.WXFriend;
		shareRet.isFromCap = fromScreenCap;
		shareImage(bm, title, summary, extInfo);
		reportShareClick();
	}

	@Override
	public void shareToWxTimeLine(Bitmap bm, String title, String summary,
			String extInfo) {

        extInfo = sanitizeExtInfo(extInfo);

		shareRet = new ShareRet();
		shareRet.extInfo = extInfo;
		shareRet.shareType = ShareRet.ShareType.WXTimeLine;
		shareRet.isFromCap = fromScreenCap;
		shareImage(bm, title, summary, extInfo);
		reportShareClick();
	}

	/**
	 * Not part of ShareInterface. BBS is neither QQFriend nor QZone, so shareImage sends it
	 * through the ShareImageCallback branch.
	 */
	public void shareToBbs(Bitmap bm, String title, String summary, String extInfo) {

        extInfo = sanitizeExtInfo(extInfo);

		shareRet = new ShareRet();
		shareRet.extInfo = extInfo;
		shareRet.shareType = ShareRet.ShareType.BBS;
		shareRet.isFromCap = fromScreenCap;
		shareImage(bm, title, summary, extInfo);
		reportShareClick();
	}

}

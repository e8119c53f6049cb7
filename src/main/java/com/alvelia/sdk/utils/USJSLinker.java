/*
 * Gives a WebView page one callable entry point, ObvifenJSLinker, whose instruction string is
 * mapped through JSM to a number that picks an action: a toast, the dialer, a chat opened by URL,
 * or gzipping the file at filePath and posting it as a multipart upload. Results come back as the
 * strings "SUCCESS" or "FAIL". The context and path are static, so each new instance replaces them
 * for all instances.
 */
package com.alvelia.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class USJSLinker {
	
	private static String TAG = USJSLinker.class.getSimpleName();
	private static Context mContext;
	private static String filePath;
	/**
	 * Maps instruction names to switch cases; 0 is never mapped, so it marks an unknown name.
	 */
	private HashMap<String, Integer> JSM;
	
	public USJSLinker(Context context) {
		initLinker(context, "");
	}
	
	public USJSLinker(Context context, String FP) {
		initLinker(context, FP);
	}

	private void initLinker(Context context, String FP) {
		mContext = context;
		filePath = FP;
		JSM = new HashMap<String, Integer>();
		JSM.put("getLogFiles", 1);
		JSM.put("toastMessage", 2);
		JSM.put("makeCall", 3);
		JSM.put("startDialog", 4);
		JSM.put("mkqqDialog", 5);
	}
	
	/**
	 * Takes no instruction, so it always reports failure.
	 */
	@JavascriptInterface
	public String ObvifenJSLinker(){ 
		return "FAIL";
	}
	
	@JavascriptInterface
	public String ObvifenJSLinker(String instruct){
		// A null or unknown instruct keeps JSN at 0 and reaches the default FAIL; only getLogFiles
		// works without a parameter.
		int JSN = 0;
		if (JSM.containsKey(instruct)){
			JSN = JSM.get(instruct);
		}
		switch (JSN){
		case 1: 
				return getLogFiles();
		default: return "FAIL";
		}
	}
	
	@JavascriptInterface
	public String ObvifenJSLinker(String instruct, String parameter) {
		int JSN = 0;
		if (JSM.containsKey(instruct)){
			JSN = JSM.get(instruct);
		}
		// Case 1 returns the upload outcome itself, while cases 2 to 5 report SUCCESS as soon as
		// the action is started, not when it finishes.
		switch (JSN){
		case 1: return getLogFiles();
		case 2: toastMessage(parameter); break;
		case 3: makeCall(parameter); break;
		case 4: startQQDialog(parameter, false); break;
		case 5: startQQDialog(parameter, true); break;
		default: return "FAIL";
		}
		return "SUCCESS";
	}
	
	private void toastMessage(String parameter) {
		USMakeLog.d(TAG, "H5 will toast a message");
		Toast.makeText(mContext, parameter, Toast.LENGTH_LONG).show();
	}

	private void startQQDialog(String parameter, boolean FGN) {
		USMakeLog.d(TAG, "H5 will start normal qq dialog");
		boolean canOpenQQ = false;
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
		    for (int i = 0; i < pinfo.size(); i++) {
		        String pn = pinfo.get(i).packageName;
		        if (pn.equals("com.tencent.mobileqq")) {
		        	canOpenQQ =  true;
		            break;
		        }
		    }
		}
		// With the package installed, FGN picks a web URL over the app's own scheme; without it,
		// only FGN true has a web fallback, otherwise a short toast is shown.
		if (canOpenQQ) {
			if (FGN){
				String qqurl = "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin="+parameter;
				mContext.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(qqurl)));
			} else {
				String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin="+parameter;
				mContext.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(qqurl)));
			}
		} else {
			if (FGN) {
				String qqurl = "http://crm2.qq.com/page/portalpage/wpa.php?aty=1&a=0&curl=&ty=1&uin="+parameter;
				mContext.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(qqurl)));
			} else {
				Toast.makeText(mContext, "未安装手机QQ，无法打开会话", Toast.LENGTH_SHORT).show();
			}			
		}
	}

	private void makeCall(String parameter){
		USMakeLog.d(TAG, "H5 will makeCall");
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+parameter)));
	}
	
	private String getLogFiles() {
		USMakeLog.d(TAG, "H5 will get gameLog");
		try {
			// Writes filePath plus ".gzip"; any exception, such as a missing log file, returns
			// FAIL before any upload.
			USGZipUtil.compress(filePath);
			USMakeLog.d(TAG, "GZip logFile done");
		} catch (Exception e) {
			e.printStackTrace();
			USMakeLog.e(TAG, "error: Log file may not exist");
			return "FAIL";
		}
		
		File FMGzip = new File(filePath + ".gzip");
		
		if (FMGzip.exists()) {
			FileBody fileBody = new FileBody(FMGzip);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("uploadfile", fileBody);
			
			String req = "http://sdk.support.example/api/post.php?ac=file&GameId=7890&DitchId=110110&Platform=1203";
			
			// SUCCESS means the request was issued, since the outcome of doRequest is not checked
			// here.
			USHttpReq.doRequest(req, entity);
			return "SUCCESS";
		} else {
			Toast.makeText(mContext, "游戏日志不存在", Toast.LENGTH_SHORT).show();
			USMakeLog.e(TAG, "error: Log File Not Found");
			return "FAIL";
		}
	}

}

/*
 * Switches one button between three looks, download, install and start game, by setting its label
 * and background from resources found by name through ResUtil and ResourceUtil; the Context passed
 * in is used for those lookups.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;
import android.widget.Button;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;

/** 按钮样式控制工具类*/
public class ButtonUtil {

	/**允许下载*/
	public static void setButtonStateDownload(Context cxt,Button btn) {
		btn.setText(ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_start_download")));
		btn.setBackgroundDrawable(cxt.getResources().getDrawable(ResUtil.getDrawableId(cxt, "obvifen_login_bt_s")));
		// Setting a background applies the drawable's own padding, so padding is reset to zero
		// after it; the other two methods do the same.
		btn.setPadding(0, 0, 0, 0);	
	}

	/**可以安装*/
	public static void setButtonStateInstall(Context cxt,Button btn) {
		btn.setText(ResourceUtil
				.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_start_install")));
		btn.setBackgroundResource(ResUtil.getDrawableId(cxt, "obvifen_install_btn_s"));
		btn.setPadding(0, 0, 0, 0);
	}
	
	/**可以开始游戏*/
	public static void setButtonStateStart(Context cxt,Button btn) {
		btn.setText(ResourceUtil
				.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_start_game")));
		btn.setBackgroundResource(ResUtil.getDrawableId(cxt, "obvifen_reg_btn_s"));
		btn.setPadding(0, 0, 0, 0);

	}
	
}

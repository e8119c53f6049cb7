package cn.obvifen.sdk.login.view;

import android.view.View;
import android.widget.ImageView;

/**
 * 输入框获得/失去焦点时，切换输入框前图标的选中状态（图标为 *_sel 选择器）
 */
public class EtOnFocusChangeListener implements View.OnFocusChangeListener {

	private ImageView iconImg;

	public EtOnFocusChangeListener(ImageView iconImg) {
		this.iconImg = iconImg;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (iconImg != null) {
			iconImg.setSelected(hasFocus);
		}
	}
}

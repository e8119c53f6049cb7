/*
 * Shows a quit dialog with four tappable views: close, a center image, quit and forum. onCreate
 * inflates the layout and finds views by resource name, loads an optional picture into the image
 * with Glide, and makes this dialog the click listener for all four views. onClick matches the
 * tapped id against the same names: close cancels the dialog, the image opens
 * CommMessage.quitwebsite in FloatWindowActivityDetail, quit calls QdSdkManager's
 * onDestroyObvifen, and forum opens HttpReq.bbsurl in an external browser, with encoded login
 * parameters added once CommMessage.havedlogin is set.
 */
package cn.obvifen.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.floatwind.FloatWindowActivityDetail;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.util.Map;

public class QuitDialog extends Dialog implements View.OnClickListener {
    /**
     * Held for layout inflation, id lookups, Glide and starting activities, both in onCreate and
     * later in onClick.
     */
    private Context mContext;
    /**
     * 关闭按钮
     */
    private ImageView mCloseView;
    /**
     * 中间图片的图片
     */
    private ImageView mCenterView;
    /**
     * 离开游戏
     */
    private TextView mQuiTextView;
    /**
     * 论坛
     */
    private TextView mBbsTextView;

    public QuitDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext,"obvifen_backpress"), null);
        setContentView(view);
        // Taps outside the dialog do not dismiss it, so the close view is the visible way to
        // cancel.
        setCanceledOnTouchOutside(false);

        mCloseView = (ImageView) findViewById(ResUtil.getId(mContext,"obvifen_backpress_close"));
        mCenterView = (ImageView) findViewById(ResUtil.getId(mContext,"obvifen_backpress_image"));
        mQuiTextView = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_backpress_quit"));
        mBbsTextView = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_backpress_bbs"));
        // When no picture file is set, the image keeps its layout default but still opens the quit
        // website on tap.
        if(CommMessage.sQuitDialogImageFile!=null){
        	Log.e("quitdialogglide","quitdialogglide");
        	Glide.with(mContext).load(CommMessage.sQuitDialogImageFile).dontAnimate().thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(mCenterView);
        }
        mCloseView.setOnClickListener(this);
        mCenterView.setOnClickListener(this);
        mQuiTextView.setOnClickListener(this);
        mBbsTextView.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        // Ids are resolved by name at run time, not as constants, so each branch compares against
        // a fresh lookup instead of using a switch.
        int value = view.getId();
        if (value == ResUtil.getId(mContext,"obvifen_backpress_close")) {
            cancel();
        } else if (value == ResUtil.getId(mContext,"obvifen_backpress_image")) {
        	String urll = CommMessage.quitwebsite;
        	Log.e("openbrowser","openbrowser:"+urll);
        	// quitwebsite must be non-null here, and an empty string makes the tap do nothing.
        	if(!urll.equals("")){
        		Intent intent = new Intent(mContext, FloatWindowActivityDetail.class);
        		intent.putExtra("custombrowserurl", urll);
        		mContext.startActivity(intent);
        	}
        } else if (value == ResUtil.getId(mContext,"obvifen_backpress_quit")) {
        	QdSdkManager.getInstance().onDestroyObvifen();
            
        } else if (value == ResUtil.getId(mContext,"obvifen_backpress_bbs")) {
			String url = HttpReq.bbsurl;
			if(CommMessage.havedlogin){
				//请求参数
				Map<String ,String >request = ObvifenBaseInfo.getInstance().getQuitbbsParams(mContext);
				//拼接参数
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> entry : request.entrySet()) {
					// Each pair gets a leading '&' and is appended straight onto bbsurl; for
					// example key uid with value "a b" adds "&uid=a%20b".
					sb.append('&').append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
				}
				String strparams = sb.toString();
				
				url=HttpReq.bbsurl + strparams;	
				Log.e("bbsurl", "bbsurl:"+url);
			}
			Intent brointent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets the browser start even when mContext is not an Activity.
			brointent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(brointent);
        }
    }

}

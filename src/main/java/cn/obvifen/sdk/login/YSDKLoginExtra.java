/*
 * Shows a small screen with two login image buttons; each press calls the matching YsdkManager
 * login method, then closes the screen. start stores the context statically and launches the
 * activity, and every resource lookup in onCreate and onClick uses that context, so start must run
 * first.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.obvifen.ysdk.YsdkManager;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

public class YSDKLoginExtra extends Activity implements View.OnClickListener {
    public static Context mContext;
    
    Resources mResource;
    ImageView qq_btn;
    ImageView wx_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter and exit animations for this transition.
        overridePendingTransition(ResUtil.getAnimId(mContext,"tencent_lextra"), ResUtil.getAnimId(mContext,"yyb_anim_out_to_right"));
        setContentView(ResUtil.getLayoutId(mContext,"tencent_lextra"));

        qq_btn = (ImageView)findViewById(ResUtil.getId(mContext,"qd_login_by_qq_btn"));
        wx_btn = (ImageView)findViewById(ResUtil.getId(mContext,"qd_login_by_wx_btn"));

        qq_btn.setOnClickListener(this);
        wx_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == ResUtil.getId(mContext,"qd_login_by_qq_btn")){
            YsdkManager.getInstance().LoginWithQq();
        }else if(vid == ResUtil.getId(mContext,"qd_login_by_wx_btn")){
            YsdkManager.getInstance().LoginWithWetchat();
        }
        // Closes the screen after either login call, and after a click on any other view.
        onDestroy();
    }

    @Override
    public void onBackPressed() {
        //结束悬浮框
        onDestroy();
    }

    @Override
    public void onDestroy() {
        finish();
        super.onDestroy();
    }

    //启动方法
    public static void start(Context context) {
        if(context==null)
            return;
        mContext = context;
        Intent intent = new Intent(context, YSDKLoginExtra.class);
        // Needed so a context that is not an Activity can start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

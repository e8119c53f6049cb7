/*
 * Shows an announcement dialog whose confirm button stays locked during a five-second countdown
 * and then opens the SDK login screen. A Timer thread posts the remaining seconds to a Handler,
 * which updates the button label and, at zero, enables the button and cancels the timer. Clicking
 * the enabled button dismisses the dialog, stores firstIn as false and passes the saved callback
 * and base context to QdSdkManager.
 */
package cn.obvifen.ysdk;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.login.QdLoginCallbackObvifen;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AnnouncementDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView content;
    private TextView btn;
    private Timer timer;
    private Handler handler;
    private QdLoginCallbackObvifen icallback;
    private Context cxtbase;

    public AnnouncementDialog(Context activity) {
        super(activity);
        mContext = activity;
    }

    public AnnouncementDialog(Context activity, int theme) {
        super(activity, theme);
        mContext = activity;
    }

    /**
     * This is the only constructor that sets cxtbase and icallback, which onClick hands to the
     * login screen; the dialog and its resource lookups use cxt, while activity is kept only for
     * launching login.
     */
    public AnnouncementDialog(Context activity, QdLoginCallbackObvifen callback,Context cxt) {
        super(cxt);
        mContext = cxt;
        cxtbase = activity;
        icallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(ResUtil.getLayoutId(mContext, "obvifen_dialog_announcement"));
        content = (TextView) findViewById(ResUtil.getId(mContext, "content"));
        content.setText(CommMessage.ysdk_qdsdkannouncement);

        btn = (TextView) findViewById(ResUtil.getId(mContext, "btn"));
        btn.setOnClickListener(this);
        // The button is only enabled by the handler once the countdown reaches zero.
        btn.setEnabled(false);
        initTimer();

        try{
            // If no title divider exists, findViewById returns null and the resulting exception is
            // caught, so the dialog still shows.
            int divierId = mContext.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(divierId);
            divider.setBackgroundColor(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initTimer() {
        // Timer ticks run on a background thread, so all view changes go through this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // For example, what = 5 shows "确定（05秒）".
                if (msg.what > 0) {
                    btn.setText(String.format("确定（%02d秒）", msg.what));
                } else {
                    btn.setText("　　　确定　　　");
                    btn.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_circleround_orange"));
                    btn.setEnabled(true);
                    timer.cancel();
                }
            }
        };
        timer = new Timer();
        TimerTask task = new TimerTask() {
            // The first tick fires at once with 5, then 4, 3, 2 and 1 follow a second apart, and 0
            // arrives after about five seconds.
            int i = 5;

            @Override
            public void run() {
                Message message = new Message();
                message.what = i--;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(mContext, "btn")) {
            if (this == null || !this.isShowing())
                return;
            this.dismiss();

            // The flag is written with commit, which finishes the write before the login screen is
            // opened.
            SharedPreferences shared = mContext.getSharedPreferences("qdazzleinfo",
                    Context.MODE_PRIVATE);
            shared.edit().putBoolean("firstIn", false).commit();
            Log.e("openloginact", "openloginact");
            // 显示登陆窗口
            QdSdkManager.getInstance().showLoginActivity(cxtbase, icallback);
        }
    }
}

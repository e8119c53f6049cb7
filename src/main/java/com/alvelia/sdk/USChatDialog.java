/*
 * Fetches a customer-service chat number from a server and opens a chat with it, optionally after
 * a confirmation screen. getServiceNumber builds signed request parameters and posts a runnable
 * that calls updateStatus. updateStatus runs the HTTP request on a new thread, stores the parsed
 * number and mode in static fields, and retries through the shared handler on failure. start
 * either shows this activity, which displays the stored number, or goes straight to startQQDialog.
 * All state is static, so every entry point reads whatever the most recent request stored.
 */
package com.alvelia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvelia.sdk.utils.USHttpReq;
import com.alvelia.sdk.utils.USMakeLog;
import com.alvelia.sdk.utils.USResUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客服QQ确认对话框
 */
public class USChatDialog extends Activity implements View.OnClickListener {

    /**
     * 调试标记
     */
    private static String TAG = USChatDialog.class.getSimpleName();

    /**
     * 当前上下文
     */
    private static Context mContext = null;

    /**
     * 获得客服QQ号的链接
     */
    private static final String URL = USUrlEnvSet.getSerNumberUrl();
    /**
     * Sent as the "ac" request parameter.
     */
    private static final String AC = "get_qq";
    /**
     * Used only in log arithmetic: with count starting at 2, the first attempt logs "time 1" and
     * the retry logs "time 2".
     */
    private static final int TOT = 3;

    /**
     * Default number, used until a response's "qq" value replaces it.
     */
    private static String serviceNumber = "800012345";
    /**
     * Chooses which URL form startQQDialog opens; it becomes false only when the response "type"
     * is "0".
     */
    private static boolean isMKQQ = true;
    private static String ret = null;
    /**
     * Remaining attempts, shared by every caller; each request thread decrements it before
     * sending.
     */
    private static int count = 2;
    /**
     * Retry delay in milliseconds.
     */
    private static int interval = 1000;
    private static Handler handler = null;
    private static Runnable runnable = null;
    private static Map<String, String> msgParams = null;

    private Button btnConfirm;
    private Button btnCancel;
    private TextView textNumber;

    /**
     * A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one. A false isAsk
     * skips both the confirmation screen and a new request.
     */
    static void start(Context ctx, boolean isAsk) {
        mContext = ctx;

        if (isAsk) {
            // The request runs on a background thread, so the activity may show the previously
            // stored number before it finishes.
            updateStatus();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(mContext, USChatDialog.class);
            mContext.startActivity(intent);
        } else {
            startQQDialog(serviceNumber, isMKQQ);
        }
    }

    /**
     * Scans installed packages for the chat app. Installed: opens a web link or a deep link
     * depending on ismkqq. Not installed: opens a web link if ismkqq is true, otherwise only shows
     * a toast.
     */
    static void startQQDialog(String qnumber, boolean ismkqq) {
        boolean canOpenQQ = false;
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    canOpenQQ = true;
                    break;
                }
            }
        }
        if (canOpenQQ) {
            if (ismkqq) {
                String qqurl = "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + qnumber;
                mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(qqurl)));
            } else {
                String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qnumber;
                mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(qqurl)));
            }
        } else {
            if (ismkqq) {
                String qqurl = "http://crm2.qq.com/page/portalpage/wpa.php?aty=1&a=0&curl=&ty=1&uin=" + qnumber;
                mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(qqurl)));
            } else {
                Toast.makeText(mContext, "\u672a\u5b89\u88c5\u624b\u673aQQ\uff0c\u65e0\u6cd5\u6253\u5f00\u4f1a\u8bdd", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 调用接口获取客服QQ号
     * @param ctx 当前上下文
     */
    static void getServiceNumber(Context ctx) {

        USMakeLog.d(TAG, "Get Service Number: start asking");

        mContext = ctx;
        /* 构建请求的参数信息 */
        msgParams = new HashMap<String, String>();

        String _gameid = USUserInfo.output(msgParams, "gameid", "gameid");
        String _platformid = USUserInfo.output(msgParams, "pid", "platformid");
        String _ditchid = USUserInfo.output(msgParams, "ditchid", "ditchid");
        String _key = USUserInfo.output("key");

        USUserInfo.output(msgParams, "sdkver", "SdkVersion");

        // The sign is the MD5 of gameid, platformid, ditchid and key concatenated in that order;
        // key itself is not added to msgParams.
        String sign = USHttpReq.md5(_gameid + _platformid + _ditchid + _key);

        msgParams.put("sign", sign);
        msgParams.put("ac", AC);
        USMakeLog.e(TAG, msgParams.toString());

        // The no-argument Handler binds to the calling thread's Looper, so that thread must have
        // one; it is used only to post runnable.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    updateStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                    USMakeLog.e(TAG, e.toString());
                }
            }
        };
        // A zero delay runs the first attempt on the handler's thread at its next turn.
        handler.postDelayed(runnable, 0);
    }

    static void updateStatus() {
        USMakeLog.d(TAG, "Get Service Number: make request at time " + (TOT - count));
        final boolean nc = USHttpReq.isNetworkConnected(mContext);
        if (!nc) {
            USMakeLog.e(TAG, "Get Service Number: network error");
        } else {
            // Relaxes the thread policy of the calling thread on API levels above 9.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Decrementing before the request means a first failure leaves count at 1
                        // and schedules a retry, while a second failure leaves 0 and stops.
                        count--;
                        ret = USHttpReq.doRequest(URL, msgParams);
                        USMakeLog.d(TAG, "get result: " + ret);

                        JSONObject json = new JSONObject(ret);
                        // Network, JSON or missing-key errors all go to the catch; since the
                        // number is assigned before "type" is read, a response without "type"
                        // updates the number but keeps the old mode.
                        serviceNumber = json.get("qq").toString().trim();
                        String mt = json.get("type").toString().trim();
                        if (mt.equals("0")) {
                            isMKQQ = false;
                        } else {
                            isMKQQ = true;
                        }

                    } catch (Exception e) {
                        USMakeLog.e(TAG, e.toString());
                        if (count > 0) {
                            USMakeLog.d(TAG, "Get Service Number: previous request fail, retry at time " + (TOT - count));
                            // Reposts the same runnable, which calls updateStatus again and starts
                            // a fresh thread.
                            handler.postDelayed(runnable, interval);
                        }
                    }
                }
            });

            t.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        USMakeLog.d(TAG, "start");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are resolved by name at runtime.
        setContentView(USResUtil.getLayoutId(this, "alvelia_confirm_view"));

        this.btnConfirm = (Button) findViewById(USResUtil.getId(this, "alvelia_dialog_confirm"));
        this.btnConfirm.setOnClickListener(this);
        this.btnCancel = (Button) findViewById(USResUtil.getId(this, "alvelia_dialog_cancel"));
        this.btnCancel.setOnClickListener(this);

        this.textNumber = (TextView) findViewById(USResUtil.getId(this, "alvelia_chat_number"));
        // Shows the number stored at creation; it is not refreshed if a request finishes later.
        this.textNumber.setText(serviceNumber);
        this.textNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View bt) {
        // Confirm or tapping the number opens the chat; every click, including cancel, then closes
        // the screen.
        if (bt.getId() == USResUtil.getId(this, "alvelia_dialog_confirm") || bt.getId() == USResUtil.getId(this, "alvelia_chat_number")) {
            startQQDialog(serviceNumber, isMKQQ);
        }

        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        USMakeLog.d(TAG, "closed");
    }
}

/*
 * Asks a server whether a switch is on, retrying a limited number of times, then records the
 * result and calls the registered listener on the thread that started the check. All state is
 * static and shared: startChecking fills the request parameters, handler and runnable, which
 * updateStatus then relies on, so it must run first. An optional setCallFunc before it chooses the
 * listener. Callers poll getReadyStatus and getSwitchStatus, or use setStatus to set the result
 * directly.
 */
package com.alvelia.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.alvelia.sdk.utils.USHttpReq;
import com.alvelia.sdk.utils.USListener;
import com.alvelia.sdk.utils.USMakeLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 请求接入开关的状态
 *
 */
class USCheckStatus {

    /**
     * 调试标记
     */
    private static String TAG = USCheckStatus.class.getSimpleName();

    /**
     * 状态查询的链接
     */
    private static final String URL = USUrlEnvSet.getStatusUrl();

    /**
     * count starts at TOT - 1 and each attempt decrements it before testing count > 0, so with 3
     * at most two attempts run: the first logs time 1, the second time 2.
     */
    private static final int TOT = 3;

    /**
     * 当前上下文
     */
    private static Context mContext = null;
    private static USListener desFunc = null;

    /**
     * isReady turns true once an answer is known or the retries are used up; isOn is read only
     * after that.
     */
    private static boolean isOn = false;
    private static boolean isReady = false;
    private static int count = TOT - 1;
    /**
     * Delay in milliseconds before each retry.
     */
    private static int interval = 1000;
    private static String ret = null;
    private static Handler handler = null;
    private static Runnable runnable = null;
    private static Map<String, String> msgParams = null;

    /**
     * 设置回调函数
     *
     * @param resFunc 回调函数
     */
    static void setCallFunc(USListener resFunc) {
        USMakeLog.d(TAG, "Alvelia Switch: set abstract function");
        desFunc = resFunc;
    }

    static boolean getReadyStatus() {
        return isReady;
    }

    static boolean getSwitchStatus() {
        return isOn;
    }

    /**
     * Marks the status ready without any request, so getters report this value directly.
     */
    static void setStatus(boolean status) {
        isOn = status;
        isReady = true;
    }

    /**
     * <p>
     * 初始化请求参数，并以异步方式访问服务器获得开关状态</p>
     *
     * @param ctx 当前上下文
     */
    static void startChecking(Context ctx) {

        USMakeLog.d(TAG, "Alvelia Switch: start asking");

        mContext = ctx;
        // A default listener keeps handleMessage from calling a null desFunc.
        if (desFunc == null) {
            desFunc = new USListener() {

                @Override
                public void qdServiceCallFunc() {
                    USMakeLog.d(TAG,
                            "setCallFunc never called, are you sure you won't need it?");
                }
            };
        }
        /* 构建请求的参数信息 */
        msgParams = new HashMap<String, String>();

        String _gameid = USUserInfo.output(msgParams, "gameid", "gameid");
        String _platformid = USUserInfo.output(msgParams, "pid", "platformid");
        String _ditchid = USUserInfo.output(msgParams, "ditchid", "ditchid");
        String _key = USUserInfo.output("key");

        USUserInfo.output(msgParams, "sdkver", "SdkVersion");

        // The signature is the MD5 of gameid, platformid, ditchid and key joined in that order;
        // the key itself is not sent, only used here.
        String sign = USHttpReq.md5(_gameid + _platformid + _ditchid + _key);
        msgParams.put("sign", sign);

        // A no-argument Handler binds to the calling thread's Looper, so startChecking needs a
        // thread with a Looper, and the listener runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                desFunc.qdServiceCallFunc();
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
        // Zero delay runs the first attempt on the handler's thread at its next loop pass.
        handler.postDelayed(runnable, 0);
    }

    /**
     * 以异步方式访问服务器获得开关状态
     */
    static void updateStatus() {
        USMakeLog.d(TAG, "Alvelia Switch: make request at time "
                + (TOT - count));
        final boolean nc = USHttpReq.isNetworkConnected(mContext);
        if (!nc) {
            USMakeLog.e(TAG, "Alvelia Switch: network error");
            // Without a network no request is made; the attempt still counts, and on the last one
            // the listener is told with the switch left off.
            count--;
            if (count > 0) {
                handler.postDelayed(runnable, interval);
            } else {
                isReady = true;
                handler.sendEmptyMessage(0);
            }
        } else {
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // The request runs on a new worker thread, which writes the shared static fields and
            // posts back to the handler.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        count--;
                        ret = USHttpReq.doRequest(URL, msgParams);
                        USMakeLog.d(TAG, "get result: " + ret);

                        JSONObject json = new JSONObject(ret);
                        // Only a trimmed status of "1" turns the switch on; a missing field throws
                        // and goes to the retry path.
                        isOn = json.getString("status").trim().equals("1");
                        isReady = true;
                        Message msg = new Message();
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        USMakeLog.e(TAG, e.toString());
                        // count was already decremented at the start of this attempt, so a value
                        // above zero means another try remains.
                        if (count > 0) {
                            USMakeLog.d(TAG,
                                    "Alvelia Switch: previous request fail, retry at time "
                                            + (TOT - count));
                            handler.postDelayed(runnable, interval);
                        }else{
                            isReady = true;
                        }
                    }
                }
            });

            t.start();
        }
    }
}

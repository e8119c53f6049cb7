package com.obteria.yyb.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST 请求：请求体为 JSON 字符串，在后台线程执行，结果回调到主线程
 */
public class HttpUtils_2 {
    /** 网络异常(连接失败、超时、读写出错) */
    public static final int FAILED_NETWORK = 1;
    /** 服务器返回非 200 状态码 */
    public static final int FAILED_HTTP_CODE = 2;

    private static final int TIMEOUT = 15000;
    private static volatile HttpUtils_2 sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface HttpSingleListener {
        void onFailed(int type);

        void onSuccess(String response);
    }

    private HttpUtils_2() {
    }

    public static HttpUtils_2 getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtils_2.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtils_2();
                }
            }
        }
        return sInstance;
    }

    public void doPost(final String url, JSONObject params, final HttpSingleListener listener) {
        final String body = params == null ? "{}" : params.toString();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    byte[] data = body.getBytes(StandardCharsets.UTF_8);
                    conn.setFixedLengthStreamingMode(data.length);
                    OutputStream os = conn.getOutputStream();
                    try {
                        os.write(data);
                    } finally {
                        os.close();
                    }
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        LogUtils.d("HttpUtils_2", url + " -> HTTP " + code);
                        postFailed(listener, FAILED_HTTP_CODE);
                        return;
                    }
                    postSuccess(listener, read(conn.getInputStream()));
                } catch (IOException e) {
                    LogUtils.d("HttpUtils_2", url + " -> " + e);
                    postFailed(listener, FAILED_NETWORK);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void postSuccess(final HttpSingleListener listener, final String response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    private void postFailed(final HttpSingleListener listener, final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(type);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}

package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;

/**
 * 注册协议页面：以网页显示协议地址
 */
public class ProtocolView extends Activity implements View.OnClickListener {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private View returnBtn;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "obvifen_protocol"));
        initView();
    }

    private void initView() {
        returnBtn = findViewById(ResUtil.getId(this, "obvifen_protocol_back"));
        returnBtn.setOnClickListener(this);

        webView = (WebView) findViewById(ResUtil.getId(this, "obvifen_protocol_web"));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!NetworkImpl.isNetworkConnected(this)) {
            Toast.makeText(this, ResUtil.getStringId(this, "obvifen_no_netwrok_connected"), Toast.LENGTH_SHORT).show();
        } else if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(this, "obvifen_protocol_back")) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    public static void start(Context context, String url, String title) {
        if (null != context) {
            Intent intent = new Intent(context, ProtocolView.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_TITLE, title);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

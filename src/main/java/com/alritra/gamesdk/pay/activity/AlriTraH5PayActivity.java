package com.alritra.gamesdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alritra.gamecenter.android.third.AliPayWeb;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 支付宝网页支付：打开服务器的支付页，页面回到 backUrl 时结束（回调 0，由查单定结果），
 * 页面打不开回调 1，用户返回回调 -1
 */
public class AlriTraH5PayActivity extends Activity {
    private static final String EXTRA_URL = "url";

    private String backUrl = null;
    /**
     * Makes the payment callback run once even if backUrl, a load error and the back key all
     * happen.
     */
    private boolean reported = false;

    public static void pay(Activity activity, String url) {
        Intent intent = new Intent(activity, AlriTraH5PayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // backUrl is taken from the pay page URL's own query. If it is absent, only a load error
        // or the back key ends the page.
        backUrl = Uri.parse(url).getQueryParameter("backUrl");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Prefix match, so backUrl followed by any extra path or query also counts.
                if (!TextUtils.isEmpty(backUrl) && url.startsWith(backUrl)) {
                    finishWith(0, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error description is passed to the callback as its message.
                finishWith(1, description);
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        finishWith(-1, "cancel");
    }

    private void finishWith(int code, String msg) {
        SDKLog.i("alipay web finish : " + code);
        // finish runs every time, but only the first call reports.
        if (!reported) {
            reported = true;
            AliPayWeb.getIns().getCallBack().callback(code, msg);
        }
        finish();
    }
}

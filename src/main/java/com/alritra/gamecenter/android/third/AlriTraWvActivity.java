package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信网页支付：wxwap 直接打开微信的支付链接，wxh5 在网页里打开支付页（Referer 是 h5Host），
 * 页面跳去微信时打开微信。从微信回来时交给 WeixinWap 查单；打不开微信时交给 WeixinWap 处理
 */
public class AlriTraWvActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_H5_HOST = "h5Host";

    /**
     * h5Host is only used as the Referer when type is wxh5; other types open url in Weixin
     * directly.
     */
    public static void pay(Activity activity, String url, String type, String h5Host) {
        Intent intent = new Intent(activity, AlriTraWvActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_H5_HOST, h5Host);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Precondition: url is not null. A wxh5 url that is not http falls through to openWeixin.
        if ("wxh5".equals(getIntent().getStringExtra(EXTRA_TYPE)) && url.startsWith("http")) {
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https links stay in the WebView; any other scheme leaves it for the
                    // app that handles it.
                    if (url.startsWith("http")) {
                        return false;
                    }
                    openWeixin(url);
                    return true;
                }
            });
            setContentView(webView);
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", getIntent().getStringExtra(EXTRA_H5_HOST));
            webView.loadUrl(url, headers);
        } else {
            openWeixin(url);
        }
    }

    private void openWeixin(String url) {
        try {
            // Throws ActivityNotFoundException when no installed app handles the scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // The screen closes after the failure is passed on, so nothing stays open without a
            // page.
            WeixinWap.getIns().getResumeCallback().onException(e);
            finish();
        }
    }

    /**
     * 去了微信又回来
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // WeixinWap's resume callback must be set by now; the screen closes right after handing it
        // the return.
        WeixinWap.getIns().getResumeCallback().onResume();
        finish();
    }
}

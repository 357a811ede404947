package com.ralvafen.common.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvafen.common.R;

import app.config.UserManager;

/**
 * Shows a web page; a path is a page of the app server.
 */
public class WebViewActivity extends AbsActivity {

    public static void forward(Context context, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init() {
        String url = getIntent().getStringExtra("url");
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url.startsWith("/") ? UserManager.baseUrl + url : url);
    }
}

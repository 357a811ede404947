package com.ralvafen.main.views;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;

import app.config.UserManager;

/**
 * A page view that shows one web page, getHtmlUrl(); a path is a page of the app server.
 */
public abstract class WebLinkBaseView extends LifecycleGreetingView {

    public WebLinkBaseView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public abstract String getHtmlUrl();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void init() {
        String url = getHtmlUrl();
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url.startsWith("/") ? UserManager.baseUrl + url : url);
    }
}

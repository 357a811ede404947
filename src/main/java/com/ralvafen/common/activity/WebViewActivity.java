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
        // The "url" extra is what init reads.
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
    }

    /**
     * As forward(context, url); showTitle travels as the "showTitle" extra (this page draws no
     * title bar, so both open the same page).
     */
    public static void forward(Context context, String url, boolean showTitle) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("showTitle", showTitle));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init() {
        load(findViewById(R.id.webView), getIntent().getStringExtra("url"));
    }

    /**
     * Shows url in webView; a path is a page of the app server.
     */
    public static void load(WebView webView, String url) {
        // A plain WebViewClient keeps followed links loading in this WebView instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        // Only a leading "/" counts as a server path: "/help" becomes UserManager.baseUrl +
        // "/help", and a full URL loads as given.
        webView.loadUrl(url.startsWith("/") ? UserManager.baseUrl + url : url);
    }
}

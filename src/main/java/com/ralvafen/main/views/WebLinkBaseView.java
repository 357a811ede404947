package com.ralvafen.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.R;

/**
 * A page view that shows one web page, getHtmlUrl(); a path is a page of the app server.
 */
public abstract class WebLinkBaseView extends LifecycleGreetingView {

    public WebLinkBaseView(Context context, ViewGroup parent) {
        // No arguments are passed, so this class has no parseArgs of its own.
        super(context, parent);
    }

    public abstract String getHtmlUrl();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void init() {
        // getHtmlUrl is read once, when init runs; a later change to its value does not reload the
        // page.
        WebViewActivity.load(findViewById(R.id.webView), getHtmlUrl());
    }
}

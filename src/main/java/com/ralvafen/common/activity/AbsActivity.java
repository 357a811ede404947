package com.ralvafen.common.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the layout, then calls init, where each screen binds its views.
 */
public abstract class AbsActivity extends AppCompatActivity {

    public Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        init();
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    /**
     * Lets the content reach under a transparent status bar.
     */
    protected void prepareView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    protected boolean getBoolean(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every runnable still waiting from postDelayed.
     */
    protected void removeCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }
}

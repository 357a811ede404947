package com.ralvafen.common.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvafen.common.R;
import com.ralvafen.common.views.StatusBars;

import java.io.Serializable;

/**
 * Base of the app's screens: sets the layout, then calls init, where each screen binds its views.
 * A layout that includes view_title gets its back button wired and its title set by setTitleText.
 */
public abstract class AbsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate before init runs, so it is null before onCreate.
     */
    public Context mContext;
    /**
     * Bound to the main looper, so runnables given to post and postDelayed run on the UI thread
     * whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must come before the findViewById calls below, which find nothing until the content view
        // is set.
        setContentView(getLayoutId());
        View back = findViewById(R.id.btn_back);
        // Layouts without view_title have no btn_back, and then nothing is wired.
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        // Runs after the layout is set and the back button is wired, so subclasses can look up
        // their views here.
        init();
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    /**
     * Views registered with setOnClickListener land here.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Null entries are skipped, so views that may be absent can be passed as they are.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Ids not found in the current layout are skipped without error.
     */
    protected void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Shows the text in the title bar of view_title.
     */
    protected void setTitleText(String title) {
        TextView titleView = findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Lets the content reach under a transparent status bar.
     */
    protected void prepareView() {
        // This sets the flags rather than adding to them, so any earlier flags, such as a light
        // status bar, are cleared.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Draws under a transparent status bar and moves the title bar below it.
     */
    protected void setTitleBar(View titleBar) {
        prepareView();
        StatusBars.padTitleBar(titleBar);
    }

    /**
     * As setTitleBar, for a light title bar: the status bar's icons turn dark.
     */
    protected void setTitleBarWhite(View titleBar) {
        setTitleBar(titleBar);
        View decor = getWindow().getDecorView();
        // Must come after setTitleBar, whose prepareView would otherwise clear this flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected boolean getBoolean(String key) {
        // False when the extra is missing.
        return getIntent().getBooleanExtra(key, false);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return getIntent().getBooleanExtra(key, defaultValue);
    }

    /**
     * The String extra of the starting intent.
     */
    protected String getString(String key) {
        // Null when the extra is missing.
        return getIntent().getStringExtra(key);
    }

    protected Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }

    protected void post(Runnable runnable) {
        handler.post(runnable);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every runnable still waiting from post or postDelayed.
     */
    protected void removeCallbacks() {
        // The null token removes everything queued on this screen's private handler and nothing
        // posted elsewhere.
        handler.removeCallbacksAndMessages(null);
    }
}

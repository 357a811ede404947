package com.ralvafen.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of the app's page views: not a View but a holder of one. The constructor keeps the context
 * and the parent, hands the extra arguments to parseArgs, inflates getLayoutId() and calls init();
 * addToParent puts the content into the parent. Once subscribed to its activity's lifecycle it
 * hears onResume, onPause and onDestroy.
 */
public abstract class LifecycleGreetingView implements LifecycleEventObserver {

    public Context mContext;
    protected ViewGroup parentView;
    protected View contentView;
    private boolean showed;
    private boolean edn;

    public LifecycleGreetingView(Context context, ViewGroup parentView) {
        // No extra arguments, so parseArgs gets an empty array.
        this(context, parentView, new Object[0]);
    }

    public LifecycleGreetingView(Context context, ViewGroup parentView, Object... args) {
        this.mContext = context;
        this.parentView = parentView;
        // Runs inside this constructor, before the subclass's field initializers. A subclass field
        // set here that also has an initializer is overwritten once this constructor returns.
        parseArgs(args);
        // attachToRoot is false: the parent only supplies layout params, and addToParent does the
        // adding.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        init();
    }

    /**
     * Receives the constructor's extra arguments before init.
     */
    protected void parseArgs(Object... args) {
    }

    protected abstract int getLayoutId();

    public void init() {
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return contentView.findViewById(id);
    }

    public void addToParent() {
        // Adds only while the content has no parent; adding a view that already has one throws
        // IllegalStateException, so repeated calls are harmless.
        if (parentView != null && contentView != null && contentView.getParent() == null) {
            parentView.addView(contentView);
        }
    }

    public void removeFromParent() {
        if (contentView == null) {
            return;
        }
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
    }

    /**
     * Follows the lifecycle of the activity this view was made with.
     */
    public void subscribeActivityLifeCycle() {
        // Only a context that is a LifecycleOwner can be followed; any other context leaves this
        // call doing nothing.
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Unsubscribes before onDestroy, so the lifecycle keeps no reference and no later
            // events arrive.
            source.getLifecycle().removeObserver(this);
            onDestroy();
        }
    }

    public void loadData() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void release() {
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    /**
     * Set when the page's data changed elsewhere and should be fetched again when shown.
     */
    public boolean isEdn() {
        return edn;
    }

    public void setEdn(boolean edn) {
        this.edn = edn;
    }

    /**
     * Pads a title bar by the status bar's height, for a page drawn under the status bar.
     */
    protected void setTitleBar(View titleBar) {
        StatusBars.padTitleBar(titleBar);
    }
}

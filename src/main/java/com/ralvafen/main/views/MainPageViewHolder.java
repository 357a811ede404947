/*
 * Abstract base for main-screen pages; forwardUserHome casts the holder's context to MainActivity,
 * so subclasses must be built with that activity as context.
 */
package com.ralvafen.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvafen.common.views.LifecycleGreetingView;
import com.ralvafen.main.activity.MainActivity;

public abstract class MainPageViewHolder extends LifecycleGreetingView {

    public MainPageViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    public void forwardUserHome(String uid) {
        ((MainActivity) mContext).forwardUserHome(uid);
    }

}
